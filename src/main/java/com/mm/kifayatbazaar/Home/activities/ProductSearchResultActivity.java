/*
 * Shows the products that match a search, opens a detail dialog for one product, and lets the user
 * change that product's quantity in a cart kept in a local database. onCreate sets up the custom
 * action bar and views, reads the stored customer, warehouse and subunit keys, and then
 * loadProducts builds a SearchResult request and runs ProductSearchTask off the main thread. The
 * task's outcome chooses between the no-internet, empty and list layouts. showProductDialog builds
 * the dialog and binds the dialog view fields, and updateDialogContents reads those fields, so the
 * dialog must be built before a size is drawn. The plus and minus handlers store quantities
 * through syncCartQuantity and saveCartItem, and the badge is then recounted.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.interfacelayer.KBModels.CheckCartLimit;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.SearchResult;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.HomeService;

import app.adapter.ProductImagePagerAdapter;
import app.adapter.ProductListAdapter;
import app.adapter.VariationAdapter;
import app.helpers.CartLimitChecker;
import app.helpers.NetworkUtils;
import app.helpers.PriceFormatter;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back arrow, the cart icon and the try-again button, and as
 * the cancel listener of the product dialog. It also passes itself to the list and variation
 * adapters, so their public entry points here (showProductDialog, updateDialogContents,
 * updateCartBadge, syncCartQuantity) can be called from outside this class.
 */
