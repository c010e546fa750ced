package com.teltelin.wish.teltelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.teltelin.wish.teltelin.activity.FlashActivity;
import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.fragment.loginModule.GuideFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app's start, as the host starts it: the Application from the manifest, then the launcher FlashActivity.
 * Run alone (README) it prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String[] SPLASH_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private Application app;

    @Before
    public void setUp() {
        TestBackend.store();
        app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TelteLinApplication);
    }

    @After
    public void tearDown() {
        TestBackend.awaitRequests();
    }

    @Test
    public void startReachesTheGuideWhenNobodyIsLoggedIn() {
        shadowOf(app).grantPermissions(SPLASH_PERMISSIONS);
        FlashActivity flash = Robolectric.setupActivity(FlashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(flash.isFinishing());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginModuleActivity.class.getName(), next.getComponent().getClassName());
        LoginModuleActivity login = Robolectric.buildActivity(LoginModuleActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = login.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        assertTrue(shown instanceof GuideFragment);
        System.out.println("Screen reached: " + login.getClass().getSimpleName() + " / " + shown.getClass().getSimpleName());
    }

    @Test
    public void aDeniedPermissionClosesTheSplashWithoutRoutingOn() {
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        FlashActivity flash = controller.get();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        flash.onRequestPermissionsResult(1, SPLASH_PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(flash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
