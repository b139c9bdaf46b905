/*
 * Runs the checkout step where the user picks a delivery slot, sees what is due after delivery
 * charges, an optional coupon and an optional wallet deduction, and then starts payment. Startup
 * binds views and reads stored keys and the intent's cart. DeliveryTimeSlotTask then loads slots
 * and wallet data, mounts TimeSlotFragment2 and fills the amount summary; the fragment reports
 * choices back through the DeliverySlotListener callbacks. Amounts live both in double fields and
 * in displayed TextViews, and several methods parse that text back, so the text written with
 * PriceFormatter and the rupee label is part of the shared state. Checkout runs proceedToPayment,
 * buildCart, buildPaymentParams and PaymentHashTask; its result either opens
 * InitialPaymentActivity, answered in onActivityResult, or, when nothing is left to pay on the
 * wallet or merged-order paths, posts the transaction directly through PaymentTransactionTask.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.ccavenue_sdk.InitialPaymentActivity;
import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.DeliverySlotTime;
import com.mm.interfacelayer.KBModels.DeliveryTimeSlot;
import com.mm.interfacelayer.KBModels.Device;
import com.mm.interfacelayer.KBModels.DiscountCoupon;
import com.mm.interfacelayer.KBModels.HashKey;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PaymentHashKey;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.interfacelayer.KBModels.ReturnOrder;
import com.mm.interfacelayer.KBModels.Transaction;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.ExceptionHandling;
import com.mm.services.services.AddToCartService;
import com.mm.services.services.DiscountCouponService;
import com.mm.services.services.PaymentService;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;

import app.localdb.LocalDatabaseHelper;
import app.core.data.payment.PaymentEnvironment;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;
import app.helpers.CustomAlertDialog;
import app.helpers.NetworkUtils;
import app.helpers.PriceFormatter;
import app.delivery.DeliverySlotListener;
import app.camera.fragments.TimeSlotFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click handler, its own slot listener for the time-slot fragment and its
 * own wallet switch listener, so all user input funnels into the methods below.
 */
