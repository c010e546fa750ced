/*
 * Abstract base for order-list screens. It reads the list type from the extras and the login type
 * from AccountUtils, titles the toolbar by type, and loads cached student or teacher info before
 * requesting the first page. Pull-to-refresh resets mStartIndex to 0. Load-more advances it by 10
 * and calls the subclass's getOrderList with true. Subclasses issue the request and must stop the
 * refresh and load-more indicators when the result arrives.
 */
package com.teltelin.wish.teltelin.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.AppUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.view.CommonRecyclerView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class OrderListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    MainToolBar mMainToolBar;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view_order_list)
    CommonRecyclerView mRecycleView;
    /**
     * These values are passed under ORDER_LIST_TYPE to choose the toolbar title.
     */
    public static final int TYPE_QUESTION_ORDER_LIST = 1;
    public static final int TYPE_ONLINE_ORDER_LIST = 2;
    public static final int TYPE_OFFLINE_ORDER_LIST = 3;
    protected static String ORDER_LIST_TYPE = "order_list_type";
    protected int mType;
    protected StudentBean.DatasBean mStudentBean;
    protected TeacherBean.DatasBean mTeacherBean;
    /**
     * This is the offset of the first order in the next request. It starts at 0, returns to 0 on
     * refresh, and grows by 10 on each load-more.
     */
    protected int mStartIndex;
    protected int mLoginType;


    @Override
    protected void initTitleBar() {
        String title;
        // A missing type reads as 0 from getInt and falls to the default branch, which shows the
        // app name.
        switch (mType) {
            case TYPE_QUESTION_ORDER_LIST:
                title = AppUtils.getResource().getString(R.string.question_order);
                break;
            case TYPE_ONLINE_ORDER_LIST:
                title = AppUtils.getResource().getString(R.string.online_counseling_order);
                break;
            case TYPE_OFFLINE_ORDER_LIST:
                title = AppUtils.getResource().getString(R.string.offline_counseling_order);
                break;
            default:
                title = AppUtils.getResource().getString(R.string.app_name);
                break;
        }
        mMainToolBar.setMainTitle(title);
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_offline_order_list;
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        mType = bundle.getInt(ORDER_LIST_TYPE);
        mLoginType = AccountUtils.getLoginType();
        LogUtil.d("mLoginType=" + mLoginType);
        return super.initBundle(bundle);
    }

    @Override
    protected void initData() {
        super.initData();
        // Any login type other than student loads teacher info, so exactly one of the two beans is
        // set.
        if (mLoginType == AccountUtils.LOGIN_STUDENT) {
            mStudentBean = ObjectUtil.getInstance().getStudentInfo(this);
        } else {
            mTeacherBean = ObjectUtil.getInstance().getTeacherInfo(this);
        }
        // The first load replaces the list and starts from the default offset of 0.
        getOrderList(false);
    }

    @Override
    protected void initView() {
        super.initView();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 0 makes the refresh fetch the first page again and replace the
                // list.
                mStartIndex = 0;
                getOrderList(false);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The offset advances before the request, so successive loads ask from 10, then
                // 20, and so on.
                mStartIndex += 10;
                getOrderList(true);
            }
        });
    }

    /**
     * Implementations read mStartIndex for the offset and use the flag to decide whether to append
     * or replace.
     */
    protected abstract void getOrderList(boolean isLoadMore);


    @Override
    protected void onDestroy() {
        // Both indicators are stopped before base teardown, so no refresh or load animation is
        // left running.
        mRefreshLayout.finishLoadmore();
        mRefreshLayout.finishRefresh();
        super.onDestroy();
    }
}
