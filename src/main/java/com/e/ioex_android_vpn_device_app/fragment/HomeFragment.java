/*
 * Fills the home screen with the device name from Build, the saved user ID, and a QR code built
 * from the saved address. onCreateView opens SP_APP_INFO through the context given to the
 * constructor, finds the three views and runs initView, which sets the name, the QR code and then
 * the ID. setDeviceQRCode and setDeviceID are public and re-read the preferences on each call, so
 * they can be called again after the stored values change, provided onCreateView has already run.
 */
package com.e.ioex_android_vpn_device_app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.e.ioex_android_vpn_device_app.R;
import com.e.ioex_android_vpn_device_app.utility.Utility;
import com.google.zxing.WriterException;

import static com.e.ioex_android_vpn_device_app.Constants.QR_SPLITTER;
import static com.e.ioex_android_vpn_device_app.Constants.QR_TAG_SUR;
import static com.e.ioex_android_vpn_device_app.Constants.SP_APP_INFO;
import static com.e.ioex_android_vpn_device_app.Constants.SP_USER_ADDRESS;
import static com.e.ioex_android_vpn_device_app.Constants.SP_USER_ID;

/**
 * Shows this device's name, ID and a QR code built from the address saved in SP_APP_INFO.
 */
public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";
    private Context mContext;
    /**
     * The SP_APP_INFO preferences; each setter reads its value here fresh rather than caching it.
     */
    private SharedPreferences mUserInfo;
    private TextView mUserName,mUserID;
    private ImageView QRCodeImageV;

    public HomeFragment(Context context){
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_home,container,false);
        mUserInfo = mContext.getSharedPreferences(SP_APP_INFO,Context.MODE_PRIVATE);
        QRCodeImageV = v.findViewById(R.id.QRCodeIV);
        mUserName = v.findViewById(R.id.device_name);
        mUserID = v.findViewById(R.id.device_id);

        try{
            initView();
        }
        catch(WriterException e){
            e.printStackTrace();
        }
        return v;
    }

    /**
     * The order matters: if setDeviceQRCode throws a WriterException, setDeviceID never runs and
     * the ID view stays unset.
     */
    private void initView() throws WriterException {
        setDeviceName();
        setDeviceQRCode();
        setDeviceID();
    }

    private void setDeviceName() {
        // Joins manufacturer and model with an underscore, so MANUFACTURER "Maker" and MODEL "M1"
        // display as "Maker_M1".
        String deviceName = Build.MANUFACTURER
                + "_" + Build.MODEL;
        mUserName.setText(deviceName);
    }

    public void setDeviceQRCode() throws WriterException {
        String address = mUserInfo.getString(SP_USER_ADDRESS,"");

        // An unsaved address reads as the empty default, and then the image view is left as it is.
        if (mUserName == null || address.equals("")) {
            Log.d(TAG, "UserName is null");
        }
        else {
            Log.d(TAG,"address: "+address);
            setQRCodeImageView(address);
        }
    }

    public void setDeviceID(){
        String id = mUserInfo.getString(SP_USER_ID,"");

        // The ID view is left untouched when no SP_USER_ID has been saved.
        if (mUserID == null || id.equals("")) {
            Log.d(TAG, "UserID is null");
        }
        else {
            Log.d(TAG,"ID: "+id);
            mUserID.setText(id);
        }
    }

    /**
     * A WriterException raised while encoding propagates through setDeviceQRCode up to initView's
     * caller.
     */
    private void setQRCodeImageView(String address) throws WriterException {
        // The address is prefixed with QR_TAG_SUR and QR_SPLITTER before it is encoded.
        QRCodeImageV.setImageBitmap(Utility.createQRCode(QR_TAG_SUR + QR_SPLITTER + address));
    }

}
