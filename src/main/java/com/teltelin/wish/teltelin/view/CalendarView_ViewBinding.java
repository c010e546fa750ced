/*
 * Wires CalendarView's day cells and header to its fields for ButterKnife. The constructor looks
 * up each view in the source view, casts it to TextView, stores it in the matching field of the
 * target and, for each of the fourteen day cells, keeps its own reference and installs a
 * debouncing listener that forwards the click to target.onViewClicked. unbind reverses this: it
 * clears the target's fields, detaches the listeners and drops every reference, so it can run only
 * once.
 */
package com.teltelin.wish.teltelin.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

/**
 * T is CalendarView or a subclass; target is the object whose fields are filled and whose click
 * method is called.
 */
public class CalendarView_ViewBinding<T extends CalendarView> implements Unbinder {
    protected T target;
    /**
     * One reference per day cell, kept only so unbind can remove its click listener; the header
     * has none because it gets no listener.
     */
    private View view2131296980;
    private View view2131296992;
    private View view2131296986;
    private View view2131296993;
    private View view2131296987;
    private View view2131296981;
    private View view2131296988;
    private View view2131296982;
    private View view2131296989;
    private View view2131296983;
    private View view2131296990;
    private View view2131296984;
    private View view2131296991;
    private View view2131296985;

    /**
     * source is the view searched for every id; in CalendarView.init it is the inflated layout,
     * not the CalendarView itself.
     */
    @UiThread
    public CalendarView_ViewBinding(final T target, View source) {
        this.target = target;

        // One local is reused for every lookup; after each block the view lives on only in the
        // target's field and the stored reference.
        View view;
        // Throws IllegalStateException naming this description if the id is not found in source,
        // so a layout missing any day cell fails at bind time.
        view = Utils.findRequiredView(source, R.id.tv_day1, "field 'mTvDay1' and method 'onViewClicked'");
        // The cast is checked; a view of another type fails with the field description in the
        // message.
        target.mTvDay1 = Utils.castView(view, R.id.tv_day1, "field 'mTvDay1'", TextView.class);
        view2131296980 = view;
        // ButterKnife's debouncing listener ignores a click that arrives right after another, so a
        // quick double tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All fourteen cells share this one method, which tells them apart by the clicked
                // view's id.
                target.onViewClicked(v);
            }
        });
        // Blocks follow the field declaration order in CalendarView, not the day number; each
        // pairs a field with its own stored reference.
        view = Utils.findRequiredView(source, R.id.tv_day8, "field 'mTvDay8' and method 'onViewClicked'");
        target.mTvDay8 = Utils.castView(view, R.id.tv_day8, "field 'mTvDay8'", TextView.class);
        view2131296992 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day2, "field 'mTvDay2' and method 'onViewClicked'");
        target.mTvDay2 = Utils.castView(view, R.id.tv_day2, "field 'mTvDay2'", TextView.class);
        view2131296986 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day9, "field 'mTvDay9' and method 'onViewClicked'");
        target.mTvDay9 = Utils.castView(view, R.id.tv_day9, "field 'mTvDay9'", TextView.class);
        view2131296993 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day3, "field 'mTvDay3' and method 'onViewClicked'");
        target.mTvDay3 = Utils.castView(view, R.id.tv_day3, "field 'mTvDay3'", TextView.class);
        view2131296987 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day10, "field 'mTvDay10' and method 'onViewClicked'");
        target.mTvDay10 = Utils.castView(view, R.id.tv_day10, "field 'mTvDay10'", TextView.class);
        view2131296981 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day4, "field 'mTvDay4' and method 'onViewClicked'");
        target.mTvDay4 = Utils.castView(view, R.id.tv_day4, "field 'mTvDay4'", TextView.class);
        view2131296988 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day11, "field 'mTvDay11' and method 'onViewClicked'");
        target.mTvDay11 = Utils.castView(view, R.id.tv_day11, "field 'mTvDay11'", TextView.class);
        view2131296982 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day5, "field 'mTvDay5' and method 'onViewClicked'");
        target.mTvDay5 = Utils.castView(view, R.id.tv_day5, "field 'mTvDay5'", TextView.class);
        view2131296989 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day12, "field 'mTvDay12' and method 'onViewClicked'");
        target.mTvDay12 = Utils.castView(view, R.id.tv_day12, "field 'mTvDay12'", TextView.class);
        view2131296983 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day6, "field 'mTvDay6' and method 'onViewClicked'");
        target.mTvDay6 = Utils.castView(view, R.id.tv_day6, "field 'mTvDay6'", TextView.class);
        view2131296990 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day13, "field 'mTvDay13' and method 'onViewClicked'");
        target.mTvDay13 = Utils.castView(view, R.id.tv_day13, "field 'mTvDay13'", TextView.class);
        view2131296984 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day7, "field 'mTvDay7' and method 'onViewClicked'");
        target.mTvDay7 = Utils.castView(view, R.id.tv_day7, "field 'mTvDay7'", TextView.class);
        view2131296991 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_day14, "field 'mTvDay14' and method 'onViewClicked'");
        target.mTvDay14 = Utils.castView(view, R.id.tv_day14, "field 'mTvDay14'", TextView.class);
        view2131296985 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The header is looked up and cast in one call and gets no listener, so unbind only has to
        // clear its field.
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    }

    /**
     * Subclasses that override unbind must call this one so the cell fields and listeners are
     * released.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only these named fields become null; CalendarView's mDaysList still holds its own
        // references to the cells.
        target.mTvDay1 = null;
        target.mTvDay8 = null;
        target.mTvDay2 = null;
        target.mTvDay9 = null;
        target.mTvDay3 = null;
        target.mTvDay10 = null;
        target.mTvDay4 = null;
        target.mTvDay11 = null;
        target.mTvDay5 = null;
        target.mTvDay12 = null;
        target.mTvDay6 = null;
        target.mTvDay13 = null;
        target.mTvDay7 = null;
        target.mTvDay14 = null;
        target.mTvDate = null;

        // Removing each listener stops taps from calling onViewClicked on an unbound target; the
        // reference is then dropped.
        view2131296980.setOnClickListener(null);
        view2131296980 = null;
        view2131296992.setOnClickListener(null);
        view2131296992 = null;
        view2131296986.setOnClickListener(null);
        view2131296986 = null;
        view2131296993.setOnClickListener(null);
        view2131296993 = null;
        view2131296987.setOnClickListener(null);
        view2131296987 = null;
        view2131296981.setOnClickListener(null);
        view2131296981 = null;
        view2131296988.setOnClickListener(null);
        view2131296988 = null;
        view2131296982.setOnClickListener(null);
        view2131296982 = null;
        view2131296989.setOnClickListener(null);
        view2131296989 = null;
        view2131296983.setOnClickListener(null);
        view2131296983 = null;
        view2131296990.setOnClickListener(null);
        view2131296990 = null;
        view2131296984.setOnClickListener(null);
        view2131296984 = null;
        view2131296991.setOnClickListener(null);
        view2131296991 = null;
        view2131296985.setOnClickListener(null);
        view2131296985 = null;

        // Cleared last, so the check at the top makes any further unbind call fail.
        this.target = null;
    }
}
