/*
 * Shows the student's tutor list in one of two modes chosen by a TutorChannelEvent: channel type 3
 * lists online tutors, and every other type lists offline tutors for a city and category with
 * paging. When its view is created, and on the toolbar's back action, it asks the host
 * StudentHomeActivity to show the subject picker. A channel event then picks the adapter, title
 * and load-more setting, and issues the first request. Every network reply arrives through
 * onSuccess or onFailure, keyed by request id. Tapping an online tutor chains two requests, a lock
 * and then an audio order, and ends in the question detail screen.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.student.OnlineQuestionDetailActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.adapter.SpaceItemDecoration;
import com.teltelin.wish.teltelin.adapter.student.TutorOnLineAdapter;
import com.teltelin.wish.teltelin.adapter.student.TutorOrderAdapter;
import com.teltelin.wish.teltelin.base.BaseFragment;
import com.teltelin.wish.teltelin.bean.OrderBean;
import com.teltelin.wish.teltelin.bean.student.OnLineTeacherBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.student.TeacherListBean;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.student.TutorChannelEvent;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.SPUtils;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.CommonRecyclerView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 导师
 */

public class TutorFragment extends BaseFragment implements TutorOrderAdapter.ItemClickObserver,TutorOnLineAdapter.OnItemClickListener {
    /**
     * Passed as the tag of every request and to dispose, so this fragment's requests are grouped
     * under one name.
     */
    public final static String TAG = TutorFragment.class.getSimpleName();
    @BindView(R.id.rv_tutor_list)
    CommonRecyclerView mRvTutorList;

    private TutorOrderAdapter mTutorOderAdapter;
    @BindView(R.id.toolbar)
    MainToolBar mMainToolBar;
    /**
     * Paging starts at 1. Refresh, the refresh button, a channel event and the resume reload reset
     * it to 1, and load-more increments it. Only the offline request sends it.
     */
    private int mStartIndex = 1;
    /**
     * City sent with offline requests. It is set from the user's city on each channel event, and
     * from the account default on resume when channel 4's user has no city.
     */
    private int mCityId;
    /**
     * Set by each list request and read by onSuccess to choose between appending and replacing.
     * The flag is shared, so a reply is handled by the flag of the latest request.
     */
    private boolean mIsLoadMore;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    protected FragmentActivity mActivity;

