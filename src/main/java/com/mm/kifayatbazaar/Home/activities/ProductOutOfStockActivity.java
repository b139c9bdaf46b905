/*
 * Shows the cart items that are out of stock and lets the user either go back to change the
 * delivery address or continue to checkout with what remains. onCreate sets up the header and
 * views, then getIntentData reads the Delivery, Cart and order key extras. It totals out-of-stock
 * and in-stock items as price times quantity and picks the button text and amount from the cart's
 * verified flag and the state of its two lists. onClick re-tests the same states to finish, show
 * the empty layout, or start CheckoutTimeSlotActivity with the cart, totals and order key.
 * Exceptions during setup are logged through ExceptionHandling instead of escaping onCreate.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.R;
import com.mm.services.ExceptionHandling;

import app.adapter.OutOfStockAdapter;
import app.helpers.PriceFormatter;
import app.localdb.LocalDatabaseHelper;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;

public class ProductOutOfStockActivity extends ImageProcessorActivity implements View.OnClickListener {
    //Header Component Declaration
    RelativeLayout backArrowLayout;
    //NoInternet Component Declaration
    RelativeLayout noInternetLayout;
    //EmptyList Component Declaration
    RelativeLayout emptyListLayout;
    TextView emptyMessageOneText;
    TextView emptyMessageTwoText;
    TextView changeAddressButton;

    RelativeLayout outOfStockLayout;
    //Remove And Buy Component Declaration
    RelativeLayout removeAndProceedLayout;
    TextView proceedAmountText;
    TextView proceedText;
    //RecyclerView Component Declaration
    RecyclerView outOfStockRecyclerView;
    //Variables Declaration
    Cart cart;
    OutOfStockAdapter outOfStockAdapter;
    Delivery delivery;
    String orderKey = "";
    /**
     * The cart's checkout amount as a string; it is also forwarded unchanged to checkout.
     */
    String checkoutAmount = "";
    /**
     * Both totals are set only in the two verified branches of getIntentData; otherwise they stay
     * 0.0 when passed on to checkout.
     */
    double outOfStockAmount = 0.0;
    double inStockAmount = 0.0;

    /**
     * Sums price times cart quantity over the out-of-stock list: items at 40.0 x 2 and 15.5 x 1
     * give 95.5. A null cart or an empty list returns 0.0, and any exception during the loop
     * resets the result to 0.0 instead of returning a partial sum.
     */
    private double calculateOutOfStockAmount() {
        double amount = 0.0;

        try {
            if (cart != null && cart.getOutOfStockProductList() != null && cart.getOutOfStockProductList().size() > 0) {
                for (ProductSize prod : cart.getOutOfStockProductList()) {
                    amount += (prod.getKBPrize() * prod.getCartQuantity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            amount = 0.0;
        }

        return amount;
    }

    /**
     * Same sum and the same 0.0 fallbacks, taken over getProductSize, the in-stock list.
     */
    private double calculateInStockAmount() {
        double amount = 0.0;

        try {
            if (cart != null && cart.getProductSize() != null && cart.getProductSize().size() > 0) {
                for (ProductSize prod : cart.getProductSize()) {
                    amount += (prod.getKBPrize() * prod.getCartQuantity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            amount = 0.0;
        }

        return amount;
    }

    /**
     * Both branches show outOfStockLayout and hide the other two layouts; only a non-empty
     * out-of-stock list gets an adapter.
     */
    private void showOutOfStockList()
    {
        if (cart != null && cart.getOutOfStockProductList() != null && cart.getOutOfStockProductList().size() > 0) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, outOfStockLayout);
            setViewVisible(false, emptyListLayout);

            outOfStockAdapter = new OutOfStockAdapter(this, cart.getOutOfStockProductList());
            outOfStockRecyclerView.setAdapter(outOfStockAdapter);
        }else{
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, outOfStockLayout);
            setViewVisible(false, emptyListLayout);
        }
    }

    private void setClickListeners()
    {
        backArrowLayout.setOnClickListener(this);
        removeAndProceedLayout.setOnClickListener(this);
        changeAddressButton.setOnClickListener(this);
    }

    private void applyTypeface()
    {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowLayout);
        BackgroundHelper.setYellowButtonBackground(this, removeAndProceedLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(this, changeAddressButton);
    }

    /**
     * Unlike a plain setter, this ignores a null view instead of failing.
     */
    private void setViewVisible(boolean enable, View v)
    {
        if (v != null) {
            if (enable) {
                v.setVisibility(View.VISIBLE);
            }else{
                v.setVisibility(View.GONE);
            }
        }
    }

    private void getIntentData()
    {
        if (getIntent()!=null && getIntent().getExtras() != null) {
            // These keys match the ones onClick uses when forwarding the same objects to
            // CheckoutTimeSlotActivity.
            delivery = (Delivery) getIntent().getExtras().get("deliveryAddress");
            cart = (Cart) getIntent().getExtras().get("cart");

            checkoutAmount = String.valueOf(cart.getCheckoutAmount());

            // Commas are removed before parsing, so "1,250.0" parses to 1250.0.
            double checkoutAmt = Double.parseDouble(checkoutAmount.trim().replace(",", ""));
            if (cart != null) {
                // Unverified cart with neither list set: the list is swapped for the empty layout,
                // showing the location-unavailable texts.
                if (!cart.isAllVerfied() && cart.getProductSize() == null && cart.getOutOfStockProductList() == null) {
                    tryAgainButton_setUnavailableTexts();
                    outOfStockLayout.setVisibility(View.GONE);

                    emptyListLayout.setVisibility(View.VISIBLE);
                }else if (cart.isAllVerfied() && cart.getOutOfStockProductList() != null && cart.getOutOfStockProductList().size() > 0 && cart.getProductSize() != null && cart.getProductSize().size() == 0) {

                    tryAgainButton_setUnavailableTexts();

                    outOfStockAmount = calculateOutOfStockAmount();
                    inStockAmount = calculateInStockAmount();
                    String outOfStockAmt;
                    // A zero checkout amount is shown as a plain 0 instead of a formatted price.
                    if (checkoutAmt != 0) {
                        outOfStockAmt = getResources().getString(R.string.indian_rs) + " " +
                                PriceFormatter.formatPrice(checkoutAmt);
                        proceedAmountText.setText(outOfStockAmt);
                    }else{
                        outOfStockAmt = getResources().getString(R.string.indian_rs) + " " +
                                0;
                        proceedAmountText.setText(outOfStockAmt);
                    }
                }else if (cart.isAllVerfied() && cart.getProductSize() != null && cart.getProductSize().size() > 0 && cart.getOutOfStockProductList() != null && cart.getOutOfStockProductList().size() > 0) {

                    emptyMessageOneText.setText(
                            getResources().getString(R.string.lbl_location_unavailable));
                    emptyMessageTwoText.setText(
                            getResources().getString(R.string.lbl_location_not_found));
                    proceedText.setText(getResources().getString(R.string.lbl_remove_and_proceed));

                    outOfStockAmount = calculateOutOfStockAmount();
                    inStockAmount = calculateInStockAmount();
                    Double remainingAmount = 0.0;
                    // The difference is taken only when both values are positive: checkout 500.0
                    // with out-of-stock 120.0 gives 380.0. Otherwise, or if the difference is 0,
                    // remainingAmount is 0 and the in-stock total is shown instead.
                    if (outOfStockAmount > 0 && checkoutAmt > 0) {
                        remainingAmount = difference(outOfStockAmount, checkoutAmt);
                    }
                    if (remainingAmount != 0) {
                        String outOfStockAmt = getResources().getString(R.string.indian_rs) + " " +
                                PriceFormatter.formatPrice(remainingAmount);
                        proceedAmountText.setText(outOfStockAmt);
                    }else{
                        String outOfStockAmt = getResources().getString(R.string.indian_rs) + " " +
                                PriceFormatter.formatPrice(inStockAmount);
                        proceedAmountText.setText(outOfStockAmt);
                    }
                }
            }


            // Read after the cart branches and independent of them; forwarded to checkout under
            // "OrderKey".
            orderKey = (String) getIntent().getExtras().get("OrderKey");
        }
    }

    /**
     * Absolute difference of the two values: (120, 500) and (500, 120) both give 380, and equal
     * inputs give 0.
     */
    private double difference(double outOfStock, double cartValue)
    {
        double diff = 0.0;
        if (outOfStock < cartValue) {
            diff = cartValue - outOfStock;
        }else{
            diff = outOfStock - cartValue;
        }

        return diff;
    }

    /**
     * Sets both empty-state messages to the location-unavailable pair and the proceed text to
     * go-to-delivery-address; the first two getIntentData branches share it.
     */
    private void tryAgainButton_setUnavailableTexts()
    {
        emptyMessageOneText.setText(
                getResources().getString(R.string.lbl_location_unavailable));

        emptyMessageTwoText.setText(
                getResources().getString(R.string.lbl_location_not_found));

        proceedText.setText(getResources().getString(R.string.lbl_go_to_delivery_address));
    }

    private void getPreferences()
    {
        String key = UserPrefs.getString2(this, UserPrefKey.KEY, "");
        String name = UserPrefs.getString2(this, UserPrefKey.NAME, "");
        String warehouseKey = UserPrefs.getString2(this, UserPrefKey.WAREHOUSE_KEY, "");
        String subUnitKey = UserPrefs.getString2(this, UserPrefKey.SUB_UNIT_KEY, "");
        String postalCode = UserPrefs.getString2(this, UserPrefKey.POSTAL_CODE, "");
        String customerKey = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_KEY, "");
        String deviceId = UserPrefs.getString2(this, UserPrefKey.DEVICE_ID, "");
        String gcmId = UserPrefs.getString2(this, UserPrefKey.GCM_ID, "");
    }
    //Header Functions
    private void setActionBar() {
        // Same custom header layout as the other screens, with the add-to-cart area hidden and the
        // verify-products title; backArrowLayout is kept so setClickListeners can wire it.
        View headerView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(headerView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        Toolbar parent = (Toolbar) headerView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        RelativeLayout addToCartLayout = headerView.findViewById(R.id.relLayoutAddToCart);
        addToCartLayout.setVisibility(View.GONE);

        backArrowLayout = headerView.findViewById(R.id.imgBackArrowBtn);
        TextView titleText = headerView.findViewById(R.id.txtTitleHeader);

        titleText.setText(getResources().getString(R.string.title_verify_products));
    }

    private void initTracking()
    {
        LocalDatabaseHelper localDB = new LocalDatabaseHelper(this);
    }



    //View Initialization
    private void initViews()
    {
        // 1. No Internet View Initialization
        noInternetLayout = findViewById(R.id.noInternet);
        ImageView noInternetImage = findViewById(R.id.imgNoInternet);
        TextView tryAgainButton = findViewById(R.id.txtNoInternetTryAgainBtn);

        // 2. Empty View Initialization
        emptyListLayout = findViewById(R.id.emptyList);
        // Visible from the start; in onClick it finishes back to the previous screen.
        changeAddressButton = findViewById(R.id.txtChangeDeliveryAddressBtn);
        changeAddressButton.setText(getResources().getString(R.string.lbl_go_to_delivery_address));
        changeAddressButton.setVisibility(View.VISIBLE);

        emptyMessageOneText = findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageOneText.setText(getResources().getString(R.string.lbl_no_items_available));
        emptyMessageTwoText = findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwoText.setVisibility(View.VISIBLE);
        emptyMessageTwoText.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));

        // 3. Out Of Stock Content Initialization
        outOfStockLayout = findViewById(R.id.relLayoutOutOfStock);

        removeAndProceedLayout = findViewById(R.id.relLayoutRemoveAndProceedBtn);
        removeAndProceedLayout.setVisibility(View.VISIBLE);

        proceedAmountText = findViewById(R.id.txtProceedAmt);
        // Hidden at first; getIntentData still fills in its text.
        proceedAmountText.setVisibility(View.GONE);
        proceedText = findViewById(R.id.txtProceed);

        outOfStockRecyclerView = findViewById(R.id.recyclerViewOutOfStock);
        RecyclerView.LayoutManager outOfStockLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        outOfStockRecyclerView.setLayoutManager(outOfStockLayoutManager);

        // Tells RecyclerView that content changes do not resize the list view itself, so it can
        // skip a full relayout.
        outOfStockRecyclerView.setHasFixedSize(true);
    }

    //Click Events
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are checked in a nested order: the back arrow finishes, change-address also
        // finishes, and remove-and-proceed goes through the cart-state chain below; other ids do
        // nothing.
        if (id != R.id.imgBackArrowBtn) {
            if (id != R.id.relLayoutRemoveAndProceedBtn) {
                if (id == R.id.txtChangeDeliveryAddressBtn) {
                    finish();
                }
            } else if (!this.cart.isAllVerfied() && this.cart.getProductSize() == null && this.cart.getOutOfStockProductList() == null) {
                setViewVisible(false, this.noInternetLayout);
                setViewVisible(false, this.outOfStockLayout);
                setViewVisible(true, this.emptyListLayout);
            } else if (this.cart.isAllVerfied() && this.cart.getOutOfStockProductList() != null && this.cart.getOutOfStockProductList().size() > 0 && this.cart.getProductSize() != null && this.cart.getProductSize().size() == 0) {
                finish();
            } else if ((this.cart.isAllVerfied() && this.cart.getProductSize() != null && this.cart.getProductSize().size() > 0 && this.cart.getOutOfStockProductList() != null && this.cart.getOutOfStockProductList().size() > 0) || (this.cart.getProductSize() != null && this.cart.getProductSize().size() > 0 && this.cart.getOutOfStockProductList() != null && this.cart.getOutOfStockProductList().size() == 0)) {
                Intent intent = new Intent(this, CheckoutTimeSlotActivity.class);
                intent.putExtra("deliveryAddress", this.delivery);
                intent.putExtra("cart", this.cart);
                intent.putExtra("isFromOutOfStockScreen", true);
                intent.putExtra("outOfStockAmt", this.outOfStockAmount);
                intent.putExtra("inStockAmt", this.inStockAmount);
                intent.putExtra("checkoutAmount", this.checkoutAmount);
                intent.putExtra("OrderKey", this.orderKey);
                startActivity(intent);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_product_out_of_stock_activity);
        try {
            getWindow().setSoftInputMode(19);
            setActionBar();
            initViews();
            applyTypeface();
            setClickListeners();
            initTracking();
            getPreferences();
            getIntentData();
            // showOutOfStockList runs only for a verified cart, after getIntentData has set cart.
            if (this.cart.isAllVerfied()) {
                showOutOfStockList();
            }
        } catch (Exception e) {
            // getInstance receives the stored customer key before ErrorLog records the class name,
            // method name and exception.
            ExceptionHandling.getInstance(UserPrefs.getString2(this, UserPrefKey.CUSTOMER_KEY, ""));
            ExceptionHandling.ErrorLog("ProductOutOfStockActivity", "onCreate", e);
        }
    }
}
