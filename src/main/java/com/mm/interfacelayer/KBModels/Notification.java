/*
 * Describes one notification record: customer, subunit and warehouse keys, its own key and message
 * key, a type string, code, name, description, image URL, expiry date and an amount. Strings
 * default to empty and Amount to 0. Every field has a plain getter and setter with no checks.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Notification implements Serializable {
    private String CustomerKey="";
    private String Key="";
    /**
     * A free string, not a NotificationEnum, so nothing here limits it to that enum's names.
     * Converting it with NotificationEnum.valueOf throws IllegalArgumentException for any other
     * text, the empty default included.
     */
    private String NotificationType="";
    private String SubunitKey="";
    private String WarehouseKey="";
    private String Code="";
    private String Name="";
    private String Description="";
    private String ImageUrl="";
    /**
     * An unparsed string, so its format and whether the date has passed are left to callers.
     */
    private String ExpiryDate="";
    /**
     * Public, so it can change without setAmount. As a double it holds values such as 0.1 only
     * approximately, which shows when amounts are summed.
     */
    public double Amount=0;
    private String MessageKey="";

    public double getAmount() {
        return Amount;
    }

    public String getCode() {
        return Code;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public String getDescription() {
        return Description;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getKey() {
        return Key;
    }

    public String getMessageKey() {
        return MessageKey;
    }

    public String getName() {
        return Name;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public String getSubunitKey() {
        return SubunitKey;
    }

    public String getWarehouseKey() {
        return WarehouseKey;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setMessageKey(String messageKey) {
        MessageKey = messageKey;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    public void setSubunitKey(String subunitKey) {
        SubunitKey = subunitKey;
    }

    public void setWarehouseKey(String warehouseKey) {
        WarehouseKey = warehouseKey;
    }
}
