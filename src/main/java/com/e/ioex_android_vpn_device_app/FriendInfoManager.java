package com.e.ioex_android_vpn_device_app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Pattern;

import static android.content.Context.MODE_PRIVATE;
import static com.e.ioex_android_vpn_device_app.Constants.SP_FRIENDS_ID_LIST;
import static com.e.ioex_android_vpn_device_app.Constants.SP_FRIENDS_INFO;
import static com.e.ioex_android_vpn_device_app.Constants.SP_SPLITTER;

/**
 * Enum singleton; init must run before any other method or mFriendInfo is null.
 */
public enum FriendInfoManager {
    INSTANCE;
    private static final String TAG = "FriendInfoManager";
    private SharedPreferences mFriendInfo;

    public void init(Context context){
        mFriendInfo = context.getSharedPreferences(SP_FRIENDS_INFO, MODE_PRIVATE);
    }

    /**
     * update friend list and its info
     * @param userId add friend's xcloud address
     * @param userName optional, set friend's name. it will be replaced with "FriendName" when empty
     */
    public void addFriend(String userId, String userName, boolean isConnected){

        // A null userId or userName throws here; only an empty string is skipped.
        if (! userId.equals("")){
            //user id string list
            String FriendsIdList = mFriendInfo.getString(SP_FRIENDS_ID_LIST,"");
            if (FriendsIdList.equals("")){
                FriendsIdList = userId;
            }
            else {
                // Appends without checking duplicates, so adding the same id twice lists it twice.
                FriendsIdList += SP_SPLITTER + userId;
            }
            //update user id string list
            mFriendInfo.edit().putString(SP_FRIENDS_ID_LIST,FriendsIdList).apply();

            //user info string
            String name = "FriendName";
            String connection = String.valueOf(isConnected);
            if (! userName.equals(""))
                name = userName;
            // Stored as "id:name:connected", e.g. "abc:FriendName:false"; getUserInfo reads the
            // three fields back by position.
            String FriendInfo = userId + SP_SPLITTER + name + SP_SPLITTER + connection;

            //add friend info into shared preference，prevent crash
            if (! FriendInfo.equals(""))
                mFriendInfo.edit().putString(userId,FriendInfo).apply();
        }
    }

    public void removeFriend(String userID){
        if (! userID.equals("")){
            String FriendsIdList = mFriendInfo.getString(SP_FRIENDS_ID_LIST,"");
            if (! FriendsIdList.equals("")){
                Log.d(TAG, "remove friend: " +userID);
                // Only whole ids are removed, so removing "ab" leaves "abc", and only one stray
                // separator is trimmed. The friend's own info entry is left in place.
                String list = FriendsIdList.replaceAll("(^|" + SP_SPLITTER + ")" + Pattern.quote(userID)
                        + "(?=" + SP_SPLITTER + "|$)", "$1");
                if (list.startsWith(SP_SPLITTER)){
                    list = list.replaceFirst(SP_SPLITTER,"");
                }
                else if (list.endsWith(SP_SPLITTER)){
                    list = list.substring(0,list.length()-1);
                }
                else {
                    // Removing a middle id leaves "::", collapsed here back to one separator.
                    list = list.replace(SP_SPLITTER+SP_SPLITTER,SP_SPLITTER);
                }

                FriendsIdList = list;
            }
            mFriendInfo.edit().putString(SP_FRIENDS_ID_LIST,FriendsIdList).apply();
        }
    }

    //get friends list
    public ArrayList<Friends> getFriendList(){
        ArrayList<Friends> list = new ArrayList<Friends>();
        String Ids = mFriendInfo.getString(SP_FRIENDS_ID_LIST,"");
        if (! Ids.equals("")){
            // split drops trailing empty strings, and an id listed without an info entry yields
            // null from getUserInfo, which is added as a null element.
            String[] idsArray = Ids.split(SP_SPLITTER);
            for (String id:idsArray) {
                Friends f = getUserInfo(id);
                list.add(f);
            }
        }
        return list;
    }

    //get specific user's info
    private Friends getUserInfo(String userID){
        String info = mFriendInfo.getString(userID,"");
        if (! info.equals("")){
            String[] infoArrays = splitInfo(info);
            return  new Friends(infoArrays[0], infoArrays[1], null, infoArrays[2].equals("true"),false);
        }
        return null;
    }

    /**
     *
     * @param userId user's xcloud address
     * @param name new name = [name]
     * @param status new status = [status]
     */
    public void updateFriendInfo(String userId, String name, String status){
        String FriendsIdList = mFriendInfo.getString(SP_FRIENDS_ID_LIST,"");
        if (! FriendsIdList.equals("")){
            String[] idsArray = FriendsIdList.split(SP_SPLITTER);
            for (String id:idsArray) {
                if (id.equals(userId)){
                    String info = mFriendInfo.getString(id,"");
                    String[] infoArrays = splitInfo(info);
                    // A null name or status keeps the stored one.
                    String newInfo = userId + SP_SPLITTER + (name != null ? name : infoArrays[1])
                            + SP_SPLITTER + (status != null ? status : infoArrays[2]);
                    //update user info
                    mFriendInfo.edit().putString(id,newInfo).apply();
                }
            }
        }
    }

    /**
     * Marks every listed friend disconnected, keeping id and name.
     */
    public void initFriendsStatus(){
        String FriendsIdList = mFriendInfo.getString(SP_FRIENDS_ID_LIST,"");
        if (! FriendsIdList.equals("")){
            String[] idsArray = FriendsIdList.split(SP_SPLITTER);
            for (String id:idsArray) {
                String info = mFriendInfo.getString(id,"");
                String[] infoArrays = splitInfo(info);
                info = infoArrays[0] + SP_SPLITTER + infoArrays[1] + SP_SPLITTER + "false";
                mFriendInfo.edit().putString(id,info).apply();
            }
        }
    }

    /**
     * Splits "id:name:connected" at its first and last separator, as the name may hold one.
     */
    private static String[] splitInfo(String info){
        int first = info.indexOf(SP_SPLITTER), last = info.lastIndexOf(SP_SPLITTER);
        return new String[]{info.substring(0, first), info.substring(first + 1, last), info.substring(last + 1)};
    }
}
