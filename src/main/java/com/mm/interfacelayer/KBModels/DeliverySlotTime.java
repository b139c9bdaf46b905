/*
 * Carries one time option inside a DeliverySlot: a key, a value string and a selected flag,
 * defaulting to empty strings and false.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class DeliverySlotTime implements Serializable {

    private String Key = "";
    private String Value = "";
    /**
     * Setting this true clears no other entry, so any one-selection rule across a day's list must
     * be kept by the caller.
     */
    private boolean isTimeSelected = false;

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }

    public boolean isTimeSelected() {
        return isTimeSelected;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setTimeSelected(boolean timeSelected) {
        isTimeSelected = timeSelected;
    }

    public void setValue(String value) {
        Value = value;
    }
}
