/*
 * Wraps the reply naming the teacher's bound payment account: beyond the common BaseBean fields,
 * datas holds a single string, aliUsername, which stays null until setAliUsername runs.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import com.teltelin.wish.teltelin.bean.BaseBean;

/**
 * 老师绑定的支付宝账号
 */
public class AliAccountBean extends BaseBean {

    /**
     * datas : {"aliUsername":"支付宝账号"}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private String aliUsername;

        public String getAliUsername() {
            return aliUsername;
        }

        public void setAliUsername(String aliUsername) {
            this.aliUsername = aliUsername;
        }
    }
}
