/*
 * Shows the app version, Android release and stored node ID on a device info screen. onCreateView
 * inflates the layout, opens the SP_APP_INFO preferences and fills the views, and CarrierReceiver
 * calls setDeviceID again once a node ID arrives. The bind account button shows only a "not
 * enabled" toast, while showbindAccountDialog offers an entry dialog that writes the typed number
 * onto that button's text.
 */
package com.e.ioex_android_vpn_device_app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.e.ioex_android_vpn_device_app.R;

import static com.e.ioex_android_vpn_device_app.Constants.SP_APP_INFO;
import static com.e.ioex_android_vpn_device_app.Constants.SP_USER_ID;

public class DeviceInfoFragment extends Fragment {
    private Context mContext;
    private static final String TAG = "DeviceInfoFragment";
    private TextView APPVersion,
            AndroidVersion,
            DeviceID,
            bindAccountBtn;

    private SharedPreferences mUserInfo;

    /**
     * Keeps the context for preferences, package info, toasts and dialogs; the views and
     * preferences stay null until onCreateView.
     */
    public DeviceInfoFragment(Context context){
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_info, container, false);

        mUserInfo = mContext.getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);

        APPVersion = view.findViewById(R.id.APPVersionTV);
        AndroidVersion = view.findViewById(R.id.AndroidVersionTV);
        DeviceID = view.findViewById(R.id.DeviceIDTV);
        bindAccountBtn = view.findViewById(R.id.bindAccountBtn);

        bindAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, getResources().getString(R.string.feature_not_enabled_yet), Toast.LENGTH_SHORT).show();
            }
        });

        // initView declares only the package lookup failure; it is printed, and because
        // setDeviceVersion runs first, setDeviceID is then skipped for this call.
        try {
            initView();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    private void showbindAccountDialog(){
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_form_03);
        // Not cancelable, so only Confirm with a non-empty number or Cancel closes it.
        dialog.setCancelable(false);

        EditText AccountNumber = dialog.findViewById(R.id.AccountNumberET);

        // Shows the keyboard while the field has focus and hides it when focus leaves, through the
        // activity's input method service.
        AccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(hasFocus) {
                    imm.showSoftInput(AccountNumber, InputMethodManager.SHOW_IMPLICIT);
                }
                else{
                    imm.hideSoftInputFromWindow(AccountNumber.getWindowToken(), 0);
                }
            }
        });

        // The button text doubles as the bound number: unless it still shows the not-bound
        // placeholder, it pre-fills the field.
        if(!bindAccountBtn.getText().toString().equals(getResources().getString(R.string.member_number_not_yet_bound))) {
            AccountNumber.setText(bindAccountBtn.getText().toString());
        }

        Button confirmBtn = dialog.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry keeps the dialog open with a toast; otherwise the number replaces
                // the button text and the dialog closes, and nothing is stored elsewhere.
                if(AccountNumber.getText().toString().equals("")){
                    Toast.makeText(mContext, getResources().getString(R.string.please_enter_member_number), Toast.LENGTH_SHORT).show();
                }else{
                    bindAccountBtn.setText(AccountNumber.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Clears the window's default background so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void initView() throws PackageManager.NameNotFoundException {
        setDeviceVersion();
        setDeviceID();
    }

    private void setDeviceVersion() throws PackageManager.NameNotFoundException {
        // versionName of this package from the package manager; an unknown package name throws
        // NameNotFoundException up to onCreateView.
        String appVersion = mContext.getApplicationContext().getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionName;
        Log.d(TAG, "APP Version: " + appVersion);
        APPVersion.setText(appVersion);

        String androidVersion = Build.VERSION.RELEASE;
        Log.d(TAG, "Android Version: " + androidVersion);
        AndroidVersion.setText(androidVersion);
    }

    public void setDeviceID() {
        // May be called before the view has been created
        String ID = mUserInfo != null ? mUserInfo.getString(SP_USER_ID, "") : "";
        // An empty stored ID leaves the previous text in place and only logs.
        if (DeviceID != null && !ID.equals("")) {
            Log.d(TAG, "ID: " + ID);
            DeviceID.setText(ID);
        } else {
            Log.d(TAG, "UID is null");
        }
    }
}
