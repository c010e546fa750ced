/*
 * Lists offline tutoring orders on top of the shared order-list screen. getOrderList picks the
 * student or the teacher request by login type and asks for 10 orders starting at mStartIndex. The
 * response comes back through onSuccess, and onResponseSuccess either replaces or appends to the
 * adapter depending on the load-more flag of the latest request. Tapping an order opens the order
 * detail screen for a teacher and the payment screen otherwise. onDestroy disposes requests tagged
 * with TAG on both request managers.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.teltelin.wish.teltelin.activity.student.OrderPayActivity;
import com.teltelin.wish.teltelin.activity.teacher.OrderDetailActivity;
import com.teltelin.wish.teltelin.adapter.OfflineOrderAdapter;
import com.teltelin.wish.teltelin.adapter.SpaceItemDecoration;
import com.teltelin.wish.teltelin.bean.student.OfflineOrderListBean;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;

import org.jetbrains.annotations.NotNull;

public class OfflineTutorOrderListsActivity extends OrderListActivity {
    public static final String TAG = "OfflineTutorOrderListsActivity";
    private OfflineOrderAdapter mOrderAdapter;
    /**
     * There are separate ids for the student and teacher requests, but both lead to the same
     * handling in onSuccess and onFailure.
     */
    public static final int REQUEST_ID_STUDENT_GET_OFFLINE_ORDER_LIST = 1;
    public static final int REQUEST_ID_TEACHER_GET_OFFLINE_ORDER_LIST = 2;
    /**
     * This holds the flag of the most recent getOrderList call and is read when a response
     * arrives.
     */
    private boolean mLoadMore;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OfflineTutorOrderListsActivity.class);
        Bundle bundle = new Bundle();
        // Storing the offline type here is what makes the base class choose the offline-order
        // title.
        bundle.putInt(ORDER_LIST_TYPE, TYPE_OFFLINE_ORDER_LIST);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        mOrderAdapter = new OfflineOrderAdapter(this, mLoginType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.addItemDecoration(new SpaceItemDecoration(1));
        mRecycleView.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(new OfflineOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull OfflineOrderListBean.DatasBean.ListBean bean) {
                // A teacher opens the detail screen keyed by order number. Any other login type
                // opens the payment screen keyed by record id.
                if(mLoginType == AccountUtils.LOGIN_TEACHER){
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", bean.getOrderNo());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, OrderPayActivity.class);
                    intent.putExtra("record_id", bean.getRecordId());
                    intent.putExtra("location", bean.getRecordLocation());
                    // A status of 1 is passed through unchanged, while every other status is sent
                    // as 2. For example, a status of 3 becomes 2.
                    if (bean.getOrderStatus() == 1) {
                        intent.putExtra("order_status", 1);
                    } else {
                        intent.putExtra("order_status", 2);

                    }
                    intent.putExtra("order_no", bean.getOrderNo());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        if (requestId == REQUEST_ID_STUDENT_GET_OFFLINE_ORDER_LIST) {
            // Both request ids share one handler, because both responses are the same bean type.
            onResponseSuccess((OfflineOrderListBean) data, mLoadMore);
        }else if(requestId == REQUEST_ID_TEACHER_GET_OFFLINE_ORDER_LIST){
            onResponseSuccess((OfflineOrderListBean) data, mLoadMore);
        }
    }

    @Override
    public void onFailure(Throwable e, int requestId) {
        super.onFailure(e, requestId);
        if (requestId == REQUEST_ID_STUDENT_GET_OFFLINE_ORDER_LIST
                ||requestId == REQUEST_ID_TEACHER_GET_OFFLINE_ORDER_LIST) {
            // A failure stops both indicators, since only one of them is running but either could
            // be. It also passes null to setData.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            mOrderAdapter.setData(null);
        }
    }

    @Override
    protected void getOrderList(boolean isLoadmore) {
        // The flag is stored so the asynchronous response knows whether to append or replace.
        mLoadMore = isLoadmore;
        switch (mLoginType) {
            case AccountUtils.LOGIN_STUDENT:
                // The page size of 10 matches the base class's load-more step. For example, the
                // third page requests start 20 and count 10.
                StudentRequestManager.getInstance().getOfflineOrderList(TAG, REQUEST_ID_STUDENT_GET_OFFLINE_ORDER_LIST, mStudentBean.getUser().getUserId(),
                        mStartIndex, 10, this);
                break;
            case AccountUtils.LOGIN_TEACHER:
                TeacherRequestManager.getInstance().getOfflineOrderList(TAG, REQUEST_ID_TEACHER_GET_OFFLINE_ORDER_LIST, mTeacherBean.getUser().getTeacherId(),
                        mStartIndex, 10, this);
                break;
        }
    }

    private void onResponseSuccess(OfflineOrderListBean bean, boolean loadmore) {
        // Any code other than 1 counts as an error: its message is toasted and the list is left
        // unchanged. The indicators are stopped in both branches.
        if (bean.getCode() != 1) {
                ToastUtil.showSingleShortToast(bean.getMsg());
        } else {
            if (loadmore) {
                mOrderAdapter.addData(bean.getDatas().getList());
            } else {
                mOrderAdapter.setData(bean.getDatas().getList());
            }
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Logs the throwable and stops both indicators without touching the adapter contents.
     */
    private void onResponseFail(Throwable throwable) {
        LogUtil.d(TAG, "throwable.toString=" + throwable.toString());
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers are disposed, because either one may have issued requests under this TAG.
        StudentRequestManager.getInstance().dispose(TAG);
        TeacherRequestManager.getInstance().dispose(TAG);
    }
}
