/*
 * Shows a header date and fourteen day cells, styles each cell from a list of timetable entries
 * and reports one highlighted entry to a listener. setData stores the entries and the reference
 * time, redraws every cell that has an entry through resetAllTextView, then highlights either the
 * saved tapped cell or a cell chosen by login type and passes its entry to the listener.
 * onViewClicked records the tapped index in mSelectItem, so later setData and update calls keep
 * that cell highlighted. update merges one changed entry, matched by record id, into the stored
 * data and redraws through setData.
 */
package com.teltelin.wish.teltelin.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.teacher.TeacherOrderStatusBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherTimetableBean;
import com.teltelin.wish.teltelin.util.AccountUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarView extends FrameLayout {
    private Context mContext;
    private SimpleDateFormat mFormat;
    /**
     * The day fields are declared in an interleaved order (1, 8, 2, 9, ...); their position in
     * mDaysList, not this order, decides which entry each cell shows.
     */
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_day1)
    TextView mTvDay1;
    @BindView(R.id.tv_day8)
    TextView mTvDay8;
    @BindView(R.id.tv_day2)
    TextView mTvDay2;
    @BindView(R.id.tv_day9)
    TextView mTvDay9;
    @BindView(R.id.tv_day3)
    TextView mTvDay3;
    @BindView(R.id.tv_day10)
    TextView mTvDay10;
    @BindView(R.id.tv_day4)
    TextView mTvDay4;
    @BindView(R.id.tv_day11)
    TextView mTvDay11;
    @BindView(R.id.tv_day5)
    TextView mTvDay5;
    @BindView(R.id.tv_day12)
    TextView mTvDay12;
    @BindView(R.id.tv_day6)
    TextView mTvDay6;
    @BindView(R.id.tv_day13)
    TextView mTvDay13;
    @BindView(R.id.tv_day7)
    TextView mTvDay7;
    @BindView(R.id.tv_day14)
    TextView mTvDay14;

    /**
     * Cells in day order, index 0 being mTvDay1 and 13 being mTvDay14; entry i of mList is always
     * drawn into cell i, so setData expects at most fourteen entries.
     */
    private List<TextView> mDaysList = new ArrayList<>(14);
    private OnItemClickListener mOnItemClickListener;
    private List<TeacherTimetableBean.DatasBean.ListBean> mList;
    private long mNowDate;
    private SimpleDateFormat mSdf;
    /**
     * Index of the cell the user last tapped, or -1 if none. Only onViewClicked sets it and
     * nothing resets it, so once set, every later setData highlights that index instead of
     * choosing one.
     */
    private int mSelectItem = -1;
    private TeacherTimetableBean.DatasBean mDatasBean;

    public CalendarView(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Both formatters use the default locale and time zone, so the header text and the day
        // numbers from getDate follow the device's zone.
        mFormat = new SimpleDateFormat("yyyy年MM月dd日");
        mSdf = new SimpleDateFormat("yyyy年MM月dd");

        View inflate = inflate(mContext, R.layout.layout_calendar, null);
        // Binding must come before the adds below, since the day fields stay null until
        // ButterKnife fills them from the inflated view.
        ButterKnife.bind(this, inflate);
        addView(inflate);

        mDaysList.add(mTvDay1);
        mDaysList.add(mTvDay2);
        mDaysList.add(mTvDay3);
        mDaysList.add(mTvDay4);
        mDaysList.add(mTvDay5);
        mDaysList.add(mTvDay6);
        mDaysList.add(mTvDay7);
        mDaysList.add(mTvDay8);
        mDaysList.add(mTvDay9);
        mDaysList.add(mTvDay10);
        mDaysList.add(mTvDay11);
        mDaysList.add(mTvDay12);
        mDaysList.add(mTvDay13);
        mDaysList.add(mTvDay14);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    // Day of month of the given timestamp
    private int getDate(long time) {
        // The text after 月 is the two-digit day, so "07" parses to 7. Only the day number is
        // returned, so two times in different months with the same day compare equal wherever
        // getDate results are compared.
        String format = mSdf.format(time);
        return Integer.valueOf(format.substring(format.indexOf("月") + 1, format.length()));
    }

    /**
     * This must be called before update, which reads mList. A cell click before it is ignored.
     */
    public void setData(TeacherTimetableBean.DatasBean datasBean) {
        mDatasBean = datasBean;
        mList = datasBean.getList();
        mNowDate = datasBean.getNowDate();
        String format = mFormat.format(new Date(mNowDate));
        mTvDate.setText(format);
        // Redraw first so any earlier highlight is cleared before a new one is applied; only cells
        // that have an entry are reset.
        resetAllTextView(mList);
        // No tap recorded yet, so a cell is picked here: for a student login the first entry
        // strictly later than the reference time, for any other login the first entry whose day
        // number matches the reference time's. If none matches, nothing is highlighted and the
        // listener is not called.
        if (mSelectItem == -1) {
            for (int i = 0; i < mList.size(); i++) {
                if (AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT) {
                    if (mList.get(i).getRecordDate() > mNowDate) {
                        mDaysList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_appointment));
                        mDaysList.get(i).setTextColor(Color.WHITE);
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(mList.get(i));
                        break;
                    }
                } else {
                    if (getDate(mList.get(i).getRecordDate()) == getDate(mNowDate)) {
                        mDaysList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_appointment));
                        mDaysList.get(i).setTextColor(Color.WHITE);
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(mList.get(i));
                        break;
                    }
                }
            }
        } else {
            // Reuse the tapped index and report the entry that now sits at that index in the new
            // list.
            mDaysList.get(mSelectItem).setBackground(getResources().getDrawable(R.drawable.shape_bg_appointment));
            mDaysList.get(mSelectItem).setTextColor(Color.WHITE);
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(mList.get(mSelectItem));
        }
    }

    /**
     * Only the first entry with the same record id is changed; with no match nothing is redrawn
     * and no callback fires.
     */
    public void update(TeacherOrderStatusBean.DatasBean.DataBean data) {
        for (int i = 0; i < mList.size(); i++) {
            if (data.getRecordId() == mList.get(i).getRecordId()) {
                // Copy the changed fields into the stored data, then setData redraws every cell
                // and calls the listener again for the highlighted one.
                mDatasBean.getList().get(i).setRecordDate(data.getRecordDate());
                mDatasBean.getList().get(i).setFirstStatus(data.getFirstStatus());
                mDatasBean.getList().get(i).setFirstOrder(data.getFirstOrder());
                mDatasBean.getList().get(i).setSecendStatus(data.getSecendStatus());
                mDatasBean.getList().get(i).setSecendOrder(data.getSecendOrder());
                mDatasBean.getList().get(i).setThirdStatus(data.getThirdStatus());
                mDatasBean.getList().get(i).setThirdOrder(data.getThirdOrder());
                mDatasBean.getList().get(i).setRecordStatus(data.getRecordStatus());
                mDatasBean.getList().get(i).setShowDate(data.getShowDate());
                setData(mDatasBean);
                break;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TeacherTimetableBean.DatasBean.ListBean data);
    }

    @OnClick({R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4, R.id.tv_day5, R.id.tv_day6, R.id.tv_day7,
            R.id.tv_day8, R.id.tv_day9, R.id.tv_day10, R.id.tv_day11, R.id.tv_day12, R.id.tv_day13, R.id.tv_day14})
    public void onViewClicked(View view) {
        // Maps the cell id to its mDaysList index, 0 for tv_day1 through 13 for tv_day14.
        int i = -1;
        switch (view.getId()) {
            case R.id.tv_day1:
                i = 0;
                break;
            case R.id.tv_day2:
                i = 1;
                break;
            case R.id.tv_day3:
                i = 2;
                break;
            case R.id.tv_day4:
                i = 3;
                break;
            case R.id.tv_day5:
                i = 4;
                break;
            case R.id.tv_day6:
                i = 5;
                break;
            case R.id.tv_day7:
                i = 6;
                break;
            case R.id.tv_day8:
                i = 7;
                break;
            case R.id.tv_day9:
                i = 8;
                break;
            case R.id.tv_day10:
                i = 9;
                break;
            case R.id.tv_day11:
                i = 10;
                break;
            case R.id.tv_day12:
                i = 11;
                break;
            case R.id.tv_day13:
                i = 12;
                break;
            case R.id.tv_day14:
                i = 13;
                break;
        }
        // A cell with no entry, before any data or past the end of the list, takes no tap.
        if (mList == null || i >= mList.size()) {
            return;
        }
        // Clear the old highlight, then remember the index so later setData calls re-highlight
        // this cell rather than choosing one.
        resetAllTextView(mList);
        mSelectItem = i;
        mDaysList.get(i).setBackground(getResources().getDrawable(R.drawable.shape_bg_appointment));
        mDaysList.get(i).setTextColor(Color.WHITE);
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(mList.get(i));
    }

    /**
     * Restores each cell that has an entry to its unselected look: no background, clickable again,
     * text from getShowDate and a color from the entry. Cells past the end of the list are not
     * touched and keep their previous text and style.
     */
    private void resetAllTextView(List<TeacherTimetableBean.DatasBean.ListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mDaysList.get(i).setBackground(null);
            mDaysList.get(i).setClickable(true);
            TeacherTimetableBean.DatasBean.ListBean listBean = list.get(i);
            // For login type 2, a past entry that falls on today's day of month is colored like a
            // future entry. Every other past entry turns grey and stops taking clicks until it is
            // redrawn as a current or future entry.
            if (listBean.getRecordDate() < mNowDate) {
                if ((getDate(listBean.getRecordDate()) == getDate(mNowDate) && AccountUtils.getLoginType() == AccountUtils.LOGIN_TEACHER)) {
                    // Status 0 is black, 1 blue and 2 red; any other status leaves the color the
                    // cell already had, which may be the white of an earlier highlight.
                    if (listBean.getRecordStatus() == 0) {
                        mDaysList.get(i).setTextColor(Color.BLACK);
                    } else if (listBean.getRecordStatus() == 1) {
                        mDaysList.get(i).setTextColor(getResources().getColor(R.color.blue_5abfce));
                    } else if (listBean.getRecordStatus() == 2) {
                        mDaysList.get(i).setTextColor(getResources().getColor(R.color.red_ff5454));
                    }
                } else {
                    mDaysList.get(i).setTextColor(getResources().getColor(R.color.black_666666));
                    mDaysList.get(i).setClickable(false);
                }
            } else {
                if (listBean.getRecordStatus() == 0) {
                    mDaysList.get(i).setTextColor(Color.BLACK);
                } else if (listBean.getRecordStatus() == 1) {
                    mDaysList.get(i).setTextColor(getResources().getColor(R.color.blue_5abfce));
                } else if (listBean.getRecordStatus() == 2) {
                    mDaysList.get(i).setTextColor(getResources().getColor(R.color.red_ff5454));
                }
            }
            mDaysList.get(i).setText(listBean.getShowDate());
        }
    }
}
