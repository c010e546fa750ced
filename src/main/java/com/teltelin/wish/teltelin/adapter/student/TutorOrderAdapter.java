/*
 * Lays out a tutor page as exactly two RecyclerView rows. Position 0 is a gold tutor section and
 * position 1 an all-tutors section; each is one holder that takes its whole teacher list through
 * bindHolder. Both rows inflate the same module layout, both holders get the click observer, and
 * only GoldTutorHolder also gets the title-visibility flag. The set and add methods replace or
 * append a section's list and then refresh everything. Call setOnItemClickObserver before holders
 * are created, because onCreateViewHolder passes the observer held at that moment.
 */
package com.teltelin.wish.teltelin.adapter.student;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseViewHolder;
import com.teltelin.wish.teltelin.bean.student.TeacherListBean;
import com.teltelin.wish.teltelin.holder.student.AllTutorHolder;
import com.teltelin.wish.teltelin.holder.student.GoldTutorHolder;

import java.util.List;

public class TutorOrderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context mContext;
    private ItemClickObserver mObserver;
    private List<TeacherListBean.DatasBean.PageBean.RowsBean> mGoldTutorLists;
    private List<TeacherListBean.DatasBean.PageBean.RowsBean> mAllTutorLists;
    private static final int TYPE_TUTOR_GOLD = 0;
    private static final int TYPE_TUTOR_ALL = 1;
    private boolean mGoldTitleVisible = true; // 是否显示金牌导师标题视图

    public TutorOrderAdapter(Context context, boolean goldTitleVisible) {
        this.mContext = context;
        this.mGoldTitleVisible = goldTitleVisible;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        // Any view type other than the two constants falls back to a gold holder. getItemViewType
        // only returns the two constants.
        switch (viewType) {
            case TYPE_TUTOR_GOLD:
                View goldItemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_student_tutor_item, parent, false);
                baseViewHolder = new GoldTutorHolder(goldItemLayout, parent.getContext(), mObserver, mGoldTitleVisible);
                break;
            case TYPE_TUTOR_ALL:
                View allItemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_student_tutor_item, parent, false);
                baseViewHolder = new AllTutorHolder(allItemLayout, parent.getContext(), mObserver);
                break;
            default:
                View defaultItemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_student_tutor_item, parent, false);
                baseViewHolder = new GoldTutorHolder(defaultItemLayout, parent.getContext(), mObserver, mGoldTitleVisible);
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // This switch is on position, not view type. It still matches because position 0 maps to
        // the gold type and position 1 to the all type. A section whose list is null or empty gets
        // no bindHolder call.
        switch (position) {
            case TYPE_TUTOR_GOLD:
                if (mGoldTutorLists != null && mGoldTutorLists.size() > 0) {
                    holder.bindHolder(mGoldTutorLists);
                }
                break;
            case TYPE_TUTOR_ALL:
                if (mAllTutorLists != null && mAllTutorLists.size() > 0) {
                    holder.bindHolder(mAllTutorLists);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This gives the same answer the switch gives for position 0, so the result depends only
        // on position. For example, 0 gives gold, 1 gives all, and anything else gives gold.
        if (mAllTutorLists == null && position == 0)
            return TYPE_TUTOR_GOLD;
        switch (position) {
            case 0:
                return TYPE_TUTOR_GOLD;
            case 1:
                return TYPE_TUTOR_ALL;
        }
        return TYPE_TUTOR_GOLD;
    }

    @Override
    public int getItemCount() {
        // Both sections always take a row, even when their lists are null or empty.
        return 2;
    }

    public void setGoldTutorList(List<TeacherListBean.DatasBean.PageBean.RowsBean> searchLists) {
        this.mGoldTutorLists = searchLists;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held from setGoldTutorList, so that must have supplied a non-null list
     * first. The caller's list object is changed as well.
     */
    public void addGoldTutorList(List<TeacherListBean.DatasBean.PageBean.RowsBean> searchLists) {
        this.mGoldTutorLists.addAll(searchLists);
        notifyDataSetChanged();
    }

    public void setAllTutorList(List<TeacherListBean.DatasBean.PageBean.RowsBean> searchLists) {
        this.mAllTutorLists = searchLists;
        notifyDataSetChanged();
    }

    /**
     * Same rule as addGoldTutorList: setAllTutorList must have set a non-null list first, or this
     * throws NullPointerException.
     */
    public void addAllTutorList(List<TeacherListBean.DatasBean.PageBean.RowsBean> searchLists) {
        this.mAllTutorLists.addAll(searchLists);
        notifyDataSetChanged();
    }

    /**
     * Returns true only when neither list has an element, with null counted as empty. For example,
     * a null gold list and an all list of three entries gives false.
     */
    public boolean isEmpty() {
        if (mGoldTutorLists != null && mGoldTutorLists.size() > 0)
            return false;
        if (mAllTutorLists != null && mAllTutorLists.size() > 0)
            return false;
        return true;
    }

    public void setOnItemClickObserver(ItemClickObserver observer) {
        this.mObserver = observer;
    }

    public interface ItemClickObserver {
        void onItemClick(TeacherListBean.DatasBean.PageBean.RowsBean data);
    }
}
