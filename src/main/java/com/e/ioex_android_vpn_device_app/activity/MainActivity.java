/*
 * Main screen that stacks four fragments in one container and shows one at a time, switched by
 * clicks on four frames or key events on four icons. onCreate sets up FriendInfoManager, builds
 * the fragments with the carrier service, and registers a CarrierReceiver for
 * CARRIER_BROADCAST_ACTION. The receiver is given every fragment, the app-info preferences and the
 * carrier service, and onCreate then asks the carrier for node id, address and tunnel info. Each
 * resume fires the TaskReceiver alarm at once, which then reschedules itself. onDestroy
 * unregisters the receiver.
 */
package com.e.ioex_android_vpn_device_app.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.e.ioex_android_vpn_device_app.FriendInfoManager;
import com.e.ioex_android_vpn_device_app.R;
import com.e.ioex_android_vpn_device_app.TaskReceiver;
import com.e.ioex_android_vpn_device_app.carrier.CarrierReceiver;
import com.e.ioex_android_vpn_device_app.fragment.DeviceInfoFragment;
import com.e.ioex_android_vpn_device_app.fragment.FriendInviteFragment;
import com.e.ioex_android_vpn_device_app.fragment.FriendListFragment;
import com.e.ioex_android_vpn_device_app.fragment.HomeFragment;
import com.ioex.carrier.CarrierManager;

import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_BROADCAST_ACTION;
import static com.e.ioex_android_vpn_device_app.Constants.EXTRA_KEY_TASK_MSG;
import static com.e.ioex_android_vpn_device_app.Constants.EXTRA_VALUE_MSG_CARRIER_HELPER_TASK;
import static com.e.ioex_android_vpn_device_app.Constants.FRAGMENT_TAG_DEVICE_INFO;
import static com.e.ioex_android_vpn_device_app.Constants.FRAGMENT_TAG_FRIEND_INVITE;
import static com.e.ioex_android_vpn_device_app.Constants.FRAGMENT_TAG_FRIEND_LIST;
import static com.e.ioex_android_vpn_device_app.Constants.FRAGMENT_TAG_HOME;
import static com.e.ioex_android_vpn_device_app.Constants.REQUEST_CODE_CARRIER_HELPER_TASK;
import static com.e.ioex_android_vpn_device_app.Constants.SP_APP_INFO;

