/*
 * Shows a teacher's reservation calendar and the bookings of a chosen day, and lets the teacher
 * switch a booking's status. Start-up first asks the server whether the teacher has any subjects.
 * With none, it opens the subject setup screen for a result; otherwise it loads the timetable.
 * Every request reports back through onSuccess or onFailure with its request id, which picks the
 * branch: the timetable feeds the calendar, a tapped day feeds the list adapter, and a toggle in
 * the list sends a status change whose reply updates the calendar. Pull-to-refresh reloads the
 * timetable.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.teacher.GoodAtSettingActivity;
import com.teltelin.wish.teltelin.activity.teacher.ReservationActivity;
import com.teltelin.wish.teltelin.adapter.TeacherTimetableListAdapter;
import com.teltelin.wish.teltelin.base.BaseFragment;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherCheckCategoryBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherOrderStatusBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherTimetableBean;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.CalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 教师约定界面
 */

public class TeacherReservationFragment extends BaseFragment {
    public static final String TAG="TeacherReservationFragment";
    @BindView(R.id.recycler_view_order_list)
    RecyclerView mRecyclerViewOrderList;
    @BindView(R.id.calendar_teacher)
    CalendarView mCalendarTeacher;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    protected FragmentManager mFragmentManager;

    /**
     * Activity request code for the subject setup screen, matched in onActivityResult. It shares
     * the value 1 with REQUEST_ID_EDIT_TEACHER_ORDER_STATUS without clashing, since request ids
     * only reach onSuccess and onFailure.
     */
    private final int REQUEST_CODE_GOOD_AT_SETTING = 1;
    private final int REQUEST_ID_EDIT_TEACHER_ORDER_STATUS = 1;
    private final int REQUEST_ID_TEACHER_CHECK_CATEGORY = 2;
    private final int REQUEST_ID_TEACHER_GET_TIME_TABLE = 3;

    /**
     * Toggle of the booking being changed, kept so that the reply can set it clickable; only the
     * latest toggle is held.
     */
    private CompoundButton mCompoundButton;
    private TeacherBean.DatasBean mDatasBean;
    private TeacherTimetableListAdapter mTeacherTimetableListAdapter;

    protected ReservationActivity mReservationActivity;

    @Override
    protected int getContentView() {
        return R.layout.fragment_teacher_reservation;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be ReservationActivity.
        mReservationActivity= (ReservationActivity) context;
        mFragmentManager=mReservationActivity.getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        mTeacherTimetableListAdapter=new TeacherTimetableListAdapter(mReservationActivity);
        mRecyclerViewOrderList.setLayoutManager(new LinearLayoutManager(mReservationActivity));
        mRecyclerViewOrderList.setAdapter(mTeacherTimetableListAdapter);
        // Toggles in the list report the booking's record id and location, which go straight to
        // the server.
        mTeacherTimetableListAdapter.setOnChangeListener(new TeacherTimetableListAdapter.OnChangeListener() {
            @Override
            public void onEditOrderStatus(int recordId, int location, CompoundButton compoundButton) {
                editTeacherOrderStatus(recordId,location,compoundButton);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getTeacherTimeTable();
            }
        });
        // Only pull-to-refresh is enabled; load-more is turned off.
        mRefreshLayout.setEnableLoadmore(false);
    }

    @Override
    protected void initData() {
        super.initData();
        mDatasBean = ObjectUtil.getInstance().getTeacherInfo(mReservationActivity);
        // Checking subjects comes first; the timetable is loaded only after that reply, or after
        // the setup screen returns.
        checkCategory(mDatasBean.getUser().getTeacherId());
    }

