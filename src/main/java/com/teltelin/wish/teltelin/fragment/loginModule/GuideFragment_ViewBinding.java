/*
 * Wires GuideFragment's views with ButterKnife. The constructor finds the toolbar and both choice
 * layouts in the source view and stores the toolbar in the fragment. It gives each layout a
 * debouncing click listener that forwards to onViewClicked. unbind reverses this by clearing the
 * fragment's field, the listeners and the stored views. It can run once; a second call throws
 * IllegalStateException.
 */
package com.teltelin.wish.teltelin.fragment.loginModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class GuideFragment_ViewBinding<T extends GuideFragment> implements Unbinder {
    protected T target;

    /**
     * Both clickable layouts are kept only so unbind can remove their listeners.
     */
    private View view2131296494;
    private View view2131296493;

    @UiThread
    public GuideFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
        view = Utils.findRequiredView(source, R.id.layout_guide_teacher, "method 'onViewClicked'");
        view2131296494 = view;
        // Both listeners pass the clicked view on, so onViewClicked tells teacher from student by
        // its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_guide_student, "method 'onViewClicked'");
        view2131296493 = view;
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
        view2131296494.setOnClickListener(null);
        view2131296494 = null;
        view2131296493.setOnClickListener(null);
        view2131296493 = null;
        // Clearing target last marks the binding as spent, which the null check at the top of
        // unbind tests.
        this.target = null;
    }
}
