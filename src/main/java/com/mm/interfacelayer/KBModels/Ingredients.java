/*
 * Holds one ingredient entry: a key, its detail text and a deleted flag, defaulting to empty
 * strings and false.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Ingredients implements Serializable {

    private String Key="";
    private String Detail="";
    /**
     * Only a flag: setting it removes nothing, so callers decide whether deleted entries are kept
     * or shown.
     */
    private boolean IsDeleted=false;

    public String getDetail() {
        return Detail;
    }

    public String getKey() {
        return Key;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setDeleted(boolean deleted) {
        IsDeleted = deleted;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public void setKey(String key) {
        Key = key;
    }
}
