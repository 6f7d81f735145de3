/*
 * Reacts to a broadcast by checking whether the ethernet or wifi network is connected, and toasts
 * the result. Only these two network types count, so a device on mobile data alone gets the
 * not-available toast. When connected, it schedules the same immediate exact alarm to TaskReceiver
 * that BootReceiver sets, with the same extra, request code and flag. A network coming back
 * therefore restarts the carrier helper task.
 */
package com.e.ioex_android_vpn_device_app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import static com.e.ioex_android_vpn_device_app.Constants.EXTRA_KEY_TASK_MSG;
import static com.e.ioex_android_vpn_device_app.Constants.EXTRA_VALUE_MSG_CARRIER_HELPER_TASK;
import static com.e.ioex_android_vpn_device_app.Constants.REQUEST_CODE_CARRIER_HELPER_TASK;

public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo nInternetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        NetworkInfo nWifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // a device may lack an ethernet or wifi interface, in which case the info is null
        if((nInternetInfo != null && nInternetInfo.isConnected()) || (nWifiInfo != null && nWifiInfo.isConnected())){
            Toast.makeText(context, context.getResources().getString(R.string.msg_internet_available),Toast.LENGTH_SHORT).show();
            // Matches BootReceiver's intent, request code 501 and FLAG_CANCEL_CURRENT, so this
            // replaces any pending intent either receiver left earlier.
            Intent TaskIntent = new Intent(context.getApplicationContext(), TaskReceiver.class);
            TaskIntent.putExtra(EXTRA_KEY_TASK_MSG, EXTRA_VALUE_MSG_CARRIER_HELPER_TASK);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), REQUEST_CODE_CARRIER_HELPER_TASK, TaskIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The trigger is the current elapsedRealtime, so the alarm is due at once. API 23 and
            // later use the idle-allowed variant, and older devices use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Wakes up the device in Doze Mode
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
            } else {
                // Wakes up the device in Idle Mode
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pendingIntent);
            }
        }else {
            // Nothing is scheduled when neither network is connected.
            Toast.makeText(context, context.getResources().getString(R.string.msg_internet_not_available),Toast.LENGTH_SHORT).show();
        }

    }
}
