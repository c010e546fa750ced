/*
 * Transaction history reply shared by both roles: datas.list holds one record per transaction with
 * its creation time, description, order number, amount and direction flag. Amounts are integers in
 * fen, and showType alone decides the direction.
 */
package com.teltelin.wish.teltelin.bean.student;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.util.List;

/**
 * 收支明细 (学生端和老师端共用)
 */
public class AccountListBean extends BaseBean {

    /**
     * datas : {"list":[{"createTime":1553241600000,"transactDetail":"充值","orderNo":"22223332","transactPrice":1000,"showType":1}]}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * A long, because the sample value 1553241600000 is past int's maximum.
             */
            private long createTime;
            private String transactDetail;
            /**
             * Order number kept as a String, like OrderBean's.
             */
            private String orderNo;
            /**
             * 金额, 单位分
             */
            private int transactPrice;
            /**
             * 0 支出, 其它 收入
             */
            private int showType;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getTransactDetail() {
                return transactDetail;
            }

            public void setTransactDetail(String transactDetail) {
                this.transactDetail = transactDetail;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            /**
             * An int in fen: 1000 is 10.00 yuan, and the int caps one record at 2147483647 fen,
             * about 21.47 million yuan.
             */
            public int getTransactPrice() {
                return transactPrice;
            }

            public void setTransactPrice(int transactPrice) {
                this.transactPrice = transactPrice;
            }

            /**
             * Any non-zero value counts as income, not only 1: the sample's 1 and a 2 would both
             * be income.
             */
            public int getShowType() {
                return showType;
            }

            public void setShowType(int showType) {
                this.showType = showType;
            }
        }
    }
}
