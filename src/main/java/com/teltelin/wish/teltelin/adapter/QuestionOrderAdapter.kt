/*
 * Shows question orders in a RecyclerView list, one row per order. setData replaces the backing
 * list and addData appends to it, and both redraw the whole list. onBindViewHolder fills a row
 * from the order at that position. uType decides whether the row shows the teacher's or the
 * student's name and avatar. Clicks anywhere on a row go to the listener registered with
 * setOnItemClickListener.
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
import com.teltelin.wish.teltelin.bean.student.QuestionOrderListBean
import com.teltelin.wish.teltelin.util.DecimalUtils
import com.teltelin.wish.teltelin.util.ImageLoader
import com.teltelin.wish.teltelin.util.SubjectUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 问题订单列表Adapter
 */
class QuestionOrderAdapter(private val mContext: Context, private val uType: Int) : RecyclerView.Adapter<QuestionOrderAdapter.ItemViewHolder>() {
    /**
     * Stays null until setData gives a list, so getItemCount reports 0 and addData has nothing to
     * append to.
     */
    private var mList: MutableList<QuestionOrderListBean.DatasBean.OrderListBean>? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_question_order, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Date(long) reads createTime as epoch milliseconds, and the pattern formats it in the
        // device's default time zone.
        val dateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
        holder.tv_order_date.text = dateFormat.format((Date(mList?.get(position)?.createTime!!)))

        // An orderType of 1 means free text-and-image; every other value is shown as paid video.
        // The non-null assertion throws if orderType is null.
        if (mList?.get(position)?.orderType!! == 1) {
            holder.tv_order_type.text = "免费图文"
        } else {
            holder.tv_order_type.text = "付费视频"
        }

        //uType=1显示老师信息,uType=2显示学生信息
        if (uType == 1) {
            // Only uType 1 and 2 set the name and avatar here; for any other value the row keeps
            // whatever those views already held.
            holder.tv_tutor_name.text = mList?.get(position)?.teacherName
            ImageLoader.displayCircle(mContext, holder.iv_icon, mList?.get(position)?.teacherHead)
        } else if (uType == 2) {
            holder.tv_tutor_name.text = mList?.get(position)?.studentName
            ImageLoader.displayCircle(mContext, holder.iv_icon, mList?.get(position)?.studentHead)
        }

        // Uses the same orderType rule as the label above, so the badge always matches the type
        // text.
        if (mList?.get(position)?.orderType == 1) {
            holder.iv_type_icon.setBackgroundResource(R.drawable.icon_pay_free)
        } else {
            holder.iv_type_icon.setBackgroundResource(R.drawable.icon_pay_video)
        }

        holder.tv_order_number.text = mList?.get(position)?.orderNo
        // workTime is in milliseconds and is rounded to whole seconds before formatting, e.g.
        // 61500 becomes 61.5 and rounds to 62.
        var secondTime = mList?.get(position)?.workTime!!
        secondTime = Math.round(secondTime.toDouble() / 1000)
        holder.tv_duration_time.text = DecimalUtils.getSecondTime(secondTime)
        // The price text is DecimalUtils.transform of the price with a yuan sign in front.
        holder.tv_order_cost.text = "¥" + (DecimalUtils.transform(mList?.get(position)?.price!!))
        // categoryId is turned into a subject name by the SubjectUtil singleton.
        holder.tv_order_subject.text = SubjectUtil.getInstance().getSubjectName(mContext, mList?.get(position)?.categoryId!!)


        //全部区域点击
        holder.cl_order_root.setOnClickListener {
            if (mOnItemClickListener != null) {
                // The lambda captures the position it was bound with, and the listener is looked
                // up only when the row is clicked.
                mOnItemClickListener?.onItemClick(mList?.get(position)!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    public inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_icon: ImageView = itemView.findViewById(R.id.iv_icon) as ImageView  //头像
        val tv_order_date: TextView = itemView.findViewById(R.id.tv_order_date) as TextView    //日期
        val tv_duration_time: TextView = itemView.findViewById(R.id.tv_duration_time) as TextView  //时长
        val iv_type_icon: ImageView = itemView.findViewById(R.id.iv_type_icon) as ImageView //订单类型标识
        val tv_order_type: TextView = itemView.findViewById(R.id.tv_order_type) as TextView //类型
        val tv_tutor_name: TextView = itemView.findViewById(R.id.tv_tutor_name) as TextView    //昵称
        val tv_order_number: TextView = itemView.findViewById(R.id.tv_order_number) as TextView    //订单号
        val tv_order_subject: TextView = itemView.findViewById(R.id.tv_order_subject) as TextView  //订单科目
        val tv_order_cost: TextView = itemView.findViewById(R.id.tv_order_cost) as TextView   //订单金额
        val cl_order_root: ConstraintLayout = itemView.findViewById(R.id.cl_order_root) as ConstraintLayout
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun setData(list: MutableList<QuestionOrderListBean.DatasBean.OrderListBean>?) {
        this.mList = list
        notifyDataSetChanged()
    }

    /**
     * Items are added only when mList is not null; otherwise they are dropped, though the list is
     * still redrawn.
     */
    fun addData(list: List<QuestionOrderListBean.DatasBean.OrderListBean>) {
        for (classBean in list) {
            mList?.add(classBean)
        }
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(listBean: QuestionOrderListBean.DatasBean.OrderListBean)
    }
}
