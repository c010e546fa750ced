/*
 * Binds the address form's five view fields on an AddOrEditAddressActivity and routes clicks on
 * the region row and the save button to its onViewClicked. The constructor looks up each required
 * view under source; the two clickable views get a DebouncingOnClickListener and are kept
 * privately so unbind can detach them. unbind nulls the fields, removes both listeners, then
 * clears target, so a second call throws IllegalStateException.
 */
package com.teltelin.wish.teltelin.activity.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class AddOrEditAddressActivity_ViewBinding<T extends AddOrEditAddressActivity> implements Unbinder {
	protected T target;

	/**
	 * Kept only so unbind can remove this view's listener; target has no field for it.
	 */
	private View view2131296873;

	private View view2131296341;

	@UiThread
	public AddOrEditAddressActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.tb_mian, "field 'mMainToolBar'", MainToolBar.class);
		target.mTvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'mTvRegion'", TextView.class);
		target.mEtDetailedAddress = Utils.findRequiredViewAsType(source, R.id.et_detailed_address, "field 'mEtDetailedAddress'", EditText.class);
		target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
		target.mCbDefaultAddress = Utils.findRequiredViewAsType(source, R.id.cb_default_address, "field 'mCbDefaultAddress'", CheckBox.class);
		// Bound for clicks only, so target has no field for this view.
		view = Utils.findRequiredView(source, R.id.rl_region_container, "method 'onViewClicked'");
		view2131296873 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// Both listeners call the same method, which switches on the clicked view's id.
				target.onViewClicked(p0);
			}
		});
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
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.mMainToolBar = null;
		target.mTvRegion = null;
		target.mEtDetailedAddress = null;
		target.mEtPhoneNumber = null;
		target.mCbDefaultAddress = null;

		// The listener captures target, so removing it drops that reference from the view.
		view2131296873.setOnClickListener(null);
		view2131296873 = null;
		view2131296341.setOnClickListener(null);
		view2131296341 = null;

		// Cleared last so a later unbind call hits the guard above.
		this.target = null;
	}
}
