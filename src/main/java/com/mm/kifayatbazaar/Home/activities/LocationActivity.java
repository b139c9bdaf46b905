/*
 * Lets the user set a delivery location by postal code. At start it asks for location permission
 * and tries to detect the postal code from the device; if that fails, it shows a six-digit entry
 * field. A six-character entry enables the OK button and the keyboard Done action, and both call
 * verifyPostalCode. That method either runs VerifiedLocationTask in the background or, when
 * offline, falls back to saved preferences or the no-internet screen. A successful lookup is
 * written to UserPrefs, the local cart is cleared, and control moves on. When opened with the
 * isFromMainActivity extra, an unchanged code just closes the activity and a changed one ends in
 * an app restart.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.mm.interfacelayer.KBModels.Location;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.LocationService;
import com.squareup.picasso.Picasso;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;
import app.helpers.CustomAlertDialog;
import app.helpers.LocationClient;
import app.helpers.LocationService2;
import app.helpers.NetworkUtils;

/**
 * Class is used to show the location detecting Page so that user can expect for
 * location Page.
 */

public class LocationActivity extends AppCompatActivity implements
        View.OnClickListener {

    // ******************* Layouts *******************
    RelativeLayout noInternetLayout;
    ScrollView locationScrollView;
    RelativeLayout searchingLayout;
    RelativeLayout enterPostalCodeLayout;
    RelativeLayout okButtonLayout;

    // ******************* ImageView *******************
    SimpleDraweeView logoImage;
    ImageView noInternetImage;
    ImageView arrowButton;

    // ******************* TextViews *******************
    TextView tryAgainButton;
    TextView emptyMessageOne;
    TextView emptyMessageTwo;
    TextView pleaseWaitText;
    TextView yourLocationText;
    TextView enterPostalCodeText;
    TextView errorPostalCodeText;
    TextView okButton;

    // ******************* Progress Bar *******************
    ProgressBar progressBar;

    // ******************* Other ******************
    EditText zipCodeField;
    /**
     * The entry as the text watcher last saw it, or the code that detection set. It is reset to an
     * empty string when the field is cleared, and both verifyPostalCode and the Done action read
     * it.
     */
    String postalCode = "";
    private CustomAlertDialog singleButtonDialog;
    private CustomAlertDialog.ButtonClickListener dialogListener;
    /**
     * Time of the last accepted dialog click, from SystemClock.elapsedRealtime. Clicks within 500
     * ms of it are dropped.
     */
    private long lastClickTime = 0;
    /**
     * Kept so that onDestroy can cancel a lookup still running and dismiss its progress dialog.
     */
    VerifiedLocationTask locationTask;
    /**
     * Filled by getPreferences and read only by the offline branch of verifyPostalCode.
     */
    String savedKey = "";
    String savedPostalCode = "";
    /**
     * Set by onClick when a changed code is submitted from the MainActivity flow. It makes
     * navigateNext restart the whole app, and it makes the offline path show the no-internet
     * screen instead of falling back to saved data.
     */
    private boolean restartApp = false;
    /**
     * Read from the isFromMainActivity intent extra. When true, fetchLocation skips detection and
     * shows manual entry at once.
     */
    private boolean fromMainActivity = false;
    /**
     * True right after detection fills in a code. The watcher clears it on the next text change,
     * and it decides which label text is shown.
     */
    private boolean postalCodeVerified = false;
    /**
     * Stays null until setupListeners assigns it, and toggleKeyboard does nothing while it is
     * null.
     */
    InputMethodManager inputMethodManager = null;

    /**
     * Method is used to initialize the views used in LocationActivity.
     */
    private void initViews() {

        //No Internet Screen
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        //Empty List
        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.emptyList);

        emptyMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        // The shared empty-state layout is reused with a location message; its second line is
        // hidden.
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_location));
        emptyMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.GONE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));

        //Location Page
        RelativeLayout locationLayout = (RelativeLayout) findViewById(R.id.relLayoutLocation);

        //Searching For Location Page
        searchingLayout = (RelativeLayout) findViewById(R.id.relLayoutSearching);
        enterPostalCodeLayout = (RelativeLayout) findViewById(R.id.relLayoutEnterPostalCode);
        locationScrollView = (ScrollView) findViewById(R.id.scrollViewLayoutLocation);

        logoImage = (SimpleDraweeView) findViewById(R.id.imgLocationLogo);

        zipCodeField = (EditText) findViewById(R.id.edtZipCode);
        // setLetterSpacing needs API 21, so it sits behind the same BackgroundHelper check that
        // onCreate uses for the status bar. A value of 1 means one em between characters.
        if (BackgroundHelper.isRippleSupported()) {
            zipCodeField.setLetterSpacing(1);
        }
        zipCodeField.setCursorVisible(false);
        okButton = (TextView) findViewById(R.id.txtOKBtn);

        arrowButton = (ImageView) findViewById(R.id.imgArrowBtn);
        // The arrow starts inactive. The text watcher switches it to active only when exactly six
        // characters are entered.
        arrowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_location_inactive_right_btn));
        okButtonLayout = (RelativeLayout) findViewById(R.id.relLayoutOKBtn);

        pleaseWaitText = (TextView) findViewById(R.id.txtPleaseWait);
        yourLocationText = (TextView) findViewById(R.id.txtYourLocation);
        enterPostalCodeText = (TextView) findViewById(R.id.txtEnterPostalCode);
        errorPostalCodeText = (TextView) findViewById(R.id.txtErrorPostalCode);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        // The indeterminate spinner is tinted red with a MULTIPLY colour filter.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.MULTIPLY);

        // Picasso draws the logo with the bundled drawable as placeholder, resized to 240 by 240
        // and scaled to fit inside.
        Picasso.get().load(Uri.parse("")).placeholder(R.drawable.ic_kb_logo_four).resize(240, 240).centerInside().into(logoImage);
    }

    /**
     * This toggles the keyboard rather than showing it, so calling it while the keyboard is up
     * hides it. Callers use it right after making the entry field usable.
     */
    private void toggleKeyboard() {
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInputFromWindow(zipCodeField.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Relaunches the app's own launcher activity with CLEAR_TASK and CLEAR_TOP so the back stack
     * is dropped, then finishes this activity. If the package manager gives no launch intent,
     * nothing happens and the activity stays open.
     */
    private void restartApplication() {
        // Restart the application...
        final Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(i);
            finish();
        }
    }

    /**
     * Shows the postal code entry; unless opened from MainActivity, first tries to
     * detect the postal code from the device location.
     */
    private void fetchLocation() {
        // Opened from MainActivity: no detection runs, and the entry field and OK button appear
        // straight away with the keyboard requested.
        if (fromMainActivity) {
            searchingLayout.setVisibility(View.GONE);
            enterPostalCodeLayout.setVisibility(View.VISIBLE);
            errorPostalCodeText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            zipCodeField.setEnabled(true);
            zipCodeField.setHint("------");
            okButtonLayout.setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            toggleKeyboard();
        } else {
            // A Handler created here posts to the main looper, so the searching layout stays up
            // for at least 3000 ms. Everything in the runnable, including the LocationClient and
            // LocationService2 calls, then runs on the main thread.
            Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocationClient locationClientNetwork = new LocationClient(LocationActivity.this);
                    locationClientNetwork.buildApiClient();
                    LocationService2 location = new LocationService2(LocationActivity.this);
                    // When the LocationClient call returns true, the last known location is turned
                    // into a postal code. Otherwise the entry screen opens with the saved postal
                    // code, if any.
                    if (locationClientNetwork.fetchLocation(true, location)) {
                        location.fetchLastLocation();

                        postalCode = location.getPostalCode2(LocationActivity.this);

                        // A detected code sets postalCodeVerified and asks the user to confirm it.
                        // A null result changes the headings to an error and opens the keyboard
                        // for manual entry.
                        if (postalCode != null) {
                            enterPostalCodeLayout.setVisibility(View.VISIBLE);
                            searchingLayout.setVisibility(View.GONE);
                            postalCodeVerified = true;
                            enterPostalCodeText.setText(getResources().getString(R.string.lbl_verify_your_pincode));
                            okButtonLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            zipCodeField.setEnabled(true);
                        } else {
                            yourLocationText.setText(getResources().getString(R.string.lbl_error_finding_location));
                            pleaseWaitText.setText(getResources().getString(R.string.lbl_enter_postal_code));
                            progressBar.setVisibility(View.GONE);
                            zipCodeField.setEnabled(true);
                            zipCodeField.setHint("------");
                            postalCodeVerified = false;
                            okButtonLayout.setVisibility(View.VISIBLE);
                            toggleKeyboard();
                        }

                        // Writing the code into the field fires the text watcher. The watcher
                        // copies it back into postalCode, enables OK at six characters and,
                        // because postalCodeVerified is true, resets the flag while keeping the
                        // verify label.
                        restoreEnteredPostalCode();
                    } else {
                        searchingLayout.setVisibility(View.GONE);
                        enterPostalCodeLayout.setVisibility(View.VISIBLE);
                        errorPostalCodeText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        zipCodeField.setEnabled(true);

                        // A saved postal code is prefilled with the cursor at its end; with none
                        // saved, the dash hint is shown.
                        if (UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "").equalsIgnoreCase("")) {
                            zipCodeField.setHint("------");
                        } else {
                            zipCodeField.setText(UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, ""));
                            zipCodeField.setSelection(UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "").length());
                        }

                        okButtonLayout.setVisibility(View.VISIBLE);
                        toggleKeyboard();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Must run before startLocationDetection, because toggleKeyboard relies on the manager
     * assigned here.
     */
    private void setupListeners() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        tryAgainButton.setOnClickListener(this);

        // Keeps postalCode in step with the field. The OK listener is attached only when the
        // trimmed length is exactly 6 and detached otherwise. For example, "12345" leaves OK inert
        // with the inactive arrow, and typing a sixth digit attaches it and shows the active
        // arrow.
        zipCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field resets postalCode to "" and restores the hint, the plain label
                // and the inactive arrow.
                if (s.length() == 0) {
                    postalCode = "";
                    zipCodeField.setHint("------");
                    enterPostalCodeText.setText(getResources().getString(R.string.lbl_enter_postal_code1));
                    arrowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_location_inactive_right_btn));
                } else {
                    // Any typing hides the error label left by a rejected code.
                    errorPostalCodeText.setVisibility(View.GONE);
                    enterPostalCodeText.setVisibility(View.VISIBLE);

                    postalCode = String.valueOf(s);
                    if ((postalCode.trim().length() == 6)) {
                        okButtonLayout.setOnClickListener(LocationActivity.this);
                        arrowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_location_active_right_btn));
                    } else {
                        okButtonLayout.setOnClickListener(null);
                        arrowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_location_inactive_right_btn));
                    }

                    // One-shot flag: the first change after detection keeps the verify wording but
                    // clears the flag, and later changes show the plain enter label.
                    if (postalCodeVerified) {
                        postalCodeVerified = false;
                        enterPostalCodeText.setText(getResources().getString(R.string.lbl_verify_your_pincode));
                    } else {
                        enterPostalCodeText.setText(getResources().getString(R.string.lbl_enter_postal_code1));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Either Enter key-down or the IME Done action submits, but only with a six-character
        // code. Returning false leaves the event unconsumed, so default handling still runs.
        zipCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (postalCode.trim().length() == 6) {
                        verifyPostalCode();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Applies the app typeface to both buttons and the red primary background to the OK layout.
     */
    private void applyTypefaces() {
        BackgroundHelper.applyTypeface(this, okButton);
        BackgroundHelper.setPrimaryRedButtonBackground(this, okButtonLayout);
        BackgroundHelper.applyTypeface(this, tryAgainButton);
    }


    /**
     * The order matters. Intent data is read before detection checks fromMainActivity, views exist
     * before listeners attach, the dialog listener exists before any dialog, and detection starts
     * last. The keyboard starts hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (BackgroundHelper.isRippleSupported()) {
            setTransparentStatusBar();
        }
        getIntentData();
        initViews();
        initDialogListener();
        applyTypefaces();
        setupListeners();
        startLocationDetection();
    }

    /**
     * Cancelling with interruption stops onPostExecute from running after destroy, and the
     * progress dialog is dismissed so it is not left on a finished window.
     */
    @Override
    protected void onDestroy() {
        if (locationTask != null) {
            locationTask.cancel(true);
            if (locationTask.progressDialog_ != null) {
                locationTask.progressDialog_.dismiss();
                locationTask.progressDialog_ = null;
            }
            locationTask = null;
        }
        super.onDestroy();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden layout takes no space.
     */
    private void setViewVisible(boolean visible, View v) {
        if (visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter hides the field of the same name. The offline fallback passes true to reopen
     * MainActivity, and saveLocation passes false, which either restarts the app or opens the
     * splash screen depending on restartApp.
     */
    private void navigateNext(boolean fromMainActivity) {
        if (fromMainActivity) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            if (restartApp) {
                restartApplication();
            } else {
                startActivity(new Intent(this, SplashScreenActivity.class));
                finish();
            }
        }
    }

    /**
     * Writes nothing when the key is null or blank. Otherwise each value is stored trimmed, or as
     * an empty string when blank, so no value from an earlier location survives. The postal code
     * is stored untrimmed. The local cart is then cleared before moving on.
     */
    private void saveLocation(Location location) {

        if (location == null || location.getKey() == null || location.getKey().trim().isEmpty()) {
            return;
        }

        if (location.getKey() != null && !location.getKey().trim().isEmpty()) {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.KEY, location.getKey().trim());
        } else {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.KEY, "");
        }

        if (location.getName() != null && !location.getName().trim().isEmpty()) {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.NAME, location.getName().trim());
        } else {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.NAME, "");
        }

        if (location.getWareHouseKey() != null && !location.getWareHouseKey().trim().isEmpty()) {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, location.getWareHouseKey().trim());
        } else {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        }

        if (location.getSubUnitKey() != null && !location.getSubUnitKey().trim().isEmpty()) {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, location.getSubUnitKey().trim());
        } else {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        }

        if (location.getSubUnitPhoneNo() != null && !location.getSubUnitPhoneNo().trim().isEmpty()) {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_MOBILE_NUMBER, location.getSubUnitPhoneNo().trim());
        } else {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_MOBILE_NUMBER, "");
        }

        if (location.getPostalCode() != null && !location.getPostalCode().trim().isEmpty()) {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, location.getPostalCode());
        } else {
            UserPrefs.putString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        }

        LocalDatabaseHelper localDB = new LocalDatabaseHelper(LocationActivity.this);
        localDB.clearCart();
        navigateNext(false);
    }

    /**
     * Request code 5 is the one ensureLocationPermission passes. Android gives an empty result
     * array when the request is interrupted. Either way fetchLocation runs, and its LocationClient
     * call decides whether detection can go ahead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5: {
                int coarseLocationPermissionCheck = 0, fineLocationPermissionCheck = 0;
                if (grantResults.length > 0) {
                    fineLocationPermissionCheck = grantResults[0];
                    coarseLocationPermissionCheck = grantResults[1];
                    fetchLocation();

                } else {
                    fetchLocation();
                }

            }
        }
    }

    /**
     * Hides the keyboard first. Any code that is not six characters after trimming shows the error
     * label and sends no request; both length branches give the same screen. Online, a new lookup
     * task starts.
     */
    private void verifyPostalCode() {
        hideKeyboard();
        if (postalCode == null || postalCode.trim().isEmpty() || postalCode.trim().length() != 6) {
            if (postalCode.length() > 0 && postalCode.length() < 6) {
                searchingLayout.setVisibility(View.GONE);
                enterPostalCodeLayout.setVisibility(View.VISIBLE);
                errorPostalCodeText.setVisibility(View.VISIBLE);
                enterPostalCodeText.setVisibility(View.GONE);
            } else {
                searchingLayout.setVisibility(View.GONE);
                enterPostalCodeLayout.setVisibility(View.VISIBLE);
                errorPostalCodeText.setVisibility(View.VISIBLE);
                enterPostalCodeText.setVisibility(View.GONE);
            }

            return;
        }

        if (NetworkUtils.isNetworkConnected(LocationActivity.this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, locationScrollView);
            locationTask = new VerifiedLocationTask(postalCode);
            locationTask.execute();
            return;
        } else {
            // A changed code from MainActivity needs the server, so offline it goes straight to
            // the no-internet screen without using the saved location.
            if (restartApp) {
                if (!NetworkUtils.isNetworkConnected(this)) {
                    setViewVisible(true, noInternetLayout);
                    setViewVisible(false, locationScrollView);
                    return;
                }
            }

            // Without restartApp, a saved key plus a saved postal code are enough to go back to
            // MainActivity offline. Missing either one shows the no-internet screen.
            getPreferences();

            if (savedKey != null && !savedKey.trim().isEmpty() &&
                    savedPostalCode != null && !savedPostalCode.trim().isEmpty()) {
                navigateNext(true);
                return;
            }

            setViewVisible(true, noInternetLayout);
            setViewVisible(false, locationScrollView);
            return;
        }
    }

    /**
     * With no extras, fromMainActivity keeps its default of false.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromMainActivity = getIntent().getExtras().getBoolean("isFromMainActivity", false);
        }
    }

    /**
     * Only the key and postal code are kept in fields; verifyPostalCode's offline check reads
     * them.
     */
    private void getPreferences() {

        savedKey = UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.KEY, "");
        UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.NAME, "");
        UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        savedPostalCode = UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
    }

    /**
     * From API 23 location needs a runtime permission, so detection waits for the permission flow;
     * older versions detect straight away.
     */
    private void startLocationDetection() {
        if (Build.VERSION.SDK_INT >= 23) {
            ensureLocationPermission();
        } else {
            fetchLocation();
        }
    }

    /**
     * Called when the server rejects a code. Clearing the text fires the watcher, which resets
     * postalCode. The error label then replaces the heading, OK is detached and the keyboard is
     * toggled.
     */
    private void clearPostalCode() {
        zipCodeField.setText("");
        errorPostalCodeText.setVisibility(View.VISIBLE);
        enterPostalCodeText.setVisibility(View.GONE);
        okButtonLayout.setOnClickListener(null);
        arrowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_location_inactive_right_btn));
        toggleKeyboard();
    }

    /****************************************** Show Dialog ****************************************/

    public void showToastForSingleButton(String messageHeading, String message, String rightButtonName, String leftButtonName) {
        // Each call builds a new dialog around the listener from initDialogListener, which
        // onCreate creates first. Touching outside does not close it, so only its buttons can.
        singleButtonDialog = new CustomAlertDialog(this, dialogListener, messageHeading, message, rightButtonName, "", leftButtonName, false, true);
        singleButtonDialog.show();
        singleButtonDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Clicks less than 500 ms after the last accepted one are ignored. txtYes only dismisses the
     * dialog, while txtNo dismisses it and finishes the activity.
     */
    public void initDialogListener() {
        dialogListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (v.getId()) {
                    case R.id.txtYes:
                        singleButtonDialog.dismiss();
                        break;
                    case R.id.txtNo:
                        singleButtonDialog.dismiss();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * For OK from the MainActivity flow, a trimmed entry equal to the saved postal code, ignoring
     * case, just finishes without a request. A different one sets restartApp before verifying. Try
     * again shakes the image, then retries with the current postalCode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relLayoutOKBtn:
                if (fromMainActivity) {
                    if (zipCodeField.getText() != null && UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "").equalsIgnoreCase(zipCodeField.getText().toString().trim())) {
                        finish();
                    } else {
                        restartApp = true;
                        verifyPostalCode();
                    }

                } else {
                    verifyPostalCode();
                }

                break;
            case R.id.txtNoInternetTryAgainBtn:
                final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
                noInternetImage.startAnimation(myAnim);

                verifyPostalCode();
                break;

            default:
                break;
        }

    }

    /**
     * Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
     * setStatusBarColor take effect. That call needs API 21, and onCreate guards it with the
     * ripple check.
     */
    void setTransparentStatusBar() {
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color:
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
    }

    /**
     * Takes the code in its constructor and ignores execute arguments. onPreExecute shows a
     * progress dialog, doInBackground calls the location service off the main thread, and
     * onPostExecute acts on the service status.
     */
    private class VerifiedLocationTask extends AsyncTask<String, Void, Location> {
        private CustomProgressDialog progressDialog_ = null;
        private LocationService locationService = new LocationService();
        String postalCode;

        private VerifiedLocationTask(String postalCode) {
            this.postalCode = postalCode;
        }

        @Override
        protected Location doInBackground(String... params) {
            // An exception returns this empty Location instead of null. What happens next is
            // decided by OkHttpServiceBase's status, not by this value.
            Location apiResponse = new Location();

            try {
                apiResponse = locationService.getVerifiedCustomer(postalCode);
            } catch (Exception e) {
                e.printStackTrace();
                return apiResponse;
            }

            return apiResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog_ = new CustomProgressDialog(LocationActivity.this);
            progressDialog_.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog_.setProgressStyle(0);
            progressDialog_.setCanceledOnTouchOutside(false);

            progressDialog_.show();
        }


        @Override
        protected void onPostExecute(Location apiResponse) {
            super.onPostExecute(apiResponse);
            if (progressDialog_ != null) {
                progressDialog_.dismiss();
                progressDialog_ = null;
            }

            // The outcome comes from OkHttpServiceBase.getStatus(), read after the call, not from
            // the returned object. SUCCESS without a usable key is treated like NO_DATA, FAIL
            // shows the error dialog, and any other status leaves the screen as it is.
            switch (OkHttpServiceBase.getStatus()) {
                case SUCCESS:
                    if (apiResponse == null || apiResponse.getKey() == null || apiResponse.getKey().trim().isEmpty()) {
                        clearPostalCode();
                        return;
                    }

                    saveLocation(apiResponse);

                    break;

                case NO_DATA:
                    clearPostalCode();
                    break;

                case FAIL:
                    showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
                    break;
            }
        }
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals PERMISSION_GRANTED
     * only when both permissions are granted. For example, fine granted (0) plus coarse denied
     * (-1) gives -1 and triggers a request. When a rationale is due, the request waits for the
     * ENABLE action on an indefinite Snackbar.
     */
    public void ensureLocationPermission() {

        int fineLocation = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        int coarseLocation = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");

        if (fineLocation + coarseLocation != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION") ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION")) {
                Snackbar.make(findViewById(android.R.id.content),"Please Grant Permissions to access application",Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request permission
                        if (Build.VERSION.SDK_INT >= 23)
                            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"}, 5);
                    }
                }).show();

            } else {

                if (Build.VERSION.SDK_INT >= 23)
                    requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"}, 5);
            }

        } else {
           // Both permissions are already held, so detection starts without a request.
           fetchLocation();
        }

    }

    /**
     * Prefers the in-memory postalCode, then the saved postal code, and falls back to the dash
     * hint. Setting text fires the text watcher, which updates postalCode and the OK button.
     */
    public void restoreEnteredPostalCode() {
        if (postalCode != null && !postalCode.trim().isEmpty()) {
            zipCodeField.setText(postalCode.trim());
            zipCodeField.setSelection(postalCode.trim().length());
        } else {
            if (UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "").equalsIgnoreCase("")) {
                zipCodeField.setHint("------");
            } else {
                zipCodeField.setText(UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, ""));
                zipCodeField.setSelection(UserPrefs.getString(LocationActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "").length());
            }
        }

    }

    /**
     * Any exception is caught and printed, including the case where no view has focus, and the
     * keyboard is then left as it is.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
