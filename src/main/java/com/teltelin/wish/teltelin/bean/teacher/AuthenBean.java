/*
 * Wraps the reply that supplies the real-name verification address: beyond the common BaseBean
 * fields, datas holds one string, url, which stays null until setUrl runs.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import com.teltelin.wish.teltelin.bean.BaseBean;

/**
 * 支付宝实名认证地址
 */
public class AuthenBean extends BaseBean {

    /**
     * datas : {"url":"认证地址"}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
