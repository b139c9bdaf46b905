/*
 * Shows the cart screen. It fetches the cart from a remote service on background tasks, copies the
 * added sizes into the local database, and lists them with a running subtotal, savings, delivery
 * charge and a free-delivery note. onCreate wires views and listeners and reads the stored keys,
 * then calls either reloadCart, which sends the locally stored sizes, or loadCart, which sends
 * none. CartLoadTask rebuilds the shared cartProducts list, and bindCartItems attaches it.
 * addToCart and removeFromCart adjust the shared cartTotal and totalSaving fields, and
 * updateTotals redraws them. Checkout first asks for pending orders, then either offers to attach
 * the cart to one or goes through proceedToCheckout, which applies the minimum-total and login
 * checks. The last-minute-buy dialog loads suggested products with their local cart quantities and
 * reloads the cart when it is closed or cancelled.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.Device;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.PendingOrder;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.ExceptionHandling;
import com.mm.services.services.AddToCartService;

import app.adapter.AddToCartAdapter;
import app.adapter.LastMinAdapter;
import app.adapter.OrderSelectionAdapter;
import app.helpers.CartLimitChecker;
import app.helpers.CustomAlertDialog;
import app.helpers.NetworkUtils;
import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;
import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;
import app.resource.background.BackgroundHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every button on the screen and the action bar routes through the single onClick below, which
 * switches on the view id. Cancelling the last-minute-buy dialog comes back through onCancel,
 * which reloads the cart.
 */
