/*
 * Binds AddressManagementActivity's toolbar and list fields to views in a source layout, looked up
 * by id. It also wires the add-address button to onViewClicked through a
 * DebouncingOnClickListener. unbind undoes all of this and may run only once.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class AddressManagementActivity_ViewBinding<T extends AddressManagementActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the add-address button so unbind can clear its click listener.
   */
  private View view2131296315;

  @UiThread
  public AddressManagementActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails at bind time.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    target.mRecyclerViewAddressList = Utils.findRequiredViewAsType(source, R.id.recycler_view_address_list, "field 'mRecyclerViewAddressList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_address, "method 'onViewClicked'");
    view2131296315 = view;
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
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mRecyclerViewAddressList = null;

    view2131296315.setOnClickListener(null);
    view2131296315 = null;

    this.target = null;
  }
}
