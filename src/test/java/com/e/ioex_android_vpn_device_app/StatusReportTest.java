/*
 * Checks the alarm chain around TaskReceiver. Each broadcast carrying the offline-message extra
 * re-arms an ELAPSED_REALTIME_WAKEUP alarm 150 seconds ahead. When the carrier is ready, it also
 * posts the node id to the status server and logs the result under the "TaskMgr" tag. A boot
 * broadcast, and a connectivity change with Wi-Fi up, arm the same alarm for the current time. The
 * report's result arrives later, so awaitLog polls the log instead of asserting at once. The
 * server's log endpoint is read back to see what was posted.
 */
package com.e.ioex_android_vpn_device_app;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.e.ioex_android_vpn_device_app.activity.MainActivity;
import com.ioex.carrier.CarrierManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm chain that reports the box's status to the status server stand-in
 * (stubs/status/StatusServer.java, which must be running).
 */
@RunWith(RobolectricTestRunner.class)
public class StatusReportTest {

    /**
     * A GET here returns what the status server has logged from posts; the ready-carrier test
     * looks for "vUID=" plus the node id in it.
     */
    private static final String LOG_URL = "https://api.vpn-device.example/api/app/log";

    private Application app;
    private CarrierManager carrier;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives each run a new node id, so the contains check can only match a
        // post made by this run.
        carrier = new CarrierManager(app, "node-" + System.nanoTime(), "addr-7");
        shadowOf(app).setSystemService("ioexCarrierService", carrier);
        // The shadow lets tests peek at and fire scheduled alarms without waiting.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void readyCarrierPostsTheNodeIdAndRearmsIn150s() throws Exception {
        // Setting up MainActivity stores the carrier's node id under SP_USER_ID, which the test
        // reads back as the value the report should post.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        String nodeId = app.getSharedPreferences("SP_APP_INFO", Context.MODE_PRIVATE).getString("SP_USER_ID", "");

        // Firing sends the saved TaskReceiver intent, and the receiver re-arms 150000 ms ahead of
        // now.
        fireNextAlarm();
        assertArmedAt(SystemClock.elapsedRealtime() + 150000L);
        awaitLog("[Update Internet Status] Success");
        assertTrue(get(LOG_URL).contains("vUID=" + nodeId));
    }

    @Test
    public void carrierNotReadyPostsNothingButRearms() {
        // A carrier that is not ready yields no TaskMgr log, yet the alarm is still re-armed, so
        // the chain keeps running.
        carrier.setReady(false);
        app.sendBroadcast(taskIntent());
        idle();
        assertTrue(ShadowLog.getLogsForTag("TaskMgr").isEmpty());
        assertArmedAt(SystemClock.elapsedRealtime() + 150000L);
    }

    @Test
    public void reportWithoutNodeIdLogsTheUnknownError() throws Exception {
        // No MainActivity is set up here, so no node id has been stored and the report logs the
        // unknown-error message.
        app.sendBroadcast(taskIntent());
        awaitLog("[Update Internet Status] Unknown error");
    }

    @Test
    public void bootArmsTheTaskAlarm() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertArmedAt(SystemClock.elapsedRealtime());
    }

    @Test
    public void networkChangeToastsAndArmsOnlyWithWifiUp() {
        // With no Wi-Fi connected, a change only toasts that the internet is unavailable and arms
        // nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(app.getString(R.string.msg_internet_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(alarms.peekNextScheduledAlarm());

        // Marks Wi-Fi as connected, so the next change toasts availability and arms the alarm for
        // the current time.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(app.getString(R.string.msg_internet_available), ShadowToast.getTextOfLatestToast());
        assertArmedAt(SystemClock.elapsedRealtime());
    }

    private Intent taskIntent() {
        return new Intent(app, TaskReceiver.class).putExtra("extra_task_msg", "extra_get_offline_msg");
    }

    private void fireNextAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
    }

    /**
     * Checks the next alarm's type and that its time is within 1000 ms of the expected one, since
     * elapsedRealtime moves while the test runs. It also checks that its PendingIntent targets
     * TaskReceiver with the offline-message extra.
     */
    private void assertArmedAt(long time) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(time, alarm.getTriggerAtMs(), 1000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TaskReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("extra_get_offline_msg", intent.getStringExtra("extra_task_msg"));
    }

    /**
     * Polls up to 200 times, 50 ms apart, or about ten seconds, idling the main looper each pass
     * so posted callbacks run. It then also requires that no failure message was logged.
     */
    private static void awaitLog(String message) throws InterruptedException {
        for (int i = 0; i < 200 && !logged(message); i++) {
            idle();
            Thread.sleep(50);
            System.gc();
        }
        assertTrue(message, logged(message));
        assertFalse(logged("[Update Internet Status]: Failed"));
    }

    private static boolean logged(String message) {
        // startsWith lets the logged message carry more text after the expected prefix.
        return ShadowLog.getLogsForTag("TaskMgr").stream().anyMatch(item -> item.msg.startsWith(message));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
