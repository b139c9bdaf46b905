/*
 * Serializable data holder for a checkout: identifying keys, the delivery slot, amounts and
 * limits, the device, the ordered and out-of-stock product lists, and which payment methods are
 * on. It has no logic; every getter returns its field and every setter replaces it, so any checks
 * on amounts, limits or payment choices happen in the code that reads this object. Fields start as
 * empty strings, zeros, false, empty lists and a new Device, so a fresh Cart returns no null until
 * a setter stores one.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cart  implements Serializable {

    /**
     * Keys linking the cart to the customer, sub-unit, location, warehouse, address, transaction
     * and order, plus the delivery day, date and time, all kept as text and defaulting to empty
     * strings.
     */
    private String
            CheckoutKey = "",
            CustomerKey = "",
            SubUnitKey = "",
            LocationKey = "",
            WarehouseKey = "",
            AddressKey = "",
            DeliveryDay = "",
            DeliveryDate = "",
            DeliveryTime = "",
            TransactionKey="",
            OrderKey = "";

    /**
     * Money amounts and limits as doubles, all starting at 0.0; nothing here compares them, so a
     * CheckoutAmount above CheckoutLimit is stored unchanged.
     */
    private double CheckoutAmount = 0.0, DeliveryCharges = 0.0, FreeDeliveryLimit = 0.0, CheckoutLimit = 0.0;
    /**
     * The field shares its name with the Device type; in an expression inside this class a bare
     * Device means this field, and the accessors name the type with its full package.
     */
    private Device Device = new Device();

    /**
     * Order type code, 0 by default; its meaningful values are not defined in this class.
     */
    private int OrderType=0;

    /**
     * The cart's product lines and those found out of stock, both as ProductSize entries; the
     * getters hand out these same list objects, so edits made through them change the cart
     * directly.
     */
    private List<ProductSize> ProductSize = new ArrayList<>();
    private List<ProductSize> OutOfStockProductList = new ArrayList<>();

    /**
     * Payment and status flags, all false by default; each is set on its own, so several payment
     * methods can be on at once and nothing here requires any of them to be.
     */
    private boolean AllVerfied = false, IsShopFromPrevious = false,CardPaymentEnabled=false,CashOnDeliveryEnabled=false;
    private boolean NetBankingEnabled=false;
    private boolean UpiPaymentEnabled=false,Upi2PaymentEnabled=false,Upi3PaymentEnabled=false;

    public String getAddressKey() {
        return AddressKey;
    }

    public double getCheckoutAmount() {
        return CheckoutAmount;
    }

    public String getCheckoutKey() {
        return CheckoutKey;
    }

    public double getCheckoutLimit() {
        return CheckoutLimit;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public double getDeliveryCharges() {
        return DeliveryCharges;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public String getDeliveryDay() {
        return DeliveryDay;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public com.mm.interfacelayer.KBModels.Device getDevice() {
        return Device;
    }

    public double getFreeDeliveryLimit() {
        return FreeDeliveryLimit;
    }

    public String getLocationKey() {
        return LocationKey;
    }

    public String getOrderKey() {
        return OrderKey;
    }

    public int getOrderType() {
        return OrderType;
    }

    public List<com.mm.interfacelayer.KBModels.ProductSize> getOutOfStockProductList() {
        return OutOfStockProductList;
    }

    public List<com.mm.interfacelayer.KBModels.ProductSize> getProductSize() {
        return ProductSize;
    }

    public String getSubUnitKey() {
        return SubUnitKey;
    }

    public String getTransactionKey() {
        return TransactionKey;
    }

    public String getWarehouseKey() {
        return WarehouseKey;
    }

    public boolean isAllVerfied() {
        return AllVerfied;
    }

    public boolean isCardPaymentEnabled() {
        return CardPaymentEnabled;
    }

    public boolean isCashOnDeliveryEnabled() {
        return CashOnDeliveryEnabled;
    }

    public boolean isNetBankingEnabled() {
        return NetBankingEnabled;
    }

    public boolean isShopFromPrevious() {
        return IsShopFromPrevious;
    }

    public boolean isUpi2PaymentEnabled() {
        return Upi2PaymentEnabled;
    }

    public boolean isUpi3PaymentEnabled() {
        return Upi3PaymentEnabled;
    }

    public boolean isUpiPaymentEnabled() {
        return UpiPaymentEnabled;
    }

    public void setAddressKey(String addressKey) {
        AddressKey = addressKey;
    }

    public void setAllVerfied(boolean allVerfied) {
        AllVerfied = allVerfied;
    }

    public void setCardPaymentEnabled(boolean cardPaymentEnabled) {
        CardPaymentEnabled = cardPaymentEnabled;
    }

    public void setCashOnDeliveryEnabled(boolean cashOnDeliveryEnabled) {
        CashOnDeliveryEnabled = cashOnDeliveryEnabled;
    }

    public void setCheckoutAmount(double checkoutAmount) {
        CheckoutAmount = checkoutAmount;
    }

    public void setCheckoutKey(String checkoutKey) {
        CheckoutKey = checkoutKey;
    }

    public void setCheckoutLimit(double checkoutLimit) {
        CheckoutLimit = checkoutLimit;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setDeliveryCharges(double deliveryCharges) {
        DeliveryCharges = deliveryCharges;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public void setDeliveryDay(String deliveryDay) {
        DeliveryDay = deliveryDay;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    /**
     * Replaces the default Device; a null argument is kept, so getDevice can then return null.
     */
    public void setDevice(com.mm.interfacelayer.KBModels.Device device) {
        Device = device;
    }

    public void setFreeDeliveryLimit(double freeDeliveryLimit) {
        FreeDeliveryLimit = freeDeliveryLimit;
    }

    public void setLocationKey(String locationKey) {
        LocationKey = locationKey;
    }

    public void setNetBankingEnabled(boolean netBankingEnabled) {
        NetBankingEnabled = netBankingEnabled;
    }

    public void setOrderKey(String orderKey) {
        OrderKey = orderKey;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    /**
     * Stores the given list reference as is; passing null makes later getOutOfStockProductList
     * calls return null.
     */
    public void setOutOfStockProductList(List<com.mm.interfacelayer.KBModels.ProductSize> outOfStockProductList) {
        OutOfStockProductList = outOfStockProductList;
    }

    public void setProductSize(List<com.mm.interfacelayer.KBModels.ProductSize> productSize) {
        ProductSize = productSize;
    }

    public void setShopFromPrevious(boolean shopFromPrevious) {
        IsShopFromPrevious = shopFromPrevious;
    }

    public void setSubUnitKey(String subUnitKey) {
        SubUnitKey = subUnitKey;
    }

    public void setTransactionKey(String transactionKey) {
        TransactionKey = transactionKey;
    }

    public void setUpi2PaymentEnabled(boolean upi2PaymentEnabled) {
        Upi2PaymentEnabled = upi2PaymentEnabled;
    }

    public void setUpi3PaymentEnabled(boolean upi3PaymentEnabled) {
        Upi3PaymentEnabled = upi3PaymentEnabled;
    }

    public void setUpiPaymentEnabled(boolean upiPaymentEnabled) {
        UpiPaymentEnabled = upiPaymentEnabled;
    }

    public void setWarehouseKey(String warehouseKey) {
        WarehouseKey = warehouseKey;
    }
}
