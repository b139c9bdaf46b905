/*
 * Fetches prime-member details, a payment hash and a payment status, each by posting a model as
 * JSON and parsing the reply with Gson. Unlike the other services, it does not extend
 * OkHttpServiceBase, so it reaches ExecuteRequest, RequestMethod, Status and setStatus through the
 * class name. Because setStatus is called that way, the status it sets is static and shared with
 * every other service.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.PrimeMember;
import com.mm.services.base.OkHttpServiceBase;

/**
 * Has no fields, so an instance holds nothing; the methods act only through static members of
 * OkHttpServiceBase.
 */
public class PrimeAccountService {
    public PrimeMember getPrimeDetails(Parameter parameter)
    {
        final String Path = "WMSAccount/getprimedetail";
        PrimeMember primeMember = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);
            String jsonData = OkHttpServiceBase.ExecuteRequest(OkHttpServiceBase.RequestMethod.POST, json, Path).body().string();
            primeMember = gson.fromJson(jsonData, PrimeMember.class);

            return primeMember;

        }catch (Exception exc) {
            exc.printStackTrace();
            OkHttpServiceBase.setStatus(OkHttpServiceBase.Status.FAIL);
            return primeMember;
        }
    }
    /**
     * Posts the payment-hash model and parses a HashKey, the same reply type PaymentService uses
     * for its payment routes.
     */
    public HashKey getPrimeMemberHash(PaymentHashKey paymentHashKey)
    {
        final String Path = "WMSAccount/getprimememberhash";
        HashKey hashKey = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(paymentHashKey);
            String jsonData = OkHttpServiceBase.ExecuteRequest(OkHttpServiceBase.RequestMethod.POST, json, Path).body().string();
            hashKey = gson.fromJson(jsonData, HashKey.class);
            return hashKey;

        }catch (Exception exc) {
            exc.printStackTrace();
            OkHttpServiceBase.setStatus(OkHttpServiceBase.Status.FAIL);
            return hashKey;
        }
    }

    /**
     * Returns a PrimeMember parsed from the status route's reply, the same type getPrimeDetails
     * returns, or null when any step throws.
     */
    public PrimeMember getprimepaymentstatus(PaymentHashKey paymentHash)
    {
        final String Path = "WMSAccount/getprimepaymentstatus";
        PrimeMember primeMember = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(paymentHash);
            String jsonData = OkHttpServiceBase.ExecuteRequest(OkHttpServiceBase.RequestMethod.POST, json, Path).body().string();
            primeMember = gson.fromJson(jsonData, PrimeMember.class);

            return primeMember;

        }catch (Exception exc) {
            exc.printStackTrace();
            OkHttpServiceBase.setStatus(OkHttpServiceBase.Status.FAIL);
            return primeMember;
        }
    }
}
