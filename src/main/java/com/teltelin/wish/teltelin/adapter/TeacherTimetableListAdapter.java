/*
 * Shows one day's three fixed time slots for a teacher and lets the teacher switch a slot between
 * accepting bookings and not. setData stores the day's ListBean and redraws; once data is set,
 * getItemCount reports 3. onBindViewHolder picks each slot's label, status and order number by
 * position, and setOrderStatus styles the row by status 1 to 4. For status 3 or 4 it stores the
 * holder and order number in the per-slot arrays and requests order details, passing the position
 * as the request id. The adapter is its own IView callback, so onSuccess sends each response back
 * through handlerTeacherOrderInfo, and switch changes go to OnChangeListener with a 1-based slot
 * number.
 */
package com.teltelin.wish.teltelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.activity.teacher.OrderDetailActivity;
import com.teltelin.wish.teltelin.base.BaseContract;
import com.teltelin.wish.teltelin.bean.teacher.TeacherOrderInfoBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherTimetableBean;
import com.teltelin.wish.teltelin.fragment.teacherHomeModule.TeacherReservationFragment;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.SubjectUtil;

public class TeacherTimetableListAdapter extends RecyclerView.Adapter<TeacherTimetableListAdapter.ItemViewHolder> implements BaseContract.IView {

    private Context mContext;
    /**
     * Null until setData is called; until then getItemCount returns 0, so no row is bound without
     * data.
     */
    private TeacherTimetableBean.DatasBean.ListBean mListBean;

    private OnChangeListener mOnChangeListener;

    /**
     * Holder and order number of each slot, by position. The position is the order-info request's
     * id, so each response fills, and opens, the row that asked for it.
     */
    private ItemViewHolder[] mHolders = new ItemViewHolder[3];
    private String[] mOrderNums = new String[3];

    public TeacherTimetableListAdapter(Context context) {
        this.mContext = context;
    }

