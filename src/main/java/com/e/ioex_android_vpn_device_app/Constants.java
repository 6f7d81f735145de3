/*
 * Gathers the string keys, URLs, message codes and flags that the app's classes share, so that
 * writer and reader of each value match. Preference keys and SP_SPLITTER shape the friend records
 * FriendInfoManager stores. The recycler flags pick the mode of FriendsItemRecyclerViewAdapter.
 * The task extras and request code tie BootReceiver and NetworkStatusReceiver to TaskReceiver.
 * Several fields are non-final statics, such as friendInvitationMap, isVPNConnection,
 * VPNConnectionID and the DEVICE_* and INTERNET_* strings. These act as process-wide mutable state
 * that any class can change.
 */
package com.e.ioex_android_vpn_device_app;

import java.util.HashMap;

public class Constants {
    public final static String APP_STORE = "https://apps.apple.com/";
    public final static String APP_STORE_IOEXpress = "app/sample-client/id0000000000";
    public final static String GOOGLE_PLAY = "https://play.google.com/store/apps/";
    public final static String GOOGLE_PLAY_IOEXpress = "details?id=com.example.client";
    public final static String IOEX_VIP = "https://www.vendor.example/";
    // =================SharePreference================
    /** 用户是否为新用户 */
    public final static String IS_FIRST_USE = "IS_FIRST_USE";
    public final static String SP_APP_INFO = "SP_APP_INFO";
    /**
     * Key, inside the SP_FRIENDS_INFO preferences file, of every friend id joined by SP_SPLITTER,
     * for example "a:b:c". Each id is also the key of its own "id:name:connected" entry.
     */
    public final static String SP_FRIENDS_ID_LIST = "SP_FRIENDS_ID_LIST";
    /**
     * Name of the preferences file that FriendInfoManager.init opens in private mode.
     */
    public final static String SP_FRIENDS_INFO = "SP_FRIENDS_INFO";
    public final static String SP_USER_ID = "SP_USER_ID";
    /**
     * SP_FRIENDS_ID_LIST and the per-friend entries are joined with SP_SPLITTER, so an id
     * containing ":" corrupts parsing; a name may hold one.
     */
    public final static String SP_SPLITTER = ":";
    public final static String SP_USER_ADDRESS = "SP_USER_ADDRESS";
    public final static String SP_XCLOUD_HOST_ID = "SP_XCLOUD_HOST_ID";

    // ==================QRcode==================
    public final static String QR_TAG_DEV = "idev";
    public final static String QR_TAG_FRI = "ifri";
    public final static String QR_TAG_SUR = "isur";
    /**
     * Separator text "$@". CALLBACK_TAG_NO_NAME below ends with the same two characters.
     */
    public final static String QR_SPLITTER = "$@";

    // ==================Fragment Tag==================
    public final static String FRAGMENT_TAG_HOME = "FRAGMENT_TAG_HOME";
    public final static String FRAGMENT_TAG_DEVICE_INFO = "FRAGMENT_TAG_DEVICE_INFO";
    public final static String FRAGMENT_TAG_FRIEND_LIST = "FRAGMENT_TAG_FRIEND_LIST";
    public final static String FRAGMENT_TAG_FRIEND_INVITE = "FRAGMENT_TAG_FRIEND_INVITE";

    // ==================Friends Recycler View==================
    public final static String FRIEND_TYPE_LIST = "FRIEND_TYPE_LIST";
    public final static String FRIEND_TYPE_INVITE = "FRIEND_TYPE_INVITE";
    public final static String RECYCLER_FLAG_LIST = "RECYCLER_FLAG_LIST";
    public final static String RECYCLER_FLAG_INVITE = "RECYCLER_FLAG_INVITE";
    /**
     * Public, static and mutable: any code in the process can add or remove entries, and nothing
     * here synchronises access.
     */
    public static HashMap<String, String> friendInvitationMap = new HashMap<>();

