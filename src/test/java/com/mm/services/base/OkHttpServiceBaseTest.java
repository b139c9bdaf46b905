/*
 * Each test starts a fresh ShopServer in @Before and stops it in @After, with
 * ServiceBase.SERVER_URL_PROPERTY set to its URL for the services to use. The call under test is
 * CategoryService.getCategoryList, and OkHttpServiceBase.getStatus is read after it. The status is
 * static and outlives each call, so most tests first set it to the opposite of the expected value.
 * That way an assertion can pass only if the call itself wrote the status.
 */
package com.mm.services.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.interfacelayer.KBModels.ErrorLog;
import com.mm.interfacelayer.KBModels.Main;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.services.ExceptionHandling;
import com.mm.services.base.OkHttpServiceBase.Status;
import com.mm.services.services.CategoryService;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ShopServer;

/** The shared status a service call leaves for the screens, against the in-process shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpServiceBaseTest {

    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps one test's server address from leaking into the next test or
        // another test class.
        System.clearProperty(ServiceBase.SERVER_URL_PROPERTY);
    }

    /**
     * The only field the category request needs here is the main key.
     */
    private static Parameter main(String key) {
        Parameter parameter = new Parameter();
        parameter.setMainKey(key);
        return parameter;
    }

    @Test
    public void anAnswerWithABodyIsSuccess() {
        // Presetting FAIL means SUCCESS afterwards can only have come from this call.
        OkHttpServiceBase.setStatus(Status.FAIL);
        Main main = new CategoryService().getCategoryList(main("MAIN-1"), "");
        assertEquals(Status.SUCCESS, OkHttpServiceBase.getStatus());
        assertEquals("MAIN-1", main.getKey());
        assertEquals(2, main.getCategories().size());
    }

    @Test
    public void anEmptyAnswerIsNoDataAndGivesNoResult() {
        assertNull(new CategoryService().getCategoryList(main("MAIN-404"), ""));
        assertEquals(Status.NO_DATA, OkHttpServiceBase.getStatus());
    }

    @Test
    public void aServerThatIsDownIsFailAndTheServiceReturnsNull() throws Exception {
        int closedPort;
        // Binding a ServerSocket to port 0 lets the OS pick a free port, and closing it at once
        // leaves a port that nothing listens on, so the service's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ServiceBase.SERVER_URL_PROPERTY, "http://127.0.0.1:" + closedPort);
        // Presetting SUCCESS means FAIL afterwards can only have come from this call.
        OkHttpServiceBase.setStatus(Status.SUCCESS);
        assertNull(new CategoryService().getCategoryList(main("MAIN-1"), ""));
        assertEquals(Status.FAIL, OkHttpServiceBase.getStatus());
    }

    @Test
    public void anErrorLogReachesTheServerAndLeavesTheStatusOfTheFailedCall() throws Exception {
        OkHttpServiceBase.setStatus(Status.FAIL);
        // The customer key given here is the one the sent log must carry, as checked below.
        ExceptionHandling.getInstance("CUS-7");
        ExceptionHandling.ErrorLog("CategoryService", "getCategoryList", new IllegalStateException("boom"));
        ErrorLog log = null;
        // The log reaches the server off this thread, so the loop polls up to 100 times, 50 ms
        // apart (about five seconds). It locks on the same shop object as the server, because the
        // server thread appends to received. If nothing arrives, log stays null and the assertions
        // below fail.
        for (int i = 0; i < 100 && log == null; i++) {
            synchronized (server.shop()) {
                if (!server.shop().received.isEmpty()) log = (ErrorLog) server.shop().received.get(0);
            }
            Thread.sleep(50);
        }
        assertEquals("CUS-7", log.getCustomerKey());
        assertEquals("CategoryService", log.getClassName());
        assertEquals("getCategoryList", log.getMethodName());
        assertTrue(log.getError().contains("boom"));
        // Sending the error log leaves the status that the preset FAIL stood for untouched.
        assertEquals(Status.FAIL, OkHttpServiceBase.getStatus());
    }
}
