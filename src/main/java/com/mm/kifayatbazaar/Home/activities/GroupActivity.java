/*
 * Shows the products of one category passed in through the launching intent, with a horizontal
 * group filter over a vertical product list, and a product detail dialog whose cart controls write
 * quantities to a local cart database. onCreate builds the toolbar, views and helpers, reads the
 * category and then calls loadProducts, which builds the filter when there are two or more groups
 * and lists every group's products. Choosing a group through onGroupSelected replaces the product
 * list. showProductDialog builds a fresh dialog and stores its widgets in fields that
 * bindProductSize, increaseCartQuantity and decreaseCartQuantity then read, so those depend on a
 * dialog having been built first. Each quantity change goes through updateCartItem and
 * saveCartItem into the database and refreshes the cart badge. Going back sets a stored flag, and
 * onResume reloads the list and the badge whenever it finds that flag set, clearing it first.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.interfacelayer.KBModels.Category;
import com.mm.interfacelayer.KBModels.CheckCartLimit;
import com.mm.interfacelayer.KBModels.Group;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;

import app.adapter.GroupFilterAdapter;
import app.adapter.ProductImagePagerAdapter;
import app.adapter.ProductListAdapter;
import app.adapter.VariationAdapter;
import app.helpers.CartLimitChecker;
import app.helpers.PriceFormatter;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the toolbar's back arrow and cart views, and as the cancel
 * listener of the product dialog, so one onClick and one onCancel serve all of them.
 */
