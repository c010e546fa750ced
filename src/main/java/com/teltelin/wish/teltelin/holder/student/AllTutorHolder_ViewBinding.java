/*
 * ButterKnife binding for AllTutorHolder. The constructor finds three views by id and stores them
 * in the holder's fields, failing if one is missing or has the wrong type. unbind clears those
 * fields and the target.
 */
package com.teltelin.wish.teltelin.holder.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class AllTutorHolder_ViewBinding<T extends AllTutorHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AllTutorHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_tutor, "field 'mRv'", RecyclerView.class);
    target.mTvTutorType = Utils.findRequiredViewAsType(source, R.id.tv_tutor_type, "field 'mTvTutorType'", TextView.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call reaches this check and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRv = null;
    target.mTvTutorType = null;
    target.mLlContainer = null;

    this.target = null;
  }
}
