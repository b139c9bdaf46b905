package com.mm.services.services;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.DiscountCoupon;
import com.mm.services.ExceptionHandling;
import com.mm.services.base.OkHttpServiceBase;

/**
 * Coupon requests. Returns null on any exception and sets the shared Status.FAIL; the customer key
 * is only used for error logging.
 */
public class DiscountCouponService extends OkHttpServiceBase {

    /**
     * Returns the coupon checked by the server: ValidCoupon, the discount Amount or an ErrorMessage.
     */
    public DiscountCoupon getDiscountCoupon(DiscountCoupon coupon, String customerKey) {
        final String Path = "WMSCoupon/getdiscountcoupon";
        DiscountCoupon result = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(coupon);

            String jsonData = OkHttpServiceBase.ExecuteRequest(RequestMethod.POST, json, Path).body().string();
            result = gson.fromJson(jsonData, DiscountCoupon.class);
            return result;
        } catch (Exception exc) {
            exc.printStackTrace();
            setStatus(Status.FAIL);
            ExceptionHandling.getInstance(customerKey);
            ExceptionHandling.ErrorLog("DiscountCouponService", "getDiscountCoupon", exc);
            return result;
        }
    }
}
