/*
 * Connects AddOrEditGoodAtActivity's annotated fields and its click handler to the views found in
 * a root view, and later undoes the link. The constructor finds each required view by id, stores
 * it in the activity's fields, and sends clicks on the grade chooser, the subject chooser and the
 * save button to onViewClicked through DebouncingOnClickListener. unbind clears those fields,
 * removes the three listeners and drops the target, so a second call throws.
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

public class AddOrEditGoodAtActivity_ViewBinding<T extends AddOrEditGoodAtActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept so that unbind can remove its listener.
   */
  private View view2131296974;

  private View view2131296975;

  private View view2131296341;

  @UiThread
  public AddOrEditGoodAtActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or has the wrong type;
    // the string names the field in that error.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'mEtPrice'", EditText.class);
    // The grade chooser is both a field and a click source, so it is found first and then cast.
    view = Utils.findRequiredView(source, R.id.tv_choose_grade, "field 'mTvChooseGrade' and method 'onViewClicked'");
    target.mTvChooseGrade = Utils.castView(view, R.id.tv_choose_grade, "field 'mTvChooseGrade'", TextView.class);
    view2131296974 = view;
    // DebouncingOnClickListener passes clicks to doClick; every bound click goes to the same
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_subject, "field 'mTvChooseSubject' and method 'onViewClicked'");
    target.mTvChooseSubject = Utils.castView(view, R.id.tv_choose_subject, "field 'mTvChooseSubject'", TextView.class);
    view2131296975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvDescriblePrice = Utils.findRequiredViewAsType(source, R.id.tv_describle_price, "field 'mTvDescriblePrice'", TextView.class);
    // The save button only takes a click handler and has no field.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    view2131296341 = view;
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
    // The null target marks bindings that are already cleared, so unbinding twice is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mTvGrade = null;
    target.mTvSubject = null;
    target.mEtPrice = null;
    target.mTvChooseGrade = null;
    target.mTvChooseSubject = null;
    target.mTvDescriblePrice = null;

    // Listeners are removed before the references are dropped, so no click reaches the activity
    // after unbind.
    view2131296974.setOnClickListener(null);
    view2131296974 = null;
    view2131296975.setOnClickListener(null);
    view2131296975 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;

    this.target = null;
  }
}
