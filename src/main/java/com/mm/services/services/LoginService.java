/*
 * Covers the two calls of a one-time-password login: getVerifiedCustomer posts a customer to the
 * generate route, and getVerifiedOtp posts a customer to the validate route. Both serialize the
 * argument with Gson, send it through the static ExecuteRequest, and parse the reply into a new
 * Customer. On any exception they return null and set the shared status to FAIL.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.Customer;
import com.mm.services.base.OkHttpServiceBase;

public class LoginService extends OkHttpServiceBase {

    public LoginService() {

    }

    /**
     * Returns the Customer the server sends back, not the one passed in; the argument is only
     * serialized.
     */
    public Customer getVerifiedCustomer(Customer customer) {
        Customer customers = null;
        final String Path = "WMSAuthenticate/generateotp";

        try {

            Gson gson = new Gson();
            String json = gson.toJson(customer);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            customers = gson.fromJson(jsonData, Customer.class);
            return customers;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return customers;
        }
    }

    public Customer getVerifiedOtp(Customer customer) {
        Customer customers = null;
        final String Path = "WMSAuthenticate/validateotp";

        try {

            Gson gson = new Gson();
            String json = gson.toJson(customer);


            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();

            customers = gson.fromJson(jsonData, Customer.class);
            return customers;
        } catch (Exception exc) {
            // On failure the exception text is also written to standard output with an OTP prefix,
            // before the stack trace.
            System.out.println("OTP"+exc);
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return customers;
        }
    }


}
