/*
 * Shows the FAQ page in a configured WebView, with a custom action bar and a no-internet panel;
 * the page's URL comes from user preferences. setActionBar must run before findViews,
 * applyTypefaces and setListeners, since those use backArrowButton. With a network and a non-blank
 * URL, a non-cancelable progress dialog opens and the page loads. The Handler given to
 * BrowserWebViewClient turns the WebView white and closes the dialog whenever it receives a
 * message. Without a network the no-internet panel shows, and its try-again button retries the
 * load.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;
import app.helpers.BrowserWebViewClient;
import app.helpers.NetworkUtils;

import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;

import java.io.IOException;

public class FAQSMainActivity extends AppCompatActivity implements View.OnClickListener {
    private CustomProgressDialog progressDialog;

    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;

    TextView emptyCartMessageOne;
    TextView emptyCartMessageTwo;

    private TextView titleView;

    private RelativeLayout backArrowButton;

    private View actionBarView;

    RelativeLayout addToCartLayout;

    WebView webView;

    String faqUrl = "";

    /**
     * Every message is handled the same way, whatever its content. The null checks let repeated
     * messages pass after the dialog has already been closed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (webView != null) {
                webView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * Overrides the inherited clearWallpaper and does not call super, so here it only closes the
     * progress dialog.
     */
    @Override
    public void clearWallpaper() throws IOException {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before the window is destroyed keeps it from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs_layout);
        setActionBar();
        findViews();
        applyTypefaces();
        setListeners();
        getPreferences();
        loadFaqs();
    }

    void findViews() {
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        RelativeLayout emptyCartLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyCartMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyCartMessageOne.setText(getResources().getString(R.string.lbl_empty_cart));
        emptyCartMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyCartMessageTwo.setVisibility(View.VISIBLE);
        emptyCartMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));

        RelativeLayout faqLayout = (RelativeLayout) findViewById(R.id.relLayoutFaq);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(true);
        BrowserWebViewClient browserWebViewClient = new BrowserWebViewClient(this);
        browserWebViewClient.setHandler(handler);
        webView.setWebViewClient(browserWebViewClient);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and file access are on for the loaded page. The wide viewport with overview
        // mode scales the page to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // This background stays until the handler switches it to white.
        webView.setBackgroundColor(getResources().getColor(R.color.app_background));
        webView.setPadding(0, 0, 0, 0);
    }

    void setListeners() {
        tryAgainButton.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);
    }

    private void getPreferences(){
        String txtUserId = UserPrefs.getString(this, UserPrefs.UserPrefKey.KEY, "");
        String txtUserName = UserPrefs.getString(this, UserPrefs.UserPrefKey.NAME, "");
        String txtKey = UserPrefs.getString(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        String txtSubUnit = UserPrefs.getString(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        String txtPostal = UserPrefs.getString(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        // Defaults to an empty string, which loadFaqs treats as no URL.
        faqUrl = UserPrefs.getString(this, UserPrefs.UserPrefKey.FAQ_Url, "");
    }

    private void loadFaqs() {
        if (NetworkUtils.isNetworkConnected(this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, webView);
            // A blank URL such as "  " trims to empty, so the WebView is hidden. The no-internet
            // panel is hidden as well, so neither view shows.
            if (faqUrl != null && !faqUrl.trim().isEmpty()) {
                // The dialog opens before loading starts, and only a handler message or onDestroy
                // closes it.
                showProgress();
                webView.loadUrl(faqUrl);
            } else {
                webView.setVisibility(View.GONE);
            }
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, webView);
        }
    }

    private void applyTypefaces() {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowButton);
        BackgroundHelper.setPrimaryRedButtonBackground(this, tryAgainButton);
    }

    private void setActionBar() {
        // Inflate your custom layout
        actionBarView = this.getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0.0f);
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        backArrowButton = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleView = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
        titleView.setText(getResources().getString(R.string.txt_nav_faqs));
        addToCartLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        addToCartLayout.setVisibility(View.GONE);
    }

    private void setViewVisible(boolean isVisible, View view) {
        if (isVisible) {
            // GONE, unlike INVISIBLE, also frees the view's layout space, so the panel and the
            // WebView swap places instead of stacking.
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Not cancelable at all. Only the handler, clearWallpaper or onDestroy closes it.
     */
    private void showProgress() {
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.imgBackArrowBtn:
                finish();
                break;
            case R.id.txtNoInternetTryAgainBtn:
                // Shakes the no-internet image as feedback, then checks the network again. If the
                // network is back, the WebView replaces the panel.
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                noInternetImage.startAnimation(shake);
                loadFaqs();
                break;
        }
    }
}
