/*
 * Connects TeacherHomeFragment's four @BindView fields and its @OnClick handler to a layout. The
 * constructor looks up each view by id and routes clicks on the three buttons to onViewClicked
 * through DebouncingOnClickListener. Each button is kept in its own field so that unbind can
 * remove its listener. unbind nulls the fields, the listeners and target, and a second call
 * throws.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.CommonRecyclerView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class TeacherHomeFragment_ViewBinding<T extends TeacherHomeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear the btn_online_video listener; the next two fields do the same
   * for the counseling and reservation buttons.
   */
  private View view2131296335;

  private View view2131296331;

  private View view2131296332;

  @UiThread
  public TeacherHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each of the three buttons before being stored in its own field.
    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mRvTutor = Utils.findRequiredViewAsType(source, R.id.rv_tutor, "field 'mRvTutor'", CommonRecyclerView.class);
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // findRequiredView throws an exception naming onViewClicked if this button id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.btn_online_video, "method 'onViewClicked'");
    view2131296335 = view;
    // After a click, DebouncingOnClickListener ignores further clicks on this or any other
    // debounced view until a posted re-enable runs, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view; onViewClicked switches on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home_counseling, "method 'onViewClicked'");
    view2131296331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home_reservation, "method 'onViewClicked'");
    view2131296332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBanner = null;
    target.mRvTutor = null;
    target.mMainToolBar = null;
    target.mRefreshLayout = null;

    // The anonymous listeners hold the final target, so removing them stops the views from
    // referring back to the fragment.
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
    view2131296332.setOnClickListener(null);
    view2131296332 = null;

    this.target = null;
  }
}
