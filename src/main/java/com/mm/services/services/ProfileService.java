/*
 * Sends profile requests to the server and reads the replies. Each of the four methods does the
 * same steps: it turns its Customer argument into JSON with Gson, posts it through the inherited
 * ExecuteRequest to a fixed relative path, and parses the reply body into a new Customer. If any
 * step throws, the method prints the stack trace, sets the shared status to FAIL and returns null.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.Customer;
import com.mm.services.base.OkHttpServiceBase;

import okhttp3.Response;

/**
 * Service to get the basic profile detail, verify profile and update profile
 */

public class ProfileService extends OkHttpServiceBase {

    public ProfileService() {
    }

    //get profile details
    public Customer getProfileDetails(Customer profileObject) {
        // Stays null unless the reply parses, so callers must treat a null return as failure.
        Customer profileData = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(profileObject);
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSAccount/getprofile");
            // string() reads the whole reply into memory. If the body is null, the
            // NullPointerException lands in the catch below.
            String profileDetail = response.body().string();
            profileData = gson.fromJson(profileDetail, Customer.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Status is only set on failure. None of these methods sets a success value.
            setStatus(Status.FAIL);
        }
        return profileData;
    }
    //update profile
    public Customer getProfileDetailUpdate(Customer kbProfile) {
        Customer profileData = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(kbProfile);
            // Uses the same request shape as getProfileDetails. The returned Customer is built
            // from the server's reply, not from the argument.
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSAccount/setprofile");
            String profileDetail = response.body().string();
            profileData = gson.fromJson(profileDetail, Customer.class);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(Status.FAIL);
        }
        return profileData;
    }

    //profile verification (generates otp)
    public Customer getVerifiedProfile(Customer kbProfile) {
        Customer profileData = null;

        try
        {
            Gson gson = new Gson();
            String json = gson.toJson(kbProfile);
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSAuthenticate/generateotp");
            String loginDetail = response.body().string();
            // The OTP reply is still parsed as a Customer, so Gson drops any fields in it that
            // Customer lacks.
            profileData = gson.fromJson(loginDetail, Customer.class);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(Status.FAIL);
        }

        return  profileData;
    }

    //otp validation
    public Customer getVerifiedProfileOtp(Customer kbProfile) {
        Customer profileData = null;

        try
        {
            Gson gson = new Gson();
            String json = gson.toJson(kbProfile);
            Response response = ExecuteRequest(RequestMethod.POST, json, "WMSAuthenticate/validateotp");
            String loginDetail = response.body().string();
            // Null here means the request, the body read or the parse threw. It does not report
            // whether the OTP matched.
            profileData = gson.fromJson(loginDetail, Customer.class);
        } catch (Exception e) {
            e.printStackTrace();
            setStatus(Status.FAIL);
        }

        return  profileData;
    }

}
