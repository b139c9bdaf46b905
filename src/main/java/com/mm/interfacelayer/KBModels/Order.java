/*
 * A Serializable, mutable record of one order, made only of fields with plain getters and setters
 * and no logic of its own. It holds the order's keys, dates, status code, money amounts, photo
 * references and action flags. It also holds three lists: products, non-delivered products and
 * returned products, plus a list of samples. Callers fill it through setters or by writing the two
 * public fields directly, then read it back. Nothing here validates a value or keeps one field
 * consistent with another, so every rule between fields lives in the calling code.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an Order also writes its lists, so every ProductSize, ReturnProductList
 * and SampleProduct element must be Serializable, or writeObject throws NotSerializableException.
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field makes streams written before the change unreadable.
 */
public class Order implements Serializable {
    /**
     * Most String fields start as "" and most numbers as 0, so an unset value reads as empty
     * rather than null. The exceptions are TransitDate, DiscountAmount and DiscountCouponCode,
     * which start as null.
     */
    private String Key = "";
    private String SubmitDate = "";
    private String DeliverDate = "";
    private String DeliverTime = "";
    private String TransitDate = null;
    private int Status = 0;
    private String Number = "";
    private int Items = 0;
    /**
     * Amount, ShippingAmount, PurchaseAmount, OriginalAmount and ReturnAmount are independent
     * doubles. The class computes none of them from another, so a caller that changes one must
     * update any related total itself.
     */
    private double Amount = 0;
    private String Message = "";
    private double ShippingAmount = 0;
    private double PurchaseAmount = 0;
    private String ShippingAddress = "";
    private String SecurityCode = "";
    /**
     * The lists start empty, never null, but their setters store whatever reference they are
     * given. After setProducts(null), getProducts returns null, and a caller that iterates the
     * list then fails.
     */
    private List<ProductSize> products = new ArrayList<ProductSize>();
    private boolean IsOrderReturnedFlag = false;
    private String postalCode = "";

    private double OriginalAmount = 0;
    private double ReturnAmount = 0;
    private int OrderType = 0;
    private String OrderPhoto1 = "";
    private String OrderPhoto2 = "";
    private String OrderPhoto3 = "";
    private List<ReturnProductList> returnProductList = new ArrayList<ReturnProductList>();
    private List<SampleProduct> sampleList = new ArrayList<SampleProduct>();
    private boolean EnablePayment = false;
    private boolean IsReturnVisible = false;
    /**
     * This list has the same element type as products but is a separate list. Nothing here keeps
     * the two lists in step.
     */
    private List<ProductSize> nonDeliveredProd = new ArrayList<ProductSize>();
    private boolean IsCancelEnable = false;
    private boolean IsAddEnable = false;
    private String UserKey="";

    private boolean isSelected = false;
    /**
     * This is a boxed Double that stays null until setDiscountAmount is called. Unboxing the
     * result of getDiscountAmount into a double throws NullPointerException when it is unset.
     */
    private Double DiscountAmount;
    private String DiscountCouponCode;
    /**
     * This holds an int, not the PaymentType enum of this package. The class shows no mapping
     * between the two.
     */
    private int PaymentType;
    private boolean IsValidOrder = false;
    private boolean IsProcessed = false;
    private double RewardPoints = 0.0;
    /**
     * RewardPolicy and WalletAmount are public, so other code can assign them without the setters.
     * The getters and setters below read and write these same fields.
     */
    public String RewardPolicy="";
    public double WalletAmount= 0.0;

    public double getAmount() {
        return Amount;
    }

    public String getDeliverDate() {
        return DeliverDate;
    }

    public String getDeliverTime() {
        return DeliverTime;
    }

    public Double getDiscountAmount() {
        return DiscountAmount;
    }

    public String getDiscountCouponCode() {
        return DiscountCouponCode;
    }

    public int getItems() {
        return Items;
    }

    /**
     * java.beans introspection lowers the first letter, so getKey and setKey form a property named
     * key while the field is named Key. Code that maps by field sees Key, and code that maps by
     * accessor sees key.
     */
    public String getKey() {
        return Key;
    }

    public String getMessage() {
        return Message;
    }

    public List<ProductSize> getNonDeliveredProd() {
        return nonDeliveredProd;
    }

    public String getNumber() {
        return Number;
    }

    public String getOrderPhoto1() {
        return OrderPhoto1;
    }

    public String getOrderPhoto2() {
        return OrderPhoto2;
    }

    public String getOrderPhoto3() {
        return OrderPhoto3;
    }