public class ProductSearchResultActivity extends ImageProcessorActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

    private View actionBarView;
    private RelativeLayout backArrowLayout;
    private RelativeLayout addToCartActionLayout;
    private TextView titleText;
    /**
     * Shows the sum of the cart quantities over every stored size. updateCartBadge hides it
     * whenever that sum is zero.
     */
    TextView cartBadgeText;
    /**
     * These three keys start as empty strings and are filled from preferences by getPreferences.
     * Only the free-text branch of buildSearchResult reads them; a search opened from a chosen
     * result uses the keys carried by that result instead.
     */
    String warehouseKey = "";
    String subUnitKey = "";
    String customerKey = "";
    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;
    /**
     * Shown when the search returns an empty list. setHeaderTitle gives it the search-specific
     * message.
     */
    public RelativeLayout emptyListLayout;
    TextView emptyMessageOneText;
    TextView emptyMessageTwoText;
    private LinearLayout productListLayout;
    private RecyclerView productRecyclerView;
    private ProductListAdapter productAdapter;
    LocalDatabaseHelper cartRepository;
    CartLimitChecker cartLimitChecker;
    /**
     * The result passed in the intent. When it is non-null, its fields drive the request and
     * fromEditorAction is ignored.
     */
    SearchResult searchResult;
    SearchHighlighter textStyleHelper;
    /**
     * True when the intent marks the search as typed text. It is read only when searchResult is
     * null.
     */
    boolean fromEditorAction = false;
    String searchValue = "";
    /**
     * At most one product dialog is shown at a time: showProductDialog returns early while this
     * dialog is showing.
     */
    Dialog productDialog;
    /**
     * This view field and the dialog view fields below are looked up again each time
     * showProductDialog builds a dialog. updateDialogContents and the cart handlers always work on
     * the views of the most recent dialog.
     */
    LinearLayout dialogMainLayout;
    LinearLayout discountLayout;
    TextView discountText;
    TextView mrpLabel;
    TextView mrpText;
    TextView kbPriceLabel;
    TextView kbPriceText;
    TextView saveLabel;
    TextView saveText;
    LinearLayout outOfStockLayout;
    TextView addToCartText;
    LinearLayout cartQuantityLayout;
    VariationAdapter variationAdapter;
    ImageView cartMinusButton;
    ImageView cartPlusButton;
    TextView cartQuantityText;
    LinearLayout addToCartLayout;
    LinearLayout mrpLayout;
    LinearLayout kbPriceLayout;
    LinearLayout saveLayout;
    RelativeLayout leftArrowLayout;
    RelativeLayout rightArrowLayout;
    /**
     * Used by the size list's scroll listener to find the first and last visible sizes.
     */
    LinearLayoutManager variationLayoutManager;
    ViewPager imageSlider;
    LinearLayout sliderDotsLayout;
    /**
     * Updated from onPageScrolled with the page that is currently being scrolled.
     */
    int currentImagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.kifayatbazaar.R.layout.activity_product_search_result_layout);
        setActionBar();
        findViews();
        applyFonts();
        setClickListeners();
        initHelpers();
        getPreferences();
        updateCartBadge();
        getIntentData();
        loadProducts();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection after the activity is torn down.
        System.gc();
    }

    @Override
    public void onResume() {
        // The BACK_PRESS_ADD_TO_CART preference works as a one-shot signal. It is reset to false
        // before anything else, so the search is rerun and the badge recounted only once each time
        // some other code sets the flag.
        super.onResume();
        if (UserPrefs.getBoolean2(ProductSearchResultActivity.this, UserPrefKey.BACK_PRESS_ADD_TO_CART, false)) {
            UserPrefs.putBoolean2(ProductSearchResultActivity.this, UserPrefKey.BACK_PRESS_ADD_TO_CART, false);
            loadProducts();
            updateCartBadge();
        }
    }

    /**
     * Inflates the custom action bar and binds its back arrow, title, cart icon and badge. The
     * title set here is replaced later by the call to setHeaderTitle in getIntentData.
     */
    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0.0F);
        // The parent of the custom view is a Toolbar only after setCustomView has attached it.
        // Setting its content insets to zero lets the custom layout fill the whole width.
        final Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        backArrowLayout = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleText = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
        titleText.setText(getResources().getString(R.string.lbl_login));
        addToCartActionLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
        cartBadgeText = (TextView) actionBarView.findViewById(R.id.txtActionBadgeItemCount);
    }

    /**
     * Binds the no-internet, empty-list and list views. The second empty message gets its text
     * here but stays hidden. The result list scrolls vertically, and setHasFixedSize tells
     * RecyclerView that changes to its items do not change its own size.
     */
    private void findViews() {
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyMessageOneText = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageTwoText = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwoText.setVisibility(View.GONE);
        emptyMessageTwoText.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));
        productListLayout = (LinearLayout) findViewById(R.id.linLayoutList);
        productRecyclerView = (RecyclerView) findViewById(R.id.productRecyclerList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ProductSearchResultActivity.this, LinearLayoutManager.VERTICAL, false);
        productRecyclerView.setLayoutManager(layoutManager);
        productRecyclerView.setHasFixedSize(true);
    }

    /**
     * Applies only the primary red button background to the back arrow, the try-again button and
     * the cart icon layout; no typeface is set in this method.
     */
    private void applyFonts() {
        BackgroundHelper.setPrimaryRedButtonBackground(ProductSearchResultActivity.this, backArrowLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(ProductSearchResultActivity.this, tryAgainButton);
        BackgroundHelper.setPrimaryRedButtonBackground(ProductSearchResultActivity.this, addToCartActionLayout);
    }

    private void setClickListeners() {
        backArrowLayout.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
        addToCartActionLayout.setOnClickListener(this);
    }

    /**
     * Creates the helpers used later. cartRepository must exist before any cart lookup, including
     * the first call to updateCartBadge.
     */
    private void initHelpers() {
        textStyleHelper = new SearchHighlighter(ProductSearchResultActivity.this);
        cartRepository = new LocalDatabaseHelper(ProductSearchResultActivity.this);
        cartLimitChecker = new CartLimitChecker();
    }

    /**
     * Hidden views use GONE rather than INVISIBLE, so they take no space in the layout.
     */
    private void setVisible(View view, boolean flag) {
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds up the cart quantities of all stored sizes, skipping null entries. A null or empty list
     * gives zero. For example, three sizes with quantities 2, 0 and 3 show a badge of "5".
     */
    public void updateCartBadge() {
        List<ProductSize> sizes = cartRepository.getAllCartSizes();
        int totalQuantity = 0;
        if (sizes != null && sizes.size() > 0) {
            for (ProductSize size : sizes) {
                if (size != null && size.getCartQuantity() != 0) {
                    totalQuantity += size.getCartQuantity();
                }
            }
        }
        if (totalQuantity != 0) {
            cartBadgeText.setVisibility(View.VISIBLE);
            cartBadgeText.setText(String.valueOf(totalQuantity));
        } else {
            cartBadgeText.setVisibility(View.GONE);
            cartBadgeText.setText("0");
        }
    }

    /**
     * The first non-empty result creates the adapter and attaches it. Later results go through
     * updateForSearch, so the same adapter instance is kept for every reload. A null or empty list
     * shows the empty layout instead.
     */
    private void showResults(List<Product> products) {
        if (products != null && products.size() > 0) {
            setVisible(noInternetLayout, false);
            setVisible(productListLayout, true);
            setVisible(emptyListLayout, false);
            if (productAdapter == null) {
                productAdapter = new ProductListAdapter(ProductSearchResultActivity.this, products, this, true);
                productRecyclerView.setAdapter(productAdapter);
            } else {
                productAdapter.updateForSearch(ProductSearchResultActivity.this, products, this, true);
            }
        } else {
            setVisible(noInternetLayout, false);
            setVisible(productListLayout, false);
            setVisible(emptyListLayout, true);
        }
    }

    /**
     * A null or blank title becomes an empty title; any other title is trimmed. The empty-list
     * message is also switched to the search wording, so the empty layout fits this screen.
     */
    private void setHeaderTitle(final String headerTitle) {
        if (headerTitle != null && !headerTitle.trim().isEmpty()) {
            titleText.setText(headerTitle.trim());
        } else {
            titleText.setText("");
        }
        emptyMessageOneText.setText(getResources().getString(R.string.lbl_empty_search_products));
    }

    /**
     * Builds a new request object in one of three ways. When the intent supplied a result, each of
     * its fourteen fields is copied trimmed, and a null or blank field becomes "". For a typed
     * search, the category keys and names are blank, and the search value and stored keys fill the
     * rest. When neither applies, the object is returned with no field set. For example, a search
     * value of "  rice " is sent as "rice".
     */
    private SearchResult buildSearchResult() {
        SearchResult searchResultStore = new SearchResult();
        if (searchResult != null) {
            if (searchResult.getProductKey() != null && !searchResult.getProductKey().trim().isEmpty()) {
                searchResultStore.setProductKey(searchResult.getProductKey().trim());
            } else {
                searchResultStore.setProductKey("");
            }
            if (searchResult.getProductName() != null && !searchResult.getProductName().trim().isEmpty()) {
                searchResultStore.setProductName(searchResult.getProductName().trim());
            } else {
                searchResultStore.setProductName("");
            }
            if (searchResult.getSegmentKey() != null && !searchResult.getSegmentKey().trim().isEmpty()) {
                searchResultStore.setSegmentKey(searchResult.getSegmentKey().trim());
            } else {
                searchResultStore.setSegmentKey("");
            }
            if (searchResult.getSegmentName() != null && !searchResult.getSegmentName().trim().isEmpty()) {
                searchResultStore.setSegmentName(searchResult.getSegmentName().trim());
            } else {
                searchResultStore.setSegmentName("");
            }
            if (searchResult.getMainKey() != null && !searchResult.getMainKey().trim().isEmpty()) {
                searchResultStore.setMainKey(searchResult.getMainKey().trim());
            } else {
                searchResultStore.setMainKey("");
            }
            if (searchResult.getMainName() != null && !searchResult.getMainName().trim().isEmpty()) {
                searchResultStore.setMainName(searchResult.getMainName().trim());
            } else {
                searchResultStore.setMainName("");
            }
            if (searchResult.getCategoryKey() != null && !searchResult.getCategoryKey().trim().isEmpty()) {
                searchResultStore.setCategoryKey(searchResult.getCategoryKey().trim());
            } else {
                searchResultStore.setCategoryKey("");
            }
            if (searchResult.getCategoryName() != null && !searchResult.getCategoryName().trim().isEmpty()) {
                searchResultStore.setCategoryName(searchResult.getCategoryName().trim());
            } else {
                searchResultStore.setCategoryName("");
            }
            if (searchResult.getGroupKey() != null && !searchResult.getGroupKey().trim().isEmpty()) {
                searchResultStore.setGroupKey(searchResult.getGroupKey().trim());
            } else {
                searchResultStore.setGroupKey("");
            }
            if (searchResult.getGroupName() != null && !searchResult.getGroupName().trim().isEmpty()) {
                searchResultStore.setGroupName(searchResult.getGroupName().trim());
            } else {
                searchResultStore.setGroupName("");
            }
            if (searchResult.getSearchValue() != null && !searchResult.getSearchValue().trim().isEmpty()) {
                searchResultStore.setSearchValue(searchResult.getSearchValue().trim());
            } else {
                searchResultStore.setSearchValue("");
            }
            if (searchResult.getWarehouseKey() != null && !searchResult.getWarehouseKey().trim().isEmpty()) {
                searchResultStore.setWarehouseKey(searchResult.getWarehouseKey().trim());
            } else {
                searchResultStore.setWarehouseKey("");
            }
            if (searchResult.getSubunitKey() != null && !searchResult.getSubunitKey().trim().isEmpty()) {
                searchResultStore.setSubunitKey(searchResult.getSubunitKey().trim());
            } else {
                searchResultStore.setSubunitKey("");
            }
            if (searchResult.getCustomerKey() != null && !searchResult.getCustomerKey().trim().isEmpty()) {
                searchResultStore.setCustomerKey(searchResult.getCustomerKey().trim());
            } else {
                searchResultStore.setCustomerKey("");
            }
        } else if (fromEditorAction) {
            searchResultStore.setProductKey("");
            searchResultStore.setProductName("");
            searchResultStore.setSegmentKey("");
            searchResultStore.setSegmentName("");
            searchResultStore.setMainKey("");
            searchResultStore.setMainName("");
            searchResultStore.setCategoryKey("");
            searchResultStore.setCategoryName("");
            searchResultStore.setGroupKey("");
            searchResultStore.setGroupName("");
            if (searchValue != null && !searchValue.trim().isEmpty()) {
                searchResultStore.setSearchValue(searchValue.trim());
            } else {
                searchResultStore.setSearchValue("");
            }
            if (warehouseKey != null && !warehouseKey.trim().isEmpty()) {
                searchResultStore.setWarehouseKey(warehouseKey.trim());
            } else {
                searchResultStore.setWarehouseKey("");
            }
            if (subUnitKey != null && !subUnitKey.trim().isEmpty()) {
                searchResultStore.setSubunitKey(subUnitKey.trim());
            } else {
                searchResultStore.setSubunitKey("");
            }
            if (customerKey != null && !customerKey.trim().isEmpty()) {
                searchResultStore.setCustomerKey(customerKey.trim());
            } else {
                searchResultStore.setCustomerKey("");
            }
        }
        return searchResultStore;
    }

    /**
     * Connectivity is checked before any request is made. When connected, the list layout is shown
     * at once, under the progress dialog, and a new task is started; an AsyncTask can run only
     * once, so every call to loadProducts creates its own task. When offline, only the no-internet
     * layout is shown. onCreate, onResume and the try-again button all call this method.
     */
    private void loadProducts() {
        if (NetworkUtils.isNetworkConnected(ProductSearchResultActivity.this)) {
            setVisible(noInternetLayout, false);
            setVisible(productListLayout, true);
            setVisible(emptyListLayout, false);
            ProductSearchTask productSearchTask = new ProductSearchTask(buildSearchResult());
            // execute is called with no arguments because the search criteria were passed to the
            // constructor. doInBackground does not read its varargs.
            productSearchTask.execute();
        } else {
            setVisible(noInternetLayout, true);
            setVisible(productListLayout, false);
            setVisible(emptyListLayout, false);
        }
    }

    /**
     * Only the customer, warehouse and subunit keys are kept in fields. Each defaults to "" when
     * it has not been stored.
     */
    private void getPreferences() {
        UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.DEVICE_ID, "");
        UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.GCM_ID, "");
        UserPrefs.getBoolean2(ProductSearchResultActivity.this, UserPrefKey.IS_LOGIN_FLAG, false);
        customerKey = UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.CUSTOMER_KEY, "");
        UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.CUSTOMER_FULL_NAME, "");
        UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.KEY, "");
        UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.SUB_UNIT_KEY, "");
        UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.POSTAL_CODE, "");
        UserPrefs.getString2(ProductSearchResultActivity.this, UserPrefKey.SESSION_ID, "");
    }

    /**
     * Reads three intent extras: "singleSearchResult", "isFromEditorActionListener" and
     * "searchValue". The header title is always "Search Result", whatever extras were passed.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            searchResult = (SearchResult) getIntent().getExtras().get("singleSearchResult");
            fromEditorAction = (Boolean) getIntent().getExtras().get("isFromEditorActionListener");
            searchValue = (String) getIntent().getExtras().get("searchValue");
        }
        setHeaderTitle("Search Result");
    }

    /**
     * An inner, non-static class, so onPostExecute can change the activity's layouts directly.
     * Each instance carries its own criteria and its own HomeService.
     */
    public class ProductSearchTask extends AsyncTask<SearchResult, Void, List<Product>> {

        CustomProgressDialog progressDialog;
        private SearchResult searchCriteria;
        private HomeService homeService;

        public ProductSearchTask(SearchResult searchCriteria) {
            this.searchCriteria = searchCriteria;
            homeService = new HomeService();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be dismissed by touching outside it. It stays until
            // onPostExecute dismisses it.
            progressDialog = new CustomProgressDialog(ProductSearchResultActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Returns one of three outcomes. A non-empty list is returned after default sizes have
         * been chosen. An empty list is returned when the call found nothing and the shared
         * service status is not FAIL. Null is returned when that status is FAIL or when any
         * exception is thrown. onPostExecute shows the no-internet layout for null and the empty
         * layout for an empty list.
         */
        @Override
        protected List<Product> doInBackground(SearchResult... params) {
            List<Product> productResults = null;
            try {
                productResults = homeService.getProductSearchResult(searchCriteria);
                if (productResults != null && productResults.size() > 0) {
                    // A new CartLimitChecker chooses default sizes in the returned products before
                    // they reach the adapter.
                    new CartLimitChecker().selectDefaultSizes(productResults);
                } else if (OkHttpServiceBase.getStatus() != OkHttpServiceBase.Status.FAIL) {
                    productResults = new ArrayList<>();
                }
            } catch (Exception e) {
                e.printStackTrace();
                productResults = null;
            }
            return productResults;
        }

        @Override
        protected void onPostExecute(List<Product> products) {
            super.onPostExecute(products);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (products == null) {
                setVisible(noInternetLayout, true);
                setVisible(productListLayout, false);
                setVisible(emptyListLayout, false);
                return;
            }
            showResults(products);
        }
    }

    /**
     * Rebuilds the dot row from nothing each time: old dots are removed, one bullet per image is
     * added in the overlay colour, and then the current page is recoloured. For example, three
     * images at position 1 give three dots with the middle one in the app background colour. The
     * dotsCount check stops an empty list from being indexed.
     */
    private void createSliderDots(int currentPosition, ArrayList<String> images) {
        int dotsCount = images.size();
        TextView[] dots = new TextView[dotsCount];
        sliderDotsLayout.removeAllViews();
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new TextView(ProductSearchResultActivity.this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(40.0F);
            dots[i].setTextColor(getResources().getColor(R.color.black_overlay));
            sliderDotsLayout.addView(dots[i]);
        }
        if (dotsCount > 0) {
            dots[currentPosition].setTextColor(getResources().getColor(R.color.app_background));
        }
    }

    /**
     * The video row is shown only when the link is non-null and the video status is true. The
     * click handler checks the link again and starts VideoPlayerActivity only for a non-blank
     * link, passing it trimmed under "videoUrl". A link made only of spaces shows the row, but
     * clicking it does nothing.
     */
    private void setupVideoLayout(final Product product, LinearLayout videoLayout) {
        if (product != null && product.getVideoLink() != null && product.isVideoStatus()) {
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.getVideoLink() != null && !product.getVideoLink().trim().isEmpty()) {
                        Intent videoIntent = new Intent(ProductSearchResultActivity.this, VideoPlayerActivity.class);
                        videoIntent.putExtra("videoUrl", product.getVideoLink().trim());
                        startActivity(videoIntent);
                    }
                }
            });
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the disclaimer text untrimmed in the given view and layout, or hides both and clears
     * the text when it is null or blank. showProductDialog passes the description tab views.
     */
    private void showDisclaimer(Product product, TextView disclaimerText, LinearLayout disclaimerLayout) {
        if (product.getDisclaimer() != null && !product.getDisclaimer().trim().isEmpty()) {
            setVisible(disclaimerLayout, true);
            setVisible(disclaimerText, true);
            disclaimerText.setText(product.getDisclaimer());
        } else {
            setVisible(disclaimerLayout, false);
            setVisible(disclaimerText, false);
            disclaimerText.setText("");
        }
    }

    /**
     * The info block is hidden only when the name, brand and manufacturer are all blank. Its text
     * is the name line, the brand line, the manufacturer line, a blank line and then the
     * description.
     */
    private void showProductInfo(Product product, TextView infoText, LinearLayout infoLayout) {
        String productName;
        if (product.getName() != null && !product.getName().trim().isEmpty()) {
            productName = "Product Name : " + product.getName().trim();
        } else {
            productName = "";
        }
        String brandName;
        if (product.getBrandName() != null && !product.getBrandName().trim().isEmpty()) {
            brandName = "Brand Name : " + product.getBrandName().trim();
        } else {
            brandName = "";
        }
        String manufacturerName = product.getManufactureName() != null && !product.getManufactureName().trim().isEmpty()
                ? "Manufacturer Name : " + product.getManufactureName().trim() : "";
        if (productName.trim().isEmpty() && brandName.trim().isEmpty() && manufacturerName.trim().isEmpty()) {
            infoText.setText("");
            setVisible(infoLayout, false);
            setVisible(infoText, false);
        } else {
            // Blank parts still leave their line breaks. For example, name "Rice", no brand and
            // manufacturer "Acme" give "Product Name : Rice", an empty line, "Manufacturer Name :
            // Acme", two breaks, and then the description, or "" when the description is null.
            infoText.setText(productName + "\n" + brandName + "\n" + manufacturerName + "\n\n" + (product.getDescription() != null ? product.getDescription() : ""));
            setVisible(infoLayout, true);
            setVisible(infoText, true);
        }
    }

    /**
     * Builds a new dialog on each call and binds the shared dialog view fields to it. It sets up
     * contents, videos, sizes and product information, attaches the cart handlers only for
     * in-stock products, and then shows the dialog. A null product does nothing, and the call is
     * ignored while a dialog is already showing.
     */
    public void showProductDialog(final Product product) {
        if (productDialog != null && productDialog.isShowing()) {
            return;
        }
        if (product != null) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_product_layout, null);
            // The dialog uses the MaterialDialogSheet style, fills the width, fits its content in
            // height and sits at the right of the window.
            productDialog = new Dialog(ProductSearchResultActivity.this, R.style.MaterialDialogSheet);
            productDialog.setContentView(dialogView);
            productDialog.setCancelable(true);
            productDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            productDialog.getWindow().setGravity(Gravity.RIGHT);
            ImageView closeImage = (ImageView) productDialog.findViewById(R.id.imgCloseDialog);
            dialogMainLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutMain);
            // The highlighter helper receives this activity, the dialog's root layout, the dialog
            // and the list adapter, but only when the helper exists.
            if (textStyleHelper != null) {
                textStyleHelper.attachDismissListener(this, dialogMainLayout, productDialog, productAdapter);
            }
            TextView productNameText = (TextView) productDialog.findViewById(R.id.txtProductName);
            LinearLayout imageLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutImages);
            imageSlider = (ViewPager) productDialog.findViewById(R.id.viewPagerImageSlider);
            sliderDotsLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutDealSliderDots);
            final RelativeLayout relLeftArrow = (RelativeLayout) productDialog.findViewById(R.id.relLayoutLeftArrowImage);
            final RelativeLayout relRightArrow = (RelativeLayout) productDialog.findViewById(R.id.relLayoutRightArrowImage);
            discountLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutDiscount);
            discountText = (TextView) productDialog.findViewById(R.id.txtDiscount);
            LinearLayout variationTab = (LinearLayout) productDialog.findViewById(R.id.linLayoutVariation);
            RecyclerView variationRecyclerView = (RecyclerView) productDialog.findViewById(R.id.variationListView);
            variationLayoutManager = new LinearLayoutManager(ProductSearchResultActivity.this, LinearLayoutManager.HORIZONTAL, false);
            variationRecyclerView.setLayoutManager(variationLayoutManager);
            variationRecyclerView.setHasFixedSize(true);
            leftArrowLayout = (RelativeLayout) productDialog.findViewById(R.id.relLayoutLeftArrow);
            rightArrowLayout = (RelativeLayout) productDialog.findViewById(R.id.relLayoutRightArrow);
            LinearLayout pricesLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutPrices);
            mrpLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutMRP);
            mrpLabel = (TextView) productDialog.findViewById(R.id.lblMRP);
            mrpText = (TextView) productDialog.findViewById(R.id.txtMRP);
            kbPriceLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutKBPrice);
            kbPriceLabel = (TextView) productDialog.findViewById(R.id.lblKBPrice);
            kbPriceText = (TextView) productDialog.findViewById(R.id.txtKBPrice);
            saveLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutSave);
            saveLabel = (TextView) productDialog.findViewById(R.id.lblSave);
            saveText = (TextView) productDialog.findViewById(R.id.txtSave);
            LinearLayout buttonsLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutButtons);
            addToCartLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutAddToCart);
            outOfStockLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutOutOfStock);
            TextView outOfStockText = (TextView) productDialog.findViewById(R.id.lblOutOfStock);
            addToCartText = (TextView) productDialog.findViewById(R.id.txtAddToCart);
            cartQuantityLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutCartQuantity);
            cartMinusButton = (ImageView) productDialog.findViewById(R.id.imgCartMinus);
            cartPlusButton = (ImageView) productDialog.findViewById(R.id.imgCartPlus);
            cartQuantityText = (TextView) productDialog.findViewById(R.id.txtCartQuantity);
            LinearLayout productInfoAboutLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutProductAboutInfo);
            TextView productInfoAboutText = (TextView) productDialog.findViewById(R.id.txtAbout);
            TextView productInfoAboutTabView = (TextView) productDialog.findViewById(R.id.tabDescriptionAboutView);
            LinearLayout productInfoDescriptionLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutProductDescriptionInfo);
            TextView productInfoDescriptionText = (TextView) productDialog.findViewById(R.id.txtDescription);
            TextView productInfoDescriptionTabView = (TextView) productDialog.findViewById(R.id.tabDescriptionInfo);
            View webViewDivider = (View) productDialog.findViewById(R.id.webViewDivider);
            RelativeLayout relLayoutWebViewHeader = (RelativeLayout) productDialog.findViewById(R.id.webViewContentsHeader);
            WebView productInfoContentsWebView = (WebView) productDialog.findViewById(R.id.webViewContents);
            // Non-blank contains HTML is rendered in the WebView with no base URL. The WebView,
            // its header and its divider are shown or hidden together.
            if (product.getContains() != null && !product.getContains().trim().isEmpty()) {
                productInfoContentsWebView.loadDataWithBaseURL(null, product.getContains().trim(), "text/html", "UTF-8", null);
                productInfoContentsWebView.setVisibility(View.VISIBLE);
                webViewDivider.setVisibility(View.VISIBLE);
                relLayoutWebViewHeader.setVisibility(View.VISIBLE);
            } else {
                productInfoContentsWebView.setVisibility(View.GONE);
                webViewDivider.setVisibility(View.GONE);
                relLayoutWebViewHeader.setVisibility(View.GONE);
            }
            /*------ Video  ---- */
            final LinearLayout linearLayoutVideo = (LinearLayout) productDialog.findViewById(R.id.linLayoutPlayVideo);
            setupVideoLayout(product, linearLayoutVideo);
            BackgroundHelper.setHomeWhiteBackground(ProductSearchResultActivity.this, dialogMainLayout);
            BackgroundHelper.setPrimaryRedButtonBackground(ProductSearchResultActivity.this, addToCartText);
            // A name made only of spaces passes this check and is shown trimmed to an empty
            // string.
            if (product.getName() != null && !product.getName().isEmpty()) {
                productNameText.setText(product.getName().trim());
            } else {
                productNameText.setText("");
            }
            if (product.getProductSize() != null && product.getProductSize().size() > 0) {
                // Despite its name, productKey holds the size key that the local cart stores for
                // this product. It is used both to find the cart row and to preselect that size in
                // the variation list.
                String productKey = cartRepository.getSizeKeyByProductKey(product.getKey());
                ProductSize cartSize = cartRepository.getCartSizeByKeys(product.getKey(), productKey);
                // When the cart has no row for this size, the product's matching size is inserted
                // and read back, so updateDialogContents receives a stored row. When no size key
                // matches, cartSize stays null, and updateDialogContents then only resets the
                // backgrounds.
                if (cartSize == null) {
                    for (int i = 0; i < product.getProductSize().size(); i++) {
                        if (productKey.equals(product.getProductSize().get(i).getKey())) {
                            cartRepository.insertCartSize(product.getProductSize().get(i));
                            cartSize = cartRepository.getCartSizeByKeys(product.getKey(), productKey);
                            break;
                        }
                    }
                }
                variationAdapter = new VariationAdapter(ProductSearchResultActivity.this, product.getProductSize());
                variationAdapter.setSearchActivity(ProductSearchResultActivity.this);
                variationAdapter.selectSize(productKey);
                variationRecyclerView.setAdapter(variationAdapter);
                // At first the right arrow is shown only when there are more than three sizes.
                // After that, the scroll listener sets both arrows.
                if (product.getProductSize().size() > 3) {
                    rightArrowLayout.setVisibility(View.VISIBLE);
                } else {
                    rightArrowLayout.setVisibility(View.GONE);
                }
                variationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        int firstVisiblePosition = variationLayoutManager.findFirstVisibleItemPosition();
                        int lastVisiblePosition = variationLayoutManager.findLastVisibleItemPosition();
                        if ((product.getProductSize().size() - 1) == lastVisiblePosition) {
                            rightArrowLayout.setVisibility(View.GONE);
                        } else {
                            rightArrowLayout.setVisibility(View.VISIBLE);
                        }
                        if (firstVisiblePosition == 0) {
                            leftArrowLayout.setVisibility(View.GONE);
                        } else {
                            leftArrowLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                updateDialogContents(cartSize);
            } else {
                setVisible(variationTab, false);
                setVisible(variationRecyclerView, false);
                setVisible(discountLayout, false);
            }
            /*------ Product Information Contents. ------*/
            showProductInfo(product, productInfoAboutTabView, productInfoAboutLayout);
            showDisclaimer(product, productInfoDescriptionTabView, productInfoDescriptionLayout);
            // cancel triggers onCancel once the cancel listener has been attached below. That
            // listener dismisses the dialog and refreshes the list, and this handler also
            // refreshes the list.
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productDialog != null && productDialog.isShowing()) {
                        productDialog.cancel();
                    }
                    if (productAdapter != null) {
                        productAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Each cart control carries, under tag ids, references to the quantity text, the
            // add-to-cart text and the quantity layout, so the handlers can take those views from
            // the clicked view. The tag_7, tag_8 and tag_9 tags all point to the same quantity
            // text.
            addToCartText.setTag(R.string.tag_7, cartQuantityText);
            cartMinusButton.setTag(R.string.tag_8, cartQuantityText);
            cartPlusButton.setTag(R.string.tag_9, cartQuantityText);
            addToCartText.setTag(R.string.tag_2, addToCartText);
            cartMinusButton.setTag(R.string.tag_2, addToCartText);
            cartPlusButton.setTag(R.string.tag_2, addToCartText);
            addToCartText.setTag(R.string.tag_3, cartQuantityLayout);
            cartMinusButton.setTag(R.string.tag_3, cartQuantityLayout);
            cartPlusButton.setTag(R.string.tag_3, cartQuantityLayout);
            // For a product marked out of stock, no cart listener is attached, so the add, minus
            // and plus controls do nothing when clicked.
            if (!product.isOutOfStock()) {
                addToCartText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any cart change from the dialog sets this shared VariationAdapter flag,
                        // and onCancel clears it again.
                        VariationAdapter.cacheEnabled = true;
                        TextView innerAddToCartText = (TextView) v.getTag(R.string.tag_2);
                        TextView innerCartQuantityText = (TextView) v.getTag(R.string.tag_7);
                        LinearLayout innerCartQuantityLayout = (LinearLayout) v.getTag(R.string.tag_3);
                        increaseCartQuantity(innerCartQuantityText, product, cartPlusButton, innerAddToCartText, innerCartQuantityLayout);
                    }
                });
                cartMinusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VariationAdapter.cacheEnabled = true;
                        TextView innerCartQuantityText = (TextView) v.getTag(R.string.tag_8);
                        // The minus handler takes only the quantity text from its tag. The other
                        // views are passed from the current dialog fields.
                        decreaseCartQuantity(innerCartQuantityText, addToCartText, cartQuantityLayout, product, cartPlusButton);
                    }
                });
                cartPlusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VariationAdapter.cacheEnabled = true;
                        TextView innerAddToCartText = (TextView) v.getTag(R.string.tag_2);
                        TextView innerCartQuantityText = (TextView) v.getTag(R.string.tag_9);
                        LinearLayout innerCartQuantityLayout = (LinearLayout) v.getTag(R.string.tag_3);
                        increaseCartQuantity(innerCartQuantityText, product, cartPlusButton, innerAddToCartText, innerCartQuantityLayout);
                    }
                });
            }
            productDialog.show();
            // The cancel listener and the outside-touch rule are set after show. Touching outside
            // the dialog therefore never cancels it, but the close button and back still do.
            productDialog.setOnCancelListener(ProductSearchResultActivity.this);
            productDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Redraws the dialog for one size and needs the view fields bound by showProductDialog. For a
     * null size, only the backgrounds are reset. For an out-of-stock size, the out-of-stock row
     * replaces the cart controls. Otherwise the size's cart row decides the display: a missing row
     * or a quantity of 0 or less shows the add button, and any other quantity shows the counter.
     */
    public void updateDialogContents(final ProductSize productSize) {
        BackgroundHelper.setHomeWhiteBackground(ProductSearchResultActivity.this, dialogMainLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(ProductSearchResultActivity.this, addToCartText);
        if (productSize != null) {
            if (productSize.isOutofStock()) {
                outOfStockLayout.setVisibility(View.VISIBLE);
                addToCartLayout.setVisibility(View.GONE);
                addToCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
                addToCartText.setTextColor(getResources().getColor(R.color.primaryColor));
            } else {
                outOfStockLayout.setVisibility(View.GONE);
                addToCartLayout.setVisibility(View.VISIBLE);
                addToCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_cart_btn_layout));
                addToCartText.setTextColor(getResources().getColor(R.color.white));
                ProductSize size = cartRepository.getCartSizeByKeys(productSize.getProductKey(), productSize.getKey());
                if (size == null || size.getCartQuantity() <= 0) {
                    setVisible(addToCartText, true);
                    setVisible(cartQuantityLayout, false);
                    cartQuantityText.setText("0");
                    cartPlusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus));
                } else {
                    setVisible(addToCartText, false);
                    setVisible(cartQuantityLayout, true);
                    cartQuantityText.setText(String.valueOf(size.getCartQuantity()));
                    // The plus icon is greyed only when the quantity is exactly equal to the
                    // limit. For example, with a limit of 5, a quantity of 5 gives the inactive
                    // icon and a quantity of 4 gives the active one.
                    if (size.getCartQuantity() == size.getCartLimit()) {
                        cartPlusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    } else {
                        cartPlusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                }
            }
            // Up to five non-blank image URLs are collected in order from image1 to image5. When
            // there are none, a single resource string is added, so the slider and the dots always
            // have at least one entry.
            final ArrayList<String> images = new ArrayList<>();
            if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) {
                images.add(productSize.getImage1());
            }
            if (productSize.getImage2() != null && !productSize.getImage2().trim().isEmpty()) {
                images.add(productSize.getImage2());
            }
            if (productSize.getImage3() != null && !productSize.getImage3().trim().isEmpty()) {
                images.add(productSize.getImage3());
            }
            if (productSize.getImage4() != null && !productSize.getImage4().trim().isEmpty()) {
                images.add(productSize.getImage4());
            }
            if (productSize.getImage5() != null && !productSize.getImage5().trim().isEmpty()) {
                images.add(productSize.getImage5());
            }
            if (images.size() == 0) {
                images.add(getResources().getString(R.string.tag));
            }
            /*-------- Image Slider Adapter ----------*/
            final ProductImagePagerAdapter productImageAdapter = new ProductImagePagerAdapter(ProductSearchResultActivity.this, images, 2, productSize.isOutofStock());
            imageSlider.setAdapter(productImageAdapter);
            createSliderDots(0, images);
            // Each page selection rebuilds the dots for the same image list. Scrolling stores the
            // page position in currentImagePosition.
            imageSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    currentImagePosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    createSliderDots(position, images);
                }
            });

            /*------ Price information. ---------*/
            double mrpPrice = 0.0;
            double kbPrice = 0.0;
            double savePrice = 0.0;
            if (productSize.getMRP() != 0) {
                mrpPrice = productSize.getMRP();
            }
            if (productSize.getKBPrize() != 0) {
                kbPrice = productSize.getKBPrize();
            }
            if (productSize.getSave() != 0) {
                savePrice = productSize.getSave();
            }
            // A positive saving shows the MRP, price, save and discount rows. Otherwise only the
            // KB price row stays visible and the discount text is cleared.
            if (productSize.getSave() > 0) {
                setVisible(mrpLayout, true);
                setVisible(kbPriceLayout, true);
                setVisible(saveLayout, true);
                setVisible(discountLayout, true);
                // Large savings are shown in compact form
                if (productSize.getSave() > 999.0) {
                    double discountAmt = Double.parseDouble(PriceFormatter.formatPrice(productSize.getSave()).replace(",", ""));
                    String discountPrice = PriceFormatter.formatCompactPrice(discountAmt);
                    String saveValue;
                    String priceValue;
                    if (!discountPrice.trim().isEmpty()) {
                        if (discountPrice.trim().contains(".0")) {
                            saveValue = getResources().getString(R.string.indian_rs) + " " + discountPrice.trim().replace(".0", "") + " OFF";
                            priceValue = getResources().getString(R.string.indian_rs) + " " + discountPrice.trim().replace(".0", "");
                        } else {
                            saveValue = getResources().getString(R.string.indian_rs) + " " + discountPrice.trim() + " OFF";
                            priceValue = getResources().getString(R.string.indian_rs) + " " + discountPrice.trim();
                        }
                    } else {
                        saveValue = getResources().getString(R.string.indian_rs) + " " + discountPrice.trim() + " OFF";
                        priceValue = getResources().getString(R.string.indian_rs) + " " + discountPrice.trim();
                    }
                    // startIndex is the length of the full text, which includes " OFF". When the
                    // highlighter exists, it builds the discount text from priceValue, "OFF" and
                    // that index; otherwise the plain saveValue is shown.
                    int startIndex = saveValue.length();
                    String offText = "OFF";
                    if (textStyleHelper != null) {
                        discountText.setText(textStyleHelper.buildTitleSubtitleText(priceValue, offText, startIndex));
                    } else {
                        discountText.setText(saveValue);
                    }
                } else {
                    // A saving of 999 or less is formatted directly with formatPrice, with no
                    // compacting.
                    String saveValue = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave()) + " OFF";
                    String priceValue = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave());
                    int startIndex = saveValue.length();
                    String offText = "OFF";
                    if (textStyleHelper != null) {
                        discountText.setText(textStyleHelper.buildTitleSubtitleText(priceValue, offText, startIndex));
                    } else {
                        discountText.setText(saveValue);
                    }
                }
            } else {
                discountText.setText("");
                setVisible(discountLayout, false);
                setVisible(mrpLayout, false);
                setVisible(kbPriceLayout, true);
                setVisible(saveLayout, false);
            }
            // When both MRP and KB price are zero, all three rows read "0.0", including save.
            // Otherwise the values are formatted with formatDecimal, and save is shown as "0.0"
            // whenever it is not positive.
            if (mrpPrice == 0 && kbPrice == 0) {
                mrpLabel.setText(getResources().getString(R.string.lblMRP));
                mrpText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
                kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
                kbPriceText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
                saveLabel.setText(getResources().getString(R.string.lblSAVE));
                saveText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
            } else {
                mrpLabel.setText(getResources().getString(R.string.lblMRP));
                mrpText.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(mrpPrice));
                kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
                kbPriceText.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(kbPrice));
                saveLabel.setText(getResources().getString(R.string.lblSAVE));
                if (savePrice > 0) {
                    saveText.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(savePrice));
                } else {
                    saveText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
                }
            }
        }
    }

    /**
     * Finds the product size whose key matches the size key stored in the cart and saves the
     * quantity now shown in the given text view. If a cart row exists, its product name is used
     * with the new quantity; otherwise the quantity is set on the product's own size object. Only
     * the first match is saved, and no match saves nothing. The text must parse as an integer.
     */
    public void syncCartQuantity(final Product product, TextView cartQuantityText) {
        String defaultSize = cartRepository.getSizeKeyByProductKey(product.getKey());
        for (ProductSize productSize : product.getProductSize()) {
            if (defaultSize.equals(productSize.getKey())) {
                ProductSize cartSize = cartRepository.getCartSizeByKeys(product.getKey(), defaultSize);
                if (cartSize != null) {
                    cartSize.setCartQuantity(Integer.parseInt(cartQuantityText.getText().toString().trim()));
                    saveCartItem(productSize, product.getKey(), cartSize.getProductName(), cartSize.getCartQuantity());
                } else {
                    productSize.setCartQuantity(Integer.parseInt(cartQuantityText.getText().toString().trim()));
                    saveCartItem(productSize, product.getKey(), productSize.getProductName(), productSize.getCartQuantity());
                }
                break;
            }
        }
    }

    /**
     * Steps through the product's sizes and acts on the selected ones. OBJECT_NULL and ZERO
     * results only show the unavailable toast, and the loop goes on to other selected sizes. The
     * first NOT_ZERO size is incremented and then the loop stops. The list is refreshed
     * afterwards, except when the early return at the limit is taken.
     */
    private void increaseCartQuantity(TextView cartQuantityText, Product product, ImageView cartPlusButton, TextView addToCartText, LinearLayout cartQuantityLayout) {
        int cartQuantity = Integer.parseInt(cartQuantityText.getText().toString().trim());
        if (product != null && product.getKey() != null && !product.getKey().trim().isEmpty()) {
            for (int i = 0; i < product.getProductSize().size(); i++) {
                ProductSize productSize = product.getProductSize().get(i);
                if (productSize != null && productSize.isItemSelected()) {
                    if (cartLimitChecker != null) {
                        switch (cartLimitChecker.checkCartLimit(productSize)) {
                            case OBJECT_NULL:
                                Toast.makeText(ProductSearchResultActivity.this, getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                break;
                            case ZERO:
                                Toast.makeText(ProductSearchResultActivity.this, getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                break;
                            case NOT_ZERO:
                                setVisible(addToCartText, false);
                                setVisible(cartQuantityLayout, true);
                                // At a non-zero limit, a click at the limit leaves everything
                                // unchanged. One below the limit, the icon is greyed before the
                                // increment, because this click reaches the limit. For example,
                                // with a limit of 3: a quantity of 2 becomes 3 with a grey plus,
                                // and the next click returns. A limit of 0 never blocks.
                                if (productSize.getCartLimit() != 0 && productSize.getCartLimit() == cartQuantity) {
                                    return;
                                } else if (cartQuantity == productSize.getCartLimit() - 1) {
                                    cartPlusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                                } else {
                                    cartPlusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus));
                                }
                                cartQuantity = cartQuantity + 1;
                                cartQuantityText.setText(String.valueOf(cartQuantity));
                                syncCartQuantity(product, cartQuantityText);
                                break;
                            default:
                                break;
                        }
                        // The limit is checked a second time here, only to decide whether to stop
                        // after the first NOT_ZERO size.
                        if (cartLimitChecker.checkCartLimit(productSize).equals(CheckCartLimit.NOT_ZERO)) {
                            break;
                        }
                    }
                }
            }
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A quantity of "1" or "0" resets the display to 0 and brings back the add button. Any other
     * quantity is lowered by one, but only when the product key is non-blank. The plus icon is
     * reactivated first when the current quantity is at or under the stored limit. For example, a
     * quantity of 3 with a limit of 3 shows "2" with an active plus.
     */
    private void decreaseCartQuantity(TextView cartQuantityText, TextView addToCartText, LinearLayout cartQuantityLayout, Product product, ImageView cartPlusButton) {
        if (cartQuantityText.getText().toString().equals("1") || cartQuantityText.getText().toString().equals("0")) {
            setVisible(addToCartText, true);
            setVisible(cartQuantityLayout, false);
            cartQuantityText.setText(String.valueOf(0));
        } else {
            setVisible(addToCartText, false);
            setVisible(cartQuantityLayout, true);
            int cartQuantity = Integer.parseInt(cartQuantityText.getText().toString().trim());
            if (product != null && product.getKey() != null && !product.getKey().trim().isEmpty()) {
                String defaultSize = cartRepository.getSizeKeyByProductKey(product.getKey());
                ProductSize size = cartRepository.getCartSizeByKeys(product.getKey(), defaultSize);
                if (size != null) {
                    if (cartQuantity <= size.getCartLimit()) {
                        cartPlusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                }
                cartQuantityText.setText(String.valueOf(cartQuantity - 1));
            }
        }
        // The new quantity, including 0, is stored through syncCartQuantity. A row that drops to
        // zero therefore stays in the cart with quantity 0, and the badge is recounted.
        if (product != null) {
            syncCartQuantity(product, cartQuantityText);
        }
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new ProductSize from the given size, product key, name and quantity: strings are
     * trimmed and a null or blank value becomes "", while numbers and flags are copied. The result
     * is inserted or updated in the local cart by product key and size key, and the badge is
     * recounted.
     */
    private void saveCartItem(ProductSize productSize, String productKey, String productName, int cartQuantity) {
        ProductSize json = new ProductSize();
        if (productSize.getKey() != null && !productSize.getKey().trim().isEmpty()) {
            json.setKey(productSize.getKey().trim());
        } else {
            json.setKey("");
        }
        if (productSize.getImageURL() != null && !productSize.getImageURL().trim().isEmpty()) {
            json.setImageURL(productSize.getImageURL().trim());
        } else {
            json.setImageURL("");
        }
        if (productSize.getName() != null && !productSize.getName().trim().isEmpty()) {
            json.setName(productSize.getName().trim());
        } else {
            json.setName("");
        }
        if (productSize.getSizeType() != null && !productSize.getSizeType().trim().isEmpty()) {
            json.setSizeType(productSize.getSizeType().trim());
        } else {
            json.setSizeType("");
        }
        if (productSize.getMRP() != 0.0) {
            json.setMRP(productSize.getMRP());
        } else {
            json.setMRP(0.0);
        }
        if (productSize.getKBPrize() != 0.0) {
            json.setKBPrize(productSize.getKBPrize());
        } else {
            json.setKBPrize(0.0);
        }
        if (productSize.getSave() != 0.0) {
            json.setSave(productSize.getSave());
        } else {
            json.setSave(0.0);
        }
        if (productSize.getPercentSave() != 0) {
            json.setPercentSave(productSize.getPercentSave());
        } else {
            json.setPercentSave(0);
        }
        if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) {
            json.setImage1(productSize.getImage1());
        } else {
            json.setImage1("");
        }
        if (productKey != null && !productKey.trim().isEmpty()) {
            json.setProductKey(productKey.trim());
        } else {
            json.setProductKey("");
        }
        if (productName != null && !productName.trim().isEmpty()) {
            json.setProductName(productName.trim());
        } else {
            json.setProductName("");
        }
        if (cartQuantity != 0) {
            json.setCartQuantity(cartQuantity);
        } else {
            json.setCartQuantity(0);
        }
        if (productSize.isNotFirstItemSelectable()) {
            json.setNotFirstItemSelectable(true);
        } else {
            json.setNotFirstItemSelectable(false);
        }
        if (productSize.isItemSelected()) {
            json.setItemSelected(true);
        } else {
            json.setItemSelected(false);
        }
        json.setAddedToCart(true);
        if (productSize.isOutofStock()) {
            json.setOutofStock(true);
        } else {
            json.setOutofStock(false);
        }
        // This later assignment decides the stored addedToCart value, so that value follows the
        // source size rather than the true set above.
        if (productSize.isAddedToCart()) {
            json.setAddedToCart(true);
        } else {
            json.setAddedToCart(false);
        }
        if (productSize.getCartLimit() != 0) {
            json.setCartLimit(productSize.getCartLimit());
        } else {
            json.setCartLimit(0);
        }
        // The lookup uses the trimmed keys just stored in json, so a stored row is found only when
        // the trimmed keys match its keys.
        ProductSize cartJson = cartRepository.getCartSizeByKeys(json.getProductKey(), json.getKey());
        if (cartJson == null) {
            cartRepository.insertCartSize(json);
        } else {
            cartRepository.updateCartSize(json);
        }
        updateCartBadge();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if (productDialog != null && productDialog.isShowing()) {
            productDialog.dismiss();
        }
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        VariationAdapter.cacheEnabled = false;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.imgBackArrowBtn:
                finish();
                break;

            case R.id.relLayoutAddToCart:
                Intent addToCartIntent = new Intent(ProductSearchResultActivity.this, AddToCartActivity.class);
                addToCartIntent.putExtra("isFromCart", true);
                addToCartIntent.putExtra("isFromPreviousOrders", false);
                startActivity(addToCartIntent);
                break;

            case R.id.txtNoInternetTryAgainBtn:
                final Animation animation = AnimationUtils.loadAnimation(ProductSearchResultActivity.this, R.anim.shake);
                noInternetImage.startAnimation(animation);
                loadProducts();
                break;

            default:
                break;
        }
    }
}
