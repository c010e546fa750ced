/*
 * Butter Knife binding for ReservationTimeFragment. The constructor stores the toolbar, calendar,
 * date label, refresh layout and three slot text views on the target. It routes clicks on the
 * three slots to the target's onViewClicked. The slot views are also kept here so unbind can
 * detach their listeners and then null every field.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.CalendarView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * target stays set until unbind, which nulls it to mark this binding as used up.
 */
public class ReservationTimeFragment_ViewBinding<T extends ReservationTimeFragment> implements Unbinder {
    protected T target;

    private View view7f09040e;
    private View view7f090411;
    private View view7f090413;

    @UiThread
    public ReservationTimeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id or a wrong view type throws IllegalStateException here, with the quoted
        // description in the message.
        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.mainToolBar, "field 'mMainToolBar'", MainToolBar.class);
        target.mCalendarTeacher = Utils.findRequiredViewAsType(source, R.id.calendar_teacher, "field 'mCalendarTeacher'", CalendarView.class);
        target.mTvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_orderDate, "field 'mTvOrderDate'", TextView.class);
        // Each slot is both a field and a click source. Setting a click listener makes the view
        // clickable, which is why the fragment's initView turns clickability off again after
        // binding.
        view = Utils.findRequiredView(source, R.id.tv_orderFirst, "field 'mTvOrderFirst' and method 'onViewClicked'");
        target.mTvOrderFirst = Utils.castView(view, R.id.tv_orderFirst, "field 'mTvOrderFirst'", TextView.class);
        view7f09040e = view;
        // Rapid repeat taps are dropped until the debounce resets on a later main-thread pass.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_orderSecond, "field 'mTvOrderSecond' and method 'onViewClicked'");
        target.mTvOrderSecond = Utils.castView(view, R.id.tv_orderSecond, "field 'mTvOrderSecond'", TextView.class);
        view7f090411 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_orderThird, "field 'mTvOrderThird' and method 'onViewClicked'");
        target.mTvOrderThird = Utils.castView(view, R.id.tv_orderThird, "field 'mTvOrderThird'", TextView.class);
        view7f090413 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind sees null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMainToolBar = null;
        target.mCalendarTeacher = null;
        target.mTvOrderDate = null;
        target.mTvOrderFirst = null;
        target.mTvOrderSecond = null;
        target.mTvOrderThird = null;
        target.mRefreshLayout = null;

        // The listeners capture the fragment. Removing them stops a slot view that is still
        // referenced elsewhere from keeping the fragment alive.
        view7f09040e.setOnClickListener(null);
        view7f09040e = null;
        view7f090411.setOnClickListener(null);
        view7f090411 = null;
        view7f090413.setOnClickListener(null);
        view7f090413 = null;

        this.target = null;
    }
}
