/*
 * Connects TeacherTutorFragment to its layout. It assigns the toolbar field and attaches a
 * debounced click listener to each of the two channel buttons, both calling onViewClicked, which
 * picks the screen by view id. unbind reverses this once.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class TeacherTutorFragment_ViewBinding<T extends TeacherTutorFragment> implements Unbinder {
    protected T target;

    /**
     * Both buttons are kept so that unbind can remove their listeners.
     */
    private View view2131296356;
    private View view2131296355;

    @UiThread
    public TeacherTutorFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_tutor_online_channel, "method 'onViewClicked'");
        view2131296356 = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one is
        // handled, so a fast double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_tutor_offline_channel, "method 'onViewClicked'");
        view2131296355 = view;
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
        // Calling unbind twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMainToolBar = null;

        // Clearing each listener drops the buttons' references to the fragment.
        view2131296356.setOnClickListener(null);
        view2131296356 = null;
        view2131296355.setOnClickListener(null);
        view2131296355 = null;

        this.target = null;
    }
}
