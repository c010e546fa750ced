/*
 * Runs the teacher and student login requests for a login view. Each call subscribes to the HTTP
 * API on the io scheduler, observes on the main thread, and registers its Disposable with the base
 * presenter through addSubscrebe. A reply with code 1 is passed to the view's success method, and
 * any other code shows the reply's message as a toast. A transport error shows a fixed toast
 * instead.
 */
package com.teltelin.wish.teltelin.presenter;

import com.teltelin.wish.teltelin.base.BasePresenter;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.contract.LoginContract;
import com.teltelin.wish.teltelin.http.StudentHttpApi;
import com.teltelin.wish.teltelin.http.TeacherHttpApi;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoginPresenter extends BasePresenter<LoginContract.IView> implements LoginContract.IPresenter<LoginContract.IView> {

    public LoginPresenter(LoginContract.IView view) {
        super(view);
    }


    @Override
    public void teacherLogin(String number, String pwd) {
        TeacherHttpApi.getInstance().teacherLogin(number, pwd).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TeacherBean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Hands the Disposable to BasePresenter so the request can be disposed from there.
                addSubscrebe(d);
            }

            @Override
            public void onNext(@NonNull TeacherBean teacherBean) {
                LogUtil.i(teacherBean.toString());
                // Code 1 is the one success value checked; anything else, zero included, sends the
                // server's msg to a toast and the view is not told.
                if (teacherBean.getCode() == 1)
                    mView.teacherSuccess(teacherBean);
                else
                    ToastUtil.showSingleShortToast(teacherBean.getMsg());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                ToastUtil.showSingleShortToast("登陆失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void studentLogin(String number, String pwd) {
        StudentHttpApi.getInstance().studentLogin(number, pwd).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Observer<StudentBean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addSubscrebe(d);
            }

            @Override
            public void onNext(@NonNull StudentBean studentBean) {
                LogUtil.i(studentBean.toString());
                if (studentBean.getCode() == 1)
                    mView.studentSuccess(studentBean);
                else
                    ToastUtil.showSingleShortToast(studentBean.getMsg());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                ToastUtil.showSingleShortToast("登陆失败");
            }

            @Override
            public void onComplete() {
            }
        });

    }

    @Override
    public void forgetPwd(String phone) {
    }

}
