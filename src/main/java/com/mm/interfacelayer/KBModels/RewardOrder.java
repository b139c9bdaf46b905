/*
 * Describes one order's reward entry: its key and number, order and delivery dates kept as
 * strings, and the reward as a float. The fields are public and also reachable through getters and
 * setters. The constructor starts the strings empty and the reward at zero.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class RewardOrder implements Serializable {
    public String OrderKey;

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String OrderDate;
    public String DeliveryDate;
    public String OrderNumber;

    public RewardOrder() {
        OrderKey = "";
        OrderDate = "";
        DeliveryDate = "";
        OrderNumber = "";
        Reward = 0;
    }

    public float getReward() {
        return Reward;
    }

    public void setReward(float reward) {
        Reward = reward;
    }

    /**
     * A float rather than a double, so precision is lower. For example, 0.1f holds
     * 0.10000000149011612 once it is widened to a double.
     */
    public float Reward;

    public String getOrderKey() {
        return OrderKey;
    }

    public void setOrderKey(String orderKey) {
        OrderKey = orderKey;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }
}
