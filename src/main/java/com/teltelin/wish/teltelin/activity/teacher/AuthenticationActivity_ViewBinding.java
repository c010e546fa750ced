/*
 * Connects AuthenticationActivity's toolbar and its two input fields to views found in a root
 * view, and sends debounced clicks on the confirm button to onViewClicked. unbind clears the
 * fields, removes the button listener and drops the target; calling it a second time throws
 * IllegalStateException.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class AuthenticationActivity_ViewBinding<T extends AuthenticationActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the confirm button's listener.
   */
  private View view2131296354;

  @UiThread
  public AuthenticationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mEtUserCardId = Utils.findRequiredViewAsType(source, R.id.et_user_card_id, "field 'mEtUserCardId'", EditText.class);
    // The confirm button has no field; it only receives the click handler.
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'onViewClicked'");
    view2131296354 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mEtUserName = null;
    target.mEtUserCardId = null;

    // The listener is removed before the reference is dropped, so no click reaches the activity
    // after unbind.
    view2131296354.setOnClickListener(null);
    view2131296354 = null;

    this.target = null;
  }
}
