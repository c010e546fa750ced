package com.teltelin.wish.teltelin.bean.student

import com.teltelin.wish.teltelin.bean.BaseBean

/**
 * Response body for the offline order list. Both datas and its list default to null, so callers
 * must handle a missing page as well as an empty one.
 */
data class OfflineOrderListBean(
    var datas:DatasBean?=null

):BaseBean(){
    data class DatasBean(
        var list:List<ListBean>?=null
    ){
        /**
         * Every parameter has a default, so Kotlin also generates a no-argument constructor. An
         * unset number reads as 0, which looks the same as a real zero price or time.
         */
        data class ListBean(
            var orderNo:String?=null,//订单编号
            var orderPrice:Int=0,//订单价格
            var recordId:Int=0,
            var recordLocation:Int=0,//录音音序
            var workTime:Long=0L,//讲话时长
            var createTime:Long=0L,//创建时间
            var userId:String?=null,//学生 Id
            var teacherId:String?=null,//老师Id
            var categoryId:Int=0,//作品分类
            var price:Int=0,//课程价格
            var orderStatus:Int=0,
            var prepayId:String?=null,
            var payOrderNo:String?=null,//支付订单号
            var payType:Int=0,//支付方式
            var refundId:String?=null,//退款 ID
            var thirdRefundId:String?=null,//第三方退款号(第三方平台的相应业务 ID)
            var refundReason:String?=null,//退款原因
            var refundBak:String?=null,//备注
            var updateTime:Long=0, //修改时间
            var refundTime:Long=0,
            var userAddressInfo:String?=null,//学生 地址
            var teacherAddressInfo:String?=null,//老师 地址
            var userPhone:String?=null,//学生 手机
            var messageSendFlag:Int=0,
            var payTime:Long=0L,
            var teacherName:String?=null,//老师 名
            var studentName:String?=null,//学生 昵称
            var studentHead:String?=null//学生 头像地址
        )
    }
}
