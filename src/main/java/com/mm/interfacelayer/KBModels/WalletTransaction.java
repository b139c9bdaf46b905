/*
 * Records one movement in a wallet: its id, the wallet key it belongs to, the amount and whether
 * it is a debit, action, action type and edit-case text, a creation date string, an item count and
 * an order number. The constructor sets every field to an empty string, zero or false. Accessors
 * only read or replace single fields.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class WalletTransaction  implements Serializable {

    private String TransId;
    private String WalletKey;
    /**
     * Amount, IsDebit and TotalItems are public, so they can be set directly as well as through
     * the setters.
     */
    public  double Amount;
    /**
     * The direction is kept in this flag, apart from Amount, and the class never changes Amount's
     * sign. Two entries that both call setAmount(25.0), one with IsDebit true and one with false,
     * hold the same Amount and differ only here.
     */
    public boolean IsDebit;
    private String Action;
    private String ActionType;
    private String EditCase;
    /**
     * Plain text; no date parsing or format check happens in this class.
     */
    private String CreatedDate;
    public int TotalItems;
    private String OrderNumber;

    public WalletTransaction() {
        TransId = "";
        WalletKey="";
        Amount=0;
        IsDebit=false;
        Action="";
        ActionType="";
        EditCase="";
        CreatedDate="";
        TotalItems=0;
        OrderNumber="";
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getWalletKey() {
        return WalletKey;
    }

    public void setWalletKey(String walletKey) {
        WalletKey = walletKey;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public boolean isDebit() {
        return IsDebit;
    }

    public void setDebit(boolean debit) {
        IsDebit = debit;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getActionType() {
        return ActionType;
    }

    public void setActionType(String actionType) {
        ActionType = actionType;
    }

    public String getEditCase() {
        return EditCase;
    }

    public void setEditCase(String editCase) {
        EditCase = editCase;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public int getTotalItems() {
        return TotalItems;
    }

    public void setTotalItems(int totalItems) {
        TotalItems = totalItems;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }
}
