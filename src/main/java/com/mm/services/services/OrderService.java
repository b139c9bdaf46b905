/*
 * Wraps order calls to the backend: cancelling an order, listing current orders and order history,
 * fetching a phone order, and uploading or confirming order images. Each method serializes its
 * argument with Gson, posts it through the static OkHttpServiceBase.ExecuteRequest to a fixed
 * route, and parses the body into one model, a list or an Integer. The methods share no state
 * beyond the status in OkHttpServiceBase. When any step throws, a method sets that status to FAIL
 * and returns null. None of them logs through ExceptionHandling.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.OrderImage;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PhoneOrder;
import com.mm.services.base.OkHttpServiceBase;

import java.util.ArrayList;
import java.util.List;

public class OrderService extends OkHttpServiceBase {
    public OrderService() {
    }

    /**
     * Returns the server's Parameter reply to the cancel request; the argument itself is only
     * serialized.
     */
    public Parameter setCancelOrder(Parameter parameter) {
        final String Path = "WMSAccount/setcancelorder";
        Parameter parameterObject = null;
        try {

            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            parameterObject = gson.fromJson(jsonData, Parameter.class);
            return parameterObject;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return parameterObject;
        }
    }

    /**
     * getOrders and getOrdersHistory differ only in route; both parse a JSON array into an
     * ArrayList of Order, exposed as List.
     */
    public List<Order> getOrders(Parameter parameter) {
        List<Order> order = null;
        final String Path = "WMSAccount/getorder";
        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();


            order = gson.fromJson(jsonData, new TypeToken<ArrayList<Order>>() {
            }.getType());
            return order;

        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return order;
        }
    }

    public List<Order> getOrdersHistory(Parameter parameter) {
       List<Order> orders = null;
        final String Path = "WMSAccount/getorderhistory";

        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            orders = gson.fromJson(jsonData, new TypeToken<ArrayList<Order>>() {
            }.getType());
            return orders;


        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return orders;
        }
    }

    /**
     * Input and output are both PhoneOrder but are separate objects: the reply is parsed into a
     * new instance, and serializing phoneOrderIn leaves it as it was.
     */
    public PhoneOrder getPhoneOrder(PhoneOrder phoneOrderIn) {
        PhoneOrder phoneOrderOut = null;
        final String Path = "WMSAccount/getphoneorder";
        try {

            Gson gson = new Gson();
            String json = gson.toJson(phoneOrderIn);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();


            phoneOrderOut = gson.fromJson(jsonData, PhoneOrder.class);
            return phoneOrderOut;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return phoneOrderOut;
        }
    }

    /**
     * Posts to the confirm-image route and parses the reply into a new OrderImage; it uses the
     * same body type as shopFromCamera on a different route.
     */
    public OrderImage confirmationTimeSlotShopFromCamera(OrderImage orderImage) {
        OrderImage orderImages = null;
        final String Path = "WMSAccount/confirmorderimage";
        try {

            Gson gson = new Gson();
            String json = gson.toJson(orderImage);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            orderImages = gson.fromJson(jsonData, OrderImage.class);
            return orderImages;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return orderImages;
        }
    }

    /**
     * Posts the image model to the set-image route and returns the server's OrderImage reply as a
     * new object, or null on failure.
     */
    public OrderImage shopFromCamera(OrderImage orderImage) {
        OrderImage orderImages = null;
        final String Path = "WMSAccount/setorderimage";
        try {

            Gson gson = new Gson();
            String json = gson.toJson(orderImage);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();


            orderImages = gson.fromJson(jsonData, OrderImage.class);
            return orderImages;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return orderImages;
        }
    }

    /**
     * Parses the reply body directly as an Integer, unlike the rating calls in HomeService, which
     * derive the number from the status. Example: a body of 5 gives 5, while a body that is not a
     * JSON number makes Gson throw, so the method returns null.
     */
    public Integer shopFromMoreCamera(OrderImage orderImage) {
        Integer integer = null;
        final String Path = "WMSAccount/setmoreorderimage";
        try {

            Gson gson = new Gson();
            String json = gson.toJson(orderImage);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();


            integer = gson.fromJson(jsonData, Integer.class);
            return integer;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return integer;
        }
    }
}
