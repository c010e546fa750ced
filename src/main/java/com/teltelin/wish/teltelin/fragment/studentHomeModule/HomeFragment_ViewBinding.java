/*
 * Butter Knife binding for HomeFragment. The constructor finds the fragment's views in the
 * inflated source view and stores them on the target. It sends clicks from the address text and
 * from three buttons to the target's single onViewClicked. The four clicked views are also kept in
 * this binding's own fields, so unbind can remove their listeners. unbind can succeed only once.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.CommonRecyclerView;
import com.teltelin.wish.teltelin.view.MainToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

/**
 * T may be any HomeFragment subclass. target stays set until unbind nulls it, which marks this
 * binding as used up.
 */
public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
    protected T target;

    private View view7f0902d5;
    private View view7f090247;
    private View view7f090249;
    private View view7f09028d;

    @UiThread
    public HomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException if the id is missing or the view has
        // another type. The quoted text goes into that message, so a layout that loses one of
        // these ids fails at bind time.
        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.mainToolBar, "field 'mMainToolBar'", MainToolBar.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", CommonRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mLlTitleContainer = Utils.findRequiredViewAsType(source, R.id.ll_title_container, "field 'mLlTitleContainer'", RelativeLayout.class);
        // The address text is both a field and a click source. It is found as a plain View, cast
        // for the field, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_address, "field 'mTvAddress' and method 'onViewClicked'");
        target.mTvAddress = Utils.castView(view, R.id.tv_address, "field 'mTvAddress'", TextView.class);
        view7f0902d5 = view;
        // The debouncing listener drops a repeat tap that arrives before its reset runs on a later
        // main-thread pass.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
        // The three buttons are not stored on the fragment. Only this binding holds them, so it
        // can detach their listeners later.
        view = Utils.findRequiredView(source, R.id.btn_home_ask, "method 'onViewClicked'");
        view7f090247 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_home_tutor, "method 'onViewClicked'");
        view7f090249 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_online_video, "method 'onViewClicked'");
        view7f09028d = view;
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
        // Reading target into a local first means a second unbind sees null and throws instead of
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMainToolBar = null;
        target.mBanner = null;
        target.mRv = null;
        target.mRefreshLayout = null;
        target.mLlTitleContainer = null;
        target.mTvAddress = null;
        target.mTvSubject = null;

        // Each anonymous listener holds the fragment. Clearing the listeners stops a view that is
        // still referenced elsewhere from keeping the fragment reachable.
        view7f0902d5.setOnClickListener(null);
        view7f0902d5 = null;
        view7f090247.setOnClickListener(null);
        view7f090247 = null;
        view7f090249.setOnClickListener(null);
        view7f090249 = null;
        view7f09028d.setOnClickListener(null);
        view7f09028d = null;

        this.target = null;
    }
}
