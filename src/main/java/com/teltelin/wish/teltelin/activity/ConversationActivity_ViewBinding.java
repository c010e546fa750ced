/*
 * Fills ConversationActivity's four annotated view fields, the toolbar, avatar, name label and
 * subject label, from its inflated layout, and clears them again in unbind. Each lookup both finds
 * the view by id and casts it to the field's type. ConversationActivity keeps the returned
 * Unbinder and calls unbind in onDestroy, after which target is null.
 */
package com.teltelin.wish.teltelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class ConversationActivity_ViewBinding<T extends ConversationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ConversationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if an id is missing from the layout
    // or its view has another type, so the layout must contain all four ids.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.mainToolBar, "field 'mMainToolBar'", MainToolBar.class);
    target.mIvTarget = Utils.findRequiredViewAsType(source, R.id.iv_target, "field 'mIvTarget'", ImageView.class);
    target.mTvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_target_name, "field 'mTvTargetName'", TextView.class);
    target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of doing nothing, so unbind must happen exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mIvTarget = null;
    target.mTvTargetName = null;
    target.mTvSubject = null;

    this.target = null;
  }
}
