/*
 * Shows the signed-in customer's wallet transactions and balance, and starts a top-up that hands
 * off to a separate payment screen. onCreate builds the action bar and views, reads the stored
 * customer and store keys, then calls loadWallet; onResume calls loadWallet again, so the list
 * refreshes each time the screen comes back. FetchWalletTask asks WalletService for the wallet and
 * passes the result to showWallet, which picks the list, empty or offline layout. A top-up goes
 * from the add-money dialog through createPaymentHashKey and AddMoneyTask to openPaymentPage. The
 * payment screen's result returns in onActivityResult, which shows a status dialog.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.ccavenue_sdk.WebViewActivity;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.interfacelayer.KBModels.Transaction;
import com.mm.interfacelayer.KBModels.Wallet;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.CustomControls.PrefixedEditText;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.WalletService;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;

import app.core.data.payment.PaymentEnvironment;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;
import app.resource.background.BackgroundHelper;
import app.helpers.NetworkUtils;
import app.helpers.PriceFormatter;
import app.helpers.ThousandSeparatorTextWatcher;
import app.adapter.WalletAdapter;

import java.util.ArrayList;

/**
 * Fields are filled in a fixed order by onCreate: action bar views first, then screen views, then
 * stored preferences. Later steps read what earlier ones set, so that order must be kept.
 */
public class WalletListActivity extends ImageProcessorActivity implements View.OnClickListener {

    TextView titleView, tryAgainButton, emptyCartMessageOne, emptyCartMessageTwo, changeAddressButton;
    ImageView emptyCartImage, noInternetImage;
    RelativeLayout backArrowLayout, noInternetLayout, addMoneyLayout;
    public RelativeLayout emptyListLayout;
    RecyclerView walletRecyclerView;
    WalletAdapter walletAdapter;
    CustomProgressDialog progressDialog;
    /**
     * Last wallet returned by FetchWalletTask. It may be null or empty when the service call
     * failed.
     */
    Wallet wallet;
    /**
     * Recreated on each showAddMoneyDialog call. openPaymentPage dismisses it, so a payment page
     * must not be opened before the dialog has been shown at least once.
     */
    Dialog addMoneyDialog;

    CardView addMoneyCard;

    /**
     * transactionId is built again for every top-up tried from this screen, in
     * createPaymentHashKey. For example, a clock value of 12345 ms gives "112345".
     */
    String customerKey = "", customerName = "", customerMobile = "", customerEmail = "", locationKey = "", warehouseKey = "", subUnitKey = "",
            postalCode = "", amount = "", transactionId = "1" + System.currentTimeMillis();

    /**
     * Set by createPaymentHashKey and replaced on every top-up attempt.
     */
    PaymentHashKey paymentHashKey;
    PayuConfig payuConfig;
    PaymentParams paymentParams;

