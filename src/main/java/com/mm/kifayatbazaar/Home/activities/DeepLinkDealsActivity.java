/*
 * Shows a list of deal products, or a recipe's product list passed in the intent, and lets the
 * user open a product dialog to pick a size and change its cart quantity, which is kept in a local
 * cart database. onCreate builds the toolbar, views and helpers, reads location keys from
 * preferences and the deal or recipe from the intent, then either shows the recipe list at once or
 * starts DealsLoadTask, whose background service call hands its product list to showProducts. The
 * dialog's add, plus and minus buttons edit a quantity text view through incrementCartQuantity and
 * decrementCartQuantity, and syncCartQuantity then copies that number into the database through
 * saveCartItem, which also refreshes the cart badge. The dialog views are held in fields that
 * updateCartButtons reads, so a dialog must be built before prices or cart buttons can be shown.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

import androidx.core.content.res.ResourcesCompat;

import com.mm.interfacelayer.KBModels.CheckCartLimit;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the toolbar, retry and cart buttons, and as the cancel
 * listener of the product dialog.
 */
public class DeepLinkDealsActivity extends ImageProcessorActivity implements OnClickListener, OnCancelListener {


    /**
     * A new instance is made by each showProgress call; dismissProgress acts only on the instance
     * this field holds at that moment.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Filled by getPreferences with empty-string defaults and trimmed into the request that
     * buildDealParameter makes, so they must be read before loadDeals runs.
     */
    String locationKey = "", warehouseKey = "", subUnitKey = "", postalCode = "";
    String customerKey = "";

    /**
     * Recreated for every product dialog and given this activity through setDealsActivity.
     */
    VariationAdapter variationAdapter;

    /**
     * A horizontal manager whose first and last visible positions the variation scroll listener
     * reads to show or hide the arrow layouts.
     */
    LinearLayoutManager variationLayoutManager;

    /**
     * Created in initHelpers; while it is null, incrementCartQuantity changes nothing.
     */
    CartLimitChecker cartLimitChecker;

    private RecyclerView productRecycler;

    private LinearLayout listLayout;

    /* Dialog Views */
    Dialog productDialog;
    /**
     * These dialog views are reassigned each time showProductDialog runs, and updateCartButtons
     * writes into whatever dialog they last came from.
     */
    LinearLayout dialogMainLayout;
    ViewPager imageSlider;
    LinearLayout sliderDotsLayout;
    ImageView addToCartImage, backArrowImage;
    /**
     * Updated by the slider's page-scroll callback to the page position it reports.
     */
    int currentImagePosition;
    RelativeLayout addToCartLayout;
    /**
     * headerTitleText and cartBadgeText are looked up in setupToolbar from the custom toolbar
     * layout.
     */
    TextView headerTitleText, cartBadgeText, secondCartBadgeText;


    LinearLayout discountLayout;
    TextView discountText;
    RelativeLayout leftArrowLayout, rightArrowLayout;

    LinearLayout mrpLayout;
    TextView mrpLabel, mrpText;

    LinearLayout kbPriceLayout;
    TextView kbPriceLabel, kbPriceText;

    LinearLayout saveLayout;
    TextView saveLabel, saveText;

    LinearLayout addToCartButtonLayout;
    LinearLayout outOfStockLayout;
    TextView addToCartText;
    LinearLayout cartQuantityLayout;
    ImageView cartMinusButton, cartPlusButton;
    TextView cartQuantityText;

    /* No internet connection */
    RelativeLayout noInternetLayout;
    /**
     * Its click reaches onClick, which shakes the no-internet image and calls loadDeals again.
     */
    TextView tryAgainButton;
    ImageView noInternetImage;
    /**
     * Shown when the loaded list is null, empty or has nothing left after size filtering.
     */
    RelativeLayout emptyListLayout;

    /**
     * When it is null, no dismiss listener is attached to the dialog and the discount shows as a
     * plain "… OFF" string.
     */
    SearchHighlighter styleHelper;

    RelativeLayout toolbarMainLayout;

    /**
     * Holds the selected size key of each product and one stored entry per product and size key,
     * with its cart quantity and limit.
     */
    LocalDatabaseHelper cartDatabase;

    /**
     * Built from the URI query parameters or read from the "dealObject" extra; its key, or an
     * empty string, becomes the request key.
     */
    Deal deal;
    /**
     * When true, the products come from recipeProducts and no network request is made, both in
     * onCreate and in onResume.
     */
    boolean isFromRecipe = false;
    ArrayList<Product> recipeProducts = null;
    /**
     * Chooses which badge view onCartBadgeClick writes; setupToolbar sets it to true.
     */
    boolean useTopBadge = false;
    /**
     * Makes backPressed start MainActivity and close the task instead of just finishing this
     * screen.
     */
    boolean openedFromDeepLink = false;

    /**
     * Created on the first non-empty result and later refreshed through updateForDeepLink; cart
     * changes notify it so list rows show the new quantities.
     */
    private ProductListAdapter adapter;


    /**
     * Rebuilds one dim bullet per image on each call, then colours the bullet at currentPosition.
     * For three images and position 1, three bullets are added and the second gets the app
     * background colour. currentPosition must lie between zero and size minus one; with an empty
     * list no bullet is coloured.
     */
    private void renderPageDots(int currentPosition, ArrayList<String> imagesList) {
        TextView[] bottomSheetDots = new TextView[imagesList.size()];
        sliderDotsLayout.removeAllViews();

        for (int i = 0; i < bottomSheetDots.length; i++) {
            bottomSheetDots[i] = new TextView(this);
            bottomSheetDots[i].setText(Html.fromHtml("&#8226;"));
            bottomSheetDots[i].setTextSize(40);
            bottomSheetDots[i].setTextColor(getResources().getColor(R.color.black_overlay));
            sliderDotsLayout.addView(bottomSheetDots[i]);
        }

        // Guards the highlight so an empty image list does not index into a zero-length array.
        if (bottomSheetDots.length > 0)
            bottomSheetDots[currentPosition].setTextColor(getResources().getColor(R.color.app_background));
    }


