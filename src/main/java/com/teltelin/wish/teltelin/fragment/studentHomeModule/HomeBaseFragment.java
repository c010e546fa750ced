/*
 * Base class for home page fragments. When a fragment attaches, it caches the host activity and
 * that activity's support FragmentManager. It also keeps a typed reference to either
 * StudentHomeActivity or TeacherHomeActivity, so subclasses can call into whichever one hosts
 * them.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;
import com.teltelin.wish.teltelin.base.BaseFragment;

/**
 * 首页fragment的父类
 */

public abstract class HomeBaseFragment extends BaseFragment {

    protected FragmentActivity mActivity;
    /**
     * Exactly one of these is set when the host is one of the two home activities; both stay null
     * for any other host.
     */
    protected StudentHomeActivity mStudentActivity;
    protected TeacherHomeActivity mTeacherActivity;
    protected FragmentManager mFragmentManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        if (mActivity instanceof StudentHomeActivity) {
            mStudentActivity = (StudentHomeActivity) context;
        } else if (mActivity instanceof TeacherHomeActivity) {
            mTeacherActivity = (TeacherHomeActivity) context;
        }
        // Available to subclasses from onAttach onward.
        mFragmentManager = mActivity.getSupportFragmentManager();
    }
}
