package com.teltelin.wish.teltelin.onboarding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** Shared steps of the onboarding tests: unique phones, following the app's started screens, taps. */
final class Screens {
    private static int next;

    private Screens() {
    }

    /** An 11-digit phone number no account in the shared store has yet. */
    static synchronized String phone() {
        Store store = TestBackend.store();
        while (true) {
            String p = String.format("13606%06d", ++next);
            if (store.byPhone(1, p) == null && store.byPhone(2, p) == null) {
                return p;
            }
        }
    }

    /** The next screen the app started that is of this class (screens started meanwhile by others are skipped). */
    static Intent started(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        fail("the app did not start " + type.getSimpleName());
        return null;
    }

    /** Fails if the app started a screen of this class. */
    static void startedNone(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                fail("the app started " + type.getSimpleName());
            }
        }
    }

    /** Starts the screen the app asked for, as the host would. */
    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup();
    }

    /** Taps the home's fourth ("my") tab and returns the fragment's view. */
    static View myTab(Activity home) {
        tap(home, R.id.rbtn_setting);
        return home.findViewById(R.id.flayout_content);
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
