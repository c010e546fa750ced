/*
 * Wires a GoodAtSettingActivity to its layout with ButterKnife. The constructor finds the toolbar,
 * the reservation button and the list view in the given source view and stores them in the
 * activity's fields. It also sends clicks on both buttons to the activity's onViewClicked. unbind
 * undoes this by clearing the fields and both listeners, and it can run only once per binding.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class GoodAtSettingActivity_ViewBinding<T extends GoodAtSettingActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the reservation button so unbind can remove its click listener after the activity's
     * field has been cleared.
     */
    private View view2131296347;

    /**
     * Holds the add button, which has a click handler but no field in the activity, so unbind can
     * reach it only through this reference.
     */
    private View view2131296316;

    @UiThread
    public GoodAtSettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
        // This view is both a field and a click source, so it is found once and then cast instead
        // of being looked up twice.
        view = Utils.findRequiredView(source, R.id.btn_set_reservation, "field 'mBtnSetReservation' and method 'onViewClicked'");
        target.mBtnSetReservation = Utils.castView(view, R.id.btn_set_reservation, "field 'mBtnSetReservation'", Button.class);
        view2131296347 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both buttons call the same onViewClicked and pass the clicked view, so the
                // activity can tell them apart by its id.
                target.onViewClicked(p0);
            }
        });
        target.mRecyclerViewGoodAtList = Utils.findRequiredViewAsType(source, R.id.recycler_view_good_at_list, "field 'mRecyclerViewGoodAtList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_add_good_at, "method 'onViewClicked'");
        view2131296316 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a second call fails at once instead of
        // touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMainToolBar = null;
        target.mBtnSetReservation = null;
        target.mRecyclerViewGoodAtList = null;

        // The listeners are removed before the references are dropped, because afterwards the
        // views could no longer be reached to detach them.
        view2131296347.setOnClickListener(null);
        view2131296347 = null;
        view2131296316.setOnClickListener(null);
        view2131296316 = null;

        this.target = null;
    }
}
