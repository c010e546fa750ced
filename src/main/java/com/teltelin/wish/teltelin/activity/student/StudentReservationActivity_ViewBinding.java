/*
 * Ties the toolbar field of StudentReservationActivity to the view with id mMainToolBar, and
 * clears it on unbind.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class StudentReservationActivity_ViewBinding<T extends StudentReservationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StudentReservationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the toolbar is missing from the layout or is not a MainToolBar.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.mMainToolBar, "field 'mMainToolBar'", MainToolBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;

    this.target = null;
  }
}
