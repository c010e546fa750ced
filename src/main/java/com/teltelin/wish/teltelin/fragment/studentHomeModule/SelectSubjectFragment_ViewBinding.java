/*
 * Links SelectSubjectFragment's annotated fields to the views found under a root view and sends
 * clicks on its seven buttons to onViewClicked; unbind undoes all of it. The constructor looks
 * each view up by id, checks its type, and stores each clickable one in a field of its own so
 * unbind can detach its listener later. Each listener is a DebouncingOnClickListener, which drops
 * repeat clicks that come in quick succession. unbind may run only once per binding, since it
 * throws when target is already null.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class SelectSubjectFragment_ViewBinding<T extends SelectSubjectFragment> implements Unbinder {
    /**
     * Kept so unbind can clear the fields; set to null at the end of unbind, which marks the
     * binding as cleared.
     */
    protected T target;

    /**
     * Each of these fields keeps one button so that unbind can remove its click listener; the
     * names are used as they stand.
     */
    private View view2131296352;
    private View view2131296353;
    private View view2131296350;
    private View view2131296349;
    private View view2131296351;
    private View view2131296355;
    private View view2131296356;

    @UiThread
    public SelectSubjectFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is of the wrong type,
        // with the quoted field name in the message.
        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.tb_mian, "field 'mMainToolBar'", MainToolBar.class);
        target.mTvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvTypeTitle'", TextView.class);
        target.mLlSubject = Utils.findRequiredViewAsType(source, R.id.ll_type_subject, "field 'mLlSubject'", LinearLayout.class);
        // The button is found once and then used both for the field and for the listener; the text
        // names both the field and the method for the error message.
        view = Utils.findRequiredView(source, R.id.btn_subject_mathematics, "field 'mBtnSubjectMathematics' and method 'onViewClicked'");
        target.mBtnSubjectMathematics = Utils.castView(view, R.id.btn_subject_mathematics, "field 'mBtnSubjectMathematics'", Button.class);
        view2131296352 = view;
        // All seven listeners forward to the same onViewClicked, which branches on the clicked
        // view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_subject_physics, "field 'mBtnSubjectPhysics' and method 'onViewClicked'");
        target.mBtnSubjectPhysics = Utils.castView(view, R.id.btn_subject_physics, "field 'mBtnSubjectPhysics'", Button.class);
        view2131296353 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_subject_chemistry, "field 'mBtnSubjectChemistry' and method 'onViewClicked'");
        target.mBtnSubjectChemistry = Utils.castView(view, R.id.btn_subject_chemistry, "field 'mBtnSubjectChemistry'", Button.class);
        view2131296350 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_subject_biology, "field 'mBtnSubjectBiology' and method 'onViewClicked'");
        target.mBtnSubjectBiology = Utils.castView(view, R.id.btn_subject_biology, "field 'mBtnSubjectBiology'", Button.class);
        view2131296349 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_subject_english, "field 'mBtnSubjectEnglish' and method 'onViewClicked'");
        target.mBtnSubjectEnglish = Utils.castView(view, R.id.btn_subject_english, "field 'mBtnSubjectEnglish'", Button.class);
        view2131296351 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The container gets no listener, so it is bound only as a field.
        target.mLlTutorChannelContainer = Utils.findRequiredViewAsType(source, R.id.ll_tutor_channel_container, "field 'mLlTutorChannelContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_tutor_online_channel, "field 'mBtnOnlineTutorChannel' and method 'onViewClicked'");
        target.mBtnOnlineTutorChannel = Utils.castView(view, R.id.btn_tutor_online_channel, "field 'mBtnOnlineTutorChannel'", Button.class);
        view2131296356 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_tutor_offline_channel, "field 'mBtnofflineTutorChannel' and method 'onViewClicked'");
        target.mBtnofflineTutorChannel = Utils.castView(view, R.id.btn_tutor_offline_channel, "field 'mBtnofflineTutorChannel'", Button.class);
        view2131296355 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, so callers must unbind each binding only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields lets the fragment drop its views once the binding ends.
        target.mMainToolBar = null;
        target.mTvTypeTitle = null;
        target.mLlSubject = null;
        target.mBtnSubjectMathematics = null;
        target.mBtnSubjectPhysics = null;
        target.mBtnSubjectChemistry = null;
        target.mBtnSubjectBiology = null;
        target.mBtnSubjectEnglish = null;
        target.mLlTutorChannelContainer = null;
        target.mBtnOnlineTutorChannel = null;
        target.mBtnofflineTutorChannel = null;

        // Removing each listener stops the buttons from holding on to the target through their
        // anonymous listeners.
        view2131296352.setOnClickListener(null);
        view2131296352 = null;
        view2131296353.setOnClickListener(null);
        view2131296353 = null;
        view2131296350.setOnClickListener(null);
        view2131296350 = null;
        view2131296349.setOnClickListener(null);
        view2131296349 = null;
        view2131296351.setOnClickListener(null);
        view2131296351 = null;
        view2131296356.setOnClickListener(null);
        view2131296356 = null;
        view2131296355.setOnClickListener(null);
        view2131296355 = null;

        // Cleared last; the null check at the top relies on it.
        this.target = null;
    }
}
