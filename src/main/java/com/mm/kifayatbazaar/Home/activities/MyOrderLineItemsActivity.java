/*
 * Shows the details of one order that arrives in the launching Intent, and lets the user cancel
 * the order or add items to it. onCreate runs a fixed sequence. setActionBar creates
 * backArrowButton, which initBackButton and setClickListeners use. bindViews finds the views and
 * reads the order and its sample list, which bindOrderDetails then renders. To cancel, onClick
 * opens showCancelOrderDialog. The typed note goes into the note field, buildCancelParameter packs
 * it with the order key and customerKey, and CancelOrderTask sends it off the UI thread before
 * showing the success dialog or a failure dialog. onClick and the dialog button listener share
 * lastClickTime, which drops taps that come less than 500 ms apart.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.SampleProduct;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.OrderService;

import app.adapter.ImageAdapter;
import app.adapter.OrderLineItemAdapter;
import app.adapter.SampleProductAdapter;
import app.helpers.CustomAlertDialog;
import app.helpers.NetworkUtils;
import app.helpers.PriceFormatter;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for one order's detail screen. It also acts as the click listener for the action bar
 * back button, the add and cancel layouts, and the terms link and close button.
 */
public class MyOrderLineItemsActivity extends ImageProcessorActivity implements View.OnClickListener {

    private View actionBarView;

    private RelativeLayout backArrowButton;
    private RelativeLayout addToCartButton;

    private TextView titleHeader;
    /**
     * Holds the dialog most recently built by showToastForSingleButton. The dialog button listener
     * dismisses whichever dialog is stored here, so each new message dialog replaces the previous
     * reference.
     */
    private CustomAlertDialog messageDialog;

    /**
     * Built in initDialogListener and passed into every CustomAlertDialog. onCreate builds it
     * before bindOrderDetails so that any message dialog shown later has a listener.
     */
    private CustomAlertDialog.ButtonClickListener dialogButtonListener;
    TextView orderNumberValue, orderCodeValue, orderAmountValue, cashOnDeliveryLabel, deliveryDateValue, deliveryTimeValue, orderStatusValue,
            shippingAddressValue, placedDateValue, expectedDeliveryValue, paymentTypeValue, purchaseAmountValue,
            shippingValue, totalAmountValue, walletValue;

    RelativeLayout walletMoneyLayout, discountLayout;
    TextView walletMoneyLabel, walletMoneyValue, discountValue;

    LinearLayout orderSummaryLayout, reedeemPointsLayout, notDeliveredLayout;
    RecyclerView lineItemsList, notDeliveredList;
    RelativeLayout walletLayout;

    LinearLayout orderPhotosLayout;
    RecyclerView orderPhotoList;

    LinearLayout sampleOrderLayout;
    RecyclerView sampleItemsList;
    /**
     * Taken from the order in bindViews only when the order carries a sample list. Otherwise it
     * stays null, and bindSampleItems then hides the sample section.
     */
    List<SampleProduct> sampleProducts;
    ImageView rewardAnimeImage;
    TextView rewardPointsValue;
    LinearLayout addItemsLayout, cancelOrderLayout;
    RelativeLayout addOrCancelLayout;

    //terms & conditions
    WebView termsWebView;
    ImageView termsCloseButton;
    TextView termsLink;
    FrameLayout termsFrame;

    /**
     * Starts empty and is filled by getPreferences. It becomes the user key in the cancel request.
     */
    String customerKey = "";
    /**
     * The order read from the "SingleOrder" extra. It stays null when the Intent has no extras,
     * and bindOrderDetails then leaves every field at its layout default.
     */
    Order order;
    /**
     * Set by the cancel dialog's submit button just before buildCancelParameter reads it, so it
     * always holds the most recent trimmed note.
     */
    String note ="";



