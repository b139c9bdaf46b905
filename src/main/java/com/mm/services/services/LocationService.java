/*
 * Checks a postal code with a single GET request and parses the reply into a Location, returning
 * null and setting the shared status to FAIL when anything throws.
 */
package com.mm.services.services;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.Location;
import com.mm.services.base.OkHttpServiceBase;

public class LocationService extends OkHttpServiceBase {

    public LocationService() {
    }

    public Location getVerifiedCustomer(String postalCode) {
        Location location = null;
        final String Path = "WMSAuthenticate/validatepostal?postalCode=";
        try {

            // The postal code fills the payload argument, and the path ends with an open
            // postalCode query key.
            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.GET, postalCode, Path).body().string();
            Gson gson = new Gson();

            location = gson.fromJson(jsonData,Location.class);
            return location;

        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            return location;
        }
    }
}
