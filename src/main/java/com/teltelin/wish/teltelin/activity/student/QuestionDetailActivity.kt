/*
 * Shows the details of one question order, identified by the order number in the launching intent,
 * and lets a student pay for it. initData sends two requests at once: one for the order and one
 * for the account balance. onSuccess routes every network response by request id. Its handlers
 * share mOrderPayMoney and mOverageCount, so the "balance not enough" hint is checked again by
 * whichever response arrives second. A balance payment, or a successful PayInfoEvent posted on the
 * event bus, fetches the order again so the screen shows the new status. A student whose order has
 * reached status 6 is sent to EvaluationActivity.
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
import com.teltelin.wish.teltelin.bean.student.QuestionOrderInfoBean
import com.teltelin.wish.teltelin.bean.student.StudentBean
import com.teltelin.wish.teltelin.bean.student.WalletInfoBean
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean
import com.teltelin.wish.teltelin.event.EventManager
import com.teltelin.wish.teltelin.event.PayInfoEvent
import com.teltelin.wish.teltelin.http.CommonRequestManager
import com.teltelin.wish.teltelin.http.StudentRequestManager
import com.teltelin.wish.teltelin.payment.PaymentDelegate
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

class QuestionDetailActivity : BaseActivity() {
    /**
     * Request ids tell onSuccess which call a response belongs to, so the five values must stay
     * distinct.
     */
    private var REQUEST_ID_ACCOUNT_INFO = 1
    private var REQUEST_ID_ACCOUNT_PAY = 2
    private var REQUEST_ID_GET_QUESTION_ORDER_INFO = 3
    private var REQUEST_ID_GET_WECHAT_QUESTION_ORDER = 4
    private var REQUEST_ID_GET_ALI_QUESTION_ORDER = 5
    private lateinit var mDatasBean: StudentBean.DatasBean
    private lateinit var mTeacherDatasBean: TeacherBean.DatasBean
    private lateinit var mOrderBean: QuestionOrderInfoBean.DatasBean
    private var mLoginType = 1
    /**
     * Exactly one of mUserId and mTeacherId holds a real id; initData sets the other to "". Both
     * are sent in the order-info request.
     */
    private lateinit var mUserId: String
    private lateinit var mTeacherId: String
    private lateinit var mOrderNo: String
    private lateinit var mSdf: SimpleDateFormat
    private lateinit var mSdfSimple: SimpleDateFormat
    /**
     * The order price in yuan. It starts at 0, so if the balance response arrives before the
     * order, the hint stays hidden until handleQuestionOrderInfo compares again.
     */
    private var mOrderPayMoney: Double?= 0.toDouble()
    /**
     * The wallet balance in yuan, set from the account-info response.
     */
    private var mOverageCount: Double?= 0.toDouble()

    override fun getContentView(): Int {
        return R.layout.activity_question_order
    }
    override fun initTitleBar() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering lets onMessageEvent receive PayInfoEvent. onDestroy unregisters to match.
        EventManager.register(this)
    }


    override fun initData() {
        // The launching intent must carry ORDER_NO, because mOrderNo is used by every request and
        // by the evaluation screen.
        mOrderNo = intent.getStringExtra(ORDER_NO)
        mSdf = SimpleDateFormat("HH时mm分ss秒")
        // Formats the order's createTime when it is passed to EvaluationActivity.
        mSdfSimple = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        mLoginType = AccountUtils.getLoginType()

        // Any login type other than student takes the teacher path, which reads the teacher
        // profile and relabels the counterpart field.
        if(mLoginType == AccountUtils.LOGIN_STUDENT){
            mDatasBean = ObjectUtil.getInstance().getStudentInfo(mContext)
            mUserId = mDatasBean.user.userId
            mTeacherId = ""
        }else{
            mTeacherDatasBean = ObjectUtil.getInstance().getTeacherInfo(mContext)
            mTeacherId = mTeacherDatasBean.user.teacherId
            mUserId = ""
            val mTvName = findViewById<TextView>(R.id.textView3)
            mTvName.text = "辅导对象"
        }
        // Both requests run in parallel, and their responses can come back in either order.
        getQuestionOrderInfo()
        getAccountInfo()
    }

    override fun onSuccess(response: Any?, requestId: Int) {
        super.onSuccess(response, requestId)
        if(requestId == REQUEST_ID_ACCOUNT_INFO){
            val r = response as WalletInfoBean?
            // Account balance is returned in cents
            mOverageCount = (r?.datas?.accountNum)!!.toDouble().div(100f)
            val mTvOverage = findViewById<TextView>(R.id.tv_order_overage)
            mTvOverage.text = ((r?.datas?.accountNum)!! /100.0).toString() + "元"
            // Shows the hint when the balance is below the price. An equal amount counts as
            // enough.
            if(mOverageCount!! < mOrderPayMoney!!){
                val mTvNotEnough = findViewById<TextView>(R.id.tv_order_overage_not_enough)
                mTvNotEnough.visibility = View.VISIBLE
            }else{
                val mTvNotEnough = findViewById<TextView>(R.id.tv_order_overage_not_enough)
                mTvNotEnough.visibility = View.INVISIBLE
            }
        }else if(requestId == REQUEST_ID_ACCOUNT_PAY){
            // After paying from the balance, the order is fetched again so the new status replaces
            // the unpaid view.
            getQuestionOrderInfo()
        }else if(requestId == REQUEST_ID_GET_QUESTION_ORDER_INFO){
            val r = response as QuestionOrderInfoBean?
            mOrderBean = r!!.datas
            handleQuestionOrderInfo()
        } else if (requestId == REQUEST_ID_GET_WECHAT_QUESTION_ORDER){
            val r = response as PrePayOrderBean?
            WXUtils.getInstance(mContext).wxPay(r)
        } else if (requestId == REQUEST_ID_GET_ALI_QUESTION_ORDER){
            val r = response as AliPayBean?
            PaymentDelegate.getInstance(mContext).alipay(this, r!!.datas.orderStr)
        }
    }

    override fun onFailure(e: Throwable?, requestId: Int) {
        super.onFailure(e, requestId)
    }

    private fun getAccountInfo() {
        // Asks for the balance of whichever account is logged in, sending the login type as a
        // string.
        if(AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT){
            CommonRequestManager.getInstance().getAccountInfo(TAG,REQUEST_ID_ACCOUNT_INFO,
                    mUserId,AccountUtils.getLoginType().toString(),this)
        }else{
            CommonRequestManager.getInstance().getAccountInfo(TAG,REQUEST_ID_ACCOUNT_INFO,
                    mTeacherId,AccountUtils.getLoginType().toString(),this)
        }

    }

    private fun handleQuestionOrderInfo() {
        showOrderStatus(mOrderBean.orderStatus)
        // For a student, an order of type 1 with status 6 opens the evaluation screen at once, and
        // that screen closes this one.
        if(mOrderBean.orderType == 1){
            if(AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT){
                if(mOrderBean.orderStatus == 6){
                    showEvaluationActivity()
                }
            }
        }
        // Only status 4 shows the payment method area and the bottom bar with the amount to pay.
        if(mOrderBean.orderStatus == 4){
            findViewById<ConstraintLayout>(R.id.layout_pay_method).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.VISIBLE
            val mTvPayMoney = findViewById<TextView>(R.id.tv_order_pay)
            mTvPayMoney.text = "¥" + DecimalUtils.transform(mOrderBean.orderPrice)
        }else{
            findViewById<ConstraintLayout>(R.id.layout_pay_method).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
        }
        // This runs after the status check, so for a teacher it hides the payment views and status
        // button even at status 4. The order of these steps matters.
        if(mLoginType == AccountUtils.LOGIN_TEACHER){
            findViewById<ConstraintLayout>(R.id.layout_pay_method).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
            findViewById<Button>(R.id.btn_order_status).visibility = View.GONE
        }

        // orderPrice is in cents. For example, 2500 becomes 25.0 yuan, which is then compared with
        // mOverageCount.
        mOrderPayMoney = mOrderBean.orderPrice.toDouble().div(100f)
        if(mOverageCount!! < mOrderPayMoney!!){
            val mTvNotEnough = findViewById<TextView>(R.id.tv_order_overage_not_enough)
            mTvNotEnough.visibility = View.VISIBLE
        }else{
            val mTvNotEnough = findViewById<TextView>(R.id.tv_order_overage_not_enough)
            mTvNotEnough.visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.tv_order_price).text = "" + DecimalUtils.transform(mOrderBean.orderPrice) + "元"
        findViewById<TextView>(R.id.tv_over_price).text = "" + DecimalUtils.transform(mOrderBean.overPrice) + "元"
        findViewById<TextView>(R.id.tv_order_number).text = mOrderNo
        // Each side sees the other party's name: students see the teacher, teachers see the
        // student.
        if(mLoginType == AccountUtils.LOGIN_STUDENT){
            findViewById<TextView>(R.id.tv_name).text = mOrderBean.teacherName
        }else{
            findViewById<TextView>(R.id.tv_name).text = mOrderBean.studentName
        }

        // Work and overtime durations come as seconds and are formatted by
        // DecimalUtils.getSecondTime.
        findViewById<TextView>(R.id.tv_work_seconds).text = DecimalUtils.getSecondTime(mOrderBean.workSeconds)
        findViewById<TextView>(R.id.tv_over_seconds).text = DecimalUtils.getSecondTime(mOrderBean.overSeconds)
        findViewById<TextView>(R.id.tv_base_price).text = "" + DecimalUtils.transform(mOrderBean.basePrice) + "元"
        findViewById<TextView>(R.id.tv_over_price).text = "" + DecimalUtils.transform(mOrderBean.overPrice) + "元"
    }

    private fun getQuestionOrderInfo() {
        // Sends both ids. The one that does not apply to this login type is "".
        CommonRequestManager.getInstance().getQuestionOrderInfo(TAG, REQUEST_ID_GET_QUESTION_ORDER_INFO
                ,mOrderNo,mUserId,mTeacherId,this)
    }

    override fun initView() {
        findViewById<MainToolBar>(R.id.main_tool_bar)
                .setLeftTitleDrawable(R.drawable.icon_back)
        findViewById<MainToolBar>(R.id.main_tool_bar)
                .setLeftTitleClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
        findViewById<MainToolBar>(R.id.main_tool_bar)
                .setMainTitle(getString(R.string.ask_question_order_info))
        // The three radio buttons are kept mutually exclusive by hand: when one becomes checked,
        // the other two are cleared.
        findViewById<RadioButton>(R.id.rbtn_overage_pay).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if(isChecked){
                    findViewById<RadioButton>(R.id.rbtn_wechat_pay).isChecked = false
                    findViewById<RadioButton>(R.id.rbtn_ali_pay).isChecked = false
                }
            }
        })
        findViewById<RadioButton>(R.id.rbtn_wechat_pay).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if(isChecked){
                    findViewById<RadioButton>(R.id.rbtn_overage_pay).isChecked = false
                    findViewById<RadioButton>(R.id.rbtn_ali_pay).isChecked = false
                }
            }

        })
        findViewById<RadioButton>(R.id.rbtn_ali_pay).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if(isChecked){
                    findViewById<RadioButton>(R.id.rbtn_overage_pay).isChecked = false
                    findViewById<RadioButton>(R.id.rbtn_wechat_pay).isChecked = false
                }
            }
        })
        // Picks the channel by which button is checked. If neither balance nor WeChat is checked,
        // Alipay is used, including when no button is checked at all.
        findViewById<Button>(R.id.btn_order_pay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(findViewById<RadioButton>(R.id.rbtn_overage_pay).isChecked){
                    overagePayOrder()
                }else if(findViewById<RadioButton>(R.id.rbtn_wechat_pay).isChecked){
                    weChatOrder()
                }else{
                    alipayOrder()
                }
            }
        })
        // This button is visible only at status 6, where it reads as an evaluation button.
        findViewById<Button>(R.id.btn_order_status)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        showEvaluationActivity()
                    }
                })
    }


    private fun showEvaluationActivity() {
        val intent = Intent(this,
                EvaluationActivity::class.java)
        intent.putExtra(ORDER_NO,mOrderNo)
        intent.putExtra("teacher_name",mOrderBean.teacherName)
        intent.putExtra("class_info",SubjectUtil.getInstance().getSubjectName(mContext,mOrderBean.categoryId))
        intent.putExtra("order_date",mSdfSimple.format(Date(mOrderBean.createTime)))
        // Copies the price text already shown on screen, so handleQuestionOrderInfo must have
        // filled tv_order_price before this call.
        intent.putExtra("order_price",findViewById<TextView>(R.id.tv_order_price).text)
        intent.putExtra("order_type",mOrderBean.orderType)
        intent.putExtra("head_url",mOrderBean.teacherHead)
        startActivity(intent)
        // Finishing here means pressing Back from the evaluation screen does not return to this
        // order.
        finish()
    }

    private fun overagePayOrder() {
        // Uses the user id from the student profile, which initData loads only on the student
        // login path.
        CommonRequestManager.getInstance().getPayAccountPayOrder(TAG,REQUEST_ID_ACCOUNT_PAY,mOrderNo,
                2.toString(),mDatasBean.user.userId,this)
    }

    private fun weChatOrder() {
        StudentRequestManager.getInstance().getWechatQuestionPrepayOrder(TAG,REQUEST_ID_GET_WECHAT_QUESTION_ORDER,
                mOrderNo,this)
    }

    private fun alipayOrder() {
        StudentRequestManager.getInstance().getAliPayQuestionOrder(TAG,REQUEST_ID_GET_ALI_QUESTION_ORDER,
                mOrderNo,this)
    }

    /**
     * Delivered on the main thread because the handler starts a request whose response updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventInfo: PayInfoEvent?) {
        // A null event would throw at this line.
        LogUtil.d(TAG,"eventinfo=" + eventInfo!!.isSuccess)
        if(eventInfo.isSuccess){
            // Only a successful payment refreshes the order. Failed payments are only logged.
            getQuestionOrderInfo()
        }
    }

    private fun showOrderStatus(orderStatus: Int) {
        // DictionaryUtil writes the status text. The when block then decides whether the status
        // button is shown.
        DictionaryUtil.setQuestionStatus(this,orderStatus,findViewById<TextView>(R.id.tv_order_status))
        when(orderStatus){
            4->{
                findViewById<Button>(R.id.btn_order_status).visibility = View.GONE
            }
            6->{
                findViewById<Button>(R.id.btn_order_status).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_order_status).text = "评价"
            }
            else->{
                findViewById<Button>(R.id.btn_order_status).visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        // Cancels StudentRequestManager work tagged with TAG, then stops event delivery before the
        // activity is torn down.
        StudentRequestManager.getInstance().dispose(TAG)
        EventManager.unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Tags every request from this screen so onDestroy can dispose them.
         */
        private val TAG = "QuestionDetailActivity"
        /**
         * The same key is used to read the incoming order number and to pass it on to
         * EvaluationActivity.
         */
        const val ORDER_NO = "order_no"
    }
}
