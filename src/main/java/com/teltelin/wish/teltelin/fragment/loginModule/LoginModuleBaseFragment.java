/*
 * Base for login-flow fragments. On attach it caches the host activity, cast to
 * LoginModuleActivity, and its support FragmentManager, so subclasses can call the activity's
 * navigation methods.
 */
package com.teltelin.wish.teltelin.fragment.loginModule;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.base.BaseFragment;

public abstract class LoginModuleBaseFragment extends BaseFragment {
    protected LoginModuleActivity mActivity;
    protected FragmentManager mFragmentManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (LoginModuleActivity) context;
        mFragmentManager = mActivity.getSupportFragmentManager();
    }
}
