package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.Constants;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.view.MainToolBar;

/**
 * 绑定提现账号. Opened from the withdrawal screen when the chosen account is not bound.
 * Alipay (type 2): the account name and real name go to relationToAli; on success the screen
 * closes and the teacher confirms the withdrawal again. WeChat (type 1): there is no binding
 * request in the app, so only the real name is stored locally (AccountUtils.putWxRealName), which
 * the next WeChat relation at login sends.
 */
public class AddWxOrAliAccount extends BaseActivity {

    private static final String TAG = "AddWxOrAliAccount";
    private static final String KEY_TYPE = "account_type";
    private static final String KEY_EDIT_TYPE = "edit_type";
    private static final int REQUEST_ID_RELATION_ALI = 1;

    private MainToolBar mMainToolBar;
    private EditText mEtAccount;
    private EditText mEtRealName;
    private Button mBtnSave;

    /**
     * Constants.TYPE_ACCOUNT_WX (1) or TYPE_ACCOUNT_ALI (2).
     */
    private int mType;
    /**
     * 0 from the "set Alipay account" link, otherwise the server's isAuth flag. Kept as passed;
     * the screen binds the same way in both cases.
     */
    private int mEditType;
    private TeacherBean.DatasBean mTeacherInfo;

    public static void actionStart(Context context, int type, int editType) {
        Intent intent = new Intent(context, AddWxOrAliAccount.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putInt(KEY_EDIT_TYPE, editType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_add_wx_or_ali_account;
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        mType = bundle.getInt(KEY_TYPE, Constants.TYPE_ACCOUNT_ALI);
        mEditType = bundle.getInt(KEY_EDIT_TYPE, 0);
        return super.initBundle(bundle);
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar = findViewById(R.id.main_tool_bar_add_account);
        mMainToolBar.setMainTitle(getString(mType == Constants.TYPE_ACCOUNT_WX
                ? R.string.screens_bind_wx_account : R.string.screens_bind_ali_account));
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mEtAccount = findViewById(R.id.et_account_name);
        mEtRealName = findViewById(R.id.et_account_real_name);
        mBtnSave = findViewById(R.id.btn_save_account);
        if (mType == Constants.TYPE_ACCOUNT_WX) {
            // WeChat has no account field to send; only the real name is kept.
            mEtAccount.setVisibility(View.GONE);
            mEtRealName.setText(AccountUtils.getWxRealName());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
        // The Alipay account must belong to the verified teacher, so the registered name is the
        // default real name.
        if (TextUtils.isEmpty(mEtRealName.getText()) && mTeacherInfo != null) {
            mEtRealName.setText(mTeacherInfo.getUser().getTeacherName());
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String realName = mEtRealName.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showSingleShortToast(getString(R.string.screens_input_real_name));
            return;
        }
        if (mType == Constants.TYPE_ACCOUNT_WX) {
            AccountUtils.putWxRealName(realName);
            ToastUtil.showSingleShortToast(getString(R.string.screens_save_success));
            finish();
            return;
        }
        String account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showSingleShortToast(getString(R.string.screens_input_ali_account));
            return;
        }
        TeacherRequestManager.getInstance().relationToAli(TAG, REQUEST_ID_RELATION_ALI,
                mTeacherInfo.getUser().getTeacherId(), account, realName, this);
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        // Reached only for code 1 (HttpHelper.handleSuccess); other codes toast the server message.
        if (requestId == REQUEST_ID_RELATION_ALI) {
            ToastUtil.showSingleShortToast(getString(R.string.screens_bind_success));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        TeacherRequestManager.getInstance().dispose(TAG);
        super.onDestroy();
    }
}
