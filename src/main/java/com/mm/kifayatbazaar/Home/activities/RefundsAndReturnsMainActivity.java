/*
 * Shows the refunds and returns page in a WebView, using a URL saved in user preferences. onCreate
 * wires the action bar and views, styles the buttons, reads the preferences, and calls
 * loadContent. loadContent switches between the WebView and a no-internet layout and, when a URL
 * is set, shows a non-cancellable progress dialog before loading it. The WebView client is given
 * loadHandler, and any message on that handler whitens the WebView background and dismisses the
 * dialog. The try-again button shakes the no-internet image and runs loadContent again.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.helpers.BrowserWebViewClient;
import app.helpers.NetworkUtils;
import app.resource.background.BackgroundHelper;

import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;

import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;

import java.io.IOException;

public class RefundsAndReturnsMainActivity extends AppCompatActivity implements View.OnClickListener{
    RelativeLayout noInternetLayout;
    private RelativeLayout backArrowButton;
    ImageView noInternetImage;
    TextView tryAgainButton,emptyCartMessageOne,emptyCartMessageTwo;
    WebView webView;
    private TextView titleView;
    private View actionBarView;
    private CustomProgressDialog progressDialog;
    /**
     * Empty until getPreferences runs. onCreate calls getPreferences before loadContent, so the
     * URL is in place for the first load.
     */
    String rnrUrl="" ;
    RelativeLayout addToCartLayout;

    /**
     * Created with no Looper while the activity is being constructed, so it binds to the main
     * thread's looper and handleMessage runs on the UI thread. The message contents are not read;
     * any message triggers the same steps.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(webView != null){
                // Replaces the app_background color that initViews set while the page was loading.
                webView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    /**
     * Only rnrUrl is stored on the activity. Missing preferences come back as empty strings.
     */
    private void getPreferences(){
        String key=UserPrefs.getString2(this, UserPrefKey.KEY, "");
        String name=UserPrefs.getString2(this, UserPrefKey.NAME, "");
        String warehouseKey=UserPrefs.getString2(this, UserPrefKey.WAREHOUSE_KEY, "");
        String subUnitKey=UserPrefs.getString2(this, UserPrefKey.SUB_UNIT_KEY, "");
        String postalCode=UserPrefs.getString2(this, UserPrefKey.POSTAL_CODE, "");
        rnrUrl=UserPrefs.getString2(this, UserPrefKey.RNR_Url, "");
    }

    /**
     * Example: when online with an empty URL, the no-internet layout is hidden and the WebView is
     * shown, then hidden again, with no dialog and no load. When offline, only the no-internet
     * layout is visible.
     */
    private void loadContent(){
        if(NetworkUtils.isNetworkConnected(this)){
            setViewVisible(false,noInternetLayout);
            setViewVisible(true,webView);
            if(rnrUrl != null && !rnrUrl.trim().isEmpty()){
                // The dialog goes up before loadUrl and stays until loadHandler receives a
                // message.
                showProgress();
                webView.loadUrl(rnrUrl);
            }else{
                webView.setVisibility(View.GONE);
            }
        }else{
            setViewVisible(true,noInternetLayout);
            setViewVisible(false,webView);
        }
    }

    private void applyStyles(){
        // backArrowButton is set in setActionBar and tryAgainButton in initViews, so this must run
        // after both, as onCreate does.
        BackgroundHelper.setPrimaryRedButtonBackground(this,backArrowButton);
        BackgroundHelper.setPrimaryRedButtonBackground(this,tryAgainButton);
    }

    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setElevation(0);

        // The custom view sits inside the support Toolbar. Zero insets let it use the full width.
        Toolbar parent=(Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        // The click listener for this button is attached later, in setListeners.
        backArrowButton=(RelativeLayout)actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleView=actionBarView.findViewById(R.id.txtTitleHeader);
        titleView.setText(getResources().getString(R.string.txt_nav_refunds_and_returns));
        addToCartLayout=actionBarView.findViewById(R.id.relLayoutAddToCart);
        addToCartLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike the other activities, this version has no null check. The view must not be null, or
     * setVisibility throws a NullPointerException.
     */
    private void setViewVisible(boolean visible, View view) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Neither the back key nor an outside tap closes this dialog. It goes away only through
     * loadHandler, clearWallpaper or onDestroy.
     */
    private void showProgress(){
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
        progressDialog.setProgressStyle(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Dismisses the loading dialog if it is showing.
    @Override
    public void clearWallpaper() throws IOException{
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Dismissing before super.onDestroy stops a dialog from outliving its activity's window.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgBackArrowBtn:
                finish();
                break;
        }
        // Every tap replays the shake and retries, whether or not the network is back.
        if(view.getId()==R.id.txtNoInternetTryAgainBtn){
            Animation horizentalShakingAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            noInternetImage.startAnimation(horizentalShakingAnimation);
            loadContent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refunds_and_returns_layout);
        setActionBar();
        initViews();
        applyStyles();
        setListeners();
        getPreferences();
        loadContent();

    }

    void initViews(){
        noInternetLayout = findViewById(R.id.noInternet);
        noInternetImage =  findViewById(R.id.imgNoInternet);
        tryAgainButton= findViewById(R.id.txtNoInternetTryAgainBtn);
        RelativeLayout emptyListLayout = findViewById(R.id.emptyList);
        emptyCartMessageOne= findViewById(R.id.txtMessageOneEmptyCart);
        emptyCartMessageOne.setText(getResources().getString(R.string.lbl_empty_cart));
        emptyCartMessageTwo=findViewById(R.id.txtMessageTwoEmptyCart);
        emptyCartMessageTwo.setVisibility(View.VISIBLE);
        emptyCartMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));
        RelativeLayout relLayoutDeliveryAddress=findViewById(R.id.relLayoutDeliveryAddress);
        // The WebView client gets loadHandler before any load starts, so the first page load can
        // already dismiss the dialog.
        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(true);
        BrowserWebViewClient browserWebViewClient=new BrowserWebViewClient(this);
        browserWebViewClient.setHandler(loadHandler);
        webView.setWebViewClient(browserWebViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        // Overview mode together with a wide viewport zooms the page out to fit the screen width,
        // and zoom controls let the user enlarge it again.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_OVERLAY );
        webView.setBackgroundColor(getResources().getColor(R.color.app_background));
        webView.setPadding(0, 0, 0, 0);

    }

    /**
     * Both buttons are found in setActionBar and initViews, so this must run after them.
     */
    void setListeners(){
        tryAgainButton.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);
    }
}
