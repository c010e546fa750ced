/*
 * Shows one paged list of question orders for whichever role is logged in. getOrderList overrides
 * the list screen's hook: it records whether this page appends, then sends the role's request with
 * this activity as the callback. onSuccess fills or extends the adapter, and onFailure empties it.
 * Both stop the refresh and load-more indicators. On destroy, both request managers are disposed
 * under the same tag.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.teltelin.wish.teltelin.adapter.QuestionOrderAdapter;
import com.teltelin.wish.teltelin.adapter.SpaceItemDecoration;
import com.teltelin.wish.teltelin.bean.student.QuestionOrderListBean;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;

import org.jetbrains.annotations.NotNull;

/**
 * 问答订单列表. Students (login type 1) and teachers (2) ask different request managers for the
 * same QuestionOrderListBean; a row opens QuestionDetailActivity by order number for both roles.
 */
public class AskQuestionOrderListActivity extends OrderListActivity {

    /**
     * Tag under which both request managers track this screen's requests; onDestroy disposes by
     * it.
     */
    public static final String TAG = "AskQuestionOrderListActivity";
    /**
     * One request id per role, so the shared callbacks can tell this screen's list responses from
     * other requests.
     */
    public static final int REQUEST_STUDENT_GET_QUESTION_ORDER_LIST = 1;
    public static final int REQUEST_TEACHER_GET_QUESTION_ORDER_LIST = 2;
    /**
     * Value from the latest getOrderList call; onSuccess reads it to append or replace.
     */
    private boolean mLoadMore;
    /**
     * Created in initView with the login type; each response then replaces or extends its rows.
     */
    private QuestionOrderAdapter mOrderAdapter;

    /**
     * Passes only the question-order list type under the parent's list-type key; no user id
     * travels in the intent, because the requests read it from the logged-in bean.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AskQuestionOrderListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_LIST_TYPE, TYPE_QUESTION_ORDER_LIST);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter shows the teacher for uType 1 and the student for uType 2.
        mOrderAdapter = new QuestionOrderAdapter(this, mLoginType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        // Vertical list with one unit of spacing between rows.
        mRecycleView.addItemDecoration(new SpaceItemDecoration(1));
        mRecycleView.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(new QuestionOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull QuestionOrderListBean.DatasBean.OrderListBean bean) {
                // Both roles open the same detail screen, keyed only by the order number.
                UIHelper.showAskQuestionDetailActivity(mContext, bean.orderNo);
            }
        });
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        if (requestId == REQUEST_STUDENT_GET_QUESTION_ORDER_LIST
                || requestId == REQUEST_TEACHER_GET_QUESTION_ORDER_LIST) {
            QuestionOrderListBean bean = (QuestionOrderListBean) data;
            // A reply without datas or without a list only shows the server message and leaves the
            // current rows as they are; the indicators are still stopped below.
            if (bean.getDatas() == null || bean.getDatas().getList() == null) {
                ToastUtil.showSingleShortToast(bean.getMsg());
            } else if (mLoadMore) {
                mOrderAdapter.addData(bean.getDatas().getList());
            } else {
                mOrderAdapter.setData(bean.getDatas().getList());
            }
            // Both finish calls run whichever gesture started the load, so neither indicator is
            // left spinning.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onFailure(Throwable e, int requestId) {
        super.onFailure(e, requestId);
        if (requestId == REQUEST_STUDENT_GET_QUESTION_ORDER_LIST
                || requestId == REQUEST_TEACHER_GET_QUESTION_ORDER_LIST) {
            // Same as the sibling lists: a failure empties the list and stops both indicators.
            mOrderAdapter.setData(null);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void getOrderList(boolean isLoadmore) {
        mLoadMore = isLoadmore;
        // 10 items from mStartIndex, the step OrderListActivity adds on load-more.
        switch (mLoginType) {
            case AccountUtils.LOGIN_STUDENT:
                StudentRequestManager.getInstance().getQuestionOrderList(TAG, REQUEST_STUDENT_GET_QUESTION_ORDER_LIST,
                        mStudentBean.getUser().getUserId(), mStartIndex, 10, this);
                break;
            case AccountUtils.LOGIN_TEACHER:
                TeacherRequestManager.getInstance().getQuestionOrderList(TAG, REQUEST_TEACHER_GET_QUESTION_ORDER_LIST,
                        mTeacherBean.getUser().getTeacherId(), mStartIndex, 10, this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes in both managers, because the same tag is used whichever role sent the request.
        StudentRequestManager.getInstance().dispose(TAG);
        TeacherRequestManager.getInstance().dispose(TAG);
    }
}
