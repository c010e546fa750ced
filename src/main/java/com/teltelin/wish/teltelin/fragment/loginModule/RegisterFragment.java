/*
 * Runs the registration screen for either a student or a teacher account, with the role and the
 * external account values (union id, head image URL, nickname, app open id) taken from the
 * arguments that newInstance stores. The role picks the ID-card field's visibility, the nickname
 * hint, the title, the validation and which register API is called. Asking for a verification code
 * sends a request whose reply comes back through onSuccess. That reply starts a 120-second
 * countdown that keeps the button disabled, and onDestroyView stops it. Registering checks the
 * fields, calls the API on an IO thread and handles the reply on the main thread, where code 1
 * means success.
 */
package com.teltelin.wish.teltelin.fragment.loginModule;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.http.StudentHttpApi;
import com.teltelin.wish.teltelin.http.TeacherHttpApi;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;

import java.util.concurrent.TimeUnit;

public class RegisterFragment extends LoginModuleBaseFragment {
    /**
     * Used both as the log tag and as the tag passed with the verification-code request.
     */
    public final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Argument keys: newInstance writes values under them and onCreate reads them back, so both
     * sides must use the same keys.
     */
    private static final String USER_TYPE = "user_type";
    private static final String UNIONID = "unionId";
    private static final String HEADIMGURL = "headImgUrl";
    private static final String NICKNAME = "nickname";
    private static final String APPOPENID = "appOpenId";

    /**
     * Role codes stored under USER_TYPE. Any other value runs no role branch: no ID-card setup,
     * the teacher title, and a register button that does nothing.
     */
    public static final int USER_TYPE_STUDENT = 1;
    public static final int USER_TYPE_TEACHER = 2;

    @BindView(R.id.toolbar)
    MainToolBar mMainToolBar;
    @BindView(R.id.et_user_name)
    EditText mEtUserName;
    @BindView(R.id.et_user_password)
    EditText mEtUserPassword;
    @BindView(R.id.et_user_nickname)
    EditText mEtUserNickname;
    @BindView(R.id.et_user_IDCard)
    EditText mEtUserIDCard;
    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(R.id.tv_get_verification_code)
    TextView mTvGetVerificationCode;
    @BindView(R.id.tv_agree_content)
    TextView mTvAgreeContent;

    /**
     * Sent with the verification-code request so that onSuccess can tell that reply apart from
     * other replies reported to the same callback.
     */
    private static final int REQUESST_ID_GET_VERIFY_CODE = 1;
    /**
     * Subscription of the running countdown, kept so that onDestroyView and the countdown itself
     * can stop it; it is null until the first countdown.
     */
    private Disposable mDisposable;
    private final int VERIFICATION_WAITING_TIME = 120;

    /**
     * The role plus four values that both register calls forward unchanged after the typed fields.
     */
    private int user_type;
    private String mUnionId;
    private String mHeadImgUrl;
    private String mNickname;
    private String mAppOpenId;