public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnKeyListener {

    private static final String TAG = "MainActivity";

    private CarrierReceiver mReceiver;

    private HomeFragment mHomeFragment;
    private FriendInviteFragment mFriendInviteFragment;
    private FriendListFragment mFriendListFragment;
    private DeviceInfoFragment mDeviceInfoFragment;

    private ImageView homeBtn;
    private ImageView FriendInviteBtnIV;
    private ImageView FriendListBtnIV;
    private ImageView DeviceInfoBtnIV;

    /**
     * Time of the last back press that only showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long FirstBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragments are not handed back: they are built anew below with their
        // constructor arguments, which the system could not give them.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        CarrierManager carrierManager = (CarrierManager) getSystemService("ioexCarrierService");

        FriendInfoManager.INSTANCE.init(MainActivity.this);
        FriendInfoManager.INSTANCE.initFriendsStatus();

        final SharedPreferences mAPPInfoSP = getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);

        FrameLayout friendAddBtn, friendAcceptBtn, friendListBtn, deviceInfoBtn;
        friendAddBtn = findViewById(R.id.friend_add_Btn);
        friendAcceptBtn = findViewById(R.id.friend_accept_Btn);
        friendListBtn = findViewById(R.id.friend_list_Btn);
        deviceInfoBtn = findViewById(R.id.device_info_Btn);

        homeBtn = findViewById(R.id.add_btn);
        FriendInviteBtnIV = findViewById(R.id.accept_btn);
        FriendListBtnIV = findViewById(R.id.list_btn);
        DeviceInfoBtnIV = findViewById(R.id.info_btn);

        friendAddBtn.setOnClickListener(this);
        friendAcceptBtn.setOnClickListener(this);
        friendListBtn.setOnClickListener(this);
        deviceInfoBtn.setOnClickListener(this);

        // The icons take key events while the frames take clicks, so D-pad focus on an icon also
        // switches the page.
        homeBtn.setOnKeyListener(this);
        FriendInviteBtnIV.setOnKeyListener(this);
        FriendListBtnIV.setOnKeyListener(this);
        DeviceInfoBtnIV.setOnKeyListener(this);

        // All four fragments go into the same container in one commit with three hidden, so
        // switching later only toggles visibility and each fragment keeps its state.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Fragments are built with constructor arguments, so they are made here on every create.
        mHomeFragment = new HomeFragment(this);
        mFriendInviteFragment = new FriendInviteFragment(carrierManager, this);
        mFriendListFragment = new FriendListFragment(carrierManager, this);
        mDeviceInfoFragment = new DeviceInfoFragment(this);

        fragmentTransaction.add(R.id.main_content, mHomeFragment, FRAGMENT_TAG_HOME);
        fragmentTransaction.add(R.id.main_content, mFriendInviteFragment, FRAGMENT_TAG_FRIEND_INVITE);
        fragmentTransaction.add(R.id.main_content, mFriendListFragment, FRAGMENT_TAG_FRIEND_LIST);
        fragmentTransaction.add(R.id.main_content, mDeviceInfoFragment, FRAGMENT_TAG_DEVICE_INFO);

        fragmentTransaction.show(mHomeFragment);
        fragmentTransaction.hide(mFriendInviteFragment);
        fragmentTransaction.hide(mFriendListFragment);
        fragmentTransaction.hide(mDeviceInfoFragment);
        fragmentTransaction.commit();

        // Built after the fragments exist, because the receiver is handed direct references to
        // them.
        mReceiver = new CarrierReceiver(this,
                mHomeFragment, mFriendInviteFragment,
                mFriendListFragment, mDeviceInfoFragment,
                mAPPInfoSP, carrierManager);

        IntentFilter intentFilter = new IntentFilter(CARRIER_BROADCAST_ACTION);
        registerReceiver(mReceiver, intentFilter);

        carrierManager.getNodeId();
        carrierManager.getAddress();
        carrierManager.getTunnelInfo();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume; every resume replaces any pending alarm with one due now,
        // restarting the report chain from this point.
        runTask();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate, so each created instance registers and
        // later drops exactly its own receiver.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onBackPressed() {
        int BACK_PRESSED_DURATION = 2000;
        // For example, a press at 10000 ms shows the toast; another at 11500 ms is 1500 ms later,
        // under 2000, and leaves; one at 12500 ms would toast again and restart the window.
        if ((System.currentTimeMillis() - FirstBackPressTime) < BACK_PRESSED_DURATION) {
            super.onBackPressed();
        } else {
            Toast.makeText(MainActivity.this,
                    getResources().getString(R.string.backpress_check),
                    Toast.LENGTH_SHORT).show();
            FirstBackPressTime = System.currentTimeMillis();
        }
    }

    private void runTask() {
        final Intent intent = new Intent(getApplicationContext(), TaskReceiver.class);
        intent.putExtra(EXTRA_KEY_TASK_MSG, EXTRA_VALUE_MSG_CARRIER_HELPER_TASK);
        // Must match TaskReceiver's intent and request code, so this replaces the scheduled
        // alarm rather than running alongside it.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), REQUEST_CODE_CARRIER_HELPER_TASK, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        final AlarmManager alarmManager = (AlarmManager)
                getSystemService(Context.ALARM_SERVICE);

        // The trigger time is the current elapsed time, so TaskReceiver runs right away and
        // schedules the following runs itself.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    pendingIntent);
        else
            alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(),
                    pendingIntent);
    }

    @Override
    public void onClick(View v) {
        switchView(v);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switchView(v);
        return false;
    }

    /**
     * Shows one fragment and hides the other three in a single transaction; a view id matching no
     * case commits an empty transaction.
     */
    private void switchView(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // the frame buttons move focus to their icon, then fall through to the icon's case
        switch (v.getId()) {
            case R.id.friend_add_Btn:
                homeBtn.requestFocus();
            case R.id.add_btn:
                fragmentTransaction.show(mHomeFragment);
                fragmentTransaction.hide(mFriendInviteFragment);
                fragmentTransaction.hide(mFriendListFragment);
                fragmentTransaction.hide(mDeviceInfoFragment);
                break;
            case R.id.friend_accept_Btn:
                FriendInviteBtnIV.requestFocus();
            case R.id.accept_btn:
                fragmentTransaction.hide(mHomeFragment);
                fragmentTransaction.show(mFriendInviteFragment);
                fragmentTransaction.hide(mFriendListFragment);
                fragmentTransaction.hide(mDeviceInfoFragment);
                break;
            case R.id.friend_list_Btn:
                FriendListBtnIV.requestFocus();
            case R.id.list_btn:
                fragmentTransaction.hide(mHomeFragment);
                fragmentTransaction.hide(mFriendInviteFragment);
                fragmentTransaction.show(mFriendListFragment);
                fragmentTransaction.hide(mDeviceInfoFragment);
                break;
            case R.id.device_info_Btn:
                DeviceInfoBtnIV.requestFocus();
            case R.id.info_btn:
                fragmentTransaction.hide(mHomeFragment);
                fragmentTransaction.hide(mFriendInviteFragment);
                fragmentTransaction.hide(mFriendListFragment);
                fragmentTransaction.show(mDeviceInfoFragment);
                break;
        }
        // commit schedules the change, so the visibility switch takes effect on a later pass of
        // the main thread, not inside this call.
        fragmentTransaction.commit();
    }
}
