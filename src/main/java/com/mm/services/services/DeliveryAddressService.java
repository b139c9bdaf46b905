/*
 * Each request posts its argument as JSON to a WMSAddress path through ExecuteRequest, which
 * records the HTTP outcome in the shared status, and maps the reply text back with Gson. The two
 * list replies are read through a TypeToken for ArrayList of Delivery, so the list holds Delivery
 * objects. An empty 204 reply yields null with the status NO_DATA; any exception, including a
 * reply that is not the expected JSON, ends in FAIL, an error log and a null result.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.services.ExceptionHandling;
import com.mm.services.base.OkHttpServiceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery-address requests. Each returns null on any exception and sets the shared Status.FAIL;
 * the customer key is only used for error logging.
 */
public class DeliveryAddressService extends OkHttpServiceBase {

    /**
     * Returns the customer's addresses, each with its delivery charge and free-delivery limit.
     */
    public List<Delivery> getDeliveryAddress(Parameter parameter, String customerKey) {
        final String Path = "WMSAddress/getdeliveryaddress";
        List<Delivery> result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            // The TypeToken keeps the element type that erasure would drop, so Gson builds
            // Delivery objects rather than its own maps.
            result = gson.fromJson(jsonData, new TypeToken<ArrayList<Delivery>>() {
            }.getType());
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("DeliveryAddressService", "getDeliveryAddress", exc);
            return result;
        }
    }

    /**
     * Deletes the address and returns the addresses left.
     */
    public List<Delivery> deleteDeliveryAdresses(Delivery delivery, String customerKey) {
        final String Path = "WMSAddress/deletedeliveryaddress";
        List<Delivery> result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(delivery);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            // A reply of "[]" gives an empty list, meaning every address is gone, while an empty
            // 204 body gives null; callers tell the two apart by null and the status.
            result = gson.fromJson(jsonData, new TypeToken<ArrayList<Delivery>>() {
            }.getType());
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("DeliveryAddressService", "deleteDeliveryAdresses", exc);
            return result;
        }
    }

    /**
     * Stores a new address; the reply carries its Key.
     */
    public Parameter addDeliveryAddress(Delivery delivery, String customerKey) {
        final String Path = "WMSAddress/adddeliveryaddress";
        Parameter result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(delivery);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            // The reply maps to Parameter, not Delivery, so the new Key is read from the result
            // and is not written into the Delivery that was sent.
            result = gson.fromJson(jsonData, Parameter.class);
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("DeliveryAddressService", "addDeliveryAddress", exc);
            return result;
        }
    }
}
