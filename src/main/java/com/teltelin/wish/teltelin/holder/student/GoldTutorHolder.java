/*
 * Shows the "gold tutors" section: a title row whose visibility is fixed once at construction, and
 * a nested vertical list of tutor rows. Taps on a row go to the observer given at construction.
 * Unlike the all-tutors holder, this one never hides its list for empty data. bindHolder only
 * rebuilds the adapter and hands it the rows.
 */
package com.teltelin.wish.teltelin.holder.student;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.adapter.SpaceItemDecoration;
import com.teltelin.wish.teltelin.adapter.student.TutorInfoAdapter;
import com.teltelin.wish.teltelin.adapter.student.TutorOrderAdapter;
import com.teltelin.wish.teltelin.base.BaseViewHolder;
import com.teltelin.wish.teltelin.bean.student.TeacherListBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoldTutorHolder extends BaseViewHolder<List<TeacherListBean.DatasBean.PageBean.RowsBean>> {

    @BindView(R.id.rv_tutor)
    RecyclerView mRv;
    @BindView(R.id.tv_tutor_type)
    TextView mTvTutorType;
    @BindView(R.id.ll_title_container)
    LinearLayout mLlTitleContainer;
    private TutorInfoAdapter mTutorInfoAdapter;
    private Context mContext;
    private TutorOrderAdapter.ItemClickObserver mItemClickObserver;


    public GoldTutorHolder(View view, Context context, TutorOrderAdapter.ItemClickObserver itemClickObserver, boolean goldTitleVisible) {
        super(view);
        mContext = context;
        ButterKnife.bind(this, view);
        // Added once here, not on each bind, so the row gap stays one gap.
        mRv.addItemDecoration(new SpaceItemDecoration(1));
        mTvTutorType.setText(R.string.gold_tutor);
        // The title row's visibility comes from the caller and is never changed by bindHolder, so
        // it stays as chosen for the holder's whole life.
        mLlTitleContainer.setVisibility(goldTitleVisible ? View.VISIBLE : View.GONE);
        mItemClickObserver = itemClickObserver;
    }

    @Override
    public void bindHolder(List<TeacherListBean.DatasBean.PageBean.RowsBean> data) {
        // A new layout manager and adapter are set on every bind, so a recycled holder shows only
        // the current list. A null or empty list reaches the adapter unchanged.
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mTutorInfoAdapter = new TutorInfoAdapter(mContext);
        mRv.setAdapter(mTutorInfoAdapter);
        mTutorInfoAdapter.setData(data);
        mTutorInfoAdapter.setOnItemClickListener(new TutorInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull TeacherListBean.DatasBean.PageBean.RowsBean bean) {
                // Skips the callback when no observer was supplied.
                if (mItemClickObserver != null) {
                    mItemClickObserver.onItemClick(bean);
                }
            }
        });
    }
}
