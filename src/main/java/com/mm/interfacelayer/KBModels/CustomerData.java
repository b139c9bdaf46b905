/*
 * Serializable wrapper that pairs a Customer with a DeliveryBoy and carries a flag for showing a
 * rating popup.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class CustomerData implements Serializable {
	/**
	 * Both object references have no initializer and stay null until set, while the flag starts
	 * false.
	 */
	private DeliveryBoy objdeliveryBoy;
	private Customer objCustomer;
	private boolean IsShowRatingPopup = false;

	public Customer getObjCustomer() {
		return objCustomer;
	}

	public DeliveryBoy getObjdeliveryBoy() {
		return objdeliveryBoy;
	}

	public boolean isShowRatingPopup() {
		return IsShowRatingPopup;
	}

	public void setObjCustomer(Customer objCustomer) {
		this.objCustomer = objCustomer;
	}

	public void setObjdeliveryBoy(DeliveryBoy objdeliveryBoy) {
		this.objdeliveryBoy = objdeliveryBoy;
	}

	public void setShowRatingPopup(boolean showRatingPopup) {
		IsShowRatingPopup = showRatingPopup;
	}
}
