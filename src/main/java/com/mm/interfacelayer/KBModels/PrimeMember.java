/*
 * Holds one membership record as plain serializable state: a key, customer and hash keys, an
 * amount, start and end dates kept as strings, isPrimeMember held as an int, and a list of image
 * strings. No field has an initializer, so the strings and the list start as null and the numbers
 * at 0. Every accessor reads or writes one field with no checks.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.List;

public class PrimeMember implements Serializable {
    private String Key;
    private int Amount;
    private String StartDate;
    private String EndDate;
    private String CustomerKey;
    private String HashKey;
    private int  isPrimeMember;
    private List<String> Images;

    public int getAmount() {
        return Amount;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getHashKey() {
        return HashKey;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this record.
     */
    public List<String> getImages() {
        return Images;
    }

    public int getIsPrimeMember() {
        return isPrimeMember;
    }

    public String getKey() {
        return Key;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setHashKey(String hashKey) {
        HashKey = hashKey;
    }

    public void setImages(List<String> images) {
        Images = images;
    }

    public void setIsPrimeMember(int isPrimeMember) {
        this.isPrimeMember = isPrimeMember;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }
}
