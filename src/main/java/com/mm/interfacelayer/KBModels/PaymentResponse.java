/*
 * A Serializable holder for the fields of a payment result. It stores a transaction id, mode, two
 * status strings, amounts, customer contact details, user-defined and numbered extra fields, a
 * hash, card and bank details, error details and two return URLs. Apart from the double id, every
 * value is kept as a String. Nothing here parses, validates or computes, so every value reads back
 * exactly as it was set, and callers interpret it.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the id the JVM derives
 * and breaks reading earlier streams.
 */
public class PaymentResponse implements Serializable {
    /**
     * id is the only non-String field and defaults to 0.0.
     */
    private double id = 0.0;
    private String mode = "";
    /**
     * status and unmappedstatus are separate strings. The class derives neither from the other.
     */
    private String status = "";
    private String unmappedstatus = "";
    private String key = "";
    private String txnid = "";
    private String transaction_fee = "";
    /**
     * Amounts, discount and fee are held as text and must be parsed by the caller. An unset field
     * is "", which Double.parseDouble rejects with NumberFormatException.
     */
    private String amount = "";
    private String cardCategory = "";
    private String discount = "";
    private String addedon = "";
    private String productinfo = "";
    private String firstname = "";
    private String email = "";
    private String phone = "";
    /**
     * udf1 to udf5 and field1 to field4 and field9 are opaque pass-through strings; there are no
     * field5 to field8 members.
     */
    private String udf1 = "";
    private String udf2 = "";
    private String udf3 = "";
    private String udf4 = "";
    private String udf5 = "";
    /**
     * The hash is stored as received. This class neither computes nor checks it.
     */
    private String hash = "";
    private String field1 = "";
    private String field2 = "";
    private String field3 = "";
    private String field4 = "";
    private String field9 = "";
    private String payment_source = "";
    private String PG_TYPE = "";
    private String bank_ref_no = "";
    private String ibibo_code = "";
    private String error_code = "";
    /**
     * This is the one field that starts with a capital letter. Its setter therefore assigns it
     * without the this prefix, since the parameter error_Message does not shadow it.
     */
    private String Error_Message = "";
    private String name_on_card = "";
    /**
     * Card number and name on card are plain strings. They are written along with every other
     * field when an instance is serialized.
     */
    private String card_no = "";
    private String is_seamless = "";
    /**
     * The two URL fields are stored as strings and not checked.
     */
    private String surl = "";
    private String furl = "";

    public String getAddedon() {
        return addedon;
    }

    public String getAmount() {
        return amount;
    }

    public String getBank_ref_no() {
        return bank_ref_no;
    }

    public String getCardCategory() {
        return cardCategory;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getDiscount() {
        return discount;
    }

    public String getEmail() {
        return email;
    }

    /**
     * java.beans introspection lowers only the first letter, so getError_Message forms the
     * property error_Message, which differs from the field name Error_Message.
     */
    public String getError_Message() {
        return Error_Message;
    }

    public String getError_code() {
        return error_code;
    }

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public String getField3() {
        return field3;
    }

    public String getField4() {
        return field4;
    }

    public String getField9() {
        return field9;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getFurl() {
        return furl;
    }

    public String getHash() {
        return hash;
    }

    public String getIbibo_code() {
        return ibibo_code;
    }

    public double getId() {
        return id;
    }

    public String getIs_seamless() {
        return is_seamless;
    }

    public String getKey() {
        return key;
    }

    public String getMode() {
        return mode;
    }

    public String getName_on_card() {
        return name_on_card;
    }

    /**
     * Introspection keeps a name unchanged when its first two letters are capitals, so getPG_TYPE
     * forms the property PG_TYPE, matching the field.
     */
    public String getPG_TYPE() {
        return PG_TYPE;
    }

    public String getPayment_source() {
        return payment_source;
    }

    public String getPhone() {
        return phone;
    }

    public String getProductinfo() {
        return productinfo;
    }

    public String getStatus() {
        return status;
    }

    public String getSurl() {
        return surl;
    }

    public String getTransaction_fee() {
        return transaction_fee;
    }

    public String getTxnid() {
        return txnid;
    }

    public String getUdf1() {
        return udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public String getUdf3() {
        return udf3;
    }

    public String getUdf4() {
        return udf4;
    }

    public String getUdf5() {
        return udf5;
    }

    public String getUnmappedstatus() {
        return unmappedstatus;
    }

    public void setAddedon(String addedon) {
        this.addedon = addedon;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank_ref_no(String bank_ref_no) {
        this.bank_ref_no = bank_ref_no;
    }

    public void setCardCategory(String cardCategory) {
        this.cardCategory = cardCategory;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setError_Message(String error_Message) {
        Error_Message = error_Message;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public void setField9(String field9) {
        this.field9 = field9;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setIbibo_code(String ibibo_code) {
        this.ibibo_code = ibibo_code;
    }

    public void setId(double id) {
        this.id = id;
    }

    public void setIs_seamless(String is_seamless) {
        this.is_seamless = is_seamless;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName_on_card(String name_on_card) {
        this.name_on_card = name_on_card;
    }

    public void setPG_TYPE(String PG_TYPE) {
        this.PG_TYPE = PG_TYPE;
    }

    public void setPayment_source(String payment_source) {
        this.payment_source = payment_source;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setTransaction_fee(String transaction_fee) {
        this.transaction_fee = transaction_fee;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public void setUnmappedstatus(String unmappedstatus) {
        this.unmappedstatus = unmappedstatus;
    }
}
