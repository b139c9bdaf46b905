/*
 * Serializable model of a product category, holding a key, code, name, image, message, a local
 * database id and its list of Group entries, all reached through plain getters and setters.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Category implements Serializable {
	private String Key = "";
	private String Code = "";
	private String Name = "";
	/**
	 * Kept apart from Key; both start empty and nothing in this class links the two.
	 */
	private String localDBMainId = "";
	/**
	 * Starts as an empty list; getGroups returns this same list, so changes made through it alter
	 * the category itself.
	 */
	private List<Group> Groups = new ArrayList<>();
	private String Image = "";
	private String Message = "";

	public String getCode() {
		return Code;
	}

	public List<Group> getGroups() {
		return Groups;
	}

	public String getImage() {
		return Image;
	}

	public String getKey() {
		return Key;
	}

    public String getLocalDBMainId() {
        return localDBMainId;
    }

    public String getMessage() {
		return Message;
	}

	public String getName() {
		return Name;
	}

	public void setCode(String code) {
		Code = code;
	}

	public void setGroups(List<Group> groups) {
		Groups = groups;
	}

	public void setImage(String image) {
		Image = image;
	}

	public void setKey(String key) {
		Key = key;
	}

    public void setLocalDBMainId(String localDBMainId) {
        this.localDBMainId = localDBMainId;
    }

    public void setMessage(String message) {
		Message = message;
	}

	public void setName(String name) {
		Name = name;
	}
}
