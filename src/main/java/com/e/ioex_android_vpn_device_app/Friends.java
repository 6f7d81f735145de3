package com.e.ioex_android_vpn_device_app;

/**
 * One stored friend as FriendInfoManager reads it back: id, name and whether its VPN tunnel is
 * up. The address and online flag are not stored, so they are not kept here.
 */
public class Friends {

    private String Id;
    private String Name;
    private boolean VPNConnected;

    /**
     * The address and isOnline arguments are accepted but never kept, so no getter can return
     * them; the other three are stored as passed, null included.
     */
    public Friends(String id, String name, String address, boolean isVPNConnected, boolean isOnline) {
        this.Id = id;
        this.Name = name;
        this.VPNConnected = isVPNConnected;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public boolean isVPNConnected() {
        return VPNConnected;
    }
}
