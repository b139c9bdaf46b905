/*
 * Shows the details of one order passed in as the "SingleOrder" intent extra, including up to
 * three order photos and an optional reward panel with a policy page. onCreate fixes the order of
 * work: the custom action bar and view lookups come first, then click listeners, then the intent
 * is read, the photo list and its adapter are built, and finally bindOrderData fills every value
 * view from the order. The order object and the imageUrls list are the state these steps share.
 * onClick handles the back button and the opening and closing of the policy web view, with a 500
 * ms guard against repeated taps.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.kifayatbazaar.R;

import com.bumptech.glide.Glide;
import app.resource.background.BackgroundHelper;
import app.adapter.ImageAdapter;
import app.helpers.PriceFormatter;

import java.util.ArrayList;

public class MyOrderByImageActivity extends ImageProcessorActivity implements View.OnClickListener {

    /**
     * Custom action bar view inflated in setActionBar; its parent is cast to a Toolbar there so
     * the content insets can be cleared.
     */
    private View actionBarView;

    private RelativeLayout backButtonLayout;
    private TextView titleHeader;
    private RelativeLayout addToCartLayout;

    /**
     * Value views filled by bindOrderData; the matching label views found in findViews are not
     * kept in fields.
     */
    TextView orderNumberValue, orderCodeValue, orderAmountValue, cashOnDeliveryLabel,
            deliveryDateValue, deliveryTimeValue, orderStatusValue, shippingAddressValue,
            placedValue, expectedDeliveryValue, paymentTypeValue, purchaseAmountValue,
            shippingValue, totalAmountValue;

    RecyclerView lineItemsRecycler;

    /**
     * Order read from the intent in getIntentData; bindOrderData skips all binding while this is
     * null.
     */
    Order order;

    RecyclerView imageRecycler;
    ImageAdapter imageAdapter;
    /**
     * Photo URLs for the image list; stays null until setupImageAdapter runs, so bindOrderData
     * must be called after it.
     */
    ArrayList<String> imageUrls;

    LinearLayout orderByImageLayout, redeemPointsLayout;

    FrameLayout termsFrame;
    ImageView closeButton, rewardAnimeImage;
    WebView termsWebView;
    TextView rewardPointsValue, termsButton;

    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds; starting at 0 lets the first
     * tap through, and ignored taps leave it unchanged.
     */
    private long lastClickTime = 0;

    /**
     * Styles the back button layout, so it can only run after setActionBar has looked that layout
     * up.
     */
    private void setupBackButton() {
        BackgroundHelper.applyBackground(this, backButtonLayout);
    }
    /**
     * Reads the order extra and sets up the reward panel; it uses views found in findViews, so
     * onCreate calls it after that.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                order = (Order) getIntent().getExtras().get("SingleOrder");

                // A zero reward value hides the whole redeem block; any other value is shown
                // through an int cast.
                if (order.getRewardPoints() != 0) {
                    int rewardPoints = (int) order.getRewardPoints();
                    rewardPointsValue.setText(String.valueOf(rewardPoints));
                } else {
                    redeemPointsLayout.setVisibility(View.GONE);
                }

                // Both tests check for an empty policy string. Because bindClickListeners has
                // already run, this setClickable(false) overrides the clickable flag that
                // setOnClickListener turned on, so the link stays inert.
                if (order.getRewardPolicy().equals("") || order.getRewardPolicy().isEmpty()) {
                    termsFrame.setVisibility(View.GONE);
                    termsButton.setClickable(false);
                } else {
                    // JavaScript and file access are enabled only when a policy exists, since the
                    // policy is rendered as HTML in this web view.
                    termsWebView.getSettings().setJavaScriptEnabled(true);
                    termsWebView.getSettings().setAllowFileAccess(true);
                    termsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                    // The policy page stays hidden until the terms link is tapped
                    if (!order.getRewardPolicy().trim().isEmpty()) {
                        // The trimmed policy is loaded as inline HTML with no base URL, so
                        // relative links in it have no page to resolve against. A policy of only
                        // whitespace passes the check above but skips this load.
                        termsWebView.loadDataWithBaseURL(null, order.getRewardPolicy().trim(), "text/html", "UTF-8", null);
                        termsWebView.setVisibility(View.GONE);
                        termsWebView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Replaces the action bar content with the custom layout, showing home and the custom view
     * together with no shadow; zeroing the parent Toolbar's insets lets the custom view reach both
     * screen edges.
     */
    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setElevation(0);

        ((Toolbar) actionBarView.getParent()).setContentInsetsAbsolute(0, 0);

        backButtonLayout = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleHeader = actionBarView.findViewById(R.id.txtTitleHeader);
        // The title is fixed text and the cart shortcut is hidden on this screen.
        titleHeader.setText("View Order");
        addToCartLayout = actionBarView.findViewById(R.id.relLayoutAddToCart);
        addToCartLayout.setVisibility(View.GONE);
    }
    /**
     * Creates the list and adapter that bindOrderData fills; running bindOrderData first would
     * reach a null list and adapter.
     */
    private void setupImageAdapter() {
        imageUrls = new ArrayList<>();
        imageAdapter = new ImageAdapter(this, imageUrls);
        imageRecycler.setAdapter(imageAdapter);
    }
    /**
     * Fills every value view from order. Text fields that are null or blank after trimming show
     * the placeholder "- - -" instead.
     */
    private void bindOrderData() {
        if (order != null) {
            if (order.getNumber() != null && !order.getNumber().trim().isEmpty()) {
                orderNumberValue.setText(order.getNumber().trim());
            } else {
                orderNumberValue.setText("- - -");
            }

            if (order.getSecurityCode() != null && !order.getSecurityCode().trim().isEmpty()) {
                orderCodeValue.setText(order.getSecurityCode().trim());
            } else {
                orderCodeValue.setText("- - -");
            }

            // The same amount fills both this view and totalAmountValue; zero skips the formatter
            // and shows the currency string followed by 0.
            if (order.getAmount() != 0) {
                orderAmountValue.setText(getResources().getString(R.string.indian_rs) + " " +
                        PriceFormatter.format(order.getAmount()));
            } else {
                orderAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + "0");
            }

            // The cash-on-delivery label appears only for payment type 1, the same code the
            // payment switch below maps to the cash label.
            if (order.getPaymentType() == 1) {
                cashOnDeliveryLabel.setVisibility(View.VISIBLE);
            } else {
                cashOnDeliveryLabel.setVisibility(View.GONE);
            }

            if (order.getDeliverDate() != null && !order.getDeliverDate().trim().isEmpty()) {
                deliveryDateValue.setText(order.getDeliverDate().trim());
            } else {
                deliveryDateValue.setText("- - -");
            }

            // Unlike the other fields, a blank delivery time hides its view, so the placeholder
            // set here is never seen.
            if (order.getDeliverTime() != null && !order.getDeliverTime().trim().isEmpty()) {
                deliveryTimeValue.setText(order.getDeliverTime().trim());
                deliveryTimeValue.setVisibility(View.VISIBLE);
            } else {
                deliveryTimeValue.setText("- - -");
                deliveryTimeValue.setVisibility(View.GONE);
            }

            // Status message colour depends on the order status code
            switch (order.getStatus()) {
                // Codes -1 and 3 share the green colour, 4 and 5 share red, and each listed code
                // shows the order's own trimmed message.
                case -1:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText(order.getMessage().trim());
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_delivered_green));

                    break;
                case 0:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText(order.getMessage().trim());
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_ordered_dark_blue));

                    break;
                case 1:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText(order.getMessage().trim());
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_processing_yellow));

                    break;
                case 2:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText(order.getMessage().trim());
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_transit_purple));

                    break;
                case 3:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText(order.getMessage().trim());
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_delivered_green));

                    break;
                case 4:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText(order.getMessage().trim());
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_cancelled_red));

                    break;
                case 5:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText(order.getMessage().trim());
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_cancelled_red));

                    break;
                case 6:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText(order.getMessage().trim());
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_placed_by_image));

                    break;
                // An unknown status shows the placeholder and keeps whatever text colour the view
                // already had.
                default:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText("- - -");

                    break;
            }

            if (order.getShippingAddress() != null && !order.getShippingAddress().trim().isEmpty()) {
                shippingAddressValue.setText(order.getShippingAddress().trim());
            } else {
                shippingAddressValue.setText("- - -");
            }

            if (order.getSubmitDate() != null && !order.getSubmitDate().trim().isEmpty()) {
                placedValue.setText(order.getSubmitDate().trim());
            } else {
                placedValue.setText("- - -");
            }

            // The deliver date feeds both the delivery date field above and this expected delivery
            // field.
            if (order.getDeliverDate() != null && !order.getDeliverDate().trim().isEmpty()) {
                expectedDeliveryValue.setText(order.getDeliverDate().trim());
            } else {
                expectedDeliveryValue.setText("- - -");
            }

            // Types 0 and 2 both map to the online payment label; type 3 and any unlisted value
            // fall through to the placeholder.
            switch (order.getPaymentType()) {
                case 0:
                    paymentTypeValue.setText(getResources().getString(R.string.lb_tab_online_payment));

                    break;
                case 1:
                    paymentTypeValue.setText(getResources().getString(R.string.lbl_payment_type_cash));

                    break;
                case 2:
                    paymentTypeValue.setText(getResources().getString(R.string.lb_tab_online_payment));

                    break;
                case 4:
                    paymentTypeValue.setText(getResources().getString(R.string.lbl_payment_type_other));

                    break;
                case 5:
                    paymentTypeValue.setText("UPI");

                    break;
                default:
                    paymentTypeValue.setText("- - -");

                    break;
            }

            if (order.getPurchaseAmount() != 0) {
                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " " +
                        PriceFormatter.format(order.getPurchaseAmount()));
            } else {
                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + "0");
            }

            // Zero shipping shows the free label; any other amount is prefixed with (+) to mark it
            // as added on top of the purchase amount.
            if (order.getShippingAmount() != 0) {
                shippingValue.setText("(+) " + getResources().getString(R.string.indian_rs) + " " +
                        PriceFormatter.format(order.getShippingAmount()));
            } else {
                shippingValue.setText(getResources().getString(R.string.lbl_cart_free));
            }

            if (order.getAmount() != 0) {
                totalAmountValue.setText(getResources().getString(R.string.indian_rs) + " " +
                        PriceFormatter.format(order.getAmount()));
            } else {
                totalAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + "0");
            }

            // Photos 1 to 3 are appended in that order, skipping blank ones, and the adapter is
            // refreshed after each add. For example, with only photos 2 and 3 set, the count ends
            // at 2 and the list holds those two URLs in that order.
            int imageCount = 0;
            if (order.getOrderPhoto1() != null && !order.getOrderPhoto1().trim().isEmpty()) {
                imageCount++;
                imageUrls.add(order.getOrderPhoto1().trim());
                imageAdapter.notifyDataSetChanged();
            }

            if (order.getOrderPhoto2() != null && !order.getOrderPhoto2().trim().isEmpty()) {
                imageCount++;
                imageUrls.add(order.getOrderPhoto2().trim());
                imageAdapter.notifyDataSetChanged();
            }

            if (order.getOrderPhoto3() != null && !order.getOrderPhoto3().trim().isEmpty()) {
                imageCount++;
                imageUrls.add(order.getOrderPhoto3().trim());
                imageAdapter.notifyDataSetChanged();
            }

            // Hide the image section when the order has no photos
            if (imageCount == 0) {
                orderByImageLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Handles the back button, the terms link and the web view close button; each check is a
     * separate if, so only the branch matching the tapped id acts.
     */
    @Override
    public void onClick(View view) {
        // Ignore repeated taps within 500 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 500){
            return;
        }
        // Only accepted taps update the stamp. For example, an accepted tap at 10,000 ms followed
        // by one at 10,300 ms is dropped, lastClickTime stays 10,000, and a tap at 10,550 ms is
        // accepted. elapsedRealtime is not moved by wall clock changes.
        lastClickTime = SystemClock.elapsedRealtime();

        final int id = view.getId();
        if (id == R.id.imgBackArrowBtn) {
            finish();
        }
        // Opening shows the frame, the policy web view and its close button together; the close
        // branch below hides all three again.
        if (id == R.id.tvTandC) {
            termsFrame.setVisibility(View.VISIBLE);
            termsWebView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
        if (id == R.id.btnWebViewClose) {
            termsFrame.setVisibility(View.GONE);
            termsWebView.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_by_image_detail_items_layout);

        // The order of these calls matters: bindClickListeners needs the back button from
        // setActionBar and the views from findViews, getIntentData needs the reward views, and
        // bindOrderData needs the list and adapter from setupImageAdapter.
        setActionBar();
        findViews();
        bindClickListeners();
        setupBackButton();
        getIntentData();
        setupImageAdapter();
        bindOrderData();
    }

    /**
     * Looks up every view the screen uses. Many lookups go into the locals relativeLayout,
     * linearLayout and textView and are discarded; only the value views, the reward panel views
     * and the two lists are kept in fields.
     */
    void findViews() {
        RelativeLayout relativeLayout;

        LinearLayout linearLayout;
        TextView textView;

        relativeLayout = (RelativeLayout) findViewById(R.id.relLayoutLineItemsMain);
        linearLayout = (LinearLayout) findViewById(R.id.linLayoutHeader);

        linearLayout = (LinearLayout) findViewById(R.id.linLayoutOrderNo);
        textView = (TextView) findViewById(R.id.txtOrderNumberLbl);
        orderNumberValue = (TextView) findViewById(R.id.txtOrderNumberValue);

        linearLayout = (LinearLayout) findViewById(R.id.linLayoutOrderCode);
        textView = (TextView) findViewById(R.id.txtOrderCodeLbl);
        orderCodeValue = (TextView) findViewById(R.id.txtOrderCodeValue);

        textView = (TextView) findViewById(R.id.txtOrderAmountLbl);
        orderAmountValue = (TextView) findViewById(R.id.txtOrderAmountValue);

        cashOnDeliveryLabel = (TextView) findViewById(R.id.txtCashOnDeliveryLbl);
        // Hidden here as the default; bindOrderData shows it again for cash orders.
        cashOnDeliveryLabel.setVisibility(View.GONE);

        textView = (TextView) findViewById(R.id.txtDeliveryDateLbl);
        deliveryDateValue = (TextView) findViewById(R.id.txtDeliveryDateValue);

        deliveryTimeValue = (TextView) findViewById(R.id.txtDeliveryTimeValue);

        orderStatusValue = (TextView) findViewById(R.id.txtOrderStatusValue);

        linearLayout = (LinearLayout) findViewById(R.id.linLayoutShipmentDetail);
        textView = (TextView) findViewById(R.id.txtShippingAddressLbl);
        shippingAddressValue = (TextView) findViewById(R.id.txtShippingAddressValue);

        linearLayout = (LinearLayout) findViewById(R.id.linLayoutTrackingSummery);
        redeemPointsLayout = (LinearLayout) findViewById(R.id.linLayoutReedeemPoints);
        textView = (TextView) findViewById(R.id.txtTrackingSummeryLbl);
        textView = (TextView) findViewById(R.id.txtPlacedDate);

        placedValue = (TextView) findViewById(R.id.txtPlacedValue);

        textView = (TextView) findViewById(R.id.txtExpectedDeliveryDateLbl);
        expectedDeliveryValue = (TextView) findViewById(R.id.txtExpectedDeliveryDateValue);

        linearLayout = (LinearLayout) findViewById(R.id.linLayoutPaymentSummery);
        textView = (TextView) findViewById(R.id.txtPaymentSummeryLbl);

        relativeLayout = (RelativeLayout) findViewById(R.id.relLayoutPaymentType);
        textView = (TextView) findViewById(R.id.txtPaymentTypeLbl);
        paymentTypeValue = (TextView) findViewById(R.id.txtPaymentTypeValue);

        relativeLayout = (RelativeLayout) findViewById(R.id.relLayoutPurchaseAmount);
        textView = (TextView) findViewById(R.id.txtPurchaseAmountLbl);
        purchaseAmountValue = (TextView) findViewById(R.id.txtPurchaseAmountValue);

        relativeLayout = (RelativeLayout) findViewById(R.id.relLayoutShipping);
        textView = (TextView) findViewById(R.id.txtShippingLbl);
        shippingValue = (TextView) findViewById(R.id.txtShippingValue);

        relativeLayout = (RelativeLayout) findViewById(R.id.relLayoutTotalAmount);
        textView = (TextView) findViewById(R.id.txtTotalAmountLbl);
        totalAmountValue = (TextView) findViewById(R.id.txtTotalAmountValue);

        linearLayout = (LinearLayout) findViewById(R.id.linLayoutOrderSummery);
        textView = (TextView) findViewById(R.id.txtOrderSummeryLbl);

        lineItemsRecycler = (RecyclerView) findViewById(R.id.recyclerLineItems);
        // Both lists scroll vertically. setHasFixedSize tells RecyclerView that adapter changes do
        // not alter its own size, so it can skip laying itself out again.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        lineItemsRecycler.setLayoutManager(layoutManager);
        lineItemsRecycler.setHasFixedSize(true);

        orderByImageLayout = findViewById(R.id.linLayoutOrderByImage);
        imageRecycler = (RecyclerView) findViewById(R.id.recyclerViewImge);
        LinearLayoutManager imgLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        imageRecycler.setLayoutManager(imgLayoutManager);
        imageRecycler.setHasFixedSize(true);

        termsWebView = (WebView) findViewById(R.id.webViewTermsAndConditions);
        closeButton = (ImageView) findViewById(R.id.btnWebViewClose);
        termsFrame = (FrameLayout) findViewById(R.id.frameLayoutTandC);
        rewardAnimeImage = (ImageView) findViewById(R.id.ivRewardAnime);
        termsWebView = (WebView) findViewById(R.id.webViewTermsAndConditions);
        rewardPointsValue = (TextView) findViewById(R.id.tvRewardPoints);
        termsButton = (TextView) findViewById(R.id.tvTandC);

        // Glide loads the drawable into the reward image, with the request tied to this activity's
        // lifecycle.
        Glide.with(this).load(R.drawable.rewadsnew).into(rewardAnimeImage);
    }
    /**
     * All three views share this activity as their listener, so onClick tells them apart by view
     * id.
     */
    void bindClickListeners() {
        backButtonLayout.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
}
