/*
 * Holds one purchasable size of a product as serializable fields: its prices, up to five image
 * strings, cart and stock flags, return data, a scan count and redeem settings. Each accessor
 * reads or assigns a single field, so nothing here derives one value from another or keeps them
 * consistent. Save and PercentSave are not computed from MRP and KBPrize, and CartQuantity is not
 * checked against CartLimit. ProductKey and ProductName are the only link back to a product, since
 * the class holds no Product reference.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class ProductSize implements Serializable {
    private String Key = "";
    private String ImageURL = "";
    private String Name = "";
    private String SizeType = "";
    /**
     * Prices are held as double, so totals built from them carry binary floating-point rounding;
     * for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double MRP = 0;
    private double KBPrize = 0;
    private double Save = 0;
    /**
     * An int, so a percentage such as 12.5 cannot be held and must be rounded or truncated by
     * whoever sets it.
     */
    private int PercentSave = 0;
    private String Image1 = "";
    private String Image2 = "";
    private String Image3 = "";
    private String Image4 = "";
    private String Image5 = "";
    private boolean IsAddedToCart = false;
    private boolean OutofStock = false;
    /**
     * Both start at 0 and are stored independently. No setter compares CartQuantity with
     * CartLimit, so this class does not enforce the limit.
     */
    private int CartLimit = 0;
    private int CartQuantity = 0;
    private String ProductKey = "";
    private String ProductName = "";
    /**
     * Has no initializer, so it starts false, like the explicitly initialized flags.
     */
    private boolean isItemSelected;

    private boolean isNotFirstItemSelectable = false;

    private boolean isReturnOrder = false;

    private int returnQuantity = 0;

    private double returnAmount = 0;

    /**
     * Package-private and not initialized, so it starts false, and classes in this package can set
     * it without calling setReturnEnable.
     */
    boolean IsReturnEnable;

    private String ThumborPath = "";
    private String ThumborKey = "";

    /**
     * A double, while returnQuantity is an int, so the two counts are not interchangeable without
     * a conversion.
     */
    private double ReturnItems = 0;

    /**
     * Starts at 0 and is kept apart from CartQuantity; nothing here links the two.
     */
    private int ScanQuantity = 0;

    /**
     * These default to false and 0 and are set independently, so selectedRedeemPoint can be
     * non-zero even when IsRedeemProduct is false.
     */
    private boolean IsRedeemProduct = false;
    private double selectedRedeemPoint = 0;

    public int getCartLimit() {
        return CartLimit;
    }

    public int getCartQuantity() {
        return CartQuantity;
    }

    public String getImage1() {
        return Image1;
    }

    public String getImage2() {
        return Image2;
    }

    public String getImage3() {
        return Image3;
    }

    public String getImage4() {
        return Image4;
    }

    public String getImage5() {
        return Image5;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public double getKBPrize() {
        return KBPrize;
    }

    public String getKey() {
        return Key;
    }

    public double getMRP() {
        return MRP;
    }

    public String getName() {
        return Name;
    }

    public int getPercentSave() {
        return PercentSave;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public String getProductName() {
        return ProductName;
    }

    public double getReturnAmount() {
        return returnAmount;
    }

    public double getReturnItems() {
        return ReturnItems;
    }

    public int getReturnQuantity() {
        return returnQuantity;
    }

    public double getSave() {
        return Save;
    }

    public int getScanQuantity() {
        return ScanQuantity;
    }

    public double getSelectedRedeemPoint() {
        return selectedRedeemPoint;
    }

    public String getSizeType() {
        return SizeType;
    }

    public String getThumborKey() {
        return ThumborKey;
    }

    public String getThumborPath() {
        return ThumborPath;
    }

    public boolean isAddedToCart() {
        return IsAddedToCart;
    }

    public boolean isItemSelected() {
        return isItemSelected;
    }

    public boolean isNotFirstItemSelectable() {
        return isNotFirstItemSelectable;
    }

    /**
     * Spelled isOutofStock, unlike Product.isOutOfStock, so code that moves between the two
     * classes must use each name as it stands.
     */
    public boolean isOutofStock() {
        return OutofStock;
    }

    public boolean isRedeemProduct() {
        return IsRedeemProduct;
    }

    public boolean isReturnEnable() {
        return IsReturnEnable;
    }

    public boolean isReturnOrder() {
        return isReturnOrder;
    }

    public void setAddedToCart(boolean addedToCart) {
        IsAddedToCart = addedToCart;
    }

    public void setCartLimit(int cartLimit) {
        CartLimit = cartLimit;
    }

    public void setCartQuantity(int cartQuantity) {
        CartQuantity = cartQuantity;
    }

    public void setImage1(String image1) {
        Image1 = image1;
    }

    public void setImage2(String image2) {
        Image2 = image2;
    }

    public void setImage3(String image3) {
        Image3 = image3;
    }

    public void setImage4(String image4) {
        Image4 = image4;
    }

    public void setImage5(String image5) {
        Image5 = image5;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public void setItemSelected(boolean itemSelected) {
        isItemSelected = itemSelected;
    }

    /**
     * The parameter shares the field's name, so this. is needed to reach the field.
     */
    public void setKBPrize(double KBPrize) {
        this.KBPrize = KBPrize;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setMRP(double MRP) {
        this.MRP = MRP;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNotFirstItemSelectable(boolean notFirstItemSelectable) {
        isNotFirstItemSelectable = notFirstItemSelectable;
    }

    public void setOutofStock(boolean outofStock) {
        OutofStock = outofStock;
    }

    public void setPercentSave(int percentSave) {
        PercentSave = percentSave;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public void setRedeemProduct(boolean redeemProduct) {
        IsRedeemProduct = redeemProduct;
    }

    public void setReturnAmount(double returnAmount) {
        this.returnAmount = returnAmount;
    }

    /**
     * Writes the package-private IsReturnEnable that isReturnEnable reads.
     */
    public void setReturnEnable(boolean returnEnable) {
        IsReturnEnable = returnEnable;
    }


    public void setReturnItems(double returnItems) {
        ReturnItems = returnItems;
    }

    public void setReturnOrder(boolean returnOrder) {
        isReturnOrder = returnOrder;
    }

    public void setReturnQuantity(int returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public void setSave(double save) {
        Save = save;
    }

    public void setScanQuantity(int scanQuantity) {
        ScanQuantity = scanQuantity;
    }

    public void setSelectedRedeemPoint(double selectedRedeemPoint) {
        this.selectedRedeemPoint = selectedRedeemPoint;
    }

    public void setSizeType(String sizeType) {
        SizeType = sizeType;
    }

    public void setThumborKey(String thumborKey) {
        ThumborKey = thumborKey;
    }

    public void setThumborPath(String thumborPath) {
        ThumborPath = thumborPath;
    }
}
