/*
 * Wraps a list of Order objects with an int status. Unlike Order, it is not Serializable, and its
 * getter returns the live list.
 */
package com.mm.interfacelayer.KBModels;

import java.util.ArrayList;
import java.util.List;

public class PendingOrder {
    private List<Order> pendingOrder = new ArrayList<Order>();
    private int status = 0;


    public List<Order> getPendingOrder() {
        return pendingOrder;
    }

    public int getStatus() {
        return status;
    }

    public void setPendingOrder(List<Order> pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
