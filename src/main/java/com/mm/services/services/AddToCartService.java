/*
 * Each request turns its argument into JSON with Gson, posts it through ExecuteRequest to a
 * WMSCart path, reads the whole reply as text and maps it back to the result type. ExecuteRequest
 * leaves the HTTP outcome in the shared status, so a caller reads getStatus() after the method
 * returns to tell an empty answer (NO_DATA) from an error (FAIL). Every method follows the same
 * shape of serialize, send, parse, and in the catch mark, log and return; they differ only in
 * path, argument and result type.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.DeliveryTimeSlot;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PendingOrder;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.Transaction;
import com.mm.services.ExceptionHandling;
import com.mm.services.base.OkHttpServiceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart, checkout and order requests. Each returns null on any exception and sets the shared
 * Status.FAIL; the customer key is only used for error logging.
 */
public class AddToCartService extends OkHttpServiceBase {

    /**
     * Returns the cart re-priced by the server, with delivery charges and the checkout limit.
     */
    public Cart getATCList(Cart cart, String customerKey) {
        final String Path = "WMSCart/getatclist";
        // Declared outside the try so the catch can return it, and it is still null there, because
        // the assignment is the last step that can throw.
        Cart result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(cart);

            // ExecuteRequest sets the status from the HTTP code before the body is read: 204 gives
            // NO_DATA, any other 2xx SUCCESS, anything else FAIL. body().string() reads the reply
            // to its end as one string.
            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            // For a 204 the body is empty and Gson returns null for empty input, so the method
            // returns null while the status reads NO_DATA. A body that is not JSON for a Cart
            // throws JsonSyntaxException and lands in the catch.
            result = gson.fromJson(jsonData, Cart.class);
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            // Needed because ExecuteRequest marks FAIL only for HTTP codes and I/O errors; a parse
            // failure after a 2xx reply would otherwise leave SUCCESS in the status.
            setStatus(Status.FAIL);
            // The instance is requested with this customer's key just before the static ErrorLog
            // call, the same pair in the same order that ends every catch in this class.
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("AddToCartService", "getATCList", exc);
            return result;
        }
    }

    /**
     * Starts a checkout: the stock check, the amounts and the payment methods allowed.
     */
    public Cart getCheckout(Cart cart, String customerKey) {
        final String Path = "WMSCart/getcheckout";
        Cart result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(cart);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            result = gson.fromJson(jsonData, Cart.class);
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("AddToCartService", "getCheckout", exc);
            return result;
        }
    }

    /**
     * Returns the delivery days and times offered, with the customer's wallet balance.
     */
    public DeliveryTimeSlot getDeliveryTimeSlot(Parameter parameter, String customerKey) {
        final String Path = "WMSCart/getdeliverytimeslot";
        DeliveryTimeSlot result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            result = gson.fromJson(jsonData, DeliveryTimeSlot.class);
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("AddToCartService", "getDeliveryTimeSlot", exc);
            return result;
        }
    }

    /**
     * Returns the last-minute products offered in the cart.
     */
    public List<Product> getLastMinBuyList(Parameter parameter, String customerKey) {
        final String Path = "WMSCart/getlastminbuylist";
        List<Product> result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            // The TypeToken subclass keeps the element type, which ArrayList.class alone would
            // lose to erasure; without it Gson would fill the list with its own map objects
            // instead of Product.
            result = gson.fromJson(jsonData, new TypeToken<ArrayList<Product>>() {
            }.getType());
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("AddToCartService", "getLastMinBuyList", exc);
            return result;
        }
    }

    /**
     * Turns a paid transaction into an order; the order's IsValidOrder tells whether it went through.
     */
    public Order getPaymentTransaction(Transaction transaction, String customerKey) {
        final String Path = "WMSCart/getpaymenttransaction";
        Order result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(transaction);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            // The status reflects only the HTTP code, so SUCCESS says nothing about whether the
            // order itself went through.
            result = gson.fromJson(jsonData, Order.class);
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("AddToCartService", "getPaymentTransaction", exc);
            return result;
        }
    }

    /**
     * Returns the customer's open orders that may still take more items.
     */
    public PendingOrder getPendingOrder(Parameter parameter, String customerKey) {
        final String Path = "WMSCart/getpendingorder";
        PendingOrder result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            result = gson.fromJson(jsonData, PendingOrder.class);
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("AddToCartService", "getPendingOrder", exc);
            // Whatever the cause, the caller gets null here with FAIL in the status, never a
            // partly filled PendingOrder.
            return result;
        }
    }
}
