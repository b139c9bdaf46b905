/*
 * Offers online and cash-on-delivery payment for a checkout that arrives in intent extras, and
 * returns the outcome to the caller as an activity result. onCreate builds the action bar, reads
 * the cart, delivery, hash keys and flags from the extras, loads customer details from preferences
 * and then wires click handling, and later steps rely on that order. The online choice starts
 * WebViewActivity and passes its OrderStatus back. The cash choice builds a Transaction with a
 * checksum, posts it on a background task and finishes with the returned Order. Two further tasks
 * send a PaymentHashKey to the prime-account or wallet service.
 */
package com.mm.ccavenue_sdk;

import app.helpers.PriceFormatter;
import utils.HashUtils;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import app.helpers.NetworkUtils;

import app.core.data.payment.PaymentEnvironment;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.Device;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.PaymentResponse;
import com.mm.interfacelayer.KBModels.PrimeMember;
import com.mm.interfacelayer.KBModels.Transaction;
import com.mm.interfacelayer.KBModels.Wallet;
import com.mm.services.services.AddToCartService;
import com.mm.services.services.PrimeAccountService;
import com.mm.services.services.WalletService;

public class InitialActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout RelOnlinePayment, RelCashPayment;

    private EditText accessCode;
    private EditText merchantId;
    private EditText orderId;
    private EditText currency;
    private EditText amount;
    private EditText redirectUrl;
    private EditText cancelUrl;
    private EditText rsaKeyUrl;
    private String userCredentials;
    /**
     * Time of the last accepted tap from SystemClock.elapsedRealtime; onClick drops taps that come
     * less than 500 ms after it.
     */
    private long mLastClickTime = 0;

    /**
     * Replaced by the transactionKey extra in init and trimmed into both the payment hash key and
     * the transaction.
     */
    String hashTransactionKey = "";
    public Cart cartObject;
    public Delivery deliveryAddress;
    RelativeLayout btnBackArrow;
    /**
     * Comes from the isFromWallet extra; when true, init hides the cash option even if cash is
     * enabled.
     */
    public boolean isFromWalletFlag = false;
    public boolean isFromPrimeAccount = false;
    /**
     * netBankingFlag and cashFlag are copied from hashKey in init and decide which payment cards
     * are visible.
     */
    private Boolean netBankingFlag = false,
            upiFlag = false, cardFlag = false, cashFlag = false;

    Button btnOnlinePayment, btnCashPayment;
    CardView cardCashPayment;
    CardView cardOnlinePayment;
    TextView txtcashPayment, txtOnlinePayment;
    /**
     * Carries the gateway post data and access code, the pay-type and merchant hash keys and the
     * wallet figures used when building a transaction.
     */
    HashKey hashKey;
    /**
     * Comes from the PaymentHashKey extra; its transaction id becomes the Transaction id and the
     * user credentials.
     */
    PaymentHashKey paymentHashKey;
    ImageView imgarrow1, imgarrow2;
    /**
     * Filled by getPreferences; they start empty so the trims in the fill methods have a string to
     * work on.
     */
    String customerName = "", customerNumber = "",
            customerEmail = "", customerKey = "", locationKey = "", name = "", warehouseKey = "",
            subUnitKey = "", postalCode = "", deviceId = "", gcmId = "";

    /**
     * Builds a PaymentHashKey from the transaction key, the cart's checkout amount and the
     * customer details, and attaches the given gateway response. A blank email or name falls back
     * to the TEST environment defaults, and a blank mobile becomes an empty string.
     */
    private PaymentHashKey fillPaymentHashKeyObject(PaymentResponse paymentResponse) {
        // This local shadows the field of the same name, so the field is reached below as
        // this.paymentHashKey.
        PaymentHashKey paymentHashKey = new PaymentHashKey();

        paymentHashKey.setKey(hashTransactionKey.trim());
        // Commas are stripped from the formatted amount, so a formatted 1,250.00 is sent as
        // 1250.00.
        paymentHashKey.setAmount(String.valueOf(PriceFormatter.formatDecimal(cartObject.getCheckoutAmount()).trim().replace(",", "")));
        paymentHashKey.setProductInfo("Example Mart Online Wallet");
        if (!customerEmail.trim().isEmpty()) {
            paymentHashKey.setEmail(customerEmail.trim());
        } else {
            paymentHashKey.setEmail(PaymentEnvironment.TEST.defaultEmail().trim());
        }

        if (!customerName.trim().isEmpty()) {
            paymentHashKey.setFirstName(customerName.trim());
        } else {
            paymentHashKey.setFirstName(PaymentEnvironment.TEST.defaultName().trim());
        }

        if (!customerNumber.trim().isEmpty()) {
            paymentHashKey.setMobile(customerNumber.trim());
        } else {
            paymentHashKey.setMobile("");
        }

        // The udf slots carry the warehouse, sub-unit and customer keys, followed by the platform
        // tag twice.
        paymentHashKey.setUdf1(warehouseKey.trim());
        paymentHashKey.setUdf2(subUnitKey.trim());
        paymentHashKey.setUdf3(customerKey.trim());
        paymentHashKey.setUdf4("ANDROID");
        paymentHashKey.setUdf5("ANDROID");
        // Takes the transaction id from the PaymentHashKey received in the extras, not from the
        // new object.
        paymentHashKey.setUserCredentials(this.paymentHashKey.getTransactionId());
        paymentHashKey.setOfferKey("");
        paymentHashKey.setPaymentResponse(paymentResponse);
        return paymentHashKey;
    }

    /**
     * Assembles the Transaction posted for an order: order and shipping amounts, cart keys and
     * delivery slot, device, wallet figures from hashKey and a checksum. With no cart the
     * Transaction comes back empty.
     */
    private Transaction fillTransactionObject(int paymentType, PaymentResponse paymentResponse) {

        Transaction transaction = new Transaction();
        if (cartObject != null) {
            // Delivery charges count only when delivery is flagged and the charge is non-zero;
            // otherwise shipping stays 0.0.
            double deliveryCharges = 0.0;
            if (this.deliveryAddress.isDeliveryFlag() &&
                    this.deliveryAddress != null && this.deliveryAddress.getDeliveryCharges() != 0.0)
                deliveryCharges = this.deliveryAddress.getDeliveryCharges();

            // With checkout 250.0 and delivery charges 30.0, orderAmount becomes 220.0.
            double orderAmount = 0.0;
            if (cartObject.getCheckoutAmount() > deliveryCharges)
                orderAmount = cartObject.getCheckoutAmount() - deliveryCharges;
            else
                orderAmount = deliveryCharges - cartObject.getCheckoutAmount();

            transaction.setId(paymentHashKey.getTransactionId());
            transaction.setTransactionKey(hashTransactionKey.trim());
            transaction.setCheckoutKey(cartObject.getCheckoutKey());
            transaction.setCustomerKey(customerKey.trim());
            transaction.setSubUnitKey(subUnitKey.trim());
            transaction.setDeliveryKey(cartObject.getAddressKey().trim());
            // Amount holds only the order part; the full checkout figure goes to Order_Pay_Amount
            // and the charges go to Order_Shipping_Amount.
            transaction.setAmount(orderAmount);
            transaction.setPaymentType(paymentType);
            transaction.setOrder_Delivery_Date(cartObject.getDeliveryDate().trim());
            transaction.setOrder_Delivery_Time(cartObject.getDeliveryTime().trim());
            transaction.setOrder_Address("");
            transaction.setOrder_Postal_Code(postalCode.trim());
            transaction.setOrder_Shipping_Amount(deliveryCharges);
            transaction.setOrder_Pay_Amount(cartObject.getCheckoutAmount());
            transaction.setOrder_Address("");
            transaction.setOrder_Coupon_Code("");
            transaction.setOrder_Discount_Amount(0.0);
            transaction.setOrder_Coupon_Code("");
            transaction.setOrder_Coupon_Code("");
            transaction.setNote("");
            transaction.setPaymentResponse(paymentResponse);
            transaction.setProducts(cartObject.getProductSize());
            transaction.setDevice(getDevice());
            // A non-empty gateway amount is parsed as the online amount; a non-numeric string
            // makes parseDouble throw NumberFormatException.
            if (paymentResponse.getAmount() != null && !paymentResponse.getAmount().isEmpty()) {
                transaction.setOnlineAmount(Double.parseDouble(paymentResponse.getAmount()));
            }

            if (paymentResponse != null && paymentResponse.getStatus() != null) {
                if (!paymentResponse.getStatus().trim().isEmpty()) {
                    if (paymentResponse.getStatus().trim().equalsIgnoreCase("SUCCESS")) {
                        transaction.setStatus(Transaction.StatusType.Success);
                    } else if (paymentResponse.getStatus().trim().equalsIgnoreCase("FAILED")) {
                        transaction.setStatus(Transaction.StatusType.Fail);
                    } else {
                        transaction.setStatus(Transaction.StatusType.Fail);
                    }
                }
            }
            transaction.setStatus(Transaction.StatusType.Success);

            String checkSumString = null;
            // Joins transaction id, transaction key, pay-type hash key, order amount and trimmed
            // status with "|", and the merchant key is appended next, giving for example
            // T1|K1|P1|220.0|SUCCESS|M1; the double amount prints with a decimal point.
            String stringResponse = paymentHashKey.getTransactionId() + "|" + hashTransactionKey.trim() + "|" +
                    hashKey.getPayTypeHashKey() + "|" + orderAmount + "|" + paymentResponse.getStatus().trim();

            try {
                String keyString = stringResponse + "|" + hashKey.getMerchantKey();
                checkSumString = HashUtils.generateHash(keyString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays null when generateHash threw; the stack trace is printed and building
            // continues.
            transaction.setPayuPaymentStatus(checkSumString);
            transaction.setPayment_HashKey(hashKey.getPayTypeHashKey());

            // Wallet balance, deduction, hash and amount are copied from hashKey unchanged.
            transaction.setWalletBalance(hashKey.getWalletBalanceAmt());
            transaction.setWalletDeduct(hashKey.getWalletDeductAmt());
            transaction.setWalletHash(hashKey.getWalletHash());
            transaction.setWalletMoney(hashKey.getWalletAmount());
        }
        return transaction;
    }

    /**
     * Identity is the trimmed GCM id, or an empty string when none is stored; source is always the
     * Android type.
     */
    private Device getDevice() {

        Device device = new Device();

        if (!gcmId.trim().isEmpty()) {
            device.setIdentity(gcmId.trim());
        } else {
            device.setIdentity("");
        }
        device.setSource(Device.Type.Andriod);
        return device;
    }

    /**
     * Reads location, warehouse, sub-unit, postal code, customer and device identifiers from user
     * preferences, each with an empty default. It runs in onCreate before setListner, so these
     * fields are filled before any click can build a transaction.
     */
    private void getPreferences() {

        locationKey = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.KEY, "");
        name = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        customerKey = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        customerName = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");
        customerEmail = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_EMAIL, "");
        customerNumber = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");

        deviceId = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.DEVICE_ID, "");
        gcmId = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.GCM_ID, "");
    }

    /**
     * Binds the payment cards and arrows, then copies checkout data from the extras. Without
     * extras both flags stay false and both payment cards are hidden.
     */
    private void init() {
        RelOnlinePayment = (RelativeLayout) findViewById(R.id.RelOnlinePayment);
        RelCashPayment = (RelativeLayout) findViewById(R.id.RelCashPayment);
        txtcashPayment = (TextView) findViewById(R.id.txtcashPayment);
        txtOnlinePayment = (TextView) findViewById(R.id.txtOnlinePayment);
        cardCashPayment = (CardView) findViewById(R.id.cardCashPayment);
        cardOnlinePayment = (CardView) findViewById(R.id.cardOnlinePayment);
        imgarrow1 = (ImageView) findViewById(R.id.imgarrow1);
        imgarrow2 = (ImageView) findViewById(R.id.imgarrow2);

        if (getIntent() != null && getIntent().getExtras() != null) {
            cartObject = (Cart) getIntent().getExtras().get("cartObject");
            deliveryAddress = (Delivery) getIntent().getExtras().get("deliveryAddress");
            hashTransactionKey = (String) getIntent().getExtras().get("transactionKey");
            isFromWalletFlag = getIntent().getExtras().getBoolean("isFromWallet", false);
            isFromPrimeAccount = getIntent().getExtras().getBoolean("isFromPrimeAccount", false);

            hashKey = (HashKey) getIntent().getExtras().get("hashKey");
            paymentHashKey = (PaymentHashKey) getIntent().getExtras().get("PaymentHashKey");
            // Payment options come only from a non-null hashKey; otherwise both flags keep their
            // false defaults.
            if (hashKey != null) {
                netBankingFlag = hashKey.getNetBankingEnabled();
                cashFlag = hashKey.getCashOnDeliveryEnabled();
            }
        }

        if (netBankingFlag) {
            cardOnlinePayment.setVisibility(View.VISIBLE);
        } else {
            cardOnlinePayment.setVisibility(View.GONE);
        }
        if (cashFlag) {
            cardCashPayment.setVisibility(View.VISIBLE);
        } else {
            cardCashPayment.setVisibility(View.GONE);
        }

        // Overrides the cash visibility set just above, so cash shows only when it is enabled and
        // the wallet flag is false; cash enabled with isFromWallet true hides it.
        if (cashFlag && !isFromWalletFlag) {
            cardCashPayment.setVisibility(View.VISIBLE);
        } else {
            cardCashPayment.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the action bar with a custom view titled with the payment-options string, hides its
     * cart section and keeps the back button for setListner.
     */
    private void setActionBar() {
        View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        // The custom view's parent is cast to Toolbar, and clearing its content insets lets the
        // view reach both edges.
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        RelativeLayout relLayoutAddToCart = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        relLayoutAddToCart.setVisibility(View.GONE);
        btnBackArrow = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        TextView txtTitleHeader = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
        txtTitleHeader.setText(getResources().getString(R.string.lb_payment_options));
    }

    /**
     * Routes all five clickable views to onClick; btnBackArrow is only set once setActionBar has
     * run, so that call must come first.
     */
    private void setListner() {
        RelOnlinePayment.setOnClickListener(this);
        RelCashPayment.setOnClickListener(this);
        btnBackArrow.setOnClickListener(this);
        imgarrow1.setOnClickListener(this);
        imgarrow2.setOnClickListener(this);
        BackgroundHelper.setPrimaryRedButtonBackground(this, imgarrow1);
        BackgroundHelper.setPrimaryRedButtonBackground(this, imgarrow2);
    }


    /**
     * Passes WebViewActivity's result on to this screen's caller: with RESULT_OK and data, the
     * child's OrderStatus is forwarded, otherwise OrderStatus 3 is sent. Either way the result
     * code is RESULT_OK, the request code is not checked, and the activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        if (resultCode == RESULT_OK && data != null) {
            if (isFromWalletFlag) {
                // The cast unboxes the extra, so a missing OrderStatus throws
                // NullPointerException.
                intent.putExtra("OrderStatus", (int) data.getExtras().get("OrderStatus"));
            } else {
                intent.putExtra("OrderStatus", (int) data.getExtras().get("OrderStatus"));
            }
        } else {
            intent.putExtra("OrderStatus", 3);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setActionBar creates the back button and init binds views and reads extras before
        // setListner attaches handlers; getPreferences fills the customer fields that
        // fillTransactionObject reads on a cash click.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        setActionBar();
        init();
        getPreferences();
        setListner();


    }

    @Override
    public void onClick(View view) {

        // Ignore repeated taps within 500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Each option has two targets, its row and its arrow: RelCashPayment and imgarrow2 for
        // cash, RelOnlinePayment and imgarrow1 for online.
        if (view.getId() == R.id.RelCashPayment) {
            makePaymentByCash();
        } else if (view.getId() == R.id.RelOnlinePayment) {
            // Hands the gateway post data, its path, the access code and hashKey to
            // WebViewActivity, and request code 100 comes back through onActivityResult. hashKey
            // is dereferenced here, and the online card is only visible when a non-null hashKey
            // enabled net banking.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("ccaPostData", hashKey.getCcaPost());
            intent.putExtra("ccaPostDataPath", hashKey.getCcaPostPath());
            intent.putExtra("CcaAccessCode", hashKey.getCcaAccessCode());
            intent.putExtra("hashKey", hashKey);
            intent.putExtra("isFromWallet", true);
            startActivityForResult(intent, 100);
        } else if (view.getId() == R.id.imgBackArrowBtn) {
            finish();
        } else if (view.getId() == R.id.imgarrow2) {
            makePaymentByCash();
        } else if (view.getId() == R.id.imgarrow1) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("ccaPostData", hashKey.getCcaPost());
            intent.putExtra("ccaPostDataPath", hashKey.getCcaPostPath());
            intent.putExtra("CcaAccessCode", hashKey.getCcaAccessCode());
            intent.putExtra("hashKey", hashKey);
            intent.putExtra("isFromWallet", true);
            startActivityForResult(intent, 100);
        }

    }

    /**
     * Cash orders use payment type 1 and a blank PaymentResponse, and the transaction and its
     * checksum are built on the UI thread before the task posts it. Offline, only a toast is
     * shown.
     */
    private void makePaymentByCash() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            new GetCashPaymentTransactionTask(fillTransactionObject(1,
                    new PaymentResponse())).execute();
        } else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the cash Transaction to AddToCartService under the customer key, and on a non-null
     * Order returns it with paymentResponse true and finishes. The transaction comes through the
     * constructor, so execute() is called without arguments.
     */
    private class GetCashPaymentTransactionTask extends AsyncTask<Transaction, Void, Order> {

        Transaction transaction;
        private AddToCartService addToCartService;
        private CustomProgressDialog pDlg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDlg = new CustomProgressDialog(InitialActivity.this);
            pDlg.setMessage(getResources().getString(R.string.lbl_progress_loading));
            pDlg.setProgressStyle(0);
            pDlg.setCanceledOnTouchOutside(false);
            pDlg.show();
        }

        private GetCashPaymentTransactionTask(Transaction transaction) {
            this.transaction = transaction;
            addToCartService = new AddToCartService();
        }

        @Override
        protected Order doInBackground(Transaction... params) {
            Order order = new Order();
            // The customer key is re-read from preferences on the worker thread rather than taken
            // from the activity field.
            String customerKey = UserPrefs.getString2(InitialActivity.this,
                    UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            try {
                order = addToCartService.getPaymentTransaction(transaction, customerKey);
            } catch (Exception e) {
                e.printStackTrace();
                // Any service exception gives a null Order, which leaves the screen open with no
                // result set.
                order = null;
                if (pDlg != null) {
                    pDlg.dismiss();
                    pDlg = null;
                }
            }
            return order;
        }

        @Override
        protected void onPostExecute(Order order) {
            super.onPostExecute(order);
            // Skips all UI work once the activity is destroyed, for example after the user backed
            // out while the request ran.
            if (!InitialActivity.this.isDestroyed()) {
                if (pDlg != null && pDlg.isShowing()) {
                    pDlg.dismiss();
                    pDlg = null;
                }
                if (order != null) {
                    Intent intent = new Intent();
                    intent.putExtra("transactionOrder", order);
                    intent.putExtra("paymentResponse", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Sends the PaymentHashKey given to the constructor to PrimeAccountService while a progress
     * dialog shows that outside touches don't dismiss. onPostExecute only closes the dialog and
     * does not read the returned member.
     */
    private class UpdateMoneyToPrimeTask extends AsyncTask<PaymentHashKey, Void, PrimeMember> {

        PaymentHashKey paymentHashKey;
        private PrimeAccountService primeAccountService;
        private CustomProgressDialog pDlg;

        public UpdateMoneyToPrimeTask(PaymentHashKey paymentHashKey) {
            this.paymentHashKey = paymentHashKey;
            primeAccountService = new PrimeAccountService();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDlg = new CustomProgressDialog(InitialActivity.this);
            pDlg.setMessage(getResources().getString(R.string.lbl_progress_loading));
            pDlg.setProgressStyle(0);
            pDlg.setCanceledOnTouchOutside(false);
            pDlg.show();
        }

        @Override
        protected PrimeMember doInBackground(PaymentHashKey... params) {
            // If the service call throws, this empty PrimeMember is returned instead of null.
            PrimeMember member = new PrimeMember();
            try {
                member = primeAccountService.getprimepaymentstatus(paymentHashKey);
            } catch (Exception e) {
                e.printStackTrace();
                if (pDlg != null) {
                    pDlg.dismiss();
                    pDlg = null;
                }
            }
            return member;
        }

        @Override
        protected void onPostExecute(PrimeMember member) {
            super.onPostExecute(member);


            if (pDlg != null) {
                pDlg.dismiss();
                pDlg = null;
            }
        }
    }

    /**
     * Follows the same flow as UpdateMoneyToPrimeTask but goes through
     * WalletService.updateMoneyToWallet; a failed call returns the empty Wallet created first.
     */
    private class UpdateMoneyToWalletTask extends AsyncTask<PaymentHashKey, Void, Wallet> {

        PaymentHashKey paymentHashKey;
        private WalletService walletService;
        private CustomProgressDialog pDlg;

        private UpdateMoneyToWalletTask(PaymentHashKey paymentHashKey) {
            this.paymentHashKey = paymentHashKey;
            walletService = new WalletService();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDlg = new CustomProgressDialog(InitialActivity.this);
            pDlg.setMessage(getResources().getString(R.string.lbl_progress_loading));
            pDlg.setProgressStyle(0);
            pDlg.setCanceledOnTouchOutside(false);
            pDlg.show();
        }

        @Override
        protected Wallet doInBackground(PaymentHashKey... params) {
            Wallet wallet = new Wallet();
            try {
                wallet = walletService.updateMoneyToWallet(paymentHashKey);
            } catch (Exception e) {
                e.printStackTrace();
                if (pDlg != null) {
                    pDlg.dismiss();
                    pDlg = null;
                }
            }
            return wallet;
        }

        @Override
        protected void onPostExecute(Wallet wallet) {
            super.onPostExecute(wallet);


            if (pDlg != null) {
                pDlg.dismiss();
                pDlg = null;
            }
        }
    }
}
