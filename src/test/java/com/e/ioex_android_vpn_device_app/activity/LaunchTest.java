/*
 * Builds SplashActivity and reads which activity it started. This is checked once with
 * IS_FIRST_USE unset and once with it set to false in SP_APP_INFO.
 */
package com.e.ioex_android_vpn_device_app.activity;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher routes to the guide on first use, else to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstUseOpensTheGuide() {
        // Fresh preferences hold no IS_FIRST_USE, which the splash treats as first use.
        assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void laterUseOpensTheMainScreen() {
        // commit writes synchronously, so the flag is in place before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_APP_INFO", Context.MODE_PRIVATE)
                .edit().putBoolean("IS_FIRST_USE", false).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes itself during setup rather than staying behind the screen it starts.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
