/*
 * Lets a customer sign in with a phone number and a six-character one-time code, then sends them
 * on to the next screen. The flow starts in submitPhone, which validates the number and calls
 * loadCustomer. loadCustomer checks the network and starts CustomerLoginTask, which stores the
 * returned customer key, clears the local tables and opens the code dialog. A typed or auto-filled
 * code goes through verifyOtp to VerifyOtpTask, and on success the customer is saved to UserPrefs
 * before navigateAfterLogin runs and the screen finishes. Both tasks branch on the static
 * OkHttpServiceBase.getStatus(). The finishOnDismiss and showResendOnDismiss fields are actions
 * left pending for the alert's button listener.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Customer;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.CustomControls.PrefixedEditText;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.LoginService;
import com.squareup.picasso.Picasso;

import app.helpers.CustomAlertDialog;
import app.helpers.NetworkUtils;
import app.helpers.OtpTimerController;
import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;
import app.resource.background.BackgroundHelper;

/**
 * Acts as its own click listener, so the try-again button and the login layout share one debounced
 * handler in onClick.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    PrefixedEditText phoneInput;
    RelativeLayout mainLayout, loginButtonLayout;
    SimpleDraweeView logoImage;
    TextView loginButton;

    /**
     * Rebuilt on every showOtpDialog call and null until the first successful login request, which
     * is why every dismissal site checks it first.
     */
    Dialog otpDialog;
    TextView tryAgainButton, resendMessage, resendTimerText, emptyCartMessage, emptyCartSubMessage;
    RelativeLayout noInternetLayout, resendLayout;
    ImageView resendSmsIcon, noInternetImage;
    /**
     * Replaced by a new controller on each resend, and stopped whenever the user types, submits or
     * taps wrong number.
     */
    OtpTimerController otpTimer;
    EditText otpInput;
    LocalDatabaseHelper appPrefs;
    private CustomAlertDialog alertDialog;

    private CustomAlertDialog.ButtonClickListener dialogButtonListener;
    /**
     * Debounce timestamp shared by onClick and the alert button listener, so a tap on either is
     * dropped if it comes within 500 ms of a tap on the other.
     */
    private long lastClickTime = 0;

    /**
     * Pending actions consumed by the next txtYes press in the alert listener: finishOnDismiss
     * closes the screen after a login request that returned null, and showResendOnDismiss brings
     * back the resend option after a rejected code entry.
     */
    boolean finishOnDismiss = false;
    boolean showResendOnDismiss = false;

    /**
     * Loaded once in getPreferences and copied, trimmed, into each Customer by buildCustomer;
     * gcmId is sent as the session id.
     */
    String gcmId = "";
    String locationKey = "";
    String warehouseKey = "";
    String subunitKey = "";
    /**
     * Key returned by a successful login request; it is sent with the code in verifyOtp and reset
     * to empty once verification succeeds.
     */
    String customerKey = "";
    /**
     * Read from the starting intent's totalCheckOutAmount extra and forwarded as existingTotal
     * when login returns to the delivery address screen.
     */
    String checkoutTotal = "";
    boolean otpInvalid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        setTransparentStatusBar();

        // ALWAYS_VISIBLE opens the keyboard on the phone field at start, and ADJUST_RESIZE shrinks
        // the layout above it; resetKeyboard later switches the mode to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Views must be bound before the style and listener steps use them, and the alert listener
        // must exist before any alert is built; the preferences only need to be loaded before the
        // first submit.
        bindViews();
        applyTextStyles();
        setListeners();
        createDialogListener();
        getPreferences();
    }

    void bindViews() {

        noInternetLayout = findViewById(R.id.noInternet);
        noInternetImage = findViewById(R.id.imgNoInternet);
        tryAgainButton = findViewById(R.id.txtNoInternetTryAgainBtn);
        RelativeLayout emptyCartLayout = findViewById(R.id.emptyList);

        emptyCartMessage = findViewById(R.id.txtMessageOneEmptyCart);
        emptyCartMessage.setText(getResources().getString(R.string.lbl_empty_cart));
        emptyCartSubMessage = findViewById(R.id.txtMessageTwoEmptyCart);
        emptyCartSubMessage.setVisibility(View.VISIBLE);
        emptyCartSubMessage.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));

        mainLayout = findViewById(R.id.relLayoutMain);
        RelativeLayout relLayoutMainLogin = findViewById(R.id.relLayoutMainLogin);
        RelativeLayout relLayoutParentLayout = findViewById(R.id.relLayoutParentLayout);
        phoneInput = findViewById(R.id.edtPhoneNumber);
        phoneInput.setPrefix(getResources().getString(R.string.txt_contact_number_prefix_for_india));
        phoneInput.setPrefixTextColor(this.getResources().getColor(R.color.secondaryColor));
        loginButton = findViewById(R.id.txtLoginBtn);
        loginButtonLayout = findViewById(R.id.relLayoutLoginBtn);
        logoImage = findViewById(R.id.imgLoginLogo);
        String url = "";
        Picasso.get()
                .load(Uri.parse(url))
                .placeholder(R.drawable.ic_kb_logo_four)
                .resize(240, 240)
                .centerInside()
                .into(logoImage);
        // The total is read only when the intent carries extras; navigateAfterLogin trims it
        // before forwarding it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            checkoutTotal = getIntent().getExtras().getString("totalCheckOutAmount");
        }

    }

    void applyTextStyles() {
        BackgroundHelper.setPrimaryRedButtonBackground(this, tryAgainButton);
        BackgroundHelper.setPrimaryRedButtonBackground(this, loginButton);
    }

    void setListeners() {
        tryAgainButton.setOnClickListener(this);
        loginButtonLayout.setOnClickListener(this);

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on an Enter key-down or on the IME Done action; returning false lets the
                // editor's default handling run as well.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                    resetKeyboard(LoginActivity.this);
                    submitPhone();
                }

                return false;
            }
        });

    }

    /**
     * Navigate to the delivery address screen if login was started from checkout, else to the splash screen
     */
    private void navigateAfterLogin() {
        // The flag is cleared before navigating, so a later login that was not started from
        // checkout goes to the splash screen.
        if (UserPrefs.getBoolean2(LoginActivity.this, UserPrefKey.IS_FROM_CHECKOUT_TO_LOGIN, false)) {
            UserPrefs.putBoolean2(LoginActivity.this, UserPrefKey.IS_FROM_CHECKOUT_TO_LOGIN, false);
            Intent i = new Intent(this, DeliveryAddressActivity.class);
            i.putExtra("isCheckOut", true);
            i.putExtra("existingTotal", checkoutTotal.trim());
            startActivity(i);

        } else {
            Intent i = new Intent(LoginActivity.this, SplashScreenActivity.class);
            startActivity(i);
        }
    }

    /**
     * Load Customer
     *
     * @param isOTP - if true the OTP dialog is not shown again, else it is shown
     */
    private void loadCustomer(boolean isOTP) {
        // When the network check fails, the no-internet layout replaces the main layout and no
        // request is sent. buildCustomer gets an empty key and code, so only the phone number and
        // the stored location keys go out.
        if (NetworkUtils.isNetworkConnected(this)) {
            this.setViewVisible(false, noInternetLayout);
            this.setViewVisible(true, mainLayout);
            Customer customer = buildCustomer("", "");
            // The request runs off the main thread; its result decides in onPostExecute whether
            // the code dialog opens.
            new CustomerLoginTask(customer, isOTP).execute();
        } else {
            this.setViewVisible(true, noInternetLayout);
            this.setViewVisible(false, mainLayout);
        }
    }

    private boolean hasPhoneNumber() {
        // It's safe to trim the text, the TextView won't return null.
        return phoneInput.getText().toString().trim().length() > 0;
    }

    /**
     * Runs just before saveCustomer on a verified login, so any of these keys the new customer
     * lacks end up blank; it also drops any pending finish-on-dismiss.
     */
    private void clearLoginPrefs() {
        finishOnDismiss = false;
        UserPrefs.putString2(this, UserPrefKey.LOGIN_OTP, "");
        UserPrefs.putString2(this, UserPrefKey.CUSTOMER_KEY, "");
        UserPrefs.putString2(this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        UserPrefs.putString2(this, UserPrefKey.SESSION_ID, "");

    }

    /**
     * Both arguments must be non-null because they are trimmed. Every text value is trimmed and
     * blank input becomes an empty string, so a key of "  C7 " becomes "C7". Name and image are
     * always blanked, and the stored gcmId fills the session field.
     */
    private Customer buildCustomer(String key, String otp) {
        Customer customer = new Customer();

        if (key.trim().isEmpty()) {
            customer.setKey("");
        } else {
            customer.setKey(key.trim());
        }

        customer.setName("");
        customer.setImage("");
        customer.setImageByte(null);

        if (phoneInput.getText() == null || phoneInput.getText().toString().trim().isEmpty()) {
            customer.setMobile("");
        } else {
            customer.setMobile(phoneInput.getText().toString().trim());
        }

        if (warehouseKey.trim().isEmpty()) {
            customer.setWarehouseKey("");
        } else {
            customer.setWarehouseKey(warehouseKey.trim());
        }

        if (subunitKey.trim().isEmpty()) {
            customer.setSubunitKey("");
        } else {
            customer.setSubunitKey(subunitKey.trim());
        }

        if (locationKey.trim().isEmpty()) {
            customer.setLocationKey("");
        } else {
            customer.setLocationKey(locationKey.trim());
        }

        if (gcmId.trim().isEmpty()) {
            customer.setSessionId("");
        } else {
            customer.setSessionId(gcmId.trim());
        }

        if (otp.trim().isEmpty()) {
            customer.setOtp("");
        } else {
            customer.setOtp(otp.trim());
        }

        return customer;
    }

    /**
     * Hide the soft keyboard
     */
    private void hideKeyboard() {
        // getCurrentFocus() can return null; the exception that follows is caught and printed
        // instead of crashing the screen.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Show OTP verification dialog
     */
    private void showOtpDialog() {

        // Builds a fresh dialog on each call, inflating the layout with no parent. Every control
        // is wired to the shared fields resendLayout, resendMessage, resendTimerText and otpTimer,
        // which other methods later reuse.
        View rootView = getLayoutInflater().inflate(R.layout.activity_otp_layout, null);

        otpDialog = new Dialog(this, R.style.MaterialDialogSheet);
        otpDialog.setContentView(rootView);
        otpDialog.setCancelable(true);
        // Full width and content height, placed at the right edge of the window.
        otpDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        otpDialog.getWindow().setGravity(Gravity.RIGHT);

        otpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ImageView closeDialogButton = rootView.findViewById(R.id.imgCloseDialog);
        TextView verifyingNumberTextView = rootView.findViewById(R.id.txtVerifyingNumber);
        TextView waitingToDetectSMSTextView = rootView.findViewById(R.id.txtWaitingToDetectSMS);
        TextView toNumberTextView = rootView.findViewById(R.id.txtToNumber);
        TextView otpTextView = rootView.findViewById(R.id.txtOTP);
        resendTimerText = rootView.findViewById(R.id.txtResendSMSTimer);
        TextView submitButton = rootView.findViewById(R.id.txtSubmitBtn);
        resendMessage = rootView.findViewById(R.id.txtResendMsg);
        resendMessage.setText(getResources().getString(R.string.lbl_Resend_OTP));

        TextView wrongNumberButton = rootView.findViewById(R.id.txtWrongNumber);

        otpInput = rootView.findViewById(R.id.edtOTP);
        otpInput.setLetterSpacing(1);
        otpInput.setCursorVisible(true);

        RelativeLayout submitLayout = rootView.findViewById(R.id.relLayoutOTPSubmitBtn);
        resendLayout = rootView.findViewById(R.id.relLayoutResendOTPMsg);
        resendSmsIcon = rootView.findViewById(R.id.imgResendSMS);
        // setResendState uses resendLayout, resendMessage and resendTimerText, so it can only run
        // after those lookups.
        setResendState(1, true);

        BackgroundHelper.setHomeWhiteBackground(this, wrongNumberButton);
        BackgroundHelper.setHomeWhiteBackground(this, resendLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(this, submitButton);

        // A new controller is made for this dialog and started; any earlier one is not reused.
        otpTimer = new OtpTimerController(this, resendSmsIcon, resendMessage, resendTimerText, resendLayout);
        otpTimer.stopTimer();
        otpTimer.startTimer(1);

        // The number lines are filled only when the phone field has text, each prefixed with the
        // lbl_plus_nine_one label.
        if (!(phoneInput.getText() == null || phoneInput.getText().toString().trim().isEmpty())) {
            verifyingNumberTextView.setText(getResources().getString(R.string.lbl_plus_nine_one) + " " + phoneInput.getText().toString().trim());
            toNumberTextView.setText(getResources().getString(R.string.lbl_plus_nine_one) + " " + phoneInput.getText().toString().trim() + ".");
        }

        // Submitting first stops the countdown and shows the resend option, then accepts only a
        // trimmed code of exactly six characters. For example, "12345" shows the incorrect-code
        // alert instead of calling the server. Every rejection sets showResendOnDismiss, so the
        // alert's button restores the resend option.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                resendLayout.setVisibility(View.VISIBLE);
                otpTimer.stopTimer();
                setResendState(1, true);
                String otp = otpInput.getText().toString().trim();
                if (!otp.isEmpty()) {
                    if (otp.length() == 6) {
                        verifyOtp(otp, customerKey, false);
                    } else {
                        showResendOnDismiss = true;
                        showToastForSingleButton(getResources().getString(R.string.lbl_dialog_invalid_otp), getResources().getString(R.string.lbl_dialog_msg_incorrect_otp), "", getResources().getString(R.string.txt_toast_ok));
                    }
                } else {
                    showResendOnDismiss = true;
                    showToastForSingleButton(getResources().getString(R.string.lbl_dialog_enter_otp), getResources().getString(R.string.lbl_dialog_msg_enter_otp), "", getResources().getString(R.string.txt_toast_ok));
                }
            }
        });

        // Resend clears the entry and hides the resend option while a new timer counts down. It
        // then reissues the login request with skipOTP, so the open dialog is kept instead of
        // rebuilt. When offline, the dialog is closed and the no-internet layout shown.
        resendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendLayout.setVisibility(View.GONE);
                otpInput.setText(null);
                otpInput.setHint("------");
                otpInput.setLetterSpacing(1);
                otpInput.setCursorVisible(true);
                otpTimer = new OtpTimerController(LoginActivity.this, resendSmsIcon, resendMessage, resendTimerText, resendLayout);
                otpTimer.stopTimer();
                setResendState(1, false);
                otpTimer.startTimer(0);
                resendTimerText.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkConnected(LoginActivity.this)) {
                    setViewVisible(false, noInternetLayout);
                    setViewVisible(true, mainLayout);
                    loadCustomer(true);
                } else {
                    if (otpDialog != null && otpDialog.isShowing()) {
                        otpDialog.dismiss();
                    }
                    setViewVisible(true, noInternetLayout);
                    setViewVisible(false, mainLayout);
                }
            }
        });

        // Closes the dialog after resetting the resend state, leaving the phone field as typed so
        // it can be corrected.
        wrongNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendLayout.setVisibility(View.VISIBLE);
                otpTimer.stopTimer();
                setResendState(1, true);
                if (otpDialog != null && otpDialog.isShowing()) {
                    otpDialog.dismiss();
                }
            }
        });

        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-blank input halts the countdown and brings the resend option back.
                // Clearing the field to blank leaves the state as it is.
                if (!charSequence.toString().trim().isEmpty()) {
                    otpInput.setCursorVisible(true);
                    resendLayout.setVisibility(View.VISIBLE);
                    if (otpTimer != null) {
                        otpTimer.stopTimer();
                    }
                    setResendState(1, true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpDialog != null && otpDialog.isShowing()) {
                    otpDialog.dismiss();
                }
            }
        });

        // Runs the same checks as the submit button, except that an empty code shows the
        // invalid-code header instead of the enter-code header.
        otpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    resendLayout.setVisibility(View.VISIBLE);
                    otpTimer.stopTimer();
                    setResendState(1, true);
                    String otp = otpInput.getText().toString().trim();
                    if (!otp.isEmpty()) {
                        if (otp.length() == 6) {
                            verifyOtp(otp, customerKey, false);
                        } else {
                            showResendOnDismiss = true;
                            showToastForSingleButton(getResources().getString(R.string.lbl_dialog_invalid_otp), getResources().getString(R.string.lbl_dialog_msg_incorrect_otp), "", getResources().getString(R.string.txt_toast_ok));
                        }
                    } else {
                        showResendOnDismiss = true;
                        showToastForSingleButton(getResources().getString(R.string.lbl_dialog_invalid_otp), getResources().getString(R.string.lbl_dialog_msg_enter_otp), "", getResources().getString(R.string.txt_toast_ok));
                    }

                }
                return false;
            }
        });

        // This call replaces the mode set earlier, so the dialog opens with the keyboard showing.
        otpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        otpDialog.show();
        otpDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows or hides the resend option according to isDisplayText, then resets the message text
     * and the colors of both the message and the timer.
     */
    private void setResendState(int type, boolean isDisplayText) {

        if (isDisplayText) {
            resendLayout.setVisibility(View.VISIBLE);
        } else {
            resendLayout.setVisibility(View.GONE);
        }
        resendMessage.setText(getResources().getString(R.string.lbl_Resend_OTP));
        resendMessage.setTextColor(getResources().getColor(R.color.app_background));
        resendTimerText.setTextColor(getResources().getColor(R.color.app_background));

    }

    /**
     * Handles the buttons of every alert built by showToastForSingleButton and showConfirmDialog.
     */
    public void createDialogListener() {

        dialogButtonListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                // mis-clicking prevention, using threshold of 500 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (v.getId()) {
                    // txtYes dismisses the alert and then runs any pending actions.
                    // finishOnDismiss closes the screen, and showResendOnDismiss restores the
                    // resend option if the code dialog has been built.
                    case R.id.txtYes:

                        alertDialog.dismiss();

                        if (finishOnDismiss) {
                            finishOnDismiss = false;
                            finish();
                        }

                        if (showResendOnDismiss) {
                            showResendOnDismiss = false;
                            if (resendLayout != null) {
                                resendLayout.setVisibility(View.VISIBLE);
                                otpTimer.stopTimer();
                                setResendState(1, true);
                            }
                        }

                        break;
                    // txtNo leaves the screen and clears the checkout flag, so the next login goes
                    // to the splash screen.
                    case R.id.txtNo:
                        alertDialog.dismiss();
                        UserPrefs.putBoolean2(LoginActivity.this, UserPrefKey.IS_FROM_CHECKOUT_TO_LOGIN, false);
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * Runs once in onCreate. Four values are kept in fields for buildCustomer: gcmId, and the
     * location, warehouse and sub-unit keys. The location key is read from UserPrefKey.KEY, the
     * same key saveCustomer writes.
     */
    private void getPreferences() {
        appPrefs = new LocalDatabaseHelper(this);
        UserPrefs.getString2(LoginActivity.this, UserPrefKey.DEVICE_ID, "");
        gcmId = UserPrefs.getString2(LoginActivity.this, UserPrefKey.GCM_ID, "");
        UserPrefs.getString2(LoginActivity.this, UserPrefKey.LOGIN_OTP, "");
        UserPrefs.getBoolean2(LoginActivity.this, UserPrefKey.IS_LOGIN_FLAG, false);
        UserPrefs.getString2(LoginActivity.this, UserPrefKey.CUSTOMER_FULL_NAME, "");
        UserPrefs.getString2(LoginActivity.this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        locationKey = UserPrefs.getString2(LoginActivity.this, UserPrefKey.KEY, "");
        UserPrefs.getString2(LoginActivity.this, UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(LoginActivity.this, UserPrefKey.WAREHOUSE_KEY, "");
        subunitKey = UserPrefs.getString2(LoginActivity.this, UserPrefKey.SUB_UNIT_KEY, "");
        UserPrefs.getString2(LoginActivity.this, UserPrefKey.POSTAL_CODE, "");
        UserPrefs.getString2(LoginActivity.this, UserPrefKey.SESSION_ID, "");
    }

    /**
     * Save Customer to Shared Prefs
     *
     * @param customer - Customer
     */
    private void saveCustomer(Customer customer) {

        // A null customer writes nothing, not even the login flag. Each string field is trimmed
        // and stored, with null or blank stored as an empty string.
        if (customer != null) {

            if (customer.getKey() == null || customer.getKey().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_KEY, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_KEY, customer.getKey().trim());
            }

            if (customer.getMobile() == null || customer.getMobile().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, customer.getMobile().trim());
            }

            if (customer.getWarehouseKey() == null || customer.getWarehouseKey().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.WAREHOUSE_KEY, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.WAREHOUSE_KEY, customer.getWarehouseKey().trim());
            }

            if (customer.getSubunitKey() == null || customer.getSubunitKey().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.SUB_UNIT_KEY, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.SUB_UNIT_KEY, customer.getSubunitKey().trim());
            }

            // The location key is stored under UserPrefKey.KEY, which getPreferences reads back
            // into locationKey.
            if (customer.getLocationKey() == null || customer.getLocationKey().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.KEY, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.KEY, customer.getLocationKey().trim());
            }

            if (customer.getSessionId() == null || customer.getSessionId().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.SESSION_ID, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.SESSION_ID, customer.getSessionId().trim());
            }

            if (customer.getOtp() == null || customer.getOtp().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.LOGIN_OTP, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.LOGIN_OTP, customer.getOtp().trim());
            }

            if (customer.getName() == null || customer.getName().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_FULL_NAME, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_FULL_NAME, customer.getName().trim());
            }

            if (customer.getEmail() == null || customer.getEmail().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_EMAIL, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_EMAIL, customer.getEmail().trim());
            }

            if (customer.getImage() == null || customer.getImage().trim().isEmpty()) {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_PROFILE_IMAGE, "");
            } else {
                UserPrefs.putString2(LoginActivity.this, UserPrefKey.CUSTOMER_PROFILE_IMAGE, customer.getImage().trim());
            }

            // Only a value of exactly 1 marks a prime account; 0 or any other number stores false.
            if (customer.getIsPrimeAccount() == 1) {
                UserPrefs.putBoolean2(LoginActivity.this, UserPrefKey.CUSTOMER_PRIME, true);
            } else {
                UserPrefs.putBoolean2(LoginActivity.this, UserPrefKey.CUSTOMER_PRIME, false);
            }

            // The login flag is set last, after all customer fields have been written.
            UserPrefs.putBoolean2(LoginActivity.this, UserPrefKey.IS_LOGIN_FLAG, true);
        }

    }

    @Override
    public void onClick(View view) {

        // mis-clicking prevention, using threshold of 500 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Try-again shakes the offline image and retries the whole submit, which validates the
        // number and checks the network again.
        switch (view.getId()) {
            case R.id.txtNoInternetTryAgainBtn:
                Animation shakeImage = AnimationUtils.loadAnimation(this, R.anim.shake);
                noInternetImage.startAnimation(shakeImage);
                resetKeyboard(LoginActivity.this);
                submitPhone();
                break;
            case R.id.relLayoutLoginBtn:
                resetKeyboard(LoginActivity.this);
                submitPhone();
                break;
            // Closes the screen without clearing the checkout flag, unlike onBackPressed.
            case R.id.imgBackArrowBtn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to a new detached View when nothing has focus, so getWindowToken can still be
     * called. It then sets the window to keep the keyboard hidden, replacing the visible mode set
     * in onCreate.
     */
    public void resetKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A result for request code 7 retries submitPhone whatever grantResults holds; other
        // request codes are ignored.
        switch (requestCode) {
            case 7:
                submitPhone();
                break;
        }
    }

    /**
     * validatePhone returns true when the number is rejected, so a true result stops here and no
     * request is sent.
     */
    private void submitPhone() {
        if (validatePhone(phoneInput.getText().toString().trim())) {
            return;
        }
        loadCustomer(false);
    }

    /**
     * Returns true on failure, after showing an alert. Only the trimmed length is checked: "98765"
     * has 5 characters and fails, while any input of 10 or more characters passes.
     */
    boolean validatePhone(String phone) {

        if (phone.trim().isEmpty()) {
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation), "Enter phone number.", "", getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (phone.trim().length() < 10) {
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation), "Enter valid phone number.", "", getResources().getString(R.string.txt_toast_ok));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Verify OTP
     *
     * @param otp        - Login OTP Received
     * @param customerID - Customer Key
     * @param autoFill   - Automatically fill the OTP
     */
    private void verifyOtp(String otp, String customerID, boolean autoFill) {
        // A null or blank code does nothing. With autoFill, the field is set to the received code,
        // which also runs the dialog's text watcher and stops the countdown.
        if (!(otp == null || otp.trim().isEmpty())) {
            if (autoFill) {
                if (!(otpInput.getText() == null)) {
                    otpInput.setText("");
                    otpInput.setText(otp);
                }
            }

            // When offline, the code dialog is closed and the no-internet layout shown, so the
            // user must start again from the phone number.
            if (NetworkUtils.hasConnectedNetwork(LoginActivity.this)) {
                this.setViewVisible(false, noInternetLayout);
                this.setViewVisible(true, mainLayout);
                // The key from the login step and the code go into a new Customer together with
                // the stored location keys.
                Customer customer = buildCustomer(customerID, otp);
                new VerifyOtpTask(customer).execute();
            } else {
                if (otpDialog != null && otpDialog.isShowing()) {
                    otpDialog.dismiss();
                }
                this.setViewVisible(true, noInternetLayout);
                this.setViewVisible(false, mainLayout);
            }

        }
    }

    /**
     * Show or hide a view
     *
     * @param display    (Boolean: true=Show and false=Hide)
     * @param view       (View to Show/Hide)
     */
    private void setViewVisible(boolean display, View view) {
        // Uses GONE rather than INVISIBLE, so the hidden layout frees its space for the other one.
        if (display) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the code for checking. The customer comes through the constructor and execute() is
     * called with no arguments, so the varargs are not read.
     */
    private class VerifyOtpTask extends AsyncTask<Customer, Void, Customer> {

        Customer customer;
        LoginService loginService = new LoginService();
        private CustomProgressDialog progressDialog;

        /**
         * Constructor
         *
         * @param customer - Customer
         */
        private VerifyOtpTask(Customer customer) {
            this.customer = customer;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Customer doInBackground(Customer... customers) {
            // An exception leaves an empty Customer as the result, while a null from the service
            // passes through as null.
            Customer customer = new Customer();
            try {
                customer = loginService.getVerifiedOtp(this.customer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return customer;
        }

        @Override
        protected void onPostExecute(Customer customer) {
            super.onPostExecute(customer);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The branch follows the static status from OkHttpServiceBase, not the returned
            // object; any other status does nothing and leaves the code dialog open.
            switch (OkHttpServiceBase.getStatus()) {
                case SUCCESS:

                    // On success the steps run in order: clear the phone field and the old prefs,
                    // save the returned customer, close the code dialog, then navigate and finish
                    // so the login screen leaves the back stack.
                    phoneInput.setText("");
                    clearLoginPrefs();
                    saveCustomer(customer);

                    if (otpDialog != null) {
                        otpDialog.dismiss();
                    }

                    navigateAfterLogin();
                    customerKey = "";
                    finish();

                    break;
                case FAIL:
                    otpInvalid = false;
                    showToastForSingleButton(getResources().getString(R.string.txt_toast_header_error), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
                    break;
                // NO_DATA is treated as a wrong code, and the code dialog stays open for another
                // try.
                case NO_DATA:
                    otpInvalid = true;
                    showToastForSingleButton(getResources().getString(R.string.lbl_dialog_invalid_otp), getResources().getString(R.string.lbl_dialog_msg_incorrect_otp), "", getResources().getString(R.string.txt_toast_ok));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the phone number to request a code. skipOTP is true for resends, where the existing
     * code dialog stays open.
     */
    private class CustomerLoginTask extends AsyncTask<Customer, Void, Customer> {
        Customer customer;
        LoginService loginService = new LoginService();
        private CustomProgressDialog progressDialog;

        boolean skipOTP;

        /**
         * Constructor
         *
         * @param customer - Customer Object
         */
        private CustomerLoginTask(Customer customer, boolean skipOTP) {
            this.customer = customer;
            this.skipOTP = skipOTP;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CustomProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected Customer doInBackground(Customer... customers) {
            Customer customer = new Customer();
            try {
                customer = loginService.getVerifiedCustomer(this.customer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return customer;
        }

        @Override
        protected void onPostExecute(Customer customer) {
            super.onPostExecute(customer);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // A null result sets finishOnDismiss, so the alert's button closes the login screen;
            // an exception in the background yields an empty Customer and goes through the status
            // switch instead.
            if (customer != null) {
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:

                        // Stored for verifyOtp on resends as well, so a resent code is checked
                        // against the latest key.
                        customerKey = customer.getKey();

                        if (!skipOTP) {
                            // The first request clears all local tables before the dialog appears;
                            // resends skip both steps.
                            hideAlertDialog();
                            showOtpDialog();
                        }

                        break;
                    // FAIL and NO_DATA show the same failed alert here and differ only in the
                    // otpInvalid value they set.
                    case FAIL:
                        otpInvalid = false;
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
                        break;
                    case NO_DATA:
                        otpInvalid = true;
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
                        break;
                    default:
                        break;
                }

            } else {
                finishOnDismiss = true;
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
            }

        }

    }

    /**
     * Clears every table of the local database through LocalDatabaseHelper; it dismisses no
     * dialog.
     */
    public void hideAlertDialog() {

        appPrefs.clearAllTables();

    }

    /**
     * Draw the status bar background in black
     */
    void setTransparentStatusBar() {
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();

        if (extras != null) {
            // An intent with an address extra carries a message, and the six characters after its
            // first ": " are taken as the code. For "OTP: 482913", indexOf gives 3 and
            // substring(5, 11) yields "482913". Without ": ", start is -1 and characters 1 to 6
            // are taken; fewer than six characters after the separator make substring throw.
            if (extras.containsKey("address")) {
                String messageType = extras.getString("message");
                if (messageType != null && messageType.trim().length() > 0) {
                    int start = messageType.indexOf(": ");
                    String otp = messageType.substring(start + 2, start + 8);
                    // autoFill is true, so the received code is also shown in the dialog's field
                    // before it is sent.
                    verifyOtp(otp, customerKey, true);
                }
            }
        }
    }

    /**
     * Each call replaces alertDialog, so the shared listener dismisses only the most recent alert.
     */
    public void showToastForSingleButton(String header, String message1, String message2, String yesText) {
        alertDialog = new CustomAlertDialog(this, dialogButtonListener,
                header,
                message1,
                message2,
                "",
                yesText,
                false,
                true);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Like showToastForSingleButton but fills both button texts; onBackPressed uses it to confirm
     * discarding the typed number.
     */
    public void showConfirmDialog(String header, String message1, String message2, String yesText, String noText) {
        alertDialog = new CustomAlertDialog(this, dialogButtonListener,
                header,
                message1,
                message2,
                yesText,
                noText,
                true,
                true);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // The checkout flag is cleared only when the screen is actually left.
        // Asks before discarding only when the phone field holds non-blank text.
        if (hasPhoneNumber()) {
            showConfirmDialog(getResources().getString(R.string.txt_toast_header_discard), getResources().getString(R.string.txt_discard_msg), "", getResources().getString(R.string.txt_toast_discard), getResources().getString(R.string.txt_toast_keep_editing));
        } else {
            UserPrefs.putBoolean2(LoginActivity.this, UserPrefKey.IS_FROM_CHECKOUT_TO_LOGIN, false);
            finish();
        }
    }
}
