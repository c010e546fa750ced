/*
 * Connects a RegisterFragment to its layout: it looks up each widget by id, stores it in the
 * matching fragment field, and sends clicks on the code button, the agreement text and the
 * register button to onViewClicked. unbind reverses this by clearing the fields, detaching the
 * listeners and dropping the target.
 */
package com.teltelin.wish.teltelin.fragment.loginModule;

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

public class RegisterFragment_ViewBinding<T extends RegisterFragment> implements Unbinder {
  /**
   * The bound fragment; it becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Views that carry click listeners, kept so that unbind can detach them.
   */
  private View view2131297003;

  private View view2131296340;

  private View view2131296969;

  @UiThread
  public RegisterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws, and the message names the field concerned.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mMainToolBar'", MainToolBar.class);
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mEtUserPassword = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'mEtUserPassword'", EditText.class);
    target.mEtUserNickname = Utils.findRequiredViewAsType(source, R.id.et_user_nickname, "field 'mEtUserNickname'", EditText.class);
    target.mEtUserIDCard = Utils.findRequiredViewAsType(source, R.id.et_user_IDCard, "field 'mEtUserIDCard'", EditText.class);
    target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'mEtVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'mTvGetVerificationCode' and method 'onViewClicked'");
    target.mTvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'mTvGetVerificationCode'", TextView.class);
    view2131297003 = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before passing the
    // clicked view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree_content, "field 'mTvAgreeContent' and method 'onViewClicked'");
    target.mTvAgreeContent = Utils.castView(view, R.id.tv_agree_content, "field 'mTvAgreeContent'", TextView.class);
    view2131296969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The register button is only looked up to attach a click handler and has no field of its own.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onViewClicked'");
    view2131296340 = view;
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
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mEtUserName = null;
    target.mEtUserPassword = null;
    target.mEtUserNickname = null;
    target.mEtUserIDCard = null;
    target.mEtVerificationCode = null;
    target.mTvGetVerificationCode = null;
    target.mTvAgreeContent = null;

    // Removing the listeners drops the references to the target that they hold.
    view2131297003.setOnClickListener(null);
    view2131297003 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
    view2131296969.setOnClickListener(null);
    view2131296969 = null;

    this.target = null;
  }
}
