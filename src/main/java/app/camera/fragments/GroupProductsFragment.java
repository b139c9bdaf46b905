/*
 * Shows the products of one category taken from the host activity's intent, with a group filter, a
 * price sort and a slide-in product dialog that edits cart quantities in a local database.
 * onCreateView wires the views and helpers, reads the category, sets up both drop-downs, then
 * lists the products of every group together. Choosing a group or a sort order rebuilds the list
 * through showProducts, which replaces the list adapter each time. showProductDialog must run
 * before bindSizeInfo, because it assigns the dialog views that bindSizeInfo fills. Cart buttons
 * change the quantity text, write the selected size to the cart store, refresh the toolbar badge
 * and notify the list adapter so both views agree.
 */
package app.camera.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.interfacelayer.KBModels.Category;
import com.mm.interfacelayer.KBModels.CheckCartLimit;
import com.mm.interfacelayer.KBModels.Group;
import com.mm.interfacelayer.KBModels.Product;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.VideoPlayerActivity;
import com.mm.kifayatbazaar.R;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;
import app.helpers.CartLimitChecker;
import app.helpers.PriceFormatter;
import app.helpers.SearchHighlighter;
import app.adapter.GroupDropDownAdapter;
import app.adapter.ProductImagePagerAdapter;
import app.adapter.ProductListAdapter2;
import app.adapter.StringDropDownAdapter;
import app.adapter.VariationAdapter;
import app.adapter.VariationAdapter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener passed to its adapters and as the cancel listener of the product
 * dialog; onCancel sets VariationAdapter2.applyVerticalLayout back to false after each cancelled
 * dialog.
 */
public class GroupProductsFragment extends Fragment implements View.OnClickListener, DialogInterface.OnCancelListener {

    View rootView;

    /**
     * Set from the context in onAttach; mainActivity is a second reference to the same object,
     * copied in onCreateView.
     */
    MainActivity activity;
    private MainActivity mainActivity;
    /**
     * Fetched again on every hideKeyboard call, so it only holds the most recent service lookup.
     */
    InputMethodManager inputMethodManager = null;
    Category category;
    List<Group> groups;
    /**
     * Only one product dialog is shown at a time, because showProductDialog returns early while
     * this one is showing.
     */
    Dialog productDialog;

    private RelativeLayout emptyCartLayout;
    private RecyclerView productList;

    LinearLayout sortFilterLayout;
    RelativeLayout filterLayout;
    AutoCompleteTextView filterInput;
    RelativeLayout sortLayout;
    AutoCompleteTextView sortInput;

    /**
     * These dialog views are reassigned each time showProductDialog builds a new dialog, and
     * bindSizeInfo reads them, so they stay null until the first dialog opens.
     */
    LinearLayout dialogMainLayout;
    LocalDatabaseHelper cartDb;
    SearchHighlighter textStyler;
    private ProductListAdapter2 productAdapter;
    LinearLayout sliderDotsLayout;
    LinearLayout discountLayout;
    TextView discountText;
    RelativeLayout leftArrowLayout;
    RelativeLayout rightArrowLayout;
    LinearLayout mrpLayout;
    TextView mrpLabel;
    TextView mrpText;
    LinearLayout kbPriceLayout;
    TextView kbPriceLabel;
    TextView kbPriceText;
    LinearLayout saveLayout;
    TextView saveLabel;
    TextView saveText;
    LinearLayout outOfStockLayout;
    LinearLayout addToCartLayout;
    TextView addToCartText;

    LinearLayout cartQuantityLayout;
    TextView cartQuantityText;
    ImageView cartMinusButton;
    ImageView cartPlusButton;
    /**
     * Holds the current dialog's image pager; bindSizeInfo gives it a new adapter on each size
     * change.
     */
    ViewPager imageSlider;
    /**
     * Tracks the position the image pager last reported while scrolling.
     */
    int currentPage;
    /**
     * Created in initHelpers and used by increaseCartQuantity to classify the selected size's cart
     * limit.
     */
    CartLimitChecker productProcessor;

