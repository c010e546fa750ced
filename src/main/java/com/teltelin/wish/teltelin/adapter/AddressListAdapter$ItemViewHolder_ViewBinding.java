/*
 * Fills the five view fields of an address row holder by looking up each id in the row view and
 * casting it. unbind clears those fields again and may run only once.
 */
package com.teltelin.wish.teltelin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class AddressListAdapter$ItemViewHolder_ViewBinding<T extends AddressListAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AddressListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mCbDefault = Utils.findRequiredViewAsType(source, R.id.cb_default, "field 'mCbDefault'", CheckBox.class);
        target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
        target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
        target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
        target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mCbDefault = null;
        target.mTvAddress = null;
        target.mTvPhoneNumber = null;
        target.mTvEdit = null;
        target.mTvDelete = null;

        this.target = null;
    }
}
