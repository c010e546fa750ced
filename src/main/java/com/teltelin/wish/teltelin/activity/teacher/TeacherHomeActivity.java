/*
 * Hosts the teacher's main tabs, where a RadioGroup chooses which fragment fills the
 * flayout_content container. onCreate binds the views, puts the home fragment in place and then
 * starts listening for tab changes. Each tab change for a logged-in user builds a new fragment and
 * replaces the current one. changePage lets callers switch tabs by simulating a click on a radio
 * button, which goes through the same listener. To leave, back must be pressed twice within one
 * second, and the second press ends the whole process.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherCounselingFragment;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherHomeFragment;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherInfoFragment;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherOnLineQuestionFragment;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherReservationFragment;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherTutorFragment;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class TeacherHomeActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.rbtn_counseling)
    RadioButton mRbtnCounseling;
    @BindView(R.id.rbtn_home)
    RadioButton mRbtnHome;
    @BindView(R.id.rbtn_tutor)
    RadioButton mRbtnTutor;
    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;

    private TeacherCounselingFragment mTeacherCounselingFragment;
    private TeacherHomeFragment mTeacherHomeFragment;
    private TeacherTutorFragment mTeacherTutorFragment;
    private TeacherOnLineQuestionFragment mTeacherOnLineQuestionFragment;
    private TeacherInfoFragment mTeacherInfoFragment;

    /**
     * Set once in onCreate and used for every transaction in this activity.
     */
    private FragmentManager fragmentManager;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, TeacherHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);
        ButterKnife.bind(this);

        // Must be set before initControl, which uses it right away.
        fragmentManager = getSupportFragmentManager();

        //设置视图
        initControl();
        // The checked-change listener is attached only after the first fragment is in place, so
        // from here on every tab change goes through onCheckedChanged.
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化控制项
     */
    private void initControl() {
        // A newly created activity starts with this field null, so the first call creates the home
        // fragment and replaces whatever the container held.
        if (mTeacherHomeFragment == null) {
            mTeacherHomeFragment = new TeacherHomeFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.flayout_content, mTeacherHomeFragment, TeacherHomeFragment.TAG)
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .show(mTeacherHomeFragment)
                    .commit();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * The flag is static, so all instances of this activity share it. It is true only during the
     * one-second window after a first back press.
     */
    private static Boolean isExit = false;

    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A new Timer is started for each first press. Its task runs on the timer's own thread
            // and resets the flag after 1000 ms.
            Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            };
            timer.schedule(timerTask, 1000);
        } else {
            finish();
            // System.exit(0) ends the whole process right after finishing, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Maps 1 to counseling, 2 to tutor and -1 to home, and ignores any other value. performClick
     * checks the button, and if it was not already checked, the group calls onCheckedChanged,
     * which swaps the fragment.
     */
    public void changePage(int page) {
        if (page == 1) {
            mRbtnCounseling.performClick();
        } else if (page == 2) {
            mRbtnTutor.performClick();
        } else if (page == -1) {
            mRbtnHome.performClick();
        }
    }


    /**
     * 单选按钮选中监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Without a login the login screen opens and this activity finishes; no fragment is
        // switched.
        if (!AccountUtils.isLogin()) {
            UIHelper.showLoginModuleActivity(this);
            finish();
            return;
        }
        // One transaction is made per change. It is committed even when the id matches no case,
        // and then it is empty.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (checkedId) {
            // home
            case R.id.rbtn_home:
                // Each switch builds a new fragment instead of reusing the stored one, so a tab's
                // earlier fragment state is not kept.
                mTeacherHomeFragment = new TeacherHomeFragment();
                fragmentTransaction.replace(R.id.flayout_content, mTeacherHomeFragment, TeacherHomeFragment.TAG);
                break;
            // tutor
            case R.id.rbtn_tutor:
                mTeacherTutorFragment = new TeacherTutorFragment();
                fragmentTransaction.replace(R.id.flayout_content, mTeacherTutorFragment, TeacherReservationFragment.TAG);
                break;
            // 咨询
            case R.id.rbtn_counseling:
                mTeacherCounselingFragment = new TeacherCounselingFragment();
                fragmentTransaction.replace(R.id.flayout_content, mTeacherCounselingFragment, TeacherCounselingFragment.TAG);
                break;

            // setting
            case R.id.rbtn_setting:
                mTeacherInfoFragment = new TeacherInfoFragment();
                fragmentTransaction.replace(R.id.flayout_content, mTeacherInfoFragment, TeacherInfoFragment.TAG);
                break;
            default:
                break;
        }
        // commit schedules the transaction, so the new fragment appears on a later pass of the
        // main thread.
        fragmentTransaction.commit();
    }
}
