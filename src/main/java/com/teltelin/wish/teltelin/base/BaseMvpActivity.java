/*
 * Activity base that owns a presenter of type P supplied by setPresenter; setPresenter runs before
 * the layout is set, so it must not look up views.
 */
package com.teltelin.wish.teltelin.base;

import android.os.Bundle;

/**
 * 带 Presenter 的 Activity。mPresenter 在父类的初始化方法 (initBundle ... initListener) 之前创建,
 * onDestroy 时解除与 view 的关联。
 */
public abstract class BaseMvpActivity<P extends BasePresenter<?>> extends BaseActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = setPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P setPresenter();

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
