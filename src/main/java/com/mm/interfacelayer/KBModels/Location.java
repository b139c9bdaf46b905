/*
 * Stores one location as eight strings, namely Key, Name, WareHouseKey, SubUnitKey, PostalCode,
 * SubUnitPhoneNo, CityName and StateName. Each has a plain getter and setter with no checks.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Location implements Serializable {

    /**
     * All eight fields start as empty strings. PostalCode and SubUnitPhoneNo are strings, so
     * leading zeros and any format are kept as given.
     */
    private String Key = "", Name = "", WareHouseKey = "", SubUnitKey = "", PostalCode = "", SubUnitPhoneNo = "", CityName = "", StateName = "";

    public String getCityName() {
        return CityName;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public String getStateName() {
        return StateName;
    }

    public String getSubUnitKey() {
        return SubUnitKey;
    }

    public String getSubUnitPhoneNo() {
        return SubUnitPhoneNo;
    }

    public String getWareHouseKey() {
        return WareHouseKey;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public void setSubUnitKey(String subUnitKey) {
        SubUnitKey = subUnitKey;
    }

    public void setSubUnitPhoneNo(String subUnitPhoneNo) {
        SubUnitPhoneNo = subUnitPhoneNo;
    }

    public void setWareHouseKey(String wareHouseKey) {
        WareHouseKey = wareHouseKey;
    }
}