    /**
     * Runs setup in dependency order. setActionBar must run before applyStyles and setListeners
     * because it assigns backArrowLayout and titleView. getPreferences must run before loadWallet,
     * because createParameter reads the keys it loads. Android also calls onResume right after
     * this method, so the wallet is requested twice at first start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_list_layout);
        // The keyboard stays hidden on entry, and the window resizes rather than pans when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setActionBar();
        initViews();
        applyStyles();
        getPreferences();
        setListeners();
        loadWallet();
    }

    private void initViews() {
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyCartMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        // The empty-cart layout is reused for an empty wallet, so its texts, image and button are
        // replaced here with wallet-specific content.
        emptyCartMessageOne.setText(getResources().getString(R.string.txt_wallet_empty_msg1));

        emptyCartMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyCartMessageTwo.setVisibility(View.VISIBLE);
        emptyCartMessageTwo.setText(getResources().getString(R.string.txt_wallet_empty_msg2));

        changeAddressButton = (TextView) findViewById(R.id.txtChangeDeliveryAddressBtn);
        changeAddressButton.setVisibility(View.GONE);
        emptyCartImage = (ImageView) findViewById(R.id.imgEmptyCart);
        emptyCartImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));

        //Add Money Layout
        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.relLayoutMain);
        // The add-money card is made visible in code, so the shared layout can keep it hidden on
        // other screens.
        addMoneyCard = (CardView) findViewById(R.id.cardViewAddMoney);
        addMoneyCard.setVisibility(View.VISIBLE);
        addMoneyLayout = (RelativeLayout) findViewById(R.id.relLayoutAddMoney);
        walletRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewWallet);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);
        walletRecyclerView.setLayoutManager(mLayoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's items
        // change.
        walletRecyclerView.setHasFixedSize(true);
    }

    /**
     * Builds the request for the wallet list. Only the store, location, user and postal keys carry
     * values, each trimmed. Every other key is sent as an empty string, and the status is None.
     */
    private Parameter createParameter() {
        Parameter parameter = new Parameter();
        parameter.setReturnKey("");
        parameter.setSubUnitKey(subUnitKey.trim());
        parameter.setWareHousekey(warehouseKey.trim());
        parameter.setLocationKey(locationKey.trim());
        parameter.setUserKey(customerKey.trim());
        parameter.setMainKey("");
        parameter.setSegmentKey("");
        parameter.setCategoryKey("");
        parameter.setGroupKey("");
        parameter.setPostalKey(postalCode.trim());
        parameter.setProductKey("");
        parameter.setProductSizeKey("");
        parameter.setTransationDetail("");
        parameter.setStatus(ResponseStatus.None);
        parameter.setOtp("");
        return parameter;
    }

    /**
     * Builds the payment request from the current amount and customer data, and stores it in the
     * paymentHashKey field. A new transactionId is made on each call, so every attempt gets a
     * distinct id, for example "1" followed by the current millisecond clock value.
     */
    private PaymentHashKey createPaymentHashKey() {
        paymentHashKey = new PaymentHashKey();
        transactionId = "1" + System.currentTimeMillis();
        paymentHashKey.setKey("");
        // Commas are removed from the amount, so "1,500" is sent as "1500".
        paymentHashKey.setAmount(amount.trim().replace(",", ""));
        paymentHashKey.setTransactionId(transactionId.trim());
        paymentHashKey.setProductInfo("Kifayat Bazaar Online Wallet");
        // A blank email or name falls back to the TEST payment environment defaults. A blank
        // mobile number is sent as an empty string.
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

        if (!customerMobile.trim().isEmpty()) {
            paymentHashKey.setMobile(customerMobile.trim());
        } else {
            paymentHashKey.setMobile("");
        }
        // The udf fields carry the warehouse, sub-unit and customer keys, so the payment can be
        // tied back to this store and customer.
        paymentHashKey.setUdf1(warehouseKey.trim());
        paymentHashKey.setUdf2(subUnitKey.trim());
        paymentHashKey.setUdf3(customerKey.trim());
        paymentHashKey.setUdf4("ANDROID");
        paymentHashKey.setUdf5("ANDROID");
        // The user credentials hold the same transaction id as the transaction itself.
        paymentHashKey.setUserCredentials(transactionId.trim());
        paymentHashKey.setOfferKey("");
        // createTransaction parses the amount, so an amount that is not numeric once its commas
        // are removed throws here, on the UI thread, before AddMoneyTask starts.
        paymentHashKey.setTransaction(createTransaction());
        return paymentHashKey;
    }

    /**
     * Carries the numeric top-up amount and the sub-unit key. "2,000" becomes 2000.0.
     */
    private Transaction createTransaction() {
        Transaction transaction = new Transaction();
        transaction.setSubUnitKey(subUnitKey.trim());
        transaction.setAmount(Double.parseDouble(amount.trim().replace(",", "")));
        return transaction;
    }

