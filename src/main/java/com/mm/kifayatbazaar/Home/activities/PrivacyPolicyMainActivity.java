/*
 * Shows a web page whose address comes from user preferences, in a WebView under a custom
 * action-bar header. onCreate sets the layout, builds the header, finds and configures the views,
 * wires clicks, reads the URL, then loads it. This order matters because loadPrivacyPolicy needs
 * the views that initViews found and the URL that getPreferences stored. One loading-dialog field
 * is shared by the load step and every dismissal path. getPageUrlKey and getPageTitle choose which
 * preference and which header title are used.
 */
package com.mm.kifayatbazaar.Home.activities;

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

import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;

import app.helpers.BrowserWebViewClient;
import app.helpers.NetworkUtils;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;

import java.io.IOException;

/**
 * One onClick serves both the back arrow and the try-again button, telling them apart by view id.
 */
public class PrivacyPolicyMainActivity extends AppCompatActivity implements View.OnClickListener {
    //Header Component Declaration
    private View headerView;
    private RelativeLayout backArrowLayout;
    private TextView titleText;
    RelativeLayout addToCartLayout;
    //WebView Component Declaration
    WebView webView;
    /**
     * Stays "" until getPreferences runs; an empty, blank or null value makes loadPrivacyPolicy
     * hide the web view instead of loading.
     */
    String privacyPolicyUrl = "";
    //NoInternet Component Declaration
    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;
    //EmptyList Component Declaration
    TextView emptyMessageOneText;
    TextView emptyMessageTwoText;
    //Loading Dialog Declaration
    private CustomProgressDialog loadingDialog;

    private void getPreferences()
    {
        String key = UserPrefs.getString2(this, UserPrefs.UserPrefKey.KEY, "");
        String name = UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");
        String warehouseKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        String subUnitKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        String postalCode = UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");

        // The URL is looked up under whatever key getPageUrlKey returns, and falls back to "" when
        // that preference is absent.
        privacyPolicyUrl = UserPrefs.getString2(this, getPageUrlKey(), "");
    }

    /**
     * With a connection and a page URL, each call opens a new loading dialog that the handler,
     * clearWallpaper or onDestroy closes later. Offline, only the no-internet layout is shown and no
     * dialog opens.
     */
    private void loadPrivacyPolicy()
    {
        if (NetworkUtils.isNetworkConnected(this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, webView);

            // trim() makes a whitespace-only URL count as missing, so "  " hides the web view
            // instead of being loaded.
            if (privacyPolicyUrl != null && !privacyPolicyUrl.trim().isEmpty()) {
                // The dialog opens before loadUrl so it covers the whole load; it cannot be
                // cancelled by touch or back, so only the code that dismisses it can remove it.
                showLoadingDialog();
                webView.loadUrl(privacyPolicyUrl);
            } else {
                // Online but with no URL: the no-internet layout was already hidden above, so the
                // content area is left blank.
                webView.setVisibility(View.GONE);
            }
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, webView);
        }
    }

    private void applyTypeface()
    {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(this, tryAgainButton);
    }

    private void setActionBar()
    {
        // Inflated with no parent; setCustomView attaches it to the support action bar's Toolbar,
        // which is what getParent returns below.
        headerView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(headerView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        Toolbar parent = (Toolbar) headerView.getParent();
        // Zero insets let the custom header span the full toolbar width.
        parent.setContentInsetsAbsolute(0, 0);

        backArrowLayout = headerView.findViewById(R.id.imgBackArrowBtn);
        titleText = headerView.findViewById(R.id.txtTitleHeader);
        addToCartLayout = headerView.findViewById(R.id.relLayoutAddToCart);

        // getPageTitle returns a string resource id, which is resolved to text here.
        titleText.setText(getResources().getString(getPageTitle()));
        addToCartLayout.setVisibility(View.GONE);
    }

    /**
     * true maps to VISIBLE and false to GONE, so a hidden view also gives up its layout space; v
     * must not be null.
     */
    private void setViewVisible(boolean enable, View v)
    {
        if (enable) {
            v.setVisibility(View.VISIBLE);
        }else{
            v.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the loading dialog with the loading message and stores it in loadingDialog, the field
     * that every dismissal path checks and clears.
     */
    private void showLoadingDialog()
    {
        loadingDialog = new CustomProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
        loadingDialog.setProgressStyle(0);

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Dismisses and clears the loading dialog; the null check lets repeated calls do nothing after
     * the first.
     */
    @Override
    public void clearWallpaper() throws IOException {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy so it does not outlive the activity's
        // window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    //Click Events
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imgBackArrowBtn) {
            finish();
        }else if (id == R.id.txtNoInternetTryAgainBtn) {
            // The shake gives feedback on every tap, and the load is retried straight after, so a
            // restored connection switches back to the web view.
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
            noInternetImage.startAnimation(shakeAnim);
            loadPrivacyPolicy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setActionBar and initViews look up their views.
        setContentView((int) R.layout.activity_privacy_policy_layout);
        setActionBar();
        initViews();
        applyTypeface();
        setClickListeners();
        // getPreferences must run before loadPrivacyPolicy; otherwise the URL is still "" and the
        // web view is hidden.
        getPreferences();
        loadPrivacyPolicy();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it handles its
     * messages there; initViews passes it to the web view client. On any message it turns the page
     * background white and closes the loading dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (webView != null) {
                webView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    };

    void initViews()
    {
        // 1. No Internet View Initialization
        noInternetLayout = findViewById(R.id.noInternet);
        noInternetImage = findViewById(R.id.imgNoInternet);
        tryAgainButton = findViewById(R.id.txtNoInternetTryAgainBtn);

        // 2. Empty View Initialization
        RelativeLayout emptyListLayout = findViewById(R.id.emptyList);
        emptyMessageOneText = findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageOneText.setText(getResources().getString(R.string.lbl_empty_cart));
        emptyMessageTwoText = findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwoText.setVisibility(View.VISIBLE);
        emptyMessageTwoText.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));

        // 3. Content View
        RelativeLayout privacyPolicyLayout = findViewById(R.id.relLayoutPrivacyPolicy);
        webView = findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(true);

        // The client gets the handler so it can signal this activity; that signal is what ends the
        // loading state.
        BrowserWebViewClient browserWebViewClient = new BrowserWebViewClient(this);
        browserWebViewClient.setHandler(handler);
        webView.setWebViewClient(browserWebViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // This background colour shows until the handler switches it to white.
        webView.setBackgroundColor(getResources().getColor(R.color.app_background));

        webView.setPadding(0, 0, 0, 0);
    }

    /**
     * The preference holding the page's URL, and the page title: the terms page shows its own.
     */
    UserPrefs.UserPrefKey getPageUrlKey() {
        return UserPrefs.UserPrefKey.PP_Url;
    }

    /**
     * String resource id for the header title, resolved in setActionBar.
     */
    int getPageTitle() {
        return R.string.txt_nav_privacy_policy;
    }

    void setClickListeners()
    {
        // Both views must already be found: setActionBar supplies backArrowLayout and initViews
        // supplies tryAgainButton.
        tryAgainButton.setOnClickListener(this);
        backArrowLayout.setOnClickListener(this);
    }
}
