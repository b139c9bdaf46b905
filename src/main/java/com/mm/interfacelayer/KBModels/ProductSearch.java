/*
 * Pairs a search query, made of the search text plus sub-unit, warehouse and location keys that
 * all default to empty, with the list of SearchResult entries for it. Fields are read and written
 * directly with no validation.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductSearch implements Serializable {

    private String SearchText = "";
    private String SubUnitKey = "";
    private String WareHousekey = "";
    private String LocationKey = "";
    /**
     * Starts empty, not null, and the getter returns this same list, so callers can append results
     * in place. Calling setSearchResult with null makes later reads return null.
     */
    private List<com.mm.interfacelayer.KBModels.SearchResult> SearchResult = new ArrayList<>();

    public String getLocationKey() {
        return LocationKey;
    }

    public List<com.mm.interfacelayer.KBModels.SearchResult> getSearchResult() {
        return SearchResult;
    }

    public String getSearchText() {
        return SearchText;
    }

    public String getSubUnitKey() {
        return SubUnitKey;
    }

    public String getWareHousekey() {
        return WareHousekey;
    }

    public void setLocationKey(String locationKey) {
        LocationKey = locationKey;
    }

    public void setSearchResult(List<com.mm.interfacelayer.KBModels.SearchResult> searchResult) {
        SearchResult = searchResult;
    }

    public void setSearchText(String searchText) {
        SearchText = searchText;
    }

    public void setSubUnitKey(String subUnitKey) {
        SubUnitKey = subUnitKey;
    }

    public void setWareHousekey(String wareHousekey) {
        WareHousekey = wareHousekey;
    }
}
