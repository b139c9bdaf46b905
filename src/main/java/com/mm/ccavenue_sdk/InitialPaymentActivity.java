/*
 * Shows the payment-method screen for a checkout, sends the chosen method to a server, and hands
 * the outcome back to the calling screen. The cart, delivery address, hash data and order key
 * arrive as intent extras in initView, and the cart's flags decide which method rows are visible.
 * Tapping an online method sets the transaction type on the shared PaymentHashKey and runs
 * GetHashesFromServerTask; a valid reply opens WebViewActivity with request code 100, and
 * onActivityResult forwards that screen's order status. Cash on delivery instead stamps the shared
 * transaction in generatedHash and posts it through GetCashPaymentTransactionTask, which finishes
 * with RESULT_OK on a valid order. A 500 ms debounce on mLastClickTime guards both the click
 * handler and the dialog buttons.
 */
package com.mm.ccavenue_sdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.mm.ccavenue_sdk.Utility.ToastDialogActivity;
import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.DeliverySlotTime;
import com.mm.interfacelayer.KBModels.Device;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.PaymentResponse;
import com.mm.interfacelayer.KBModels.Transaction;
import com.mm.services.ExceptionHandling;
import com.mm.services.services.AddToCartService;
import com.mm.services.services.PaymentService;
import com.payu.india.Model.PaymentParams;

import utils.HashUtils;
import app.helpers.NetworkUtils;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import app.localdb.LocalDatabaseHelper;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick handles every payment row and the back
 * arrow. The screen's state lives in fields filled during onCreate and read later by the two
 * background tasks.
 */
