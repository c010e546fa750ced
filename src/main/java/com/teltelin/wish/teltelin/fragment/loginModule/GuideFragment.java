/*
 * First screen of the login flow. It shows the app name in the toolbar and lets the user pick
 * teacher or student. It then asks the host activity to open the login fragment for that user
 * type. The host must be a LoginModuleActivity, which the base class casts on attach.
 */
package com.teltelin.wish.teltelin.fragment.loginModule;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class GuideFragment extends LoginModuleBaseFragment {
    public static final String TAG = "GuideFragment";
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;

    @Override
    protected int getContentView() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle(getString(R.string.app_name));
    }

    @OnClick({R.id.layout_guide_teacher, R.id.layout_guide_student})
    public void onViewClicked(View view) {
        // Any id other than the two guide layouts falls to default and does nothing.
        switch (view.getId()) {
            case R.id.layout_guide_student:
                mActivity.goToLoginFragment(LoginFragment.USER_TYPE_STUDENT);
                break;
            case R.id.layout_guide_teacher:
                mActivity.goToLoginFragment(LoginFragment.USER_TYPE_TEACHER);
                break;
            default:
                break;
        }
    }
}
