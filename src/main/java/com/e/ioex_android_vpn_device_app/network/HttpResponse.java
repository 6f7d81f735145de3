/*
 * Holds an HTTP status code and a JSON body flattened into nested HashMaps, and can travel inside
 * a Bundle as a Parcelable. The string constructor parses the body: each top-level value is turned
 * into text, and that text becomes a nested map if it parses as a JSON object, otherwise it is
 * kept as a String. getValue and getRecord read one or two levels of the map and return "" or an
 * empty map instead of null when a key is missing or holds the wrong type. writeToParcel writes
 * the status and then the map, and the Parcel constructor reads them back in the same order.
 */
package com.e.ioex_android_vpn_device_app.network;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse implements Parcelable {
    private static final String TAG = "HttpResponse";
    /**
     * Values are either String or HashMap<String,Object>, as produced by parseResponse.
     */
    private HashMap<String,Object> mResponseMap;
    private int mStatusCode;

    public HttpResponse (int statusCode){
        mStatusCode = statusCode;
        mResponseMap = new HashMap<>();
    }

    public HttpResponse (int statusCode, String result){
        mStatusCode = statusCode;
        mResponseMap = parseResponse(result);
    }

    protected HttpResponse(Parcel in){
        mStatusCode = in.readInt();
        // Must read in the same order writeToParcel writes: the int first, then the map.
        mResponseMap = in.readHashMap(ClassLoader.getSystemClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags){
        out.writeInt(mStatusCode);
        out.writeMap(mResponseMap);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    public String getValue(String key){
        if(!mResponseMap.containsKey(key) || !(mResponseMap.get(key) instanceof String)){
            return "";
        }
        return (String)mResponseMap.get(key);
    }

    /**
     * For the body {"data":{"id":"7"}}, getValue("data","id") returns "7", while getValue("data")
     * returns "" because that value is a map.
     */
    public String getValue(String key1, String key2){
        if(!mResponseMap.containsKey(key1) || !(mResponseMap.get(key1) instanceof HashMap)){
            return "";
        }
        HashMap currentRecord = (HashMap)mResponseMap.get(key1);
        if(!currentRecord.containsKey(key2) || !(currentRecord.get(key2) instanceof String)){
            return "";
        }
        return (String)currentRecord.get(key2);
    }

    /**
     * Returns the stored nested map itself, not a copy, so changes to it alter this response; a
     * missing key or non-map value yields a new empty map.
     */
    public HashMap<String, Object> getRecord(String key1){
        HashMap<String, Object> record = new HashMap<>();
        if(!mResponseMap.containsKey(key1) || !(mResponseMap.get(key1) instanceof HashMap)){
            return record;
        }
        return (HashMap<String, Object>)mResponseMap.get(key1);
    }

    public int getStatusCode(){
        return mStatusCode;
    }

    public static final Creator<HttpResponse> CREATOR = new Creator<HttpResponse>(){
        public HttpResponse createFromParcel(Parcel in){
            return new HttpResponse(in);
        }
        public HttpResponse[] newArray(int size){
            return new HttpResponse[size];
        }
    };

    /**
     * An empty string gives an empty map. If a JSONException is thrown partway through, the
     * entries added before it are kept and returned.
     */
    private HashMap<String,Object> parseResponse(String result){
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        if (result.equals("")){
            Log.e(TAG,"Parse json response: empty http result");
            return hashMap;
        }

        try{
            JSONObject temp = new JSONObject(result);

            for (Iterator<String> iterator = temp.keys(); iterator.hasNext();){
                String key = iterator.next();
                // Non-object values are stored as text: 3 becomes "3", and [1,2] stays the string
                // "[1,2]". Nested objects become JSON text that is parsed again by the recursive
                // call.
                String value = temp.get(key).toString();

                // if value is json format, call recursively
                if(isJSONValid(value)){
                    hashMap.put(key, parseResponse(value));
                }
                else {
                    hashMap.put(key, value);
                }
                Log.d(TAG,"key: "+key);
                Log.d(TAG,"value: "+value);
            }

        } catch(JSONException e){
            Log.e(TAG, "parseResponse Exception: " + e);
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Only JSON object text counts as valid; array text fails to parse as a JSONObject, so this
     * returns false for it.
     */
    private boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }
}
