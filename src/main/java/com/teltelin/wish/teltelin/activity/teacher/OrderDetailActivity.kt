/*
 * Shows a teacher's order details: the order number comes from the launch bundle, initData
 * requests the order info, and onSuccess stores the returned data and fills the views through
 * handleData. Two actions, sending a teaching code and cancelling, are shown only when the order
 * status is 4. Cancelling asks for confirmation and then sends a refund request. A successful
 * refund reruns initData, so the screen reloads the order and its buttons. The request ids let the
 * shared onSuccess callback tell which request finished.
 */
package com.teltelin.wish.teltelin.activity.teacher

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.base.BaseActivity
import com.teltelin.wish.teltelin.bean.teacher.TeacherOrderInfoBean
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherReservationFragment
import com.teltelin.wish.teltelin.http.TeacherRequestManager
import com.teltelin.wish.teltelin.util.DialogHelper
import com.teltelin.wish.teltelin.util.DictionaryUtil
import com.teltelin.wish.teltelin.util.ObjectUtil
import com.teltelin.wish.teltelin.util.SubjectUtil
import com.teltelin.wish.teltelin.util.UIHelper
import kotlinx.android.synthetic.main.activity_order_detail.*

import java.text.SimpleDateFormat

class OrderDetailActivity:BaseActivity() {

    companion object {

        private const val TAG = "OrderDetailActivity"
        const val ORDER_ID = "order_id"
        const val TEACHER_ORDER_INFO = "teacher_order_info"
    }

    private lateinit var mOrderNo: String
    private lateinit var mTeacherOrderInfo: TeacherOrderInfoBean.DatasBean
    /**
     * These ids are passed with each request and compared in onSuccess to route the response.
     */
    private var REQUEST_ID_SEND_TEACHER_CODE = 0x01
    private var REQUEST_ID_GET_ORDER_INFO = 0x02
    private var REQUEST_ID_REFUND = 0x03

    override fun initBundle(bundle: Bundle?): Boolean {
        // The activity must be started with a bundle, because bundle!! throws when there is none.
        mOrderNo = bundle!!.getString(ORDER_ID)

        return super.initBundle(bundle)
    }

    override fun initData() {
        super.initData()

        // The order data is only available after this request's response reaches onSuccess.
        TeacherRequestManager.getInstance().getTeacherOrderInfo(TeacherReservationFragment.TAG,REQUEST_ID_GET_ORDER_INFO,mOrderNo,this)

    }
    private var mMessageDialog: Dialog? = null
    override fun initTitleBar() {

        main_tool_bar.setMainTitle("订单详情")
        main_tool_bar.setLeftTitleDrawable(R.drawable.icon_back)
        main_tool_bar.setLeftTitleClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })


    }

    /**
     * Must run only after onSuccess has assigned mTeacherOrderInfo, because reading the lateinit
     * field earlier throws.
     */
    fun handleData() {

        if (mTeacherOrderInfo == null) {

            return
        }

        // Sending the teaching code and cancelling are only offered for orders in status 4
        if (mTeacherOrderInfo.orderStatus == 4) {

            tv_send_verification_code.visibility = View.VISIBLE
            tv_cancel_order.visibility = View.VISIBLE
        } else {
            tv_send_verification_code.visibility = View.GONE
            tv_cancel_order.visibility = View.GONE
        }


        DictionaryUtil.setOrderStatus(this, mTeacherOrderInfo.orderStatus, tv_order_status)
        tv_order_id.text = mOrderNo

        // addTime is formatted like 2020/01/05 14:30, which is year/month/day and then 24-hour
        // time.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val d = sdf.format(mTeacherOrderInfo.addTime)
        tv_order_time.text = d

        tv_order_name.text = mTeacherOrderInfo.studentName

        tv_order_subject.text = SubjectUtil.getInstance().getSubjectName(this,mTeacherOrderInfo.classInfo)

        // Location codes 1, 2 and 3 select the morning, afternoon and night strings. Any other
        // value leaves the variable null.
        var loction:String? = null
        when(mTeacherOrderInfo.location){
            1 -> {
                loction = getString(R.string.morning_time)
            }
            2 -> {
                loction = getString(R.string.afternoon_time)
            }
            3 -> {
                loction = getString(R.string.night_time)
            }
        }


        tv_order_date.text = "${mTeacherOrderInfo.orderDate}$loction"
        tv_order_address.text = mTeacherOrderInfo.address

        DictionaryUtil.setOrderType(mTeacherOrderInfo.orderType,tv_order_type)

        // The stored price is divided by 100.0, so a value of 15000 displays as 150.0元.
        tv_order_price.text = "${mTeacherOrderInfo.price / 100.0}元"

        // Listeners are set again on every handleData call, and each new one replaces the previous
        // one.
        tv_send_verification_code.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                sendTeachingCode()
            }

        })

        tv_cancel_order.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {

                cancelOrder()
            }

        })


    }

    override fun onSuccess(response: Any?, requestId: Int) {
        super.onSuccess(response, requestId)

        if (requestId == REQUEST_ID_SEND_TEACHER_CODE) {

            UIHelper.showCheckTeachingCodeActiivty(mContext,mOrderNo)
        } else if (requestId == REQUEST_ID_GET_ORDER_INFO) {
            // r?.datas!! throws if the response or its datas field is null.
            val r = response as TeacherOrderInfoBean?
            mTeacherOrderInfo = r?.datas!!
            handleData()

        }else if (requestId == REQUEST_ID_REFUND) {
           // Reloading after a refund refreshes the status, which may hide the two action buttons.
           initData()
        }

    }

    override fun onFailure(e: Throwable?, requestId: Int) {
        super.onFailure(e, requestId)
    }

    private fun sendTeachingCode(){

        TeacherRequestManager.getInstance().sendTeachingCode(TAG,REQUEST_ID_SEND_TEACHER_CODE,mOrderNo,this)

    }

    private fun cancelOrder(){

        // Any dialog still open is dismissed first, so only one confirmation dialog is shown at a
        // time.
        if (null != mMessageDialog && mMessageDialog!!.isShowing) {
            mMessageDialog!!.dismiss()
        }
        // The first listener ("继续预约") only closes the dialog. The second listener ("忍痛取消") sends
        // the refund request.
        mMessageDialog = DialogHelper.getConfirmDialog(mContext, "", "确认取消订单？如果当日取消会有惩罚哦", "继续预约", "忍痛取消", true, object : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {

                    dialog.dismiss()

            }

        }, object : DialogInterface.OnClickListener {


            override fun onClick(dialog: DialogInterface, which: Int) {

                // The teacher id comes from the stored teacher info. The result returns to
                // onSuccess under REQUEST_ID_REFUND.
                TeacherRequestManager.getInstance().refundTeacher(TAG,REQUEST_ID_REFUND, ObjectUtil.getInstance().getTeacherInfo(this@OrderDetailActivity).user.teacherId,mOrderNo,this@OrderDetailActivity)
                dialog.dismiss()

            }

        })
        mMessageDialog!!.show()

    }

    override fun getContentView(): Int {
        return R.layout.activity_order_detail
    }
}
