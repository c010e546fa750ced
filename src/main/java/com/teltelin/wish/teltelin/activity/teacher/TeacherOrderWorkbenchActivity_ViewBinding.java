/*
 * Looks up each listed view in the source view tree by id, casts it, and stores it in a field of
 * the order workbench activity. Five of the views also get a debouncing click listener, and each
 * one forwards to the activity's single onViewClicked handler. Those five views are kept in fields
 * of this object so that unbind can detach their listeners later. unbind clears the activity
 * fields, removes the listeners and then forgets the target, so it can run only once per
 * construction.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class TeacherOrderWorkbenchActivity_ViewBinding<T extends TeacherOrderWorkbenchActivity> implements Unbinder {
    /**
     * The activity whose fields are filled in; unbind sets this to null, and a later unbind checks
     * it.
     */
    protected T target;

    /**
     * These five fields keep the clickable views found in the constructor, because unbind must
     * reach them again to remove their click listeners.
     */
    private View view2131296322;
    private View view2131296314;
    private View view2131296325;
    private View view2131296338;
    private View view2131296329;

    @UiThread
    public TeacherOrderWorkbenchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType looks the id up in source and casts the view to the given
        // class; the quoted text names the field in the exception message when the view is absent
        // or of another type.
        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mMainToolBar'", MainToolBar.class);
        target.mOrderQueueCheck = Utils.findRequiredViewAsType(source, R.id.ll_queue_check_container, "field 'mOrderQueueCheck'", LinearLayout.class);
        target.mOrderQueueChecked = Utils.findRequiredViewAsType(source, R.id.ll_order_queue_checked, "field 'mOrderQueueChecked'", LinearLayout.class);
        target.mLlQuestionFreeContainer = Utils.findRequiredViewAsType(source, R.id.ll_question_free_container, "field 'mLlQuestionFreeContainer'", LinearLayout.class);
        target.mLlQueueStartContainer = Utils.findRequiredViewAsType(source, R.id.ll_queue_start_container, "field 'mLlQueueStartContainer'", LinearLayout.class);
        target.mTvStuOnlineNum = Utils.findRequiredViewAsType(source, R.id.tv_student_online_num, "field 'mTvStuOnlineNum'", TextView.class);
        target.mtvTeacherOnlineNum = Utils.findRequiredViewAsType(source, R.id.tv_tutor_online_num, "field 'mtvTeacherOnlineNum'", TextView.class);
        // Clickable views are first found as plain Views, so the same reference can be cast into
        // the activity field and also kept for unbind; this one is cast to TextView, so the
        // activity field must accept that type.
        view = Utils.findRequiredView(source, R.id.btn_accept_order, "field 'mBtnAcceptOrder' and method 'onViewClicked'");
        target.mBtnAcceptOrder = Utils.castView(view, R.id.btn_accept_order, "field 'mBtnAcceptOrder'", TextView.class);
        view2131296314 = view;
        // DebouncingOnClickListener suppresses clicks that arrive while an earlier one is still
        // being handled. Every listener here calls the same onViewClicked, which must tell the
        // buttons apart by the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
        target.mTvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'mTvStudentName'", TextView.class);
        target.mTvStudyCourse = Utils.findRequiredViewAsType(source, R.id.tv_study_course, "field 'mTvStudyCourse'", TextView.class);
        target.mScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mScore'", TextView.class);
        target.mOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'mOrderMoney'", TextView.class);
        target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'mTvOrderTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm_order, "field 'btn_confirm_order' and method 'onViewClicked'");
        target.btn_confirm_order = Utils.castView(view, R.id.btn_confirm_order, "field 'btn_confirm_order'", Button.class);
        view2131296325 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel_order, "field 'btn_cancle_order' and method 'onViewClicked'");
        target.btn_cancle_order = Utils.castView(view, R.id.btn_cancel_order, "field 'btn_cancle_order'", Button.class);
        view2131296322 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLlStudentInfoContainer = Utils.findRequiredViewAsType(source, R.id.ll_student_info_container, "field 'mLlStudentInfoContainer'", LinearLayout.class);
        target.mLlWaitingContainer = Utils.findRequiredViewAsType(source, R.id.ll_waiting_container, "field 'mLlWaitingContainer'", LinearLayout.class);
        target.mFlConfirmContainer = Utils.findRequiredViewAsType(source, R.id.fl_confirm_container, "field 'mFlConfirmContainer'", FrameLayout.class);
        target.mLlOrderPrice = Utils.findRequiredViewAsType(source, R.id.ll_order_price, "field 'mLlOrderPrice'", LinearLayout.class);
        target.mLlDurationTime = Utils.findRequiredViewAsType(source, R.id.ll_duration_time, "field 'mLlDurationTime'", LinearLayout.class);
        // The free-question and paid video/audio buttons have no activity field; they are looked
        // up only to attach the shared click handler and to be kept for unbind.
        view = Utils.findRequiredView(source, R.id.btn_free_question, "method 'onViewClicked'");
        view2131296329 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pay_video_audio, "method 'onViewClicked'");
        view2131296338 = view;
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
        // target is nulled at the end of the first unbind, so calling unbind a second time fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the activity fields drops its references to the bound views, so it no longer
        // holds them once unbinding is done.
        target.mMainToolBar = null;
        target.mOrderQueueCheck = null;
        target.mOrderQueueChecked = null;
        target.mLlQuestionFreeContainer = null;
        target.mLlQueueStartContainer = null;
        target.mTvStuOnlineNum = null;
        target.mtvTeacherOnlineNum = null;
        target.mBtnAcceptOrder = null;
        target.tv_des = null;
        target.mTvStudentName = null;
        target.mTvStudyCourse = null;
        target.mScore = null;
        target.mOrderMoney = null;
        target.mTvOrderTime = null;
        target.btn_confirm_order = null;
        target.btn_cancle_order = null;
        target.mLlStudentInfoContainer = null;
        target.mLlWaitingContainer = null;
        target.mFlConfirmContainer = null;
        target.mLlOrderPrice = null;
        target.mLlDurationTime = null;

        // Listeners are removed before the stored views are dropped, because each anonymous
        // listener holds the target and would otherwise keep it reachable from the views.
        view2131296314.setOnClickListener(null);
        view2131296314 = null;
        view2131296325.setOnClickListener(null);
        view2131296325 = null;
        view2131296322.setOnClickListener(null);
        view2131296322 = null;
        view2131296329.setOnClickListener(null);
        view2131296329 = null;
        view2131296338.setOnClickListener(null);
        view2131296338 = null;

        this.target = null;
    }
}
