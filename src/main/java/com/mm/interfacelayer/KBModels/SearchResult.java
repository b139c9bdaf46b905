/*
 * Holds the context of one search: the matched product, the key and name at each grouping level
 * (segment, main, category, group), the raw search text, and the warehouse, subunit and customer
 * keys it runs under. No constructor is declared, and every field starts as an empty string
 * through its initializer, so a fresh object never returns null from a getter. Each getter and
 * setter reads or replaces one field with no checking. A null passed to a setter is therefore
 * stored and later returned.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class SearchResult  implements Serializable {
    private String ProductKey="";
    private String ProductName="";

    /**
     * Each level keeps its key and name in separate fields, and setting one leaves the other
     * unchanged. A caller who changes SegmentKey must also set SegmentName for the two to match.
     */
    private String SegmentKey="";
    private String SegmentName="";

    private String MainKey="";
    private String MainName="";

    private String CategoryKey="";
    private String CategoryName="";

    private String GroupKey="";
    private String GroupName="";
    /**
     * Stores the search text exactly as given; no trimming or case change happens here.
     */
    private String SearchValue="";

    private String WarehouseKey="";
    private String SubunitKey="";
    private String CustomerKey="";

    public String getCustomerKey() {
        return CustomerKey;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public String getWarehouseKey() {
        return WarehouseKey;
    }

    public void setWarehouseKey(String warehouseKey) {
        WarehouseKey = warehouseKey;
    }

    public String getSubunitKey() {
        return SubunitKey;
    }

    public void setSubunitKey(String subunitKey) {
        SubunitKey = subunitKey;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getSegmentKey() {
        return SegmentKey;
    }

    public void setSegmentKey(String segmentKey) {
        SegmentKey = segmentKey;
    }

    public String getSegmentName() {
        return SegmentName;
    }

    public void setSegmentName(String segmentName) {
        SegmentName = segmentName;
    }

    public String getMainKey() {
        return MainKey;
    }

    public void setMainKey(String mainKey) {
        MainKey = mainKey;
    }

    public String getMainName() {
        return MainName;
    }

    public void setMainName(String mainName) {
        MainName = mainName;
    }

    public String getCategoryKey() {
        return CategoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        CategoryKey = categoryKey;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getGroupKey() {
        return GroupKey;
    }

    public void setGroupKey(String groupKey) {
        GroupKey = groupKey;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getSearchValue() {
        return SearchValue;
    }

    public void setSearchValue(String searchValue) {
        SearchValue = searchValue;
    }


}
