/*
 * Splash screen that first asks for storage, camera and audio permissions, then shows the splash
 * image and, after 300 ms, opens the next screen. init runs right away when requestPermission
 * returns true; otherwise it waits for onRequestPermissionsResult, which runs init only if every
 * permission was granted and finishes the activity on any denial. The delayed runnable picks the
 * account page or the login module, then finishes, and a back press cancels it.
 */
package com.teltelin.wish.teltelin.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import butterknife.BindView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.RequestPermissionUtil;
import com.teltelin.wish.teltelin.util.UIHelper;

public class FlashActivity extends BaseActivity {

    @BindView(R.id.iv_splash)
    ImageView mIvSplash;

    /**
     * Created with the activity, so its callbacks run on the main thread where init and the views
     * live.
     */
    private Handler mHandler = new Handler();

    private final int REQUEST_PERMISSION_CODE = 1;

    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns false, init is left to onRequestPermissionsResult.
        if (RequestPermissionUtil.requestPermission(this,permissions,REQUEST_PERMISSION_CODE)){
            init();

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {

            // An empty result array runs neither init nor finish, so the screen stays open without
            // routing.
            if (grantResults.length > 0) {
                for (int grant : grantResults) {
                    // A single denied permission closes the splash, so init needs all three.
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
                init();
            }
        }
    }

    private void init() {
        mIvSplash.setImageResource(R.drawable.splash);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both checks must pass; a login flag with type LOGIN_NONE still goes to the login
                // module.
                if (AccountUtils.isLogin() && AccountUtils.getLoginType() != AccountUtils.LOGIN_NONE) {
                    AccountUtils.gotoPage(mContext);
                } else {
                    UIHelper.showLoginModuleActivity(FlashActivity.this);
                }
                finish();
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing null removes every pending post on this handler, so the delayed runnable cannot
        // open a screen after the user has left.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_flash;
    }
}
