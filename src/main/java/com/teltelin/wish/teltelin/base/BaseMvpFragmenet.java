package com.teltelin.wish.teltelin.base;

import android.os.Bundle;

/**
 * 带 Presenter 的 Fragment。mPresenter 在 onCreate 中创建 (早于 onCreateView 中的初始化方法),
 * onDestroy 时解除与 view 的关联。
 */
public abstract class BaseMvpFragmenet<P extends BasePresenter<?>> extends BaseFragment {

    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = setPresenter();
    }

    protected abstract P setPresenter();

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
