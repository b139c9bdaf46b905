package com.mm.services.services;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.Main;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.services.ExceptionHandling;
import com.mm.services.base.OkHttpServiceBase;

/**
 * Category requests. Returns null on any exception and sets the shared Status.FAIL; the customer key
 * is only used for error logging.
 */
public class CategoryService extends OkHttpServiceBase {

    /**
     * Returns the main with its categories, their groups and the groups' products.
     */
    public Main getCategoryList(Parameter parameter, String customerKey) {
        final String Path = "WMSCategory/getcategorylist";
        Main result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            result = gson.fromJson(jsonData, Main.class);
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("CategoryService", "getCategoryList", exc);
            return result;
        }
    }
}
