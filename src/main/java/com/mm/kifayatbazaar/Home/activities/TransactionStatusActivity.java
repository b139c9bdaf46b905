/*
 * Shows the outcome of a submitted order. onCreate inflates the layout, installs a custom action
 * bar, finds the views and clears the local cart. It then reads an Order and a postal code from
 * the launching intent and fills the screen from that Order: order details, payment breakdown,
 * coloured status, reward points, and the line-item and sample lists. The view fields are shared
 * state, so bindViews must run before getIntentData and bindOrderDetails write to them. The back
 * key, the back arrow and continue shopping all go through navigateHome, which compares the
 * intent's postal code with the saved one to decide how MainActivity is reopened. The terms link
 * and the close icon toggle a card holding a WebView filled with the order's reward policy HTML.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.SampleProduct;
import com.mm.kifayatbazaar.R;
import com.mm.services.ExceptionHandling;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;
import app.helpers.PriceFormatter;
import app.adapter.OrderLineItemAdapter;
import app.adapter.SampleProductAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * This Activity is used to show the Status of Transaction after Cart has been
 * submitted.
 **/
public class TransactionStatusActivity extends ImageProcessorActivity implements View.OnClickListener {

    /**
     * Inflated in setActionBar and installed as the support action bar's custom view; its parent
     * is later cast to Toolbar.
     */
    private View actionBarView;
    private TextView titleText;
    private RelativeLayout backArrowButton;
    private RelativeLayout addToCartLayout;

    LinearLayout orderSummaryLayout;
    RecyclerView lineItemsList;

    LinearLayout sampleOrderLayout;
    RecyclerView sampleItemsList;
    CardView termsCard;
    WebView termsWebView;

    TextView rewardPoints, termsLink;
    ImageView rewardAnimation, webViewClose;

    /**
     * All of these are assigned in bindViews and stay null until then, so any code that sets their
     * text has to run after bindViews.
     */
    TextView orderNumberValue, orderCodeValue, cashOnDeliveryLabel, orderAmountValue, deliveryDateValue, deliveryTimeValue, orderStatusValue, shippingAddressValue, placedDateValue, expectedDeliveryValue, paymentTypeValue, purchaseAmountValue, shippingValue, walletMoneyLabel, walletMoneyValue, walletValue, totalAmountValue, discountValue;

    RelativeLayout walletMoneyLayout, discountLayout;

    RelativeLayout walletLayout;

    RelativeLayout continueShoppingLayout;

    /**
     * Taken from the "SingleOrder" intent extra in getIntentData; while it is null,
     * bindOrderDetails leaves every view at its layout default.
     */
    Order order;

    /**
     * Starts empty so navigateHome can trim it when the intent has no extras; otherwise
     * getIntentData replaces it with the "selectedAddressPostalCode" extra.
     */
    String selectedPostalCode = "";
    /**
     * Filled from the POSTAL_CODE preference in getPreferences, with an empty default, and
     * compared with selectedPostalCode in navigateHome.
     */
    String savedPostalCode = "";

    /**
     * Set only when the order carries a sample list; while null, bindSampleProducts hides the
     * sample section.
     */
    List<SampleProduct> sampleList;


    // *********************************** GENERAL FUNCTIONS****************************//

    private void bindOrderDetails() {
        // The whole binding depends on an Order from the intent; without one no field, layout
        // visibility or list is touched.
        if (order != null) {
            // purchaseAmount and shippingAmount stay 0.0 when the order's values are zero, and
            // their sum later becomes the displayed order amount.
            double purchaseAmount = 0.0, shippingAmount = 0.0, totalAmount = 0.0;

            //  Purchase Amount
            if (order.getPurchaseAmount() != 0)    //  Amount is not 0
            {
                //  Format the Purchase Amount
                purchaseAmount = order.getPurchaseAmount();
                // Text is the rupee resource, a space and the formatted amount; a zero amount
                // prints a literal "0" and skips the formatter.
                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.format(purchaseAmount));
            } else {

                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + "0");
            }

