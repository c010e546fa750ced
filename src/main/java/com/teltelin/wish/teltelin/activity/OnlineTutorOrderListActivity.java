/*
 * Lists online tutoring orders using the shared refresh and paging of OrderListActivity.
 * getOrderList sends the student or teacher request by login type, asking for 10 orders starting
 * at mStartIndex. onSuccess appends or replaces the adapter data according to the flag of the
 * latest request. Tapping any order opens the question detail screen with its order number,
 * whatever the login type.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.teltelin.wish.teltelin.activity.student.OnlineQuestionDetailActivity;
import com.teltelin.wish.teltelin.adapter.OnlineOrderAdapter;
import com.teltelin.wish.teltelin.adapter.SpaceItemDecoration;
import com.teltelin.wish.teltelin.bean.student.OnlineOrderListBean;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 在线辅导订单列表
 */
public class OnlineTutorOrderListActivity extends OrderListActivity {

    public static final String TAG = "OnlineTutorOrderListActivity";
    /**
     * These ids tell the student and teacher list responses apart, although both are handled
     * identically.
     */
    public static final int REQUEST_STUDENT_GET_ONLINE_ORDER_LIST = 1;
    public static final int REQUEST_TEACHER_GET_ONLINE_ORDER_LIST = 2;
    /**
     * The most recent request's load-more flag is kept here so the asynchronous response knows
     * whether to append or replace.
     */
    private boolean mLoadMore;
    private OnlineOrderAdapter mOrderAdapter;


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OnlineTutorOrderListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_LIST_TYPE, TYPE_ONLINE_ORDER_LIST);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        mOrderAdapter = new OnlineOrderAdapter(this, mLoginType);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.addItemDecoration(new SpaceItemDecoration(1));
        mRecycleView.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(new OnlineOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull OnlineOrderListBean.DatasBean.OrderListBean bean) {
                Intent intent = new Intent(mContext, OnlineQuestionDetailActivity.class);
                // Only the order number is passed, so the detail screen has to fetch the rest
                // itself.
                intent.putExtra("order_no", bean.orderNo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        if (requestId == REQUEST_STUDENT_GET_ONLINE_ORDER_LIST
                || requestId == REQUEST_TEACHER_GET_ONLINE_ORDER_LIST) {
            // The response is used without checking any result code.
            OnlineOrderListBean bean = (OnlineOrderListBean) data;
            if (mLoadMore) {
                mOrderAdapter.addData(bean.datas.getList());
            } else {
                mOrderAdapter.setData(bean.datas.list);
            }
            // Both indicators are stopped because the response cannot tell whether it answered a
            // refresh or a load-more.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onFailure(Throwable e, int requestId) {
        super.onFailure(e, requestId);
        if (requestId == REQUEST_STUDENT_GET_ONLINE_ORDER_LIST
                || requestId == REQUEST_TEACHER_GET_ONLINE_ORDER_LIST) {
            // A failed request passes null to setData, whichever kind of load was running.
            mOrderAdapter.setData(null);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void getOrderList(boolean isLoadmore) {
        mLoadMore = isLoadmore;
        // Login types other than student and teacher send no request, so the base class's
        // indicators stay as they are.
        switch (mLoginType) {
            case AccountUtils.LOGIN_STUDENT:
                StudentRequestManager.getInstance().getOnlineOrderList(TAG, REQUEST_STUDENT_GET_ONLINE_ORDER_LIST,
                        mStudentBean.getUser().getUserId(), mStartIndex, 10, this);
                break;
            case AccountUtils.LOGIN_TEACHER:
                TeacherRequestManager.getInstance().getOnlineOrderList(TAG, REQUEST_TEACHER_GET_ONLINE_ORDER_LIST,
                        mTeacherBean.getUser().getTeacherId(), mStartIndex, 10, this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers are disposed, because either may hold requests tagged with this TAG.
        StudentRequestManager.getInstance().dispose(TAG);
        TeacherRequestManager.getInstance().dispose(TAG);
    }
}
