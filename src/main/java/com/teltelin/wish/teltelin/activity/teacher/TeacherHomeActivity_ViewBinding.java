/*
 * Binds TeacherHomeActivity's three tab buttons and the radio group from the layout when
 * constructed, and sets those fields to null in unbind. The activity's listener setup and
 * changePage use these fields, so they must be bound first. After unbind the target reference is
 * null, and another unbind throws IllegalStateException.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class TeacherHomeActivity_ViewBinding<T extends TeacherHomeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TeacherHomeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or names a view of another type,
        // so a broken layout fails at bind time rather than at first use.
        target.mRbtnCounseling = Utils.findRequiredViewAsType(source, R.id.rbtn_counseling, "field 'mRbtnCounseling'", RadioButton.class);
        target.mRbtnHome = Utils.findRequiredViewAsType(source, R.id.rbtn_home, "field 'mRbtnHome'", RadioButton.class);
        target.mRbtnTutor = Utils.findRequiredViewAsType(source, R.id.rbtn_tutor, "field 'mRbtnTutor'", RadioButton.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRbtnCounseling = null;
        target.mRbtnHome = null;
        target.mRbtnTutor = null;
        target.mRadioGroup = null;

        this.target = null;
    }
}
