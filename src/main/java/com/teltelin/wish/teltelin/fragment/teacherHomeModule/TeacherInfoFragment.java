/*
 * Builds the teacher's account page in the same way as the student one. onViewCreated binds the
 * toolbar and two text views, sets the title, registers six click entries, and shows name and
 * phone from stored teacher login data. onClick routes by view id to UIHelper screens, or to
 * AccountUtils for logout. The city entry opens the same grade-or-region screen as the student
 * grade entry but passes false as the first flag.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseFragment;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

/**
 * 教师"我的"页: name and phone, wallet, the three order lists, city change and log out.
 */
public class TeacherInfoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "TeacherInfoFragment";

    private MainToolBar mMainToolBar;
    private TextView mTvName;
    private TextView mTvPhone;

    @Override
    protected int getContentView() {
        return R.layout.fragment_teacher_info;
    }

    /**
     * BaseFragment calls this before its root view is returned, so the views are looked up and
     * set in onViewCreated instead.
     */
    @Override
    protected void initTitleBar() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids belong to fragment_teacher_info; a missing one returns null, and the next call
        // on it throws NullPointerException.
        mMainToolBar = view.findViewById(R.id.main_tool_bar_teacher_info);
        mTvName = view.findViewById(R.id.tv_teacher_info_name);
        mTvPhone = view.findViewById(R.id.tv_teacher_info_phone);
        mMainToolBar.setMainTitle(getString(R.string.screens_mine));
        view.findViewById(R.id.tv_teacher_info_wallet).setOnClickListener(this);
        view.findViewById(R.id.tv_teacher_info_question_orders).setOnClickListener(this);
        view.findViewById(R.id.tv_teacher_info_online_orders).setOnClickListener(this);
        view.findViewById(R.id.tv_teacher_info_offline_orders).setOnClickListener(this);
        view.findViewById(R.id.tv_teacher_info_city).setOnClickListener(this);
        view.findViewById(R.id.btn_teacher_info_logout).setOnClickListener(this);
        // Read through ObjectUtil like the student record; a null record or user leaves both text
        // views unchanged.
        TeacherBean.DatasBean info = ObjectUtil.getInstance().getTeacherInfo(mContext);
        if (info != null && info.getUser() != null) {
            mTvName.setText(info.getUser().getTeacherName());
            mTvPhone.setText(info.getUser().getTeacherPhone());
        }
    }

    @Override
    public void onClick(View v) {
        // Six entries share this listener; any other id matches no branch.
        int id = v.getId();
        if (id == R.id.tv_teacher_info_wallet) {
            // Wallet and the three order lists open the same UIHelper screens as the student page.
            UIHelper.showWalletActivity(mContext);
        } else if (id == R.id.tv_teacher_info_question_orders) {
            UIHelper.showAskQuestionOrderListActivity(mContext);
        } else if (id == R.id.tv_teacher_info_online_orders) {
            UIHelper.showOnlineTutorOrderListActivity(mContext);
        } else if (id == R.id.tv_teacher_info_offline_orders) {
            UIHelper.showOfflineTutorOrderListsActivity(mContext);
        } else if (id == R.id.tv_teacher_info_city) {
            // Teacher (region) mode, with a back button.
            UIHelper.showModifyGradeOrRegionActivity(mContext, false, true);
        } else if (id == R.id.btn_teacher_info_logout) {
            // Passes getActivity(), the hosting Activity, rather than mContext.
            AccountUtils.loginOut(getActivity());
        }
    }
}
