/*
 * Lists the subjects a teacher has set, with their price per order, one row each. Each row shows
 * the subject name looked up from its category id, and the price formatted by DecimalUtils.
 * Tapping edit passes the row's item to the edit listener, and long-pressing the row passes it to
 * the long-click listener. setData swaps in a new list and redraws all rows; before that call the
 * list is empty.
 */
package com.teltelin.wish.teltelin.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.teacher.TeacherGoodAtListBean;
import com.teltelin.wish.teltelin.util.DecimalUtils;
import com.teltelin.wish.teltelin.util.SubjectUtil;

public class GoodAtListAdapter extends RecyclerView.Adapter<GoodAtListAdapter.ItemViewHolder> {

    private Context mContext;
    private OnEditListener mOnEditListener;
    private OnLongClickListener mOnLongClickListener;
    /**
     * Null until setData is called; getItemCount then reports zero rows, so onBindViewHolder is
     * not reached.
     */
    private TeacherGoodAtListBean.DatasBean mDatasBean;

    public GoodAtListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_good_at_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final TeacherGoodAtListBean.DatasBean.ListBean listBean = mDatasBean.getList().get(position);
        holder.mTvSubject.setText(SubjectUtil.getInstance().getSubjectName(mContext, listBean.getCategoryId()));
        // The price formatted by DecimalUtils is followed by a per-order unit suffix.
        holder.mTvPrice.setText(DecimalUtils.transform(listBean.getSetPrice()) + "元/单");
        holder.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEditListener != null) {
                    mOnEditListener.onEdit(listBean);
                }
            }
        });
        // Returns true whether or not a listener is set, so the long press is always consumed and
        // no ordinary click follows it.
        holder.mLayoutContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongClick(listBean);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mDatasBean != null) {
            return mDatasBean.getList().size();
        }
        return 0;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        mOnEditListener = onEditListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    /**
     * Replaces the list reference and redraws every row; passing null empties the list.
     */
    public void setData(TeacherGoodAtListBean.DatasBean datasBean) {
        mDatasBean = datasBean;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_content)
        ConstraintLayout mLayoutContent;
        @BindView(R.id.tv_subject)
        TextView mTvSubject;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.tv_edit)
        TextView mTvEdit;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnEditListener {
        void onEdit(TeacherGoodAtListBean.DatasBean.ListBean listBean);
    }

    public interface OnLongClickListener {
        void onLongClick(TeacherGoodAtListBean.DatasBean.ListBean listBean);
    }
}
