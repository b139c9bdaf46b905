/*
 * Holds the details of a payment request as a serializable bean. Every String field starts as "",
 * and each accessor only reads or writes one field, so a caller sets just what it needs and the
 * rest stays empty. The prime membership screen fills in the customer, amount and user-defined
 * fields, attaches a Transaction with the same amount, and passes the object to the server call
 * that returns the payment request data.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

/**
 * The payment request: the customer and order details a payment hash or payment path is asked
 * for, with the transaction being paid. The server answers with a HashKey.
 */
public class PaymentHashKey implements Serializable {

    /**
     * Because the text fields default to "", any unset one is an empty string rather than null.
     * The int TransactionType starts at 0, and the two object fields start at null.
     */
    private String Key = "";
    private String Amount = "";
    private String TransactionId = "";
    /**
     * The prime screen always sends the stored mobile number, even when it is empty. FirstName and
     * Email instead fall back to PaymentEnvironment.TEST's guest values when the stored ones are
     * empty.
     */
    private String Mobile = "";
    private String Email = "";
    private String ProductInfo = "";
    private String FirstName = "";
    /**
     * Udf1 to Udf5 are free-form. The prime screen puts the warehouse, sub-unit and customer keys
     * in the first three and "ANDROID" in the last two.
     */
    private String Udf1 = "";
    private String Udf2 = "";
    private String Udf3 = "";
    private String Udf4 = "";
    private String Udf5 = "";
    /**
     * The prime screen sets this to the same value as TransactionId.
     */
    private String UserCredentials = "";
    private String OfferKey = "";
    /**
     * The prime screen does not set the three hash fields, TransactionType or PaymentResponse.
     */
    private String PaymentHash = "";
    private String PaymentRelatedDetailsForMobileSdkHash = "";
    private String VasForMobileSdkHash = "";
    private int TransactionType;
    /**
     * The Transaction carries the sub-unit key, the customer key and the amount as a number,
     * alongside the Amount string above.
     */
    private Transaction Transaction;
    private PaymentResponse PaymentResponse;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getProductInfo() {
        return ProductInfo;
    }

    public void setProductInfo(String productInfo) {
        ProductInfo = productInfo;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getUdf1() {
        return Udf1;
    }

    public void setUdf1(String udf1) {
        Udf1 = udf1;
    }

    public String getUdf2() {
        return Udf2;
    }

    public void setUdf2(String udf2) {
        Udf2 = udf2;
    }

    public String getUdf3() {
        return Udf3;
    }

    public void setUdf3(String udf3) {
        Udf3 = udf3;
    }

    public String getUdf4() {
        return Udf4;
    }

    public void setUdf4(String udf4) {
        Udf4 = udf4;
    }

    public String getUdf5() {
        return Udf5;
    }

    public void setUdf5(String udf5) {
        Udf5 = udf5;
    }

    public String getUserCredentials() {
        return UserCredentials;
    }

    public void setUserCredentials(String userCredentials) {
        UserCredentials = userCredentials;
    }

    public String getOfferKey() {
        return OfferKey;
    }

    public void setOfferKey(String offerKey) {
        OfferKey = offerKey;
    }

    public String getPaymentHash() {
        return PaymentHash;
    }

    public void setPaymentHash(String paymentHash) {
        PaymentHash = paymentHash;
    }

    public String getPaymentRelatedDetailsForMobileSdkHash() {
        return PaymentRelatedDetailsForMobileSdkHash;
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String paymentRelatedDetailsForMobileSdkHash) {
        PaymentRelatedDetailsForMobileSdkHash = paymentRelatedDetailsForMobileSdkHash;
    }

    public String getVasForMobileSdkHash() {
        return VasForMobileSdkHash;
    }

    public void setVasForMobileSdkHash(String vasForMobileSdkHash) {
        VasForMobileSdkHash = vasForMobileSdkHash;
    }

    public int getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(int transactionType) {
        TransactionType = transactionType;
    }

    public Transaction getTransaction() {
        return Transaction;
    }

    public void setTransaction(Transaction transaction) {
        Transaction = transaction;
    }

    public PaymentResponse getPaymentResponse() {
        return PaymentResponse;
    }

    public void setPaymentResponse(PaymentResponse paymentResponse) {
        PaymentResponse = paymentResponse;
    }
}
