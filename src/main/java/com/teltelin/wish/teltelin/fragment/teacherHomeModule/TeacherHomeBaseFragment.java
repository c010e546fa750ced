/*
 * Base fragment that, on attach, stores the hosting TeacherHomeActivity and its support
 * FragmentManager in protected fields for subclasses to use.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;

public class TeacherHomeBaseFragment extends Fragment {
    protected TeacherHomeActivity mActivity;
    protected FragmentManager mFragmentManager;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a TeacherHomeActivity or this cast throws; both fields stay null until
        // onAttach has run.
        this.mActivity = (TeacherHomeActivity) context;
        this.mFragmentManager = mActivity.getSupportFragmentManager();
    }
}
