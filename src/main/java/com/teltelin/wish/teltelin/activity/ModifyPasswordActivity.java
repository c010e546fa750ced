/*
 * Lets a user set a new password with a verification code. actionStart packs the phone number and
 * user type into the extras, and initBundle reads them back. initView shows the phone number and
 * adds clear icons to the three inputs. Tapping the confirm button runs checkInput, which also
 * stores the code and passwords into fields that the resetPwd request then reads. The reset
 * response returns through onSuccess under REQUEST_ID_RESET_PWD, which shows a toast and closes
 * the screen. Failures go only to the base class handler.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.util.EditUtils;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.util.Objects;

public class ModifyPasswordActivity extends BaseActivity {
    private static final String TAG = "ModifyPasswordActivity";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TYPE = "type";
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.et_code_num)
    EditText mEtCodeNum;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;
    /**
     * This id is what tells the reset-password response apart from any other result that arrives
     * at the shared onSuccess callback.
     */
    private static final int REQUEST_ID_RESET_PWD = 1;
    private String mUserPhone;
    private int mUserType;
    private String mVerifyCode;
    private String mPassword;
    private String mConfirmPassword;

    /**
     * The type is written with putInt so that initBundle reads it back with getInt. An absent type
     * would read as 0.
     */
    public static void actionStart(Context context, String phone, int type) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phone);
        bundle.putInt(KEY_TYPE, type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        mUserPhone = bundle.getString(KEY_PHONE);
        mUserType = bundle.getInt(KEY_TYPE);
        return super.initBundle(bundle);
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("修改密码");
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initView() {
        super.initView();
        mTvMessage.setText("已发送到" + mUserPhone);
        EditUtils.addClearIcon(mEtCodeNum, mContext);
        // Each input gets both calls, which register its clear-icon behaviour on the shared
        // context.
        EditUtils.deletText(mEtCodeNum);
        EditUtils.addClearIcon(mEtPassword, mContext);
        EditUtils.deletText(mEtPassword);
        EditUtils.addClearIcon(mEtConfirmPassword, mContext);
        EditUtils.deletText(mEtConfirmPassword);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @OnClick(R.id.btn_sure)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // checkInput must run first, because it fills mVerifyCode and mPassword, which are
                // passed to the request.
                if (checkInput()) {
                    CommonRequestManager.getInstance().resetPwd(TAG, REQUEST_ID_RESET_PWD,
                            mUserPhone, mVerifyCode, mPassword, mUserType, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        // Only the reset response closes the screen, so other request ids leave it open.
        if (requestId == REQUEST_ID_RESET_PWD) {
            ToastUtil.showSingleShortToast("修改密码成功!");
            finish();
        }
    }

    @Override
    public void onFailure(Throwable e, int requestId) {
        super.onFailure(e, requestId);
    }

    /**
     * The checks run in order and stop at the first failure, with one toast each. For example,
     * code "1234", password "abc" and confirmation "abd" pass the empty checks but fail the
     * equality check and return false. Text is not trimmed, so a value made only of spaces counts
     * as non-empty.
     */
    private boolean checkInput() {
        mVerifyCode = mEtCodeNum.getText().toString();
        mPassword = mEtPassword.getText().toString();
        mConfirmPassword = mEtConfirmPassword.getText().toString();
        if (TextUtils.isEmpty(mVerifyCode)) {
            ToastUtil.showSingleShortToast("验证码不能为空");
            return false;
        } else if (TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mConfirmPassword)) {
            ToastUtil.showSingleShortToast("请设置新的密码");
            return false;
        } else if (!Objects.equals(mPassword, mConfirmPassword)) {
            ToastUtil.showSingleShortToast("两次密码不一致");
            return false;
        }
        return true;
    }
}
