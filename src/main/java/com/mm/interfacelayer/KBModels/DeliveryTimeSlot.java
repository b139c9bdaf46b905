/*
 * Groups a list of DeliverySlot days with a key and three wallet strings, so one object carries
 * the day and time choices together with wallet figures.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliveryTimeSlot implements Serializable {

    private String Key = "";
    private String WalletKey = "";
    private String WalletHash = "";
    /**
     * Held as a string, not a number, so callers must parse it before any arithmetic. It is empty
     * until set.
     */
    private String WalletAmount = "";
    /**
     * Starts empty rather than null. The getter returns the live list, and the setter swaps in the
     * caller's list without copying, so both share later changes.
     */
    private List<DeliverySlot> DeliverySlotList = new ArrayList<>();

    public List<DeliverySlot> getDeliverySlotList() {
        return DeliverySlotList;
    }

    public String getKey() {
        return Key;
    }

    public String getWalletAmount() {
        return WalletAmount;
    }

    public String getWalletHash() {
        return WalletHash;
    }

    public String getWalletKey() {
        return WalletKey;
    }

    public void setDeliverySlotList(List<DeliverySlot> deliverySlotList) {
        DeliverySlotList = deliverySlotList;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setWalletAmount(String walletAmount) {
        WalletAmount = walletAmount;
    }

    public void setWalletHash(String walletHash) {
        WalletHash = walletHash;
    }

    public void setWalletKey(String walletKey) {
        WalletKey = walletKey;
    }
}
