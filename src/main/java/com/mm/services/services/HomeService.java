/*
 * Wraps backend calls for deals, products, product search, adverts, menu segments and a version
 * flag, and also posts ratings and feedback. Every method takes the same path: Gson serializes the
 * argument model to JSON, the static OkHttpServiceBase.ExecuteRequest posts it to a fixed relative
 * route, and Gson parses the reply body into a model or a typed list. The rating and feedback
 * calls are the exception, turning the status into an Integer instead. No method keeps state of
 * its own; the only shared state is the status held in OkHttpServiceBase, which each method sets
 * to FAIL when any step throws, before it returns null. Methods that take a context string also
 * hand the exception to ExceptionHandling.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.interfacelayer.KBModels.Advertise;
import com.mm.interfacelayer.KBModels.Customer;
import com.mm.interfacelayer.KBModels.CustomerData;
import com.mm.interfacelayer.KBModels.CustomerRating;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.DeliveryBoy;
import com.mm.interfacelayer.KBModels.Location;
import com.mm.interfacelayer.KBModels.MenuDealList;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.SearchResult;
import com.mm.interfacelayer.KBModels.Segment;
import com.mm.interfacelayer.KBModels.Suggestion;
import com.mm.services.ExceptionHandling;
import com.mm.services.base.OkHttpServiceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending OkHttpServiceBase gives unqualified access to setStatus, getStatus and the nested
 * RequestMethod and Status types.
 */
public class HomeService extends OkHttpServiceBase {

