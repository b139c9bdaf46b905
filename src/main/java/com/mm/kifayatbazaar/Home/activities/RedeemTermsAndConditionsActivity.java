/*
 * Shows the rewards terms and conditions and leads on to RewardPointsActivity. onCreate builds the
 * action bar, initViews reads the saved customer key, and loadTerms starts RewardDetailLoadTask.
 * That task fetches the reward detail through RewardService and renders its policy HTML in the
 * WebView. The detail is kept in the rewardDetail field and sent as the "rewardDetail" extra when
 * Continue is tapped. A tap before the load finishes sends whatever the field holds at that
 * moment.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.helpers.NetworkUtils;

import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.RewardDetail;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.RewardService;

import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;

public class RedeemTermsAndConditionsActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout backArrowButton;
    TextView continueButton, termsTextView;
    TextView titleView;
    public RelativeLayout addToCartLayout;
    WebView termsWebView;
    RewardDetail rewardDetail;
    /**
     * Stays empty until initViews reads it. onCreate calls initViews before loadTerms, so
     * buildParameter sees the saved value.
     */
    String customerKey = "";

    /**
     * Only the user key is set, trimmed of surrounding whitespace.
     */
    private Parameter buildParameter() {
        Parameter parameter = new Parameter();
        parameter.setUserKey(customerKey.trim());
        return parameter;
    }

    /**
     * When offline, nothing is loaded and no message is shown.
     */
    private void loadTerms() {
        if (NetworkUtils.isNetworkConnected(this)) {
            new RewardDetailLoadTask(buildParameter()).execute();

        }
    }

    private void initViews() {
        continueButton = findViewById(R.id.txtContinue);
        termsTextView = findViewById(R.id.tvTandC);
        termsWebView = findViewById(R.id.webViewTermsAndConditions);
        ImageView ivRadeem = findViewById(R.id.ivRedeem);
        customerKey = UserPrefs.getString2(RedeemTermsAndConditionsActivity.this, UserPrefKey.CUSTOMER_KEY, "");
        continueButton.setOnClickListener(this);
        termsTextView.setOnClickListener(this);
    }

    private void setActionBar() {
        View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setElevation(0);

        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        backArrowButton = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        addToCartLayout = actionBarView.findViewById(R.id.relLayoutAddToCart);
        backArrowButton.setOnClickListener(this);
        addToCartLayout.setVisibility(View.GONE);
        titleView = actionBarView.findViewById(R.id.txtTitleHeader);
        titleView.setText(getResources().getString(R.string.txt_nav_terms_and_condition));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBackArrowBtn:
                finish();
                break;
            case R.id.txtContinue:
                try {
                    Intent intent = new Intent(this, RewardPointsActivity.class);
                    // The field may still be null before the task runs. Once doInBackground has
                    // started, it holds a new RewardDetail until the service result replaces it.
                    intent.putExtra("rewardDetail", rewardDetail);
                    startActivity(intent);
                } catch (Exception ex) {
                    // Failures here are only logged; the user sees nothing.
                    Log.e("Rewards", String.valueOf(ex));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        setActionBar();
        initViews();
        loadTerms();
    }

    private class RewardDetailLoadTask extends AsyncTask<Parameter, Void, RewardDetail> {

        Parameter parameter;
        private CustomProgressDialog progressDialog;
        private RewardService rewardService;

        @Override
        protected RewardDetail doInBackground(Parameter... parameters) {
            // This writes the activity field from the background thread. On an exception the fresh
            // RewardDetail stays, so onPostExecute gets a non-null object and goes on to render
            // it.
            RedeemTermsAndConditionsActivity.this.rewardDetail = new RewardDetail();
            try {
                RedeemTermsAndConditionsActivity.this.rewardDetail = rewardService.getRewardDetail(parameter);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            return RedeemTermsAndConditionsActivity.this.rewardDetail;
        }

        @Override
        protected void onPostExecute(RewardDetail rewardDetail) {
            super.onPostExecute(rewardDetail);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // This is null only when the service itself returned null. In that case the WebView is
            // left untouched.
            if (rewardDetail != null) {
                termsWebView.getSettings().setBuiltInZoomControls(true);
                termsWebView.getSettings().setJavaScriptEnabled(true);
                termsWebView.getSettings().setAllowFileAccess(true);
                termsWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                // A policy that is blank after trimming hides the WebView. Otherwise the trimmed
                // HTML is loaded with a null base URL, which makes the WebView use about:blank as
                // the base.
                if (rewardDetail == null || rewardDetail.getPolicy().trim().isEmpty()) {
                    termsWebView.setVisibility(View.GONE);
                } else {
                    termsWebView.loadDataWithBaseURL(null, rewardDetail.getPolicy().trim(), "text/html", "UTF-8", null);
                    termsWebView.setVisibility(View.VISIBLE);
                }

                // doInBackground already stored this object, so this assignment only repeats it on
                // the main thread.
                RedeemTermsAndConditionsActivity.this.rewardDetail = rewardDetail;

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(RedeemTermsAndConditionsActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Each task creates its own RewardService.
         */
        private RewardDetailLoadTask(Parameter parameter) {
            this.parameter = parameter;
            rewardService = new RewardService();
        }
    }


}
