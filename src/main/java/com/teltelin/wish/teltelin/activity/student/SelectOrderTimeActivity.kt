/*
 * Shows a teacher's timetable in a calendar, lets the student pick a day and then one of three
 * time slots, and submits the booking before opening OrderPayActivity. Two requests go out with
 * this activity as callback: the timetable query is sent from initView, and the booking request is
 * sent from a slot tap. onSuccess tells the two replies apart by request id. mRecordId and
 * mLocation carry the chosen day and slot from the calendar click, through takeOrder, into the
 * payment intent.
 */
package com.teltelin.wish.teltelin.activity.student

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.base.BaseActivity
import com.teltelin.wish.teltelin.bean.student.StudentBean
import com.teltelin.wish.teltelin.bean.student.TakeOrderBean
import com.teltelin.wish.teltelin.bean.teacher.TeacherTimetableBean
import com.teltelin.wish.teltelin.http.StudentRequestManager
import com.teltelin.wish.teltelin.http.TeacherRequestManager
import com.teltelin.wish.teltelin.util.ObjectUtil
import com.teltelin.wish.teltelin.view.CalendarView

import kotlinx.android.synthetic.main.activity_select_order_time.*

import java.text.SimpleDateFormat
import java.util.Date

class SelectOrderTimeActivity : BaseActivity() {

    companion object {
        private val TAG = "SelectOrderTimeActivity"
        const val TEACHER_ID = "teacher_id"
    }

