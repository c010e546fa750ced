/*
 * Extends BaseBean to carry a nested DatasBean that holds only an order number string.
 */
package com.teltelin.wish.teltelin.bean.student

import com.teltelin.wish.teltelin.bean.BaseBean

data class TakeOrderBean(var datas:DatasBean):BaseBean(){
    data class DatasBean(var orderNo:String)
}