    // =================Carrier================
    public static boolean isVPNConnection = false;
    public static String VPNConnectionID = ""; //目前vpn连接设备的id

    public static final String CARRIER_BROADCAST_ACTION = "com.ioex.carrier.broadcast";
    public static final String CARRIER_ACTION_MSG_FILTER = "CARRIER_ACTION_MSG_FILTER";
    public static final String CARRIER_INTENT_EXTRA_KEY = "key";
    public static final String CARRIER_CALLBACK_BROADCAST = "callback";
    public static final String CARRIER_CALLBACK_BROADCAST_FRIEND_ADDED = "friend_added";
    public static final String CARRIER_CALLBACK_BROADCAST_FRIEND_INFO = "friend_info";
    public static final String CARRIER_CALLBACK_BROADCAST_FRIEND_CONNECTION = "friend_connection";
    public static final String CARRIER_CALLBACK_BROADCAST_FRIEND_REMOVED = "friend_removed";
    public static final String CARRIER_CALLBACK_BROADCAST_FRIEND_REQUEST = "friend_request";
    public static final String CARRIER_CALLBACK_BROADCAST_TUNNEL_ESTABLISHED = "tunnel_established";
    public static final String CARRIER_CALLBACK_BROADCAST_TUNNEL_CANCELED = "tunnel_canceled";
    public static final String CARRIER_CALLBACK_BROADCAST_TUNNEL_REQUEST = "tunnel_request";
    public static final String CARRIER_CALLBACK_BROADCAST_CONNECTION_STATUS = "connection_status";

    /**
     * Numeric message codes. Values 7, 8 and 10 are not defined here.
     */
    public static final int CARRIER_CALLBACK_MSG_READY = 0;
    public static final int CARRIER_CALLBACK_MSG_ONLINE = 1;
    public static final int CARRIER_CALLBACK_MSG_OFFLINE = 2;
    public static final int CARRIER_CALLBACK_MSG_FRIENDREQUEST = 3;
    public static final int CARRIER_CALLBACK_MSG_FRIEND_ADDED = 4;
    public static final int CARRIER_CALLBACK_MSG_FRIEND_REMOVED = 5;
    public static final int CARRIER_CALLBACK_MSG_FRIENDCONNECTION = 6;
    public static final int CARRIER_CALLBACK_MSG_FRIENDTUNNELREQUEST = 9;
    public static final int CARRIER_CALLBACK_MSG_FRIENDTUNNELDATA = 11;

    public static final String CARRIER_ACK_BROADCAST = "ack";
    public static final String CARRIER_ACK_BROADCAST_GET_ADDRESS = "get_address";
    public static final String CARRIER_ACK_BROADCAST_IS_READY = "is_ready";
    public static final String CARRIER_ACK_BROADCAST_ACCEPT_FRIEND = "accept_friend";
    public static final String CARRIER_ACK_BROADCAST_REMOVE_FRIEND = "remove_friend";
    public static final String CARRIER_ACK_BROADCAST_ADD_FRIEND = "add_friend";
    public static final String CARRIER_ACK_BROADCAST_GET_NODE_ID = "get_node_id";
    public static final String CARRIER_ACK_BROADCAST_ACCEPT_TUNNEL = "accept_tunnel";
    public static final String CARRIER_ACK_BROADCAST_CANCEL_TUNNEL = "cancel_tunnel";
    public static final String CARRIER_ACK_BROADCAST_GET_SELF_NAME = "get_self_name";
    public static final String CARRIER_ACK_BROADCAST_SET_SELF_NAME = "set_self_name";
    public static final String CARRIER_ACK_BROADCAST_SEND_MESSAGE = "send_message";
    public static final String CARRIER_ACK_BROADCAST_GET_TUNNEL_INFO = "get_tunnel_info";

