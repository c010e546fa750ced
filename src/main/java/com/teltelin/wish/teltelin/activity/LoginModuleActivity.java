/*
 * Hosts the login flow as fragments in content_layout. It starts with GuideFragment;
 * goToLoginFragment and goToRegisterFragment swap in the next fragment with animations and push
 * each step onto the back stack, so back returns to the previous step. Between onCreate and
 * onDestroy the activity is registered with EventManager and closes itself when a successful
 * RegisterEvent arrives.
 */
package com.teltelin.wish.teltelin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.RegisterEvent;
import com.teltelin.wish.teltelin.fragment.loginModule.GuideFragment;
import com.teltelin.wish.teltelin.fragment.loginModule.LoginFragment;
import com.teltelin.wish.teltelin.fragment.loginModule.RegisterFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginModuleActivity extends BaseActivity {

    private FragmentManager mFragmentManager;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginModuleActivity.class);
        // A non-Activity context has no task to start into, and Android requires NEW_TASK in that
        // case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets mFragmentManager, which both goTo methods rely on, so it must run before either is
        // called.
        initControl();
        // Paired with unregister in onDestroy, so events are only received while the activity
        // exists.
        EventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RegisterEvent event) {
        // Failed registrations are ignored; only success closes the whole login module.
        if (event.isRegisterSuccess) {
            finish();
        }
    }

    @Override
    protected void initTitleBar() {

    }

    private void initControl() {
        mFragmentManager = getSupportFragmentManager();
        // The guide is not added to the back stack, so back from it leaves the activity; the tag
        // lets it be found by name.
        mFragmentManager.beginTransaction()
                .replace(R.id.content_layout, new GuideFragment(), GuideFragment.TAG).commit();
    }

    public void goToLoginFragment(int type) {
        // The four animations cover enter, exit, pop-enter and pop-exit, so going back plays the
        // reverse transition.
        mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.open_enter, R.anim.open_exit, R.anim.close_enter, R.anim.close_exit)
                .addToBackStack(null)
                .replace(R.id.content_layout, LoginFragment.newInstance(type))
                .commit();
    }

    public void goToRegisterFragment(int type, String loginUserName, String loginUserPassword, String key, String code) {
        // The name, password, key and code are handed straight to the fragment's arguments through
        // newInstance.
        mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.open_enter, R.anim.open_exit, R.anim.close_enter, R.anim.close_exit)
                .addToBackStack(null)
                .replace(R.id.content_layout, RegisterFragment.newInstance(type, loginUserName, loginUserPassword, key, code))
                .commit();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_module;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregister(this);
    }
}
