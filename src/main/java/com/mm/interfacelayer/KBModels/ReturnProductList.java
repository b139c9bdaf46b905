/*
 * Holds one returned product line: keys tying it to an order, customer, product size and return
 * order, the actual quantity and amount next to the returned quantity and amount, display text,
 * and a status code with its message. It is a mutable bean, built with the no-argument constructor
 * and filled through setters, and it implements Serializable so it can pass through Java
 * serialization. The constructor gives most strings an empty value and most numbers zero. Name,
 * ProductOriginalQty and SizeType are not touched there, so they stay null until set.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class ReturnProductList  implements Serializable {
    private String  Key;
    private String  PublicKey;
    private String OrderKey;
    private String CustomerKey;
    private String ProductSizeKey;
    /**
     * Actual and return figures are separate doubles that the class never relates. Calling
     * setProductReturnQty(5) leaves ProductActualQty as it was, and no check compares the two.
     */
    private  double ProductActualQty;
    private double ProductActualAmt;
    private double ProductReturnQty;
    private double ProductReturnAmt;
    private String CreatedBy;
    private String ProductImage;
    private String ProductName;
    private String ReturnOrderKey;
    private String ReturnOrderNumber;
    /**
     * Status is a plain int whose meaning is not defined in this class. The constructor starts it
     * at 0 and StatusMessage at an empty string.
     */
    private int Status;
    private String StatusMessage;
    private String ReturnDate;
    /**
     * Public, so it can be read or written directly as well as through getName and setName. The
     * constructor leaves it null.
     */
    public String Name;

    /**
     * Returns the boxed value, which is null until setProductOriginalQty is called. Unboxing it
     * into a double before then throws a NullPointerException.
     */
    public Double getProductOriginalQty() {
        return ProductOriginalQty;
    }

    public void setProductOriginalQty(Double productOriginalQty) {
        ProductOriginalQty = productOriginalQty;
    }

    /**
     * Unlike the primitive quantity fields, this is a Double object, so its starting value is null
     * rather than 0.
     */
    public Double ProductOriginalQty;

    public String getSizeType() {
        return SizeType;
    }

    public void setSizeType(String sizeType) {
        SizeType = sizeType;
    }

    /**
     * Public, and left null by the constructor like Name.
     */
    public String SizeType;
    /**
     * After this runs, every getter returns an empty string or zero except getName, getSizeType
     * and getProductOriginalQty, which return null.
     */
    public ReturnProductList() {
        Key="";
        PublicKey="";
        OrderKey="";
        CustomerKey="";
        ProductSizeKey="";
        ProductActualQty = 0;
        ProductActualAmt = 0;
        ProductReturnQty = 0;
        ProductReturnAmt = 0;
        CreatedBy="";
        ProductImage="";
        ProductName="";
        ReturnOrderKey="";

        ReturnOrderNumber="";
        Status = 0;
        StatusMessage="";
        ReturnDate="";
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getPublicKey() {
        return PublicKey;
    }

    public void setPublicKey(String publicKey) {
        PublicKey = publicKey;
    }

    public String getOrderKey() {
        return OrderKey;
    }

    public void setOrderKey(String orderKey) {
        OrderKey = orderKey;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public String getProductSizeKey() {
        return ProductSizeKey;
    }

    public void setProductSizeKey(String productSizeKey) {
        ProductSizeKey = productSizeKey;
    }

    public double getProductActualQty() {
        return ProductActualQty;
    }

    public void setProductActualQty(double productActualQty) {
        ProductActualQty = productActualQty;
    }

    public double getProductActualAmt() {
        return ProductActualAmt;
    }

    public void setProductActualAmt(double productActualAmt) {
        ProductActualAmt = productActualAmt;
    }

    public double getProductReturnQty() {
        return ProductReturnQty;
    }

    public void setProductReturnQty(double productReturnQty) {
        ProductReturnQty = productReturnQty;
    }

    public double getProductReturnAmt() {
        return ProductReturnAmt;
    }

    public void setProductReturnAmt(double productReturnAmt) {
        ProductReturnAmt = productReturnAmt;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getReturnOrderKey() {
        return ReturnOrderKey;
    }

    public void setReturnOrderKey(String returnOrderKey) {
        ReturnOrderKey = returnOrderKey;
    }

    public String getReturnOrderNumber() {
        return ReturnOrderNumber;
    }

    public void setReturnOrderNumber(String returnOrderNumber) {
        ReturnOrderNumber = returnOrderNumber;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusMessage() {
        return StatusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        StatusMessage = statusMessage;
    }

    public String getReturnDate() {
        return ReturnDate;
    }

    public void setReturnDate(String returnDate) {
        ReturnDate = returnDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