    /**
     * Adds one to the quantity of the first selected size that the limit checker reports as
     * NOT_ZERO. Example with a limit of 5: text "4" is not at the limit, equals 5 minus 1 so the
     * plus icon turns inactive, becomes "5" and is saved; a further tap sees 5 equal to the limit
     * and returns with nothing changed. A limit of 0 means no cap in this check.
     */
    private void incrementCartQuantity(TextView txtQuantity, Product products, ImageView imgPlus, TextView txtAddToCart, LinearLayout linCartQuantity) {
        // The quantity view must hold a plain integer or parseInt throws; the code in this class
        // only ever writes digits into it.
        int quantity = Integer.parseInt(txtQuantity.getText().toString().trim());

        // A product with a null or blank key changes nothing, and the list adapter is not notified
        // either.
        if (products != null && products.getKey() != null && !products.getKey().trim().isEmpty()) {
            for (int i = 0; i < products.getProductSize().size(); i++) {
                ProductSize productSize = products.getProductSize().get(i);

                if (productSize != null && productSize.isItemSelected()) {
                    if (cartLimitChecker != null) {
                        CheckCartLimit limit = cartLimitChecker.checkCartLimit(productSize);

                        switch (limit) {
                            // OBJECT_NULL and ZERO both show the same temporarily-unavailable
                            // toast and leave the quantity as it was.
                            case OBJECT_NULL:
                                Toast.makeText(DeepLinkDealsActivity.this, getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                break;

                            case ZERO:
                                Toast.makeText(DeepLinkDealsActivity.this, getResources().getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                                break;

                            case NOT_ZERO:
                                // Once a size can be added, the add button is swapped for the
                                // quantity controls before the count changes.
                                setVisible(txtAddToCart, false);
                                setVisible(linCartQuantity, true);

                                // Reaching a non-zero limit returns straight away, which also
                                // skips the adapter refresh at the end.
                                if (productSize.getCartLimit() != 0 && productSize.getCartLimit() == quantity) {
                                    return;
                                } else {
                                    // The icon is chosen from the value before the increment, so
                                    // it turns inactive on the tap that brings the quantity up to
                                    // the limit.
                                    if (quantity == productSize.getCartLimit() - 1) {
                                        imgPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                                    } else {
                                        imgPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus));
                                    }

                                    ++quantity;
                                    txtQuantity.setText(String.valueOf(quantity));
                                    // Writes the new text value into the cart database;
                                    // saveCartItem also refreshes the badge.
                                    syncCartQuantity(products, txtQuantity);
                                }

                                break;

                            default:
                                break;
                        }

                        // The limit is checked a second time; a NOT_ZERO result ends the loop so
                        // only one selected size is handled, while other results let later
                        // selected sizes be tried.
                        if (cartLimitChecker.checkCartLimit(productSize).equals(CheckCartLimit.NOT_ZERO)) {
                            break;
                        }
                    }
                }
            }

            // Refreshes the list so its rows match the quantity just stored.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }


    /**
     * The play row is shown only when the product has a non-null link and its video status is
     * true; the click checks the link again for blankness and passes the trimmed link as
     * "videoUrl".
     */
    private void setupVideoPlayer(Product product, LinearLayout linPlayvideo) {
        if (product != null && product.getVideoLink() != null && product.isVideoStatus()) {
            linPlayvideo.setVisibility(View.VISIBLE);

            linPlayvideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.getVideoLink() != null && !product.getVideoLink().trim().isEmpty()) {
                        Intent intent = new Intent(DeepLinkDealsActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("videoUrl", product.getVideoLink().trim());
                        startActivity(intent);
                    }
                }
            });
        } else {
            linPlayvideo.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any cart method, since the dialog, sync and save paths all use cartDatabase;
     * onCreate calls it before products load.
     */
    private void initHelpers() {
        styleHelper = new SearchHighlighter(DeepLinkDealsActivity.this);
        cartDatabase = new LocalDatabaseHelper(DeepLinkDealsActivity.this);
        cartLimitChecker = new CartLimitChecker();
    }

    /**
     * Builds the deal request: the deal's key or an empty string, the trimmed location keys from
     * preferences, empty strings for every other key and a status of None.
     */
    private Parameter buildDealParameter() {
        Parameter parameter = new Parameter();
        parameter.setReturnKey("");
        if (deal != null && deal.getKey() != null && !deal.getKey().trim().isEmpty())
            parameter.setKey(deal.getKey());
        else
            parameter.setKey("");

        parameter.setSubUnitKey(subUnitKey.trim());
        parameter.setWareHousekey(warehouseKey.trim());
        parameter.setLocationKey(locationKey.trim());
        parameter.setUserKey(customerKey.trim());

        parameter.setMainKey("");
        parameter.setSegmentKey("");
        parameter.setCategoryKey("");
        parameter.setGroupKey("");
        parameter.setPostalKey(postalCode.trim());
        parameter.setProductKey("");
        parameter.setProductSizeKey("");
        parameter.setTransationDetail("");
        parameter.setStatus(ResponseStatus.None);

        parameter.setOtp("");

        return parameter;
    }

    /**
     * Checks connectivity first; when offline only the no-internet panel shows and no request is
     * made. Each call makes a new task because an AsyncTask instance can run only once.
     */
    private void loadDeals() {
        if (NetworkUtils.isNetworkConnected(DeepLinkDealsActivity.this)) {
            setVisible(noInternetLayout, false);
            setVisible(listLayout, true);
            setVisible(emptyListLayout, false);

            // Passing true makes onPostExecute dismiss the spinner that onPreExecute shows.
            DealsLoadTask dealsLoadTask = new DealsLoadTask(buildDealParameter(), true);
            dealsLoadTask.execute();

        } else {
            setVisible(noInternetLayout, true);
            setVisible(listLayout, false);
            setVisible(emptyListLayout, false);
        }
    }

    /**
     * Binds the state panels and sets up the product list as a vertical RecyclerView with fixed
     * size.
     */
    private void initViews() {
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);

        listLayout = (LinearLayout) findViewById(R.id.linLayoutList);
        productRecycler = (RecyclerView) findViewById(R.id.productRecyclerList);
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(DeepLinkDealsActivity.this, LinearLayoutManager.VERTICAL, false);
        productRecycler.setLayoutManager(productLayoutManager);
        productRecycler.setHasFixedSize(true);
    }

