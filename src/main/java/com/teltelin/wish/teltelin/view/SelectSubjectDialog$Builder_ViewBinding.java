/*
 * Connects the subject Builder's three spinners and its confirm button to views in the inflated
 * layout, and clears those links again in unbind.
 */
package com.teltelin.wish.teltelin.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.teltelin.wish.teltelin.R;

/**
 * ButterKnife.bind pairs this class with SelectSubjectDialog.Builder by name, loading the
 * Builder's binary class name plus the _ViewBinding suffix.
 */
public class SelectSubjectDialog$Builder_ViewBinding<T extends SelectSubjectDialog.Builder> implements Unbinder {
    protected T target;

    private View btnDialogPositive;

    @UiThread
    public SelectSubjectDialog$Builder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException, quoting the field name, when the id is absent
        // or is not a Spinner. The target fields are package-private so they can be set from here.
        target.mSpinnerGradeFirst = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spinner_grade_first, "field 'mSpinnerGradeFirst'", Spinner.class);
        target.mSpinnerGradeSecond = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spinner_grade_second, "field 'mSpinnerGradeSecond'", Spinner.class);
        target.mSpinnerSubject = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spinner_subject, "field 'mSpinnerSubject'", Spinner.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_dialog_positive, "method 'onViewClicked'");
        btnDialogPositive = view;
        // The debounced listener passes a burst of rapid taps to onViewClicked only once.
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
        // Calling unbind twice fails here, because its final step nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSpinnerGradeFirst = null;
        target.mSpinnerGradeSecond = null;
        target.mSpinnerSubject = null;

        btnDialogPositive.setOnClickListener(null);
        btnDialogPositive = null;

        this.target = null;
    }
}
