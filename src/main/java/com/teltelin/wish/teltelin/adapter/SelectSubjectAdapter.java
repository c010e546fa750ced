/*
 * Feeds subject names from a list to an AdapterView as plain one-line text rows. setList swaps the
 * list and notifies the view, and a null list shows nothing.
 */
package com.teltelin.wish.teltelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltelin.wish.teltelin.bean.GradeBean;

import java.util.List;

public class SelectSubjectAdapter extends BaseAdapter {
    private Context mContext;
    private List<GradeBean.SubjectBean> mList;

    public SelectSubjectAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<GradeBean.SubjectBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Returns the position itself rather than the subject, so callers must index their own list
     * with it.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
        TextView textView;
        textView = view.findViewById(android.R.id.text1);
        textView.setText(mList.get(position).getCategory_name());
        return view;
    }
}
