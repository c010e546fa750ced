/*
 * Connects TeacherCounselingFragment's three @BindView fields to views in an inflated layout and
 * clears them again. The constructor looks up each view under source by id and expected type.
 * unbind nulls the same fields and the stored target, so calling it a second time throws.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class TeacherCounselingFragment_ViewBinding<T extends TeacherCounselingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherCounselingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view has another type, so a layout without any one of these ids fails at bind time.
    target.mrRlAllCourse = Utils.findRequiredViewAsType(source, R.id.rl_all_course, "field 'mrRlAllCourse'", RecyclerView.class);
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mBtnSelectOk = Utils.findRequiredViewAsType(source, R.id.btn_select_ok, "field 'mBtnSelectOk'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mrRlAllCourse = null;
    target.mMainToolBar = null;
    target.mBtnSelectOk = null;

    // Clearing target is what lets the null check above catch a repeated unbind.
    this.target = null;
  }
}
