/*
 * Holds a wallet: its key, the owner's customer key, a total amount, a hash string and a list of
 * wallet transactions. The constructor starts the strings empty, the total at zero and the list
 * empty.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Wallet  implements Serializable {
    private String WalletKey;
    private String CustomerKey;
    /**
     * Stored on its own. This class never sums it from walletTransactions, and it changes only
     * through setTotalAmount.
     */
    private double TotalAmount;

    public String getHashKey() {
        return HashKey;
    }

    public void setHashKey(String hashKey) {
        HashKey = hashKey;
    }

    private String HashKey;

    /**
     * Returns the live list, so entries a caller adds show up in this Wallet.
     */
    public List<WalletTransaction> getWalletTransactions() {
        return walletTransactions;
    }

    public void setWalletTransactions(List<WalletTransaction> walletTransactions) {
        this.walletTransactions = walletTransactions;
    }

    private List<WalletTransaction> walletTransactions;

    public Wallet() {
        WalletKey = "";
        CustomerKey="";
        TotalAmount=0;
        HashKey="";
        walletTransactions=new ArrayList<WalletTransaction>();
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }



    public String getWalletKey() {
        return WalletKey;
    }

    public void setWalletKey(String walletKey) {
        WalletKey = walletKey;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }
}
