/*
 * Describes a top-level entry with a key, code, name, image, message and local database segment
 * id, plus the Category list under it. It can be built empty and filled by setters, or built with
 * the six string fields in one constructor call.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Main implements Serializable {
    private String Key = "";
    private String Code = "";
    private String Name = "";
    private String Image = "";
    private String Message = "";
    private String localDBSegmentId = "";

    private List<Category> Categories = new ArrayList<>();

    /**
     * Leaves every field at its initializer: empty strings and an empty Categories list.
     */
    public Main() {
    }

    /**
     * Sets the six string fields but not Categories, which stays the empty list from its
     * initializer. A null argument is stored as null.
     */
    public Main(String key, String code, String name, String image, String message, String localDBSegmentId) {
        Key = key;
        Code = code;
        Name = name;
        Image = image;
        Message = message;
        this.localDBSegmentId = localDBSegmentId;
    }

    /**
     * Returns the live list, so callers that add to it change this object. setCategories swaps in
     * the caller's list without copying.
     */
    public List<Category> getCategories() {
        return Categories;
    }

    public String getCode() {
        return Code;
    }

    public String getImage() {
        return Image;
    }

    public String getKey() {
        return Key;
    }

    public String getLocalDBSegmentId() {
        return localDBSegmentId;
    }

    public String getMessage() {
        return Message;
    }

    public String getName() {
        return Name;
    }

    public void setCategories(List<Category> categories) {
        Categories = categories;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setLocalDBSegmentId(String localDBSegmentId) {
        this.localDBSegmentId = localDBSegmentId;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setName(String name) {
        Name = name;
    }
}