public class GroupActivity extends ImageProcessorActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Stays null until getIntentData reads it from the intent extras; loadProducts hides both
     * lists while it is null.
     */
    private Category category = null;
    private RecyclerView groupRecycler, productRecycler;
    private ProductListAdapter productAdapter;
    /**
     * Kept as a field so the group scroll listener can ask which item positions are visible.
     */
    LinearLayoutManager groupLayoutManager;
    /**
     * Always this activity; passed to the product adapter and to UserPrefs in onResume.
     */
    GroupActivity activity;
    ViewPager imageSlider;
    /**
     * Last position reported by onPageScrolled of the image pager in the product dialog.
     */
    int currentPage;
    /**
     * Holds the dot indicators; it is replaced with the dialog's dot layout each time a dialog is
     * built.
     */
    LinearLayout dotsLayout;
    RelativeLayout groupLeftArrow;
    RelativeLayout groupRightArrow;
    RelativeLayout variationLeftArrow;
    RelativeLayout variationRightArrow;
    List<Group> groups;
    private RelativeLayout emptyCartLayout;
    private GroupFilterAdapter groupAdapter;
    /**
     * Replaced by each showProgress call; dismissProgress closes whichever instance the field
     * holds at that moment.
     */
    public CustomProgressDialog progressDialog;
    LocalDatabaseHelper cartDatabase;
    CartLimitChecker cartLimitChecker;
    /**
     * These dialog widgets are looked up again every time showProductDialog runs, so they always
     * point into the most recently built dialog.
     */
    LinearLayout addToCartLayout, cartQuantityLayout, kbPriceLayout, mrpLayout, saveLayout, outOfStockLayout;
    LinearLayoutManager variationLayoutManager;
    TextView mrpText, kbPriceText, saveText, mrpLabel, kbPriceLabel, saveLabel, cartQuantityText, discountText, addToCartText;
    ImageView cartMinusButton, cartPlusButton;
    VariationAdapter variationAdapter;
    Dialog productDialog;
    LinearLayout mainLayout, discountLayout;
    SearchHighlighter textHelper;
    RelativeLayout toolbarLayout;
    TextView titleText;
    ImageView backArrow, addToCartIcon;
    TextView badgeCountText, badgeText;
    RelativeLayout addToCartButton;
    /**
     * Chooses which badge view onCartBadgeClick writes to; initToolbar sets it to true before its
     * first badge update, so badgeCountText is the one used here.
     */
    boolean useDeepLinkToolbar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getIntentData needs emptyCartLayout from initViews and titleText from
        // initToolbar, setClickListeners needs the toolbar views, and loadProducts needs the
        // category and both recyclers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        // Initialize activity
        activity = this;

        // Setup UI components
        initToolbar();
        // Must run before getIntentData, which shows or hides emptyCartLayout.
        initViews();
        // Creates cartDatabase, which the dialog and the cart quantity methods use; initToolbar's
        // badge update runs before this, which is why onCartBadgeClick opens its own database
        // helper.
        initServices();

        // Load data and setup behavior
        getPreferences();
        // Sets category; if the intent carries no extras, category stays null and loadProducts
        // hides both lists.
        getIntentData();
        setClickListeners();
        // Runs last because it reads the category set just above.
        loadProducts();
    }

    // ==================== INITIALIZATION ====================

    /**
     * Initialize local services
     */
    private void initServices() {
        // Initialize local database for cart
        cartDatabase = new LocalDatabaseHelper(this);

        // Initialize cart limit checker
        cartLimitChecker = new CartLimitChecker();

        // Initialize text highlighter
        textHelper = new SearchHighlighter(this);
    }

    /**
     * Only finds and configures the list views here; the group arrows keep their layout visibility
     * until setupGroupList toggles them.
     */
    private void initViews() {
        // Store reference to empty cart layout
        emptyCartLayout = findViewById(R.id.relLayoutEmptyCart);

        // Setup group filter RecyclerView
        LinearLayout groupLayout = findViewById(R.id.linLayoutGroupMain);
        groupRecycler = findViewById(R.id.groupRecyclerList);
        // Groups scroll sideways, and this manager is reused by the scroll listener to find the
        // first and last visible positions.
        groupLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        groupRecycler.setLayoutManager(groupLayoutManager);
        // The recycler's own size does not change when the adapter contents change, so it can skip
        // a full relayout of itself on updates.
        groupRecycler.setHasFixedSize(true);
        groupLeftArrow = findViewById(R.id.relLayoutGroupLeftArrow);
        groupRightArrow = findViewById(R.id.relLayoutGroupRightArrow);

        // Setup product list RecyclerView
        productRecycler = findViewById(R.id.productRecyclerList);
        // Products scroll vertically; this manager is local because nothing else in the activity
        // queries product positions.
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        productRecycler.setLayoutManager(productLayoutManager);
        productRecycler.setHasFixedSize(true);
    }

    /**
     * Puts the deep link toolbar layout in the action bar; getSupportActionBar() is dereferenced
     * directly, so the activity must have an action bar.
     */
    private void initToolbar() {
        // Use the custom deep link toolbar as the action bar view
        View toolbarView = getLayoutInflater().inflate(R.layout.deep_link_toolbar, null);
        // Once attached as the action bar's custom view, its children can be found through the
        // activity's findViewById below.
        getSupportActionBar().setCustomView(toolbarView);
        getSupportActionBar().setDisplayOptions(18);
        // Zero elevation removes the shadow under the action bar.
        getSupportActionBar().setElevation(0.0F);
        ((Toolbar) toolbarView.getParent()).setContentInsetsAbsolute(0, 0);

        // The layout's toolbar container is made visible here because this activity always uses
        // the deep link toolbar.
        toolbarLayout = findViewById(R.id.relLayoutDeepLinkToolbarMain);
        toolbarLayout.setVisibility(View.VISIBLE);
        LinearLayout titleLayout = findViewById(R.id.linDeepLinkHeaderTitleLayout);
        titleText = findViewById(R.id.txtDeepLinkTitleHeader);
        // Cart badge count shown over the cart icon; onCartBadgeClick hides it when the cart total
        // is zero.
        badgeCountText = findViewById(R.id.txtBadgeItemCount);
        addToCartIcon = findViewById(R.id.imgAddToCart);
        backArrow = findViewById(R.id.imgBackArrow);
        addToCartButton = findViewById(R.id.relLayoutAddToCart);

        // Mark that we're using the deep link toolbar
        useDeepLinkToolbar = true;

        // Update cart badge with current cart quantity
        onCartBadgeClick();
    }

    // ==================== DATA LOADING ====================

    /**
     * Load products based on selected category
     */
    private void loadProducts() {
        // With a category, a filter appears only for two or more groups; with exactly one group
        // the products show without a filter, and with zero groups neither method runs, so both
        // lists keep their current visibility.
        if (category != null) {
            // Collect all groups of the category
            groups = collectGroups();

            // Setup group filter list
            if (groups != null && groups.size() > 1) {
                // Runs on every reload, including reloads triggered from onResume, and builds a
                // new filter adapter each time with the first group preselected.
                setupGroupList(groups);
            }

            // Display all products initially
            if (groups != null && groups.size() > 0) {
                // Lists products from category.getGroups() directly, not from the copied groups
                // list.
                showAllProducts();
            }
        } else {
            // No category means there is nothing to show in either list.
            setVisible(groupRecycler, false);
            setVisible(productRecycler, false);
        }
    }

    /**
     * Collect all groups from category
     */
    private List<Group> collectGroups() {
        // Returns a new list that is never null; it is empty when the category has no groups, and
        // any null entries in the category's list are copied as they are.
        List<Group> allGroups = new ArrayList<>();

            if(category.getGroups() != null && category.getGroups().size() > 0) {
                for(int i = 0; i < category.getGroups().size(); i++) {
                    allGroups.add(category.getGroups().get(i));
                }
            }
            // Group order matches category.getGroups(), so position n in this list is the same
            // group as index n in the category, which onGroupSelected relies on.
            return allGroups;
        }


    /**
     * Every toolbar view routes to onClick, which decides by view id: the back arrow goes back,
     * and the cart icon and cart layout both open the cart screen.
     */
    private void setClickListeners() {
        backArrow.setOnClickListener(this);
        addToCartButton.setOnClickListener(this);

        backArrow.setOnClickListener(this);
        addToCartIcon.setOnClickListener(this);
    }

    /**
     * Show all products from all groups
     */
    public void showAllProducts() {
        // Joins the products of every group in group order, skipping null groups and groups with a
        // null or empty product list; for example, groups holding 2, 0 and 3 products give 5
        // products.
        List<Product> allProducts = new ArrayList<>();

        if(category != null && category.getGroups() != null && category.getGroups().size() > 0) {
            for(Group group : category.getGroups()) {
                if(group != null && group.getProduct() != null && group.getProduct().size() > 0) {
                    allProducts.addAll(group.getProduct());
                }
            }
        }

        CartLimitChecker checker = new CartLimitChecker();
        // Only the list returned here is shown, so the product count on screen can be smaller than
        // allProducts.
        List<Product> productsWithSuppliers = checker.filterProductsWithSizes(allProducts);

        // Runs on the filtered list before it reaches the adapter, so whatever defaults it sets
        // are in place when rows are bound.
        checker.selectDefaultSizes(productsWithSuppliers);

        // Update adapter and display
        setProductList(productsWithSuppliers);
    }

    /**
     * Setup product list RecyclerView
     */
    private void setProductList(List<Product> productList) {
        // A null or empty list hides the product recycler; either way the method ends by
        // dismissing any open progress dialog.
        if (productList != null && productList.size() > 0) {
            setVisible(productRecycler, true);

            // Create or update adapter
            if (productAdapter == null) {
                // The first call creates the adapter; later calls reuse it through updateForGroup
                // so the recycler keeps one adapter across group switches.
                productAdapter = new ProductListAdapter(this, productList, activity);
                productRecycler.setAdapter(productAdapter);
                // Both branches scroll to the top so a new group starts at its first product
                // instead of the old scroll offset.
                productRecycler.scrollToPosition(0);
            } else {
                productAdapter.updateForGroup(this, productList, activity);
                productRecycler.scrollToPosition(0);
            }

            // Set again on every call, on both the new and the reused adapter.
            productAdapter.setGroupActivity(this);

        } else {
            setVisible(productRecycler, false);
        }

        // Closes the progress dialog shown by onResume or any other showProgress caller once the
        // list is in place.
        dismissProgress();
    }

    /**
     * Setup group filter RecyclerView
     */
    private void setupGroupList(List<Group> groupList) {
        // An empty or null list hides the filter bar instead of building an adapter.
        if (groupList != null && groupList.size() > 0) {
            setVisible(groupRecycler, true);

            // Create group adapter
            groupAdapter = new GroupFilterAdapter(this, groupList, groupList.get(0).getKey());
            groupRecycler.setAdapter(groupAdapter);
            groupAdapter.setActivity(this);

            // Setup arrow visibility
            if (groupList.size() > 4) {
                groupRightArrow.setVisibility(View.VISIBLE);
            } else {
                groupRightArrow.setVisibility(View.GONE);
            }

            // Setup scroll listener for arrows
            groupRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Recomputed each time the scroll state changes: the right arrow hides when
                    // the last visible position is the last index, and the left arrow hides when
                    // position 0 is visible. With 6 groups and items 2 to 5 visible, the right
                    // arrow hides and the left arrow shows.
                    int firstPos = groupLayoutManager.findFirstVisibleItemPosition();
                    int lastPos = groupLayoutManager.findLastVisibleItemPosition();

                    if (groupList.size() - 1 == lastPos) {
                        groupRightArrow.setVisibility(View.GONE);
                    } else {
                        groupRightArrow.setVisibility(View.VISIBLE);
                    }

                    if (firstPos == 0) {
                        groupLeftArrow.setVisibility(View.GONE);
                    } else {
                        groupLeftArrow.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only calls the parent method; arrows are updated on state changes, not on
                    // each scroll step.
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

        } else {
            setVisible(groupRecycler, false);
        }
    }

    // ==================== EVENT HANDLERS ====================

    /**
     * Handle group selection from group filter
     */
    public void onGroupSelected(int position) {
        // Show products from selected group
        if (category.getGroups().get(position).getProduct() != null &&
                category.getGroups().get(position).getProduct().size() > 0) {

            // Reached only when the chosen group has products; position indexes
            // category.getGroups() directly, so category must be non-null and position must be
            // within that list, which has the same order as the list given to the filter adapter.
            CartLimitChecker checker = new CartLimitChecker();

            // Uses the same filter and default-size steps as showAllProducts, applied to one group
            // only.
            List<Product> productsWithSuppliers = checker.filterProductsWithSizes(
                    category.getGroups().get(position).getProduct());

            checker.selectDefaultSizes(productsWithSuppliers);

            // Update adapter and display
            setProductList(productsWithSuppliers);

        } else {
            // An empty list makes setProductList hide the product recycler and still dismiss the
            // progress dialog.
            List<Product> emptyList = new ArrayList<>();
            setProductList(emptyList);
        }
    }

    /**
     * Handle cart icon click - navigate to AddToCartActivity
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id because the same listener is set on the back arrow, the cart icon
        // and the cart layout.
        int id = view.getId();

        if (id == R.id.imgAddToCart || id == R.id.relLayoutAddToCart) {
            // Any exception thrown while starting the cart screen is caught and printed, so a
            // failed launch leaves the user on this screen.
            try {
                Intent intent = new Intent(this, AddToCartActivity.class);
                // The cart screen receives isFromCart set to true.
                intent.putExtra("isFromCart", true);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.imgBackArrow) {
            // Goes through backPressed so the stored back-press flag is set just as it is for the
            // system back key.
            backPressed();
        }
    }

    /**
     * Handle cart badge click - update cart count display
     */
    public void onCartBadgeClick() {
        // Opens its own helper instead of using cartDatabase, because initToolbar calls this
        // before initServices has created that field.
        LocalDatabaseHelper cartDatabaseHelper = new LocalDatabaseHelper(this);
        List<ProductSize> cartItems = cartDatabaseHelper.getAllCartSizes();
        int totalQuantity = 0;

        // Calculate total quantity in cart
        if (cartItems != null && cartItems.size() > 0) {
            // Sums the cart quantity of every non-null stored size; for example, stored quantities
            // 2, 0 and 3 show a badge of 5, and a total of 0 hides the badge.
            for (ProductSize item : cartItems) {
                if (item != null && item.getCartQuantity() != 0) {
                    totalQuantity += item.getCartQuantity();
                }
            }
        }

        // Update badge count display
        if (useDeepLinkToolbar) {
            // Update deep link toolbar badge
            if (totalQuantity != 0) {
                badgeCountText.setVisibility(View.VISIBLE);
                badgeCountText.setText(String.valueOf(totalQuantity));
            } else {
                badgeCountText.setVisibility(View.GONE);
                // The hidden badge still has its text reset to 0.
                badgeCountText.setText("0");
            }
        } else {
            // Update standard toolbar badge
            if (totalQuantity != 0) {
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(String.valueOf(totalQuantity));
            } else {
                badgeText.setVisibility(View.GONE);
                badgeText.setText("0");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the toolbar back arrow, so the flag is set
        // either way.
        backPressed();
    }

    /**
     * Handle back press - set back-press preference flag and close activity
     */
    private void backPressed() {
        // The flag is written before the activity closes; onResume treats a true value as a
        // request to reload products and the badge, and clears it.
        UserPrefs.putBoolean2(this, UserPrefs.UserPrefKey.BACK_PRESS_ADD_TO_CART, true);
        finish();
        super.onBackPressed();
    }

    // ==================== PRODUCT DIALOG ====================

    /**
     * Show product details dialog
     */
    public void showProductDialog(Product product) {
        // Check if dialog is already showing
        if (productDialog != null && productDialog.isShowing()) {
            // Stops a second tap from building another dialog while one is already open.
            return;
        }

        if (product != null) {
            // A fresh layout and Dialog are built on every call, and the widget fields below are
            // reassigned to point into this new dialog.
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_product_layout, null);
            productDialog = new Dialog(this, R.style.MaterialDialogSheet);
            productDialog.setContentView(dialogView);
            productDialog.setCancelable(true);
            // The dialog spans the full width, wraps its content height and is anchored to the
            // right edge.
            productDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            productDialog.getWindow().setGravity(Gravity.RIGHT);

            // Load custom fonts
            Typeface fontQuickSandRegular = ResourcesCompat.getFont(this, R.font.quicksand_regular_new);
            Typeface fontQuickSandBold = ResourcesCompat.getFont(this, R.font.quicksand_bold_new);

            // Initialize dialog views
            ImageView closeDialog = productDialog.findViewById(R.id.imgCloseDialog);
            mainLayout = productDialog.findViewById(R.id.linLayoutMain);

            // textHelper is created in initServices, so it is set whenever onCreate has run; it
            // receives the dialog, its root layout and the product adapter.
            if (textHelper != null) {
                textHelper.attachDismissListener(this, mainLayout, productDialog, productAdapter);
            }

            TextView productName = productDialog.findViewById(R.id.txtProductName);
            LinearLayout imageSliderLayout = productDialog.findViewById(R.id.linLayoutImages);
            // The pager and dot layout must be assigned before bindProductSize runs, because that
            // method sets the pager adapter and draws the dots.
            imageSlider = productDialog.findViewById(R.id.viewPagerImageSlider);
            dotsLayout = productDialog.findViewById(R.id.linLayoutDealSliderDots);
            RelativeLayout imgLeftArrow = productDialog.findViewById(R.id.relLayoutLeftArrowImage);
            RelativeLayout imgRightArrow = productDialog.findViewById(R.id.relLayoutRightArrowImage);
            // The discount badge is hidden further down when the product has no sizes, and
            // bindProductSize toggles it for each size.
            discountLayout = productDialog.findViewById(R.id.linLayoutDiscount);
            discountText = productDialog.findViewById(R.id.txtDiscount);

            LinearLayout variationLayout = productDialog.findViewById(R.id.linLayoutVariation);
            RecyclerView variationList = productDialog.findViewById(R.id.variationListView);

            // Setup variation RecyclerView
            variationLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            // Sizes scroll sideways, with arrow visibility driven by variationLayoutManager in the
            // listener below.
            variationList.setLayoutManager(variationLayoutManager);
            variationList.setHasFixedSize(true);
            // Arrows are stored in fields because the scroll listener and bindProductSize read the
            // fields, not these lookups.
            variationLeftArrow = productDialog.findViewById(R.id.relLayoutLeftArrow);
            variationRightArrow = productDialog.findViewById(R.id.relLayoutRightArrow);

            LinearLayout linearPricesLayout = productDialog.findViewById(R.id.linLayoutPrices);
            mrpLayout = productDialog.findViewById(R.id.linLayoutMRP);
            mrpLabel = productDialog.findViewById(R.id.lblMRP);
            mrpText = productDialog.findViewById(R.id.txtMRP);
            kbPriceLayout = productDialog.findViewById(R.id.linLayoutKBPrice);
            kbPriceLabel = productDialog.findViewById(R.id.lblKBPrice);
            kbPriceText = productDialog.findViewById(R.id.txtKBPrice);
            saveLayout = productDialog.findViewById(R.id.linLayoutSave);
            saveLabel = productDialog.findViewById(R.id.lblSave);
            saveText = productDialog.findViewById(R.id.txtSave);

            // Labels and values for MRP use the regular font, while the KB price and save rows use
            // the bold one.
            mrpLabel.setTypeface(fontQuickSandRegular);
            mrpText.setTypeface(fontQuickSandRegular);
            kbPriceLabel.setTypeface(fontQuickSandBold);
            kbPriceText.setTypeface(fontQuickSandBold);
            saveLabel.setTypeface(fontQuickSandBold);
            saveText.setTypeface(fontQuickSandBold);

            LinearLayout buttonsLayout = productDialog.findViewById(R.id.linLayoutButtons);
            // Out-of-stock and add-to-cart layouts are swapped by bindProductSize according to the
            // selected size's stock flag.
            outOfStockLayout = productDialog.findViewById(R.id.linLayoutOutOfStock);
            TextView outOfStockText = productDialog.findViewById(R.id.lblOutOfStock);
            addToCartText = productDialog.findViewById(R.id.txtAddToCart);
            addToCartLayout = productDialog.findViewById(R.id.linLayoutAddToCart);
            cartQuantityLayout = productDialog.findViewById(R.id.linLayoutCartQuantity);
            cartMinusButton = productDialog.findViewById(R.id.imgCartMinus);
            cartPlusButton = productDialog.findViewById(R.id.imgCartPlus);
            cartQuantityText = productDialog.findViewById(R.id.txtCartQuantity);

            // Tab layout for product information
            LinearLayout productInfoLayout = productDialog.findViewById(R.id.linLayoutProductAboutInfo);
            TextView productInfoTextView = productDialog.findViewById(R.id.txtAbout);
            TextView infoTabView = productDialog.findViewById(R.id.tabDescriptionAboutView);
            LinearLayout productDescriptionInfoLayout = productDialog.findViewById(R.id.linLayoutProductDescriptionInfo);
            TextView productDescriptionTextView = productDialog.findViewById(R.id.txtDescription);
            TextView descriptionTabView = productDialog.findViewById(R.id.tabDescriptionInfo);
            View webViewDividerView = productDialog.findViewById(R.id.webViewDivider);
            RelativeLayout contentHeaderLayout = productDialog.findViewById(R.id.webViewContentsHeader);
            WebView productDescriptionWebView = productDialog.findViewById(R.id.webViewContents);

            // JavaScript and file access are turned off before any content loads, so the HTML from
            // getContains renders with scripts disabled and a null base URL.
            productDescriptionWebView.getSettings().setBuiltInZoomControls(true);
            productDescriptionWebView.getSettings().setJavaScriptEnabled(false);
            productDescriptionWebView.getSettings().setAllowFileAccess(false);
            productDescriptionWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // Load product contents in WebView
            if (product.getContains() != null && !product.getContains().trim().isEmpty()) {
                // The product's contains text is trimmed and loaded as HTML; blank or null content
                // hides the web view, its divider and its header instead.
                productDescriptionWebView.loadDataWithBaseURL(null, product.getContains().trim(), "text/html", "UTF-8", null);
                productDescriptionWebView.setVisibility(View.VISIBLE);
                webViewDividerView.setVisibility(View.VISIBLE);
                contentHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                productDescriptionWebView.setVisibility(View.GONE);
                webViewDividerView.setVisibility(View.GONE);
                contentHeaderLayout.setVisibility(View.GONE);
            }

            // Set backgrounds
            BackgroundHelper.setHomeWhiteBackground(this, mainLayout);
            // bindProductSize applies these backgrounds again, so they are also reset each time a
            // size is bound.
            BackgroundHelper.setPrimaryRedButtonBackground(this, addToCartText);

            // Set product name
            if (!(product.getName() == null) && !product.getName().isEmpty()) {
                // A name of only spaces passes the isEmpty check and shows as an empty title after
                // trimming.
                productName.setText(product.getName().trim());
            } else {
                productName.setText("");
            }

            // Setup variations if available
            if (product.getProductSize() != null && product.getProductSize().size() > 0) {
                // Get selected size from local database
                String selectedSizeKey = cartDatabase.getSizeKeyByProductKey(product.getKey());
                // Reads the stored selected size key for this product and then the stored cart row
                // for that product and size; either may be missing from the database.
                ProductSize productSize = cartDatabase.getCartSizeByKeys(product.getKey(), selectedSizeKey);

                // If product size is not in database, insert it
                if (productSize == null) {
                    // When no row is stored, the product size whose key equals the stored key is
                    // inserted and read back; equals is called on selectedSizeKey, so this relies
                    // on the database returning a non-null key. If no size matches, productSize
                    // stays null and bindProductSize later does nothing beyond setting
                    // backgrounds.
                    for (int i = 0; i < product.getProductSize().size(); i++) {
                        if (selectedSizeKey.equals(product.getProductSize().get(i).getKey())) {
                            cartDatabase.insertCartSize(product.getProductSize().get(i));
                            productSize = cartDatabase.getCartSizeByKeys(product.getKey(), selectedSizeKey);
                            break;
                        }
                    }
                }

                // Setup variation adapter
                variationAdapter = new VariationAdapter(this, product.getProductSize());
                // Marks the stored size as the selected entry in the size list.
                variationAdapter.selectSize(selectedSizeKey);
                variationAdapter.setGroupActivity(this);
                variationList.setAdapter(variationAdapter);

                // Setup arrow visibility
                if (product.getProductSize().size() > 3) {
                    // Before any scrolling, the right arrow shows only for more than three sizes;
                    // for example, 4 sizes show it and 3 hide it.
                    variationRightArrow.setVisibility(View.VISIBLE);
                } else {
                    variationRightArrow.setVisibility(View.GONE);
                }

                // Setup scroll listener for arrows
                variationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Same arrow rule as the group filter, measured against this product's
                        // size count.
                        int firstPos = variationLayoutManager.findFirstVisibleItemPosition();
                        int lastPos = variationLayoutManager.findLastVisibleItemPosition();

                        if (product.getProductSize().size() - 1 == lastPos) {
                            variationRightArrow.setVisibility(View.GONE);
                        } else {
                            variationRightArrow.setVisibility(View.VISIBLE);
                        }

                        if (firstPos == 0) {
                            variationLeftArrow.setVisibility(View.GONE);
                        } else {
                            variationLeftArrow.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });

                // Fills prices, images and cart controls from the stored row, which may be null.
                bindProductSize(productSize);

            } else {
                // Without sizes, the variation area and the discount badge are hidden, and
                // bindProductSize is not called, so the price and cart views keep their layout
                // defaults.
                setVisible(variationLayout, false);
                setVisible(variationList, false);
                setVisible(discountLayout, false);
            }

            // Setup video player button if video exists
            LinearLayout videoPlayerLayout = productDialog.findViewById(R.id.linLayoutPlayVideo);
            // The video row is shown or hidden and wired here, separate from the size-dependent
            // views.
            setupVideoButton(product, videoPlayerLayout);

            // Fill product information tabs
            showProductDetails(product, infoTabView, productInfoLayout);
            // The disclaimer fills the second information tab independently of the product details
            // tab.
            showDisclaimer(product, descriptionTabView, productDescriptionInfoLayout);

            // Close button click
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() triggers onCancel through the listener set after show, which
                    // dismisses the dialog, refreshes the adapter and clears
                    // VariationAdapter.cacheEnabled; the adapter is then refreshed once more here.
                    if (productDialog != null && productDialog.isShowing()) {
                        productDialog.cancel();
                    }

                    if (productAdapter != null) {
                        productAdapter.notifyDataSetChanged();
                    }
                }
            });

            // Tag cart controls with the quantity text, add button and quantity layout
            addToCartText.setTag(R.string.tag_7, cartQuantityText);

            // tag_8 and tag_9 hold the same quantity text as tag_7; each handler reads the key set
            // on its own button.
            cartMinusButton.setTag(R.string.tag_8, cartQuantityText);

            cartPlusButton.setTag(R.string.tag_9, cartQuantityText);

            // tag_2 on all three controls holds addToCartText, so any of them can reach the add
            // button.
            addToCartText.setTag(R.string.tag_2, addToCartText);

            cartMinusButton.setTag(R.string.tag_2, addToCartText);

            cartPlusButton.setTag(R.string.tag_2, addToCartText);

            // tag_3 on all three controls holds the quantity layout that swaps places with the add
            // button.
            addToCartText.setTag(R.string.tag_3, cartQuantityLayout);

            cartMinusButton.setTag(R.string.tag_3, cartQuantityLayout);

            cartPlusButton.setTag(R.string.tag_3, cartQuantityLayout);

            // Setup click listeners if product is in stock
            if (!product.isOutOfStock()) {

                // These listeners are attached only when the product is in stock; for an
                // out-of-stock product the controls have no listeners, so tapping them does
                // nothing.
                addToCartText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each cart tap sets this static flag to true, and onCancel sets it back
                        // to false when the dialog closes.
                        VariationAdapter.cacheEnabled = true;
                        TextView mText = (TextView) v.getTag(R.string.tag_2);
                        TextView quantityText = (TextView) v.getTag(R.string.tag_7);
                        LinearLayout linearLayout = (LinearLayout) v.getTag(R.string.tag_3);
                        // The add button and the plus button both go through increaseCartQuantity,
                        // so the first tap on add sets the quantity to 1 in the same way as plus.
                        increaseCartQuantity(quantityText, product, cartPlusButton, mText, linearLayout);
                    }
                });

                cartMinusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VariationAdapter.cacheEnabled = true;
                        TextView quantityText = (TextView) v.getTag(R.string.tag_8);
                        // The minus handler passes the addToCartText and cartQuantityLayout fields
                        // directly rather than reading them from tags.
                        decreaseCartQuantity(quantityText, addToCartText, cartQuantityLayout, product, cartPlusButton);
                    }
                });

                cartPlusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VariationAdapter.cacheEnabled = true;
                        TextView mText = (TextView) v.getTag(R.string.tag_2);
                        TextView quantityText = (TextView) v.getTag(R.string.tag_9);
                        LinearLayout linearLayout = (LinearLayout) v.getTag(R.string.tag_3);
                        increaseCartQuantity(quantityText, product, cartPlusButton, mText, linearLayout);
                    }
                });
            }

            // The close button, a sideways swipe and the back key cancel the dialog, so onCancel
            // runs on each of them. Outside touches are disabled.
            productDialog.show();
            // Registered right after show, so closing by the close button, a swipe or the back key
            // all reach onCancel.
            productDialog.setOnCancelListener(this);
            productDialog.setCanceledOnTouchOutside(false);
        }
    }

    // ==================== PRODUCT SIZE BINDING ====================

    /**
     * Bind product size data to dialog views
     */
    public void bindProductSize(ProductSize productSize) {
        // Reads the dialog widget fields, so a dialog must have been built first; with a null size
        // only these backgrounds are applied.
        BackgroundHelper.setHomeWhiteBackground(this, mainLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(this, addToCartText);

        if (productSize != null) {
            // Update add to cart button state
            if (productSize.isOutofStock()) {
                // An out-of-stock size shows the out-of-stock row, hides the cart controls and
                // gives the add button its inactive look; the stored quantity is not read in this
                // case.
                outOfStockLayout.setVisibility(View.VISIBLE);
                addToCartLayout.setVisibility(View.GONE);
                addToCartText.setBackground(getResources().getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
                addToCartText.setTextColor(getResources().getColor(R.color.primaryColor));
            } else {
                outOfStockLayout.setVisibility(View.GONE);
                addToCartLayout.setVisibility(View.VISIBLE);
                addToCartText.setBackground(getResources().getDrawable(R.drawable.drawable_cart_btn_layout));
                addToCartText.setTextColor(getResources().getColor(R.color.white));

                // Get size from local database
                ProductSize productSizeFromLocal = cartDatabase.getCartSizeByKeys(
                        productSize.getProductKey(), productSize.getKey());

                // Update UI based on cart quantity
                if (productSizeFromLocal != null && productSizeFromLocal.getCartQuantity() > 0) {
                    // A stored quantity above zero replaces the add button with the stepper
                    // showing that quantity; the plus icon turns inactive when the quantity equals
                    // the cart limit. For example, with a limit of 5, quantity 5 shows it inactive
                    // and quantity 4 shows it active.
                    setVisible(addToCartText, false);
                    setVisible(cartQuantityLayout, true);
                    cartQuantityText.setText(String.valueOf(productSizeFromLocal.getCartQuantity()));

                    // Disable plus button if max quantity reached
                    if (productSizeFromLocal.getCartQuantity() == productSizeFromLocal.getCartLimit()) {
                        cartPlusButton.setBackground(getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
                    } else {
                        cartPlusButton.setBackground(getResources().getDrawable(R.drawable.ic_cart_plus));
                    }
                } else {
                    // No stored row, or a stored quantity of zero, brings back the add button and
                    // resets the stepper text to 0 with an active plus icon.
                    setVisible(addToCartText, true);
                    setVisible(cartQuantityLayout, false);
                    cartQuantityText.setText("0");
                    cartPlusButton.setBackground(getResources().getDrawable(R.drawable.ic_cart_plus));
                }
            }

            // Setup image slider
            ArrayList<String> imagesList = new ArrayList<>();
            // Up to five image URLs are collected in order from image1 to image5; null or blank
            // ones are skipped and kept ones are added untrimmed. For example, only image1 and
            // image3 set gives a two-page slider.
            if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) {
                imagesList.add(productSize.getImage1());
            }
            if (productSize.getImage2() != null && !productSize.getImage2().trim().isEmpty()) {
                imagesList.add(productSize.getImage2());
            }
            if (productSize.getImage3() != null && !productSize.getImage3().trim().isEmpty()) {
                imagesList.add(productSize.getImage3());
            }
            if (productSize.getImage4() != null && !productSize.getImage4().trim().isEmpty()) {
                imagesList.add(productSize.getImage4());
            }
            if (productSize.getImage5() != null && !productSize.getImage5().trim().isEmpty()) {
                imagesList.add(productSize.getImage5());
            }

            // Use placeholder if no images available
            if (imagesList.size() == 0) {
                // With no images, a single entry from the tag string resource is used, so the
                // pager and the dots always have at least one page.
                imagesList.add(getResources().getString(R.string.tag));
            } else {
                imagesList.size();
            }

            // The size's stock flag is passed to the pager adapter along with the image list.
            ProductImagePagerAdapter imagePagerAdapter = new ProductImagePagerAdapter(
                    this, imagesList, 3, productSize.isOutofStock());
            imageSlider.setAdapter(imagePagerAdapter);
            // Dots are first drawn with page 0 highlighted, matching the pager's starting page.
            updateDots(0, imagesList);

            // Setup image page change listener
            imageSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Only records the position; the dots change in onPageSelected.
                    currentPage = position;
                }

                @Override
                public void onPageSelected(int position) {
                    // Redraws all dots with the newly selected page highlighted, using the image
                    // list captured when this size was bound.
                    updateDots(position, imagesList);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Update price labels
            double mrp = productSize.getMRP() != 0 ? productSize.getMRP() : 0.0;
            // Each value equals its getter's result, and a zero result gives 0.0.
            double kbPrice = productSize.getKBPrize() != 0 ? productSize.getKBPrize() : 0.0;
            double save = productSize.getSave() != 0 ? productSize.getSave() : 0.0;

            // Show/hide price layouts and setup discount
            if (productSize.getSave() > 0) {
                // A positive saving shows the MRP, KB price and save rows together with the
                // discount badge.
                setVisible(mrpLayout, true);
                setVisible(kbPriceLayout, true);
                setVisible(saveLayout, true);
                setVisible(discountLayout, true);

                // Format save amount display
                if (productSize.getSave() > 999) {
                    // Savings above 999 take the compact path: formatPrice's output, with commas
                    // removed, is parsed back to a double and passed to formatCompactPrice, so
                    // formatPrice's text must parse as a number once commas are gone.
                    String formattedSave = PriceFormatter.formatCompactPrice(Double.parseDouble(
                            PriceFormatter.formatPrice(productSize.getSave()).replace(",", "")));

                    String fullText, priceOnly;
                    if (!formattedSave.trim().isEmpty()) {
                        // Every ".0" in the compact text is removed before display; for example, a
                        // compact value of "2.0" would show as "2".
                        if (formattedSave.trim().contains(".0")) {
                            fullText = getResources().getString(R.string.indian_rs) + " " +
                                    formattedSave.trim().replace(".0", "") + " OFF";
                            priceOnly = getResources().getString(R.string.indian_rs) + " " +
                                    formattedSave.trim().replace(".0", "");
                        } else {
                            fullText = getResources().getString(R.string.indian_rs) + " " +
                                    formattedSave.trim() + " OFF";
                            priceOnly = getResources().getString(R.string.indian_rs) + " " +
                                    formattedSave.trim();
                        }
                    } else {
                        fullText = getResources().getString(R.string.indian_rs) + " " +
                                formattedSave.trim() + " OFF";
                        priceOnly = getResources().getString(R.string.indian_rs) + " " +
                                formattedSave.trim();
                    }

                    // The start index is the full length of the price text plus " OFF"; for a
                    // formatted value "500", it is the length of the rupee string plus 8.
                    int startIndex = fullText.length();
                    if (textHelper != null) {
                        discountText.setText(textHelper.buildTitleSubtitleText(priceOnly, "OFF", startIndex));
                    } else {
                        // Without the highlighter, the plain text with the OFF suffix is shown.
                        discountText.setText(fullText);
                    }
                } else {
                    // Savings from just above 0 up to 999 are shown with formatPrice directly,
                    // without the compact step.
                    String fullText = getResources().getString(R.string.indian_rs) + " " +
                            PriceFormatter.formatPrice(productSize.getSave()) + " OFF";
                    String priceOnly = getResources().getString(R.string.indian_rs) + " " +
                            PriceFormatter.formatPrice(productSize.getSave());

                    int startIndex = fullText.length();
                    if (textHelper != null) {
                        discountText.setText(textHelper.buildTitleSubtitleText(priceOnly, "OFF", startIndex));
                    } else {
                        discountText.setText(fullText);
                    }
                }
            } else {
                // With no positive saving, only the KB price row stays visible, and the discount
                // badge is cleared and hidden.
                discountText.setText("");
                setVisible(discountLayout, false);
                setVisible(mrpLayout, false);
                setVisible(kbPriceLayout, true);
                setVisible(saveLayout, false);
            }

            // Display formatted prices
            if (mrp == 0.0 && kbPrice == 0.0) {
                // When both MRP and KB price are zero, all three rows show a literal 0.0,
                // including save.
                mrpLabel.setText(getResources().getString(R.string.lblMRP));
                mrpText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");

                kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
                kbPriceText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");

                saveLabel.setText(getResources().getString(R.string.lblSAVE));
                saveText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
            } else {
                mrpLabel.setText(getResources().getString(R.string.lblMRP));
                // Otherwise each price is passed through formatDecimal; for example, MRP 120, KB
                // price 100 and save 20 show three formatted values, while a save of zero or less
                // shows 0.0.
                mrpText.setText(" " + getResources().getString(R.string.indian_rs) + " " +
                        PriceFormatter.formatDecimal(mrp));

                kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
                kbPriceText.setText(" " + getResources().getString(R.string.indian_rs) + " " +
                        PriceFormatter.formatDecimal(kbPrice));

                saveLabel.setText(getResources().getString(R.string.lblSAVE));
                if (save > 0.0) {
                    saveText.setText(" " + getResources().getString(R.string.indian_rs) + " " +
                            PriceFormatter.formatDecimal(save));
                } else {
                    saveText.setText(" " + getResources().getString(R.string.indian_rs) + " 0.0");
                }
            }
        }
    }

    /**
     * Show product information in tabs
     */
    private void showProductDetails(Product product, TextView infoTabView, LinearLayout infoLayout) {
        // The info text is the name line, the brand line, the manufacturer line, a blank line and
        // then the description.
        String productName = "";
        // A missing field leaves its line empty instead of removing it; for example, with only a
        // name set, the text is the name line followed by four line breaks and then the
        // description.
        String brandName = "";
        String manufacturerName = "";

        // Format product details if available
        if (product.getName() != null && !product.getName().trim().isEmpty()) {
            // Each label is added only for a non-blank value, and the value is trimmed.
            productName = "Product Name : " + product.getName().trim();
        }
        if (product.getBrandName() != null && !product.getBrandName().trim().isEmpty()) {
            brandName = "Brand Name : " + product.getBrandName().trim();
        }
        if (product.getManufactureName() != null && !product.getManufactureName().trim().isEmpty()) {
            manufacturerName = "Manufacturer Name : " + product.getManufactureName().trim();
        }

        // Show/hide information based on availability
        if (productName.trim().isEmpty() && brandName.trim().isEmpty() && manufacturerName.trim().isEmpty()) {
            // The tab is hidden when name, brand and manufacturer are all blank, even if the
            // product has a description.
            infoTabView.setText("");
            setVisible(infoLayout, false);
            setVisible(infoTabView, false);
        } else {
            // A null description adds nothing after the blank line.
            infoTabView.setText(productName + "\n" + brandName + "\n" + manufacturerName + "\n\n" + (product.getDescription() != null ? product.getDescription() : ""));
            setVisible(infoLayout, true);
            setVisible(infoTabView, true);
        }
    }

    /**
     * Show product disclaimer
     */
    private void showDisclaimer(Product product, TextView disclaimerTabView, LinearLayout disclaimerLayout) {
        // A non-blank disclaimer is shown as given, without trimming; a null or blank one hides
        // the tab and clears its text.
        if (product.getDisclaimer() != null && !product.getDisclaimer().trim().isEmpty()) {
            setVisible(disclaimerLayout, true);
            setVisible(disclaimerTabView, true);
            disclaimerTabView.setText(product.getDisclaimer());
        } else {
            setVisible(disclaimerLayout, false);
            setVisible(disclaimerTabView, false);
            disclaimerTabView.setText("");
        }
    }

    /**
     * Setup video player button
     */
    private void setupVideoButton(Product product, LinearLayout videoLayout) {
        // The button shows when the link is non-null and the video status flag is set; a blank
        // link still shows the button, but the tap check below then does nothing.
        if (product != null && product.getVideoLink() != null && product.isVideoStatus()) {
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (product.getVideoLink() != null && !product.getVideoLink().trim().isEmpty()) {
                        Intent intent = new Intent(GroupActivity.this, VideoPlayerActivity.class);
                        // The player receives the trimmed link under the videoUrl extra.
                        intent.putExtra("videoUrl", product.getVideoLink().trim());
                        startActivity(intent);
                    }
                }
            });
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Update image dots indicator
     */
    private void updateDots(int page, ArrayList<String> imagesList) {
        // Rebuilds every dot on each call: old dots are removed, one bullet glyph per image is
        // added in the overlay colour, and the current page is then recoloured. page must be below
        // the image count; for example, 3 images with page 1 give three dots with the second
        // highlighted.
        int size = imagesList.size();
        TextView[] dots = new TextView[size];
        dotsLayout.removeAllViews();
        for (int j = 0; j < dots.length; j++) {
            dots[j] = new TextView(this);
            dots[j].setText(Html.fromHtml("&#8226;"));
            dots[j].setTextSize(40);
            dots[j].setTextColor(getResources().getColor(R.color.black_overlay));
            dotsLayout.addView(dots[j]);
        }
        // Guards the highlight step when the list is empty, though bindProductSize always passes
        // at least one entry.
        if (dots.length > 0) {
            dots[page].setTextColor(getResources().getColor(R.color.app_background));
        }
    }

    // ==================== CART QUANTITY CONTROL ====================

    /**
     * Increase product quantity in cart
     */
    private void increaseCartQuantity(TextView quantityText, Product product,
                                      ImageView cartPlusButton, TextView addToCartText,
                                      LinearLayout cartQuantityLayout) {
        // The current quantity is parsed from the displayed text before anything else, so that
        // text must hold a whole number.
        int quantity = (Integer.parseInt(quantityText.getText().toString().trim()));

        // Validate product
        if (product == null || product.getKey() == null || product.getKey().trim().isEmpty()) {
            // An invalid product returns before the loop, so the product adapter is not refreshed
            // either.
            return;
        }

        // Loop through product sizes to find selected size
        for (int i = 0; i < product.getProductSize().size(); i++) {
            // Only sizes marked as selected are considered; if cartLimitChecker were null, the
            // loop would change nothing.
            if (product.getProductSize().get(i) != null &&
                    product.getProductSize().get(i).isItemSelected()) {

                // Check cart limits using helper
                if (cartLimitChecker != null) {
                    // Both unavailable results show the same temporary-unavailable message and
                    // leave the quantity unchanged.
                    switch (cartLimitChecker.checkCartLimit(product.getProductSize().get(i))) {
                        case OBJECT_NULL:
                            Toast.makeText(this, getResources()
                                    .getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                            break;

                        case ZERO:
                            Toast.makeText(this, getResources()
                                    .getString(R.string.lbl_temporary_unavailable), Toast.LENGTH_SHORT).show();
                            break;

                        case NOT_ZERO:
                            // From here on, the stepper replaces the add button even if the limit
                            // check below returns early.
                            setVisible(addToCartText, false);
                            setVisible(cartQuantityLayout, true);

                            // Check if max quantity reached
                            if (product.getProductSize().get(i).getCartLimit() != 0 &&
                                    product.getProductSize().get(i).getCartLimit() == quantity) {
                                // At the limit, the method returns before the adapter refresh; a
                                // cart limit of 0 skips this ceiling check entirely.
                                return;
                            }

                            // Update plus button based on cart limit
                            if (quantity == product.getProductSize().get(i).getCartLimit() - 1) {
                                // The plus icon turns inactive on the tap that reaches the limit;
                                // with a limit of 3, the tap from 2 to 3 greys it out, and the
                                // next tap returns at the check above.
                                cartPlusButton.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.ic_cart_plus_inactive));
                            } else {
                                cartPlusButton.setBackgroundDrawable(getResources()
                                        .getDrawable(R.drawable.ic_cart_plus));
                            }

                            // Increase quantity
                            quantity = quantity + 1;
                            // The text is updated before updateCartItem, because that method reads
                            // the new quantity back from this text view.
                            quantityText.setText(String.valueOf(quantity));
                            product.getProductSize().get(i).setCartQuantity(quantity);
                            updateCartItem(product, quantityText);
                            break;

                        default:
                            break;
                    }

                    // The limit is checked again so the loop stops after the first selected size
                    // that accepted the increase; other results let later selected sizes be tried.
                    if (cartLimitChecker.checkCartLimit(product.getProductSize().get(i))
                            .equals(CheckCartLimit.NOT_ZERO)) {
                        break;
                    }
                }
            }
        }

        // Refresh product adapter
        if (productAdapter != null) {
            // Refreshes the list behind the dialog so its rows show the new cart quantities.
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Decrease product quantity in cart
     */
    private void decreaseCartQuantity(TextView quantityText, TextView addToCartText,
                                      LinearLayout cartQuantityLayout, Product product,
                                      ImageView cartPlusButton) {
        // A displayed 1 or 0 resets to the add button with quantity 0; any other value drops by
        // one, for example 3 becomes 2.
        if (!quantityText.getText().toString().equals("1") &&
                !quantityText.getText().toString().equals("0")) {

            setVisible(addToCartText, false);
            setVisible(cartQuantityLayout, true);
            int quantity = Integer.parseInt(quantityText.getText().toString().trim());

            if (product != null && product.getKey() != null && !product.getKey().trim().isEmpty()) {
                String sizeKey = cartDatabase.getSizeKeyByProductKey(product.getKey());
                ProductSize productSize = cartDatabase.getCartSizeByKeys(product.getKey(), sizeKey);

                // The plus icon becomes active again when the pre-decrement quantity is within the
                // stored limit; with a limit of 3, going from 3 to 2 re-enables it.
                if (productSize != null && quantity <= productSize.getCartLimit()) {
                    cartPlusButton.setBackground(getResources().getDrawable(R.drawable.ic_cart_plus));
                }

                // Decrease quantity
                quantity = quantity - 1;
                quantityText.setText(String.valueOf(quantity));
            }
        } else {
            // The stored quantity becomes 0 through updateCartItem below; the row is kept with
            // quantity 0, which adds nothing to the badge total.
            setVisible(addToCartText, true);
            setVisible(cartQuantityLayout, false);
            quantityText.setText(String.valueOf(0));
        }

        // Save updated cart
        if (product != null) {
            // The database is written on both paths, using whatever the text view shows at this
            // point.
            updateCartItem(product, quantityText);
        }

        // Refresh product adapter
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Update cart item - sync with local database
     */
    public void updateCartItem(Product product, TextView quantityText) {
        // Get selected size key from local database
        String sizeKey = cartDatabase.getSizeKeyByProductKey(product.getKey());

        // Loop through product sizes and update cart
        for (ProductSize size : product.getProductSize()) {
            // Only the size whose key matches the stored selected key is saved, and the loop stops
            // at the first match; without a match nothing is written. equals is called on sizeKey,
            // so the stored key must be non-null.
            if (sizeKey.equals(size.getKey())) {
                // Get existing cart item from local
                ProductSize productSize = cartDatabase.getCartSizeByKeys(product.getKey(), sizeKey);

                // Update quantity if exists in local, else use new item
                if (productSize != null) {
                    // When a stored row exists, only its product name is reused; every other field
                    // saved comes from the in-memory size, with the quantity taken from the text
                    // view.
                    productSize.setCartQuantity(Integer.parseInt(quantityText.getText().toString().trim()));
                    saveCartItem(size, product.getKey(), productSize.getProductName(),
                            productSize.getCartQuantity());
                } else {
                    size.setCartQuantity(Integer.parseInt(quantityText.getText().toString().trim()));
                    saveCartItem(size, product.getKey(), size.getProductName(), size.getCartQuantity());
                }
                break;
            }
        }
    }

    /**
     * Save cart item to local database
     */
    private void saveCartItem(ProductSize productSize, String productKey, String productName, int quantity) {
        // Builds a fresh object from the given size, so fields not copied here are not carried
        // into the database row.
        ProductSize objProductSize = new ProductSize();

        // Copy all properties from productSize
        if (productSize.getKey() != null && !productSize.getKey().trim().isEmpty()) {
            // String fields are trimmed, and null or blank values become empty strings.
            objProductSize.setKey(productSize.getKey().trim());
        } else {
            objProductSize.setKey("");
        }

        if (productSize.getImageURL() != null && !productSize.getImageURL().trim().isEmpty()) {
            objProductSize.setImageURL(productSize.getImageURL().trim());
        } else {
            objProductSize.setImageURL("");
        }

        if (productSize.getName() != null && !productSize.getName().trim().isEmpty()) {
            objProductSize.setName(productSize.getName().trim());
        } else {
            objProductSize.setName("");
        }

        if (productSize.getSizeType() != null && !productSize.getSizeType().trim().isEmpty()) {
            objProductSize.setSizeType(productSize.getSizeType().trim());
        } else {
            objProductSize.setSizeType("");
        }

        // Numeric fields end up equal to the source, with zero written as zero.
        if (productSize.getMRP() != 0.0) {
            objProductSize.setMRP(productSize.getMRP());
        } else {
            objProductSize.setMRP(0.0);
        }

        if (productSize.getKBPrize() != 0.0) {
            objProductSize.setKBPrize(productSize.getKBPrize());
        } else {
            objProductSize.setKBPrize(0.0);
        }

        if (productSize.getSave() != 0.0) {
            objProductSize.setSave(productSize.getSave());
        } else {
            objProductSize.setSave(0.0);
        }

        if (productSize.getPercentSave() != 0) {
            objProductSize.setPercentSave(productSize.getPercentSave());
        } else {
            objProductSize.setPercentSave(0);
        }

        if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) {
            // Of the five image fields only image1 is copied, and it is not trimmed.
            objProductSize.setImage1(productSize.getImage1());
        } else {
            objProductSize.setImage1("");
        }

        if (productKey != null && !productKey.trim().isEmpty()) {
            objProductSize.setProductKey(productKey.trim());
        } else {
            objProductSize.setProductKey("");
        }

        if (productName != null && !productName.trim().isEmpty()) {
            objProductSize.setProductName(productName.trim());
        } else {
            objProductSize.setProductName("");
        }

        // The quantity comes from the parameter, not from the source size.
        if (quantity != 0) {
            objProductSize.setCartQuantity(quantity);
        } else {
            objProductSize.setCartQuantity(0);
        }

        if (productSize.isNotFirstItemSelectable()) {
            objProductSize.setNotFirstItemSelectable(true);
        } else {
            objProductSize.setNotFirstItemSelectable(false);
        }

        if (productSize.isItemSelected()) {
            objProductSize.setItemSelected(true);
        } else {
            objProductSize.setItemSelected(false);
        }

        // Default to addedToCart
        objProductSize.setAddedToCart(true);

        if (productSize.isOutofStock()) {
            objProductSize.setOutofStock(true);
        } else {
            objProductSize.setOutofStock(false);
        }

        // This check overwrites the true set just above, so the saved added-to-cart flag always
        // equals the source size's flag.
        if (productSize.isAddedToCart()) {
            objProductSize.setAddedToCart(true);
        } else {
            objProductSize.setAddedToCart(false);
        }

        if (productSize.getCartLimit() != 0) {
            objProductSize.setCartLimit(productSize.getCartLimit());
        } else {
            objProductSize.setCartLimit(0);
        }

        // Check if item exists in local database and insert or update
        if (cartDatabase.getCartSizeByKeys(objProductSize.getProductKey(), objProductSize.getKey()) == null) {
            // The lookup uses the trimmed product key and size key, so a row is inserted the first
            // time and updated after that.
            cartDatabase.insertCartSize(objProductSize);
        } else {
            cartDatabase.updateCartSize(objProductSize);
        }

        // Refresh cart badge after update
        onCartBadgeClick();
    }

    // ==================== UTILITY METHODS ====================

    /**
     * Show progress dialog
     */
    public void showProgress(String message) {
        // Each call builds a new dialog that the user can't close with the back key or an outside
        // touch; it stays until dismissProgress runs.
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndicatorStyle(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismiss progress dialog
     */
    public void dismissProgress() {
        // Safe to call when nothing is open, since it only acts on a showing dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Show or hide view
     */
    private void setVisible(View v, boolean isVisible) {
        if (isVisible) {
            v.setVisibility(View.VISIBLE);
        } else {
            // Hidden views use GONE, so they take no space in their parent layout.
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Get user preferences from UserPrefs
     */
    private void getPreferences() {
        String key = UserPrefs.getString2(this, UserPrefs.UserPrefKey.KEY, "");
        String name = UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");
        String warehouse_key = UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        String sub_unit_code = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        String postalCode = UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
    }

    /**
     * Get intent data
     */
    public void getIntentData() {
        // Get category from intent
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Hide empty cart layout
            emptyCartLayout.setVisibility(View.GONE);
            // Any extras bundle must carry a Category under singleCategory with a non-null name,
            // because the title is set from it directly.
            category = (Category) getIntent().getExtras().get("singleCategory");

            // Display category name in toolbar
            titleText.setText(category.getName().trim());
        } else {
            // Show empty cart layout if no category
            emptyCartLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismiss dialog on cancel
        if (productDialog != null && productDialog.isShowing()) {
            // cancel() has already begun closing the dialog, so the showing check keeps this from
            // dismissing twice.
            productDialog.dismiss();
        }

        // Refresh adapter
        if (productAdapter != null) {
            // Refreshes the product list so rows reflect quantities changed inside the dialog.
            productAdapter.notifyDataSetChanged();
        }

        // Pairs with the true value set by each cart tap, so the flag is true only while a
        // dialog's cart controls have been used.
        VariationAdapter.cacheEnabled = false;
    }

    /**
     * Reload products when the back-press flag was set
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserPrefs.getBoolean2(activity, UserPrefs.UserPrefKey.BACK_PRESS_ADD_TO_CART, false)) {
            // The flag is cleared before reloading so the reload happens only once per setting.
            UserPrefs.putBoolean2(activity, UserPrefs.UserPrefKey.BACK_PRESS_ADD_TO_CART, false);
            showProgress(activity.getResources().getString(R.string.lbl_progress_loading));
            loadProducts();
            onCartBadgeClick();
            // loadProducts already dismisses through setProductList when products are shown; this
            // call also closes the dialog when there is no category or no groups and
            // setProductList is never reached.
            dismissProgress();
        }
    }
}
