/*
 * Lists the products a customer can redeem. onCreate sets up the custom action bar and the
 * vertical list, then loadProducts builds a Parameter from the saved customer, sub-unit and
 * warehouse keys and starts ProductsLoadTask. The task shows a progress dialog, fetches products
 * through RewardService off the main thread, and passes the result to showProducts. showProducts
 * filters and preselects sizes with CartLimitChecker and gives the list to a new
 * RedeemProductAdapter. Without a network connection loadProducts does nothing, and the try-again
 * button simply calls it again.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RedeemProductAdapter;
import app.helpers.CartLimitChecker;
import app.helpers.NetworkUtils;

import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.RewardService;

import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;

import java.util.ArrayList;
import java.util.List;

public class RedeemProductsAvailableActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tryAgainButton;
    RecyclerView recyclerView;
    RelativeLayout backArrowButton;
    TextView titleView;
    RelativeLayout addToCartLayout;
    RelativeLayout noInternetLayout;
    /**
     * Public and static. Every use in this class goes through setViewVisible, which skips a null
     * view.
     */
    public static RelativeLayout emptyListLayout;
    RedeemProductAdapter adapter;
    /**
     * Holds the last non-null list the load task returned, before any size filtering.
     */
    List<Product> products=new ArrayList<>();
    /**
     * Running total kept by updateEmptyState. It starts at 0 and nothing here resets it, so counts
     * from repeated loads add up.
     */
    int itemCount=0;


    /**
     * Preferences that are not set become empty strings. Each call starts a separate task, so
     * several taps on try-again can run several loads at once.
     */
    private void loadProducts(){
        if(NetworkUtils.isNetworkConnected(this)) {
            Parameter parameter = new Parameter();
            parameter.setUserKey(UserPrefs.getString2(this, UserPrefKey.CUSTOMER_KEY, ""));
            parameter.setSubUnitKey(UserPrefs.getString2(this, UserPrefKey.SUB_UNIT_KEY, ""));
            parameter.setWareHousekey(UserPrefs.getString2(this, UserPrefKey.WAREHOUSE_KEY, ""));
            new ProductsLoadTask(parameter).execute();
        }

    }

    private void initViews(){
        noInternetLayout = findViewById(R.id.relLayoutNoInternet);
        tryAgainButton=findViewById(R.id.txtNoInternetTryAgainBtn);
        recyclerView=findViewById(R.id.recyclerviewRedeemProducts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        tryAgainButton.setOnClickListener(this);
    }

    /**
     * The count passed to updateEmptyState is the unfiltered size. For example, if the server
     * returns 5 products and CartLimitChecker keeps 3, the list shows 3 rows but itemCount grows
     * by 5.
     */
    private void showProducts(List<Product> products){
        if(products != null && products.size()>0){
            setViewVisible(false,emptyListLayout);
            CartLimitChecker checker=new CartLimitChecker();
            List<Product> filteredProducts= checker.filterProductsWithSizes(products);
            checker.selectDefaultSizes(filteredProducts);
            // The old adapter is simply dropped; setAdapter below replaces it in the RecyclerView.
            if(adapter != null){
                adapter=null;
            }
            adapter=new RedeemProductAdapter(this,filteredProducts);
            recyclerView.setAdapter(adapter);
            updateEmptyState(products.size());
        }else{
            // A null or empty list only shows a toast. No layout visibility changes.
            Toast.makeText(this,"Sorry!No products available.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null view is ignored. Hiding uses GONE, so the view also gives up its space in the layout.
     */
    private void setViewVisible(boolean visible,View view){
        if(view != null){
            if(visible){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.GONE);
            }
        }

    }

    private void setActionBar(){
        View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setElevation(0);

        // setCustomView places the inflated view inside the support action bar's Toolbar, which is
        // why this cast holds. The zero insets let the custom view span the full width.
        Toolbar parent=(Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        backArrowButton=(RelativeLayout)actionBarView.findViewById(R.id.imgBackArrowBtn);
        backArrowButton.setOnClickListener(this);
        titleView=actionBarView.findViewById(R.id.txtTitleHeader);
        titleView.setText(getResources().getString(R.string.redeem_products));
        addToCartLayout=actionBarView.findViewById(R.id.relLayoutAddToCart);
        addToCartLayout.setVisibility(View.GONE);

    }

    /**
     * Adds count to the running total. The empty layout is shown and the no-internet layout hidden
     * only when the total is exactly 0. Nothing here hides the empty layout again.
     */
    public void updateEmptyState(int count){
        itemCount+=count;
        if(itemCount == 0){
            setViewVisible(false,noInternetLayout);
            setViewVisible(true,emptyListLayout);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled in the switch. The try-again button is matched by the
        // separate check below.
        switch (view.getId()){
            case R.id.imgBackArrowBtn:
                finish();
                break;
        }
        if(view.getId() == R.id.txtNoInternetTryAgainBtn){
            loadProducts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_products_available);
        setActionBar();
        initViews();
        loadProducts();
    }


    /**
     * The Parameter comes in through the constructor. execute() is called with no arguments, so
     * doInBackground reads the field and not its varargs.
     */
    private class ProductsLoadTask extends AsyncTask<Parameter,Void,List<Product>>{
        Parameter parameter;
        private CustomProgressDialog progressDialog;
        private RewardService rewardService;

        @Override
        protected List<Product> doInBackground(Parameter... parameters) {
            // If the service throws, this empty list is returned, and showProducts then shows its
            // toast. If the service returns null, onPostExecute shows its own toast instead.
            List<Product> products=new ArrayList<>();
            try{
                products=rewardService.getRedeemProducts(parameter);
            }catch (Exception ex){
                ex.printStackTrace();
                // Clears the field after dismissing, so the null check in onPostExecute stops a
                // second dismiss.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            return products;
        }

        @Override
        protected void onPostExecute(List<Product> products) {
            super.onPostExecute(products);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if(products != null){
                // Stores the unfiltered list on the activity. The adapter gets the filtered copy.
                RedeemProductsAvailableActivity.this.products=products;
                showProducts(products);
            }else{
                Toast.makeText(RedeemProductsAvailableActivity.this,"Sorry! No products available.",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(RedeemProductsAvailableActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Each task creates its own RewardService.
         */
        private ProductsLoadTask(Parameter parameter){
            this.parameter=parameter;
            rewardService=new RewardService();
        }
    }


}
