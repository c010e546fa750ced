/*
 * Binds LoginFragment's views with ButterKnife. It looks up the toolbar and the two text fields
 * and stores them in the fragment. It then puts a debouncing listener on the register link, login
 * button, forgot-password link and WeChat login layout, each forwarding to onViewClicked. unbind
 * clears the three fields, detaches and drops the four listeners, and nulls the target, so a
 * second unbind throws IllegalStateException.
 */
package com.teltelin.wish.teltelin.fragment.loginModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
    protected T target;

    /**
     * The four clickable views are kept only so unbind can detach their listeners.
     */
    private View view2131297061;
    private View view2131296334;
    private View view2131297001;
    private View view2131296543;

    @UiThread
    public LoginFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.main_tool_bar, "field 'mMainToolBar'", MainToolBar.class);
        // The two text fields are stored in the fragment because its login and forgot-password
        // paths read their text.
        target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
        target.mEtUserPassword = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'mEtUserPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
        view2131297061 = view;
        // Each listener passes the clicked view as p0, and onViewClicked switches on that view's
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
        view2131296334 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'onViewClicked'");
        view2131297001 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_wx_login, "method 'onViewClicked'");
        view2131296543 = view;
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
        // target doubles as the bound flag and is nulled last, after every field and listener is
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mMainToolBar = null;
        target.mEtUserName = null;
        target.mEtUserPassword = null;
        view2131297061.setOnClickListener(null);
        view2131297061 = null;
        view2131296334.setOnClickListener(null);
        view2131296334 = null;
        view2131297001.setOnClickListener(null);
        view2131297001 = null;
        view2131296543.setOnClickListener(null);
        view2131296543 = null;
        this.target = null;
    }
}
