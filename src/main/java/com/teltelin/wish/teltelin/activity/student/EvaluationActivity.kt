/*
 * Shows an evaluation form for one order and sends the student's rating and text to the server.
 * initData loads the stored student info and the order number, and initView fills the screen from
 * intent extras and wires the rating bar, character counter and submit button. evaluationOrder
 * sends the request through StudentRequestManager with this activity as the callback. onSuccess,
 * matched by request id, toasts the server message and closes the screen. Requests made under TAG
 * are handed to dispose in onDestroy.
 */
package com.teltelin.wish.teltelin.activity.student

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.base.BaseActivity
import com.teltelin.wish.teltelin.bean.BaseBean
import com.teltelin.wish.teltelin.bean.student.StudentBean
import com.teltelin.wish.teltelin.http.StudentRequestManager
import com.teltelin.wish.teltelin.util.ImageLoader
import com.teltelin.wish.teltelin.util.LogUtil
import com.teltelin.wish.teltelin.util.ObjectUtil
import com.teltelin.wish.teltelin.util.SPUtils
import com.teltelin.wish.teltelin.view.MainToolBar
import com.umeng.analytics.MobclickAgent

class EvaluationActivity : BaseActivity() {

    /**
     * Loaded in initData; its user.userId is sent with the evaluation, so initData has to run
     * before the submit button is used.
     */
    private lateinit var mDatasBean: StudentBean.DatasBean
    /**
     * Sent with the request and compared in onSuccess, so only responses carrying this id close
     * the screen.
     */
    private var REQUEST_ID_EVALUATION = 1
    private lateinit var mOrderNo: String
    /**
     * Stays -1 when the intent has no ORDER_TYPE extra; evaluationOrder then replaces it with a
     * stored value.
     */
    private var mOrderType: Int = -1

    override fun initData() {
        super.initData()
        mDatasBean = ObjectUtil.getInstance().getStudentInfo(this)
        mOrderNo = intent.getStringExtra(ORDER_NO)
    }

    override fun getContentView(): Int {
        return R.layout.activity_evaluation
    }

    override fun initTitleBar() {
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun initView() {
        findViewById<MainToolBar>(R.id.main_tool_bar).setMainTitle(getString(R.string.evaluation))
        findViewById<MainToolBar>(R.id.main_tool_bar).setLeftTitleDrawable(R.drawable.icon_back)
        findViewById<MainToolBar>(R.id.main_tool_bar).setLeftTitleClickListener { finish() }

        val tv_teacher_name = findViewById<TextView>(R.id.tv_teacher_name)
        val teacherName = intent.getStringExtra(TEACHER_NAME)
        tv_teacher_name.text = teacherName

        val tv_classsInfo = findViewById<TextView>(R.id.tv_class_info)
        val classsInfo = intent.getStringExtra(CLASS_INFO)
        tv_classsInfo.text = classsInfo

        val tv_order_date = findViewById<TextView>(R.id.tv_order_date)
        val orderDate = intent.getStringExtra(ORDER_DATE)
        tv_order_date.text = orderDate

        val tv_order_price = findViewById<TextView>(R.id.tv_order_price)
        val orderPrice = intent.getStringExtra(ORDER_PRICE)
        tv_order_price.text = orderPrice

        mOrderType = intent.getIntExtra(ORDER_TYPE, -1)

        val headUrl = intent.getStringExtra(HEAD_URL)
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoader.displayCircle(mContext, findViewById<ImageView>((R.id.iv_head)), headUrl)
        }

        // For order type 1 the price text and textView32 are hidden; every other type, including
        // -1, shows them.
        if (mOrderType == 1) {
            findViewById<TextView>(R.id.textView32).visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_price).visibility = View.GONE
        }
        val btn_evaluation = findViewById<Button>(R.id.btn_evaluation)
        btn_evaluation.setOnClickListener { evaluationOrder() }
        // Keep the rating at one star at least
        findViewById<RatingBar>(R.id.ratingBar).setOnRatingBarChangeListener { ratingBar, fl, b ->
            if (fl.toInt() == 0) {
                // toInt truncates, so a drag to 0.5 also counts as 0 and becomes 1. Setting 1f
                // fires this listener again, but 1 passes the check, so it does not loop.
                findViewById<RatingBar>(R.id.ratingBar).rating = 1f
            }
        }

        var et_evaluation = findViewById<EditText>(R.id.et_evaluation)
        et_evaluation.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val input = s.toString()
                // Logs each change of input length under TAG.
                LogUtil.d(TAG, "size=" + input.length)
                // The length text follows the input, back to 0 once it is all deleted.
                findViewById<TextView>(R.id.tv_input_length).text = mContext.resources.getString(R.string.evaluate_input_length, input.length.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onSuccess(response: Any?, requestId: Int) {
        super.onSuccess(response, requestId)
        if (requestId == REQUEST_ID_EVALUATION) {
            // Assumes the response for this request id is a BaseBean; its msg is shown before the
            // activity finishes.
            val bean = response as BaseBean
            Toast.makeText(this,bean.msg,Toast.LENGTH_SHORT).show()
            finish()
        }


    }

    /**
     * Only the base handling runs on failure, so the screen stays open and the user can submit
     * again.
     */
    override fun onFailure(e: Throwable?, requestId: Int) {
        super.onFailure(e, requestId)
    }


    private fun evaluationOrder() {
        // Without an intent extra, the type comes from SPUtils under the same key, defaulting to
        // 1: no extra and nothing stored gives type 1.
        if (mOrderType == -1) {
            mOrderType = SPUtils.getInt(ORDER_TYPE, 1)
        }
        // The rating is truncated to whole stars, so 3.5 is sent as 3; the text is sent as typed,
        // even when empty.
        StudentRequestManager.getInstance().evaluationOrder(TAG, REQUEST_ID_EVALUATION, mDatasBean.user.userId, mOrderNo, mOrderType,
                findViewById<RatingBar>(R.id.ratingBar).rating.toInt(),
                findViewById<EditText>(R.id.et_evaluation).text.toString(), this)
    }

    override fun onDestroy() {
        // Requests tagged with TAG are disposed before the base teardown runs.
        StudentRequestManager.getInstance().dispose(TAG)
        super.onDestroy()
    }

    companion object {
        private val TAG = "EvaluationActivity"

        /**
         * Intent extra keys that callers must use when starting this screen; ORDER_TYPE also
         * serves as the SPUtils key in evaluationOrder.
         */
        const val TEACHER_NAME = "teacher_name"
        const val CLASS_INFO = "class_info"
        const val ORDER_DATE = "order_date"
        const val ORDER_PRICE = "order_price"
        const val ORDER_NO = "order_no"
        const val ORDER_TYPE = "order_type"
        const val HEAD_URL = "head_url"
    }
}
