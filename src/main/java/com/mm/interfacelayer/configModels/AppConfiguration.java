/*
 * Declares the deployment environments and fixes the active one at PROD.
 */
package com.mm.interfacelayer.configModels;

public class AppConfiguration {

    public static enum Environment {PROD,UAT,QA,UT,DEV,INVALID};

    public static final Environment _APPLICATION_ENVIRONMENT_ = Environment.PROD;

}
