/*
 * Holds one submitted suggestion: the sender's name, email, phone, address and postal code, the
 * comment and project text, and the customer, warehouse and subunit keys it belongs to. A boolean
 * flag records whether it came in as feedback. The constructor sets every string to empty and the
 * flag to false. No field is null unless a setter is given null.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Suggestion  implements Serializable {
    private String Key;
    private String Name;
    private String Email;
    private String Phone;
    private String Address;
    private String Comment;

    public String getCustomerKey() {
        return CustomerKey;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public String getWareHouseKey() {
        return WareHouseKey;
    }

    public void setWareHouseKey(String wareHouseKey) {
        WareHouseKey = wareHouseKey;
    }

    public String getSubUnitKey() {
        return SubUnitKey;
    }

    public void setSubUnitKey(String subUnitKey) {
        SubUnitKey = subUnitKey;
    }

    /**
     * These fields are declared after their accessors. Their position has no effect, and the
     * constructor still sets them to empty strings.
     */
    private String CustomerKey;
    private String WareHouseKey;
    private String SubUnitKey;

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        PostalCode = postalCode;
    }

    private String PostalCode;


    /**
     * This getter and setter follow the boolean bean pattern, which gives a property named
     * fromFeedBack.
     */
    public boolean isFromFeedBack() {
        return IsFromFeedBack;
    }

    public void setFromFeedBack(boolean fromFeedBack) {
        IsFromFeedBack = fromFeedBack;
    }

    private boolean IsFromFeedBack;

    public String getAboutYourProject() {
        return AboutYourProject;
    }

    public void setAboutYourProject(String aboutYourProject) {
        AboutYourProject = aboutYourProject;
    }

    private String AboutYourProject;

    public Suggestion()
    {
        Key="";
        Name="";
        Email="";
        Phone="";
        Address="";
        Comment="";
        CustomerKey="";
        WareHouseKey="";
        SubUnitKey="";
        PostalCode ="";
        IsFromFeedBack =false;
        AboutYourProject="";
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }
}
