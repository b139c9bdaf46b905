package com.mm.services;

import android.util.Log;

import com.mm.services.services.SystemErrorLogServiceCall;

/**
 * Sends errors caught in the app to the server's error log. getInstance keeps the customer key
 * the next ErrorLog is filed under; ErrorLog hands the error to SystemErrorLogServiceCall, which
 * posts it in the background.
 */
public class ExceptionHandling {

    private static ExceptionHandling instance;

    private String customerKey = "";

    private ExceptionHandling(String customerKey) {
        this.customerKey = customerKey == null ? "" : customerKey;
    }

    public static ExceptionHandling getInstance(String customerKey) {
        instance = new ExceptionHandling(customerKey);
        return instance;
    }

    public static void ErrorLog(String className, String methodName, Exception e) {
        String customerKey = instance == null ? "" : instance.customerKey;
        new SystemErrorLogServiceCall(className, methodName, Log.getStackTraceString(e), customerKey).execute();
    }
}
