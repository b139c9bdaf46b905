/*
 * Shows a grid of categories for the main key and segment passed in the launching intent, then a
 * list of deals, with a toolbar badge that counts the items in the local cart. onCreate binds the
 * toolbar and layout views and reads saved location, warehouse, sub-unit, postal and customer keys
 * and the intent extras. When the device is online it then starts a background category fetch. A
 * successful fetch fills a three-column grid and chains a second background fetch for deals. Both
 * requests send a Parameter built from the same key fields and pass the saved customer key as the
 * token. The class also holds public helpers that render one product size's stock state, image
 * pager with dots, and price and savings text.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.Main;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.CategoryService;
import com.mm.services.services.HomeService;

import app.adapter.DealSliderAdapter;
import app.adapter.HomeCategoryAdapter;
import app.adapter.ProductImagePagerAdapter;
import app.adapter.ProductSizeAdapter2;
import app.adapter.VariationAdapter;
import app.helpers.GridSpacingItemDecoration;
import app.helpers.NetworkUtils;
import app.helpers.PriceFormatter;
import app.helpers.SearchHighlighter;
import app.localdb.LocalDatabaseHelper;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own toolbar, retry and cart views, and as a dialog cancel
 * listener.
 */
public class CategoryActivity extends ImageProcessorActivity implements
		View.OnClickListener,Dialog.OnCancelListener{

	/**
	 * Replaced on each showLoading call, so dismissLoading only closes the dialog created most
	 * recently.
	 */
	private CustomProgressDialog loadingDialog;
	MainActivity mainActivity;
	/**
	 * Updated by the product image pager's scroll callback with the index of the page being
	 * scrolled.
	 */
	int currentPageIndex;

	//Helpers
	LocalDatabaseHelper cartStore;
	/**
	 * Builds the styled savings text in updateProductDetails; when it is null, plain text is shown
	 * instead.
	 */
	SearchHighlighter priceSpanner;
	Dialog confirmDialog;

	//NoInternet
	TextView tryAgainButton, emptyMessage;
	ImageView noInternetImage;
	RelativeLayout noInternetLayout;
	public RelativeLayout emptyListLayout;
	//MainLayout
	LinearLayout mainLayout;
	NestedScrollView scrollView;
	/**
	 * Chooses which badge view onCartBadgeClick writes to; setupToolbar sets it to true before its
	 * first badge update, so the toolbar's cartBadgeCount branch is taken.
	 */
	boolean viewsReady = false;

	//DealHeader
	RelativeLayout dealSliderLayout;
	ViewPager dealSliderPager;
	RecyclerView dealsRecycler;
	//Images
	RelativeLayout addToCartLayout;
	ImageView addToCartIcon,backArrowIcon;
	TextView cartBadgeCount,toolbarCartBadge;
	//Toolbar
	RelativeLayout deepLinkToolbarLayout;
	TextView deepLinkTitle;
	//Adapters
	ProductSizeAdapter2 listAdapter = null;

	//Product Details
	LinearLayout outOfStockLayout, inStockLayout, quantityLayout;
	TextView addToCartButton, cartQuantityText;
	ImageView plusButton;
	ViewPager productImagePager;
	LinearLayout dotsLayout;
	LinearLayout discountRow, priceRow, savingsRow, savingsLayout;
	TextView savingsText;
	TextView mrpLabel, mrpValue, kbPriceLabel, kbPriceValue, savingsLabel, savingsValue;

	//Category Layout
	LinearLayout categoryLayout;
	TextView categoryHeader;
	RecyclerView categoryRecycler;
	HomeCategoryAdapter ad_homeCategory = null;
	/**
	 * Filled from the "name" intent extra and shown as the toolbar title.
	 */
	String categoryName = "";

	//BestOffer Layout
	LinearLayout bestOffersLayout;
	RecyclerView bestOffersRecycler;

	//Navigations Keys
	String locationKey = "", warehouseKey = "", subUnitKey = "",
			postalKey = "", userKey = "", mainKey = "", segmentKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. setupToolbar binds the back arrow and cart views, and bindViews
		// binds the retry button, before setListeners attaches to them. setupToolbar also binds
		// deepLinkTitle, which getIntentData writes. getPreferences and getIntentData fill the key
		// fields that buildParameter reads inside loadCategories.
		setContentView(R.layout.activity_category);
		setupToolbar();
		bindViews();
		initHelpers();
		setListeners();
		getPreferences();
		getIntentData();

		//show Data
		loadCategories();

	}

	//region Activity Standard Method
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the badge refresh, so each time it is set the badge is
		// refreshed only once.
		if (UserPrefs.getBoolean2(CategoryActivity.this, UserPrefs.UserPrefKey.BACK_PRESS_ADD_TO_CART, false)) {
			UserPrefs.putBoolean2(CategoryActivity.this, UserPrefs.UserPrefKey.BACK_PRESS_ADD_TO_CART, false);
			onCartBadgeClick();
		}
	}
	@Override
	public void onBackPressed() {
		// finish is called before the default handling, so the activity closes even if the default
		// behaviour would not close it.
		finish();
		super.onBackPressed();
	}
	//endregion

	//region Layout Method implementation
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgBackArrow:
				backPressed();
				break;

			case R.id.txtNoInternetTryAgainBtn:
				// The shake plays on every tap; loadCategories checks connectivity again and
				// either starts a fetch or leaves the no-internet layout showing.
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				noInternetImage.startAnimation(shake);
				loadCategories();
				break;

			case R.id.relLayoutAddToCart:
			case R.id.imgAddToCart:
				try {
					// Opens the cart screen marked with "isFromCart"; any exception from starting
					// it is only printed, and the user stays on this screen.
					Intent inten = new Intent(this, AddToCartActivity.class);
					inten.putExtra("isFromCart", true);
					startActivity(inten);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
		}
	}

	private void setupToolbar() {
		View toolbar = getLayoutInflater().inflate(R.layout.deep_link_toolbar, null);
		// Installs the inflated deep-link toolbar as the action bar's custom view with no
		// elevation and no content insets, so it spans the full width.
		getSupportActionBar().setCustomView(toolbar);
		getSupportActionBar().setDisplayOptions(18);
		getSupportActionBar().setElevation(0.0f);
		((Toolbar) toolbar.getParent()).setContentInsetsAbsolute(0, 0);
		deepLinkToolbarLayout = findViewById(R.id.relLayoutDeepLinkToolbarMain);
		deepLinkToolbarLayout.setVisibility(View.VISIBLE);
		LinearLayout linDeepLinkHeaderTitleLayout = findViewById(R.id.linDeepLinkHeaderTitleLayout);
		deepLinkTitle = findViewById(R.id.txtDeepLinkTitleHeader);

		cartBadgeCount = findViewById(R.id.txtBadgeItemCount);
		addToCartIcon = findViewById(R.id.imgAddToCart);
		backArrowIcon = findViewById(R.id.imgBackArrow);
		addToCartLayout = findViewById(R.id.relLayoutAddToCart);

		viewsReady = true;
		// Sets the cart badge from the local database as soon as the toolbar views exist.
		onCartBadgeClick();
	}

	private void setListeners() {
		tryAgainButton.setOnClickListener(this);
		backArrowIcon.setOnClickListener(this);
		addToCartLayout.setOnClickListener(this);
		backArrowIcon.setOnClickListener(this);
		addToCartIcon.setOnClickListener(this);
	}

	private void bindViews() {
		//NoInternet Layout
		noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
		noInternetImage = noInternetLayout.findViewById(R.id.imgNoInternet);
		tryAgainButton = noInternetLayout.findViewById(R.id.txtNoInternetTryAgainBtn);

		emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
		emptyMessage = (TextView) emptyListLayout.findViewById(R.id.txtMessageOneEmptyCart);
		emptyMessage.setText(getResources().getString(R.string.lbl_empty_categories));
		TextView message_two = (TextView) emptyListLayout.findViewById(R.id.txtMessageTwoEmptyCart);

		//mainLayout
		RelativeLayout linMain = (RelativeLayout) findViewById(R.id.relLayoutCategoryMain);
		mainLayout = (LinearLayout) findViewById(R.id.linLayoutMain);
		scrollView = (NestedScrollView) findViewById(R.id.scrollMain);
		scrollView.setSmoothScrollingEnabled(true);
		//Category Layout
		categoryLayout = (LinearLayout) findViewById(R.id.linLayoutCategory);
		// The category block stays hidden until showCategories receives a non-empty list.
		setVisible(categoryLayout, false);
		categoryHeader = findViewById(R.id.txtCategoryHeader);
		categoryRecycler = findViewById(R.id.categoryRecyclerView);
		// Three-column vertical grid; the decoration applies the same margin between and around
		// cells.
		GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
		mLayoutManager.setSpanCount(3);
		mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		int spanCount = 3; // 3 columns
		int spacing = getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);
		categoryRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true, 0));
		categoryRecycler.setHasFixedSize(true);
		categoryRecycler.setLayoutManager(mLayoutManager);

		//BestOffer Layout
		bestOffersLayout = findViewById(R.id.linLayoutBestOffers);
		// Best offers start hidden and nothing shown here makes them visible again.
		bestOffersLayout.setVisibility(View.GONE);
		TextView bestOfferHeader = findViewById(R.id.txtBestOfferHeader);
		bestOffersRecycler = findViewById(R.id.bestOfferRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		bestOffersRecycler.setHasFixedSize(true);
		bestOffersRecycler.setLayoutManager(layoutManager);

		//dealSlider
		dealSliderLayout = findViewById(R.id.relLayoutDealSlider);
		dealSliderPager = findViewById(R.id.viewPagerDealSlider);
		// Deals are listed vertically in this recycler, while the pager in the same slider layout
		// is only hidden when there are no deals.
		dealsRecycler = findViewById(R.id.recyclerDeals);
		LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this);
		mLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
		dealsRecycler.setLayoutManager(mLayoutManager2);

		viewsReady = true;
	}

	/**
	 * Hides with GONE rather than INVISIBLE, so hidden blocks take no space in the scroll layout.
	 */
	private void setVisible(View view, boolean isVisible) {
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private void initHelpers() {
		cartStore = new LocalDatabaseHelper(this);
		priceSpanner = new SearchHighlighter(this);
	}

	/**
	 * Only the customer, location, warehouse, sub-unit and postal keys are kept in fields, where
	 * buildParameter reads them; missing preferences default to empty strings.
	 */
	private void getPreferences() {
		String deviceId = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.DEVICE_ID, "");
		String gcmId = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.GCM_ID, "");
		boolean isAlreadyLogin = UserPrefs.getBoolean2(CategoryActivity.this, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
		userKey = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
		String customerName = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");
		String customerMobile = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
		locationKey = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.KEY, "");
		String locationName = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.NAME, "");
		warehouseKey = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
		subUnitKey = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
		postalKey = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
		String sessionId = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.SESSION_ID, "");
	}
	//endregion

	//region DownloadingCategories
	//call Service to fetch categories data
	private void loadCategories() {
		// Offline, the scroll content is swapped for the no-internet layout and no request is
		// made.
		if(NetworkUtils.isConnected(this)) {
			setVisible(noInternetLayout, false);
			setVisible(scrollView, true);
			new CategoryListTask(buildParameter()).execute();
		}else {
			setVisible(noInternetLayout, true);
			setVisible(scrollView, false);
		}
	}

	/**
	 * Fetches the category list off the main thread. A loading dialog is shown in onPreExecute and
	 * dismissed in onPostExecute before any result handling.
	 */
	private class CategoryListTask extends AsyncTask<Parameter, Void, Main> {
		Parameter parameter;
		private CategoryService categoryService = new CategoryService();

		private CategoryListTask(Parameter parameter) {
			this.parameter = parameter;
		}

		@Override
		protected Main doInBackground(Parameter... params) {
			// A default Main is returned when the call throws, so the null branch in onPostExecute
			// runs only when the service itself returns null.
			Main response = new Main();
			try {
				// The customer key is read again at run time rather than taken from userKey.
				String token = UserPrefs.getString2(CategoryActivity.this,
						UserPrefs.UserPrefKey.CUSTOMER_KEY,"");
				response = categoryService.getCategoryList(parameter,token);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Main response) {
			super.onPostExecute(response);
			dismissLoading();
			if (response != null) {
				// Success is read from OkHttpServiceBase's static status, not from the response
				// object. Any other status leaves the views as they were, with only the loading
				// dialog closed.
				switch (OkHttpServiceBase.getStatus()) {
					case SUCCESS:
						showCategories(response);
						// Deals are requested only after categories succeed, so a failed category
						// call also skips the deals.
						loadDeals();
						break;
					default:
						break;
				}
			}else {
				// A null response hides both the categories and the scroll view and shows the
				// empty-list message.
				setVisible(categoryLayout, false);
				setVisible(scrollView, false);
				setVisible(emptyListLayout, true);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(getResources().getString(R.string.lbl_progress_loading));
		}
	}

	private void showCategories(Main main) {
		// The null check lets callers pass the response unchecked, and it shows the same empty
		// state as a null task result.
		if (main == null) {
			setVisible(categoryLayout, false);
			setVisible(scrollView, false);
			setVisible(emptyListLayout, true);
			return;
		}

		setVisible(categoryLayout, true);
		// A blank or missing name clears the header rather than keeping old text; for example, "
		// dairy " becomes "DAIRY".
		if (main.getName() != null && !main.getName().trim().isEmpty()){
			categoryHeader.setText(main.getName().trim().toUpperCase());
		}else {
			categoryHeader.setText("");
		}
		// Only a non-empty category list shows the grid; an empty list gives the empty-list layout
		// even when a name exists.
		if (main.getCategories() != null && main.getCategories().size() > 0) {
			setVisible(scrollView, true);
			setVisible(categoryLayout, true);
			setVisible(emptyListLayout, false);
			if (ad_homeCategory != null) ad_homeCategory = null;

			// A new adapter is built for each response and replaces the one on the recycler.
			ad_homeCategory = new HomeCategoryAdapter(CategoryActivity.this, main.getCategories());
			categoryRecycler.setAdapter(ad_homeCategory);
		} else {
			setVisible(categoryLayout, false);
			setVisible(scrollView, false);
			setVisible(emptyListLayout, true);
		}
	}
	//endregion

	//region DealSlider
	private void loadDeals() {
		new DealsTask(buildParameter()).execute();
	}

	/**
	 * Trims every stored key and sends the keys not used by this screen as empty strings. For
	 * example, a saved warehouse key of " W1 " is sent as "W1", while the category, group and
	 * product keys are always "".
	 */
	private Parameter buildParameter() {
		final Parameter parameter = new Parameter();
		parameter.setReturnKey("");
		parameter.setSubUnitKey(subUnitKey.trim());
		parameter.setWareHousekey(warehouseKey.trim());
		parameter.setLocationKey(locationKey.trim());
		parameter.setUserKey(userKey.trim());
		parameter.setMainKey(mainKey.trim());
		parameter.setSegmentKey(segmentKey.trim());
		parameter.setCategoryKey("");
		parameter.setGroupKey("");
		parameter.setPostalKey(postalKey.trim());
		parameter.setProductKey("");
		parameter.setProductSizeKey("");
		parameter.setTransationDetail("");
		parameter.setStatus(ResponseStatus.None);
		parameter.setOtp("");
		return parameter;
	}

	/**
	 * Fetches deals off the main thread using the same parameter fields and the customer key as
	 * token; a thrown exception yields an empty list.
	 */
	private class DealsTask extends AsyncTask<Void, Void, List<Deal>> {
		Parameter parameter;
		HomeService homeService;

		public DealsTask(Parameter parameter) {
			this.parameter = parameter;
			homeService = new HomeService();
		}

		@Override
		protected List<Deal> doInBackground(Void... params) {
			List<Deal> response = new ArrayList<>();
			String token = UserPrefs.getString2(CategoryActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY,"");
			try {
				response = homeService.getMainDeals(parameter, token);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(List<Deal> result) {
			super.onPostExecute(result);
			// A null or empty result hides the whole deal slider block.
			if (result != null && result.size() > 0) {
				showDeals(result);
			} else {
				dealSliderLayout.setVisibility(View.GONE);
			}
		}
	}

	private void showDeals(List<Deal> result) {
		if (result != null && result.size() > 0) {
			dealsRecycler.setVisibility(View.VISIBLE);
			// The result list is handed to the adapter as an ArrayList.
			DealSliderAdapter dealSliderAadpter = new DealSliderAdapter(this, (ArrayList) result, false);
			dealsRecycler.setAdapter(dealSliderAadpter);
		} else {
			dealSliderPager.setVisibility(View.GONE);
		}
	}
	//endregion

	//region Navigation Method
	public void getIntentData(){
		// Reads the main key, segment key and title from the extras; when there are no extras, the
		// key fields keep their empty defaults.
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				mainKey= getIntent().getExtras().getString("itemMainClick");
				segmentKey= getIntent().getExtras().getString("SegmentKey");
				categoryName= getIntent().getExtras().getString("name");
				if(categoryName != null && !categoryName.isEmpty()){
					deepLinkTitle.setText(categoryName.trim());
				}else{
					// A missing or empty "name" extra falls back to the fixed title "Category".
					deepLinkTitle.setText("Category");
				}
			}
		}
	}

	private void backPressed() { finish(); }
	//endregion

	//region Loading Dialog
	public void showLoading(String message) {
		// A new spinner dialog is created on each call and cannot be dismissed by touching outside
		// it.
		loadingDialog = new CustomProgressDialog(this);
		loadingDialog.setMessage(message);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	public void dismissLoading() {
		// Safe to call with no dialog created or when it is already hidden.
		if ((loadingDialog != null) && loadingDialog.isShowing()) loadingDialog.dismiss();
	}
	//endregion

	//region AddToCart Method
	@Override
	public void onCancel(DialogInterface dialog) {
		// Closes the confirm dialog, redraws the size list so it reflects the current cart, and
		// turns off the static cache flag shared across VariationAdapter instances.
		if ((confirmDialog != null) && confirmDialog.isShowing()) confirmDialog.dismiss();
		if(listAdapter!=null)listAdapter.notifyDataSetChanged();
		if (VariationAdapter.cacheEnabled) VariationAdapter.cacheEnabled = false;
	}

	/**
	 * Renders one product size: button state from stock and cart quantity, image pager with dots,
	 * and price, MRP and savings text. A null productSize only updates the two backgrounds.
	 */
	public void updateProductDetails(ProductSize productSize) {
		BackgroundHelper.setHomeWhiteBackground(mainActivity, mainLayout);
		BackgroundHelper.setPrimaryRedButtonBackground(mainActivity, addToCartButton);
		if (productSize != null) {
			// Out-of-stock sizes show the inactive button style and skip the cart lookup, so the
			// quantity controls keep whatever state they had.
			if (productSize.isOutofStock()) {
				outOfStockLayout.setVisibility(View.VISIBLE);
				inStockLayout.setVisibility(View.GONE);
				addToCartButton.setBackground(getResources().getDrawable(R.drawable.drawable_cart_btn_inactive_layout));
				addToCartButton.setTextColor(getResources().getColor(R.color.primaryColor));
			} else {
				outOfStockLayout.setVisibility(View.GONE);
				inStockLayout.setVisibility(View.VISIBLE);
				addToCartButton.setBackground(getResources().getDrawable(R.drawable.drawable_cart_btn_layout));
				addToCartButton.setTextColor(getResources().getColor(R.color.white));
				// The cart row is matched by both product key and size key; a quantity above zero
				// swaps the add button for the quantity stepper.
				ProductSize obj = cartStore.getCartSizeByKeys(productSize.getProductKey(), productSize.getKey());
				if (obj != null && obj.getCartQuantity() > 0) {
					setVisible(addToCartButton, false);
					setVisible(quantityLayout, true);
					cartQuantityText.setText(String.valueOf(obj.getCartQuantity()));
					// The plus button turns inactive once the quantity equals the cart limit; for
					// example, 3 of a limit of 3 is inactive and 2 of 3 is active.
					if (obj.getCartQuantity() == obj.getCartLimit()) {
						plusButton.setBackground(getResources().getDrawable(R.drawable.ic_cart_plus_inactive));
					} else {
						plusButton.setBackground(getResources().getDrawable(R.drawable.ic_cart_plus));
					}
				} else {
					setVisible(addToCartButton, true);
					setVisible(quantityLayout, false);
					cartQuantityText.setText(String.valueOf(0));
					plusButton.setBackground(getResources().getDrawable(R.drawable.ic_cart_plus));
				}
			}
			// Collects up to five non-blank image paths in order, skipping null or whitespace-only
			// slots.
			final ArrayList<String> sliderImages = new ArrayList<>();
			if (productSize.getImage1() != null && !productSize.getImage1().trim().isEmpty()) sliderImages.add(productSize.getImage1());
			if (productSize.getImage2() != null && !productSize.getImage2().trim().isEmpty()) sliderImages.add(productSize.getImage2());
			if (productSize.getImage3() != null && !productSize.getImage3().trim().isEmpty()) sliderImages.add(productSize.getImage3());
			if (productSize.getImage4() != null && !productSize.getImage4().trim().isEmpty()) sliderImages.add(productSize.getImage4());
			if (productSize.getImage5() != null && !productSize.getImage5().trim().isEmpty()) sliderImages.add(productSize.getImage5());

			// With no images, a single string resource is added, so the pager and the dots always
			// have at least one entry.
			if (sliderImages.size() == 0) {
				sliderImages.add(getResources().getString(R.string.tag));
			} else if (sliderImages.size() > 0) {
				int mid = sliderImages.size() / 2;
			}

			ProductImagePagerAdapter productImageAdapter =
					new ProductImagePagerAdapter(mainActivity, sliderImages, 0, productSize.isOutofStock());
			productImagePager.setAdapter(productImageAdapter);
			updatePageDots(0, sliderImages);

			// The listener captures the same image list, so the dot count stays in step with the
			// pager's pages.
			productImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) { currentPageIndex = i; }
				@Override
				public void onPageScrollStateChanged(int i) { }
				@Override
				public void onPageSelected(int i) { updatePageDots(i, sliderImages); }
			});

			// These locals stay 0.00 when the product reports zero, and they drive the label text
			// below.
			double mrp = 0.00;
			double actual = 0.00;
			double save = 0.00;
			if (productSize.getMRP() != 0) mrp = productSize.getMRP();
			if (productSize.getKBPrize() != 0) actual = productSize.getKBPrize();
			if (productSize.getSave() != 0) save = productSize.getSave();

			// Only a positive saving shows the discount and savings rows; zero or negative hides
			// them but keeps the price row.
			if (productSize.getSave() > 0.00) {
				setVisible(discountRow, true);
				setVisible(priceRow, true);
				setVisible(savingsRow, true);
				setVisible(savingsLayout, true);

				// Savings above 999 are shown in compact form. The formatted price has its commas
				// removed, is parsed back to a double, and is then passed to formatCompactPrice.
				if (productSize.getSave() > 999) {
					double amount = Double.parseDouble(PriceFormatter.formatPrice(productSize.getSave()).replace(",", ""));
					String finalAmount = PriceFormatter.formatCompactPrice(amount);
					String modifiedAmount = getResources().getString(R.string.indian_rs) + " " + finalAmount.trim() + " OFF";
					String spannedString = getResources().getString(R.string.indian_rs) + " " + finalAmount.trim();
					if (!finalAmount.trim().isEmpty()) {
						// Every ".0" in the compact text is removed, so a text ending in ".0" is
						// shown without it.
						if (finalAmount.trim().contains(".0"))
							finalAmount = finalAmount.trim().replace(".0", "");
						modifiedAmount =getResources().getString(R.string.indian_rs) + " " + finalAmount.trim() + " OFF";
						spannedString = getResources().getString(R.string.indian_rs) + " " + finalAmount.trim();
					}
					// The position passed is the length of the full text including " OFF", while
					// the text styled is the same amount without " OFF".
					int position = modifiedAmount.length();
					if (priceSpanner != null) {
						savingsText.setText(priceSpanner.formatDiscountPrice(spannedString, "OFF", position));
					} else {
						savingsText.setText(modifiedAmount);
					}

				} else {
					// Savings of 999 or less use the plain formatted price followed by " OFF".
					String modifiedAmount = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave()) + " OFF";
					String spannedString = getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatPrice(productSize.getSave());
					int position = modifiedAmount.length();
					if (priceSpanner != null) {
						savingsText.setText(priceSpanner.formatDiscountPrice(spannedString, "OFF", position));
					} else {
						savingsText.setText(modifiedAmount);
					}
				}
			} else {
				// Clears any savings text left over from a previously shown size.
				savingsText.setText("");
				setVisible(savingsLayout, false);
				setVisible(discountRow, false);
				setVisible(priceRow, true);
				setVisible(savingsRow, false);
			}
			// When both MRP and price are zero, all three values show a literal 0.0 instead of
			// formatted amounts.
			if (mrp == 0.00 && actual == 0.00) {
				mrpLabel.setText(getResources().getString(R.string.lblMRP));
				mrpValue.setText(" " + getResources().getString(R.string.indian_rs) + " " + 0.0);
				kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
				kbPriceValue.setText(" " + getResources().getString(R.string.indian_rs) + " " + 0.0);
				savingsLabel.setText(getResources().getString(R.string.lblSAVE));
				savingsValue.setText(" " + getResources().getString(R.string.indian_rs) + " " + 0.0);
			} else {
				mrpLabel.setText(getResources().getString(R.string.lblMRP));
				mrpValue.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(mrp));
				kbPriceLabel.setText(getResources().getString(R.string.lblKB_PRICE));
				kbPriceValue.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(actual));
				savingsLabel.setText(getResources().getString(R.string.lblSAVE));
				// A zero or negative saving shows 0.0 rather than the formatted value.
				if (save > 0) {
					savingsValue.setText(" " + getResources().getString(R.string.indian_rs) + " " + PriceFormatter.formatDecimal(save));
				} else {
					savingsValue.setText(" " + getResources().getString(R.string.indian_rs) + " " + 0.0);
				}
			}
		}
	}

	/**
	 * Rebuilds the dot row: one bullet per image in the overlay colour, with the current page
	 * highlighted. For example, 3 images and current 1 give three bullets with the middle one
	 * highlighted.
	 */
	private void updatePageDots(int current, List<String> sliderImages) {
		TextView[] dots = new TextView[sliderImages.size()];
		// Old dots are cleared first; without this, each page change would add another full row.
		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(mainActivity);
			// "&#8226;" is the HTML bullet character.
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(40);
			dots[i].setTextColor(mainActivity.getResources().getColor(R.color.black_overlay));
			dotsLayout.addView(dots[i]);
		}
		// current is used as an index into the dots, so it must be less than the image count.
		if (dots.length > 0) {
			dots[current].setTextColor(mainActivity.getResources().getColor(R.color.app_background));
		}
	}

	/**
	 * Sums the cart quantity of every size in the local cart; for example, sizes with quantities 2
	 * and 3 give a badge of 5. It also runs from onResume when the back-press flag is set.
	 */
	public void onCartBadgeClick() {
		LocalDatabaseHelper localDatabaseHelper = new LocalDatabaseHelper(this);
		List<ProductSize> productSizeList = localDatabaseHelper.getAllCartSizes();
		int itemCount = 0;

		// Null entries and zero quantities add nothing to the total.
		if (productSizeList != null && productSizeList.size() > 0) {
			for (ProductSize ps : productSizeList) {
				if (ps != null) {
					if (ps.getCartQuantity() != 0) {
						itemCount += ps.getCartQuantity();
					}
				}
			}
		}
		// A zero total hides the badge and resets its text to "0".
		if (viewsReady) {
			if (itemCount != 0) {
				cartBadgeCount.setVisibility(View.VISIBLE);
				cartBadgeCount.setText(String.valueOf(itemCount));
			}else {
				cartBadgeCount.setVisibility(View.GONE);
				cartBadgeCount.setText(String.valueOf("0"));
			}
		}else {
			if (itemCount != 0) {
				toolbarCartBadge.setVisibility(View.VISIBLE);
				toolbarCartBadge.setText(String.valueOf(itemCount));
			} else {
				toolbarCartBadge.setVisibility(View.GONE);
				toolbarCartBadge.setText(String.valueOf("0"));
			}
		}
	}
	//endregion



}
