package com.mm.services.base;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the services: sends a request to the shop server and keeps the outcome of the last
 * call in one shared status, which the screens read after a service returns.
 */
public class OkHttpServiceBase extends ServiceBase {

    public enum RequestMethod { POST, GET }

    public enum Status { SUCCESS, FAIL, NO_DATA }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static volatile Status status = Status.SUCCESS;

    public static Status getStatus() {
        return status;
    }

    public static void setStatus(Status newStatus) {
        status = newStatus;
    }

    /**
     * POST sends the JSON body to the path; GET appends the argument to the path, as in
     * "WMSAuthenticate/validatepostal?postalCode=" + pin. The status becomes SUCCESS for a 2xx
     * answer, NO_DATA for 204 No Content (the server has nothing for the request) and FAIL for
     * any other answer or when the server cannot be reached, which also throws.
     */
    public static Response ExecuteRequest(RequestMethod method, String body, String path) throws IOException {
        try {
            Response response = Send(method, body, path);
            if (response.code() == 204) {
                setStatus(Status.NO_DATA);
            } else if (response.isSuccessful()) {
                setStatus(Status.SUCCESS);
            } else {
                setStatus(Status.FAIL);
            }
            return response;
        } catch (IOException e) {
            setStatus(Status.FAIL);
            throw e;
        }
    }

    /**
     * Sends the request like ExecuteRequest but leaves the shared status alone, for calls made on
     * the side (the error log) that must not overwrite the outcome a screen is about to read.
     */
    public static Response Send(RequestMethod method, String body, String path) throws IOException {
        String argument = body == null ? "" : body;
        Request.Builder request = new Request.Builder();
        if (method == RequestMethod.GET) {
            request.url(getBaseUrl() + path + argument).get();
        } else {
            request.url(getBaseUrl() + path).post(RequestBody.create(JSON, argument));
        }
        return client.newCall(request.build()).execute();
    }
}
