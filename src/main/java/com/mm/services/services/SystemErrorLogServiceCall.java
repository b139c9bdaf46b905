/*
 * Builds an ErrorLog record holding the class, method, message, customer key and device name, then
 * sends it off the calling thread as an Android AsyncTask. The constructor fills the record.
 * doInBackground later passes that record to CallSystemErrorLogService, so any ErrorLog arguments
 * given to execute are ignored.
 */
package com.mm.services.services;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.mm.interfacelayer.KBModels.ErrorLog;
import com.mm.interfacelayer.KBModels.Parameter;

public class SystemErrorLogServiceCall extends AsyncTask<ErrorLog, Void, Parameter> {

    ErrorLog errorLog;
    String mClassName = "";
    String mMethodName = "";
    String mCustomerKey = "";
    /**
     * Field initializers run before the constructor body, so this value is already set when
     * setErrorLog copies it.
     */
    String deviceName = getDeviceName();
    String mError = "";


    public SystemErrorLogServiceCall(String className, String methodName, String errorMessage, String customerKey) {

        mClassName = className;
        mMethodName = methodName;
        mError   = errorMessage;
        mCustomerKey = customerKey;

        setErrorLog();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive and avoids repeating the maker. Manufacturer "maker" with
        // model "maker tab 2" gives "Maker Tab 2", while model "T2" gives "Maker T2".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            // Uppercases the first letter at the start and after each whitespace character.
            // Non-letters do not clear the flag, so "9ab cd" becomes "9Ab Cd".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }


    private void setErrorLog() {
        errorLog = new ErrorLog();

        errorLog.setClassName(mClassName);
        errorLog.setCustomerKey(mCustomerKey);
        errorLog.setDeviceName(deviceName);
        errorLog.setMethodName(mMethodName);
        errorLog.setError(mError);
    }



    @Override
    protected Parameter doInBackground(ErrorLog... params) {
        Parameter data = null;

        try {
           // This empty Parameter is the success marker, since nothing from the send is stored in
           // it.
           data = new Parameter();

            CallSystemErrorLogService callSystemErrorLogService = new CallSystemErrorLogService();

            callSystemErrorLogService.sendErrorLog(errorLog);

        } catch (Exception e) {
            e.printStackTrace();
            // Null tells the result handler that sending the error log threw.
            data = null;
        }

        return data;
    }


}
