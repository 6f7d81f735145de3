/*
 * Gathers the app version, mobile network operator name and Wi-Fi IP address, packs them with a
 * hashed transaction id, a hashed random token and fixed device fields into a parameter map, and
 * sends them through an HttpConnectionTask. The task reports back through messages to an inner
 * handler. That handler logs the start, no-internet and finished states and, on HTTP 200, reads
 * the status field of the response. The constructor stores the context in a static field, so
 * updateInternetStatus uses whichever context the most recently built TaskMgr was given.
 */
package com.e.ioex_android_vpn_device_app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.e.ioex_android_vpn_device_app.network.HttpConnectionTask;
import com.e.ioex_android_vpn_device_app.network.HttpManager;
import com.e.ioex_android_vpn_device_app.network.HttpResponse;
import com.e.ioex_android_vpn_device_app.utility.Utility;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Sends one device status report to the log endpoint; each call builds its own request and
 * handler, and only the latest handler is kept.
 */
public class TaskMgr {

    private static final String TAG = "TaskMgr";

    /**
     * Static, so every constructor call overwrites it for all instances; updateInternetStatus
     * reads it and needs a constructor to have run first.
     */
    private static Context mContext;
    /**
     * HttpConnectionTask holds its handler only weakly; this keeps the latest one until its
     * answer is handled.
     */
    private static Handler mHandler;

    /**
     * Built with the no-argument Handler constructor, so the thread calling updateInternetStatus
     * must have a Looper, and messages are handled on that thread.
     */
    private class UpdateInternetStatusHandler extends Handler {
        @Override
        public void handleMessage(final Message message) {
            // Any other "what" value, such as MSG_TASK_PROCESSING, is ignored without a log.
            switch (message.what) {
                case HttpConnectionTask.MSG_TASK_START:
                    Log.d(TAG, "[Update Internet Status] MSG_TASK_START");
                    break;
                case HttpConnectionTask.MSG_INTERNET_NOT_AVAILABLE:
                    Log.d(TAG, "[Update Internet Status]: Failed: INTERNET_NOT_AVAILABLE");
                    break;
                case HttpConnectionTask.MSG_TASK_FINISHED:
                    // Only the finished message carries the HttpResponse, as a parcelable under
                    // KEY_HTTP_RESPONSE_PARCELABLE.
                    final Bundle data = message.getData();
                    final HttpResponse httpResponse = data.getParcelable(HttpConnectionTask.KEY_HTTP_RESPONSE_PARCELABLE);
                    Log.d(TAG, "[Update Internet Status] MSG_TASK_FINISHED: statusCode: "+ httpResponse.getStatusCode());
                    // Only 200 goes on to read the body; 504, 408 and the connection-exception
                    // code each get their own log line, and any other code falls to the generic
                    // log.
                    switch (httpResponse.getStatusCode()) {
                        case HttpURLConnection.HTTP_OK:
                            processResult(httpResponse);
                            break;
                        case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                            Log.d(TAG, "[Update Internet Status]: Failed: HTTP_GATEWAY_TIMEOUT 504");
                            break;
                        case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                            Log.d(TAG, "[Update Internet Status]: Failed: HTTP_CLIENT_TIMEOUT 408");
                            break;
                        // HTTP_CONNECTION_EXCEPTION is not an HTTP status; it is the code the
                        // connection task reports when the connection itself throws.
                        case HttpManager.HTTP_CONNECTION_EXCEPTION:
                            Log.d(TAG, "[Update Internet Status]: Failed: HTTP_CONNECTION_EXCEPTION 1001");
                            break;
                        default:
                            Log.d(TAG, "[Update Internet Status]: Failed: HTTP error code: "+ httpResponse.getStatusCode());
                            break;
                    }
                    break;
            }
        }

        /**
         * Logs success only when the response's status value equals RESPONSE_VALUE_STATUS_SUCCESS;
         * any other value logs an unknown error.
         */
        private void processResult(final HttpResponse response) {
            final String status = response.getValue(Constants.JSON_KEY_RESPONSE_STATUS);
            switch (status) {
                case Constants.RESPONSE_VALUE_STATUS_SUCCESS:
                    Log.d(TAG, "[Update Internet Status] Success");
                    break;
                default:
                    Log.d(TAG, "[Update Internet Status] Unknown error");
                    break;
            }
        }
    }

    public TaskMgr(Context context) {
        mContext = context;
    }

    /**
     * Each call computes a fresh transaction id and token and starts its own task, so repeated
     * calls send separate reports.
     */
    public void updateInternetStatus(String userId) {
        // Stays empty if the package lookup fails, and the empty string is still sent as the
        // version.
        String appVersion = "";
        try {
            appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String netOperName = ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        // An empty operator name is sent as "unknown" instead.
        if (netOperName.equals(""))
            netOperName = "unknown";

        String internetIP = Formatter.formatIpAddress(
                ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(Constants.JSON_KEY_OFFLINE_MSG_TRANS_ID, getTransId(userId));
        parameters.put(Constants.JSON_KEY_OFFLINE_MSG_TOKEN, getToken());
        parameters.put(Constants.JSON_KEY_IS_DEVICE_TYPE, Constants.DEVICE_TYPE_VPN_DEVICE);
        parameters.put(Constants.JSON_KEY_IS_UID, userId);
        parameters.put(Constants.JSON_KEY_IS_OS, Constants.DEVICE_OS_ANDROID);
        parameters.put(Constants.JSON_KEY_IS_VERSION, appVersion);
        parameters.put(Constants.JSON_KEY_IS_TELECOM, netOperName);
        parameters.put(Constants.JSON_KEY_IP, internetIP);
        // The status is fixed to INTERNET_CONNECTED whatever the values gathered above.
        parameters.put(Constants.JSON_KEY_STATUS, Constants.INTERNET_CONNECTED);

        // Stored in the field before execute, so the new handler is referenced for the whole
        // request.
        mHandler = new UpdateInternetStatusHandler();
        new HttpConnectionTask(mContext,
                mHandler, "https://api.vpn-device.example/api/app/log", parameters).execute();
    }

    /**
     * Hashes the user id joined with the current time in milliseconds, for example uid "abc" at
     * 1000 ms hashes "abc1000", so ids for one user change from one millisecond to the next.
     */
    private String getTransId(String uid) {
        String transIdStr = uid + System.currentTimeMillis();
        return Utility.encryptSHA256(transIdStr);
    }

    /**
     * Hashes the decimal text of one SecureRandom int, which can be negative, for example "-42".
     */
    private String getToken() {
        return Utility.encryptSHA256(String.valueOf((new SecureRandom()).nextInt()));
    }
}
