/*
 * Presenter base that holds its view and the subscriptions it starts. attachView swaps the view,
 * while detachView clears all collected subscriptions and then nulls mView, so work finishing
 * after detach sees a null view.
 */
package com.teltelin.wish.teltelin.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类: 持有 view, 并收集请求的 Disposable, detachView 时一并取消。
 */
public class BasePresenter<V extends BaseContract.IView> implements BaseContract.IPresenter<V> {

    protected V mView;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenter(V view) {
        mView = view;
    }

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        unSubscribe();
        mView = null;
    }

    /**
     * 添加订阅, detachView 时取消
     */
    protected void addSubscrebe(Disposable disposable) {
        // Created on the first add, so a presenter that never subscribes allocates none.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }
}