    /**
     * Lowers the quantity by one, or resets it to zero and brings back the add button when the
     * text is exactly "1" or "0". Example: "3" becomes "2" and the controls stay; "1" becomes "0"
     * and the add button returns. The new value is synced to the database in both cases.
     */
    private void decrementCartQuantity(TextView txtQuantity, TextView txtAddToCart, LinearLayout linCartQuantity, Product products, ImageView imgPlus) {
        if (txtQuantity.getText().toString().equals("1") || txtQuantity.getText().toString().equals("0")) {
            setVisible(txtAddToCart, true);
            setVisible(linCartQuantity, false);
            txtQuantity.setText(String.valueOf(0));
        } else {
            setVisible(txtAddToCart, false);
            setVisible(linCartQuantity, true);

            int quantity = Integer.parseInt(txtQuantity.getText().toString().trim());

            if (products != null && products.getKey() != null && !products.getKey().trim().isEmpty()) {
                /*Get item from cart*/
                String selectedItem = cartDatabase.getSelectedSizeKey(products.getKey());
                // Reads the stored entry of the product's selected size to learn its limit;
                // without a stored entry the plus icon is left as it is.
                ProductSize productSize = cartDatabase.getCartItem(products.getKey(), selectedItem);

                if (productSize != null) {
                    // With a limit of 5 and a quantity of 5 the plus icon becomes active again,
                    // because the quantity is about to drop to 4.
                    if (quantity <= productSize.getCartLimit())
                        imgPlus.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus));
                }

                --quantity;
                txtQuantity.setText(String.valueOf(quantity));

            }
        }

        // Runs for the reset branch too, so a stored quantity of zero replaces the old count.
        if (products != null)
            syncCartQuantity(products, txtQuantity);

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /* Set up Toolbar */
    private void setupToolbar() {
        // Puts the custom toolbar layout into the support action bar, so the theme must supply an
        // action bar or getSupportActionBar returns null.
        View mActionBarView = getLayoutInflater().inflate(R.layout.deep_link_toolbar, null);
        getSupportActionBar().setCustomView(mActionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        // The cast requires the custom view's parent to be a Toolbar; zero insets let the custom
        // layout span the full width.
        final Toolbar parent = (Toolbar) mActionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        toolbarMainLayout = findViewById(R.id.relLayoutDeepLinkToolbarMain);
        toolbarMainLayout.setVisibility(View.VISIBLE);

        LinearLayout headerTitleLayout = (LinearLayout) findViewById(R.id.linDeepLinkHeaderTitleLayout);
        headerTitleText = (TextView) findViewById(R.id.txtDeepLinkTitleHeader);
        cartBadgeText = (TextView) findViewById(R.id.txtBadgeItemCount);
        addToCartImage = (ImageView) findViewById(R.id.imgAddToCart);
        backArrowImage = (ImageView) findViewById(R.id.imgBackArrow);
        addToCartLayout = (RelativeLayout) findViewById(R.id.relLayoutAddToCart);

        // Set before the badge refresh below so that refresh writes to cartBadgeText.
        useTopBadge = true;

        // A default title; onCreate replaces it through setHeaderTitle.
        headerTitleText.setText("Deals");

        addToCartLayout.setOnClickListener(this);
        backArrowImage.setOnClickListener(this);
        addToCartImage.setOnClickListener(this);

        onCartBadgeClick();
    }

    /**
     * Shows the product's disclaimer in the given text view and layout when it is non-blank;
     * otherwise hides both and clears the text.
     */
    private void showDisclaimer(Product products, TextView txtDisclaimerTitle, LinearLayout linDisclaimer) {
        if (products.getDisclaimer() != null && !products.getDisclaimer().trim().isEmpty()) {
            setVisible(linDisclaimer, true);
            setVisible(txtDisclaimerTitle, true);
            txtDisclaimerTitle.setText(products.getDisclaimer());
        } else {
            setVisible(linDisclaimer, false);
            setVisible(txtDisclaimerTitle, false);
            txtDisclaimerTitle.setText("");
        }
    }

    /**
     * Hides the about section only when name, brand and manufacturer are all blank. The text shown
     * joins name, brand, manufacturer and description. For example, a name of "Rice" with no brand
     * or manufacturer gives "Product Name : Rice", two blank lines, then the description after an
     * empty line.
     */
    private void showProductInfo(Product products, TextView txtProductDescription, LinearLayout linProductDescription) {
        String name = "";
        String brandName = "";
        String manufacturerName = "";

        if (products.getName() != null && !products.getName().trim().isEmpty()) {
            name = "Product Name : " + products.getName().trim();
        }

        if (products.getBrandName() != null && !products.getBrandName().trim().isEmpty()) {
            brandName = "Brand Name : " + products.getBrandName().trim();
        }

        if (products.getManufactureName() != null && !products.getManufactureName().trim().isEmpty()) {
            manufacturerName = "Manufacturer Name : " + products.getManufactureName().trim();
        }

        if (name.trim().isEmpty() && brandName.trim().isEmpty() && manufacturerName.trim().isEmpty()) {
            txtProductDescription.setText("");
            setVisible(linProductDescription, false);
            setVisible(txtProductDescription, false);
        } else {
            // A null description adds nothing after the blank line, while blank name, brand or
            // manufacturer fields still keep their line breaks.
            txtProductDescription.setText(name + "\n" + brandName + "\n" + manufacturerName + "\n\n" + (products.getDescription() != null ? products.getDescription() : ""));

            setVisible(linProductDescription, true);
            setVisible(txtProductDescription, true);
        }
    }

    /**
     * Nothing is read unless the intent has extras or a data URI. With a data URI, the
     * WarehouseKey and Key query parameters build a minimal Deal, and back then returns to
     * MainActivity. Without a URI, the deal object, the recipe flag and the recipe list come from
     * extras.
     */
    private void getIntentData() {
        if (getIntent() != null && (getIntent().getExtras() != null || getIntent().getData() != null)) {
            String warehouseKeyClicked = null;
            String dealKey = null;

            Uri data = getIntent().getData();
            if (data != null) {
                // getQueryParameter gives null for an absent parameter, so the deal key can be
                // null here and buildDealParameter then sends an empty key.
                warehouseKeyClicked = data.getQueryParameter("WarehouseKey");
                dealKey = data.getQueryParameter("Key");

                deal = new Deal();
                deal.setWarehouseKey(warehouseKeyClicked);
                deal.setKey(dealKey);

                openedFromDeepLink = true;
            } else {
                getIntent().getExtras().getBoolean("isFromDealScreen");
                // A missing "dealObject" extra leaves deal null, which also leads to an empty
                // request key.
                deal = (Deal) getIntent().getExtras().get("dealObject");

                isFromRecipe = getIntent().getExtras().getBoolean("isFromRecipe");
                // The unchecked cast yields null when "recipeList" is absent, and showProducts
                // then shows the empty-list panel.
                recipeProducts = (ArrayList<Product>) getIntent().getExtras().get("recipeList");
            }

        }
    }


    /**
     * In the deep-link case MainActivity is started and finishAffinity closes this activity along
     * with those below it in the task that share its affinity, so MainActivity is what remains.
     */
    private void backPressed() {
        if (openedFromDeepLink) {
            Intent mIntent = new Intent(DeepLinkDealsActivity.this, MainActivity.class);
            startActivity(mIntent);
            finishAffinity();
        } else {
            finish();
        }
    }

    private void setupFont() {
        BackgroundHelper.styleTextView(DeepLinkDealsActivity.this, tryAgainButton);
    }

    private void setRetryListener() {
        tryAgainButton.setOnClickListener(this);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views take no layout space; the view must not be
     * null.
     */
    private void setVisible(View view, boolean isVisible) {
        if (isVisible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * Assigns the customer key and the four location fields that buildDealParameter needs; each
     * read falls back to an empty string.
     */
    private void getPreferences() {
        String deviceId = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.DEVICE_ID, "");
        String gcmId = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.GCM_ID, "");
        boolean isLogin = UserPrefs.getBoolean2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
        customerKey = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        String fullName = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");
        String mobileNumber = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        locationKey = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.KEY, "");
        String locationName = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        String sessionId = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.SESSION_ID, "");
    }

    /**
     * Runs the deal request on a worker thread and delivers the product list, or null on failure,
     * to showProducts on the main thread. The request comes through the constructor, not through
     * execute's arguments.
     */
    public class DealsLoadTask extends AsyncTask<Parameter, Void, List<Product>> {
        private Parameter parameter;
        private boolean showProgress = false;
        private HomeService homeService;

        public DealsLoadTask(Parameter parameter, boolean isShowProgress) {
            this.parameter = parameter;
            this.showProgress = isShowProgress;
            this.homeService = new HomeService();
        }

        @Override
        protected List<Product> doInBackground(Parameter... voids) {
            try {
                // The customer key is read again from preferences at request time rather than
                // taken from the field.
                String customerKey = UserPrefs.getString2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
                return homeService.getDealResult(parameter, customerKey);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Product> products) {
            super.onPostExecute(products);
            // The flag is cleared so the spinner is dismissed only once by this task; showProducts
            // calls dismissProgress again, which does nothing once the dialog is gone.
            if (showProgress) {
                showProgress = false;
                dismissProgress();
            }

            showProducts(products);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner for every run, whatever value showProgress holds.
            showProgress(getResources().getString(R.string.lbl_progress_loading));
        }
    }


    /**
     * Dismisses only when a dialog exists and is showing, so calling it twice is harmless.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a fresh product dialog for the given product, unless one is already showing. It binds
     * every dialog view to the fields, fills the contents, video, name, sizes, prices and info
     * sections, and attaches cart listeners that capture this product. A null product does
     * nothing.
     */
    public void showProductDialog(Product products) {
        if (productDialog != null && productDialog.isShowing())
            return;

        if (products != null) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_product_layout, null);

            productDialog = new Dialog(this, R.style.MaterialDialogSheet);
            productDialog.setContentView(dialogView);
            productDialog.setCancelable(true);
            // Full width, height fitting the content, pinned to the right edge of the window.
            productDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            productDialog.getWindow().setGravity(Gravity.RIGHT);

            Typeface quickSandRegular = ResourcesCompat.getFont(this, R.font.quicksand_regular_new);
            Typeface quickSandBold = ResourcesCompat.getFont(this, R.font.quicksand_bold_new);

            /* Dialog Outer Layout */
            ImageView imgCloseDialog = (ImageView) productDialog.findViewById(R.id.imgCloseDialog);
            dialogMainLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutMain);

            // The dismiss listener is attached only when the helper exists, and it is given the
            // list adapter.
            if (styleHelper != null)
                styleHelper.attachDismissListener(this, dialogMainLayout, productDialog, adapter);

            /* Product Name */
            TextView txtProductName = (TextView) productDialog.findViewById(R.id.txtProductName);

            /* Images Layout */
            LinearLayout linImagesLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutImages);
            imageSlider = (ViewPager) productDialog.findViewById(R.id.viewPagerImageSlider);
            sliderDotsLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutDealSliderDots);
            RelativeLayout relLeftArrowImageLayout = (RelativeLayout) productDialog.findViewById(R.id.relLayoutLeftArrowImage);
            RelativeLayout relRightArrowImageLayout = (RelativeLayout) productDialog.findViewById(R.id.relLayoutRightArrowImage);

            /*Discount Percentage*/
            discountLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutDiscount);
            discountText = (TextView) productDialog.findViewById(R.id.txtDiscount);

            /*Variations Layout*/
            LinearLayout linVariationLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutVariation);
            RecyclerView variationRecycler = (RecyclerView) productDialog.findViewById(R.id.variationListView);
            variationLayoutManager = new LinearLayoutManager(DeepLinkDealsActivity.this, LinearLayoutManager.HORIZONTAL, false);
            variationRecycler.setLayoutManager(variationLayoutManager);
            variationRecycler.setHasFixedSize(true);

            /*Left - Right Arrows*/
            leftArrowLayout = (RelativeLayout) productDialog.findViewById(R.id.relLayoutLeftArrow);
            rightArrowLayout = (RelativeLayout) productDialog.findViewById(R.id.relLayoutRightArrow);

            /* Prices Layout */
            LinearLayout linPricesLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutPrices);

            /* MRP Price */
            mrpLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutMRP);
            mrpLabel = (TextView) productDialog.findViewById(R.id.lblMRP);
            mrpText = (TextView) productDialog.findViewById(R.id.txtMRP);

            /* KB Price */
            kbPriceLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutKBPrice);
            kbPriceLabel = (TextView) productDialog.findViewById(R.id.lblKBPrice);
            kbPriceText = (TextView) productDialog.findViewById(R.id.txtKBPrice);

            /* Save Price */
            saveLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutSave);
            saveLabel = (TextView) productDialog.findViewById(R.id.lblSave);
            saveText = (TextView) productDialog.findViewById(R.id.txtSave);

            /* Cart Layout */
            LinearLayout linCartButtonsLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutButtons);
            addToCartButtonLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutAddToCart);
            outOfStockLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutOutOfStock);
            TextView lblOutOfStock = (TextView) productDialog.findViewById(R.id.lblOutOfStock);
            addToCartText = (TextView) productDialog.findViewById(R.id.txtAddToCart);
            cartQuantityLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutCartQuantity);
            cartMinusButton = (ImageView) productDialog.findViewById(R.id.imgCartMinus);
            cartPlusButton = (ImageView) productDialog.findViewById(R.id.imgCartPlus);
            cartQuantityText = (TextView) productDialog.findViewById(R.id.txtCartQuantity);


            mrpLabel.setTypeface(quickSandRegular);
            mrpText.setTypeface(quickSandRegular);

            kbPriceLabel.setTypeface(quickSandBold);
            kbPriceText.setTypeface(quickSandBold);

            saveLabel.setTypeface(quickSandBold);
            saveText.setTypeface(quickSandBold);

            /* About Layout */
            LinearLayout linAboutLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutProductAboutInfo);
            TextView txtProductDescription = (TextView) productDialog.findViewById(R.id.txtAbout);
            TextView txtDisclaimerTitle = (TextView) productDialog.findViewById(R.id.tabDescriptionAboutView);

            /* Description Layout */
            LinearLayout linDescriptionLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutProductDescriptionInfo);
            TextView txtDisclaimer = (TextView) productDialog.findViewById(R.id.txtDescription);
            TextView txtDescriptionTitle = (TextView) productDialog.findViewById(R.id.tabDescriptionInfo);

            /* Contain info View */
            View webViewDiv = productDialog.findViewById(R.id.webViewDivider);
            RelativeLayout containLayout = (RelativeLayout) productDialog.findViewById(R.id.webViewContentsHeader);
            WebView webViewContains = (WebView) productDialog.findViewById(R.id.webViewContents);

            // The contents HTML is loaded with a null base URL; when it is blank, the web view,
            // its divider and its header are all hidden.
            if (products.getContains() != null && !products.getContains().trim().isEmpty()) {
                webViewContains.loadDataWithBaseURL(null, products.getContains().trim(), "text/html", "UTF-8", null);
                webViewContains.setVisibility(View.VISIBLE);
                webViewDiv.setVisibility(View.VISIBLE);
                containLayout.setVisibility(View.VISIBLE);
            } else {
                webViewContains.setVisibility(View.GONE);
                webViewDiv.setVisibility(View.GONE);
                containLayout.setVisibility(View.GONE);
            }

            LinearLayout linPlayVideoLayout = (LinearLayout) productDialog.findViewById(R.id.linLayoutPlayVideo);

            setupVideoPlayer(products, linPlayVideoLayout);

            BackgroundHelper.styleLayout(DeepLinkDealsActivity.this, dialogMainLayout);
            BackgroundHelper.styleTextView(DeepLinkDealsActivity.this, addToCartText);

            if (products.getName() != null && !products.getName().isEmpty()) {
                txtProductName.setText(products.getName().trim());
            } else {
                txtProductName.setText("");
            }

            // Products with no sizes hide the variation list and discount, and updateCartButtons
            // is not called, so the cart buttons keep their layout state.
            if (products.getProductSize() != null && products.getProductSize().size() > 0) {
                /*Get item from cart*/
                String selectedItem = cartDatabase.getSelectedSizeKey(products.getKey());
                // The stored entry for the product's selected size key; when none exists, the
                // matching size from the product is inserted and then read back.
                ProductSize selectedProductSize = cartDatabase.getCartItem(products.getKey(), selectedItem);

                if (selectedProductSize == null) {
                    for (int i = 0; i < products.getProductSize().size(); i++) {
                        // If no size carries the reported key, nothing is inserted,
                        // selectedProductSize stays null and updateCartButtons only restyles the
                        // dialog.
                        if (selectedItem.equals(products.getProductSize().get(i).getKey())) {
                            cartDatabase.addCartItem(products.getProductSize().get(i));
                            selectedProductSize = cartDatabase.getCartItem(products.getKey(), selectedItem);
                            break;
                        }
                    }
                }


                variationAdapter = new VariationAdapter(this, products.getProductSize());
                variationAdapter.selectSize(selectedItem);
                variationAdapter.setDealsActivity(DeepLinkDealsActivity.this);
                variationRecycler.setAdapter(variationAdapter);

                // The right arrow starts visible only when more than three sizes exist, for
                // example four sizes show it and three hide it.
                if (products.getProductSize().size() > 3) {
                    rightArrowLayout.setVisibility(View.VISIBLE);
                } else {
                    rightArrowLayout.setVisibility(View.GONE);
                }

                variationRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // At each scroll state change the right arrow hides when the last size is
                        // visible and the left arrow hides when the first is. With five sizes and
                        // position 4 last visible, the right arrow is hidden.
                        int firstPos = variationLayoutManager.findFirstVisibleItemPosition();
                        int lastPos = variationLayoutManager.findLastVisibleItemPosition();

                        if ((products.getProductSize().size() - 1) == lastPos) {
                            rightArrowLayout.setVisibility(View.GONE);
                        } else {
                            rightArrowLayout.setVisibility(View.VISIBLE);
                        }

                        if (firstPos == 0) {
                            leftArrowLayout.setVisibility(View.GONE);
                        } else {
                            leftArrowLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });

                // Needs the view fields above to be assigned already, since it fills them for the
                // selected size.
                updateCartButtons(selectedProductSize);
            } else {
                setVisible(linVariationLayout, false);
                setVisible(variationRecycler, false);
                setVisible(discountLayout, false);
            }

            // The about text goes into the about section's views and the disclaimer into the
            // description section's views.
            showProductInfo(products, txtDisclaimerTitle, linAboutLayout);
            showDisclaimer(products, txtDescriptionTitle, linDescriptionLayout);

            // Closing also refreshes the list so it shows any quantity changed in the dialog.
            imgCloseDialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productDialog != null && productDialog.isShowing()) {
                        productDialog.cancel();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // Each cart button carries the shared quantity text, add button and quantity layout as
            // tags, so its handler can find them from the clicked view alone.
            addToCartText.setTag(R.string.tag_7, cartQuantityText);
            cartMinusButton.setTag(R.string.tag_8, cartQuantityText);
            cartPlusButton.setTag(R.string.tag_9, cartQuantityText);

            addToCartText.setTag(R.string.tag_2, addToCartText);
            cartMinusButton.setTag(R.string.tag_2, addToCartText);
            cartPlusButton.setTag(R.string.tag_2, addToCartText);

            addToCartText.setTag(R.string.tag_3, cartQuantityLayout);
            cartMinusButton.setTag(R.string.tag_3, cartQuantityLayout);
            cartPlusButton.setTag(R.string.tag_3, cartQuantityLayout);

            // For an out-of-stock product no cart listeners are set, so these buttons do nothing.
            if (!products.isOutOfStock()) {
                addToCartText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every cart button sets this shared static flag to true; onCancel sets it
                        // back to false.
                        VariationAdapter.cacheEnabled = true;
                        final TextView txtAddToCart = (TextView) v.getTag(R.string.tag_2);
                        final TextView txtQuantity = (TextView) v.getTag(R.string.tag_7);
                        final LinearLayout linCartQuantity = (LinearLayout) v.getTag(R.string.tag_3);

                        incrementCartQuantity(txtQuantity, products, cartPlusButton, txtAddToCart, linCartQuantity);
                    }
                });

                cartMinusButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VariationAdapter.cacheEnabled = true;
                        final TextView txtQuantity = (TextView) v.getTag(R.string.tag_8);
                        // The minus handler takes the add button and quantity layout from the
                        // fields, which hold the same views as the tags.
                        decrementCartQuantity(txtQuantity, addToCartText, cartQuantityLayout, products, cartPlusButton);
                    }
                });

                cartPlusButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VariationAdapter.cacheEnabled = true;
                        final TextView txtAddToCart = (TextView) v.getTag(R.string.tag_2);
                        final TextView txtQuantity = (TextView) v.getTag(R.string.tag_9);
                        final LinearLayout linCartQuantity = (LinearLayout) v.getTag(R.string.tag_3);

                        incrementCartQuantity(txtQuantity, products, cartPlusButton, txtAddToCart, linCartQuantity);
                    }
                });
            }

            // The cancel listener is set after show; back or the close button then reaches
            // onCancel, while a touch outside the dialog does not close it.
            productDialog.show();
            productDialog.setOnCancelListener(this);
            productDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Shows the trimmed title, or an empty one for a null or blank value; before setupToolbar runs
     * it does nothing.
     */
    public void setHeaderTitle(String headerTitle) {
        if (headerTitleText != null) {
            if (headerTitle != null && !headerTitle.trim().isEmpty()) {
                headerTitleText.setText(headerTitle.trim());
            } else {
                headerTitleText.setText("");
            }
        }
    }

    /**
     * Fills the dialog for one size: stock state, add or quantity controls from the stored
     * quantity, the image slider and its dots, the discount text and the three prices. A null size
     * only restyles the dialog. The dialog view fields must already be set by showProductDialog.
     */
    public void updateCartButtons(ProductSize productSize) {
        BackgroundHelper.styleLayout(DeepLinkDealsActivity.this, dialogMainLayout);
        BackgroundHelper.styleTextView(DeepLinkDealsActivity.this, addToCartText);

        if (productSize != null) {
            if (productSize.isOutofStock()) {
                outOfStockLayout.setVisibility(View.VISIBLE);
                addToCartButtonLayout.setVisibility(View.GONE);
                addToCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
                addToCartText.setTextColor(getResources().getColor(R.color.primaryColor));
            } else {
                outOfStockLayout.setVisibility(View.GONE);
                addToCartButtonLayout.setVisibility(View.VISIBLE);
                addToCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_cart_btn_layout));
                addToCartText.setTextColor(getResources().getColor(R.color.white));

                /*Get Quantity of product added to cart*/
                ProductSize productSizeTemp = cartDatabase.getCartItem(productSize.getProductKey(), productSize.getKey());
                // A stored quantity above zero shows the quantity controls with that count;
                // otherwise the add button shows and the count reads "0".
                if (productSizeTemp != null && productSizeTemp.getCartQuantity() > 0) {
                    setVisible(addToCartText, false);
                    setVisible(cartQuantityLayout, true);
                    cartQuantityText.setText(String.valueOf(productSizeTemp.getCartQuantity()));

                    // For example a limit of 3 and a stored quantity of 3 turns the plus icon
                    // inactive.
                    if (productSizeTemp.getCartQuantity() == productSizeTemp.getCartLimit()) {
                        cartPlusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    } else {
                        cartPlusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                } else {
                    setVisible(addToCartText, true);
                    setVisible(cartQuantityLayout, false);
                    cartQuantityText.setText("0");
                    cartPlusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_cart_plus));
                }
            }

            // Collects the size's non-blank image URLs in order, up to five.
            final ArrayList<String> imageUrlList = new ArrayList<>();
            if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty())
                imageUrlList.add(productSize.getImage1());

            if (productSize.getImage2() != null && !productSize.getImage2().trim().isEmpty())
                imageUrlList.add(productSize.getImage2());

            if (productSize.getImage3() != null && !productSize.getImage3().trim().isEmpty())
                imageUrlList.add(productSize.getImage3());

            if (productSize.getImage4() != null && !productSize.getImage4().trim().isEmpty())
                imageUrlList.add(productSize.getImage4());

            if (productSize.getImage5() != null && !productSize.getImage5().trim().isEmpty())
                imageUrlList.add(productSize.getImage5());

            // With no images one string resource entry is added, so the pager and dots always have
            // one page.
            if (imageUrlList.size() == 0)
                imageUrlList.add(getResources().getString(R.string.tag));
            else
                imageUrlList.size();

            // The out-of-stock flag of the size goes to the image adapter along with the list.
            ProductImagePagerAdapter imagesAdapter = new ProductImagePagerAdapter(this, imageUrlList, 4, productSize.isOutofStock());
            imageSlider.setAdapter(imagesAdapter);

            // A new adapter starts on its first page, so the dots start at position 0.
            renderPageDots(0, imageUrlList);

            /* On Slide Change Listener */
            imageSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    currentImagePosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageSelected(int position) {
                    renderPageDots(position, imageUrlList);
                }
            });

            /*Prices Section*/
            double mrp = 0;
            if (productSize.getMRP() != 0)
                mrp = productSize.getMRP();

            double kbPrice = 0;
            if (productSize.getKBPrize() != 0)
                kbPrice = productSize.getKBPrize();

            double save = 0;
            if (productSize.getSave() != 0)
                save = productSize.getSave();

            // A positive saving shows MRP, price, saving and discount; otherwise only the price
            // row is shown.
            if (productSize.getSave() > 0) {
                setVisible(mrpLayout, true);
                setVisible(kbPriceLayout, true);
                setVisible(saveLayout, true);
                setVisible(discountLayout, true);

                // Savings above 999 are shown in compact form; the formatted value has its commas
                // removed and is parsed back, so a formatted "1,250.00" becomes 1250.0 before
                // compacting.
                if (productSize.getSave() > 999) {
                    double x = Double.parseDouble(PriceFormatter.formatPrice(productSize.getSave()).replace(",", ""));
                    String shortVal = PriceFormatter.formatCompactPrice(x);
                    String preSaveString = "";
                    String postSaveString = "";

                    if (!shortVal.trim().isEmpty()) {
                        // Every ".0" in the compact text is removed, so a value such as "2.0" is
                        // shown as "2".
                        if (shortVal.trim().contains(".0")) {
                            preSaveString = getResources().getString(R.string.indian_rs) + " " + shortVal.trim().replace(".0", "") + " OFF";
                            postSaveString = getResources().getString(R.string.indian_rs) + " " + shortVal.trim().replace(".0", "");
                        } else {
                            preSaveString = getResources().getString(R.string.indian_rs) + " " + shortVal.trim() + " OFF";
                            postSaveString = getResources().getString(R.string.indian_rs) + " " + shortVal.trim();
                        }
                    } else {
                        preSaveString = getResources().getString(R.string.indian_rs) + " " + shortVal.trim() + " OFF";
                        postSaveString = getResources().getString(R.string.indian_rs) + " " + shortVal.trim();
                    }

                    // The length of the whole "… OFF" string is passed with the text that lacks
                    // "OFF" to the helper that builds the styled discount text.
                    int indexStart = preSaveString.length();

                    if (styleHelper != null) {
                        discountText.setText(styleHelper.buildTitleSubtitleText(postSaveString, "OFF", indexStart));
                    } else {
                        discountText.setText(preSaveString);
                    }
                } else {
                    // Savings of 999 or less are shown through formatPrice without compacting.
                    String preSaveString = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave()) + " OFF";
                    String postSaveString = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave());
                    int indexStart = preSaveString.length();

                    if (styleHelper != null) {
                        discountText.setText(styleHelper.buildTitleSubtitleText(postSaveString, "OFF", indexStart));
                    } else {
                        discountText.setText(preSaveString);
                    }
                }
            } else {
                discountText.setText("");
                setVisible(discountLayout, false);
                setVisible(mrpLayout, false);
                setVisible(kbPriceLayout, true);
                setVisible(saveLayout, false);
            }

            // When both MRP and price are zero, all three rows read 0.0; otherwise they use
            // formatDecimal, and a saving that is not positive still reads 0.0.
            if (mrp == 0 && kbPrice == 0) {
                mrpLabel.setText(getResources().getString(R.string.lblMRP));
                mrpText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
                kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
                kbPriceText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
                saveLabel.setText(getResources().getString(R.string.lblSAVE));
                saveText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
            } else {
                mrpLabel.setText(getResources().getString(R.string.lblMRP));
                mrpText.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(mrp));
                kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
                kbPriceText.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(kbPrice));
                saveLabel.setText(getResources().getString(R.string.lblSAVE));
                if (save > 0) {
                    saveText.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(save));
                } else {
                    saveText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
                }
            }
        }
    }

    /**
     * Builds a spinner dialog with the given message that a touch outside does not close, and
     * stores it for dismissProgress.
     */
    public void showProgress(String message) {
        progressDialog = new CustomProgressDialog(DeepLinkDealsActivity.this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Shows the empty panel for a null or empty list. Otherwise the checker's filtered list
     * replaces the input and is passed to selectDefaultSizes; if the filter leaves nothing the
     * empty panel shows, else the adapter is created on the first call or updated on later ones.
     * The progress dialog is dismissed at the end in every case.
     */
    private void showProducts(List<Product> productsList) {
        if (productsList != null && productsList.size() > 0) {
            setVisible(noInternetLayout, false);
            setVisible(listLayout, true);
            setVisible(emptyListLayout, false);

            CartLimitChecker checker = new CartLimitChecker();
            productsList = checker.filterProductsWithSizes(productsList);

            checker.selectDefaultSizes(productsList);

            if (productsList != null && !productsList.isEmpty()) {
                if (adapter == null) {
                    adapter = new ProductListAdapter(DeepLinkDealsActivity.this, productsList, this);
                    productRecycler.setAdapter(adapter);
                } else {
                    adapter.updateForDeepLink(DeepLinkDealsActivity.this, productsList, this);
                }
            } else {
                //no products remaining
                emptyListLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            }
        } else {
            setVisible(noInternetLayout, false);
            setVisible(listLayout, false);
            setVisible(emptyListLayout, true);
        }
        dismissProgress();
    }

    /**
     * Builds a new cart entry from a size, with blank strings turned into empty strings and the
     * given product key, name and quantity, then inserts or updates it by product key and size key
     * and refreshes the badge.
     */
    private void saveCartItem(ProductSize productSize, String productKey, String productName, int cartQuantity) {
        ProductSize prod = new ProductSize();

        if (productSize.getKey() != null && !productSize.getKey().trim().isEmpty()) {
            prod.setKey(productSize.getKey().trim());
        } else {
            prod.setKey("");
        }

        if (productSize.getImageURL() != null && !productSize.getImageURL().trim().isEmpty()) {
            prod.setImageURL(productSize.getImageURL().trim());
        } else {
            prod.setImageURL("");
        }

        if (productSize.getName() != null && !productSize.getName().trim().isEmpty()) {
            prod.setName(productSize.getName().trim());
        } else {
            prod.setName("");
        }

        if (productSize.getSizeType() != null && !productSize.getSizeType().trim().isEmpty()) {
            prod.setSizeType(productSize.getSizeType().trim());
        } else {
            prod.setSizeType("");
        }

        if (productSize.getMRP() != 0) {
            prod.setMRP(productSize.getMRP());
        } else {
            prod.setMRP(0);
        }

        if (productSize.getKBPrize() != 0) {
            prod.setKBPrize(productSize.getKBPrize());
        } else {
            prod.setKBPrize(0);
        }

        if (productSize.getSave() != 0) {
            prod.setSave(productSize.getSave());
        } else {
            prod.setSave(0);
        }

        if (productSize.getPercentSave() != 0) {
            prod.setPercentSave(productSize.getPercentSave());
        } else {
            prod.setPercentSave(0);
        }

        if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) {
            prod.setImage1(productSize.getImage1());
        } else {
            prod.setImage1("");
        }

        if (productKey != null && !productKey.trim().isEmpty()) {
            prod.setProductKey(productKey.trim());
        } else {
            prod.setProductKey("");
        }

        if (productName != null && !productName.trim().isEmpty()) {
            prod.setProductName(productName.trim());
        } else {
            prod.setProductName("");
        }

        if (cartQuantity != 0) {
            prod.setCartQuantity(cartQuantity);
        } else {
            prod.setCartQuantity(0);
        }

        if (productSize.isNotFirstItemSelectable()) {
            prod.setNotFirstItemSelectable(true);
        } else {
            prod.setNotFirstItemSelectable(false);
        }

        if (productSize.isItemSelected()) {
            prod.setItemSelected(true);
        } else {
            prod.setItemSelected(false);
        }

        // The stored added-to-cart flag ends up as the source size's own flag, because the
        // assignment below replaces this one.
        prod.setAddedToCart(true);

        if (productSize.isOutofStock()) {
            prod.setOutofStock(true);
        } else {
            prod.setOutofStock(false);
        }

        if (productSize.isAddedToCart()) {
            prod.setAddedToCart(true);
        } else {
            prod.setAddedToCart(false);
        }

        if (productSize.getCartLimit() != 0) {
            prod.setCartLimit(productSize.getCartLimit());
        } else {
            prod.setCartLimit(0);
        }

        /*Get Saved Item from Cart */
        ProductSize cartItem = cartDatabase.getCartItem(prod.getProductKey(), prod.getKey());
        if (cartItem == null) {
            cartDatabase.addCartItem(prod);
        } else {
            cartDatabase.updateCartItem(prod);
        }
        onCartBadgeClick();
    }


    /**
     * Saves the quantity shown in the text view for the product's selected size. It finds the size
     * whose key matches the stored selected key, then saves with the stored entry's product name
     * if one exists, or the size's own name otherwise. Only the first match is saved; with no
     * match nothing is written.
     */
    public void syncCartQuantity(Product products, TextView txtCartQty) {
        String selectedItem = cartDatabase.getSelectedSizeKey(products.getKey());

        for (ProductSize productSize : products.getProductSize()) {
            if (selectedItem.equals(productSize.getKey())) {
                ProductSize selectedProductSize = cartDatabase.getCartItem(products.getKey(), selectedItem);

                if (selectedProductSize != null) {
                    // The parsed quantity is set on the stored copy only to pass it on; the entry
                    // actually written is rebuilt from the product's size.
                    selectedProductSize.setCartQuantity(Integer.parseInt(txtCartQty.getText().toString().trim()));

                    saveCartItem(productSize, products.getKey(), selectedProductSize.getProductName(), selectedProductSize.getCartQuantity());
                } else {
                    // Here the product's own size object takes the new quantity before it is
                    // saved.
                    productSize.setCartQuantity(Integer.parseInt(txtCartQty.getText().toString().trim()));
                    saveCartItem(productSize, products.getKey(), productSize.getProductName(), productSize.getCartQuantity());
                }
                break;
            }
        }
    }

    /**
     * super.onBackPressed finishes this screen first; backPressed then starts MainActivity in the
     * deep-link case.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed();
    }

    /**
     * Cancel of the product dialog (back key, close button or swipe): dismisses it if still
     * showing, refreshes the list and turns the adapter cache flag off.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (productDialog != null && productDialog.isShowing())
            productDialog.dismiss();

        if (adapter != null)
            adapter.notifyDataSetChanged();

        VariationAdapter.cacheEnabled = false;
    }

    /**
     * Sums cart quantities, not entries: two stored sizes with quantities 2 and 3 give a badge of
     * 5. A total of zero hides the badge. It opens its own database helper, so it also works
     * before initHelpers has run.
     */
    public void onCartBadgeClick() {
        LocalDatabaseHelper databaseHelper = new LocalDatabaseHelper(this);
        List<ProductSize> products = databaseHelper.getCartItems();

        int count = 0;
        if (products != null && products.size() > 0) {
            for (ProductSize productSize : products) {
                if (productSize != null && productSize.getCartQuantity() != 0) {
                    count = count + productSize.getCartQuantity();
                }
            }
        }

        if (useTopBadge) {
            if (count != 0) {
                cartBadgeText.setVisibility(View.VISIBLE);
                cartBadgeText.setText(String.valueOf(count));
            } else {
                cartBadgeText.setVisibility(View.GONE);
                cartBadgeText.setText("0");
            }
        } else {
            if (count != 0) {
                secondCartBadgeText.setVisibility(View.VISIBLE);
                secondCartBadgeText.setText(String.valueOf(count));
            } else {
                secondCartBadgeText.setVisibility(View.GONE);
                secondCartBadgeText.setText("0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Retry shakes the no-internet image and loads again; the back arrow follows backPressed;
        // both cart views open the cart screen with "isFromCart" set, logging any failure to start
        // it.
        switch (v.getId()) {
            case R.id.txtNoInternetTryAgainBtn:
                Animation shakeAnimation = AnimationUtils.loadAnimation(DeepLinkDealsActivity.this, R.anim.shake);
                noInternetImage.startAnimation(shakeAnimation);
                loadDeals();

                break;

            case R.id.imgBackArrow:
                backPressed();
                break;

            case R.id.relLayoutAddToCart:
            case R.id.imgAddToCart:
                try {
                    Intent cartIntent = new Intent(DeepLinkDealsActivity.this, AddToCartActivity.class);
                    cartIntent.putExtra("isFromCart", true);
                    startActivity(cartIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views and helpers come first, then preferences before loadDeals
        // builds its request, then the intent before the recipe or deal branch is chosen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link_deals);

        setupToolbar();
        initViews();
        setupFont();
        setRetryListener();
        initHelpers();

        getPreferences();
        getIntentData();

        // The recipe path shows the passed list straight away with no request and no spinner.
        if (isFromRecipe) {
            setHeaderTitle(getResources().getString(R.string.lbl_recipe_products));
            showProducts(recipeProducts);
        } else {
            setHeaderTitle(getResources().getString(R.string.lbl_header_deal));
            loadDeals();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is refreshed on every resume so quantities changed on other screens show here.
        onCartBadgeClick();

        boolean isfromAddToCart = UserPrefs.getBoolean2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.BACK_PRESS_ADD_TO_CART, false);
        // The flag is cleared before reloading so the reload runs once per set flag; the recipe
        // path shows a spinner that showProducts then dismisses.
        if (isfromAddToCart) {
            UserPrefs.putBoolean2(DeepLinkDealsActivity.this, UserPrefs.UserPrefKey.BACK_PRESS_ADD_TO_CART, false);

            if (isFromRecipe) {
                showProgress(getResources().getString(R.string.lbl_progress_loading));
                showProducts(recipeProducts);
            } else {
                loadDeals();
            }
        }
    }
}
