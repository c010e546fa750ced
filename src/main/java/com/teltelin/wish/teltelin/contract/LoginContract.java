/*
 * Contract for login: the presenter offers password reset by phone and separate teacher and
 * student logins. Unlike the ask contract, the view gets typed TeacherBean or StudentBean results.
 */
package com.teltelin.wish.teltelin.contract;

import com.teltelin.wish.teltelin.base.BaseContract;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;

public interface LoginContract extends BaseContract {
    interface IPresenter<V extends BaseContract.IView> extends BaseContract.IPresenter<V> {
        void forgetPwd(String phone);

        void teacherLogin(String username, String password);

        void studentLogin(String username, String password);
    }

    interface IView extends BaseContract.IView {
        void teacherSuccess(TeacherBean response);

        void studentSuccess(StudentBean response);
    }
}
