/*
 * Shows one tutoring order and lets a student pay it from the wallet balance, WeChat or Alipay, or
 * cancel or evaluate it depending on its status. initData reads the intent extras and the
 * logged-in account, then fires the order-info and wallet requests. Both results come back through
 * onSuccess, routed by request id. Each one compares the balance mOverageCount with the price
 * mOrderPayMoney, so the "not enough" hint ends up correct whichever response arrives second.
 * Balance payment, refund, and successful third-party payments reported by PayInfoEvent all
 * re-fetch the order to refresh the screen; the activity subscribes to events in onCreate and
 * releases them in onDestroy.
 */
package com.teltelin.wish.teltelin.activity.student

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.base.BaseActivity
import com.teltelin.wish.teltelin.bean.AliPayBean
import com.teltelin.wish.teltelin.bean.PrePayOrderBean
import com.teltelin.wish.teltelin.bean.student.OrderInfoBean
import com.teltelin.wish.teltelin.bean.student.StudentBean
import com.teltelin.wish.teltelin.bean.student.WalletInfoBean
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean
import com.teltelin.wish.teltelin.bean.teacher.TeacherOrderInfoBean
import com.teltelin.wish.teltelin.event.EventManager
import com.teltelin.wish.teltelin.event.PayInfoEvent
import com.teltelin.wish.teltelin.http.CommonRequestManager
import com.teltelin.wish.teltelin.http.StudentRequestManager
import com.teltelin.wish.teltelin.payment.PaymentDelegate
import com.teltelin.wish.teltelin.util.AccountUtils
import com.teltelin.wish.teltelin.util.DecimalUtils
import com.teltelin.wish.teltelin.util.DialogHelper
import com.teltelin.wish.teltelin.util.DictionaryUtil
import com.teltelin.wish.teltelin.util.LogUtil
import com.teltelin.wish.teltelin.util.ObjectUtil
import com.teltelin.wish.teltelin.util.SubjectUtil
import com.teltelin.wish.teltelin.util.WXUtils

