/*
 * Runs the app's main screen: a three-page pager driven by bottom tabs, a drawer menu that opens
 * other screens, a cart badge, a rate-us flow and the back key. The activity switches between two
 * toolbars: the home toolbar with the drawer, and an inflated action bar. The isCustomToolbar flag
 * tells onCartBadgeClick which badge view to update. getPreferences reads customer details from
 * UserPrefs into fields, and updateDrawerHeader and updateHeaderViews draw them into the drawer
 * header. In onCreate, setupHomeToolbar must run before getPreferences, and initViews before
 * applyViewStyles and setClickListeners, because each later step uses views that an earlier one
 * looks up.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mm.interfacelayer.KBModels.CartBadgeCountListener;
import com.mm.interfacelayer.KBModels.CustomerRating;
import com.mm.interfacelayer.KBModels.DeliveryBoy;
import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.DeliverySlotTime;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.CustomControls.CustomViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mm.kifayatbazaar.R;
import com.mm.services.ExceptionHandling;
import com.mm.services.services.HomeService;

import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.prefs.UserPrefs.UserPrefKey;
import app.resource.background.BackgroundHelper;
import app.camera.fragments.DeliveryReviewDialog;
import app.camera.fragments.HomeFragment;
import app.core.shop.camera.fragments.NotificationFragment;
import app.camera.fragments.OnCallOrderFragment;
import app.camera.fragments.OrderStatusFragment;
import app.camera.fragments.PlaceholderFragment;
import app.camera.fragments.TimeSlotFragment2;
import app.delivery.DeliverySlotListener;
import app.helpers.ImageCacheSizeProvider;
import app.helpers.ImageUrlService;
import app.helpers.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ImageProcessorActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, CartBadgeCountListener,  DeliverySlotListener {

	LinearLayout layoutTabHome;
	LinearLayout layoutTabDeliveryAddress;
	LinearLayout layoutTabNotification;
	LinearLayout layoutTabSearch;
	ImageView imgTabHome;
	ImageView imgTabDeliveryAddress;
	ImageView imgTabNotification;
	ImageView imgTabSearch;
	FloatingActionButton appLogoButton;
	LinearLayout appLogoLayout;
	NotificationFragment notificationFragment;
	OrderStatusFragment addressFragment;
	PlaceholderFragment rewardFragment;
	Dialog ratingDialog;
	Dialog commentDialog;
	DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;
	Toolbar actionBarToolbar;
	MenuItem myInformationItem;
	MenuItem kbMenuItem;
	MenuItem logoutItem;
	/**
	 * Public and not assigned in this class. selectTab(0) and refreshOnResume rebuild the home
	 * toolbar only while this holds a HomeFragment.
	 */
	public Fragment currentFragment;
	public String currentTitle;
	/**
	 * One-shot request read by onNewIntent. When it is true, the next new intent clears it and
	 * switches to the orders tab.
	 */
	public boolean openDeliveryOnNewIntent = false;
	/**
	 * Set to this at the end of onCreate and cleared in onDestroy. showExitToast uses it as the
	 * toast context.
	 */
	public MainActivity instance;
	String customerName = "";
	String postalCode = "";
	String customerFullName = "";
	String mobileNumber = "";
	String profileImageUrl = "";
	boolean isLoggedIn = false;
	ImageUrlService imageHelper;
	RelativeLayout primeLabelLayout;
	public CustomViewPager viewPager;
	String emailAddress = "";
	/**
	 * Filled by the DeliverySlotListener callbacks. A null slot from the listener clears the
	 * previous choice.
	 */
	public DeliverySlot selectedDeliverySlot;
	public DeliverySlotTime selectedDeliverySlotTime;
	HomePagerAdapter pagerAdapter;
	Toolbar toolbar;
	private View actionBarView;
	LinearLayout headerTitleLayout;
	private RelativeLayout backArrowLayout;
	RelativeLayout homeToolbarLayout;
	private TextView actionBarTitle;
	TextView homeTitleView;
	HomeFragment homeFragment;
	TextView homeBadgeView;
	private CustomProgressDialog progressDialog;
	TextView actionBadgeView;
	ImageView homeAddToCartIcon;
	RelativeLayout homeAddToCartLayout;
	RelativeLayout actionAddToCartLayout;
	LinearLayout profileLayout;
	RelativeLayout navLoginLayout;
	RelativeLayout navProfileLayout;
	SimpleDraweeView profileImageView;
	TextView drawerNameView;
	TextView drawerPhoneView;
	TextView drawerEmailView;
	/**
	 * True while the home toolbar is shown (set by setupHomeToolbar) and false after setActionBar.
	 * onCartBadgeClick uses it to choose between homeBadgeView and actionBadgeView.
	 */
	boolean isCustomToolbar = false;
	/**
	 * False until refreshToolbar is first called. That first call only sets it and builds nothing,
	 * since onCreate builds the home toolbar itself.
	 */
	boolean isInitialized = false;
	/**
	 * Set by the first back press on the home page and cleared by a delayed runnable.
	 */
	boolean exitPending = false;
	/**
	 * Face chosen in the rate-us dialog, from 1 to 4. It is kept until the comment dialog submits
	 * it, and a later dialog overwrites it.
	 */
	int rating = 0;
	/**
	 * Text from the comment dialog, copied in when Submit is tapped.
	 */
	String comment = "";

	/**
	 * Shows the profile block and the My Information and Logout items only when the user is logged
	 * in with a non-blank mobile number. A set login flag with a blank number still shows the
	 * login block. setupDrawer must have run first, because it finds the header views and menu
	 * items used here.
	 */
	private void updateDrawerHeader() {
		if (isLoggedIn && !mobileNumber.trim().isEmpty()) {
			navLoginLayout.setVisibility(View.GONE);
			navProfileLayout.setVisibility(View.VISIBLE);
			myInformationItem.setVisible(true);
			logoutItem.setVisible(true);
			updateHeaderViews();
		} else {
			navLoginLayout.setVisibility(View.VISIBLE);
			navProfileLayout.setVisibility(View.GONE);
			myInformationItem.setVisible(false);
			logoutItem.setVisible(false);
		}
	}

	private void restartAfterShoppingDone() {
		// Only a launch carrying isShoppingDone true restarts the app. The address postal code is
		// passed on under the key selectedPostalCode. CLEAR_TOP removes activities above an
		// existing instance, and NO_HISTORY keeps the started one out of the back stack once the
		// user leaves it.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isShoppingDone")) {

			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.putExtra("selectedPostalCode", getIntent().getExtras().getString("selectedAddressPostalCode"));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);

			// finish() only schedules closing, so onCreate still carries on with its remaining
			// setup for this instance.
			finish();
		}
	}

	/**
	 * Logs the customer out locally. The cart table is cleared first; if that throws, the stack
	 * trace is printed and the preferences are still reset. Location keys read by getPreferences,
	 * such as postal code, name, warehouse and sub unit, are left as they are, so the chosen
	 * location outlives logout.
	 */
	private void clearSessionData() {

		try {
			LocalDatabaseHelper dbhelper = new LocalDatabaseHelper(MainActivity.this);
			dbhelper.clearCartData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		UserPrefs.putBoolean2(this, UserPrefKey.IS_LOGIN_FLAG, false);
		UserPrefs.putString2(this, UserPrefKey.CUSTOMER_KEY, "");
		UserPrefs.putString2(this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
		UserPrefs.putString2(this, UserPrefKey.CUSTOMER_PROFILE_IMAGE, "");
		UserPrefs.putString2(this, UserPrefKey.CUSTOMER_FULL_NAME, "");
		UserPrefs.putString2(this, UserPrefKey.CUSTOMER_EMAIL, "");
		UserPrefs.putString2(this, UserPrefKey.SESSION_ID, "");
		UserPrefs.putString2(this, UserPrefKey.LOGIN_OTP, "");
		UserPrefs.putString2(this, UserPrefKey.SUB_UNIT_MOBILE_NUMBER, "");
		UserPrefs.putString2(this, UserPrefKey.GCM_ID, "");
		UserPrefs.putString2(this, UserPrefKey.DEVICE_ID, "");
		UserPrefs.putString2(this, UserPrefKey.FAQ_Url, "");
		UserPrefs.putString2(this, UserPrefKey.RNR_Url, "");
		UserPrefs.putString2(this, UserPrefKey.PP_Url, "");
		UserPrefs.putString2(this, UserPrefKey.TNC_Url, "");
		UserPrefs.putString2(this, UserPrefKey.ABU_Url, "");
		UserPrefs.putString2(this, UserPrefKey.CC_Url, "");
		// The one-shot flags read on resume and on back, plus the checkout and rate flags, are
		// also reset to false.
		UserPrefs.putBoolean2(this, UserPrefKey.SEARCH_BACK_PRESS, false);
		UserPrefs.putBoolean2(this, UserPrefKey.BACK_PRESS_ADD_TO_CART, false);
		UserPrefs.putBoolean2(this, UserPrefKey.IS_FROM_CHECKOUT_TO_LOGIN, false);
		UserPrefs.putBoolean2(this, UserPrefKey.RATE, false);
	}

	// Leaves the activity only when back is pressed twice within three seconds.
	private void exitOnDoubleBack() {
		// On a second press within the window, super.onBackPressed is called directly. This skips
		// this class's onBackPressed override, which would otherwise lead back here through
		// handleBack.
		if (exitPending) {
			super.onBackPressed();
			return;
		}
		exitPending = true;
		showExitToast();

		// The Handler is created on the main thread, so the reset runs there. Example: presses at
		// 0 s and 2 s exit the activity; presses at 0 s and 4 s show the toast twice.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				exitPending = false;
			}
		}, 3000);
	}

	/**
	 * Takes a snapshot of the rating and comment fields plus the stored customer key, which is
	 * empty when nobody is logged in. The snapshot is taken when the task is created, so later
	 * edits to the fields don't change what is sent.
	 */
	private CustomerRating buildCustomerRating() {
		CustomerRating customerRating = new CustomerRating();
		customerRating.setRateNumber(rating);
		customerRating.setComment(comment);
		customerRating.setCustomerKey(UserPrefs.getString2(this, UserPrefKey.CUSTOMER_KEY, ""));
		return customerRating;
	}

	/**
	 * FirebaseAnalytics.getInstance is called only to create the analytics instance; the returned
	 * object is not kept.
	 */
	private void initAnalytics() {
		FirebaseAnalytics.getInstance(this);
	}

	/**
	 * Initializes Fresco for the process. The bitmap memory cache limits come from
	 * ImageCacheSizeProvider, which is given the ActivityManager.
	 */
	private void initImageLoader() {
		ActivityManager mgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(getApplicationContext());
		builder.setBitmapMemoryCacheParamsSupplier(new ImageCacheSizeProvider(mgr));
		Fresco.initialize(this, builder.build());
	}

	/**
	 * Does nothing until setupDrawer has looked up the menu, because of the myInformationItem
	 * guard. After that it rereads only the login flag and redraws the header.
	 */
	private void refreshLoginState() {
		if (myInformationItem != null) {
			isLoggedIn = UserPrefs.getBoolean2(this, UserPrefKey.IS_LOGIN_FLAG, false);
			updateDrawerHeader();
		}
	}

	/**
	 * Without a connection nothing is sent and no message is shown.
	 */
	private void submitRating() {
		if (NetworkUtils.isNetworkConnected(this)) {
			new SubmitRatingTask(buildCustomerRating()).execute();
		}
	}

	/**
	 * Shared by onResume and logout. Rereads the login state and all customer preferences, and
	 * reselects the home tab while the current fragment is the home page. It also calls onResume
	 * on the fragment tagged home so that fragment refreshes too.
	 */
	private void refreshOnResume() {
		refreshLoginState();
		getPreferences();
		if (currentFragment instanceof HomeFragment) {
			selectTab(0);
		}
		HomeFragment home = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
		if (home != null) {
			home.onResume();
		}
		// SEARCH_BACK_PRESS is one-shot: it is reset before switching to home, so each set flag
		// causes one switch.
		if (UserPrefs.getBoolean2(this, UserPrefKey.SEARCH_BACK_PRESS, false)) {
			UserPrefs.putBoolean2(this, UserPrefKey.SEARCH_BACK_PRESS, false);
			if (viewPager != null) {
				selectTab(0);
			}
		}
		// Recounts the cart so the badge matches the local database after returning from other
		// screens.
		onCartBadgeClick();
	}

	/**
	 * Fills the drawer header from the fields loaded by getPreferences. Blank values clear the
	 * text but leave visibility as it was.
	 */
	private void updateHeaderViews() {
		if (profileImageView != null) {
			if (profileImageUrl == null || profileImageUrl.trim().isEmpty()) {
				profileImageView.setImageURI(Uri.parse(""));
			} else {
				// The profile picture is requested at 160 by 160 through imageHelper. Fresco's
				// disk-cache check is asynchronous, so the cached URI is used only when an answer
				// of true is already available; otherwise the network URI is loaded.
				Uri imageUri = Uri.parse(imageHelper.getImageUrl(profileImageUrl.trim(), 160, 160));
				DataSource<Boolean> isInCache = Fresco.getImagePipeline().isInDiskCache(imageUri);
				if (isInCache != null && isInCache.hasResult() && isInCache.getResult()) {
					profileImageView.setImageURI(getCachedImageUri(profileImageUrl.trim(), 160, 160, false));
				} else {
					profileImageView.setImageURI(imageUri);
				}
			}
		}
		if (customerFullName == null || customerFullName.trim().isEmpty()) {
			drawerNameView.setText("");
		} else {
			drawerNameView.setText(customerFullName.trim());
		}
		if (drawerPhoneView != null) {
			if (mobileNumber == null || mobileNumber.trim().isEmpty()) {
				drawerPhoneView.setText("");
			} else {
				drawerPhoneView.setVisibility(View.VISIBLE);
				drawerPhoneView.setText(mobileNumber.trim());
			}
		}
		if (drawerEmailView != null) {
			if (emailAddress == null || emailAddress.trim().isEmpty()) {
				drawerEmailView.setText("");
			} else {
				drawerEmailView.setVisibility(View.VISIBLE);
				drawerEmailView.setText(emailAddress.trim());
			}
		}
	}

	/**
	 * Runs only when the launching intent hands on a delivery boy. Any failure while building or
	 * showing the review is logged with the customer key and does not stop creation.
	 */
	private void showDeliveryBoyRating() {
		if (getIntent() != null && getIntent().hasExtra("deliveryBoy")) {
			String customerKey = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_KEY, "");
			try {
				// The extra is read back as a DeliveryBoy. A value of another type fails the cast
				// and ends in the catch.
				DeliveryBoy deliveryBoy = (DeliveryBoy) getIntent().getExtras().get("deliveryBoy");
				DeliveryReviewDialog deliveryReviewDialog = new DeliveryReviewDialog(deliveryBoy, imageHelper, customerKey);
				Bundle bundle = new Bundle();
				bundle.putBoolean("notAlertDialog", true);
				deliveryReviewDialog.setArguments(bundle);
				// Any earlier fragment tagged dialog is removed in the same transaction, so only
				// one review shows. The transaction goes on the back stack, and the review can't
				// be cancelled by back or by an outside touch.
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
				if (prev != null)
					fragmentTransaction.remove(prev);
				fragmentTransaction.addToBackStack(null);
				deliveryReviewDialog.show(fragmentTransaction, "dialog");
				deliveryReviewDialog.setCancelable(false);
			} catch (Exception e) {
				ExceptionHandling.getInstance(customerKey);
				ExceptionHandling.ErrorLog("PaymentService", "deliveryBoyRating", e);
			}
		}
	}

	/**
	 * Applies the red button and white tab backgrounds. setActionBar calls this again because it
	 * looks up new action-bar views that need the same backgrounds.
	 */
	private void applyViewStyles() {
		BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowLayout);
		BackgroundHelper.setPrimaryRedButtonBackground(this, actionAddToCartLayout);
		BackgroundHelper.setPrimaryRedButtonBackground(this, homeAddToCartLayout);
		BackgroundHelper.setPrimaryRedButtonBackground(this, headerTitleLayout);
		BackgroundHelper.setHomeWhiteBackground(this, layoutTabHome);
		BackgroundHelper.setHomeWhiteBackground(this, layoutTabDeliveryAddress);
		BackgroundHelper.setHomeWhiteBackground(this, layoutTabNotification);
		BackgroundHelper.setHomeWhiteBackground(this, layoutTabSearch);
	}

	/**
	 * Uses three pages with an offscreen limit of 3, so every page stays created once loaded and
	 * tab switches don't rebuild them. selectTab(0) then puts the tab icons in their home state.
	 */
	private void setupViewPager() {
		pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), 3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(3);
		if (viewPager.getCurrentItem() == 0) {
			selectTab(0);
		}
	}

	/**
	 * Second step of the rate-us flow. Submit copies the typed text into comment and sends the
	 * score held in rating; the close button dismisses the dialog without sending. Example:
	 * tapping the good face sets rating to 3, and submitting "quick delivery" sends rate 3 with
	 * that comment.
	 */
	private void showCommentDialog(final Context context) {
		commentDialog = new Dialog(context);
		commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commentDialog.setContentView(R.layout.show_comment_dialog_layout);
		RelativeLayout layoutRateDialogClose = (RelativeLayout) commentDialog.findViewById(R.id.relLayoutRateDialogClose);
		final EditText commentBody = (EditText) commentDialog.findViewById(R.id.txtCommentBody);
		TextView txtSubmit = (TextView) commentDialog.findViewById(R.id.txtSubmit);

		layoutRateDialogClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentDialog != null) {
					commentDialog.dismiss();
				}
			}
		});

		txtSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment = commentBody.getText().toString();
				submitRating();
				commentDialog.dismiss();
			}
		});
		commentDialog.show();
		commentDialog.setCanceledOnTouchOutside(false);
	}

	private void showExitToast() {
		Toast.makeText(instance, getResources().getString(R.string.lbl_twice_to_exit), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reloads the customer fields from UserPrefs and refreshes the home title and drawer header.
	 * The title is the name, a comma, then the postal code; for example, name Home and postal code
	 * 12345 give "Home, 12345". A blank postal code hides the title whatever the name is.
	 */
	private void getPreferences() {
		isLoggedIn = UserPrefs.getBoolean2(this, UserPrefKey.IS_LOGIN_FLAG, false);
		customerFullName = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_FULL_NAME, "");
		mobileNumber = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
		profileImageUrl = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_PROFILE_IMAGE, "");
		String postCode = UserPrefs.getString2(this, UserPrefKey.KEY, "");
		customerName = UserPrefs.getString2(this, UserPrefKey.NAME, "");
		String warehouseCode = UserPrefs.getString2(this, UserPrefKey.WAREHOUSE_KEY, "");
		String subUnitCode = UserPrefs.getString2(this, UserPrefKey.SUB_UNIT_KEY, "");
		postalCode = UserPrefs.getString2(this, UserPrefKey.POSTAL_CODE, "");
		emailAddress = UserPrefs.getString2(this, UserPrefKey.CUSTOMER_EMAIL, "");
		String gcmId = UserPrefs.getString2(this, UserPrefKey.GCM_ID, "");

		if (homeTitleView != null) {
			if (!postalCode.trim().isEmpty()) {
				homeTitleView.setVisibility(View.VISIBLE);
				homeTitleView.setText(customerName.trim() + ", " + postalCode.trim());
			} else {
				homeTitleView.setVisibility(View.GONE);
				homeTitleView.setText("");
			}
		}

		updateDrawerHeader();
		try {
			String orderKey = this.getIntent().getStringExtra("orderKey");
		} catch (Exception ignore) {
		}
	}

	/**
	 * Switches to the inflated action bar used away from the home toolbar. It hides the home
	 * toolbar block, shows the custom view, locks the drawer shut and points the badge at
	 * actionBadgeView. The custom view's parent is the Toolbar hosting it, and its insets are
	 * zeroed so the layout starts at the edges.
	 */
	private void setActionBar() {
		if (homeToolbarLayout != null) {
			homeToolbarLayout.setVisibility(View.GONE);
		}
		LayoutInflater inflater = getLayoutInflater();
		actionBarView = inflater.inflate(R.layout.action_bar_layout, null);
		getSupportActionBar().setCustomView(actionBarView);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		getSupportActionBar().setElevation(0);

		actionBarToolbar = (Toolbar) actionBarView.getParent();
		actionBarToolbar.setContentInsetsAbsolute(0, 0);
		backArrowLayout = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
		actionBarTitle = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
		actionAddToCartLayout = (RelativeLayout) actionBarView.findViewById(R.id.relLayoutAddToCart);
		actionBadgeView = (TextView) actionBarView.findViewById(R.id.txtActionBadgeItemCount);

		backArrowLayout.setOnClickListener(this);
		actionAddToCartLayout.setOnClickListener(this);

		// With the drawer locked closed and no navigation icon, neither swipes nor the hamburger
		// can open the menu here. setupDrawer unlocks it again.
		actionBarToolbar.setNavigationIcon(null);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		isCustomToolbar = false;
		applyViewStyles();
		onCartBadgeClick();
	}

	/**
	 * Back handling runs in a fixed order. An open drawer is closed first. Any tab other than home
	 * returns to home. On the home tab, back returns to the previous segment page while there is
	 * one; only the home page itself goes to the double-press exit.
	 */
	private void handleBack(boolean fromBackArrow) {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);

		} else if (viewPager.getCurrentItem() != 0) {
			if (viewPager != null) {
				selectTab(0);
				viewPager.setCurrentItem(0);
				setActionBarTitle(currentTitle);
			}
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// On the home page, back pops one transaction from the activity's fragment back stack,
			// such as an opened review dialog, before exit is considered.
			getSupportFragmentManager().popBackStack();
		} else {
			exitOnDoubleBack();
		}
	}

	/**
	 * Offers the store link as plain text through a chooser, so the user picks which app shares
	 * it.
	 */
	private void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Example Shop");

		String shareBody = "https://play.google.com/store/apps/details?id=com.example.shop";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Finds the tab and pager views. The tab icons must be found before setupViewPager, which
	 * calls selectTab(0) and sets their backgrounds. Paging is turned off, so pages change only
	 * through the tabs and code.
	 */
	void initViews() {

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		layoutTabHome = (LinearLayout) findViewById(R.id.linLayoutTabHome);
		layoutTabDeliveryAddress = (LinearLayout) findViewById(R.id.linLayoutTabDeliveryAddress);
		layoutTabNotification = (LinearLayout) findViewById(R.id.linLayoutTabNotification);
		layoutTabSearch = (LinearLayout) findViewById(R.id.linLayoutTabSearch);

		imgTabHome = (ImageView) findViewById(R.id.imgTabHome);
		imgTabDeliveryAddress = (ImageView) findViewById(R.id.imgTabDeliveryAddress);
		imgTabNotification = (ImageView) findViewById(R.id.imgTabNotification);
		imgTabSearch = (ImageView) findViewById(R.id.imgTabSearch);

		TextView txtTabHome = (TextView) findViewById(R.id.txtTabHome);
		TextView txtTabDeliveryAddress = (TextView) findViewById(R.id.txtTabOrders);
		TextView txtTabNotification = (TextView) findViewById(R.id.txtTabNotifications);
		TextView txtTabSearch = (TextView) findViewById(R.id.txtTabSearch);

		appLogoButton = (FloatingActionButton) findViewById(R.id.tabAppLogo);
		appLogoLayout = (LinearLayout) findViewById(R.id.tabAppLogo1);

		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		viewPager.setPagingEnabled(false);
		setupViewPager();
	}

	/**
	 * After the first call, passing true rebuilds the home toolbar and false switches to the
	 * action bar. Example: right after creation, selectTab(1) reaches here and builds nothing; the
	 * next tab change then rebuilds the home toolbar.
	 */
	public void refreshToolbar(boolean isHomeToolbar) {
		if (isInitialized) {
			if (isHomeToolbar) {
				setupHomeToolbar();
			} else {
				setActionBar();
			}
		}
		isInitialized = true;
	}

	/**
	 * Makes the layout's toolbar the support action bar, shows the home header and hides any
	 * inflated action-bar view. Each call also reruns setupDrawer, which binds a drawer toggle to
	 * this toolbar. It sets isCustomToolbar so the badge refresh updates homeBadgeView.
	 */
	void setupHomeToolbar() {
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		homeToolbarLayout = (RelativeLayout) findViewById(R.id.relLayoutHomeToolbarMain);
		homeToolbarLayout.setVisibility(View.VISIBLE);
		headerTitleLayout = (LinearLayout) findViewById(R.id.linHomeHeaderTitleLayout);

		homeTitleView = (TextView) findViewById(R.id.txtHomeTitleHeader);
		homeBadgeView = (TextView) findViewById(R.id.txtHomeBadgeItemCount);
		homeAddToCartIcon = (ImageView) findViewById(R.id.imgHomeAddToCart);
		homeAddToCartLayout = (RelativeLayout) findViewById(R.id.relLayoutHomeAddToCart);
		if (actionBarView != null) {
			actionBarView.setVisibility(View.GONE);
		}

		homeAddToCartLayout.setOnClickListener(this);

		setupDrawer();

		isCustomToolbar = true;
		onCartBadgeClick();
	}

	/**
	 * Ties the drawer to the toolbar's hamburger button and looks up the header views and menu
	 * items used later by updateDrawerHeader, updateHeaderViews and setClickListeners. The prime
	 * item is hidden here on every call. refreshLoginState must come after the menu lookups, since
	 * it returns early while myInformationItem is null. Unlocking the drawer undoes the lock set
	 * by setActionBar.
	 */
	void setupDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

		View header = navigationView.getHeaderView(0);
		profileLayout = (LinearLayout) header.findViewById(R.id.linLayoutProfile);
		navLoginLayout = (RelativeLayout) header.findViewById(R.id.relLayoutNavLogin);
		navProfileLayout = (RelativeLayout) header.findViewById(R.id.relLayoutNavProfile);
		profileImageView = (SimpleDraweeView) header.findViewById(R.id.imgDrawerHeaderProfile);
		drawerNameView = (TextView) header.findViewById(R.id.txtDrawerHeaderName);
		drawerPhoneView = (TextView) header.findViewById(R.id.txtDrawerHeaderPhone);
		drawerEmailView = (TextView) header.findViewById(R.id.txtDrawerHeaderEmail);
		primeLabelLayout = (RelativeLayout) header.findViewById(R.id.rl_prime_lbl);
		Menu navigationMenu = navigationView.getMenu();
		myInformationItem = navigationMenu.findItem(R.id.menuItemMyInformation);
		MenuItem policiesMenuItem = navigationMenu.findItem(R.id.menuItemPolicies);
		MenuItem helpUsGrowMenuItem = navigationMenu.findItem(R.id.menuItemYouCare);
		kbMenuItem = navigationMenu.findItem(R.id.menuItemKB);

		if (kbMenuItem.getSubMenu() != null) {
			logoutItem = kbMenuItem.getSubMenu().findItem(R.id.nav_Logout);
		}

		MenuItem kbPrimeMenuItem = navigationMenu.findItem(R.id.nav_KB_prime);
		kbPrimeMenuItem.setTitle(getString(R.string.lbl_header_prime_no));
		kbPrimeMenuItem.setVisible(false);

		refreshLoginState();
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		navigationView.setNavigationItemSelectedListener(this);
	}

	/**
	 * Switches the bottom tab: 0 home, 1 orders, 2 third page, 3 opens the product search.
	 */
	public void selectTab(int position) {

		// Position 3 is not a page, because the pager holds only three. It only marks the search
		// icon active and opens the search screen.
		if (position != 3) {
			if (viewPager != null)
				viewPager.setCurrentItem(position, true);
		}
		switch (position) {

		// Cases 0 to 2 leave the notification icon untouched; onResume and the notification tab
		// click set it.
		case 0:
			if (currentFragment instanceof HomeFragment) {
				refreshToolbar(true);
			}
			imgTabHome.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_home_active));
			imgTabDeliveryAddress.setBackground(getResources().getDrawable(R.drawable.ic_orders_inactive));
			imgTabSearch.setBackground(getResources().getDrawable(R.drawable.ic_search_inactive));
			break;

		case 1:
			refreshToolbar(true);
			imgTabHome.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_home_inactive));
			imgTabDeliveryAddress.setBackground(getResources().getDrawable(R.drawable.ic_orders_active));
			imgTabSearch.setBackground(getResources().getDrawable(R.drawable.ic_search_inactive));
			// Pages 1 and 2 call onResume on their fragment directly to refresh it on each switch.
			// These fields are null until the adapter has created those pages.
			if (addressFragment != null) {
				addressFragment.onResume();
			}
			break;
		case 2:
			refreshToolbar(true);
			imgTabHome.setBackground(getResources().getDrawable(R.drawable.ic_home_inactive));
			imgTabDeliveryAddress.setBackground(getResources().getDrawable(R.drawable.ic_orders_inactive));
			imgTabSearch.setBackground(getResources().getDrawable(R.drawable.ic_search_inactive));
			if (rewardFragment != null) {
				rewardFragment.onResume();
			}
			break;
		case 3:
			refreshToolbar(true);
			imgTabHome.setBackground(getResources().getDrawable(R.drawable.ic_home_inactive));
			imgTabNotification.setBackground(getResources().getDrawable(R.drawable.ic_home_inactive_reward_dashboard));
			imgTabSearch.setBackground(getResources().getDrawable(R.drawable.ic_search_active));
			startActivity(new Intent(MainActivity.this, ProductSearchActivity.class));
			break;

		// Values outside 0 to 3 still reach the pager call above but change no icons.
		default:
			return;
		}
	}

	/**
	 * Does nothing until setActionBar has found the title view. A null or blank title clears it.
	 */
	public void setActionBarTitle(String title) {

		if (actionBarTitle != null) {
			if (title == null || title.trim().isEmpty()) {
				actionBarTitle.setText("");
			} else {
				actionBarTitle.setText(title.trim());
			}
		}
	}

	/**
	 * Every listener is this activity, so all taps go through onClick(View). initViews,
	 * setupHomeToolbar and setupDrawer must have run, as the views come from all three.
	 */
	void setClickListeners() {

		appLogoButton.setOnClickListener(this);
		appLogoLayout.setOnClickListener(this);

		profileLayout.setOnClickListener(this);
		layoutTabHome.setOnClickListener(this);
		layoutTabDeliveryAddress.setOnClickListener(this);
		layoutTabNotification.setOnClickListener(this);
		layoutTabSearch.setOnClickListener(this);
		homeAddToCartIcon.setOnClickListener(this);
		headerTitleLayout.setOnClickListener(this);
		profileImageView.setOnClickListener(this);
	}

	/**
	 * First step of the rate-us flow. Each face stores a score in rating, from 1 for meh to 4 for
	 * loved it, then opens the comment dialog and closes this one. The close button ends the flow
	 * with nothing sent, and touches outside don't dismiss the dialog.
	 */
	public void showRateUsDialog(final Context context) {
		ratingDialog = new Dialog(context);
		ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ratingDialog.setContentView(R.layout.dialog_rating_popup_layout);
		RelativeLayout layoutRateDialogClose = (RelativeLayout) ratingDialog.findViewById(R.id.relLayoutRateDialogClose);
		final ImageView imgRateUsMeh = (ImageView) ratingDialog.findViewById(R.id.imgRateUsMeh);
		final ImageView imgRateUsOk = (ImageView) ratingDialog.findViewById(R.id.imgRateUsOk);
		final ImageView imgRateUsGood = (ImageView) ratingDialog.findViewById(R.id.imgRateUsGood);
		final ImageView imgRateUsLovedIt = (ImageView) ratingDialog.findViewById(R.id.imgRateUsLovedIt);

		BackgroundHelper.setHomeWhiteBackground(this, layoutRateDialogClose);

		layoutRateDialogClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ratingDialog != null) {
					ratingDialog.dismiss();
				}
			}
		});

		imgRateUsMeh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rating = 1;
				showCommentDialog(MainActivity.this);
				ratingDialog.dismiss();
			}
		});

		imgRateUsOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rating = 2;
				showCommentDialog(MainActivity.this);
				ratingDialog.dismiss();
			}
		});

		imgRateUsGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rating = 3;
				showCommentDialog(MainActivity.this);
				ratingDialog.dismiss();
			}
		});

		imgRateUsLovedIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rating = 4;
				showCommentDialog(MainActivity.this);
				ratingDialog.dismiss();
			}
		});

		ratingDialog.show();
		ratingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Maps each drawer item to its screen or action. For every item it then closes the drawer and
	 * returns true, so the item counts as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		if (id == R.id.nav_MyOrder) {
			startActivity(new Intent(this, MyOrdersMainActivity.class));
		} else if (id == R.id.nav_DeliveryAddress) {
			Intent intent = new Intent(this, DeliveryAddressActivity.class);
			intent.putExtra("fromMain", true);
			startActivity(intent);
		} else if (id == R.id.nav_Notification) {
			startActivity(new Intent(this, NotificationActivity.class));
		} else if (id == R.id.nav_KB_Wallet) {
			startActivity(new Intent(this, WalletListActivity.class));
		} else if (id == R.id.nav_CustomerCare) {
			// Customer care dials the stored sub-unit mobile number. ACTION_DIAL only opens the
			// dialer with the number filled in, so no call permission is needed. A blank number
			// shows a toast instead.
			String phoneNumber = UserPrefs.getString2(this, UserPrefKey.SUB_UNIT_MOBILE_NUMBER, "");
			if (!phoneNumber.trim().isEmpty()) {
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber)));
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(callIntent);
			} else {
				Toast.makeText(this, getResources().getString(R.string.lbl_no_procedure_to_call), Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.nav_FAQs) {
			startActivity(new Intent(this, FAQSMainActivity.class));
		} else if (id == R.id.nav_RefundsAndRetuns) {
			startActivity(new Intent(this, RefundsAndReturnsMainActivity.class));
		} else if (id == R.id.nav_PrivacyPolicy) {
			startActivity(new Intent(this, PrivacyPolicyMainActivity.class));
		} else if (id == R.id.nav_TermsAndConditions) {
			startActivity(new Intent(this, TermsAndConditionsMainActivity.class));
		} else if (id == R.id.nav_Share) {
			shareApp();
		} else if (id == R.id.nav_RateUs) {
			showRateUsDialog(this);
		} else if (id == R.id.nav_AboutUs) {
			startActivity(new Intent(this, AboutUsMainActivity.class));
		} else if (id == R.id.nav_FeedbackAadComplaints) {
			startActivity(new Intent(this, FeedbackAndComplaintsMainActivity.class));
		} else if (id == R.id.nav_PartnerWithUs) {
			startActivity(new Intent(this, PartnerWithUsMainActivity.class));
		} else if (id == R.id.nav_SellOnKB) {
			startActivity(new Intent(this, SellOnKBActivity.class));
		} else if (id == R.id.nav_Logout) {
			// Logout runs in this order: pop the shopFromCamera entry and everything above it if
			// that fragment is present, clear the session, redraw this screen as logged out, open
			// login, then close this activity.
			OnCallOrderFragment extractorFragment = (OnCallOrderFragment) getSupportFragmentManager().findFragmentByTag("shopFromCamera");
			if (extractorFragment != null) {
				getSupportFragmentManager().popBackStack("shopFromCamera", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			clearSessionData();
			refreshOnResume();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (id == R.id.nav_KB_prime) {
			startActivity(new Intent(this, PrimeAccountActivity.class));
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Stores the time for code that reads the public field; a null argument clears it.
	 */
	@Override
	public void onSlotTimeSelected(DeliverySlotTime deliverySlotTime) {
		if (deliverySlotTime != null) {
			selectedDeliverySlotTime = deliverySlotTime;
		} else {
			selectedDeliverySlotTime = null;
		}
	}

	@Override
	public void onSlotSelected(DeliverySlot deliverySlot) {
		if (deliverySlot != null) {
			selectedDeliverySlot = deliverySlot;
		} else {
			selectedDeliverySlot = null;
		}
	}

	/**
	 * The stored slot and time are left as they are when slots are cleared.
	 */
	@Override
	public void onSlotsCleared() {
	}

	/**
	 * A RESULT_OK for request code 123 pops the shopFromCamera entry and everything above it. Any
	 * other result only reaches the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == 123)) {
			getSupportFragmentManager().popBackStack("shopFromCamera", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * BACK_PRESS_ADD_TO_CART is reset on every back press. When a fragment tagged TimeSlotFrag
	 * exists, the home page is showing and the shopFromCamera fragment is present, back goes to
	 * that fragment's showDeliveryFragment instead of the shared handling. Every other case goes
	 * through handleBack.
	 */
	@Override
	public void onBackPressed() {
		UserPrefs.putBoolean2(this, UserPrefKey.BACK_PRESS_ADD_TO_CART, false);
		TimeSlotFragment2 timeSlotFragment2 = (TimeSlotFragment2) getSupportFragmentManager().findFragmentByTag("TimeSlotFrag");
		if (timeSlotFragment2 != null) {
			if (viewPager.getCurrentItem() == 0) {
				OnCallOrderFragment extractorFragment = (OnCallOrderFragment) getSupportFragmentManager().findFragmentByTag("shopFromCamera");
				if (extractorFragment != null) {
					extractorFragment.showDeliveryFragment();
				} else {
					handleBack(false);
				}
			} else {
				handleBack(false);
			}
		} else {
			handleBack(false);
		}
	}

	/**
	 * Recounts the cart from the local database on each call by summing the quantities of all
	 * non-null sizes. For example, sizes with 2, 0 and 3 give a badge of 5, and a total of 0 hides
	 * the badge. The badge written depends on isCustomToolbar, so this runs after each toolbar
	 * switch, as both setupHomeToolbar and setActionBar do.
	 */
	@Override
	public void onCartBadgeClick() {
		LocalDatabaseHelper dbhelper = new LocalDatabaseHelper(MainActivity.this);
		List<ProductSize> sizes = dbhelper.getAllCartSizes();
		int itemCount = 0;
		if (sizes != null && sizes.size() > 0) {
			for (ProductSize size : sizes) {
				if (size != null) {
					if (size.getCartQuantity() != 0) {
						itemCount += size.getCartQuantity();
					}
				}

			}
		}
		if (isCustomToolbar) {
			if (itemCount != 0) {
				homeBadgeView.setVisibility(View.VISIBLE);
				homeBadgeView.setText(String.valueOf(itemCount));
			} else {
				homeBadgeView.setVisibility(View.GONE);
				homeBadgeView.setText("0");
			}
		} else {
			if (itemCount != 0) {
				actionBadgeView.setVisibility(View.VISIBLE);
				actionBadgeView.setText(String.valueOf(itemCount));
			} else {
				actionBadgeView.setVisibility(View.GONE);
				actionBadgeView.setText("0");
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		// The logo button returns to the home page. Unlike the logo layout and home tab below, it
		// neither pops shopFromCamera nor calls refreshToolbar itself.
		case R.id.tabAppLogo:
			getSupportFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			viewPager.setCurrentItem(0, true);
			selectTab(0);
			break;

		case R.id.tabAppLogo1:
			getSupportFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getSupportFragmentManager().popBackStack("shopFromCamera", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			viewPager.setCurrentItem(0, true);
			selectTab(0);
			refreshToolbar(true);
			break;

		case R.id.linLayoutTabHome:
			getSupportFragmentManager().popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getSupportFragmentManager().popBackStack("shopFromCamera", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			viewPager.setCurrentItem(0, true);
			selectTab(0);
			refreshToolbar(true);
			break;

		case R.id.linLayoutTabDeliveryAddress:
			selectTab(1);
			break;

		// The icon is set active while the rewards screen is open, and onResume sets it back to
		// inactive on return.
		case R.id.linLayoutTabNotification:
			imgTabNotification.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_home_active_reward));
			intent = new Intent(this, RewardPointsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.linLayoutTabSearch:
			selectTab(3);
			break;

		// Action-bar cart button. It also passes isFromPreviousOrders false, which the home cart
		// buttons leave out.
		case R.id.relLayoutAddToCart:
			try {
				intent = new Intent(this, AddToCartActivity.class);
				intent.putExtra("isFromCart", true);
				intent.putExtra("isFromPreviousOrders", false);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.relLayoutHomeAddToCart:
			try {
				intent = new Intent(this, AddToCartActivity.class);
				intent.putExtra("isFromCart", true);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.linHomeHeaderTitleLayout:
			intent = new Intent(this, LocationActivity.class);
			intent.putExtra("isFromMainActivity", true);
			startActivity(intent);
			break;
		// A logged-out user gets the login screen instead of the profile; the drawer closes either
		// way.
		case R.id.linLayoutProfile:
			if (isLoggedIn) {
				startActivity(new Intent(this, ProfileActivity.class));
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawer(GravityCompat.START);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawer(GravityCompat.START);
			}
			break;
		// With a profile picture, opens the full-screen viewer on a one-item list at position 0.
		// Without one, opens the profile screen.
		case R.id.imgDrawerHeaderProfile:
			if (profileImageUrl != null && !profileImageUrl.trim().isEmpty()) {
				intent = new Intent(this, FullScreenImageActivity.class);
				ArrayList<String> imagePathList = new ArrayList<>();
				imagePathList.add(profileImageUrl);
				intent.putExtra("imagePathList", imagePathList);
				intent.putExtra("clickedPos", 0);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, ProfileActivity.class));
			}
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawer.closeDrawer(GravityCompat.START);
			break;
		// The action-bar back arrow runs the same chain as the back key, except for the
		// TimeSlotFrag check in onBackPressed.
		case R.id.imgBackArrowBtn:
			handleBack(true);
			break;
		case R.id.imgHomeAddToCart:
			try {
				intent = new Intent(this, AddToCartActivity.class);
				intent.putExtra("isFromCart", true);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Fresco and analytics start first, then a finished shopping flow may restart the app. The
	 * keyboard stays hidden at start, and the window resizes around it when it opens. imageHelper
	 * must exist before getPreferences, whose drawer header refresh loads the profile picture
	 * through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		initImageLoader();
		initAnalytics();
		restartAfterShoppingDone();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imageHelper = new ImageUrlService(this);
		setupHomeToolbar();
		getPreferences();
		initViews();
		applyViewStyles();
		setClickListeners();
		instance = this;
		showDeliveryBoyRating();
		// A tapped deal notification hands its Deal on under "dealObj": the deal screen shows it.
		if (getIntent() != null && getIntent().hasExtra("dealObj")) {
			startActivity(new Intent(this, DeepLinkDealsActivity.class).putExtra("dealObject", getIntent().getSerializableExtra("dealObj")));
		}
	}

	/**
	 * Drops references to the fragments, the title and the self-instance so the destroyed activity
	 * holds none of them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		notificationFragment = null;
		currentFragment = null;
		currentTitle = null;
		instance = null;
		homeFragment = null;
		addressFragment = null;
		rewardFragment = null;
		System.gc();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (openDeliveryOnNewIntent) {
			openDeliveryOnNewIntent = false;
			selectTab(1);
		}
	}

	/**
	 * Besides the shared refresh, shows the prime label based on CUSTOMER_PRIME and resets the
	 * rewards tab icon. It also closes the activity's progress dialog if one is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshOnResume();
		if (UserPrefs.getBoolean2(this, UserPrefKey.CUSTOMER_PRIME, false)) {
			primeLabelLayout.setVisibility(View.VISIBLE);
		} else {
			primeLabelLayout.setVisibility(View.GONE);
		}
		imgTabNotification.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_home_inactive_reward_dashboard));
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Sends the rating built at construction to HomeService off the main thread, with a spinner
	 * shown. execute() is called with no arguments, so the params array is ignored. Any exception
	 * yields 0, and the result is used only to close the spinner.
	 */
	private class SubmitRatingTask extends AsyncTask<CustomerRating, Void, Integer> {

		private HomeService homeService;
		CustomerRating customerRating;
		private CustomProgressDialog progressDialog;

		private SubmitRatingTask(CustomerRating customerRating) {
			this.customerRating = customerRating;
			homeService = new HomeService();
		}

		@Override
		protected Integer doInBackground(CustomerRating... params) {
			try {
				return homeService.setCustomerRating(customerRating);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		/**
		 * Runs on the main thread before the request, so the spinner appears before any network
		 * work. Touches outside don't close it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (MainActivity.this != null) {
				progressDialog = new CustomProgressDialog(MainActivity.this);
				progressDialog.setMessage(MainActivity.this.getResources().getString(R.string.lbl_progress_loading));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		}
	}
	/**
	 * Pages of the main screen: home, order status and notifications.
	 */
	public class HomePagerAdapter extends FragmentPagerAdapter {

		int pageCount;

		public HomePagerAdapter(FragmentManager fm, int pageCount) {
			super(fm);
			this.pageCount = pageCount;
		}

		/**
		 * FragmentPagerAdapter calls getItem only when no fragment for that position is attached
		 * yet, so these fields are set when a page is first created. Positions beyond 2 return
		 * null; with a count of 3, the pager never asks for them.
		 */
		@Override
		public Fragment getItem(int i) {
			switch (i) {
			case 0:
				homeFragment = new HomeFragment(MainActivity.this);
				return homeFragment;
			case 1:
				addressFragment = new OrderStatusFragment();
				return addressFragment;
			case 2:
				notificationFragment = new NotificationFragment();
				return notificationFragment;
			}
			return null;
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}

	
}
