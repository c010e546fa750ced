/*
 * Defines two roles: a presenter that is attached to and detached from a view of type V, and a
 * view that gets flag-tagged request start, success and failure callbacks and shows or hides
 * loading.
 */
package com.teltelin.wish.teltelin.base;

public interface BaseContract {

    interface IPresenter<V> {
        void attachView(V view);

        void detachView();
    }

    interface IView {

        /**
         * 网络请求成功
         *
         * @param t
         */
        void onSuccess(Object t, int flag);

        /**
         * 网络请求失败
         *
         * @param e
         */
        void onFailure(Throwable e, int flag);

        /**
         * 网络请求开始时执行
         */
        void onRequestStart(int flag);

        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 隐藏加载
         */
        void hideLoading();
    }
}
