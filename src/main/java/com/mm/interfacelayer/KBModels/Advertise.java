/*
 * Serializable model of one advertisement, holding a key, a warehouse key, a name, an image and a
 * deleted flag, filled through the constructor and changed by plain setters.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Advertise implements Serializable {
	private String Key = "";
	private String WarehouseKey = "";
	private String Name = "";
	private String Image = "";
	private boolean IsDeleted = false;

	/**
	 * The only constructor overwrites every field initializer, so a null argument is stored as
	 * null rather than replaced by the empty-string default.
	 */
	public Advertise(String key, String warehouseKey, String name, String image, boolean isDeleted) {
		Key = key;
		WarehouseKey = warehouseKey;
		Name = name;
		Image = image;
		IsDeleted = isDeleted;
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

	public String getWarehouseKey() {
		return WarehouseKey;
	}

	public boolean isDeleted() {
		return IsDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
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

	public void setWarehouseKey(String warehouseKey) {
		WarehouseKey = warehouseKey;
	}
}
