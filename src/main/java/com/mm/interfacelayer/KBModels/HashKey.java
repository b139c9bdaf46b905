/*
 * Bundles the payment values for one order in a serializable bean: transaction and hash key
 * strings, a merchant key and payment amount, wallet balance and deduction figures, flags for
 * enabled payment methods, three Cca strings and an order validity flag. Every member is a plain
 * getter or setter with no checks and no derived values, so whatever a caller sets is read back
 * unchanged.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class HashKey implements Serializable {

    /**
     * Each key and hash string starts empty rather than null. This class neither builds nor checks
     * any of them.
     */
    private String TransactionKey = "";
    private String PaymentHashKey = "";
    private String MobileHashKey = "";
    private String VasHashKey = "";
    private String MerchantKey = "";
    /**
     * Held as a string, while walletBalanceAmt and walletDeductAmt below are doubles, so comparing
     * or combining them first needs this value parsed.
     */
    private String PaymentAmount = "";
    private String TransactionHashKey = "";
    private String PayTypeHashKey = "";
    /**
     * Both doubles start at 0, and nothing here keeps the deduction at or under the balance. For
     * example, a balance of 50 and a deduction of 80 are stored as given.
     */
    private double walletBalanceAmt=0;
    private double walletDeductAmt=0;
    /**
     * A second wallet amount, kept as a string beside the double fields, with its own hash string.
     * Nothing here relates walletAmount to walletDeductAmt or walletBalanceAmt.
     */
    private String walletHash = "";
    private String walletAmount = "";

    /**
     * Boxed Boolean rather than boolean. These four flags start false, but their setters accept
     * null, and a null throws NullPointerException if a caller unboxes the getter's result into a
     * boolean.
     */
    private Boolean CardPaymentEnabled=false;
    private Boolean CashOnDeliveryEnabled=false;
    private Boolean NetBankingEnabled=false;
    private Boolean UpiPaymentEnabled=false;

    /**
     * Each of the three Cca strings is empty until set and is stored exactly as passed in.
     */
    private String CcaPostPath = "";
    private String CcaAccessCode = "";
    private String CcaPost = "";

    /**
     * A primitive boolean, unlike the payment flags, so it is never null and starts false. It is
     * read through isValidOrder.
     */
    private boolean IsValidOrder = false;

    public Boolean getCardPaymentEnabled() {
        return CardPaymentEnabled;
    }

    public Boolean getCashOnDeliveryEnabled() {
        return CashOnDeliveryEnabled;
    }

    public String getCcaAccessCode() {
        return CcaAccessCode;
    }

    public String getCcaPost() {
        return CcaPost;
    }

    public String getCcaPostPath() {
        return CcaPostPath;
    }

    public String getMerchantKey() {
        return MerchantKey;
    }

    public String getMobileHashKey() {
        return MobileHashKey;
    }

    public Boolean getNetBankingEnabled() {
        return NetBankingEnabled;
    }

    public String getPayTypeHashKey() {
        return PayTypeHashKey;
    }

    public String getPaymentAmount() {
        return PaymentAmount;
    }

    public String getPaymentHashKey() {
        return PaymentHashKey;
    }

    public String getTransactionHashKey() {
        return TransactionHashKey;
    }

    public String getTransactionKey() {
        return TransactionKey;
    }

    public Boolean getUpiPaymentEnabled() {
        return UpiPaymentEnabled;
    }

    public String getVasHashKey() {
        return VasHashKey;
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    public double getWalletBalanceAmt() {
        return walletBalanceAmt;
    }

    public double getWalletDeductAmt() {
        return walletDeductAmt;
    }

    public String getWalletHash() {
        return walletHash;
    }

    public boolean isValidOrder() {
        return IsValidOrder;
    }

    public void setCardPaymentEnabled(Boolean cardPaymentEnabled) {
        CardPaymentEnabled = cardPaymentEnabled;
    }

    public void setCashOnDeliveryEnabled(Boolean cashOnDeliveryEnabled) {
        CashOnDeliveryEnabled = cashOnDeliveryEnabled;
    }

    public void setCcaAccessCode(String ccaAccessCode) {
        CcaAccessCode = ccaAccessCode;
    }

    public void setCcaPost(String ccaPost) {
        CcaPost = ccaPost;
    }

    public void setCcaPostPath(String ccaPostPath) {
        CcaPostPath = ccaPostPath;
    }

    public void setMerchantKey(String merchantKey) {
        MerchantKey = merchantKey;
    }

    public void setMobileHashKey(String mobileHashKey) {
        MobileHashKey = mobileHashKey;
    }

    public void setNetBankingEnabled(Boolean netBankingEnabled) {
        NetBankingEnabled = netBankingEnabled;
    }

    public void setPayTypeHashKey(String payTypeHashKey) {
        PayTypeHashKey = payTypeHashKey;
    }

    public void setPaymentAmount(String paymentAmount) {
        PaymentAmount = paymentAmount;
    }

    public void setPaymentHashKey(String paymentHashKey) {
        PaymentHashKey = paymentHashKey;
    }

    public void setTransactionHashKey(String transactionHashKey) {
        TransactionHashKey = transactionHashKey;
    }

    public void setTransactionKey(String transactionKey) {
        TransactionKey = transactionKey;
    }

    public void setUpiPaymentEnabled(Boolean upiPaymentEnabled) {
        UpiPaymentEnabled = upiPaymentEnabled;
    }

    public void setValidOrder(boolean validOrder) {
        IsValidOrder = validOrder;
    }

    public void setVasHashKey(String vasHashKey) {
        VasHashKey = vasHashKey;
    }

    public void setWalletAmount(String walletAmount) {
        this.walletAmount = walletAmount;
    }

    public void setWalletBalanceAmt(double walletBalanceAmt) {
        this.walletBalanceAmt = walletBalanceAmt;
    }

    public void setWalletDeductAmt(double walletDeductAmt) {
        this.walletDeductAmt = walletDeductAmt;
    }

    public void setWalletHash(String walletHash) {
        this.walletHash = walletHash;
    }
}
