/*
 * Binds the toolbar, message label and three input fields of the password screen into the
 * activity, and sends taps on the confirm button to its onViewClicked. unbind() nulls those
 * fields, detaches the button listener and then refuses any second call.
 */
package com.teltelin.wish.teltelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * This reference to the confirm button lets unbind() detach its click listener.
   */
  private View view2131296354;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mEtCodeNum = Utils.findRequiredViewAsType(source, R.id.et_code_num, "field 'mEtCodeNum'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'", EditText.class);
    // The button is only click-bound and has no field, so it is not cast to Button.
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
    // A null target means unbind() already ran, and calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mTvMessage = null;
    target.mEtCodeNum = null;
    target.mEtPassword = null;
    target.mEtConfirmPassword = null;

    // Removing the listener is needed because the anonymous listener holds a reference to the
    // activity.
    view2131296354.setOnClickListener(null);
    view2131296354 = null;

    this.target = null;
  }
}
