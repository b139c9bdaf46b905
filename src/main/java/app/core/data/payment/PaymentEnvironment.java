package app.core.data.payment;

import com.mm.services.base.ServiceBase;

/**
 * The payment gateway's test environment: the pages it returns to after a payment, and the payer
 * name and e-mail sent when the customer has none.
 */
public enum PaymentEnvironment {

    TEST;

    public String surl() {
        return ServiceBase.getBaseUrl() + "Gateway/response";
    }

    public String furl() {
        return ServiceBase.getBaseUrl() + "Gateway/response";
    }

    public String defaultName() {
        return "Guest";
    }

    public String defaultEmail() {
        return "guest@example.com";
    }
}
