/*
 * Shows online tutors in a RecyclerView, one row per tutor: avatar, name, class time, specialty,
 * score as text and stars, and price. setDatas replaces the backing list and addDatas appends to
 * it, each followed by a full refresh. Rows are inflated from the tutor item layout and filled by
 * position in onBindViewHolder. A tap on a row's root layout passes that position to the listener
 * from setOnItemClickListener, if one is set. addDatas needs setDatas to have supplied a non-null
 * list first.
 */
package com.teltelin.wish.teltelin.adapter.student;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.student.OnLineTeacherBean;
import com.teltelin.wish.teltelin.util.DecimalUtils;
import com.teltelin.wish.teltelin.util.ImageLoader;

import java.util.List;

public class TutorOnLineAdapter extends RecyclerView.Adapter<TutorOnLineAdapter.ViewHolder> {

    private Context mContext;
    private List<OnLineTeacherBean.DatasBean.ListBean> mDatas;

    public TutorOnLineAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_student_tutor_info, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each row reads its bean from mDatas by position, so mDatas must hold at least
        // getItemCount entries. The head image URL is loaded into the icon view through
        // ImageLoader.displayCircle.
        ImageLoader.displayCircle(mContext, holder.mIvTeacherIcon, mDatas.get(position).getHeadImageUrl());
        holder.mTvTeacherName.setText(mDatas.get(position).getTeacherName());
        holder.mTvTeacherDuration.setText(mDatas.get(position).getClassTime());
        holder.mTvTeacherGoodAt.setText(mDatas.get(position).getGoodAt());
        // One score value feeds both the text and the RatingBar, so the two always agree.
        holder.mTvTeacherAppraisal.setText(String.valueOf(mDatas.get(position).getEvaluationScore()));
        holder.mRatingBarTeacherAppraisal.setRating(mDatas.get(position).getEvaluationScore());
        // Each bind sets a new listener, replacing the one left by a recycled row. It captures the
        // position at bind time, so it reports that position until the row is bound again.
        holder.mLayoutRootItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, not at bind time, so one set
                // after rows are shown still gets taps. A null listener makes taps do nothing.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onLineItemClick(position);
            }
        });

        // The price text is DecimalUtils.transform's result followed by the fixed per-90-minute
        // unit suffix.
        holder.mTvTeacherSettingPrice.setText(DecimalUtils.transform(mDatas.get(position).getSettingPrice()) + "元/90分钟");
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    /**
     * Appends to the held list in place, so it throws NullPointerException if no non-null list was
     * set. The caller's list passed to setDatas grows too, because it is the same object.
     */
    public void addDatas(List<OnLineTeacherBean.DatasBean.ListBean> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * The previously held list is cleared before it is replaced, so a caller still holding it sees
     * it emptied, unless it is the list passed in. The new list is kept by reference.
     */
    public void setDatas(List<OnLineTeacherBean.DatasBean.ListBean> datas) {
        if (mDatas != null && mDatas != datas) {
            mDatas.clear();
            mDatas = null;
        }
        mDatas = datas;
        notifyDataSetChanged();
    }


    /**
     * Each view is looked up once per holder, so binding a recycled row only sets content and
     * skips findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mLayoutRootItem;
        public ImageView mIvTeacherIcon;
        public TextView mTvTeacherName;
        public TextView mTvTeacherAppraisal;
        public TextView mTvTeacherDuration;
        public TextView mTvTeacherGoodAt;
        public RatingBar mRatingBarTeacherAppraisal;
        public TextView mTvTeacherSettingPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayoutRootItem = itemView.findViewById(R.id.layout_teacher_item);
            mIvTeacherIcon = itemView.findViewById(R.id.iv_teacher_icon);
            mTvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
            mTvTeacherAppraisal = itemView.findViewById(R.id.tv_teacher_appraisal);
            mTvTeacherDuration = itemView.findViewById(R.id.tv_teacher_duration);
            mTvTeacherGoodAt = itemView.findViewById(R.id.tv_teacher_good_at);
            mRatingBarTeacherAppraisal = itemView.findViewById(R.id.rating_bar_teacher_appraisal);
            mTvTeacherSettingPrice = itemView.findViewById(R.id.tv_teacher_tutor_price);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onLineItemClick(int position);
    }
}
