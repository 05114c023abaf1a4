package com.ixrolor.shl.helpline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the tests: opening screens as the app joins them, and waiting for the backend. */
class AppTestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, 0);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds: Volley and Picasso answer on it. The clock
     * moves on too, for the delayed messages of Picasso's own looper.
     */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that the activity starts, once it has started one. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName() + " to be started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the next screen that the activity starts, with the intent it was given. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    /** Waits for the grid's items and taps the one with the given title. */
    static void tapItem(AdapterView<?> grid, String title) {
        waitUntil("an item " + title, () -> position(grid, title) >= 0);
        int position = position(grid, title);
        grid.performItemClick(null, position, position);
    }

    static int position(AdapterView<?> grid, String title) {
        if (grid.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            String text = item instanceof ImageItem ? ((ImageItem) item).getTitle() : String.valueOf(item);
            if (text.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    static void click(Activity activity, int id) {
        assertNotNull(activity.findViewById(id));
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) {
        waitUntil("the message " + text, () -> text.equals(toast()));
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Stores a session as the login form does with the backend's answer. */
    static void logIn(String answer) {
        prefs("Users Enquiry").edit().putString("logged_in", "1").putString("user_id", answer).commit();
    }

    /** What the stand-in backend was sent for an action; it runs outside Robolectric's class loader. */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> posted(String action) {
        try {
            return (List<Map<String, String>>) ClassLoader.getSystemClassLoader().loadClass("stub.ApiServer")
                    .getMethod("posted", String.class).invoke(null, action);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
