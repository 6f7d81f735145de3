/*
 * Inflates one page of the first-run guide, chosen by the layout resource passed to the
 * constructor, and wires up that page's button. On the first page, the button asks GuideActivity
 * to move its view pager to page 1. On the second page, the button starts MainActivity and stores
 * IS_FIRST_USE as false in SP_APP_INFO; that page also shows three QR codes built from fixed
 * links. Any other layout is inflated without wiring. Both handlers cast getActivity() to
 * GuideActivity, so the host must be that activity.
 */
package com.e.ioex_android_vpn_device_app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.e.ioex_android_vpn_device_app.R;
import com.e.ioex_android_vpn_device_app.activity.GuideActivity;
import com.e.ioex_android_vpn_device_app.activity.MainActivity;
import com.e.ioex_android_vpn_device_app.utility.Utility;
import com.google.zxing.WriterException;

import static com.e.ioex_android_vpn_device_app.Constants.IS_FIRST_USE;
import static com.e.ioex_android_vpn_device_app.Constants.SP_APP_INFO;

public class GuideFragment extends Fragment {
    /**
     * Chooses both the layout to inflate and the switch branch that wires it.
     */
    private int resource;
    private SharedPreferences mAPPInfoSP;

    public GuideFragment(int layoutResource){
        resource = layoutResource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(resource,container,false);
        // This is the same SP_APP_INFO store that HomeFragment reads, opened through the host
        // activity.
        mAPPInfoSP = getActivity().getSharedPreferences(SP_APP_INFO,Context.MODE_PRIVATE);

        // Only view_guide_01 and view_guide_02 get handlers; other resources fall through to
        // default.
        switch(resource){
            case R.layout.view_guide_01:
                LinearLayout step01_button = v.findViewById(R.id.next_button);
                step01_button.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        ((GuideActivity)getActivity()).setViewPager(1);
                    }
                });
                break;
            case R.layout.view_guide_02:
                LinearLayout step02_button = v.findViewById(R.id.next_button);
                step02_button.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        ((GuideActivity)getActivity()).startActivity(MainActivity.class);
                        // Clearing IS_FIRST_USE marks the guide as finished; apply updates the
                        // in-memory preferences at once and writes them to disk in the background.
                        mAPPInfoSP.edit().putBoolean(IS_FIRST_USE,false).apply();
                    }
                });

                //Initial QRCode Images
                InitialQRCode(v);
                break;
            default:
                break;
        }
        return v;
    }

    /**
     * Each image view gets a bitmap from Utility.createQRCode. A WriterException from any of the
     * three skips the remaining ones, leaving those views empty, and is only printed.
     */
    private void InitialQRCode(View v){
        ImageView qrCode_AndroidGP = v.findViewById(R.id.qrcode_AndroidGP);
        ImageView qrCode_AndroidCN = v.findViewById(R.id.qrcode_AndroidCN);
        ImageView qrCode_IOS = v.findViewById(R.id.qrcode_iOS);
        try{
            qrCode_AndroidGP.setImageBitmap(Utility.createQRCode("https://play.google.com/store/apps/details?id=com.ioex.client"));
            qrCode_AndroidCN.setImageBitmap(Utility.createQRCode("https://www.vendor.example/"));
            qrCode_IOS.setImageBitmap(Utility.createQRCode("https://apps.apple.com/app/ioex-client/id1448005930"));
        }
        catch(WriterException e){
            e.printStackTrace();
        }
    }
}
