/*
 * Binds a SelectSubjectActivity's views into its fields and routes its clicks to its
 * onViewClicked, then reverses both in unbind. The constructor looks up each required view under
 * source, casts it and stores it on target. Seven clickable views get a DebouncingOnClickListener
 * that forwards to target.onViewClicked, and each is also kept in a private field so that unbind
 * can detach its listener later. unbind may run once after construction; a second call throws
 * IllegalStateException.
 */
package com.teltelin.wish.teltelin.activity;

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

public class SelectSubjectActivity_ViewBinding<T extends SelectSubjectActivity> implements Unbinder {
	/**
	 * Held until unbind; null marks bindings that have already been cleared, which is what the
	 * guard in unbind checks.
	 */
	protected T target;

	/**
	 * These private View fields keep each click-wired view so unbind can remove its listener; for
	 * the two tutor channel buttons they are the only reference, since target has no fields for
	 * them.
	 */
	private View view2131296349;

	private View view2131296350;

	private View view2131296352;

	private View view2131296353;

	private View view2131296351;

	private View view2131296355;

	private View view2131296356;

	@UiThread
	public SelectSubjectActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType fails with an exception if the view is missing or has another
		// type; the string only names the field in that error message.
		target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.tb_mian, "field 'mMainToolBar'", MainToolBar.class);
		target.mTvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvTypeTitle'", TextView.class);
		target.mLlSubject = Utils.findRequiredViewAsType(source, R.id.ll_type_subject, "field 'mLlSubject'", LinearLayout.class);
		// The lookup and the cast are split so that the same View can both fill the field and
		// receive the listener below.
		view = Utils.findRequiredView(source, R.id.btn_subject_mathematics, "field 'mBtnSubjectMathematics' and method 'onViewClicked'");
		target.mBtnSubjectMathematics = Utils.castView(view, R.id.btn_subject_mathematics, "field 'mBtnSubjectMathematics'", Button.class);
		view2131296352 = view;
		// DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
		// calling doClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// All seven listeners call the same method, so the activity must tell the buttons
				// apart by the id of p0.
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_subject_physics, "field 'mBtnSubjectPhysics' and method 'onViewClicked'");
		target.mBtnSubjectPhysics = Utils.castView(view, R.id.btn_subject_physics, "field 'mBtnSubjectPhysics'", Button.class);
		view2131296353 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_subject_chemistry, "field 'mBtnSubjectChemistry' and method 'onViewClicked'");
		target.mBtnSubjectChemistry = Utils.castView(view, R.id.btn_subject_chemistry, "field 'mBtnSubjectChemistry'", Button.class);
		view2131296350 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_subject_biology, "field 'mBtnSubjectBiology' and method 'onViewClicked'");
		target.mBtnSubjectBiology = Utils.castView(view, R.id.btn_subject_biology, "field 'mBtnSubjectBiology'", Button.class);
		view2131296349 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_subject_english, "field 'mBtnSubjectEnglish' and method 'onViewClicked'");
		target.mBtnSubjectEnglish = Utils.castView(view, R.id.btn_subject_english, "field 'mBtnSubjectEnglish'", Button.class);
		view2131296351 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// This button and the next are bound for clicks only; no field on target receives them.
		view = Utils.findRequiredView(source, R.id.btn_tutor_offline_channel, "method 'onViewClicked'");
		view2131296355 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_tutor_online_channel, "method 'onViewClicked'");
		view2131296356 = view;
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
		// Guards against a second unbind, since all the view fields below are already null by
		// then.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing the fields stops the activity from holding views after unbind.
		target.mMainToolBar = null;
		target.mTvTypeTitle = null;
		target.mLlSubject = null;
		target.mBtnSubjectMathematics = null;
		target.mBtnSubjectPhysics = null;
		target.mBtnSubjectChemistry = null;
		target.mBtnSubjectBiology = null;
		target.mBtnSubjectEnglish = null;

		// Each listener is removed before its field is nulled, because the anonymous listener
		// captures target and would otherwise keep it reachable from the view.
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
		view2131296355.setOnClickListener(null);
		view2131296355 = null;
		view2131296356.setOnClickListener(null);
		view2131296356 = null;

		// Cleared last so a later unbind call hits the guard above.
		this.target = null;
	}
}
