/*
 * Shows a web page inside a WebView, using an address read from user preferences, under a custom
 * action bar with a back button and a title. onCreate builds the action bar, binds the views,
 * styles the buttons, wires the clicks, reads the address and then loads the content. A progress
 * dialog that cannot be cancelled blocks the screen until messageHandler dismisses it, or it is
 * closed straight away when no address is stored. With no connection a retry panel replaces the
 * WebView, and its button runs the load again.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;
import app.helpers.BrowserWebViewClient;
import app.helpers.NetworkUtils;

import java.io.IOException;

public class AboutUsMainActivity extends AppCompatActivity implements View.OnClickListener
{

    private View actionBarView;
    private RelativeLayout backArrowButton;
    private TextView titleHeader;
    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;
    TextView emptyCartMessageOne;
    TextView emptyCartMessageTwo;
    RelativeLayout addToCartLayout;
    WebView webView;
    private CustomProgressDialog loadingDialog;
    /**
     * Filled by getPreferences; an empty or blank value means loadContent loads nothing and hides
     * the WebView.
     */
    String faqUrl = "";

    // Notified by the web view client once the page has loaded
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);

            // The message content is never read, so any message turns the page white and closes
            // the dialog; the null checks let a repeated or late message do nothing.
            if (webView != null)
            {
                webView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            if(loadingDialog != null)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_layout);
        // The order matters: setActionBar finds backArrowButton, which applyFonts and
        // setClickListeners use, and initViews must bind webView before loadContent touches it.
        setActionBar();
        initViews();
        applyFonts();
        setClickListeners();
        getPreferences();
        loadContent();
    }

    private void getPreferences()
    {
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.KEY, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        // A missing key gives the empty default, which loadContent treats as having no page to
        // show.
        faqUrl = UserPrefs.getString2(this, UserPrefs.UserPrefKey.ABU_Url, "");
    }

    private void loadContent()
    {
        boolean hasInternet = NetworkUtils.isNetworkConnected(this);

        if(hasInternet)
        {
            // The dialog is shown before the address check, so the else branch below can dismiss
            // it without a null check.
            showLoadingDialog();

            setViewVisible(false, noInternetLayout);

            setViewVisible(true, webView);

            // Because of trim, an address of only spaces, such as "  ", counts as empty and takes
            // the else branch.
            if(faqUrl != null && !faqUrl.trim().isEmpty())
            {
                webView.loadUrl(faqUrl);
            }
            else
            {
                webView.setVisibility(View.GONE);
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
        else
        {
            // No dialog was shown on this path, so there is nothing to dismiss; the try-again
            // button calls loadContent again.
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, webView);
        }
    }

    void initViews()
    {
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        RelativeLayout emptyCartLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyCartMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyCartMessageOne.setText(getResources().getString(R.string.lbl_empty_cart));
        emptyCartMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyCartMessageTwo.setVisibility(View.VISIBLE);
        emptyCartMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));

        RelativeLayout aboutUsWebPage = (RelativeLayout) findViewById(R.id.relLayoutAboutUs);
        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(true);
        BrowserWebViewClient webViewClient = new BrowserWebViewClient(this);
        // The client gets messageHandler so it can report the finished load back to this activity.
        webViewClient.setHandler(messageHandler);
        webView.setWebViewClient(webViewClient);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDisplayZoomControls(true);
        webViewSettings.setSupportZoom(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The page starts on the app background colour and switches to white only when
        // messageHandler runs.
        webView.setBackgroundColor(getResources().getColor(R.color.app_background));
        webView.setPadding(0, 0, 0, 0);
    }

    void setClickListeners()
    {
        tryAgainButton.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);
    }

    private void applyFonts()
    {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowButton);
        BackgroundHelper.setPrimaryRedButtonBackground(this, tryAgainButton);
    }

    private void setActionBar()
    {
        LayoutInflater layoutInflater = getLayoutInflater();

        // The view is inflated without a parent; it gets one only after setCustomView, which the
        // cast below relies on.
        actionBarView = layoutInflater.inflate(R.layout.action_bar_layout, null);

        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0.0F);

        Toolbar parent =(Toolbar) actionBarView.getParent();
        // Zero insets let the custom bar span the full width with no start or end gap.
        parent.setContentInsetsAbsolute(0,0);

        backArrowButton = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);

        titleHeader = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
        titleHeader.setText(getResources().getString(R.string.txt_nav_about_us));

        addToCartLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        // The cart control from the shared action bar layout is hidden on this screen.
        addToCartLayout.setVisibility(View.GONE);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    private void setViewVisible(boolean isVisible, View view)
    {
        if (isVisible)
        {
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();

        switch (viewId)
        {
            case R.id.txtNoInternetTryAgainBtn:

                // The shake gives visible feedback on every tap, even when the retry fails again
                // and the panel stays.
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                noInternetImage.startAnimation(shake);
                loadContent();
                break;

            case R.id.imgBackArrowBtn:

                finish();
                break;
        }
    }

    @Override
    public void clearWallpaper() throws IOException
    {
        // This does the same dialog cleanup as onDestroy.
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if(loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Each call replaces the stored dialog reference. The dialog cannot be dismissed by the back
     * key or by touching outside it, so it stays until the page-load message, clearWallpaper or
     * onDestroy dismisses it.
     */
    private void showLoadingDialog()
    {
        loadingDialog = new CustomProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }
}