    /**
     * The values go into the arguments Bundle rather than into fields, so a fragment that the
     * framework rebuilds from its arguments gets them back in onCreate.
     */
    public static RegisterFragment newInstance(int user_type, String unionId, String headImgUrl,
                                               String nickname, String appOpenId) {
        RegisterFragment registerFragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(USER_TYPE, user_type);
        bundle.putString(UNIONID, unionId);
        bundle.putString(HEADIMGURL, headImgUrl);
        bundle.putString(NICKNAME, nickname);
        bundle.putString(APPOPENID, appOpenId);
        registerFragment.setArguments(bundle);
        return registerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, user_type stays 0, which matches neither role, and the four strings
        // stay null.
        if (getArguments() != null) {
            user_type = getArguments().getInt(USER_TYPE);
            mUnionId = getArguments().getString(UNIONID);
            mHeadImgUrl = getArguments().getString(HEADIMGURL);
            mNickname = getArguments().getString(NICKNAME);
            mAppOpenId = getArguments().getString(APPOPENID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Students get no ID-card field. Both roles reuse the nickname field, and only its hint
        // changes: a nickname for students, the real name for teachers.
        if (user_type == USER_TYPE_STUDENT) {
            mEtUserIDCard.setVisibility(View.GONE);
            mEtUserNickname.setHint(getResources().getString(R.string.name_nickname));
        } else if (user_type == USER_TYPE_TEACHER) {
            mEtUserIDCard.setVisibility(View.VISIBLE);
            mEtUserNickname.setHint(getResources().getString(R.string.real_name));
        }
        // The clause string holds HTML markup, which Html.fromHtml turns into styled text for the
        // agreement line.
        mTvAgreeContent.setText(Html.fromHtml(getResources().getString(R.string.clause)));
        return view;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_register;
    }

    @Override
    protected void initTitleBar() {
        // Any role other than student, including 0, gets the teacher title.
        if (user_type == USER_TYPE_STUDENT) {
            mMainToolBar.setMainTitle(getString(R.string.register_student));
        } else {
            mMainToolBar.setMainTitle(getString(R.string.register_teacher));
        }
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow returns to the login screen for the same role.
                mActivity.goToLoginFragment(user_type);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running countdown so that its ticks no longer touch views after the view is
        // gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onSuccess(Object response, int requestId) {
        super.onSuccess(response, requestId);
        // The super call runs first for every reply, and only the verification-code reply goes on
        // to start the countdown.
        if (requestId == REQUESST_ID_GET_VERIFY_CODE) {
            startVerificationWaiting();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick({R.id.tv_get_verification_code, R.id.tv_agree_content, R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verification_code:
                // The user name field holds the number the code is sent to; only emptiness is
                // checked before sending.
                if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
                    Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply comes back to this fragment's onSuccess, tagged with
                // REQUESST_ID_GET_VERIFY_CODE.
                CommonRequestManager.getInstance().getVerification(TAG, REQUESST_ID_GET_VERIFY_CODE, mEtUserName.getText().toString(), this);
                break;
            case R.id.tv_agree_content:
                UIHelper.showClauseActivity(mContext);
                break;
            case R.id.btn_register:
                // If the role is neither one, pressing the button does nothing.
                if (user_type == USER_TYPE_STUDENT) {
                    studentRegister();
                } else if (user_type == USER_TYPE_TEACHER) {
                    teacherRegister();
                }
                break;
        }
    }

    private void studentRegister() {
        if (!checkEditTextInput()) {
            return;
        }
        // The call runs on the IO scheduler and its result is delivered on the main thread, so the
        // observer can show toasts. The arguments are the typed fields, then 0 and 1, then the
        // values from newInstance.
        StudentHttpApi.getInstance().studentRegister(mEtUserName.getText().toString(), mEtUserPassword.getText().toString(),
                mEtUserNickname.getText().toString(), mEtVerificationCode.getText().toString(), 0, 1,
                mUnionId, mHeadImgUrl, mNickname, mAppOpenId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StudentBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull StudentBean studentBean) {
                        LogUtil.i(TAG, studentBean.toString());
                        // Code 1 counts as success and the bean goes to AccountUtils. Any other
                        // code shows the server's msg, while onError covers a failed request.
                        if (studentBean.getCode() == 1) {
                            AccountUtils.studentLoginSuccess(mContext, studentBean);
                        } else {
                            ToastUtil.showSingleShortToast(studentBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "注册失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void teacherRegister() {
        if (!checkEditTextInput()) {
            return;
        }
        // Same as the student call, except the ID-card text follows the nickname and the two fixed
        // values are passed as strings.
        TeacherHttpApi.getInstance().teacherRegister(mEtUserName.getText().toString(), mEtUserPassword.getText().toString(),
                mEtUserNickname.getText().toString(), mEtUserIDCard.getText().toString(), mEtVerificationCode.getText().toString(),
                "0", "1", mUnionId, mHeadImgUrl, mNickname, mAppOpenId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TeacherBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull TeacherBean teacherBean) {
                        LogUtil.i(TAG, teacherBean.toString());
                        // Same rule as for students: code 1 is success, and anything else shows
                        // msg.
                        if (teacherBean.getCode() == 1) {
                            AccountUtils.teacherLoginSuccess(mContext, teacherBean);
                        } else {
                            ToastUtil.showSingleShortToast(teacherBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "注册失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fields are checked in a fixed order and the check stops at the first empty one, so with
     * several empty fields only the phone number message appears. The ID card is checked last, and
     * only for teachers.
     */
    private boolean checkEditTextInput() {
        if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
            Toast.makeText(mActivity, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mEtUserPassword.getText().toString())) {
            Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mEtUserNickname.getText().toString())) {
            Toast.makeText(mActivity, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mEtVerificationCode.getText().toString())) {
            Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (user_type == USER_TYPE_TEACHER) {
            if (TextUtils.isEmpty(mEtUserIDCard.getText().toString())) {
                Toast.makeText(mActivity, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    // Counts down once per second, then re-enables the verification code button
    private void startVerificationWaiting() {
        // The button stays unclickable for the whole countdown, and only the final tick makes it
        // clickable again.
        mTvGetVerificationCode.setClickable(false);
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Timed<Long>>() {
                    @Override
                    public void accept(Timed<Long> longTimed) throws Exception {
                        // interval emits 0, 1, 2 and so on, one per second, and value() is that
                        // count. The first tick, after one second, shows 120, tick 120 shows 0,
                        // and tick 121 gives -1, which ends the countdown about 122 seconds after
                        // it started.
                        long remain_time = VERIFICATION_WAITING_TIME - longTimed.value();
                        LogUtil.i(TAG, String.valueOf(remain_time));
                        if (remain_time < 0) {
                            // Disposes from inside its own subscriber, so no further ticks arrive.
                            mDisposable.dispose();
                            mTvGetVerificationCode.setText(R.string.retrieve_verification_code_again);
                            mTvGetVerificationCode.setClickable(true);
                        } else {
                            mTvGetVerificationCode.setText(String.valueOf(remain_time));
                        }
                    }
                });
    }
}
