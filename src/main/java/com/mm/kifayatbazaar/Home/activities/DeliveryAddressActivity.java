/*
 * Shows the customer's saved delivery addresses and lets them add a new one, delete one, or pick
 * one to carry into checkout. On every resume the list is fetched in the background with a
 * Parameter built from keys read from user preferences and from the order extras read in onCreate.
 * The reply decides which of three layouts is visible: the list, the empty-list view or the
 * no-internet view. A new address is typed into a dialog form, checked field by field, and handed
 * as a Delivery to CurrentLocationActivity. Checkout builds a Cart from the local cart table and
 * the same keys, sends it through AddToCartService, and opens either the out-of-stock screen or
 * the time-slot screen depending on the returned cart. Fields such as title, the three
 * address-type flags, orderKey and existingTotal carry state between the dialog, the background
 * tasks and the outgoing intents.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.mm.interfacelayer.KBModels.Cart;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.Device;
import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.ExceptionHandling;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.AddToCartService;
import com.mm.services.services.DeliveryAddressService;

import app.adapter.DeliveryListAdapter;
import app.helpers.NetworkUtils;
import app.helpers.PriceFormatter;
import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and radio-group listener, so the single onClick switch handles toolbar,
 * list-screen, retry and add-address dialog views alike, told apart by view id.
 */
