/*
 * Collects a seller's name, email, phone, address and product description, checks them, and posts
 * them as a Suggestion through HomeService on a background task. onCreate builds the custom action
 * bar before the other views are wired, because the back-arrow layout it creates is styled and
 * bound later. A submit tap first checks connectivity, then runs validateInput, then builds the
 * Suggestion and starts SubmitSuggestionTask, whose result chooses between an error dialog and a
 * success dialog. The shared dialog field, the lastClickTime debounce and the finishAfterSubmit
 * flag connect the dialog button listener to the task's outcome. Back navigation asks before
 * discarding typed text.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.mm.interfacelayer.KBModels.Suggestion;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.HomeService;

import app.helpers.CustomAlertDialog;
import app.helpers.NetworkUtils;
import app.helpers.ValidationPatterns;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;

/*
Form through which the user can offer products for sale
All views are instantiated  in this activity
 */

public class SellOnKBActivity extends ImageProcessorActivity implements View.OnClickListener {

    ImageView noInternetImage;
    TextView tryAgainButton;
    private View actionBarView;
    private RelativeLayout backArrowButton, addToCartLayout;
    private TextView titleButton;
    RelativeLayout noInternetLayout;
    EditText nameEditText, emailEditText, phoneEditText, addressEditText, aboutProductEditText;
    TextView submitButton;
    TextView emptyCartMessageOne;
    TextView emptyCartMessageTwo;
    RelativeLayout mainLayout;
    CustomProgressDialog progressDialog;
    /**
     * Shared by onClick and the dialog listener, so a tap on either within 500 ms of the last
     * accepted tap on either is dropped.
     */
    private long lastClickTime = 0;
    /**
     * Set only after the server returns status 1; the next accepted tap on the dialog's txtYes
     * button clears it and closes the screen.
     */
    private boolean finishAfterSubmit = false;
    /**
     * These four keys are read from preferences in getPreferences and default to an empty string
     * when nothing is stored; buildSuggestion copies each of them, trimmed, into every Suggestion.
     */
    String customerKey = "";
    String warehouseKey = "";
    String subUnitKey = "";
    String postalCode = "";
    private boolean finishAfterDialog = false;
    /**
     * Holds only the most recently shown dialog; the listener dismisses whatever this points to,
     * so each new dialog replaces the reference to the previous one.
     */
    private CustomAlertDialog dialog;
    private CustomAlertDialog.ButtonClickListener dialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_on_kb_layout);
        // Keeps the keyboard open on entry and resizes the window so the form fields above the
        // keyboard stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // setActionBar must run before applyButtonStyles and setClickListeners, because
        // backArrowButton comes from the inflated action bar view and would still be null
        // otherwise.
        setActionBar();
        initViews();
        applyButtonStyles();
        getPreferences();
        setClickListeners();
        // dialogListener is passed into every CustomAlertDialog, and dialogs only appear after a
        // click, by which time this has run.
        initDialogListener();
    }

    /*
                Initialise the views
                 */
    void initViews() {

        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        RelativeLayout emptyCartLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyCartMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyCartMessageOne.setText(getResources().getString(R.string.lbl_empty_cart));
        emptyCartMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyCartMessageTwo.setVisibility(View.VISIBLE);
        emptyCartMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));

        mainLayout = (RelativeLayout) findViewById(R.id.relLayoutMain);
        ScrollView scrollParentLayout = (ScrollView) findViewById(R.id.scrollLayoutParent);
        nameEditText = (EditText) findViewById(R.id.edtName);
        emailEditText = (EditText) findViewById(R.id.edtEmail);
        phoneEditText = (EditText) findViewById(R.id.edtPhone);
        addressEditText = (EditText) findViewById(R.id.edtAddress);
        aboutProductEditText = (EditText) findViewById(R.id.edtAboutProduct);
        submitButton = (TextView) findViewById(R.id.btnSellOnKBSubmit);
    }

    /*
          Method to bind event listeners
          */
    void setClickListeners() {
        tryAgainButton.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /*
    all applicable color are set to buttons and views
     */
    private void applyButtonStyles() {
        // Relies on backArrowButton having been set by setActionBar.
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowButton);
        BackgroundHelper.setPrimaryRedButtonWithoutRoundedBackground(this, submitButton);
    }

    /*
 Get customer related information from the preferences
 */
    private void getPreferences() {

        UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");
        // Only the values assigned to fields here are used later, in buildSuggestion.
        warehouseKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        UserPrefs.getBoolean2(this, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
        customerKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.DEVICE_ID, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.GCM_ID, "");
    }

    /*Method to set different options in th actionbar
   options are : Back button,header title and relative layout which shows cart
    */
    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        // Shows the home area plus the custom view, so the inflated layout replaces the default
        // title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setElevation(0);
        // After setCustomView the inflated view sits inside the support Toolbar; zeroing its
        // content insets lets the custom layout span the full width with no leading gap.
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        backArrowButton = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleButton = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
        titleButton.setText(getResources().getString(R.string.txt_nav_sell_on_kb));
        addToCartLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        // The cart area of the shared action bar layout is hidden on this screen.
        addToCartLayout.setVisibility(View.GONE);
    }

    /*
    Submits the form in the background while a loader is shown
     */
    public class SubmitSuggestionTask extends AsyncTask<Suggestion, Void, Integer> {
        private Suggestion suggObj;
        private HomeService homeService = null;

        public SubmitSuggestionTask(Suggestion obj) {
            suggObj = obj;
            homeService = new HomeService();
        }

        /**
         * The varargs array passed to execute is ignored; the Suggestion comes from the
         * constructor. Any exception from the service leaves the status at 0, which onPostExecute
         * treats as a failure.
         */
        protected Integer doInBackground(Suggestion... f) {
            int suggStatus = 0;
            try {
                suggStatus = homeService.getFC(suggObj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return suggStatus;

        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // The loader is dismissed before the finishing check, so it is closed even when the
            // screen is already going away.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The screen may be gone by now; a status other than 1 is a request that did not go
            // through, and the form stays open to try again.
            if (isFinishing() || isDestroyed()) return;
            // The null check comes first so the unboxing in result != 1 never sees null. For
            // example, a status of 0 from a caught exception shows the generic error dialog and
            // keeps the form filled.
            if (result == null || result != 1) {
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_error),
                        getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
                return;
            }
            // The flag is set before the success dialog is shown, so the tap on its button finds
            // it set and finishes the screen.
            finishAfterSubmit = true;
            showToastForSingleButton(getResources().getString(R.string.sell_on_kb_dialog_header),
                    getResources().getString(R.string.sell_on_kb_dialog_message1), "", getResources().getString(R.string.sell_on_kb_dialog_ok_btn));
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(SellOnKBActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            // Outside taps cannot hide the loader while the request is running.
            progressDialog.setIndicatorStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden layout takes no space.
     */
    private void setViewVisible(boolean shouldVisible, View view) {
        if (shouldVisible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /*
    To validate the input fields
     */
    boolean validateInput(String name, String email, String phoneNumber, String deliveryAddress, String aboutProduct) {
        // Returns true when a field fails, not when the input is valid. Checks run in form order
        // and stop at the first failure, so only one single-button dialog is shown; for example,
        // an empty name with a bad email reports only the name.
        if ((name == null || name.isEmpty())) {
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.sell_on_kb_error_enter_name), "", getResources().getString(R.string.txt_toast_ok));

            return true;
        } else if ((email == null || email.isEmpty())) {
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.sell_on_kb_error_enter_email), "", getResources().getString(R.string.txt_toast_ok));

            return true;
        } else if (email.length() > 0 && !ValidationPatterns.EMAIL_PATTERN.matcher(email).matches()) {
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.sell_on_kb_error_enter_valid_email), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if ((phoneNumber == null || phoneNumber.isEmpty())) {
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.sell_on_kb_error_enter_ph_number), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (phoneNumber.length() < 10) {
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.sell_on_kb_error_enter_valid_ph_number), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if ((deliveryAddress == null || deliveryAddress.isEmpty())) {
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.sell_on_kb_error_enter_address), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if ((aboutProduct == null || aboutProduct.isEmpty())) {
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.sell_on_kb_error_enter_about_product), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        }

        // Every field is non-empty and the email and phone checks passed.
        return false;
    }

    /*
    To submit the form
     */
    private void submitForm() {
        // Each value is trimmed, so a field holding only spaces counts as empty in validateInput.
        String nameText = nameEditText.getText().toString().trim();
        String emailText = emailEditText.getText().toString().trim();
        String phoneNumberText = phoneEditText.getText().toString().trim();
        String deliveryAddressText = addressEditText.getText().toString().trim();
        String aboutProductText = aboutProductEditText.getText().toString().trim();

        // Connectivity is checked before validation, so an offline tap only shows the no-internet
        // layout and no validation dialog appears.
        if (NetworkUtils.isNetworkAvailable(SellOnKBActivity.this)) {
            // Restores the form when a retry succeeds after the no-internet layout was shown.
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, mainLayout);
            boolean containsError = validateInput(nameText, emailText, phoneNumberText, deliveryAddressText, aboutProductText);
            if (containsError)
                return;
            Suggestion suggestion = buildSuggestion(nameText, emailText, phoneNumberText, deliveryAddressText,
                    aboutProductText);
            SubmitSuggestionTask suggestionTask = new SubmitSuggestionTask(suggestion);
            // Each accepted submit tap starts a new task instance, because an AsyncTask can be
            // executed only once.
            suggestionTask.execute();
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, mainLayout);
        }
    }

    /**
     * set the object of Suggestion
     */
    private Suggestion buildSuggestion(String namee, String email, String ph, String address, String aboutYourProject) {
        Suggestion suggestionObject = new Suggestion();
        // The key and comment go out empty and fromFeedBack is false; the user's product text is
        // sent as aboutYourProject.
        suggestionObject.setKey("");
        suggestionObject.setName(namee.trim());
        suggestionObject.setEmail(email.trim());
        suggestionObject.setPhone(ph.trim());
        suggestionObject.setAddress(address.trim());
        suggestionObject.setComment("");
        suggestionObject.setAboutYourProject(aboutYourProject.trim());
        suggestionObject.setFromFeedBack(false);
        suggestionObject.setCustomerKey(customerKey.trim());
        suggestionObject.setWareHouseKey(warehouseKey.trim());
        suggestionObject.setSubUnitKey(subUnitKey.trim());
        suggestionObject.setPostalCode(postalCode.trim());
        return suggestionObject;
    }

    /**
     * Returns true as soon as any field holds non-whitespace text; fields with only spaces count
     * as empty.
     */
    private boolean hasInput() {
        if (nameEditText.getText().toString().trim().length() > 0)
            return true;
        if (emailEditText.getText().toString().trim().length() > 0)
            return true;
        if (phoneEditText.getText().toString().trim().length() > 0)
            return true;
        if (addressEditText.getText().toString().trim().length() > 0)
            return true;
        if (aboutProductEditText.getText().toString().trim().length() > 0)
            return true;
        return false;
    }

    @Override
    public void onBackPressed() {

        // Same rule as the back-arrow button in onClick: ask before discarding typed text,
        // otherwise close at once.
        if (hasInput()) {
            showDiscardDialog(getResources().getString(R.string.txt_toast_header_discard),
                    getResources().getString(R.string.txt_discard_msg), "",
                    getResources().getString(R.string.txt_toast_discard),
                    getResources().getString(R.string.txt_toast_keep_editing));
        } else {
            finish();
        }
    }

    /*
    To show the dialog with two buttons
     */
    public void showDiscardDialog(String msg0, String msg1, String msg2, String msg3, String msg4) {
        // In dialogListener, the button with id txtNo closes the screen, while txtYes only
        // dismisses the dialog unless a finish flag is set.
        dialog = new CustomAlertDialog(this, dialogListener, msg0, msg1, msg2, msg3, msg4, true, true);
        dialog.show();
        // Applied after show; outside taps do not close the dialog, so its buttons decide what
        // happens next.
        dialog.setCanceledOnTouchOutside(false);
    }

    /*
    To show the dialog with the one button only
     */
    public void showToastForSingleButton(String msg0, String msg1, String msg2, String msg3) {
        // The second-button text is passed empty, so this dialog offers a single button, and its
        // taps go through the same dialogListener.
        dialog = new CustomAlertDialog(this, dialogListener, msg0, msg1, msg2, "", msg3, false, true);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /*
    listeners for the ok and discard button
     */
    public void initDialogListener() {

        dialogListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                // Same 500 ms window and the same lastClickTime as onClick, so a quick double tap
                // on a dialog button counts once.
                if (SystemClock.elapsedRealtime() - lastClickTime < 500)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                switch (view.getId()) {
                    case R.id.txtYes: {
                        // The dialog is dismissed before any finish call, so it does not stay
                        // attached to a finishing activity.
                        dialog.dismiss();

                        // Each flag is cleared before finish is called, so a later callback does
                        // not act on a stale flag.
                        if (finishAfterSubmit) {
                            finishAfterSubmit = false;
                            finish();
                        }
                        if (finishAfterDialog) {
                            finishAfterDialog = false;
                            finish();
                        }
                        break;
                    }
                    case R.id.txtNo:
                        // This button always dismisses the dialog and closes the screen, whatever
                        // the flags hold.
                        dialog.dismiss();
                        finish();
                        break;
                }
            }
        };
    }

    /*
          Handles the clicks of all the views
          Each element of view is switched case wise
          */
    @Override
    public void onClick(final View v) {
        // Debounce shared with the dialog listener: a second tap within 500 ms is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500)
            return;
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.imgBackArrowBtn:
                if (hasInput()) {
                    showDiscardDialog(getResources().getString(R.string.txt_toast_header_discard),
                            getResources().getString(R.string.txt_discard_msg), "",
                            getResources().getString(R.string.txt_toast_discard),
                            getResources().getString(R.string.txt_toast_keep_editing));
                } else {
                    finish();
                }
                break;

            case R.id.btnSellOnKBSubmit:
                submitForm();
                break;
            case R.id.txtNoInternetTryAgainBtn:
                // Shakes the no-internet image as feedback, then submitForm reruns the
                // connectivity check and the validation.
                Animation shake = AnimationUtils.loadAnimation(SellOnKBActivity.this, R.anim.shake);
                noInternetImage.startAnimation(shake);
                submitForm();
                break;
        }
    }
}
