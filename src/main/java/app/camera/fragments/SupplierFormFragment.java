/*
 * Collects a supplier's details in a form, copies each field into the SupplierSingletonModel as it
 * is typed, and emails the details when the user proceeds. onCreateView finds the views, styles
 * the buttons, attaches the watchers and builds the dialog listener. onClick then checks
 * connectivity, validateForm checks the fields in order, and submitForm hands a text body to
 * MailSenderTask. The task shows a spinner, sends over SMTP on a background thread, then dismisses
 * the spinner and reports success or failure in a CustomAlertDialog. Clicks on the form and in
 * that dialog share one 500 ms debounce timestamp.
 */
package app.camera.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.helpers.CustomAlertDialog;
import app.helpers.MailSettings;
import app.helpers.NetworkUtils;
import app.helpers.ValidationPatterns;
import app.resource.background.BackgroundHelper;

import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.Home.activities.PartnerWithUsMainActivity;
import com.mm.kifayatbazaar.Models.SupplierSingletonModel;
import com.mm.kifayatbazaar.R;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import java.util.Properties;

public class SupplierFormFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    /**
     * Shown instead of mainLayout when refreshNetworkState finds no connection; the two are always
     * toggled together.
     */
    RelativeLayout noInternetLayout;
    RelativeLayout emptyListLayout;
    ImageView noInternetImage;
    TextView emptyListMessage;
    TextView proceedButton;
    TextView tryAgainButton;
    RelativeLayout mainLayout;

    private EditText companyNameEdit, nameEdit, mobileEdit, emailEdit, goodServicesEdit, importsEdit, retailerNameEdit;

    PartnerWithUsMainActivity activity;
    /**
     * Holds the most recently shown alert so the dialog listener can dismiss it; showMessage
     * replaces it on each call.
     */
    private CustomAlertDialog messageDialog;
    private CustomAlertDialog.ButtonClickListener dialogListener;
    /**
     * Set to true only after a send completes without a MessagingException.
     */
    boolean mailSent;
    CustomProgressDialog progressDialog;
    /**
     * Time of the last accepted click, shared by onClick and the dialog listener, so a tap on
     * either resets the 500 ms window for both.
     */
    private long mLastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PartnerWithUsMainActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (PartnerWithUsMainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_suppliers, container, false);
        // Keeps the keyboard hidden when the screen opens and resizes the window when it does
        // appear, so the form fields can stay visible above it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Order matters: the styling and watcher steps use the views found here, and
        // createDialogListener must run before any showMessage call, because each alert is built
        // with dialogListener.
        findViews();
        applyStyles();
        addTextWatchers();
        createDialogListener();
        return rootView;
    }

    private void findViews() {
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.noInternet);
        // The image and the retry button are looked up inside noInternetLayout, not rootView, so
        // they must be children of that included layout.
        noInternetImage = (ImageView) noInternetLayout.findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) noInternetLayout.findViewById(R.id.txtNoInternetTryAgainBtn);
        emptyListLayout = (RelativeLayout) rootView.findViewById(R.id.emptyList);
        emptyListMessage = (TextView) emptyListLayout.findViewById(R.id.txtMessageOneEmptyCart);
        emptyListMessage.setText(getResources().getString(R.string.lbl_empty_orders));
        TextView emptyListMessageTwo = (TextView) emptyListLayout.findViewById(R.id.txtMessageTwoEmptyCart);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.relLayoutMain);
        companyNameEdit = (EditText) rootView.findViewById(R.id.sEdtCompanyName);
        nameEdit = (EditText) rootView.findViewById(R.id.sEdtName);
        mobileEdit = (EditText) rootView.findViewById(R.id.sEdtMobile);
        emailEdit = (EditText) rootView.findViewById(R.id.sEdtEmailId);
        goodServicesEdit = (EditText) rootView.findViewById(R.id.sEdtGoodServices);
        importsEdit = (EditText) rootView.findViewById(R.id.sEdtImports);
        retailerNameEdit = (EditText) rootView.findViewById(R.id.sEdtRetailerName);
        proceedButton = (TextView) rootView.findViewById(R.id.btnSProceedLayout);
    }

    private void addTextWatchers() {
        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        proceedButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);

        companyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Apostrophes are stripped from the text. Clearing and appending fire this watcher
                // again, but on those passes no apostrophe remains, so they only store the text.
                // Typing O'Neil leaves ONeil with the caret at position 5.
                if (s.toString().contains("'")) {
                    String temp = s.toString().replace("'", "");
                    companyNameEdit.getText().clear();
                    companyNameEdit.append(temp);
                    companyNameEdit.setSelection(temp.length());
                }
                // The singleton always receives the cleaned text, updated on every edit rather
                // than on submit.
                SupplierSingletonModel.getInstance().setCompanyName(companyNameEdit.getText().toString());
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same apostrophe stripping as the company field; the caret is moved to the end of
                // the cleaned text.
                if (s.toString().contains("'")) {
                    String temp = s.toString().replace("'", "");
                    nameEdit.getText().clear();
                    nameEdit.append(temp);
                    nameEdit.setSelection(temp.length());
                }
                SupplierSingletonModel.getInstance().setName(nameEdit.getText().toString());
            }
        });

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Apostrophes are removed here as in the other fields; no digit-only filtering
                // happens in this watcher.
                if (s.toString().contains("'")) {
                    String temp = s.toString().replace("'", "");
                    mobileEdit.getText().clear();
                    mobileEdit.append(temp);
                    mobileEdit.setSelection(temp.length());
                }
                SupplierSingletonModel.getInstance().setMobileNo(mobileEdit.getText().toString());
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stripping apostrophes happens before the value is stored, so the email checked
                // later by ValidationPatterns never contains one.
                if (s.toString().contains("'")) {
                    String temp = s.toString().replace("'", "");
                    emailEdit.getText().clear();
                    emailEdit.append(temp);
                    emailEdit.setSelection(temp.length());
                }
                SupplierSingletonModel.getInstance().setEmailId(emailEdit.getText().toString());
            }
        });

        goodServicesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().contains("'")) {
                    String temp = s.toString().replace("'", "");
                    goodServicesEdit.getText().clear();
                    goodServicesEdit.append(temp);
                    goodServicesEdit.setSelection(temp.length());
                }
                SupplierSingletonModel.getInstance().setGoodServices(goodServicesEdit.getText().toString());
            }
        });

        importsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().contains("'")) {
                    String temp = s.toString().replace("'", "");
                    importsEdit.getText().clear();
                    importsEdit.append(temp);
                    importsEdit.setSelection(temp.length());
                }
                // This field's text is stored through setPeriodInImport.
                SupplierSingletonModel.getInstance().setPeriodInImport(importsEdit.getText().toString());
            }
        });

        retailerNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().contains("'")) {
                    String temp = s.toString().replace("'", "");
                    retailerNameEdit.getText().clear();
                    retailerNameEdit.append(temp);
                    retailerNameEdit.setSelection(temp.length());
                }
                SupplierSingletonModel.getInstance().setRetailerName(retailerNameEdit.getText().toString());
            }
        });
    }

    private void applyStyles() {
        // Only these two buttons get the shared red background; the retry button is styled even
        // while its layout is hidden.
        BackgroundHelper.setPrimaryRedButtonBackground(activity, proceedButton);
        BackgroundHelper.setPrimaryRedButtonBackground(activity, tryAgainButton);
    }

    @Override
    public void onClick(View view) {
        // Debounce: with an accepted click at 1000 ms, a tap at 1300 ms gives 300 < 500 and is
        // ignored, while a tap at 1600 ms gives 600 and is handled.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (view.getId()) {
            case R.id.txtNoInternetTryAgainBtn:
                // The shake plays on every retry tap, whether or not the network is back.
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                noInternetImage.startAnimation(shake);
                // Its return value is ignored here; the call matters only for toggling the offline
                // and main layouts.
                refreshNetworkState();
                break;

            case R.id.btnSProceedLayout: {
                // With no connection the offline layout is shown and nothing is validated or sent.
                if (refreshNetworkState())
                    submitForm();

            }
            break;
        }
    }

    /**
     * The null check covers calls made before showProgress has ever created a dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void createDialogListener() {
        dialogListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                // Same 500 ms window and timestamp as onClick, so a form tap just before a dialog
                // tap can swallow the dialog tap.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                switch (view.getId()) {
                    case R.id.txtNo: {
                        // The txtNo button closes the alert and finishes the host activity,
                        // leaving the whole screen.
                        messageDialog.dismiss();
                        activity.finish();
                        break;
                    }

                    case R.id.txtYes: {
                        // The txtYes button only closes the alert, keeping the form and its
                        // entered values.
                        messageDialog.dismiss();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Runs one send: onPreExecute shows the spinner on the UI thread, doInBackground talks SMTP
     * off it, and onPostExecute reads sendFailed back on the UI thread to pick the message.
     */
    private class MailSenderTask extends AsyncTask<Void, Void, Void> {
        private String recipient;
        private String subject;
        private String body;
        private String senderEmail;
        private String senderPassword;
        private Session session;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders those two calls.
         */
        private boolean sendFailed;

        private MailSenderTask(String recipient, String subject, String body, String senderEmail, String senderPassword) {
            this.recipient = recipient;
            this.subject = subject;
            this.body = body;
            this.senderEmail = senderEmail;
            this.senderPassword = senderPassword;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Creating properties
            Properties props = new Properties();

            // Configuring properties for gmail
            props.put("mail.smtp.host", System.getProperty(MailSettings.HOST, "smtp.gmail.com"));
            // The socket factory port and mail.smtp.port read the same property, so both use 465
            // when it is unset.
            props.put("mail.smtp.socketFactory.port", System.getProperty(MailSettings.PORT, "465"));
            // With this SSL socket factory the connection starts as TLS from the first byte
            // instead of upgrading with STARTTLS.
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            // The server's certificate must name the host, so the credentials go to no other one.
            props.put("mail.smtp.ssl.checkserveridentity", "true");
            // With auth on, the session asks the Authenticator below for credentials when
            // connecting.
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.port", System.getProperty(MailSettings.PORT, "465"));

            // Creating a new session
            session = Session.getDefaultInstance(props,
                    new Authenticator() {
                        //Authenticating the password
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            // The credentials are the sender address and password given to the
                            // constructor by sendMail.
                            return new PasswordAuthentication(senderEmail, senderPassword);
                        }
                    });
            try {
                // Creating MimeMessage object
                MimeMessage mm = new MimeMessage(session);
                // Setting sender address
                mm.setFrom(new InternetAddress(senderEmail));
                // Adding receiver
                mm.setRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
                // Adding subject
                mm.setSubject(subject);
                // Adding message
                mm.setText(body);

                // Sending email
                Transport.send(mm);

            } catch (MessagingException e) {
                // A send error is printed and recorded here. The task still returns normally, so
                // onPostExecute runs either way.
                e.printStackTrace();
                // Only MessagingException is caught; the flag stays false on success.
                sendFailed = true;
            }
            // The result type is Void, so null is the only value to return; the outcome travels in
            // sendFailed.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fragment whose screen is gone has no resources to show the result with.
            if (getContext() == null) return;
            // The spinner is dismissed before either alert appears, so the two dialogs are never
            // shown together.
            dismissProgress();
            // On failure the generic error alert is shown and mailSent stays false.
            if (sendFailed) {
                showMessage(getResources().getString(R.string.txt_toast_header_error), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
                return;
            }
            mailSent = true;
            // Both alerts use dialogListener, so tapping their button goes through the txtNo and
            // txtYes handling in createDialogListener.
            showMessage(getResources().getString(R.string.txt_toast_header_successful), getResources().getString(R.string.txt_toast_mail_Send), "", getResources().getString(R.string.txt_toast_ok));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner text is a literal, not a string resource.
            showProgress("Sending Mail...");
        }
    }

    public void showProgress(String Message) {
        // A new dialog replaces the field each call, so dismissProgress only reaches the latest
        // one.
        progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setMessage(Message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        // Not cancelable by back or outside touch, so the spinner stays until dismissProgress runs
        // in onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void showMessage(String heading, String message1, String message2, String buttonText) {
        // The single buttonText and the empty string fill two button text slots; dialogListener
        // receives the taps.
        messageDialog = new CustomAlertDialog(activity, dialogListener, heading, message1, message2, "", buttonText, false, true);
        messageDialog.show();
        // Set after show, so touches outside the alert do not close it from then on.
        messageDialog.setCanceledOnTouchOutside(false);
    }

    private void sendMail(String subject, String textMessage) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The recipient and the sender credentials come from system properties keyed by
        // MailSettings constants; each passes an empty string to the task when unset.
        new MailSenderTask(System.getProperty(MailSettings.RECIPIENT, ""), subject, textMessage,
                System.getProperty(MailSettings.USER, ""), System.getProperty(MailSettings.PASSWORD, "")).execute();
    }

    private boolean refreshNetworkState() {
        // Returns the connectivity result so callers can gate the send on it, after swapping the
        // visible layout.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, mainLayout);
            return true;
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, mainLayout);
            return false;
        }
    }

    private void setViewVisible(boolean flag, View layout) {
        if (flag) {
            layout.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the hidden layout from measurement, so the visible one takes the
            // space.
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when a field fails and a message has been shown, false when all pass; checks
     * run top to bottom and stop at the first failure.
     */
    private boolean validateForm(){
        if (companyNameEdit.getText().toString().trim().length()==0)
        {
            showMessage(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.toast_enter_company_name), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        }
        else if (nameEdit.getText().toString().trim().length()==0)
        {
            showMessage(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.toast_enter_name), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        }
        else if (mobileEdit.getText().toString().trim().length()==0)
        {
            // Emptiness is tested before length, so a blank mobile field gets its own message
            // rather than the 10-digit one.
            showMessage(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.toast_enter_mobile_number), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        }
        else if (mobileEdit.getText().toString().trim().length()<10)
        {
            showMessage(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.toast_enter_mobile_10_digit_number), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        }

        else if (emailEdit.getText().toString().trim().length()==0 || !(ValidationPatterns.EMAIL_PATTERN.matcher(emailEdit.getText().toString().trim()).matches()))
        {
            showMessage(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.toast_enter_valid_email_id), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        }
        else if (goodServicesEdit.getText().toString().trim().length()==0)
        {
            showMessage(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.toast_enter_good_services), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        }
        else if (importsEdit.getText().toString().trim().length()==0)
        {
            showMessage(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.toast_enter_imports), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        }
        else if (retailerNameEdit.getText().toString().trim().length()==0)
        {
            showMessage(getResources().getString(R.string.txt_toast_header_validation), getResources().getString(R.string.toast_enter_retailer_name), "", getResources().getString(R.string.txt_toast_ok));
            return true;
        }
        else return false;
    }

    private void submitForm() {
        // Mail is sent only when validateForm reports no failure, that is, when it returns false.
        if(!validateForm())
            sendMail("SUBJECT_FOR_SUPPLIER", buildMailBody());
    }

    private String buildMailBody() {
        // Each line is a label string resource, a spaced colon and the trimmed field value. For a
        // company field of ABC Traders the first line is the company label followed by : ABC
        // Traders, and the body ends with a blank line.
        String Body = getResources().getString(R.string.lbl_pws_s_company_name) + " : " + companyNameEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_s_name) + " : " + nameEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_s_mobile) + " : " + mobileEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_s_email) + " : " + emailEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_s_good_services) + " : " + goodServicesEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_s_import) + " : " + importsEdit.getText().toString().trim() + "\n" +
                getResources().getString(R.string.lbl_pws_s_retailer_name) + " : " + retailerNameEdit.getText().toString().trim() + "\n\n";
        return Body;
    }
}
