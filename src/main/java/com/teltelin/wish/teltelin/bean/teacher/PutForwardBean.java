/*
 * Wraps the reply to a withdrawal request: datas carries the new order number and the state of the
 * payout accounts. wxpay and alipay arrive as strings, so a check for a bound account must compare
 * against the text "1". isAuth arrives as a plain number and is held as an int.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import com.teltelin.wish.teltelin.bean.BaseBean;

/**
 * 提现订单, 以及微信 / 支付宝是否已绑定
 */
public class PutForwardBean extends BaseBean {

    /**
     * datas : {"orderNo":"22223332","wxpay":"0","alipay":"1","isAuth":1}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        /**
         * A String although the sample is all digits, so leading zeros and long values keep their
         * exact form.
         */
        private String orderNo;
        /**
         * "1" 已绑定
         */
        private String wxpay;
        private String alipay;
        /**
         * 实名认证状态
         */
        private int isAuth;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getWxpay() {
            return wxpay;
        }

        public void setWxpay(String wxpay) {
            this.wxpay = wxpay;
        }

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }
    }
}
