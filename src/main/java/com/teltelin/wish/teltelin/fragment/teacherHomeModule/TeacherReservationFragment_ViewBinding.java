/*
 * Looks up the order list, the calendar and the refresh layout of TeacherReservationFragment by id
 * and assigns them to its fields. Each view must exist in the layout, or the lookup throws. unbind
 * clears the fields and the target, and a second call throws IllegalStateException.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.CalendarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TeacherReservationFragment_ViewBinding<T extends TeacherReservationFragment> implements Unbinder {
    protected T target;


    @UiThread
    public TeacherReservationFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The view type is checked on lookup, so a view of another class under the id fails here.
        target.mRecyclerViewOrderList = Utils.findRequiredViewAsType(source, R.id.recycler_view_order_list, "field 'mRecyclerViewOrderList'", RecyclerView.class);
        target.mCalendarTeacher = Utils.findRequiredViewAsType(source, R.id.calendar_teacher, "field 'mCalendarTeacher'", CalendarView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerViewOrderList = null;
        target.mCalendarTeacher = null;
        target.mRefreshLayout=null;

        this.target = null;
    }
}
