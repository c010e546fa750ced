/*
 * Binds the activity's toolbar, two message labels and save button by resource id, and sends
 * clicks on the save button and on two container rows to the activity's single onViewClicked
 * method. The constructor fills the target's fields and attaches listeners, and unbind() clears
 * both again. It may be called only once, because a second call finds the target already null and
 * throws.
 */
package com.teltelin.wish.teltelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class ModifyGradeOrRegionActivity_ViewBinding<T extends ModifyGradeOrRegionActivity> implements Unbinder {
  protected T target;

  /**
   * Click-bound views are kept here so that unbind() can remove their listeners later.
   */
  private View view2131296342;

  private View view2131296538;

  private View view2131296535;

  @UiThread
  public ModifyGradeOrRegionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mTvFirstMessage = Utils.findRequiredViewAsType(source, R.id.tv_first_message, "field 'mTvFirstMessage'", TextView.class);
    target.mTvSecondMessage = Utils.findRequiredViewAsType(source, R.id.tv_second_message, "field 'mTvSecondMessage'", TextView.class);
    // A single lookup serves both the field and the click listener. The description string is what
    // appears in the exception if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.btn_save_info, "field 'mBtnSaveInfo' and method 'onViewClicked'");
    target.mBtnSaveInfo = Utils.castView(view, R.id.btn_save_info, "field 'mBtnSaveInfo'", Button.class);
    view2131296342 = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row has no field, only a click binding, so it is looked up with findRequiredView and is
    // never cast.
    view = Utils.findRequiredView(source, R.id.ll_top_container, "method 'onViewClicked'");
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_second_container, "method 'onViewClicked'");
    view2131296535 = view;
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
    // A cleared target marks bindings already released, so double unbinding fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mTvFirstMessage = null;
    target.mTvSecondMessage = null;
    target.mBtnSaveInfo = null;

    // Removing listeners stops each view from holding the anonymous listener, which references the
    // activity.
    view2131296342.setOnClickListener(null);
    view2131296342 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;

    this.target = null;
  }
}