public class DeliveryAddressActivity
        extends AppCompatActivity
        implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    RelativeLayout backArrowLayout;
    CardView cardViewAddAddress,cardViewTotalAmount;
    /**
     * Its cart product sizes are copied into each checkout Cart; it is created in initDb, so
     * buildCart depends on onCreate having reached that step.
     */
    LocalDatabaseHelper dbHelper;

    /**
     * Assigned only when the add-address dialog opens; submitAddress uses it for its network
     * check, and that method runs only from the dialog's Continue button.
     */
    Context context;
    DeliveryListAdapter deliveryAdapter;
    ImageView noInternetImage;
    RecyclerView recyclerView;
    public RelativeLayout emptyListLayout;
    RelativeLayout noInternetLayout, layAddAddress, relLayoutList;

    TextView txtAddNewAddress, tvAmount;
    TextView tryAgainButton;
    ScrollView scrollView;
    /**
     * Public and read by onActivityResult, so it must hold the address being worked on before a
     * result with request code 11 arrives.
     */
    public Delivery currentDelivery;

    /**
     * Recreated on every showAddAddressDialog call. While it is non-null, onClick also resets the
     * three address-type buttons, and openLocationScreen dismisses it.
     */
    Dialog addAddressDialog;
    TextView btnContinue, txtHonorific;
    TextView btnHome, btnOffice, btnOthers;
    LinearLayout layNickName;
    RadioGroup radioGroup;
    /**
     * Obtained in onCreate and asked in onActivityResult whether the GPS provider is enabled.
     */
    public LocationManager locationManager;

    EditText edtCity, edtEnterOwn, edtFlatHouseOffice, edtLocality, edtName, edtPinCode, edtStreetSocietyOfficeName;

    /**
     * Total received as a string extra. When non-empty it is forwarded as checkoutAmount in
     * preference to amount, and buildCart parses it into the Cart's checkout amount.
     */
    public String existingTotal = "";

    /**
     * All three start true, which means each button would highlight on its next click; see
     * setAddressTypeSelection.
     */
    boolean homeSelected = true, officeSelected = true, othersSelected = true;
    /**
     * Honorific picked in the radio group (Mr, Mrs or Miss); an empty value means none is chosen
     * and fails validation.
     */
    String title = "";
    /**
     * Start as empty strings and are overwritten from user preferences in getPreferences;
     * buildCart, buildParameter and getDevice read them.
     */
    String customerKey = "",
            locationKey = "",
            warehouseKey = "",
            subUnitKey = "",
            postalCode = "",
            gcmId = "";

    /**
     * Amount extra from the launching intent. It is forwarded only when existingTotal is empty, so
     * 450.0 is sent as the string 450.0.
     */
    double amount = 0;
    /**
     * Order type extra, 0 by default; openLocationScreen fills the order extras differently for 0
     * than for any other value.
     */
    int orderType = 0;

    Delivery newDelivery;
    Order order;
    /**
     * orderKey stays null unless an OrderKey extra or an Order extra supplies one; orderKeyExtra
     * keeps the raw extra so it can be forwarded unchanged to CurrentLocationActivity.
     */
    String orderKey = null, orderKeyExtra = "", orderNumber = "";

    // prevent multiple clicks
    private long lastClickTime = 0;

    /**
     * Binds the list-screen views. The list layout starts hidden, so nothing is shown until
     * loadAddresses picks one of the three states.
     */
    private void initViews() {
        // init no internet
        noInternetLayout = findViewById(R.id.noInternet);
        noInternetImage = findViewById(R.id.imgNoInternet);
        tryAgainButton = findViewById(R.id.txtNoInternetTryAgainBtn);

        // init empty list layout
        emptyListLayout = findViewById(R.id.relLayoutEmptyList);

        // init main list layout
        relLayoutList = findViewById(R.id.relLayoutList);
        relLayoutList.setVisibility(View.GONE);

        // init add address layout
        layAddAddress = findViewById(R.id.relLayoutAddAddress);
        RelativeLayout layDeliveryAddress = findViewById(R.id.relLayoutDeliveryAddress);
        txtAddNewAddress = findViewById(R.id.txtAddNewAddressBtn);

        cardViewTotalAmount = findViewById(R.id.cardViewTotalAmount);
        tvAmount = findViewById(R.id.tvAmount);

        cardViewAddAddress = findViewById(R.id.cardViewAddAddress);

        recyclerView = findViewById(R.id.recycler_view_address);
        // Vertical list in normal (not reversed) order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets the RecyclerView skip measuring itself again when only the adapter
        // contents change.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Makes the total card visible. When the existingTotal extra is present and not blank, writes
     * the rupee string, a space and the PriceFormatter result; otherwise the card keeps its layout
     * text.
     */
    private void showCheckoutAmount(Intent intent) {

        cardViewTotalAmount.setVisibility(View.VISIBLE);

        existingTotal = intent.getStringExtra("existingTotal");
        if (existingTotal != null && !existingTotal.trim().isEmpty()){
            tvAmount.setText(getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(Double.parseDouble(existingTotal)));
        }
    }

    /**
     * Builds a result dialog for the given code. With 1 it shows the success texts and OK only
     * dismisses. With 2 it shows the failure texts and OK also finishes this screen. With 3 it
     * shows the failure texts with the fourth body line, and OK returns to MainActivity. Any other
     * code leaves the layout's own contents.
     */
    private void showTransactionStatus(int statusCode) {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_transaction_status_layout, null);

        final Dialog statusDialog = new Dialog(DeliveryAddressActivity.this);
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusDialog.setContentView(alertLayout);

        statusDialog.setCancelable(true);

        Window window = statusDialog.getWindow();
        // Full screen width, with the height following the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // init
        TextView txtHeader = statusDialog.findViewById(R.id.txtStatusHeader);
        SimpleDraweeView imgStatusImage = statusDialog.findViewById(R.id.statusImage);
        TextView txtTransactionStatus1 = statusDialog.findViewById(R.id.txtBody1);
        TextView txtTransactionStatus2 = statusDialog.findViewById(R.id.txtBody2);
        TextView txtTransactionStatus3 = statusDialog.findViewById(R.id.txtBody3);
        TextView txtStatusOK = statusDialog.findViewById(R.id.txtOKBtn);

        switch (statusCode) {
            case 1:
                txtHeader.setText(getResources().getString(R.string.lbl_successful));
                txtHeader.setBackgroundColor(getResources().getColor(R.color.Green));
                imgStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_success_transaction));
                txtTransactionStatus1.setText(getResources().getString(R.string.lbl_success_txt_body1));
                txtTransactionStatus2.setText(getResources().getString(R.string.lbl_success_txt_body2));
                txtTransactionStatus3.setText(getResources().getString(R.string.lbl_success_txt_body3));
                txtStatusOK.setTextColor(getResources().getColor(R.color.Green));
                BackgroundHelper.setHomeWhiteBackground(DeliveryAddressActivity.this, txtStatusOK);
                txtStatusOK.setText(getResources().getString(R.string.lbl_status_ok_btn));
                txtStatusOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (statusDialog != null) {
                            statusDialog.dismiss();
                        }
                    }
                });
                break;
            case 2:
                txtHeader.setText(getResources().getString(R.string.lbl_failed));
                txtHeader.setBackgroundColor(getResources().getColor(R.color.app_background));
                imgStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));
                txtTransactionStatus1.setText(getResources().getString(R.string.lbl_failed_txt_body1));
                txtTransactionStatus2.setText(getResources().getString(R.string.lbl_failed_txt_body2));
                txtTransactionStatus3.setText(getResources().getString(R.string.lbl_failed_txt_body3));
                txtStatusOK.setTextColor(getResources().getColor(R.color.app_background));
                BackgroundHelper.setHomeWhiteBackground(DeliveryAddressActivity.this, txtStatusOK);
                txtStatusOK.setText(getResources().getString(R.string.lbl_status_ok_btn));
                txtStatusOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (statusDialog != null) {
                            statusDialog.dismiss();

                            finish();
                        }
                    }
                });
                break;
            case 3:
                txtHeader.setText(getResources().getString(R.string.lbl_failed));
                txtHeader.setBackgroundColor(getResources().getColor(R.color.app_background));
                imgStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failed_transaction));
                txtTransactionStatus1.setText(getResources().getString(R.string.lbl_failed_txt_body1));
                txtTransactionStatus2.setText(getResources().getString(R.string.lbl_failed_txt_body4));
                txtTransactionStatus3.setText(getResources().getString(R.string.lbl_failed_txt_body3));
                txtStatusOK.setTextColor(getResources().getColor(R.color.app_background));
                BackgroundHelper.setHomeWhiteBackground(DeliveryAddressActivity.this, txtStatusOK);
                txtStatusOK.setText(getResources().getString(R.string.lbl_status_ok_btn));
                txtStatusOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (statusDialog != null) {
                            statusDialog.dismiss();
                            goToMain();
                        }
                    }
                });
                break;
        }

        // These override the setCancelable(true) above, so back presses and outside touches cannot
        // close the dialog and only the OK button does.
        statusDialog.setCanceledOnTouchOutside(false);
        statusDialog.setCancelable(false);
        statusDialog.show();
    }

    /**
     * Inflates a fresh form on each call and rebinds every dialog field to its views. Its buttons
     * and radio group report to this activity's onClick and onCheckedChanged.
     */
    private void showAddAddressDialog() {

        // The honorific is cleared and all three address types made selectable, so the new form
        // starts with none chosen.
        title = "";
        setAddressTypeSelection(true, true, true);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.activity_add_delivery_address_layout, null);
        // Gravity.RIGHT below docks the window against the right edge, and it fills the width.
        addAddressDialog = new Dialog(this, R.style.MaterialDialogSheet);
        addAddressDialog.setContentView(alertLayout);
        addAddressDialog.setCancelable(true);
        addAddressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        addAddressDialog.getWindow().setGravity(Gravity.RIGHT);
        // Resizes the window for the keyboard but keeps the keyboard closed when the dialog opens.
        addAddressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // init
        context = DeliveryAddressActivity.this;
        scrollView = addAddressDialog.findViewById(R.id.scrollView);
        txtHonorific = addAddressDialog.findViewById(R.id.txtHonorific);
        // The honorific error label starts hidden and is shown only when validation finds no
        // title.
        txtHonorific.setVisibility(View.GONE);
        edtName = addAddressDialog.findViewById(R.id.edtName);

        edtFlatHouseOffice = addAddressDialog.findViewById(R.id.edtFlatHouseOffice);
        edtStreetSocietyOfficeName = addAddressDialog.findViewById(R.id.edtStreetSocietyOfficeName);
        edtLocality = addAddressDialog.findViewById(R.id.edtLocality);
        edtCity = addAddressDialog.findViewById(R.id.edtCity);
        edtEnterOwn = addAddressDialog.findViewById(R.id.edtEnterOwn);
        edtPinCode = addAddressDialog.findViewById(R.id.edtPinCode);

        btnHome = addAddressDialog.findViewById(R.id.btnHome);
        btnOffice = addAddressDialog.findViewById(R.id.btnOffice);
        btnOthers = addAddressDialog.findViewById(R.id.btnOthers);

        layNickName = addAddressDialog.findViewById(R.id.layNickName);
        radioGroup = addAddressDialog.findViewById(R.id.radioGroup);

        RadioButton radioMr = addAddressDialog.findViewById(R.id.radioMr);
        RadioButton radioMrs = addAddressDialog.findViewById(R.id.radioMrs);
        RadioButton radioMiss = addAddressDialog.findViewById(R.id.radioMiss);

        // continue button
        btnContinue = addAddressDialog.findViewById(R.id.btnContinue);
        BackgroundHelper.setPrimaryRedButtonBackground(DeliveryAddressActivity.this, btnContinue);

        // set click listener
        btnHome.setOnClickListener(this);
        btnOffice.setOnClickListener(this);
        btnOthers.setOnClickListener(this);
        btnContinue.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(this);

        addAddressDialog.show();
        addAddressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Chooses between the list and the empty view. A non-empty list shows the list, settles the
     * total card, builds the adapter once and passes later lists through updateData. A null or
     * empty list shows the empty view.
     */
    private void showDeliveryAddresses(List<Delivery> deliveries) {
        if (deliveries != null && deliveries.size() > 0) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, relLayoutList);
            setViewVisible(false, emptyListLayout);

            // Reached only with at least one address, so the total card is settled only when there
            // is something to choose.
            handleCheckoutIntent();

            // Reusing the adapter keeps one instance attached to the RecyclerView across reloads
            // and deletions.
            if (deliveryAdapter == null) {
                deliveryAdapter = new DeliveryListAdapter(deliveries,DeliveryAddressActivity.this);
                recyclerView.setAdapter(deliveryAdapter);
            } else {
                deliveryAdapter.updateData(deliveries,DeliveryAddressActivity.this);
            }
        } else {
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, relLayoutList);
            setViewVisible(true, emptyListLayout);
        }
    }

    /**
     * Uses backArrowLayout from setActionBar and the views from initViews, so it must run after
     * both.
     */
    private void initStyles() {
        BackgroundHelper.setPrimaryRedButtonBackground(DeliveryAddressActivity.this, backArrowLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(DeliveryAddressActivity.this, txtAddNewAddress);

        BackgroundHelper.setHomeWhiteBackground(DeliveryAddressActivity.this, layAddAddress);
    }

    /**
     * Null views are ignored. Hiding uses GONE, so hidden layouts take no space.
     */
    private void setViewVisible(boolean flag, View view) {
        if (view != null) {
            if (flag) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When offline, shows the snackbar and the no-internet view and leaves the dialog open. When
     * online, trims every field and stops at the first validation failure. Otherwise it builds a
     * Delivery with an empty state and note and passes it to openLocationScreen, which closes the
     * dialog.
     */
    private void submitAddress() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            showSnackBar();
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, relLayoutList);
            setViewVisible(false, emptyListLayout);
        } else {
            String name = edtName.getText().toString().trim();
            String flatHouseOffice = edtFlatHouseOffice.getText().toString().trim();
            String streetSocietyOfficeName = edtStreetSocietyOfficeName.getText().toString().trim();
            String locality = edtLocality.getText().toString().trim();
            String city = edtCity.getText().toString().trim();
            String pinCode = edtPinCode.getText().toString().trim();
            String enterOwn = edtEnterOwn.getText().toString().trim();

            // validateAddress returns true when a field fails, so this exits with the dialog still
            // open.
            if (validateAddress(title, name, flatHouseOffice, streetSocietyOfficeName, locality, city, pinCode)) {
                return;
            }

            // set data
            newDelivery = new Delivery();
            // The customer key comes from preferences, not from the form.
            newDelivery.setCustomerKey(customerKey.trim());
            newDelivery.setTitle(title.trim());
            newDelivery.setName(name.trim());
            newDelivery.setAddress1(flatHouseOffice.trim());
            newDelivery.setAddress2(streetSocietyOfficeName.trim());
            newDelivery.setPostal(pinCode.trim());
            newDelivery.setCity(city.trim());
            newDelivery.setState("");
            newDelivery.setArea(locality.trim());
            newDelivery.setNote("");

            openLocationScreen(newDelivery);
        }
    }

    private void showToast(String message) {
        Toast.makeText(DeliveryAddressActivity.this , message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Identity is the trimmed push id, or an empty string when none is stored; the source is set
     * to Device.Type.Andriod in every case.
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
     * Without extras nothing is read, which leaves orderKey null, orderType 0 and amount 0.
     */
    private void getIntentData() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        // get order data and order key
        order = (Order) getIntent().getExtras().get("Order");
        // orderNumber and orderKeyExtra are null when the matching string extras are absent.
        orderNumber = getIntent().getStringExtra("OrderNumber");
        orderKeyExtra = getIntent().getStringExtra("OrderKey");

        boolean fromMain = (boolean) getIntent().getExtras().get("fromMain");
        // A non-empty OrderKey extra wins over the Order object's key. When either is present, the
        // add-address card is hidden.
        if (orderKeyExtra != null && !orderKeyExtra.equals("")) {
            orderKey = orderKeyExtra;
            cardViewAddAddress.setVisibility(View.GONE);
        } else {
            if (order != null) {
                orderKey = order.getKey();
                cardViewAddAddress.setVisibility(View.GONE);
            }
        }

        // order type
        orderType = Integer.valueOf(getIntent().getIntExtra("OrderType", 0));

        // getDoubleExtra gives 0 when the extra is absent; any exception is printed and amount
        // keeps its previous value.
        try {
            amount = Double.valueOf(getIntent().getDoubleExtra("Amount", 0));
        }catch (Exception ex){
            System.out.println("Amount"+ex);
        }
    }

    /**
     * Copies stored keys into fields, passing an empty-string default to every read.
     */
    private void getPreferences() {
        locationKey = UserPrefs.getString(DeliveryAddressActivity.this , UserPrefs.UserPrefKey.KEY , "");
        UserPrefs.getString(DeliveryAddressActivity.this , UserPrefs.UserPrefKey.NAME , "");
        warehouseKey = UserPrefs.getString(DeliveryAddressActivity.this , UserPrefs.UserPrefKey.WAREHOUSE_KEY , "");
        subUnitKey = UserPrefs.getString(DeliveryAddressActivity.this , UserPrefs.UserPrefKey.SUB_UNIT_KEY , "");
        postalCode = UserPrefs.getString(DeliveryAddressActivity.this , UserPrefs.UserPrefKey.POSTAL_CODE , "");
        customerKey = UserPrefs.getString(DeliveryAddressActivity.this , UserPrefs.UserPrefKey.CUSTOMER_KEY , "");
        UserPrefs.getString(DeliveryAddressActivity.this , UserPrefs.UserPrefKey.DEVICE_ID , "");
        gcmId = UserPrefs.getString(DeliveryAddressActivity.this , UserPrefs.UserPrefKey.GCM_ID , "");
    }

    /**
     * Checks fields in a fixed order: title, name, flat/house, street, locality, city, pin code.
     * At the first failure it shows a toast, marks and focuses that field, and returns true.
     * Fields that passed before it get their normal hint colour back. It returns false only when
     * all pass.
     */
    private boolean validateAddress(String title, String name, String flatHouseOffice, String streetSocietyOfficeName, String locality, String city, String pinCode) {
        if (title.trim().isEmpty()) {
            txtHonorific.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.error_honorific));
            return true;
        } else {
            txtHonorific.setVisibility(View.GONE);
        }

        if (name.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_name_is_empty));
            edtName.setHintTextColor(getResources().getColor(R.color.app_background));
            edtName.setError(getResources().getString(R.string.error_name_is_empty));
            edtName.requestFocus();

            return true;
        } else {
            edtName.setHintTextColor(getResources().getColor(R.color.secondaryColor));
        }

        if (flatHouseOffice.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_flat_house_office_no));
            edtFlatHouseOffice.setHintTextColor(getResources().getColor(R.color.app_background));
            edtFlatHouseOffice.setError(getResources().getString(R.string.error_flat_house_office_no));
            edtFlatHouseOffice.requestFocus();

            return true;
        } else {
            edtFlatHouseOffice.setHintTextColor(getResources().getColor(R.color.secondaryColor));
        }

        if (streetSocietyOfficeName.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_street_society_office_name));
            edtStreetSocietyOfficeName.setHintTextColor(getResources().getColor(R.color.app_background));
            edtStreetSocietyOfficeName.setError(getResources().getString(R.string.error_street_society_office_name));
            edtStreetSocietyOfficeName.requestFocus();

            return true;
        } else {
            edtStreetSocietyOfficeName.setHintTextColor(getResources().getColor(R.color.secondaryColor));
        }

        if (locality.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_locality));
            edtLocality.setHintTextColor(getResources().getColor(R.color.app_background));
            edtLocality.setError(getResources().getString(R.string.error_locality));
            edtLocality.requestFocus();

            return true;
        } else {
            edtLocality.setHintTextColor(getResources().getColor(R.color.secondaryColor));
        }

        if (city.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_city));
            edtCity.setHintTextColor(getResources().getColor(R.color.app_background));
            edtCity.setError(getResources().getString(R.string.error_city));
            edtCity.requestFocus();

            return true;
        } else {
            edtCity.setHintTextColor(getResources().getColor(R.color.secondaryColor));
        }

        // The pin code needs at least six characters after trimming: 56001 fails and 560001
        // passes. No upper length or digit check is made here.
        if (pinCode.trim().isEmpty() || pinCode.trim().length() < 6) {
            showToast(getResources().getString(R.string.error_pincode));
            edtPinCode.setHintTextColor(getResources().getColor(R.color.app_background));
            edtPinCode.setError(getResources().getString(R.string.error_pincode));
            edtPinCode.requestFocus();

            return true;
        } else {
            edtPinCode.setHintTextColor(getResources().getColor(R.color.secondaryColor));
        }

        return false;
    }

    /**
     * Returns to MainActivity, clearing the activities above it in the task, and closes this
     * screen.
     */
    private void goToMain() {
        Intent intent = new Intent(DeliveryAddressActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Installs the custom action bar view and binds backArrowLayout, which initStyles and
     * setListener use afterwards.
     */
    private void setActionBar() {

        LayoutInflater inflater = getLayoutInflater();
        View action_bar_view = inflater.inflate(R.layout.action_bar_layout, null);

        // set custom toolbar
        getSupportActionBar().setCustomView(action_bar_view);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setElevation(0);
        Toolbar parent = (Toolbar)action_bar_view.getParent();
        // Zero insets remove the toolbar's default start gap, so the custom view fills its width.
        parent.setContentInsetsAbsolute(0, 0);

        // hide cart button
        RelativeLayout relLayoutAddToCart = action_bar_view.findViewById(R.id.relLayoutAddToCart);
        // This screen shows no cart button.
        relLayoutAddToCart.setVisibility(View.GONE);

        // init back button
        backArrowLayout = action_bar_view.findViewById(R.id.imgBackArrowBtn);

        // init title
        TextView txtHeaderTitle = action_bar_view.findViewById(R.id.txtTitleHeader);
        txtHeaderTitle.setText(getResources().getString(R.string.title_delivery_address));
    }

    /**
     * Needs views from initViews and setActionBar; the dialog's own listeners are set in
     * showAddAddressDialog instead.
     */
    private void setListener() {
        tryAgainButton.setOnClickListener(this);
        layAddAddress.setOnClickListener(this);
        txtAddNewAddress.setOnClickListener(this);

        backArrowLayout.setOnClickListener(this);
    }

    private void initDb() {
        dbHelper = new LocalDatabaseHelper(DeliveryAddressActivity.this);
    }

    // build cart
    private Cart buildCart(Delivery selectedDelivery) {
        // Fills a checkout Cart from the chosen address, stored keys, local cart items and the
        // order key. Blank values are stored as empty strings rather than left unset, and the
        // all-verified flag is sent as false.
        Cart cart = new Cart();

        // checkout key
        cart.setCheckoutKey("");

        // checkout amount
        if (existingTotal != null && !existingTotal.trim().isEmpty()) {
            // Commas are stripped before parsing, so an existingTotal of 1,250.50 becomes 1250.5.
            cart.setCheckoutAmount(Double.parseDouble(existingTotal.trim().replace(",", "")));
        } else {
            cart.setCheckoutAmount(0);
        }

        // Cleared here and set again below from the selected address.
        cart.setAddressKey("");
        cart.setDeliveryDay("");
        cart.setDeliveryDate("");
        cart.setDeliveryTime("");

        // device
        cart.setDevice(getDevice());

        // customer key
        if (!customerKey.trim().isEmpty()) {
            cart.setCustomerKey(customerKey.trim());
        } else {
            cart.setCustomerKey("");
        }

        // subunit key
        if (!subUnitKey.trim().isEmpty()) {
            cart.setSubUnitKey(subUnitKey.trim());
        } else {
            cart.setSubUnitKey("");
        }

        // location key
        if (!locationKey.trim().isEmpty()) {
            cart.setLocationKey(locationKey.trim());
        } else {
            cart.setLocationKey("");
        }

        // address key
        if (selectedDelivery == null || selectedDelivery.getKey().trim().isEmpty()) {
            // Reached when no address is given or its key is blank.
            cart.setAddressKey("");
        } else {
            cart.setAddressKey(selectedDelivery.getKey().trim());
        }

        // warehouse key
        if (!warehouseKey.trim().isEmpty()) {
            cart.setWarehouseKey(warehouseKey.trim());
        } else {
            cart.setWarehouseKey("");
        }

        // product sizes
        cart.setProductSize(getProductSizes());

        // is all verified
        cart.setAllVerfied(false);

        // Empty string when no order key was found, so the cart does not carry null here.
        if (orderKey != null && !orderKey.equals("")) {
            cart.setOrderKey(orderKey);
        } else {
            cart.setOrderKey("");
        }

        return cart;
    }

    // build parameter to get address list
    private Parameter buildParameter() {
        // Parameter for the address-list request. It carries the subunit, warehouse, location,
        // user and postal keys plus orderType and orderKey, with every other field emptied and
        // status None. orderKey may be null when no order extras were given.
        Parameter parameter = new Parameter();

        // return key
        parameter.setReturnKey("");

        // sub unit key
        parameter.setSubUnitKey(subUnitKey.trim());

        // warehouse key
        parameter.setWareHousekey(warehouseKey.trim());

        // location key
        parameter.setLocationKey(locationKey);

        // user key
        parameter.setUserKey(customerKey.trim());

        // main key
        parameter.setMainKey("");

        // segment key
        parameter.setSegmentKey("");

        // category key
        parameter.setCategoryKey("");

        // group key
        parameter.setGroupKey("");

        // postal key
        parameter.setPostalKey(postalCode.trim());

        // product key
        parameter.setProductKey("");

        // product size
        parameter.setProductSizeKey("");

        // transaction detail
        parameter.setTransationDetail("");

        // status
        parameter.setStatus(ResponseStatus.None);

        // otp
        parameter.setOtp("");

        // order type
        parameter.setOrderType(orderType);

        // order key
        parameter.setKey(orderKey);

        return parameter;
    }

    /**
     * The isCheckOut extra decides whether the total card shows; when it is absent the card is
     * hidden.
     */
    private void handleCheckoutIntent() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isCheckOut", false)) {
            showCheckoutAmount(intent);
        } else {
            cardViewTotalAmount.setVisibility(View.GONE);
        }
    }

    /**
     * When online, shows the list view and fetches addresses in the background; when offline,
     * shows only the no-internet view. Runs on each onResume and from the retry button.
     */
    private void loadAddresses() {
        if (NetworkUtils.isNetworkConnected(DeliveryAddressActivity.this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, relLayoutList);
            setViewVisible(false, emptyListLayout);

            // buildParameter reads the current fields, so preferences and intent data must have
            // been loaded in onCreate first.
            new LoadAddressesTask().execute(buildParameter());
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, relLayoutList);
            setViewVisible(false, emptyListLayout);
        }
    }

    /**
     * Returns the product sizes currently stored in the local cart table.
     */
    private List<ProductSize> getProductSizes() {
        List<ProductSize> productSizes = new ArrayList<>();
        productSizes = dbHelper.getCartProductSizes();

        return productSizes;
    }

    /**
     * Starts CheckoutTask with a Cart built now, on the main thread, from the current fields; when
     * offline it only switches to the no-internet view.
     */
    public void checkout(Delivery selectedDelivery) {
        if (NetworkUtils.isNetworkConnected(DeliveryAddressActivity.this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, emptyListLayout);
            setViewVisible(true, relLayoutList);

            // The same Delivery goes to the task so that it is forwarded with the result.
            new CheckoutTask(buildCart(selectedDelivery), selectedDelivery).execute();
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, emptyListLayout);
            setViewVisible(false, relLayoutList);
        }
    }

    /**
     * Closes the add-address dialog and opens CurrentLocationActivity with the Delivery, the Order
     * extra and fromMain set to true.
     */
    public void openLocationScreen(Delivery delivery) {
        if (NetworkUtils.isNetworkConnected(DeliveryAddressActivity.this) == true) {
            if (addAddressDialog != null) {
                addAddressDialog.dismiss();
            }

            setViewVisible(false, noInternetLayout);
            setViewVisible(true, relLayoutList);
            setViewVisible(false, emptyListLayout);

            Intent intent = new Intent(DeliveryAddressActivity.this, CurrentLocationActivity.class);

            // Checkout extras are added only for a registered address. Order type 0 sends an empty
            // OrderKey; other types forward the received OrderKey and OrderNumber.
            if (delivery.isAddressRegistered()){

                intent.putExtra("OrderType", orderType);

                if (orderType == 0) {
                    intent.putExtra("OrderKey", "");
                    intent.putExtra("isCheckOut", true);

                }else {
                    intent.putExtra("isCheckOut", true);
                    intent.putExtra("OrderKey", orderKeyExtra);
                    intent.putExtra("OrderNumber", orderNumber);
                }

                if (existingTotal != null && !existingTotal.isEmpty()) {
                    intent.putExtra("checkoutAmount", existingTotal);
                } else {
                    intent.putExtra("checkoutAmount", String.valueOf(amount));
                }
            }

            // Sent whether or not the checkout extras were added.
            intent.putExtra("addDeliveryAddress", delivery);
            intent.putExtra("Order", order);
            intent.putExtra("fromMain", true);

            startActivity(intent);
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, relLayoutList);
            setViewVisible(false, emptyListLayout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 11 with GPS on, currentDelivery is marked registered and sent to the
        // location screen with checkout extras. With GPS off, checkout starts directly for it.
        if (requestCode == 11){
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                currentDelivery.setAddressRegistered(true);

                openLocationScreen(currentDelivery);
            } else {
                checkout(currentDelivery);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing title and flags after super leaves the next add-address form unselected if this
        // activity stays open.
        title = "";
        setAddressTypeSelection(true, true, true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
        // Maps the checked radio to the title and hides the honorific error; other ids leave title
        // unchanged.
        switch (selectedId){
            case R.id.radioMiss:
                txtHonorific.setVisibility(View.GONE);
                title = "Miss";
                break;
            case R.id.radioMr:
                txtHonorific.setVisibility(View.GONE);
                title = "Mr";
                break;
            case R.id.radioMrs:
                txtHonorific.setVisibility(View.GONE);
                title = "Mrs";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // prevent double clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        // Clicks within 500 ms of the last accepted one return above; only accepted clicks move
        // this mark. elapsedRealtime is not affected by changes to the wall clock.
        lastClickTime = SystemClock.elapsedRealtime();

        // Once the dialog has been created, every click except Continue first greys all three type
        // buttons and hides the nickname row, including toolbar and retry clicks. The cases below
        // then highlight at most one.
        if (addAddressDialog != null && v.getId() != R.id.btnContinue) {
            btnHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_address_unselect_layout));
            btnHome.setTextColor(getResources().getColor(R.color.primaryColor));

            btnOffice.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_address_unselect_layout));
            btnOffice.setTextColor(getResources().getColor(R.color.primaryColor));

            btnOthers.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_address_unselect_layout));
            btnOthers.setTextColor(getResources().getColor(R.color.primaryColor));

            layNickName.setVisibility(View.GONE);
        }

        switch (v.getId()) {
            case R.id.btnHome:
                // From the fresh state a click highlights Home and clears only its own flag. A
                // second click leaves all three grey and sets flags so that the next Home click
                // highlights it again.
                if (homeSelected) {
                    btnHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_address_select_layout));
                    btnHome.setTextColor(getResources().getColor(R.color.white));

                    setAddressTypeSelection(false, true, true);
                } else {
                    setAddressTypeSelection(true, false, false);
                }

                break;
            case R.id.btnOffice:
                if (officeSelected) {
                    btnOffice.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_address_select_layout));
                    btnOffice.setTextColor(getResources().getColor(R.color.white));

                    setAddressTypeSelection(true, false, true);
                } else {
                    setAddressTypeSelection(false, true, false);
                }

                break;
            case R.id.btnOthers:
                if (othersSelected) {
                    btnOthers.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_address_select_layout));
                    btnOthers.setTextColor(getResources().getColor(R.color.white));

                    // Only Others shows the nickname row.
                    layNickName.setVisibility(View.VISIBLE);

                    setAddressTypeSelection(true, true, false);
                } else {
                    setAddressTypeSelection(false, false, true);
                }

                break;
            case R.id.btnContinue:
                submitAddress();
                break;
            case R.id.imgBackArrowBtn:
                finish();
                break;
            case R.id.relLayoutAddAddress:
                showAddAddressDialog();
                break;
            case R.id.txtAddNewAddressBtn:
                showAddAddressDialog();
                break;
            case R.id.txtNoInternetTryAgainBtn:
                // Shakes the no-internet image as feedback, then tries loading again.
                final Animation myAnim = AnimationUtils.loadAnimation(DeliveryAddressActivity.this, R.anim.shake);
                noInternetImage.startAnimation(myAnim);
                loadAddresses();
                break;
        }
    }

    /**
     * Setup order matters: setActionBar binds the back button that initStyles and setListener use,
     * and initViews must run before getIntentData hides the add-address card. Any exception is
     * logged through ExceptionHandling with the stored customer key, and the screen stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address_layout);

        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            setActionBar();
            initViews();
            initStyles();
            initDb();
            setListener();
            getPreferences();
            getIntentData();
        } catch (Exception ex) {
            ExceptionHandling.getInstance(UserPrefs.getString(DeliveryAddressActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY , ""));
            ExceptionHandling.ErrorLog("DeliveryAddressActivity" , "onCreate" , ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first after onCreate, so the list reflects changes
        // made on screens opened from here.
        loadAddresses();
    }

    // a flag is true while its button may still be selected on the next click
    void setAddressTypeSelection(boolean home, boolean office, boolean others) {
        homeSelected = home;
        officeSelected = office;
        othersSelected = others;
    }

    /**
     * Anchored on the dialog's scrollView, which showAddAddressDialog sets before submitAddress
     * can call this; the message text is forced to white.
     */
    public void showSnackBar() {
        Snackbar snackbar = Snackbar.make(scrollView, getResources().getString(R.string.error_no_internet_connection), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();

    }

    /**
     * Sends a prebuilt Cart to AddToCartService and routes on the reply; the cart comes from the
     * constructor, and any arguments to execute are ignored.
     */
    public class CheckoutTask
            extends AsyncTask<Cart, Void, Cart> {

        private CustomProgressDialog progressDialog;
        private Cart cart;
        private Delivery delivery;
        private AddToCartService addToCartService;

        public CheckoutTask(Cart cart, Delivery delivery) {
            this.cart = cart;
            this.delivery = delivery;

            addToCartService = new AddToCartService();
        }

        @Override
        protected Cart doInBackground(Cart... carts) {
            // init
            Cart result = new Cart();
            String customerKey = UserPrefs.getString(DeliveryAddressActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");

            // result starts as a new Cart, so when the call throws that blank cart is returned.
            // The null branch in onPostExecute then runs only when the service itself returns
            // null.
            try {
                // get checkout
                result = addToCartService.getCheckout(cart, customerKey);
            } catch (Exception ex) {
                ex.printStackTrace();

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            return result;
        }

        /**
         * Out-of-stock items, or a cart that is not fully verified, lead to
         * ProductOutOfStockActivity. Otherwise CheckoutTimeSlotActivity receives zero out-of-stock
         * and in-stock amounts and the Order. Both screens get the amount, address, cart, order
         * type, order key and fromMap false. A null cart shows result dialog 3.
         */
        @Override
        protected void onPostExecute(Cart cart) {
            super.onPostExecute(cart);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (cart != null) {
                Intent intent = null;

                if((cart.getOutOfStockProductList() != null && cart.getOutOfStockProductList().size() > 0) || (cart.isAllVerfied() == false)) {
                    intent = new Intent(DeliveryAddressActivity.this, ProductOutOfStockActivity.class);
                } else {
                    intent = new Intent(DeliveryAddressActivity.this, CheckoutTimeSlotActivity.class);
                    intent.putExtra("isFromOutOfStockScreen", false);
                    intent.putExtra("outOfStockAmt", 0.0);
                    intent.putExtra("inStockAmt", 0.0);
                    intent.putExtra("Order", order);
                }

                // Same amount rule as openLocationScreen: existingTotal when present, otherwise
                // amount as text.
                if (existingTotal != null && !existingTotal.isEmpty()) {
                    intent.putExtra("checkoutAmount", existingTotal);
                } else {
                    intent.putExtra("checkoutAmount", String.valueOf(amount));
                }

                intent.putExtra("deliveryAddress", delivery);
                // The cart passed on is the service's reply, not the one that was sent.
                intent.putExtra("cart", cart);
                intent.putExtra("OrderType", orderType);
                // orderKey may be null here when no order extras were given.
                intent.putExtra("OrderKey", orderKey);
                intent.putExtra("fromMap", false);
                startActivity(intent);
            } else {
                showTransactionStatus(3);
            }
        }

        /**
         * Shows a loading dialog before the request that does not close on outside touches.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CustomProgressDialog(DeliveryAddressActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setDisplayMode(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Null addresses are ignored. When online, the delete runs in the background and the list the
     * service returns replaces the one shown.
     */
    public void deleteAddress(Delivery address) {
        if (address != null) {
            if (NetworkUtils.isNetworkConnected(DeliveryAddressActivity.this)) {
                setViewVisible(false, noInternetLayout);
                setViewVisible(true, relLayoutList);
                setViewVisible(false, emptyListLayout);

                new DeleteAddressTask(address).execute();
            } else {
                setViewVisible(true, noInternetLayout);
                setViewVisible(false, relLayoutList);
                setViewVisible(false, emptyListLayout);
            }
        }
    }

    /**
     * Deletes one address and shows the list the service returns; the Delivery comes from the
     * constructor, not from the execute arguments.
     */
    public class DeleteAddressTask
            extends AsyncTask<Delivery, Void, List<Delivery>> {

        private DeliveryAddressService deliveryService;
        private CustomProgressDialog progressDialog;
        Delivery delivery = null;

        public DeleteAddressTask(Delivery delivery) {
            this.delivery = delivery;
        }

        @Override
        protected List<Delivery> doInBackground(Delivery... deliveries) {
            // init
            String customerKey = UserPrefs.getString(DeliveryAddressActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            // If the call throws, this empty list reaches showDeliveryAddresses and the empty view
            // is shown.
            List<Delivery> result = new ArrayList<>();

            try {
                result = deliveryService.deleteDeliveryAdresses(delivery, customerKey);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Delivery> deliveries) {
            super.onPostExecute(deliveries);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            showDeliveryAddresses(deliveries);
        }

        /**
         * Besides the loading dialog, the service is created here on the main thread; AsyncTask
         * runs this before doInBackground uses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CustomProgressDialog(DeliveryAddressActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setDisplayMode(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // init
            deliveryService = new DeliveryAddressService();
        }
    }

    /**
     * Fetches addresses for the Parameter passed to execute and picks the layout from the reply.
     */
    private class LoadAddressesTask
            extends AsyncTask<Parameter, Void, List<Delivery>> {

        private CustomProgressDialog progressDialog;
        private DeliveryAddressService deliveryService = new DeliveryAddressService();
        /**
         * Set in the background and read in onPostExecute, which AsyncTask runs after
         * doInBackground finishes.
         */
        private boolean failed = false;

        @Override
        protected List<Delivery> doInBackground(Parameter... parameter) {
            // init
            List<Delivery> result = new ArrayList<>();
            String customerKey = UserPrefs.getString(DeliveryAddressActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");

            try {
                // get addresses
                result = deliveryService.getDeliveryAddress(parameter[0], customerKey);
                // Failure means a null reply together with a FAIL status from OkHttpServiceBase; a
                // null reply without that status goes on to the empty view.
                failed = result == null && OkHttpServiceBase.getStatus() == OkHttpServiceBase.Status.FAIL;
            } catch (Exception ex) {
                // An exception leaves failed false and the result an empty list, so the empty view
                // is shown.
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Delivery> deliveries) {
            super.onPostExecute(deliveries);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // A failed fetch shows the no-internet view, whose retry button calls loadAddresses
            // again.
            if (failed) {
                setViewVisible(true, noInternetLayout);
                setViewVisible(false, relLayoutList);
                setViewVisible(false, emptyListLayout);
                return;
            }

            showDeliveryAddresses(deliveries);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new CustomProgressDialog(DeliveryAddressActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setDisplayMode(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
