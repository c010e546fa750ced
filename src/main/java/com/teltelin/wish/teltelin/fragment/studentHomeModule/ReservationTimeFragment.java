/*
 * Lets a student pick a date and one of three time slots from a teacher's timetable, then place an
 * order for it. The timetable is requested on every resume and on pull-to-refresh. The result
 * fills the calendar, and a date click sets which slots can be pressed. A slot click sends an
 * order for the record id of the last picked date. A successful order opens the payment screen
 * with that record id, the slot number and the returned order number. Requests are tagged with TAG
 * and disposed when the view is destroyed.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.student.OrderPayActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.base.BaseFragment;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.student.TakeOrderBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherTimetableBean;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.view.CalendarView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReservationTimeFragment extends BaseFragment {

    public static final String KEY_CATEGORY_ID = "category";
    public static final String KEY_TEACHER_ID = "teacherId";
    private static final String TAG = "ReservationTimeFragment";

    /**
     * These ids tell onSuccess and onFailure which of the two requests a callback belongs to.
     */
    private static final int REQUEST_ID_STUDENT_TAKE_ORDER = 1;
    private static final int REQUEST_ID_TEACHER_GET_TIME_TABLE = 2;

    protected StudentHomeActivity mStudentActivity;
    protected FragmentActivity mActivity;
    protected FragmentManager mFragmentManager;

    @BindView(R.id.mainToolBar)
    MainToolBar mMainToolBar;
    @BindView(R.id.calendar_teacher)
    CalendarView mCalendarTeacher;
    @BindView(R.id.tv_orderDate)
    TextView mTvOrderDate;
    @BindView(R.id.tv_orderFirst)
    TextView mTvOrderFirst;
    @BindView(R.id.tv_orderSecond)
    TextView mTvOrderSecond;
    @BindView(R.id.tv_orderThird)
    TextView mTvOrderThird;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private int mCategoryId;
    private String mTeacherId;//老師id
    private StudentBean.DatasBean mStudentInfo; // 学生的信息
    /**
     * mRecordId is written by each date pick and mLocation by each slot click. onSuccess reads
     * both when it builds the payment intent.
     */
    private int mRecordId; // 老師時間表id
    private int mLocation; // 所选时段(1-3)

    /**
     * The ids travel in the arguments Bundle, so onCreate reads them again after the fragment is
     * recreated.
     */
    public static ReservationTimeFragment newInstance(int categoryId, String teacherId) {
        ReservationTimeFragment fragment = new ReservationTimeFragment();
        Bundle data = new Bundle();
        data.putInt(KEY_CATEGORY_ID, categoryId);
        data.putString(KEY_TEACHER_ID, teacherId);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_student_reservation_time;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // mStudentActivity stays null unless the host is a StudentHomeActivity.
        if (mActivity instanceof StudentHomeActivity) {
            mStudentActivity = (StudentHomeActivity) context;
        }
        mFragmentManager = mActivity.getSupportFragmentManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, as newInstance does. If the category key is absent, getInt
        // returns 0.
        Bundle bundle = getArguments();
        mCategoryId = bundle.getInt(KEY_CATEGORY_ID);
        mTeacherId = bundle.getString(KEY_TEACHER_ID);
        mStudentInfo = ObjectUtil.getInstance().getStudentInfo(getActivity());
    }

    @Override
    protected void initView() {
        super.initView();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getTeacherTimeTable();
            }
        });
        // The timetable arrives in one response, so there is nothing to load more.
        mRefreshLayout.setEnableLoadmore(false);
        // The binding's click listeners made the slots clickable. They stay greyed and closed, as
        // the layout draws them, until a picked date opens them.
        mTvOrderFirst.setClickable(false);
        mTvOrderSecond.setClickable(false);
        mTvOrderThird.setClickable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timetable is reloaded on every resume, for example when the user comes back from the
        // payment screen, so taken slots show their new state.
        getTeacherTimeTable();
    }

    @Override
    public void onSuccess(Object object, int id) {
        super.onSuccess(object, id);
        // Only the order path uses mRecordId and mLocation here. They hold the values from the
        // date and slot that sent this order.
        if (id == REQUEST_ID_STUDENT_TAKE_ORDER) {
            TakeOrderBean takeOrderBean = (TakeOrderBean) object;
            Intent intent = new Intent(mContext, OrderPayActivity.class);
            intent.putExtra("record_id", mRecordId);
            intent.putExtra("location", mLocation);
            // The order status is always passed as the constant 1.
            intent.putExtra("order_status", 1);
            intent.putExtra("order_no", takeOrderBean.getDatas().getOrderNo());
            startActivity(intent);
        } else if (id == REQUEST_ID_TEACHER_GET_TIME_TABLE) {
            TeacherTimetableBean timetable = (TeacherTimetableBean) object;
            setCalendarDatas(timetable.getDatas());
            // The refresh spinner is stopped on both the success and failure paths for the
            // timetable. Order requests never touch it.
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onFailure(Throwable e, int requestId) {
        super.onFailure(e, requestId);
        // A failed order is handled only by the base class.
        if (requestId == REQUEST_ID_TEACHER_GET_TIME_TABLE) {
            mRefreshLayout.finishRefresh();
        }
    }

    private void getTeacherTimeTable() {
        TeacherRequestManager.getInstance().getTeacherTimeTable(TAG, REQUEST_ID_TEACHER_GET_TIME_TABLE, mTeacherId, this);
    }

    public void setCalendarDatas(TeacherTimetableBean.DatasBean datas) {
        // The format is built once per load and captured by the listener. A record date read as
        // epoch milliseconds for 3 March formats as "03月03日", so the label reads "03月03日可选时间".
        final SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        // The listener is replaced on every timetable load, so it always closes over the newest
        // format instance.
        mCalendarTeacher.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(TeacherTimetableBean.DatasBean.ListBean item) {
                // 根据所选日期更新三个时段的可选状态
                String textDate = format.format(new Date(item.getRecordDate()));
                mTvOrderDate.setText(textDate + "可选时间");

                // This record id is the one the next order uses, whichever slot is pressed.
                mRecordId = item.getRecordId();

                // A slot opens only when its status equals 2. Any other value greys it out and
                // closes it. All three slots are rewritten on each pick, so a slot opened for one
                // date closes again if the next date has a different status.
                if (item.getFirstStatus() == 2) {
                    mTvOrderFirst.setClickable(true);
                    mTvOrderFirst.setBackgroundResource(R.drawable.shape_bg_order_first);
                    mTvOrderFirst.setTextColor(getResources().getColor(R.color.blue_4ac1e2));
                } else {
                    mTvOrderFirst.setClickable(false);
                    mTvOrderFirst.setBackgroundResource(R.drawable.shape_bg_order_not_click);
                    mTvOrderFirst.setTextColor(getResources().getColor(R.color.gray_line));
                }

                if (item.getSecendStatus() == 2) {
                    mTvOrderSecond.setClickable(true);
                    mTvOrderSecond.setBackgroundResource(R.drawable.shape_bg_order_second);
                    mTvOrderSecond.setTextColor(getResources().getColor(R.color.yellow_ffa563));
                } else {
                    mTvOrderSecond.setClickable(false);
                    mTvOrderSecond.setBackgroundResource(R.drawable.shape_bg_order_not_click);
                    mTvOrderSecond.setTextColor(getResources().getColor(R.color.gray_line));
                }

                if (item.getThirdStatus() == 2) {
                    mTvOrderThird.setClickable(true);
                    mTvOrderThird.setBackgroundResource(R.drawable.shape_bg_order_third);
                    mTvOrderThird.setTextColor(getResources().getColor(R.color.purple_c868df));
                } else {
                    mTvOrderThird.setClickable(false);
                    mTvOrderThird.setBackgroundResource(R.drawable.shape_bg_order_not_click);
                    mTvOrderThird.setTextColor(getResources().getColor(R.color.gray_line));
                }
            }
        });
        // The listener is set before the data, so the calendar already has it when it shows the
        // items.
        mCalendarTeacher.setData(datas);
    }

    @OnClick({R.id.tv_orderFirst, R.id.tv_orderSecond, R.id.tv_orderThird})
    public void onViewClicked(View view) {
        // Maps the three slot views to the slot numbers 1, 2 and 3 sent with the order. Other ids
        // do nothing.
        switch (view.getId()) {
            case R.id.tv_orderFirst:
                takeOrder(1);
                break;
            case R.id.tv_orderSecond:
                takeOrder(2);
                break;
            case R.id.tv_orderThird:
                takeOrder(3);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The refresh is finished before the views go away. Timetable and order requests tagged
        // with TAG are then disposed.
        mRefreshLayout.finishRefresh();
        super.onDestroyView();
        TeacherRequestManager.getInstance().dispose(TAG);
        StudentRequestManager.getInstance().dispose(TAG);
    }

    private void takeOrder(int location) {
        // The slot is saved before the request so onSuccess can pass the same value on. The slots
        // only become clickable after a date pick, so mRecordId has been set by the time this
        // runs.
        mLocation = location;
        StudentRequestManager.getInstance().takeOrder(TAG, REQUEST_ID_STUDENT_TAKE_ORDER, mStudentInfo.getUser().getUserId(), mRecordId, mLocation, mCategoryId, this);
    }
}
