/*
 * Renders online order records as rows of the item_question_order layout, showing date,
 * counterpart name and avatar, duration, order number, price and subject, and passes row taps to a
 * registered listener. setData replaces the backing list and addData appends to it, and both
 * redraw every row.
 */
package com.teltelin.wish.teltelin.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.bean.student.OnlineOrderListBean
import com.teltelin.wish.teltelin.util.DecimalUtils
import com.teltelin.wish.teltelin.util.ImageLoader
import com.teltelin.wish.teltelin.util.SubjectUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * uType 1 binds the teacher's name and head image and 2 binds the student's; any other value
 * leaves the recycled holder's previous name and avatar in place.
 */
class OnlineOrderAdapter(private val mContext: Context, private val uType: Int) : RecyclerView.Adapter<OnlineOrderAdapter.ItemViewHolder>() {
    /**
     * Null until setData is called, so getItemCount reports 0 and addData adds nothing while it is
     * null.
     */
    private var mList: MutableList<OnlineOrderListBean.DatasBean.OrderListBean>? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_question_order, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Date reads createTime as epoch milliseconds, and the pattern uses the default locale and
        // time zone; the !! throws if the row or its createTime is null.
        val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        val date = Date(mList?.get(position)?.createTime!!)
        val text = format.format(date)
        holder.tv_order_date.text = text
        if (uType == 1) {
            holder.tv_tutor_name.text = mList?.get(position)?.teacherName
            ImageLoader.displayCircle(mContext, holder.tv_order_icon, mList?.get(position)?.teacherHead)
        } else if (uType == 2) {
            holder.tv_tutor_name.text = mList?.get(position)?.studentName
            ImageLoader.displayCircle(mContext, holder.tv_order_icon, mList?.get(position)?.studentHead)
        }


        // workTime is divided by 1000 and rounded before formatting, e.g. 90500 becomes
        // Math.round(90.5) = 91.
        holder.tv_duration_time.text = DecimalUtils.getSecondTime(Math.round(mList?.get(position)?.workTime!!.toDouble() / 1000))
        holder.tv_order_number.text = mList?.get(position)?.orderNo
        holder.tv_order_cost.text = "¥" + DecimalUtils.transform(mList?.get(position)?.price!!)
        holder.tv_order_subject.text = SubjectUtil.getInstance().getSubjectName(mContext, mList?.get(position)?.categoryId!!)
        // The listener is read when the tap happens, so one registered after binding still
        // receives clicks.
        holder.cl_order_root.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(mList?.get(position)!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * The list is kept by reference, so later addData calls also change the caller's list.
     */
    fun setData(list: MutableList<OnlineOrderListBean.DatasBean.OrderListBean>?) {
        this.mList = list
        notifyDataSetChanged()
    }

    /**
     * Every element is appended in order and then the whole list is redrawn, not only the inserted
     * range.
     */
    fun addData(list: List<OnlineOrderListBean.DatasBean.OrderListBean>) {
        for (bean in list) {
            mList?.add(bean)
        }
        notifyDataSetChanged()
    }

    /**
     * Views are found once per created view; tv_order_icon holds the iv_icon ImageView.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_duration_time:TextView = itemView.findViewById(R.id.tv_duration_time) as TextView
        val tv_order_date:TextView = itemView.findViewById(R.id.tv_order_date) as TextView
        val tv_order_icon:ImageView = itemView.findViewById(R.id.iv_icon) as ImageView
        val tv_tutor_name:TextView = itemView.findViewById(R.id.tv_tutor_name) as TextView
        val tv_order_number:TextView = itemView.findViewById(R.id.tv_order_number) as TextView
        val tv_order_subject:TextView = itemView.findViewById(R.id.tv_order_subject) as TextView
        val tv_order_cost:TextView = itemView.findViewById(R.id.tv_order_cost) as TextView
        val cl_order_root:ConstraintLayout = itemView.findViewById(R.id.cl_order_root) as ConstraintLayout

    }

    interface OnItemClickListener {
        fun onItemClick(listBean: OnlineOrderListBean.DatasBean.OrderListBean)
    }
}
