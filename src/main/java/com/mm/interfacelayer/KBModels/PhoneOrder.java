/*
 * A Serializable record for an order placed from a device. It holds order, public, sub-unit and
 * customer keys, the creator, device type, device id and an identity string, plus a source
 * platform. The nested Type enum lists the allowed sources. All members are plain fields with
 * getters and setters.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class PhoneOrder implements Serializable {
    private String Key = "";
    private String PublicKey = "";
    private String SubunitKey = "";
    private String CustomerKey = "";
    private String CreatedBy = "";
    private String DeviceType = "";
    private String DeviceId = "";
    private String Identity = "";
    /**
     * Source is public and starts as the Andriod constant, so an order whose source was never set
     * reports that value. It can also be assigned directly, without setSource.
     */
    public Type Source = Type.Andriod;
    /**
     * A nested enum is implicitly static. Its constants serialize by name, so renaming one,
     * including the spelling Andriod, makes earlier streams unreadable.
     */
    public enum Type implements Serializable
    {
        Web,Andriod,IOS;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getIdentity() {
        return Identity;
    }

    public String getKey() {
        return Key;
    }

    public String getPublicKey() {
        return PublicKey;
    }

    public Type getSource() {
        return Source;
    }

    public String getSubunitKey() {
        return SubunitKey;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setIdentity(String identity) {
        Identity = identity;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setPublicKey(String publicKey) {
        PublicKey = publicKey;
    }

    public void setSource(Type source) {
        Source = source;
    }

    public void setSubunitKey(String subunitKey) {
        SubunitKey = subunitKey;
    }
}
