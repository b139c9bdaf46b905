/*
 * Shows the customer's order history, fetched in the background, in a list that gives way to an
 * empty-state layout or a no-internet layout. onCreate sets up the action bar, views and
 * listeners, reads keys from UserPrefs and calls loadOrders; onResume calls it again. loadOrders
 * checks connectivity, cancels any running LoadOrdersTask and starts a new one with a Parameter
 * built from the stored keys. The task's onPostExecute shows a failure dialog or passes the list
 * to showOrders. One lastClickTime is shared by the view click handler and the dialog button
 * listener, so a tap on either blocks both for 500 ms.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.OrderService;

import app.adapter.OrdersAdapter;
import app.helpers.CustomAlertDialog;
import app.helpers.NetworkUtils;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersMainActivity extends ImageProcessorActivity implements View.OnClickListener {

    /**
     * These keys start as empty strings, so buildParameter can call trim() on them even if a
     * preference was never read.
     */
    String locationKey = "";
    String warehouseKey = "";
    String subUnitKey = "";
    String postalKey = "";
    String mainKey = "";
    String customerKey = "";
    RecyclerView ordersRecyclerView;
    TextView changeAddressButton;
    private TextView titleView;
    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;
    public RelativeLayout emptyListLayout;
    TextView emptyMessageOne;
    TextView emptyMessageTwo;
    private RelativeLayout backArrowButton;
    private RelativeLayout addToCartButton;
    private CustomAlertDialog dialog;
    /**
     * Elapsed-realtime stamp of the last accepted tap, read and written by both onClick and the
     * dialog listener.
     */
    private long lastClickTime = 0;
    private CustomAlertDialog.ButtonClickListener dialogButtonListener;
    private View actionBarView;
    /**
     * The one task whose result may reach the screen; cancelLoadOrdersTask clears it and
     * loadOrders replaces it.
     */
    private LoadOrdersTask loadOrdersTask;

    /**
     * A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the task's progress
     * dialog is dismissed here or it would stay on screen. Nulling the field makes a second call
     * do nothing.
     */
    private void cancelLoadOrdersTask() {
        if (loadOrdersTask != null) {
            loadOrdersTask.cancel(true);
            if (loadOrdersTask.progressDialog != null) {
                loadOrdersTask.progressDialog.dismiss();
                loadOrdersTask.progressDialog = null;
            }
            loadOrdersTask = null;
        }
    }

    /**
     * The only non-empty values are the keys read by getPreferences; locationKey is passed as
     * stored, the rest trimmed. All other fields are blank, and the status is ResponseStatus.None.
     */
    private Parameter buildParameter() {
        Parameter params = new Parameter();
        params.setReturnKey("");
        params.setSubUnitKey(subUnitKey.trim());
        params.setWareHousekey(warehouseKey.trim());
        params.setLocationKey(locationKey);
        params.setUserKey(customerKey.trim());
        params.setMainKey(mainKey.trim());
        params.setSegmentKey("");
        params.setCategoryKey("");
        params.setGroupKey("");
        params.setPostalKey(postalKey.trim());
        params.setProductKey("");
        params.setProductSizeKey("");
        params.setTransationDetail("");
        params.setStatus(ResponseStatus.None);
        params.setOtp("");
        return params;
    }

    private void loadOrders() {
        if (NetworkUtils.isNetworkConnected(this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, ordersRecyclerView);
            setViewVisible(false, emptyListLayout);
            // Cancelling first means that when onResume calls this right after onCreate, only the
            // second task's result is shown.
            cancelLoadOrdersTask();
            loadOrdersTask = new LoadOrdersTask(buildParameter());
            // execute() gets no arguments because the task reads the Parameter given to its
            // constructor, not the doInBackground varargs.
            loadOrdersTask.execute();
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, ordersRecyclerView);
            setViewVisible(false, emptyListLayout);
        }
    }

    /**
     * A null list and an empty list both show the empty-state layout. Each non-empty result gets a
     * fresh OrdersAdapter rather than updating the old one.
     */
    private void showOrders(List<Order> orders) {
        if (null != orders && orders.size() > 0) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, emptyListLayout);
            setViewVisible(true, ordersRecyclerView);
            OrdersAdapter adapter = new OrdersAdapter(this, orders, false);
            ordersRecyclerView.setAdapter(adapter);
        } else {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, emptyListLayout);
            setViewVisible(false, ordersRecyclerView);
        }
    }

    private void initBackArrow() {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowButton);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden layouts take no space among the stacked states.
     */
    private void setViewVisible(boolean visible, View view) {
        if (visible) view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * The location key comes from the KEY preference; an absent value falls back to an empty
     * string.
     */
    private void getPreferences() {
        locationKey = UserPrefs.getString(this, UserPrefs.UserPrefKey.KEY, "");
        UserPrefs.getString(this, UserPrefs.UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalKey = UserPrefs.getString(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        customerKey = UserPrefs.getString(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
    }

    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout_new, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        (((Toolbar) (actionBarView.getParent()))).setContentInsetsAbsolute(0, 0);

        // The back arrow and title live inside the inflated action-bar view, so initBackArrow and
        // setClickListeners need this method to have run first.
        backArrowButton = actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleView = actionBarView.findViewById(R.id.txtTitleHeader);
        titleView.setText("My Orders");
        addToCartButton = actionBarView.findViewById(R.id.relLayoutAddToCart);
        addToCartButton.setVisibility(View.GONE);

    }

    /**
     * loadOrders and showOrders toggle the views found here, so this must run before the first
     * load.
     */
    void initViews() {
        RelativeLayout mainLayout = findViewById(R.id.relLayoutParentView1);
        noInternetLayout = findViewById(R.id.noInternet);
        noInternetImage = findViewById(R.id.imgNoInternet);
        tryAgainButton = findViewById(R.id.txtNoInternetTryAgainBtn);
        emptyListLayout = findViewById(R.id.emptyList);
        emptyMessageOne = findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_orders));

        emptyMessageTwo = findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.VISIBLE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_orders2));

        ImageView emptyCartImage = findViewById(R.id.imgEmptyCart);

        changeAddressButton = findViewById(R.id.txtChangeDeliveryAddressBtn);
        // The empty-state button is relabelled to continue shopping; onClick handles its tap by
        // just finishing the screen.
        changeAddressButton.setText(getResources().getString(R.string.lbl_continue_shopping));
        changeAddressButton.setVisibility(View.VISIBLE);

        ordersRecyclerView = findViewById(R.id.ordersRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ordersRecyclerView.setLayoutManager(layoutManager);
        ordersRecyclerView.setHasFixedSize(true);
    }

    /**
     * Builds the listener used by every dialog from showToastForSingleButton. Yes only dismisses;
     * No also closes the screen.
     */
    public void initDialog() {
        dialogButtonListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {
                // Ignore taps within 500 ms of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (view.getId()) {
                    case R.id.txtYes:
                        dialog.dismiss();
                        break;
                    case R.id.txtNo:
                        dialog.dismiss();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    void setClickListeners() {
        tryAgainButton.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);
        changeAddressButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly. The toolbar back
        // arrow, by contrast, only finishes.
        super.onBackPressed();
        startActivity(new Intent(MyOrdersMainActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Ignore taps within 500 ms of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Back arrow and continue-shopping both just finish. Try-again shakes the no-internet
        // image and calls loadOrders, which checks connectivity again and shows the same layout if
        // still offline.
        switch (view.getId()) {
            case R.id.imgBackArrowBtn: {
                finish();
            }
            break;
            case R.id.txtChangeDeliveryAddressBtn: {
                finish();
            }
            break;
            case R.id.txtNoInternetTryAgainBtn: {
                Animation shake;
                shake = AnimationUtils.loadAnimation(MyOrdersMainActivity.this, R.anim.shake);
                noInternetImage.startAnimation(shake);
                loadOrders();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The order matters: the action bar must exist before initBackArrow and setClickListeners,
        // and views, dialog listener and preferences must be ready before loadOrders.
        setActionBar();
        initViews();
        initBackArrow();
        setClickListeners();
        initDialog();
        getPreferences();
        loadOrders();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also follows onCreate on first launch, so opening the screen starts a second
        // LoadOrdersTask run that replaces the first. It also reloads on every return to this screen.
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy dismisses a still-showing progress dialog while the
        // window it belongs to is still around.
        cancelLoadOrdersTask();
        super.onDestroy();
    }

    public void showToastForSingleButton(String headerMsg, String message, String left, String right) {
        // The dialog field is replaced on each call, so the listener's dismiss acts on the most
        // recently shown dialog.
        dialog = new CustomAlertDialog(this, dialogButtonListener, headerMsg, message, left, "", right, false, true);
        dialog.show();
        // Touching outside does not close this dialog, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A non-static inner class, so it reaches the activity's methods and resources directly, such
     * as showOrders and getResources.
     */
    private class LoadOrdersTask extends AsyncTask<Parameter, Void, List<Order>> {
        Parameter parameter;
        private OrderService orderService = new OrderService();
        private CustomProgressDialog progressDialog;

        private LoadOrdersTask(Parameter parameter) {
            this.parameter = parameter;
        }

        @Override
        protected List<Order> doInBackground(Parameter... arguments) {
            List<Order> orders = new ArrayList<>();
            try {
                orders = orderService.getOrdersHistory(parameter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return orders;
        }

        @Override
        protected void onPostExecute(List<Order> orders) {
            super.onPostExecute(orders);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A null list from the service is treated as a failure, whatever the status says.
            if (null == orders) {
                showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
            } else {
                // The status is read from a static on OkHttpServiceBase, not from this task's
                // result. For example, SUCCESS with an empty list shows the empty-state layout,
                // FAIL shows the failure dialog, and any other status leaves the views as
                // loadOrders set them.
                switch (OkHttpServiceBase.getStatus()) {
                    case FAIL:
                        showToastForSingleButton(getResources().getString(R.string.txt_toast_header_failed), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
                        break;
                    case SUCCESS:
                        showOrders(orders);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(MyOrdersMainActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
