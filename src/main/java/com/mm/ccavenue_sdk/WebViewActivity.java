package com.mm.ccavenue_sdk;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.interfacelayer.KBModels.Order;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The payment gateway's page: posts the payment request that the server prepared (ccaPostData
 * with the access code) to the gateway path it gave, shows the gateway's page until it answers on
 * the merchant's response page and hands the outcome back to the caller as "OrderStatus" (0 paid,
 * 1 failed, 2 pending, 3 cancelled) with "OrderObject".
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webView);
        // The customer pays on the gateway's page, which then leads to the merchant's response page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HttpUrl next = HttpUrl.parse(url);
                if (next == null || next.queryParameter("order_status") == null) {
                    return false;
                }
                finishWithStatus(orderStatusOf(next));
                return true;
            }
        });

        Bundle extras = getIntent().getExtras();
        new GatewayTask(extras.getString("ccaPostDataPath"), extras.getString("ccaPostData"),
                extras.getString("CcaAccessCode")).execute();
    }

    @Override
    public void onBackPressed() {
        finishWithStatus(3);
    }

    private void finishWithStatus(int orderStatus) {
        Intent intent = new Intent();
        intent.putExtra("OrderStatus", orderStatus);
        intent.putExtra("OrderObject", (Order) null);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The gateway redirects to the merchant's response page with the order status in the query.
     */
    static int orderStatusOf(HttpUrl url) {
        String status = url.queryParameter("order_status");
        if ("Success".equalsIgnoreCase(status)) return 0;
        if ("Failure".equalsIgnoreCase(status)) return 1;
        if ("Pending".equalsIgnoreCase(status)) return 2;
        return 3;
    }

    private class GatewayTask extends AsyncTask<Void, Void, String[]> {

        private final String path;
        private final String postData;
        private final String accessCode;
        private int orderStatus = 1;

        GatewayTask(String path, String postData, String accessCode) {
            this.path = path;
            this.postData = postData;
            this.accessCode = accessCode;
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            FormBody form = new FormBody.Builder()
                    .add("encRequest", postData == null ? "" : postData)
                    .add("access_code", accessCode == null ? "" : accessCode)
                    .build();
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(path).post(form).build()).execute()) {
                orderStatus = orderStatusOf(response.request().url());
                return new String[]{response.request().url().toString(), response.body().string()};
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] page) {
            if (page != null) {
                webView.loadDataWithBaseURL(page[0], page[1], "text/html", "UTF-8", null);
            }
            // An answer already on the response page, or no page at all, ends the payment here.
            if (page == null || HttpUrl.get(page[0]).queryParameter("order_status") != null) {
                finishWithStatus(orderStatus);
            }
        }
    }
}
