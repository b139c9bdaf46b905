/*
 * The tests call LocationService.getVerifiedCustomer against a ShopServer that is started and
 * given to the services through the URL property before each test, then stopped and cleared after
 * it.
 */
package com.mm.services.services;

import static org.junit.Assert.assertEquals;

import com.mm.interfacelayer.KBModels.Location;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.base.OkHttpServiceBase.Status;
import com.mm.services.base.ServiceBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.ShopServer;

/** GET appends the pin to "validatepostal?postalCode=", and the server's answer maps to the status. */
public class LocationServiceTest {

    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServiceBase.SERVER_URL_PROPERTY);
    }

    @Test
    public void aServedPinGivesItsLocation() {
        Location location = new LocationService().getVerifiedCustomer("400002");
        assertEquals(Status.SUCCESS, OkHttpServiceBase.getStatus());
        assertEquals("400002", location.getPostalCode());
        assertEquals("LOC-2", location.getKey());
        assertEquals("WH-1", location.getWareHouseKey());
        assertEquals("SU-2", location.getSubUnitKey());
    }

    @Test
    public void anUnservedPinHasNoKey() {
        // An unserved pin still yields SUCCESS and a location object, told apart only by its empty
        // key, not by NO_DATA or null.
        assertEquals("", new LocationService().getVerifiedCustomer("110001").getKey());
        assertEquals(Status.SUCCESS, OkHttpServiceBase.getStatus());
    }
}
