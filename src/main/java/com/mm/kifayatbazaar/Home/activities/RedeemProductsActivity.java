/*
 * Shows the products that can be bought with reward points and keeps a running points balance
 * through addPointsToCart and removePointsFromCart. The starting balance comes from the
 * redeemPoints intent extra. ProductsLoadTask then fetches the list from RewardService using the
 * stored customer, sub-unit and warehouse keys, and either fills the list or shows a retry panel.
 * The two balance methods update the remaining points, the amount owed beyond them, and the header
 * and checkout labels. The back arrow and the system back button both reopen RewardPointsActivity;
 * the cart card opens AddToCartActivity.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.RewardService;

import app.adapter.RedeemProductsAdapter;
import app.helpers.CartLimitChecker;
import app.helpers.NetworkUtils;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class RedeemProductsActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout noInternetLayout;
    TextView tryAgainButton;
    /**
     * Static, so the reference outlives this instance; onDestroy clears it only when it still
     * holds this activity's own view.
     */
    public static RelativeLayout emptyListLayout;
    TextView emptyMessageOne;
    TextView emptyMessageTwo;
    TextView continueShoppingText;
    RelativeLayout internetErrorLayout;

    public RedeemProductsActivity cartActivity;
    public RelativeLayout cartLayout;
    RecyclerView productsRecycler;

    RedeemProductsAdapter productAdapter;

    @Override
    protected void onDestroy() {
        // A newer instance may already have stored its view here in bindViews; comparing with this
        // activity's view keeps that newer reference intact.
        if (emptyListLayout == findViewById(R.id.emptyList)) {
            emptyListLayout = null;
        }
        super.onDestroy();
    }

    // header
    RelativeLayout backArrowLayout;
    TextView titleText;
    /**
     * Points still available. It starts at totalPoints and may go negative, in which case the
     * header shows 0.
     */
    public double redeemPoints = 0;
    private CardView addToCartCard;
    TextView redeemPointsText,pointsAfterText,checkoutLabel;

    List<Product> products = new ArrayList<>();


    List<Product> selectedProducts = new ArrayList<>();
    /**
     * Running total changed only through updateSelectedCount; when it reaches 0 the empty panel is
     * shown.
     */
    int selectedCount = 0;
    /**
     * totalPoints is the balance on entry, pointsRedeemed is how much of it is in use, and
     * amountOverflow is the cost beyond the balance, shown in pointsAfterText.
     */
    double totalPoints = 0;
    double pointsRedeemed = 0;
    double amountOverflow = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_products);

        // setActionBar binds redeemPointsText, which getIntentData writes, so it must run first;
        // bindViews must precede loadProducts because the load shows and hides the bound layouts.
        setActionBar();
        bindViews();
        getIntentData();
        loadProducts();


    }

    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Callers must pass redeemPoints as a Double and redeemPointsList as a Boolean: a
            // missing extra fails on unboxing and a different type fails the cast.
            totalPoints = (Double) getIntent().getExtras().get("redeemPoints");
            boolean redeemPointsList = (Boolean) getIntent().getExtras().get("redeemPointsList");
            // The balance starts full, with nothing redeemed yet.
            redeemPoints = totalPoints;
            redeemPointsText.setText(String.valueOf(redeemPoints));

        }

    }

    private void loadProducts() {
        if (NetworkUtils.isNetworkConnected(RedeemProductsActivity.this)) {
            Parameter parameter = new Parameter();
            // All three keys default to the empty string when the preference is absent.
            parameter.setUserKey(UserPrefs.getString2(RedeemProductsActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY,
                    ""));
            parameter.setSubUnitKey(UserPrefs.getString2(RedeemProductsActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_KEY,
                    ""));
            parameter.setWareHousekey(UserPrefs.getString2(RedeemProductsActivity.this, UserPrefs.UserPrefKey.WAREHOUSE_KEY,
                    ""));
            setViewVisible(false, internetErrorLayout);
            new ProductsLoadTask(parameter).execute();

        } else {
            // Offline, the retry panel replaces the cart; its button calls loadProducts again.
            setViewVisible(true, internetErrorLayout);
            setViewVisible(false, cartLayout);
        }

    }

    private void bindViews() {


        //Relative layouts
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        ImageView noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        addToCartCard = findViewById(R.id.llTest);
        addToCartCard.setOnClickListener(this);

        // Overwrites the static field, replacing any earlier instance's view.
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        pointsAfterText = findViewById(R.id.tvRpAfter);
        checkoutLabel = findViewById(R.id.labelCheckout);
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_cart1));
        emptyMessageOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        emptyMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.VISIBLE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items1));
        emptyMessageTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        continueShoppingText = (TextView) findViewById(R.id.txtChangeDeliveryAddressBtn);
        continueShoppingText.setText(getResources().getString(R.string.lbl_continue_shopping));
        continueShoppingText.setVisibility(View.VISIBLE);
        ImageView emptyCartImage = (ImageView) findViewById(R.id.imgEmptyCart);

        cartLayout = (RelativeLayout) findViewById(R.id.relLayoutCart);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLastMinBuy);
        RelativeLayout lastMinBuyLayout = (RelativeLayout) findViewById(R.id.relLayoutLastMin);

        //Relative Layouts
        internetErrorLayout = (RelativeLayout) findViewById(R.id.noInternet);

        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        //Recycler view
        productsRecycler = findViewById(R.id.recyclerviewRedeemProducts);
        LinearLayoutManager itemRecyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        productsRecycler.setLayoutManager(itemRecyclerViewLayoutManager);
        productsRecycler.setHasFixedSize(true);

        tryAgainButton.setOnClickListener(this);


    }

    private void showProducts(List<Product> productList) {
        if (productList != null && productList.size() > 0) {
            setViewVisible(true, cartLayout);
            setViewVisible(false, emptyListLayout);

            CartLimitChecker cartHelper = new CartLimitChecker();
            // The adapter receives the list returned by CartLimitChecker, after selectDefaultSizes
            // has run on it.
            List<Product> availableProducts = cartHelper.filterProductsWithSizes(productList);

            cartHelper.selectDefaultSizes(availableProducts);
            selectedProducts = availableProducts;
            if (productAdapter != null) {
                // Dropping the old adapter and building a new one means a reload replaces the list
                // rather than merging into it.
                productAdapter = null;
            }

            productAdapter = new RedeemProductsAdapter(this, selectedProducts, cartActivity);
            productsRecycler.setAdapter(productAdapter);

            // The count added is the size of the unfiltered list, not of the list given to the
            // adapter: 5 loaded with 3 kept adds 5.
            updateSelectedCount(productList.size());

        } else {
            // An empty list only raises a toast and leaves the visible panels as they were.
            Toast.makeText(this, "Sorry! No products available.", Toast.LENGTH_SHORT).show();
        }

    }

    //Action bar
    private void setActionBar() {
        View view = getLayoutInflater().inflate(R.layout.action_bar_layout_redeem_points, null);
        // The custom header view replaces the default action bar content.
        getSupportActionBar().setCustomView(view);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        Toolbar parent = (Toolbar) view.getParent();
        // Zeroing the toolbar's content insets lets the custom header span the full width.
        parent.setContentInsetsAbsolute(0, 0);

        //Relative layouts
        backArrowLayout = (RelativeLayout) view.findViewById(R.id.imgBackArrowBtn);
        backArrowLayout.setOnClickListener(this);


        //TexrViews
        titleText = (TextView) view.findViewById(R.id.txtTitleHeader);
        titleText.setText(getResources().getString(R.string.lbl_header_redeem_product));
        RelativeLayout addPointsLayout = (RelativeLayout) view.findViewById(R.id.relLayoutAddToCart);
        redeemPointsText=(TextView)view.findViewById(R.id.tvRpRem);

    }

    /**
     * Null views are ignored, so this can be called before or without every layout being bound.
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen; RewardPointsActivity is then opened explicitly
        // rather than relying on whatever lies below in the back stack.
        super.onBackPressed();
        Intent iFirst = new Intent(RedeemProductsActivity.this, RewardPointsActivity.class);
        startActivity(iFirst);
        finish();

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            case R.id.llTest:
                Intent iFirst = new Intent(RedeemProductsActivity.this, AddToCartActivity.class);
                startActivity(iFirst);
                finish();

                break;
            case R.id.imgBackArrowBtn://back press

                iFirst = new Intent(RedeemProductsActivity.this, RewardPointsActivity.class);
                startActivity(iFirst);
                finish();

                break;
            case R.id.txtNoInternetTryAgainBtn:
               // Retry repeats the full load, including the network check and the progress dialog.
               loadProducts();

                break;

    }

    }
    /**
     * Background task to load redeemable products from server
     */
    private class ProductsLoadTask extends AsyncTask<Parameter, Void, List<Product>> {
        Parameter parameter;
        private CustomProgressDialog progressDialog;
        private RewardService rewardService;
        private boolean loadFailed = false;

        /**
         * Keeps the request parameters from the constructor, so execute() needs no arguments.
         */
        private ProductsLoadTask(Parameter param) {
            this.parameter = param;
            this.rewardService = new RewardService();


        }

        @Override
        protected List<Product> doInBackground(Parameter... parameters) {
            // A failed request is flagged so that onPostExecute shows the retry panel.
            List<Product> itemList = new ArrayList<>();
            try
            {
                itemList= rewardService.getRedeemProducts(parameter);
                // The status is read right after the call, so it reflects this request's outcome
                // from the shared OkHttpServiceBase state.
                loadFailed = OkHttpServiceBase.getStatus() == OkHttpServiceBase.Status.FAIL;


            } catch (Exception e) {
                e.printStackTrace();
                loadFailed = true;

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            return itemList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setCanceledOnTouchOutside(false) keeps taps outside the spinner from dismissing it
            // while the load runs.
            progressDialog = new CustomProgressDialog(RedeemProductsActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<Product> productList) {
            super.onPostExecute(productList);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // A failure takes precedence over any returned list. A successful but empty list goes
            // to showProducts, which shows the toast.
            if (loadFailed) {
                setViewVisible(true, internetErrorLayout);
                setViewVisible(false, cartLayout);
            } else if (productList != null) {
                // The unfiltered list is kept in products; the adapter works on the filtered
                // selectedProducts.
                products = productList;
                showProducts(products);

            } else {
                Toast.makeText(RedeemProductsActivity.this, "Sorry! No products available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Redraws every row on returning to this screen, so state changed elsewhere is picked up
        // without a reload.
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Adds count to the running total rather than replacing it. After a load of 4, selectedCount
     * is 4; a later call with -4 brings it to 0 and swaps the cart for the empty panel.
     */
    public void updateSelectedCount(int count) {
        selectedCount += count;

        if(selectedCount == 0){
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, cartLayout);
            setViewVisible(true, emptyListLayout);
        }
    }


    /**
     * Adds points back to the balance and returns points times pointQuantity, or -1 while the
     * balance is still at or below zero. Starting at 70 remaining with pointsRedeemed 30 of 100,
     * add(30, 2) gives 100 remaining, pointsRedeemed 0, and returns 60.
     */
    public double addPointsToCart(double points, int pointQuantity) {

        double pointAdd = 0;
        redeemPoints = redeemPoints + points;
        // Still in deficit: the overflow shrinks by points. Remaining -10 plus add(5, 1) gives -5
        // and overflow 5, and the method returns -1.
        if (redeemPoints <= 0) {
            amountOverflow = amountOverflow - points;
            pointAdd = -1;
        } else {
            // Coming out of a deficit after removePointsFromCart capped pointsRedeemed at
            // totalPoints: from -10 remaining, add(80, 1) gives 70, pointsRedeemed 100 - 70 = 30,
            // overflow 0, and the method returns 80.
            if (redeemPoints > 0 && pointsRedeemed == totalPoints) {
                pointsRedeemed = pointsRedeemed - redeemPoints;
                amountOverflow = 0;
                pointAdd = points * pointQuantity;
            } else {

                pointsRedeemed = pointsRedeemed - points;
                pointAdd = points * pointQuantity;
            }
        }

        // The header shows the rounded balance, or 0 when it is negative. A zero balance switches
        // the checkout label to the amount-to-pay text and keeps the overflow visible; otherwise
        // the proceed label is shown and the overflow text is blanked.
        pointsAfterText.setText(String.valueOf(amountOverflow));
        redeemPointsText.setText(String.valueOf(redeemPoints < 0 ? 0 : Math.round(redeemPoints)));
        if(redeemPointsText.getText().toString().trim().equalsIgnoreCase("0") || redeemPointsText.getText().toString().trim().equalsIgnoreCase("0.0")) {
            checkoutLabel.setText(getResources().getString(R.string.label_amount_to_pay));
        }
        else {
            checkoutLabel.setText(getResources().getString(R.string.label_proceed));
            pointsAfterText.setText("");
        }

        return pointAdd;
    }

    /**
     * Takes points from the balance and returns how many of them the balance covers, or -1 when
     * none are covered. With 100 remaining, remove(30, 2) gives 70 remaining, pointsRedeemed 30,
     * and returns 60.
     */
    public double removePointsFromCart(double points, int pointQuantity) {
        double pointAdd = 0;

        redeemPoints = redeemPoints - points;
        if (redeemPoints >= 0) {
            pointsRedeemed = pointsRedeemed + points;
            pointAdd = points * pointQuantity;
        }else if(redeemPoints<0){
            // The first removal that overdraws the balance pays only the uncovered part from
            // points.
            if(pointsRedeemed < totalPoints){

                // Equivalent to setting pointsRedeemed to totalPoints: 30 + (100 - 30) = 100.
                pointsRedeemed = pointsRedeemed+(totalPoints-pointsRedeemed);
                amountOverflow = Math.abs(redeemPoints);
                // From 70 remaining, remove(80, 1) gives -10, overflow 10, and returns 80 - 10 =
                // 70, with quantity multiplying only the points term.
                pointAdd = (points * pointQuantity) - amountOverflow;
            }else{

                // Already fully redeemed, so nothing is covered; the overflow becomes the whole
                // deficit.
                pointAdd = -1;
                amountOverflow = Math.abs(redeemPoints);
            }
        }
        else {
            pointAdd = -1;
            amountOverflow = Math.abs(redeemPoints);

        }

        pointsAfterText.setText(String.valueOf(amountOverflow));
        redeemPointsText.setText(String.valueOf(redeemPoints < 0 ? 0 : Math.round(redeemPoints)));
        if(redeemPointsText.getText().toString().trim().equalsIgnoreCase("0") || redeemPointsText.getText().toString().trim().equalsIgnoreCase("0.0")) {
            checkoutLabel.setText(getResources().getString(R.string.label_amount_to_pay));
        }
        else {
            checkoutLabel.setText(getResources().getString(R.string.label_proceed));
            pointsAfterText.setText("");
        }

        return pointAdd;
    }

}
