/*
 * Binds the splash image view of a FlashActivity from its layout and clears that reference on
 * unbind; a second unbind throws because the target is nulled after the first.
 */
package com.teltelin.wish.teltelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class FlashActivity_ViewBinding<T extends FlashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FlashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvSplash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mIvSplash'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvSplash = null;

    this.target = null;
  }
}
