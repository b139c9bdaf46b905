/*
 * Lists the signed-in customer's earlier orders in a vertical RecyclerView, fetched through
 * PreviousOrdersService on a background task. onCreate builds the action bar and views and reads
 * the customer and sub-unit keys before calling loadPreviousOrders, which needs all of them. Three
 * layouts share the screen: the order list, a no-internet panel with a retry button, and an
 * empty-list panel. setViewVisible shows the right one based on connectivity, the task's failed
 * flag and whether any orders came back.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.PreviousOrdersService;

import app.helpers.NetworkUtils;
import app.adapter.OrderAdapter;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopFromPreviousOrderActivity extends ImageProcessorActivity implements View.OnClickListener {
    ImageView noInternetImage;
    RelativeLayout backArrowButton;
    RelativeLayout noInternetLayout;
    TextView titleText;
    TextView tryAgainButton;
    RecyclerView ordersRecyclerView;
    public RelativeLayout emptyListLayout;
    TextView emptyMessageOne, emptyMessageTwo;
    TextView continueShoppingButton;
    RelativeLayout shopFromPreviousLayout;
    /**
     * Both keys default to an empty string when not stored and are sent trimmed by buildParameter.
     */
    String customerKey = "";
    String subUnitKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_from_previous);
        // setActionBar runs before applyButtonStyles, which styles backArrowButton, and initViews
        // runs before bindClickListeners, which needs tryAgainButton and continueShoppingButton.
        setActionBar();
        initViews();
        getIntentData();
        getPreferences();
        applyButtonStyles();
        bindClickListeners();
        getIntentData();
        // Runs last so that the views and both keys are ready when the request parameter is built.
        loadPreviousOrders();
    }

    /*
    Get the Intent Data
     */
    private void getIntentData() {
        if (getIntent() != null) {
            getIntent().getExtras();
        }
    }

    /*
   Get Preferences
    */
    private void getPreferences() {
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.KEY, "");

        UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        UserPrefs.getBoolean2(this, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
        customerKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.DEVICE_ID, "");
        UserPrefs.getString2(this, UserPrefs.UserPrefKey.GCM_ID, "");
    }

    /*
    this method set is used to set the action bar
     */
    private void setActionBar() {
        View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setElevation(0);
        // The custom view's parent is the support Toolbar; zeroing its content insets lets the
        // layout use the full width.
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        backArrowButton = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        // The back arrow gets its listener here, because it belongs to the action bar view rather
        // than the content layout.
        backArrowButton.setOnClickListener(this);
        titleText = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
        titleText.setText(getResources().getString(R.string.lbl_header_previous_orders));
        RelativeLayout cartLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        cartLayout.setVisibility(View.GONE);
    }

    /*
    Bind event listeners to elements
     */
    private void bindClickListeners() {
        tryAgainButton.setOnClickListener(this);
        continueShoppingButton.setOnClickListener(this);
    }

    /*
  method to show all the orders
   */
    private void showOrders(List<Order> orders) {
        // A null list and an empty list both lead to the empty state. A failed request does not
        // reach here; onPostExecute shows the retry layout for it instead.
        if (orders != null && orders.size() > 0) {
            // A new adapter is set on each load, so a retry replaces the list instead of appending
            // to it.
            OrderAdapter adapter = new OrderAdapter(this, orders);
            ordersRecyclerView.setAdapter(adapter);
        } else {
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, shopFromPreviousLayout);
            setViewVisible(true, emptyListLayout);
        }
    }

    /*
    this click handler is used for all the button listener
    each element of view is switched case wise
     */
    @Override
    public void onClick(final View v) {
        // Retry shakes the no-internet image and reloads; the continue-shopping button, which has
        // id txtChangeDeliveryAddressBtn, and the back arrow both close the screen.
        switch (v.getId()) {
            case R.id.txtNoInternetTryAgainBtn:
                Animation shake = AnimationUtils.loadAnimation(ShopFromPreviousOrderActivity.this, R.anim.shake);
                noInternetImage.startAnimation(shake);
                loadPreviousOrders();
                break;

            case R.id.txtChangeDeliveryAddressBtn:
                finish();
                break;

            case R.id.imgBackArrowBtn:
                finish();
                break;
        }

    }

    private void applyButtonStyles() {
        BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowButton);
    }

    private void setViewVisible(boolean shouldVisible, View view) {
        // Null-safe: a missing view is skipped instead of throwing.
        if (view != null) {
            if (shouldVisible)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    }

    /*
        Task to call service through the service layer
         */
    public class PreviousOrdersTask extends AsyncTask<Void, Void, List<Order>> {

        Parameter parameter;
        PreviousOrdersService ordersService;
        /**
         * Separates a failed request, which shows the retry layout, from a successful request with
         * no orders, which shows the empty layout.
         */
        boolean failed;

        public PreviousOrdersTask(Parameter parameter) {
            this.parameter = parameter;
            ordersService = new PreviousOrdersService();
        }

        @Override
        protected List<Order> doInBackground(Void... params) {
            // Starts as an empty list, so a thrown exception still returns a non-null list,
            // although failed then routes to the retry layout.
            List<Order> orders = new ArrayList<Order>();
            try {
                orders = ordersService.getPreviousOrders(parameter);
                // Read right after the call from OkHttpServiceBase.getStatus(); a FAIL status
                // marks the request as failed even when a list was returned.
                failed = OkHttpServiceBase.getStatus() == OkHttpServiceBase.Status.FAIL;
            } catch (Exception exception) {
                failed = true;
                exception.printStackTrace();
            }
            return orders;
        }

        @Override
        protected void onPostExecute(List<Order> orders) {
            super.onPostExecute(orders);
            // Failure reuses the no-internet layout, so its try-again button runs
            // loadPreviousOrders again.
            if (failed) {
                setViewVisible(true, noInternetLayout);
                setViewVisible(false, shopFromPreviousLayout);
                setViewVisible(false, emptyListLayout);
            } else {
                showOrders(orders);
            }
        }

    }

    /*
   This method is used to set the data in parameter object
    */
    private Parameter buildParameter() {
        Parameter objLoginParam = new Parameter();
        // customerKey is sent as the user key, together with the sub-unit key.
        objLoginParam.setSubUnitKey(subUnitKey.trim());
        objLoginParam.setUserKey(customerKey.trim());
        return objLoginParam;
    }

    /*
    Loads all the previous orders
     */
    private void loadPreviousOrders() {
        // When offline, the retry layout is shown and no task is started.
        if (NetworkUtils.isNetworkAvailable(ShopFromPreviousOrderActivity.this)) {
            setViewVisible(false, noInternetLayout);
            // The list layout is shown while loading and stays visible on success, because
            // showOrders changes layouts only when the result is null or empty.
            setViewVisible(true, shopFromPreviousLayout);
            setViewVisible(false, emptyListLayout);
            ShopFromPreviousOrderActivity.PreviousOrdersTask previousOrdersTask = new PreviousOrdersTask(buildParameter());
            previousOrdersTask.execute();
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, shopFromPreviousLayout);
            setViewVisible(false, emptyListLayout);
        }
    }

    /*
    Initialise the views
     */
    private void initViews() {

        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        ImageView emptyCartImg = (ImageView) findViewById(R.id.imgEmptyCart);
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageOne.setText(getResources().getString(R.string.lbl_no_previous_order));
        // Sizes are in dip: 18 for the first empty message and 15 for the second.
        emptyMessageOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        emptyMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.VISIBLE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items1));
        emptyMessageTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The view with id txtChangeDeliveryAddressBtn is relabelled and shown here as the
        // continue-shopping button.
        continueShoppingButton = (TextView) findViewById(R.id.txtChangeDeliveryAddressBtn);
        continueShoppingButton.setText(getResources().getString(R.string.lbl_continue_shopping));
        continueShoppingButton.setVisibility(View.VISIBLE);

        shopFromPreviousLayout = (RelativeLayout) findViewById(R.id.relLayoutShopFromPrevious);
        ordersRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_previous_orders);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ShopFromPreviousOrderActivity.this, LinearLayoutManager.VERTICAL, false);
        ordersRecyclerView.setLayoutManager(mLayoutManager);
        // Fixed size and no nested scrolling, set once here before any adapter is attached.
        ordersRecyclerView.setHasFixedSize(true);
        ordersRecyclerView.setNestedScrollingEnabled(false);
    }

}
