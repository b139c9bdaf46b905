/*
 * Serializable record of one customer: identity and contact fields, location keys, session and
 * one-time-code values, a profile image as text and as bytes, account and update flags, and device
 * details for push notifications. It only holds values; getters return fields as stored and
 * setters overwrite them.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Customer implements Serializable {
    /**
     * Keys and text values default to empty strings, so unset text reads as "" rather than null.
     */
    private String
            Key = "",
            Name = "",
            Image = "",
            Email = "",
            Mobile = "",
            WarehouseKey = "",
            SubunitKey = "",
            LocationKey = "",
            SessionId = "",
            Otp="";
    /**
     * No initializer, so this is null until setImageByte runs; the getter returns the stored array
     * itself, not a copy.
     */
    private byte[] ImageByte;
    /**
     * Plain int defaulting to 0; no range is enforced, so any value the setter receives is kept.
     */
    private int isPrimeAccount;
    /**
     * These boxed Boolean flags start as false, but their setters accept null; a stored null then
     * makes getUpdateFlag, getVersionUpdate or getForceLogin return null, and unboxing that into a
     * boolean throws NullPointerException.
     */
    private Boolean
            IsUpdateFlag = false,
            IsVersionUpdate = false,
            ForceLogin = false;

    //...Push Notification data
    private String
            GcmId = "",
            DeviceId = "",
            DeviceName = "",
            AppVersion = "";

    public String getAppVersion() {
        return AppVersion;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getEmail() {
        return Email;
    }

    public Boolean getForceLogin() {
        return ForceLogin;
    }

    public String getGcmId() {
        return GcmId;
    }

    public String getImage() {
        return Image;
    }

    public byte[] getImageByte() {
        return ImageByte;
    }

    public int getIsPrimeAccount() {
        return isPrimeAccount;
    }

    public String getKey() {
        return Key;
    }

    public String getLocationKey() {
        return LocationKey;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getName() {
        return Name;
    }

    /**
     * Returns the one-time code as stored; this class neither checks nor clears it.
     */
    public String getOtp() {
        return Otp;
    }

    public String getSessionId() {
        return SessionId;
    }

    public String getSubunitKey() {
        return SubunitKey;
    }

    public Boolean getUpdateFlag() {
        return IsUpdateFlag;
    }

    public Boolean getVersionUpdate() {
        return IsVersionUpdate;
    }

    public String getWarehouseKey() {
        return WarehouseKey;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setForceLogin(Boolean forceLogin) {
        ForceLogin = forceLogin;
    }

    public void setGcmId(String gcmId) {
        GcmId = gcmId;
    }

    public void setImage(String image) {
        Image = image;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show through
     * getImageByte.
     */
    public void setImageByte(byte[] imageByte) {
        ImageByte = imageByte;
    }

    public void setIsPrimeAccount(int isPrimeAccount) {
        this.isPrimeAccount = isPrimeAccount;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setLocationKey(String locationKey) {
        LocationKey = locationKey;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOtp(String otp) {
        Otp = otp;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public void setSubunitKey(String subunitKey) {
        SubunitKey = subunitKey;
    }

    public void setUpdateFlag(Boolean updateFlag) {
        IsUpdateFlag = updateFlag;
    }

    public void setVersionUpdate(Boolean versionUpdate) {
        IsVersionUpdate = versionUpdate;
    }

    public void setWarehouseKey(String warehouseKey) {
        WarehouseKey = warehouseKey;
    }
}
