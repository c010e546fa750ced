/*
 * Lets a teacher enter the six-character code that starts an order's lesson, and ask for the code
 * again after a two-minute countdown. The order number comes in through the launch extras set by
 * actionStart, and the teacher id comes from stored teacher info; every verification request sends
 * both. A text watcher copies each typed character into its own dot view. Reaching six characters,
 * or an editor action, sends the code through TeacherRequestManager, and replies come back to
 * onSuccess matched by request id. startTimer, stopTimer and onDestroy share the countdown
 * subscription in mDisposable, and only the end of the countdown enables the resend label.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.TextViewInputDisabler;
import com.teltelin.wish.teltelin.view.MainToolBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;

import java.util.concurrent.TimeUnit;

/**
 * 老师上课之前输入验证码
 */

public class CheckTeachingCodeActivity extends BaseActivity {

    //最大倒计时
    private static final int MAX_COUNT_DOWN_TIME = 2 * 60;

    /**
     * Extras key that actionStart writes and initBundle reads, so both must use this same
     * constant.
     */
    private static final String TYPE_ORDER_NUMBER = "orderNo";

    /**
     * Request ids tell onSuccess which reply arrived: 1 is a resend of the code, 2 is a check of
     * the entered code.
     */
    private static final int REQUEST_ID_SEND_TEACHER_CODE = 1;

    private static final int REQUEST_ID_ORDER_TO_WORK = 2;

    /**
     * Obtained in initView; onWindowFocusChanged and the dot clicks use it to raise the soft
     * keyboard.
     */
    private InputMethodManager mImm;

    @BindView(R.id.main_toolBar)
    MainToolBar mMainToolBar;

    //密码输入框
    @BindView(R.id.password_entry)
    EditText mPasswordEntry;

    @BindView(R.id.tv_password_dot0)
    TextView mTextViewDot0;

    @BindView(R.id.tv_password_dot1)
    TextView mTextViewDot1;

    @BindView(R.id.tv_password_dot2)
    TextView mTextViewDot2;

    @BindView(R.id.tv_password_dot3)
    TextView mTextViewDot3;

    @BindView(R.id.tv_password_dot4)
    TextView mTextViewDot4;

    @BindView(R.id.tv_password_dot5)
    TextView mTextViewDot5;

    //倒计时
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;

    /**
     * Holds the running countdown subscription, and is non-null only while one is running;
     * startTimer uses it as a guard and stopTimer resets it to null.
     */
    private Disposable mDisposable;

    private static final String TAG = CheckTeachingCodeActivity.class.getSimpleName();

    //六个点
    private static final int DOTS_COUNT = 6;

    //密码输入框文字显示
    private TextView[] mDotsTexts;

    //屏蔽输入键盘
    private TextViewInputDisabler mTextViewInputDisabler;

    /**
     * Taken from the launch extras. It is sent with both the resend and the verification requests,
     * and passed on to OrderDetailActivity on success.
     */
    private String mOrderNo;

    private String mTeacherId;

