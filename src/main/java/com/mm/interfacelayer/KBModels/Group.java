/*
 * Models a group with a key, a code, a name and a local database category id. It holds a list of
 * Product items and two selection fields, a selectable flag and a position.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Group implements Serializable {

    /**
     * No-argument constructor. Fields keep their initializers, so a new Group has empty strings,
     * false, position 0 and an empty product list.
     */
    public Group() {
    }

    private String localDBCategoryId="";
    private String Key = "";
    private String Code = "";
    private String Name = "";
    private boolean isItemSelectable = false;
    /**
     * A plain int with no bounds check, so nothing ensures it is a valid index into the product
     * list. It is 0 by default.
     */
    private int selectablePosition = 0;
    /**
     * getProduct returns this live list, and setProduct stores the caller's list without copying,
     * so both sides see later changes.
     */
    private List<Product> product = new ArrayList<Product>();

    public String getCode() {
        return Code;
    }

    public String getKey() {
        return Key;
    }

    public String getLocalDBCategoryId() {
        return localDBCategoryId;
    }

    public String getName() {
        return Name;
    }

    public List<Product> getProduct() {
        return product;
    }

    public int getSelectablePosition() {
        return selectablePosition;
    }

    public boolean isItemSelectable() {
        return isItemSelectable;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setItemSelectable(boolean itemSelectable) {
        isItemSelectable = itemSelectable;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setLocalDBCategoryId(String localDBCategoryId) {
        this.localDBCategoryId = localDBCategoryId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProduct(List<Product> product) {
        this.product = product;
    }

    public void setSelectablePosition(int selectablePosition) {
        this.selectablePosition = selectablePosition;
    }
}
