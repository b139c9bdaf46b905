/*
 * Shows the products handed over by the launching intent and lets the user copy all of them into
 * the local cart with one tap. onCreate sets up a custom action bar, binds the views and opens the
 * cart database, reads the product list from the intent, then shows either the list or an
 * empty-state layout. Tapping the add-all header button walks every size of every product and
 * writes it to the cart database, then renders the same list again. initViews must run before
 * showProductList or addAllToCart, since both use the views and the database helper it sets.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PreviousOrdersAdapter;
import app.localdb.LocalDatabaseHelper;

import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.R;

import app.prefs.UserPrefs;

import java.util.List;

/**
 * Acts as the click listener for the back arrow and the add-all layout, both registered in
 * setActionBar.
 */
public class PreviousOrdersActivity extends ImageProcessorActivity implements View.OnClickListener{

    RelativeLayout backArrow;
    TextView titleText;
    RelativeLayout addAllLayout;
    /**
     * Only one of these two layouts is visible at a time, and showProductList decides which.
     */
    public RelativeLayout emptyListLayout,previousProductsLayout;
    RecyclerView productsRecycler;

    /**
     * Stays null when the intent carries no extras; every reader checks for null and for an empty
     * list first.
     */
    List<Product> products;


    private LocalDatabaseHelper cartHelper;


    /**
     * The cast is unchecked: it relies on the sender putting a serializable list of Product under
     * "productList".
     */
    private void getIntentData()
    {
        if ((getIntent() != null) && (getIntent().getExtras() != null))
        {
            products = (List<Product>) getIntent().getSerializableExtra("productList");
        }
    }