            //  Shipping Amount
            if (order.getShippingAmount() != 0)    //  Amount is not 0
            {
                //  Format the Shipping Amount
                shippingAmount = order.getShippingAmount();
                // The "(+)" prefix marks shipping as an addition to the purchase amount.
                shippingValue.setText("(+) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.format(shippingAmount));
            } else {

                shippingValue.setText("(+) " + getResources().getString(R.string.indian_rs) + " " + "0");
            }

            //  Wallet Amount
            if (order.getWalletAmount() != 0)    //  Amount is not 0
            {
                //  Visible The Wallet Layout
                walletLayout.setVisibility(View.VISIBLE);

                //  Format the Wallet Amount
                double walletAmount = order.getWalletAmount();
                // The wallet row is visible only for a nonzero wallet amount, and its value is
                // formatted the same way as the purchase amount.
                walletValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.format(walletAmount));
            } else {
                //  Hide the wallet Layout
                walletLayout.setVisibility(View.GONE);

                walletValue.setText(getResources().getString(R.string.indian_rs) + " " + "0");
            }

            //  Difference of Order and Wallet Amount
            if (order.getAmount() > order.getWalletAmount()) {
                // totalAmount becomes the absolute gap between order amount and wallet amount, the
                // part the wallet does not cover. Amount 500 with wallet 120 gives 380. Amount 100
                // with wallet 150 takes the else branch and gives 50. Equal values give 0, which
                // hides the row below.
                totalAmount = order.getAmount() -
                        order.getWalletAmount();
            } else {
                totalAmount = order.getWalletAmount() -
                        order.getAmount();
            }

