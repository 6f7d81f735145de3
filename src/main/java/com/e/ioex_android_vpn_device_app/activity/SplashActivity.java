/*
 * Routes each launch: it reads IS_FIRST_USE from the app-info preferences, opens GuideActivity
 * when the flag is true or unset and MainActivity otherwise, then finishes so back does not return
 * to the splash.
 */
package com.e.ioex_android_vpn_device_app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.e.ioex_android_vpn_device_app.R;

import static com.e.ioex_android_vpn_device_app.Constants.IS_FIRST_USE;
import static com.e.ioex_android_vpn_device_app.Constants.SP_APP_INFO;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    private SharedPreferences mAPPInfoSP;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mAPPInfoSP = getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);

        // Defaults to true, so an install with no saved value goes to the guide; this activity
        // only reads the flag and never changes it.
        final boolean isFirstUse = mAPPInfoSP.getBoolean(IS_FIRST_USE, true);
        final Intent intent = new Intent();
        if(isFirstUse){
            intent.setClass(this, GuideActivity.class);
        }else {
            intent.setClass(this, MainActivity.class);
        }

        startActivity(intent);
        finish();
    }
}
