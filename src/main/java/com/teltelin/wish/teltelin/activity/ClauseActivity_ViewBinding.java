/*
 * Fills ClauseActivity's annotated view fields from its inflated layout and clears them again. The
 * constructor looks each view up by id and casts it. unbind nulls the fields and the target, so it
 * can run only once per binding.
 */
package com.teltelin.wish.teltelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class ClauseActivity_ViewBinding<T extends ClauseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ClauseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field if the id is missing
    // from the layout or the view has a different type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.mainToolBar, "field 'mMainToolBar'", MainToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mMainToolBar = null;

    this.target = null;
  }
}
