package com.teltelin.wish.teltelin.contract;

import com.teltelin.wish.teltelin.base.BaseContract;

/**
 * Sets a student's category by category id. The view adds nothing to the base view.
 */
public interface SelectGradeContract extends BaseContract {
    interface IPresenter<V extends BaseContract.IView> extends BaseContract.IPresenter<V> {
        void setStudentCategory(int categoryId, String studentId);
    }

    interface IView extends BaseContract.IView {
    }
}
