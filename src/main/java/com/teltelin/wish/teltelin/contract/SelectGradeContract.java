package com.teltelin.wish.teltelin.contract;

import com.teltelin.wish.teltelin.base.BaseContract;

/**
 * Sets a student's category by version. The view adds nothing to the base view.
 */
public interface SelectGradeContract extends BaseContract {
    interface IPresenter<V extends BaseContract.IView> extends BaseContract.IPresenter<V> {
        void setStudentCategory(int version, String studentId);
    }

    interface IView extends BaseContract.IView {
    }
}