    public int getOrderType() {
        return OrderType;
    }

    public double getOriginalAmount() {
        return OriginalAmount;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * This returns the stored list itself, not a copy. Adding or removing through it changes this
     * order's products directly.
     */
    public List<ProductSize> getProducts() {
        return products;
    }

    public double getPurchaseAmount() {
        return PurchaseAmount;
    }

    public double getReturnAmount() {
        return ReturnAmount;
    }

    public List<ReturnProductList> getReturnProductList() {
        return returnProductList;
    }

    public double getRewardPoints() {
        return RewardPoints;
    }

    public String getRewardPolicy() {
        return RewardPolicy;
    }

    public List<SampleProduct> getSampleList() {
        return sampleList;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public double getShippingAmount() {
        return ShippingAmount;
    }

    public int getStatus() {
        return Status;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public String getTransitDate() {
        return TransitDate;
    }

    public String getUserKey() {
        return UserKey;
    }

    public double getWalletAmount() {
        return WalletAmount;
    }

    public boolean isAddEnable() {
        return IsAddEnable;
    }

    public boolean isCancelEnable() {
        return IsCancelEnable;
    }

    public boolean isEnablePayment() {
        return EnablePayment;
    }

    /**
     * Through introspection this accessor forms the property orderReturnedFlag, while the field is
     * IsOrderReturnedFlag.
     */
    public boolean isOrderReturnedFlag() {
        return IsOrderReturnedFlag;
    }

    public boolean isProcessed() {
        return IsProcessed;
    }

    public boolean isReturnVisible() {
        return IsReturnVisible;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isValidOrder() {
        return IsValidOrder;
    }

    public void setAddEnable(boolean addEnable) {
        IsAddEnable = addEnable;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCancelEnable(boolean cancelEnable) {
        IsCancelEnable = cancelEnable;
    }

    public void setDeliverDate(String deliverDate) {
        DeliverDate = deliverDate;
    }

    public void setDeliverTime(String deliverTime) {
        DeliverTime = deliverTime;
    }

    public void setDiscountAmount(Double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setDiscountCouponCode(String discountCouponCode) {
        DiscountCouponCode = discountCouponCode;
    }

    public void setEnablePayment(boolean enablePayment) {
        EnablePayment = enablePayment;
    }

    public void setItems(int items) {
        Items = items;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setNonDeliveredProd(List<ProductSize> nonDeliveredProd) {
        this.nonDeliveredProd = nonDeliveredProd;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public void setOrderPhoto1(String orderPhoto1) {
        OrderPhoto1 = orderPhoto1;
    }

    public void setOrderPhoto2(String orderPhoto2) {
        OrderPhoto2 = orderPhoto2;
    }

    public void setOrderPhoto3(String orderPhoto3) {
        OrderPhoto3 = orderPhoto3;
    }

    public void setOrderReturnedFlag(boolean orderReturnedFlag) {
        IsOrderReturnedFlag = orderReturnedFlag;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setOriginalAmount(double originalAmount) {
        OriginalAmount = originalAmount;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setProcessed(boolean processed) {
        IsProcessed = processed;
    }

    public void setProducts(List<ProductSize> products) {
        this.products = products;
    }

    public void setPurchaseAmount(double purchaseAmount) {
        PurchaseAmount = purchaseAmount;
    }

    public void setReturnAmount(double returnAmount) {
        ReturnAmount = returnAmount;
    }

    public void setReturnProductList(List<ReturnProductList> returnProductList) {
        this.returnProductList = returnProductList;
    }

    public void setReturnVisible(boolean returnVisible) {
        IsReturnVisible = returnVisible;
    }

    public void setRewardPoints(double rewardPoints) {
        RewardPoints = rewardPoints;
    }

    public void setRewardPolicy(String rewardPolicy) {
        RewardPolicy = rewardPolicy;
    }

    public void setSampleList(List<SampleProduct> sampleList) {
        this.sampleList = sampleList;
    }

    public void setSecurityCode(String securityCode) {
        SecurityCode = securityCode;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public void setShippingAmount(double shippingAmount) {
        ShippingAmount = shippingAmount;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setSubmitDate(String submitDate) {
        SubmitDate = submitDate;
    }

    public void setTransitDate(String transitDate) {
        TransitDate = transitDate;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    public void setValidOrder(boolean validOrder) {
        IsValidOrder = validOrder;
    }

    public void setWalletAmount(double walletAmount) {
        WalletAmount = walletAmount;
    }
}
