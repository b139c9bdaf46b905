/*
 * Gathers the data for one checkout payment. It records the payer and destination (customer,
 * subunit and delivery keys, address, postal code, delivery date and time), the items (product
 * sizes and samples), and how the money splits (amount, shipping, pay amount, coupon, discount,
 * wallet and online amounts). It also holds the payment result, hashes and the resulting order
 * number and key. The constructor gives most strings an empty value and most numbers zero, creates
 * an empty product list and a new PaymentResponse, and sets the order type to Normal. Device,
 * Status, Coupon, ProductSample and PayuPaymentStatus stay null until set.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Transaction implements Serializable {

    /**
     * Id, TransactionKey and the later transactionId are three separate identifiers. Each has its
     * own getter and setter, and none is derived from another.
     */
    private String Id;
    private String TransactionKey;

    /**
     * The field and its type share the name Device. Java keeps field and type names apart, so
     * getDevice's return type still resolves to the Device class.
     */
    private Device Device;
    private String CheckoutKey;

    private String CustomerKey;
    private String SubUnitKey;
    private String DeliveryKey;
    private double Amount;
    private String Order_Delivery_Date;
    private String Order_Delivery_Time;
    private String Order_Address;
    private String Order_Postal_Code;
    private double Order_Shipping_Amount;
    private double Order_Pay_Amount;
    private List<ProductSize> Products;
    /**
     * Typed by the nested Transaction.StatusType (Init, Success, Fail), which inside this class
     * hides the package-level StatusType. The constructor does not set it, so it starts null, not
     * Init.
     */
    private StatusType Status;
    private PaymentResponse paymentResponse;

    /**
     * These three fields are public, so they can be changed directly without the setters.
     * ProductSample is not created by the constructor and stays null until assigned.
     */
    public String Order_Coupon_Code;
    public double Order_Discount_Amount;
    public List<String> ProductSample;

    private String Note;


    private DiscountCoupon Coupon;
    /**
     * WalletMoney is a string, while WalletBalance and WalletDeduct are doubles. The class does no
     * arithmetic between them, so a balance after a deduction is not computed here.
     */
    private String WalletMoney;
    private double WalletBalance;
    private double WalletDeduct;
    private String WalletHash;
    private String Payment_HashKey;
    private double OnlineAmount;
    /**
     * Plain ints whose meaning is not fixed in this class. PaymentType starts at 0 through Java's
     * default and TransactionType through the constructor.
     */
    private int PaymentType;
    private int TransactionType;
    private String transactionId;
    private OrderType OrderTransactionType;

    private String OrderNumber;
    private String OrderKey;

    public String getOrderKey() {
        return OrderKey;
    }

    public void setOrderKey(String orderKey) {
        OrderKey = orderKey;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public Transaction() {
        Id = "";
        TransactionKey = "";
        CheckoutKey = "";
        CustomerKey = "";
        SubUnitKey = "";
        DeliveryKey = "";
        Amount = 0;
        Order_Delivery_Date = "";
        Order_Delivery_Time = "";
        Order_Address = "";
        Order_Postal_Code = "";
        Order_Shipping_Amount = 0;
        Order_Pay_Amount = 0;
        // Starts as an empty list rather than null, so callers can add to getProducts() straight
        // away.
        Products = new ArrayList<ProductSize>();
        // Every Transaction gets its own new PaymentResponse, so getPaymentResponse() is non-null
        // unless setPaymentResponse is given null.
        paymentResponse = new PaymentResponse();
        Order_Discount_Amount = 0;
        Note = "";
        Order_Coupon_Code = "";
        WalletMoney = "";
        WalletBalance = 0.0;
        WalletDeduct = 0.0;
        WalletHash = "";
        Payment_HashKey = "";
        OnlineAmount = 0.0;
        TransactionType = 0;
        transactionId = "";

        // Starts as Normal. Only setOrderTransactionType changes it to Merge.
        OrderTransactionType = OrderType.Normal;

        OrderNumber = "";
        OrderKey = "";
    }

    public OrderType getOrderTransactionType() {
        return OrderTransactionType;
    }

    public void setOrderTransactionType(OrderType orderTransactionType) {
        OrderTransactionType = orderTransactionType;
    }

    public enum OrderType {
        Normal,
        Merge
    }

    public int getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(int transactionType) {
        TransactionType = transactionType;
    }


    public List<String> getProductSample() {
        return ProductSample;
    }

    public void setProductSample(List<String> productSample) {
        ProductSample = productSample;
    }

    /**
     * The Coupon object and Order_Coupon_Code are independent fields, and setting one does not
     * update the other.
     */
    public DiscountCoupon getCoupon() {
        return Coupon;
    }

    public void setCoupon(DiscountCoupon coupon) {
        Coupon = coupon;
    }


    /**
     * Stored as given; it is not computed here from Amount or WalletDeduct.
     */
    public double getOnlineAmount() {
        return OnlineAmount;
    }

    public void setOnlineAmount(double onlineAmount) {
        OnlineAmount = onlineAmount;
    }

    public String getPayuPaymentStatus() {
        return PayuPaymentStatus;
    }

    public void setPayuPaymentStatus(String payuPaymentStatus) {
        PayuPaymentStatus = payuPaymentStatus;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    /**
     * Declared after its accessors and not set by the constructor, so it stays null until
     * setPayuPaymentStatus is called.
     */
    private String PayuPaymentStatus;

    public String getPayment_HashKey() {
        return Payment_HashKey;
    }

    public void setPayment_HashKey(String payment_HashKey) {
        Payment_HashKey = payment_HashKey;
    }

    public String getWalletHash() {
        return WalletHash;
    }

    public void setWalletHash(String walletHash) {
        WalletHash = walletHash;
    }

    public String getWalletMoney() {
        return WalletMoney;
    }

    public void setWalletMoney(String walletMoney) {
        WalletMoney = walletMoney;
    }

    public double getWalletBalance() {
        return WalletBalance;
    }

    public void setWalletBalance(double walletBalance) {
        WalletBalance = walletBalance;
    }

    public double getWalletDeduct() {
        return WalletDeduct;
    }

    public void setWalletDeduct(double walletDeduct) {
        WalletDeduct = walletDeduct;
    }

    public String getOrder_Coupon_Code() {
        return Order_Coupon_Code;
    }

    public void setOrder_Coupon_Code(String order_Coupon_Code) {
        Order_Coupon_Code = order_Coupon_Code;
    }

    public double getOrder_Discount_Amount() {
        return Order_Discount_Amount;
    }

    public void setOrder_Discount_Amount(double order_Discount_Amount) {
        Order_Discount_Amount = order_Discount_Amount;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionKey() {
        return TransactionKey;
    }

    public void setTransactionKey(String transactionKey) {
        TransactionKey = transactionKey;
    }

    public Device getDevice() {
        return Device;
    }

    public void setDevice(Device device) {
        Device = device;
    }

    public String getCheckoutKey() {
        return CheckoutKey;
    }

    public void setCheckoutKey(String checkoutKey) {
        CheckoutKey = checkoutKey;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public String getSubUnitKey() {
        return SubUnitKey;
    }

    public void setSubUnitKey(String subUnitKey) {
        SubUnitKey = subUnitKey;
    }

    public String getDeliveryKey() {
        return DeliveryKey;
    }

    public void setDeliveryKey(String deliveryKey) {
        DeliveryKey = deliveryKey;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getOrder_Delivery_Date() {
        return Order_Delivery_Date;
    }

    public void setOrder_Delivery_Date(String order_Delivery_Date) {
        Order_Delivery_Date = order_Delivery_Date;
    }

    public String getOrder_Delivery_Time() {
        return Order_Delivery_Time;
    }

    public void setOrder_Delivery_Time(String order_Delivery_Time) {
        Order_Delivery_Time = order_Delivery_Time;
    }

    public String getOrder_Address() {
        return Order_Address;
    }

    public void setOrder_Address(String order_Address) {
        Order_Address = order_Address;
    }

    public String getOrder_Postal_Code() {
        return Order_Postal_Code;
    }

    public void setOrder_Postal_Code(String order_Postal_Code) {
        Order_Postal_Code = order_Postal_Code;
    }

    public double getOrder_Shipping_Amount() {
        return Order_Shipping_Amount;
    }

    public void setOrder_Shipping_Amount(double order_Shipping_Amount) {
        Order_Shipping_Amount = order_Shipping_Amount;
    }

    public double getOrder_Pay_Amount() {
        return Order_Pay_Amount;
    }

    public void setOrder_Pay_Amount(double order_Pay_Amount) {
        Order_Pay_Amount = order_Pay_Amount;
    }

    /**
     * Returns the live list, so additions made through it change this Transaction's products.
     */
    public List<ProductSize> getProducts() {
        return Products;
    }

    /**
     * Replaces the list reference. Passing null makes getProducts return null.
     */
    public void setProducts(List<ProductSize> products) {
        Products = products;
    }

    public StatusType getStatus() {
        return Status;
    }

    public void setStatus(StatusType status) {
        Status = status;
    }

    public PaymentResponse getPaymentResponse() {
        return paymentResponse;
    }

    public void setPaymentResponse(PaymentResponse paymentResponse) {
        this.paymentResponse = paymentResponse;
    }

    /**
     * Status of the transaction itself, separate from the package-level StatusType. By ordinal,
     * Init is 0, Success is 1 and Fail is 2.
     */
    public enum StatusType {
        Init,
        Success,
        Fail
    }


}
