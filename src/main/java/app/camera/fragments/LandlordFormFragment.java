/*
 * Collects a landlord's property enquiry, attaches a property photo taken with the camera or
 * picked from the gallery, and emails the form text as plain text. Each edit field's watcher
 * strips apostrophes and copies the value into the shared LandlordSingletonModel as the user
 * types. The camera path inserts a MediaStore row, hands its URI to the camera app, and on return
 * scales, rotates and rewrites the picture into app storage. The gallery path resolves the picked
 * URI to a file path through a CursorLoader before the same scaling step. Submitting checks the
 * connection, validates every field in a fixed order, and hands the summary to an AsyncTask that
 * sends it over SMTP.
 */
package app.camera.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.Home.activities.PartnerWithUsMainActivity;
import com.mm.kifayatbazaar.Models.LandlordSingletonModel;
import com.mm.kifayatbazaar.R;

import app.helpers.CustomAlertDialog;
import app.helpers.MailSettings;
import app.helpers.NetworkUtils;
import app.helpers.ScreenMetrics;
import app.helpers.ValidationPatterns;
import app.resource.background.BackgroundHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The host activity must be a PartnerWithUsMainActivity, because onAttach casts to it and many
 * methods use it for windows, dialogs, the content resolver and the loader manager.
 */
public class LandlordFormFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set to true only in SendMailTask.onPostExecute after a send raised no MessagingException.
     */
    boolean mailSent;
    /**
     * Recreated on each showProgress call, so dismissProgress only closes the most recent dialog.
     */
    CustomProgressDialog progressDialog;
    private View rootView;
    /**
     * Serves two roles: the MediaStore row the camera writes into (request code 4) and the URI
     * returned by the gallery picker (request code 1). It is saved and restored with the instance
     * state so onActivityResult and onCreateLoader can still reach it after the fragment is
     * recreated.
     */
    private Uri cameraImageUri;

    RelativeLayout noInternetLayout, mainLayout, emptyListLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;

    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText emailEdit;
    private EditText addressEdit;
    private EditText plotSizeEdit;
    private EditText carpetAreaEdit;
    private EditText retailerOutletEdit;
    private CardView propertyImageCard;
    private SimpleDraweeView propertyImageView;
    private CardView imageButtonsCard;

    private ImageView cameraButton;
    private ImageView galleryButton;
    private TextView deleteImageButton;

    private TextView proceedButton;
    private RelativeLayout formLayout;

    private CustomAlertDialog confirmDialog;
    private CustomAlertDialog.ButtonClickListener confirmDialogListener;
    /**
     * Shared by onClick and the dialog listener, so a tap on either is ignored if it comes within
     * 500 ms of the last accepted tap on either.
     */
    private long lastClickTime = 0;
    /**
     * Scratch buffer shared by all seven text watchers; it only holds the last apostrophe-free
     * text written back into a field.
     */
    private String sanitizedText = "";

    /**
     * Filled by requestGalleryPermission and the gallery branch of onActivityResult;
     * isStoragePermissionGranted compares against it, not against a fresh permission check.
     */
    private int storagePermissionResult;
    PartnerWithUsMainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        activity = (PartnerWithUsMainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target so a camera result delivered to a recreated fragment can
        // still be scaled or its empty MediaStore row deleted.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_landlord, container, false);
        // Keeps the keyboard hidden on entry and resizes the window when it does appear, so the
        // lower form fields and the proceed button can scroll into view.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The view lookups must come first, because styleButtons and bindTextWatchers dereference
        // the fields it assigns.
        bindViews();
        styleButtons();
        bindTextWatchers();

        // Creates the listener that each showMessageDialog call passes to its CustomAlertDialog,
        // so it must exist before any dialog can be shown.
        initDialogListener();

        return rootView;
    }

    private void bindViews() {
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.noInternet);
        noInternetImage = noInternetLayout.findViewById(R.id.imgNoInternet);
        tryAgainButton = noInternetLayout.findViewById(R.id.txtNoInternetTryAgainBtn);

        emptyListLayout = (RelativeLayout) rootView.findViewById(R.id.emptyList);
        TextView messageOneEmptyCart = emptyListLayout.findViewById(R.id.txtMessageOneEmptyCart);
        TextView messageTwoEmptyCart = emptyListLayout.findViewById(R.id.txtMessageTwoEmptyCart);

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.relLayoutMain);
        nameEdit = (EditText) rootView.findViewById(R.id.lEditName);
        mobileEdit = (EditText) rootView.findViewById(R.id.lEditMobile);
        emailEdit = (EditText) rootView.findViewById(R.id.lEditEmailId);
        addressEdit = (EditText) rootView.findViewById(R.id.lEditAddress);
        plotSizeEdit = (EditText) rootView.findViewById(R.id.lEditPlotSize);
        carpetAreaEdit = (EditText) rootView.findViewById(R.id.lEditCarpetArea);
        retailerOutletEdit = (EditText) rootView.findViewById(R.id.lEditRetailerOutlet);
        propertyImageCard = (CardView) rootView.findViewById(R.id.cardViewLPropertyImage);
        propertyImageView = (SimpleDraweeView) rootView.findViewById(R.id.propertyImageView);
        deleteImageButton = (TextView) rootView.findViewById(R.id.btnImageDelete);

        imageButtonsCard = (CardView) rootView.findViewById(R.id.cardViewLPropertyImageBtns);
        LinearLayout mediaButtonLayout = (LinearLayout) rootView.findViewById(R.id.layoutLMediaButton);
        cameraButton = (ImageView) rootView.findViewById(R.id.imgViewCameraEdit);
        galleryButton = (ImageView) rootView.findViewById(R.id.imgViewGalleryEdit);

        proceedButton = (TextView) rootView.findViewById(R.id.btnLProceedLayout);
        formLayout = (RelativeLayout) rootView.findViewById(R.id.lRelLayout);
    }

    /**
     * Registers this fragment as the click handler for the five buttons, then attaches one watcher
     * per edit field that mirrors the field into LandlordSingletonModel.
     */
    private void bindTextWatchers() {
        tryAgainButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // strip apostrophes from the input
                if (s.toString().contains("'")) {
                    // For example "O'Neil" becomes "ONeil". Clearing and appending edits the field
                    // again and re-enters this watcher, which then finds no apostrophe and only
                    // stores the value.
                    sanitizedText = s.toString().replace("'", "");
                    nameEdit.getText().clear();
                    nameEdit.append(sanitizedText);
                    // Puts the cursor at the end, because clear and append would otherwise leave
                    // it wherever the edit left it.
                    nameEdit.setSelection(sanitizedText.length());
                }
                // Runs on every change, so the singleton always holds the current text,
                // apostrophes removed, even before the form is submitted.
                LandlordSingletonModel.getInstance().setName(nameEdit.getText().toString());
            }
        });

        mobileEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // strip apostrophes from the input
                if (s.toString().contains("'")) {
                    sanitizedText = s.toString().replace("'", "");
                    mobileEdit.getText().clear();
                    mobileEdit.append(sanitizedText);
                    mobileEdit.setSelection(sanitizedText.length());
                }
                LandlordSingletonModel.getInstance().setMobileNo(mobileEdit.getText().toString());
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // strip apostrophes from the input
                if (s.toString().contains("'")) {
                    sanitizedText = s.toString().replace("'", "");
                    emailEdit.getText().clear();
                    emailEdit.append(sanitizedText);
                    emailEdit.setSelection(sanitizedText.length());
                }
                LandlordSingletonModel.getInstance().setEmailId(emailEdit.getText().toString());
            }
        });

        addressEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // strip apostrophes from the input
                if (s.toString().contains("'")) {
                    sanitizedText = s.toString().replace("'", "");
                    addressEdit.getText().clear();
                    addressEdit.append(sanitizedText);
                    addressEdit.setSelection(sanitizedText.length());
                }
                LandlordSingletonModel.getInstance().setAddress(addressEdit.getText().toString());
            }
        });

        plotSizeEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // strip apostrophes from the input
                if (s.toString().contains("'")) {
                    sanitizedText = s.toString().replace("'", "");
                    plotSizeEdit.getText().clear();
                    plotSizeEdit.append(sanitizedText);
                    plotSizeEdit.setSelection(sanitizedText.length());
                }
                LandlordSingletonModel.getInstance().setPlotSize(plotSizeEdit.getText().toString());
            }
        });

        carpetAreaEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // strip apostrophes from the input
                if (s.toString().contains("'")) {
                    sanitizedText = s.toString().replace("'", "");
                    carpetAreaEdit.getText().clear();
                    carpetAreaEdit.append(sanitizedText);
                    carpetAreaEdit.setSelection(sanitizedText.length());
                }
                LandlordSingletonModel.getInstance().setCarpetArea(carpetAreaEdit.getText().toString());
            }
        });

        retailerOutletEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // strip apostrophes from the input
                if (s.toString().contains("'")) {
                    sanitizedText = s.toString().replace("'", "");
                    retailerOutletEdit.getText().clear();
                    retailerOutletEdit.append(sanitizedText);
                    retailerOutletEdit.setSelection(sanitizedText.length());
                }
                LandlordSingletonModel.getInstance().setRetailerOutlets(retailerOutletEdit.getText().toString());
            }
        });
    }

    /**
     * Applies the shared red primary style to the two action buttons and the white home style to
     * the two image-source buttons.
     */
    private void styleButtons() {
        BackgroundHelper.setPrimaryRedButtonBackground(activity, proceedButton);
        BackgroundHelper.setPrimaryRedButtonBackground(activity, tryAgainButton);
        BackgroundHelper.setHomeWhiteBackground(activity, cameraButton);
        BackgroundHelper.setHomeWhiteBackground(activity, galleryButton);
    }

    @Override
    public void onClick(View view) {
        // Debounce: a second tap within 500 ms of the last accepted tap, measured on the monotonic
        // elapsed-realtime clock, is dropped, which prevents double submissions and double camera
        // launches.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.txtNoInternetTryAgainBtn:
                // The shake is visual feedback only; checkInternetConnection decides which layout
                // is shown afterwards.
                Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                noInternetImage.startAnimation(shakeAnimation);
                checkInternetConnection();
                break;
            case R.id.btnLProceedLayout:
                // A failed connectivity check swaps to the no-internet layout instead of
                // submitting.
                if(checkInternetConnection())
                    submitEnquiry();
                break;
            case R.id.imgViewCameraEdit:
                // Runtime permission requests exist only from API 23; older versions received
                // their permissions at install time and can open the camera at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraPermissions();
                } else {
                    openCamera();
                }
                break;
            case R.id.imgViewGalleryEdit:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestGalleryPermission();
                } else {
                    // The flag is raised before the picker opens so the loader result that follows
                    // the pick is processed.
                    awaitingImageResult = true;
                    openGallery();
                }
                break;
            case R.id.btnImageDelete:
                // Only acts when a photo is present. Uri.parse("") prints back as an empty string,
                // so showPropertyImage resets propertyImagePath and the singleton to "", and
                // validateForm will ask for a photo again.
                if (!propertyImagePath.isEmpty()) {
                    imageButtonsCard.setVisibility(View.VISIBLE);
                    propertyImageCard.setVisibility(View.GONE);
                    propertyImagePath = "";
                    showPropertyImage(Uri.parse(""));
                }
                break;
        }
    }

    /**
     * validateForm returns true when some field fails, after it has already shown the matching
     * dialog, so the email is sent only when it returns false.
     */
    private void submitEnquiry() {
        if (!validateForm()) {
            // The subject passed here is the literal text in quotes, not a lookup of a string
            // resource.
            sendEmail("SUBJECT_FOR_LANDLORDS", buildEnquirySummary());
        }
    }

    private void openGallery() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            // Request code 1 is what onActivityResult uses to tell a gallery pick from a camera
            // capture (code 4).
            startActivityForResult(photoPickerIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, getResources().getString(R.string.unable_to_access), Toast.LENGTH_LONG).show();
        }
    }

    private void openCamera() {
        // The path only fills the TITLE column of the new MediaStore row; the camera writes its
        // image into the row's content URI, not into this file.
        String fullPath = createImageFile();
        ContentValues contentValues;
        contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, fullPath);
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        // insert returns null when the provider refuses the row, in which case the camera is not
        // launched and an error toast is shown instead.
        cameraImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (cameraImageUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 4);
        } else {
            Toast.makeText(activity, getResources().getString(R.string.error_something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the requested size.
     * For a 4000x3000 source and a 1440x1080 request, halves are 2000 and 1500; 2000/1 > 1440 and
     * 1500/1 > 1080 give 2, then 1500/2 = 750 is not above 1080, so the result is 2 and the decode
     * is 2000x1500. A source that is not larger than the request in either dimension gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private void sendEmail(String subject, String message) {
        // Relaxes the thread policy of the calling thread for everything that runs on it
        // afterwards, not only for this call; the SMTP exchange itself runs in SendMailTask's
        // background thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Account name, password and recipient come from JVM system properties and default to
        // empty strings when unset; the user name also becomes the From address.
        String username = System.getProperty(MailSettings.USER, "");
        String password = System.getProperty(MailSettings.PASSWORD, "");
        String recipientEmail = System.getProperty(MailSettings.RECIPIENT, "");

        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        SendMailTask sendMailTask = new SendMailTask(recipientEmail, subject, message, username, password);
        sendMailTask.execute();
    }

    /**
     * Sends one plain-text email on a background thread. It shows the progress dialog before
     * starting and, when the send succeeds, the success dialog once doInBackground returns.
     */
    private class SendMailTask extends AsyncTask<Void, Void, Void> {
        private Session session;
        /**
         * Stays false unless building or sending the message throws MessagingException;
         * onPostExecute reads it on the main thread.
         */
        private boolean sendFailed;
        private String username;
        private String password;
        private String recipient;
        private String subject;
        private String body;

        private SendMailTask(String recipient, String subject, String body, String username, String password) {
            this.recipient = recipient;
            this.subject = subject;
            this.body = body;
            this.username = username;
            this.password = password;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // SMTP configuration
            Properties properties = new Properties();
            // Host and port fall back to the given defaults when the system properties are absent;
            // the same port key feeds both the SSL socket factory port and the plain SMTP port.
            properties.put("mail.smtp.host", System.getProperty(MailSettings.HOST, "smtp.gmail.com"));
            properties.put("mail.smtp.socketFactory.port", System.getProperty(MailSettings.PORT, "465"));
            // Opens the connection directly over SSL, so the port must be one that speaks SSL from
            // the first byte rather than one that upgrades with STARTTLS.
            properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            // The server's certificate must name the host, so the credentials go to no other one.
            properties.put("mail.smtp.ssl.checkserveridentity", "true");
            properties.put("mail.smtp.auth", "true");
            properties.put("mail.smtp.port", System.getProperty(MailSettings.PORT, "465"));

            // Obtain Session
            session = Session.getInstance(properties, new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(username, password);
                }
            });
            try {
                // MimeMessage object
                MimeMessage mimeMessage = new MimeMessage(session);
                // An empty or malformed user name or recipient makes InternetAddress throw
                // AddressException, a MessagingException, which lands in the catch below and marks
                // the send as failed.
                mimeMessage.setFrom(new InternetAddress(username));
                mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
                mimeMessage.setSubject(subject);
                mimeMessage.setText(body);

                // Send Mail
                Transport.send(mimeMessage);
            } catch (MessagingException e) {
                e.printStackTrace();
                sendFailed = true;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the blocking, non-cancelable
            // progress dialog is up before the network work starts.
            showProgress("Sending Mail...");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fragment whose screen is gone has no resources to show the result with.
            if (getContext() == null) return;
            // The progress dialog is closed on both outcomes before either the failure toast or
            // the success dialog appears.
            dismissProgress();
            if (sendFailed) {
                Toast.makeText(activity, getResources().getString(R.string.error_something_went_wrong), Toast.LENGTH_LONG).show();
                return;
            }
            mailSent = true;
            showMessageDialog(getResources().getString(R.string.txt_toast_header_successful),
                    getResources().getString(R.string.txt_toast_mail_Send),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
        }
    }

    /**
     * Reads the last stored result rather than asking the system again, so it is only current
     * after requestGalleryPermission or the gallery branch of onActivityResult has refreshed the
     * field.
     */
    private boolean isStoragePermissionGranted() {
        return storagePermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows exactly one of the two layouts and reports the same state to the caller, which lets
     * the proceed button both gate submission and update the screen in one call.
     */
    private boolean checkInternetConnection() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            setVisible(false, noInternetLayout);
            setVisible(true, mainLayout);
            return true;
        } else {
            setVisible(true, noInternetLayout);
            setVisible(false, mainLayout);
            return false;
        }
    }

    /**
     * Inverted result: true means a check failed and its dialog is shown, false means every field
     * passed. Checks run top to bottom and stop at the first failure, so the user sees one message
     * at a time in form order.
     */
    private boolean validateForm() {
        if (nameEdit.getText().toString().trim().length() == 0) {
            showMessageDialog(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.toast_enter_name),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (mobileEdit.getText().toString().trim().length() == 0) {
            showMessageDialog(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.toast_enter_mobile_number),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (mobileEdit.getText().toString().trim().length() < 10) {
            showMessageDialog(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.toast_enter_mobile_10_digit_number),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (emailEdit.getText().toString().trim().length() == 0 ||
                !ValidationPatterns.EMAIL_PATTERN.matcher(emailEdit.getText().toString().trim()).matches()) {
            showMessageDialog(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.toast_enter_valid_email_id),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (addressEdit.getText().toString().trim().length() == 0) {
            showMessageDialog(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.toast_enter_address),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (plotSizeEdit.getText().toString().trim().length() == 0) {
            showMessageDialog(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.toast_enter_plot_size),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (carpetAreaEdit.getText().toString().trim().length() == 0) {
            showMessageDialog(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.toast_enter_carpet_area),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (retailerOutletEdit.getText().toString().trim().length() == 0) {
            showMessageDialog(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.toast_enter_retail_outlet),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
            return true;
        } else if (propertyImagePath.isEmpty()) {
            showMessageDialog(getResources().getString(R.string.txt_toast_header_validation),
                    getResources().getString(R.string.toast_enter_property_image),
                    "",
                    getResources().getString(R.string.txt_toast_ok));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds one "label : value" line per field using the trimmed text, then a blank line. The
     * photo appears only as its local file URI string; sendEmail sends text alone, so no image is
     * attached to the mail.
     */
    private String buildEnquirySummary() {
        return getResources().getString(R.string.lbl_pws_l_name) + " : " + nameEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_l_mobile) + " : " + mobileEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_l_email) + " : " + emailEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_l_address) + " : " + addressEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_l_plot_size) + " : " + plotSizeEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_l_carpet_area) + " : " + carpetAreaEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_l_major_retail) + " : " + retailerOutletEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_l_txt_property_image) + " : " + propertyImagePath + "\n\n";
    }

    /**
     * Safe to call when no dialog was ever created or when it is already closed.
     */
    public void dismissProgress() {
        if (null != progressDialog) {
            if ((progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contentUri = cameraImageUri;
        String[] proj = {MediaStore.Images.Media.DATA};
        return new CursorLoader(activity, contentUri, proj, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The flag makes a delivered cursor be processed only once per pick; a later delivery for
        // the same loader finds it false and is ignored.
        if (awaitingImageResult) {
            awaitingImageResult = false;
            String path;
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Reads the first row only, since a single picked image URI resolves to one row.
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } else {
                // Without a cursor the path is taken from the URI itself, which is only meaningful
                // for file-style URIs.
                path = cameraImageUri.getPath();
            }
            loadImageFromPath(path);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Stored in a field and handed to every CustomAlertDialog built by showMessageDialog, so all
     * message dialogs share this click handling and the click debounce.
     */
    public void initDialogListener() {
        confirmDialogListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {

                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (v.getId()) {
                    case R.id.txtYes:
                        confirmDialog.dismiss();
                        break;
                    case R.id.txtNo:
                        confirmDialog.dismiss();
                        // Besides closing the dialog, this button ends the hosting activity,
                        // leaving the whole partner screen.
                        activity.finish();
                        break;
                }
            }
        };
    }

    /**
     * Raised before a gallery pick is opened and again when its result arrives; cleared in
     * onLoadFinished after the image is loaded.
     */
    boolean awaitingImageResult = false;
    /**
     * Incremented after each use, so successive gallery picks start loaders with ids -1, 0, 1 and
     * so on, each a new loader that runs a fresh query rather than reusing an earlier one.
     */
    private int loaderId = -1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 asks for storage and camera together, in that order, so result index
            // 0 is storage and index 1 is camera.
            case 1:
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (storageAccepted && cameraAccepted) {
                        openCamera();
                    } else {
                        // When neither permission may show a rationale, the request cannot simply
                        // be repeated, so the snackbar sends the user to this app's system
                        // settings page instead.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

                            Snackbar snackbar = Snackbar
                                    .make(activity.findViewById(android.R.id.content), getResources().getString(R.string.grant_permission_feature), Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent allowPermission = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                                    allowPermission.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    allowPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(allowPermission);
                                }
                            });
                            snackbar.show();
                        } else {
                            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of
                            // the two checks equals GRANTED only when both are granted.
                            if ((ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    + ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                                // An indefinite snackbar on the form whose action repeats the
                                // combined request under code 1, which lands back in this method.
                                Snackbar snackbar = Snackbar
                                        .make(formLayout, getResources().getString(R.string.grant_permission), Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction("ENABLE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                                        }
                                    }
                                });
                                snackbar.show();
                            } else if ((ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    + ContextCompat.checkSelfPermission(
                                    activity,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                                }
                            }
                        }
                    }
                }
                break;
            // Request code 2 comes from requestGalleryPermission and covers storage only; on grant
            // the picker opens at once with the result flag raised.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    awaitingImageResult = true;
                    openGallery();
                } else {
                    // A refusal offers a shortcut to the app's settings page; the gallery stays
                    // closed until the permission is granted.
                    Snackbar snackbar = Snackbar
                            .make(activity.findViewById(android.R.id.content), getResources().getString(R.string.grant_permission_feature), Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    });
                    snackbar.show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery branch: runs only for a successful pick that carried data, and replaces
        // cameraImageUri with the picked URI so onCreateLoader queries it.
        if (requestCode == 1 && resultCode == activity.RESULT_OK && data != null) {
            try {
                cameraImageUri = data.getData();
                if (Build.VERSION.SDK_INT >= 23) {
                    storagePermissionResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // A denied check returns -1, so a missing storage permission drops the picked
                    // URI and stops before any loader starts.
                    if (storagePermissionResult < 0) {
                        cameraImageUri = null;
                        return;
                    }
                    awaitingImageResult = true;

                    // The path lookup runs in a CursorLoader and continues in onLoadFinished,
                    // where loadImageFromPath scales and shows the image.
                    activity.getSupportLoaderManager().initLoader(loaderId++, null, LandlordFormFragment.this);
                } else {
                    awaitingImageResult = true;
                    activity.getSupportLoaderManager().initLoader(loaderId++, null, LandlordFormFragment.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Camera branch: the capture was written into the MediaStore row behind
            // cameraImageUri, so its content URI string is what scaleAndSaveImage resolves to a
            // file path.
            if (requestCode == 4 && resultCode == activity.RESULT_OK && cameraImageUri.toString() != null && !cameraImageUri.toString().isEmpty()) {
                String filePathToScaleAnsSave = cameraImageUri.toString();
                filePathToScaleAnsSave = scaleAndSaveImage(filePathToScaleAnsSave);
                // scaleAndSaveImage returns a plain filesystem path, so the file scheme is added
                // before it is shown through the image view.
                Uri imageUri = Uri.parse("file://" + filePathToScaleAnsSave);
                if (filePathToScaleAnsSave != null) {
                    imageButtonsCard.setVisibility(View.GONE);
                    propertyImageCard.setVisibility(View.VISIBLE);
                    showPropertyImage(imageUri);
                }
            } else if (requestCode == 4 && cameraImageUri != null) {
                activity.getContentResolver().delete(cameraImageUri, null, null);
                cameraImageUri = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog each time and makes it non-cancelable, so only dismissProgress can close
     * it.
     */
    public void showProgress(String msg) {
        progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setStyle(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The positive text and the empty fourth argument are passed straight to CustomAlertDialog;
     * callers in this file pass an empty positive text and put their single OK label in the
     * negative slot.
     */
    public void showMessageDialog(String header, String title, String positiveButtontext, String negativeButtentext) {
        confirmDialog = new CustomAlertDialog(activity, confirmDialogListener,
                header, title, positiveButtontext, "", negativeButtentext, false, true);

        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Entry point for the gallery path; a null or empty path, or a failed scale that returns null,
     * leaves the current photo and card visibility unchanged.
     */
    void loadImageFromPath(String path) {
        if (path != null && !path.isEmpty()) {
            String filePathToScaleAnsSave = scaleAndSaveImage(path);
            if (filePathToScaleAnsSave != null && !filePathToScaleAnsSave.isEmpty()) {
                Uri imageUri = Uri.parse("file://" + filePathToScaleAnsSave);
                if (imageUri != null) {
                    // Hides the source buttons and shows the preview card, the reverse of what the
                    // delete button does.
                    imageButtonsCard.setVisibility(View.GONE);
                    propertyImageCard.setVisibility(View.VISIBLE);
                    showPropertyImage(imageUri);
                }
            }
        }
    }

    /**
     * Holds the displayed photo as a URI string; an empty string means no photo, which
     * validateForm rejects.
     */
    String propertyImagePath = "";

    /**
     * Keeps three things in step: the local field used by validation and the summary, the shared
     * singleton, and the preview view.
     */
    void showPropertyImage(Uri imageUri) {
        propertyImagePath = imageUri.toString();
        LandlordSingletonModel.getInstance().setPropertyImageUrl(propertyImagePath);
        propertyImageView.setImageURI(propertyImagePath);
    }

    /**
     * The file name is appended to the "KB-" directory path with no separator, so it resolves to a
     * file in the files directory named "KB-" plus the current millis plus ".png", while an empty
     * "KB-" directory is created beside it.
     */
    private String createImageFile() {
        File directory = new File(activity.getFilesDir() + "/KB-");
        File newFile = new File(directory.getAbsolutePath() + System.currentTimeMillis() + ".png");
        if (!directory.exists()) {
            directory.mkdir();
        }
        if (!newFile.exists()) {
            try {
                // A failure to create the file is only logged; the path is returned either way and
                // a later FileOutputStream will create or fail on it.
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newFile.getAbsolutePath();
    }

    /**
     * Resolves a content URI to the DATA column of its first row. A plain path or file URI has no
     * content provider behind it, so the query finds no row and the URI's own path is returned
     * instead.
     */
    private String getPathFromUri(String uriPath) {
        Uri selectedImageUri = Uri.parse(uriPath);
        Cursor cursor = activity.getContentResolver().query(selectedImageUri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            }
        } finally {
            // The cursor is closed in finally, so the early return inside the try does not leak
            // it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return selectedImageUri.getPath();
    }

    /**
     * Pipeline: resolve the input to a file path, read only the dimensions, work out a target
     * size, decode with a power-of-two sample size, draw scaled into a new bitmap of the target
     * size, rotate by the EXIF orientation, and write the result as a JPEG into a new app file.
     * Returns that file's path, or null if decoding or allocation fails.
     */
    public String scaleAndSaveImage(String imagePath) {
        imagePath = getPathFromUri(imagePath);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are loaded and the call returns null; only
        // outWidth and outHeight are filled.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, o);

        final int height = o.outHeight;
        final int width = o.outWidth;

        float fHeight = height;
        // Source aspect as width over height, compared below with the screen's height over width.
        float ratio = width / fHeight;

        float sWidth = ScreenMetrics.getInstance().getCachedScreenWidth(getActivity());
        float sHeight = ScreenMetrics.getInstance().getCachedScreenHeight(getActivity());
        float sRatio = (sHeight / sWidth);

        int newHeight = height;
        int newWidth = width;

        // The target box is the screen with its dimensions swapped: the image height is bounded by
        // the screen width and the image width by the screen height. Example: a 4000x3000 source
        // on a 1080x1920 screen gives ratio 1.33 below sRatio 1.78, so height becomes 1080 and
        // width 1080/3000*4000 = 1440.
        if (height > sWidth || width > sHeight) {
            if (ratio < sRatio) {
                newHeight = (int) sWidth;
                newWidth = (int) (sWidth / fHeight * width);
            } else if (ratio > sRatio) {
                newHeight = (int) (sHeight / width * fHeight);
                newWidth = (int) sHeight;
            } else {
                newHeight = (int) sWidth;
                newWidth = (int) sHeight;
            }
        }

        // The sample size is derived from the target size so the decoded bitmap is at least that
        // large in one dimension and never more than a power of two over it; 4000x3000 toward
        // 1440x1080 decodes at 2000x1500.
        o.inSampleSize = calculateInSampleSize(o, newWidth, newHeight);
        o.inJustDecodeBounds = false;
        o.inMutable = true;
        o.inPurgeable = true;
        o.inInputShareable = true;

        // A 16 KB scratch buffer that the decoder uses while reading the file.
        o.inTempStorage =  new byte[16 * 1024];

        if (imagePath != null) {
            try {
                // Memory exhaustion during the full decode is caught and leaves the bitmap null,
                // which returns null below.
                bitmap = BitmapFactory.decodeFile(imagePath, o);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap scaledBitmap = null;
        try {

            scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (scaledBitmap == null) {
            return null;
        }

        // After the full decode outWidth and outHeight hold the decoded size, so for 2000x1500
        // toward 1440x1080 both ratios are 0.72.
        float ratioX = newWidth / (float) o.outWidth;
        float ratioY = newHeight / (float) o.outHeight;
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the center of the target lets the bitmap be drawn centered in the next
        // steps; with the numbers above it is placed at -280, -210 and shrinks onto the 1440x1080
        // canvas.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The filter flag smooths the downscaled pixels instead of picking nearest neighbors.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        //check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            // EXIF values 6, 3 and 8 mean the stored pixels must be turned 90, 180 and 270 degrees
            // clockwise to display upright.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // Always builds a new bitmap through the matrix, which is the identity when no
            // rotation applies; the filter flag smooths rotated pixels.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The output goes to a new app file, so the source photo in shared storage is never
        // overwritten.
        String fullPath = createImageFile();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fullPath);
            // Quality 100 is the top JPEG quality setting. Only FileNotFoundException is caught;
            // the stream is closed in finally either way.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Frees the pixel memory once the file is written; the decoded source bitmap is left to
        // garbage collection.
        scaledBitmap.recycle();

        return fullPath;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden layout takes no space.
     */
    private void setVisible(boolean visible, View view) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Camera capture needs both storage and camera; they are checked together with the summed
     * result test described in onRequestPermissionsResult and requested together under code 1.
     */
    public void requestCameraPermissions() {
        if ((ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            // When the system allows a rationale for either permission, the user first sees an
            // explaining snackbar whose action starts the request; otherwise the request starts at
            // once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                Snackbar snackbar = Snackbar
                        .make(formLayout, "Please Grant Permissions to access application", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                        }
                    }
                });
                snackbar.show();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                }
            }
        } else {
            // Both permissions are already granted, so the camera opens without a prompt.
            openCamera();
        }
    }

    public void requestGalleryPermission() {
        // Refreshes the stored result that isStoragePermissionGranted reads.
        storagePermissionResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isStoragePermissionGranted()) {
            // Requested through the activity under code 2.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            awaitingImageResult = true;
            openGallery();
        }
    }
}
