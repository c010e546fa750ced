/*
 * Binds and releases the view fields of TeacherTimetableListAdapter.ItemViewHolder. The
 * constructor looks up each of the eleven views in the inflated row by id; each lookup throws if a
 * view is missing or has another type. unbind nulls the same fields so the holder no longer
 * references the views. unbind can run only once per instance, and a second call throws
 * IllegalStateException.
 */
package com.teltelin.wish.teltelin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class TeacherTimetableListAdapter$ItemViewHolder_ViewBinding<T extends TeacherTimetableListAdapter.ItemViewHolder> implements Unbinder {
  /**
   * Kept so that unbind can clear its fields; it is set to null by unbind, which is how a second
   * call is detected.
   */
  protected T target;

  @UiThread
  public TeacherTimetableListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description appears in the exception message if this id is not found.
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'mTvOrderStatus'", TextView.class);
    // Bound as a plain View, so no type check is applied.
    target.mView = Utils.findRequiredView(source, R.id.view, "field 'mView'");
    target.mTvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'mTvOrder'", TextView.class);
    target.mSwitchOrder = Utils.findRequiredViewAsType(source, R.id.switch_order, "field 'mSwitchOrder'", Switch.class);
    target.mLayoutTypeNoOrder = Utils.findRequiredViewAsType(source, R.id.layout_type_no_order, "field 'mLayoutTypeNoOrder'", LinearLayout.class);
    target.mIvOrderIcon = Utils.findRequiredViewAsType(source, R.id.iv_order_icon, "field 'mIvOrderIcon'", ImageView.class);
    target.mTvOrderName = Utils.findRequiredViewAsType(source, R.id.tv_order_name, "field 'mTvOrderName'", TextView.class);
    target.mTvOrderAddress = Utils.findRequiredViewAsType(source, R.id.tv_order_address, "field 'mTvOrderAddress'", TextView.class);
    target.mTvOrderSubject = Utils.findRequiredViewAsType(source, R.id.tv_order_subject, "field 'mTvOrderSubject'", TextView.class);
    target.mLayoutTypeOrder = Utils.findRequiredViewAsType(source, R.id.layout_type_order, "field 'mLayoutTypeOrder'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvDate = null;
    target.mTvOrderStatus = null;
    target.mView = null;
    target.mTvOrder = null;
    target.mSwitchOrder = null;
    target.mLayoutTypeNoOrder = null;
    target.mIvOrderIcon = null;
    target.mTvOrderName = null;
    target.mTvOrderAddress = null;
    target.mTvOrderSubject = null;
    target.mLayoutTypeOrder = null;

    // Dropping the reference marks this binding as spent.
    this.target = null;
  }
}