public class AddToCartActivity extends ImageProcessorActivity implements  View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Custom Progres Dialog Support
     */
    private CustomProgressDialog progressDialog;
    /**
     * Holds the products shown in the main list. CartLoadTask appends to it on a background thread
     * and returns it. reloadCart swaps in a fresh list before a new load when the old one has
     * items. initCartData creates it, so that call must come before any load.
     */
    private List<Product> cartProducts;
    /**
     * Holds the most recent single-button alert, so alertButtonListener can dismiss it. Each call
     * to showToastForSingleButton replaces it.
     */
    private CustomAlertDialog alertDialog;

    /**
     * Local cart database
     */
    private LocalDatabaseHelper localDatabase;
    /**
     * If No Internet View Enable then display
     */
    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton, emptyMessageOne, emptyMessageTwo, continueShoppingButton;
    /** Empty Add To Cart List*/
    public RelativeLayout emptyListLayout;
    /** Add To Cart List */
    public RelativeLayout cartLayout;
    /**
     * If User Want To Back To Previous Activity
     */
    RelativeLayout backButton;
    /**
     * LastMin Buy
     */
    RelativeLayout lastMinButton;
    /**
     * This frame slides in when the screen opens. When the animation ends, the scroll view gets
     * bottom padding (see setListeners).
     */
    FrameLayout lastMinFrame;
    RecyclerView cartRecyclerView;
    AddToCartAdapter cartAdapter;
    /**
     * For Sub Total
     */
    TextView subTotalText, itemCountText, totalSavingText, titleText, checkoutAmountText, freeDeliveryText, deliveryLabelText, deliveryValueText;
    /**
     * Read in getPreferences and read again in proceedToCheckout, so a login made after the screen
     * opened is seen at checkout.
     */
    boolean isLoggedIn;
    NestedScrollView scrollView;
    /**
     * Running subtotal of the cart. It is set through setCartTotal and changed by addToCart and
     * removeFromCart. proceedToCheckout compares it against checkoutLimit, and
     * updateDeliveryCharges compares it against the free-delivery limit.
     */
    double cartTotal = 0;
    /**
     * Minimum subtotal needed to check out. CartLoadTask sets it only when the service returns a
     * non-zero limit. While it stays 0, every non-negative total passes the check in
     * proceedToCheckout.
     */
    double checkoutLimit = 0;
    /**
     * Running savings total, shown next to the subtotal. addToCart raises it and removeFromCart
     * lowers it.
     */
    double totalSaving = 0;
    /**
     * Count of items shown. addItemCount adds to it rather than replacing it, so reloadCart must
     * zero it before a reload to avoid double counting.
     */
    int itemCount = 0;
    /**
     * Whether the screen was opened from the cart
     */
    boolean isFromCart = true;
    /**
     * Get Preferences to send to WebServices
     */
    String customerKey = "";
    /**
     * These keys are loaded from preferences by getPreferences, default to empty, and are trimmed
     * when copied into requests.
     */
    String locationKey = "";
    String warehouseKey = "";
    String subUnitKey = "";
    String postalCode = "";
    String gcmId = "";

    /**
     * Checkout Button Click
     */
    RelativeLayout checkoutButton;
    /**
     * Animation
     */
    Animation lastMinAnimation;

    /**
     * Cart returned by the service
     */
    Cart cartResponse;

    /** List View Will bind with Pending Order List*/
    List<Order> pendingOrders = new ArrayList<>();
    /**
     * These views belong to the last-minute-buy dialog. They are assigned again each time
     * showLastMinDialog runs and stay null before its first run.
     */
    RecyclerView lastMinRecyclerView;
    LastMinAdapter lastMinAdapter;
    PendingOrder pendingOrder;

    /**
     * Progress bar of the last minute buy dialog
     */
    private ProgressBar progressBar;

    /** RelativeLayout Layout On Dialog*/
    RelativeLayout mainLayout, dialogNoInternetLayout, dialogEmptyListLayout;

    /**
     * Toast Message Clicks
     */
    private CustomAlertDialog.ButtonClickListener alertButtonListener;
    /**
     * Last Click Time Logic
     */
    private long lastClickTime = 0;
    /**
     * Pending Order key of the User
     */
    private String pendingOrderKey = "";


    /**
     * Offers to attach the cart to one of the pending orders the service returned. The yes button
     * needs a selected order and opens the address screen with OrderType 1, the order key and the
     * order number. The no button dismisses the dialog and runs proceedToCheckout for a new order.
     * The cancel button only dismisses. The yes path does not go through the minimum-total or
     * login checks in proceedToCheckout.
     */
    private void showOrderSelectionDialog() {

        View mDialogView = getLayoutInflater().inflate(R.layout.alert_dialog_add_items, null);
        Dialog dialog = new Dialog(AddToCartActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mDialogView);
        dialog.setCancelable(true);
        // Width is set after setContentView, so the dialog window spans the screen width and takes
        // its content's height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView noButton = (TextView) dialog.findViewById(R.id.txtAlertNo);
        TextView yesButton = (TextView) dialog.findViewById(R.id.txtAlertYes);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.txtCancel);
        RecyclerView recyclerview1 = dialog.findViewById(R.id.recyclerOrderNumber);
        recyclerview1.setLayoutManager(new LinearLayoutManager(AddToCartActivity.this, LinearLayoutManager.VERTICAL, false));
        // The adapter reads pendingOrders, which PendingOrderCheckTask assigns just before this
        // dialog is shown.
        final OrderSelectionAdapter orderAdapter = new OrderSelectionAdapter(pendingOrders, AddToCartActivity.this);
        recyclerview1.setAdapter(orderAdapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty selection keeps the dialog open and shows a toast asking for a
                // choice.
                if (orderAdapter.selectedKey != null && !orderAdapter.selectedKey.equals("")) {
                    dialog.dismiss();
                    if (orderAdapter != null) {
                        // The amount passed on is the bare cartTotal. It does not include the
                        // delivery charge that updateDeliveryCharges may add to the displayed
                        // checkout amount.
                        final double grandTotal = cartTotal;

                        Intent intent = new Intent(AddToCartActivity.this, DeliveryAddressActivity.class);
                        intent.putExtra("Amount", grandTotal);
                        intent.putExtra("isCheckOut", true);
                        intent.putExtra("OrderType", 1);
                        intent.putExtra("fromMain", false);
                        intent.putExtra("OrderKey", orderAdapter.selectedKey);
                        intent.putExtra("OrderNumber", orderAdapter.selectedNumber);
                        startActivity(intent);
                        // Clears the stored pending-order key after the address screen is started,
                        // so the next getPreferences call reads an empty key.
                        UserPrefs.putString2(AddToCartActivity.this, UserPrefKey.ORDER_KEY, "");
                    }
                } else {

                    Toast.makeText(getApplicationContext(), "Please select order from list", Toast.LENGTH_SHORT).show();
                }
            }
        });


        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                proceedToCheckout();
            }
        });

        // An outside tap does not close this dialog, but because it is cancelable the back key
        // still does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Checks the cart subtotal against checkoutLimit before leaving the screen. With a limit of
     * 200, a total of 150 shows an alert and a total of 200 proceeds. Logged-in users go to the
     * address screen with OrderType 0 and no order key. Everyone else goes to the login screen.
     * Both screens receive the displayed subtotal as a plain number string.
     */
    private void proceedToCheckout() {

        if (cartTotal >= checkoutLimit) {
            //Check If user is not logged in then move to login activity
            isLoggedIn = UserPrefs.getBoolean2(AddToCartActivity.this, UserPrefKey.IS_LOGIN_FLAG, false);
            if (isLoggedIn) {
                Intent addressActivity = new Intent(AddToCartActivity.this, DeliveryAddressActivity.class);
                addressActivity.putExtra("isCheckOut", true);
                // The total is parsed back from the subtotal text: the currency string, commas and
                // spaces are removed. A subtotal shown as the currency sign, a space and 1,250 is
                // passed as "1250".
                addressActivity.putExtra("existingTotal",
                        subTotalText.getText().toString().trim().
                                replace(getResources().getString(R.string.indian_rs), "").
                                replace(",", "").replace(" ", ""));
                addressActivity.putExtra("OrderType", 0);
                addressActivity.putExtra("OrderKey", "");
                addressActivity.putExtra("fromMain", false);
                startActivity(addressActivity);

            } else {
                // Stores IS_FROM_CHECKOUT_TO_LOGIN as true before opening the login screen, which
                // receives the total under a different extra name than the address screen.
                UserPrefs.putBoolean2(AddToCartActivity.this, UserPrefKey.IS_FROM_CHECKOUT_TO_LOGIN,
                        true);
                Intent loginActivity = new Intent(AddToCartActivity.this, LoginActivity.class);
                loginActivity.putExtra("totalCheckOutAmount", subTotalText.getText().toString().trim().
                        replace(getResources().getString(R.string.indian_rs), "").
                        replace(",", "").replace(" ", ""));
                startActivity(loginActivity);
            }
        } else {

            // The alert text is built from three label strings around the formatted limit, with a
            // line break before the last label.
            showToastForSingleButton(getResources().getString(R.string.txt_toast_header_alert),
                    getResources().getString(R.string.lbl_cart_limit) + " " + PriceFormatter.formatPrice(checkoutLimit) + " " + getResources().getString(R.string.lbl_cart_limit1) + " \n"+getResources().getString(R.string.lbl_cart_limit2), "",
                    getResources().getString(R.string.txt_toast_ok));
        }
    }

    /**
     * Load Cart
     */
    private void loadCart() {
        // Check Internet Connection
        if (NetworkUtils.isNetworkConnected(this)) {
            // Shows the cart area at once. Without a network connection, only the no-internet view
            // is shown and no request is made.
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, cartLayout);
            setViewVisible(false, emptyListLayout);
            // Unlike reloadCart, no local sizes are sent, and shopFromPrevious is true. What is
            // shown is built entirely from the service response.
            Cart cart = buildCart(new ArrayList<>(), true);//cart is built with an empty product size list
            CartLoadTask atc = new CartLoadTask(cart);
            atc.execute();
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, cartLayout);
            setViewVisible(false, emptyListLayout);
        }


    }

    /**
     * Initialize Data For Add To Cart Local DB
     */
    private void initCartData() {
        // Must run before either load path, because CartLoadTask writes to localDatabase and
        // appends to cartProducts.
        localDatabase = new LocalDatabaseHelper(this);
        cartProducts = new ArrayList<>();
    }

    /**
     * Builds the request body for the cart service. Checkout fields are zero or empty, the device
     * comes from getDevice, and allVerified is false. Each key is trimmed, and a key made only of
     * spaces is sent as an empty string rather than left unset. isFromPrevious is copied into
     * shopFromPrevious unchanged.
     */
    private Cart buildCart(List<ProductSize> size, boolean isFromPrevious) {
        Cart cart = new Cart();

        cart.setCheckoutKey("");
        cart.setCheckoutAmount(0);
        cart.setAddressKey("");
        cart.setDeliveryDay("");
        cart.setDeliveryDate("");
        cart.setDeliveryTime("");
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
        if (isFromPrevious) {
            cart.setShopFromPrevious(true);
        } else {
            cart.setShopFromPrevious(false);
        }
        cart.setProductSize(size);
        cart.setAllVerfied(false);
        return cart;
    }

    /**
     * Builds the request used by LastMinBuyTask. Only the location, warehouse, sub-unit, user and
     * postal keys carry values. The remaining keys are empty strings, and the status is
     * ResponseStatus.None.
     */
    private Parameter buildCheckoutParameter() {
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
     * Builds the pending-order lookup. Only the warehouse key, the user key and the stored
     * pending-order key are set. All other fields keep the Parameter defaults.
     */
    private Parameter buildPendingOrderParameter() {
        Parameter parameter = new Parameter();
        parameter.setWareHousekey(warehouseKey.trim());
        parameter.setUserKey(customerKey.trim());
        parameter.setKey(pendingOrderKey.trim());
        return parameter;
    }

    /**
     * Initialize Add to cart views
     */
    private void initViews() {

        //Internet View Holder
        noInternetLayout = findViewById(R.id.noInternet);
        noInternetImage = findViewById(R.id.imgNoInternet);
        tryAgainButton = findViewById(R.id.txtNoInternetTryAgainBtn);
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyMessageOne = (TextView)findViewById(R.id.txtMessageOneEmptyCart);
        // The empty-cart texts and sizes are set here in code and override whatever the layout
        // holds.
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_cart1));
        emptyMessageOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        emptyMessageTwo = (TextView)findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.VISIBLE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items1));
        emptyMessageTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        // This is the empty-cart action. Its id is txtChangeDeliveryAddressBtn, and onClick treats
        // that id like the back button.
        continueShoppingButton = (TextView) findViewById(R.id.txtChangeDeliveryAddressBtn);
        /**
         * setText
         */
        continueShoppingButton.setText(getResources().getString(R.string.lbl_continue_shopping));
        continueShoppingButton.setVisibility(View.VISIBLE);

        ImageView imgEmptyCart = (ImageView) findViewById(R.id.imgEmptyCart);
        cartLayout = (RelativeLayout) findViewById(R.id.relLayoutCart);

        //Last Min Buy views
        lastMinFrame = (FrameLayout) findViewById(R.id.frameLastMinBuy);
        lastMinButton = (RelativeLayout) findViewById(R.id.relLayoutLastMin);

        //View Will initialize with main List View
        cartRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_addtocart);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cartRecyclerView.setLayoutManager(linearLayoutManager);
        // Disabling nested scrolling lets the outer NestedScrollView scroll the whole page instead
        // of the list scrolling by itself.
        cartRecyclerView.setHasFixedSize(true);
        cartRecyclerView.setNestedScrollingEnabled(false);

        //Total Layout Initilaze
        CardView cardViewTotal = (CardView) findViewById(R.id.cardViewTotal);
        //Sub Total
        subTotalText = (TextView)findViewById(R.id.tvSubTotal);
        itemCountText = (TextView)findViewById(R.id.txtNoOfItemsVal);
        //Total Saving
        totalSavingText = (TextView)findViewById(R.id.tvTotalSaving);
        freeDeliveryText = (TextView)findViewById(R.id.txtFreeDeliveryLbl);

        scrollView = findViewById(R.id.scrollMain);
        scrollView.setSmoothScrollingEnabled(true);


        //Checkout Button
        checkoutButton = (RelativeLayout) findViewById(R.id.relLayoutCheckoutBtn);
        TextView checkout = (TextView) findViewById(R.id.txtCartTilte);

        //Final Grand Total
        checkoutAmountText = (TextView) findViewById(R.id.txtCheckoutAmt);
        deliveryLabelText = (TextView) findViewById(R.id.tvDeliveryAmt);
        deliveryValueText = (TextView) findViewById(R.id.tvDeliveryAmtValue);

        // The animation starts here, and setListeners attaches its end listener later in onCreate,
        // before the first frame is drawn.
        lastMinAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_last_min_view);
        lastMinFrame.startAnimation(lastMinAnimation);

    }

    /**
     * Puts the products into a new adapter each time, replacing any earlier one. itemCount grows
     * by the list size: from 0, three products show 3. The free-delivery note uses the first
     * product's limit. CartLoadTask gives every product the same limit from one response. A null
     * or empty list shows the empty-cart view instead.
     */
    private void bindCartItems(List<Product> products) {
        if (products != null && products.size() > 0) {
            setViewVisible(true, cartLayout);
            setViewVisible(false, emptyListLayout);
            if (cartAdapter != null) {
                cartAdapter = null;
            }
            cartAdapter = new AddToCartAdapter(AddToCartActivity.this, products);
            cartRecyclerView.setAdapter(cartAdapter);
            //Assign Total Items Count
            addItemCount(products.size());
            //Add Info of free delivery
           showFreeDeliveryLabel(products.get(0).getFreeDeliveryLimit());
        } else {
            setViewVisible(true, emptyListLayout);
            setViewVisible(false, cartLayout);
        }
    }

    /**
     * Writes the subtotal, the savings and the checkout amount, then calls updateDeliveryCharges.
     * That call may overwrite the checkout amount with the charge added, so it must stay last.
     */
    private void updateTotals(double total, double saving) {
        subTotalText.setText(getResources().getString(R.string.indian_rs)+" "+PriceFormatter.formatPrice(total));
        totalSavingText.setText(getResources().getString(R.string.indian_rs)+" "+PriceFormatter.formatPrice(saving));
        checkoutAmountText.setText(getResources().getString(R.string.indian_rs)+" "+PriceFormatter.formatPrice(total));
        //Update Delivery Charges
        updateDeliveryCharges();
    }

    /**
     * Does nothing while cartResponse is null, which leaves the delivery labels as they are. It
     * compares against the cartTotal field. Both callers of updateTotals pass cartTotal, so the
     * two values agree.
     */
    private void updateDeliveryCharges(){
        if (cartResponse != null) {

            // A charge is shown only when both the free-delivery limit and the delivery charges
            // are non-zero; otherwise delivery shows as free. With limit 500, charges 30 and a
            // total of 420, the label shows 30 and the checkout amount 450. At a total of 500 it
            // shows free.
            if (cartResponse.getFreeDeliveryLimit() !=0 && cartResponse.getDeliveryCharges()!=0) {
                if (cartTotal < cartResponse.getFreeDeliveryLimit()) {
                    deliveryLabelText.setText(getResources().getString(R.string.lbl_cart_delivery_charges));
                    deliveryValueText.setText(getResources().getString(R.string.indian_rs)+" "+PriceFormatter.formatPrice(cartResponse.getDeliveryCharges()));
                    // Below the limit, the checkout amount is redrawn with the charge added.
                    checkoutAmountText.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(cartTotal + cartResponse.getDeliveryCharges()));
                } else {
                    //check the current total is greater then or equals to freedelivery limit then make free
                    deliveryLabelText.setText(getResources().getString(R.string.lbl_cart_delivery_charges));
                    deliveryValueText.setText(getResources().getString(R.string.lbl_cart_free));

                }
            } else {                      // delivery charges or free delivery limit not set, so delivery is free
                deliveryLabelText.setText(getResources().getString(R.string.lbl_cart_delivery_charges));
                deliveryValueText.setText(getResources().getString(R.string.lbl_cart_free));

            }
        }

    }

    /**
     * For a non-empty result, the dialog shows the list and hides the progress bar and the empty
     * and no-internet views. The products pass through CartLimitChecker, which filters them and
     * then selects default sizes, before the adapter receives them. A null or empty result shows
     * the dialog's empty view. The progress bar is hidden in both cases.
     */
    private void bindLastMinProducts(List<Product> lastMinBuyProducts) {
        if (lastMinBuyProducts != null && lastMinBuyProducts.size() > 0) {
            setViewVisible(true, lastMinRecyclerView);
            setViewVisible(false, dialogNoInternetLayout);
            setViewVisible(false, dialogEmptyListLayout);
            setViewVisible(false, progressBar);

            //Update Product List
            CartLimitChecker checker = new CartLimitChecker();
            //first filter products with valid sizes
            List<Product> validProducts = checker.filterProductsWithSizes(lastMinBuyProducts);
            //select default sizes
            checker.selectDefaultSizes(validProducts);
            lastMinAdapter = new LastMinAdapter(AddToCartActivity.this, validProducts);
            lastMinRecyclerView.setAdapter(lastMinAdapter);
        } else {
            setViewVisible(false, progressBar);
            setViewVisible(false, lastMinRecyclerView);
            setViewVisible(false, dialogNoInternetLayout);
            setViewVisible(true, dialogEmptyListLayout);
        }
    }

    /**
     *Set The Listeners
     */
    private void setListeners() {
        // All four buttons go to this activity's onClick, which tells them apart by view id.
        tryAgainButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        lastMinButton.setOnClickListener(this);
        continueShoppingButton.setOnClickListener(this);
        if (lastMinAnimation != null) {
            lastMinAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Adds 50dp of bottom padding to the scroll view once the last-minute-buy
                    // frame has slid in.
                    int dpAsPixels = (int) ScreenMetrics.getInstance().dpToPx(50f, AddToCartActivity.this);
                    scrollView.setPadding(0, 0, 0, dpAsPixels);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Only sets button backgrounds. backButton is assigned in setActionBar, so onCreate must call
     * that first.
     */
    private void applyTypefaces() {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backButton);
        BackgroundHelper.setLastMinBuyYellowButtonBackground(this, lastMinButton);
        BackgroundHelper.setYellowButtonBackground(this, checkoutButton);
        BackgroundHelper.setPrimaryRedButtonBackground(this, tryAgainButton);
        BackgroundHelper.setPrimaryRedButtonBackground(this, continueShoppingButton);

    }

    /**
     * Identity is the trimmed gcmId, or an empty string when that is blank. The source is always
     * Device.Type.Andriod.
     */
    private Device getDevice() {
        Device d = new Device();
        if (!gcmId.trim().isEmpty()) {
            d.setIdentity(gcmId.trim());
        } else {
            d.setIdentity("");
        }
        d.setSource(Device.Type.Andriod);
        return d;
    }

    /**
     * isFromCart starts as true and stays true when there are no extras. When extras exist without
     * the key, it becomes false, which makes onCreate call loadCart instead of reloadCart.
     */
    private void getIntentData() {
        //Get the value from calling controller
        if (getIntent() != null && getIntent().getExtras() != null) {
            isFromCart = getIntent().getExtras().getBoolean("isFromCart", false);
            getIntent().getExtras().getBoolean("isFromPreviousOrders", false);
        }
    }

    /**
     * Must run before any build method, since they all read these fields. onCreate calls it just
     * before choosing a load path.
     */
    private void getPreferences() {
        locationKey = UserPrefs.getString2(this, UserPrefKey.KEY, "");
        UserPrefs.getString2(this, UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(this, UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(this, UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(this, UserPrefKey.POSTAL_CODE, "");
        isLoggedIn = UserPrefs.getBoolean2(this, UserPrefKey.IS_LOGIN_FLAG, false);
        customerKey = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_KEY, "");
        UserPrefs.getString2(this, UserPrefKey.DEVICE_ID, "");
        gcmId = UserPrefs.getString2(this, UserPrefKey.GCM_ID, "");
        pendingOrderKey = UserPrefs.getString2(this, UserPrefKey.ORDER_KEY, "");
    }

    /**
     * Null views are skipped. This matters because the dialog views are null until
     * showLastMinDialog runs. Hidden views use GONE, so they take no layout space.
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

    private void setActionBar() {
        // Inflate a custom action bar
        View v = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0f);
        // The custom view's parent is the Toolbar. Zeroing its insets lets the custom bar span the
        // full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        //Bar Items Here
        backButton = v.findViewById(R.id.imgBackArrowBtn);
        backButton.setOnClickListener(this);
        //Action Bar Title
        titleText = (TextView) v.findViewById(R.id.txtTitleHeader);
        titleText.setText(getResources().getString(R.string.lbl_header_add_to_cart_title));
        RelativeLayout cartIcon = v.findViewById(R.id.relLayoutAddToCart);
        // The cart icon in the shared action bar is hidden on the cart screen itself.
        cartIcon.setVisibility(View.GONE);
    }

    /**
     * On Checkout Clicks
     */
    public void startCheckout() {
        // mainLayout and the dialog layouts are assigned only in showLastMinDialog, so before that
        // dialog has opened, these visibility calls do nothing.
        if (NetworkUtils.isNetworkConnected(this)) {
            setViewVisible(true, mainLayout);
            setViewVisible(false, dialogNoInternetLayout);
            setViewVisible(false, dialogEmptyListLayout);
            // The anonymous class's enclosing method gives the current method's name,
            // "startCheckout". It is passed along with the class name.
            PendingOrderCheckTask pendingOrderCheckTask = new PendingOrderCheckTask(buildPendingOrderParameter(), AddToCartActivity.class.getName(), new Object() {}.getClass().getEnclosingMethod().getName());
            pendingOrderCheckTask.execute();
        } else {
            setViewVisible(false, emptyListLayout);
            setViewVisible(false, mainLayout);
            setViewVisible(true, dialogEmptyListLayout);
        }
    }

    /**
     * Sends the sizes stored in the local database, with shopFromPrevious false, and refreshes the
     * list from the response. When the local database holds no sizes, the empty-cart view is shown
     * and no request is made. Without a network connection, only the no-internet view is shown.
     */
    public void reloadCart() {
        // Check Internet Connection
        if (NetworkUtils.isNetworkConnected(this)) {
            //Check cartProducts is not null and also size
            if (cartProducts != null && cartProducts.size() > 0) {
                // Totals and the count are zeroed only when there was a previous list. The load
                // fills a new list, so the shown adapter's list is not changed under it.
                cartProducts = new ArrayList<>();
                cartTotal = 0;
                totalSaving = 0;
                itemCount = 0;
            }
            //Get Already Added Cart List from Local DB, then set if the list view is null or not
            List<ProductSize> c = localDatabase.getCartSizes();

            if (c != null && c.size() > 0) {
                setViewVisible(false, noInternetLayout);
                setViewVisible(true, cartLayout);
                setViewVisible(false, emptyListLayout);
                //Build Cart
                Cart cart = buildCart(c, false);
                //Load Cart Data
                CartLoadTask cartLoadTask = new CartLoadTask(cart);
                cartLoadTask.execute();

            } else {
                setViewVisible(false, noInternetLayout);
                setViewVisible(false, cartLayout);
                setViewVisible(true, emptyListLayout);
            }
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, cartLayout);
            setViewVisible(false, emptyListLayout);
        }
    }

    /**
     * Last Min Buy Method
     * This method shows the dialog of Last Min Buy
     */
    public void showLastMinDialog() {
        // Lay out the dialog
        View mDialogView = getLayoutInflater().inflate(R.layout.dialog_lastmin_layout, null);
        // Uses the MaterialDialogSheet style and right gravity, so the dialog sits against the
        // right edge at full width.
        final Dialog dialog = new Dialog(AddToCartActivity.this, R.style.MaterialDialogSheet);
        dialog.setContentView(mDialogView);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.RIGHT);
        dialogNoInternetLayout = (RelativeLayout) dialog.findViewById(R.id.noInternet);
        ImageView imgViewNoInternet = (ImageView) dialogNoInternetLayout.findViewById(R.id.imgNoInternet);
        TextView txtTryAgain = (TextView) dialogNoInternetLayout.findViewById(R.id.txtNoInternetTryAgainBtn);

        dialogEmptyListLayout = (RelativeLayout) dialog.findViewById(R.id.emptyList);
        TextView messageOne = (TextView)dialogEmptyListLayout.findViewById(R.id.txtMessageOneEmptyCart);
        messageOne.setText(getResources().getString(R.string.lbl_empty_list_LMB));
        TextView messageTwo = (TextView)dialogEmptyListLayout.findViewById(R.id.txtMessageTwoEmptyCart);
        messageTwo.setText(getResources().getString(R.string.lbl_empty_list_LMB_shop_items));
        messageTwo.setVisibility(View.GONE);
        RelativeLayout toolBar = (RelativeLayout) dialog.findViewById(R.id.relLayoutLastMinBuy);
        //Main Layout
        mainLayout = (RelativeLayout) findViewById(R.id.relLayoutMain);

        //Progress
        progressBar = (ProgressBar) mDialogView.findViewById(R.id.progressBarAtc);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.app_background), PorterDuff.Mode.MULTIPLY);
        ImageView imgCloseDialog = (ImageView) dialog.findViewById(R.id.imgCloseDialog);
        // The close button dismisses without cancelling, so it calls reloadCart itself. Cancelling
        // reaches the same reload through onCancel.
        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    reloadCart();
                    dialog.dismiss();
                }
            }
        });

        lastMinRecyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerViewLastMin);
        LinearLayoutManager llm = new LinearLayoutManager(AddToCartActivity.this, LinearLayoutManager.VERTICAL, false);
        lastMinRecyclerView.setLayoutManager(llm);
        //Check Internet
        if (NetworkUtils.isNetworkConnected(this)) {
            setViewVisible(true, mainLayout);
            setViewVisible(false, dialogNoInternetLayout);
            setViewVisible(false, dialogEmptyListLayout);
            // The suggestions request reuses the checkout parameter with the stored location,
            // warehouse, sub-unit, user and postal keys.
            LastMinBuyTask lastMinBuyTask = new LastMinBuyTask(buildCheckoutParameter());
            lastMinBuyTask.execute();
        } else {
            setViewVisible(false, emptyListLayout);
            setViewVisible(false, mainLayout);
            setViewVisible(true, dialogEmptyListLayout);
        }
        // Show the dialog
        dialog.setOnCancelListener(this);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Adds to the running count. From 2, adding 3 gives 5. A result of 0 shows the empty-cart view
     * and writes "0".
     */
    public void addItemCount(int total) {
        itemCount += total;
        if (itemCount != 0) {

            itemCountText.setText(String.valueOf(itemCount));
        } else {
            itemCountText.setText("0");
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, cartLayout);
            setViewVisible(true, emptyListLayout);
        }
    }

    /**
     * Initialize Toast Listener
     */
    public void initToastListener() {
        // Clicks within 500 ms of the last accepted click, measured with elapsedRealtime, are
        // ignored. txtYes only dismisses the alert. txtNo dismisses it and closes the screen.
        alertButtonListener = new CustomAlertDialog.ButtonClickListener() {
            /**Toast Message on Button Click*/
            @Override
            public void onButtonClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (view.getId()) {
                    case R.id.txtYes:
                        alertDialog.dismiss();
                        break;
                    case R.id.txtNo:
                        alertDialog.dismiss();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Replaces the subtotal without redrawing. The next addToCart, removeFromCart or updateTotals
     * call shows it.
     */
    public void setCartTotal(double total) {
        cartTotal = total;
    }

    /**
     * Combines the label, the currency string and the formatted limit. A limit of 0 is still shown
     * as a number.
     */
    public void showFreeDeliveryLabel(double freeDeliveryLimit) {
        String freeDeliveryLabel = getResources().getString(R.string.lbl_free_delivery_charges) + " "+
                getResources().getString(R.string.indian_rs)+" "+PriceFormatter.formatPrice(freeDeliveryLimit);
        freeDeliveryText.setText(freeDeliveryLabel.trim());
    }

    /**
     * Update View or Update Cart After Perform Remove Operation
     */
    public void removeFromCart(double mrp, double discount) {
        // A negative total skips all work. A total of 0 only redraws. Otherwise the item's price
        // and discount are subtracted: a total of 300 with mrp 120 and discount 20 becomes 180,
        // and savings drop by 20.
        if (cartTotal >= 0) {
            if (cartTotal > 0) {
                cartTotal -= mrp;
                totalSaving -= discount;
            }
            updateTotals(cartTotal, totalSaving);
        }
    }

    /**
     * Sets the count without updating itemCountText.
     */
    public void setItemCount(int size) {
        itemCount = size;
    }

    /**
     * Scales the unit price and discount by the quantity when it is positive, then replaces the
     * previous line amount, which is not scaled. With mrp 50, discount 5, quantity 3 and oldMrp
     * 100, the total rises by 150 − 100 = 50 and savings rise by 15. A quantity of 0 or less adds
     * the unit values unscaled. A negative total skips everything.
     */
    public void addToCart(double mrp, double discountMRP, double itemSelected, double oldMrp) {
        if (cartTotal >= 0) {
            if (itemSelected > 0) {
                mrp *= itemSelected;
                discountMRP *= itemSelected;
            }
            cartTotal += mrp;
            cartTotal = cartTotal - oldMrp;
            totalSaving += discountMRP;
            updateTotals(cartTotal, totalSaving);
        }
    }

    /**
     * Replaces the savings without redrawing, like setCartTotal.
     */
    public void setTotalSaving(double total) {
        totalSaving = total;
    }


    /**
     * Stores BACK_PRESS_ADD_TO_CART as true before finishing, just as the back arrow and the
     * continue-shopping button do.
     */
    @Override
    public void onBackPressed() {
        /** Keep the flag true so that we will know that the user has pressed the back button */
        UserPrefs.putBoolean2(AddToCartActivity.this, UserPrefKey.BACK_PRESS_ADD_TO_CART, true);
        finish();
    }

    /**
     * Only the last-minute-buy dialog registers this listener, so cancelling it refreshes the main
     * cart.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        reloadCart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackArrowBtn:
               /** Keep the flag true so that we will know that the user has pressed the back button */
                UserPrefs.putBoolean2(AddToCartActivity.this, UserPrefKey.BACK_PRESS_ADD_TO_CART, true);
                finish();
                break;
            case R.id.txtNoInternetTryAgainBtn:
                // Shakes the no-internet image and always retries with reloadCart, whichever load
                // path onCreate used.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                noInternetImage.startAnimation(animation);
                reloadCart();
                break;
            case R.id.txtLoginBtn:
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.txtChangeDeliveryAddressBtn:
                /** Keep the flag true so that we will know that the user has pressed the back button */
                UserPrefs.putBoolean2(AddToCartActivity.this, UserPrefKey.BACK_PRESS_ADD_TO_CART, true);
                finish();
                break;
            case R.id.relLayoutCheckoutBtn:
                startCheckout();
                break;
            // Opens the suggestions dialog only with a network connection. Otherwise the cart is
            // replaced by the no-internet view.
            case R.id.relLayoutLastMin:
                if (NetworkUtils.isNetworkConnected(AddToCartActivity.this)) {
                    setViewVisible(true, cartLayout);
                    setViewVisible(false, noInternetLayout);
                    showLastMinDialog();
                } else {
                    setViewVisible(false, cartLayout);
                    setViewVisible(true, noInternetLayout);
                }
                break;

        }
    }

    /**
     * The order of calls matters. setActionBar supplies backButton for applyTypefaces, initViews
     * supplies the views that setListeners uses, and initCartData and getPreferences must finish
     * before the first load. Any exception is logged through ExceptionHandling, and the screen
     * stays as far as it got.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            /** Set View*/
            setContentView(R.layout.activity_add_to_cart_layout);
            /** Set Action Bar*/
            setActionBar();
            /** Initailize Views*/
            initViews();
            /** Get Intent Data */
            getIntentData();
            /** Apply Typefaces and Background*/
            applyTypefaces();
            /** Set The Buttons Listener*/
            setListeners();
            /** Init Data on App Launch on LocalDB */
            initCartData();
            /** Initlaize Toast Message On Button*/
            initToastListener();
            /** Get Preferences */
            getPreferences();
            /** Load Cart View Initially */
            if (isFromCart) {
                reloadCart();
            } else {
                loadCart();
            }
        } catch (Exception e) {
            // getInstance is given the stored customer key before ErrorLog records the class, the
            // method and the exception.
            ExceptionHandling.getInstance(UserPrefs.getString2(AddToCartActivity.this, UserPrefKey.CUSTOMER_KEY, ""));
            ExceptionHandling.ErrorLog("AddToCartActivity", "onCreate", e);
        }
    }

    /**
     * Dismisses a progress dialog that is still showing, so it does not outlive the activity's
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Loads the cart on a background thread and returns the shared cartProducts list. The list
     * stays empty or partly filled when the call fails. cartResponse is written here and later
     * read on the UI thread by updateDeliveryCharges. The progress dialog opened before the
     * request is closed when it finishes.
     */
    public class CartLoadTask extends AsyncTask<Void, Void, List<Product>> {
        private AddToCartService service;
        private Cart cart;


        public CartLoadTask(Cart t) {
            this.cart = t;
            service = new AddToCartService();

        }


        @Override
        protected List<Product> doInBackground(Void[] params) {
            try {
                String customerKey = UserPrefs.getString2(AddToCartActivity.this, UserPrefKey.CUSTOMER_KEY, "");
                cartResponse = service.getATCList(cart, customerKey);
                //get the cart size from cart, run the loop and add them into the db
                if (cartResponse != null && cartResponse.getProductSize() != null && cartResponse.getProductSize().size() > 0) {
                    // A limit of 0 leaves both checkoutLimit and the stored preference unchanged
                    // from earlier values.
                    if (cartResponse.getCheckoutLimit() != 0) {
                        UserPrefs.putFloat2(AddToCartActivity.this, UserPrefKey.FREEDELIVERYLIMIT, (float) cartResponse.getCheckoutLimit());
                        checkoutLimit = cartResponse.getCheckoutLimit();
                    }
                    //Clear Cart After A Data is Refreshed
                    localDatabase.clearCart();
                    //Sync LocalDB's CartList with the cart list from insert the data into local db cart list
                    for (ProductSize size : cartResponse.getProductSize()) {
                        if (size != null) {
                            // Sizes not marked as added are skipped. Each added size becomes its
                            // own product with that size alone, plus the response's delivery
                            // charge and free-delivery limit.
                            if (size.isAddedToCart()) {
                                localDatabase.insertCartSize(size);
                                size.setItemSelected(true);
                                //Create Item For Cart Adapter
                                Product product = new Product();
                                // A null product key or name throws here. The catch below stops
                                // the loop, and the list keeps the products added so far.
                                product.setKey(size.getProductKey().trim());
                                product.setName(size.getProductName().trim());
                                List<ProductSize> sizes = new ArrayList<>();
                                sizes.add(size);
                                product.setProductSize(sizes);
                                product.setDeliveryCharges(cartResponse.getDeliveryCharges());
                                product.setFreeDeliveryLimit(cartResponse.getFreeDeliveryLimit());
                                //Add To List
                                cartProducts.add(product);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            // Returns the field itself, so the adapter and later appends share one list object.
            return cartProducts;
        }

        @Override
        protected void onPostExecute(List<Product> products) {
            super.onPostExecute(products);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;

            }
            // Runs on the UI thread after the progress dialog is closed, and binds whatever list
            // came back.
            bindCartItems(products);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is one field shared with PendingOrderCheckTask. Whichever task opens
            // it last owns it.
            progressDialog = new CustomProgressDialog(AddToCartActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setDialogStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Fetches the last-minute-buy suggestions in the background and hands them to
     * bindLastMinProducts.
     */
    public class LastMinBuyTask extends AsyncTask<Void, Void, List<Product>> {

        Parameter requestParams;
        private AddToCartService service;

        public LastMinBuyTask(Parameter parameter) {
            this.requestParams = parameter;
            service = new AddToCartService();
        }

        @Override
        protected List<Product> doInBackground(Void[] params) {
            List<Product> lastMinBuyProdList = new ArrayList<>();
            String customerKey = UserPrefs.getString2(AddToCartActivity.this, UserPrefKey.CUSTOMER_KEY, "");
            try {
                // If this call throws, the list keeps its initial empty value, and onPostExecute
                // shows the dialog's empty view.
                lastMinBuyProdList = service.getLastMinBuyList(requestParams, customerKey);

                if (lastMinBuyProdList != null && lastMinBuyProdList.size() > 0) {
                    //Apply the quantities already in the local cart to the last min buy items
                    for (int h = 0; h < lastMinBuyProdList.size(); h++) {
                        Product product = lastMinBuyProdList.get(h);
                        if (product.getProductSize() != null && product.getProductSize().size() > 0) {
                            String sizeKey = product.getProductSize().get(0).getKey();
                            ProductSize productSize = localDatabase.getCartSizeByKeys(product.getKey(), sizeKey);
                            if (productSize != null) {
                                lastMinBuyProdList.get(h).getProductSize().get(0).setCartQuantity(productSize.getCartQuantity());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Views are only touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setViewVisible(false, progressBar);
                        setViewVisible(false, dialogEmptyListLayout);
                    }
                });
            }
            return lastMinBuyProdList;
        }

        @Override
        protected void onPostExecute(List<Product> lastMinBuyProdList) {
            super.onPostExecute(lastMinBuyProdList);
            bindLastMinProducts(lastMinBuyProdList);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Asks the service for the user's pending orders after a checkout tap. Status 0 with orders
     * opens the order-selection dialog. Status 0 without orders goes straight to
     * proceedToCheckout. Any other status, or a null result, shows a failure alert.
     */
    public class PendingOrderCheckTask extends AsyncTask<Void, Void, PendingOrder> {

        private AddToCartService service;
        Parameter requestParams;

        public PendingOrderCheckTask(Parameter parameter, String tag, String methodName) {
            this.requestParams = parameter;
            service = new AddToCartService();
        }

        @Override
        protected PendingOrder doInBackground(Void[] params) {
            String customerKey = UserPrefs.getString2(AddToCartActivity.this, UserPrefKey.CUSTOMER_KEY, "");
            // Set before the call, so when the request throws, the preset object is returned
            // rather than null.
            pendingOrder = new PendingOrder();
            try {
                pendingOrder = service.getPendingOrder(requestParams, customerKey);
            } catch (Exception e) {
                e.printStackTrace();
                // Views are only touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setViewVisible(false, progressBar);
                        setViewVisible(false, dialogEmptyListLayout);
                    }
                });
            }
            return pendingOrder;
        }

        @Override
        protected void onPostExecute(PendingOrder pendingOrder) {
            super.onPostExecute(pendingOrder);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (pendingOrder != null) {
                if (pendingOrder.getStatus() == 0) {
                    // Replaces the list that showOrderSelectionDialog reads. A null value falls
                    // through to proceedToCheckout.
                    pendingOrders = pendingOrder.getPendingOrder();
                    if(pendingOrders != null && pendingOrders.size() > 0) {
                        showOrderSelectionDialog();
                    }else {
                        proceedToCheckout();
                    }
                } else {
                    showToastForSingleButton(getResources().getString(R.string.lbl_dialog_checkout_header_failed),
                            getResources().getString(R.string.error_slow_internet), "",
                            getResources().getString(R.string.ok));
                }
            } else {
                showToastForSingleButton(getResources().getString(R.string.lbl_dialog_checkout_header_failed),
                        getResources().getString(R.string.error_slow_internet), "",
                        getResources().getString(R.string.ok));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(AddToCartActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setDialogStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Show Toast of Single Button
     *
     * @param header
     * @param message
     * @param title
     * @param buttonTxt
     */
    public void showToastForSingleButton(String header, String message, String title, String buttonTxt) {

        // Each call creates a new dialog and keeps only the latest reference. Its button clicks go
        // to alertButtonListener, which initToastListener sets up in onCreate.
        alertDialog = new CustomAlertDialog(this, alertButtonListener, header, message, title, "", buttonTxt, false, true);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    // LastMinAdapter updates the totals under these names.
    public void addToCartTotal(double mrp, double discountMRP, double itemSelected, double oldMrp) { addToCart(mrp, discountMRP, itemSelected, oldMrp); }
    /**
     * Forwards unchanged to removeFromCart, as addToCartTotal does for addToCart.
     */
    public void removeFromCartTotal(double mrp, double discount) { removeFromCart(mrp, discount); }
}
