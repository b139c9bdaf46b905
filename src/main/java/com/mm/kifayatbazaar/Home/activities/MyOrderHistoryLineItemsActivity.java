/*
 * Shows the details of one past order, taken from an Order in the launching intent, and lets the
 * user cancel it, add items to it or schedule a return of chosen line items. onCreate binds the
 * views and reads the customer, warehouse and sub-unit keys from UserPrefs. It then reads the
 * order from the intent and fills the header, payment summary, photo list and three RecyclerViews
 * (line items, samples, undelivered items). The chosen returns arrive through updateReturnSummary,
 * which builds returnProducts and the on-screen totals; the schedule-return button turns these
 * into a ReturnOrder, sends it through WalletService on an AsyncTask and opens
 * CheckoutReturnOrderTimeSlotActivity on success. Cancelling goes through a note dialog and then
 * OrderService on a second AsyncTask, and both tasks read their outcome from the static status in
 * OkHttpServiceBase.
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

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.ReturnOrder;
import com.mm.interfacelayer.KBModels.ReturnProductList;
import com.mm.interfacelayer.KBModels.SampleProduct;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.OrderService;
import com.mm.services.services.WalletService;

import app.adapter.OrderReturnAdapter;
import app.adapter.ImageAdapter;
import app.adapter.ProductSizeAdapter;
import app.adapter.SampleProductAdapter;
import app.helpers.CustomAlertDialog;
import app.helpers.NetworkUtils;
import app.helpers.PriceFormatter;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every view wired in registerClickListeners, so onClick must
 * dispatch on view id; adding a button means adding both a registration and a case there.
 */
public class MyOrderHistoryLineItemsActivity extends ImageProcessorActivity implements View.OnClickListener {

    /**
     * Filled only by getIntentData from the "SingleOrder" extra and stays null if that extra is
     * missing; bindOrderDetails checks for null, but the add-items, cancel and build methods read
     * it directly.
     */
    Order order;

    public RelativeLayout emptyListLayout;
    private TextView titleText;
    private LinearLayout addItemsLayout, cancelOrderLayout;
    private RelativeLayout discountLayout, addOrCancelLayout;
    LinearLayout redeemPointsLayout;
    RelativeLayout noInternetLayout;
    ImageView rewardAnimeImage, closeWebViewButton;
    FrameLayout termsFrame;
    WebView termsWebView;
    TextView termsButton, emptyMessageOne, emptyMessageTwo;
    private View actionBarView;
    private RelativeLayout backArrowButton;
    /**
     * One timestamp shared by onClick and the dialog listener, so a dialog button press within 500
     * ms of any screen click is dropped as well.
     */
    private long lastClickTime = 0;

    NestedScrollView scrollView;

    /**
     * Null until createDialogListener runs at the end of onCreate; showToastForSingleButton hands
     * this field to each new CustomAlertDialog.
     */
    private CustomAlertDialog.ButtonClickListener dialogButtonListener;
    /**
     * Replaced on each showToastForSingleButton call, so the listener always dismisses the most
     * recently shown message.
     */
    private CustomAlertDialog messageDialog;

    TextView orderNumberValue, orderCodeValue, orderAmountValue, codLabel,
            deliveryDateValue, deliveryTimeValue, orderStatusValue, shippingAddressValue,
            placedDateValue, expectedDeliveryValue, paymentTypeValue, purchaseAmountValue,
            shippingValue, totalAmountValue, walletValue, walletMoneyLabel,
            walletMoneyValue, returnItemsValue, returnAmountValue, returnAmountButton, rewardPointsText;
    private TextView discountValue;

    RelativeLayout walletLayout, walletMoneyLayout, returnOrdersLayout, scheduleReturnButton, myReturnedButton;

    LinearLayout shipmentDetailLayout,
            paymentSummaryLayout,
            orderSummaryLayout,
            notDeliveredLayout,
            orderImagesLayout,
            sampleOrderLayout;

    CardView myReturnedCard;

    RecyclerView lineItemsRecycler, imageRecycler, notDeliveredRecycler, sampleItemsRecycler;

    /**
     * Null until updateReturnSummary first gets a non-empty product list; the schedule-return
     * click does nothing while this is null or empty.
     */
    List<ReturnProductList> returnProducts = null;
    /**
     * Holds the note typed in the cancel dialog; buildCancelParameter reads it, so it must be set
     * before that call.
     */
    String returnNote = "";
    /**
     * Set only when the intent's order carries a sample list; setupSampleItems hides the sample
     * section when this is null or empty.
     */
    List<SampleProduct> sampleProducts;

    /**
     * The same list instance is handed to imageAdapter, so bindOrderDetails adds photo URLs here
     * and then notifies the adapter instead of giving it a new list.
     */
    ArrayList<String> photoUrls;

    /**
     * Empty strings until getPreferences runs; each then holds the stored preference value, or ""
     * when nothing is stored.
     */
    String customerKey = "", warehouseKey = "", subUnitKey = "";

    ImageAdapter imageAdapter;

