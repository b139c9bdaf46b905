/*
 * Holds one delivery person's details and the rating data for an order in a serializable bean.
 * Every field has a plain getter and setter, and no method reads or changes more than one field or
 * checks its input.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class DeliveryBoy implements Serializable {
    /**
     * The four identity strings start as empty strings rather than null, so getters return ""
     * until a setter runs. Setters store whatever is passed, null included.
     */
    private String Key="", Name="", Image="", OrderNumber="";
    /**
     * Starts false and changes only through setRatingSubmitted. Nothing here links it to
     * RatingValue or ServiceRating, so callers must keep the three in step.
     */
    private boolean IsRatingSubmitted=false;
    /**
     * A double with no range check, so any value given to setRatingValue, negatives included, is
     * kept as is. ServiceRating below works the same way.
     */
    private double RatingValue = 0;
    private String Comment = "";
    private String CustomerKey = "";
    private double ServiceRating=0;
    /**
     * Kept as an unparsed string, so its format is whatever the caller supplies. It is empty until
     * set.
     */
    private String DeliveryDate="";

    public String getComment() {
        return Comment;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public String getImage() {
        return Image;
    }

    public String getKey() {
        return Key;
    }

    public String getName() {
        return Name;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public double getRatingValue() {
        return RatingValue;
    }

    public double getServiceRating() {
        return ServiceRating;
    }

    public boolean isRatingSubmitted() {
        return IsRatingSubmitted;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setRatingSubmitted(boolean ratingSubmitted) {
        IsRatingSubmitted = ratingSubmitted;
    }

    public void setRatingValue(double ratingValue) {
        RatingValue = ratingValue;
    }

    public void setServiceRating(double serviceRating) {
        ServiceRating = serviceRating;
    }
}
