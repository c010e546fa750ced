/*
 * Response to an Alipay order request, adding one nested datas object to BaseBean's code and msg;
 * orderStr is reached through getDatas().
 */
package com.teltelin.wish.teltelin.bean;

/**
 * 支付宝下单返回, orderStr 直接交给支付宝 SDK
 */
public class AliPayBean extends BaseBean {

    /**
     * datas : {"orderStr":"..."}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private String orderStr;

        public String getOrderStr() {
            return orderStr;
        }

        public void setOrderStr(String orderStr) {
            this.orderStr = orderStr;
        }
    }
}