    protected StudentHomeActivity mStudentActivity;
    /**
     * Channel type from the last TutorChannelEvent. The value 3 selects the online list and any
     * other value the offline list, including 0 before any event. The value 4 also drives the city
     * fallback in onResume.
     */
    private int mTutorType;
    private int mCategoryId;
    private StudentBean.DatasBean mDatasBean;
    /**
     * Request ids let onSuccess and onFailure tell replies apart. onFailure reacts only to the two
     * list ids.
     */
    private final static int REQUEST_ID_TUTOR_ONLINE = 101;
    private final static int REQUEST_ID_TUTOR_OFFLINE = 102;
    private final static int REQUEST_ID_ONLINE_NORMAL_LOCK = 3;
    private final static int REQUEST_ID_ONLINE_AUDIO_ORDER = 4;
    private TutorOnLineAdapter mTutorOnLineAdapter;
    /**
     * Latest online reply, used by onLineItemClick to find the tapped teacher by position.
     */
    private OnLineTeacherBean mOnLineTeacherBean;
    @BindView(R.id.tv_refresh)
    TextView mTvFresh;
    /**
     * Held between the lock request and its reply, so the audio order goes to the same teacher.
     */
    private String mTeacherId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // The check uses getActivity() and the cast uses context. mStudentActivity stays null when
        // the host is not a StudentHomeActivity, and goToSelectSubjectFragment relies on it.
        if (mActivity instanceof StudentHomeActivity) {
            mStudentActivity = (StudentHomeActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so channel events reach the
        // fragment for its whole life and not only while its view exists.
        EventManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The user first picks a channel and category in the subject picker, and any requests
        // still pending under TAG are disposed.
        goToSelectSubjectFragment();
        StudentRequestManager.getInstance().dispose(TAG);
        return view;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle(mContext.getResources().getString(R.string.tutoring_appointment));
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back disposes this fragment's requests by tag and reopens the subject picker
                // instead of leaving the fragment.
                StudentRequestManager.getInstance().dispose(TAG);
                goToSelectSubjectFragment();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Channel 4 with no city on the user falls back to the account's default city and reloads
        // the offline list from page 1 on every resume. mDatasBean must already be set by initData.
        if (mTutorType == 4 && mDatasBean.getUser().getCityId() <= 0) {
            mCityId = AccountUtils.getCurrentDefaultCityId();
            mStartIndex = 1;
            getTutorOffLineList(false);
        }
    }

    /**
     * 去选择科目
     */
    public void goToSelectSubjectFragment() {
        // Hands this fragment and a new SelectSubjectFragment in tutor mode to the host activity
        // to display.
        mStudentActivity.displayHeadInner2Fragment(this, SelectSubjectFragment.newInstance(SelectSubjectFragment.SELECT_SUBJECT_FOR_TUTOR));
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_tutor;
    }

    @Override
    protected void initView() {
        super.initView();

        // One recycler view serves both modes. Both adapters are built here, and the channel event
        // chooses which one is attached.
        mRvTutorList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvTutorList.addItemDecoration(new SpaceItemDecoration(10));
        mTutorOderAdapter = new TutorOrderAdapter(mContext, true);
        mTutorOnLineAdapter = new TutorOnLineAdapter(mContext);
        mTutorOnLineAdapter.setOnItemClickListener(this);
        mTutorOderAdapter.setOnItemClickObserver(this);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts from page 1 and replaces the list rather than
                // appending.
                mStartIndex = 1;
                if (mTutorType == 3) {
                    getTutorOnLineList(false);
                } else {
                    getTutorOffLineList(false);
                }
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request, so after page 1 the offline request asks
                // for page 2. In online mode the channel event turns load-more off.
                mStartIndex++;
                if (mTutorType == 3) {
                    getTutorOnLineList(true);
                } else {
                    getTutorOffLineList(true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The student is read once here. onResume, the channel event and every request then take
        // the user from this object.
        mDatasBean = ObjectUtil.getInstance().getStudentInfo(mContext);
    }

    @OnClick({R.id.tv_refresh})
    public void onViewClicked() {
        // Any running refresh or load-more animation is ended before the manual reload starts.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
        mStartIndex = 1;
        if (mTutorType == 3) {
            getTutorOnLineList(false);
        } else {
            getTutorOffLineList(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TutorChannelEvent event) {
        if (event != null) {
            mTutorType = event.channelType;
            mCategoryId = event.categoryId;
            mStartIndex = 1;
            // The channel type is persisted in shared preferences under the key order_type.
            SPUtils.putInt("order_type", mTutorType);
            // Each channel event resets the city to the user's own. onResume replaces it for
            // channel 4 when that city is not positive.
            mCityId = mDatasBean.getUser().getCityId();
            if (mTutorType == 3) {
                mRvTutorList.setAdapter(mTutorOnLineAdapter);
                getTutorOnLineList(false);
                mMainToolBar.setMainTitle("在线家教");
                mTvFresh.setVisibility(View.VISIBLE);
                // The online list has no paging, so load-more is turned off and the refresh text
                // is shown in its place.
                mRefreshLayout.setEnableLoadmore(false);
            } else {
                mRvTutorList.setAdapter(mTutorOderAdapter);
                mRefreshLayout.setEnableLoadmore(true);
                getTutorOffLineList(false);
                mMainToolBar.setMainTitle("线下预约");
                mTvFresh.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccess(Object object, int requestID) {
        super.onSuccess(object, requestID);
        // A null offline adapter means initView has not run, so the reply is dropped.
        if (mTutorOderAdapter == null) {
            return;
        }
        if (requestID == REQUEST_ID_TUTOR_ONLINE) {
            mOnLineTeacherBean = (OnLineTeacherBean) object;
            if (mIsLoadMore) {
                mTutorOnLineAdapter.addDatas(mOnLineTeacherBean.getDatas().getList());
            } else {
                mTutorOnLineAdapter.setDatas(mOnLineTeacherBean.getDatas().getList());
            }
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        } else if (requestID == REQUEST_ID_TUTOR_OFFLINE) {
            TeacherListBean teacherListBean = (TeacherListBean) object;
            TeacherListBean.DatasBean.PageBean page = teacherListBean.getDatas().getPage();
            // With five or fewer tutors in total, every row goes to the gold list. For example, a
            // total of 3 gives 3 gold rows and no all-tutor rows.
            if (page.getTotal() <= 5) {
                if (mIsLoadMore) {
                    mTutorOderAdapter.addGoldTutorList(page.getRows());
                } else {
                    mTutorOderAdapter.setGoldTutorList(page.getRows());
                }
                // The empty view is shown only in this branch, and only when the adapter holds
                // nothing after the update.
                if (mTutorOderAdapter.isEmpty()) {
                    mRvTutorList.showEmpty();
                }
            } else {
                List<TeacherListBean.DatasBean.PageBean.RowsBean> rowsBeanList = page.getRows();
                // Above five total, page 1's rows before index 4 go to the gold list and the rest
                // to the all-tutor list; later pages are appended to the all-tutor list whole. The
                // gold rows are a copy, as appending through the all-tutor view grows this list.
                if (mIsLoadMore) {
                    mTutorOderAdapter.addAllTutorList(rowsBeanList);
                } else {
                    // For example, 10 rows on page 1 give 4 gold rows (indexes 0 to 3) and 6
                    // all-tutor rows (indexes 4 to 9).
                    mTutorOderAdapter.setGoldTutorList(new ArrayList<>(rowsBeanList.subList(0, 4)));
                    mTutorOderAdapter.setAllTutorList(rowsBeanList.subList(4, rowsBeanList.size()));
                }
            }
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        } else if (requestID == REQUEST_ID_ONLINE_NORMAL_LOCK) {
            ToastUtil.showSingleShortToast("锁定成功");
            // The lock succeeded, so the audio order is created for the teacher saved in
            // onLineItemClick.
            createOnlineOrder(mTeacherId);
        } else if (requestID == REQUEST_ID_ONLINE_AUDIO_ORDER) {
            OrderBean orderBean = (OrderBean) object;
            // The order number from the reply opens the detail screen.
            startOnlineOrderDetail(orderBean.getDatas().getOrderNo());
        }
    }


    @Override
    public void onFailure(Throwable error, int requestID) {
        super.onFailure(error, requestID);
        // Without a built view there is nothing to reset, so the failure is ignored here.
        if (mTutorOnLineAdapter == null || mRefreshLayout == null) {
            return;
        }
        if (requestID == REQUEST_ID_TUTOR_ONLINE) {
            // A failed list request clears the whole list, even on load-more, and stops both
            // spinners.
            mTutorOnLineAdapter.setDatas(null);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        } else if(requestID == REQUEST_ID_TUTOR_OFFLINE){
            // In the offline mode both the gold and the all-tutor lists are cleared.
            mTutorOderAdapter.setGoldTutorList(null);
            mTutorOderAdapter.setAllTutorList(null);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    /**
     * 在线导师列表
     *
     * @param isLoadMore whether the result is appended to the current list
     */
    private void getTutorOnLineList(boolean isLoadMore) {
        this.mIsLoadMore = isLoadMore;
        // Sends the user id, the category and a page size of 10, but no page index.
        StudentRequestManager.getInstance().getTeacherOnlineList(TAG, REQUEST_ID_TUTOR_ONLINE, mDatasBean.getUser().getUserId(),
                mCategoryId, 10, this);
    }

    /**
     * 离线导师
     */
    private void getTutorOffLineList(boolean isLoadMore) {
        this.mIsLoadMore = isLoadMore;
        // Sends the category, the city, the current page and a page size of 10.
        StudentRequestManager.getInstance().getTeacherList(TAG, REQUEST_ID_TUTOR_OFFLINE, mCategoryId, mCityId,
                mStartIndex, 10, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "onDetach");
        // Requests are disposed under TAG when the view goes, and the spinners are stopped if the
        // refresh layout is still bound.
        StudentRequestManager.getInstance().dispose(TAG);
        if(mRefreshLayout != null){
            mRefreshLayout.finishLoadmore();
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        EventManager.unregister(this);
    }

    @Override
    public void onItemClick(TeacherListBean.DatasBean.PageBean.RowsBean rowsBean) {
        LogUtil.d(TAG,"onItemClick="+rowsBean.getTeacherId());
        // An offline tap opens the reservation screen for the current category and the tapped
        // teacher. No request is sent from here.
        UIHelper.showStudentReservationActivity(mContext,mCategoryId,rowsBean.getTeacherId());
    }

    /**
     * 在线导师点击回调
     * @param position position
     */
    @Override
    public void onLineItemClick(int position) {
        LogUtil.d(TAG,"position="+position);
        // The position indexes the list of the latest online reply.
        mTeacherId = mOnLineTeacherBean.getDatas().getList().get(position).getTeacherId();
        StudentRequestManager.getInstance().onLineNormalLock(TAG,REQUEST_ID_ONLINE_NORMAL_LOCK,mDatasBean.getUser().getUserId(),
                mCategoryId,mTeacherId,this);
    }

    /**
     * 创建在线导师音频提问
     * @param teacherId teacher id
     */
    private void createOnlineOrder(String teacherId){
        StudentRequestManager.getInstance().getOnlineAudioOrder(TAG,REQUEST_ID_ONLINE_AUDIO_ORDER,mDatasBean.getUser().getUserId(),
                teacherId,mCategoryId,this);
    }

    /**
     * 打开详情
     */
    private void startOnlineOrderDetail(String orderNo){
        Intent intent = new Intent(mContext,OnlineQuestionDetailActivity.class);
        // The order number is passed under the extra key order_no.
        intent.putExtra("order_no",orderNo);
        startActivity(intent);
    }
}
