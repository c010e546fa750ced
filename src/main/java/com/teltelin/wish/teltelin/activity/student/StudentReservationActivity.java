/*
 * Shows a screen for picking a reservation time for one category and teacher. actionStart puts
 * both values into the intent extras. initBundle reads them back into fields, and initView places
 * a ReservationTimeFragment built from those fields into the fl_content frame. initView depends on
 * initBundle having run first; if it has not, the fragment receives 0 and null. The toolbar's back
 * icon finishes the activity.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.fragment.studentHomeModule.ReservationTimeFragment;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherHomeFragment;
import com.teltelin.wish.teltelin.view.MainToolBar;

/**
 * @description:选择预约时间
 */

public class StudentReservationActivity extends BaseActivity {

    private static final String TAG = "StudentReservationActivity";

    /**
     * Used as the extra key both when writing in actionStart and when reading in initBundle.
     */
    public static final String TYPE_CATEGORY = "type_category";

    public static final String TYPE_TEACHERID = "type_teacherId";

    @BindView(R.id.mMainToolBar)
    MainToolBar mMainToolBar;

    private int mCategoryId;

    private String mTeacherId;

    public static void actionStart(Context context, int categoryId, String teacherId) {
        Intent intent = new Intent(context, StudentReservationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_CATEGORY, categoryId);
        bundle.putString(TYPE_TEACHERID, teacherId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("选择预约时间");
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        // This layout must contain the mMainToolBar view and the fl_content frame that initView
        // fills.
        return R.layout.activity_teacher_tutor;
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        // With no bundle the fields keep their defaults, 0 and null. A bundle missing a key also
        // gives 0 from getInt and null from getString.
        if (bundle != null) {
            mCategoryId = bundle.getInt(TYPE_CATEGORY);
            mTeacherId = bundle.getString(TYPE_TEACHERID);
        }
        return super.initBundle(bundle);
    }

    @Override
    protected void initView() {
        super.initView();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace clears the frame before adding, so each initView call leaves exactly one page.
        // The page is registered under TeacherHomeFragment.TAG, and a lookup by that tag returns
        // it.
        transaction.replace(R.id.fl_content, ReservationTimeFragment.newInstance(mCategoryId, mTeacherId),
                TeacherHomeFragment.TAG);
        transaction.commit();
    }
}
