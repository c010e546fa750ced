/*
 * Login screen for students or teachers, chosen by the user type passed to newInstance. Clicks
 * that SystemUtils.isFastClick flags are dropped; the rest are routed to register, login, forgot
 * password or WeChat login. Login checks both fields and sends a request through the student or
 * teacher request manager, passing this fragment as the listener. onSuccess then dispatches by
 * request id to studentSuccess or teacherSuccess. These save the account, start WeChat binding
 * when WXUtils reports it is needed, and finish the activity.
 */
package com.teltelin.wish.teltelin.fragment.loginModule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.base.BaseMvpFragmenet;
import com.teltelin.wish.teltelin.bean.WxUserInfoBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.contract.LoginContract;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.presenter.LoginPresenter;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.SystemUtils;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.util.WXUtils;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class LoginFragment extends BaseMvpFragmenet<LoginPresenter>
        implements LoginContract.IView {

    public static final int USER_TYPE_STUDENT = 1;
    public static final int USER_TYPE_TEACHER = 2;
    /**
     * onSuccess switches on request ids, so the login ids 3 and 4 must stay distinct from the
     * binding ids 1 and 2.
     */
    public static final int REQUEST_ID_TEACHER_LOGIN = 3;
    public static final int REQUEST_ID_STUDENT_LOGIN = 4;
    private static final int REQUEST_ID_WX_RELATION_STUDENT = 1;
    private static final int REQUEST_ID_WX_RELATION_TEACHER = 2;
    private static final String USER_TYPE = "user_type";
    public final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Set in onAttach; this class extends BaseMvpFragmenet, so it keeps these fields itself
     * instead of getting them from LoginModuleBaseFragment.
     */
    protected LoginModuleActivity mActivity;
    protected FragmentManager mFragmentManager;
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.et_user_name)
    EditText mEtUserName;
    @BindView(R.id.et_user_password)
    EditText mEtUserPassword;
    /**
     * Stays 0 when no arguments were given. In that case the title shows teacher login and the
     * login button matches neither branch, so it does nothing.
     */
    private int user_type;

    /**
     * The type goes into the arguments bundle, which Android restores when the fragment is
     * re-created; onCreate reads it back.
     */
    public static LoginFragment newInstance(int type) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt(USER_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user_type = getArguments().getInt(USER_TYPE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a LoginModuleActivity.
        mActivity = (LoginModuleActivity) context;
        mFragmentManager = mActivity.getSupportFragmentManager();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_login;
    }

    @Override
    protected LoginPresenter setPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void initTitleBar() {
        if (user_type == USER_TYPE_STUDENT) {
            mMainToolBar.setMainTitle(getString(R.string.login_student));
        } else {
            mMainToolBar.setMainTitle(getString(R.string.login_teacher));
        }
    }

    @OnClick({R.id.tv_register, R.id.btn_login, R.id.tv_forget_pwd, R.id.ll_wx_login})
    public void onViewClicked(View view) {
        // Returns early when isFastClick is true, so that click has no effect at all.
        if (SystemUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_register:
                // Registration opens for the current user type with every other argument empty.
                mActivity.goToRegisterFragment(user_type, "", "", "", "");
                break;
            case R.id.btn_login:
                if (user_type == USER_TYPE_STUDENT) {
                    studentLogin();
                } else if (user_type == USER_TYPE_TEACHER) {
                    teacherLogin();
                }
                break;
            case R.id.tv_forget_pwd:
                forgetPwd();
                break;
            case R.id.ll_wx_login:
                // The activity and user type are handed to WXUtils before loginForWX is called.
                WXUtils wxUtils = WXUtils.getInstance(mContext);
                wxUtils.setLoginModuleActivity(mActivity, user_type);
                wxUtils.loginForWX();
                break;
            default:
                break;
        }
    }

    /**
     * 忘记密码
     */
    private void forgetPwd() {
        // Passes whatever is in the username field, even if empty, along with the user type.
        UIHelper.showForgetActivity(mContext, mEtUserName.getText().toString(), user_type);
    }

    /**
     * 学生登录
     */
    private void studentLogin() {
        // Stops here after checkEditTextInput has already shown a toast for the empty field.
        if (!checkEditTextInput()) return;
        StudentRequestManager.getInstance().studentLogin(TAG, REQUEST_ID_STUDENT_LOGIN, mEtUserName.getText().toString(), mEtUserPassword.getText().toString(), this);
    }

    /**
     * 老师登录
     */
    private void teacherLogin() {
        if (!checkEditTextInput()) return;
        TeacherRequestManager.getInstance().teacherLogin(TAG, REQUEST_ID_TEACHER_LOGIN, mEtUserName.getText().toString(), mEtUserPassword.getText().toString(), this);
    }

    @Override
    public void onSuccess(Object response, int requestId) {
        super.onSuccess(response, requestId);
        switch (requestId) {
            case REQUEST_ID_STUDENT_LOGIN:
            case REQUEST_ID_TEACHER_LOGIN:
                // Both login ids share one case, and the inner check picks the bean type. The
                // response must be a StudentBean for id 4 and a TeacherBean for id 3, or the cast
                // throws.
                if (requestId == REQUEST_ID_STUDENT_LOGIN) {
                    studentSuccess((StudentBean) response);
                }else {
                    teacherSuccess((TeacherBean)response);
                }

                break;
            // WeChat binding results are only logged; nothing else reacts to them.
            case REQUEST_ID_WX_RELATION_STUDENT:
            case REQUEST_ID_WX_RELATION_TEACHER:
                LogUtil.d(TAG, "微信绑定成功");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Throwable error, int requestId) {
        // Defers to the base class; login failures get no extra handling here.
        super.onFailure(error, requestId);
    }

    @Override
    public void studentSuccess(StudentBean response) {
        //保存学生登录信息
        AccountUtils.studentLoginSuccess(mContext, response);
        //如果需要微信账号绑定，进行微信号绑定
        if (WXUtils.getInstance(mContext).isNeedWxLoginRelation()) {
            // wxUserInfoBean and response.getDatas().getUser() are used without null checks, so a
            // null at either point throws.
            WxUserInfoBean wxUserInfoBean = WXUtils.getInstance(mContext).getWxUserInfoBean();
            StudentRequestManager.getInstance().relationStudent(TAG, REQUEST_ID_WX_RELATION_STUDENT, wxUserInfoBean.unionid, response.getDatas().getUser().getUserId(), wxUserInfoBean.openid, this);
        }
        //关闭登录界面
        mActivity.finish();
    }

    @Override
    public void teacherSuccess(TeacherBean response) {
        //保存老师登录信息
        AccountUtils.teacherLoginSuccess(mContext, response);
        //如果需要微信账号绑定，进行微信号绑定
        if (WXUtils.getInstance(mContext).isNeedWxLoginRelation()) {
            WxUserInfoBean wxUserInfoBean = WXUtils.getInstance(mContext).getWxUserInfoBean();
            // Teacher binding sends the teacherId instead of a userId, and adds the real name
            // stored in AccountUtils.
            TeacherRequestManager.getInstance().relationTeacher(TAG, REQUEST_ID_WX_RELATION_TEACHER, wxUserInfoBean.unionid,
                    response.getDatas().getUser().getTeacherId(), wxUserInfoBean.openid, AccountUtils.getWxRealName(), this);
        }
        //关闭登录界面
        mActivity.finish();
    }

    /**
     * Checks the username first, so with both fields empty only the username toast appears.
     * TextUtils.isEmpty looks only at length, so input made of spaces passes.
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
        return true;
    }
}
