/*
 * Shows the teacher tutoring menu, titled 教师辅导, whose two buttons open the offline or the online
 * tutoring screen through UIHelper.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseFragment;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

/**
 * 教师辅导界面
 */

public class TeacherTutorFragment extends BaseFragment {
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;


    @Override
    protected int getContentView() {
        return R.layout.fragment_teacher_tutor;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("教师辅导");
    }


    @OnClick({R.id.btn_tutor_offline_channel, R.id.btn_tutor_online_channel})
    public void onViewClicked(View view) {
        // Both buttons share this handler and are told apart by view id; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_tutor_offline_channel:
                UIHelper.showTeacherOfflineTutor(mContext);
                break;
            case R.id.btn_tutor_online_channel:
                UIHelper.showTeacherOnlineTutor(mContext);
                break;
        }
    }
}
