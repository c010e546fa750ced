/*
 * Binds a list of tutor rows to cards built from item_student_tutor_info, showing each tutor's
 * avatar, name, score, class time, strengths and price. The list comes in through one of three
 * setData overloads, and each overload triggers a full redraw. A tap on a card hands that row to
 * the listener registered through setOnItemClickListener. Until a list is set, the adapter reports
 * zero items.
 */
package com.teltelin.wish.teltelin.adapter.student

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.bean.student.TeacherListBean
import com.teltelin.wish.teltelin.util.DecimalUtils
import com.teltelin.wish.teltelin.util.ImageLoader

class TutorInfoAdapter(private val mContext: Context) : RecyclerView.Adapter<TutorInfoAdapter.ItemViewHolder>() {
    /**
     * Stays null until a setData overload supplies rows; null and empty both make getItemCount
     * return 0.
     */
    private var mList: List<TeacherListBean.DatasBean.PageBean.RowsBean>? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_student_tutor_info, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Reads every field straight from mList at the given position, so mList must not be null here;
     * getItemCount keeps this from being called while it is.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        ImageLoader.displayCircle(mContext, holder.mIvTeacherIcon, mList?.get(position)?.headImageUrl)
        holder.mTvTeacherName.text = mList?.get(position)?.teacherName
        holder.mLayoutTeacherItem.setOnClickListener {
            // The tap is ignored when the row or the listener is missing, so cards can be shown
            // before a listener is registered.
            if (mList?.get(position) != null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(mList?.get(position)!!)
                }
            }
        }
        holder.mTvTeacherAppraisal.text = mList?.get(position)?.evaluationScore
        holder.mTvTeacherDuration.text = mList?.get(position)?.classTime
        holder.mTvTeacherGoodAt.text = mList?.get(position)?.goodAt
        // The same score string feeds both the text and the stars, so it must be non-null and
        // numeric; for example, "4.5" shows as 4.5 stars.
        holder.mRatingBarTeacherAppraisal.rating = mList?.get(position)?.evaluationScore?.toFloat()!!
        // The price must be non-null; the text from DecimalUtils gets a per-lesson unit suffix.
        holder.mTeacherTutorPrice.text = DecimalUtils.transform(mList?.get(position)?.settingPrice!!) + "元/节"
    }

    override fun getItemCount(): Int {
        return if (mList != null) mList!!.size else 0
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    fun setData(pageBean: TeacherListBean.DatasBean.PageBean?) {
        // This overload needs both the page and its rows to be non-null; to empty the list, use
        // the no-argument overload instead.
        mList = pageBean?.rows!!
        notifyDataSetChanged()
    }

    fun setData() {
        mList = null
        notifyDataSetChanged()
    }

    /**
     * Unlike the page overload, this one accepts null and then shows an empty list.
     */
    fun setData(data: List<TeacherListBean.DatasBean.PageBean.RowsBean>?) {
        mList = data
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(rowsBean: TeacherListBean.DatasBean.PageBean.RowsBean)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLayoutTeacherItem: LinearLayout = itemView.findViewById(R.id.layout_teacher_item)
        val mIvTeacherIcon: ImageView = itemView.findViewById(R.id.iv_teacher_icon)
        val mTvTeacherName: TextView = itemView.findViewById(R.id.tv_teacher_name)
        val mTvTeacherAppraisal: TextView = itemView.findViewById(R.id.tv_teacher_appraisal)
        val mTvTeacherDuration: TextView = itemView.findViewById(R.id.tv_teacher_duration)
        val mTvTeacherGoodAt: TextView = itemView.findViewById(R.id.tv_teacher_good_at)
        val mRatingBarTeacherAppraisal: RatingBar = itemView.findViewById(R.id.rating_bar_teacher_appraisal)
        val mTeacherTutorPrice: TextView = itemView.findViewById(R.id.tv_teacher_tutor_price)
    }
}
