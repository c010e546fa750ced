/*
 * Contract for asking a question: the presenter fetches online teachers by category with paging,
 * plus online students. The view receives each result as a raw String.
 */
package com.teltelin.wish.teltelin.contract;

import com.teltelin.wish.teltelin.base.BaseContract;

public interface AskQuestionContract extends BaseContract {
  interface IPresenter<V extends BaseContract.IView> extends BaseContract.IPresenter<V> {
    /**
     * 获取当前在线的名师列表
     * */
    void getOnlineTeacherList(String categoryId,int page,int pageSize);
    void getOnlineStudentList();
  }

  interface IView extends BaseContract.IView {
    void onlineTeacherSuccess(String response);
    void onlineStudentSuccess(String response);
  }
}
