/*
 * Shows and edits a customer's name, phone number, email and profile picture, keeping the stored
 * copy of that profile in UserPrefs. On start it reads the cached keys from preferences and
 * fetches the profile from the server through an AsyncTask, then fills the form from what it has
 * just written back to preferences. Saving sends the edits directly when the phone number is
 * unchanged. A changed number first requests a code, opens an OTP dialog, and verifies the code,
 * whether it is typed in or arrives in an intent carrying the SMS text. Pictures come from the
 * camera or the gallery after a runtime permission check, and their path is held in newImagePath
 * until the next save. Each server result appears in one shared alert dialog, and a set of outcome
 * flags tells that dialog's listener whether acknowledging it should close the screen.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.mm.interfacelayer.KBModels.Customer;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.ProfileService;

import app.resource.background.BackgroundHelper;
import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;
import app.helpers.CustomAlertDialog;
import app.helpers.ImageCompressor;
import app.helpers.ImageUrlService;
import app.helpers.NetworkUtils;
import app.helpers.OtpTimerController;
import app.helpers.ScreenMetrics;
import app.helpers.ValidationPatterns;

import java.io.File;
import java.io.IOException;

/**
 * Handles taps on every tappable view through onClick and resolves a picked image path through the
 * cursor loader callbacks. It calls resizeImage, encodeFileToBase64 and getCachedImageUri, which
 * are not defined in this class and come from ImageProcessorActivity.
 */
