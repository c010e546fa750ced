/*
 * Nested data classes wrap one teacher order record, reached through datas then data; both
 * wrappers are nullable and default to null.
 */
package com.teltelin.wish.teltelin.bean.teacher

import com.teltelin.wish.teltelin.bean.BaseBean

data class TeacherOrderStatusBean(
    var datas: DatasBean? = null
):BaseBean() {

    data class DatasBean(
        var data: DataBean? = null
    ) {
        /**
         * String fields have no defaults and must be passed to the constructor; numeric fields
         * default to zero.
         */
        data class DataBean(
            var recordId: Int = 0,
            var teacherId: String,
            var recordDate: Long = 0,
            var firstStatus: Int = 0,
            var firstOrder: String,
            var secendStatus: Int = 0,
            var secendOrder: String,
            var thirdStatus: Int = 0,
            var thirdOrder: String,
            var recordStatus: Int = 0,
            var showDate: String
        )
    }
}
