/*
 * Lets a teacher pick tutoring categories from a four-column grid and submit them. Each tap on a
 * grid item toggles that item's category_id in mSelectCategoryIds, which holds the selection for
 * this fragment. The confirm button reads that list: if it is empty the user gets a toast,
 * otherwise the ids go to UIHelper to open the next screen. initView and initTitleBar dereference
 * the @BindView fields, so those fields must already be bound when these methods run.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;
import com.teltelin.wish.teltelin.adapter.TeacherAllCourseAdapter;
import com.teltelin.wish.teltelin.base.BaseFragment;
import com.teltelin.wish.teltelin.bean.teacher.TeacherCourseBean;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.util.ArrayList;

public class TeacherCounselingFragment extends BaseFragment {
    public static final String TAG = TeacherCounselingFragment.class.getSimpleName();
    @BindView(R.id.rl_all_course)
    RecyclerView mrRlAllCourse;
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.btn_select_ok)
    Button mBtnSelectOk;
    private TeacherHomeActivity mActivity;
    private FragmentManager mFragmentManager;
    /**
     * Selected category ids in tap order; the toggle in initView keeps each id in the list at most
     * once.
     */
    private ArrayList<String> mSelectCategoryIds = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be hosted by TeacherHomeActivity; any other host
        // makes onAttach throw ClassCastException.
        this.mActivity = (TeacherHomeActivity) context;
        this.mFragmentManager = mActivity.getSupportFragmentManager();
    }

    @Override
    protected void initTitleBar() {
        this.mMainToolBar.setMainTitle("选择辅导项目");
    }

    @Override
    protected void initView() {
        // Four columns, vertical scrolling, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mrRlAllCourse.setLayoutManager(layoutManager);
        TeacherAllCourseAdapter courseAdapter = new TeacherAllCourseAdapter(getContext());
        mrRlAllCourse.setAdapter(courseAdapter);
        courseAdapter.setListner(new TeacherAllCourseAdapter.onItemClickListner() {
            @Override
            public void itemClick(TeacherCourseBean.CourseBean bean) {
                // Toggle: the first tap on an item adds its id and a second tap removes it, so
                // taps on A, B, A leave [B].
                if (!mSelectCategoryIds.contains(bean.category_id)) {
                    mSelectCategoryIds.add(bean.category_id);
                }else {
                    mSelectCategoryIds.remove(bean.category_id);
                }
            }
        });
        mBtnSelectOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitTutor();
            }
        });
    }

    private void commitTutor() {
        // With nothing selected the method shows a toast and does not navigate.
        if (mSelectCategoryIds.isEmpty()){
            ToastUtil.showSingleShortToast(R.string.teacher_select_course);
            return;
        }
        // Passes the selected ids in the order they were tapped.
        UIHelper.showTeacherOrderWorkbeanActivity(mContext,mSelectCategoryIds);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_teacher_counseling;
    }
}
