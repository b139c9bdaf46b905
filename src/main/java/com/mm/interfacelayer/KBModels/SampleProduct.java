/*
 * Pairs a sample product's key and name with a reward point value that starts at 0. The empty
 * constructor leaves key and name null; the two-argument one sets both.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class SampleProduct  implements Serializable {

    private String SampleKey;
    private String SampleProductName;

    public double getRewardPoints() {
        return RewardPoints;
    }

    public void setRewardPoints(double rewardPoints) {
        RewardPoints = rewardPoints;
    }

    private double RewardPoints=0;


    public SampleProduct(){

    }



    public String getSampleKey() {
        return SampleKey;
    }

    public void setSampleKey(String sampleKey) {
        SampleKey = sampleKey;
    }

    public String getSampleProductName() {
        return SampleProductName;
    }

    public void setSampleProductName(String sampleProductName) {
        SampleProductName = sampleProductName;
    }
    /**
     * Sets only the key and name. RewardPoints keeps its initializer value of 0 until
     * setRewardPoints is called.
     */
    public SampleProduct(String Key,String ProductName)
    {
        SampleKey=Key;
        SampleProductName=ProductName;

    }


}
