/*
 * Base fragment that inflates the layout a subclass names, binds it with ButterKnife, runs the
 * setup hooks and handles the view callbacks with one shared progress dialog. onRequestStart picks
 * the dialog text from the request flag and shows the dialog, and onSuccess and onFailure dismiss
 * it. The chosen text id is kept in messageId, which showLoading reads. The dialog is dismissed
 * when the view is destroyed, and the binding and context are released in onDestroy.
 */
package com.teltelin.wish.teltelin.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.util.Constants;
import com.teltelin.wish.teltelin.util.DialogHelper;
import com.teltelin.wish.teltelin.util.LogUtil;

public abstract class BaseFragment extends Fragment implements BaseContract.IView {

    protected Context mContext;
    protected LayoutInflater mInflater;
    private ProgressDialog mProgressDialog;
    /**
     * Text id used the next time the dialog is shown; it starts as the general loading text.
     */
    private int messageId = R.string.loading;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        mInflater = inflater;
        // Passing false leaves attaching to the fragment framework, which adds the returned view
        // itself.
        View rootView = inflater.inflate(getContentView(), container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        // The hooks run after binding, so bound views are already set, in this order: title bar,
        // views, data, listeners.
        initTitleBar();
        initView();
        initData();
        initListener();
        return rootView;
    }

    protected abstract int getContentView();

    protected abstract void initTitleBar();

    protected void initView() {

    }

    protected void initData() {

    }

    protected void initListener() {

    }

    /**
     * 默认返回未登录
     *
     * @return
     */
    protected boolean isLogin() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSuccess(Object t, int flag) {
        // Overrides that skip super leave the dialog showing.
        hideLoading();
    }

    @Override
    public void onFailure(Throwable e, int flag) {
        hideLoading();
        if (null != e){
            LogUtil.d("e.toString="+e.toString());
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
        // The dialog is built once with the text id current at that moment; later calls reuse it
        // and only replace the message.
        if (mProgressDialog == null) {
            mProgressDialog = DialogHelper.getProgressDialog(mContext, messageId, true);
        }
        // A dialog that is already showing keeps its text: if a download request shows it and a
        // default request starts before it closes, the download text stays.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(mContext.getResources().getString(messageId));
            mProgressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if the dialog was never created or is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog here so it does not stay on screen once the fragment's view is gone.
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        mContext = null;
    }
}
