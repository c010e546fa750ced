/*
 * Shows the "all tutors" section of a list: a title plus a nested vertical list of tutor rows, and
 * a tap on a row is passed to the observer given at construction. The constructor binds the views,
 * sets the title and hides the container. bindHolder then shows the container only when there are
 * rows, and builds a fresh layout manager and adapter for each bind.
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

public class AllTutorHolder extends BaseViewHolder<List<TeacherListBean.DatasBean.PageBean.RowsBean>> {

    @BindView(R.id.rv_tutor)
    RecyclerView mRv;
    @BindView(R.id.tv_tutor_type)
    TextView mTvTutorType;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;
    private TutorInfoAdapter mTutorInfoAdapter;
    private Context mContext;
    private TutorOrderAdapter.ItemClickObserver mItemClickObserver;


    public AllTutorHolder(View view, Context context, TutorOrderAdapter.ItemClickObserver itemClickObserver) {
        super(view);
        mContext = context;
        ButterKnife.bind(this, view);
        // Added once here, not on each bind, so the row gap stays one gap.
        mRv.addItemDecoration(new SpaceItemDecoration(1));
        mTvTutorType.setText(R.string.all_tutor);
        mItemClickObserver = itemClickObserver;
        // Hidden until bindHolder receives at least one row, so an empty section takes no space
        // before its first bind.
        mLlContainer.setVisibility(View.GONE);
    }

    @Override
    public void bindHolder(List<TeacherListBean.DatasBean.PageBean.RowsBean> data) {
        // The container shows only for a non-null list with one or more rows. For example, a list
        // of 3 rows is VISIBLE, while an empty list or null is GONE.
        if (data != null && (data == null || data.size() != 0)) {
            mLlContainer.setVisibility(View.VISIBLE);
        } else {
            mLlContainer.setVisibility(View.GONE);
        }
        // A new layout manager and adapter replace the previous ones on every bind, so rows from
        // an earlier list never carry over to a reused holder.
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mTutorInfoAdapter = new TutorInfoAdapter(mContext);
        mRv.setAdapter(mTutorInfoAdapter);
        mTutorInfoAdapter.setData(data);
        mTutorInfoAdapter.setOnItemClickListener(new TutorInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NotNull TeacherListBean.DatasBean.PageBean.RowsBean bean) {
                // The observer may be null, so a tap is dropped rather than throwing.
                if (mItemClickObserver != null) {
                    mItemClickObserver.onItemClick(bean);
                }
            }
        });
    }
}
