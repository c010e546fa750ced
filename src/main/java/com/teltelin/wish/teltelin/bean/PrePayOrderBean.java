/*
 * Models the WeChat prepay reply in three nested levels: datas, then prePayOrderInfo holding the
 * sign map and paySign, then the four sign-map strings. Reading a sign-map field means walking
 * getDatas().getPrePayOrderInfo().getSignMap(), and each level is a separate object that callers
 * check before going deeper. Beyond BaseBean's code and msg, these classes only hold and return
 * values.
 */
package com.teltelin.wish.teltelin.bean;

/**
 * 微信预支付订单, signMap 中的字段用于组装 PayReq
 */
public class PrePayOrderBean extends BaseBean {

    /**
     * datas : {"prePayOrderInfo":{"signMap":{"partnerid":"商户号","prepayid":"预支付id","noncestr":"随机串","timestamp":"1553241600"},"paySign":"签名"}}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private PrePayOrderInfoBean prePayOrderInfo;

        public PrePayOrderInfoBean getPrePayOrderInfo() {
            return prePayOrderInfo;
        }

        public void setPrePayOrderInfo(PrePayOrderInfoBean prePayOrderInfo) {
            this.prePayOrderInfo = prePayOrderInfo;
        }

        public static class PrePayOrderInfoBean {

            private SignMapBean signMap;
            /**
             * Signature that travels next to the sign map, not inside it.
             */
            private String paySign;

            public SignMapBean getSignMap() {
                return signMap;
            }

            public void setSignMap(SignMapBean signMap) {
                this.signMap = signMap;
            }

            public String getPaySign() {
                return paySign;
            }

            public void setPaySign(String paySign) {
                this.paySign = paySign;
            }

            /**
             * 字段名与微信支付的小写 key 一致
             */
            public static class SignMapBean {

                private String partnerid;
                private String prepayid;
                private String noncestr;
                /**
                 * Kept as a String, for example "1553241600" in the sample, unlike TokenBean's
                 * long timestamp.
                 */
                private String timestamp;

                public String getPartnerid() {
                    return partnerid;
                }

                public void setPartnerid(String partnerid) {
                    this.partnerid = partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public void setPrepayid(String prepayid) {
                    this.prepayid = prepayid;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public void setNoncestr(String noncestr) {
                    this.noncestr = noncestr;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(String timestamp) {
                    this.timestamp = timestamp;
                }
            }
        }
    }
}
