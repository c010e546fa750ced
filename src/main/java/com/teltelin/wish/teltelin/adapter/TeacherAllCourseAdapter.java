/*
 * Shows a fixed list of course categories parsed from an embedded JSON string, and lets the user
 * toggle each one between selected and unselected. The constructor parses the list once into
 * mSubjectBeanList. onBindViewHolder draws each row as selected or not by checking mPositionSet.
 * The click handler set up in onCreateViewHolder flips that position's membership, reports the
 * clicked category to the listener given through setListner, and then redraws every row. Selection
 * is kept only by adapter position and lasts as long as the adapter instance.
 */
package com.teltelin.wish.teltelin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.bean.teacher.TeacherCourseBean;
import com.teltelin.wish.teltelin.util.GsonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeacherAllCourseAdapter extends RecyclerView.Adapter<TeacherAllCourseAdapter.ViewHolder> {

    /**
     * Assigned only in the constructor, so a given position maps to the same category for the
     * adapter's whole life.
     */
    private final List<TeacherCourseBean.CourseBean> mSubjectBeanList;

    private Context mContext;
    /**
     * Positions currently selected; onBindViewHolder reads it to choose each row's look, and the
     * click handler adds or removes exactly one entry per click.
     */
    private Set<Integer> mPositionSet = new HashSet<>();
    /**
     * While this is null, a click does nothing at all: the selection is not toggled and no row is
     * redrawn.
     */
    private onItemClickListner mOnItemClickListner;

    public TeacherAllCourseAdapter(Context context) {
        mContext = context;
        // Nineteen entries with ids 9 through 27 in order; the top-level key "subject" is the
        // field read from TeacherCourseBean below.
        String json="{\"subject\":[\n" +
                "{\"category_id\":\"9\",\"category_name\":\"小学数学\"},\n" +
                "{\"category_id\":\"10\",\"category_name\":\"初中数学\"},\n" +
                "{\"category_id\":\"11\",\"category_name\":\"初中物理\"},\n" +
                "{\"category_id\":\"12\",\"category_name\":\"初中化学\"},\n" +
                "{\"category_id\":\"13\",\"category_name\":\"高一数学\"},\n" +
                "{\"category_id\":\"14\",\"category_name\":\"高一物理\"},\n" +
                "{\"category_id\":\"15\",\"category_name\":\"高一化学\"},\n" +
                "{\"category_id\":\"16\",\"category_name\":\"高一生物\"},\n" +
                "{\"category_id\":\"17\",\"category_name\":\"高一英语\"},\n" +
                "{\"category_id\":\"18\",\"category_name\":\"高二数学\"},\n" +
                "{\"category_id\":\"19\",\"category_name\":\"高二物理\"},\n" +
                "{\"category_id\":\"20\",\"category_name\":\"高二化学\"},\n" +
                "{\"category_id\":\"21\",\"category_name\":\"高二生物\"},\n" +
                "{\"category_id\":\"22\",\"category_name\":\"高二英语\"},\n" +
                "{\"category_id\":\"23\",\"category_name\":\"高三数学\"},\n" +
                "{\"category_id\":\"24\",\"category_name\":\"高三物理\"},\n" +
                "{\"category_id\":\"25\",\"category_name\":\"高三化学\"},\n" +
                "{\"category_id\":\"26\",\"category_name\":\"高三生物\"},\n" +
                "{\"category_id\":\"27\",\"category_name\":\"高三英语\"}\n" +
                "]}";
        // Parsed once per adapter; getItemCount also returns 0 if this field ends up null.
        mSubjectBeanList = GsonUtils.toObject(json,TeacherCourseBean.class).subject;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.item_teacher_all_course, parent, false);

        final ViewHolder viewHolder = new ViewHolder(itemView);
        // Attached once per created holder rather than on every bind, so it reads the holder's
        // current position when clicked instead of capturing one.
        viewHolder.mLl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListner != null) {
                    // The layout position stays valid between notifyDataSetChanged and the next
                    // layout, and the list never changes, so it is also the data position.
                    int position = viewHolder.getLayoutPosition();
                    TeacherCourseBean.CourseBean teacherCourseBean = mSubjectBeanList.get(position);
                    // toggle the selection state of the clicked item
                    if (mPositionSet.contains(position)) {
                        // Set has only remove(Object), so the int is boxed and the equal Integer
                        // entry is removed, not an element at an index.
                        mPositionSet.remove(position);
                    } else {
                        mPositionSet.add(position);
                    }
                    // The listener receives only the category, not whether it is now selected; the
                    // set has already been updated when this call runs.
                    mOnItemClickListner.itemClick(teacherCourseBean);
                    // Redraws all rows so the clicked one shows its new state; for example,
                    // clicking row 3 twice leaves it out of mPositionSet and back on
                    // course_normal.
                    notifyDataSetChanged();
                }
            }
        });

        return viewHolder;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TeacherCourseBean.CourseBean courseBean = mSubjectBeanList.get(position);
        // Both branches set the selected flag and the image, so a recycled holder never keeps the
        // previous row's look.
        if (mPositionSet.contains(position)) {
            holder.mTvDes.setSelected(true);
            holder.mTvImage.setImageResource(R.mipmap.course_pre);
        } else {
            holder.mTvDes.setSelected(false);
            holder.mTvImage.setImageResource(R.mipmap.course_normal);
        }
        holder.mTvDes.setText(courseBean.category_name);

    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null list and an empty one.
        if (mSubjectBeanList != null && !mSubjectBeanList.isEmpty()) {
            return mSubjectBeanList.size();
        } else {
            return 0;
        }
    }

    /**
     * Finds the three views by id once per holder; mLl_item is the view that receives clicks.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mTvImage;
        TextView mTvDes;
        View mLl_item;

        ViewHolder(View itemView) {
            super(itemView);

            mLl_item = itemView.findViewById(R.id.ll_item);
            mTvImage = itemView.findViewById(R.id.tv_image);
            mTvDes = itemView.findViewById(R.id.tv_des);
        }
    }

    public void setListner(onItemClickListner onItemClickListner) {
        this.mOnItemClickListner = onItemClickListner;
    }

    public interface onItemClickListner {
        void itemClick(TeacherCourseBean.CourseBean teacherCourseBean);
    }
}