    public static final String EXTRA_MSG = "EXTRA_MSG";
    public static final String EXTRA_KEY_FRIEND_ID = "EXTRA_KEY_FRIEND_ID";
    public static final String EXTRA_KEY_FRIEND_NAME = "EXTRA_KEY_FRIEND_NAME";
    public static final String EXTRA_KEY_FRIEND_INFO = "EXTRA_KEY_FRIEND_INFO";
    public static final String CALLBACK_TAG_NO_NAME = "iname$@";

    public static final String EXTRA_MSG_TUNNEL_ID = "EXTRA_MSG_TUNNEL_ID";
    public static final String EXTRA_MSG_TUNNEL_DATA = "EXTRA_MSG_TUNNEL_DATA";
    public static final String EXTRA_MSG_TUNNEL_DATA_LENGTH = "EXTRA_MSG_TUNNEL_DATA_LENGTH";

    // =================XTalking================
    public static final String URL_SEND_OFFLINE_MSG = "https://api.vendor.example/api/xtalk/add_message";
    public static final String URL_GET_OFFLINE_MSG = "https://api.vendor.example/api/xtalk/get_message";
    /**
     * 2 * 60 * 1000 + 30 * 1000 = 150000 ms, that is two and a half minutes.
     */
    public static final int XTALK_GET_OFFLINE_MSG_INTERVAL = 2 * 60 * 1000 + 30 * 1000;
    /**
     * Shared by both receivers' PendingIntent.getBroadcast calls, so their alarms replace each
     * other instead of adding up.
     */
    public static final int REQUEST_CODE_CARRIER_HELPER_TASK = 501;
    /**
     * Key and value of the extra put on the TaskReceiver intent by both receivers.
     */
    public static final String EXTRA_KEY_TASK_MSG = "extra_task_msg";
    public static final String EXTRA_VALUE_MSG_CARRIER_HELPER_TASK = "extra_get_offline_msg";

    public static final String JSON_KEY_IS_OS = "vOS";
    public static final String JSON_KEY_IS_UID = "vUID";
    public static final String JSON_KEY_IS_TELECOM = "vProvider";
    public static final String JSON_KEY_IS_VERSION = "vVersion";
    public static final String JSON_KEY_IS_DEVICE_TYPE = "iType";
    public static final String JSON_KEY_IP = "vIP";

    public static final String JSON_KEY_RESPONSE_STATUS = "status";
    /**
     * Success is compared as the string "1", not as a number.
     */
    public static final String RESPONSE_VALUE_STATUS_SUCCESS = "1";
    public static final String JSON_KEY_OFFLINE_MSG_SENDER_ID = "vUIDSource";
    public static final String JSON_KEY_OFFLINE_MSG_SENDER_OS = "vOSSource";
    public static final String JSON_KEY_OFFLINE_MSG_RECEIVER_ID = "vUIDReceive";
    public static final String JSON_KEY_OFFLINE_MSG_RECEIVER_OS = "vOSReceive";
    public static final String JSON_KEY_OFFLINE_MSG_COTENT = "vMessage";
    public static final String JSON_KEY_OFFLINE_MSG_TRANS_ID = "vTransId";
    public static final String JSON_KEY_OFFLINE_MSG_TOKEN = "vToken";

    /**
     * These are not final, so they can be reassigned at run time.
     */
    public static String DEVICE_OS_ANDROID = "android";
    public static String DEVICE_TYPE_CLIENT = "1";
    public static String DEVICE_TYPE_DEVICE = "2";
    public static String DEVICE_TYPE_VPN_DEVICE = "3";
    public static String OFFLINE_MSG_NOT_READ = "0";

    // =================Internet Status Checking================
    public static final String URL_GET_INTERNET_STATUS = "https://api.vendor.example/api/app/get_status";
    public static final String JSON_KEY_STATUS = "iStatus";
    /**
     * Connected and disconnected are the strings "1" and "0", also non-final.
     */
    public static String INTERNET_CONNECTED = "1";
    public static String INTERNET_DISCONNECTED = "0";
    public static final String URL_UPDATE_INTERNET_STATUS = "https://api.vendor.example/api/app/log";

    
}
