/*
 * Connects the three view fields of an order list screen to the views in its layout, and releases
 * them again. The constructor looks each view up by resource id and throws if it is missing or of
 * another type. unbind must follow the constructor and may run only once.
 */
package com.teltelin.wish.teltelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.CommonRecyclerView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderListActivity_ViewBinding<T extends OrderListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public OrderListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mMainToolBar'", MainToolBar.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view_order_list, "field 'mRecycleView'", CommonRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // After the first unbind, target is already null here, so a second call throws instead of
        // quietly clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMainToolBar = null;
        target.mRefreshLayout = null;
        target.mRecycleView = null;

        this.target = null;
    }
}