public class ProfileActivity extends ImageProcessorActivity implements View.OnClickListener, androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    private RelativeLayout backArrowLayout;

    private RelativeLayout addToCartLayout;

    private TextView titleText;

    private View actionBarView;

    /**
     * Created anew by each showOtpDialog call and null until the first code request succeeds; the
     * task callbacks dismiss it when a call succeeds.
     */
    Dialog otpDialog;

    ImageView noInternetImage;

    RelativeLayout noInternetLayout;

    TextView tryAgainButton;

    TextView emptyCartTextOne;

    TextView emptyCartTextTwo;

    ImageView resendIcon;

    TextView resendMessageText;

    TextView resendTimerText;

    RelativeLayout resendOtpLayout;

    /**
     * Assigned only when the OTP dialog is built; verifyOtp and resendOtp write into it.
     */
    EditText otpEditText;

    /**
     * Drives the resend countdown. showOtpDialog and resendOtp each replace it with a new
     * instance. The submit, wrong-number, typing and invalid-code paths stop it.
     */
    OtpTimerController otpResendController;

    private RelativeLayout profileMainLayout;

    private EditText nameEditText;

    private EditText emailEditText;

    private EditText phoneEditText;

    private RelativeLayout profileButtonLayout;

    private RelativeLayout galleryEditLayout;

    private RelativeLayout cameraEditLayout;

    private RelativeLayout imageDeleteLayout;

    private RelativeLayout updateArrowLayout;

    private LinearLayout phoneEditLayout;

    private TextView profileButtonText;

    private SimpleDraweeView profileImageView;

    private CustomAlertDialog messageDialog;

    private CustomAlertDialog.ButtonClickListener dialogButtonListener;

    /**
     * Time from SystemClock.elapsedRealtime of the last accepted tap. onClick and the alert dialog
     * listener both read and update it, so any tap within 500 ms of an earlier accepted tap in
     * either place is ignored.
     */
    private long lastClickTime = 0;

    /**
     * These eight flags record how the last server call or code check ended. The txtYes handler in
     * initDialogListener reads them to decide whether to finish the activity, and
     * clearSessionState resets all of them.
     */
    boolean profileUpdateDone = false;

    boolean otpVerifiedDone = false;

    /**
     * Set when a task gets a null customer back; acknowledging the dialog then closes the screen.
     */
    boolean networkErrorPending = false;

    /**
     * Set when the typed code is empty or not six characters long; acknowledging the dialog
     * re-enables the resend control.
     */
    boolean invalidOtpPending = false;

    /**
     * Set when loading the profile fails; acknowledging the dialog then closes the screen.
     */
    boolean loadFailedPending = false;

    /**
     * This flag and the next two are only cleared on acknowledgement, so the screen stays open for
     * another try.
     */
    boolean sendOtpFailedPending = false;

    boolean sendOtpInvalidPending = false;

    boolean updateFailedPending = false;

    /**
     * Last result of checkSelfPermission: PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
     * requestStoragePermission stores it for hasStoragePermission, and onActivityResult overwrites
     * it.
     */
    private int permissionStatus;

    /**
     * Armed before a gallery pick is handled and consumed by onLoadFinished, so a loader result
     * that arrives while no pick is pending is ignored.
     */
    private boolean awaitingGalleryResult = false;

    /**
     * Checked by saveProfile before anything is sent, where it aborts with an error dialog;
     * buildCustomer clears it whenever it sends a new image.
     */
    private boolean imageByteError = false;

    /**
     * MediaStore URI of the pending image. It holds either the entry openCamera inserted (request
     * code 2) or the picked item's URI (request code 1). onCreateLoader queries it, and
     * onLoadFinished falls back to its path.
     */
    private Uri pictureUri = null;

    /**
     * Profile image value stored in preferences as the server returned it; hasUnsavedChanges
     * compares newImagePath against it.
     */
    private String savedImagePath = "";

    /**
     * Image the form currently shows. It is the stored value after loading, a local file path
     * after a camera or gallery pick, or empty after delete; buildCustomer sends it when the form
     * is saved.
     */
    private String newImagePath = "";

    private String savedEmail = "";

    ImageUrlService imageUrlBuilder;

    /**
     * Filled by getPreferences from the GCM_ID preference, not from SESSION_ID, and sent by
     * buildCustomer as the session id.
     */
    private String sessionId = "";

    /**
     * Filled from the KEY preference, which saveCustomerToPrefs writes from the response's
     * location key.
     */
    private String locationKey = "";

    private String warehouseKey = "";

    private String subunitKey = "";

    /**
     * savedName and savedMobile are the baseline for hasUnsavedChanges and are what loadProfile
     * sends; getPreferences refreshes both.
     */
    private String savedName = "";

    private String savedMobile = "";

    /**
     * Read from preferences first, then replaced by the key LoadVerifiedProfileTask returns, so
     * verifyOtp sends the key issued with the code request.
     */
    private String customerKey = "";

    /**
     * Phone number last filled from the server. The phone text watcher compares against it to
     * switch the save button between its update and send-code labels.
     */
    private String originalMobile = "";

    /**
     * Set by the delete control and consumed by the next buildCustomer call, which then sends a
     * deletion marker instead of an empty image value.
     */
    private boolean imageDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_layout);
        if (BackgroundHelper.isRippleSupported()) {
            setStatusBarTransparent();
        }
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the form
        // stays reachable above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );
        imageUrlBuilder = new ImageUrlService(this);
        setActionBar();
        bindViews();
        applyFonts();
        setupListeners();
        initDialogListener();
        getPreferences();
        loadProfile();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();

        if (bundle != null && bundle.containsKey("address")) {
            String message = bundle.getString("message");
            if (message != null && message.trim().length() > 0) {
                // the six-digit OTP follows the first ": " in the SMS text
                int startIndex = message.indexOf(": ") + 2;
                // The code is the six characters after the first ": ". Example: for "Your OTP is:
                // 123456", indexOf(": ") is 11, so the slice runs from 13 to 19 and yields 123456.
                int endIndex = startIndex + 6;
                String otp = message.substring(startIndex, endIndex);
                verifyOtp(otp, customerKey, true);
            }
        }
    }

    /**
     * Looks up the form, no-internet and empty-cart views. It also puts the phone field and the
     * image controls into their initial state before any profile data arrives.
     */
    void bindViews() {
        noInternetLayout = findViewById(R.id.noInternet);
        noInternetImage = findViewById(R.id.imgNoInternet);
        tryAgainButton = findViewById(R.id.txtNoInternetTryAgainBtn);
        RelativeLayout emptyListLayout = findViewById(R.id.emptyList);
        emptyCartTextOne = findViewById(R.id.txtMessageOneEmptyCart);
        emptyCartTextOne.setText(getResources().getString(R.string.lbl_empty_cart));
        emptyCartTextTwo = findViewById(R.id.txtMessageTwoEmptyCart);
        emptyCartTextTwo.setVisibility(View.GONE);
        emptyCartTextTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));
        profileMainLayout = findViewById(R.id.relLayoutProfileMain);
        ScrollView scrollProfileMain = findViewById(R.id.scrollProfileMain);
        nameEditText = findViewById(R.id.edtName);
        phoneEditText = findViewById(R.id.edtPhNumber);
        // Locked right after lookup, so the number can only be edited after tapping the phone edit
        // control, which calls setPhoneLocked(false).
        setPhoneLocked(true);
        emailEditText = findViewById(R.id.edtEmail);
        profileButtonText = findViewById(R.id.txtProfileBtn);
        profileButtonLayout = findViewById(R.id.relLayoutProfileBtn);
        cameraEditLayout = findViewById(R.id.relLayoutCameraEdit);
        galleryEditLayout = findViewById(R.id.relLayoutGalleryEdit);
        RelativeLayout relLayoutMainProfile = findViewById(R.id.relLayoutMainProfile);
        imageDeleteLayout = findViewById(R.id.relLayoutImageDelete);
        updateArrowLayout = findViewById(R.id.relLayoutUpdateArrow);
        profileImageView = findViewById(R.id.profileImage);
        showImageControls(false);
        phoneEditLayout = findViewById(R.id.linPhNoEdit);
    }

    /**
     * Applies the shared BackgroundHelper styling. backArrowLayout is assigned only in
     * setActionBar, so this must run after it.
     */
    private void applyFonts() {
        BackgroundHelper.styleView(this, backArrowLayout);
        BackgroundHelper.styleView(this, tryAgainButton);
        BackgroundHelper.styleButton(this, profileButtonText);
        BackgroundHelper.styleView(this, cameraEditLayout);
        BackgroundHelper.styleView(this, galleryEditLayout);
        BackgroundHelper.styleView(this, imageDeleteLayout);
        BackgroundHelper.styleLayout(this, phoneEditLayout);
    }

    /**
     * Clears the translucent flag and sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window
     * needs before setStatusBarColor can paint the bar black.
     */
    void setStatusBarTransparent() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.black));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (null != data) {
                try {
                    {
                        pictureUri = data.getData();
                        // From Android 11 the pick is handled at once. From 6 to 10 it is handled
                        // only while write storage permission is held, otherwise the stored URI is
                        // dropped. Below 6 permissions are granted at install, so it is handled
                        // directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            awaitingGalleryResult = true;
                            handleGalleryIntent(data);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                permissionStatus = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                // checkSelfPermission returns -1 for a denied permission, so any
                                // negative value means the permission is not held.
                                if (permissionStatus < 0) {
                                    pictureUri = null;
                                } else {
                                    awaitingGalleryResult = true;
                                    handleGalleryIntent(data);
                                }
                            } else {
                                awaitingGalleryResult = true;
                                handleGalleryIntent(data);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading or compressing the picked image, including the
                    // exception handleGalleryIntent rethrows, is logged here, and the previous
                    // picture stays on screen.
                    e.printStackTrace();
                }
            }
        }
        try {
            // Camera result. openCamera stored the URI it gave the camera in pictureUri, so that
            // URI string is passed to resizeImage, and the returned local path becomes the new
            // image and the value recorded for the next save.
            if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    if (pictureUri.toString() != null) {
                        if (!pictureUri.toString().isEmpty()) {
                            String imagePath = resizeImage(pictureUri.toString().trim());
                            setProfileImage("file://" + imagePath);
                            newImagePath = imagePath;
                            showImageControls(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes every form tap to onClick. The phone watcher only changes the save button's label,
     * arrow and text alignment; it never touches the saved data.
     */
    void setupListeners() {
        tryAgainButton.setOnClickListener(this);
        backArrowLayout.setOnClickListener(this);
        profileButtonLayout.setOnClickListener(this);
        cameraEditLayout.setOnClickListener(this);
        galleryEditLayout.setOnClickListener(this);
        imageDeleteLayout.setOnClickListener(this);
        phoneEditLayout.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both sides are trimmed before comparing. Example: with originalMobile
                // 9876543210, typing 9876543211 shows the send-code label with the arrow.
                // Restoring 9876543210, or clearing the field, brings back the plain update label.
                if (!originalMobile.trim().isEmpty() && !s.toString().trim().isEmpty()) {
                    if (originalMobile.trim().equalsIgnoreCase(s.toString().trim())) {
                        profileButtonText.setText(getResources().getString(R.string.txt_profile_update_btn));
                        updateArrowLayout.setVisibility(View.GONE);
                        profileButtonText.setGravity(Gravity.CENTER);
                    } else {
                        //show update to send OTP
                        profileButtonText.setText(getResources().getString(R.string.txt_profile_update_send_otp_btn));
                        updateArrowLayout.setVisibility(View.VISIBLE);
                        profileButtonText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }
                } else {
                    profileButtonText.setText(getResources().getString(R.string.txt_profile_update_btn));
                    updateArrowLayout.setVisibility(View.GONE);
                    profileButtonText.setGravity(Gravity.CENTER);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        if ((SystemClock.elapsedRealtime() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.imgBackArrowBtn:
                // With a network and unsaved edits, a discard dialog is shown; offline, or with
                // nothing edited, the screen simply closes.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (hasUnsavedChanges()) {
                        showDiscardDialog(getResources().getString(R.string.txt_toast_header_discard), getResources().getString(R.string.txt_discard_msg),
                                "", getResources().getString(R.string.txt_toast_discard), getResources().getString(R.string.txt_toast_keep_editing));
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.txtNoInternetTryAgainBtn:
                //check internet again
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                // Shakes the no-internet image as feedback, then retries; loadProfile hides the
                // no-internet layout again if the network is back.
                noInternetImage.startAnimation(shake);
                loadProfile();
                break;
            case R.id.linPhNoEdit:
                setPhoneLocked(false);
                break;
            case R.id.relLayoutProfileBtn:
                saveProfile();
                break;
            case R.id.relLayoutCameraEdit:
                // From Android 6 the camera needs a runtime permission check; earlier versions
                // open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCameraPermission();
                } else {
                    openCamera();
                }
                break;
            case R.id.relLayoutGalleryEdit:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    // Below Android 6 no runtime check is needed, so the flag is armed and the
                    // picker opened straight away.
                    awaitingGalleryResult = true;
                    openGallery();
                }
                break;
            // Reached only after resendOtpLayout has been pointed back at this activity. The OTP
            // dialog does that on submit, on wrong number and on typing, and the invalid-code
            // acknowledgement does it too.
            case R.id.relLayoutResendOTPMsg:
                resendOtp();
                break;
            case R.id.relLayoutImageDelete:
                // Clears the picture locally and marks it deleted. The server learns of this only
                // on the next save, when buildCustomer sends the deletion marker. Emptying
                // newImagePath also makes hasUnsavedChanges true whenever a stored image exists.
                showImageControls(false);
                setProfileImage("");
                imageDeleted = true;
                pictureUri = null;
                newImagePath = "";
                break;
        }
    }

    /**
     * From Android 11 only CAMERA is requested, with code 3. Below that, CAMERA and
     * WRITE_EXTERNAL_STORAGE are requested together with code 5, in the order
     * onRequestPermissionsResult reads them.
     */
    public void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int permissionResult = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
                requestPermissions(CAMERA_PERMISSION, 3);
            } else {
                openCamera();
            }
        } else {
            int permissionStatus1 = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionStatus2 = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // are granted. Example: camera granted and storage denied gives 0 + -1 = -1, which
            // triggers the request.
            if ((permissionStatus1 + permissionStatus2) != PackageManager.PERMISSION_GRANTED) {
                String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // requestPermissions is an API 23 method. onClick calls this method only from
                // Android 6 up, so the guard holds on that path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(CAMERA_PERMISSIONS, 5);
                }
            } else {
                openCamera();
            }
        }
    }

    /**
     * Picks READ_EXTERNAL_STORAGE from Android 11 and WRITE_EXTERNAL_STORAGE below it. It caches
     * the check in permissionStatus for hasStoragePermission, then either asks with code 4 or
     * opens the gallery.
     */
    public void requestStoragePermission() {
        String permissionRequest;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionRequest = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permissionRequest = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        permissionStatus = androidx.core.content.ContextCompat.checkSelfPermission(this, permissionRequest);
        if (!hasStoragePermission()) {
            String[] STORAGE_PERMISSION = {permissionRequest};
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSION, 4);
        } else {
            openGallery();
        }

    }

    /**
     * Reads the cached permissionStatus, so it reflects the last checkSelfPermission call rather
     * than a fresh one.
     */
    private boolean hasStoragePermission() {
        return permissionStatus == PackageManager.PERMISSION_GRANTED;
    }



    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        if (awaitingGalleryResult) {
            awaitingGalleryResult = false;
            String imagePath;
            if (data != null) {
                int column_index = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                data.moveToFirst();
                imagePath = data.getString(column_index);
            } else {
                imagePath = pictureUri.getPath();
            }
            handleCameraPath(imagePath);
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> cursorLoader) {
        // Resets the loader so it drops its cursor when the framework discards it.
        cursorLoader.reset();
    }

    /**
     * Fetches the stored profile. Like the other three tasks, it shows a progress dialog that a
     * tap outside cannot dismiss and runs the service call off the main thread. It then decides
     * the outcome from the static OkHttpServiceBase.getStatus(), not from the returned object.
     */
    private class LoadProfileTask extends AsyncTask<Customer, Void, Customer> {

        private ProfileService profileService = new ProfileService();
        private CustomProgressDialog progressDialog;

        private Customer customer;

        private LoadProfileTask(Customer customer) {
            this.customer = customer;
        }

        @Override
        protected Customer doInBackground(Customer... customers) {
            // Starts from a blank Customer, so a thrown exception still returns a non-null result
            // and the status decides the outcome; the null branch in onPostExecute runs only when
            // the service itself returns null.
            Customer result = new Customer();
            try {
                result = profileService.getProfileDetails(customer);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Customer customer) {
            super.onPostExecute(customer);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (customer != null) {
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:
                        // The stored session values are wiped, rewritten from the response and
                        // read back, so the form shows exactly what was persisted. getPreferences
                        // then refreshes the baseline that hasUnsavedChanges compares against.
                        clearSessionState();
                        saveCustomerToPrefs(customer);
                        String savedName = UserPrefs.getString(ProfileActivity.this, UserPrefKey.CUSTOMER_FULL_NAME, "");
                        String savedMobile = UserPrefs.getString(ProfileActivity.this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
                        String savedImage = UserPrefs.getString(ProfileActivity.this, UserPrefKey.CUSTOMER_PROFILE_IMAGE, "");
                        String savedEmail = UserPrefs.getString(ProfileActivity.this, UserPrefKey.CUSTOMER_EMAIL, "");
                        fillFields(savedName, savedMobile, savedImage, savedEmail);
                        getPreferences();
                        //dismiss dialog
                        if (otpDialog != null) {
                            otpDialog.dismiss();
                        }
                        break;
                    case FAIL:
                        // Both failure outcomes set loadFailedPending, so acknowledging the dialog
                        // closes the screen.
                        loadFailedPending = true;
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                                getResources().getString(R.string.error_something_went_wrong),
                                "", getResources().getString(R.string.txt_toast_ok));
                        break;
                    case NO_DATA:
                        loadFailedPending = true;
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                                getResources().getString(R.string.error_something_went_wrong),
                                "", getResources().getString(R.string.txt_toast_ok));
                        break;
                }
            } else {
                // networkErrorPending also closes the screen once the dialog is acknowledged.
                networkErrorPending = true;
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                        getResources().getString(R.string.error_something_went_wrong),
                        "", getResources().getString(R.string.txt_toast_ok));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(ProfileActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Submits the code together with the edited profile fields built by verifyOtp. On success it
     * stores the response and closes the OTP dialog; on failure the dialog stays open for another
     * attempt.
     */
    private class VerifyOtpTask extends AsyncTask<Customer, Void, Customer> {

        private ProfileService profileService = new ProfileService();
        private CustomProgressDialog progressDialog;

        Customer customer;

        private VerifyOtpTask(Customer customer) {
            this.customer = customer;
        }

        @Override
        protected Customer doInBackground(Customer... customers) {
            Customer result = new Customer();
            try {
                result = profileService.getVerifiedProfileOtp(customer);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Customer customer) {
            super.onPostExecute(customer);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            switch (OkHttpServiceBase.getStatus()) {
                case SUCCESS:
                    // Clearing the phone field fires the phone watcher, which resets the button
                    // label. otpVerifiedDone makes acknowledging the success dialog close the
                    // screen.
                    phoneEditText.setText("");
                    clearSessionState();
                    saveCustomerToPrefs(customer);
                    if(otpDialog!=null) {
                        otpDialog.dismiss();
                    }
                    otpVerifiedDone = true;
                    showToastForSingleButton(getResources().getString(R.string.txt_toast_header_successful),
                            getResources().getString(R.string.txt_profile_update_successfully),
                            "", getResources().getString(R.string.txt_toast_ok));
                    break;
                case FAIL:
                    // A general failure and a rejected code (NO_DATA) both only show a dialog. The
                    // flag is cleared on acknowledgement without finishing, and the OTP dialog is
                    // not dismissed.
                    sendOtpInvalidPending = false;
                    showToastForSingleButton(getResources().getString(R.string.txt_toast_header_error),
                            getResources().getString(R.string.error_something_went_wrong),
                            "", getResources().getString(R.string.txt_toast_ok));
                    break;
                case NO_DATA:
                    sendOtpInvalidPending = true;
                    //invalid OTP
                    showToastForSingleButton(getResources().getString(R.string.lbl_dialog_invalid_otp),
                            getResources().getString(R.string.lbl_dialog_msg_incorrect_otp),
                            "", getResources().getString(R.string.txt_toast_ok));
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(ProfileActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Asks the server to send a code for the edited profile. On success the returned key replaces
     * customerKey, which verifyOtp later sends. fromResend is true when resendOtp calls it; the
     * OTP dialog is then already open, so it is not shown again.
     */
    private class LoadVerifiedProfileTask extends AsyncTask<Customer, Void, Customer> {

        private ProfileService profileService = new ProfileService();
        private CustomProgressDialog progressDialog;

        Customer customer;
        boolean fromResend;

        private LoadVerifiedProfileTask(Customer customer, boolean fromResend) {
            this.customer = customer;
            this.fromResend = fromResend;
        }

        @Override
        protected Customer doInBackground(Customer... customers) {
            Customer result = new Customer();
            try {
                result = profileService.getVerifiedProfile(customer);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Customer customer) {
            super.onPostExecute(customer);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (customer != null) {
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:
                        customerKey = customer.getKey();
                        if (!fromResend) {
                            showOtpDialog(); //show otp dialog
                        }
                        break;
                    case FAIL:
                        // FAIL and NO_DATA show the same message; either way the flag only decides
                        // what acknowledgement clears, and the screen stays open.
                        sendOtpFailedPending = false;
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                                getResources().getString(R.string.error_something_went_wrong),
                                "", getResources().getString(R.string.txt_toast_ok));
                        break;
                    case NO_DATA:
                        sendOtpFailedPending = true;
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                                getResources().getString(R.string.error_something_went_wrong),
                                "", getResources().getString(R.string.txt_toast_ok));
                        break;
                }
            } else {
                networkErrorPending = true;
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                        getResources().getString(R.string.error_something_went_wrong),
                        "", getResources().getString(R.string.txt_toast_ok));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(ProfileActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Sends profile edits directly, used when the phone number is unchanged. Success stores the
     * response and sets profileUpdateDone, so acknowledging the dialog closes the screen.
     */
    private class UpdateProfileTask extends AsyncTask<Customer, Void, Customer> {

        private ProfileService profileService = new ProfileService();
        private CustomProgressDialog progressDialog;

        private Customer customer;


        private UpdateProfileTask(Customer customer) {
            this.customer = customer;
        }

        @Override
        protected Customer doInBackground(Customer... customers) {
            Customer result = new Customer();
            try {
                result = profileService.getProfileDetailUpdate(customer);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Customer customer) {
            super.onPostExecute(customer);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (customer != null) {
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:
                        clearSessionState();
                        saveCustomerToPrefs(customer);
                        //dismiss dialog
                        if (otpDialog != null) {
                            otpDialog.dismiss();
                        }
                        profileUpdateDone = true;
                        //profile update
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_successful),
                                getResources().getString(R.string.txt_profile_update_successfully),
                                "", getResources().getString(R.string.txt_toast_ok));
                        break;
                    case FAIL:
                        // FAIL and NO_DATA show the same failure message; the screen stays open so
                        // the user can edit and save again.
                        updateFailedPending = false;
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                                getResources().getString(R.string.error_something_went_wrong),
                                "", getResources().getString(R.string.txt_toast_ok));
                        break;
                    case NO_DATA:
                        updateFailedPending = true;
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                                getResources().getString(R.string.error_something_went_wrong),
                                "", getResources().getString(R.string.txt_toast_ok));
                        break;
                }
            } else {
                networkErrorPending = true;
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                        getResources().getString(R.string.error_something_went_wrong),
                        "", getResources().getString(R.string.txt_toast_ok));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(ProfileActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Builds the request from the form values (updatedProfile true), so the code is requested for
     * the newly typed phone number. Offline, the no-internet layout replaces the form instead.
     */
    private void loadVerifiedProfile(boolean fromResend) {
        if (NetworkUtils.isNetworkAvailable(ProfileActivity.this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, profileMainLayout);
            Customer customer = buildCustomer(customerKey, "", true);
            new LoadVerifiedProfileTask(customer, fromResend).execute();
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, profileMainLayout);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden layout takes no space and the other one fills
     * the screen.
     */
    private void setViewVisible(boolean isVisible, View view) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all eight outcome flags and blanks the stored customer key, mobile number and session
     * id. Each success path calls it right before saveCustomerToPrefs, which writes those keys
     * again from the response.
     */
    private void clearSessionState() {
        //reset all
        profileUpdateDone = false;
        otpVerifiedDone = false;
        networkErrorPending = false;
        invalidOtpPending = false;
        loadFailedPending = false;
        sendOtpFailedPending = false;
        sendOtpInvalidPending = false;
        updateFailedPending = false;

        UserPrefs.putString(this, UserPrefKey.CUSTOMER_KEY, "");
        UserPrefs.putString(this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        UserPrefs.putString(this, UserPrefKey.SESSION_ID, "");
    }

    /**
     * Compares the trimmed field text with the values getPreferences stored, and the shown image
     * with the stored one. Example: a saved name abc and field text "abc " trim to the same value,
     * so nothing counts as changed. Picking a photo makes newImagePath a local path unequal to
     * savedImagePath, so the result is true.
     */
    private boolean hasUnsavedChanges() {
        if ((savedName != null && !savedName.equals(nameEditText.getText().toString().trim())) ||
                (savedMobile != null && !savedMobile.equals(phoneEditText.getText().toString().trim())) ||
                (savedEmail != null && !savedEmail.equals(emailEditText.getText().toString().trim())) ||
                (newImagePath != null && !newImagePath.equals(savedImagePath))) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Writes each field of the response to preferences, trimmed. A null or blank value writes an
     * empty string, so an absent field erases the older value instead of keeping it. It also marks
     * the user as logged in. A null customer writes nothing.
     */
    private void saveCustomerToPrefs(Customer customer) {
        if (customer != null) {
            if (customer.getKey() != null && !customer.getKey().trim().isEmpty()) {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_KEY, customer.getKey().trim());
            } else {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_KEY, "");
            }
            if (customer.getMobile() != null && !customer.getMobile().trim().isEmpty()) {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, customer.getMobile().trim());
            } else {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
            }
            if (customer.getWarehouseKey() != null && !customer.getWarehouseKey().trim().isEmpty()) {
                UserPrefs.putString(this, UserPrefKey.WAREHOUSE_KEY, customer.getWarehouseKey().trim());
            } else {
                UserPrefs.putString(this, UserPrefKey.WAREHOUSE_KEY, "");
            }
            if (customer.getSubunitKey() != null && !customer.getSubunitKey().trim().isEmpty()) {
                UserPrefs.putString(this, UserPrefKey.SUB_UNIT_KEY, customer.getSubunitKey().trim());
            } else {
                UserPrefs.putString(this, UserPrefKey.SUB_UNIT_KEY, "");
            }
            if (customer.getLocationKey() != null && !customer.getLocationKey().trim().isEmpty()) {
                // The location key goes under the KEY preference, which getPreferences reads back
                // into locationKey.
                UserPrefs.putString(this, UserPrefKey.KEY, customer.getLocationKey().trim());
            } else {
                UserPrefs.putString(this, UserPrefKey.KEY, "");
            }
            if (customer.getSessionId() != null && !customer.getSessionId().trim().isEmpty()) {
                UserPrefs.putString(this, UserPrefKey.SESSION_ID, customer.getSessionId().trim());
            } else {
                UserPrefs.putString(this, UserPrefKey.SESSION_ID, "");
            }
            if (customer.getName() != null && !customer.getName().trim().isEmpty()) {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_FULL_NAME, customer.getName().trim());
            } else {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_FULL_NAME, "");
            }
            if (customer.getEmail() != null && !customer.getEmail().trim().isEmpty()) {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_EMAIL, customer.getEmail().trim());
            } else {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_EMAIL, "");
            }
            if(customer.getImage()!=null && !customer.getImage().trim().isEmpty()) {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_PROFILE_IMAGE, customer.getImage().trim());
            } else {
                UserPrefs.putString(this, UserPrefKey.CUSTOMER_PROFILE_IMAGE, "");
            }
            UserPrefs.putBoolean(this, UserPrefKey.IS_LOGIN_FLAG, true);
        }
    }
    /**
     * Unlocking enables and focuses the field and puts the cursor after the last character so
     * editing can start at once; the text color shows which state the field is in.
     */
    private void setPhoneLocked(boolean locked) {
        if (locked) {
            phoneEditText.setEnabled(false);
            phoneEditText.setTextColor(getResources().getColor(R.color.secondaryColor));
        } else {
            phoneEditText.setEnabled(true);
            phoneEditText.requestFocus();
            phoneEditText.setSelection(phoneEditText.getText().toString().length());
            phoneEditText.setTextColor(getResources().getColor(R.color.primaryColor));
        }
    }

    /**
     * Reloads cached values from UserPrefs into the fields that buildCustomer and
     * hasUnsavedChanges use. It must run again whenever preferences change, as LoadProfileTask
     * does on success.
     */
    private void getPreferences() {
        LocalDatabaseHelper localDatabase = new LocalDatabaseHelper(this);
        String deviceId = UserPrefs.getString(ProfileActivity.this, UserPrefKey.DEVICE_ID, "");
        sessionId = UserPrefs.getString(ProfileActivity.this, UserPrefKey.GCM_ID, "");
        boolean isLogin = UserPrefs.getBoolean(this, UserPrefKey.IS_LOGIN_FLAG, false);
        savedName = UserPrefs.getString(this, UserPrefKey.CUSTOMER_FULL_NAME, "");
        savedMobile = UserPrefs.getString(this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        locationKey = UserPrefs.getString(ProfileActivity.this, UserPrefKey.KEY, "");
        String clientKey = UserPrefs.getString(ProfileActivity.this, UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString(ProfileActivity.this, UserPrefKey.WAREHOUSE_KEY, "");
        subunitKey = UserPrefs.getString(ProfileActivity.this, UserPrefKey.SUB_UNIT_KEY, "");
        String postalCode = UserPrefs.getString(ProfileActivity.this, UserPrefKey.POSTAL_CODE, "");
        String storedSessionId = UserPrefs.getString(ProfileActivity.this, UserPrefKey.SESSION_ID, "");
        savedImagePath = UserPrefs.getString(ProfileActivity.this, UserPrefKey.CUSTOMER_PROFILE_IMAGE, "");
        savedEmail = UserPrefs.getString(this, UserPrefKey.CUSTOMER_EMAIL, "");
        customerKey = UserPrefs.getString(this, UserPrefKey.CUSTOMER_KEY, "");
    }

    /**
     * Empty values leave the matching field untouched. originalMobile changes only for a non-empty
     * phone. For an image, newImagePath is set to the same stored value, so hasUnsavedChanges sees
     * no image change.
     */
    private void fillFields(String name, String phone, String image, String email) {
        if (!name.isEmpty()) {
            nameEditText.setText(name);
        }
        if (!phone.isEmpty()) {
            phoneEditText.setText(phone);
            originalMobile = phone.trim();
        }
        if (!email.isEmpty()) {
            emailEditText.setText(email);
        }
        if (!image.isEmpty()) {
            setProfileImage(image);
            newImagePath = image;
            showImageControls(true);
        }
    }

    private void setProfileImage(String image) {
        if (image == null || image.trim().isEmpty()) {
            profileImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_placeholder));
            return;
        }
        if (image.contains("file://")) {
            profileImageView.setImageURI(image);
            return;
        }
        Uri url = Uri.parse(imageUrlBuilder.getImageUrl(image.trim(), 360, 360));

        // use the cached copy when the image is already in the disk cache
        DataSource<Boolean> isCachedSource =
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(url);
        // isInDiskCache answers through a DataSource. Only when it already holds a true result at
        // this moment is the URI from getCachedImageUri used; otherwise the network URL is loaded.
        if (isCachedSource != null && isCachedSource.hasResult() && isCachedSource.getResult()) {
            profileImageView.setImageURI(getCachedImageUri(image.trim(), 360, 360, false));
        } else {
            profileImageView.setImageURI(url);
        }
    }

    /**
     * Checks run in this order: network, field validation, pending image error, whether anything
     * changed. Then the phone number picks the path. A number equal to savedMobile goes straight
     * to UpdateProfileTask. A changed number, or an empty saved number, first requests a code
     * through loadVerifiedProfile(false), which opens the OTP dialog.
     */
    private void saveProfile() {
        String name = nameEditText.getText().toString().trim();
        String mobile = phoneEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        if (NetworkUtils.isNetworkAvailable(ProfileActivity.this)) {
            // validateInputs returns true when it has already shown an error dialog, so the save
            // stops here.
            if (validateInputs(name, mobile, email)) {
                return;
            }
            // Locks the phone field again before the remaining checks, so it is locked whether or
            // not the save goes ahead.
            setPhoneLocked(true);
            String message = "";
            if (imageByteError) {
                imageByteError = false;
                message = getResources().getString(R.string.txt_toast_error_in_calculating_byte);
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_error),
                        message, "", getResources().getString(R.string.txt_toast_ok));
                return;
            }
            if (!hasUnsavedChanges()) {
                message = getResources().getString(R.string.txt_toast_nothing_t_update);
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_error),
                        message, "", getResources().getString(R.string.txt_toast_ok));
                return;
            }
            if (phoneEditText.getText() != null && !savedMobile.isEmpty() && phoneEditText.getText().toString().trim().equals(savedMobile.trim())) {
                //update
                Customer customer = buildCustomer(customerKey, "", true);
                setViewVisible(false, noInternetLayout);
                setViewVisible(true, profileMainLayout);
                new UpdateProfileTask(customer).execute();
            } else {
                //send otp
                loadVerifiedProfile(false);
            }
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, profileMainLayout);
        }
    }

    /**
     * Builds a fresh full-width dialog on each call and rebinds the OTP views, replacing older
     * references. The resend control and countdown are reset. Each action inside the dialog
     * (submit, wrong number, typing) stops the countdown and hands the resend tap to onClick.
     */
    private void showOtpDialog() {
        View otpView = getLayoutInflater().inflate(R.layout.activity_otp_layout, null);
        otpDialog = new Dialog(this, R.style.MaterialDialogSheet);
        otpDialog.setContentView(otpView);
        otpDialog.setCancelable(true);
        otpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otpDialog.getWindow().setGravity(Gravity.RIGHT);
        ImageView closeDialog = otpView.findViewById(R.id.imgCloseDialog);
        TextView textVerifyingNumber = otpView.findViewById(R.id.txtVerifyingNumber);
        TextView textWaitingToDetect = otpView.findViewById(R.id.txtWaitingToDetectSMS);
        TextView textToNumber = otpView.findViewById(R.id.txtToNumber);
        TextView textOtp = otpView.findViewById(R.id.txtOTP);
        resendTimerText = otpView.findViewById(R.id.txtResendSMSTimer);
        TextView txtSubmitBtn = otpView.findViewById(R.id.txtSubmitBtn);
        resendMessageText = otpView.findViewById(R.id.txtResendMsg);
        TextView txtWrongNumber = otpView.findViewById(R.id.txtWrongNumber);
        otpEditText = otpView.findViewById(R.id.edtOTP);
        otpEditText.setLetterSpacing(0.8F);
        otpEditText.setCursorVisible(false);
        RelativeLayout otpSubmitLayout = otpView.findViewById(R.id.relLayoutOTPSubmitBtn);
        resendOtpLayout = otpView.findViewById(R.id.relLayoutResendOTPMsg);
        resendIcon = otpView.findViewById(R.id.imgResendSMS);
        setResendState(1);
        otpResendController = new OtpTimerController(this, resendIcon, resendMessageText, resendTimerText, resendOtpLayout);
        otpResendController.stopTimer();
        // The countdown is stopped before it is started, so no earlier timer keeps running against
        // the new views.
        otpResendController.startTimer(1);
        //show the number the OTP was sent to
        if (phoneEditText.getText() != null && !phoneEditText.getText().toString().trim().isEmpty()) {
            // Shows the number being verified, prefixed with the country code label string.
            textVerifyingNumber.setText(getResources().getString(R.string.lbl_verify)+" " + getResources().getString(R.string.lbl_plus_nine_one)+" " + phoneEditText.getText().toString().trim());
            textToNumber.setText(getResources().getString(R.string.lbl_plus_nine_one)+ " " + phoneEditText.getText().toString().trim() + ".");
        }
        otpSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Pointing the resend tap at the activity routes it through onClick's debounce
                // before resendOtp runs.
                resendOtpLayout.setOnClickListener(ProfileActivity.this);
                resendOtpLayout.setVisibility(View.VISIBLE);
                otpResendController.stopTimer();
                setResendState(1);
                String otp = otpEditText.getText().toString().trim();
                if (!otp.isEmpty()) {
                    int otpLength = otp.length();
                    // Only a six-character code is sent. Example: 12345 shows the invalid-code
                    // dialog and sets invalidOtpPending, and acknowledging that dialog re-enables
                    // resend.
                    if (otpLength == 6) {
                        verifyOtp(otp, customerKey, false);
                    } else {
                        //invalid OTP
                        invalidOtpPending = true;
                        showToastForSingleButton(getResources().getString(R.string.lbl_dialog_invalid_otp),
                                getResources().getString(R.string.lbl_dialog_msg_incorrect_otp), "",
                                getResources().getString(R.string.txt_toast_ok));
                    }
                } else {
                    //enter your OTP
                    invalidOtpPending = true;
                    showToastForSingleButton(getResources().getString(R.string.lbl_dialog_enter_otp),
                            getResources().getString(R.string.lbl_dialog_msg_enter_otp_to_update_mobile_number), "",
                            getResources().getString(R.string.txt_toast_ok));
                }
            }
        });
        resendOtpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
        txtWrongNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtpLayout.setOnClickListener(ProfileActivity.this);
                resendOtpLayout.setVisibility(View.VISIBLE);
                otpResendController.stopTimer();
                setResendState(1);
                //close dialog
                if (otpDialog != null && otpDialog.isShowing()) {
                    otpDialog.dismiss();
                }
            }
        });
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty input cancels the countdown and makes resend available. The
                // setText call in verifyOtp's SMS path triggers this as well.
                if (!s.toString().trim().isEmpty()) {
                    otpEditText.setCursorVisible(true);
                    resendOtpLayout.setOnClickListener(ProfileActivity.this);
                    resendOtpLayout.setVisibility(View.VISIBLE);
                    if (otpResendController != null) {
                        otpResendController.stopTimer();
                    }
                    setResendState(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otpDialog != null && otpDialog.isShowing()) {
                    otpDialog.dismiss();
                }
            }
        });
        otpDialog.show();
        otpDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Blank codes are ignored. With fillOtp, used for SMS, the code is first written into the OTP
     * field. Connectivity is checked with hasConnectedNetwork here, whereas the other request
     * paths call isNetworkAvailable. The request carries the current form values and the
     * customerKey argument.
     */
    private void verifyOtp(String otp, String customerKey, boolean fillOtp) {
        if (otp != null && !otp.trim().isEmpty()) {
            if (fillOtp) {
                if (otpEditText.getText() != null) {
                    otpEditText.setText("");
                    otpEditText.setText(otp);
                }
            }
            if (NetworkUtils.hasConnectedNetwork(ProfileActivity.this)) {
                setViewVisible(false, noInternetLayout);
                setViewVisible(true, profileMainLayout);
                Customer customer = buildCustomer(customerKey, otp, true);
                new VerifyOtpTask(customer).execute();
            } else {
                setViewVisible(true, noInternetLayout);
                setViewVisible(false, profileMainLayout);
            }
        }
    }


    /**
     * Assembles a request from the cached keys, the session id and the given code, plus the
     * profile fields. updatedProfile true takes those fields from the form, for the update and
     * code calls; false takes the stored values, for loadProfile. Blank inputs become empty
     * strings.
     */
    private Customer buildCustomer(String customerKey, String otp, boolean updatedProfile) {
        Customer customer = new Customer();
        if (customerKey.trim().isEmpty()) {
            customer.setKey("");
        } else {
            customer.setKey(customerKey.trim());
        }
        if (!warehouseKey.trim().isEmpty()) {
            customer.setWarehouseKey(warehouseKey.trim());
        } else {
            customer.setWarehouseKey("");
        }
        if (!subunitKey.trim().isEmpty()) {
            customer.setSubunitKey(subunitKey.trim());
        } else {
            customer.setSubunitKey("");
        }
        if (!locationKey.trim().isEmpty()) {
            customer.setLocationKey(locationKey.trim());
        } else {
            customer.setLocationKey("");
        }
        if (!sessionId.trim().isEmpty()) {
            customer.setSessionId(sessionId.trim());
        } else {
            customer.setSessionId("");
        }
        if (!otp.trim().isEmpty()) {
            customer.setOtp(otp.trim());
        } else {
            customer.setOtp("");
        }
        if (updatedProfile) {
            if (nameEditText.getText() == null || nameEditText.getText().toString().trim().isEmpty()) {
                customer.setName("");
            } else {
                customer.setName(nameEditText.getText().toString().trim());
            }
            if (phoneEditText.getText() == null || phoneEditText.getText().toString().trim().isEmpty()) {
                customer.setMobile("");
            } else {
                customer.setMobile(phoneEditText.getText().toString().trim());
            }
            if (emailEditText.getText() == null || emailEditText.getText().toString().trim().isEmpty()) {
                customer.setEmail("");
            } else {
                customer.setEmail(emailEditText.getText().toString().trim());
            }
            if (newImagePath == null || newImagePath.isEmpty()) {
                // imageDeleted is consumed here, so the deletion marker is sent only once per
                // delete.
                if(imageDeleted) {
                    imageDeleted = false;
                    //delete image
                    customer.setImage("DEL");
                    customer.setImageByte(null);
                } else {
                    //leave as is
                    customer.setImage("");
                    customer.setImageByte(null);
                }
            } else {
                if (newImagePath.contains("http://")) {
                    customer.setImage(newImagePath);
                } else {
                    String base64 = encodeFileToBase64(newImagePath);
                    customer.setImage(base64);
                }
                imageByteError = false;
                customer.setImageByte(null);
            }
        } else {
            if (!savedName.isEmpty()) {
                customer.setName(savedName);
            } else {
                customer.setName("");
            }
            if (!savedMobile.isEmpty()) {
                customer.setMobile(savedMobile);
            } else {
                customer.setMobile("");
            }
            if (!savedEmail.isEmpty()) {
                customer.setEmail(savedEmail);
            } else {
                customer.setEmail("");
            }
            // With the stored values, "DELETED" is sent when the image was marked deleted and none
            // is stored; otherwise the stored image value is sent as it is.
            if (savedImagePath == null || savedImagePath.isEmpty()) {
                if (imageDeleted) {
                    imageDeleted = false;
                    customer.setImage("DELETED");
                    customer.setImageByte(null);
                } else {
                    customer.setImage("");
                    customer.setImageByte(null);
                }
            } else {
                customer.setImage(savedImagePath);
                customer.setImageByte(null);
            }
        }
        return customer;
    }

    /**
     * Sends the stored values (updatedProfile false) to fetch the profile, or shows the
     * no-internet layout when offline; the try-again control runs it as well.
     */
    private void loadProfile() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, profileMainLayout);
            Customer customer = buildCustomer(customerKey, "", false);
            new LoadProfileTask(customer).execute();
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, profileMainLayout);
        }
    }

    /**
     * With an image only the delete control shows; without one, the camera and gallery controls
     * show, so only one of the two sets can be reached at a time.
     */
    private void showImageControls(boolean hasImage) {
        if (hasImage) {
            cameraEditLayout.setVisibility(View.GONE);
            galleryEditLayout.setVisibility(View.GONE);
            imageDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            cameraEditLayout.setVisibility(View.VISIBLE);
            galleryEditLayout.setVisibility(View.VISIBLE);
            imageDeleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the custom action bar view and removes the toolbar's content insets so it spans the
     * full width. It also hides the cart control, sets the title and assigns backArrowLayout,
     * which later steps in onCreate need.
     */
    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setElevation(0.0F);
        ((Toolbar) actionBarView.getParent()).setContentInsetsAbsolute(0, 0);
        backArrowLayout = actionBarView.findViewById(R.id.imgBackArrowBtn);
        addToCartLayout = actionBarView.findViewById(R.id.relLayoutAddToCart);
        addToCartLayout.setVisibility(View.GONE);
        titleText = actionBarView.findViewById(R.id.txtTitleHeader);
        titleText.setText("Profile");
    }

    /**
     * Returns the path of a new empty .png file in the app's private files directory, named from
     * the KB- prefix and the current milliseconds. Example: a clock reading of 123456 gives
     * KB-123456.png. openCamera uses the path only as the MediaStore title.
     */
    private String createInternalImageFile() {
        final String prefix = "KB-";
        String filePath = getFilesDir() + "/" + prefix;
        File rootFolder = new File(filePath);
        File imageFile = new File(rootFolder.getAbsolutePath() + String.valueOf(System.currentTimeMillis()) + ".png");
        if (!rootFolder.exists()) {
            rootFolder.mkdir();
        }
        if (!imageFile.exists()) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Hides and detaches the resend control so repeat taps do nothing, then clears the code field.
     * It starts a fresh countdown and requests a new code with fromResend true, so the open dialog
     * is reused.
     */
    private void resendOtp() {
        //send otp again
        resendOtpLayout.setOnClickListener(null);
        resendOtpLayout.setVisibility(View.GONE);
        otpEditText.setText("");
        otpResendController = new OtpTimerController(ProfileActivity.this, resendIcon, resendMessageText, resendTimerText, resendOtpLayout);
        otpResendController.stopTimer();
        setResendState(1);
        otpResendController.startTimer(0);
        resendTimerText.setVisibility(View.VISIBLE);
        loadVerifiedProfile(true);
    }

    /**
     * Turns a content URI or path string into a file path. It queries the URI and returns the DATA
     * column of the first row, closing the cursor in finally; when there is no cursor or no row,
     * it returns the URI's own path.
     */
    private String getRealPathFromUri(String path) {
        Uri selectedImage = Uri.parse(path);
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return selectedImage.getPath();
    }

    @Override
    public void onBackPressed() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (hasUnsavedChanges()) {
                showDiscardDialog(getResources().getString(R.string.txt_toast_header_discard), getResources().getString(R.string.txt_discard_msg),
                        "", getResources().getString(R.string.txt_toast_discard), getResources().getString(R.string.txt_toast_keep_editing));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * One listener serves every alert dialog on this screen, and messageDialog holds only the
     * latest one. The outcome flags therefore tell the listener what was acknowledged. txtNo
     * always closes the screen. txtYes closes it after a network error, a failed load, or a
     * finished update or verification; it clears the other failure flags and, after an invalid
     * code, re-enables resend.
     */
    public void initDialogListener() {
        dialogButtonListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                // Shares lastClickTime with onClick, so a dialog tap right after a form tap is
                // also dropped.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (view.getId()) {
                    case R.id.txtNo:
                        messageDialog.dismiss();
                        finish();
                        break;
                    case R.id.txtYes:
                        messageDialog.dismiss();
                        if(networkErrorPending) {
                            networkErrorPending = false;
                            finish();
                        }
                        if(loadFailedPending) {
                            loadFailedPending = false;
                            finish();
                        }
                        if(sendOtpFailedPending) {
                            sendOtpFailedPending = false;
                        }
                        if(sendOtpInvalidPending) {
                            sendOtpInvalidPending = false;
                        }
                        if(updateFailedPending) {
                            updateFailedPending = false;
                        }
                        if(profileUpdateDone) {
                            profileUpdateDone = false;
                            finish();
                        }
                        if(otpVerifiedDone) {
                            otpVerifiedDone = false;
                            finish();
                        }
                        if(invalidOtpPending) {
                            invalidOtpPending = false;
                            if(resendOtpLayout!=null) {
                                resendOtpLayout.setOnClickListener(ProfileActivity.this);
                                resendOtpLayout.setVisibility(View.VISIBLE);
                                otpResendController.stopTimer();
                                setResendState(1);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Hides the soft keyboard for the focused view. If nothing has focus, the exception raised by
     * using the null focus is caught and logged.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 1 sets the active icon and the background color; state 0 sets the inactive icon and
     * the secondary color for the message. Any other value changes nothing.
     */
    private void setResendState(int state) {
        switch (state) {
            case 1:
                //enabled
                resendIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_resend_active_icon));
                resendMessageText.setTextColor(getResources().getColor(R.color.app_background));
                resendTimerText.setTextColor(getResources().getColor(R.color.app_background));
                break;
            case 0:
                //disabled
                resendIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_resend_inactive_icon));
                resendMessageText.setTextColor(getResources().getColor(R.color.secondaryColor));
                resendTimerText.setTextColor(getResources().getColor(R.color.app_background));
                break;
        }
    }
    /**
     * Returns true when the input is invalid and a dialog has been shown, and false when the form
     * may be sent. The mobile must be non-empty and at least 10 characters; for example, 98765
     * fails with the valid-number message. Email is matched against
     * ValidationPatterns.EMAIL_PATTERN only when it is not blank, and the name is not checked.
     */
    boolean validateInputs(String name, String mobile, String email) {
        boolean retVal = true;
        if (mobile != null && !mobile.isEmpty()) {
            if (mobile.length() < 10) {
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.error_enter_valid_ph_number),
                        "", getResources().getString(R.string.txt_toast_ok));
                return retVal;
            }
            if (!email.trim().isEmpty() && !ValidationPatterns.EMAIL_PATTERN.matcher(email).matches()) {
                //dialog invalid email
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.error_enter_valid_email),
                        "", getResources().getString(R.string.txt_toast_ok));
                return retVal;
            }
        } else {
            //invalid mobile
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.error_enter_ph_number),
                    "", getResources().getString(R.string.txt_toast_ok));
            return retVal;
        }
        retVal = false;
        return retVal;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    awaitingGalleryResult = true;
                    openGallery();
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.grant_permission_feature), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setActionTextColor(Color.WHITE);
                    snackbar.setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    snackbar.show();
                }
                break;
            case 5:
                if (grantResults.length > 0) {
                    // Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, matching the
                    // request order in checkCameraPermission.
                    boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (storagePermission && cameraPermission) {
                        openCamera();
                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.grant_permission_feature), Snackbar.LENGTH_INDEFINITE);
                        snackbar.setActionTextColor(Color.WHITE);
                        snackbar.setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        snackbar.show();
                    }
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.grant_permission_feature), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setActionTextColor(Color.WHITE);
                    snackbar.setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    snackbar.show();
                }
                break;
        }
    }

    void handleCameraPath(String path) {
        String imagePath = getRealPathFromUri(path);
        if (imagePath != null) {
            if (!imagePath.isEmpty()) {
                setProfileImage("file://" + imagePath);
                newImagePath = imagePath;
                showImageControls(true);
            }
        }
    }

    /**
     * Two-button dialog that replaces messageDialog. Its buttons go to dialogButtonListener, and a
     * tap outside does not dismiss it.
     */
    public void showDiscardDialog(String header, String message, String warningMsg, String yesText, String noText) {
        messageDialog = new CustomAlertDialog(this, dialogButtonListener, header, message, warningMsg, yesText, noText, true, true);
        messageDialog.show();
        messageDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Passes an empty yes label and the OK text in the no position, with the following flag false,
     * so the dialog has one button handled by the same listener.
     */
    public void showToastForSingleButton(String header, String message, String warningMsg, String okText) {
        messageDialog = new CustomAlertDialog(this, dialogButtonListener, header, message, warningMsg, "", okText, false, true);
        messageDialog.show();
        messageDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Reserves a MediaStore entry and hands its URI to the camera as EXTRA_OUTPUT, so the photo is
     * written there and onActivityResult (code 2) reads it back through pictureUri. If the insert
     * returns null, a toast reports the error and no camera starts.
     */
    private void openCamera() {
        ContentValues values;
        String imgPath = createInternalImageFile();
        values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imgPath);
        values.put(MediaStore.Images.Media.DESCRIPTION,
                "Image capture by camera");
        pictureUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (pictureUri != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(cameraIntent, 2);
        } else {
            Toast.makeText(ProfileActivity.this, getResources().getString(R.string.error_something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the system image picker with request code 1; if the start throws, the exception is
     * logged and a toast is shown.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_access), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the picked image's file path from the DATA column, closes the cursor, and compresses
     * the file to the cached screen size with ImageCompressor. It then shows and records the
     * compressed path. Exceptions are rethrown to onActivityResult, which logs them.
     */
    public void handleGalleryIntent(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            try {
                String[] cursorCols = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(uri, cursorCols, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndex(cursorCols[0]);
                    String path = cursor.getString(index);
                    cursor.close();
                    ImageCompressor imageCompressor = ImageCompressor.getInstance();
                    int screenWidth = ScreenMetrics.getInstance().getCachedScreenWidth(this);
                    int screenHeight = ScreenMetrics.getInstance().getCachedScreenHeight(this);
                    String compressedPath = imageCompressor.compressImage(path, this, screenWidth, screenHeight);
                    profileImageView.setImageURI(Uri.parse("file://" + compressedPath));
                    newImagePath = compressedPath;
                    showImageControls(true);
                }
            } catch (Exception exception) {
                throw exception;
            }
        }
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        return new androidx.loader.content.CursorLoader(this, pictureUri, projection, null, null, null);
    }

}
