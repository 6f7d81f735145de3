/*
 * Runs one POST request off the main thread and reports its progress to a Handler as messages.
 * onPreExecute sends MSG_TASK_START. doInBackground checks connectivity, then either runs the POST
 * through HttpManager and sends MSG_TASK_FINISHED with the HttpResponse in the message bundle
 * under KEY_HTTP_RESPONSE_PARCELABLE, or sends MSG_INTERNET_NOT_AVAILABLE. The context and handler
 * are held weakly, so once either is garbage-collected the work or the messages are skipped
 * without error. onPostExecute does nothing, so callers receive results only through the handler.
 */
package com.e.ioex_android_vpn_device_app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class HttpConnectionTask extends AsyncTask<Void,Void,HttpResponse> {
    private static final String TAG = "HttpConnectionTask";
    public static final int MSG_TASK_START = 1;
    public static final int MSG_TASK_PROCESSING = 2;
    public static final int MSG_TASK_FINISHED = 3;
    public static final int MSG_INTERNET_NOT_AVAILABLE = 4;
    public static final String KEY_HTTP_RESPONSE_PARCELABLE = "httpResponseParcelable";
    private boolean mIsInternetAvailable;
    private WeakReference<Handler> mWeakHandler = null;
    private WeakReference<Context> mWeakContext = null;
    private String mUrl = null;
    private HashMap<String,String> mParameterMap = null;

    public HttpConnectionTask(Context context,Handler handler, String urlName,HashMap<String,String> parameters){
        mWeakContext = new WeakReference<>(context);
        mWeakHandler = new WeakReference<>(handler);
        mUrl = urlName;
        mParameterMap = parameters;
        mIsInternetAvailable = true;
    }

    @Override
    protected void onPreExecute(){
        sendMessage(MSG_TASK_START);
    }

    @Override
    protected HttpResponse doInBackground(Void... params){
        HttpResponse httpResponse = null;
        // If the context has been collected, no request is made, no message is sent and null is
        // returned.
        if(mWeakContext.get() != null){
            if(isConnected()){
                HttpManager httpManager = new HttpManager();
                //device connect to the server
                httpResponse = httpManager.performPost(mUrl, mParameterMap);
                // Sent from the background thread; the handler receives the message on its own
                // looper's thread.
                sendMessage(MSG_TASK_FINISHED, httpResponse);
            }
            else{
                // The bundle for this message carries a null response under the parcelable key.
                sendMessage(MSG_INTERNET_NOT_AVAILABLE, null);
            }
        }
        return httpResponse;
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse){
    }

    /**
     * Messages are dropped when the handler has been collected; the response is parcelled into a
     * Bundle, so the receiver gets it through getData.
     */
    private void sendMessage(int msg, HttpResponse response){
        Handler handler = mWeakHandler.get();
        if(handler == null){
            return;
        }
        Message message = new Message();
        message.what = msg;
        Bundle data = new Bundle();
        data.putParcelable(KEY_HTTP_RESPONSE_PARCELABLE, response);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * MSG_TASK_START goes out through this overload, so it carries no data bundle, unlike the
     * finished and no-internet messages.
     */
    private void sendMessage(int msg){
        Handler handler = mWeakHandler.get();
        if(handler == null){
            return;
        }
        Message message = new Message();
        message.what = msg;
        handler.sendMessage(message);
    }

    /**
     * The device counts as online only if there is an active network and it reports connected; a
     * collected context counts as offline.
     */
    private boolean isConnected(){
        if(mWeakContext.get() != null){
            ConnectivityManager manager = (ConnectivityManager)mWeakContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if(networkInfo==null || !networkInfo.isConnected()){
                return false;
            }
            else{
                return true;
            }
        }
        return false;
    }

}
