/*
 * Feeds a RecyclerView one row per question order. setDatas hands over the order list and triggers
 * a full refresh. getItemCount sizes the list from that list. Each row inflates the order item
 * layout into a ViewHolder, whose nine views are filled in by ButterKnife when the holder is
 * built. Nothing can be shown before setDatas runs, since a null list reports zero rows.
 */
package com.teltelin.wish.teltelin.adapter.student;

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
import com.teltelin.wish.teltelin.bean.student.QuestionOrderListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class QuestionOrderAdapter extends RecyclerView.Adapter<QuestionOrderAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<QuestionOrderListBean.DatasBean.OrderListBean> mDataBeans;
    private SimpleDateFormat simpleDateFormat;
    private OnItemClickListener mListener;

    public QuestionOrderAdapter(Context context) {
        this.mContext = context;
        simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    }

    /**
     * The list is kept by reference, not copied, so later edits by the caller appear after the
     * next notify call. Passing null empties the adapter.
     */
    public void setDatas(ArrayList<QuestionOrderListBean.DatasBean.OrderListBean> dataBeans) {
        this.mDataBeans = dataBeans;

        notifyDataSetChanged();
    }

    @Override
    public QuestionOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets the parent's layout params; attachToRoot is false
        // because RecyclerView attaches rows itself.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_question_order, parent, false);
        QuestionOrderAdapter.ViewHolder viewHolder = new QuestionOrderAdapter.ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final QuestionOrderAdapter.ViewHolder holder, final int position) {
    }

    @Override
    public int getItemCount() {
        // A null list, before setDatas or after setDatas(null), counts as zero rows instead of
        // throwing.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The fields are package-visible and non-final so the binding class can assign them from
     * outside, and null them again on unbind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        // 主体
        @BindView(R.id.cl_order_root)
        ConstraintLayout mOrderRoot;
        // 日期
        @BindView(R.id.tv_order_date)
        TextView mTvOrderDate;
        // 时间
        @BindView(R.id.tv_order_time)
        TextView mTvOrderTime;
        // 状态
        @BindView(R.id.tv_order_status)
        TextView mTvOrderStatus;
        // 导师姓名
        @BindView(R.id.tv_tutor_name)
        TextView mTvTutorName;
        // 订单编号
        @BindView(R.id.tv_order_number)
        TextView mTvOrderNumber;
        // 订单科目
        @BindView(R.id.tv_order_subject)
        TextView mTvOrderSubject;
        // 手机号码
        @BindView(R.id.tv_tutor_phone_number)
        TextView mTvPhoneNumber;
        // 订单金额
        @BindView(R.id.tv_order_cost)
        TextView mTvOrderCost;

        public ViewHolder(View view) {
            super(view);
            // Builds the binding for this holder. It fills every @BindView field or throws if any
            // listed ID is missing from the inflated layout.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Reports the adapter position of a tapped row to whoever registers through setListener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
