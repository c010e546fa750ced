/*
 * Models a paged teacher-list result as nested data classes, where datas holds a page and the page
 * holds paging counters plus a mutable list of teacher rows.
 */
package com.teltelin.wish.teltelin.bean.student

import com.teltelin.wish.teltelin.bean.BaseBean

data class TeacherListBean(
        var datas: DatasBean? = null
) : BaseBean() {
    data class DatasBean(
            var page: PageBean? = null
    ) {
        data class PageBean(
                var total: Int = 0,
                var nowPage: Int = 0,
                var totalPage: Int = 0,
                var rows: MutableList<RowsBean>? = null
        ) {
            /**
             * Every field here is non-null and has no default, so all seven values must be
             * supplied whenever a row is constructed.
             */
            data class RowsBean(
                    var teacherId: String,
                    var teacherName: String,
                    var evaluationScore: String,
                    var classTime: String,
                    var headImageUrl: String,
                    var settingPrice: Float,
                    var goodAt: String
            )
        }
    }
}
