/*
 * Launches whichever activity the manifest declares as the launcher, the same way the device
 * would, and waits until its window has been laid out. It then walks the view tree depth-first and
 * prints every visible text that is not empty.
 */
package com.ixrolor.shl.helpline;

import static com.ixrolor.shl.helpline.AppTestSupport.context;
import static com.ixrolor.shl.helpline.AppTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the manifest's launcher activity as the device would, with the stand-in
 * backend running, and prints the texts that the screen shows. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // buildActivity needs a Class, so the class is loaded from the component's name.
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible in turn, like a real launch.
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        // isLaidOut only turns true after a layout pass, and waitUntil lets that pass run by
        // idling the main looper.
        waitUntil("the screen", () -> screen.getWindow().getDecorView().isLaidOut());
        System.out.println("Started " + type.getSimpleName() + "; it shows:");
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        // An invisible or gone view ends the walk for its whole subtree, so texts inside a hidden
        // group are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
