/*
 * On the boot-completed broadcast, schedules an exact wakeup alarm that is due at once and
 * delivers a broadcast to TaskReceiver. That broadcast carries EXTRA_KEY_TASK_MSG set to
 * EXTRA_VALUE_MSG_CARRIER_HELPER_TASK. NetworkStatusReceiver builds the same PendingIntent, so
 * both receivers start the one task. Any other action is ignored.
 */
package com.e.ioex_android_vpn_device_app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import static com.e.ioex_android_vpn_device_app.Constants.EXTRA_KEY_TASK_MSG;
import static com.e.ioex_android_vpn_device_app.Constants.EXTRA_VALUE_MSG_CARRIER_HELPER_TASK;
import static com.e.ioex_android_vpn_device_app.Constants.REQUEST_CODE_CARRIER_HELPER_TASK;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
            Intent TaskIntent = new Intent(context.getApplicationContext(), TaskReceiver.class);
            TaskIntent.putExtra(EXTRA_KEY_TASK_MSG, EXTRA_VALUE_MSG_CARRIER_HELPER_TASK);
            // Request code 501 and FLAG_CANCEL_CURRENT are the same as in NetworkStatusReceiver,
            // so a pending intent left by either receiver is cancelled and replaced here rather
            // than kept alongside.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), REQUEST_CODE_CARRIER_HELPER_TASK, TaskIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // setExactAndAllowWhileIdle exists only from API 23, so older devices fall back to
            // setExact. In both cases the trigger time is the current elapsedRealtime, so the
            // alarm fires immediately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Wakes up the device in Doze Mode
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
            } else {
                // Wakes up the device in Idle Mode
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
            }
        }

    }
}
