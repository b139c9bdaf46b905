/*
 * Sends wallet and return-order requests to the server. Each method serializes its argument with
 * Gson, posts it through the inherited ExecuteRequest to a fixed path, and parses the reply into
 * the method's return type. Two methods take a PaymentHashKey: one returns a HashKey from the hash
 * path, the other a Wallet from the payment-status path. The two return-order methods post a
 * ReturnOrder to different paths. On any exception the method sets the shared status to FAIL and
 * returns null.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.ReturnOrder;
import com.mm.interfacelayer.KBModels.Wallet;
import com.mm.services.base.OkHttpServiceBase;

import okhttp3.Response;

public class WalletService extends OkHttpServiceBase {
    public WalletService() {
    }
    //get Wallet Details
    public Wallet getWalletList(Parameter parameter) {
        // Null whenever the request, the body read or the parse throws.
        Wallet walletObject = null;

        try
        {

            Gson gson = new Gson();
            String json = gson.toJson(parameter);
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSWallet/getwallet");
            // string() consumes the whole body, so the reply can be read only once per response.
            String walletData = response.body().string();

            walletObject = gson.fromJson(walletData, Wallet.class);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(OkHttpServiceBase.Status.FAIL);

            walletObject = null;
        }

        return  walletObject;
    }

    //add Money To Wallet
    public HashKey addMoneyToWallet(PaymentHashKey paymentHashKey) {
        HashKey hashKey = null;

        try
        {

            Gson gson = new Gson();
            String json = gson.toJson(paymentHashKey);
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSWallet/getwalletCCahash");

            String walletHashKey = response.body().string();

            // The request is a PaymentHashKey but the reply is parsed as a HashKey, so the two
            // shapes differ.
            hashKey = gson.fromJson(walletHashKey, HashKey.class);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(OkHttpServiceBase.Status.FAIL);

            hashKey = null;
        }

        return  hashKey;
    }
    //update money to wallet
    public Wallet updateMoneyToWallet(PaymentHashKey paymentHashKey) {
        Wallet walletObject = null;

        try
        {
            Gson gson = new Gson();
            String json = gson.toJson(paymentHashKey);
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSWallet/GetWalletPaymentStatus");

            String result = response.body().string();

            // The payment-status reply is read into a Wallet, the same type that getWalletList
            // returns.
            walletObject = gson.fromJson(result, Wallet.class);

        } catch (Exception e) {
            e.printStackTrace();
            // This catch does not reset the variable, but it is still null because the assignment
            // never completed.
            setStatus(OkHttpServiceBase.Status.FAIL);
        }

        return  walletObject;
    }

    //return order confirmation
    public ReturnOrder getReturnObjectConfirmation(ReturnOrder returnOrder) {
        ReturnOrder recipeData=null;
        try{
            Gson gson = new Gson();
            String json = gson.toJson(returnOrder);
            // This method and the one below post and parse the same ReturnOrder type; only the
            // path differs.
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSWallet/getreturnorder");
            String recipeDetail = response.body().string();
            recipeData = gson.fromJson(recipeDetail, ReturnOrder.class);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(OkHttpServiceBase.Status.FAIL);
        }

        return recipeData;
    }

    //return order placed
    public ReturnOrder getReturnObjectPlaced(ReturnOrder returnOrder) {
        // Stays null unless the confirmation reply parses into a ReturnOrder.
        ReturnOrder recipeData=null;
        try{
            Gson gson = new Gson();
            String json = gson.toJson(returnOrder);
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSWallet/confirmreturnorder");
            String recipeDetail = response.body().string();
            recipeData = gson.fromJson(recipeDetail, ReturnOrder.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure updates the same status that every other service sets.
            setStatus(OkHttpServiceBase.Status.FAIL);
        }

        return recipeData;
    }
}
