/*
 * Declares an empty public class with no fields or methods.
 */
package com.e.ioex_android_vpn_device_app;

public class DataBindingInfo {
}
