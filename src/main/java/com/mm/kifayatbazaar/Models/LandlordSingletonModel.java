/*
 * Keeps one landlord's contact and property details as plain strings in a single instance shared
 * by the whole process, so every caller of getInstance reads and writes the same values. Each
 * setter stores its argument as given, null included, with no checks. getInstance creates the
 * object lazily on its first call without synchronization, so two threads making that first call
 * at the same moment could each build their own instance.
 */
package com.mm.kifayatbazaar.Models;

public class LandlordSingletonModel {

//region Global
    private static LandlordSingletonModel ourInstance=null;

    /**
     * Returns the one shared instance and creates it on the first call; after that, every caller
     * gets the same object.
     */
    public static LandlordSingletonModel getInstance()
    {
        if(ourInstance ==null)
        {
            ourInstance=new LandlordSingletonModel();
        }
        return ourInstance;
    }

    private LandlordSingletonModel()
    {
    }

    public void dispose()
    {
    }
    //endregion

    //region Local Variables
    private String name="";
    /**
     * Every field starts as an empty string, so a getter called before its setter returns ""
     * rather than null. A value stays until its setter is called again.
     */
    private String mobileNo="";
    private  String emailId="";
    private String address="";
    private String plotSize="";
    private String carpetArea="";
    private String propertyImageUrl="";
    private String retailerOutlets="";
    //endregion

    //region Public Method

    public String getAddress() {
        return address;
    }

    public String getCarpetArea() {
        return carpetArea;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getPlotSize() {
        return plotSize;
    }

    public String getPropertyImageUrl() {
        return propertyImageUrl;
    }

    public String getRetailerOutlets() {
        return retailerOutlets;
    }

    public void setAddress(String address) {
        this.address=address;
    }

    public void setCarpetArea(String carpetArea) {
        this.carpetArea=carpetArea;
    }

    public void setEmailId(String emailId) {
        this.emailId=emailId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo=mobileNo;
    }

    public void setName(String name) {
        this.name=name;
    }

    public void setPlotSize(String plotSize) {
        this.plotSize=plotSize;
    }

    public void setPropertyImageUrl(String propertyImageUrl) {
        this.propertyImageUrl = propertyImageUrl;
    }

    public void setRetailerOutlets(String retailerOutlets) {
        this.retailerOutlets = retailerOutlets;
    }

    //endregion
}
