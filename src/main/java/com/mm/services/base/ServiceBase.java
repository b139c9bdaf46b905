package com.mm.services.base;

import com.squareup.pollexor.Thumbor;

/**
 * Where the shop server and its Thumbor image server live. Both sit behind one address, the
 * system property "shop.server.url", which points at this machine unless set otherwise.
 */
public class ServiceBase {

    public static final String SERVER_URL_PROPERTY = "shop.server.url";

    /**
     * Read on every request, so a changed setting takes effect at the next call. Always ends
     * with a slash, ready for a relative path such as "WMSDeal/getproductdeal".
     */
    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The unsigned Thumbor client: image paths from the server become URLs under "thumbor/".
     */
    public Thumbor GetThumborURL() {
        return Thumbor.create(getBaseUrl() + "thumbor");
    }
}
