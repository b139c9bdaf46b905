/*
 * Carries a coupon check and its outcome in one serializable bean: order, warehouse and customer
 * keys with the code, then a validity flag, an error message, five amount strings, a hash and a
 * key. No field has an initializer, so every string starts null and ValidCoupon starts false until
 * a setter runs. Getters return those nulls as is.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class DiscountCoupon implements Serializable {

    private String OrderKey;
    private String WarehouseKey;
    private String CustomerKey;
    private String Code;

    /**
     * Starts false, so a coupon reads as invalid until setValidCoupon(true) is called. Nothing
     * here ties this flag to ErrorMessage being set or empty.
     */
    private boolean ValidCoupon;
    private String ErrorMessage;

    /**
     * Every amount is a string, not a number, so callers must parse them. This class computes no
     * relation among them, so PayAmount is whatever was set rather than a value derived from
     * OrderAmount, WalletAmount, ShippingAmount or Amount.
     */
    private String OrderAmount;
    private String WalletAmount;
    private String ShippingAmount;
    private String Amount;
    private String PayAmount;
    /**
     * Stored exactly as given; nothing here builds or verifies this hash.
     */
    private String Hash;
    private String Key;

    public String getAmount() {
        return Amount;
    }

    public String getCode() {
        return Code;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getHash() {
        return Hash;
    }

    public String getKey() {
        return Key;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public String getOrderKey() {
        return OrderKey;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public String getShippingAmount() {
        return ShippingAmount;
    }

    public String getWalletAmount() {
        return WalletAmount;
    }

    public String getWarehouseKey() {
        return WarehouseKey;
    }

    public boolean isValidCoupon() {
        return ValidCoupon;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setHash(String hash) {
        Hash = hash;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public void setOrderKey(String orderKey) {
        OrderKey = orderKey;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public void setShippingAmount(String shippingAmount) {
        ShippingAmount = shippingAmount;
    }

    public void setValidCoupon(boolean validCoupon) {
        ValidCoupon = validCoupon;
    }

    public void setWalletAmount(String walletAmount) {
        WalletAmount = walletAmount;
    }

    public void setWarehouseKey(String warehouseKey) {
        WarehouseKey = warehouseKey;
    }
}
