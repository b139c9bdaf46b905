/*
 * Fetches notifications by posting a Parameter model and parsing the JSON array reply, returning
 * null with a FAIL status on any exception.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.interfacelayer.KBModels.Notification;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.services.base.OkHttpServiceBase;

import java.util.ArrayList;
import java.util.List;

public class NotificationService extends OkHttpServiceBase {
    public NotificationService() {
    }

    public ArrayList<Notification> getCustomerNotification(Parameter parameter) {
        final String Path = "WMSAccount/getnotification";
        ArrayList<Notification> notificationArrayList = null;
        try {

            Gson gson = new Gson();
            String json = gson.toJson(parameter);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            // The TypeToken names List<Notification>, but the result is returned as an ArrayList;
            // this works because Gson builds a List as an ArrayList.
            notificationArrayList = gson.fromJson(jsonData, new TypeToken<List<Notification>>() {
            }.getType());
            return notificationArrayList;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return notificationArrayList;
        }
    }



}
