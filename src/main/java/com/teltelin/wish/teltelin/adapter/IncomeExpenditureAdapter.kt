/*
 * Shows a list of account transaction beans in a RecyclerView, one row per bean, with the creation
 * date, detail text, order number and amount in yuan. Rows are inflated from one layout and bound
 * by position from mList, which stays null until setData supplies a list; addData then appends to
 * that same list. The showType of each bean picks the colour pair for the amount and detail text.
 */
package com.teltelin.wish.teltelin.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.teltelin.wish.teltelin.R
import com.teltelin.wish.teltelin.bean.student.AccountListBean
import com.teltelin.wish.teltelin.util.DecimalUtils

import java.text.SimpleDateFormat
import java.util.Date

class IncomeExpenditureAdapter(private val mContext: Context) : RecyclerView.Adapter<IncomeExpenditureAdapter.ItemViewHolder>() {
    /**
     * Null until setData runs; getItemCount reports 0 while it is null.
     */
    private var mList: MutableList<AccountListBean.DatasBean.ListBean>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_income_expenditure, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val sdf = SimpleDateFormat("yyyy年MM月dd日")
        // createTime is taken as milliseconds since the epoch and must be non-null, as the !!
        // throws otherwise.
        holder.tv_counseling_time.text = sdf.format(Date(mList?.get(position)?.createTime!!))
        holder.tv_order_status.text = mList?.get(position)?.transactDetail
        holder.tv_order_number.text = mList?.get(position)?.orderNo
        holder.tv_order_cost.text = "" + DecimalUtils.transform(mList?.get(position)?.transactPrice!!) + "元"
        // showType must be non-null; colours are set on every bind, so a reused row never keeps
        // the previous row's colours.
        val showType = mList?.get(position)?.showType!!
        setCostColor(holder, showType)
    }

    /*
    * 根据类型设置价格金额颜色
    * */
    private fun setCostColor(holder: ItemViewHolder, showType: Int) {
        if (showType == 0) {
            holder.tv_order_cost.setTextColor(Color.parseColor("#ff0000"))
            holder.tv_order_status.setTextColor(Color.parseColor("#ff0000"))
        } else {
            holder.tv_order_cost.setTextColor(Color.parseColor("#5abfce"))
            holder.tv_order_status.setTextColor(Color.parseColor("#3097ee"))
        }
    }

    override fun getItemCount(): Int = if (mList != null) mList!!.size else 0
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_counseling_time: TextView = itemView.findViewById(R.id.tv_counseling_time) as TextView
        val tv_order_status: TextView = itemView.findViewById(R.id.tv_order_status) as TextView
        val tv_order_number: TextView = itemView.findViewById(R.id.tv_order_number) as TextView
        val tv_order_cost: TextView = itemView.findViewById(R.id.tv_order_cost) as TextView
    }

    /*
    * 设置数据源
    * */
    fun setData(list: MutableList<AccountListBean.DatasBean.ListBean>) {
        mList = list
        notifyDataSetChanged()
    }

    /*
        * 添加数据源
        * */
    fun addData(list: MutableList<AccountListBean.DatasBean.ListBean>) {
        // mList is the very list passed to setData, so these adds also grow the caller's list; if
        // setData never ran, mList is null and the items are dropped while the notify below still
        // runs.
        list.forEach {
            mList?.add(it)
        }
        notifyDataSetChanged()
    }

}
