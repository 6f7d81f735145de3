/*
 * Holds one public static int constant, _all, set to zero.
 */
package com.e.ioex_android_vpn_device_app;

public class BR {
    public static final int _all = 0x0;
}