public class InitialPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout imgBackArrowBtn;
    TextView textView;
    ImageView imgBackArrowBtn1;
    Snackbar snackbar;
    View sbView;
    LinearLayout linearCashOnDelivery, llPayActivity;
    RelativeLayout relPayActivity;
    /**
     * Hash values from the previous screen. initView copies them into generateHashKeyObject, and
     * generatedHash and fillTransactionObject read them again.
     */
    HashKey hashKey;
    RelativeLayout relativePayTm, relativeGPay, relativePhonePay, relativeBhimPay,
            relativeDebitCard, relativeCreditCard, relativeInternetBanking, relativeCashOnDelivery;
    LocalDatabaseHelper dbHelperClass;
    public Cart cartObject;
    public Delivery deliveryAddress;
    DeliverySlot deliverySlot;
    DeliverySlotTime deliverySlotTime;
    PaymentParams mPaymentParams;
    /**
     * isFromWalletFlag is read from the login-flag preference, not from an extra, while
     * isFromPrimeAccount comes from the intent.
     */
    public boolean isFromWalletFlag = false, isFromPrimeAccount = false;
    /**
     * Every string starts empty, so the trim calls further down work even before getPreferences or
     * initView fills them.
     */
    String customerName = "", customerNumber = "", customerEmail = "", customerKey = "", locationKey = "", name = "",
            warehouseKey = "", subUnitKey = "", postalCode = "", deviceId = "", gcmId = "", hashTransactionKey = "",
            transactionId = "", payTypeHashKey = "";
    private ToastDialogActivity toastDialog;
    private ToastDialogActivity.ToastDialogListener toastDialogListener;
    HashKey OnlineHashKey = null;
    /**
     * Request object shared by all payment flows. initView fills its hashes,
     * generateHashFromServer sets its transaction type, and generatedHash stamps its nested
     * Transaction.
     */
    PaymentHashKey generateHashKeyObject;
    Cart result;
    double checkoutAmount = 0.00;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds. onClick and the dialog
     * listener share it, so a tap on either starts the same debounce window.
     */
    private long mLastClickTime = 0;
    RelativeLayout btnBackArrow;
    double walletBalanceAmt;
    /**
     * Mode of the latest request. generateHashFromServer and makePaymentByCash write it, and
     * fillPaymentHashKeyObject reads it.
     */
    private int payModeType;
    View viewPayTm,viewGPay,viewPhonePay,viewBhimPay,viewCreditCard,viewDebitCard,viewNetBanking,viewCod;
    private String orderKey = "";
    /**
     * Delivery charge from the intent extra. fillTransactionObject adds it to the cart's checkout
     * amount to get the order pay amount.
     */
    double _deliveryCharges=0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The setup order matters: initView reads the extras before setListener wires the rows,
        // and setAlertDialog creates the listener that showToastForSingleButton later gives to its
        // dialog. Any exception here is logged and leaves the screen only partly built.
        try {

            setContentView(R.layout.activity_initial_payment);
            setActionBar();
            initView();
            getPreferences();
            setListener();
            setAlertDialog();


        } catch (Exception e) {
            // ExceptionHandling is first given the stored customer key, and then the error is
            // logged under this class and method name.
            ExceptionHandling.getInstance(UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.CUSTOMER_KEY,""));
            ExceptionHandling.ErrorLog("InitialPaymentActivity", "onCreate", e);
        }
    }

    /**
     * Replaces the support action bar with a custom layout, hides its cart button, and sets the
     * title to the payment-options string.
     */
    private void setActionBar() {

        View mCustomView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        // Zero content insets let the custom view span the full toolbar width.
        parent.setContentInsetsAbsolute(0, 0);


        RelativeLayout relLayoutAddToCart = (RelativeLayout) mCustomView.findViewById(R.id.relLayoutAddToCart);
        relLayoutAddToCart.setVisibility(View.GONE);

        // Only the back arrow is kept from the custom bar; setListener later routes its clicks to
        // onClick.
        btnBackArrow = (RelativeLayout) mCustomView.findViewById(R.id.imgBackArrowBtn);

        TextView txtTitleHeader = (TextView) mCustomView.findViewById(R.id.txtTitleHeader);
        txtTitleHeader.setText(getResources().getString(R.string.lb_payment_options));


    }

    /**
     * Binds the views, reads the checkout extras, and shows only the payment rows the cart
     * enables.
     */
    private void initView() {

        relativePayTm = findViewById(R.id.relativePayTm);
        relativeGPay = findViewById(R.id.relativeGPay);
        relativePhonePay = findViewById(R.id.relativePhonePay);
        relativeBhimPay = findViewById(R.id.relativeBhimPay);

        relativeDebitCard = findViewById(R.id.relativeDebitCard);
        relativeCreditCard = findViewById(R.id.relativeCreditCard);
        relativeInternetBanking = findViewById(R.id.relativeInternetBanking);
        relativeCashOnDelivery = findViewById(R.id.relativeCashOnDelivery);

        viewPayTm =  findViewById(R.id.viewPayTm);
        viewGPay = findViewById(R.id.viewGPay);
        viewPhonePay = findViewById(R.id.viewPhonePay);
        viewBhimPay= findViewById(R.id.viewBhimPay);

        viewCreditCard= findViewById(R.id.viewCreditCard);
        viewDebitCard= findViewById(R.id.viewDebitCard);
        viewNetBanking= findViewById(R.id.viewNetBanking);
        viewCod= findViewById(R.id.viewCod);

        relPayActivity = findViewById(R.id.relPayActivity);
        linearCashOnDelivery = findViewById(R.id.linearCashOnDelivery);
        imgBackArrowBtn = findViewById(R.id.imgBackArrowBtn);


        // All checkout data comes from extras under fixed string keys, which the calling screen
        // must use exactly.
        if (getIntent() != null && getIntent().getExtras() != null) {
            cartObject = (Cart) getIntent().getExtras().get("cartObject");
            deliveryAddress = (Delivery) getIntent().getExtras().get("deliveryAddress");
            hashTransactionKey = (String) getIntent().getExtras().get("transactionKey");
            isFromWalletFlag = UserPrefs.getBoolean2(InitialPaymentActivity.this, UserPrefKey.IS_LOGIN_FLAG, false);
            isFromPrimeAccount = getIntent().getExtras().getBoolean("isFromPrimeAccount", false);

            hashKey = (HashKey) getIntent().getExtras().get("hashKey");
            orderKey = (String) getIntent().getExtras().get("OrderKey");
            generateHashKeyObject = (PaymentHashKey) getIntent().getExtras().get("PaymentHashKey");
            // The boxed extra is unboxed to double, so a missing deliveryCharges extra throws
            // here, and onCreate's catch then ends the setup.
            _deliveryCharges=(double)getIntent().getExtras().get("deliveryCharges");
            // Copies the server's hashes and amount onto the request object so that every later
            // request sends them. If either object is absent, the request object stays as
            // received.
            if (hashKey != null && generateHashKeyObject != null) {
                generateHashKeyObject.setPaymentHash(hashKey.getPaymentHashKey());
                generateHashKeyObject.setPaymentRelatedDetailsForMobileSdkHash(hashKey.getTransactionHashKey());
                generateHashKeyObject.setVasForMobileSdkHash(hashKey.getPayTypeHashKey());
                generateHashKeyObject.setAmount(hashKey.getPaymentAmount());
            }

            // A missing or non-double checkoutAmount is only printed and leaves checkoutAmount at
            // 0.00; the rest of the setup continues.
            try {
                checkoutAmount = (double) getIntent().getExtras().get("checkoutAmount");
            } catch (Exception e) {
                System.out.println("CheckoutAmount" + e);
            }
        }

        // Local database that fillTransactionObjectForHashKey reads sample product keys from.
        dbHelperClass = new LocalDatabaseHelper(this);

        //Pay Tm
        if (cartObject.isUpiPaymentEnabled()) {
            relativePayTm.setVisibility(View.VISIBLE);
            viewPayTm.setVisibility(View.VISIBLE);
        } else {
            relativePayTm.setVisibility(View.GONE);
            viewPayTm.setVisibility(View.GONE);
        }

        //GPay and Phone Pay
        if (cartObject.isUpi2PaymentEnabled()) {
            relativeGPay.setVisibility(View.VISIBLE);
            relativePhonePay.setVisibility(View.VISIBLE);
            viewGPay.setVisibility(View.VISIBLE);
            viewPhonePay.setVisibility(View.VISIBLE);
        } else {
            relativeGPay.setVisibility(View.GONE);
            relativePhonePay.setVisibility(View.GONE);
            viewGPay.setVisibility(View.GONE);
            viewPhonePay.setVisibility(View.GONE);
        }

        //Bhim
        if (cartObject.isUpi3PaymentEnabled()) {
            relativeBhimPay.setVisibility(View.VISIBLE);
            viewBhimPay.setVisibility(View.VISIBLE);
        } else {
            relativeBhimPay.setVisibility(View.GONE);
            viewBhimPay.setVisibility(View.GONE);
        }

        //Net Banking
        if (cartObject.isNetBankingEnabled()) {
            relativeInternetBanking.setVisibility(View.VISIBLE);
            viewNetBanking.setVisibility(View.VISIBLE);
        } else {
            relativeInternetBanking.setVisibility(View.GONE);
            viewNetBanking.setVisibility(View.GONE);
        }

        //Credit Card Option
        if (cartObject.isCardPaymentEnabled()) {
            relativeCreditCard.setVisibility(View.VISIBLE);
            relativeDebitCard.setVisibility(View.VISIBLE);
            viewDebitCard.setVisibility(View.VISIBLE);
            viewCreditCard.setVisibility(View.VISIBLE);
        } else {
            relativeCreditCard.setVisibility(View.GONE);
            relativeDebitCard.setVisibility(View.GONE);
            viewDebitCard.setVisibility(View.GONE);
            viewCreditCard.setVisibility(View.GONE);
        }

        //COD Option
        if (cartObject.isCashOnDeliveryEnabled()) {
            // Cash on delivery is shown or hidden like the online methods. Its click can also come
            // from linearCashOnDelivery.
            relativeCashOnDelivery.setVisibility(View.VISIBLE);
            viewCod.setVisibility(View.VISIBLE);
        } else {
            viewCod.setVisibility(View.GONE);
            relativeCashOnDelivery.setVisibility(View.GONE);
        }
    }

    /**
     * Every payment row, the cash container and both back-arrow views share this activity as their
     * listener, so onClick tells them apart by view id.
     */
    private void setListener() {

        relativePayTm.setOnClickListener(this);
        relativeGPay.setOnClickListener(this);
        relativePhonePay.setOnClickListener(this);
        relativeBhimPay.setOnClickListener(this);
        relativeInternetBanking.setOnClickListener(this);
        relativeDebitCard.setOnClickListener(this);
        relativeCreditCard.setOnClickListener(this);
        relativeCashOnDelivery.setOnClickListener(this);
        linearCashOnDelivery.setOnClickListener(this);
        btnBackArrow.setOnClickListener(this);
        // Both back views carry the id imgBackArrowBtn, so either one takes the same branch in
        // onClick.
        imgBackArrowBtn.setOnClickListener(this);

    }

    /**
     * Builds the listener for dialogs from showToastForSingleButton. It must run before any such
     * dialog appears, because the dialog is created with this listener.
     */
    private void setAlertDialog() {

        toastDialogListener = new ToastDialogActivity.ToastDialogListener() {
            @Override
            public void onButtonClick(View view) {

                // Two taps within 500 ms count as one. For example, taps at 1000 ms and 1300 ms
                // give 300 < 500, so the second is dropped.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                int i = view.getId();
                if (i == R.id.txtNo) {
                    toastDialog.dismiss();

                } else if (i == R.id.txtYes) {

                    // Yes closes the dialog and cancels the whole payment screen with an empty
                    // RESULT_CANCELED intent; No only closes the dialog.
                    toastDialog.dismiss();
                    Intent i2 = new Intent();
                    setResult(RESULT_CANCELED, i2);
                    finish();
                }
            }
        };
    }

    /**
     * Routes each click by view id to a payment flow, after the same 500 ms debounce the dialog
     * listener uses.
     */
    @Override
    public void onClick(View v) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        // The time is stored before dispatch, so the debounce window starts at this accepted tap
        // whichever branch runs.
        mLastClickTime = SystemClock.elapsedRealtime();

        int i = v.getId();
        if (i == R.id.imgBackArrowBtn) {
            InitialPaymentActivity.this.finish();
        }

        // The online rows differ only in the mode constant passed on: PayTm sends UPI1, GPay UPI2,
        // Phone Pay UPI3, BHIM OPTUPI, debit OPTDBCRD, credit OPTCRDC and net banking OPTNBK.
        if (i == R.id.relativePayTm) {

            //PayTm gateWay
            BackgroundHelper.setHomeWhiteRoundedBackground(InitialPaymentActivity.this, relativePayTm);
            new PaymentMode();
            // The tapped row is restyled first, and then the hash request starts with the cart and
            // the chosen mode.
            generateHashFromServer(cartObject, com.mm.ccavenue_sdk.PaymentMode.UPI1);

        } else if (i == R.id.relativeGPay) {

            //Google Pay gateWay
            BackgroundHelper.setHomeWhiteBackground(InitialPaymentActivity.this, relativeGPay);
            new PaymentMode();
            // The GPay row gets setHomeWhiteBackground, while the other rows get the rounded
            // variant.
            generateHashFromServer(cartObject, com.mm.ccavenue_sdk.PaymentMode.UPI2);

        } else if (i == R.id.relativePhonePay) {

            //Phone Pay gateWay
            BackgroundHelper.setHomeWhiteRoundedBackground(InitialPaymentActivity.this, relativePhonePay);
            new PaymentMode();
            generateHashFromServer(cartObject, com.mm.ccavenue_sdk.PaymentMode.UPI3);

        } else if (i == R.id.relativeBhimPay) {

            //BHIM pay gateWay
            BackgroundHelper.setHomeWhiteRoundedBackground(InitialPaymentActivity.this, relativeBhimPay);
            new PaymentMode();
            generateHashFromServer(cartObject, PaymentMode.OPTUPI);

        } else if (i == R.id.relativeDebitCard) {

            //Debit Card gateWay
            BackgroundHelper.setHomeWhiteRoundedBackground(InitialPaymentActivity.this, relativeDebitCard);
            new PaymentMode();
            generateHashFromServer(cartObject, PaymentMode.OPTDBCRD);

        } else if (i == R.id.relativeCreditCard) {

            //Credit Card gateWay
            BackgroundHelper.setHomeWhiteRoundedBackground(InitialPaymentActivity.this, relativeCreditCard);
            new PaymentMode();
            generateHashFromServer(cartObject, PaymentMode.OPTCRDC);

        } else if (i == R.id.relativeInternetBanking) {

            //NetBanking gateWay
            BackgroundHelper.setHomeWhiteRoundedBackground(InitialPaymentActivity.this, relativeInternetBanking);
            new PaymentMode();
            generateHashFromServer(cartObject, PaymentMode.OPTNBK);

        } else if (i == R.id.relativeCashOnDelivery || i == R.id.linearCashOnDelivery) {
            BackgroundHelper.setHomeWhiteRoundedBackground(InitialPaymentActivity.this, relativeCashOnDelivery);
            new PaymentMode();
            // Cash on delivery skips the hash request and posts the stored transaction directly.
            makePaymentByCash(PaymentMode.COD);

        } else if (i == R.id.imgBackArrowBtn) {
            backPressed();

        }
    }

    /**
     * Cancels the screen with an empty intent so the caller sees RESULT_CANCELED. The system back
     * key comes here.
     */
    private void backPressed() {
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        finish();
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Loads the location, customer and device values used to build transactions, with an empty
     * string as the fallback for each.
     */
    private void getPreferences() {

        locationKey = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.KEY, "");
        name = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.POSTAL_CODE, "");
        customerKey = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.CUSTOMER_KEY, "");
        customerName = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.CUSTOMER_FULL_NAME, "");
        customerEmail = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.CUSTOMER_EMAIL, "");
        customerNumber = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        deviceId = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.DEVICE_ID, "");
        gcmId = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.GCM_ID, "");
    }

    /**
     * Starts the online flow. With a network, it records the mode, sets it on the shared request
     * object and runs the hash task; without one, it shows the slow-internet snackbar. If no
     * request object came through the intent, the tap does nothing.
     */
    public void generateHashFromServer(Cart cartObj, int mPayModType) {
        if (NetworkUtils.isNetworkAvailable(InitialPaymentActivity.this)) {
            payModeType = mPayModType;
            if (generateHashKeyObject != null) {
                generateHashKeyObject.setTransactionType(mPayModType);
                // A new task is created for each tap, because an AsyncTask instance can be
                // executed only once.
                new GetHashesFromServerTask(generateHashKeyObject, cartObj).execute();
            }
        } else {
            showSnackBar();
        }
    }

    /**
     * Posts the request object to PaymentService.getPaymentPath off the main thread. On a valid
     * reply, it opens WebViewActivity with the returned post data, post path and access code.
     */
    private class GetHashesFromServerTask extends AsyncTask<PaymentHashKey, String, HashKey> {

        /**
         * Shadows the activity's hashKey field. The reply stored here is the object placed in the
         * web view intent.
         */
        com.mm.interfacelayer.KBModels.HashKey hashKey;
        PaymentService paymentService;
        private PaymentHashKey hashKeyObject;
        private Cart cart;
        CustomProgressDialog pDlg;

        public GetHashesFromServerTask(PaymentHashKey paymentHashKey, Cart cart) {
            this.hashKeyObject = paymentHashKey;
            this.cart = cart;
            paymentService = new PaymentService();

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Built on the main thread before the request starts. Because outside touches cannot
            // dismiss it, it covers the rows while the call runs.
            pDlg = new CustomProgressDialog(InitialPaymentActivity.this);
            pDlg.setMessage(getResources().getString(R.string.lbl_progress_loading));
            pDlg.setProgressStyle(0);
            pDlg.setCanceledOnTouchOutside(false);
            pDlg.show();
        }

        @Override
        protected HashKey doInBackground(PaymentHashKey... params) {

            // Rereads the customer key from preferences instead of using the activity field.
            String customerKey = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.CUSTOMER_KEY, "");
            hashKey = new com.mm.interfacelayer.KBModels.HashKey();


            try {
                // If the call throws, null is returned, so onPostExecute takes the snackbar
                // branch.
                hashKey = paymentService.getPaymentPath(hashKeyObject, customerKey);


            } catch (Exception e) {
                e.printStackTrace();

                System.out.println("HashKey" + e);
                hashKey = null;
            }


            return hashKey;
        }

        @Override
        protected void onPostExecute(HashKey output) {

            super.onPostExecute(output);
            // The progress dialog is closed before any branch, so it never stays up after a reply
            // or a failure.
            pDlg.dismiss();

            // The network is checked again after the call, so a reply that arrives after the
            // connection drops still ends in the snackbar.
            if (output != null && NetworkUtils.isNetworkAvailable(InitialPaymentActivity.this)) {

                if (output.isValidOrder()) {
                    Intent intent = new Intent(InitialPaymentActivity.this, WebViewActivity.class);
                    intent.putExtra("ccaPostData", output.getCcaPost());
                    intent.putExtra("ccaPostDataPath", output.getCcaPostPath());
                    intent.putExtra("CcaAccessCode", output.getCcaAccessCode());
                    // Passes the task's own hashKey, which is the same object as output.
                    intent.putExtra("hashKey", hashKey);
                    intent.putExtra("isFromWallet", false);
                    // Request code 100. onActivityResult forwards whatever this screen returns
                    // without checking the code.
                    startActivityForResult(intent, 100);

                } else {
                    // An invalid order keeps the user on this screen and shows a single-button
                    // dialog built from the invalid-order strings.
                    showToastForSingleButton(getResources().getString(R.string.invalid_order_), getResources().getString(R.string.invalid_order_detail), "", getResources().getString(R.string.txt_toast_ok));
                }

            } else {
                showSnackBar();
            }

        }
    }

    /**
     * Cash flow: stamps the shared transaction as paid and posts it. With no network, a short
     * toast appears instead.
     */
    private void makePaymentByCash(int mPayModType) {

        if (NetworkUtils.isNetworkAvailable(this)) {
            payModeType = mPayModType;
            try {

                // generatedHash must run first, because the task receives the same Transaction it
                // stamps. Any exception from either step is only printed.
                generatedHash(payModeType);
                new GetCashPaymentTransactionTask(generateHashKeyObject.getTransaction()).execute();

            } catch (Exception e) {

                System.out.println("COD" + e);
            }

        } else {
            Toast.makeText(this, "No internet available", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Posts a Transaction to AddToCartService.getPaymentTransaction and turns the returned Order
     * into this activity's result.
     */
    private class GetCashPaymentTransactionTask extends AsyncTask<Transaction, Void, Order> {

        private AddToCartService addToCartService;
        Transaction transaction;
        private CustomProgressDialog pDlg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDlg = new CustomProgressDialog(InitialPaymentActivity.this);
            pDlg.setMessage(getResources().getString(R.string.lbl_progress_loading));
            pDlg.setProgressStyle(0);
            pDlg.setCanceledOnTouchOutside(false);
            pDlg.show();
        }

        /**
         * The service is created in the constructor, so each task execution has its own instance.
         */
        private GetCashPaymentTransactionTask(Transaction transactionObject) {
            this.transaction = transactionObject;
            addToCartService = new AddToCartService();
        }

        @Override
        protected Order doInBackground(Transaction... params) {

            // On failure, null is returned, so onPostExecute shows the generic error toast.
            Order orderObject = new Order();
            String customerKey = UserPrefs.getString2(InitialPaymentActivity.this, UserPrefKey.CUSTOMER_KEY, "");

            try {

                orderObject = addToCartService.getPaymentTransaction(transaction, customerKey);

            } catch (Exception e) {
                e.printStackTrace();
                orderObject = null;
                if (pDlg != null) {
                    pDlg.dismiss();
                    pDlg = null;
                }
            }

            return orderObject;

        }

        @Override
        protected void onPostExecute(Order outputOrder) {
            super.onPostExecute(outputOrder);

            // Once the activity is destroyed, nothing here runs, so a late reply neither touches
            // the dialog nor finishes a dead screen.
            if (!isDestroyed()) {
                // pDlg may already be null here, because doInBackground closes it and clears it
                // when the call fails.
                if (pDlg != null) {
                    pDlg.dismiss();
                    pDlg = null;
                }

                if (outputOrder != null) {
                    if (outputOrder.isValidOrder()) {

                        // A valid order returns RESULT_OK with the order under transactionOrder
                        // and paymentResponse set to true, and then closes this screen.
                        Intent intent = new Intent();
                        intent.putExtra("transactionOrder", outputOrder);
                        intent.putExtra("paymentResponse", true);
                        setResult(RESULT_OK, intent);
                        InitialPaymentActivity.this.finish();
                    } else {
                        showToastForSingleButton(getResources().getString(R.string.invalid_order_), getResources().getString(R.string.invalid_order_detail), "", getResources().getString(R.string.txt_toast_ok));
                    }
                } else {
                    Toast.makeText(InitialPaymentActivity.this, R.string.error_something_went_wrong, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Shows an indefinite slow-internet message anchored to relPayActivity. It stays until its X
     * action is tapped.
     */
    public void showSnackBar() {

        snackbar = Snackbar.make(relPayActivity, getString(R.string.error_slow_internet), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("X", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();

            }
        });

        snackbar.setActionTextColor(Color.WHITE);
        sbView = snackbar.getView();
        // Finds the message view by the Material Snackbar's snackbar_text id so its colour can be
        // changed along with the action colour.
        textView = sbView.findViewById(R.id.snackbar_text);
        // Changing message text color
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Shows a dialog whose buttons go to toastDialogListener. The dialog is kept in toastDialog so
     * the listener can dismiss it, and an outside touch does not close it.
     */
    public void showToastForSingleButton(String headerText, String errorMessage, String erroerTitle, String btnText) {

        toastDialog = new ToastDialogActivity(InitialPaymentActivity.this, toastDialogListener, headerText, errorMessage,
                erroerTitle, "", btnText, false, true);
        toastDialog.show();
        toastDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Builds a fresh request object from gateway parameters and stores it in
     * generateHashKeyObject, replacing the one that came through the intent. Each text value is
     * copied only when it is non-null and non-empty.
     */
    private PaymentHashKey fillPaymentHashKeyObject(PaymentParams mPaymentParams, Cart cartObj) {

        generateHashKeyObject = new PaymentHashKey();

        if (mPaymentParams.getKey() != null && !mPaymentParams.getKey().isEmpty()) {
            generateHashKeyObject.setKey(mPaymentParams.getKey());
        } else {
            generateHashKeyObject.setKey("");
        }
        if (mPaymentParams.getAmount() != null && !mPaymentParams.getAmount().isEmpty()) {
            generateHashKeyObject.setAmount(mPaymentParams.getAmount());
        } else {
            generateHashKeyObject.setKey("");
        }
        if (mPaymentParams.getTxnId() != null && !mPaymentParams.getTxnId().isEmpty()) {
            generateHashKeyObject.setTransactionId(mPaymentParams.getTxnId());
        } else {
            generateHashKeyObject.setKey("");
        }
        if (mPaymentParams.getPhone() != null && !mPaymentParams.getPhone().isEmpty()) {
            generateHashKeyObject.setMobile(mPaymentParams.getPhone());
        } else {
            generateHashKeyObject.setKey("");
        }
        if (mPaymentParams.getEmail() != null && !mPaymentParams.getEmail().isEmpty()) {
            generateHashKeyObject.setEmail(mPaymentParams.getEmail());
        } else {
            generateHashKeyObject.setKey("");
        }
        if (mPaymentParams.getProductInfo() != null && !mPaymentParams.getProductInfo().isEmpty()) {
            generateHashKeyObject.setProductInfo(mPaymentParams.getProductInfo());
        } else {
            generateHashKeyObject.setKey("");
        }
        if (mPaymentParams.getFirstName() != null && !mPaymentParams.getFirstName().isEmpty()) {
            generateHashKeyObject.setFirstName(mPaymentParams.getFirstName());
        } else {
            generateHashKeyObject.setKey("");
        }
        // udf1 to udf5 become empty strings when null, and the user credentials become "default"
        // when null.
        generateHashKeyObject.setUdf1(mPaymentParams.getUdf1() == null ? "" : mPaymentParams.getUdf1());
        generateHashKeyObject.setUdf2(mPaymentParams.getUdf2() == null ? "" : mPaymentParams.getUdf2());
        generateHashKeyObject.setUdf3(mPaymentParams.getUdf3() == null ? "" : mPaymentParams.getUdf3());
        generateHashKeyObject.setUdf4(mPaymentParams.getUdf4() == null ? "" : mPaymentParams.getUdf4());
        generateHashKeyObject.setUdf5(mPaymentParams.getUdf5() == null ? "" : mPaymentParams.getUdf5());
        generateHashKeyObject.setUserCredentials(mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials());
        if (mPaymentParams.getOfferKey() != null && !mPaymentParams.getOfferKey().isEmpty()) {
            generateHashKeyObject.setOfferKey(mPaymentParams.getOfferKey());
        } else {
            generateHashKeyObject.setKey("");
        }

        // The nested Transaction is built from the cart, and the type comes from payModeType, so
        // payModeType must be set before this runs.
        generateHashKeyObject.setTransaction(fillTransactionObjectForHashKey(cartObj));
        generateHashKeyObject.setTransactionType(payModeType);

        return generateHashKeyObject;

    }


    /**
     * Builds the final Transaction for an online reply from the cart, delivery address, stored
     * hashes and gateway response, and signs it with a hash over the key values. With no cart, an
     * empty Transaction is returned.
     */
    private Transaction fillTransactionObject(int wallet, PaymentResponse response) {

        Transaction transaction = new Transaction();
        if (cartObject != null) {

            double mDeliverycharges = 0.00;
            Double _deliverycharges = (deliveryAddress.isDeliveryFlag() && deliveryAddress != null &&
                    deliveryAddress.getDeliveryCharges() != 0) ? deliveryAddress.getDeliveryCharges() : 0.00;
            mDeliverycharges = _deliverycharges;

            double mAmount = cartObject.getCheckoutAmount()>mDeliverycharges?( cartObject.getCheckoutAmount() - mDeliverycharges): (mDeliverycharges - cartObject.getCheckoutAmount());

            transaction.setId(generateHashKeyObject.getTransactionId());
            transaction.setTransactionKey(hashTransactionKey.trim());
            transaction.setCheckoutKey(cartObject.getCheckoutKey());
            transaction.setCustomerKey(customerKey.trim());
            transaction.setSubUnitKey(subUnitKey.trim());
            transaction.setDeliveryKey(cartObject.getAddressKey().trim());
            transaction.setAmount(mAmount);
            transaction.setPaymentType(wallet);
            transaction.setOrder_Delivery_Date(cartObject.getDeliveryDate().trim());
            transaction.setOrder_Delivery_Time(cartObject.getDeliveryTime().trim());
            transaction.setOrder_Address("");
            transaction.setOrder_Postal_Code(postalCode.trim());
            transaction.setOrder_Shipping_Amount(mDeliverycharges);
            // The pay amount adds the intent's deliveryCharges extra, while the shipping amount
            // above comes from the address's own charge.
            transaction.setOrder_Pay_Amount(cartObject.getCheckoutAmount() + _deliveryCharges);
            transaction.setOrder_Address("");
            transaction.setOrder_Coupon_Code(generateHashKeyObject.getTransaction().getOrder_Coupon_Code());
            transaction.setOrder_Discount_Amount(generateHashKeyObject.getTransaction().getOrder_Discount_Amount());
            transaction.setOrder_Coupon_Code("");
            transaction.setOrder_Coupon_Code("");
            transaction.setNote("");
            transaction.setPaymentResponse(response);
            transaction.setProducts(cartObject.getProductSize());
            transaction.setDevice(getDevice());
            transaction.setOrderKey(orderKey);

            if (!response.getAmount().isEmpty() && response.getAmount() != null)
                transaction.setOnlineAmount(Double.parseDouble(response.getAmount()));

            // A trimmed status of SUCCESS, in any letter case, marks the transaction Success.
            // FAILED or any other non-blank status marks it Fail, and a blank or missing status
            // leaves the status unset.
            if (response != null && response.getStatus() != null && !response.getStatus().trim().isEmpty()) {
                if (response.getStatus().trim().equalsIgnoreCase("SUCCESS")) {
                    transaction.setStatus(Transaction.StatusType.Success);
                } else if (response.getStatus().trim().equalsIgnoreCase("FAILED")) {
                    transaction.setStatus(Transaction.StatusType.Fail);
                } else {
                    transaction.setStatus(Transaction.StatusType.Fail);
                }
            }

            // Pipe-joins transaction id, transaction key, pay-type hash, amount and status. With
            // the merchant key appended, the result is hashed into PayuPaymentStatus, which is
            // left null if hashing throws.
            String data = generateHashKeyObject.getTransactionId() + "|" + hashTransactionKey.trim() + "|" + hashKey.getPayTypeHashKey()
                    + "|" + mAmount + "|" + response.getStatus().trim();

            String hashData = null;

            try {
                hashData = HashUtils.generateHash(data + "|" + hashKey.getMerchantKey());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The wallet balance, deduction, hash and amount are copied straight from the intent's
            // hashKey, with no recomputation.
            transaction.setPayuPaymentStatus(hashData);
            transaction.setPayment_HashKey(hashKey.getPayTypeHashKey());
            transaction.setWalletBalance(hashKey.getWalletBalanceAmt());
            transaction.setWalletDeduct(hashKey.getWalletDeductAmt());
            transaction.setWalletHash(hashKey.getWalletHash());
            transaction.setWalletMoney(hashKey.getWalletAmount());

            // The order key and order transaction type from the stored request's transaction
            // replace the values set earlier.
            if (generateHashKeyObject.getTransaction() != null) {

                transaction.setOrderKey(generateHashKeyObject.getTransaction().getOrderKey());
                transaction.setOrderTransactionType(generateHashKeyObject.getTransaction().getOrderTransactionType());
            }
            if (generateHashKeyObject.getTransaction().getCoupon() != null) {
                transaction.setCoupon(generateHashKeyObject.getTransaction().getCoupon());
            }

        }

        return transaction;
    }

    /**
     * Builds the initial transaction sent with a hash request. Its ids are blank, its status is
     * Init, its discount is zero, its amount comes from the checkoutAmount extra, and its sample
     * products come from the local database. A null cart yields null.
     */
    private Transaction fillTransactionObjectForHashKey(Cart cart) {

        if (cart != null) {
            Transaction transaction = new Transaction();

            transaction.setId("");
            transaction.setTransactionKey("");
            transaction.setCheckoutKey(cart.getCheckoutKey());
            transaction.setCustomerKey(customerKey.trim());
            transaction.setSubUnitKey(subUnitKey.trim());
            transaction.setDeliveryKey(cart.getAddressKey().trim());
            transaction.setAmount(checkoutAmount);
            transaction.setOrder_Delivery_Date(cart.getDeliveryDate().trim());
            transaction.setOrder_Delivery_Time(cart.getDeliveryTime().trim());
            transaction.setOrder_Address("");
            transaction.setOrder_Postal_Code(postalCode.trim());
            transaction.setOrder_Shipping_Amount(cart.getDeliveryCharges());
            transaction.setOrder_Pay_Amount(cart.getCheckoutAmount());
            transaction.setOrder_Coupon_Code("");
            transaction.setOrder_Discount_Amount(0.00);
            transaction.setOrder_Coupon_Code("");
            transaction.setOrder_Coupon_Code("");
            transaction.setNote("");
            transaction.setStatus(Transaction.StatusType.Init);
            transaction.setProducts(cart.getProductSize());
            transaction.setDevice(getDevice());
            transaction.setOrderKey(orderKey);
            List<String> sampleProduct = dbHelperClass.getSampleProductKeys();

            // A null list from the database becomes an empty list, so productSample is never null.
            if (sampleProduct != null) {
                transaction.setProductSample(sampleProduct);
            } else {
                transaction.setProductSample(new ArrayList<String>());
            }

            return transaction;
        } else {
            return null;
        }
    }

    /**
     * Describes this device for the server: the trimmed GCM id, or an empty string when it is
     * blank, with Android as the source.
     */
    private Device getDevice() {

        Device deivceObject = new Device();

        if (!gcmId.trim().isEmpty()) {
            deivceObject.setIdentity(gcmId.trim());
        } else {
            deivceObject.setIdentity("");
        }

        deivceObject.setSource(Device.Type.Andriod);

        return deivceObject;
    }

    /**
     * Stamps the shared request's transaction for cash payment. It sets the id from the request's
     * transaction id, the pay-type hash from the intent's hashKey, the trimmed transaction key,
     * payment type 1 and status Success.
     */
    private void generatedHash(int wallet) {

        generateHashKeyObject.getTransaction().setId(generateHashKeyObject.getTransactionId());
        generateHashKeyObject.getTransaction().setPayment_HashKey(hashKey.getPayTypeHashKey());
        generateHashKeyObject.getTransaction().setTransactionKey(hashTransactionKey.trim());
        generateHashKeyObject.getTransaction().setPaymentType(1);
        generateHashKeyObject.getTransaction().setStatus(Transaction.StatusType.Success);

    }

    /**
     * Forwards the web view's outcome to the caller and closes, always with RESULT_OK. A RESULT_OK
     * reply with data passes OrderStatus and OrderObject through; anything else sends OrderStatus
     * 3 with no order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        if (resultCode == (RESULT_OK) && data != null) {

            // The status extra is unboxed to int, so a RESULT_OK reply without OrderStatus throws
            // here.
            int orderStatus = (int) data.getExtras().get("OrderStatus");
            Order order = (Order) data.getExtras().get("OrderObject");
            intent.putExtra("OrderStatus", orderStatus);
            intent.putExtra("OrderObject", order);

        } else {
            intent.putExtra("OrderStatus", 3);
        }

        setResult(RESULT_OK, intent);
        finish();

    }
}
