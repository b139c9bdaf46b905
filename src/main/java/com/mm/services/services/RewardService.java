/*
 * Fetches redeemable products and reward details by serializing a Parameter, posting it, and
 * parsing the reply. Unlike the other services, this class does not extend OkHttpServiceBase. It
 * calls ExecuteRequest and setStatus through the class name, which shows both are static, so the
 * FAIL status it sets is the same one every service shares.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.RewardDetail;
import com.mm.services.base.OkHttpServiceBase;

import java.util.List;

import okhttp3.Response;

public class RewardService {
    public RewardService() {
    }

    public List<Product> getRedeemProducts(Parameter parameter) {
        List<Product> redeemData = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);
            Response response = OkHttpServiceBase.ExecuteRequest(OkHttpServiceBase.RequestMethod.POST, json, "WMSAccount/getreedeemproducts");
            String redeemDetail = response.body().string();

            // The TypeToken keeps the List<Product> element type, so each entry is parsed as a
            // Product.
            redeemData = gson.fromJson(redeemDetail, new TypeToken<List<Product>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
            // Only failure touches the shared status. A later successful call does not clear it
            // here.
            OkHttpServiceBase.setStatus(OkHttpServiceBase.Status.FAIL);
        }
        return redeemData;
    }

    public RewardDetail getRewardDetail(Parameter parameter) {
        // Null unless the reply parses into a RewardDetail.
        RewardDetail rewardData = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);
            Response response = OkHttpServiceBase.ExecuteRequest(OkHttpServiceBase.RequestMethod.POST, json, "WMSAccount/getrewarddetail");
            String rewardDetail = response.body().string();

            rewardData = gson.fromJson(rewardDetail, RewardDetail.class);

        } catch (Exception e) {
            e.printStackTrace();
            OkHttpServiceBase.setStatus(OkHttpServiceBase.Status.FAIL);
        }
        return rewardData;
    }

}
