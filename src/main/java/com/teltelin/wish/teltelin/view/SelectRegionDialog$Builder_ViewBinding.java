/*
 * Connects the region Builder's two spinner fields and its confirm button to views in the inflated
 * dialog layout, and undoes that wiring in unbind.
 */
package com.teltelin.wish.teltelin.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.teltelin.wish.teltelin.R;

/**
 * ButterKnife.bind finds this class by the Builder's binary class name plus the _ViewBinding
 * suffix, so renaming either side breaks the lookup.
 */
public class SelectRegionDialog$Builder_ViewBinding<T extends SelectRegionDialog.Builder> implements Unbinder {
    protected T target;

    private View btnDialogPositive;

    @UiThread
    public SelectRegionDialog$Builder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException, quoting the field name, when the id is absent or is not a
        // Spinner. The Builder fields are package-private so this class can assign them.
        target.mSpinnerProvince = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spinner_province, "field 'mSpinnerProvince'", Spinner.class);
        target.mSpinnerCity = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spinner_city, "field 'mSpinnerCity'", Spinner.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_dialog_positive, "method 'onViewClicked'");
        btnDialogPositive = view;
        // The debouncing listener collapses a burst of taps into one onViewClicked call.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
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
        // A second unbind fails here, because the last step nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSpinnerProvince = null;
        target.mSpinnerCity = null;

        btnDialogPositive.setOnClickListener(null);
        btnDialogPositive = null;

        this.target = null;
    }
}
