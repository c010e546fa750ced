/*
 * Shows the signed-in user's wallet balance and a paged list of income and expenditure entries.
 * The login type is read once in initView, and it picks the profile bean, the request manager, the
 * id field and the button action. onResume asks for the balance and reloads the list from offset
 * zero. Pull-to-refresh and load-more change the offset and call the same loader. Results come
 * back through onSuccess and onFailure, matched by request id. initView must run before any
 * request, because the lateinit beans are only assigned there.
 */
package com.teltelin.wish.teltelin.activity

import android.support.v7.widget.LinearLayoutManager
import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.adapter.IncomeExpenditureAdapter
import com.teltelin.wish.teltelin.base.BaseActivity
import com.teltelin.wish.teltelin.bean.student.AccountListBean
import com.teltelin.wish.teltelin.bean.student.StudentBean
import com.teltelin.wish.teltelin.bean.student.WalletInfoBean
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean
import com.teltelin.wish.teltelin.http.CommonRequestManager
import com.teltelin.wish.teltelin.http.StudentRequestManager
import com.teltelin.wish.teltelin.http.TeacherRequestManager
import com.teltelin.wish.teltelin.util.AccountUtils
import com.teltelin.wish.teltelin.util.Constants
import com.teltelin.wish.teltelin.util.DecimalUtils
import com.teltelin.wish.teltelin.util.ObjectUtil
import com.teltelin.wish.teltelin.util.UIHelper
import kotlinx.android.synthetic.main.activity_my_wallet.*

class MyWalletActivity : BaseActivity() {

    // Replaced in initView by AccountUtils.getLoginType(), so this default is only seen before
    // that call.
    private var loginType: Int = 1
    private var REQUEST_ID_STUDENT_ACCOUNT_LIST: Int = 1
    private var REQUEST_ID_TEACHER_ACCOUNT_LIST: Int = 2
    private var REQUEST_ID_GET_ACCOUNT_INFO: Int = 3
    private var mIncomeExpenditureAdapter: IncomeExpenditureAdapter? = null
    // Paging offset sent with every list request, with a fixed page size of 10. After two
    // load-more gestures it is 20.
    private var mStartIndex: Int = 0
    // Set by the two list loaders just before they send a request. onSuccess reads it to choose
    // between appending rows and replacing them.
    private var mIsLoadMore: Boolean = false
    // Only one of these two beans is assigned, depending on login type. Reading the other throws
    // UninitializedPropertyAccessException.
    private lateinit var mDatasBean: StudentBean.DatasBean
    private lateinit var mTeacherBean: TeacherBean.DatasBean
    public val TAG: String = MyWalletActivity::class.java.simpleName


    override fun initTitleBar() {
        main_tool_bar.setMainTitle(getString(R.string.my_wallet))
        main_tool_bar.setLeftTitleDrawable(R.drawable.icon_back)
        main_tool_bar.setLeftTitleClickListener {
            finish()
        }
    }

    override fun getContentView(): Int = R.layout.activity_my_wallet

    override fun initView() {
        super.initView()
        loginType = AccountUtils.getLoginType()
        // The same comparison is repeated in every branch below, so both the label and the later
        // requests follow this one choice.
        if (loginType == AccountUtils.LOGIN_STUDENT) {
            mDatasBean = ObjectUtil.getInstance().getStudentInfo(this)
            btn_recharge.text = "充值"

        } else {
            mTeacherBean = ObjectUtil.getInstance().getTeacherInfo(this)
            btn_recharge.text = "提现"
        }

        mIncomeExpenditureAdapter = IncomeExpenditureAdapter(this)
        recycler_view_income_and_expenditure_list.layoutManager = LinearLayoutManager(this)
        recycler_view_income_and_expenditure_list.adapter = mIncomeExpenditureAdapter

        // Opens the same screen for both roles, and only the type constant passed to it differs.
        btn_recharge.setOnClickListener {
            if (loginType == AccountUtils.LOGIN_STUDENT) {
                UIHelper.showReChargeOrPutForwardActivity(mContext, Constants.TYPE_AMOUNT_RECHARGE)
            } else {
                UIHelper.showReChargeOrPutForwardActivity(mContext, Constants.TYPE_AMOUNT_PUT_FORWARD)
            }
        }

        // Refresh goes back to offset 0 and asks for the first page to replace the list.
        refresh_layout.setOnRefreshListener {
            mStartIndex = 0
            getAccountList(false)
        }
        // The offset is advanced before the request, so the next page starts after the rows
        // already shown, for example 0 then 10.
        refresh_layout.setOnLoadmoreListener {
            mStartIndex += 10
            getAccountList(true)
        }

    }

