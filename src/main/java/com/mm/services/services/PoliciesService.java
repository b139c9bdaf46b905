/*
 * Fetches the full policy list with one GET request that carries no model, and parses the JSON
 * array reply into Policy objects, returning null with a FAIL status on any exception.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.interfacelayer.KBModels.Policy;
import com.mm.services.base.OkHttpServiceBase;

import java.util.List;

public class PoliciesService extends OkHttpServiceBase {


    public List<Policy> getPolicyDetail() {
        List<Policy> policiesList = null;
        final String Path = "WMSPolicy/getPolicies/";
        try {
            Gson gson = new Gson();

            // No request model is sent; this string only fills the payload argument of
            // ExecuteRequest.
            String jsonString = "";

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.GET, jsonString, Path).body().string();


            policiesList = gson.fromJson(jsonData, new TypeToken<List<Policy>>() {
            }.getType());

            return policiesList;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return policiesList;
        }
    }
}
