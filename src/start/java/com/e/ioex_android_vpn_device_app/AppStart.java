/*
 * Starts the app from its launcher intent and follows the chain of activities it starts. It then
 * prints the last activity's class name, the texts visible on its screen and every logged message.
 * Before launching, it registers a CarrierManager under "ioexCarrierService" so the application's
 * getSystemService with that name returns it. Each pass builds and fully sets up the activity
 * named by the current intent, drains the main looper and takes the next activity that this one
 * started. The loop ends when none was started.
 */
package com.e.ioex_android_vpn_device_app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ioex.carrier.CarrierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: Robolectric plays Android and the carrier stand-in plays the box's
 * firmware. It taps the app's icon, starts each activity the app asks for, and prints the screen
 * left shown and the app's log. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setSystemService("ioexCarrierService",
                new CarrierManager(app, "box-node-id", "box-carrier-address"));

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        while (intent != null) {
            Class<? extends Activity> activity =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(activity, intent).setup().get();
            // Idling runs messages posted during setup, so an activity started from a posted
            // message is seen by the next line.
            shadowOf(Looper.getMainLooper()).idle();
            // Returns and removes the next started intent; null when the shown activity started
            // nothing, which ends the loop.
            intent = shadowOf(shown).getNextStartedActivity();
        }

        System.out.println("Activity shown: " + shown.getClass().getSimpleName());
        System.out.println("Texts on screen:");
        printTexts(shown.getWindow().getDecorView());
        System.out.println("App log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + item.tag + ": " + item.msg);
        }
    }

    /**
     * Walks the view tree depth first and prints each TextView that is shown and has a visible
     * rectangle on screen. Texts in hidden fragments are therefore skipped, because isShown fails
     * when any ancestor is not visible.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
