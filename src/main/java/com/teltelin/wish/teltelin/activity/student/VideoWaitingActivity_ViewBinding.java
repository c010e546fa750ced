/*
 * Binds VideoWaitingActivity's view fields to views found by id in the given source, and routes
 * clicks on the refuse, connect and cancel views to its onViewClicked through debouncing
 * listeners; unbind clears those fields and listeners again.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class VideoWaitingActivity_ViewBinding<T extends VideoWaitingActivity> implements Unbinder {
  /**
   * Held until unbind; clearing it marks the bindings as released.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View view2131296477;

  private View view2131296468;

  private View view2131296321;

  @UiThread
  public VideoWaitingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the view is missing or of another
    // type.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mLlQueueStartContainer = Utils.findRequiredViewAsType(source, R.id.ll_queue_start_container, "field 'mLlQueueStartContainer'", LinearLayout.class);
    target.mLlQueusCheckedContainer = Utils.findRequiredViewAsType(source, R.id.ll_queue_checked_container, "field 'mLlQueusCheckedContainer'", LinearLayout.class);
    target.mTvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTvTeacherName'", TextView.class);
    target.mIvTeacherIcon = Utils.findRequiredViewAsType(source, R.id.iv_teacher_icon, "field 'mIvTeacherIcon'", ImageView.class);
    target.mRb = Utils.findRequiredViewAsType(source, R.id.rating_bar_teacher_appraisal, "field 'mRb'", RatingBar.class);
    target.mTvTeacherGoodAt = Utils.findRequiredViewAsType(source, R.id.tv_teacher_good_at, "field 'mTvTeacherGoodAt'", TextView.class);
    target.mTvTeacherDuration = Utils.findRequiredViewAsType(source, R.id.tv_teacher_duration, "field 'mTvTeacherDuration'", TextView.class);
    target.mTvMaxPrice = Utils.findRequiredViewAsType(source, R.id.tv_max_price, "field 'mTvMaxPrice'", TextView.class);
    target.mLlPayForMinute = Utils.findRequiredViewAsType(source, R.id.ll_pay_for_minute, "field 'mLlPayForMinute'", LinearLayout.class);
    target.mTvPayForMinute = Utils.findRequiredViewAsType(source, R.id.tv_pay_for_minute, "field 'mTvPayForMinute'", TextView.class);
    target.mLlGoodAtContainer = Utils.findRequiredViewAsType(source, R.id.ll_good_at_container, "field 'mLlGoodAtContainer'", LinearLayout.class);
    target.mDurationContainer = Utils.findRequiredViewAsType(source, R.id.ll_duration_time_container, "field 'mDurationContainer'", LinearLayout.class);
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so a double tap does not send two replies or create two orders.
    view = Utils.findRequiredView(source, R.id.iv_refuse, "method 'onViewClicked'");
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_connect, "method 'onViewClicked'");
    view2131296468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    view2131296321 = view;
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
    // A second unbind throws instead of failing on the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields keeps the activity from holding views after unbinding.
    target.mMainToolBar = null;
    target.mLlQueueStartContainer = null;
    target.mLlQueusCheckedContainer = null;
    target.mTvTeacherName = null;
    target.mIvTeacherIcon = null;
    target.mRb = null;
    target.mTvTeacherGoodAt = null;
    target.mTvTeacherDuration = null;
    target.mTvMaxPrice = null;
    target.mLlPayForMinute = null;
    target.mTvPayForMinute = null;
    target.mLlGoodAtContainer = null;
    target.mDurationContainer = null;

    // Removing the listeners drops the views' reference to the target, and nulling each field
    // frees the view.
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;

    this.target = null;
  }
}
