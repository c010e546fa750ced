/*
 * Base screen that runs the subclass setup hooks in a fixed order and turns the request callbacks
 * into one shared progress dialog. A request start shows the dialog with a message chosen by
 * request id, and any success or failure hides it. An override of these callbacks that skips super
 * leaves the dialog in the wrong state. The dialog is created lazily once and reused.
 */
package com.teltelin.wish.teltelin.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.util.Constants;
import com.teltelin.wish.teltelin.util.DialogHelper;
import com.teltelin.wish.teltelin.util.LogUtil;

/**
 * Activity 基类。onCreate 中依次: setContentView(getContentView()) 并绑定 ButterKnife,
 * initBundle(intent 的 extras) → initTitleBar → initView → initData → initListener。
 * initBundle 返回 false 表示参数不可用: 关闭页面, 后面的初始化不再执行。
 * 和 BaseFragment 一样, onRequestStart 显示进度框, onSuccess / onFailure 隐藏。
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseContract.IView {

    /**
     * Set to this activity before any hook runs, so subclasses can use it from initBundle onward.
     */
    protected Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Message for the next showLoading; onRequestStart rewrites it on each request.
     */
    private int messageId = R.string.loading;
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentView());
        // Bound right after setContentView, so annotated views exist before the init hooks use
        // them.
        mUnbinder = ButterKnife.bind(this);
        // extras 可能为 null, 由子类自行判断
        if (!initBundle(getIntent().getExtras())) {
            finish();
            return;
        }
        initTitleBar();
        initView();
        initData();
        initListener();
    }

    protected abstract int getContentView();

    protected abstract void initTitleBar();

    /**
     * 若需要获取 bundle 传递的数据, 可复写此方法
     *
     * @param bundle intent 的 extras, 可能为 null
     * @return false 时关闭页面
     */
    protected boolean initBundle(Bundle bundle) {
        return true;
    }

    protected void initView() {

    }

    protected void initData() {

    }

    protected void initListener() {

    }

    @Override
    public void onSuccess(Object t, int flag) {
        // Hides regardless of request id, so with two requests in flight the first to finish
        // closes the dialog.
        hideLoading();
    }

    @Override
    public void onFailure(Throwable e, int flag) {
        hideLoading();
        // 服务端返回的错误码传入的是 null
        if (null != e) {
            LogUtil.d("e.toString=" + e.toString());
        }
    }

    @Override
    public void onRequestStart(int flag) {
        switch (flag) {
            // 100: 下载请求
            case Constants.REQUEST_ID_DOWNLOAD_APK: {
                messageId = R.string.downloading;
                break;
            }
            default: {
                messageId = R.string.loading;
                break;
            }
        }
        showLoading();
    }

    @Override
    public void showLoading() {
        // Once the activity is finishing, no dialog is shown, so none is attached to a window
        // being torn down.
        if (isFinishing()) {
            return;
        }
        // Built once, with the message id current at that time; the message is set again before
        // each show because messageId can change between requests.
        if (mProgressDialog == null) {
            mProgressDialog = DialogHelper.getProgressDialog(mContext, messageId, true);
        }
        // While the dialog is already showing, the text is not updated: a download start during
        // another request keeps the loading text.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(getString(messageId));
            mProgressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // 先关闭进度框, 以免窗口泄漏
        hideLoading();
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
