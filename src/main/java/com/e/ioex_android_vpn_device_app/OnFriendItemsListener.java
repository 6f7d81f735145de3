/*
 * Receives row taps from FriendsItemRecyclerViewAdapter: list rows pass a Friends object, invite
 * rows the "name:id" string.
 */
package com.e.ioex_android_vpn_device_app;

public interface OnFriendItemsListener {
    void onAcceptClicked(Friends friendInfo);
    void onAcceptClicked(String inviteInfo);
}
