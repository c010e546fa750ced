/*
 * Connects CheckTeachingCodeActivity's annotated fields and its click handler to views in the
 * inflated layout. The constructor looks up each view by id and fails if a required view is
 * missing or has the wrong type. It stores the seven clickable views, which are the six dots and
 * the countdown label. Each of them gets a listener that forwards to onViewClicked. unbind
 * reverses all of this, clearing the activity's fields and the stored listeners, and may only be
 * called once.
 */
package com.teltelin.wish.teltelin.activity.teacher;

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

/**
 * The type parameter allows a subclass of the activity to be bound through these same fields.
 */
public class CheckTeachingCodeActivity_ViewBinding<T extends CheckTeachingCodeActivity> implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind. A null value here means the bindings have
   * already been cleared.
   */
  protected T target;

  /**
   * Each stored view is kept only so that unbind can later remove its click listener.
   */
  private View view2131297046;

  private View view2131297047;

  private View view2131297048;

  private View view2131297049;

  private View view2131297050;

  private View view2131297051;

  private View view2131296978;

  @UiThread
  public CheckTeachingCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if the id is missing from the layout
    // or the view is not of the requested class.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_toolBar, "field 'mMainToolBar'", MainToolBar.class);
    target.mPasswordEntry = Utils.findRequiredViewAsType(source, R.id.password_entry, "field 'mPasswordEntry'", EditText.class);
    // The dot views are both bound fields and click targets, so they are looked up once and then
    // cast into the field.
    view = Utils.findRequiredView(source, R.id.tv_password_dot0, "field 'mTextViewDot0' and method 'onViewClicked'");
    target.mTextViewDot0 = Utils.castView(view, R.id.tv_password_dot0, "field 'mTextViewDot0'", TextView.class);
    view2131297046 = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, then passes the view on to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_dot1, "field 'mTextViewDot1' and method 'onViewClicked'");
    target.mTextViewDot1 = Utils.castView(view, R.id.tv_password_dot1, "field 'mTextViewDot1'", TextView.class);
    view2131297047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_dot2, "field 'mTextViewDot2' and method 'onViewClicked'");
    target.mTextViewDot2 = Utils.castView(view, R.id.tv_password_dot2, "field 'mTextViewDot2'", TextView.class);
    view2131297048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_dot3, "field 'mTextViewDot3' and method 'onViewClicked'");
    target.mTextViewDot3 = Utils.castView(view, R.id.tv_password_dot3, "field 'mTextViewDot3'", TextView.class);
    view2131297049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_dot4, "field 'mTextViewDot4' and method 'onViewClicked'");
    target.mTextViewDot4 = Utils.castView(view, R.id.tv_password_dot4, "field 'mTextViewDot4'", TextView.class);
    view2131297050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_password_dot5, "field 'mTextViewDot5' and method 'onViewClicked'");
    target.mTextViewDot5 = Utils.castView(view, R.id.tv_password_dot5, "field 'mTextViewDot5'", TextView.class);
    view2131297051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The countdown label goes to the same onViewClicked handler as the dots. The handler tells
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_count_down, "field 'mTvCountDown' and method 'onViewClicked'");
    target.mTvCountDown = Utils.castView(view, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
    view2131296978 = view;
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
    // A second call throws, because the first call reset target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields means the activity holds no views after unbinding.
    target.mMainToolBar = null;
    target.mPasswordEntry = null;
    target.mTextViewDot0 = null;
    target.mTextViewDot1 = null;
    target.mTextViewDot2 = null;
    target.mTextViewDot3 = null;
    target.mTextViewDot4 = null;
    target.mTextViewDot5 = null;
    target.mTvCountDown = null;

    // Listeners are removed before the stored views are dropped, so the views no longer point back
    // to the activity.
    view2131297046.setOnClickListener(null);
    view2131297046 = null;
    view2131297047.setOnClickListener(null);
    view2131297047 = null;
    view2131297048.setOnClickListener(null);
    view2131297048 = null;
    view2131297049.setOnClickListener(null);
    view2131297049 = null;
    view2131297050.setOnClickListener(null);
    view2131297050 = null;
    view2131297051.setOnClickListener(null);
    view2131297051 = null;
    view2131296978.setOnClickListener(null);
    view2131296978 = null;

    // Reset last, so that the earlier lines can still reach the activity through the local copy.
    this.target = null;
  }
}