    /**
     * Builds the cancel-confirmation dialog from alert_dialog_cancel_order; confirming reads the
     * note, checks the network and starts CancelOrderTask, while the no button only dismisses.
     */
    private void showCancelDialog() {
        final Dialog dialog = new Dialog(this, R.style.my_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_cancel_order);

        TextView txtAlertNo = (TextView) dialog.findViewById(R.id.txtAlertNo);
        TextView txtAlertYes = (TextView) dialog.findViewById(R.id.txtAlertYes);
        final EditText edtNote = (EditText) dialog.findViewById(R.id.edtNote);
        // The field gets the note box's initial text here; the value that is sent is read again
        // when the user confirms.
        returnNote = edtNote.getText().toString().trim();

        txtAlertYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Take the note the user typed before confirming
                returnNote = edtNote.getText().toString().trim();
                // When offline, no request is made and the failure message is shown instead; the
                // dialog is dismissed on both paths.
                if (NetworkUtils.isNetworkConnected(MyOrderHistoryLineItemsActivity.this)) {
                    new CancelOrderTask(buildCancelParameter()).execute();
                } else {
                    showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                            getResources().getString(R.string.error_something_went_wrong), "",
                            getResources().getString(R.string.txt_toast_ok));
                }
                dialog.dismiss();
            }
        });

        txtAlertNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();

    }

    //region "API Calling Methods"

    private Parameter buildCancelParameter() {
        // Packs the order key, the stored customer key and the typed note into the Parameter that
        // OrderService.setCancelOrder receives.
        Parameter parameter = new Parameter();

        parameter.setKey(order.getKey());
        parameter.setUserKey(customerKey);
        // Both checks test for an empty note, so either branch sets the note to returnNote's
        // value; an empty note is sent as "" and not left unset.
        if (!returnNote.equals("") && !returnNote.isEmpty()) {
            parameter.setNote(returnNote);
        } else {
            parameter.setNote("");
        }

        return parameter;
    }


    /**
     * Sends the cancel request off the main thread, with a progress dialog shown from onPreExecute
     * until onPostExecute.
     */
    private class CancelOrderTask extends AsyncTask<Parameter, Void, Parameter> {

        OrderService orderService = new OrderService();
        Parameter parameter;
        private CustomProgressDialog progressDialog;

        /**
         * The Parameter is kept in a field because execute() is called with no arguments, so the
         * varargs passed to doInBackground are empty.
         */
        private CancelOrderTask(Parameter parameter) {
            this.parameter = parameter;
        }

        @Override
        protected Parameter doInBackground(Parameter... params) {

            // If setCancelOrder throws, this empty Parameter is returned, so onPostExecute takes
            // the non-null branch and the result depends on OkHttpServiceBase's status.
            Parameter resultObject = new Parameter();
            try {

                resultObject = orderService.setCancelOrder(parameter);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return resultObject;
        }

        @Override
        protected void onPostExecute(Parameter result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed and cleared before any outcome dialog, so a success
            // or failure dialog never opens on top of it.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                // The outcome comes from the static status kept by OkHttpServiceBase, not from the
                // returned object; SUCCESS opens the success dialog and FAIL the error message,
                // and any other status shows nothing.
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:

                        showReturnSuccessDialog();

                        break;

                    case FAIL:
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                                getResources().getString(R.string.error_something_went_wrong), "",
                                getResources().getString(R.string.txt_toast_ok));
                        break;
                    default:
                        break;


                }
            } else {
                // A null result is handled like a FAIL status, with the same failure message.
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed),
                        getResources().getString(R.string.error_something_went_wrong), "",
                        getResources().getString(R.string.txt_toast_ok));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be closed by touching outside it, so the user waits until
            // onPostExecute dismisses it.
            progressDialog = new CustomProgressDialog(MyOrderHistoryLineItemsActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Builds the ReturnOrder sent to WalletService.getReturnObjectConfirmation from the order key,
     * the stored keys, returnProducts and the totals shown on screen.
     */
    private ReturnOrder buildReturnOrder() {
        ReturnOrder returnOrder = new ReturnOrder();

        returnOrder.setKey("");
        returnOrder.setReturnOrderNumber("");
        returnOrder.setPublicKey("");

        // The key fields are trimmed, and each becomes "" when it is blank, so none of them is
        // sent with surrounding spaces.
        if (order != null && order.getKey() != null && !order.getKey().trim().isEmpty()) {
            returnOrder.setOrderKey(order.getKey().trim());
        } else {
            returnOrder.setOrderKey("");
        }

        if (!subUnitKey.trim().isEmpty()) {
            returnOrder.setSubunitKey(subUnitKey.trim());
        } else {
            returnOrder.setSubunitKey("");
        }

        if (!customerKey.trim().isEmpty()) {
            returnOrder.setCustomerKey(customerKey.trim());
        } else {
            returnOrder.setCustomerKey("");
        }

        if (!warehouseKey.trim().isEmpty()) {
            returnOrder.setWarehouseKey(warehouseKey.trim());
        } else {
            returnOrder.setWarehouseKey("");
        }

        // The amount is parsed back from the button text that updateReturnSummary wrote, so that
        // text must keep the shape getTotalAmountText can strip down to a plain number.
        returnOrder.setTotalAmount(Double.valueOf(getTotalAmountText()));
        // TotalItems counts distinct return lines, while TotalQuantity on the next line sums their
        // quantities: two lines returning 2 and 1 units give 2 items and 3.0 quantity.
        returnOrder.setTotalItems(returnProducts.size());
        // Parses the item count that updateReturnSummary wrote, for example "3" becomes 3.0; that
        // text must stay numeric only.
        returnOrder.setTotalQuantity(Double.valueOf(returnItemsValue.getText().toString().trim()));
        returnOrder.setHashKey("");

        // An empty list is sent as null and not as an empty list.
        if (returnProducts != null && returnProducts.size() > 0) {
            returnOrder.setObjProductSize(returnProducts);
        } else {
            returnOrder.setObjProductSize(null);
        }

        // These slot, address, status and delivery fields are sent empty; the ReturnOrder returned
        // by the service is what goes on to the time-slot screen.
        returnOrder.setObjSlotList(null);
        returnOrder.setCreatedBy("");
        returnOrder.setAddress("");
        returnOrder.setStatus(0);
        returnOrder.setSecretCode("");
        returnOrder.setDeliveryDate("");
        returnOrder.setDeliverySlot("");
        returnOrder.setDeliveryKey("");

        return returnOrder;
    }

    /**
     * Turns one selected ProductSize into a ReturnProductList line; a null productSize gives an
     * object with no fields set.
     */
    private ReturnProductList buildReturnProduct(ProductSize productSize) {

        ReturnProductList returnProduct = new ReturnProductList();
        if (productSize != null) {
            returnProduct.setKey("");
            returnProduct.setPublicKey("");

            if (order != null && order.getKey() != null && !order.getKey().trim().isEmpty()) {
                returnProduct.setOrderKey(order.getKey().trim());
            } else {
                returnProduct.setOrderKey("");
            }

            // Reads customerKey and the product key with trim(), so both must be non-null here;
            // getPreferences defaults customerKey to "".
            returnProduct.setCustomerKey(customerKey.trim());
            returnProduct.setProductSizeKey(productSize.getKey().trim());
            // The selected return quantity goes into ProductActualQty, ProductReturnQty is sent as
            // 0.0, and the return amount comes from the product's getReturnAmount.
            returnProduct.setProductActualQty(productSize.getReturnQuantity());
            returnProduct.setProductActualAmt(productSize.getKBPrize());
            returnProduct.setProductReturnQty(0.0);
            returnProduct.setProductReturnAmt(productSize.getReturnAmount());
            returnProduct.setCreatedBy("");
            returnProduct.setName(productSize.getName());
            returnProduct.setSizeType(productSize.getSizeType());
        }

        return returnProduct;
    }
    //endregion

    private String getTotalAmountText() {
        // Strips the rupee-symbol resource string and thousands separators from the button text,
        // so a button showing that symbol followed by "1,250.50" yields "1250.50" for
        // Double.valueOf.
        return returnAmountButton.getText().toString().trim().replace(getResources().getString(R.string.indian_rs), "").replace(",", "").trim();
    }

    /**
     * Reuses the cancel dialog layout as a single-button success notice: the no button, note box
     * and note label are hidden and the title and message are replaced.
     */
    public void showReturnSuccessDialog() {

        final Dialog dialog = new Dialog(this, R.style.my_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_cancel_order);

        TextView titleText = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtAlertNo = (TextView) dialog.findViewById(R.id.txtAlertNo);
        TextView txtAlertYes = (TextView) dialog.findViewById(R.id.txtAlertYes);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        TextView txtNote = (TextView) dialog.findViewById(R.id.txtNote);
        EditText edtNote = (EditText) dialog.findViewById(R.id.edtNote);

        // The OK text is a literal string here and not a string resource.
        txtAlertYes.setText("OK");
        titleText.setText(R.string.cancel_success);
        txtMessage.setText(R.string.alert_cancel_success);
        txtAlertNo.setVisibility(View.GONE);
        edtNote.setVisibility(View.GONE);
        txtNote.setVisibility(View.GONE);


        returnNote = edtNote.getText().toString().trim();


        // Both closing paths, OK and the back key, lead to backPressed, so the user always returns
        // to the orders list after a successful cancel.
        txtAlertYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                backPressed();
            }
        });

        dialog.setCancelable(true);

        // Touching outside does not close it, so the dialog can only close through OK or back,
        // which both run backPressed.
        dialog.setCanceledOnTouchOutside(false);

        dialog.onBackPressed();
        // This cancel listener runs when the back key closes the dialog, which setCancelable(true)
        // allows.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backPressed();
            }
        });

        dialog.show();
    }

    /**
     * Order matters: views are bound before getIntentData touches them, keys are read before any
     * request is built, and the image adapter exists before bindOrderDetails adds photos to it.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_detail_items_layout);
        setActionBar();
        bindViews();
        applyStyles();

        getPreferences();
        getIntentData();
        registerClickListeners();

        // Must run before bindOrderDetails, which adds to photoUrls and calls
        // imageAdapter.notifyDataSetChanged.
        setupImageAdapter();
        bindOrderDetails();
        // Runs last, so dialogButtonListener is null during onCreate; message dialogs only come
        // from clicks and task callbacks, which happen after this point.
        createDialogListener();
    }

    /**
     * A new empty list is shared with the adapter; items added to photoUrls later show up after
     * notifyDataSetChanged.
     */
    private void setupImageAdapter() {
        photoUrls = new ArrayList<>();
        imageAdapter = new ImageAdapter(this, photoUrls);
        imageRecycler.setAdapter(imageAdapter);
    }

    /**
     * Copies each order field into its view and uses "- - -" for missing text and the currency
     * string followed by " 0" for zero amounts; it then sets up the photo, line-item, sample and
     * undelivered lists.
     */
    private void bindOrderDetails() {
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

            // A zero amount skips PriceFormatter and shows the currency string followed by a
            // literal " 0".
            if (order.getAmount() != 0) {
                orderAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getAmount()));
            } else {
                orderAmountValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }

            // Only payment type 1 shows the cash-on-delivery label, which bindViews hid at start.
            if (order.getPaymentType() == 1) {
                codLabel.setVisibility(View.VISIBLE);
            } else {
                codLabel.setVisibility(View.GONE);
            }

            if (order.getDeliverDate() != null && !order.getDeliverDate().trim().isEmpty()) {
                deliveryDateValue.setText(order.getDeliverDate().trim());
            } else {
                deliveryDateValue.setText("- - -");
            }


            // A missing delivery time hides the view completely, so the "- - -" text set here is
            // never seen.
            if (order.getDeliverTime() != null && !order.getDeliverTime().trim().isEmpty()) {
                deliveryTimeValue.setText(order.getDeliverTime().trim());
                deliveryTimeValue.setVisibility(View.VISIBLE);
            } else {
                deliveryTimeValue.setText("- - -");
                deliveryTimeValue.setVisibility(View.GONE);
            }


            // Each known status code shows the order's own message text, and only the colour
            // differs: -1 and 3 share the delivered green, 4 and 5 share the cancelled red. This
            // reads getMessage().trim() for these codes, so the message must be non-null.
            switch (order.getStatus()) {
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
                // Unknown codes show "- - -" and keep the view's current text colour.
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
                placedDateValue.setText(order.getSubmitDate().trim());
            } else {
                placedDateValue.setText("- - -");
            }

            if (order.getDeliverDate() != null && !order.getDeliverDate().trim().isEmpty()) {
                expectedDeliveryValue.setText(order.getDeliverDate().trim());
            } else {
                expectedDeliveryValue.setText("- - -");
            }


            // Codes 0 and 2 both show the online-payment label here, but they get different labels
            // in the remaining-amount row below.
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

            if (order.getPurchaseAmount() != 0) {
                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getPurchaseAmount()));
            } else {
                purchaseAmountValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }

            // A zero shipping amount shows the "free" label and not a zero price.
            if (order.getShippingAmount() != 0) {
                shippingValue.setText("(+) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getShippingAmount()));
            } else {
                shippingValue.setText(getResources().getString(R.string.lbl_cart_free));
            }

            // getDiscountAmount can return null, so it is checked before the comparison; null or
            // zero hides the whole discount row.
            if (order.getDiscountAmount() != null && order.getDiscountAmount() != 0) {
                discountLayout.setVisibility(View.VISIBLE);
                discountValue.setText("(-) " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getDiscountAmount()));
            } else {
                discountLayout.setVisibility(View.GONE);
            }

            if (order.getAmount() != 0) {
                totalAmountValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getAmount()));
            } else {
                totalAmountValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }

            // A zero wallet amount hides the wallet row, and the value text is still reset to the
            // currency string followed by " 0".
            if (order.getWalletAmount() != 0) {
                walletLayout.setVisibility(View.VISIBLE);
                walletValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(order.getWalletAmount()));
            } else {
                walletLayout.setVisibility(View.GONE);
                walletValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }

            // Takes the larger of order amount and wallet amount minus the smaller one, an
            // absolute difference: amount 500 with wallet 200 gives 300, wallet 600 with amount
            // 500 gives 100, and equal values give 0.
            double totalAmount, lastAmount, paidAmount;
            if (order.getAmount() > order.getWalletAmount()) {
                totalAmount = order.getAmount();
                paidAmount = order.getWalletAmount();
                lastAmount = totalAmount - paidAmount;
            } else {
                totalAmount = order.getWalletAmount();
                paidAmount = order.getAmount();
                lastAmount = totalAmount - paidAmount;
            }

            // A positive difference shows the remaining-amount row, labelled by payment type; a
            // zero difference hides it.
            if (lastAmount > 0) {

                walletMoneyLayout.setVisibility(View.VISIBLE);

                // Unlike the payment-type row above, codes 0 and 2 get separate card and
                // net-banking labels here.
                switch (order.getPaymentType()) {
                    case 0:
                        walletMoneyLabel.setText(getResources().getString(R.string.txt_transaction_card_payment_amt));
                        break;

                    case 1:
                        walletMoneyLabel.setText(getResources().getString(R.string.txt_transaction_cash_payment_amt));
                        break;

                    case 2:
                        walletMoneyLabel.setText(getResources().getString(R.string.txt_transaction_nb_payment_amt));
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
                        walletMoneyLabel.setText("- - -");
                        break;

                }


                walletMoneyValue.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(lastAmount));
            } else {

                walletMoneyLayout.setVisibility(View.GONE);
                walletMoneyValue.setText(getResources().getString(R.string.indian_rs) + " 0");
            }


            // Each non-blank photo URL, up to three, is trimmed, added to the shared list and
            // pushed to the adapter.
            int totalPhoto = 0;

            if (order.getOrderPhoto1() != null && !order.getOrderPhoto1().trim().isEmpty()) {
                totalPhoto++;
                photoUrls.add(order.getOrderPhoto1().trim());
                imageAdapter.notifyDataSetChanged();
            }

            if (order.getOrderPhoto2() != null && !order.getOrderPhoto2().trim().isEmpty()) {
                totalPhoto++;
                photoUrls.add(order.getOrderPhoto2().trim());
                imageAdapter.notifyDataSetChanged();
            }

            if (order.getOrderPhoto3() != null && !order.getOrderPhoto3().trim().isEmpty()) {
                totalPhoto++;
                photoUrls.add(order.getOrderPhoto3().trim());
                imageAdapter.notifyDataSetChanged();
            }

            // The photo section is only hidden when there are no photos; otherwise it keeps its
            // visibility from the layout file.
            if (totalPhoto == 0) {
                orderImagesLayout.setVisibility(View.GONE);
            }

            // The returned-items card, which opens OrderHistoryReturnedItemListActivity, appears
            // only when the order is flagged as returned.
            if (order.isOrderReturnedFlag()) {
                myReturnedCard.setVisibility(View.VISIBLE);
            } else {
                myReturnedCard.setVisibility(View.GONE);
            }

            // The samples come from the field that getIntentData set, not from the order passed
            // here.
            setupLineItems(order.getProducts(), order);
            setupSampleItems(sampleProducts);
            setupNotDeliveredItems(order.getNonDeliveredProd());
        }
    }

    /**
     * Shows the order-summary section with an OrderReturnAdapter for a non-empty list, and hides
     * the section for a null or empty one.
     */
    private void setupLineItems(List<ProductSize> items, Order order) {
        if (items != null && items.size() > 0) {
            orderSummaryLayout.setVisibility(View.VISIBLE);

            // The adapter gets the order through setOrder as well as the items.
            OrderReturnAdapter orderDetailResceyclerAdapter = new OrderReturnAdapter(this, items, true);
            orderDetailResceyclerAdapter.setOrder(order);
            lineItemsRecycler.setAdapter(orderDetailResceyclerAdapter);
        } else {
            orderSummaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same null or empty rule as setupLineItems, but with a ProductSizeAdapter in the undelivered
     * section.
     */
    private void setupNotDeliveredItems(List<ProductSize> items) {
        if (items != null && items.size() > 0) {
            notDeliveredLayout.setVisibility(View.VISIBLE);

            ProductSizeAdapter orderDetailResceyclerAdapter = new ProductSizeAdapter(this, items, true);
            // Passes the activity's order field, not a parameter.
            orderDetailResceyclerAdapter.setOrder(order);
            notDeliveredRecycler.setAdapter(orderDetailResceyclerAdapter);
        } else {
            notDeliveredLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the back, schedule-return and returned-items buttons their backgrounds through
     * BackgroundHelper; backArrowButton is set in setActionBar, so that must run first.
     */
    private void applyStyles() {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowButton);
        BackgroundHelper.setYellowButtonBackground(this, scheduleReturnButton);
        BackgroundHelper.setHomeWhiteBackground(this, myReturnedButton);
    }

    /**
     * Shows the sample section with a SampleProductAdapter when the list has items and hides it
     * otherwise.
     */
    private void setupSampleItems(List<SampleProduct> items) {
        if (items != null && items.size() > 0) {
            sampleOrderLayout.setVisibility(View.VISIBLE);
            SampleProductAdapter historyResceyclerAdapter = new SampleProductAdapter(this, items);
            sampleItemsRecycler.setAdapter(historyResceyclerAdapter);
        } else {
            sampleOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides a view by a boolean, does nothing for a null view, and uses GONE rather than
     * INVISIBLE, so a hidden view takes no space.
     */
    private void setVisibleIf(boolean shouldShow, View view) {
        if (view != null) {
            if (shouldShow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the order and its flags from the intent extras; the cancel, add, reward and policy
     * setup all run only when the order has a non-null sample list.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The cast assumes the "SingleOrder" extra is an Order; a missing key leaves order
            // null.
            order = (Order) getIntent().getExtras().get("SingleOrder");
            // The cast unboxes the extra, so "isFromRecentOrders" must be present whenever extras
            // exist.
            boolean isFromRecentOrders = (boolean) getIntent().getExtras().get("isFromRecentOrders");
            if (order != null && order.getSampleList() != null) {
                sampleProducts = order.getSampleList();
                // Visibility set here can be overridden by setupSampleItems, which hides the
                // section when the list is empty.
                sampleOrderLayout.setVisibility(View.VISIBLE);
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
                // Reads back the visibilities just set; the outer add-or-cancel bar is hidden only
                // when both actions are hidden, and it is never shown from here.
                if (addItemsLayout.getVisibility() == View.GONE && cancelOrderLayout.getVisibility() == View.GONE) {
                    addOrCancelLayout.setVisibility(View.GONE);
                }
                if (order.getRewardPoints() != 0) {

                    // intValue drops the fraction, so 12.9 points show as "12".
                    Double rewardPoints = (Double) order.getRewardPoints();
                    int rewardInt = rewardPoints.intValue();
                    rewardPointsText.setText(String.valueOf(rewardInt));
                } else {
                    redeemPointsLayout.setVisibility(View.GONE);
                }
                // An empty policy leaves the WebView untouched; calling equals on the policy
                // requires it to be non-null.
                if (order.getRewardPolicy().equals("") || order.getRewardPolicy().isEmpty()) {

                } else {

                    termsWebView.getSettings().setJavaScriptEnabled(true);
                    termsWebView.getSettings().setAllowFileAccess(true);
                    termsWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                    if (!order.getRewardPolicy().trim().isEmpty()) {
                        // Loads the policy HTML with no base URL and keeps it hidden; only the
                        // terms button click in onClick shows it.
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
     * Only the three keys assigned to fields are kept after this method; they feed
     * buildCancelParameter, buildReturnOrder and buildReturnProduct, and "" is the default for
     * each.
     */
    private void getPreferences() {

        String DeviceId = UserPrefs.getString2(this, UserPrefs.UserPrefKey.DEVICE_ID, "");
        String GCMId = UserPrefs.getString2(this, UserPrefs.UserPrefKey.GCM_ID, "");


        boolean IsLoginFlag = UserPrefs.getBoolean2(this, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
        customerKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        String customerName = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");
        String mobileNo = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        String key = UserPrefs.getString2(this, UserPrefs.UserPrefKey.KEY, "");
        String name = UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");

        warehouseKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        String PostalCode = UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        String SessionId = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SESSION_ID, "");


    }

    /**
     * Inflates the custom action-bar view, attaches it to the support action bar and finds the
     * back button and title inside it.
     */
    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout_pay, null);

        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);

        // The custom view's parent is the AppCompat Toolbar, and zeroing its content insets lets
        // the custom view span the whole bar.
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        backArrowButton = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleText = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);

        // The title is a literal string here and not a string resource.
        titleText.setText("View Order");

        RelativeLayout cartLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        TextView cartCountText = (TextView) actionBarView.findViewById(R.id.txtPreviousAll);


    }

    /**
     * Finds every view this screen uses and sets up the RecyclerView layout managers; it must run
     * before getIntentData, bindOrderDetails and registerClickListeners, which all use these
     * fields.
     */
    void bindViews() {

        //region "No Internet Layout"
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        ImageView noInternetView = (ImageView) findViewById(R.id.imgNoInternet);

        TextView tryAgainText = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);
        //endregion

        //region "Empty List Layout"
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);

        emptyMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        // The empty-list layout is filled with the returned-items messages because the
        // schedule-return click shows it when the device is offline.
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_returned_items_msg1));

        emptyMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.VISIBLE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_returned_items_msg2));
        //endregion
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.relLayoutLineItemsMain);


        LinearLayout linLayoutHeader = (LinearLayout) findViewById(R.id.linLayoutHeader);

        LinearLayout linLayoutOrderNo = (LinearLayout) findViewById(R.id.linLayoutOrderNo);
        LinearLayout linLayoutOrderCode = (LinearLayout) findViewById(R.id.linLayoutOrderCode);
        redeemPointsLayout = (LinearLayout) findViewById(R.id.linLayoutReedeemPoints);
        TextView txtOrderNumberLbl = (TextView) findViewById(R.id.txtOrderNumberLbl);
        orderNumberValue = (TextView) findViewById(R.id.txtOrderNumberValue);
        TextView txtOrderCodeLbl = (TextView) findViewById(R.id.txtOrderCodeLbl);
        orderCodeValue = (TextView) findViewById(R.id.txtOrderCodeValue);
        TextView txtOrderAmountLbl = (TextView) findViewById(R.id.txtOrderAmountLbl);
        orderAmountValue = (TextView) findViewById(R.id.txtOrderAmountValue);
        codLabel = (TextView) findViewById(R.id.txtCashOnDeliveryLbl);
        // The cash-on-delivery label starts hidden; bindOrderDetails shows it for payment type 1.
        codLabel.setVisibility(View.GONE);
        TextView txtDeleveryDateLbl = (TextView) findViewById(R.id.txtDeliveryDateLbl);
        deliveryDateValue = (TextView) findViewById(R.id.txtDeliveryDateValue);
        deliveryTimeValue = (TextView) findViewById(R.id.txtDeliveryTimeValue);
        orderStatusValue = (TextView) findViewById(R.id.txtOrderStatusValue);

        shipmentDetailLayout = (LinearLayout) findViewById(R.id.linLayoutShipmentDetail);
        TextView txtShipmentAddressLbl = (TextView) findViewById(R.id.txtShippingAddressLbl);
        shippingAddressValue = (TextView) findViewById(R.id.txtShippingAddressValue);


        LinearLayout linLayoutTrakingSummery = (LinearLayout) findViewById(R.id.linLayoutTrackingSummery);
        TextView txtTrakingSummeryLbl = (TextView) findViewById(R.id.txtTrackingSummeryLbl);
        TextView txtPlacedDateLbl = (TextView) findViewById(R.id.txtPlacedDate);
        placedDateValue = (TextView) findViewById(R.id.txtPlacedValue);
        TextView txtExpectedDateLbl = (TextView) findViewById(R.id.txtExpectedDeliveryDateLbl);
        expectedDeliveryValue = (TextView) findViewById(R.id.txtExpectedDeliveryDateValue);


        paymentSummaryLayout = (LinearLayout) findViewById(R.id.linLayoutPaymentSummery);
        TextView txtPaymentSummeryLbl = (TextView) findViewById(R.id.txtPaymentSummeryLbl);

        RelativeLayout relLayoutPaymentType = (RelativeLayout) findViewById(R.id.relLayoutPaymentType);
        TextView txtPaymentTypeLbl = (TextView) findViewById(R.id.txtPaymentTypeLbl);
        paymentTypeValue = (TextView) findViewById(R.id.txtPaymentTypeValue);

        RelativeLayout relLayoutPurchaseAmount = (RelativeLayout) findViewById(R.id.relLayoutPurchaseAmount);
        TextView txtPurchaseAmountLbl = (TextView) findViewById(R.id.txtPurchaseAmountLbl);
        purchaseAmountValue = (TextView) findViewById(R.id.txtPurchaseAmountValue);

        RelativeLayout relLayoutShipping = (RelativeLayout) findViewById(R.id.relLayoutShipping);
        TextView txtShippingLbl = (TextView) findViewById(R.id.txtShippingLbl);
        shippingValue = (TextView) findViewById(R.id.txtShippingValue);

        RelativeLayout relLayoutTotalAmount = (RelativeLayout) findViewById(R.id.relLayoutTotalAmount);
        TextView txtTotalAmountLbl = (TextView) findViewById(R.id.txtTotalAmountLbl);
        totalAmountValue = (TextView) findViewById(R.id.txtTotalAmountValue);

        walletLayout = (RelativeLayout) findViewById(R.id.relLayoutWallet);
        TextView txtWalletLbl = (TextView) findViewById(R.id.txtWalletLbl);
        walletValue = (TextView) findViewById(R.id.txtWalletValue);

        walletMoneyLayout = (RelativeLayout) findViewById(R.id.relLayoutWalletMoney);
        walletMoneyLabel = (TextView) findViewById(R.id.txtWalletMoneyLbl);
        walletMoneyValue = (TextView) findViewById(R.id.txtWalletMoneyValue);


        orderSummaryLayout = (LinearLayout) findViewById(R.id.linLayoutOrderSummery);
        notDeliveredLayout = (LinearLayout) findViewById(R.id.linLayoutOrderNotDeliveredOrder);
        TextView txtOrderSummeryLbl = (TextView) findViewById(R.id.txtOrderSummeryLbl);
        lineItemsRecycler = (RecyclerView) findViewById(R.id.recyclerLineItems);
        // Each RecyclerView gets its own vertical LinearLayoutManager, since one layout manager
        // cannot be shared by several RecyclerViews.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lineItemsRecycler.setLayoutManager(llm);
        lineItemsRecycler.setHasFixedSize(true);

        notDeliveredRecycler = (RecyclerView) findViewById(R.id.recyclerLineNotDeliveredOrder);
        LinearLayoutManager notDeliveredLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        notDeliveredRecycler.setLayoutManager(notDeliveredLayoutManager);
        notDeliveredRecycler.setHasFixedSize(true);

        returnOrdersLayout = (RelativeLayout) findViewById(R.id.relLayoutReturnOrders);
        returnItemsValue = (TextView) findViewById(R.id.txtReturnItemsValue);
        returnAmountValue = (TextView) findViewById(R.id.txtReturnAmountValue);

        scheduleReturnButton = (RelativeLayout) findViewById(R.id.relLayoutScheduleReturnBtn);
        returnAmountButton = (TextView) findViewById(R.id.txtReturnAmtBtn);

        myReturnedCard = (CardView) findViewById(R.id.cardViewMyReturnedBtn);
        myReturnedButton = (RelativeLayout) findViewById(R.id.relLayoutMyReturnedBtn);

        orderImagesLayout = (LinearLayout) findViewById(R.id.linLayoutOrderByImage);
        imageRecycler = (RecyclerView) findViewById(R.id.recyclerViewImge);
        LinearLayoutManager llm2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        imageRecycler.setLayoutManager(llm2);
        imageRecycler.setHasFixedSize(true);

        discountLayout = (RelativeLayout) findViewById(R.id.relLayoutDiscount);
        discountValue = (TextView) findViewById(R.id.txtDiscountValue);

        sampleOrderLayout = (LinearLayout) findViewById(R.id.linLayoutSampleOrder);
        sampleItemsRecycler = (RecyclerView) findViewById(R.id.recyclerSampleItems);
        LinearLayoutManager llm3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        sampleItemsRecycler.setLayoutManager(llm3);
        sampleItemsRecycler.setHasFixedSize(true);


        TextView txtNotDeliveredOrderLbl = (TextView) findViewById(R.id.txtOrderNotDeliveredOrderLbl);
        TextView tvCancelOrder = (TextView) findViewById(R.id.tvCancelOrder);
        TextView tvAddItems = (TextView) findViewById(R.id.tvAddItems);
        addOrCancelLayout = (RelativeLayout) findViewById(R.id.llAddOrCancel);
        rewardAnimeImage = (ImageView) findViewById(R.id.ivRewardAnime);
        termsWebView = (WebView) findViewById(R.id.webViewTermsAndConditions);
        closeWebViewButton = (ImageView) findViewById(R.id.btnWebViewClose);
        termsFrame = (FrameLayout) findViewById(R.id.frameLayoutTandC);
        termsButton = (TextView) findViewById(R.id.tvTandC);
        cancelOrderLayout = (LinearLayout) findViewById(R.id.llCancelOrder);
        addItemsLayout = (LinearLayout) findViewById(R.id.llAddItems);
        rewardPointsText = (TextView) findViewById(R.id.tvRewardPoints);
        // Glide loads the reward drawable into the reward image, so an animated drawable also
        // plays.
        Glide.with(this).load(R.drawable.rewadsnew).into(rewardAnimeImage);
    }

    /**
     * Rebuilds returnProducts and the return totals from a list of products, keeping only those
     * flagged for return with a positive quantity. A null or empty list changes nothing, so
     * returnProducts and the texts keep their earlier values.
     */
    public void updateReturnSummary(List<ProductSize> products) {
        if (products != null && products.size() > 0) {
            // Each call starts a new list, so selections from an earlier call are not carried
            // over.
            returnProducts = new ArrayList<>();
            boolean isReturnOrders = false;

            double totalReturnOrderAmt = 0.0;
            int totalReturnItems = 0;


            for (ProductSize productSize : products) {
                // For example, products returning 2 units for 40 and 1 unit for 25 leave 65 as the
                // amount and 3 as the item count.
                if (productSize.isReturnOrder() && productSize.getReturnQuantity() > 0) {
                    isReturnOrders = true;
                    returnProducts.add(buildReturnProduct(productSize));
                    totalReturnOrderAmt = totalReturnOrderAmt + productSize.getReturnAmount();
                    // The running total is written to both texts on every matching product, so
                    // after the loop they hold the full sum. buildReturnOrder later parses the
                    // button text.
                    String amount = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(totalReturnOrderAmt);
                    returnAmountValue.setText(amount.trim());
                    returnAmountButton.setText(amount.trim());
                    totalReturnItems += productSize.getReturnQuantity();
                    returnItemsValue.setText(String.valueOf(totalReturnItems));
                }
            }

            // When some products qualify, the return section is shown and the scroll view is moved
            // to the bottom. post() runs the scroll after the layout pass, so fullScroll sees the
            // section's new height.
            if (isReturnOrders) {
                returnOrdersLayout.setVisibility(View.VISIBLE);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            } else {
                // When nothing qualifies the section is hidden, but returnProducts is now an empty
                // list, which keeps the schedule-return click from doing anything.
                returnOrdersLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Builds the listener shared by all message dialogs created in showToastForSingleButton.
     */
    public void createDialogListener() {
        dialogButtonListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                // Ignore clicks that come within 500 ms of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (v.getId()) {

                    // The no button closes the dialog and finishes the activity, while the yes
                    // button only closes the dialog.
                    case R.id.txtNo:
                        messageDialog.dismiss();
                        finish();
                        break;

                    case R.id.txtYes:
                        messageDialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Every listed view routes to this activity's onClick, and each needs a matching case there.
     */
    void registerClickListeners() {
        backArrowButton.setOnClickListener(this);
        scheduleReturnButton.setOnClickListener(this);
        myReturnedCard.setOnClickListener(this);
        addItemsLayout.setOnClickListener(this);
        cancelOrderLayout.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        closeWebViewButton.setOnClickListener(this);
    }

    /**
     * Returns to MyOrdersMainActivity with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is already
     * in the back stack the activities above it are closed. This one is then finished as well.
     */
    public void backPressed() {

        Intent intent = new Intent(this, MyOrdersMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();


    }

    @Override
    public void onClick(View v) {

        // Ignore clicks that come within 500 ms of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Each case below matches one id registered in registerClickListeners.
        switch (v.getId()) {

            // The toolbar back button only finishes this activity, unlike backPressed, which goes
            // back to the orders list.
            case R.id.imgBackArrowBtn:
                finish();
                break;


            // Passes the whole order under "returnedOrder" to the returned-items list screen.
            case R.id.cardViewMyReturnedBtn:
                Intent intent = new Intent(this, OrderHistoryReturnedItemListActivity.class);
                intent.putExtra("returnedOrder", order);
                startActivity(intent);
                break;

            case R.id.relLayoutScheduleReturnBtn:
                // Nothing happens until updateReturnSummary has added at least one product; this
                // also ensures the totals that buildReturnOrder parses have been written.
                if (returnProducts != null && returnProducts.size() > 0) {
                    if (NetworkUtils.isNetworkConnected(this)) {

                        // When online, the order content is shown and the empty and no-internet
                        // layouts are hidden before the request starts.
                        setVisibleIf(false, noInternetLayout);
                        setVisibleIf(true, scrollView);
                        setVisibleIf(false, emptyListLayout);
                        new ReturnConfirmationTask(buildReturnOrder()).execute();

                    } else {
                        // When offline, the content is hidden and the empty-list layout with the
                        // returned-items messages is shown; the no-internet layout stays hidden on
                        // both paths.
                        setVisibleIf(false, noInternetLayout);
                        setVisibleIf(false, scrollView);
                        setVisibleIf(true, emptyListLayout);
                    }


                }
                break;

            case R.id.llAddItems:
                // Adding items is only allowed for status 0; any other status shows the
                // add-not-allowed message.
                if (order.getStatus() != 0) {

                    showToastForSingleButton(getResources().getString(R.string.order_process_title), getResources().getString(R.string.order_process_add), "",
                            getResources().getString(R.string.txt_toast_ok));
                } else {
                    // Stores the order key in UserPrefs under ORDER_KEY before opening
                    // MainActivity, and this activity stays in the back stack.
                    UserPrefs.putString2(this, UserPrefs.UserPrefKey.ORDER_KEY, order.getKey());
                    Intent intent0 = new Intent(this, MainActivity.class);
                    startActivity(intent0);
                }
                break;
            case R.id.llCancelOrder:
                // The same status-0 rule applies to cancelling; only then does the note dialog
                // open.
                if (order.getStatus() != 0) {
                    showToastForSingleButton(getResources().getString(R.string.order_process_title), getResources().getString(R.string.order_process_cancel), "",
                            getResources().getString(R.string.txt_toast_ok));
                } else {
                    showCancelDialog();
                }


                break;

            // Shows the terms frame, the WebView already loaded in getIntentData, and the close
            // button together; the close case below hides all three.
            case R.id.tvTandC:
                termsFrame.setVisibility(View.VISIBLE);
                termsWebView.setVisibility(View.VISIBLE);
                closeWebViewButton.setVisibility(View.VISIBLE);
                break;

            case R.id.btnWebViewClose:
                termsFrame.setVisibility(View.GONE);
                termsWebView.setVisibility(View.GONE);
                closeWebViewButton.setVisibility(View.GONE);
                break;


        }
    }

    /**
     * Shows a CustomAlertDialog wired to dialogButtonListener, with the middle button text fixed
     * to ""; each caller in this class passes "" for the left button text. It also replaces
     * messageDialog, which the listener dismisses.
     */
    public void showToastForSingleButton(String _title, String _message, String _leftBtnText, String _rightBtnText) {

        messageDialog = new CustomAlertDialog(this, dialogButtonListener, _title, _message, _leftBtnText, "",
                _rightBtnText, false,
                true);
        messageDialog.show();
        messageDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Sends the built ReturnOrder to WalletService off the main thread and, on success, opens
     * CheckoutReturnOrderTimeSlotActivity with the ReturnOrder the service returned.
     */
    private class ReturnConfirmationTask extends AsyncTask<ReturnOrder, Void, ReturnOrder> {

        ReturnOrder returnOrder;
        private CustomProgressDialog progressDialog;
        private WalletService walletService;

        private ReturnConfirmationTask(ReturnOrder returnOrder) {
            this.returnOrder = returnOrder;
            walletService = new WalletService();
        }

        @Override
        protected ReturnOrder doInBackground(ReturnOrder... params) {
            // If the service throws, this empty ReturnOrder is returned in place of a result.
            ReturnOrder resultOrder = new ReturnOrder();
            try {

                resultOrder = walletService.getReturnObjectConfirmation(returnOrder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return resultOrder;
        }

        @Override
        protected void onPostExecute(ReturnOrder orderReturn) {
            super.onPostExecute(orderReturn);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The outcome depends on OkHttpServiceBase's static status; any status other than
            // SUCCESS only closes the progress dialog and shows nothing else.
            switch (OkHttpServiceBase.getStatus()) {

                case SUCCESS:
                    // The next screen gets the service's ReturnOrder under "returnOrder", not the
                    // one built locally.
                    if (orderReturn != null) {
                        Intent intent = new Intent(MyOrderHistoryLineItemsActivity.this, CheckoutReturnOrderTimeSlotActivity.class);
                        intent.putExtra("returnOrder", orderReturn);
                        startActivity(intent);
                    }

                    break;

                default:

                    break;

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built the same way as the cancel task's progress dialog and likewise closed only in
            // onPostExecute.
            progressDialog = new CustomProgressDialog(MyOrderHistoryLineItemsActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }


}
