/*
 * Turns carrier broadcasts into UI and state updates. onReceive splits the intent's text extra on
 * spaces into key, whose first token chooses callbacks (switchCallback) or acknowledgements
 * (switchAck), whose second token names the event, and whose remaining tokens are its arguments.
 * Handlers update the invite, friend list and device fragments given to the constructor, store the
 * node ID and address in the given preferences, and keep the static Constants.VPNConnectionID and
 * isVPNConnection pair that records the single VPN peer. Startup runs as a chain: a "connected"
 * status calls isReady, a "true" ready ack requests the node ID and address, and those acks store
 * and display them.
 */
package com.e.ioex_android_vpn_device_app.carrier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.e.ioex_android_vpn_device_app.Constants;
import com.e.ioex_android_vpn_device_app.FriendInfoManager;
import com.e.ioex_android_vpn_device_app.R;
import com.e.ioex_android_vpn_device_app.fragment.DeviceInfoFragment;
import com.e.ioex_android_vpn_device_app.fragment.FriendInviteFragment;
import com.e.ioex_android_vpn_device_app.fragment.FriendListFragment;
import com.e.ioex_android_vpn_device_app.fragment.HomeFragment;
import com.google.zxing.WriterException;
import com.ioex.carrier.CarrierManager;

import java.util.Arrays;

import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST_ACCEPT_FRIEND;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST_ACCEPT_TUNNEL;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST_ADD_FRIEND;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST_CANCEL_TUNNEL;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST_GET_ADDRESS;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST_GET_NODE_ID;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST_GET_TUNNEL_INFO;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST_IS_READY;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_ACK_BROADCAST_REMOVE_FRIEND;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST_CONNECTION_STATUS;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST_FRIEND_ADDED;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST_FRIEND_CONNECTION;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST_FRIEND_INFO;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST_FRIEND_REMOVED;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST_FRIEND_REQUEST;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST_TUNNEL_CANCELED;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST_TUNNEL_ESTABLISHED;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_CALLBACK_BROADCAST_TUNNEL_REQUEST;
import static com.e.ioex_android_vpn_device_app.Constants.CARRIER_INTENT_EXTRA_KEY;
import static com.e.ioex_android_vpn_device_app.Constants.SP_USER_ADDRESS;
import static com.e.ioex_android_vpn_device_app.Constants.SP_USER_ID;

public class CarrierReceiver extends BroadcastReceiver {
    private static final String TAG = "CarrierReceiver";
    private Context mContext;
    private HomeFragment requestFragment;
    private FriendInviteFragment acceptFragment;
    private FriendListFragment listFragment;
    private DeviceInfoFragment infoFragment;
    private CarrierManager mCarrierMgr;

    /**
     * Preferences that receive the node ID and address from the GET_NODE_ID and GET_ADDRESS acks.
     */
    private SharedPreferences mUserInfo;

    /**
     * Tokens of the message being handled; onReceive sets it before dispatching and both switch
     * methods read their arguments from it, so it holds meaning only during one onReceive call.
     */
    private String[] key;


