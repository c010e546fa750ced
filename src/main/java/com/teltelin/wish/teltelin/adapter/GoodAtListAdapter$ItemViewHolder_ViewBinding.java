/*
 * Binds the four views of a subject-price row into its holder fields by looking up each id and
 * casting it. unbind nulls those fields again and may be called only once.
 */
package com.teltelin.wish.teltelin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class GoodAtListAdapter$ItemViewHolder_ViewBinding<T extends GoodAtListAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public GoodAtListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", ConstraintLayout.class);
        target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is cleared at the end of the first call, calling unbind a second time
        // throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mLayoutContent = null;
        target.mTvSubject = null;
        target.mTvPrice = null;
        target.mTvEdit = null;

        this.target = null;
    }
}
