/*
 * Shows the subject buttons for one category and returns the chosen subject to the calling screen.
 * initBundle reads category_id, and initView keeps the entries of the full subject list whose pid
 * matches it, in list order. It then shows one, three or five buttons to match that count. A click
 * maps the button's fixed position to the same index in the filtered list and returns that entry's
 * category id and name with RESULT_OK, then closes the screen.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.GradeBean;
import com.teltelin.wish.teltelin.util.SubjectUtil;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.util.ArrayList;
import java.util.List;

public class SelectSubjectActivity extends BaseActivity {

    @BindView(R.id.tb_mian)
    MainToolBar mMainToolBar;

    @BindView(R.id.ll_type_subject)
    LinearLayout mLlSubject;

    @BindView(R.id.btn_subject_mathematics)
    Button mBtnSubjectMathematics;

    @BindView(R.id.btn_subject_physics)
    Button mBtnSubjectPhysics;

    @BindView(R.id.btn_subject_chemistry)
    Button mBtnSubjectChemistry;

    @BindView(R.id.btn_subject_biology)
    Button mBtnSubjectBiology;

    @BindView(R.id.tv_type)
    TextView mTvTypeTitle;

    @BindView(R.id.btn_subject_english)
    Button mBtnSubjectEnglish;

    /**
     * Full subject list from SubjectUtil; it is used only to build mSubjectList.
     */
    private List<GradeBean.SubjectBean> mAllSubject;

    /**
     * getInt yields 0 when the category_id extra is absent.
     */
    private int categoryId;

    /**
     * Subjects of the chosen category in the order of mAllSubject; the mathematics button reads
     * index 0, and physics, chemistry, biology and english read indexes 1 to 4.
     */
    private List<GradeBean.SubjectBean> mSubjectList = new ArrayList<>();


    @Override
    protected int getContentView() {
        return R.layout.fragment_select_subject;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("选择擅长");
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        categoryId = bundle.getInt("category_id");
        return super.initBundle(bundle);
    }

    @Override
    protected void initView() {
        super.initView();
        mAllSubject = SubjectUtil.getInstance().getSubjectBeanList(mContext);
        // Example: with pids [1, 2, 1] and categoryId 1, the entries at indexes 0 and 2 are kept,
        // becoming indexes 0 and 1 of mSubjectList.
        for (int i = 0; i < mAllSubject.size(); i++) {
            if (mAllSubject.get(i).getPid() == categoryId) {
                mSubjectList.add(mAllSubject.get(i));
            }
        }

        // Only the counts 1, 3 and 5 change visibility; for any other count each button keeps the
        // visibility set in the layout.
        if (mSubjectList.size() == 1) {
            mBtnSubjectMathematics.setVisibility(View.VISIBLE);
            mBtnSubjectPhysics.setVisibility(View.GONE);
            mBtnSubjectChemistry.setVisibility(View.GONE);
            mBtnSubjectBiology.setVisibility(View.GONE);
            mBtnSubjectEnglish.setVisibility(View.GONE);
        } else if (mSubjectList.size() == 3) {
            mBtnSubjectMathematics.setVisibility(View.VISIBLE);
            mBtnSubjectPhysics.setVisibility(View.VISIBLE);
            mBtnSubjectChemistry.setVisibility(View.VISIBLE);
            mBtnSubjectBiology.setVisibility(View.GONE);
            mBtnSubjectEnglish.setVisibility(View.GONE);
        } else if (mSubjectList.size() == 5) {
            mBtnSubjectMathematics.setVisibility(View.VISIBLE);
            mBtnSubjectPhysics.setVisibility(View.VISIBLE);
            mBtnSubjectChemistry.setVisibility(View.VISIBLE);
            mBtnSubjectBiology.setVisibility(View.VISIBLE);
            mBtnSubjectEnglish.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btn_subject_mathematics, R.id.btn_subject_physics, R.id.btn_subject_chemistry, R.id.btn_subject_biology,
            R.id.btn_subject_english, R.id.btn_tutor_offline_channel, R.id.btn_tutor_online_channel})
    public void onViewClicked(View view) {
        // The two channel buttons are bound to this handler but have no case below, so a click on
        // either returns id 0 and the initial name.
        int id = 0;
        String name = "";
        switch (view.getId()) {
            // Each button uses a fixed index, so its label in the layout and the returned entry
            // match only when the filtered list has the expected order.
            case R.id.btn_subject_mathematics:
                id = mSubjectList.get(0).getCategory_id();
                name = mSubjectList.get(0).getCategory_name();
                break;
            case R.id.btn_subject_physics:
                id = mSubjectList.get(1).getCategory_id();
                name = mSubjectList.get(1).getCategory_name();
                break;
            case R.id.btn_subject_chemistry:
                id = mSubjectList.get(2).getCategory_id();
                name = mSubjectList.get(2).getCategory_name();
                break;
            case R.id.btn_subject_biology:
                id = mSubjectList.get(3).getCategory_id();
                name = mSubjectList.get(3).getCategory_name();
                break;
            case R.id.btn_subject_english:
                id = mSubjectList.get(4).getCategory_id();
                name = mSubjectList.get(4).getCategory_name();
                break;
        }
        setResult(id, name);
    }

    /**
     * This overload differs from Activity.setResult(int, Intent) only by its parameter types; it
     * puts the result in the extras categoryId and categoryName and then finishes the screen.
     */
    private void setResult(int id, String name) {
        Intent intent = new Intent();
        intent.putExtra("categoryId", id);
        intent.putExtra("categoryName", name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
