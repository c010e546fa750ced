/*
 * Shows one online tutoring order, fetched by the order number passed in the intent, and lets a
 * student pay for it from the wallet balance, by WeChat or by Alipay. initData loads the viewer's
 * identity and then fires the order-info and wallet-balance requests at once. Both replies land in
 * onSuccess, keyed by request id, and each one redraws the "balance not enough" warning, so
 * whichever reply arrives second leaves it correct. A balance payment, or a successful
 * PayInfoEvent followed by a passing check request, leads to startIm; the ImEvent that follows
 * starts OnlineVideoService and closes the screen. Event-bus registration and request disposal are
 * paired across onCreate and onDestroy.
 */
package com.teltelin.wish.teltelin.activity.student

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.base.BaseActivity
import com.teltelin.wish.teltelin.bean.AliPayBean
import com.teltelin.wish.teltelin.bean.PrePayOrderBean
import com.teltelin.wish.teltelin.bean.student.OnlineOrderInfoBean
import com.teltelin.wish.teltelin.bean.student.StudentBean
import com.teltelin.wish.teltelin.bean.student.WalletInfoBean
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean
import com.teltelin.wish.teltelin.event.EventManager
import com.teltelin.wish.teltelin.event.ImEvent
import com.teltelin.wish.teltelin.event.PayInfoEvent
import com.teltelin.wish.teltelin.http.CommonRequestManager
import com.teltelin.wish.teltelin.http.StudentRequestManager
import com.teltelin.wish.teltelin.im.RongYunImManager
import com.teltelin.wish.teltelin.payment.PaymentDelegate
import com.teltelin.wish.teltelin.service.OnlineVideoService
import com.teltelin.wish.teltelin.util.AccountUtils
import com.teltelin.wish.teltelin.util.DecimalUtils
import com.teltelin.wish.teltelin.util.DictionaryUtil
import com.teltelin.wish.teltelin.util.LogUtil
import com.teltelin.wish.teltelin.util.ObjectUtil
import com.teltelin.wish.teltelin.util.SubjectUtil
import com.teltelin.wish.teltelin.util.WXUtils
import com.teltelin.wish.teltelin.view.MainToolBar

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnlineQuestionDetailActivity : BaseActivity() {
    private lateinit var mUserId: String
    private lateinit var mOrderBean: OnlineOrderInfoBean.DatasBean
    private lateinit var mTeacherId: String
    /**
     * Request ids are passed with each call and handed back to onSuccess and onFailure to tell the
     * replies apart, so they must stay distinct.
     */
    private var REQUEST_ID_ACCOUNT_INFO = 1
    private var REQUEST_ID_ACCOUNT_PAY = 2
    private var REQUEST_ID_GET_ONLINE_ORDER_INFO = 3
    private var REQUEST_ID_GET_WECHAT_ONLINE_ORDER = 4
    private var REQUEST_ID_GET_ALI_ONLINE_ORDER = 5
    private var REQUEST_ID_ONLINE_NORMAL_CHECK = 6
    /**
     * Balance and order price, each the server value divided by 100. Both start at 0.0 so the
     * comparison in either reply handler works before the other reply has arrived.
     */
    private var mOverageCount: Double? = 0.0
    private var mOrderPayMoney: Double? = 0.0
    private lateinit var mOrderNo: String
    private var mLoginType: Int = 1
    private lateinit var mSdf: SimpleDateFormat
    private lateinit var mSdfSimple: SimpleDateFormat
    /**
     * Only one of these two beans is initialized, chosen by login type; reading the other one
     * throws.
     */
    private lateinit var mDatasBean: StudentBean.DatasBean
    private lateinit var mTeacherDatasBean: TeacherBean.DatasBean

    companion object {
        /**
         * Required extra: a missing value fails when it is assigned to the non-null mOrderNo in
         * initData.
         */
        const val ORDER_NO = "order_no"
        private val TAG = "OnlineQuestionDetailActivity"
    }

    override fun getContentView(): Int {
        return R.layout.activity_online_video_order
    }

    /**
     * The ids must be set before the two requests below, because getAccountInfo reads mUserId or
     * mTeacherId. The unused id is set to an empty string rather than left uninitialized.
     */
    override fun initData() {
        mOrderNo = intent.getStringExtra(ORDER_NO)
        mSdf = SimpleDateFormat("HH时mm分ss秒")
        mSdfSimple = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        mLoginType = AccountUtils.getLoginType()
        if (mLoginType == AccountUtils.LOGIN_STUDENT) {
            mDatasBean = ObjectUtil.getInstance().getStudentInfo(mContext)
            mUserId = mDatasBean.user.userId
            mTeacherId = ""
        } else {
            mTeacherDatasBean = ObjectUtil.getInstance().getTeacherInfo(mContext)
            mTeacherId = mTeacherDatasBean.user.teacherId
            mUserId = ""
            // Teachers see the same layout with this label changed.
            findViewById<TextView>(R.id.textView3).text = "辅导对象"
        }

        getOnlineQuestionOrderInfo()
        getAccountInfo()
    }

    /**
     * Dispatches on requestId; each branch casts the response to the bean type its request
     * returns.
     */
    override fun onSuccess(response: Any?, requestId: Int) {
        super.onSuccess(response, requestId)
        if (requestId == REQUEST_ID_ACCOUNT_INFO) {
            response as WalletInfoBean?
            // account balance is given in cents
            var accounts = "${response?.datas?.accountNum!!.toDouble() / 100}元"
            findViewById<TextView>(R.id.tv_order_overage).text = accounts

            mOverageCount = response?.datas?.accountNum!!.div(100.toDouble())

            // Shows the warning when the balance is below the price. If the order reply has not
            // come yet, the price is still 0.0, so the warning stays hidden until
            // handleQuestionOrderInfo checks again.
            if (mOverageCount!! < mOrderPayMoney!!) {
                findViewById<TextView>(R.id.tv_order_overage_not_enough).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_order_overage_not_enough).visibility = View.INVISIBLE
            }

        } else if (requestId == REQUEST_ID_ACCOUNT_PAY) {
            // After a balance payment, the order is reloaded to refresh its status, and the IM
            // connection starts right away, with no check request.
            getOnlineQuestionOrderInfo()
            startIm()
        } else if (requestId == REQUEST_ID_GET_ONLINE_ORDER_INFO) {
            response as OnlineOrderInfoBean?
            mOrderBean = response!!.datas
            handleQuestionOrderInfo()
        } else if (requestId == REQUEST_ID_GET_WECHAT_ONLINE_ORDER) {
            response as PrePayOrderBean?
            WXUtils.getInstance(mContext).wxPay(response)
        } else if (requestId == REQUEST_ID_GET_ALI_ONLINE_ORDER) {
            response as AliPayBean?
            PaymentDelegate.getInstance(mContext).alipay(this, response?.datas!!.orderStr)
        } else if (requestId == REQUEST_ID_ONLINE_NORMAL_CHECK) {
            // The check passed, so the IM connection can start.
            LogUtil.d(TAG, "打开视频通话界面")
            startIm()
        }
    }

    /**
     * This screen adds nothing on failure; only the base class's handling runs.
     */
    override fun onFailure(e: Throwable?, requestId: Int) {
        super.onFailure(e, requestId)
        if (requestId == REQUEST_ID_ACCOUNT_INFO) {
        } else if (requestId == REQUEST_ID_ACCOUNT_PAY) {

        }
    }

    /**
     * Sends the student or teacher id that matches the login type, together with the login type as
     * a string.
     */
    private fun getAccountInfo() {
        if (AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT) {
            CommonRequestManager.getInstance()
                    .getAccountInfo(TAG, REQUEST_ID_ACCOUNT_INFO, mUserId, AccountUtils.getLoginType().toString(), this)
        } else {
            CommonRequestManager.getInstance()
                    .getAccountInfo(TAG, REQUEST_ID_ACCOUNT_INFO, mTeacherId, AccountUtils.getLoginType().toString(), this)
        }
    }

    private fun getOnlineQuestionOrderInfo() {
        CommonRequestManager.getInstance().getOnlineOrderInfo(TAG, REQUEST_ID_GET_ONLINE_ORDER_INFO, mOrderNo, this)
    }

    /**
     * Redraws the whole order view from mOrderBean. It runs after each order-info reply, including
     * the refreshes after a payment.
     */
    private fun handleQuestionOrderInfo() {
        showOrderStatus(mOrderBean.orderStatus)

        // The payment controls appear only for order status 1.
        if (mOrderBean.orderStatus == 1) {
            findViewById<ConstraintLayout>(R.id.layout_pay_method).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_order_pay).text = "¥${DecimalUtils.transform(mOrderBean.orderPrice)}"
        } else {
            findViewById<ConstraintLayout>(R.id.layout_pay_method).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
        }

        // This block must come after the status block, so that teachers never see the payment
        // controls or the status button, whatever the status.
        if (mLoginType == AccountUtils.LOGIN_TEACHER) {
            findViewById<ConstraintLayout>(R.id.layout_pay_method).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
            findViewById<Button>(R.id.btn_order_status).visibility = View.GONE
        }


        // For example, an orderPrice of 3000 gives 30.0; with a balance of 12.5 the warning
        // becomes visible.
        mOrderPayMoney = (mOrderBean.orderPrice / 100.0)
        if (mOverageCount!! < mOrderPayMoney!!) {
            findViewById<TextView>(R.id.tv_order_overage_not_enough).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_order_overage_not_enough).visibility = View.INVISIBLE
        }

        findViewById<TextView>(R.id.tv_order_price).text = "${DecimalUtils.transform(mOrderBean.orderPrice)}元"
        findViewById<TextView>(R.id.tv_over_price).text = "${DecimalUtils.transform(mOrderBean.overPrice)}元"
        findViewById<TextView>(R.id.tv_order_number).text = mOrderNo
        // Each side sees the other party's name.
        if (mLoginType == AccountUtils.LOGIN_STUDENT) {
            findViewById<TextView>(R.id.tv_name).text = mOrderBean.teacherName
        } else {
            findViewById<TextView>(R.id.tv_name).text = mOrderBean.studentName
        }
        findViewById<TextView>(R.id.tv_work_seconds).text = DecimalUtils.getSecondTime(mOrderBean.workSeconds)

    }

    /**
     * Wires the back button, the three payment radio buttons and the two action buttons.
     */
    override fun initView() {
        findViewById<MainToolBar>(R.id.main_tool_bar).setLeftTitleDrawable(R.drawable.icon_back)
        findViewById<MainToolBar>(R.id.main_tool_bar).setLeftTitleClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<MainToolBar>(R.id.main_tool_bar).setMainTitle("在线辅导详情")

        // Each of the three listeners unchecks the other two, so at most one payment method stays
        // checked.
        findViewById<RadioButton>(R.id.rbtn_overage_pay).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<RadioButton>(R.id.rbtn_wechat_pay).isChecked = false
                    findViewById<RadioButton>(R.id.rbtn_ali_pay).isChecked = false
                }
            }

        })

        findViewById<RadioButton>(R.id.rbtn_wechat_pay).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<RadioButton>(R.id.rbtn_overage_pay).isChecked = false
                    findViewById<RadioButton>(R.id.rbtn_ali_pay).isChecked = false
                }
            }

        })

        findViewById<RadioButton>(R.id.rbtn_ali_pay).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<RadioButton>(R.id.rbtn_overage_pay).isChecked = false
                    findViewById<RadioButton>(R.id.rbtn_wechat_pay).isChecked = false
                }
            }

        })
        findViewById<Button>(R.id.btn_order_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If neither balance nor WeChat is checked, including when nothing is checked, the
                // click falls through to Alipay.
                if (findViewById<RadioButton>(R.id.rbtn_overage_pay).isChecked) {
                    overagePayOrder()
                } else if (findViewById<RadioButton>(R.id.rbtn_wechat_pay).isChecked) {
                    weChatOrder()

                } else {
                    alipayOrder()
                }
            }

        })
        // This button is only visible for status 11, which showOrderStatus sets.
        findViewById<Button>(R.id.btn_order_status).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showEvaluationActivity()
            }

        })

    }

    /**
     * Passes the on-screen name and price text plus order fields to the evaluation screen.
     * createTime is used as epoch milliseconds. The screen then finishes, so going back skips it.
     */
    private fun showEvaluationActivity() {
        var intent: Intent = Intent(this, EvaluationActivity::class.java)
        intent.putExtra("order_no", mOrderNo)
        intent.putExtra("teacher_name", findViewById<TextView>(R.id.tv_name).text)
        intent.putExtra("class_info", SubjectUtil.getInstance().getSubjectName(mContext, mOrderBean.categoryId))
        intent.putExtra("order_date", mSdfSimple.format(Date(mOrderBean.createTime)))
        intent.putExtra("order_price", findViewById<TextView>(R.id.tv_order_price).text)
        intent.putExtra("order_type", mOrderBean.orderType)
        intent.putExtra("head_url", mOrderBean.teacherHead)
        startActivity(intent)
        finish()
    }

    private fun overagePayOrder() {
        // Reads mDatasBean, so it only works for student logins; handleQuestionOrderInfo hides the
        // pay button from teachers.
        CommonRequestManager.getInstance().getPayAccountPayOrder(TAG, REQUEST_ID_ACCOUNT_PAY, mOrderNo, "3", mDatasBean.user.userId, this)
    }

    private fun weChatOrder() {
        StudentRequestManager.getInstance().getWechatOnlinePrepayOrder(TAG, REQUEST_ID_GET_WECHAT_ONLINE_ORDER, mOrderNo, this)
    }

    private fun alipayOrder() {
        StudentRequestManager.getInstance().getAliPayOnlineAudioOrder(TAG, REQUEST_ID_GET_ALI_ONLINE_ORDER, mOrderNo, this)
    }

    override fun initTitleBar() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayInfoEvent?) {
        LogUtil.d(TAG, "eventinfo=${event!!.isSuccess}")
        if (event.isSuccess) {
            getOnlineQuestionOrderInfo()
            onLineNormalCheck()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImEvent?) {
        if (event?.isConnectSuccess!!) {
            var intent = Intent(mContext, OnlineVideoService::class.java)
            intent.putExtra("orderNo", mOrderBean.orderNo)
            mContext.startService(intent)
            finish()
        }
    }

    /**
     * Sends the student id, the order's category and the order's teacher; the reply goes to the
     * REQUEST_ID_ONLINE_NORMAL_CHECK branch of onSuccess.
     */
    private fun onLineNormalCheck() {
        StudentRequestManager.getInstance().onLineNormalCheck(TAG, REQUEST_ID_ONLINE_NORMAL_CHECK,
                mUserId, mOrderBean.categoryId, mOrderBean.teacherId, this)
    }

    /**
     * Connects with the student's IM token and the order's teacher id. Its two callers, balance
     * payment and the check reply, are both student flows.
     */
    private fun startIm() {
        RongYunImManager.getInstance().connect(mContext, mDatasBean.user.imToken
                , mOrderBean.teacherId
                , 3)
    }

    /**
     * Sets the status text and the evaluation button. Only status 11 shows the button, labelled
     * "评价"; statuses 1, 2, 3 and all others hide it.
     */
    private fun showOrderStatus(status: Int) {
        DictionaryUtil.setOnlineQuestionStatus(this, status, findViewById<TextView>(R.id.tv_order_status))
        when (status) {
            1 -> findViewById<Button>(R.id.btn_order_status).visibility = View.GONE
            2 -> findViewById<Button>(R.id.btn_order_status).visibility = View.GONE
            3 -> findViewById<Button>(R.id.btn_order_status).visibility = View.GONE
            11 -> {
                findViewById<Button>(R.id.btn_order_status).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_order_status).text = "评价"
            }
            else -> findViewById<Button>(R.id.btn_order_status).visibility = View.GONE
        }
    }

    /**
     * Requests are disposed by TAG, so replies still pending after destruction are not delivered
     * to this screen. The event-bus registration is then removed before the base class tears down.
     */
    override fun onDestroy() {
        StudentRequestManager.getInstance().dispose(TAG)
        CommonRequestManager.getInstance().dispose(TAG)
        EventManager.unregister(this)
        super.onDestroy()
    }

    /**
     * Registration happens after super.onCreate and is paired with the unregister call in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventManager.register(this)
    }
}