    /**
     * Reloads the list on every return to the screen, including after the payment screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadWallet();
    }

    /**
     * Checks connectivity before starting the fetch. While offline, only the no-internet layout is
     * shown and no request is made.
     */
    private void loadWallet() {
        if (NetworkUtils.isNetworkConnected(this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, walletRecyclerView);
            setViewVisible(false, emptyListLayout);
            // The recycler view is shown before the result arrives, and showWallet switches to the
            // empty layout if no transactions come back.
            new FetchWalletTask(createParameter()).execute();
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, walletRecyclerView);
            setViewVisible(false, emptyListLayout);
        }
    }

    /**
     * Handles the payment screen's result. It does not check requestCode, so any result returned
     * to this activity is read as a payment outcome.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && data != null) {
            // OrderStatus must be present as an int in the extras. Its value maps to a dialog: 0
            // to success, 1 to failure, and anything else to cancelled (status 7).
            int result = (int) data.getExtras().get("OrderStatus");
            showProgress(getResources().getString(R.string.lbl_progress_loading));
            dismissProgress();
            // No dialog is shown if the activity has already been destroyed, because a dialog
            // needs a live window.
            if (!isDestroyed()) {
                //1 for success, 2 for failure
                if (result == 0) {
                    showTransactionStatus(1);
                } else if (result == 1) {
                    showTransactionStatus(2);
                } else {
                    showTransactionStatus(7);
                }
            }
        } else {
            // A cancelled result or a missing intent is always shown as a failure.
            dismissProgress();
            if (!isDestroyed()) {
                showTransactionStatus(2);
            }
        }
    }

    /**
     * Packs the payment configuration, CCAvenue post data and access code, an empty product list
     * and an empty delivery address into the intent. The isFromWallet and isFromPrimeAccount flags
     * are set for a wallet top-up.
     */
    private void openPaymentPage(PaymentHashKey paymentHashKey, HashKey hashKey, String transactionKey) {
        Intent intentProceed = new Intent(this, WebViewActivity.class);
        intentProceed.putExtra("payuConfig", payuConfig);
        intentProceed.putExtra("payment_params", paymentParams);
        ArrayList<Object> products = new ArrayList<>();
        intentProceed.putExtra("productList", products);
        intentProceed.putExtra("hashKey", hashKey);
        intentProceed.putExtra("ccaPostData", hashKey.getCcaPost());
        intentProceed.putExtra("ccaPostDataPath", hashKey.getCcaPostPath());
        intentProceed.putExtra("CcaAccessCode", hashKey.getCcaAccessCode());
        intentProceed.putExtra("deliveryAddress", new Delivery());
        intentProceed.putExtra("isFromWallet", true);
        intentProceed.putExtra("isFromPrimeAccount", false);
        intentProceed.putExtra("PaymentHashKey", paymentHashKey);

        // A blank transaction key means the server did not create a transaction. The failure
        // dialog is shown instead of the payment page, and the add-money dialog stays as it is.
        if (transactionKey.equalsIgnoreCase("")) {
            showTransactionStatus(2);
            dismissProgress();
        } else {
            // Request code 100 is what brings the outcome back to onActivityResult.
            startActivityForResult(intentProceed, 100);
            dismissProgress();
            addMoneyDialog.dismiss();
        }
    }

    /**
     * Builds a fresh add-money dialog each time it is opened. The add button, the keyboard Done
     * action and the try-again button all run the same checks. A blank amount clears the amount
     * field and shows a toast. With no connection, the dialog's no-internet layout is shown and
     * the product layout is hidden. Otherwise, a top-up starts.
     */
    private void showAddMoneyDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_wallet_layout, null);
        addMoneyDialog = new Dialog(this, R.style.MaterialDialogSheet);
        addMoneyDialog.setContentView(dialogView);
        addMoneyDialog.setCancelable(true);
        // The dialog is full width, sized to its content, and placed with right gravity.
        addMoneyDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addMoneyDialog.getWindow().setGravity(Gravity.RIGHT);
        //init views
        RelativeLayout dialogNoInternetLayout = (RelativeLayout) addMoneyDialog.findViewById(R.id.noInternet);
        final ImageView dialogNoInternetImage = (ImageView) addMoneyDialog.findViewById(R.id.imgNoInternet);
        TextView dialogTryAgainButton = (TextView) addMoneyDialog.findViewById(R.id.txtNoInternetTryAgainBtn);

        RelativeLayout dialogProductLayout = (RelativeLayout) addMoneyDialog.findViewById(R.id.relLayoutProductDialog);

        ImageView closeView = (ImageView) addMoneyDialog.findViewById(R.id.imgCloseDialog);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addMoneyDialog != null && addMoneyDialog.isShowing()) {
                    addMoneyDialog.dismiss();
                }
            }
        });
        // The amount field shows the rupee sign as a prefix. Commas that may appear in the typed
        // value are removed later, in createPaymentHashKey.
        final PrefixedEditText amountInput = (PrefixedEditText) addMoneyDialog.findViewById(R.id.edtAmount);
        amountInput.setPrefix(getResources().getString(R.string.indian_rs));
        amountInput.setPrefixTextColor(getResources().getColor(R.color.secondaryColor));
        amountInput.addTextChangedListener(new ThousandSeparatorTextWatcher(amountInput));
        RelativeLayout addMoneyBtnLayout = (RelativeLayout) addMoneyDialog.findViewById(R.id.relLayoutAddMoneyBtn);
        // This path dismisses the dialog before starting the request. The Done and try-again paths
        // leave it open until openPaymentPage closes it.
        addMoneyBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // The trimmed text is stored in the shared amount field, which
                // createPaymentHashKey reads next.
                if (amountInput.getText() != null && !amountInput.getText().toString().trim().isEmpty()) {
                    amount = amountInput.getText().toString().trim();
                    if (NetworkUtils.isNetworkConnected(WalletListActivity.this)) {
                        setViewVisible(false, dialogNoInternetLayout);
                        setViewVisible(true, dialogProductLayout);
                        if (addMoneyDialog != null && addMoneyDialog.isShowing()) {
                            addMoneyDialog.dismiss();
                        }
                        new AddMoneyTask(createPaymentHashKey()).execute();
                    } else {
                        setViewVisible(true, dialogNoInternetLayout);
                        setViewVisible(false, dialogProductLayout);
                    }
                } else {
                    amount = "";
                    Toast.makeText(WalletListActivity.this, getResources().getString(R.string.txt_wallet_error_add_money_message), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only the Done action starts a top-up. Returning true consumes every editor action, so
        // other keyboard actions do nothing here.
        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    if (amountInput.getText() != null && !amountInput.getText().toString().trim().isEmpty()) {
                        amount = amountInput.getText().toString().trim();
                        if (NetworkUtils.isNetworkConnected(WalletListActivity.this)) {
                            setViewVisible(false, dialogNoInternetLayout);
                            setViewVisible(true, dialogProductLayout);
                            new AddMoneyTask(createPaymentHashKey()).execute();
                        } else {
                            setViewVisible(true, dialogNoInternetLayout);
                            setViewVisible(false, dialogProductLayout);
                        }
                    } else {
                        amount = "";
                        Toast.makeText(WalletListActivity.this, getResources().getString(R.string.txt_wallet_error_add_money_message), Toast.LENGTH_SHORT).show();
                    }
                }
                // Returns true even for actions other than Done.
                return true;
            }
        });

        // Retries with the same amount after a connection loss. If the device is still offline,
        // the no-internet image shakes as feedback.
        dialogTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                if (amountInput.getText() != null && !amountInput.getText().toString().trim().isEmpty()) {
                    amount = amountInput.getText().toString().trim();
                    if (NetworkUtils.isNetworkConnected(WalletListActivity.this)) {
                        setViewVisible(false, dialogNoInternetLayout);
                        setViewVisible(true, dialogProductLayout);
                        new AddMoneyTask(createPaymentHashKey()).execute();
                    } else {
                        setViewVisible(true, dialogNoInternetLayout);
                        setViewVisible(false, dialogProductLayout);
                        Animation shake = AnimationUtils.loadAnimation(WalletListActivity.this, R.anim.shake);
                        dialogNoInternetImage.startAnimation(shake);
                    }
                } else {
                    amount = "";
                    Toast.makeText(WalletListActivity.this, getResources().getString(R.string.txt_wallet_error_add_money_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
        addMoneyDialog.show();
        // Touching outside the dialog does not close it. It can be closed with back or the close
        // icon, because it stays cancelable.
        addMoneyDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows a result dialog that can be closed only with its OK button, because cancel and
     * outside-touch are both turned off at the end. Only the success OK button reloads the wallet.
     */
    private void showTransactionStatus(int status) {
        //status 1 = success
        //status 2 = failure
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_transaction_status_layout, null);
        final Dialog statusDialog = new Dialog(this);
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusDialog.setContentView(dialogView);
        statusDialog.setCancelable(true);
        statusDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //init views
        TextView headerText = (TextView) statusDialog.findViewById(R.id.txtStatusHeader);
        SimpleDraweeView statusImage = (SimpleDraweeView) statusDialog.findViewById(R.id.statusImage);
        TextView bodyText1 = (TextView) statusDialog.findViewById(R.id.txtBody1);
        TextView bodyText2 = (TextView) statusDialog.findViewById(R.id.txtBody2);
        TextView bodyText3 = (TextView) statusDialog.findViewById(R.id.txtBody3);

        TextView okButton = (TextView) statusDialog.findViewById(R.id.txtOKBtn);
        // Status 2 and 3 give the same failure dialog. Status 7 shows the cancelled texts plus a
        // third body line. Any other value shows the layout with its default texts.
        switch (status) {
            case 1:
                //success
                headerText.setText(getResources().getString(R.string.lbl_successful));
                headerText.setBackgroundColor(getResources().getColor(R.color.Green));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_small));
                bodyText1.setText(getResources().getString(R.string.lbl_success_txt_body1));
                bodyText2.setText(getResources().getString(R.string.lbl_success_txt_body2));
                okButton.setTextColor(getResources().getColor(R.color.Green));
                BackgroundHelper.setHomeWhiteBackground(WalletListActivity.this, okButton);
                okButton.setText(getResources().getString(R.string.lbl_status_ok_btn));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (statusDialog != null) {
                            statusDialog.dismiss();
                            loadWallet();
                        }
                    }
                });
                break;
            // The failure OK button only closes the dialog; the wallet is not reloaded.
            case 2:
                //failure
                headerText.setText(getResources().getString(R.string.lbl_failed));
                headerText.setBackgroundColor(getResources().getColor(R.color.app_background));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));
                bodyText1.setText(getResources().getString(R.string.lbl_failed_txt_body1));
                bodyText2.setText(getResources().getString(R.string.lbl_failed_txt_body2));
                okButton.setTextColor(getResources().getColor(R.color.app_background));
                BackgroundHelper.setHomeWhiteBackground(WalletListActivity.this, okButton);
                okButton.setText(getResources().getString(R.string.lbl_status_ok_btn));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (statusDialog != null) {
                            statusDialog.dismiss();
                        }
                    }
                });
                break;
            case 3:
                headerText.setText(getResources().getString(R.string.lbl_failed));
                headerText.setBackgroundColor(getResources().getColor(R.color.app_background));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));
                bodyText1.setText(getResources().getString(R.string.lbl_failed_txt_body1));
                bodyText2.setText(getResources().getString(R.string.lbl_failed_txt_body2));
                okButton.setTextColor(getResources().getColor(R.color.app_background));
                BackgroundHelper.setHomeWhiteBackground(WalletListActivity.this, okButton);
                okButton.setText(getResources().getString(R.string.lbl_status_ok_btn));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (statusDialog != null) {
                            statusDialog.dismiss();
                        }
                    }
                });
                break;
            // Only this case fills the third body line.
            case 7:
                //cancelled
                headerText.setText(getResources().getString(R.string.lbl_cancelled));
                headerText.setBackgroundColor(getResources().getColor(R.color.badge_bg));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));
                bodyText1.setText(getResources().getString(R.string.lbl_failed_txt_body1));
                bodyText2.setText(getResources().getString(R.string.lbl_failed_txt_body7));
                bodyText3.setText(getResources().getString(R.string.lbl_failed_txt_body3));

                okButton.setTextColor(getResources().getColor(R.color.badge_bg));
                BackgroundHelper.setHomeWhiteBackground(WalletListActivity.this, okButton);
                okButton.setText(getResources().getString(R.string.lbl_status_ok_btn));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (statusDialog != null) {
                            statusDialog.dismiss();
                        }
                    }
                });
                break;
        }
        // Placed after the switch, so these settings override the earlier setCancelable(true) for
        // every status.
        statusDialog.setCanceledOnTouchOutside(false);
        statusDialog.setCancelable(false);
        statusDialog.show();
    }

    /**
     * Shows the balance in the title only when the wallet has at least one transaction. For
     * example, a total of 1500 is shown as the balance header, the rupee sign and the formatted
     * price. Otherwise the plain wallet title is shown.
     */
    private void updateBalanceHeader(Wallet wallet) {
        if (wallet != null && wallet.getWalletTransactions() != null && wallet.getWalletTransactions().size() > 0) {
            titleView.setText(getResources().getString(R.string.txt_wallet_balance_header) + " " +
                    getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(wallet.getTotalAmount()));
        } else {
            titleView.setText(getResources().getString(R.string.txt_wallet_header));
        }
    }

    /**
     * The activity itself handles these three clicks, in onClick.
     */
    private void setListeners() {
        tryAgainButton.setOnClickListener(this);
        backArrowLayout.setOnClickListener(this);
        addMoneyLayout.setOnClickListener(this);
    }

    /**
     * Applies shared drawable backgrounds to the back button and the add-money button.
     */
    private void applyStyles() {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowLayout);
        BackgroundHelper.setHomeWhiteBackground(this, addMoneyLayout);
    }

    /**
     * Hiding uses GONE, so hidden views take no space in the layout. A null view is ignored.
     */
    private void setViewVisible(boolean isVisible, View view) {
        if (view != null) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses between the transaction list and the empty layout. A null wallet, null transactions
     * and an empty transaction list all lead to the empty layout.
     */
    private void showWallet(Wallet wallet) {
        // Closes any dialog opened through showProgress. The tasks keep their own progress
        // dialogs, which are separate from this field.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (wallet != null) {
            updateBalanceHeader(wallet);
            if (wallet.getWalletTransactions() != null && wallet.getWalletTransactions().size() > 0) {
                setViewVisible(false, noInternetLayout);
                setViewVisible(true, walletRecyclerView);
                setViewVisible(false, emptyListLayout);
                // The adapter is created only once. Later loads pass the new list to
                // updateTransactions rather than replacing the adapter.
                if (walletAdapter == null) {
                    walletAdapter = new WalletAdapter(this, wallet.getWalletTransactions());
                    walletRecyclerView.setAdapter(walletAdapter);
                } else {
                    walletAdapter.updateTransactions(this, wallet.getWalletTransactions());
                }
            } else {
                setViewVisible(false, noInternetLayout);
                setViewVisible(false, walletRecyclerView);
                setViewVisible(true, emptyListLayout);
            }
        } else {
            // A null wallet is shown as an empty wallet, not as a network error.
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, walletRecyclerView);
            setViewVisible(true, emptyListLayout);
        }
    }

    /**
     * Each missing preference becomes an empty string, so the trim calls in createParameter and
     * createPaymentHashKey never meet null.
     */
    private void getPreferences() {
        locationKey = UserPrefs.getString2(this, UserPrefKey.KEY, "");
        String storeName = UserPrefs.getString2(this, UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(this, UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(this, UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(this, UserPrefKey.POSTAL_CODE, "");
        customerKey = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_KEY, "");
        customerName = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_FULL_NAME, "");
        customerEmail = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_EMAIL, "");
        customerMobile = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        String deviceId = UserPrefs.getString2(this, UserPrefKey.DEVICE_ID, "");
        String gcmKey = UserPrefs.getString2(this, UserPrefKey.GCM_ID, "");
    }

    /**
     * Inflates the shared action bar and hides its cart button. The content insets on the parent
     * Toolbar are set to zero, so the custom view spans the full width.
     */
    private void setActionBar() {
        View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        RelativeLayout cartLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        cartLayout.setVisibility(View.GONE);
        // These views are used later by applyStyles, setListeners and updateBalanceHeader.
        backArrowLayout = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleView = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
    }

    /**
     * Dispatches by view id to the back, retry and add-money actions. Other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        Animation shake;
        switch (view.getId()) {
            case R.id.imgBackArrowBtn:
                finish();
                break;
            // The no-internet image shakes before the retry, whether or not the connection has
            // come back.
            case R.id.txtNoInternetTryAgainBtn:
                shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                noInternetImage.startAnimation(shake);
                loadWallet();
                break;
            case R.id.relLayoutAddMoney:
                showAddMoneyDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Sets the activity's soft input mode back to always-hidden, so the keyboard does not
        // reopen when focus changes.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Does nothing if no progress dialog exists or if it is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Replaces the progressDialog field each time it is called. A dialog that is still showing is
     * no longer referenced once this runs.
     */
    public void showProgress(String message) {
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndicatorStyle(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Loads the wallet off the UI thread and shows it through showWallet. Its own progress dialog
     * is shown in onPreExecute and closed in onPostExecute.
     */
    private class FetchWalletTask extends AsyncTask<Parameter, Void, Wallet> {
        /**
         * Shadows the activity's field of the same name, so this dialog can be closed only from
         * inside this task.
         */
        private CustomProgressDialog progressDialog;
        private Parameter parameter;
        private WalletService walletService;

        private FetchWalletTask(Parameter parameter) {
            this.parameter = parameter;
            walletService = new WalletService();
        }

        /**
         * Reads the parameter given to the constructor and ignores the execute arguments. If the
         * service throws, an empty Wallet is returned instead; if the service returns null, null
         * is passed on.
         */
        @Override
        protected Wallet doInBackground(Parameter... params) {
            Wallet result = new Wallet();
            try {
                result = walletService.getWalletList(parameter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(WalletListActivity.this);
            progressDialog.setMessage(WalletListActivity.this.getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setIndicatorStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Runs on the UI thread. It stores the result in the wallet field and hands the same
         * result to showWallet.
         */
        @Override
        protected void onPostExecute(Wallet result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            wallet = result;
            showWallet(result);
        }
    }

    /**
     * Sends the payment request to WalletService and, if a payment hash comes back, opens the
     * payment page. Like FetchWalletTask, it reads its input from the constructor, not from
     * execute.
     */
    private class AddMoneyTask extends AsyncTask<PaymentHashKey, Void, HashKey> {
        private CustomProgressDialog progressDialog;
        private WalletService walletService;
        private PaymentHashKey paymentKey;

        private AddMoneyTask(PaymentHashKey paymentKey) {
            this.paymentKey = paymentKey;
            walletService = new WalletService();
        }

        /**
         * A thrown exception leaves an empty HashKey as the result, which onPostExecute treats the
         * same as a missing hash.
         */
        @Override
        protected HashKey doInBackground(PaymentHashKey... params) {
            HashKey result = new HashKey();
            try {
                result = walletService.addMoneyToWallet(paymentKey);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(WalletListActivity.this);
            progressDialog.setMessage(WalletListActivity.this.getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setIndicatorStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Runs on the UI thread once the request finishes, and closes this task's own progress
         * dialog first.
         */
        @Override
        protected void onPostExecute(HashKey result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A null result or a blank payment hash ends with a toast, and the add-money dialog
            // stays open if it was still showing.
            if (result == null || result.getPaymentHashKey() == null || result.getPaymentHashKey().trim().isEmpty()) {
                Toast.makeText(WalletListActivity.this, "Something went wrong." +
                        "Please try again.", Toast.LENGTH_SHORT).show();
            } else {
                // A blank or null transaction key is passed on as an empty string, so
                // openPaymentPage shows the failure dialog.
                String transactionKey = "";
                if (result.getTransactionKey() != null && !result.getTransactionKey().trim().isEmpty()) {
                    //there is a valid transaction key
                    transactionKey = result.getTransactionKey();
                }
                // Passes the request this task sent, so the payment screen gets the same amount
                // and transaction id that were sent to the server.
                openPaymentPage(paymentKey, result, transactionKey);
            }
        }
    }
}
