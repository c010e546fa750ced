package com.teltelin.wish.teltelin.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.util.SystemUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** Steps shared by the account tests: the login module as the app opens it, taps, typing, fresh phone numbers. */
final class Screens {
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 1_000_000L * 10);

    private Screens() {
    }

    /** A phone number no other test uses (11 digits starting with 1). */
    static String newPhone() {
        return String.format("1555%07d", PHONES.incrementAndGet() % 10_000_000L);
    }

    /** The query of each request to that path that the stand-in received for this phone. */
    static List<String> queriesFor(String path, String phone) {
        List<String> found = new ArrayList<>();
        for (String q : new ArrayList<>(TestBackend.server().received)) {
            if (q.startsWith(path + "?") && q.contains("phoneNum=" + phone)) found.add(q);
        }
        return found;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The login module as UIHelper.showLoginModuleActivity opens it, then the guide's student/teacher choice. */
    static ActivityController<LoginModuleActivity> openLogin(boolean student) {
        ActivityController<LoginModuleActivity> c = Robolectric.buildActivity(LoginModuleActivity.class,
                new Intent(app(), LoginModuleActivity.class)).setup();
        idle();
        tap(c.get(), student ? R.id.layout_guide_student : R.id.layout_guide_teacher);
        return c;
    }

    /** Taps a view after a second has passed (SystemUtils.isFastClick drops quicker taps). */
    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts an activity and returns the intent it made. */
    static Intent waitForStart(String what) {
        Intent[] got = new Intent[1];
        TestBackend.waitFor(what, () -> (got[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return got[0];
    }

    static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Clears the static state the app keeps across tests (the WeChat helper, the fast-click guard). */
    static void resetStatics() {
        setStatic(SystemUtils.class, "sLastClickTime", 0L);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
