/*
 * Carries a return request for an order as serializable state. It holds keys tying it to the
 * order, customer, sub-unit and warehouse, plus totals, an address, a status code with a message,
 * a secret code, and the chosen delivery date, slot and key. Returned items sit in objProductSize
 * as ReturnProductList entries, and offered delivery slots sit in objSlotList as DeliverySlot
 * entries. Accessors assign and return fields directly, so totals are not recomputed from the item
 * list and the chosen slot strings are not checked against the slot list.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReturnOrder implements Serializable {
    private String Key = "";
    private String ReturnOrderNumber = "";
    private String PublicKey = "";
    private String OrderKey = "";
    private String SubunitKey = "";
    private String CustomerKey = "";
    private String WarehouseKey = "";
    /**
     * TotalItems is an int while TotalQuantity is a double, so the quantity can hold fractions but
     * the item count cannot.
     */
    private double TotalAmount = 0;
    private int TotalItems = 0;
    private double TotalQuantity= 0;
    private String HashKey = "";
    /**
     * Holds ReturnProductList entries. It starts empty, and the getter returns this list itself.
     */
    private List<com.mm.interfacelayer.KBModels.ReturnProductList> objProductSize = new ArrayList<>();
    private List<com.mm.interfacelayer.KBModels.DeliverySlot> objSlotList = new ArrayList<>();
    private String CreatedBy = "";
    private String Address = "";
    /**
     * An int whose meaning is not fixed in this class. StatusMessage is text set separately, and
     * the two are not kept in step.
     */
    private int Status = 0;
    /**
     * Stored and returned as plain text like the other strings, and written out with everything
     * else when the object is serialized.
     */
    private String SecretCode = "";

    /**
     * The chosen delivery is held as three separate strings, with DeliveryDate as unparsed text,
     * and none of them is checked against objSlotList.
     */
    private String DeliveryDate = "";
    private String DeliverySlot = "";
    private String DeliveryKey = "";
    private String StatusMessage = "";

    public String getAddress() {
        return Address;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public String getDeliveryKey() {
        return DeliveryKey;
    }

    public String getDeliverySlot() {
        return DeliverySlot;
    }

    public String getHashKey() {
        return HashKey;
    }

    public String getKey() {
        return Key;
    }

    /**
     * Returns the stored list, not a copy, so adding returned items through it changes this order
     * directly.
     */
    public List<com.mm.interfacelayer.KBModels.ReturnProductList> getObjProductSize() {
        return objProductSize;
    }

    public List<com.mm.interfacelayer.KBModels.DeliverySlot> getObjSlotList() {
        return objSlotList;
    }

    public String getOrderKey() {
        return OrderKey;
    }

    public String getPublicKey() {
        return PublicKey;
    }

    public String getReturnOrderNumber() {
        return ReturnOrderNumber;
    }

    public String getSecretCode() {
        return SecretCode;
    }

    public int getStatus() {
        return Status;
    }

    public String getStatusMessage() {
        return StatusMessage;
    }

    public String getSubunitKey() {
        return SubunitKey;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public int getTotalItems() {
        return TotalItems;
    }

    public double getTotalQuantity() {
        return TotalQuantity;
    }

    public String getWarehouseKey() {
        return WarehouseKey;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public void setDeliveryKey(String deliveryKey) {
        DeliveryKey = deliveryKey;
    }

    public void setDeliverySlot(String deliverySlot) {
        DeliverySlot = deliverySlot;
    }

    public void setHashKey(String hashKey) {
        HashKey = hashKey;
    }

    public void setKey(String key) {
        Key = key;
    }

    /**
     * Replaces the list as given. Null is accepted, and getObjProductSize then returns null.
     */
    public void setObjProductSize(List<com.mm.interfacelayer.KBModels.ReturnProductList> objProductSize) {
        this.objProductSize = objProductSize;
    }

    public void setObjSlotList(List<com.mm.interfacelayer.KBModels.DeliverySlot> objSlotList) {
        this.objSlotList = objSlotList;
    }

    public void setOrderKey(String orderKey) {
        OrderKey = orderKey;
    }

    public void setPublicKey(String publicKey) {
        PublicKey = publicKey;
    }

    public void setReturnOrderNumber(String returnOrderNumber) {
        ReturnOrderNumber = returnOrderNumber;
    }

    public void setSecretCode(String secretCode) {
        SecretCode = secretCode;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setStatusMessage(String statusMessage) {
        StatusMessage = statusMessage;
    }

    public void setSubunitKey(String subunitKey) {
        SubunitKey = subunitKey;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setTotalItems(int totalItems) {
        TotalItems = totalItems;
    }

    public void setTotalQuantity(double totalQuantity) {
        TotalQuantity = totalQuantity;
    }

    public void setWarehouseKey(String warehouseKey) {
        WarehouseKey = warehouseKey;
    }
}
