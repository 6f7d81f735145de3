/*
 * Handles the repeating alarm broadcast. When the intent's task extra names the carrier helper
 * task, it sends a status report through TaskMgr if the carrier service reports ready, then
 * schedules the same broadcast again after XTALK_GET_OFFLINE_MSG_INTERVAL. Rescheduling does not
 * depend on the report, so the alarm chain continues while the carrier is not ready.
 * MainActivity.runTask starts the chain by firing the same PendingIntent at once.
 */
package com.e.ioex_android_vpn_device_app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.ioex.carrier.CarrierManager;

import static com.e.ioex_android_vpn_device_app.Constants.EXTRA_KEY_TASK_MSG;
import static com.e.ioex_android_vpn_device_app.Constants.EXTRA_VALUE_MSG_CARRIER_HELPER_TASK;
import static com.e.ioex_android_vpn_device_app.Constants.REQUEST_CODE_CARRIER_HELPER_TASK;
import static com.e.ioex_android_vpn_device_app.Constants.SP_APP_INFO;
import static com.e.ioex_android_vpn_device_app.Constants.SP_USER_ID;
import static com.e.ioex_android_vpn_device_app.Constants.XTALK_GET_OFFLINE_MSG_INTERVAL;

public class TaskReceiver extends BroadcastReceiver {

    private static final String TAG = "TaskReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "onReceive");

        final Bundle extras = intent.getExtras();
        // equals is called on the extra, so the intent must carry EXTRA_KEY_TASK_MSG; any other
        // value does nothing and schedules no next alarm.
        if (extras.get(EXTRA_KEY_TASK_MSG).equals(EXTRA_VALUE_MSG_CARRIER_HELPER_TASK)) {
            Log.d(TAG, "TaskReceiver onReceive: EXTRA_VALUE_MSG_CARRIER_HELPER_TASK");
            // The application context is passed because TaskMgr keeps it in a static field that
            // outlives this broadcast.
            final TaskMgr taskMgr = new TaskMgr(context.getApplicationContext());

            CarrierManager carrierManager = (CarrierManager) context.getSystemService("ioexCarrierService");
            final SharedPreferences mAPPInfoSP = context.getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
            if(carrierManager.isReady()) {
                // Falls back to an empty user id when none has been saved, and the report is still
                // sent with it.
                String userId = mAPPInfoSP.getString(SP_USER_ID, "");
                taskMgr.updateInternetStatus(userId);
            }

            final Intent taskIntent = new Intent(context.getApplicationContext(), TaskReceiver.class);
            taskIntent.putExtra(EXTRA_KEY_TASK_MSG, EXTRA_VALUE_MSG_CARRIER_HELPER_TASK);
            // The request code and FLAG_CANCEL_CURRENT match MainActivity.runTask, so an alarm
            // from either place replaces any pending one instead of adding a second chain.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context.getApplicationContext(), REQUEST_CODE_CARRIER_HELPER_TASK, taskIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            // Both branches set an exact wake-up alarm on elapsed time; from M on, the
            // idle-allowing variant lets the alarm fire while the device is in Doze.
            final AlarmManager alarmManager = (AlarmManager)
                    context.getSystemService(Context.ALARM_SERVICE);

            // reschedule the next status update in 150 seconds
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + XTALK_GET_OFFLINE_MSG_INTERVAL,
                        pendingIntent);
            else
                alarmManager.setExact(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + XTALK_GET_OFFLINE_MSG_INTERVAL,
                        pendingIntent);
        }
    }
}