    /**
     * Handlers call into these instances directly, so updates reach only the fragments and manager
     * passed here.
     */
    public CarrierReceiver(Context context, HomeFragment request, FriendInviteFragment accept, FriendListFragment list, DeviceInfoFragment info, SharedPreferences userInfo, CarrierManager carrierMgr) {
        mContext = context;
        requestFragment = request;
        acceptFragment = accept;
        listFragment = list;
        infoFragment = info;
        mCarrierMgr = carrierMgr;
        mUserInfo = userInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(CARRIER_INTENT_EXTRA_KEY);
        Log.i(TAG, "Receiver message: " + message);
        // A missing extra is ignored, as is any first token other than the two handled below. Each
        // case expects the message to carry at least the tokens it indexes, e.g. two for this
        // dispatch.
        if (message != null) {
            key = message.split(" ");
            switch (key[0]) {
                case CARRIER_CALLBACK_BROADCAST:
                    switchCallback(key[1]);
                    break;

                case CARRIER_ACK_BROADCAST:
                    // WriterException is the checked exception switchAck declares; it is printed
                    // and the rest of that broadcast is dropped.
                    try {
                        switchAck(key[1]);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void switchCallback(String flag){
        String friendID, friendName, status;
        StringBuilder getName;
        switch (flag) {
            case CARRIER_CALLBACK_BROADCAST_FRIEND_REQUEST:
                friendID = key[2];
                // The name spans all words between the ID and the trailing hello message
                getName = new StringBuilder();
                // E.g. tokens [cb, req, id7, Jane, Doe, hi] give the name "Jane Doe" from indexes
                // 3 and 4 and the hello "hi"; with only four tokens the loop body never runs and
                // the name is empty.
                for (int i = 3; i < key.length - 1; ++i) {
                    if (getName.toString().equals("")) {
                        getName.append(key[i]);
                    } else {
                        getName.append(" ").append(key[i]);
                    }
                }
                String hello = key[key.length - 1];
                Log.d(TAG, "Request Friend ID: " + friendID + " Name: " + getName + " Hello: " + hello);
                // Hands the pair to the invite fragment, which keys pending invitations by ID.
                acceptFragment.setRequestList(friendID, getName.toString());
                break;

            case CARRIER_CALLBACK_BROADCAST_FRIEND_ADDED:
                // The trailing newline of the last token is stripped before it is used as an ID;
                // later cases do the same for their last token.
                friendID = key[2].replace("\n", "");
                String noName = mContext.getResources().getString(R.string.default_friend_name);
                Log.d(TAG, "Friend added, ID: " + friendID);
                // The accepted ID leaves the pending invitations and enters the friend list under
                // the default name; a later FRIEND_INFO callback passes the real name to
                // updateFriendInfo.
                acceptFragment.updateFriendInviteList(friendID);
                listFragment.updateFriendList(friendID, noName);
                break;

            case CARRIER_CALLBACK_BROADCAST_FRIEND_REMOVED:
                friendID = key[2].replace("\n", "");
                Log.d(TAG, "Friend removed, ID :" + friendID);
                FriendInfoManager.INSTANCE.removeFriend(friendID);
                listFragment.refreshFriendListView();
                // If the removed friend was the VPN peer, the static VPN state is reset, so a
                // tunnel from another friend is no longer rejected.
                if (Constants.VPNConnectionID.equals(friendID)) {
                    Constants.VPNConnectionID = "";
                    Constants.isVPNConnection = false;
                }
                break;

            case CARRIER_CALLBACK_BROADCAST_FRIEND_CONNECTION:
                friendID = key[2];
                // The name spans all words between the ID and the status, the last token.
                friendName = TextUtils.join(" ", Arrays.copyOfRange(key, 3, key.length - 1));
                status = key[key.length - 1].replace("\n", "");
                Log.d(TAG, "Friend connection, ID: " + friendID + " Name: " + friendName + " Status: " + status);
                // Only the exact status "offline" passes "false" as the third argument; any other
                // status passes null.
                if (status.equals("offline")) {
                    listFragment.updateFriendInfo(friendID, friendName, "false");
                } else {
                    listFragment.updateFriendInfo(friendID, friendName, null);
                }
                // Sets the device's own name to manufacturer and model joined by "_" on every
                // friend connection event.
                mCarrierMgr.setSelfName(Build.MANUFACTURER + "_" + Build.MODEL);
                break;

            case CARRIER_CALLBACK_BROADCAST_CONNECTION_STATUS:
                status = key[2].replace("\n", "");
                Log.d(TAG, "Connection status: " + status);
                if (status.equals("connected")) {
                    // Asking whether the carrier is ready starts the startup chain; the IS_READY
                    // ack in switchAck continues it.
                    mCarrierMgr.isReady();
                }
                break;

            case CARRIER_CALLBACK_BROADCAST_FRIEND_INFO:
                friendID = key[2];
                getName = new StringBuilder();
                // Unlike the friend request, every token from index 3 on belongs to the name and
                // the newline is stripped after joining, so [cb, info, id7, Jane, Doe\n] gives
                // "Jane Doe".
                for (int i = 3; i < key.length; ++i) {
                    if (getName.toString().equals("")) {
                        getName.append(key[i]);
                    } else {
                        getName.append(" ").append(key[i]);
                    }
                }
                getName = new StringBuilder(getName.toString().replace("\n", ""));
                Log.d(TAG, "Friend Info, ID: " + friendID + " Name: " + getName);
                listFragment.updateFriendInfo(friendID, getName.toString(), null);
                break;

            case CARRIER_CALLBACK_BROADCAST_TUNNEL_REQUEST:
                String tunnelID = key[2];
                friendID = key[3].replace("\n", "");
                Log.d(TAG, "Request tunnel ID: " + tunnelID + " Friend ID: " + friendID);
                // Only logs; whichever branch applies, no state changes and nothing is sent from
                // here.
                if (Constants.isVPNConnection) {
                    Log.d(TAG, "Request error, VPN is already connected!");
                } else if(!Constants.VPNConnectionID.equals("") && !Constants.VPNConnectionID.equals(friendID)) {
                    Log.d(TAG, "Request error, VPN is already connected!");
                }
                break;

            case CARRIER_CALLBACK_BROADCAST_TUNNEL_ESTABLISHED:
                tunnelID = key[2];
                friendID = key[3].replace("\n", "");
                Log.d(TAG, "Tunnel established, ID: " + tunnelID + " Friend ID: " + friendID);
                // A tunnel is taken only when no VPN is marked connected and the recorded peer is
                // empty or this same friend; e.g. with VPNConnectionID "a" and isVPNConnection
                // false, a tunnel from "b" is rejected but one from "a" is recorded.
                if (Constants.isVPNConnection) {
                    Log.d(TAG, "Request error, VPN is already connected!");
                } else if (!Constants.VPNConnectionID.equals("") && !Constants.VPNConnectionID.equals(friendID)) {
                    Log.d(TAG, "Request error, VPN is already connected!");
                } else {
                    listFragment.updateFriendInfo(friendID, null, "true");
                    Constants.VPNConnectionID = friendID;
                    Constants.isVPNConnection = true;
                }
                break;

            case CARRIER_CALLBACK_BROADCAST_TUNNEL_CANCELED:
                tunnelID = key[2];
                friendID = key[3].replace("\n", "");
                Log.d(TAG, "Tunnel canceled, ID: " + tunnelID + " Friend ID: " + friendID);
                // The friend is marked disconnected even if it was not the recorded peer; the
                // shared VPN state is cleared only on a match.
                listFragment.updateFriendInfo(friendID, null, "false");
                if (Constants.VPNConnectionID.equals(friendID)) {
                    Constants.VPNConnectionID = "";
                    Constants.isVPNConnection = false;
                }
                break;
        }
    }

    private void switchAck(String flag) throws WriterException {
        switch (flag) {
            case CARRIER_ACK_BROADCAST_IS_READY:
                String isReady = key[2].replace("\n", "");
                // Only the exact token "true" continues startup by requesting the node ID and
                // address, whose acks are handled next.
                if (isReady.equals("true")) {
                    Log.d(TAG, "Carrier is ready!");
                    mCarrierMgr.getNodeId();
                    mCarrierMgr.getAddress();
                } else {
                    Log.d(TAG, "Carrier not ready!");
                }
                break;

            case CARRIER_ACK_BROADCAST_GET_ADDRESS:
                String address = key[2].replace("\n", "");
                // apply() writes to disk in the background, but the in-memory preferences already
                // hold the value, so a read of this key right after sees it.
                mUserInfo.edit().putString(SP_USER_ADDRESS, address).apply();
                Log.d(TAG, "Get address: " + address);
                requestFragment.setDeviceQRCode();
                break;

            case CARRIER_ACK_BROADCAST_GET_NODE_ID:
                String nodeID = key[2].replace("\n", "");
                mUserInfo.edit().putString(SP_USER_ID, nodeID).apply();
                Log.d(TAG, "Get node ID: " + nodeID);
                // Both fragments re-read the stored ID; DeviceInfoFragment.setDeviceID skips the
                // update while its view or preferences are not yet set.
                requestFragment.setDeviceID();
                infoFragment.setDeviceID();
                break;

            // Acks for friend and tunnel actions are only logged.
            case CARRIER_ACK_BROADCAST_ADD_FRIEND:
                Log.d(TAG, "Add friend " + key[2].replace("\n", ""));
                break;

            case CARRIER_ACK_BROADCAST_ACCEPT_FRIEND:
                Log.d(TAG, "Accept friend " + key[2].replace("\n", ""));
                break;

            case CARRIER_ACK_BROADCAST_REMOVE_FRIEND:
                Log.d(TAG, "Remove friend " + key[2].replace("\n", ""));
                break;

            case CARRIER_ACK_BROADCAST_ACCEPT_TUNNEL:
                Log.d(TAG, "Accept tunnel " + key[2].replace("\n", ""));
                break;

            case CARRIER_ACK_BROADCAST_CANCEL_TUNNEL:
                Log.d(TAG, "Cancel tunnel " + key[2].replace("\n", ""));
                break;

            case CARRIER_ACK_BROADCAST_GET_TUNNEL_INFO:
                String getTunnelID = key[2];
                String VPNID = key[3].replace("\n", "");
                Log.d(TAG, "Get tunnel information, Tunnel ID: " + getTunnelID + " Friend ID: " + VPNID);
                // Restores the VPN peer from a tunnel info reply unless either ID is "0", marking
                // that friend as connected.
                if (!getTunnelID.equals("0") && !VPNID.equals("0")) {
                    listFragment.updateFriendInfo(VPNID, null, "true");
                    Constants.VPNConnectionID = VPNID;
                    Constants.isVPNConnection = true;
                }
                break;
        }
    }
}
