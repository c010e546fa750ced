/*
 * Wraps one order's details in a nested DatasBean, carried by an outer bean that extends BaseBean.
 */
package com.teltelin.wish.teltelin.bean.student

import com.teltelin.wish.teltelin.bean.BaseBean

data class OrderInfoBean(var datas: DatasBean) : BaseBean(){
    /**
     * Int fields default to 0, but the String fields have no defaults and must always be passed.
     */
    data class DatasBean(var classInfo:Int = 0,
                         var price:Int = 0,
                         var orderStatus:Int = 0,
                         var address:String,
                         var teacherName:String,
                         var teacherHead:String,
                         var createTime:String,
                         var orderDate:String,
                         var accountNum:Int = 0)
}
