/*
 * Represents a segment with a key, code, name, image and description, plus a list of Main items
 * under it. The only constructor takes the five strings. The list starts empty and is filled
 * through getMains or replaced with setMains.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Segment implements Serializable {

    private String Key = "";
    private String Code = "";
    private String Name = "";
    private String Image = "";
    /**
     * The initializer runs before the constructor body, so every Segment gets its own empty list.
     * The constructor's arguments then overwrite the empty-string defaults of the other fields.
     */
    private List<Main> Mains = new ArrayList<Main>();
    private String Description = "";

    public Segment(String Key,String Code,String Name,String Image,String Description)
    {
        this.Key=Key;
        this.Code=Code;
        this.Name=Name;
        this.Image=Image;
        this.Description =Description;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    /**
     * Returns the stored list itself, so items a caller adds appear inside this Segment.
     */
    public List<Main> getMains() {
        return Mains;
    }

    public void setMains(List<Main> mains) {
        this.Mains = mains;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
