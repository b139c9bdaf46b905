/*
 * Serializable model of a deal or offer: keys, code, name, description, images, a redirect target,
 * expiry dates, an amount and a notification type kept both as an enum and as text. The long
 * constructor fills most fields at once, the no-argument one keeps the defaults, and setters
 * change single fields afterwards.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Deal implements Serializable {

	/**
	 * All text fields start empty except ExpiryDate, which starts null.
	 */
	private String
			Key = "",
			WarehouseKey = "",
			Code = "",
			Name = "",
			Description = "",
			Image = "",
			RedirectTo = "",
			ExpiryDate = null,
			notificationEnumString="",
			amount="",
			localDBExpiryDate = "",
			MobileImage = "",
			myImageUrl="";

	/**
	 * The amount is kept as text; this class does no numeric handling of it.
	 */
	public String getAmount() {
		return amount;
	}

	private boolean IsLinkOpen;
	/**
	 * Defaults to NONE; notificationEnumString is a separate field and nothing here keeps the two
	 * in step.
	 */
	private NotificationEnum notificationEnum = NotificationEnum.NONE;

	public String getCode() {
		return Code;
	}

	public String getDescription() {
		return Description;
	}

	public String getExpiryDate() {
		return ExpiryDate;
	}

	public String getImage() {
		return Image;
	}

	public String getKey() {
		return Key;
	}

	public String getLocalDBExpiryDate() {
		return localDBExpiryDate;
	}

	public String getMobileImage() {
		return MobileImage;
	}

	public String getMyImageUrl() {
		return myImageUrl;
	}

	public String getName() {
		return Name;
	}

	public NotificationEnum getNotificationEnum() {
		return notificationEnum;
	}

	public String getNotificationEnumString() {
		return notificationEnumString;
	}

	public String getRedirectTo() {
		return RedirectTo;
	}

	public String getWarehouseKey() {
		return WarehouseKey;
	}

	public boolean isLinkOpen() {
		return IsLinkOpen;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCode(String code) {
		Code = code;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setExpiryDate(String expiryDate) {
		ExpiryDate = expiryDate;
	}

	public void setImage(String image) {
		Image = image;
	}

	public void setKey(String key) {
		Key = key;
	}

	public void setLinkOpen(boolean linkOpen) {
		IsLinkOpen = linkOpen;
	}

	public void setLocalDBExpiryDate(String localDBExpiryDate) {
		this.localDBExpiryDate = localDBExpiryDate;
	}

	public void setMobileImage(String mobileImage) {
		MobileImage = mobileImage;
	}

	public void setMyImageUrl(String myImageUrl) {
		this.myImageUrl = myImageUrl;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * A null argument is stored and replaces the NONE default.
	 */
	public void setNotificationEnum(NotificationEnum notificationEnum) {
		this.notificationEnum = notificationEnum;
	}

	public void setNotificationEnumString(String notificationEnumString) {
		this.notificationEnumString = notificationEnumString;
	}

	public void setRedirectTo(String redirectTo) {
		RedirectTo = redirectTo;
	}

	public void setWarehouseKey(String warehouseKey) {
		WarehouseKey = warehouseKey;
	}

	/**
	 * The expiryDate argument goes into localDBExpiryDate, not ExpiryDate, so after this
	 * constructor getExpiryDate still returns null until setExpiryDate runs; myImageUrl is not set
	 * here and stays empty.
	 */
	public Deal(String key, String warehouseKey, String code, String name, String description, String image,
				String redirectTo, String expiryDate, NotificationEnum notificationEnum, boolean isLinkOpen,
				String mobileImage, String amount, String notificationEnumString) {

		Key = key;
		WarehouseKey = warehouseKey;
		Code = code;
		Name = name;
		Description = description;
		Image = image;
		RedirectTo = redirectTo;
		localDBExpiryDate = expiryDate;
		this.notificationEnum = notificationEnum;
		IsLinkOpen = isLinkOpen;
		MobileImage = mobileImage;
		this.amount =amount;
		this.notificationEnumString = notificationEnumString;
	}

	/**
	 * Keeps every field initializer: empty strings, a null ExpiryDate, a false IsLinkOpen and
	 * NotificationEnum.NONE.
	 */
	public Deal() {

	}



}
