/*
 * Holds three lists together, of Segment, Deal and Policy items, each starting empty. Getters
 * return the live lists, and setters replace them without copying.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuDealList implements Serializable {

    private List<Segment> segmentList = new ArrayList<>();
    private List<Deal> dealList = new ArrayList<>();

    private List<Policy> policies = new ArrayList<>();

    public List<Deal> getDealList() {
        return dealList;
    }

    public List<Policy> getPolicies() {
        return policies;
    }

    public List<Segment> getSegmentList() {
        return segmentList;
    }

    public void setDealList(List<Deal> dealList) {
        this.dealList = dealList;
    }

    public void setPolicies(List<Policy> policies) {
        this.policies = policies;
    }

    public void setSegmentList(List<Segment> segmentList) {
        this.segmentList = segmentList;
    }
}
