/*
 * Connects AskQuestionFragment's toolbar and two online-count text views to views found under the
 * given root. It routes clicks on the free-question and paid-video buttons to onViewClicked
 * through debouncing listeners. unbind undoes all of this, nulling the fragment's fields and
 * detaching the listeners.
 */
package com.teltelin.wish.teltelin.fragment.studentHomeModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class AskQuestionFragment_ViewBinding<T extends AskQuestionFragment> implements Unbinder {
  protected T target;

  /**
   * Keep the two buttons so unbind can remove their click listeners later.
   */
  private View view2131296329;

  private View view2131296338;

  @UiThread
  public AskQuestionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the view is missing or of another type; the quoted field
    // name appears in that error.
    target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'mMainToolBar'", MainToolBar.class);
    target.mTvStudentOnlineNum = Utils.findRequiredViewAsType(source, R.id.tv_student_online_num, "field 'mTvStudentOnlineNum'", TextView.class);
    target.mTvTutorOnlineNum = Utils.findRequiredViewAsType(source, R.id.tv_tutor_online_num, "field 'mTvTutorOnlineNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_free_question, "method 'onViewClicked'");
    view2131296329 = view;
    // The debouncing listener suppresses rapid repeat taps before forwarding the click to the
    // fragment.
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainToolBar = null;
    target.mTvStudentOnlineNum = null;
    target.mTvTutorOnlineNum = null;

    // Listeners are removed before the references are dropped, so the buttons no longer hold the
    // fragment.
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
    view2131296338.setOnClickListener(null);
    view2131296338 = null;

    this.target = null;
  }
}
