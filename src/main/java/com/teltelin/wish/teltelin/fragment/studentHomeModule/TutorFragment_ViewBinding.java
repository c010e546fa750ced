/*
 * Binds TutorFragment's toolbar, list, refresh layout and refresh text from the inflated layout
 * using ButterKnife. It also routes clicks on the refresh text to onViewClicked through a
 * debouncing listener. The required-view lookups fail when a view is missing or has the wrong
 * type. unbind clears the four fields and the click listener, and can run only once.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.CommonRecyclerView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TutorFragment_ViewBinding<T extends TutorFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View tvRefreshView;

  @UiThread
  public TutorFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mMainToolBar'", MainToolBar.class);
    target.mRvTutorList = Utils.findRequiredViewAsType(source, R.id.rv_tutor_list, "field 'mRvTutorList'", CommonRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    View view;
    // The refresh view is looked up once and serves both the field binding and the click binding.
    view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'mTvFresh' and method 'onViewClicked'");
    target.mTvFresh = Utils.castView(view, R.id.tv_refresh, "field 'mTvFresh'", TextView.class);
    tvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mRvTutorList = null;
    target.mRefreshLayout = null;
    target.mTvFresh = null;

    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;

    this.target = null;
  }
}