    @Override
    public void onSuccess(Object object, int requestCode) {
        super.onSuccess(object, requestCode);
        if (requestCode==REQUEST_ID_EDIT_TEACHER_ORDER_STATUS){

            TeacherOrderStatusBean teacherOrderStatusBean = (TeacherOrderStatusBean) object;
            // The reply's data updates the calendar, and the toggle becomes clickable again.
            mCalendarTeacher.update(teacherOrderStatusBean.getDatas().getData());
            mCompoundButton.setClickable(true);
        } else if (requestCode==REQUEST_ID_TEACHER_CHECK_CATEGORY){
            TeacherCheckCategoryBean teacherCheckCategoryBean= (TeacherCheckCategoryBean) object;
            TeacherCheckCategoryBean.DatasBean datasBean = teacherCheckCategoryBean.getDatas();
            //            0 没有 1 有科目
            String isEmpty = datasBean.getIsEmpty();
            if ("0".equals(isEmpty)){
                //没有科目就弹出界面添加科目
                Intent intent=new Intent(mContext, GoodAtSettingActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("title_name","添加擅长科目");
                bundle.putBoolean("is_from_reservation", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_GOOD_AT_SETTING);
            }else {
                getTeacherTimeTable();
            }
        }else if (requestCode==REQUEST_ID_TEACHER_GET_TIME_TABLE){
            TeacherTimetableBean teacherTimetableBean= (TeacherTimetableBean) object;
            // The listener is set again on each load, so tapping a day passes that day's ListBean
            // to the adapter.
            mCalendarTeacher.setOnItemClickListener(new CalendarView.OnItemClickListener() {
                @Override
                public void onItemClick(TeacherTimetableBean.DatasBean.ListBean listBean) {
                    mTeacherTimetableListAdapter.setData(listBean);
                }
            });
            mCalendarTeacher.setData(teacherTimetableBean.getDatas());
            // Ends the refresh spinner both for pull-to-refresh and for loads started in code.
            mRefreshLayout.finishRefresh();

        }
    }

    @Override
    public void onFailure(Throwable exception, int requestCode) {
        super.onFailure(exception, requestCode);
        if (requestCode==REQUEST_ID_TEACHER_GET_TIME_TABLE){
            // A failed timetable load also ends the spinner, so it does not keep turning.
            mRefreshLayout.finishRefresh();
        } else if (requestCode==REQUEST_ID_EDIT_TEACHER_ORDER_STATUS){
            // A failed change takes taps again, as a successful one does, so it can be retried.
            mCompoundButton.setClickable(true);
        }
    }

    /**
     * 教师操作约定状态
     */
    private void editTeacherOrderStatus(int recordId, int location, CompoundButton compoundButton) {
        mCompoundButton=compoundButton;
        // The location and record id are sent as strings.
        TeacherRequestManager.getInstance().editTeacherOrderStatus(TAG,REQUEST_ID_EDIT_TEACHER_ORDER_STATUS,mDatasBean.getUser().getTeacherId(),location+"",recordId+"",this);
    }

    /**
     * 教师检查是否有科目
     */
    private void checkCategory(String teacherId) {
        TeacherRequestManager.getInstance().checkCategory(TAG,REQUEST_ID_TEACHER_CHECK_CATEGORY,teacherId,this);

    }

    /**
     * 教师约定时间表
     */
    public void getTeacherTimeTable() {
        TeacherRequestManager.getInstance().getTeacherTimeTable(TAG,REQUEST_ID_TEACHER_GET_TIME_TABLE,mDatasBean.getUser().getTeacherId(),this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is acted on. With is_go_home set, the reservation activity closes and
        // the teacher home opens; otherwise the timetable loads. A cancelled setup leaves the page
        // with no timetable requested.
        if (requestCode==REQUEST_CODE_GOOD_AT_SETTING&&resultCode== Activity.RESULT_OK){
            boolean isGoHome = data.getBooleanExtra("is_go_home", false);
            if (isGoHome){
                getActivity().finish();
                UIHelper.showTeacherHomeActivity(getActivity());
            }else {
                getTeacherTimeTable();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Refresh is finished before super.onDestroyView runs.
        mRefreshLayout.finishRefresh();
        super.onDestroyView();
        // All three requests in this class are issued under TAG, so passing TAG here covers every
        // one of them.
        TeacherRequestManager.getInstance().dispose(TAG);
    }
}