import kotlinx.android.synthetic.main.activity_order_pay.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPayActivity : BaseActivity() {
    private var mRecordId = 0
    /**
     * Slot of the day from the intent: 1, 2 and 3 select the morning, afternoon and night time
     * texts in initData, and any other value leaves tv_order_time untouched.
     */
    private var mLocation = 0
    private var mOrderStatus = 0
    private var mTcOrderDatas: TeacherOrderInfoBean.DatasBean? = null
    private lateinit var mOrderNo: String
    private var mLoginType = 0
    /**
     * Initialized only for student logins in initData, yet overagePayOrder reads it directly.
     */
    private lateinit var mDatasBean: StudentBean.DatasBean
    /**
     * Wallet balance in yuan, the raw accountNum divided by 100, so 2550 becomes 25.5.
     */
    private var mOverageCount: Double = 0.0
    /**
     * Order price in yuan, set only when the order status is 1 or 2; it stays 0.0 until then, so
     * an early wallet response hides the hint.
     */
    private var mOrderPayMoney = 0.0
    /**
     * Each request id must stay distinct, because onSuccess picks the handler purely by this
     * number.
     */
    private var REQUEST_ID_ACCOUNT_INFO = 1
    private var REQUEST_ID_GET_ST_ORDER_INFO = 2
    private var REQUEST_ID_OVERAGE_PAY_ORDER = 3
    private var REQUEST_ID_GET_OUTLINE_WECHAT_ORDER = 4
    private var REQUEST_ID_GET_OUTLINE_ALI_ORDER = 5
    private var REQUEST_ID_REFUND= 6

    private var mUserId = ""
    private lateinit var mTeacherBean: TeacherBean.DatasBean
    /**
     * Assigned in handleSTOrderInfo and read by the btn_order_status handler to choose between
     * evaluation and cancellation.
     */
    private lateinit var mOrderDatas: OrderInfoBean.DatasBean

    companion object {
        const val ORDER_PAY = 0x000001
        const val ORDER_INFO = 0x000002
        /**
         * Intent extra keys read in initData; callers must use these names for the values to
         * arrive.
         */
        const val RECORD_ID = "record_id"
        const val LOCATION = "location"
        const val ORDER_STATUS = "order_status"
        const val ORDER_NO = "order_no"
        private val TAG: String = "OrderPayActivity"
    }

    override fun getContentView(): Int {
        return R.layout.activity_order_pay
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventManager.register(this)
    }

    override fun initTitleBar() {
        main_tool_bar.setLeftTitleDrawable(R.drawable.icon_back)
        main_tool_bar.setLeftTitleClickListener { finish() }
        // Status 1 gives the pay title and 2 the info title; any other value leaves the title
        // unset.
        if (mOrderStatus == 1)
            main_tool_bar.setMainTitle(getString(R.string.order_pay))
        else if (mOrderStatus == 2)
            main_tool_bar.setMainTitle(getString(R.string.order_info))
    }

    override fun initData() {
        super.initData()
        mRecordId = intent.getIntExtra(RECORD_ID, 0)
        mLocation = intent.getIntExtra(LOCATION, 0)
        mOrderStatus = intent.getIntExtra(ORDER_STATUS, 0)
        mOrderNo = intent.getStringExtra(ORDER_NO)
        mLoginType = AccountUtils.getLoginType()

        // Students are identified by user.userId and teachers by user.teacherId, and that id is
        // what the account and order requests send.
        if (mLoginType == AccountUtils.LOGIN_STUDENT) {
            mDatasBean = ObjectUtil.getInstance().getStudentInfo(this)
            mUserId = mDatasBean.user.userId
        } else {
            mTeacherBean = ObjectUtil.getInstance().getTeacherInfo(this)
            mUserId = mTeacherBean.user.teacherId
        }
        // Called only after the extras are read, because the title depends on mOrderStatus.
        initTitleBar()
        when (mLocation) {
            1 ->
                tv_order_time.text = getString(R.string.morning_time)
            2 ->
                tv_order_time.text = getString(R.string.afternoon_time)
            3 ->
                tv_order_time.text = getString(R.string.night_time)
            else -> {

            }
        }
        // Both requests are asynchronous and their replies may arrive in either order.
        getOrderInfo()
        getAccountInfo()
    }


    override fun initView() {
        // The three radio buttons are kept mutually exclusive by hand: checking one clears the
        // other two, and unchecking fires no change.
        rbtn_overage_pay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rbtn_wechat_pay.isChecked = false
                rbtn_ali_pay.isChecked = false
            }
        }
        rbtn_wechat_pay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rbtn_overage_pay.isChecked = false
                rbtn_ali_pay.isChecked = false
            }
        }
        rbtn_ali_pay.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rbtn_overage_pay.isChecked = false
                rbtn_wechat_pay.isChecked = false
            }
        }

        // The final else covers both a checked Alipay button and the case where no method is
        // checked, so Alipay is the fallback.
        btn_order_pay.setOnClickListener {
            if (rbtn_overage_pay.isChecked) {
                overagePayOrder()
            } else if (rbtn_wechat_pay.isChecked) {
                weChatOrder()
            } else {
                alipayOrder()
            }
        }

        btn_order_status.setOnClickListener {
            // Status 8 opens EvaluationActivity with the texts currently on screen plus the
            // teacher's avatar URL, and status 4 asks for cancellation; other statuses do nothing.
            if (mOrderDatas.orderStatus == 8) {
                val intent = Intent(this, EvaluationActivity::class.java)
                intent.putExtra("order_no", mOrderNo)
                intent.putExtra("teacher_name", tv_teacher_name.text)
                intent.putExtra("class_info", tv_order_content.text)
                intent.putExtra("order_date", tv_order_date.text)
                intent.putExtra("order_price", tv_order_cost.text)
                intent.putExtra("head_url", mOrderDatas.teacherHead)
                startActivity(intent)
            } else if (mOrderDatas.orderStatus == 4) {
                cancelOrder()
            }

        }
    }

    override fun onSuccess(response: Any?, requestId: Int) {
        super.onSuccess(response, requestId)
        if (requestId == REQUEST_ID_ACCOUNT_INFO) {
            val bean = response as WalletInfoBean?
            tv_order_overage.text = (bean?.datas?.accountNum!! / 100.0).toString() + "元"
            // accountNum is in fen, so 12345 shows as 123.45元 and is compared against the order
            // price in yuan.
            mOverageCount = (bean?.datas?.accountNum!! / 100.0)
            if (mOverageCount < mOrderPayMoney) {
                tv_order_overage_not_enough.visibility = View.VISIBLE
            } else {
                tv_order_overage_not_enough.visibility = View.INVISIBLE
            }
        } else if (requestId == REQUEST_ID_GET_ST_ORDER_INFO) {
            handleSTOrderInfo(response as OrderInfoBean?)
        } else if (requestId == REQUEST_ID_OVERAGE_PAY_ORDER) {
            // Balance payment went through, so the order is reloaded and the title switches to
            // order info.
            getOrderInfo()
            main_tool_bar.setMainTitle(getString(R.string.order_info))
        } else if (requestId == REQUEST_ID_GET_OUTLINE_WECHAT_ORDER) {
            // The prepay order is handed to WXUtils, and the outcome comes back later as a
            // PayInfoEvent rather than here.
            val bean = response as PrePayOrderBean?
            WXUtils.getInstance(mContext).wxPay(bean)
        } else if (requestId == REQUEST_ID_GET_OUTLINE_ALI_ORDER) {
            // Alipay is launched with the server-signed orderStr; its result also returns through
            // PayInfoEvent.
            val bean = response as AliPayBean?
            PaymentDelegate.getInstance(mContext).alipay(this, bean!!.datas.orderStr)
        }
        else if (requestId == REQUEST_ID_REFUND) {
            // A finished refund reloads the order so the new status and buttons are shown.
            getOrderInfo()
        }
    }

    /**
     * Failures only go to the base class, so the screen keeps its last state.
     */
    override fun onFailure(e: Throwable?, requestId: Int) {
        super.onFailure(e, requestId)

    }

    private fun getAccountInfo() {
        CommonRequestManager.getInstance().getAccountInfo(TAG, REQUEST_ID_ACCOUNT_INFO,
                mUserId, 1.toString(), this)
    }

    private fun handleSTOrderInfo(response: OrderInfoBean?) {
        // Stored for the status button handler before any views are filled.
        mOrderDatas = response!!.datas

        showOrderStatus(response.datas.orderStatus)
        // Only statuses 1 and 2 show the payment methods and pay button, and the price is re-read
        // each time the order is loaded.
        if (response.datas.orderStatus == 1 || response.datas.orderStatus == 2) {
            layout_pay_method.visibility = View.VISIBLE
            layout_bottom.visibility = View.VISIBLE
            // Price arrives in fen: 5000 becomes 50.0 here and ¥50.0 in the pay label, since the
            // Double is concatenated directly.
            mOrderPayMoney = response.datas.price / 100.0
            tv_order_pay.text = "¥" + response.datas.price / 100.0
            if (mOverageCount < mOrderPayMoney) {
                tv_order_overage_not_enough.visibility = View.VISIBLE
            } else {
                tv_order_overage_not_enough.visibility = View.INVISIBLE
            }
        } else {
            layout_pay_method.visibility = View.GONE
            layout_bottom.visibility = View.GONE
        }
        // The cost row uses DecimalUtils formatting on the raw fen value, unlike the pay label
        // above.
        tv_order_cost.text = DecimalUtils.transform(response.datas.price) + "元"
        tv_order_address.text = response.datas.address
        tv_order_number.text = mOrderNo
        tv_order_date.text = response.datas.orderDate
        tv_teacher_name.text = response.datas.teacherName
        tv_order_content.text = SubjectUtil.getInstance().getSubjectName(this, response.datas.classInfo)

    }

    private fun getOrderInfo() {
        // Only student logins request order details, so a teacher login gets no order data from
        // this screen.
        if (mLoginType == AccountUtils.LOGIN_STUDENT) {
            StudentRequestManager.getInstance().getOrderInfo(
                    TAG,
                    REQUEST_ID_GET_ST_ORDER_INFO,
                    mUserId,
                    mRecordId,
                    mOrderNo,
                    this
            )
        }
    }

    private fun overagePayOrder() {
        // Uses the student's own userId from mDatasBean rather than mUserId, along with the time
        // slot from the intent.
        StudentRequestManager.getInstance().payOrder(
                TAG,
                REQUEST_ID_OVERAGE_PAY_ORDER,
                mDatasBean.user.userId,
                mRecordId,
                mOrderNo,
                mLocation,
                1,
                this
        )
    }

    private fun weChatOrder() {
        StudentRequestManager.getInstance().getOutLineWeChatOrder(TAG, REQUEST_ID_GET_OUTLINE_WECHAT_ORDER, mOrderNo, this)
    }

    private fun alipayOrder() {
        StudentRequestManager.getInstance().getAliPayOutlineOrder(TAG, REQUEST_ID_GET_OUTLINE_ALI_ORDER, mOrderNo, this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayInfoEvent?) {
        // A failed payment is only logged; the order is reloaded only on success.
        LogUtil.d(TAG, "eventinfo=${event!!.isSuccess}")
        if (event.isSuccess) {
            getOrderInfo()
        }
    }

    private fun showOrderStatus(status: Int) {
        DictionaryUtil.setOrderStatus(this, status, tv_order_status)
        // Status 4 sets only the button, so tv_order_pay_hint keeps whatever visibility it had.
        when (status) {
            1 -> {
                tv_order_pay_hint.visibility = View.VISIBLE
                btn_order_status.visibility = View.GONE
            }
            4 -> {
                btn_order_status.visibility = View.VISIBLE
                btn_order_status.text = "取消订单"
            }
            8 -> {
                tv_order_pay_hint.visibility = View.GONE
                btn_order_status.visibility = View.VISIBLE
                btn_order_status.text = "评价"
            }
            else -> {
                tv_order_pay_hint.visibility = View.GONE
                btn_order_status.visibility = View.GONE
            }
        }
    }

    private fun cancelOrder(){

        // The first button only dismisses the dialog, and the second dismisses it and requests the
        // refund, whose success reloads the order through REQUEST_ID_REFUND.
        DialogHelper.getConfirmDialog(mContext ,"","确认取消订单？如果当日取消会扣取一定手续费哦！","继续预约","忍痛取消",false,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog!!.dismiss()
                },
                 DialogInterface.OnClickListener { dialog, which ->
                     dialog!!.dismiss()
                     StudentRequestManager.getInstance().refundUser(TAG,REQUEST_ID_REFUND,mUserId,mOrderNo,this)
                }).show()


    }

    override fun onDestroy() {
        // Pending requests tagged with TAG are disposed and the event subscription is dropped
        // before the base class tears down, so no callback reaches a destroyed activity.
        StudentRequestManager.getInstance().dispose(TAG)
        EventManager.unregister(this)
        super.onDestroy()

    }
}
