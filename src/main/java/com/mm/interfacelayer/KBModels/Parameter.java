/*
 * A Serializable bag of request values. It holds keys for return, sub-unit, warehouse, location,
 * user, segment, category, group, postal area, product and product size, plus a mobile number,
 * OTP, note, link URL and order type. It carries two separate status values: a ResponseStatus enum
 * read through getStatus and an int read through status(). Both are set through overloads of
 * setStatus. Callers set only the fields a given request needs, and the rest stay "" or 0.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Parameter implements Serializable {
    private String ReturnKey = "";
    private String SubUnitKey = "";
    private String WareHousekey = "";
    private String LocationKey = "";
    private String UserKey = "";
    private String MainKey = "";
    private String SegmentKey = "";
    private String CategoryKey = "";
    private String GroupKey = "";
    private String PostalKey = "";
    private String ProductKey = "";
    private String ProductSizeKey = "";
    /**
     * The field and accessor names keep this spelling, so code that maps them by name must use it
     * too.
     */
    private String TransationDetail = "";
    private String MobileNumber = "";
    /**
     * The enum status starts as ResponseStatus.None and is reached only through getStatus and
     * setStatus(ResponseStatus).
     */
    private ResponseStatus status = ResponseStatus.None;
    private String Otp = "";
    private String kbLinkUrl = "";
    /**
     * This int status is package-private, so classes in this package can write it directly. It is
     * unrelated to the enum field status, and nothing keeps the two in agreement.
     */
    int Status =0 ;
    private String Key = "";
    private int OrderType = 0;
    private String Note = "";

    public String getCategoryKey() {
        return CategoryKey;
    }

    public String getGroupKey() {
        return GroupKey;
    }

    public String getKbLinkUrl() {
        return kbLinkUrl;
    }

    public String getKey() {
        return Key;
    }

    public String getLocationKey() {
        return LocationKey;
    }

    public String getMainKey() {
        return MainKey;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public String getNote() {
        return Note;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getOtp() {
        return Otp;
    }

    public String getPostalKey() {
        return PostalKey;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public String getProductSizeKey() {
        return ProductSizeKey;
    }

    public String getReturnKey() {
        return ReturnKey;
    }

    public String getSegmentKey() {
        return SegmentKey;
    }

    /**
     * This returns the enum. The int status is read only through status(), which does not follow
     * the getter naming pattern, so introspection finds no property for it.
     */
    public ResponseStatus getStatus() {
        return status;
    }

    public String getSubUnitKey() {
        return SubUnitKey;
    }

    public String getTransationDetail() {
        return TransationDetail;
    }

    public String getUserKey() {
        return UserKey;
    }

    public String getWareHousekey() {
        return WareHousekey;
    }

    public void setCategoryKey(String categoryKey) {
        CategoryKey = categoryKey;
    }

    public void setGroupKey(String groupKey) {
        GroupKey = groupKey;
    }

    public void setKbLinkUrl(String kbLinkUrl) {
        this.kbLinkUrl = kbLinkUrl;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setLocationKey(String locationKey) {
        LocationKey = locationKey;
    }

    public void setMainKey(String mainKey) {
        MainKey = mainKey;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setOtp(String otp) {
        Otp = otp;
    }

    public void setPostalKey(String postalKey) {
        PostalKey = postalKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public void setProductSizeKey(String productSizeKey) {
        ProductSizeKey = productSizeKey;
    }

    public void setReturnKey(String returnKey) {
        ReturnKey = returnKey;
    }

    public void setSegmentKey(String segmentKey) {
        SegmentKey = segmentKey;
    }

    /**
     * setStatus is overloaded. A null argument picks this ResponseStatus version, because an int
     * cannot be null. An Integer argument is unboxed and picks setStatus(int).
     */
    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public void setSubUnitKey(String subUnitKey) {
        SubUnitKey = subUnitKey;
    }

    public void setTransationDetail(String transationDetail) {
        TransationDetail = transationDetail;
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    public void setWareHousekey(String wareHousekey) {
        WareHousekey = wareHousekey;
    }
    /**
     * This reads the int field Status. Because the name lacks the get prefix, bean-based mapping
     * skips it.
     */
    public int status() {
        return Status;
    }
    public void setStatus(int status) {
        Status = status;
    }
}