    public interface OnChangeListener {
        /**
         * location is the 1-based slot number, 1 to 3; switchView arrives with clickable already
         * turned off by the adapter.
         */
        void onEditOrderStatus(int recordId, int location, CompoundButton switchView);
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teacher_timetable, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Cleared before setOrderStatus calls setChecked; otherwise binding a recycled row would
        // fire the old listener and send an unwanted status edit.
        holder.mSwitchOrder.setOnCheckedChangeListener(null);
        // Only positions 0 to 2 occur, because getItemCount never returns more than 3.
        switch (position) {
            case 0:
                holder.mTvDate.setText("09:00-11:00");
                setOrderStatus(holder,mListBean.getFirstStatus(),mListBean.getFirstOrder(),position);
                break;
            case 1:
                holder.mTvDate.setText("14:00-16:00");
                setOrderStatus(holder,mListBean.getSecendStatus(),mListBean.getSecendOrder(),position);
                break;
            case 2:
                holder.mTvDate.setText("18:00-20:00");
                setOrderStatus(holder,mListBean.getThirdStatus(),mListBean.getThirdOrder(),position);
                break;
        }
        // Installed after the status is drawn, so only later toggles reach onEditOrderStatus;
        // position+1 makes row 0 into location 1, so the 14:00-16:00 row sends location 2.
        holder.mSwitchOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnChangeListener != null) {
                    // Nothing in this adapter makes the switch clickable again, so further toggles
                    // are blocked until outside code re-enables it.
                    buttonView.setClickable(false);
                    mOnChangeListener.onEditOrderStatus(mListBean.getRecordId(),position+1,buttonView);
                }

            }
        });
    }

    @Override
    public void onSuccess(Object o, int requestId) {
        // requestId is the slot position given in getTeacherOrderInfo, so it indexes mHolders and
        // mOrderNums directly.
        handlerTeacherOrderInfo((TeacherOrderInfoBean)o, requestId);
    }

    private void setOrderStatus(ItemViewHolder holder,int status,String orderNum,int position) {
        // Status 1 or 2 shows the switch row and turns the switch off or on; 3 or 4 shows the
        // order row and fetches its details; any other value leaves the holder as it was last
        // drawn.
        if (status == 1) {
            holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.purple_c868df));
            holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.black_666666));
            holder.mTvOrderStatus.setText("休息");
            holder.mLayoutTypeNoOrder.setVisibility(View.VISIBLE);
            holder.mLayoutTypeOrder.setVisibility(View.GONE);
            holder.mView.setBackgroundColor(mContext.getResources().getColor(R.color.purple_c868df));
            holder.mTvOrder.setText("休息");
            // This setChecked fires no callback, because onBindViewHolder removes the listener
            // before calling this method.
            holder.mSwitchOrder.setChecked(false);
        } else if (status == 2) {
            holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.blue_4ac1e2));
            holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.blue_4ac1e2));
            holder.mTvOrderStatus.setText("未约");
            holder.mLayoutTypeNoOrder.setVisibility(View.VISIBLE);
            holder.mLayoutTypeOrder.setVisibility(View.GONE);
            holder.mView.setBackgroundColor(mContext.getResources().getColor(R.color.blue_4ac1e2));
            holder.mTvOrder.setText("接受预约");
            holder.mSwitchOrder.setChecked(true);
        } else if (status == 3) {
            holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.yellow_ffa563));
            holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.red_ff5454));
            holder.mTvOrderStatus.setText("锁定");
            holder.mLayoutTypeNoOrder.setVisibility(View.GONE);
            holder.mLayoutTypeOrder.setVisibility(View.VISIBLE);
            // The order row's name, address and subject keep whatever they last showed until the
            // response arrives and handlerTeacherOrderInfo fills them in.
            getTeacherOrderInfo(holder,orderNum,position);
        } else if (status == 4) {
            holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.yellow_ffa563));
            holder.mTvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.red_ff5454));
            holder.mTvOrderStatus.setText("已约");
            holder.mLayoutTypeNoOrder.setVisibility(View.GONE);
            holder.mLayoutTypeOrder.setVisibility(View.VISIBLE);
            getTeacherOrderInfo(holder,orderNum,position);
        }

    }

    @Override
    public int getItemCount() {

        // The day always has exactly three slots once data is present.
        if(mListBean!=null){
            return 3;
        }

        return 0;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onFailure(Throwable throwable, int requestId) {

    }

    @Override
    public void onRequestStart(int requestId) {

    }



    /**
     * Fills the holder of the slot at position, the row whose request produced this response.
     */
    private void handlerTeacherOrderInfo(final TeacherOrderInfoBean teacherOrderInfoBean, final int position) {
        // This is the holder stored by the latest request for this slot; a later bind of the same
        // slot overwrites it.
        ItemViewHolder holder = mHolders[position];
        holder.mTvOrderName.setText(teacherOrderInfoBean.getDatas().getStudentName());
        holder.mTvOrderAddress.setText(teacherOrderInfoBean.getDatas().getAddress());
        holder.mTvOrderSubject.setText(SubjectUtil.getInstance().getSubjectName(mContext,teacherOrderInfoBean.getDatas().getClassInfo()));

        // The listener is replaced on each response and captures this response's details for the
        // detail screen.
        holder.mLayoutTypeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // Read when the row is clicked: the order last requested for this slot.
                bundle.putString("order_id",mOrderNums[position]);
                bundle.putParcelable("teacher_order_info",teacherOrderInfoBean.getDatas());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Both arrays are filled before the request is sent, so they are already set for this position
     * when its response arrives.
     */
    private void getTeacherOrderInfo(ItemViewHolder holder, String orderNum, int position) {
        mHolders[position] = holder;
        mOrderNums[position] = orderNum;
        // position is sent as the request id and comes back as requestId in onSuccess or
        // onFailure.
        TeacherRequestManager.getInstance().getTeacherOrderInfo(TeacherReservationFragment.TAG,position,orderNum,this);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_order_status)
        TextView mTvOrderStatus;
        @BindView(R.id.view)
        View mView;
        @BindView(R.id.tv_order)
        TextView mTvOrder;
        @BindView(R.id.switch_order)
        Switch mSwitchOrder;
        @BindView(R.id.layout_type_no_order)
        LinearLayout mLayoutTypeNoOrder;
        @BindView(R.id.iv_order_icon)
        ImageView mIvOrderIcon;
        @BindView(R.id.tv_order_name)
        TextView mTvOrderName;
        @BindView(R.id.tv_order_address)
        TextView mTvOrderAddress;
        @BindView(R.id.tv_order_subject)
        TextView mTvOrderSubject;
        @BindView(R.id.layout_type_order)
        ConstraintLayout mLayoutTypeOrder;

        /**
         * ButterKnife.bind fills the annotated fields through the matching binding class; the
         * returned Unbinder is not kept, so these bindings are never cleared.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Replaces the whole day and redraws all three rows, which requests order details again for
     * every locked or booked slot.
     */
    public void setData(TeacherTimetableBean.DatasBean.ListBean listBean) {
        mListBean = listBean;
        notifyDataSetChanged();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.mOnChangeListener = listener;
    }
}