            //  walletMoney LAyout
            if (totalAmount > 0) {
                //  Show the walletMoney Layout
                walletMoneyLayout.setVisibility(View.VISIBLE);

                //  Set Money Label according to Payment Type
                switch (order.getPaymentType()) {
                    // Payment type codes are 1 for cash on delivery, 0 and 2 for the shared online
                    // label, 3 for full wallet and 4 for other. The payment type switch further
                    // down uses the same codes, so both switches must change together. An unknown
                    // type shows the placeholder in walletMoneyLabel.
                    case 1:    //  Cash on Delivery
                        walletMoneyLabel.setText(getResources().getString(R.string.txt_transaction_cash_payment_amt));
                        break;

                    case 0:    //  Online Transfer
                        walletMoneyLabel.setText(getResources().getString(R.string.txt_transaction_online_payment_amt));
                        break;

                    case 2:    //	Online Money
                        walletMoneyLabel.setText(getResources().getString(R.string.txt_transaction_online_payment_amt));
                        break;

                    case 3:    //	Wallet
                        walletMoneyLabel.setText(getResources().getString(R.string.lbl_payment_type_full_wallet));
                        break;

                    case 4:    //	Other
                        walletMoneyLabel.setText(getResources().getString(R.string.txt_transaction_other_payment_amt));
                        break;

                    default:
                        walletMoneyLabel.setText("- - -");
                        break;
                }

                //  Format the remaining Amount
                walletMoneyValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.format(totalAmount));
            } else {
                //  hide the walletMoney Layout
                walletMoneyLayout.setVisibility(View.GONE);

                // Reached when the order amount equals the wallet amount, so the row is hidden and
                // carries "0".
                walletMoneyValue.setText(getResources().getString(R.string.indian_rs) + " " + "0");
            }

            //  Order Number
            if (order.getNumber() != null && !order.getNumber().trim().isEmpty()) {
                // Number and code are trimmed before display; null or blank values show the "- -
                // -" placeholder used for every missing text field here.
                orderNumberValue.setText(order.getNumber().trim());
            } else {
                orderNumberValue.setText("- - -");
            }

            //  Order Security Code
            if (order.getSecurityCode() != null && !order.getSecurityCode().trim().isEmpty()) {
                orderCodeValue.setText(order.getSecurityCode().trim());
            } else {
                orderCodeValue.setText("- - -");
            }

            //  Order Amount
            totalAmount = purchaseAmount + shippingAmount;
            // totalAmount is reused and now holds purchase plus shipping from the locals above,
            // for example 450 + 30 = 480. getAmount() only decides whether that sum or "0" is
            // shown.
            if (order.getAmount() != 0) {
                orderAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.format(totalAmount));
            } else {
                orderAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + "0");
            }

            //  Cash on Delivery if Payment Type is 1
            if (order.getPaymentType() == 1) {
                // The cash-on-delivery label is tied to payment type 1, the same code the payment
                // switches use for cash.
                cashOnDeliveryLabel.setVisibility(View.VISIBLE);
            } else {
                cashOnDeliveryLabel.setVisibility(View.GONE);
            }

            //  Delivery Date
            if (order.getDeliverDate() != null && !order.getDeliverDate().trim().isEmpty()) {
                // The delivery date feeds both this field and expectedDeliveryValue further down.
                deliveryDateValue.setText(order.getDeliverDate().trim());
            } else {
                deliveryDateValue.setText("- - -");
            }

            //  Delivery Time
            if (order.getDeliverTime() != null && !order.getDeliverTime().trim().isEmpty()) {
                deliveryTimeValue.setText(order.getDeliverTime().trim());
                // Unlike most fields, a blank delivery time hides its view entirely instead of
                // showing the placeholder.
                deliveryTimeValue.setVisibility(View.VISIBLE);
            } else {
                deliveryTimeValue.setText("- - -");
                deliveryTimeValue.setVisibility(View.GONE);
            }

            //  Order Status
            switch (order.getStatus()) {
                // Status codes 0 to 4 all show the trimmed order message, or the placeholder, and
                // make the view visible. The only difference between them is the text colour
                // resource.
                case 0:    //	ORDERED
                    //  Set The DisplayText
                    if (order.getMessage() != null && !order.getMessage().trim().isEmpty()) {
                        orderStatusValue.setText(order.getMessage().trim());
                    } else {
                        orderStatusValue.setText("- - -");
                    }

                    //  Set the Display Status
                    orderStatusValue.setVisibility(View.VISIBLE);

                    //  Set Font Color
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_ordered_dark_blue));
                    // Colours are read from resources on each bind, so changing a status colour
                    // only needs the colour resource edited.
                    break;

                case 1:    //  PROCESSING
                    //  Set The DisplayText
                    orderStatusValue.setVisibility(View.VISIBLE);

                    if (order.getMessage() != null && !order.getMessage().trim().isEmpty()) {
                        orderStatusValue.setText(order.getMessage().trim());
                    } else {
                        orderStatusValue.setText("- - -");
                    }

                    //  Set Font Color yellow
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_processing_yellow));
                    break;

                case 2:    //  IN TRANSIT
                    //  Set The DisplayText
                    orderStatusValue.setVisibility(View.VISIBLE);

                    if (order.getMessage() != null && !order.getMessage().trim().isEmpty()) {
                        orderStatusValue.setText(order.getMessage().trim());
                    } else {
                        orderStatusValue.setText("- - -");
                    }

                    //  Set Font Color to purple
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_transit_purple));
                    break;

                case 3:    //  DELIVERED
                    //  Set The DisplayText
                    orderStatusValue.setVisibility(View.VISIBLE);

                    if (order.getMessage() != null && !order.getMessage().trim().isEmpty()) {
                        orderStatusValue.setText(order.getMessage().trim());
                    } else {
                        orderStatusValue.setText("- - -");
                    }

                    //  Set the Font Color to Green
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_delivered_green));
                    break;

                case 4:    //  CANCELLED
                    //  Set The DisplayText
                    orderStatusValue.setVisibility(View.VISIBLE);

                    if (order.getMessage() != null && !order.getMessage().trim().isEmpty()) {
                        orderStatusValue.setText(order.getMessage().trim());
                    } else {
                        orderStatusValue.setText("- - -");
                    }

                    //	Set The RedFont color
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_cancelled_red));
                    break;

                // An unknown status shows the placeholder and sets no colour, so the text keeps
                // whatever colour the layout or an earlier bind left.
                default:
                    //  Set the Display Status
                    orderStatusValue.setVisibility(View.VISIBLE);

                    orderStatusValue.setText("- - -");
                    break;
            }

            //  Shipping Address
            if (order.getShippingAddress() != null && !order.getShippingAddress().trim().isEmpty()) {
                // The shipping address is shown trimmed, in the same null-or-blank pattern as the
                // other text fields.
                shippingAddressValue.setText(order.getShippingAddress().trim());
            } else {
                shippingAddressValue.setText("- - -");
            }

            //  Placed Date
            if (order.getSubmitDate() != null && !order.getSubmitDate().trim().isEmpty()) {
                // The placed date comes from the order's submit date string as sent, with no date
                // parsing.
                placedDateValue.setText(order.getSubmitDate().trim());
            } else {
                placedDateValue.setText("- - -");
            }

            //  Expected Delivery Date
            if (order.getDeliverDate() != null && !order.getDeliverDate().trim().isEmpty()) {
                // Reads the same delivery date as deliveryDateValue, so both fields always agree.
                expectedDeliveryValue.setText(order.getDeliverDate().trim());
            } else {
                expectedDeliveryValue.setText("- - -");
            }

            //  Payment Type
            switch (order.getPaymentType()) {
                // Cash uses a payment-type label string, not the cash amount string the
                // wallet-money switch uses. Codes 0 and 2 both reuse the online payment amount
                // string.
                case 1:    //  Cash on Delivery
                    paymentTypeValue.setText(getResources().getString(R.string.lbl_payment_type_cash));
                    break;

                case 0:    //  Online Transfer
                    paymentTypeValue.setText(getResources().getString(R.string.txt_transaction_online_payment_amt));
                    break;

                case 2:    //	Online Money
                    paymentTypeValue.setText(getResources().getString(R.string.txt_transaction_online_payment_amt));
                    break;

                case 3:    //	Wallet
                    paymentTypeValue.setText(getResources().getString(R.string.lbl_payment_type_full_wallet));
                    break;

                case 4:    //	Other
                    paymentTypeValue.setText(getResources().getString(R.string.lbl_payment_type_other));
                    break;

                default:
                    paymentTypeValue.setText("- - -");
                    break;
            }

            //  Purchase Amount
            if (order.getPurchaseAmount() != 0)    //  Amount is not 0
            {
                //  Format the Purchase Amount
                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.format(order.getPurchaseAmount()));
            } else {
                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + "0");
            }

            //  Shipping Amount
            if (order.getShippingAmount() != 0)    //  Amount is not 0
            {
                //  Format the Shipping Amount
                shippingValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.format(order.getShippingAmount()));
            } else {
                // This block runs after the first shipping block, so a zero shipping amount ends
                // up showing the free label.
                shippingValue.setText(getResources().getString(R.string.lbl_cart_free));
            }

            // Discount amount
            if (order.getDiscountAmount() != null && order.getDiscountAmount() != 0) {
                discountLayout.setVisibility(View.VISIBLE);

                discountValue.setText("(-) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.format(order.getDiscountAmount()));
            } else {
                discountLayout.setVisibility(View.GONE);
            }

            //  Total Amount
            if (order.getAmount() != 0)    //  Amount is not 0
            {
                // Unlike the other amounts, a zero total leaves this field empty rather than
                // showing "0".
                totalAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.format(order.getAmount()));
            } else {
                totalAmountValue.setText("");
            }

            if (order.getRewardPoints() != 0) {
                // The (int) cast shows reward points as a whole number, so 12.9 points would
                // display as 12.
                int point = (int) order.getRewardPoints();
                rewardPoints.setText(String.valueOf(point));
            } else {
                rewardPoints.setText("0");
            }

            //  For the Order Items
            bindProducts(order.getProducts());

            //  For the Samples
            bindSampleProducts(sampleList);
        }
    }

    /**
     * A null or empty list hides the whole order summary section; otherwise a new adapter is built
     * on each call and replaces any earlier one.
     */
    private void bindProducts(List<ProductSize> productSizes) {
        if (productSizes != null && productSizes.size() > 0) {
            //  Visible Order Summery Section
            orderSummaryLayout.setVisibility(View.VISIBLE);

            //  Set Adapter for Products
            OrderLineItemAdapter orderLineItemAdapter = new OrderLineItemAdapter(this, productSizes, false);

            //  Set Adapter to the List
            lineItemsList.setAdapter(orderLineItemAdapter);
        } else {
            //	Hide Order Summery Section
            orderSummaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Depends on backArrowButton from setActionBar and continueShoppingLayout from bindViews, so
     * it has to be called after both.
     */
    private void applyButtonStyles() {
        BackgroundHelper.styleBackButton(this, backArrowButton);

        BackgroundHelper.styleActionButton(this, continueShoppingLayout);
    }

    /**
     * Follows the same rule as bindProducts: a null or empty list hides the sample section, and
     * any other list gets a fresh adapter.
     */
    private void bindSampleProducts(List<SampleProduct> sampleProductList) {
        if (sampleProductList != null && sampleProductList.size() > 0) {
            //  Visible Sample Product Section
            sampleOrderLayout.setVisibility(View.VISIBLE);

            //  Set Adapter for Products
            SampleProductAdapter sampleLineItemAdapter = new SampleProductAdapter(this, sampleProductList);

            //  Set Adapter to the List
            sampleItemsList.setAdapter(sampleLineItemAdapter);
        } else {
            //	Hide Sample Product Section
            sampleOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the extras by key and casts them. A value of another type throws ClassCastException,
     * which onCreate's catch logs; bindOrderDetails is then skipped.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            selectedPostalCode = (String) getIntent().getExtras().get("selectedAddressPostalCode");

            order = (Order) getIntent().getExtras().get("SingleOrder");

            // Terms setup happens only for orders with a sample list. Otherwise the sample section
            // is hidden and termsLink never gets a click listener.
            if (order != null && order.getSampleList() != null) {
                sampleList = order.getSampleList();
                sampleOrderLayout.setVisibility(View.VISIBLE);

                // These settings apply before any HTML is loaded, so the reward policy renders
                // with zoom controls, scripts and file access as set here.
                termsWebView.getSettings().setBuiltInZoomControls(true);
                termsWebView.getSettings().setJavaScriptEnabled(true);
                termsWebView.getSettings().setAllowFileAccess(true);
                termsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


                if (order != null && !order.getRewardPolicy().trim().isEmpty()) {
                    // The policy is loaded as inline HTML in UTF-8 with a null base URL, so the
                    // WebView fetches nothing for the page itself.
                    termsWebView.loadDataWithBaseURL(null, order.getRewardPolicy().trim(), "text/html", "UTF-8", null);
                    termsWebView.setVisibility(View.VISIBLE);
                    // termsLink is the only clickable view registered here instead of in
                    // setClickListeners, so it responds only when a policy exists.
                    termsLink.setOnClickListener(this);
                } else {
                    termsWebView.setVisibility(View.GONE);
                    // With no policy, both the WebView and the link that would open it are hidden.
                    termsLink.setVisibility(View.GONE);
                }

            } else {
                sampleOrderLayout.setVisibility(View.GONE);
            }
        }
    }

    private long lastBackTime = 0;

    // ********************************** GENERAL FUNCTIONS**************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status_layout);


        // Every setup step shares one try block: an exception is logged under the customer key and
        // every later step is skipped, leaving the screen partly bound.
        try {
            //To hide the keyboard
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            //  Set the Action Bar
            setActionBar();

            //  Initialize the View Elements
            bindViews();

            // Placed after setActionBar and bindViews because it styles views both of them look
            // up.
            applyButtonStyles();

            //  Get Shared Preferences
            getPreferences();

            //  Set the Listeners to the Supported Elements
            setClickListeners();

            //  Will used for the Derived Classes
            afterViewsBound();

            //  Clear the App Cart, whatever it is
            runStartupTasks();

            //  Get Intent Data as needed by the Activty
            getIntentData();


            //  Bind the Order Values, if order not null
            bindOrderDetails();


        } catch (Exception e) {
            //	Log the Exeception
            ExceptionHandling.getInstance(UserPrefs.getString2 (this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "")).ErrorLog("TransactionStatusActivity", "onCreate", e);
        }
    }

    /**
     * A public no-op hook that runs after views and listeners are ready, and before the cart is
     * cleared and the order is bound.
     */
    public void afterViewsBound() {
        //  Do nothing.
    }

    /**
     * Each preference is read with an empty-string default; the postal code is the value kept, in
     * savedPostalCode, for navigateHome.
     */
    private void getPreferences() {
        //	Get Key
        UserPrefs.getString2 (this, UserPrefs.UserPrefKey.KEY, "");

        //	Get Name
        UserPrefs.getString2 (this, UserPrefs.UserPrefKey.NAME, "");

        //	Get Warehouse Key
        UserPrefs.getString2 (this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");

        //	Get the Sub-Unit Key
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");

        //	Get the Default Pincode Code
        savedPostalCode = UserPrefs.getString2 (this, UserPrefs.UserPrefKey.POSTAL_CODE, "");

        //	Get the Customer Key
        UserPrefs.getString2 (this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");

        //	Get The Customer Full Name
        UserPrefs.getString2 (this, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");

        //	Get The Customer Email
        UserPrefs.getString2 (this, UserPrefs.UserPrefKey.CUSTOMER_EMAIL, "");

        //	Get the Customer Mobile number
        UserPrefs.getString2 (this, UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");

        //  Get Device Id
        UserPrefs.getString2 (this, UserPrefs.UserPrefKey.DEVICE_ID, "");

        //  Device GCM ID
        UserPrefs.getString2 (this, UserPrefs.UserPrefKey.GCM_ID, "");
    }

    /**
     * Inflates the action bar layout with no parent and installs it as the custom view. Any step
     * that fails here throws into onCreate's catch.
     */
    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);

        getSupportActionBar().setCustomView(actionBarView);

        //	Display Capabilities
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);

        // Zero elevation removes the action bar shadow so it sits flat on the content.
        getSupportActionBar().setElevation(0);

        //	Set Toolbar Justified
        ((Toolbar) actionBarView.getParent()).setContentInsetsAbsolute(0, 0);

        //	set back arrow button layout
        backArrowButton = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);

        //	Set the Title Text
        titleText = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
        // The title is a fixed literal, not a string resource.
        titleText.setText("Transaction Status");

        //	Set the Add to Cart
        addToCartLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        // The add-to-cart control in the shared action bar layout is hidden, because the cart has
        // just been submitted.
        addToCartLayout.setVisibility(View.GONE);
    }

    // ********************************** GENERAL FUNCTIONS**************************//

    // ********************************** ACTION FUNCTIONS**************************//
    private void navigateHome() {
        //  if Selection Postal Code Empty or Default Postal Code Empty
        if (selectedPostalCode.trim().isEmpty() || savedPostalCode.trim().isEmpty()) {
            //  Open main Activity with Selected Address
            openMainWithAddress();
        } else        //  Both Postal EXIST
        {
            //  if Selected Postal Code is same as Default Postal code
            if (selectedPostalCode.trim().equalsIgnoreCase(savedPostalCode.trim())) {
                //  Open the Main Activity
                openMainActivity();
            } else {
                //  Clear all other Activities and Open Main with Address Change.
                openMainWithAddress();
            }
        }

    }

    /**
     * Clears the local cart database. A failure only prints the stack trace and does not interrupt
     * onCreate, so the order is still shown.
     */
    private void runStartupTasks() {
        //	delete all items from Cart
        LocalDatabaseHelper localDatabaseHelper = new LocalDatabaseHelper(this);
        try {
            localDatabaseHelper.clearCart();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used by navigateHome when both postal codes are present and equal after trimming, ignoring
     * case, for example "560001" and "560001 ". It starts MainActivity with no extras and closes
     * this screen.
     */
    private void openMainActivity() {
        Intent i = new Intent(TransactionStatusActivity.this, MainActivity.class);
        startActivity(i);

        //	Finish the Activity
        finish();
    }

    /**
     * Used when either postal code is blank or the two differ. It passes the selected postal code
     * and an isShoppingDone flag so MainActivity can react to the address and the finished
     * purchase.
     */
    private void openMainWithAddress() {
        Intent i = new Intent(TransactionStatusActivity.this, MainActivity.class);    //	to clear all the top page exists in page stack, if same intent present in stack
        i.putExtra("selectedAddressPostalCode", selectedPostalCode);
        i.putExtra("isShoppingDone", true);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task; NEW_TASK is
        // added alongside it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        //	Finish the Activity
        finish();
    }
// ********************************** ACTION FUNCTIONS**************************//

    // ********************************** Initializing function*********************//
    //  initializing variables
    void bindViews() {
        // Must run after setContentView, because every lookup searches the inflated activity
        // layout.
        RelativeLayout relLayoutLineItems = (RelativeLayout) findViewById(R.id.relLayoutLineItemsMain);
        LinearLayout linLayoutOrderSummeryMain = (LinearLayout) findViewById(R.id.linLayoutHeader);
        LinearLayout orderNumberLayout = (LinearLayout) findViewById(R.id.linLayoutOrderNo);
        LinearLayout orderCodeLayout = (LinearLayout) findViewById(R.id.linLayoutOrderCode);
        TextView orderNumberLabel = (TextView) findViewById(R.id.txtOrderNumberLbl);
        orderNumberValue = (TextView) findViewById(R.id.txtOrderNumberValue);
        TextView orderCodeLabel = (TextView) findViewById(R.id.txtOrderCodeLbl);
        orderCodeValue = (TextView) findViewById(R.id.txtOrderCodeValue);
        TextView orderAmountlabel = (TextView) findViewById(R.id.txtOrderAmountLbl);
        orderAmountValue = (TextView) findViewById(R.id.txtOrderAmountValue);
        cashOnDeliveryLabel = (TextView) findViewById(R.id.txtCashOnDeliveryLbl);
        // The cash-on-delivery label starts hidden and only bindOrderDetails shows it, for payment
        // type 1.
        cashOnDeliveryLabel.setVisibility(View.GONE);
        TextView deliveryDateLabel = (TextView) findViewById(R.id.txtDeliveryDateLbl);
        deliveryDateValue = (TextView) findViewById(R.id.txtDeliveryDateValue);
        deliveryTimeValue = (TextView) findViewById(R.id.txtDeliveryTimeValue);
        orderStatusValue = (TextView) findViewById(R.id.txtOrderStatusValue);
        LinearLayout shipmentDetailsLayout = (LinearLayout) findViewById(R.id.linLayoutShipmentDetail);
        TextView shippingAddressLabel = (TextView) findViewById(R.id.txtShippingAddressLbl);
        shippingAddressValue = (TextView) findViewById(R.id.txtShippingAddressValue);
        LinearLayout trackingDetailsLayout = (LinearLayout) findViewById(R.id.linLayoutTrackingSummery);
        TextView trackingDetailLabel = (TextView) findViewById(R.id.txtTrackingSummeryLbl);
        TextView placedDateLabel = (TextView) findViewById(R.id.txtPlacedDate);
        placedDateValue = (TextView) findViewById(R.id.txtPlacedValue);
        TextView expectedDeliveryLabel = (TextView) findViewById(R.id.txtExpectedDeliveryDateLbl);
        expectedDeliveryValue = (TextView) findViewById(R.id.txtExpectedDeliveryDateValue);
        LinearLayout paymentLayout = (LinearLayout) findViewById(R.id.linLayoutPaymentSummery);
        TextView paymentLabel = (TextView) findViewById(R.id.txtPaymentSummeryLbl);
        RelativeLayout paymentTypeLayout = (RelativeLayout) findViewById(R.id.relLayoutPaymentType);
        TextView paymentTypeLabel = (TextView) findViewById(R.id.txtPaymentTypeLbl);
        paymentTypeValue = (TextView) findViewById(R.id.txtPaymentTypeValue);
        RelativeLayout purchaseAmountLayout = (RelativeLayout) findViewById(R.id.relLayoutPurchaseAmount);
        TextView purchaseAmountLabel = (TextView) findViewById(R.id.txtPurchaseAmountLbl);
        purchaseAmountValue = (TextView) findViewById(R.id.txtPurchaseAmountValue);
        RelativeLayout shippingLayout = (RelativeLayout) findViewById(R.id.relLayoutShipping);
        TextView shippingLabel = (TextView) findViewById(R.id.txtShippingLbl);
        shippingValue = (TextView) findViewById(R.id.txtShippingValue);
        walletLayout = (RelativeLayout) findViewById(R.id.relLayoutWallet);
        TextView walletLabel = (TextView) findViewById(R.id.txtWalletLbl);
        walletValue = (TextView) findViewById(R.id.txtWalletValue);
        RelativeLayout totalAmountLayout = (RelativeLayout) findViewById(R.id.relLayoutTotalAmount);
        TextView totalAmountLabel = (TextView) findViewById(R.id.txtTotalAmountLbl);
        totalAmountValue = (TextView) findViewById(R.id.txtTotalAmountValue);
        walletMoneyLayout = (RelativeLayout) findViewById(R.id.relLayoutWalletMoney);
        walletMoneyLabel = (TextView) findViewById(R.id.txtWalletMoneyLbl);
        walletMoneyValue = (TextView) findViewById(R.id.txtWalletMoneyValue);
        orderSummaryLayout = (LinearLayout) findViewById(R.id.linLayoutOrderSummery);
        TextView orderSummaryLabel = (TextView) findViewById(R.id.txtOrderSummeryLbl);
        lineItemsList = (RecyclerView) findViewById(R.id.recyclerLineItems);

        //  For Line Item
        LinearLayoutManager productManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Both lists scroll vertically, and setHasFixedSize tells the RecyclerView that adapter
        // changes do not alter its own size.
        lineItemsList.setLayoutManager(productManager);
        lineItemsList.setHasFixedSize(true);


        continueShoppingLayout = (RelativeLayout) findViewById(R.id.relLayoutContinueShopping);
        discountValue = (TextView) findViewById(R.id.txtDiscountValue);
        discountLayout = (RelativeLayout) findViewById(R.id.relLayoutDiscount);
        sampleOrderLayout = (LinearLayout) findViewById(R.id.linLayoutSampleOrder);
        sampleItemsList = (RecyclerView) findViewById(R.id.recyclerSampleItems);
        LinearLayoutManager sampleItemsManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        sampleItemsList.setLayoutManager(sampleItemsManager);
        sampleItemsList.setHasFixedSize(true);

        rewardPoints = (TextView) findViewById(R.id.tvRewardPoints);
        termsLink = (TextView) findViewById(R.id.tvTandC);
        webViewClose = (ImageView) findViewById(R.id.ivWebViewClose);
        rewardAnimation = (ImageView) findViewById(R.id.ivRewardAnime);
        termsCard = (CardView) findViewById(R.id.cardViewTandC);
        CardView redeemRewards = (CardView) findViewById(R.id.cardViewRedeemPoints);
        termsWebView = (WebView) findViewById(R.id.webViewTermsAndConditions);

        // Glide loads the reward drawable into rewardAnimation when the views are bound,
        // regardless of the order's points.
        Glide.with(this).load(R.drawable.rewadsnew).into(rewardAnimation);
    }

    /**
     * Registers the back arrow, continue shopping and WebView close icon; termsLink is registered
     * separately in getIntentData.
     */
    void setClickListeners() {
        backArrowButton.setOnClickListener(this);
        continueShoppingLayout.setOnClickListener(this);
        webViewClose.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // navigateHome starts MainActivity and finishes this screen, then the default back
        // handling also runs.
        navigateHome();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Back arrow and continue shopping both go through navigateHome, so they follow the same
        // postal-code comparison as the back key.
        switch (v.getId()) {
            case R.id.imgBackArrowBtn:
                navigateHome();
                break;

            case R.id.relLayoutContinueShopping:
                navigateHome();
                break;

            // The link and the close icon share one toggle. A visible card is hidden along with
            // its WebView, and a hidden one is shown along with it, so each tap flips the state.
            case R.id.tvTandC:
            case R.id.ivWebViewClose:
                if (termsCard.getVisibility() == View.VISIBLE) {
                    termsCard.setVisibility(View.GONE);
                    termsWebView.setVisibility(View.GONE);

                } else {
                    termsCard.setVisibility(View.VISIBLE);
                    termsWebView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    // ********************************** Initializing function*********************//
}
