/*
 * Keeps one supplier's company and contact details as plain strings in a single instance shared by
 * the whole process, so every caller of getInstance reads and writes the same values. Setters
 * store their argument as given, null included. dispose blanks the values but keeps the object, so
 * getInstance returns the same instance afterwards. The lazy creation in getInstance is not
 * synchronized, so two threads making that first call at once could each build their own instance.
 */
package com.mm.kifayatbazaar.Models;

public class SupplierSingletonModel {

    //region Global
    private static SupplierSingletonModel ourInstance=null;

    /**
     * The first call creates the instance and every later call returns it.
     */
    public static SupplierSingletonModel getInstance()
    {
        if(ourInstance ==null)
        {
            ourInstance=new SupplierSingletonModel();
        }
        return ourInstance;
    }

    private SupplierSingletonModel()
    {
    }

    /**
     * Sets all seven fields back to the empty string so the next supplier entry starts blank.
     * ourInstance is left in place.
     */
    public void dispose()
    {
        this.companyName="";
        this.name="";
        this.mobileNo="";
        this.emailId="";
        this.goodServices="";
        this.periodInImport="";
        this.retailerName="";
    }
    //endregion

    //region Local Variables
    private String companyName="";
    /**
     * Fields start as empty strings, so a getter called before any setter, or after dispose,
     * returns "" rather than null.
     */
    private String name="";
    private String mobileNo="";
    private String emailId="";
    private String goodServices="";
    private String periodInImport="";
    private String retailerName="";

    //endregion

    //region Public Method

    public String getCompanyName() {
        return companyName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getGoodServices() {
        return goodServices;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getPeriodInImport() {
        return periodInImport;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setCompanyName(String companyName) {
        this.companyName=companyName;
    }

    public void setEmailId(String emailId) {
        this.emailId=emailId;
    }

    public void setGoodServices(String goodServices) {
        this.goodServices=goodServices;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo=mobileNo;
    }

    public void setName(String name) {
        this.name=name;
    }

    public void setPeriodInImport(String periodInImport) {
        this.periodInImport = periodInImport;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    //endregion
}
