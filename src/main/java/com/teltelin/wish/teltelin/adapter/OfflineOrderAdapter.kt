/*
 * Shows offline order beans in a RecyclerView, one row per order with date, time slot, counterpart
 * name, order number, price, subject and status. uType, fixed at construction, chooses whether the
 * row names the teacher (1) or the student (2). Data arrives through setData, which may pass null
 * to empty the list, and addData appends to that list. Each bind reads the bean at its position
 * and wires the row click to the listener registered with setOnItemClickListener.
 */
package com.teltelin.wish.teltelin.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.bean.student.OfflineOrderListBean
import com.teltelin.wish.teltelin.util.DecimalUtils
import com.teltelin.wish.teltelin.util.DictionaryUtil
import com.teltelin.wish.teltelin.util.SubjectUtil

import java.text.SimpleDateFormat
import java.util.Date

class OfflineOrderAdapter(private val mContext: Context, private val uType: Int) : RecyclerView.Adapter<OfflineOrderAdapter.ItemViewHolder>() {
    /**
     * Holds the list given to setData itself, not a copy; null means no rows.
     */
    private var mList: MutableList<OfflineOrderListBean.DatasBean.ListBean>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_offline_order, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // createTime below is taken as epoch milliseconds and must be non-null because of the !!.
        val sdf1 = SimpleDateFormat("yyyy年MM月dd日")
        //创建日期
        holder.tv_order_date.text = sdf1.format(Date(mList?.get(position)?.createTime!!))
        //教师或学生姓名
        when (uType) {
            // Any uType other than 1 or 2 leaves the name text as it was set before.
            1 -> {
                holder.tv_tutor_name.text = mList?.get(position)?.teacherName
            }
            2 -> {
                holder.tv_tutor_name.text = mList?.get(position)?.studentName
            }
        }
        //订单编号
        holder.tv_order_number.text = mList?.get(position)?.orderNo
        //订单价格
        holder.tv_order_cost.text = "¥" + DecimalUtils.transform(mList?.get(position)?.price!!)
        //订单科目
        holder.tv_order_subject.text = SubjectUtil.getInstance().getSubjectName(mContext, mList?.get(position)?.categoryId!!)
        //设置时间段
        when (mList?.get(position)?.recordLocation) {
            1 -> {
                holder.tv_order_time.text = mContext.getString(R.string.morning_time)
            }
            2 -> {
                holder.tv_order_time.text = mContext.getString(R.string.afternoon_time)
            }
            3 -> {
                holder.tv_order_time.text = mContext.getString(R.string.night_time)
            }
            else -> {
                // Clearing the text matters because holders are reused, so an unknown
                // recordLocation would otherwise show an earlier row's time slot.
                holder.tv_order_time.text = ""
            }
        }

        //订单状态
        mList?.get(position)?.let { DictionaryUtil.setOrderStatus(mContext, it.orderStatus, holder.tv_order_status) }
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; with no listener the click does nothing.
        holder.layout_teacher_item.setOnClickListener {
            mOnItemClickListener?.onItemClick(mList?.get(position)!!)
        }
    }

    override fun getItemCount(): Int = if (mList != null) mList!!.size else 0
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_order_date: TextView = itemView.findViewById(R.id.tv_order_date) as TextView
        val tv_order_time: TextView = itemView.findViewById(R.id.tv_order_time) as TextView
        val tv_order_status: TextView = itemView.findViewById(R.id.tv_order_status) as TextView
        val tv_tutor_name: TextView = itemView.findViewById(R.id.tv_tutor_name) as TextView
        val tv_order_number: TextView = itemView.findViewById(R.id.tv_order_number) as TextView
        val tv_order_subject: TextView = itemView.findViewById(R.id.tv_order_subject) as TextView
        val tv_order_cost: TextView = itemView.findViewById(R.id.tv_order_cost) as TextView
        val layout_teacher_item: ConstraintLayout = itemView.findViewById(R.id.layout_teacher_item) as ConstraintLayout
    }

    /*
    * 设置数据源
    * */
    fun setData(list: MutableList<OfflineOrderListBean.DatasBean.ListBean>?) {
        mList = list
        notifyDataSetChanged()
    }

    /*
    * 添加数据源
    * */
    fun addData(list: MutableList<OfflineOrderListBean.DatasBean.ListBean>) {
        list.forEach {
            // Adds go into the list handed to setData; if that was null or setData never ran, the
            // items are dropped yet the notify still runs.
            mList?.add(it)
        }
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(listBean: OfflineOrderListBean.DatasBean.ListBean)
    }

    /**
     * Optional callback for row clicks, kept until replaced by another setOnItemClickListener
     * call.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }
}
