/*
 * Butter Knife binding for ForgetPasswordActivity. The constructor looks up the toolbar and phone
 * field by id and wires btn_change to onViewClicked; unbind clears those references and the
 * listener. A second unbind throws.
 */
package com.teltelin.wish.teltelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the button so unbind can detach its listener.
   */
  private View view2131296323;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id or wrong view type throws here, naming the field in the message.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    view2131296323 = Utils.findRequiredView(source, R.id.btn_change, "method 'onViewClicked'");
    // The debouncing listener ignores rapid repeat taps, so a double tap does not send two reset
    // requests.
    view2131296323.setOnClickListener(new DebouncingOnClickListener() {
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
    // target is null only after an earlier unbind, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mEtPhoneNumber = null;

    // Detaching the listener drops its reference to the activity.
    view2131296323.setOnClickListener(null);
    view2131296323 = null;

    this.target = null;
  }
}
