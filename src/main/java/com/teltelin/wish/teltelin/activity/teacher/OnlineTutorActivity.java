/*
 * Shows a screen that holds a single TeacherOnLineQuestionFragment under a toolbar, and the
 * toolbar's back icon closes the screen. BaseActivity runs setup through the hooks overridden
 * here. getContentView supplies the layout, initTitleBar sets up the toolbar, and initView puts
 * the fragment into the fl_content container.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherHomeFragment;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherOnLineQuestionFragment;
import com.teltelin.wish.teltelin.view.MainToolBar;

/**
 * <p>文件描述：在线辅导Activity<p>
 */

public class OnlineTutorActivity extends BaseActivity {

    private static final String TAG = "OnlineTutorActivity";
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;

    private TeacherOnLineQuestionFragment mTeacherOnLineQuestionFragment;

    /**
     * Starts the activity from any context with no extras, and nothing is read from the intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OnlineTutorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        // ReservationActivity uses the same layout, since both screens need only a toolbar and the
        // fl_content container.
        return R.layout.activity_teacher_tutor;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("在线视频辅导");
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mTeacherOnLineQuestionFragment = new TeacherOnLineQuestionFragment();
        // replace removes any fragment already in fl_content, and the new one is registered under
        // TeacherHomeFragment's tag rather than a tag of its own.
        transaction.replace(R.id.fl_content, mTeacherOnLineQuestionFragment, TeacherHomeFragment.TAG);
        // commit only schedules the transaction, so the fragment is attached on a later pass of
        // the main thread, not before initView returns.
        transaction.commit();
    }
}
