/*
 * Connects the views of the price dialog layout to a SelectPriceDialog.Builder. The constructor
 * looks up the four amount buttons and the positive button inside source, writes the four buttons
 * into the builder's fields, and routes clicks from all five to the builder's onViewClicked. Each
 * view is also kept in its own field here so unbind can later detach its listener. unbind must run
 * at most once, after construction; it clears the builder's fields and every listener and then
 * drops the target.
 */
package com.teltelin.wish.teltelin.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class SelectPriceDialog$Builder_ViewBinding<T extends SelectPriceDialog.Builder> implements Unbinder {
  protected T target;

  private View view2131296317;

  private View view2131296319;

  private View view2131296320;

  private View view2131296318;

  private View view2131296326;

  @UiThread
  public SelectPriceDialog$Builder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method if the id is absent from
    // source; castView does the same if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_amount_10, "field 'mBtnAmount10' and method 'onViewClicked'");
    target.mBtnAmount10 = Utils.castView(view, R.id.btn_amount_10, "field 'mBtnAmount10'", Button.class);
    view2131296317 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before forwarding the view to
    // the builder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_amount_30, "field 'mBtnAmount30' and method 'onViewClicked'");
    target.mBtnAmount30 = Utils.castView(view, R.id.btn_amount_30, "field 'mBtnAmount30'", Button.class);
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_amount_50, "field 'mBtnAmount50' and method 'onViewClicked'");
    target.mBtnAmount50 = Utils.castView(view, R.id.btn_amount_50, "field 'mBtnAmount50'", Button.class);
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_amount_100, "field 'mBtnAmount100' and method 'onViewClicked'");
    target.mBtnAmount100 = Utils.castView(view, R.id.btn_amount_100, "field 'mBtnAmount100'", Button.class);
    view2131296318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The positive button has no builder field, so it is only looked up and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_dialog_positive, "method 'onViewClicked'");
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of failing on the
    // already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnAmount10 = null;
    target.mBtnAmount30 = null;
    target.mBtnAmount50 = null;
    target.mBtnAmount100 = null;

    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;

    this.target = null;
  }
}
