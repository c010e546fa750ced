/*
 * Response for a list of student orders. datas wraps a list of order entries whose public fields
 * are read directly or through the two accessors. code and msg come from BaseBean. The nested
 * types implement Serializable so an entry can pass through Java serialization.
 */
package com.teltelin.wish.teltelin.bean.student;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OnlineOrderListBean extends BaseBean{

    /**
     * datas : {"total":3,"list":[{"orderId":"2019032233215xxx3001","createTime":123124234,"updateTime":123123,"payTime":123431,"refundTime":1234234,"studentId":1231,"uuid":123123,"studentName":"李华","parentName":"李大华","frontPhone":"1231212","categoryId":"123","teacherId":123,"teacherName":"张三","orderNo":"22223332","outTradeNo":"12312dd","prepayId":"11111","channelNo":"qq1012","finishTime":1231231,"payType":1,"buyerId":"112312234","thirdOrderNo":"123123321","price":123.34,"refundPrice":123.22,"payPrice":133.44,"actualPrice":444,"orderStatus":3,"orderType":2,"teacherHead":"头像地址","refundReason":"申请退款理由","refundStatus":1,"refundFailReason":"理由","refundBak":"123123","refundId":"11111","thirdRefundId":"外部id","refundPlatform":1,"studentHead":"3213122","flow":"PRC112233","examWorkId":"string","examStudentId":"113244","examId":"12","paperId":123,"classId":231010}]}
     */
    public DatasBean datas;

    /**
     * Returns the field itself, which is null when the response has no datas.
     */
    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * The sample also has a total key, but there is no field for it, so the count must come from
     * list.size().
     */
    public static class DatasBean implements Serializable {
        /**
         * total : 3
         * list : [{"orderId":"2019032233215xxx3001","createTime":123124234,"updateTime":123123,"payTime":123431,"refundTime":1234234,"studentId":1231,"uuid":123123,"studentName":"李华","parentName":"李大华","frontPhone":"1231212","categoryId":"123","teacherId":123,"teacherName":"张三","orderNo":"22223332","outTradeNo":"12312dd","prepayId":"11111","channelNo":"qq1012","finishTime":1231231,"payType":1,"buyerId":"112312234","thirdOrderNo":"123123321","price":123.34,"refundPrice":123.22,"payPrice":133.44,"actualPrice":444,"orderStatus":3,"orderType":2,"teacherHead":"头像地址","refundReason":"申请退款理由","refundStatus":1,"refundFailReason":"理由","refundBak":"123123","refundId":"11111","thirdRefundId":"外部id","refundPlatform":1,"studentHead":"3213122","flow":"PRC112233","examWorkId":"string","examStudentId":"113244","examId":"12","paperId":123,"classId":231010}]
         */

        public ArrayList<OrderListBean> list;

        /**
         * Returns the stored list itself, not a copy, so changes made through it change this bean.
         */
        public ArrayList<OrderListBean> getList() {
            return list;
        }

        public void setList(ArrayList<OrderListBean> list) {
            this.list = list;
        }

        /**
         * One order entry. Sample keys such as orderId and studentId have no field here, while
         * fields such as workTime, userId and payOrderNo are missing from the sample.
         */
        public static class OrderListBean implements Serializable {
            /**
             * orderId : 2019032233215xxx3001
             * createTime : 123124234
             * updateTime : 123123
             * payTime : 123431
             * refundTime : 1234234
             * studentId : 1231
             * uuid : 123123
             * studentName : 李华
             * parentName : 李大华
             * frontPhone : 1231212
             * categoryId : 123
             * teacherId : 123
             * teacherName : 张三
             * orderNo : 22223332
             * outTradeNo : 12312dd
             * prepayId : 11111
             * channelNo : qq1012
             * finishTime : 1231231
             * payType : 1
             * buyerId : 112312234
             * thirdOrderNo : 123123321
             * price : 123.34
             * refundPrice : 123.22
             * payPrice : 133.44
             * actualPrice : 444
             * orderStatus : 3
             * orderType : 2
             * teacherHead : 头像地址
             * refundReason : 申请退款理由
             * refundStatus : 1
             * refundFailReason : 理由
             * refundBak : 123123
             * refundId : 11111
             * thirdRefundId : 外部id
             * refundPlatform : 1
             * studentHead : 3213122
             * flow : PRC112233
             * examWorkId : string
             * examStudentId : 113244
             * examId : 12
             * paperId : 123
             * classId : 231010
             */
            public long workTime;
            /**
             * The ids are strings even though the sample gives teacherId as a number.
             */
            public String userId;
            public String orderNo;
            public String teacherId;
            public String teacherName;
            public String teacherHead; // 	老师头像
            /**
             * The three prices are ints, so they hold whole amounts only; for example, 30 here is
             * 30 of the stated unit.
             */
            public int basePrice; // 	基本价格(分)
            public int orderPrice; // 	基本时长内价格(分)
            public int overPrice; // 	超时间单位价格(分)
            /**
             * categoryId is an int, while the sample gives it as a quoted string.
             */
            public int categoryId; //科目ID
            public int orderType; //订单类型 1 赴约是在我的直播间赴约， 学生主动发起  2我指定 2.我为你指定
            public String studentName; // 	学生姓名
            public String studentHead; // 	学生头像
            /**
             * orderStatus is an int, and the existing comment lists the codes it can take.
             */
            public int orderStatus; //订单状态 0待预约 1 待确定 3待反馈 4待评价 5完成 6工作中 7待付款 9取消付款
            /**
             * Durations are longs in seconds; for example, 90 in workSeconds is one and a half
             * minutes.
             */
            public long workSeconds; // 	咨询时长(秒)
            public long overSeconds; // 	超出订单时间(秒)
            /**
             * maxMins and limitMins are longs here, while the question beans declare them as ints.
             */
            public long maxMins; // 	可申请最大时长 (分钟)
            public long limitMins; // 	约郑最大时长(分钟)默认60
            /**
             * price is a float, unlike the int price fields above.
             */
            public float price; // 	实际付款金额，分为单位
            public String payOrderNo;
            public String prepayId;
            /**
             * payType is a String, so its channel codes must be compared as strings, such as "2",
             * and not as numbers.
             */
            public String payType; //支付渠道 1 qq 2 Wx 3 alipay 4 Yue
            public long payTime; //支付时间
            public long refundTime;
            public String refundReason; //申请退款理由
            public String refundBak; // 	申请退款备注
            public String refundId; // 	内部退款订单id
            public String thirdRefundId; // 	外部退款订单id
            /**
             * Timestamps are plain longs that stay 0 when the response omits them.
             */
            public long updateTime;
            public long createTime;
        }
    }
}
