/*
 * Ties the three view fields of StudentHomeActivity to views found by id under a given root, and
 * clears them again. Unbinding is allowed once per binding.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class StudentHomeActivity_ViewBinding<T extends StudentHomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StudentHomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the layout must contain all three views.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mRbtnAsk = Utils.findRequiredViewAsType(source, R.id.rbtn_ask, "field 'mRbtnAsk'", RadioButton.class);
    target.mRbtnTutor = Utils.findRequiredViewAsType(source, R.id.rbtn_tutor, "field 'mRbtnTutor'", RadioButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A cleared binding has a null target, so a second unbind throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRadioGroup = null;
    target.mRbtnAsk = null;
    target.mRbtnTutor = null;

    this.target = null;
  }
}
