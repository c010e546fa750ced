/*
 * Binds SelectRegionActivity's province and city spinners from the layout and sends clicks on the
 * confirm button to its onViewClicked. unbind clears the fields and the listener. A second unbind
 * throws because the target is already null.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class SelectRegionActivity_ViewBinding<T extends SelectRegionActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the confirm button so unbind can detach its listener, since the activity has no field
     * for it.
     */
    private View view2131296324;

    @UiThread
    public SelectRegionActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mSpinnerProvince = Utils.findRequiredViewAsType(source, R.id.spinner_province, "field 'mSpinnerProvince'", Spinner.class);
        target.mSpinnerCity = Utils.findRequiredViewAsType(source, R.id.spinner_city, "field 'mSpinnerCity'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
        view2131296324 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is not passed on, because this onViewClicked takes no
                // arguments.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSpinnerProvince = null;
        target.mSpinnerCity = null;

        // The listener is cleared before the reference is dropped, since afterwards the button
        // could not be reached to detach it.
        view2131296324.setOnClickListener(null);
        view2131296324 = null;

        this.target = null;
    }
}
