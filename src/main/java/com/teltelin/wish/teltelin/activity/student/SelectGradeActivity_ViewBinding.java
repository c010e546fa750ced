/*
 * Binds SelectGradeActivity's toolbar, title text and three level buttons to views in a source
 * layout, looked up by id. A click on any of the three buttons goes to the single
 * onViewClicked(View), which gets the clicked view so the activity can switch on its id. Each
 * button's view is also kept in a field so unbind can remove its listener.
 */
package com.teltelin.wish.teltelin.activity.student;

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

public class SelectGradeActivity_ViewBinding<T extends SelectGradeActivity> implements Unbinder {
  protected T target;

  /**
   * One field per button, each holding the view whose listener unbind clears.
   */
  private View view2131296343;

  private View view2131296344;

  private View view2131296345;

  @UiThread
  public SelectGradeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mTvSelectTitle = Utils.findRequiredViewAsType(source, R.id.tv_select_title, "field 'mTvSelectTitle'", TextView.class);
    // findRequiredView throws when the id is absent, and castView then checks that the found view
    // is a Button before the field is set.
    view = Utils.findRequiredView(source, R.id.btn_select_level_1, "field 'mBtnSelectLevel1' and method 'onViewClicked'");
    target.mBtnSelectLevel1 = Utils.castView(view, R.id.btn_select_level_1, "field 'mBtnSelectLevel1'", Button.class);
    view2131296343 = view;
    // DebouncingOnClickListener suppresses back-to-back clicks, so a quick double tap is not
    // handled as two separate picks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_level_2, "field 'mBtnSelectLevel2' and method 'onViewClicked'");
    target.mBtnSelectLevel2 = Utils.castView(view, R.id.btn_select_level_2, "field 'mBtnSelectLevel2'", Button.class);
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_level_3, "field 'mBtnSelectLevel3' and method 'onViewClicked'");
    target.mBtnSelectLevel3 = Utils.castView(view, R.id.btn_select_level_3, "field 'mBtnSelectLevel3'", Button.class);
    view2131296345 = view;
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
    // Throws on a second call, since target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mTvSelectTitle = null;
    target.mBtnSelectLevel1 = null;
    target.mBtnSelectLevel2 = null;
    target.mBtnSelectLevel3 = null;

    // Removing the listeners stops a later click from calling into the unbound activity.
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;

    this.target = null;
  }
}
