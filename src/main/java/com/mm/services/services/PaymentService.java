/*
 * Requests payment data from two backend routes, a hash and a payment path, and parses both into
 * the same HashKey model. Each posts the PaymentHashKey as JSON. On any exception it prints the
 * trace, sets the shared status to FAIL, passes the exception to ExceptionHandling under its own
 * method name, and returns null.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.services.ExceptionHandling;
import com.mm.services.base.OkHttpServiceBase;

public class PaymentService extends OkHttpServiceBase {

    public HashKey getHashKey(PaymentHashKey paymentHashKey, String Context) {
        final String Path = "WMSAccount/getccavenuehash";
        HashKey hashKey = null;
        try {

            Gson gson = new Gson();
            String json = gson.toJson(paymentHashKey);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            hashKey = gson.fromJson(jsonData, HashKey.class);
            return hashKey;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            // The context string goes to getInstance before ErrorLog, in the same order as in
            // HomeService.
            ExceptionHandling.getInstance(Context);
            ExceptionHandling.ErrorLog("PaymentService", "getHashKey", exc);
            return hashKey;
        }


    }

    /**
     * Same request shape and reply type as getHashKey; only the route and the logged method name
     * differ.
     */
    public HashKey getPaymentPath(PaymentHashKey paymentHashKey, String Context) {
        final String Path = "WMSAccount/getpaymentpath";
        HashKey hashKey = null;
        try {

            Gson gson = new Gson();
            String json = gson.toJson(paymentHashKey);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            hashKey = gson.fromJson(jsonData, HashKey.class);
            return hashKey;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(Context);
            ExceptionHandling.ErrorLog("PaymentService", "getPaymentPath", exc);
            return hashKey;
        }


    }


}
