/*
 * Plain holder for a user's name, address, id and QR code bitmap, with a static helper that shows
 * a bitmap in an ImageView.
 */
package com.e.ioex_android_vpn_device_app;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class User {

    private String UserName;
    private String UserAddress;
    private String UserId;
    private Bitmap QRCodeBitmap;

    /**
     * Sets the three strings to empty rather than null; the bitmap stays null until
     * setQRCodeBitmap is called.
     */
    public User() {
        this("", "",
                "");
    }

    public User(String name, String address, String id) {
        this.UserName = name;
        this.UserAddress = address;
        this.UserId = id;
    }


    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserAddress(String userAddress) {
        this.UserAddress = userAddress;
    }

    public String getUserAddress() {
        return UserAddress;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getUserId(){
        return UserId;
    }

    public void setQRCodeBitmap(Bitmap QRCodeBitmap) {
        this.QRCodeBitmap = QRCodeBitmap;
    }

    public Bitmap getQRCodeBitmap() {
        return this.QRCodeBitmap;
    }

    /**
     * Static and tied to no User instance; it puts the given bitmap into the given view.
     */
    public static void setQRCodeImage(ImageView mImg_QrCode, Bitmap bmpQrCode){
        mImg_QrCode.setImageBitmap(bmpQrCode);
    }
}
