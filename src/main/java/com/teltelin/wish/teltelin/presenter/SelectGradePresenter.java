/*
 * Forwards the student's chosen grade to StudentRequestManager. The call is tagged with this
 * class's simple name and request id 1, and mView is passed as the receiver of the reply.
 * detachView disposes the pending requests under that tag first, and only then lets BasePresenter
 * detach the view.
 */
package com.teltelin.wish.teltelin.presenter;

import com.teltelin.wish.teltelin.base.BasePresenter;
import com.teltelin.wish.teltelin.contract.SelectGradeContract;
import com.teltelin.wish.teltelin.http.StudentRequestManager;

/**
 * 设置学生年级。结果通过 view 的 onSuccess / onFailure 返回。
 */
public class SelectGradePresenter extends BasePresenter<SelectGradeContract.IView> implements SelectGradeContract.IPresenter<SelectGradeContract.IView> {

    private static final String TAG = SelectGradePresenter.class.getSimpleName();
    public static final int REQUEST_ID_SET_STUDENT_CATEGORY = 1;

    public SelectGradePresenter(SelectGradeContract.IView view) {
        super(view);
    }

    @Override
    public void setStudentCategory(int categoryId, String studentId) {
        StudentRequestManager.getInstance().setStudentCategory(TAG, REQUEST_ID_SET_STUDENT_CATEGORY,
                categoryId, studentId, mView);
    }

    @Override
    public void detachView() {
        // 取消还没有返回的请求
        StudentRequestManager.getInstance().dispose(TAG);
        super.detachView();
    }
}
