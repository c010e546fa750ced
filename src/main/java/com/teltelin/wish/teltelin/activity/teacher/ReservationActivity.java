/*
 * Shows the teacher's reservation schedule in a TeacherReservationFragment. The toolbar's right
 * action opens GoodAtSettingActivity so the teacher can set the subjects they are good at. That
 * screen is started for a result. When it returns OK, this activity either hands over to the
 * teacher home screen or asks the fragment to reload its timetable. Setup runs through the
 * BaseActivity hooks getContentView, initTitleBar and initView.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherHomeFragment;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherReservationFragment;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

/**
 * <p>文件描述：预约安排Activity<p>
 */

public class ReservationActivity extends BaseActivity {
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;

    /**
     * Kept in a field so onActivityResult can call getTeacherTimeTable on the same instance that
     * initView placed.
     */
    private TeacherReservationFragment mTeacherReservationFragment;
    /**
     * onActivityResult matches this code to pick out results from GoodAtSettingActivity among any
     * other started activities.
     */
    private final int REQUEST_CODE_GOOD_AT_SETTING = 1;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ReservationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_tutor;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("预约安排");
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMainToolBar.setRightTitleText("设定擅长科目");
        mMainToolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodAtSettingActivity.class);
                // The bundle carries a title string and an is_from_reservation flag to the started
                // screen. Its result is expected to carry is_go_home, which is read back below.
                Bundle bundle = new Bundle();
                bundle.putString("title_name", "添加擅长科目");
                bundle.putBoolean("is_from_reservation", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_GOOD_AT_SETTING);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mTeacherReservationFragment = new TeacherReservationFragment();
        // replace clears whatever fl_content held, and commit applies the change later on the main
        // thread.
        transaction.replace(R.id.fl_content, mTeacherReservationFragment, TeacherHomeFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results for other request codes do nothing here.
        if (requestCode == REQUEST_CODE_GOOD_AT_SETTING && resultCode == RESULT_OK) {
            // The value defaults to false when the extra is missing, so a result without it
            // reloads the timetable instead of leaving the screen.
            boolean isGoHome = data.getBooleanExtra("is_go_home", false);
            if (isGoHome) {
                finish();
                // finish only marks this activity to close, so the home screen is still started
                // from its context within the same call.
                UIHelper.showTeacherHomeActivity(mContext);
            } else {
                // The reload is skipped when initView has not yet set the fragment field.
                if (mTeacherReservationFragment != null) {
                    mTeacherReservationFragment.getTeacherTimeTable();
                }
            }
        }
    }
}