public class CheckoutTimeSlotActivity extends AppCompatActivity implements View.OnClickListener, DeliverySlotListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Local cart database helper. It is created in setListener, so every use (cart refresh, item
     * deletes, sample keys, cart sizes) must come after onCreate has reached that call.
     */
    LocalDatabaseHelper presenter;
    CustomProgressDialog progressDialog;
    public RelativeLayout emptyListLayout;
    RelativeLayout noInternetLayout, timeSlotMainLayout, checkoutButtonLayout, unavailableAmountLayout, amountSummaryLayout,
            timeSlotFragmentLayout, walletLayout, couponLayout, discountLayout;
    TextView emptyCartMessageOne, emptyCartMessageTwo, tryAgainButton, checkoutAmountText, unavailableProductValue,
            totalAmountValue, deliveryChargesLabel, deliveryChargesValue, walletValue, verifyCouponButton, discountValue, discountSwitchText, moneyInWalletValue, noTimeSlotsLabel;
    RelativeLayout backArrowLayout;
    ImageView noInternetImage;
    /**
     * Shared by showAlertDialog and showToastForSingleButton; whichever of the two ran last owns
     * the dialog that the button listeners dismiss.
     */
    private CustomAlertDialog statusDialog;
    EditText editTextCouponCode;
    Switch walletSwitch;
    Delivery deliveryAddress;
    PaymentParams paymentParams;
    PayuConfig payuConfig;
    /**
     * Server response holding the payment hashes. It starts as an empty object from bindViews and
     * is replaced by PaymentHashTask; onActivityResult treats status 0 as success only while it is
     * non-null.
     */
    HashKey hashKey;
    PaymentHashKey paymentHashKey;
    Cart cart;
    ReturnOrder returnOrder;
    View walletView;
    CardView walletCard, totalCard;
    TimeSlotFragment2 timeSlotFragment;
    /**
     * Latest day and time chosen in the fragment. Each is null until chosen, or after the fragment
     * reports null, and buildCart and the transaction builders turn a missing value into an empty
     * string.
     */
    DeliverySlot selectedSlot;
    DeliverySlotTime selectedSlotTime;
    /**
     * An empty orderKey means a new order. A non-empty key marks a merge into an existing order,
     * which skips the minimum-amount check and changes the payment type and the PaymentHashTask
     * routing. checkoutAmountText2 is the cart amount as String.valueOf text and is reparsed by
     * buildCart and the checkout click. totalPayAmountString is filled only when payAmount is
     * non-zero. walletMoney and walletHash come from the slot response and pass unchanged into the
     * transactions.
     */
    String customerFullName = "", customerMobile = "", customerEmail = "", customerKey = "", locationKey = "", warehouseKey = "", subUnitKey = "", postalCode = "", gcmId = "", checkoutAmountText2 = "", totalPayAmountString = "", walletKey, walletMoney = "", walletHash = "", transactionId = "", orderKey = "", orderKeyExtra = "";
    /**
     * payAmount is the cart amount without delivery. walletDeduct and walletBalance are rewritten
     * by updateAmountDisplay on every refresh, and discountAmount stays zero unless a verified
     * coupon is still applied.
     */
    double checkoutAmount = 0, payAmount = 0, outOfStockAmount = 0, inStockAmount = 0, discountAmount, walletAmount, walletBalance, walletDeduct;
    /**
     * suppressSwitchListener swallows exactly one onCheckedChanged call. walletEnabled picks the
     * amount branch, the payment type and the routing. couponApplied gates whether appliedCoupon
     * reaches the transactions.
     */
    boolean fromOutOfStockScreen = false, suppressSwitchListener = false, walletEnabled = false, couponApplied;
    DiscountCoupon appliedCoupon;
    LinearLayout couponErrorLayout;
    TextView couponErrorText;
    int orderType;
    private CustomAlertDialog.ButtonClickListener toastListener, statusListener;
    /**
     * Time of the last accepted tap, shared by onClick and both dialog listeners, so a tap within
     * 500 ms of any accepted tap is dropped across all of them.
     */
    private long lastClickTime = 0;
    /**
     * Delivery charge currently applied. It is set by updateCartSummary, recalculateTotals and
     * getDeliveryChargeValue, and read by the wallet sum in updateAmountDisplay.
     */
    private double deliveryCharges = 0;
    /**
     * Stored minimum that the checkout click applies to new orders; it defaults to 0 when absent,
     * which lets every total through.
     */
    float freeDeliveryLimit;
  
    /**
     * When true and the delivery address has no key, buildCart falls back to the incoming cart's
     * address key.
     */
    boolean useCartAddressKey = false;

    /**
     * The order of the setup calls matters. Views must be bound before listeners and styling.
     * Preferences and intent data must be read before loadTimeSlots builds its request from the
     * keys, orderKey and orderType. setListener must create presenter before any cart access. Any
     * exception stops the remaining steps and is logged with the stored customer key, leaving the
     * screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_time_slot_main_layout);
            setActionBar();
            // Shows the keyboard on entry and resizes the layout around it, so the coupon field
            // stays reachable; a coupon response carrying an amount later switches this to always
            // hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            bindViews();
            styleButtons();
            setListener();
            createFallbackListener();
            getPreferences();
            getIntentData();
            loadTimeSlots();
            createStatusListener();

        } catch (Exception e) {
            ExceptionHandling.getInstance(UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, ""));
            ExceptionHandling.ErrorLog("CheckoutTimeSlotActivity", "onCreate", e);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Inflates a custom action bar, hides its cart button and keeps the back arrow for setListener
     * and styleButtons, so it must run before both of them.
     */
    private void setActionBar() {
        @SuppressLint("InflateParams") View mCustomActionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
		
        getSupportActionBar().setCustomView(mCustomActionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        // The custom view's parent is cast to the appcompat Toolbar so its content insets can be
        // zeroed, which lets the custom bar span the full width.
        Toolbar parent = (Toolbar) mCustomActionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        RelativeLayout cartLayout = (RelativeLayout) mCustomActionBarView.findViewById(R.id.relLayoutAddToCart);
        cartLayout.setVisibility(View.GONE);
        backArrowLayout = (RelativeLayout) mCustomActionBarView.findViewById(R.id.imgBackArrowBtn);
        TextView textViewTitle = (TextView) mCustomActionBarView.findViewById(R.id.txtTitleHeader);
        textViewTitle.setText(getResources().getString(R.string.lbl_time_slot_title));
    }

    /**
     * Looks up every view that the amount, coupon, wallet and status code reads; these lookups
     * must be done before setListener and styleButtons touch the views.
     */
    private void bindViews() {
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyCartMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyCartMessageOne.setText(getResources().getString(R.string.lbl_empty_time_slot_msg1));
        emptyCartMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyCartMessageTwo.setVisibility(View.VISIBLE);
        emptyCartMessageTwo.setText(getResources().getString(R.string.lbl_empty_time_slot_msg2));

        timeSlotMainLayout = (RelativeLayout) findViewById(R.id.relLayoutTimeSlotMain);
        checkoutButtonLayout = (RelativeLayout) findViewById(R.id.relLayoutCheckoutBtn);
        TextView textViewCheckoutPaymentText = (TextView) findViewById(R.id.txtProceedToPayment);
        checkoutAmountText = (TextView) findViewById(R.id.txtCheckoutAmount);

        unavailableAmountLayout = (RelativeLayout) findViewById(R.id.relLayoutUnavailableAmount);
        amountSummaryLayout = (RelativeLayout) findViewById(R.id.relLayoutAmountSummary);
        unavailableProductValue = (TextView) findViewById(R.id.txtUnavailableProductValue);
        totalAmountValue = (TextView) findViewById(R.id.txtTotalAmountValue);
        deliveryChargesLabel = (TextView) findViewById(R.id.txtDeliveryCharges);
        deliveryChargesValue = (TextView) findViewById(R.id.txtDeliveryChargesValue);

        timeSlotFragmentLayout = (RelativeLayout) findViewById(R.id.relLayoutFragTimeSlot);
        walletSwitch = (Switch) findViewById(R.id.switchWallet);
        walletLayout = (RelativeLayout) findViewById(R.id.relLayoutWallet);
        walletValue = (TextView) findViewById(R.id.txtWalletValue);
        moneyInWalletValue = (TextView) findViewById(R.id.txtMoneyInWallet);

        couponLayout = (RelativeLayout) findViewById(R.id.relLayoutCoupen);
        editTextCouponCode = (EditText) findViewById(R.id.edCoupenCode);
        verifyCouponButton = (TextView) findViewById(R.id.tvVerifyCoupen);
        discountLayout = (RelativeLayout) findViewById(R.id.relLayoutDiscount);
        discountValue = (TextView) findViewById(R.id.txtDiscountValue);
        discountSwitchText = (TextView) findViewById(R.id.txtSwitchDiscount);

        couponErrorLayout = (LinearLayout) findViewById(R.id.linLayoutCouponError);
        couponErrorText = (TextView) findViewById(R.id.tv_coupon_error);
        noTimeSlotsLabel = (TextView) findViewById(R.id.lblNoTimeSlots);
        walletView = (View) findViewById(R.id.viewWallet);
        walletCard = (CardView) findViewById(R.id.cardLayoutWallet);
        totalCard = (CardView) findViewById(R.id.cardAmountTotal);


        // A non-null HashKey exists from the start, so the hashKey check in onActivityResult holds
        // even before PaymentHashTask has replaced it.
        hashKey = new HashKey();
    }

    /**
     * Reads the order, address and cart from the extras. Nothing is read when the intent has no
     * extras, which leaves cart null and the amounts at zero.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Order order = (Order) getIntent().getExtras().get("Order");
            deliveryAddress = (Delivery) getIntent().getExtras().get("deliveryAddress");
            cart = (Cart) getIntent().getExtras().get("cart");
            orderKeyExtra = (String) getIntent().getExtras().get("OrderKey");
            // The explicit OrderKey extra wins over the Order object's key. With neither, orderKey
            // is empty and the flow treats the checkout as a new order.
            if (orderKeyExtra != null && !orderKeyExtra.equals("")) {
                orderKey = orderKeyExtra;
            } else if (order != null) {
                orderKey = order.getKey().trim();
            } else {
                orderKey = "";
            }
            // These extras are unboxed directly, so isFromOutOfStockScreen, outOfStockAmt,
            // inStockAmt and a cart are required. A missing one throws, onCreate's catch logs it,
            // and loadTimeSlots never runs.
            fromOutOfStockScreen = (Boolean) getIntent().getExtras().get("isFromOutOfStockScreen");
            checkoutAmountText2 = String.valueOf(cart.getCheckoutAmount());
            outOfStockAmount = (Double) getIntent().getExtras().get("outOfStockAmt");
            inStockAmount = (Double) getIntent().getExtras().get("inStockAmt");
            orderType = cart.getOrderType();
            // The amount text is stripped of the rupee label before parsing; for a cart amount of
            // 450.0 the text is "450.0" and checkoutAmount becomes 450.0.
            checkoutAmount = Double.parseDouble(checkoutAmountText2.trim().replace(getResources().getString(R.string.indian_rs), ""));
            // The fragment container stays hidden until DeliveryTimeSlotTask has slots to show.
            timeSlotFragmentLayout.setVisibility(View.GONE);
            freeDeliveryLimit = UserPrefs.getFloat2(CheckoutTimeSlotActivity.this, UserPrefs.UserPrefKey.FREEDELIVERYLIMIT, 0);

        }
    }

    /**
     * Loads the stored keys used later by buildParameter, buildCart, buildPaymentParams and the
     * transaction builders. Each defaults to an empty string, so the later trim() calls never see
     * null from here.
     */
    private void getPreferences() {

        locationKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.KEY, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        customerKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        customerFullName = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");
        customerEmail = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_EMAIL, "");
        customerMobile = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.DEVICE_ID, "");
        gcmId = UserPrefs.getString2(this, UserPrefs.UserPrefKey.GCM_ID, "");
    }

    /**
     * Margins are in pixels and apply only when the view's layout params support margins;
     * otherwise the call does nothing.
     */
    private void setViewMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    private void styleButtons() {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(this, tryAgainButton);
        BackgroundHelper.setYellowButtonBackground(this, checkoutButtonLayout);
    }

    /**
     * Only the wallet switch uses a checked-change listener; the other controls go through
     * onClick. This method also creates presenter, which the cart and payment code depends on.
     */
    private void setListener() {
        tryAgainButton.setOnClickListener(this);
        backArrowLayout.setOnClickListener(this);
        checkoutButtonLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        discountLayout.setOnClickListener(this);
        walletSwitch.setOnCheckedChangeListener(this);
        discountSwitchText.setOnClickListener(this);
        presenter = new LocalDatabaseHelper(this);
        editTextCouponCode.setOnClickListener(this);
        verifyCouponButton.setOnClickListener(this);
    }

    /**
     * Listener for the two-button alert from showAlertDialog. Yes returns to the cart screen, and
     * No closes the dialog and this screen. Taps inside the shared 500 ms window are ignored.
     */
    private void createStatusListener() {
        statusListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                switch (view.getId()) {
                    case R.id.txtYes:
                        Intent intent = new Intent(CheckoutTimeSlotActivity.this, AddToCartActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.txtNo:
                        statusDialog.dismiss();
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * With a connection, shows the main layout and fetches the slots. Without one, shows only the
     * no-internet layout, whose Try again button calls this method again.
     */
    private void loadTimeSlots() {
        if (NetworkUtils.isNetworkConnected(CheckoutTimeSlotActivity.this)) {
            setViewVisibility(false, noInternetLayout);
            setViewVisibility(true, timeSlotMainLayout);
            setViewVisibility(false, emptyListLayout);
            // The task reads the parameter passed to its constructor, so execute() is called with
            // no arguments.
            new DeliveryTimeSlotTask(buildParameter()).execute();

        } else {
            setViewVisibility(true, noInternetLayout);
            setViewVisibility(false, timeSlotMainLayout);
            setViewVisibility(false, emptyListLayout);
        }
    }

    /**
     * Hidden views are set to GONE, so they also give up their layout space; a null view is
     * ignored.
     */
    private void setViewVisibility(boolean status, View view) {
        if (view != null) {
            if (status) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mounts the fragment only when the slot list is non-empty. It passes the list as a
     * Serializable argument and hands the fragment this activity through setHost. replace() swaps
     * out any earlier instance, so a reload does not stack fragments.
     */
    private void showReturnOrderFragment(ReturnOrder returnOrder) {
        if (returnOrder != null && returnOrder.getObjSlotList() != null && returnOrder.getObjSlotList().size() > 0) {
            Bundle fragArgs = new Bundle();
            fragArgs.putSerializable("returnOrder", returnOrder);
            timeSlotFragment = new TimeSlotFragment2();
            timeSlotFragment.setHost(CheckoutTimeSlotActivity.this);
            timeSlotFragment.setArguments(fragArgs);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.relLayoutFragTimeSlot, timeSlotFragment, "TimeSlotFrag");
            transaction.commit();
        }
    }

    /**
     * setChecked triggers onCheckedChanged only when the state actually changes. That callback
     * calls back here with the same value, and the second setChecked is then a no-op, so the
     * recursion ends after one round. Both branches finish by recomputing the displayed amounts.
     */
    private void setWalletSwitchState(boolean val) {
        if (val) {
            walletEnabled = true;
            walletSwitch.setChecked(true);
            walletSwitch.setSwitchTextAppearance(CheckoutTimeSlotActivity.this, R.style.SwitchTextAppearanceActive);
            walletSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.drawable_square_switch_active_layout));
            updateAmountDisplay();
        } else {
            walletEnabled = false;
            walletSwitch.setChecked(false);
            walletSwitch.setSwitchTextAppearance(CheckoutTimeSlotActivity.this, R.style.SwitchTextAppearanceInActive);
            walletSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.drawable_square_switch_inactive_layout));
            updateAmountDisplay();
        }
    }

    /**
     * Fills the total and delivery rows from the cart and the address, then refreshes the payable
     * through updateAmountDisplay. payAmount is always the cart amount without delivery; delivery
     * is added later by the wallet sum or by recalculateTotals.
     */
    public void updateCartSummary() {
        if (cart != null) {
            if (cart.getCheckoutAmount() != 0) {
                totalAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(cart.getCheckoutAmount()));
            } else {
                checkoutAmount = 0;
                totalAmountValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }
        }
        if (deliveryAddress != null) {
            setViewVisibility(true, amountSummaryLayout);
            try {
                if (fromOutOfStockScreen && outOfStockAmount != 0) {
                    unavailableProductValue.setText("(-) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(outOfStockAmount));
                    unavailableAmountLayout.setVisibility(View.GONE);
                } else {
                    unavailableAmountLayout.setVisibility(View.GONE);
                    unavailableProductValue.setText("(-) " + getResources().getString(R.string.indian_rs) + " 0");
                }
                // Delivery is charged only when the address sets a positive free-delivery limit
                // and the cart amount is below it. For a cart of 300, a limit of 500 and a charge
                // of 40, deliveryCharges becomes 40 and the flag becomes true; at 600 the row
                // reads free and the charge is 0.
                if (deliveryAddress.getFreeDeliveryLimit() > 0) {
                    if (cart.getCheckoutAmount() < deliveryAddress.getFreeDeliveryLimit()) {
                        if (deliveryAddress.getDeliveryCharges() != 0) {
                            deliveryCharges = deliveryAddress.getDeliveryCharges();
                            deliveryChargesValue.setText("(+) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(deliveryAddress.getDeliveryCharges()));
                        } else {
                            deliveryCharges = 0;
                            deliveryChargesValue.setText("(+) " + getResources().getString(R.string.indian_rs) + " 0");
                        }
                        payAmount = checkoutAmount;
                        deliveryAddress.setDeliveryFlag(true);
                    } else {
                        deliveryChargesLabel.setText(getResources().getString(R.string.lbl_delivery_charges));
                        deliveryChargesValue.setText(getResources().getString(R.string.lbl_cart_free));
                        deliveryAddress.setDeliveryFlag(false);
                        deliveryCharges = 0;
                        payAmount = checkoutAmount;
                    }
                } else {
                    deliveryChargesLabel.setText(getResources().getString(R.string.lbl_delivery_charges));
                    deliveryChargesValue.setText(getResources().getString(R.string.lbl_cart_free));
                    deliveryAddress.setDeliveryFlag(false);
                    deliveryCharges = 0;
                    payAmount = checkoutAmount;
                }
                // Left unchanged when payAmount is zero, so buildCart's empty check then sends an
                // amount of 0.
                if (payAmount != 0) {
                    totalPayAmountString = String.valueOf(payAmount);
                }
            } catch (Exception s) {
                s.printStackTrace();
            }
        } else {
            setViewVisibility(false, amountSummaryLayout);
        }
        updateAmountDisplay();
    }

    /**
     * Splits the amount between wallet and payable. With the wallet on, total = cart + delivery -
     * discount: for 300 + 40 - 20 = 320 and a wallet of 500, 320 is deducted, 180 stays and 0 is
     * shown; with a wallet of 100, all 100 is deducted and 220 is shown. With the wallet off
     * nothing is deducted, the whole wallet counts as balance, and payAmount less any applied
     * discount is shown.
     */
    @SuppressLint("SetTextI18n")
    private void updateAmountDisplay() {
        if (walletEnabled) {
            double totalAmt = (cart.getCheckoutAmount() + deliveryCharges) - discountAmount;
            if (walletAmount >= totalAmt) {
                walletDeduct = totalAmt;
                walletValue.setText("(-) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(totalAmt));
                walletBalance = walletAmount - totalAmt;
                moneyInWalletValue.setText(getResources().getString(R.string.lbl_money_in_wallet) + " " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(walletBalance));
                checkoutAmountText.setText(getResources().getString(R.string.indian_rs) + " 0");
                // When the payable text reads 0, recalculateTotals leaves it as it is, so an order
                // the wallet fully covers keeps showing 0.
                recalculateTotals();
            } else {
                walletBalance = 0;
                walletDeduct = walletAmount;
                walletValue.setText("(-) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(walletAmount));
                double amtAfterWallet = totalAmt - walletAmount;
                moneyInWalletValue.setText(getResources().getString(R.string.lbl_money_in_wallet) + " " + getResources().getString(R.string.indian_rs) + " 0");
                checkoutAmountText.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(amtAfterWallet));
                recalculateTotals();
            }
        } else {
            walletDeduct = 0;
            walletBalance = walletAmount;
            walletValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            moneyInWalletValue.setText(getResources().getString(R.string.lbl_money_in_wallet) + " " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(walletAmount));
            if (couponApplied) {
                double updatedCheckoutAmt = payAmount - discountAmount;
                checkoutAmountText.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(updatedCheckoutAmt));
            } else {
                checkoutAmountText.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(payAmount));
            }
            recalculateTotals();
        }
    }

    /**
     * Works from the displayed payable rather than the cart amount. Only when that value is
     * positive does it recheck the delivery charge against the address limit and rewrite the
     * payable as cart + delivery - discount - walletDeduct, floored at 0.
     */
    public void recalculateTotals() {
        if (getCheckoutAmountValue() > 0) {
            // The limit is compared with the payable after discount and wallet. With cart 600,
            // limit 500, charge 40 and a wallet deduction of 200, the shown 400 is below 500, so
            // 40 is applied and the payable becomes 600 + 40 - 200 = 440. A limit of 0 never
            // matches, so the charge is free.
            if (getCheckoutAmountValue() < deliveryAddress.getFreeDeliveryLimit()) {
                deliveryCharges = deliveryAddress.getDeliveryCharges();
                // This text has no space after the rupee label and is not passed through
                // PriceFormatter; getDeliveryChargeValue still parses it because it strips both
                // the label and the sign.
                deliveryChargesValue.setText("(+) " + getResources().getString(R.string.indian_rs)
                        + deliveryCharges);
                double total = ((cart.getCheckoutAmount() + deliveryCharges - discountAmount) - walletDeduct);

                if (total < 0) {
                    total = 0.0;
                }

                checkoutAmountText
                        .setText(getResources().getString(R.string.indian_rs) + " "
                                + PriceFormatter.formatPrice(total));
            } else {
                deliveryCharges = 00;
                deliveryChargesValue.setText(getResources().getString(
                        R.string.lbl_cart_free));
                double total = ((cart.getCheckoutAmount() + deliveryCharges - discountAmount) - walletDeduct);

                if (total < 0) {
                    total = 0.0;
                }

                checkoutAmountText
                        .setText(getResources().getString(R.string.indian_rs) + " "
                                + PriceFormatter.formatPrice(total));
            }
        }
    }

    /**
     * Recovers the delivery charge from the displayed text rather than from the field, and writes
     * any parsed value back into the field. Text that upper-cases to FREE gives 0. Otherwise
     * commas, the rupee label and the (+) sign are removed and Double.parseDouble, which ignores
     * surrounding whitespace, reads the rest, so a shown charge of 1,040 becomes 1040. Other text
     * that fails to parse returns 0.
     */
    private double getDeliveryChargeValue() {
        double deliveryCharges = 0;
        try {
            if (deliveryChargesValue.getText().toString().trim()
                    .toUpperCase().equals("FREE")) {
                deliveryCharges = Double.parseDouble("0");
            } else {
                deliveryCharges = Double.parseDouble(deliveryChargesValue
                        .getText().toString().trim().replace(",", "")
                        .replace(getResources().getString(R.string.indian_rs), "")
                        .replace("(+)", ""));
                CheckoutTimeSlotActivity.this.deliveryCharges = deliveryCharges;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return deliveryCharges;
    }

    /**
     * Leaves the current day and time selections as they are.
     */
    @Override
    public void onSlotsCleared() {

    }

    /**
     * A null time clears the choice; buildCart then sends an empty delivery time and
     * proceedToPayment stops with the select-a-slot toast.
     */
    @Override
    public void onSlotTimeSelected(DeliverySlotTime myTimeSlot) {
        if (myTimeSlot != null) {
            selectedSlotTime = myTimeSlot;
        } else {
            selectedSlotTime = null;
        }
    }

    /**
     * The chosen day supplies the delivery day and date for buildCart and for both transaction
     * builders.
     */
    @Override
    public void onSlotSelected(DeliverySlot slot) {
        if (slot != null) {
            selectedSlot = slot;
        } else {
            selectedSlot = null;
        }
    }

    /**
     * Handles the payment screen started with request code 100. Any OK result with data first
     * refreshes the local cart sizes and deletes the out-of-stock items, whatever the payment
     * outcome. Two result shapes are read: a paymentResponse flag with transactionOrder, or an
     * OrderStatus code with OrderObject. A canceled result (0) only dismisses the progress dialog,
     * and any other code shows the cancelled dialog. Missing extras throw on unboxing and end in
     * the logged catch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK && data != null) {
                presenter.refreshCartSizes();
                removeOutOfStockProducts();
                // Success with an order opens the status screen and closes this one; a false flag
                // does nothing more and leaves the user on this screen.
                if (data.getExtras().get("paymentResponse") != null && data.getExtras().get("transactionOrder") != null) {
                    boolean paymentSuccess = (boolean) data.getExtras().get("paymentResponse");
                    Order order = (Order) data.getExtras().get("transactionOrder");
                    if (paymentSuccess && order != null) {
                        Intent intent = new Intent(CheckoutTimeSlotActivity.this, TransactionStatusActivity.class);
                        intent.putExtra("selectedAddressPostalCode", deliveryAddress.getPostal().trim());
                        intent.putExtra("SingleOrder", order);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    int orderStatus = (int) data.getExtras().get("OrderStatus");
                    Order order = (Order) data.getExtras().get("OrderObject");
                    // Status 0 opens the status screen when an order came back, or shows the
                    // success dialog without one. Status 1 maps to the failed dialog, 2 to
                    // pending, and any other value to cancelled.
                    if (orderStatus == 0 && (hashKey != null)) {
                        if (order != null) {
                            Intent intent = new Intent(CheckoutTimeSlotActivity.this, TransactionStatusActivity.class);
                            intent.putExtra("selectedAddressPostalCode", deliveryAddress.getPostal().trim());
                            intent.putExtra("SingleOrder", order);
                            startActivity(intent);
                            finish();
                        } else {

                            showStatusDialog(1);
                        }
                    } else {
                        // No dialog is shown once the activity is destroyed, because a Dialog
                        // needs a live window.
                        if (isDestroyed()) return;

                        if (orderStatus == 1) {
                            showStatusDialog(2);
                        } else if (orderStatus == 2) {
                            showStatusDialog(4);
                        } else {
                            showStatusDialog(7);
                        }
                    }
                }
            } else if (resultCode == 0) {
                dismissProgressDialog();
            } else {
                if (isDestroyed()) return;

                showStatusDialog(7);
            }

        } catch (Exception e) {
            ExceptionHandling.getInstance(UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, ""));
            ExceptionHandling.ErrorLog("CheckoutTimeSlotActivity", "onActivityResult", e);
        }

    }

    /**
     * Builds the outcome dialog from one layout; the status picks the header, colours, texts and
     * what OK does. 1 is success and then home with the shopping-done extras, 2 is failed and then
     * close, 3 is failed and then home, 4 is pending and then home, and 7 is cancelled and then
     * close. PaymentHashTask uses 3 when no payment hash came back.
     */
    private void showStatusDialog(int status) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_transaction_status_layout, null);

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtStatusHeader = (TextView) dialog.findViewById(R.id.txtStatusHeader);
        SimpleDraweeView statusImage = (SimpleDraweeView) dialog.findViewById(R.id.statusImage);

        TextView txtStatusBody1 = (TextView) dialog.findViewById(R.id.txtBody1);
        TextView txtStatusBody2 = (TextView) dialog.findViewById(R.id.txtBody2);
        TextView txtStatusBody3 = (TextView) dialog.findViewById(R.id.txtBody3);

        TextView txtOkBtn = (TextView) dialog.findViewById(R.id.txtOKBtn);


        switch (status) {
            case 1:
                txtStatusHeader.setText(getResources().getString(R.string.lbl_successful));
                txtStatusHeader.setBackgroundColor(getResources().getColor(R.color.Green));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_small));
                txtStatusBody1.setText(getResources().getString(R.string.lbl_success_txt_body1));
                txtStatusBody2.setText(getResources().getString(R.string.lbl_success_txt_body2));
                txtStatusBody3.setText(getResources().getString(R.string.lbl_success_txt_body3));
                txtOkBtn.setTextColor(getResources().getColor(R.color.Green));
                BackgroundHelper.setHomeWhiteBackground(this, txtOkBtn);
                txtOkBtn.setText(getResources().getString(R.string.lbl_status_ok_btn));
                txtOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            navigateToMainAfterShopping();
                        }
                    }
                });
                break;

            case 2:
                txtStatusHeader.setText(getResources().getString(R.string.lbl_failed));
                txtStatusHeader.setBackgroundColor(getResources().getColor(R.color.app_background));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));
                txtStatusBody1.setText(getResources().getString(R.string.lbl_failed_txt_body1));
                txtStatusBody2.setText(getResources().getString(R.string.lbl_failed_txt_body2));
                txtStatusBody3.setText(getResources().getString(R.string.lbl_failed_txt_body3));
                txtOkBtn.setTextColor(getResources().getColor(R.color.app_background));
                BackgroundHelper.setHomeWhiteBackground(this, txtOkBtn);
                txtOkBtn.setText(getResources().getString(R.string.lbl_status_ok_btn));
                txtOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
                break;

            case 3:
                txtStatusHeader.setText(getResources().getString(R.string.lbl_failed));
                txtStatusHeader.setBackgroundColor(getResources().getColor(R.color.app_background));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));
                txtStatusBody1.setText(getResources().getString(R.string.lbl_failed_txt_body1));
                txtStatusBody2.setText(getResources().getString(R.string.lbl_failed_txt_body2));
                txtStatusBody3.setText(getResources().getString(R.string.lbl_failed_txt_body3));
                txtOkBtn.setTextColor(getResources().getColor(R.color.app_background));
                BackgroundHelper.setHomeWhiteBackground(this, txtOkBtn);
                txtOkBtn.setText(getResources().getString(R.string.lbl_status_ok_btn));
                txtOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            navigateToMain();
                        }
                    }
                });
                break;


            // Pending reuses the failed icon. The OK text colour is set twice, and the blue value
            // set last is the one shown.
            case 4:
                txtStatusHeader.setText(getResources().getString(R.string.lbl_status_pnding));
                txtStatusHeader.setBackgroundColor(getResources().getColor(R.color.app_background_blue1));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));
                txtStatusBody1.setText(getResources().getString(R.string.lbl_failed_txt_body1));
                txtStatusBody2.setText(getResources().getString(R.string.lbl_failed_txt_body5));
                txtStatusBody3.setText(getResources().getString(R.string.lbl_failed_txt_body6));
                txtStatusBody3.setTextSize(18);
                txtOkBtn.setTextColor(getResources().getColor(R.color.white));
                BackgroundHelper.setHomeWhiteBackground(this, txtOkBtn);
                txtOkBtn.setText(getResources().getString(R.string.lbl_status_ok_btn));
                txtOkBtn.setTextColor(getResources().getColor(R.color.app_background_blue1));
                txtOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            navigateToMain();
                        }
                    }
                });
                break;

            case 7:
                txtStatusHeader.setText(getResources().getString(R.string.lbl_cancelled));
                txtStatusHeader.setBackgroundColor(getResources().getColor(R.color.badge_bg));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));
                txtStatusBody1.setText(getResources().getString(R.string.lbl_failed_txt_body1));
                txtStatusBody2.setText(getResources().getString(R.string.lbl_failed_txt_body7));
                txtStatusBody3.setText(getResources().getString(R.string.lbl_failed_txt_body3));
                txtOkBtn.setTextColor(getResources().getColor(R.color.badge_bg));
                BackgroundHelper.setHomeWhiteBackground(this, txtOkBtn);
                txtOkBtn.setText(getResources().getString(R.string.lbl_status_ok_btn));
                txtOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
                break;

        }

        // These settings override the earlier setCancelable(true), so neither back nor an outside
        // tap closes the dialog; only OK does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Deletes each out-of-stock product from the local cart by product key and size key. It runs
     * synchronously on the calling thread, with a spinner shown and dismissed around the loop. An
     * empty or missing list deletes nothing.
     */
    private void removeOutOfStockProducts() {
        CustomProgressDialog progressDialog = new CustomProgressDialog(CheckoutTimeSlotActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        if (cart != null && cart.getOutOfStockProductList() != null && cart.getOutOfStockProductList().size() > 0) {
            for (ProductSize productSize : cart.getOutOfStockProductList()) {
                presenter.deleteCartItem(productSize.getProductKey(), productSize.getKey());
            }
        }
        progressDialog.dismiss();
    }

    /**
     * Builds the slot request from the stored keys. Unused filters are empty strings, the status
     * is None, the order type comes from the cart, and the order key is sent only for a merge, so
     * a new order sends an empty key.
     */
    private Parameter buildParameter() {
        Parameter parameter = new Parameter();
        parameter.setReturnKey("");
        parameter.setSubUnitKey(subUnitKey.trim());
        parameter.setWareHousekey(warehouseKey.trim());
        parameter.setLocationKey(locationKey);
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
        parameter.setOrderType(orderType);
        if (!orderKey.isEmpty() && !orderKey.equals("")) {
            parameter.setKey(orderKey);
        } else {
            parameter.setKey("");
        }
        return parameter;
    }

    /**
     * Assembles a fresh Cart for payment from the incoming cart, the stored keys, the delivery
     * address and the chosen slot. Missing text values become empty strings, so the later trim()
     * calls in buildPaymentParams have values to work on.
     */
    private Cart buildCart() {
        Cart cart = new Cart();
        double amount = 0.0;

        if (this.cart != null && this.cart.getCheckoutKey() != null && !this.cart.getCheckoutKey().trim().isEmpty()) {
            cart.setCheckoutKey(this.cart.getCheckoutKey());
        } else {
            cart.setCheckoutKey("");
        }
        // The checkout amount is the raw cart amount, plus the address delivery charge when the
        // cart is below a positive limit: "300.0" with a limit of 500 and a charge of 40 gives
        // 340, while 600 gives 600. Coupon and wallet are not taken off here, and an empty
        // totalPayAmountString sends 0.
        if (!totalPayAmountString.trim().isEmpty()) {

            if (Double.parseDouble(checkoutAmountText2) < deliveryAddress.getFreeDeliveryLimit() && deliveryAddress.getFreeDeliveryLimit() > 0) {
                amount = Double.parseDouble(checkoutAmountText2) + deliveryAddress.getDeliveryCharges();
            } else {
                amount = Double.parseDouble(checkoutAmountText2);
            }

            cart.setCheckoutAmount(amount);
        } else {
            cart.setCheckoutAmount(0);
        }
        cart.setDevice(getDevice());
        if (!customerKey.trim().isEmpty()) {
            cart.setCustomerKey(customerKey.trim());
        } else {
            cart.setCustomerKey("");
        }
        if (!subUnitKey.trim().isEmpty()) {
            cart.setSubUnitKey(subUnitKey.trim());
        } else {
            cart.setSubUnitKey("");
        }
        if (!locationKey.trim().isEmpty()) {
            cart.setLocationKey(locationKey.trim());
        } else {
            cart.setLocationKey("");
        }
        if (!warehouseKey.trim().isEmpty()) {
            cart.setWarehouseKey(warehouseKey.trim());
        } else {
            cart.setWarehouseKey("");
        }

        // The address key comes from the delivery address when present, then from the incoming
        // cart if useCartAddressKey is set, and is empty otherwise.
        if (deliveryAddress != null && deliveryAddress.getKey() != null && !deliveryAddress.getKey().trim().isEmpty()) {
            cart.setAddressKey(deliveryAddress.getKey().trim());
        } else if (useCartAddressKey) {
            cart.setAddressKey(this.cart.getAddressKey());
        } else {
            cart.setAddressKey("");
        }

        if (selectedSlot != null) {
            if (selectedSlot.getDayText() != null && !selectedSlot.getDayText().trim().isEmpty()) {
                cart.setDeliveryDay(selectedSlot.getDayText().trim());
            } else {
                cart.setDeliveryDay("");
            }
            if (selectedSlot.getDayDate() != null && !selectedSlot.getDayDate().trim().isEmpty()) {
                cart.setDeliveryDate(selectedSlot.getDayDate().trim());
            } else {
                cart.setDeliveryDate("");
            }
        } else {
            cart.setDeliveryDay("");
            cart.setDeliveryDate("");
        }

        // An empty delivery time is the signal proceedToPayment checks to block checkout.
        if (selectedSlotTime != null && selectedSlotTime.getValue() != null && !selectedSlotTime.getValue().trim().isEmpty()) {
            cart.setDeliveryTime(selectedSlotTime.getValue().trim());
        } else {
            cart.setDeliveryTime("");
        }

        if (this.cart.getProductSize() != null && this.cart.getProductSize().size() > 0) {
            cart.setProductSize(this.cart.getProductSize());
        } else {
            cart.setProductSize(null);
        }

        // The payment method flags are carried over from the incoming cart, and the verified flag
        // starts false.
        cart.setAllVerfied(false);
        cart.setCardPaymentEnabled(this.cart.isCardPaymentEnabled());
        cart.setCashOnDeliveryEnabled(this.cart.isCashOnDeliveryEnabled());
        cart.setNetBankingEnabled(this.cart.isNetBankingEnabled());
        cart.setUpiPaymentEnabled(this.cart.isUpiPaymentEnabled());
        cart.setUpi2PaymentEnabled(this.cart.isUpi2PaymentEnabled());
        cart.setUpi3PaymentEnabled(this.cart.isUpi3PaymentEnabled());
        return cart;
    }

    /**
     * Prepares the payment parameters and hands them to startPayuCheckout. The amount is the
     * displayed payable. Without wallet or coupon it is the text minus the rupee label, kept as
     * formatted. With either one on it is the parsed number, so 220 becomes "220.0". A failure
     * while reading leaves the amount empty.
     */
    private void buildPaymentParams(Cart cart) {
        String amountText = "";
        try {
            if (!walletEnabled) {
                String txtcheckoutAmt = checkoutAmountText.getText().toString().replace(getResources().getString(R.string.indian_rs), "");
				amountText = txtcheckoutAmt.trim();
            } else {
                amountText = String.valueOf(getCheckoutAmountValue());
            }
            if (couponApplied) {
                amountText = String.valueOf(getCheckoutAmountValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		// The return URLs and the fallback name and email come from the TEST entry of
		// PaymentEnvironment; the notify URL reuses the success URL.
		String surl = PaymentEnvironment.TEST.surl().trim();
        String furl = PaymentEnvironment.TEST.furl().trim();
        // The transaction id is "1" followed by the current milliseconds, so 123456 gives
        // "1123456". It is kept in transactionId and reused as the user credentials value.
        String tid = "1" + System.currentTimeMillis();
        transactionId = tid;
        String firstName = !customerFullName.trim().isEmpty() ? customerFullName.trim() : PaymentEnvironment.TEST.defaultName().trim();
        String phone = customerMobile.trim();
        String email = !customerEmail.trim().isEmpty() ? customerEmail.trim() : PaymentEnvironment.TEST.defaultEmail().trim();
        // These locals shadow the fields and read trimmed values from the built cart, which puts
        // empty strings in place of missing keys.
        String checkoutKey = cart.getCheckoutKey().trim();
        String subUnitKey = cart.getSubUnitKey().trim();
        String customerKey = cart.getCustomerKey().trim();
        String addressKey = cart.getAddressKey().trim();
        String gcmId = this.gcmId.trim();
        paymentParams = new PaymentParams();
        paymentParams.setAmount(amountText);
        paymentParams.setProductInfo("Sample Store Online Pruchase from Android");
        paymentParams.setFirstName(firstName);
        paymentParams.setEmail(email);
        paymentParams.setPhone(phone);
        paymentParams.setTxnId(tid);
        paymentParams.setSurl(surl);
        paymentParams.setFurl(furl);
        paymentParams.setNotifyURL(paymentParams.getSurl());
        // The five udf slots carry the checkout, sub unit, customer and address keys plus the GCM
        // id alongside the payment.
        paymentParams.setUdf1(checkoutKey.trim());
        paymentParams.setUdf2(subUnitKey.trim());
        paymentParams.setUdf3(customerKey.trim());
        paymentParams.setUdf4(addressKey.trim());
        paymentParams.setUdf5(gcmId.trim());
        paymentParams.setUserCredentials(transactionId);
        startPayuCheckout(paymentParams, cart);
    }

    /**
     * Stores the hash request in paymentHashKey, which is later passed to the payment screen, and
     * fetches the hashes off the main thread.
     */
    public void startPayuCheckout(PaymentParams params, Cart cart) {
        paymentHashKey = fillPaymentHashKeyObject(params, cart);
        new PaymentHashTask(paymentHashKey, cart).execute();
    }

    /**
     * Copies the payment parameters into the hash request, turning null udf values into empty
     * strings and null credentials into "default", and attaches an Init transaction built from the
     * cart. The merchant key is copied as it stands, since buildPaymentParams sets none;
     * launchPayuActivity fills it in later from the server response.
     */
    private PaymentHashKey fillPaymentHashKeyObject(PaymentParams params, Cart cart) {
        paymentHashKey = new PaymentHashKey();
        paymentHashKey.setKey(params.getKey());
        paymentHashKey.setAmount(params.getAmount());
        paymentHashKey.setTransactionId(params.getTxnId());
        paymentHashKey.setMobile(params.getPhone());
        paymentHashKey.setEmail(params.getEmail());
        paymentHashKey.setProductInfo(params.getProductInfo());
        paymentHashKey.setFirstName(params.getFirstName());
        paymentHashKey.setUdf1(params.getUdf1() == null ? "" : params.getUdf1());
        paymentHashKey.setUdf2(params.getUdf2() == null ? "" : params.getUdf2());
        paymentHashKey.setUdf3(params.getUdf3() == null ? "" : params.getUdf3());
        paymentHashKey.setUdf4(params.getUdf4() == null ? "" : params.getUdf4());
        paymentHashKey.setUdf5(params.getUdf5() == null ? "" : params.getUdf5());
        paymentHashKey.setUserCredentials(params.getUserCredentials() == null ? "default" : params.getUserCredentials());
        paymentHashKey.setOfferKey(params.getOfferKey());
        paymentHashKey.setTransaction(fillTransactionObjectForHashKey(cart));
        return paymentHashKey;

    }

    /**
     * Builds a fresh Device on each call, tagged with the same identity and source on every
     * request.
     */
    private Device getDevice() {
        Device device = new Device();
        device.setIdentity("Andriod");
        device.setSource(Device.Type.Andriod);
        return device;
    }

    /**
     * Builds the Init transaction sent with the hash request and returns null for a null cart. The
     * amount is parsed from the total row and the pay amount adds the parsed delivery row, so a
     * total of 300 with 40 delivery gives 340; discount and wallet travel as separate fields.
     */
    private Transaction fillTransactionObjectForHashKey(Cart cart) {
        Transaction transaction = null;
        if (cart != null) {
            transaction = new Transaction();
            transaction.setId("");
            transaction.setTransactionKey("");
            transaction.setCheckoutKey(cart.getCheckoutKey());
            transaction.setCustomerKey(customerKey.trim());
            transaction.setSubUnitKey(subUnitKey.trim());
            transaction.setDeliveryKey(cart.getAddressKey().trim());
            transaction.setAmount(getTotalAmount());
            transaction.setOrder_Delivery_Date(cart.getDeliveryDate().trim());
            transaction.setOrder_Delivery_Time(cart.getDeliveryTime().trim());
            transaction.setOrder_Address("");
            transaction.setOrder_Postal_Code(postalCode.trim());
            transaction.setOrder_Shipping_Amount(getDeliveryChargeValue());
            transaction.setOrder_Pay_Amount(getTotalAmount() + getDeliveryChargeValue());
            transaction.setOrder_Coupon_Code("");
            transaction.setOrder_Discount_Amount(0);
            transaction.setOrder_Coupon_Code("");
            transaction.setOrder_Coupon_Code("");
            transaction.setNote("");
            transaction.setStatus(Transaction.StatusType.Init);
            transaction.setProducts(cart.getProductSize());
            transaction.setDevice(getDevice());
            if (!(orderKey == null)) {
                transaction.setOrderKey(orderKey);
                transaction.setOrderTransactionType(Transaction.OrderType.Merge);
            }
            // Payment type 3 marks a wallet payment; otherwise the type is 0.
            if (walletEnabled) {
                transaction.setPaymentType(3);
            } else {
                transaction.setPaymentType(0);
            }
            transaction.setProductSample(presenter.getSampleProductKeys());
            transaction.setWalletMoney(walletMoney.trim());
            transaction.setWalletBalance(walletBalance);
            transaction.setWalletDeduct(walletDeduct);
            transaction.setWalletHash(walletHash);

            if (selectedSlot != null && selectedSlot.getDayDate() != null && !selectedSlot.getDayDate().trim().isEmpty()) {
                transaction.setOrder_Delivery_Date(selectedSlot.getDayDate().trim());
            } else {
                transaction.setOrder_Delivery_Date("");
            }

            if (selectedSlotTime != null && selectedSlotTime.getValue() != null && !selectedSlotTime.getValue().trim().isEmpty()) {
                transaction.setOrder_Delivery_Time(selectedSlotTime.getValue().trim());
            } else {
                transaction.setOrder_Delivery_Time("");
            }

            // Coupon details are sent only while couponApplied is true. The discount is parsed
            // from the coupon's amount text, which must be numeric.
            if (couponApplied) {
                if (appliedCoupon != null) {
                    transaction.setOrder_Coupon_Code(appliedCoupon.getCode());
                    transaction.setOrder_Discount_Amount(Double.parseDouble(appliedCoupon.getAmount()));
                    transaction.setCoupon(appliedCoupon);
                }
            }
        }
        return transaction;
    }

    /**
     * Builds the Success transaction for the direct path that skips the payment screen. The Init
     * transaction is built only to take its checkout key and to confirm that cart is non-null;
     * everything else comes from the server HashKey and the current fields. Returns null when cart
     * is null.
     */
    private Transaction buildTransaction(HashKey hashKey) {
        Transaction transaction = fillTransactionObjectForHashKey(cart);

        if (!(cart == null) && transaction != null) {
            Transaction trans = new Transaction();
            trans.setId(paymentParams.getTxnId());
            if (hashKey != null && hashKey.getTransactionKey() != null && !hashKey.getTransactionKey().trim().isEmpty()) {
                trans.setTransactionKey(hashKey.getTransactionKey().trim());
            } else {
                trans.setTransactionKey("");
            }
            if (hashKey != null && hashKey.getPayTypeHashKey() != null && !hashKey.getPayTypeHashKey().trim().isEmpty()) {
                trans.setPayment_HashKey(hashKey.getPayTypeHashKey().trim());
            } else {
                trans.setPayment_HashKey("");
            }
            trans.setCheckoutKey(transaction.getCheckoutKey());
            trans.setCustomerKey(customerKey.trim());
            trans.setSubUnitKey(subUnitKey.trim());
            trans.setDeliveryKey(cart.getAddressKey().trim());
            trans.setAmount(getTotalAmount());
            // Type 3 for a wallet payment, 1 for a merge into an existing order, and 0 for a new
            // order.
            if (walletEnabled) {
                trans.setPaymentType(3);
            } else {
                if (orderKey != null && !orderKey.equals("")) {
                    trans.setPaymentType(1);
                } else {
                    trans.setPaymentType(0);
                }
            }

            if (selectedSlot != null && selectedSlot.getDayDate() != null && !selectedSlot.getDayDate().trim().isEmpty()) {
                trans.setOrder_Delivery_Date(selectedSlot.getDayDate().trim());
            } else {
                trans.setOrder_Delivery_Date("");
            }

            if (selectedSlotTime != null && selectedSlotTime.getValue() != null && !selectedSlotTime.getValue().trim().isEmpty()) {
                trans.setOrder_Delivery_Date(selectedSlot.getDayDate().trim());
                trans.setOrder_Delivery_Time(selectedSlotTime.getValue().trim());
            } else {
                trans.setOrder_Delivery_Time("");
            }

            trans.setOrder_Address("");
            trans.setOrder_Postal_Code(postalCode.trim());
            trans.setOrder_Shipping_Amount(getDeliveryChargeValue());
            // The pay amount is the server's payment amount, or 0 when that is missing.
            if (hashKey != null && hashKey.getPaymentAmount() != null && !hashKey.getPaymentAmount().trim().isEmpty()) {
                trans.setOrder_Pay_Amount(Double.parseDouble(hashKey.getPaymentAmount().trim()));
            } else {
                trans.setOrder_Pay_Amount(0);
            }
            trans.setOrder_Address("");
            trans.setOrder_Coupon_Code("");
            trans.setOrder_Discount_Amount(0);
            trans.setOrder_Coupon_Code("");
            trans.setOrder_Coupon_Code("");
            trans.setNote("");
            trans.setPaymentResponse(null);
            trans.setProducts(cart.getProductSize());
            trans.setDevice(getDevice());
            trans.setStatus(Transaction.StatusType.Success);
            trans.setWalletHash(walletHash.trim());
            trans.setWalletDeduct(walletDeduct);
            trans.setWalletBalance(walletBalance);
            trans.setWalletMoney(walletMoney);
            if (!(orderKey == null)) {
                trans.setOrderTransactionType(Transaction.OrderType.Merge);
                trans.setOrderKey(orderKey);
            }
            if (couponApplied) {
                if (appliedCoupon != null) {
                    trans.setOrder_Coupon_Code(appliedCoupon.getCode());
                    trans.setOrder_Discount_Amount(Double.parseDouble(appliedCoupon.getAmount()));
                    trans.setCoupon(appliedCoupon);
                }
            }
            return trans;
        }
        return null;
    }

    /**
     * Parses the total row after removing commas and the rupee label; a row reading the label and
     * then 1,250.50 returns 1250.5, and unparsable text returns 0.
     */
    private double getTotalAmount() {
        double totalAmt = 0.0;
        try {
            String valueString = totalAmountValue.getText().toString()
                    .trim().replace(",", "")
                    .replace(getResources().getString(R.string.indian_rs), "");
            totalAmt = Double.parseDouble(valueString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return totalAmt;
    }

    /**
     * Same parsing on the payable row. This value drives recalculateTotals, the zero-payable
     * routing in PaymentHashTask and the payment amount when wallet or coupon is on, so the
     * payable text must stay parseable.
     */
    private double getCheckoutAmountValue() {
        double totalAmt = 0.0;
        try {
            String valueString = checkoutAmountText.getText().toString()
                    .trim().replace(",", "")
                    .replace(getResources().getString(R.string.indian_rs), "");
            totalAmt = Double.parseDouble(valueString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return totalAmt;
    }

    /**
     * Closes only the dialog created by showProgressDialog; each task closes its own spinner.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads the current cart sizes from the local database. The returned list must be an
     * ArrayList, because launchPayuActivity casts it for the intent.
     */
    private List<ProductSize> getProductSizes() {
        List<ProductSize> productSizeList = new ArrayList<ProductSize>();
        productSizeList = presenter.getCartSizes();
        return productSizeList;
    }

    /**
     * Maps the server hashes into PayuHashes in lower case, using empty strings when absent. When
     * a response is present it also sets the merchant key and the server's payment amount on
     * paymentParams and copies the wallet values onto hashKey. It then opens
     * InitialPaymentActivity with request code 100, whose result onActivityResult handles.
     */
    public void launchPayuActivity(HashKey hashKey, Cart cart) {
        PayuHashes payuHashes = new PayuHashes();
        String transactionKey = "";
        if (hashKey != null) {
            if (hashKey.getPaymentHashKey() != null && !hashKey.getPaymentHashKey().trim().isEmpty()) {
                payuHashes.setPaymentHash(hashKey.getPaymentHashKey().trim().toLowerCase());
            } else {
                payuHashes.setPaymentHash("");
            }
            if (hashKey.getMobileHashKey() != null && !hashKey.getMobileHashKey().trim().isEmpty()) {
                payuHashes.setPaymentRelatedDetailsForMobileSdkHash(hashKey.getMobileHashKey().trim().toLowerCase());
            } else {
                payuHashes.setPaymentRelatedDetailsForMobileSdkHash("");
            }
            if (hashKey.getVasHashKey() != null && !hashKey.getVasHashKey().trim().isEmpty()) {
                payuHashes.setVasForMobileSdkHash(hashKey.getVasHashKey().trim().toLowerCase());
            } else {
                payuHashes.setVasForMobileSdkHash("");
            }
            if (hashKey.getTransactionKey() != null && !hashKey.getTransactionKey().trim().isEmpty()) {
                transactionKey = hashKey.getTransactionKey();
            } else {
                transactionKey = "";
            }
            // The pay-type hash is applied after the payment hash, so it decides the final payment
            // hash value.
            if (hashKey.getPayTypeHashKey() != null && !hashKey.getPayTypeHashKey().trim().isEmpty()) {
                payuHashes.setPaymentHash(hashKey.getPayTypeHashKey().trim().toLowerCase());
            } else {
                payuHashes.setPaymentHash("");
            }
            if (hashKey.getMerchantKey() != null && !hashKey.getMerchantKey().trim().isEmpty()) {
                paymentParams.setKey(hashKey.getMerchantKey().trim());
                String merchantKey = hashKey.getMerchantKey().trim();
            } else {
                paymentParams.setKey("");
            }
            paymentParams.setAmount(hashKey.getPaymentAmount());
            hashKey.setWalletAmount(walletMoney);
            hashKey.setWalletBalanceAmt(walletBalance);
            hashKey.setWalletDeductAmt(walletDeduct);
            hashKey.setWalletHash(walletHash);
        }
        Intent i = new Intent(CheckoutTimeSlotActivity.this, InitialPaymentActivity.class);
        i.putExtra("payuConfig", payuConfig);
        i.putExtra("payment_params", paymentParams);
        i.putExtra("payu_hashes", payuHashes);
        i.putExtra("productList", (ArrayList<ProductSize>) getProductSizes());
        i.putExtra("cartObject", cart);
        i.putExtra("hashKey", hashKey);
        i.putExtra("transactionKey", transactionKey);
        i.putExtra("deliveryAddress", deliveryAddress);
        i.putExtra("isFromWallet", false);
        i.putExtra("PaymentHashKey", paymentHashKey);
        i.putExtra("deliveryCharges", getDeliveryChargeValue());
        i.putExtra("OrderKey", orderKey);
        this.startActivityForResult(i, 100);
    }

    /**
     * Creates a fresh spinner in the shared field, which dismissProgressDialog later closes.
     */
    public void showProgressDialog(String message) {
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Two-button alert handled by statusListener; it is shown when the server returns an invalid
     * order.
     */
    public void showAlertDialog(String title, String message, String message2, String button1Text, String button2Text) {
        statusDialog = new CustomAlertDialog(CheckoutTimeSlotActivity.this, statusListener, title, message, message2, button1Text, button2Text, true, true);
        statusDialog.show();
        statusDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Single-button notice handled by toastListener; it carries the minimum-amount message.
     */
    public void showToastForSingleButton(String title, String message, String message2, String button1Text) {
        statusDialog = new CustomAlertDialog(CheckoutTimeSlotActivity.this, toastListener, title, message, message2, "", button1Text, false, true);
        statusDialog.show();
        statusDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Yes only closes the notice so the user can keep editing; No also closes this screen.
     */
    public void createFallbackListener() {
        toastListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (view.getId()) {
                    case R.id.txtYes:
                        statusDialog.dismiss();
                        break;
                    case R.id.txtNo:
                        statusDialog.dismiss();
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Taps within 500 ms of the last accepted tap are dropped; of two taps 300 ms apart, the
     * second is ignored.
     */
    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.tvVerifyCoupen:
                if (NetworkUtils.isNetworkConnected(CheckoutTimeSlotActivity.this)) {
                    setViewVisibility(false, noInternetLayout);
                    setViewVisibility(true, timeSlotMainLayout);
                    setViewVisibility(false, emptyListLayout);
                    new CouponVerifyTask(buildDiscountCoupon()).execute();
                } else {
                    setViewVisibility(true, noInternetLayout);
                    setViewVisibility(false, timeSlotMainLayout);
                    setViewVisibility(false, emptyListLayout);
                }
                break;

            // Forces the keyboard back on, since a coupon response carrying an amount switches it
            // to always hidden.
            case R.id.edCoupenCode:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;

            case R.id.txtNoInternetTryAgainBtn:
                // Shakes the no-internet image as feedback, then retries the slot request.
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                noInternetImage.startAnimation(shake);
                loadTimeSlots();
                break;

            case R.id.imgBackArrowBtn:
                finish();
                break;
				
            case R.id.relLayoutCheckoutBtn:

                // Checks the total before paying. The base is the in-stock amount if set,
                // otherwise the raw cart amount; the address delivery charge is added regardless
                // of limits and any discount is taken off. A cart of 300.0 with a charge of 40 and
                // a discount of 20 gives 320. A merge skips the check; a new order needs at least
                // freeDeliveryLimit, so 320 against 500 shows the notice.
                double total = 0.0;
                if (inStockAmount == 0) {
                    total = Double.parseDouble(checkoutAmountText2) + deliveryAddress.getDeliveryCharges();
                } else {
                    total = inStockAmount + deliveryAddress.getDeliveryCharges();
                }
                float totalAmount = (float) (total-discountAmount);

                if(orderKey != null && !orderKey.equals("")){
                    proceedToPayment();
                }else {
                    if (totalAmount >= freeDeliveryLimit) {
                        proceedToPayment();
                    } else {
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_alert),
                                getResources().getString(R.string.lbl_cart_limit)
                                        + " " + PriceFormatter.formatPrice(freeDeliveryLimit) + " " + getResources().getString(R.string.lbl_cart_limit1) + " \n" +
                                        getResources().getString(R.string.lbl_cart_limit2), "", getResources().getString(R.string.txt_toast_ok));
                    }
                }
                
                break;
				
            // A tap on the wallet row has no effect; wallet changes come through the switch's
            // checked-change callback.
            case R.id.relLayoutWallet: //do nothing
                break;
            case R.id.switchWallet:
                suppressSwitchListener = true;
                if (walletSwitch.isChecked()) {
                    setWalletSwitchState(true);
                } else {
                    setWalletSwitchState(false);
                }
                break;
            // Tapping the discount row or its text removes the applied coupon and shows the coupon
            // field again.
            case R.id.relLayoutDiscount:
            case R.id.txtSwitchDiscount:
                applyDiscountState(false);
                break;
            default:
                break;

        }
    }

    /**
     * Needs a connection, then builds the cart and refuses to continue without a delivery time.
     * Only the time is checked here, so a missing day travels as an empty string.
     */
    private void proceedToPayment() {
        if (NetworkUtils.isNetworkConnected(CheckoutTimeSlotActivity.this)) {
            setViewVisibility(false, noInternetLayout);
            setViewVisibility(true, timeSlotMainLayout);
            setViewVisibility(false, emptyListLayout);
            Cart newCart = buildCart();
            if (newCart.getDeliveryTime().trim().isEmpty()) {
                Toast.makeText(CheckoutTimeSlotActivity.this, getResources().getString(R.string.lbl_select_time_slot), Toast.LENGTH_SHORT).show();
            } else {
                buildPaymentParams(newCart);
            }
        } else {
            setViewVisibility(true, noInternetLayout);
            setViewVisibility(false, timeSlotMainLayout);
            setViewVisibility(false, emptyListLayout);
        }
    }

    /**
     * true marks the coupon applied; false clears the flag and the discount, hides the discount
     * row and shows the coupon field. Both refresh the amounts. appliedCoupon itself is kept, but
     * couponApplied decides whether it is sent. A coupon of 50 on a cart of 300 with 40 delivery
     * under a 500 limit first shows 250, then recalculateTotals makes it 300 + 40 - 50 = 290.
     */
    private void applyDiscountState(boolean couponState) {

        if (couponState) {
            couponApplied = true;

            if (getCheckoutAmountValue() >= discountAmount) {

            } else if (getCheckoutAmountValue() < discountAmount) {

            } else {

            }
            updateAmountDisplay();
        } else {
            if (getCheckoutAmountValue() > 0) {

            } else if (getCheckoutAmountValue() == 0) {

            } else {

            }

            couponApplied = false;
            discountAmount = 0.0;
            discountLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.VISIBLE);
            updateAmountDisplay();
        }
    }

    /**
     * Fills the coupon check request from the stored keys, the entered code and the current
     * amounts. The order amount, shipping, pay amount and wallet are set only when non-zero. Any
     * exception is swallowed and the partly filled coupon is returned.
     */
    private DiscountCoupon buildDiscountCoupon() {
        DiscountCoupon discountCoupon = null;
        try {
            discountCoupon = new DiscountCoupon();

            if (warehouseKey != null) {
                discountCoupon.setWarehouseKey(warehouseKey);
            } else {
                discountCoupon.setKey("");
            }

            String coupenCode = editTextCouponCode.getText().toString();

            if (coupenCode != null) {
                discountCoupon.setCode(coupenCode);
            } else {
                discountCoupon.setCode("");
            }

            if (customerKey != null) {
                discountCoupon.setCustomerKey(customerKey);
            } else {
                discountCoupon.setCustomerKey("");
            }

            if (cart != null) {
                if (cart.getCheckoutAmount() != 0) {
                    discountCoupon.setOrderAmount(String.valueOf(cart.getCheckoutAmount()));
                }
                if (!orderKey.equals("")) {
                    discountCoupon.setOrderKey(orderKey);
                } else {
                    discountCoupon.setOrderKey("");
                }
                if (cart.getDeliveryCharges() != 0) {
                    discountCoupon.setShippingAmount(String.valueOf(cart.getDeliveryCharges()));
                }
            }
            if (payAmount != 0) {
                discountCoupon.setPayAmount(String.valueOf(payAmount));
            }
            if (walletAmount != 0) {
                discountCoupon.setWalletAmount(String.valueOf(walletAmount));
            }

        } catch (Exception e) {

        }
        return discountCoupon;
    }

    /**
     * When the flag is set, one callback is consumed and the flag cleared without touching the
     * wallet; otherwise the switch state drives setWalletSwitchState.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (suppressSwitchListener) {
            suppressSwitchListener = false;
            return;
        }
        setWalletSwitchState(isChecked);
    }

    /**
     * Fetches the delivery slots and wallet data for the built parameter and, on success, mounts
     * the fragment and fills in the amounts.
     */
    private class DeliveryTimeSlotTask extends AsyncTask<Parameter, Void, DeliveryTimeSlot> {
        private CustomProgressDialog progressDialog;
        private AddToCartService freeAddToCartService;
        Parameter parameter;
        private DeliveryTimeSlotTask(Parameter parameter) {
            this.parameter = parameter;
            this.freeAddToCartService = new AddToCartService();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(CheckoutTimeSlotActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * An exception leaves the empty DeliveryTimeSlot created before the call as the result; a
         * null result shows the no-slots label.
         */
        @Override
        protected DeliveryTimeSlot doInBackground(Parameter... params) {
            DeliveryTimeSlot deliveryTimeSlot = new DeliveryTimeSlot();
            String customerKey = UserPrefs.getString2(CheckoutTimeSlotActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            try {
                deliveryTimeSlot = freeAddToCartService.getDeliveryTimeSlot(parameter, customerKey);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            return deliveryTimeSlot;
        }

        @Override
        protected void onPostExecute(DeliveryTimeSlot deliveryTimeSlot) {
            super.onPostExecute(deliveryTimeSlot);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (deliveryTimeSlot != null && deliveryTimeSlot.getDeliverySlotList().size() > 0) {
                noTimeSlotsLabel.setVisibility(View.GONE);
                timeSlotFragmentLayout.setVisibility(View.VISIBLE);
                // The wallet fields must be set before updateCartSummary, whose amount refresh
                // reads walletAmount; the wallet amount text must be numeric.
                walletAmount = Double.parseDouble(deliveryTimeSlot.getWalletAmount());
                walletMoney = deliveryTimeSlot.getWalletAmount();
                walletHash = deliveryTimeSlot.getWalletHash();
                walletKey = deliveryTimeSlot.getWalletKey().trim();
                returnOrder = new ReturnOrder();
                returnOrder.setObjSlotList(deliveryTimeSlot.getDeliverySlotList());
                showReturnOrderFragment(returnOrder);
                updateCartSummary();
                // Checking the switch after the summary fires onCheckedChanged when it was off,
                // which turns the wallet on and recomputes the amounts with the deduction. Without
                // a balance the wallet card is hidden and the total card's margins are reset.
                if (walletAmount > 0) {
                    walletSwitch.setChecked(true);
                    walletLayout.setVisibility(View.VISIBLE);
                    walletView.setVisibility(View.VISIBLE);
                } else {
                    walletLayout.setVisibility(View.GONE);
                    walletCard.setVisibility(View.GONE);
                    walletView.setVisibility(View.GONE);
                    setViewMargins(totalCard, 10, 0, 10, 30);
                }
            } else {
                // The amount summary is not filled on this path, since updateCartSummary runs only
                // when slots exist.
                noTimeSlotsLabel.setVisibility(View.VISIBLE);
                timeSlotFragmentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Verifies the entered coupon with the server and applies or rejects it.
     */
    class CouponVerifyTask extends AsyncTask<DiscountCoupon, Void, DiscountCoupon> {
        private CustomProgressDialog progressDialog;
        DiscountCouponService discountCouponService;
        DiscountCoupon coupon;

        private CouponVerifyTask(DiscountCoupon coupon) {
            this.coupon = coupon;
            this.discountCouponService = new DiscountCouponService();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(CheckoutTimeSlotActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected DiscountCoupon doInBackground(DiscountCoupon... params) {
            DiscountCoupon discountCoupon = null;
            String customerKey = UserPrefs.getString2(CheckoutTimeSlotActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            try {
                discountCoupon = discountCouponService.getDiscountCoupon(coupon, customerKey);

            } catch (Exception e) {

            }
            return discountCoupon;
        }

        @Override
        protected void onPostExecute(DiscountCoupon discountCoupon) {
            super.onPostExecute(discountCoupon);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The discount row is shown first. For an invalid coupon, applyDiscountState(false)
            // then resets the discount to 0 and swaps back to the coupon field, leaving only the
            // server's error message.
            if (discountCoupon != null && discountCoupon.getAmount() != null) {
                appliedCoupon = discountCoupon;
                discountAmount = Double.parseDouble(appliedCoupon.getAmount());
                discountValue.setText("(-) " + getResources().getString(R.string.indian_rs) + " "
                        + PriceFormatter.formatPrice(discountAmount));
                discountLayout.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.GONE);
                if (discountCoupon.isValidCoupon()) {
                    applyDiscountState(true);
                    couponErrorLayout.setVisibility(View.GONE);
                } else {
                    applyDiscountState(false);
                    couponErrorLayout.setVisibility(View.VISIBLE);
                    couponErrorText.setText(discountCoupon.getErrorMessage());
                }
                // Hides the keyboard after any response carrying an amount; tapping the coupon
                // field shows it again.
                CheckoutTimeSlotActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                applyDiscountState(false);
                couponErrorLayout.setVisibility(View.VISIBLE);
                couponErrorText.setText(getString(R.string.error_coupon_message));
            }
        }
    }

    /**
     * Requests the payment hashes for the prepared request and decides where checkout goes next.
     */
    private class PaymentHashTask extends AsyncTask<PaymentHashKey, String, HashKey> {
        CustomProgressDialog progressDialog;
        private PaymentHashKey paymentKey;
        private Cart cart;
        PaymentService paymentService;

        public PaymentHashTask(PaymentHashKey paymentKey, Cart cart) {
            this.paymentKey = paymentKey;
            this.cart = cart;
            this.paymentService = new PaymentService();

        }

        @Override
        protected HashKey doInBackground(PaymentHashKey... params) {
            String customerKey = UserPrefs.getString2(CheckoutTimeSlotActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            HashKey hashKey = new HashKey();
            try {
                hashKey = paymentService.getHashKey(paymentKey, customerKey);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return hashKey != null ? hashKey : new HashKey();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(CheckoutTimeSlotActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(HashKey hashKey) {
            super.onPostExecute(hashKey);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (hashKey != null) {
                // Stores the response for onActivityResult. A new order without the wallet always
                // needs a payment hash to open the payment screen. With the wallet on, or for a
                // merge, a shown payable of 0 posts the transaction directly; otherwise the
                // payment hash is required. A missing hash shows failed dialog 3, which returns
                // home.
                CheckoutTimeSlotActivity.this.hashKey = hashKey;
                if (!walletEnabled) {
                    if (orderKey == null || orderKey.equals("")) {
                        if (hashKey.getPaymentHashKey() != null && !hashKey.getPaymentHashKey().trim().isEmpty()) {
                            launchPayuActivity(hashKey, cart);
                        } else {
                            showStatusDialog(3);
                        }
                    } else {
                        if (getCheckoutAmountValue() == 0) {
                            submitPaymentTransaction(hashKey);
                        } else {
                            if (hashKey.getPaymentHashKey() != null && !hashKey.getPaymentHashKey().trim().isEmpty()) {
                                launchPayuActivity(hashKey, cart);
                            } else {
                                showStatusDialog(3);
                            }
                        }
                    }
                } else {
                    if (orderKey == null || orderKey.equals("")) {
                        if (getCheckoutAmountValue() == 0) {
                            submitPaymentTransaction(hashKey);
                        } else {
                            if (hashKey.getPaymentHashKey() != null && !hashKey.getPaymentHashKey().trim().isEmpty()) {
                                launchPayuActivity(hashKey, cart);
                            } else {
                                showStatusDialog(3);
                            }
                        }
                    } else {
                        if (getCheckoutAmountValue() == 0) {
                            submitPaymentTransaction(hashKey);
                        } else {
                            if (hashKey.getPaymentHashKey() != null && !hashKey.getPaymentHashKey().trim().isEmpty()) {
                                launchPayuActivity(hashKey, cart);
                            } else {
                                showStatusDialog(3);
                            }
                        }
                    }
                }

            } else {
                showStatusDialog(3);
            }

        }
    }

    /**
     * Clear-top together with new-task returns to the existing MainActivity and closes the screens
     * above it; this screen then finishes.
     */
    private void navigateToMain() {
        Intent resetIntent = new Intent(CheckoutTimeSlotActivity.this,
                MainActivity.class);
        resetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(resetIntent);
        finish();
    }

    /**
     * Works like navigateToMain but tells the main screen that shopping is done and which postal
     * code to use.
     */
    private void navigateToMainAfterShopping() {
        Intent resetIntent = new Intent(CheckoutTimeSlotActivity.this,
                MainActivity.class);
        resetIntent.putExtra("selectedAddressPostalCode", postalCode);
        resetIntent.putExtra("isShoppingDone",true);
        resetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(resetIntent);
        finish();
    }

    /**
     * Posts the Success transaction directly when the payment screen is not needed; without a
     * connection it only shows the no-internet layout.
     */
    private void submitPaymentTransaction(HashKey hashKey) {
        if (NetworkUtils.isNetworkConnected(CheckoutTimeSlotActivity.this)) {
            setViewVisibility(false, noInternetLayout);
            setViewVisibility(true, timeSlotMainLayout);
            setViewVisibility(false, emptyListLayout);
            // the anonymous class reports this method's name as the calling method
            new PaymentTransactionTask(buildTransaction(hashKey), CheckoutTimeSlotActivity.class.getName(), new Object() {
            }.getClass().getEnclosingMethod().getName()).execute();
        } else {
            setViewVisibility(true, noInternetLayout);
            setViewVisibility(false, timeSlotMainLayout);
            setViewVisibility(false, emptyListLayout);
        }
    }

    /**
     * Sends the final transaction and opens the status screen for a valid order.
     */
    private class PaymentTransactionTask extends AsyncTask<Transaction, Void, Order> {
        private CustomProgressDialog progressDialog;
        private AddToCartService addToCartService;
        Transaction transaction;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the activity's shared dialog, so onPostExecute closes it through
            // dismissProgressDialog.
            showProgressDialog(getResources().getString(R.string.lbl_progress_loading));
        }

        private PaymentTransactionTask(Transaction transaction, String className, String methodName) {
            this.transaction = transaction;
            this.addToCartService = new AddToCartService();
        }

        @Override
        protected Order doInBackground(Transaction... params) {
            Order order = new Order();
            String customerKey = UserPrefs.getString2(CheckoutTimeSlotActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            try {
                order = addToCartService.getPaymentTransaction(transaction, customerKey);
            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            return order;
        }

        @Override
        protected void onPostExecute(Order order) {
            super.onPostExecute(order);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            dismissProgressDialog();

            // A valid order opens the status screen and closes this one; an invalid one shows the
            // alert whose Yes returns to the cart. A null order only closes the spinner.
            if (order != null) {
                if (order.isValidOrder()) {
                    Intent intent = new Intent(CheckoutTimeSlotActivity.this, TransactionStatusActivity.class);
                    intent.putExtra("selectedAddressPostalCode", deliveryAddress.getPostal().trim());
                    intent.putExtra("SingleOrder", order);
                    startActivity(intent);
                    finish();
                } else {
                    showAlertDialog(CheckoutTimeSlotActivity.this.getResources().getString(R.string.txt_toast_header_alert)
                            , CheckoutTimeSlotActivity.this.getResources().getString(R.string.invalid_order), "", "", getResources().getString(R.string.txt_toast_ok));
                }
            }
        }
    }
}