    /**
     * Reads the stored session values, with an empty string or false when a key is missing, into
     * locals of this method.
     */
    private void getPreferences()
    {
        String strSuccessKey = UserPrefs.getString2(PreviousOrdersActivity.this, UserPrefs.UserPrefKey.KEY, "");
        String strSharedName = UserPrefs.getString2(PreviousOrdersActivity.this, UserPrefs.UserPrefKey.NAME, "");
        String strWarehouseKey = UserPrefs.getString2(PreviousOrdersActivity.this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        String strSubUnitKey = UserPrefs.getString2(PreviousOrdersActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        String strPostalCode = UserPrefs.getString2(PreviousOrdersActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "");

        boolean isAuthorised = UserPrefs.getBoolean2(PreviousOrdersActivity.this, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);


        String customerKey=  UserPrefs.getString2(PreviousOrdersActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY,"");
        String deviceId=  UserPrefs.getString2(PreviousOrdersActivity.this, UserPrefs.UserPrefKey.DEVICE_ID,"");
        String gcmId=  UserPrefs.getString2(PreviousOrdersActivity.this, UserPrefs.UserPrefKey.GCM_ID,"");
    }

    private void setActionBar()
    {
        // The parent is read only after setCustomView has attached the view; zero insets let the
        // custom layout span the full toolbar width.
        View action_layout_view = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        this.getSupportActionBar().setCustomView(action_layout_view);
        // Replaces all display options at once, so only the custom view and home are shown and the
        // default title is not.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        this.getSupportActionBar().setElevation(0.0F);

        Toolbar parent = (Toolbar) action_layout_view.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        backArrow= action_layout_view.findViewById(R.id.imgBackArrowBtn);
        backArrow.setOnClickListener(this);

        titleText= action_layout_view.findViewById(R.id.txtTitleHeader);
        titleText.setText(getResources().getString(R.string.lbl_header_previous_orders));

        // This screen shows the add-all button and hides the add-to-cart layout from the same
        // shared header layout.
        addAllLayout=action_layout_view.findViewById(R.id.relAddAllPrevious);

        addAllLayout.setVisibility(View.VISIBLE);
        addAllLayout.setOnClickListener(this);

        TextView addAllText= action_layout_view.findViewById(R.id.txtPreviousAll);

        RelativeLayout parent1 = action_layout_view.findViewById(R.id.relLayoutAddToCart);

        parent1.setVisibility(View.GONE);
    }


    /**
     * Does nothing for a null or empty list; products with null or empty size lists are skipped.
     */
    private void addAllToCart() {

        if (products!=null && products.size()>0)
        {

            List<Product> cartProductList = products;
            for (Product product:cartProductList)
            {
                if (product!=null && product.getProductSize()!=null && product.getProductSize().size()>0)
                {
                    List<ProductSize> productSizeList=product.getProductSize();


                    for(ProductSize productSize:productSizeList)
                    {
                        // A non-null result means this product and size pair is already stored in
                        // the cart.
                        ProductSize productSizeData=cartHelper.getCartSizeByKeys(product.getKey(),productSize.getKey());

                        if (productSizeData!=null)
                        {
                            // Already in the cart: replace the stored entry with the existing cart size
                            cartHelper.deleteCartItem(product.getKey(),productSize.getKey());

                            cartHelper.insertCartSize(productSizeData);
                        }

                        else {
                            // A scanned size with scan quantity 3 enters the cart with cart
                            // quantity 3; with scan quantity 0 its cart quantity is left as it is.
                            if (productSize.getScanQuantity()!=0)
                            {
                                productSize.setCartQuantity(productSize.getScanQuantity());
                            }
                            cartHelper.insertCartSize(productSize);
                        }
                    }
                }
            }

            // Renders again with a new adapter over the same product objects, whose cart
            // quantities may have just been set above.
            showProductList(cartProductList);
        }
    }


    private void initViews()
    {
        RelativeLayout noInternetLayout = (RelativeLayout ) findViewById(R.id.noInternet);
        ImageView noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        TextView noInternetTryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        ImageView emptyCartImage = (ImageView) findViewById(R.id.imgEmptyCart);
        emptyListLayout =(RelativeLayout) findViewById(R.id.emptyList);

        previousProductsLayout =(RelativeLayout) findViewById(R.id.relLayoutPreviousProducts);


        productsRecycler = (RecyclerView) findViewById(R.id.recyclerview_previous_products);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(PreviousOrdersActivity.this, LinearLayoutManager.VERTICAL, false);
        productsRecycler.setLayoutManager(recyclerLayoutManager);
        // Row changes will not resize the RecyclerView itself, and its own scrolling is turned off
        // so it scrolls with its parent.
        productsRecycler.setHasFixedSize(true);
        productsRecycler.setNestedScrollingEnabled(false);

        // Opened here, so cartHelper is only usable after onCreate has called initViews.
        cartHelper = new LocalDatabaseHelper(PreviousOrdersActivity.this);
    }



    /**
     * Null and empty lists both show the empty layout; otherwise a fresh adapter is built on every
     * call.
     */
    private void showProductList(List<Product> productList)
    {
        if (productList!=null && productList.size()>0)
        {
            emptyListLayout.setVisibility(View.GONE);
            previousProductsLayout.setVisibility(View.VISIBLE);

            PreviousOrdersAdapter previousOrdersAdapter = new PreviousOrdersAdapter(PreviousOrdersActivity.this, productList);
            productsRecycler.setAdapter(previousOrdersAdapter);
            previousOrdersAdapter.notifyDataSetChanged();



        }
        else {
            emptyListLayout.setVisibility(View.VISIBLE);
            previousProductsLayout.setVisibility(View.GONE);
        }
    }




    @Override
    public void onClick(View v)
    {
        switch ((v.getId()))
        {
            case R.id.imgBackArrowBtn :
            {
                // Closes this screen and returns to the one that started it.
                finish();
                break;
            }
            case R.id.relAddAllPrevious :
            {
                addAllToCart();
                break;
            }



        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_orders);

        // Order matters: the header and views must exist before the list is read and shown.
        setActionBar();
        initViews();
        getIntentData();
        getPreferences();

        showProductList(products);
    }
}
