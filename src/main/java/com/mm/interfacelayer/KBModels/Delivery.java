/*
 * Serializable delivery address record: customer key, title and name, address lines, postal code,
 * city, state, area, note and coordinates, plus delivery charges, a free-delivery limit, an
 * address type and two flags. It holds values only; every getter returns its field and every
 * setter replaces it.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Delivery implements Serializable {

	/**
	 * All text fields, coordinates included, default to empty strings; latitude and longitude are
	 * stored as text and never parsed here.
	 */
	private String
			Key = "",
			CustomerKey = "",
			Title = "",
			Name = "",
			Address1 = "",
			Address2 = "",
			Postal = "",
			City = "",
			State = "",
			Area = "",
			Note = "",
			Longitude = "",
			Latitude = "";

    /**
     * Both start at 0.0 and are neither compared nor computed in this class.
     */
    private double DeliveryCharges = 0.0, FreeDeliveryLimit = 0.0;

	/**
	 * Private to Delivery, so code in other classes can't name Home, Office or Other; new objects
	 * start as Home.
	 */
	private enum Type {
		Home,
		Office,
		Other
	}

	private Type AddressType = Type.Home;

	/**
	 * Both flags start false and are set independently of each other.
	 */
	private boolean isDeliveryFlag = false, isAddressRegistered = false;

	public String getAddress1() {
		return Address1;
	}

	public String getAddress2() {
		return Address2;
	}

	public Type getAddressType() {
		return AddressType;
	}

	public String getArea() {
		return Area;
	}

	public String getCity() {
		return City;
	}

	public String getCustomerKey() {
		return CustomerKey;
	}

	public double getDeliveryCharges() {
		return DeliveryCharges;
	}

	public double getFreeDeliveryLimit() {
		return FreeDeliveryLimit;
	}

	public String getKey() {
		return Key;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getName() {
		return Name;
	}

	public String getNote() {
		return Note;
	}

	public String getPostal() {
		return Postal;
	}

	public String getState() {
		return State;
	}

	public String getTitle() {
		return Title;
	}

	public boolean isAddressRegistered() {
		return isAddressRegistered;
	}

	public boolean isDeliveryFlag() {
		return isDeliveryFlag;
	}

	public void setAddress1(String address1) {
		Address1 = address1;
	}

	public void setAddress2(String address2) {
		Address2 = address2;
	}

	public void setAddressRegistered(boolean addressRegistered) {
		isAddressRegistered = addressRegistered;
	}

	/**
	 * Accepts null, which replaces the Home default.
	 */
	public void setAddressType(Type addressType) {
		AddressType = addressType;
	}

	public void setArea(String area) {
		Area = area;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setCustomerKey(String customerKey) {
		CustomerKey = customerKey;
	}

	public void setDeliveryCharges(double deliveryCharges) {
		DeliveryCharges = deliveryCharges;
	}

	public void setDeliveryFlag(boolean deliveryFlag) {
		isDeliveryFlag = deliveryFlag;
	}

	public void setFreeDeliveryLimit(double freeDeliveryLimit) {
		FreeDeliveryLimit = freeDeliveryLimit;
	}

	public void setKey(String key) {
		Key = key;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setNote(String note) {
		Note = note;
	}

	/**
	 * The postal code is kept as text, so leading zeros survive.
	 */
	public void setPostal(String postal) {
		Postal = postal;
	}

	public void setState(String state) {
		State = state;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