  /**
   * Posts the Parameter to the product-deal route and returns the products from the JSON array
   * reply, or null on any failure.
   */
  public List<Product> getDealResult(Parameter parameter,String context) {
        // Assigned only after parsing succeeds, so on every failure path it is still null when the
        // catch returns it.
        List<Product> dealResult = null;
        final String Path = "WMSDeal/getproductdeal";

        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            // string() reads the whole body into one String; an I/O error here, or an error from
            // ExecuteRequest, goes to the catch just like a parse error.
            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            // The anonymous TypeToken subclass keeps the ArrayList<Product> element type through
            // erasure, so Gson builds Product objects rather than maps; a reply of JSON null
            // parses to null.
            dealResult = gson.fromJson(jsonData, new TypeToken<ArrayList<Product>>() {
            }.getType());
            return dealResult;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            // getInstance receives the context before the static ErrorLog call, and every method
            // here that logs uses that order.
            ExceptionHandling.getInstance(context);
            ExceptionHandling.ErrorLog("PaymentService", "getHashKey", exc);
            return dealResult;
        }
    }

    /**
     * Same flow as getDealResult, with a SearchResult model as the body, but it does not log
     * through ExceptionHandling, so a failure shows only as null and the FAIL status.
     */
    public List<Product> getProductSearchResult(SearchResult searchresult) {
        List<Product> punddal = null;
        final String Path = "WMSProduct/getsearchresult";
        try {

            Gson gson = new Gson();
            String json = gson.toJson(searchresult);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            punddal = gson.fromJson(jsonData, new TypeToken<ArrayList<Product>>() {
            }.getType());
            return punddal;

        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return punddal;
        }
    }

    /**
     * Posts the Parameter to the segment-deal route and parses a JSON array of Deal objects.
     */
    public List<Deal> getSegmentDeals(Parameter parameter) {
        List<Deal> segment = null;
        final String Path = "WMSDeal/getsegmentdeal";

        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            segment = gson.fromJson(jsonData, new TypeToken<ArrayList<Deal>>() {
            }.getType());
            return segment;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return segment;
        }
    }


    /**
     * Same Deal-list parsing as getSegmentDeals against the main-deal route, with failures also
     * logged through ExceptionHandling under this class name.
     */
    public List<Deal> getMainDeals(Parameter parameter, String Context) {
        List<Deal> maindeal = null;
        final String Path = "WMSMain/getmaindeal";

        try {
            Gson gson = new Gson();
            String json = gson.toJson(parameter);
            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            maindeal = gson.fromJson(jsonData, new TypeToken<ArrayList<Deal>>() {
            }.getType());
            return maindeal;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(Context);
            ExceptionHandling.ErrorLog("HomeService", "getHashKey", exc);
            return maindeal;
        }
    }

    /**
     * Parses a single CustomerData object, so the plain class literal is enough; the customer
     * argument is only serialized, and the reply is a new object.
     */
    public CustomerData getNewVersion(Customer customer, String Context) {
        CustomerData NewVersion = null;
        final String Path = "WMSDefault/getupdateflag_v1";
        try {

            Gson gson = new Gson();
            String json = gson.toJson(customer);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            NewVersion = gson.fromJson(jsonData, CustomerData.class);
            return NewVersion;

        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(Context);
            ExceptionHandling.ErrorLog("HomeService", "getNewVersion", exc);
            return NewVersion;
        }
    }

    /**
     * Posts the Location and returns the adverts from the JSON array reply as an ArrayList, or
     * null on failure.
     */
    public ArrayList<Advertise> getCarouselList(Location location) {
        final String Path = "WMSAdvertize/getlist";
        ArrayList<Advertise> carouselList = null;

        try {

            Gson gson = new Gson();
            String json = gson.toJson(location);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            carouselList = gson.fromJson(jsonData, new TypeToken<ArrayList<Advertise>>() {
            }.getType());
            return carouselList;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return carouselList;
        }
    }

    /**
     * Parses the reply into a Parameter. The catch returns a literal null, which matches the other
     * methods because the local is still null at that point.
     */
    public Parameter deliveryBoyRating(DeliveryBoy deliveryBoy,String Context) {

        final String Path = "WMSDefault/setdeliveryboyrating";
        Parameter deliveryBoyRate = null;
        try {

            Gson gson = new Gson();
            String json = gson.toJson(deliveryBoy);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            deliveryBoyRate = gson.fromJson(jsonData, Parameter.class);
            return deliveryBoyRate;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(Context);
            ExceptionHandling.ErrorLog("PaymentService", "deliveryBoyRating", exc);
            return null;
        }

    }

    /**
     * Yields null when any step throws; otherwise the number depends on the status after the
     * request, not on the reply text. getStatus reads the status shared by all services, so its
     * value is whatever the last writer left, in this class or another.
     */
    public Integer setCustomerRating(CustomerRating customerRatings) {
        final String Path = "WMSPolicy/setcustomerrating";
        Integer integer = null;
        try {

            Gson gson = new Gson();
            String json = gson.toJson(customerRatings);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            // 1 when the request succeeded, otherwise 0
            if (getStatus() == Status.SUCCESS)
                integer = gson.fromJson("1", Integer.class);
            else integer = gson.fromJson("0", Integer.class);

            return integer;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return integer;
        }
    }

    /**
     * Posts the Suggestion to the feedback route and returns 1, 0 or null by the same status rule
     * as setCustomerRating.
     */
    public Integer getFC(Suggestion suggestion) {
        final String Path = "WMSAccount/setfeedback";
        Integer integer = null;
        try {

            Gson gson = new Gson();
            String json = gson.toJson(suggestion);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            // 1 when the request succeeded, otherwise 0
            if (getStatus() == Status.SUCCESS)
                integer = gson.fromJson("1", Integer.class);
            else integer = gson.fromJson("0", Integer.class);

            return integer;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return integer;
        }
    }

    /**
     * Returns SearchResult objects; the TypeToken names List, and Gson fills that interface with
     * an ArrayList.
     */
    public List<SearchResult> getProductSearch(SearchResult searchresult) {
        // Holds the route, as Path does in the other methods.
        final String from = "WMSProduct/getsearch";
        List<SearchResult> searchResults = null;
        try {

            Gson gson = new Gson();
            String json = gson.toJson(searchresult);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, from).body().string();

            searchResults = gson.fromJson(jsonData, new TypeToken<List<SearchResult>>() {}.getType());

            return searchResults;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return searchResults;
        }
    }
    /**
     * Posts the Location to the deal-list route and returns the parsed deals as an ArrayList.
     */
    public ArrayList<Deal> getDealList(Location location) {
        ArrayList<Deal> dealList = null;
        final String Path = "WMSDeal/getlist";

        try {
            Gson gson = new Gson();
            String json = gson.toJson(location);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            dealList =gson.fromJson(jsonData, new TypeToken<ArrayList<Deal>>() {}.getType());
            return dealList;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return dealList;
        }
    }

    /**
     * Parses the reply into one MenuDealList object rather than a list; failures are also logged
     * through ExceptionHandling.
     */
    public MenuDealList getMainDealList(Location location, String Context) {


        MenuDealList dealList = null;
        final String Path = "WMSMerge/getmenudeallist";


        try {
            Gson gson = new Gson();
            String json = gson.toJson(location);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

             dealList = gson.fromJson(jsonData, MenuDealList.class);
            return dealList;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(Context);
            ExceptionHandling.ErrorLog("PaymentService", "getHashKey", exc);
            return dealList;
        }
    }

    /**
     * Sends the same Location to the same route as getDealList and parses the reply the same way,
     * so for equal input both return the same shape of result.
     */
    public ArrayList<Deal> getMenu(Location location) {
        final String Path = "WMSDeal/getlist";
        ArrayList<Deal> menu = null;

        try {

            Gson gson = new Gson();
            String json = gson.toJson(location);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            menu = gson.fromJson(jsonData, new TypeToken<ArrayList<Deal>>() {
            }.getType());
            return menu;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return menu;
        }
    }

    /**
     * Posts the Location to the menu route and returns its JSON array reply as Segment objects.
     */
    public ArrayList<Segment> getSegmentList(Location location) {
        final String Path = "WMSMenu/getmenu_v1";
        ArrayList<Segment> segmentList = null;

        try {

            Gson gson = new Gson();
            String json = gson.toJson(location);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();


            segmentList = gson.fromJson(jsonData, new TypeToken<ArrayList<Segment>>() {
            }.getType());
            return segmentList;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return segmentList;
        }
    }


}
