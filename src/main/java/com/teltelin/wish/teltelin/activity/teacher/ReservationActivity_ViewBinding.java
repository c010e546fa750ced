/*
 * Binds ReservationActivity's toolbar field from the layout when constructed and clears it in
 * unbind. After that the target is null, so a second unbind throws.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class ReservationActivity_ViewBinding<T extends ReservationActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ReservationActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup throws an exception naming mMainToolBar if the layout has no main_tool_bar of
        // that type.
        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMainToolBar = null;

        this.target = null;
    }
}
