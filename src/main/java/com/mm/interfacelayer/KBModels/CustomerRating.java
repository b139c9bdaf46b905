/*
 * Serializable rating from a customer, holding its own key, the customer key, a numeric rate and a
 * comment text.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class CustomerRating implements Serializable {
    private String Key = "";
    private String CustomerKey = "";
    /**
     * Defaults to 0; setRateNumber stores any int, so no rating scale is enforced here.
     */
    private int RateNumber = 0;
    private String Comment = "";

    public String getComment() {
        return Comment;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public String getKey() {
        return Key;
    }

    public int getRateNumber() {
        return RateNumber;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setRateNumber(int rateNumber) {
        RateNumber = rateNumber;
    }
}
