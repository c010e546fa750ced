// Stand-in for SmartRefreshLayout 1.0.x SmartRefreshLayout: a container around one content child that
// calls its refresh listener when the user pulls down past the top of the content (or on autoRefresh())
// and its load-more listener when the user pushes up past the end (or on autoLoadmore()).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int DRAG_DP = 60;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    /** Starts a refresh as a pull would; false when one is already running or nobody listens. */
    public boolean autoRefresh() {
        if (mRefreshing || mLoading || mRefreshListener == null) return false;
        mRefreshing = true;
        mRefreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more as a push past the end would; false when disabled, busy or nobody listens. */
    public boolean autoLoadmore() {
        if (!mEnableLoadmore || mRefreshing || mLoading || mLoadmoreListener == null) return false;
        mLoading = true;
        mLoadmoreListener.onLoadmore(this);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        mLoading = false;
        return this;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** Watches the whole gesture while the content child scrolls as usual. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            float drag = DRAG_DP * getResources().getDisplayMetrics().density;
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (dy > drag && (content == null || !content.canScrollVertically(-1))) {
                autoRefresh();
            } else if (dy < -drag && (content == null || !content.canScrollVertically(1))) {
                autoLoadmore();
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // keep receiving the gesture even when no child takes the down event
        return handled || action == MotionEvent.ACTION_DOWN;
    }
}