    // Runs after initView and again on every return to this screen, so the balance and first page
    // are fetched each time it becomes visible.
    override fun onResume() {
        super.onResume()
        getWalletInfo()
        mStartIndex = 0
        getAccountList(false)



    }

    override fun onSuccess(response: Any?, requestId: Int) {
        super.onSuccess(response, requestId)
        if (requestId == REQUEST_ID_STUDENT_ACCOUNT_LIST) {
            // The cast throws if the response has another type, and the !! below throws if datas
            // or list is null.
            response as AccountListBean?
            if (mIsLoadMore) {
                mIncomeExpenditureAdapter?.addData(response?.datas!!.list!!)
            } else {
                mIncomeExpenditureAdapter?.setData(response?.datas!!.list!!)
            }
            // Both indicators are stopped because the response does not record which gesture
            // started the request.
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadmore()
        } else if (requestId == REQUEST_ID_TEACHER_ACCOUNT_LIST) {
            response as AccountListBean?
            if (mIsLoadMore) {
                mIncomeExpenditureAdapter?.addData(response?.datas!!.list!!)
            } else {
                mIncomeExpenditureAdapter?.setData(response?.datas!!.list!!)
            }
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadmore()
        } else if (requestId == REQUEST_ID_GET_ACCOUNT_INFO) {
            response as WalletInfoBean?
            val accountNum: String = DecimalUtils.transform(response?.datas!!.accountNum).toString() + "元"
            tv_wallet_balance.text = accountNum
        }
    }

    override fun onFailure(e: Throwable?, requestId: Int) {
        super.onFailure(e, requestId)
        // Only the list requests stop the indicators. A failed balance request leaves the previous
        // text in place.
        if (requestId == REQUEST_ID_STUDENT_ACCOUNT_LIST || requestId == REQUEST_ID_TEACHER_ACCOUNT_LIST) {
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadmore()
        }
    }

    /**
     * 获取账户信息
     */
    private fun getWalletInfo() {
        val userId: String
        if (loginType == AccountUtils.LOGIN_STUDENT) {
            userId = mDatasBean.user.userId
        } else {
            userId = mTeacherBean.user.teacherId
        }
        // The login type is sent as its string form next to the role-specific id.
        CommonRequestManager.getInstance().getAccountInfo(TAG, REQUEST_ID_GET_ACCOUNT_INFO,
                userId, loginType.toString(), this)
    }

    //获取账户流水明细
    private fun getAccountList(mIsLoadMore: Boolean) {
        // Routes by login type, so the matching request id is used and onSuccess can tell which
        // list answered.
        if (loginType == AccountUtils.LOGIN_STUDENT) {
            getStudentAccountList(mIsLoadMore)
        } else {
            getTeacherAccountList(mIsLoadMore)
        }
    }

    /**
     * 学生获取账户流水明细
     */
    private fun getStudentAccountList(mIsLoadMore: Boolean) {
        // Stored on the field before the request, because onSuccess has no other way to know
        // whether to append.
        this.mIsLoadMore = mIsLoadMore
        StudentRequestManager.getInstance().getAccountList(TAG, REQUEST_ID_STUDENT_ACCOUNT_LIST,
                mDatasBean.user.userId, mStartIndex, 10, this)
    }

    /**
     * 老师获取账户流水明细
     */
    private fun getTeacherAccountList(mIsLoadMore: Boolean) {
        this.mIsLoadMore = mIsLoadMore
        TeacherRequestManager.getInstance().getAccountList(TAG, REQUEST_ID_TEACHER_ACCOUNT_LIST,
                mTeacherBean.user.teacherId, mStartIndex, 10, this)
    }
}
