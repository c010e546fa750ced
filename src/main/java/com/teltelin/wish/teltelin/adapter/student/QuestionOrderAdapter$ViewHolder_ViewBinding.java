/*
 * Wires the views of an order list item into a QuestionOrderAdapter.ViewHolder. The constructor
 * finds each view by resource ID inside the source view and assigns it to the holder's matching
 * field. unbind clears those fields and drops the holder reference. The fields are usable only
 * between construction and the one allowed unbind call.
 */
package com.teltelin.wish.teltelin.adapter.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class QuestionOrderAdapter$ViewHolder_ViewBinding<T extends QuestionOrderAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionOrderAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent from source or the view is not the given
    // class; the quoted field text names the field in that error.
    target.mOrderRoot = Utils.findRequiredViewAsType(source, R.id.cl_order_root, "field 'mOrderRoot'", ConstraintLayout.class);
    target.mTvOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'mTvOrderDate'", TextView.class);
    target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mTvOrderTime'", TextView.class);
    target.mTvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'mTvOrderStatus'", TextView.class);
    target.mTvTutorName = Utils.findRequiredViewAsType(source, R.id.tv_tutor_name, "field 'mTvTutorName'", TextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvOrderSubject = Utils.findRequiredViewAsType(source, R.id.tv_order_subject, "field 'mTvOrderSubject'", TextView.class);
    target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_tutor_phone_number, "field 'mTvPhoneNumber'", TextView.class);
    target.mTvOrderCost = Utils.findRequiredViewAsType(source, R.id.tv_order_cost, "field 'mTvOrderCost'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mOrderRoot = null;
    target.mTvOrderDate = null;
    target.mTvOrderTime = null;
    target.mTvOrderStatus = null;
    target.mTvTutorName = null;
    target.mTvOrderNumber = null;
    target.mTvOrderSubject = null;
    target.mTvPhoneNumber = null;
    target.mTvOrderCost = null;

    this.target = null;
  }
}
