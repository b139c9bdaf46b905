/*
 * Carries one catalogue item as serializable state: identifying strings, descriptive text, a video
 * link and flag, a stock flag, a delivery charge and free-delivery limit, and two lists, one of
 * Ingredients and one of ProductSize entries. Accessors read or assign fields directly with no
 * checks or derived values, so any relation between the delivery fields, or between the item and
 * its sizes, is kept by callers. Most fields start as empty strings, 0, false or empty lists, so a
 * new instance can be read without null checks except for Contains.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {
    private String Key = "";
    private String Code = "";
    private String Name = "";
    private String Description = "";
    /**
     * Starts as an empty list so callers can add to it at once. Serializing a Product also writes
     * every element, so each element type must itself be serializable.
     */
    private List<Ingredients> Ingredients = new ArrayList<>();
    private String Color = "";
    private String Style = "";
    private String Fabric = "";
    /**
     * The only string field with no initializer, so it is null until setContains is called, unlike
     * the empty-string defaults around it.
     */
    private String Contains;
    private String ManufactureName = "";
    private String BrandName = "";
    private String VideoLink = "";
    private boolean VideoStatus = false;
    private boolean OutOfStock = false;
    private String Disclaimer = "";
    /**
     * Follows the same default and serialization rule as Ingredients. getProductSize hands out
     * this list itself, so edits by the caller change the product.
     */
    private List<ProductSize> ProductSize = new ArrayList<>();
    private String localDBGroupId = "";
    private double DeliveryCharges = 0;
    private double FreeDeliveryLimit = 0;

    /**
     * Plain fields, not transient, so they travel with the object when it is serialized, and no
     * shown method computes or resets them.
     */
    private double localSelectableKbPrice  = 0;
    private double tempUsedRedeemPoints = 0;

    /**
     * Public, read by isSample and written by setSample, so direct field writes and the accessors
     * act on the same value.
     */
    public boolean IsSample;

    public String getBrandName() {
        return BrandName;
    }

    public String getCode() {
        return Code;
    }

    public String getColor() {
        return Color;
    }

    public String getContains() {
        return Contains;
    }

    public double getDeliveryCharges() {
        return DeliveryCharges;
    }

    public String getDescription() {
        return Description;
    }

    public String getDisclaimer() {
        return Disclaimer;
    }

    public String getFabric() {
        return Fabric;
    }

    public double getFreeDeliveryLimit() {
        return FreeDeliveryLimit;
    }

    public List<com.mm.interfacelayer.KBModels.Ingredients> getIngredients() {
        return Ingredients;
    }

    public String getKey() {
        return Key;
    }

    public String getLocalDBGroupId() {
        return localDBGroupId;
    }

    public double getLocalSelectableKbPrice() {
        return localSelectableKbPrice;
    }

    public String getManufactureName() {
        return ManufactureName;
    }

    public String getName() {
        return Name;
    }

    public List<com.mm.interfacelayer.KBModels.ProductSize> getProductSize() {
        return ProductSize;
    }

    public String getStyle() {
        return Style;
    }

    public double getTempUsedRedeemPoints() {
        return tempUsedRedeemPoints;
    }

    public String getVideoLink() {
        return VideoLink;
    }

    public boolean isOutOfStock() {
        return OutOfStock;
    }

    public boolean isSample() {
        return IsSample;
    }

    public boolean isVideoStatus() {
        return VideoStatus;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setContains(String contains) {
        Contains = contains;
    }

    public void setDeliveryCharges(double deliveryCharges) {
        DeliveryCharges = deliveryCharges;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDisclaimer(String disclaimer) {
        Disclaimer = disclaimer;
    }

    public void setFabric(String fabric) {
        Fabric = fabric;
    }

    public void setFreeDeliveryLimit(double freeDeliveryLimit) {
        FreeDeliveryLimit = freeDeliveryLimit;
    }

    /**
     * Assigns the list as given. Passing null replaces the empty default, and later calls to
     * getIngredients then return null.
     */
    public void setIngredients(List<com.mm.interfacelayer.KBModels.Ingredients> ingredients) {
        Ingredients = ingredients;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setLocalDBGroupId(String localDBGroupId) {
        this.localDBGroupId = localDBGroupId;
    }

    public void setLocalSelectableKbPrice(double localSelectableKbPrice) {
        this.localSelectableKbPrice = localSelectableKbPrice;
    }

    public void setManufactureName(String manufactureName) {
        ManufactureName = manufactureName;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOutOfStock(boolean outOfStock) {
        OutOfStock = outOfStock;
    }

    public void setProductSize(List<com.mm.interfacelayer.KBModels.ProductSize> productSize) {
        ProductSize = productSize;
    }

    public void setSample(boolean sample) {
        IsSample = sample;
    }

    public void setStyle(String style) {
        Style = style;
    }

    public void setTempUsedRedeemPoints(double tempUsedRedeemPoints) {
        this.tempUsedRedeemPoints = tempUsedRedeemPoints;
    }

    public void setVideoLink(String videoLink) {
        VideoLink = videoLink;
    }

    public void setVideoStatus(boolean videoStatus) {
        VideoStatus = videoStatus;
    }
}
