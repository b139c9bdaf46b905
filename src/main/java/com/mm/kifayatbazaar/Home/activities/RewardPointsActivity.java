/*
 * Shows the customer's reward points: a gauge, the point totals, a message about how many more
 * points are needed before a claim, and a terms page in a web view that can be opened and closed.
 * onCreate sets up the action bar and views. loadRewardData then either shows the no-internet
 * panel or starts FetchRewardTask. That task fetches a RewardDetail for the stored customer key in
 * the background behind a progress dialog and fills the screen in onPostExecute. Redeem clears the
 * locally stored redeem cart and opens RedeemProductsActivity with the displayed point count, and
 * the retry button runs the load again.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.RewardDetail;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.kifayatbazaar.Utils.reward.CustomArc;
import com.mm.services.services.RewardService;

import app.helpers.NetworkUtils;
import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;

public class RewardPointsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleText, redeemPointsText, totalEarnedText, usedPointsText, noInternetRetryButton, termsText;
    private RelativeLayout backArrowButton, redeemLayout, noInternetLayout;
    private LinearLayout addToCartLayout;
    private Button redeemButton;
    private WebView termsWebView;
    private CustomArc pointMeter;
    private ImageView visaImage, webViewCloseButton;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, used to debounce onClick.
     */
    private long lastClickTime = 0;

    private void setActionBar() {

        View toolbarActionBar = getLayoutInflater().inflate(R.layout.action_bar_layout_earn_points, null);
        getSupportActionBar().setCustomView(toolbarActionBar);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        ((Toolbar)toolbarActionBar.getParent()).setContentInsetsAbsolute(0, 0);

        backArrowButton = (RelativeLayout) toolbarActionBar.findViewById(R.id.imgBackArrowBtn);
        addToCartLayout = (LinearLayout) toolbarActionBar.findViewById(R.id.relLayoutAddToCart);
        LinearLayout redeemNowLayout = (LinearLayout) toolbarActionBar.findViewById(R.id.cardRedeemNow);
        // The back arrow comes from the toolbar layout, so its listener is set here rather than in
        // bindViews.
        backArrowButton.setOnClickListener(this);
        addToCartLayout.setVisibility(View.GONE);
        titleText = (TextView) toolbarActionBar.findViewById(R.id.txtTitleHeader);
        titleText.setText(getResources().getString(R.string.txt_earned_points));
        TextView txtPoint = (TextView) toolbarActionBar.findViewById(R.id.commonToolbar_reward_point);
        CustomArc customArc = (CustomArc) toolbarActionBar.findViewById(R.id.commonToolbar_reward_gauge);

    }

    //this method will color each given word found in the span
    public static void colorSpans(final Spannable span, final String[] wordsToColor, final int color) {
        // Loop through the words we want to highlight
        for (int index = 0; index < wordsToColor.length; index++) {
            // Find the first index of each word
            final int indexOfHighlightedWord = span.toString().indexOf(wordsToColor[index]);
            // Only the first occurrence of each word is colored: in "Get more 30 points\nto enable
            // claim.", "30" is found at index 9 and the span covers 9 to 11.
            if ( indexOfHighlightedWord != -1) {
                // Set the color from the start to the end (start + length of the word)
                span.setSpan(new ForegroundColorSpan(color), indexOfHighlightedWord, indexOfHighlightedWord + wordsToColor [ index ].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    //this method will clear the redeem cart items
    private void resetCache() {
        {
            // Delete failures are printed and swallowed, so the redeem navigation that follows
            // still runs.
            LocalDatabaseHelper localDatabaseHelper = new LocalDatabaseHelper(this);

            try {
                localDatabaseHelper.deleteRedeemCartItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadRewardData() {
        // When offline, no request is made; the redeem area is hidden and the retry panel is shown
        // until the user taps try again.
        if(NetworkUtils.isNetworkConnected(this)) {
            Parameter parameter = new Parameter();
            parameter.setUserKey(UserPrefs.getString(this, UserPrefs.UserPrefKey.CUSTOMER_KEY,""));
            // Hides a retry panel left over from an earlier failed or offline attempt before the
            // new fetch starts.
            setViewVisible(false, noInternetLayout);
            // The request parameters are passed through the task's constructor, so execute is
            // called with no arguments.
            new FetchRewardTask(parameter).execute();
        } else {
            setViewVisible(false , redeemLayout);
            setViewVisible(true, noInternetLayout);

        }
    }

    //Convert dp to pixels
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // The product is truncated toward zero; for example, 20 dp at density 2.75 gives 55 px.
        return (int) (dp * density);
    }

    //this method will update the remaining points required to earn
    private void updateClaimMessage(int totalPoint , int limitRewardPoint){

        // For example, a limit of 100 and a total of 70 leave 30, giving "Get more 30 points"; a
        // total of 120 gives -20, so the claim text is shown instead.
        int restOfThePoints = (int)limitRewardPoint - (int)totalPoint;
        String s = "";
        if(restOfThePoints > 0) {
            s = "Get more " + restOfThePoints + " points\n" + "to enable claim.";
            Spannable text = new SpannableString(s);
            // Only the number itself is colored, using the colorSpans search for its string form.
            colorSpans(text, new String[]{String.valueOf(restOfThePoints)}, getResources().getColor(R.color.app_background));
            totalEarnedText.setText(text);
        } else {
            s = "Claim your reward pts.";
            totalEarnedText.setText(s);
        }
    }

    //this method will display reward detail by setting value into UI
    private void showRewardDetail(RewardDetail rewardDetail){

        //Here we are passing total point both in total points and used points
        redeemPointsText.setText(String.valueOf((int)rewardDetail.getTotalPoints()));
        usedPointsText.setText(String.valueOf((int)rewardDetail.getTotalPoints()));

        // The gauge stroke is set to 20 dp in pixels before its value is applied.
        pointMeter.setStrokeWidth(dpToPx(20));
        pointMeter.setValue((int)rewardDetail.getRewardPercentage());

        //this method will give you message for required point to redeem
        updateClaimMessage((int)rewardDetail.getTotalPoints(), (int)rewardDetail.getLimitRewardPoint());

    }

    //this method will map all element to respective views
    private void bindViews() {

        LinearLayout relativeRedeemScreen = (LinearLayout) findViewById(R.id.relativeRedeemScreen);

        redeemLayout = (RelativeLayout) findViewById(R.id.relRedeem);
        noInternetLayout = (RelativeLayout) findViewById(R.id.relLayoutNoInternet);
        // The redeem area starts hidden and becomes visible only after a successful fetch.
        redeemLayout.setVisibility(View.GONE);
        redeemButton = (Button) findViewById(R.id.tvRedeemNow);
        redeemPointsText = (TextView) findViewById(R.id.tvRedeemPoints);
        totalEarnedText = (TextView) findViewById(R.id.txtTotalEarned);
        usedPointsText = (TextView) findViewById(R.id.txtUsedPoints);
        noInternetRetryButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);
        termsText = (TextView) findViewById(R.id.tvTermsandConditions);
        visaImage = (ImageView) findViewById(R.id.imgVisaImage);
        termsWebView = (WebView) findViewById(R.id.webViewTermsAndConditions);
        pointMeter = (CustomArc) findViewById(R.id.pointMeter);
        webViewCloseButton = (ImageView) findViewById(R.id.btnWebViewClose);

        // Every tappable view routes to the one onClick, which tells them apart by id.
        redeemButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
        visaImage.setOnClickListener(this);
        webViewCloseButton.setOnClickListener(this);
        noInternetRetryButton.setOnClickListener(this);


    }

    /**
     * Null-safe, so callers may pass views that were never found.
     */
    private void setViewVisible(boolean isVisible, View view) {
        if (view != null) {
            int visibility = isVisible ? View.VISIBLE : View.GONE;
            view.setVisibility(visibility);
        }
    }


    /**
     * Runs the reward request off the main thread and updates the views from onPostExecute on the
     * main thread.
     */
    private class FetchRewardTask extends AsyncTask<Parameter, Void, RewardDetail> {

        private RewardService rewardService;
        Parameter parameter;

        private FetchRewardTask(Parameter param) {
            this.parameter = param;
            this.rewardService = new RewardService();
        }

        /**
         * Shown in onPreExecute and dismissed and cleared in onPostExecute; the null check there
         * prevents a second dismiss.
         */
        private CustomProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(RewardPointsActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            // The dialog cannot be dismissed by tapping outside it while the request runs.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected RewardDetail doInBackground(Parameter...param) {
            RewardDetail objRewardDetail = null;

            try {

                // Any exception from the service leaves the result null, which onPostExecute
                // treats as a failure and answers by showing the retry panel.
                objRewardDetail = rewardService.getRewardDetail(parameter);

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            return objRewardDetail;
        }

        @Override
        protected void onPostExecute(RewardDetail rewardDetail) {
            super.onPostExecute(rewardDetail);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // On a null result the redeem area stays hidden and the retry panel is shown.
            if(rewardDetail != null) {
                redeemLayout.setVisibility(View.VISIBLE);

                rewardDetail.isEnableRedeem();

                if(rewardDetail.getTotalPoints() != 0) {
                    // When the limit is nonzero, showRewardDetail rewrites this text with the
                    // value cast to int.
                    redeemPointsText.setText(String.valueOf(rewardDetail.getTotalPoints()));
                } else {
                    redeemPointsText.setText("0");
                }

                // A zero limit skips the gauge and the claim message, leaving them in their layout
                // state.
                if(rewardDetail.getLimitRewardPoint() != 0) {

                    showRewardDetail(rewardDetail);

                }

                if(rewardDetail.isEnableRedeem()) {
                    redeemButton.setClickable(true);
                } else {
                    // Disabling also greys the button; the enabled branch only sets it clickable
                    // and keeps the layout styling.
                    redeemButton.setClickable(false);
                    redeemButton.setBackgroundColor(getResources().getColor(R.color.edt_login_register_bg));
                    redeemButton.setTextColor(getResources().getColor(R.color.white));
                }

                if(!rewardDetail.getPolicy().equals("")){

                    termsWebView.getSettings().setJavaScriptEnabled(true);
                    termsWebView.getSettings().setAllowFileAccess(true);
                    termsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    if (!rewardDetail.getPolicy().trim().isEmpty())
                    {
                            // The terms are loaded now but kept hidden until the terms link is
                            // tapped.
                            termsWebView.loadDataWithBaseURL(null, rewardDetail.getPolicy().trim(), "text/html", "UTF-8", null);
                            termsWebView.setVisibility(View.GONE);
                            webViewCloseButton.setVisibility(View.GONE);
                    }
                }

            } else {
                setViewVisible(true, noInternetLayout);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and the activity stays open in whatever state it
        // reached.
        try {
            setContentView(R.layout.activity_reward_points);
            setActionBar();
            bindViews();

            loadRewardData();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void backPressed() {

        // Unlike the return screen, back simply finishes and returns to the previous activity.
        finish();

    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public void onClick(View v) {

        // mis-clicking prevention, using threshold of 500 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 500){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.imgBackArrowBtn:
                backPressed();
                break;

            case R.id.imgVisaImage:
                // Opens the redeem catalogue on top of this screen, which stays on the back stack.
                startActivity(new Intent(this, RedeemProductsAvailableActivity.class));
                break;

            case R.id.tvTermsandConditions:
                // Shows the terms web view that was loaded in onPostExecute, together with its
                // close button.
                termsWebView.setVisibility(View.VISIBLE);
                webViewCloseButton.setVisibility(View.VISIBLE);
                break;

            case R.id.btnWebViewClose:
                termsWebView.setVisibility(View.GONE);
                webViewCloseButton.setVisibility(View.GONE);
                break;

            case R.id.tvRedeemNow:
                // The redeem cart is cleared before a new redeem session starts.
                resetCache();
                Intent redeemPoint = new Intent(this, RedeemProductsActivity.class);
                redeemPoint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The point count is parsed from the displayed text, so that text must be numeric
                // when the button is tapped.
                redeemPoint.putExtra("redeemPoints", Double.parseDouble(redeemPointsText.getText().toString().trim()));
                redeemPoint.putExtra("redeemPointsList", true);
                startActivity(redeemPoint);
                // This screen finishes after starting the redeem flow, so back from there does not
                // return here.
                finish();
                break;

            case R.id.txtNoInternetTryAgainBtn:
                // Retry repeats the full connectivity check and fetch.
                loadRewardData();
                break;
        }
    }
}