    /**
     * The two request ids must stay distinct, because onSuccess routes each reply only by
     * comparing these values.
     */
    private var REQUEST_ID_GET_TAKE_ORDER: Int = 1
    private var REQUEST_ID_GET_TEACHER_TIME_TABLE: Int = 2
    private lateinit var mTeacherId: String
    /**
     * Zero means no calendar day has been picked yet, so onClick ignores slot taps while it holds
     * zero.
     */
    private var mRecordId: Int = 0
    private lateinit var mDatasBean: StudentBean.DatasBean
    /**
     * Slot number 1 to 3, kept so onSuccess can forward the slot that was booked.
     */
    private var mLocation: Int = 0
    private var mSubject: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView reads the lateinit mTeacherId, so initData must already have run by this point,
        // or the access throws UninitializedPropertyAccessException.
        initView()
    }

    override fun getContentView(): Int {
        return R.layout.activity_select_order_time
    }

    override fun initData() {
        super.initData()
        mTeacherId = intent.getStringExtra(TEACHER_ID)
        // When the intent has no "subject" extra, the value falls back to 0 and is passed
        // unchanged to the booking request.
        mSubject = intent.getIntExtra("subject", 0)
        mDatasBean = ObjectUtil.getInstance().getStudentInfo(this)
    }

    override fun initView() {
        tv_order_first.setOnClickListener(::onClick)
        tv_order_second.setOnClickListener(::onClick)
        tv_order_third.setOnClickListener(::onClick)
        getTeacherTimeTable()
    }

    /**
     * Maps each slot view to its location number: first to 1, second to 2, third to 3.
     */
    private fun onClick(v: View) {
        if (mRecordId == 0) {
            return
        }
        when (v.id) {
            R.id.tv_order_first -> {
                takeOrder(1)
            }
            R.id.tv_order_second -> {
                takeOrder(2)
            }
            R.id.tv_order_third -> {
                takeOrder(3)
            }
        }
    }

    override fun initTitleBar() {
        main_tool_bar.setMainTitle(getString(R.string.select_appointment_time))
    }

    /**
     * 查询老师时间表
     */
    private fun getTeacherTimeTable() {
        TeacherRequestManager.getInstance().getTeacherTimeTable(
            TAG, REQUEST_ID_GET_TEACHER_TIME_TABLE,
            mTeacherId, this
        )
    }


    /**
     * 处理老师时间表返回结果
     */
    private fun handleTeacherTimeTable(response: TeacherTimetableBean?) {
        calendar_teacher.setOnItemClickListener(object : CalendarView.OnItemClickListener {
            override fun onItemClick(bean: TeacherTimetableBean.DatasBean.ListBean) {
                // Turns the day's epoch-millisecond recordDate into a month-day label, such as
                // 03月05日, which is followed by the "available times" suffix.
                var simpleDataFormat = SimpleDateFormat("MM月dd日")
                var dateTime = simpleDataFormat.format(Date(bean.recordDate))
                tv_order_date.text = "$dateTime" + "可选时间"

                // Remembering the record id enables slot taps, and a later takeOrder books against
                // this day.
                mRecordId = bean.recordId

                // Status 2 marks a slot as bookable, which gets its own colour and is clickable.
                // Any other status greys the slot out and makes it unclickable. The second and
                // third slots follow the same rule.
                if (bean.firstStatus == 2) {
                    tv_order_first.isClickable = true
                    tv_order_first.background = resources.getDrawable(R.drawable.shape_bg_order_first)
                    tv_order_first.setTextColor(resources.getColor(R.color.blue_4ac1e2))
                } else {
                    tv_order_first.isClickable = false
                    tv_order_first.background = resources.getDrawable(R.drawable.shape_bg_order_not_click)
                    tv_order_first.setTextColor(resources.getColor(R.color.gray_line))
                }

                if (bean.secendStatus == 2) {
                    tv_order_second.isClickable = true
                    tv_order_second.background = resources.getDrawable(R.drawable.shape_bg_order_second)
                    tv_order_second.setTextColor(resources.getColor(R.color.yellow_ffa563))
                } else {
                    tv_order_second.isClickable = false
                    tv_order_second.background = resources.getDrawable(R.drawable.shape_bg_order_not_click)
                    tv_order_second.setTextColor(resources.getColor(R.color.gray_line))
                }

                if (bean.thirdStatus == 2) {
                    tv_order_third.isClickable = true
                    tv_order_third.background = resources.getDrawable(R.drawable.shape_bg_order_third)
                    tv_order_third.setTextColor(resources.getColor(R.color.purple_c868df))
                } else {
                    tv_order_third.isClickable = false
                    tv_order_third.background = resources.getDrawable(R.drawable.shape_bg_order_not_click)
                    tv_order_third.setTextColor(resources.getColor(R.color.gray_line))
                }
            }

        })
        // A null response passes null data to the calendar. The listener is set first, so it is
        // already in place for any click on the new data.
        calendar_teacher.setData(response?.datas)
    }

    override fun onSuccess(response: Any?, requestId: Int) {
        super.onSuccess(response, requestId)
        if (requestId == REQUEST_ID_GET_TAKE_ORDER) {
            // The !! on the next use throws if the booking reply arrives as null.
            var takeOrderBean: TakeOrderBean? = response as TakeOrderBean?
            var intent = Intent(this, OrderPayActivity::class.java)
            intent.putExtra("record_id", mRecordId)
            intent.putExtra("location", mLocation)
            intent.putExtra("order_status", 1)
            intent.putExtra("order_no", takeOrderBean!!.datas.orderNo)
            startActivity(intent)
        } else if (requestId == REQUEST_ID_GET_TEACHER_TIME_TABLE) {
            handleTeacherTimeTable(response as TeacherTimetableBean?)
        }
    }

    override fun onFailure(e: Throwable?, requestId: Int) {
        super.onFailure(e, requestId)
    }

    /**
     * 学生提交约课申请
     */
    private fun takeOrder(location: Int) {
        // The slot is stored before sending, because the reply only supplies the order number, and
        // the slot is still needed for the payment intent.
        mLocation = location
        StudentRequestManager.getInstance().takeOrder(
            TAG, REQUEST_ID_GET_TAKE_ORDER, mDatasBean.user.userId,
            mRecordId, location, mSubject, this
        )
    }

    override fun onDestroy() {
        // Cancels whatever TeacherRequestManager holds under this TAG before the activity is torn
        // down.
        TeacherRequestManager.getInstance().dispose(TAG)
        super.onDestroy()
    }

}
