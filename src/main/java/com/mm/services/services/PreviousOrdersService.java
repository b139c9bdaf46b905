/*
 * Fetches a list of orders by posting a Parameter model to a product route rather than one of the
 * account routes OrderService uses, and parses the JSON array reply into Order objects. On any
 * exception it returns null and sets the shared status to FAIL.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.services.base.OkHttpServiceBase;

import java.util.ArrayList;
import java.util.List;

public class PreviousOrdersService extends OkHttpServiceBase {
    public List<Order> getPreviousOrders(Parameter parameter) {
        List<Order> orderList = null;
        final String Path = "WMSProduct/shopquickly";
        try {

            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            orderList = gson.fromJson(jsonData, new TypeToken<ArrayList<Order>>() {
            }.getType());
            return orderList;


        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return orderList;
        }
    }

}