    /**
     * Sort choice: -1 means no sort, 0 price ascending, 1 price descending, and in
     * sortAndShowProducts 4 means brand order. selectSort and sortProducts set it, and it is
     * applied again whenever a group is chosen, so a chosen sort survives filter changes.
     */
    int sortOrder = -1;
    /**
     * Rebuilt for each dialog from that product's sizes.
     */
    VariationAdapter2 variationAdapter;
    /**
     * Horizontal manager of the dialog's size list; the scroll listener asks it for the first and
     * last visible positions to toggle the arrows.
     */
    LinearLayoutManager variationLayoutManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, otherwise this cast throws ClassCastException during
        // attach.
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_groupnew_layout, container, false);

        // mainActivity must be set before updateCartBadge below, which calls it.
        mainActivity = activity;

        mainActivity.refreshToolbar(true);

        updateCartBadge();

        // Views must exist before loadCategoryFromIntent, which sets their visibility and attaches
        // the drop-down adapters.
        findViews();
        initHelpers();

        // Sets the category field that loadGroups depends on, so this call must come first.
        loadCategoryFromIntent();

        clearSavedSettings();

        // The list starts with the products of all groups; no filter entry is selected yet.
        loadGroups();

        return rootView;
    }

    @Override
    public void onClick(View v) {

        v.getId();

    }

    public void loadCategoryFromIntent() {
        // Each link is checked for null, so a missing intent or missing extras shows the
        // empty-state layout instead of the list.
        if(activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            emptyCartLayout.setVisibility(View.GONE);

            // When extras are present, the category is read as a Serializable under
            // "singleCategory", and its trimmed name becomes the toolbar title.
            category = (Category) activity.getIntent().getExtras().getSerializable("singleCategory");

            mainActivity.setActionBarTitle(category.getName().trim());

            // The shape of the filter drop-down depends on the number of groups; see
            // setupFilterDropDown.
            setupFilterDropDown(category.getGroups());
            setupSortDropDown();

        } else {
            emptyCartLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initHelpers() {

        // Local cart store; every cart read and write in this class goes through it.
        cartDb = new LocalDatabaseHelper(getActivity());

        productProcessor = new CartLimitChecker();

        // Used for the dialog's dismiss handling and the styled discount text; bindSizeInfo falls
        // back to plain text when it is null.
        textStyler = new SearchHighlighter(getActivity());
    }

    private void findViews() {

        emptyCartLayout = rootView. findViewById(R.id.relLayoutEmptyCart);

        productList = rootView. findViewById(R.id.recyclerProductList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        productList.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its size does not depend on adapter contents, so item
        // changes do not force a relayout of the list itself.
        productList.setHasFixedSize(true);

        sortFilterLayout = rootView. findViewById(R.id.linLayoutSortFilter);

        filterLayout = rootView. findViewById(R.id.relLayoutFilter);
        filterInput = rootView. findViewById(R.id.autoCompleteFilter);

        sortLayout = rootView. findViewById(R.id.relLayoutSort);
        sortInput = rootView. findViewById(R.id.autoCompleteSort);
    }

    private void clearSavedSettings() {

        UserPrefs.getString2(activity, UserPrefs.UserPrefKey.KEY, "");

        UserPrefs.getString2(activity, UserPrefs.UserPrefKey.NAME, "");

        UserPrefs.getString2(activity, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");

        UserPrefs.getString2(activity, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");

        UserPrefs.getString2(activity, UserPrefs.UserPrefKey.POSTAL_CODE, "");
    }

    private void loadGroups() {

        // Without a category, the filter and the list are hidden; loadCategoryFromIntent has
        // already shown the empty-state layout in that case.
        if (category != null) {

            groups = collectGroups();

            // An empty group list loads nothing.
            if (groups != null && groups.size() > 0) {

                loadAllProducts();

            }
        } else {
            setVisible(filterLayout, false);
            setVisible(productList, false);
        }
    }

    /**
     * pos indexes category.getGroups() directly, so category must be set and pos must be a valid
     * index. The group's products are filtered and given default sizes by a new CartLimitChecker
     * before sorting. An empty group clears productAdapter and hides the list, so sortProducts
     * does nothing until a group with products is chosen.
     */
    public void loadGroupProducts(int pos) {

        if(category.getGroups().get(pos).getProduct() != null && category.getGroups().get(pos).getProduct().size() > 0) {
            CartLimitChecker limitChecker = new CartLimitChecker();
            List<Product> products = limitChecker.filterProductsWithSizes(category.getGroups().get(pos).getProduct());
            limitChecker.selectDefaultSizes(products);
            // The order comes from the stored sortOrder, not from pos; pos only picks the group.
            sortAndShowProducts(pos, products);
        } else {
            productAdapter = null;
            showProducts(new ArrayList<Product>());
        }
    }

    /**
     * Copies the category's groups into a new list, so the groups field does not share the
     * category's list. Null or empty groups give an empty list.
     */
    private List<Group> collectGroups() {

        List<Group> groupsList = new ArrayList<>();

        if (category.getGroups() != null && category.getGroups().size() > 0) {

            for (int i = 0; i < category.getGroups().size(); i++) {
                groupsList.add(category.getGroups().get(i));
            }
        }

        return groupsList;
    }

    /**
     * With one group the sort row shows but the filter box is hidden, because there is nothing to
     * choose. With several groups both controls are enabled, and the filter gets a
     * GroupDropDownAdapter with this fragment as listener. With no groups the whole
     * sort-and-filter row is disabled and hidden.
     */
    private void setupFilterDropDown(List<Group> groups) {

        if(groups != null && groups.size() > 0) {
            if(groups.size() == 1) {

                sortFilterLayout.setVisibility(View.VISIBLE);

                filterLayout.setVisibility(View.GONE);
                filterInput.setEnabled(false);

                sortLayout.setEnabled(true);
                sortInput.setEnabled(true);
            } else {

                sortFilterLayout.setVisibility(View.VISIBLE);

                filterLayout.setEnabled(true);
                filterInput.setEnabled(true);

                sortLayout.setEnabled(true);
                sortInput.setEnabled(true);

                // The cast needs the category's group list to be an ArrayList at runtime; any
                // other List implementation throws ClassCastException here.
                final GroupDropDownAdapter adapter = new GroupDropDownAdapter(activity, R.layout.drop_down_list_item_layout,
                        (ArrayList<Group>) groups);
                adapter.setListener(this);
                filterInput.setAdapter(adapter);

                // Touching the box opens the drop-down instead of editing text. TYPE_NULL keeps
                // the soft keyboard from appearing for the field, and returning true consumes the
                // touch so the field's own touch handling does not run.
                filterLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if(!filterInput. isPopupShowing()){

                            filterInput.showDropDown();
                            filterInput.setInputType(InputType.TYPE_NULL);
                        }

                        hideKeyboard(v);

                        return true;
                    }
                });

                // Same handling on the text field itself, so a touch on either the surrounding
                // layout or the field opens the list.
                filterInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if(!filterInput. isPopupShowing()){

                            filterInput.showDropDown();
                            filterInput.setInputType(InputType.TYPE_NULL);
                        }

                        hideKeyboard(v);

                        return true;
                    }
                });
            }
        } else {
            filterLayout.setEnabled(false);
            filterInput.setEnabled(false);

            sortLayout.setEnabled(false);
            sortInput.setEnabled(false);

            sortFilterLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Position 0 in this list is low to high and 1 is high to low, matching the case values in
     * sortProducts and sortAndShowProducts.
     */
    private void setupSortDropDown() {

        ArrayList<String> sortList = new ArrayList<>();

        sortList.add("Price : Low to High");
        sortList.add("Price : High to Low");

        final StringDropDownAdapter adapter = new StringDropDownAdapter(activity, R.layout.drop_down_list_item_layout,
                sortList);
        adapter.setListener(this);
        sortInput.setAdapter(adapter);

        sortLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(!sortInput. isPopupShowing()){

                    sortInput.showDropDown();
                    sortInput.setInputType(InputType.TYPE_NULL);
                }

                hideKeyboard(v);

                return true;
            }
        });

        // Unlike the other three touch handlers, this one returns false, so the field's default
        // touch handling still runs after the drop-down opens, and the keyboard is hidden only
        // when the list was closed.
        sortInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(!sortInput. isPopupShowing()){

                    sortInput.showDropDown();
                    sortInput.setInputType(InputType.TYPE_NULL);

                    hideKeyboard(v);
                }

                return false;
            }
        });
    }

    /**
     * Shows the group's trimmed name, or the filter label when the name is blank, then loads that
     * group's products. A null group changes nothing; a non-null group must have a non-null name,
     * because it is trimmed directly.
     */
    public void selectGroup(int pos, Group group) {

        if(group != null) {

            if (!group.getName().trim().isEmpty()) {
                filterInput.setText(group.getName().trim());
            } else {
                filterInput.setText(activity.getResources().getString(R.string.lbl_filter));
            }

            loadGroupProducts(pos);
        }
    }

    /**
     * Stores the chosen position as sortOrder before sorting, so later group changes keep this
     * order. A null title ignores the selection.
     */
    public void selectSort(int pos, String title) {

        if(title != null) {

            sortOrder = pos;

            if (!title.trim().isEmpty()) {
                sortInput.setText(title.trim());
            } else {
                sortInput.setText(activity.getResources().getString(R.string.lbl_sort));
            }

            // sortProducts stores the same position into sortOrder again.
            sortProducts(pos);
        }
    }

    /**
     * Hides the soft keyboard for the window that holds v; a null view is ignored.
     */
    private void hideKeyboard(View v) {
        if (v != null) {

            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager. hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Hiding uses GONE, so hidden views take no layout space.
     */
    private void setVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Merges the products of every group, in group order, into one list, skipping null groups and
     * groups without products. It then filters the list and applies default sizes before showing
     * it. This path does not sort, so the stored sortOrder is not applied to the merged list.
     */
    public void loadAllProducts() {

        List<Product> products = new ArrayList<>();

        if (category != null && category.getGroups() != null && category.getGroups().size() > 0) {

            for (Group g : category.getGroups()) {

                if(g != null && g.getProduct() != null && g.getProduct().size() > 0) {
                    products.addAll(g.getProduct());
                }
            }
        }

        CartLimitChecker limitChecker = new CartLimitChecker();
        products = limitChecker.filterProductsWithSizes(products);
        limitChecker.selectDefaultSizes(products);

        showProducts(products);
    }



    /**
     * Builds a new adapter on every call instead of updating the old one, then scrolls back to the
     * top. A null or empty list only hides the RecyclerView, and productAdapter keeps its previous
     * value in that case.
     */
    private void showProducts(List<Product> products) {

        if (products != null && products.size() > 0) {

            setVisible(productList, true);

            if (productAdapter != null) {
                productAdapter = null;
            }

            productAdapter = new ProductListAdapter2(activity, products, mainActivity);
            productList. setAdapter(productAdapter);
            productAdapter. setClickListener(this);
            productAdapter.notifyDataSetChanged();

            productList.scrollToPosition(0);

        } else {
            setVisible(productList, false);
        }
    }

    /**
     * Reorders the current adapter's list in place, then rebuilds the adapter around that same
     * list. With no adapter or an empty list nothing happens. Positions other than 0 and 1 keep
     * the existing order, but the list is still rebuilt and scrolled to the top.
     */
    public void sortProducts(int pos) {

        this.sortOrder = pos;

        if(productAdapter != null && productAdapter.getProducts().size() > 0) {

            // Before sorting, each product takes the KB price of its selected size. If several
            // sizes are selected, the last one wins, and a product with no selected size keeps its
            // previous value. For example, a product whose second size is selected with KB price
            // 45.0 gets 45.0.
            for (Product p : productAdapter.getProducts()) {

                if(p != null && p.getProductSize() != null && p.getProductSize().size() > 0) {

                    for (ProductSize s : p.getProductSize()) {

                        if(s != null && s.isItemSelected()) {
                            p.setLocalSelectableKbPrice(s.getKBPrize());
                        }
                    }
                }
            }

            switch (pos) {
                case 0:
                {
                    Collections.sort(productAdapter.getProducts(), PriceFormatter. priceAscending);
                    break;
                }
                case 1:
                {
                    Collections.sort(productAdapter.getProducts(), PriceFormatter. priceDescending);
                    break;
                }
                default:
                {

                    break;
                }
            }

            showProducts(productAdapter.getProducts());
        }
    }

    /**
     * Prepares prices the same way as sortProducts, but sorts the given list by the stored
     * sortOrder, where case 4 adds brand order; the pos argument is not read. loadGroupProducts
     * only calls it with a non-empty list.
     */
    public void sortAndShowProducts(int pos, List<Product> products) {

        if(products != null && products.size() > 0) {

            for (Product p : products) {

                if(p != null && p.getProductSize() != null && p.getProductSize().size() > 0) {

                    for (ProductSize s : p.getProductSize()) {

                        if(s != null && s.isItemSelected()) {
                            p.setLocalSelectableKbPrice(s.getKBPrize());
                        }
                    }
                }
            }
        }

        switch (sortOrder) {
            case 0:
            {
                Collections.sort(products, PriceFormatter. priceAscending);
                break;
            }
            case 1:
            {
                Collections.sort(products, PriceFormatter. priceDescending);
                break;
            }
            case 4:
            {
                Collections.sort(products, PriceFormatter. brandAscending);
                break;
            }
            default:
            {

                break;
            }
        }

        showProducts(products);
    }

    /**
     * Builds a new dialog for one product on each call. It binds the name, web content, sizes,
     * video button, description and disclaimer, wires the cart buttons only for in-stock products,
     * then shows the dialog. A second call while a dialog is showing returns at once, and a null
     * product does nothing.
     */
    public void showProductDialog(final Product product) {
        if (productDialog != null && productDialog. isShowing()) {
            return;
        }
        if (product != null) {

            @SuppressLint("InflateParams") View view = getLayoutInflater(). inflate(R.layout.dialog_product_layout, null);
            productDialog = new Dialog(activity, R.style.MaterialDialogSheet);
            productDialog.setContentView(view);
            productDialog.setCancelable(true);
            // Window layout is set after setContentView so the sheet spans the full width, wraps
            // its content height and sits at the right edge.
            productDialog.getWindow(). setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            productDialog.getWindow(). setGravity(Gravity.RIGHT);

            ImageView appExitDialog = productDialog. findViewById(R.id.imgCloseDialog);
            dialogMainLayout = productDialog. findViewById(R.id.linLayoutMain);

            if(textStyler != null) {
                // Registered with the productAdapter that exists now; because the list adapter is
                // replaced on every rebuild, the helper keeps whichever adapter was current when
                // this dialog opened.
                textStyler.attachDismissListener(activity, dialogMainLayout, productDialog, productAdapter);
            }

            TextView productName = productDialog. findViewById(R.id.txtProductName);
            LinearLayout sliderLayout = productDialog. findViewById(R.id.linLayoutImages);
            imageSlider = productDialog. findViewById(R.id.viewPagerImageSlider);
            sliderDotsLayout = productDialog. findViewById(R.id.linLayoutDealSliderDots);
            RelativeLayout sliderLeftArrow = productDialog. findViewById(R.id.relLayoutLeftArrowImage);
            RelativeLayout sliderRightArrow = productDialog. findViewById(R.id.relLayoutRightArrowImage);

            discountLayout = productDialog. findViewById(R.id.linLayoutDiscount);
            discountText = productDialog. findViewById(R.id.txtDiscount);

            LinearLayout variationLayout = productDialog. findViewById(R.id.linLayoutVariation);
            RecyclerView variationList = productDialog. findViewById(R.id.variationListView);
            variationLayoutManager = new LinearLayoutManager(activity, RecyclerView. HORIZONTAL, false);
            variationList. setLayoutManager(variationLayoutManager);
            variationList. setHasFixedSize(true);

            leftArrowLayout = productDialog. findViewById(R.id.relLayoutLeftArrow);
            rightArrowLayout = productDialog. findViewById(R.id.relLayoutRightArrow);

            LinearLayout priceLayout = productDialog. findViewById(R.id.linLayoutPrices);

            mrpLayout = productDialog. findViewById(R.id.linLayoutMRP);
            mrpLabel = productDialog. findViewById(R.id.lblMRP);
            mrpText = productDialog. findViewById(R.id.txtMRP);

            kbPriceLayout = productDialog. findViewById(R.id.linLayoutKBPrice);
            kbPriceLabel = productDialog. findViewById(R.id.lblKBPrice);
            kbPriceText = productDialog. findViewById(R.id.txtKBPrice);

            saveLayout = productDialog. findViewById(R.id.linLayoutSave);
            saveLabel = productDialog. findViewById(R.id.lblSave);
            saveText = productDialog. findViewById(R.id.txtSave);

            LinearLayout purchaseLayout = productDialog. findViewById(R.id.linLayoutButtons);
            outOfStockLayout = productDialog. findViewById(R.id.linLayoutOutOfStock);
            TextView outOfStockText = productDialog. findViewById(R.id.lblOutOfStock);
            addToCartText = productDialog. findViewById(R.id.txtAddToCart);
            addToCartLayout = productDialog. findViewById(R.id.linLayoutAddToCart);
            cartQuantityLayout = productDialog. findViewById(R.id.linLayoutCartQuantity);
            cartMinusButton = productDialog. findViewById(R.id.imgCartMinus);
            cartPlusButton = productDialog. findViewById(R.id.imgCartPlus);
            cartQuantityText = productDialog. findViewById(R.id.txtCartQuantity);

            LinearLayout productAboutInfo = productDialog. findViewById(R.id.linLayoutProductAboutInfo);
            TextView productAbout = productDialog. findViewById(R.id.txtAbout);
            TextView aboutBtn = productDialog. findViewById(R.id.tabDescriptionAboutView);

            LinearLayout productDescriptionInfo = productDialog. findViewById(R.id.linLayoutProductDescriptionInfo);
            TextView productDescription = productDialog. findViewById(R.id.txtDescription);
            TextView descriptionBtn = productDialog. findViewById(R.id.tabDescriptionInfo);

            final View divider = productDialog. findViewById(R.id.webViewDivider);
            RelativeLayout webViewHeader = productDialog. findViewById(R.id.webViewContentsHeader);
            final WebView webView = productDialog. findViewById(R.id.webViewContents);
            // Zoom controls are on, while JavaScript and file access are off, so the product's
            // HTML is shown as static markup.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setAllowFileAccess(false);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            if(product.getContains() != null && !product.getContains().trim().isEmpty()) {
                // With a null base URL the HTML is loaded as given; missing or blank content hides
                // the web view together with its divider and header.
                webView.loadDataWithBaseURL(null, product.getContains().trim(), "text/html", "UTF-8", null);
                webView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                webViewHeader.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                webViewHeader.setVisibility(View.GONE);
            }

            BackgroundHelper.setHomeWhiteBackground(activity, dialogMainLayout);

            BackgroundHelper.setPrimaryRedButtonBackground(activity, addToCartText);

            // A null or empty name clears the title; a name made only of spaces passes this check
            // and shows as empty after trimming.
            if(product.getName() != null && !product.getName().isEmpty()) {
                productName. setText(product.getName().trim());
            } else {
                productName. setText("");
            }

            if(product.getProductSize() != null && product.getProductSize().size() > 0) {

                // The size key stored for this product picks which size the dialog shows, and the
                // cart row for that product and key supplies its cart state. If no size matches,
                // size stays null and bindSizeInfo only resets the dialog backgrounds.
                final String sizeKey = cartDb.getSizeKeyByProductKey(product.getKey());

                ProductSize size = cartDb.getCartSizeByKeys(product.getKey(), sizeKey);

                // Store the selected size locally when it is not saved yet
                if(size == null) {

                    for(int i=0;i<product.getProductSize().size();i++) {

                        if(sizeKey.equals(product.getProductSize().get(i).getKey())) {

                            cartDb.insertCartSize(product.getProductSize().get(i));

                            size = cartDb.getCartSizeByKeys(product.getKey(), sizeKey);

                            break;
                        }
                    }
                }

                // The adapter marks the stored key as the default choice and reports size choices
                // back to this fragment.
                variationAdapter = new VariationAdapter2(activity, product.getProductSize());
                variationAdapter.setDefaultKey(sizeKey);
                variationAdapter. setListener(this);

                variationList. setAdapter(variationAdapter);

                // More than three sizes starts with the right arrow visible; the left arrow is not
                // changed here.
                if (product.getProductSize().size() > 3) {
                    rightArrowLayout.setVisibility(View.VISIBLE);
                } else {
                    rightArrowLayout.setVisibility(View. GONE);
                }

                // Arrows are updated when the scroll state changes, not on every scrolled pixel.
                // With 5 sizes, once position 4 is the last visible item the right arrow hides,
                // and once position 0 is the first visible item the left arrow hides.
                variationList.addOnScrollListener(
                        new RecyclerView. OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super. onScrollStateChanged(recyclerView, newState);

                                final int firstVisibleItemPosition = variationLayoutManager.findFirstVisibleItemPosition();
                                final int lastVisibleItemPosition = variationLayoutManager.findLastVisibleItemPosition();

                                if (product.getProductSize().size() - 1 == lastVisibleItemPosition) {
                                    rightArrowLayout.setVisibility(View.GONE);
                                } else {
                                    rightArrowLayout.setVisibility(View. VISIBLE);
                                }

                                if (firstVisibleItemPosition == 0) {
                                    leftArrowLayout.setVisibility(View. GONE);
                                } else {
                                    leftArrowLayout.setVisibility(View. VISIBLE);
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super. onScrolled(recyclerView, dx, dy);
                            }
                        });

                // Fills prices, images and cart state for the chosen size.
                bindSizeInfo(size);

            } else {
                // Without sizes, the variation list and the discount badge are hidden and no cart
                // row is read, so bindSizeInfo never runs for this dialog.
                setVisible(variationLayout, false);
                setVisible(variationList, false);

                setVisible(discountLayout, false);
            }

            LinearLayout videoPlay = productDialog.findViewById(R.id.linLayoutPlayVideo);

            setupVideoButton(product, videoPlay);

            // The About tab gets the labelled name, brand and manufacturer text, and the
            // description tab gets the disclaimer.
            bindProductDescription(product, aboutBtn, productAboutInfo);

            showDisclaimer(product, descriptionBtn, productDescriptionInfo);

            appExitDialog. setOnClickListener(new View. OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The close button cancels the dialog, so onCancel runs on this path too. The
                    // list is refreshed here as well, to pick up cart changes made in the dialog.
                    if (productDialog != null && productDialog. isShowing()) {
                        productDialog. cancel();
                    }

                    if(productAdapter != null) {
                        productAdapter.notifyDataSetChanged();
                    }
                }
            });

            // Tags let the cart click handlers find the quantity views
            addToCartText. setTag(R.string.tag_7, cartQuantityText);
            // Each button reads the quantity view under its own key (tag_7, tag_8 or tag_9), while
            // the add-to-cart text and the quantity layout are stored under the shared tag_2 and
            // tag_3 on all three.
            cartMinusButton. setTag(R.string.tag_8, cartQuantityText);
            cartPlusButton. setTag(R.string.tag_9, cartQuantityText);

            addToCartText. setTag(R.string.tag_2, addToCartText);
            cartMinusButton. setTag(R.string.tag_2, addToCartText);
            cartPlusButton. setTag(R.string.tag_2, addToCartText);

            addToCartText. setTag(R.string.tag_3, cartQuantityLayout);
            cartMinusButton. setTag(R.string.tag_3, cartQuantityLayout);
            cartPlusButton. setTag(R.string.tag_3, cartQuantityLayout);

            // Out-of-stock products get no cart listeners, so tapping these buttons does nothing
            // for them.
            if (!product. isOutOfStock()) {

                addToCartText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Every cart action sets this static flag; onCancel clears it when the
                        // dialog closes.
                        VariationAdapter2.applyVerticalLayout = true;

                        TextView buttonLayoutView = (TextView) v. getTag(R.string.tag_2);
                        TextView cartQuantityView = (TextView) v. getTag(R.string.tag_7);
                        LinearLayout cartQuantityLayout = (LinearLayout) v. getTag(R.string.tag_3);
                        // The plus button passed here is the dialog field, not a view read from a
                        // tag.
                        increaseCartQuantity(cartQuantityView, product, cartPlusButton, buttonLayoutView, cartQuantityLayout);
                    }
                });

                cartMinusButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        VariationAdapter2.applyVerticalLayout = true;

                        TextView cartQuantityView = (TextView) v. getTag(R.string.tag_8);
                        // The add-to-cart text and the quantity layout come from the dialog fields
                        // here, not from tags.
                        decreaseCartQuantity(cartQuantityView, addToCartText, cartQuantityLayout, product, cartPlusButton);
                    }
                });

                cartPlusButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        VariationAdapter2.applyVerticalLayout = true;

                        TextView buttonLayoutView = (TextView) v. getTag(R.string.tag_2);
                        TextView cartQuantityView = (TextView) v. getTag(R.string.tag_9);
                        LinearLayout cartQuantityLayout = (LinearLayout) v. getTag(R.string.tag_3);
                        increaseCartQuantity(cartQuantityView, product, cartPlusButton, buttonLayoutView, cartQuantityLayout);
                    }
                });
            }

            // Listeners set after show still apply. setCancelable(true) lets Back cancel the
            // dialog while outside touches do not, and every cancel reaches onCancel through the
            // listener set here.
            productDialog.show();
            productDialog. setOnCancelListener(this);
            productDialog. setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Shows the play button only when the product has a video link and its status flag is true. A
     * tap checks again that the link is not blank, then starts VideoPlayerActivity with the
     * trimmed link under "videoUrl".
     */
    private void setupVideoButton(final Product product, LinearLayout videoPlay) {

        if(product != null && product.getVideoLink() != null && product.isVideoStatus()) {

            videoPlay.setVisibility(View.VISIBLE);

            videoPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if(product.getVideoLink() != null && !product.getVideoLink().trim().isEmpty()) {

                        Intent videoPlayerIntent = new Intent(activity, VideoPlayerActivity. class);
                        videoPlayerIntent.putExtra("videoUrl", product.getVideoLink().trim());
                        activity. startActivity(videoPlayerIntent);
                    }
                }
            });
        } else {
            videoPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the About text from labelled name, brand and manufacturer lines followed by the raw
     * description. When all three are blank, the tab and its layout are hidden even if a
     * description exists, so a description alone is never shown.
     */
    private void bindProductDescription(Product product, TextView txtDescriptionBtn, LinearLayout linLayout) {

        String productDescription = "";

        String productName = "";
        if (product.getName() != null && !product.getName().trim().isEmpty()) {
            productName = "Product Name : " + product.getName().trim();
        }

        String brandName = "";
        if (product.getBrandName() != null && !product.getBrandName().trim().isEmpty()) {
            brandName = "Brand Name : " + product.getBrandName().trim();
        }

        String manufactureName = "";
        if (product.getManufactureName() != null && !product.getManufactureName().trim().isEmpty()) {
            manufactureName = "Manufacturer Name : " + product.getManufactureName().trim();
        }

        String itemDescription = "";
        if (product.getDescription() != null) {
            itemDescription = product.getDescription();
        }

        if (productName.trim().isEmpty() && brandName.trim().isEmpty() && manufactureName.trim().isEmpty()) {
            txtDescriptionBtn. setText("");
            setVisible(linLayout, false);
            setVisible(txtDescriptionBtn, false);
        } else {

            // For example, name "Rice", blank brand and manufacturer, and description "Long grain"
            // give "Product Name : Rice", three empty lines, then "Long grain".
            productDescription = productName + "\n" + brandName + "\n" + manufactureName + "\n\n" + itemDescription;

            txtDescriptionBtn. setText(productDescription);

            setVisible(linLayout, true);
            setVisible(txtDescriptionBtn, true);
        }
    }

    /**
     * Shows the disclaimer untrimmed when it has any non-space text; otherwise it hides the tab
     * and its layout and clears the text.
     */
    private void showDisclaimer(Product product, TextView tv, LinearLayout linLayout) {

        if (product.getDisclaimer() != null && !product.getDisclaimer().trim().isEmpty()) {

            setVisible(linLayout, true);
            setVisible(tv, true);
            tv.setText(product.getDisclaimer());
        } else {
            setVisible(linLayout, false);
            setVisible(tv, false);
            tv. setText("");
        }
    }

    /**
     * Refreshes every size-dependent part of the open dialog: stock state, cart stepper, image
     * pager with dots, discount badge and the three price rows. It uses the dialog fields assigned
     * in showProductDialog, so it must only run while such a dialog exists. A null size resets
     * only the two backgrounds.
     */
    public void bindSizeInfo(ProductSize size) {

        // Backgrounds are reset first so the stock branch below can override the button's
        // background and text colour.
        BackgroundHelper.setHomeWhiteBackground(activity, dialogMainLayout);

        BackgroundHelper.setPrimaryRedButtonBackground(activity, addToCartText);

        if(size != null) {

            // Out of stock hides the add-to-cart area, shows the out-of-stock notice and draws the
            // button inactive; the stepper state is left as it was.
            if (size.isOutofStock()) {
                outOfStockLayout. setVisibility(View.VISIBLE);
                addToCartLayout. setVisibility(View.GONE);
                addToCartText. setBackgroundDrawable(getResources(). getDrawable(R.drawable.drawable_cart_btn_inactive_layout));

                addToCartText. setTextColor(getResources(). getColor(com.mm.ccavenue_sdk.R.color.primaryColor));
            } else {
                outOfStockLayout. setVisibility(View.GONE);
                addToCartLayout. setVisibility(View.VISIBLE);
                addToCartText. setBackgroundDrawable(getResources(). getDrawable(com.mm.ccavenue_sdk.R.drawable.drawable_cart_btn_layout));

                addToCartText. setTextColor(getResources(). getColor(com.mm.ccavenue_sdk.R.color.white));

                // The cart row for this product and size decides between the add button and the
                // stepper. For example, a row with quantity 5 and limit 5 shows "5" with the plus
                // drawn inactive, quantity 2 shows it active, and no row or quantity 0 shows the
                // add button and resets the text to "0".
                ProductSize cartItem = cartDb.getCartSizeByKeys(size.getProductKey(), size.getKey());

                if(cartItem != null && cartItem.getCartQuantity() > 0) {

                    setVisible(addToCartText, false);

                    setVisible(cartQuantityLayout, true);

                    cartQuantityText.setText(String.valueOf(cartItem.getCartQuantity()));

                    if (cartItem.getCartQuantity() == cartItem.getCartLimit()) {
                        cartPlusButton.setBackgroundDrawable(getResources(). getDrawable(
                                R.drawable.ic_cart_plus_inactive));
                    } else {
                        cartPlusButton.setBackgroundDrawable(getResources(). getDrawable(
                                R.drawable.ic_cart_plus));
                    }

                } else {

                    setVisible(addToCartText, true);

                    setVisible(cartQuantityLayout, false);

                    cartQuantityText.setText("0");

                    cartPlusButton.setBackgroundDrawable(getResources(). getDrawable(
                            R.drawable.ic_cart_plus));
                }
            }

            // Collects up to five non-blank image URLs in slot order and skips empty slots; for
            // example, only images 1 and 3 being set gives a two-page pager.
            final ArrayList<String> images = new ArrayList<>();

            if (size.getImage1() != null &&
                    !size.getImage1().trim().isEmpty()) {
                images.add(size.getImage1());
            }

            if (size.getImage2() != null &&
                    !size.getImage2().trim().isEmpty()) {
                images.add(size.getImage2());
            }

            if (size.getImage3() != null &&
                    !size.getImage3().trim().isEmpty()) {
                images.add(size.getImage3());
            }

            if (size.getImage4() != null &&
                    !size.getImage4().trim().isEmpty()) {
                images.add(size.getImage4());
            }

            if (size.getImage5() != null &&
                    !size.getImage5().trim().isEmpty()) {
                images.add(size.getImage5());
            }

            // Fall back to a placeholder entry when the size has no images
            if (images.size() == 0) {
                images.add(getResources(). getString(R.string.tag));
            } else {
                images.size();
            }

            // The pager starts at page 0 with matching dots; its adapter also gets the stock flag.
            ProductImagePagerAdapter productSliderAdapter = new ProductImagePagerAdapter(activity, images, 0, size.isOutofStock());
            imageSlider. setAdapter(productSliderAdapter);

            showPageDots(0, images);

            // Dots are redrawn on every page selection, while currentPage follows scroll
            // positions.
            imageSlider. setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    currentPage = position;
                }

                @Override
                public void onPageSelected(int position) {
                    showPageDots(position, images);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // These copies always equal the getter values: zero stays zero and any other value is
            // copied.
            double mrp = 0.0;
            if(size.getMRP() != 0.00) {
                mrp = size.getMRP();
            }

            double kbPrize = 0.0;
            if(size.getKBPrize() != 0.00) {
                kbPrize = size.getKBPrize();
            }

            double save = 0.0;
            if(size.getSave() != 0.0) {
                save = size.getSave();
            }

            // A positive saving shows all three price rows and the discount badge; otherwise only
            // the KB price row shows, and the badge text is cleared and hidden.
            if (size. getSave() > 0) {

                setVisible(mrpLayout, true);
                setVisible(kbPriceLayout, true);
                setVisible(saveLayout, true);

                setVisible(discountLayout, true);

                // Savings above 999 use compact form: formatPrice gives a grouped string, its
                // commas are removed so it parses as a double, and formatCompactPrice shortens
                // that value. Every ".0" in the compact text is then removed before the currency
                // symbol and " OFF" are added.
                if(size. getSave() > 999) {

                    String saveAmount = PriceFormatter.formatCompactPrice(Double.parseDouble(
                            PriceFormatter.formatPrice(size.getSave()).replace(",", "")));

                    String save_Amount;
                    String displayAmount;

                    if(!saveAmount.trim().isEmpty()) {
                        if(saveAmount.trim().contains(".0")) {
                            save_Amount = getResources().getString(R.string.indian_rs) + " " +
                                    saveAmount.trim().replace(".0", "") + " OFF";
                            displayAmount = getResources().getString(R.string.indian_rs) + " " +
                                    saveAmount.trim().replace(".0", "");
                        } else {
                            save_Amount = getResources().getString(R.string.indian_rs) + " " +
                                    saveAmount.trim() + " OFF";
                            displayAmount = getResources().getString(R.string.indian_rs) + " " +
                                    saveAmount.trim();
                        }
                    } else {
                        save_Amount = getResources().getString(R.string.indian_rs) + " " +
                                saveAmount.trim() + " OFF";
                        displayAmount = getResources().getString(R.string.indian_rs) + " " +
                                saveAmount.trim();
                    }

                    // saveEnd is the length of the " OFF" form, while the text passed in is
                    // displayAmount without it; buildTitleSubtitleText receives both along with
                    // the "OFF" suffix.
                    int saveEnd = save_Amount. length();
                    String subString = "OFF";

                    if(textStyler != null) {
                        SpannableString saveSpannableString = textStyler. buildTitleSubtitleText(
                                displayAmount, subString, saveEnd);
                        discountText.setText(saveSpannableString);
                    } else {
                        discountText. setText(save_Amount);
                    }
                } else {

                    // Savings of 999 or less are formatted with formatPrice directly.
                    String save_Amount = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(size.getSave()) +
                            " OFF";
                    String displayAmount = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(size.getSave());

                    int saveEnd = save_Amount.length();
                    String subString = "OFF";

                    if(textStyler != null) {
                        SpannableString saveSpannableString = textStyler.buildTitleSubtitleText(
                                displayAmount, subString, saveEnd);
                        discountText.setText(saveSpannableString);
                    } else {
                        discountText.setText(save_Amount);
                    }
                }
            } else {

                String save_Amount = "";
                discountText.setText(save_Amount);

                setVisible(discountLayout, false);

                setVisible(mrpLayout, false);
                setVisible(kbPriceLayout, true);
                setVisible(saveLayout, false);
            }

            // When both MRP and KB price are zero, all three rows show a literal "0.0". Otherwise
            // each row uses formatDecimal, and the saving row still shows "0.0" unless the saving
            // is positive.
            if (mrp == 0.00 && kbPrize == 0.00) {
                mrpLabel.setText(getResources().getString(R.string.lblMRP));
                mrpText.setText(" " + getResources().getString(R.string.indian_rs) + " " + "0.0");

                kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
                kbPriceText.setText(" " + getResources().getString(R.string.indian_rs) + " " + "0.0");

                saveLabel.setText(getResources().getString(R.string.lblSAVE));
                saveText.setText(" " + getResources().getString(R.string.indian_rs) + " " + "0.0");
            } else {

                mrpLabel.setText(getResources().getString(R.string.lblMRP));
                mrpText.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(mrp));

                kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
                kbPriceText.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(kbPrize));

                saveLabel.setText(getResources().getString(R.string.lblSAVE));
                if (save > 0) {
                    saveText.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(save));
                } else {
                    saveText.setText(" " + getResources().getString(R.string.indian_rs) + " " + "0.0");
                }
            }
        }
    }

    /**
     * Rebuilds one dot per image, all coloured black_overlay, then colours the dot at pos with
     * app_background. pos must be below the image count; bindSizeInfo always passes at least one
     * entry.
     */
    private void showPageDots(int pos, ArrayList<String> sliderImages){

        TextView[] dots = new TextView[sliderImages.size()];

        sliderDotsLayout. removeAllViews();

        for(int i=0;i<dots.length;i++){

            dots[i] = new TextView(activity);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(40);
            dots[i].setTextColor(activity.getResources().getColor(com.mm.ccavenue_sdk.R.color.black_overlay));

            sliderDotsLayout. addView(dots[i]);
        }

        // Guards the empty case, where there is no dot to highlight.
        if(dots.length > 0){
            dots[pos].setTextColor(activity.getResources().getColor(R.color.app_background));
        }
    }

    /**
     * Parses the shown quantity, so the text must hold an integer or parseInt throws
     * NumberFormatException. Only the first selected size whose limit check returns NOT_ZERO is
     * changed; OBJECT_NULL and ZERO show the temporarily-unavailable toast, and the loop moves on.
     * Reaching the limit returns early and skips the list refresh.
     */
    private void increaseCartQuantity(TextView cartQuantity, Product product,
                                      ImageView cartPlusButton, TextView txtAddToCart, LinearLayout linLayoutCartQuantity){

        int cartPurchaseQuantity= Integer.parseInt(cartQuantity.getText().toString().trim());

        if(product != null && product.getKey() != null && !product.getKey().trim().isEmpty()) {

            for (int i = 0; i < product.getProductSize().size(); i++) {

                ProductSize size = product.getProductSize().get(i);

                if(size != null && size.isItemSelected()) {

                    if(productProcessor != null) {

                        switch (productProcessor.checkCartLimit(size)) {

                            case OBJECT_NULL:

                                Toast.makeText(activity, getResources().getString(R.string.lbl_temporary_unavailable),
                                        Toast.LENGTH_SHORT).show();
                                break;

                            case ZERO:

                                Toast.makeText(activity, getResources().getString(R.string.lbl_temporary_unavailable),
                                        Toast.LENGTH_SHORT).show();
                                break;

                            case NOT_ZERO:

                                setVisible(txtAddToCart, false);
                                setVisible(linLayoutCartQuantity, true);

                                // Trace with limit 3: at quantity 2 the plus is drawn inactive and
                                // the count becomes 3; the next tap sees 3 == 3 and returns
                                // unchanged. A limit of 0 matches neither check, so this method
                                // sets no cap for it.
                                if(size.getCartLimit() != 0 && size.getCartLimit() == cartPurchaseQuantity) {
                                    return;
                                } else if (cartPurchaseQuantity == size.getCartLimit() - 1) {
                                    cartPlusButton.setBackgroundDrawable(getResources().getDrawable(
                                            R.drawable.ic_cart_plus_inactive));
                                } else {
                                    cartPlusButton.setBackgroundDrawable(getResources().getDrawable(
                                            R.drawable.ic_cart_plus));
                                }

                                cartPurchaseQuantity++;

                                cartQuantity.setText(String.valueOf(cartPurchaseQuantity));

                                // The in-memory size is updated first, then syncCartQuantity
                                // writes the shown number to the cart store.
                                size.setCartQuantity(cartPurchaseQuantity);

                                syncCartQuantity(product, cartQuantity);

                                break;

                            default:
                                break;
                        }

                        // checkCartLimit is called a second time here; a NOT_ZERO result ends the
                        // loop, so later selected sizes are not touched.
                        if (productProcessor.checkCartLimit(size).equals(CheckCartLimit.NOT_ZERO)) {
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
     * Finds the product's size that matches the stored size key and saves it with the quantity
     * parsed from the text view. The product name comes from the existing cart row when there is
     * one, otherwise from the size itself; all other saved fields come from the product's size.
     * Only the first matching size is saved.
     */
    public void syncCartQuantity(Product product, TextView cartQuantity){

        String sizeKey = cartDb.getSizeKeyByProductKey(product.getKey());

        for (ProductSize size : product.getProductSize()) {

            ProductSize variation = size;
            if (!sizeKey.equals(variation.getKey())) {
                continue;
            }

            ProductSize cartSize = cartDb.getCartSizeByKeys(product.getKey(), sizeKey);

            if(cartSize != null) {

                // The cart row only supplies the product name here; its quantity is set so the
                // same number is passed on.
                cartSize.setCartQuantity(Integer.parseInt(cartQuantity.getText().toString().trim()));

                saveCartItem(variation, product.getKey(), cartSize.getProductName(), cartSize.getCartQuantity());

            } else {

                // Without a cart row, the quantity is written onto the product's own size object,
                // so the in-memory product changes too.
                variation.setCartQuantity(Integer.parseInt(cartQuantity.getText().toString().trim()));

                saveCartItem(variation, product.getKey(), variation.getProductName(), variation.getCartQuantity());
            }

            break;
        }
    }

    /**
     * A shown quantity of "1" or "0" switches back to the add button and sets 0; otherwise the
     * stepper stays and the number drops by one, for example 3 becomes 2. The new value is then
     * saved through syncCartQuantity even when it is 0.
     */
    private void decreaseCartQuantity(TextView cartQuantity, TextView txtAddToCart, LinearLayout linLayoutCartQuantity,
                                      Product product, ImageView cartPlusButton) {

        if ((cartQuantity.getText().toString().equals("1") || cartQuantity.getText().toString().equals("0")) ) {

            setVisible(txtAddToCart, true);
            setVisible(linLayoutCartQuantity, false);

            cartQuantity.setText(String.valueOf(0));

        } else {

            setVisible(txtAddToCart, false);
            setVisible(linLayoutCartQuantity, true);

            int purchaseQuantity = Integer.parseInt(cartQuantity.getText().toString().trim());

            if(product != null && product.getKey() != null && !product.getKey().trim().isEmpty()) {

                String sizeKey = cartDb.getSizeKeyByProductKey(product.getKey());

                ProductSize cartSize = cartDb.getCartSizeByKeys(product.getKey(), sizeKey);

                if(cartSize != null && activity != null) {

                    // After a decrement the count is below the limit, so the plus button is drawn
                    // active again whenever the old quantity was at or below the limit.
                    if (purchaseQuantity <= cartSize.getCartLimit()) {
                        cartPlusButton.setBackgroundDrawable(activity.getResources().getDrawable(
                                R.drawable.ic_cart_plus));
                    }
                }

                // Without a usable product key the number is not lowered, but it is still synced
                // below.
                cartQuantity.setText(String.valueOf(purchaseQuantity - 1));
            }
        }

        if(product != null) {
            syncCartQuantity(product, cartQuantity);
        }

        if (productAdapter != null) {
            productAdapter. notifyDataSetChanged();
        }
    }

    /**
     * Copies the size into a new ProductSize, trimming text fields and turning null or blank ones
     * into "". It then inserts the record when no row exists for its product key and size key, or
     * updates the existing row. Each numeric and boolean branch stores the same value either way,
     * and the badge is refreshed after every write.
     */
    private void saveCartItem(ProductSize sizeParam, String productKeyParam, String productNameParam,
                              int cartQuantityParam) {

        ProductSize cartSize = new ProductSize();

        if(sizeParam.getKey() != null && !sizeParam.getKey().trim().isEmpty()) {
            cartSize.setKey(sizeParam.getKey().trim());
        } else {
            cartSize.setKey("");
        }

        if(sizeParam.getImageURL() != null && !sizeParam.getImageURL().trim().isEmpty()) {
            cartSize.setImageURL(sizeParam.getImageURL().trim());
        } else {
            cartSize.setImageURL("");
        }

        if(sizeParam.getName() != null && !sizeParam.getName().trim().isEmpty()) {
            cartSize.setName(sizeParam.getName().trim());
        } else {
            cartSize.setName("");
        }

        if(sizeParam.getSizeType() != null && !sizeParam.getSizeType().trim().isEmpty()) {
            cartSize.setSizeType(sizeParam.getSizeType().trim());
        } else {
            cartSize.setSizeType("");
        }

        if(sizeParam.getMRP() != 0.00) {
            cartSize.setMRP(sizeParam.getMRP());
        } else {
            cartSize.setMRP(0.00);
        }

        if(sizeParam.getKBPrize() != 0.00) {
            cartSize.setKBPrize(sizeParam.getKBPrize());
        } else {
            cartSize.setKBPrize(0.00);
        }

        if(sizeParam.getSave() != 0.00) {
            cartSize.setSave(sizeParam.getSave());
        } else {
            cartSize.setSave(0.00);
        }

        if(sizeParam.getPercentSave() != 0) {
            cartSize.setPercentSave(sizeParam.getPercentSave());
        } else {
            cartSize.setPercentSave(0);
        }

        if(sizeParam.getImage1() != null && !sizeParam.getImage1().trim().isEmpty()) {
            cartSize.setImage1(sizeParam.getImage1());
        } else {
            cartSize.setImage1("");
        }

        if(productKeyParam != null && !productKeyParam.trim().isEmpty()) {
            cartSize.setProductKey(productKeyParam.trim());
        } else {
            cartSize.setProductKey("");
        }

        if(productNameParam != null && !productNameParam.trim().isEmpty()) {
            cartSize.setProductName(productNameParam.trim());
        } else {
            cartSize.setProductName("");
        }

        if(cartQuantityParam != 0) {
            cartSize.setCartQuantity(cartQuantityParam);
        } else {
            cartSize.setCartQuantity(0);
        }

        if(sizeParam.isNotFirstItemSelectable()) {
            cartSize.setNotFirstItemSelectable(true);
        } else {
            cartSize.setNotFirstItemSelectable(false);
        }

        if(sizeParam.isItemSelected()) {
            cartSize.setItemSelected(true);
        } else {
            cartSize.setItemSelected(false);
        }

        // This true is replaced below by the size's own added-to-cart flag.
        cartSize.setAddedToCart(true);

        if(sizeParam.isOutofStock()) {
            cartSize.setOutofStock(true);
        } else {
            cartSize.setOutofStock(false);
        }

        if(sizeParam.isAddedToCart()) {
            cartSize.setAddedToCart(true);
        } else {
            cartSize.setAddedToCart(false);
        }

        if(sizeParam.getCartLimit() != 0) {
            cartSize.setCartLimit(sizeParam.getCartLimit());
        } else {
            cartSize.setCartLimit(0);
        }

        // The lookup uses the trimmed keys, the same ones the insert or update stores.
        ProductSize previousCartSize = cartDb.getCartSizeByKeys(cartSize.getProductKey(), cartSize.getKey());

        if(previousCartSize == null) {
            cartDb.insertCartSize(cartSize);
        } else {
            cartDb.updateCartSize(cartSize);
        }

        updateCartBadge();
    }

    /**
     * The badge refresh goes through MainActivity.onCartBadgeClick.
     */
    private void updateCartBadge() {

        mainActivity. onCartBadgeClick();
    }

    /**
     * Runs for Back presses and for the close button, since both cancel the dialog. It dismisses
     * the dialog if it is still showing, refreshes the list rows to reflect cart edits, and clears
     * the static layout flag that cart actions set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        if (productDialog != null && productDialog. isShowing()) {
            productDialog. dismiss();
        }

        if(productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

        VariationAdapter2.applyVerticalLayout = false;
    }
}
