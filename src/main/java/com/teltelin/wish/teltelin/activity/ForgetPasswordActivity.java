/*
 * First step of a password reset. actionStart passes a phone number and a type as extras;
 * initBundle reads them back and initData prefills the field. The button sends a forgetPassword
 * request, and its success opens the modify-password screen with the entered number and the type,
 * then closes this one.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.http.CommonRequestManager;
import com.teltelin.wish.teltelin.util.EditUtils;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Used as the request tag, so responses come back to this screen's onSuccess or onFailure.
     */
    private static final String TAG = ForgetPasswordActivity.class.getSimpleName();

    private static final String KEY_PHONE = "phone";
    private static final String KEY_TYPE = "type";
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;
    private String mPhoneNum;
    private int mType;

    /**
     * 跳转到此界面
     *
     * @param phoneNum 手机号
     */
    public static void actionStart(Context context, String phoneNum, int type) {
        // The keys here must match the ones read in initBundle.
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phoneNum);
        bundle.putInt(KEY_TYPE, type);
        // No FLAG_ACTIVITY_NEW_TASK is added, unlike LoginModuleActivity.actionStart, so the
        // context should be an Activity.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        mPhoneNum = bundle.getString(KEY_PHONE);
        // getInt gives 0 if the caller left the type out; it is passed on unchanged in onSuccess.
        mType = bundle.getInt(KEY_TYPE);
        return super.initBundle(bundle);
    }

    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("修改密码");
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        // The back arrow only finishes; nothing typed here is kept.
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        EditUtils.addClearIcon(mEtPhoneNumber, mContext);
        EditUtils.deletText(mEtPhoneNumber);
    }

    @Override
    protected void initData() {
        super.initData();

        // A null number leaves the field empty, because setText treats null as empty text.
        mEtPhoneNumber.setText(mPhoneNum);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_forget_password;
    }

    @OnClick(R.id.btn_change)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_change) {
            // Trimming makes an input of only spaces count as empty, so no request is sent for it.
            String phoneNum = mEtPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.showSingleShortToast("请输入户名!");
                return;
            }

            // Request id 1. onSuccess moves on once the server has sent the code to this number.
            mPhoneNum = phoneNum;
            CommonRequestManager.getInstance().forgetPassword(TAG, 1, phoneNum, this);
        }
    }

    /**
     * flag is not checked; the only request this screen sends uses id 1.
     */
    @Override
    public void onSuccess(Object t, int flag) {
        super.onSuccess(t, flag);
        // Passes the number the code went to (the edited one, kept in mPhoneNum), plus the
        // caller's type. A refused number or a failed request stays here (onFailure).
        UIHelper.showModifyPasswordActivity(mContext, mPhoneNum, mType);

        // Finishing here means back from the modify-password screen skips this step.
        finish();
    }
}