    /**
     * Reuses the cancel-order layout with its note box. Submit starts the cancel request when a
     * network is connected and shows a failure dialog when it is not. Both buttons close the
     * dialog, and the dialog can also be dismissed with back.
     */
    private void showCancelOrderDialog() {
        final Dialog dialog = new Dialog(this, R.style.my_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_cancel_order);

        TextView cancelBtn = dialog.findViewById(R.id.txtAlertNo);
        TextView submitBtn = dialog.findViewById(R.id.txtAlertYes);

        final EditText edtNote = dialog.findViewById(R.id.edtNote);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note must be saved to the field before the task is built, because
                // buildCancelParameter reads the field, not the EditText.
                note = edtNote.getText().toString().trim();
                if (NetworkUtils.isNetworkConnected(MyOrderLineItemsActivity.this)) {
                    new CancelOrderTask(buildCancelParameter()).execute();
                } else {
                    showToastForSingleButton(
                            getResources().getString(R.string.txt_toast_header_failed),
                            getResources().getString(R.string.error_something_went_wrong),
                            "",
                            getResources().getString(R.string.txt_toast_ok));
                }
                // The dialog is dismissed on both paths, so the task's progress dialog or the
                // failure dialog replaces it instead of stacking on top of it.
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Builds the cancel request from the order key, the stored customer key and the note. The note
     * is never null here, because it is either the initial "" or a trimmed string.
     */
    private Parameter buildCancelParameter() {
        Parameter parameter = new Parameter();
        parameter.setKey(order.getKey());
        parameter.setUserKey(customerKey);
        // Both checks test for emptiness, so a non-empty note is passed through and an empty one
        // is sent as "". For example, a typed "  late  " was already trimmed to "late" on submit.
        if(!note.equals("") && !note.isEmpty())
        {
            parameter.setNote(note);
        }
        else
        {
            parameter.setNote("");
        }
        return parameter;
    }

    /**
     * Renders every field of the order. Missing or blank text fields show the "- - -" placeholder,
     * zero amounts show the rupee sign with 0, and optional sections such as discount, wallet and
     * photos are hidden when they have no value. It needs bindViews to have run first, because
     * that assigns the order and all view fields.
     */
    private void bindOrderDetails() {
        if (order != null) {
            //Order Number
            if (order.getNumber() != null && !order.getNumber().trim().isEmpty()) {
                orderNumberValue.setText(order.getNumber().trim());
            } else {
                orderNumberValue.setText("- - -");
            }

            //Order Code
            if (order.getSecurityCode() != null && !order.getSecurityCode().trim().isEmpty()) {
                orderCodeValue.setText(order.getSecurityCode().trim());
            } else {
                orderCodeValue.setText("- - -");
            }

            //Order Amount
            if (order.getAmount() != 0) {
                orderAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getAmount()));
            } else {
                orderAmountValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }

            //Payment Type
            if (order.getPaymentType() == 1) {
                cashOnDeliveryLabel.setVisibility(View.VISIBLE);
            } else {
                cashOnDeliveryLabel.setVisibility(View.GONE);
            }

            //Delivery Date
            if (order.getDeliverDate() != null && !order.getDeliverDate().trim().isEmpty()) {
                deliveryDateValue.setText(order.getDeliverDate().trim());
            } else {
                deliveryDateValue.setText("- - -");
            }

            //Delivery Time
            if (order.getDeliverTime() != null && !order.getDeliverTime().trim().isEmpty()) {
                deliveryTimeValue.setText(order.getDeliverTime().trim());
                deliveryTimeValue.setVisibility(View.VISIBLE);
            } else {
                deliveryTimeValue.setText("- - -");
                deliveryTimeValue.setVisibility(View.GONE);
            }

            //Order Status
            switch (order.getStatus()) {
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
                case -1:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText(order.getMessage().trim());
                    orderStatusValue.setTextColor(getResources().getColor(R.color.order_delivered_green));
                    break;
                default:
                    orderStatusValue.setVisibility(View.VISIBLE);
                    orderStatusValue.setText("- - -");
                    break;
            }

            //Shipping Address
            if (order.getShippingAddress() != null && !order.getShippingAddress().trim().isEmpty()) {
                shippingAddressValue.setText(order.getShippingAddress().trim());
            } else {
                shippingAddressValue.setText("- - -");
            }

            //Submit Date
            if (order.getSubmitDate() != null && !order.getSubmitDate().trim().isEmpty()) {
                placedDateValue.setText(order.getSubmitDate().trim());
            } else {
                placedDateValue.setText("- - -");
            }

            //Expected Delivery Date
            if (order.getDeliverDate() != null && !order.getDeliverDate().trim().isEmpty()) {
                expectedDeliveryValue.setText(order.getDeliverDate().trim());
            } else {
                expectedDeliveryValue.setText("- - -");
            }

            //Payment Type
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
                case 3:
                    paymentTypeValue.setText(getResources().getString(R.string.lbl_payment_type_full_wallet));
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

            //Purchase Amount
            if (order.getPurchaseAmount() != 0) {
                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getPurchaseAmount()));
            } else {
                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }

            //Shipping
            if (order.getShippingAmount() != 0) {
                shippingValue.setText("(+) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getShippingAmount()));
            } else {
                shippingValue.setText(getResources().getString(R.string.lbl_cart_free));
            }

            //Discount
            if (order.getDiscountAmount() != null && order.getDiscountAmount() != 0d) {
                discountLayout.setVisibility(View.VISIBLE);
                discountValue.setText("(-) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getDiscountAmount()));
            } else {
                discountLayout.setVisibility(View.GONE);
            }

            //Total Amount
            if (order.getAmount() != 0) {
                totalAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getAmount()));
            } else {
                totalAmountValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }

            //Wallet Amount
            if (order.getWalletAmount() != 0) {
                walletLayout.setVisibility(View.VISIBLE);
                walletValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getWalletAmount()));
            } else {
                walletLayout.setVisibility(View.GONE);
                walletValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }

            //Wallet Money Layout
            double walletMoney = 0;
            if (order.getAmount()> order.getWalletAmount()){
                walletMoney = order.getAmount() - order.getWalletAmount();
            }else{
                walletMoney = order.getWalletAmount() - order.getAmount();
            }


            if (walletMoney > 0) {
                walletMoneyLayout.setVisibility(View.VISIBLE);
                //walletMoneyLabel
                switch (order.getPaymentType()) {
                    case 0:
                        walletMoneyLabel.setText(getResources().getString(R.string.lb_tab_online_payment));
                        break;
                    case 1:
                        walletMoneyLabel.setText(getResources().getString(R.string.txt_transaction_cash_payment_amt));
                        break;
                    case 2:
                        walletMoneyLabel.setText(getResources().getString(R.string.lb_tab_online_payment));
                        break;
                    case 3:
                        walletMoneyLabel.setText(getResources().getString(R.string.lbl_payment_type_full_wallet));
                        break;
                    case 4:
                        walletMoneyLabel.setText(getResources().getString(R.string.txt_transaction_other_payment_amt));
                        break;
                    case 5:
                        walletMoneyLabel.setText("UPI");
                        break;
                    default:
                        paymentTypeValue.setText("- - -");
                        break;
                }

                //walletMoneyValue
                walletMoneyValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(walletMoney));
            } else {
                walletMoneyLayout.setVisibility(View.GONE);
                walletMoneyValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }

            //OrderPhotos
            bindOrderPhotos(order);

            //LineItems
            bindLineItems(order.getProducts());
            // BindSample items
            bindSampleItems(sampleProducts);
            // Bind Not Delivered Order
            bindNotDeliveredItems(order.getNonDeliveredProd());

        }
    }

    /**
     * Shows the order-summary section only for a non-empty product list and attaches a fresh
     * adapter each time. A null or empty list hides the section.
     */
    private void bindLineItems(List<ProductSize> productList) {
        if (productList != null && productList.size() > 0) {
            orderSummaryLayout.setVisibility(View.VISIBLE);
            OrderLineItemAdapter lineItemAdapter = new OrderLineItemAdapter(this, productList, true);
            lineItemsList.setAdapter(lineItemAdapter);
        } else {
            orderSummaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works the same way as bindLineItems, but for products the order reports as not delivered,
     * and it has its own section and list.
     */
    private void bindNotDeliveredItems(List<ProductSize> productList) {
        if (productList != null && productList.size() > 0) {
            notDeliveredLayout.setVisibility(View.VISIBLE);
            OrderLineItemAdapter notDeliveredAdapter = new OrderLineItemAdapter(this, productList, true);
            notDeliveredList.setAdapter(notDeliveredAdapter);
        } else {
            notDeliveredLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Collects up to three photo paths in order, trimmed, and skips null or blank ones. For
     * example, if only photo 1 and photo 3 are set, the adapter gets a list of two. With no photos
     * the section is hidden.
     */
    private void bindOrderPhotos(Order order) {
        ArrayList<String> photosList = new ArrayList<>();
        if (order.getOrderPhoto1() != null && !order.getOrderPhoto1().trim().isEmpty()) {
            photosList.add(order.getOrderPhoto1().trim());
        }

        if (order.getOrderPhoto2() != null && !order.getOrderPhoto2().trim().isEmpty()) {
            photosList.add(order.getOrderPhoto2().trim());
        }

        if (order.getOrderPhoto3() != null && !order.getOrderPhoto3().trim().isEmpty()) {
            photosList.add(order.getOrderPhoto3().trim());
        }

        if (photosList.size() > 0) {
            orderPhotosLayout.setVisibility(View.VISIBLE);
            ImageAdapter imageAdapter = new ImageAdapter(this, photosList);
            orderPhotoList.setAdapter(imageAdapter);
        } else {
            orderPhotosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the shared red button background to the back button. It depends on setActionBar
     * having assigned backArrowButton.
     */
    private void initBackButton() {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowButton);
    }

    /**
     * Shows the sample section and its adapter only for a non-empty list. A null list, which is
     * the case when the order had no samples, hides it.
     */
    private void bindSampleItems(List<SampleProduct> sampleProductList) {
        if (sampleProductList != null && sampleProductList.size() > 0) {
            sampleOrderLayout.setVisibility(View.VISIBLE);
            SampleProductAdapter sampleProdAdapter = new SampleProductAdapter(this, sampleProductList);
            sampleItemsList.setAdapter(sampleProdAdapter);
        } else {
            sampleOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to an empty string when no customer key is stored, and that empty string is then
     * sent as the user key.
     */
    private void getPreferences() {
        customerKey = UserPrefs.getString(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
    }

    /**
     * Replaces the default action bar content with a custom layout, sets its title and hides its
     * cart button. It must run before initBackButton and setClickListeners, which use
     * backArrowButton.
     */
    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setElevation(0);
        // The cast assumes the custom view sits directly inside the support Toolbar. The zero
        // content insets let the custom layout use the full width.
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        backArrowButton = actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleHeader = actionBarView.findViewById(R.id.txtTitleHeader);
        titleHeader.setText("View Order");
        addToCartButton = actionBarView.findViewById(R.id.relLayoutAddToCart);
        addToCartButton.setVisibility(View.GONE);
    }

    /**
     * Finds the views, gives each RecyclerView a vertical LinearLayoutManager, loads the reward
     * image and reads the order from the Intent extras. It also sets the sample, cancel, add and
     * reward-point visibility from that order.
     */
    void bindViews() {

        RelativeLayout relLayoutLineItemsMain = findViewById(R.id.relLayoutLineItemsMain);

        //************ Section Order Information ****************

        LinearLayout linLayoutHeader = findViewById(R.id.linLayoutHeader);

        LinearLayout linLayoutOrderNo = findViewById(R.id.linLayoutOrderNo);

        LinearLayout linLayoutOrderCode = findViewById(R.id.linLayoutOrderCode);

        TextView txtOrderNumberLbl = findViewById(R.id.txtOrderNumberLbl);
        orderNumberValue = findViewById(R.id.txtOrderNumberValue);

        TextView txtOrderCodeLbl = findViewById(R.id.txtOrderCodeLbl);
        orderCodeValue = findViewById(R.id.txtOrderCodeValue);

        TextView txtOrderAmountLbl = findViewById(R.id.txtOrderAmountLbl);
        orderAmountValue = findViewById(R.id.txtOrderAmountValue);

        cashOnDeliveryLabel = findViewById(R.id.txtCashOnDeliveryLbl);
        cashOnDeliveryLabel.setVisibility(View.GONE);

        TextView txtDeliveryDateLbl = findViewById(R.id.txtDeliveryDateLbl);
        deliveryDateValue = findViewById(R.id.txtDeliveryDateValue);

        deliveryTimeValue = findViewById(R.id.txtDeliveryTimeValue);

        orderStatusValue = findViewById(R.id.txtOrderStatusValue);


        //************ Section Shipment Detail ****************

        LinearLayout linLayoutShipmentDetail = findViewById(R.id.linLayoutShipmentDetail);

        TextView txtShippingAddressLbl = findViewById(R.id.txtShippingAddressLbl);
        shippingAddressValue = findViewById(R.id.txtShippingAddressValue);


        //*************wallet*******
        walletLayout = findViewById(R.id.relLayoutWallet);
        TextView txtWalletLbl = findViewById(R.id.txtWalletLbl);
        walletValue = findViewById(R.id.txtWalletValue);
        //*************wallet*******

        //*************wallet Money*******
        walletMoneyLayout = findViewById(R.id.relLayoutWalletMoney);
        walletMoneyLabel = findViewById(R.id.txtWalletMoneyLbl);
        walletMoneyValue = findViewById(R.id.txtWalletMoneyValue);
        //*************wallet Money*******


        //************ Section Tracking Summery ****************

        LinearLayout linLayoutTrackingSummery = findViewById(R.id.linLayoutTrackingSummery);

        TextView txtTrackingSummeryLbl = findViewById(R.id.txtTrackingSummeryLbl);

        TextView txtPlacedDate = findViewById(R.id.txtPlacedDate);
        placedDateValue = findViewById(R.id.txtPlacedValue);

        TextView txtExpectedDeliveryDateLbl = findViewById(R.id.txtExpectedDeliveryDateLbl);
        expectedDeliveryValue = findViewById(R.id.txtExpectedDeliveryDateValue);


        //************ Section Payment Summery ****************

        LinearLayout linLayoutPaymentSummery = findViewById(R.id.linLayoutPaymentSummery);

        reedeemPointsLayout = findViewById(R.id.linLayoutReedeemPoints);

        TextView txtPaymentSummeryLbl = findViewById(R.id.txtPaymentSummeryLbl);

        RelativeLayout relLayoutPaymentType = findViewById(R.id.relLayoutPaymentType);
        TextView txtPaymentTypeLbl = findViewById(R.id.txtPaymentTypeLbl);
        paymentTypeValue = findViewById(R.id.txtPaymentTypeValue);

        RelativeLayout relLayoutPurchaseAmount = findViewById(R.id.relLayoutPurchaseAmount);
        TextView txtPurchaseAmountLbl = findViewById(R.id.txtPurchaseAmountLbl);
        purchaseAmountValue = findViewById(R.id.txtPurchaseAmountValue);

        RelativeLayout relLayoutShipping = findViewById(R.id.relLayoutShipping);
        TextView txtShippingLbl = findViewById(R.id.txtShippingLbl);
        shippingValue = findViewById(R.id.txtShippingValue);

        RelativeLayout relLayoutTotalAmount = findViewById(R.id.relLayoutTotalAmount);
        TextView txtTotalAmountLbl = findViewById(R.id.txtTotalAmountLbl);
        totalAmountValue = findViewById(R.id.txtTotalAmountValue);


        //************ Section Order Summery ****************

        orderSummaryLayout = findViewById(R.id.linLayoutOrderSummery);
        notDeliveredLayout = findViewById(R.id.linLayoutOrderNotDeliveredOrder);


        TextView txtOrderSummeryLbl = findViewById(R.id.txtOrderSummeryLbl);

        lineItemsList = findViewById(R.id.recyclerLineItems);
        // Each list uses its own vertical layout manager, because a LinearLayoutManager cannot be
        // shared between RecyclerViews. setHasFixedSize tells each list that its size does not
        // depend on adapter contents.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        lineItemsList.setLayoutManager(linearLayoutManager);
        lineItemsList.setHasFixedSize(true);

        notDeliveredList = findViewById(R.id.recyclerLineNotDeliveredOrder);
        LinearLayoutManager notDeliveredLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        notDeliveredList.setLayoutManager(notDeliveredLayoutManager);
        notDeliveredList.setHasFixedSize(true);

        //************ Section Order By Image ****************

        orderPhotosLayout = findViewById(R.id.linLayoutOrderByImage);

        orderPhotoList = findViewById(R.id.recyclerViewImage);
        LinearLayoutManager imageListLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        orderPhotoList.setLayoutManager(imageListLayoutManager);
        orderPhotoList.setHasFixedSize(true);

        discountLayout = findViewById(R.id.relLayoutDiscount);
        discountValue = findViewById(R.id.txtDiscountValue);

        //************ Section Sample Order ****************

        sampleOrderLayout = findViewById(R.id.linLayoutSampleOrder);

        sampleItemsList = findViewById(R.id.recyclerSampleItems);
        LinearLayoutManager sampleLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        sampleItemsList.setLayoutManager(sampleLayoutManager);
        sampleItemsList.setHasFixedSize(true);


        //Not Delivered Products View
        TextView txtOrderNotDeliveredOrderLbl = findViewById(R.id.txtOrderNotDeliveredOrderLbl);


        //Add Items & Cancel Order
        TextView tvCancelOrder = findViewById(R.id.tvCancelOrder);
        TextView tvAddItems = findViewById(R.id.tvAddItems);

        rewardAnimeImage = findViewById(R.id.ivRewardAnime);

        //T&C
        termsWebView = findViewById(R.id.webViewTermsAndConditions);
        termsCloseButton = findViewById(R.id.btnWebViewClose);
        termsFrame = findViewById(R.id.frameLayoutTandC);
        termsLink = findViewById(R.id.tvTandC);

        //Layouts
        cancelOrderLayout = findViewById(R.id.llCancelOrder);
        addItemsLayout = findViewById(R.id.llAddItems);

        rewardPointsValue = findViewById(R.id.tvRewardPoints);

        // Glide loads the bundled drawable into the reward image, which allows an animated
        // resource to play.
        Glide.with(this)
                .load(R.drawable.rewadsnew)
                .into(rewardAnimeImage);

        //Add or Cancel container
        addOrCancelLayout = findViewById(R.id.llAddOrCancel);

        //Get Intent Data
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra must hold an Order, or this cast throws.
            order = (Order) getIntent().getExtras().get("SingleOrder");
            boolean isFromRecentOrders = (boolean) getIntent().getExtras().get("isFromRecentOrders");

            // The cancel, add, reward and terms setup run only when the order has a sample list.
            // Otherwise only the sample section is hidden, and the other views keep their layout
            // defaults.
            if (order != null && order.getSampleList() != null) {
                sampleProducts = order.getSampleList();
                sampleOrderLayout.setVisibility(View.VISIBLE);

                //Set Visibility of Cancel & Add Items
                if (order.isCancelEnable()) {
                    cancelOrderLayout.setVisibility(View.VISIBLE);
                } else {
                    cancelOrderLayout.setVisibility(View.GONE);
                }

                if (order.isAddEnable()) {
                    addItemsLayout.setVisibility(View.VISIBLE);
                } else {
                    addItemsLayout.setVisibility(View.GONE);
                }

                // The shared container is hidden only when both the add and cancel layouts are
                // hidden. If either is visible, it stays as it is.
                if(addItemsLayout.getVisibility() == View.GONE && cancelOrderLayout.getVisibility()==View.GONE){
                    addOrCancelLayout.setVisibility(View.GONE);
                }

                // A non-zero reward value is cast to int for display. A zero value hides the whole
                // redeem-points layout instead of showing 0.
                if (order.getRewardPoints() != 0) {
                    int points = (int) order.getRewardPoints();
                    rewardPointsValue.setText(String.valueOf(points));
                } else {
                    reedeemPointsLayout.setVisibility(View.GONE);
                }

                // An empty policy string leaves the WebView untouched. Otherwise JavaScript and
                // file access are enabled, and the policy HTML is loaded with no base URL.
                if (order.getRewardPolicy().equals("") || order.getRewardPolicy().isEmpty()) {
                } else {
                    termsWebView.getSettings().setJavaScriptEnabled(true);
                    termsWebView.getSettings().setAllowFileAccess(true);
                    termsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    if (!order.getRewardPolicy().trim().isEmpty()) {
                        // The HTML is loaded now but the view is kept hidden until the terms link
                        // is tapped, when onClick makes the frame and WebView visible.
                        termsWebView.loadDataWithBaseURL(null, order.getRewardPolicy().trim(), "text/html", "UTF-8", null);
                        termsWebView.setVisibility(View.GONE);
                        termsWebView.setVisibility(View.GONE);
                    }
                }
            } else {
                sampleOrderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses the cancel-order layout as a one-button success message. It hides the No button and
     * the note fields and relabels the Yes button "OK". Both tapping OK and cancelling the dialog
     * finish the activity, so after a successful cancellation the user always leaves this screen.
     */
    public void showCancelSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.my_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_cancel_order);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView noBtn = dialog.findViewById(R.id.txtAlertNo);
        TextView yesBtn = dialog.findViewById(R.id.txtAlertYes);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);

        TextView txtNote = dialog.findViewById(R.id.txtNote);
        EditText edtNote = dialog.findViewById(R.id.edtNote);

        yesBtn.setText("OK");
        txtTitle.setText(R.string.cancel_success);
        txtMessage.setText(R.string.alert_cancel_success);

        noBtn.setVisibility(View.GONE);
        edtNote.setVisibility(View.GONE);
        txtNote.setVisibility(View.GONE);

        // The note box is hidden and was just inflated here, so this reads the new dialog's
        // EditText, not the one the user typed into.
        note = edtNote.getText().toString().trim();

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });


        dialog.setCancelable(true);
        // Outside taps do not cancel the dialog, while the back key still can. That cancel goes to
        // the listener below, which finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.onBackPressed();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Runs the cancel request off the UI thread. The parameter comes in through the constructor,
     * and execute is called with no arguments, so doInBackground ignores its varargs.
     */
    private class CancelOrderTask extends AsyncTask<Parameter, Void, Parameter>{
        private CustomProgressDialog loadingDialog;
        Parameter parameter;
        OrderService orderService = new OrderService();

        private CancelOrderTask(Parameter parameter) {
            this.parameter = parameter;
        }

        @Override
        protected Parameter doInBackground(Parameter... parameters) {
            // If setCancelOrder throws, the empty Parameter created here is returned, so
            // onPostExecute sees a non-null result and decides the outcome from the shared service
            // status instead. Only a null return from the service reaches the else branch there.
            Parameter result = new Parameter();
            try {
                result = orderService.setCancelOrder(parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Parameter result) {
            super.onPostExecute(result);
            // The progress dialog from onPreExecute is closed and cleared before any outcome
            // dialog appears.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (result != null) {
                // The outcome is read from OkHttpServiceBase's static status, not from the
                // returned Parameter. Statuses other than SUCCESS and FAIL show nothing to the
                // user.
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:
                        showCancelSuccessDialog();
                        break;
                    case FAIL:
                        showToastForSingleButton(
                                getResources().getString(R.string.txt_toast_header_failed),
                                getResources().getString(R.string.error_something_went_wrong),
                                "",
                                getResources().getString(R.string.txt_toast_ok));
                        break;
                    default:
                        break;
                }
            } else {
                showToastForSingleButton(
                        getResources().getString(R.string.txt_toast_header_failed),
                        getResources().getString(R.string.error_something_went_wrong),
                        "",
                        getResources().getString(R.string.txt_toast_ok));
            }
        }

        /**
         * Runs on the UI thread before the request. It shows a progress dialog that outside
         * touches cannot dismiss.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new CustomProgressDialog(MyOrderLineItemsActivity.this);
            loadingDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            loadingDialog.setProgressStyle(0);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    /**
     * Creates the shared listener for the message dialogs. It uses the same 500 ms debounce and
     * lastClickTime as onClick, so a tap on the screen and a tap on a dialog within that window
     * also block each other. "No" closes the dialog and leaves the screen, while "Yes" only closes
     * it.
     */
    public void initDialogListener() {
        dialogButtonListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (view.getId()) {
                    case R.id.txtNo:
                        messageDialog.dismiss();
                        finish();
                        break;
                    case R.id.txtYes:
                        messageDialog.dismiss();
                        break;
                }
            }
        };
    }

    /**
     * Must run after setActionBar and bindViews, because every view it uses is assigned there.
     */
    void setClickListeners() {
        backArrowButton.setOnClickListener(this);
        cancelOrderLayout.setOnClickListener(this);
        addItemsLayout.setOnClickListener(this);
        termsLink.setOnClickListener(this);
        termsCloseButton.setOnClickListener(this);
    }

    /**
     * Elapsed-realtime value of the last accepted tap. For example, an accepted tap at 10000 ms
     * followed by one at 10300 ms gives a difference of 300, which is below 500, so the second tap
     * is ignored.
     */
    private long lastClickTime = 0;

    @Override
    public void onBackPressed() {
        // finish is called after the default handling so the activity closes even when the
        // superclass does not close it.
        super.onBackPressed();
        finish();
    }

    /**
     * Accepted taps are routed by view id. The add and cancel actions are allowed only while the
     * order status is 0. Any other status shows an explanatory dialog instead.
     */
    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int resId = (v.getId());
        // The back button finishes the activity, and the following checks still run but match no
        // other id.
        if (resId == R.id.imgBackArrowBtn) {
            finish();
        }
        if(resId == R.id.llAddItems){
            if(order.getStatus() != 0){
                showToastForSingleButton(
                        getResources().getString(R.string.order_process_title),
                        getResources().getString(R.string.order_process_add),
                        "",
                        getResources().getString(R.string.txt_toast_ok));
            }else{
                // The order key is stored under ORDER_KEY before MainActivity is opened, and this
                // screen is then closed.
                UserPrefs.putString(this, UserPrefs.UserPrefKey.ORDER_KEY,order.getKey());
                startActivity(new Intent(this,MainActivity.class));
                finish();
            }
        }else if(resId == R.id.llCancelOrder){
            if(order.getStatus() != 0){
                showToastForSingleButton(
                        getResources().getString(R.string.order_process_title),
                        getResources().getString(R.string.order_process_cancel),
                        "",
                        getResources().getString(R.string.txt_toast_ok));
            }else{
                // Only status 0 reaches the cancel dialog, so a request is never sent from here
                // for an order in any other state.
                showCancelOrderDialog();
            }
        }
        // Shows the terms overlay and the WebView loaded in bindViews, together with its close
        // button.
        if(resId == R.id.tvTandC){
            termsFrame.setVisibility(View.VISIBLE);
            termsWebView.setVisibility(View.VISIBLE);
            termsCloseButton.setVisibility(View.VISIBLE);
        }
        // Hides the same three views again, returning to the order details.
        if(resId == R.id.btnWebViewClose){
            termsFrame.setVisibility(View.GONE);
            termsWebView.setVisibility(View.GONE);
            termsCloseButton.setVisibility(View.GONE);
        }
    }

    /**
     * The call order matters. The action bar and views must exist before the back button styling
     * and click listeners, the customer key must be loaded before any cancel request, and the
     * dialog listener must exist before bindOrderDetails or a later tap can show a message dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail_items_layout);

        setActionBar();

        bindViews();

        initBackButton();

        getPreferences();

        setClickListeners();

        initDialogListener();

        bindOrderDetails();

    }

    /**
     * Each call builds a new CustomAlertDialog wired to the shared listener and stores it in
     * messageDialog. Every call site passes "" for the no label. Outside-touch cancelling is
     * turned off right after the dialog is shown.
     */
    public void showToastForSingleButton(String header, String message, String no, String yes) {
        messageDialog = new CustomAlertDialog(
                MyOrderLineItemsActivity.this,
                dialogButtonListener,
                header,
                message,
                no,
                "",
                yes,
                false,
                true);
        messageDialog.show();
        messageDialog.setCanceledOnTouchOutside(false);
    }
}
