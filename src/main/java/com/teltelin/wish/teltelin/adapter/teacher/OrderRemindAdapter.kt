/*
 * Shows a teacher's offline orders as reminder cards built from item_teacher_order_remind. Each
 * card shows the lesson date, the student's avatar and name, the grade and subject, the time slot
 * and the address. setData replaces the list, and addData appends to it only after setData has
 * supplied a non-null list. A tap on a card passes its order to the registered listener.
 */
package com.teltelin.wish.teltelin.adapter.teacher

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.bean.student.OfflineOrderListBean
import com.teltelin.wish.teltelin.util.ImageLoader
import com.teltelin.wish.teltelin.util.SubjectUtil
import java.text.SimpleDateFormat
import java.util.Date

class OrderRemindAdapter(private val mContext: Context) : RecyclerView.Adapter<OrderRemindAdapter.ItemViewHolder>() {
    /**
     * The list passed to setData is kept as given, not copied, so addData also grows the caller's
     * list.
     */
    private var mList: MutableList<OfflineOrderListBean.DatasBean.ListBean>? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_order_remind, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A new formatter is built on every bind and uses the device's default locale and time
        // zone.
        val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
        val orderDate = simpleDateFormat.format(Date(mList?.get(position)?.workTime!!))
        holder.tv_order_date.text = orderDate

        ImageLoader.displayCircle(mContext, holder.iv_student_head, mList?.get(position)?.studentHead)
        holder.tv_student_name.text = mList?.get(position)?.studentName
        // The subject name is expected to hold a "/" separator, and the text is split at the last
        // one: "Grade 3/Math" gives the grade "Grade 3" and the subject "Math". Without a "/",
        // lastIndexOf returns -1 and the first subSequence call throws.
        val subjectName = SubjectUtil.getInstance().getSubjectName(mContext, mList?.get(position)?.categoryId!!)
        holder.tv_grade_name.text = subjectName.subSequence(0, subjectName.lastIndexOf("/"))
        holder.tv_subject_name.text = subjectName.subSequence(subjectName.lastIndexOf("/") + 1, subjectName.length)

        // Slots 1, 2 and 3 map to the morning, afternoon and night strings; any other value,
        // including null, leaves the text empty.
        holder.tv_order_time.text = when (mList?.get(position)?.recordLocation) {
            1 -> mContext.getString(R.string.morning_time)
            2 -> mContext.getString(R.string.afternoon_time)
            3 -> mContext.getString(R.string.night_time)
            else -> ""
        }

        holder.tv_student_location.text = mList?.get(position)?.userAddressInfo

        // Unlike the tutor list, the row is not checked for null before it is forced; only the
        // listener is checked.
        holder.ll_root.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(mList?.get(position)!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mList != null) mList!!.size else 0
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    fun setData(list: MutableList<OfflineOrderListBean.DatasBean.ListBean>?) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * While mList is null, the safe call skips every add, so rows given before setData are
     * dropped; the redraw still runs.
     */
    fun addData(list: List<OfflineOrderListBean.DatasBean.ListBean>) {
        list.forEach {
            mList?.add(it)
        }
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(listBean: OfflineOrderListBean.DatasBean.ListBean)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_student_head: ImageView = itemView.findViewById(R.id.iv_student_head)
        val tv_student_name: TextView = itemView.findViewById(R.id.tv_student_name)
        val tv_grade_name: TextView = itemView.findViewById(R.id.tv_grade_name)
        val tv_subject_name: TextView = itemView.findViewById(R.id.tv_subject_name)
        val tv_order_date: TextView = itemView.findViewById(R.id.tv_order_date)
        val tv_order_time: TextView = itemView.findViewById(R.id.tv_order_time)
        val tv_student_location: TextView = itemView.findViewById(R.id.tv_student_location)
        val ll_root: LinearLayout = itemView.findViewById(R.id.ll_root)
    }
}
