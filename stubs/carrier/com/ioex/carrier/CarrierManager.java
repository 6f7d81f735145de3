/*
 * Stand-in for the box firmware's carrier service, which no registry serves. The firmware (the
 * start or a test) creates it with the box's node ID and address and registers it as the system
 * service "ioexCarrierService". Each call answers the way the real service does: a broadcast with
 * action "com.ioex.carrier.broadcast" and the string extra "key", such as "ack get_node_id <id>".
 * It keeps no friends and no tunnels; events from remote friends are broadcast by whoever plays
 * the firmware.
 */
package com.ioex.carrier;

import android.content.Context;
import android.content.Intent;

public class CarrierManager {

    private final Context mContext;
    private final String mNodeId;
    private final String mAddress;
    private boolean mReady = true;

    public CarrierManager(Context context, String nodeId, String address) {
        mContext = context;
        mNodeId = nodeId;
        mAddress = address;
    }

    /** The firmware's side: whether the carrier has joined its network. */
    public void setReady(boolean ready) {
        mReady = ready;
    }

    public boolean isReady() {
        send("ack is_ready " + mReady);
        return mReady;
    }

    public void getNodeId() {
        send("ack get_node_id " + mNodeId);
    }

    public void getAddress() {
        send("ack get_address " + mAddress);
    }

    public void getTunnelInfo() {
        send("ack get_tunnel_info 0 0");
    }

    public void setSelfName(String name) {
        send("ack set_self_name " + name);
    }

    public void acceptFriend(String id) {
        send("ack accept_friend " + id);
        send("callback friend_added " + id);
    }

    public void removeFriend(String id) {
        send("ack remove_friend " + id);
    }

    private void send(String key) {
        mContext.sendBroadcast(new Intent("com.ioex.carrier.broadcast").putExtra("key", key));
    }
}
