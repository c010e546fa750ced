/*
 * Wraps the order number in a nested datas object beside BaseBean's code and msg; orderNo is kept
 * as a String, matching the quoted value in the sample reply.
 */
package com.teltelin.wish.teltelin.bean;

/**
 * 创建答疑 / 在线辅导订单返回的订单号
 */
public class OrderBean extends BaseBean {

    /**
     * datas : {"orderNo":"22223332"}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
