/*
 * Binds the duration TextView and the stop button of TeacherOnLineQuestionFragment to a layout.
 * The constructor looks up both views, which must exist, and routes debounced button clicks to
 * onViewClicked; unbind undoes this once.
 */
package com.teltelin.wish.teltelin.fragment.teacherHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;

public class TeacherOnLineQuestionFragment_ViewBinding<T extends TeacherOnLineQuestionFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View view2131296348;

    @UiThread
    public TeacherOnLineQuestionFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTvDurationTime = Utils.findRequiredViewAsType(source, R.id.tv_duration_time, "field 'mTvDurationTime'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_stop_check, "method 'onViewClicked'");
        view2131296348 = view;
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
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvDurationTime = null;


        // Removing the listener drops the button's reference to the fragment.
        view2131296348.setOnClickListener(null);
        view2131296348 = null;

        this.target = null;
    }
}