    /**
     * Puts the order number under TYPE_ORDER_NUMBER so that initBundle finds it when this activity
     * starts.
     */
    public static void actionStart(Context context, String orderNumber) {
        Intent intent = new Intent(context, CheckTeachingCodeActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(TYPE_ORDER_NUMBER, orderNumber);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("\u51c6\u5907\u6388\u8bfe");

        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        mOrderNo = bundle.getString(TYPE_ORDER_NUMBER);
        return super.initBundle(bundle);
    }

    @Override
    protected void initData() {
        // Reads the teacher id through the stored teacher info, its user object and then the id,
        // before super.initData runs.
        mTeacherId = ObjectUtil.getInstance().getTeacherInfo(mContext).getUser().getTeacherId();
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // The countdown label starts disabled, so a tap on it does not fire the resend click until
        // startTimer's final tick enables it.
        mImm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        //键盘输入监听
        mTextViewInputDisabler = new TextViewInputDisabler(mPasswordEntry);
        mPasswordEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int end) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int end) {
                // An emptied field blanks every dot. updatePasswordDots is called with an empty
                // string, so no request is sent.
                if (TextUtils.isEmpty(charSequence)) {
                    updatePasswordDots(0, false, "");
                } else {
                    int count = charSequence.toString().length();
                    // Input is turned off when the length reaches exactly six and back on for any
                    // shorter length. Deleting a character therefore allows typing again.
                    if (count < 6) {
                        //输入密码不足的时候可以输入
                        mTextViewInputDisabler.setInputEnabled(true);
                    } else if (count == 6) {
                        //不让输入
                        mTextViewInputDisabler.setInputEnabled(false);
                    }
                    updatePasswordDots(count, false, charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Handles the keyboard's done or next action as a second way to submit what has been
        // typed.
        mPasswordEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the key so the IME does not act on it as well.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    String s = v.getText().toString();
                    LogUtil.d(TAG, "setOnEditorActionListener s=" + s);
                    // A request goes out only when the text is empty or exactly six characters
                    // long; lengths from one to five are ignored.
                    if (TextUtils.isEmpty(s) || (!TextUtils.isEmpty(s) && s.length() == 6)) {
                        //验证输入的授课码
                        TeacherRequestManager.getInstance().orderToWork(TAG, REQUEST_ID_ORDER_TO_WORK, mTeacherId, mOrderNo, s, CheckTeachingCodeActivity.this);
                    }

                    return true;
                }
                return false;
            }
        });

        //倒计时初始化
        mTvCountDown.setEnabled(false);
        // Starts the first countdown as soon as the page opens. MAX_COUNT_DOWN_TIME gives 120
        // seconds.
        startTimer(MAX_COUNT_DOWN_TIME);

        // The array order decides which dot shows which position. Index i holds character i of the
        // entered code.
        mDotsTexts = new TextView[]{mTextViewDot0, mTextViewDot1, mTextViewDot2, mTextViewDot3, mTextViewDot4, mTextViewDot5};
    }

    /**
     * 更新输入框文字显示
     *
     * @param count
     * @param isClear
     */
    public void updatePasswordDots(int count, boolean isClear, String s) {
        LogUtil.d(TAG, "updatePasswordDots text=" + s + " selectCount=" + count + " isClear=" + isClear);
        // Each of the six dots is either blanked or given one character. For example, with "123"
        // and count 3, dots 0–2 show 1, 2 and 3, and dots 3–5 are blanked.
        for (int i = 0; i < mDotsTexts.length; i++) {

            if (isClear) {
                mDotsTexts[i].setText("");
            } else {
                if (count > 0 && i < count) {
                    if (!TextUtils.isEmpty(s)) {
                        // Takes the single character at position i. This relies on count matching
                        // the length of s, which onTextChanged ensures by passing s's own length.
                        String src = s.substring(i, i + 1);
                        LogUtil.d(TAG, "src=" + src + " start=" + i + " end=" + (i + 1));
                        mDotsTexts[i].setText(src);
                    }
                } else {
                    mDotsTexts[i].setText("");
                }
            }
        }

        // Only a full six-character code is checked; an emptied field sends nothing.
        if (!TextUtils.isEmpty(s) && s.length() == 6) {
            //验证输入的授课码
            TeacherRequestManager.getInstance().orderToWork(TAG, REQUEST_ID_ORDER_TO_WORK, mTeacherId, mOrderNo, s, this);
        }
    }

    @Override
    public void onSuccess(Object response, int requestId) {
        // A successful resend restarts the countdown, the resend label disabled until it ends.
        // Clearing the field triggers the watcher, which blanks all dots.
        super.onSuccess(response, requestId);
        // After a resend, the label is disabled again and the timer restarts. This works because
        // stopTimer has already reset mDisposable when the previous countdown ended.
        if (REQUEST_ID_SEND_TEACHER_CODE == requestId) {
            //发送授课码
            mTvCountDown.setEnabled(false);
            startTimer(MAX_COUNT_DOWN_TIME);
            mPasswordEntry.setText("");
        } else if (REQUEST_ID_ORDER_TO_WORK == requestId) {
            //授课码正确, 开始上课: 回到订单详情并重新加载
            startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra(OrderDetailActivity.ORDER_ID, mOrderNo)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // With FLAG_ACTIVITY_CLEAR_TOP, an OrderDetailActivity already in the task is brought
            // forward and the activities above it are cleared. This page then closes itself.
            finish();
        }
    }

    /**
     * 开始倒计时
     * param maxTime
     */
    public void startTimer(int maxTime) {

        // A countdown that is already running is left alone, so repeated calls never start
        // overlapping timers.
        if (mDisposable != null) {
            return;
        }

        // interval emits 0, 1, 2, … once per second, starting one second after subscribing, and
        // the results are delivered on the main thread so the label can be updated there.
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Timed<Long>>() {
                    @Override
                    public void accept(Timed<Long> longTimed) throws Exception {
                        long time = longTimed.value();
                        // Seconds left equal maxTime minus the tick number. With 120, tick 0 shows
                        // 120 and tick 119 shows 1. At tick 120 the value is 0, which switches the
                        // label to the resend text, enables it and ends the subscription.
                        long value = maxTime - time;
                        if (value <= 0) {
                            mTvCountDown.setText("\u91cd\u65b0\u53d1\u9001\u6388\u8bfe\u7801");
                            mTvCountDown.setEnabled(true);
                            stopTimer();
                        } else {
                            mTvCountDown.setText(value + "");
                        }

                    }
                });

    }

    /**
     * 结束倒计时
     */
    public void stopTimer() {
        // Disposing and then resetting to null lets a later startTimer call begin a new countdown.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription so ticks stop touching this activity's views after it is
        // destroyed.
        stopTimer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is requested only when the window gains focus, not when it loses it.
        if (!hasFocus) {
            return;
        }
        // Posting defers showSoftInput until the entry view's message queue runs, after the window
        // focus change has been handled.
        mPasswordEntry.post(new Runnable() {
            @Override
            public void run() {
                mImm.showSoftInput(mPasswordEntry, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_check_teaching_code;
    }

    @OnClick({R.id.tv_password_dot0, R.id.tv_password_dot1, R.id.tv_password_dot2, R.id.tv_password_dot3, R.id.tv_password_dot4,
            R.id.tv_password_dot5, R.id.tv_count_down})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            // A click here can only arrive while the label is enabled, which is after the
            // countdown has finished. With no order number, nothing is sent.
            case R.id.tv_count_down:
                //重新发送授课码
                if (!TextUtils.isEmpty(mOrderNo)) {
                    TeacherRequestManager.getInstance().sendTeachingCode(TAG, REQUEST_ID_SEND_TEACHER_CODE, mOrderNo, this);
                }
                break;

            // Tapping any dot brings the keyboard back for the hidden entry field, which holds the
            // actual text.
            case R.id.tv_password_dot0:
            case R.id.tv_password_dot1:
            case R.id.tv_password_dot2:
            case R.id.tv_password_dot3:
            case R.id.tv_password_dot4:
            case R.id.tv_password_dot5:
                mImm.showSoftInput(mPasswordEntry, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }
}
