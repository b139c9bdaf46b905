/*
 * Collects a feedback or complaint form (name, email, phone, address, comment) and posts it to the
 * server in the background. onCreate sets up the action bar and views, and loads the stored
 * customer, warehouse, sub-unit and postal-code keys. A proceed or try-again click runs
 * submitFeedback, which checks connectivity, validates the trimmed fields, builds a Suggestion and
 * starts SubmitFeedbackTask. The task shows a progress dialog, calls HomeService, then picks a
 * result dialog from the static OkHttpServiceBase status. One shared dialog listener and the flags
 * feedbackSubmitted and errorShown decide whether closing a dialog also closes the screen, and
 * back presses with typed text ask before discarding.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mm.interfacelayer.KBModels.Suggestion;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.HomeService;

import app.helpers.CustomAlertDialog;
import app.helpers.NetworkUtils;
import app.helpers.ValidationPatterns;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;

public class FeedbackAndComplaintsMainActivity extends ImageProcessorActivity implements View.OnClickListener{
	private View actionBarView;
	private RelativeLayout backArrowButton;
	private RelativeLayout addToCartLayout;
	private TextView titleText;
	RelativeLayout noInternetLayout;
	ImageView noInternetImage;
	TextView tryAgainButton;
	TextView emptyCartMessageOne;
	TextView emptyCartMessageTwo;
	RelativeLayout mainLayout;

	EditText nameInput;
	EditText emailInput;
	EditText phoneInput;
	EditText addressInput;
	EditText commentInput;
	TextView proceedButton;
	CustomProgressDialog progressDialog;

	private CustomAlertDialog messageDialog;
	private CustomAlertDialog.ButtonClickListener dialogListener;
	/**
	 * Click time shared by onClick and the dialog listener, so a tap on either is ignored if it
	 * comes within 500 ms of the last accepted tap anywhere on the screen.
	 */
	private long mLastClickTime = 0;
	/**
	 * Set by the task's result handler and read and reset by the dialog listener, so the button of
	 * a server result dialog closes the screen while the same button on a validation dialog leaves
	 * it open.
	 */
	private boolean feedbackSubmitted=false;
	private boolean errorShown=false;
	/**
	 * Filled by getPreferences during onCreate and copied into every Suggestion by
	 * buildSuggestion.
	 */
	String customerKey = "";
	String warehouseKey = "";
	String subUnitKey = "";
	String postalCode = "";

	/**
	 * Returns true as soon as any of the five fields has non-whitespace text; a field holding only
	 * spaces trims to empty and does not count, so back then leaves without asking.
	 */
	private boolean hasUnsavedInput() {
		if (nameInput.getText().toString().trim().length() > 0) {
			return true;
		}
		if (emailInput.getText().toString().trim().length() > 0) {
			return true;
		}
		if (phoneInput.getText().toString().trim().length() > 0) {
			return true;
		}
		if (addressInput.getText().toString().trim().length() > 0) {
			return true;
		}
		if (commentInput.getText().toString().trim().length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {

		// Typed text opens the discard dialog instead of leaving; the activity then closes only
		// through the dialog listener's buttons.
		if (hasUnsavedInput()) {
			String alertTitle = this.getResources().getString(R.string.txt_toast_header_discard);
			String alertDetail = this.getResources().getString(R.string.txt_discard_msg);
			String alertDetailTwo = "";
			String positiveButtonText = this.getResources().getString(R.string.txt_toast_discard);
			String negativeButtonText = this.getResources().getString(R.string.txt_toast_keep_editing);
			showDiscardDialog(alertTitle, alertDetail, alertDetailTwo, positiveButtonText, negativeButtonText);
		} else {
			finish();
		}
	}
	@Override
	public void onClick(View view) {
		// Preventing multiple clicks, using threshold of 0.5 second
		if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
			return;
		}
		// Only accepted clicks are recorded. For example, with taps at 1000 ms and 1300 ms the
		// second is 300 ms later and dropped, and a third at 1600 ms is 600 ms after the accepted
		// one and passes.
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (view.getId()) {
			case R.id.txtNoInternetTryAgainBtn:
				// Shakes the offline image as visible feedback, then retries the whole submit,
				// which re-checks the network and swaps the form back in if it is now connected.
				Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
				noInternetImage.startAnimation(shakeAnimation);
				submitFeedback();
				break;
			case R.id.btnFCProceed:
					submitFeedback();
					break;
			case R.id.imgBackArrowBtn:
				// Same path as onBackPressed, so the toolbar arrow and system back behave alike.
				if (hasUnsavedInput()) {
					String alertTitle = this.getResources().getString(R.string.txt_toast_header_discard);
					String alertDetail = this.getResources().getString(R.string.txt_discard_msg);
					String alertDetailTwo = "";
					String positiveButtonText = this.getResources().getString(R.string.txt_toast_discard);
					String negativeButtonText = this.getResources().getString(R.string.txt_toast_keep_editing);
					showDiscardDialog(alertTitle, alertDetail, alertDetailTwo, positiveButtonText, negativeButtonText);
				} else {
					finish();
				}
				break;
		}
	}
	/**
	 * Copies the form values into a new Suggestion marked as coming from feedback, with the key
	 * and project text set to empty strings and the four stored keys taken from the fields loaded
	 * by getPreferences.
	 */
	private Suggestion buildSuggestion(String nameInput, String emailInput, String phoneInput, String addressInput, String commentInput) {
		Suggestion newSuggestion = new Suggestion();
		newSuggestion.setKey("");
		newSuggestion.setName(nameInput.trim());
		newSuggestion.setEmail(emailInput.trim());
		newSuggestion.setPhone(phoneInput.trim());
		newSuggestion.setAddress(addressInput.trim());
		newSuggestion.setComment(commentInput.trim());
		newSuggestion.setAboutYourProject("");
		newSuggestion.setFromFeedBack(true);
		newSuggestion.setCustomerKey(customerKey.trim());
		newSuggestion.setWareHouseKey(warehouseKey.trim());
		newSuggestion.setSubUnitKey(subUnitKey.trim());
		newSuggestion.setPostalCode(postalCode.trim());
		return newSuggestion;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_and_complaints_layout);
		// scroll functionality when keyboard appears
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Order matters: setActionBar must run before applyViewStyles and setClickListeners
		// because backArrowButton is found in the action-bar layout, and initViews must run before
		// them so that proceedButton and tryAgainButton exist.
		setActionBar();
		initViews();
		applyViewStyles();
		getPreferences();
		setClickListeners();
		createDialogListener();
	}

	private void applyViewStyles() {
		BackgroundHelper.setPrimaryRedButtonBackground(this, backArrowButton);
		BackgroundHelper.setPrimaryRedButtonWithoutRoundedBackground(this, proceedButton);
	}

	/**
	 * GONE removes the view from layout, so the offline panel and the form can swap places without
	 * leaving blank space.
	 */
	private void setViewVisible(boolean isVisible, View view) {
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	private void submitFeedback() {
		String nameInputValue = nameInput.getText().toString().trim();
		String emailInputValue = emailInput.getText().toString().trim();
		String phoneInputValue = phoneInput.getText().toString().trim();
		String addressInputValue = addressInput.getText().toString().trim();
		String commentInputValue = commentInput.getText().toString().trim();
		// Connectivity is checked before validation, so while offline no validation dialog
		// appears; the form is hidden and the offline panel with its try-again button is shown
		// instead.
		if (NetworkUtils.isNetworkConnected(this)) {
			setViewVisible(false, noInternetLayout);
			setViewVisible(true, mainLayout);
			// validateInputs returns true when a field fails and has already shown its dialog, so
			// true here means stop.
			if (validateInputs(nameInputValue, emailInputValue, phoneInputValue, addressInputValue, commentInputValue)) {
				return;
			}
			Suggestion suggestion = buildSuggestion(nameInputValue, emailInputValue, phoneInputValue, addressInputValue, commentInputValue);
			// The suggestion reaches the task through its constructor; execute is called with no
			// arguments and doInBackground does not read its varargs.
			new SubmitFeedbackTask(suggestion).execute();
		} else {
			setViewVisible(true, noInternetLayout);
			setViewVisible(false, mainLayout);
		}
	}


	private void getPreferences() {
		UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");
		// Only these four values are kept in fields. They are read once per onCreate, so a change
		// to the stored values while this screen is open is not picked up.
		warehouseKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
		subUnitKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
		postalCode = UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
		UserPrefs.getBoolean2(this, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
		customerKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
		UserPrefs.getString2(this, UserPrefs.UserPrefKey.DEVICE_ID, "");
		UserPrefs.getString2(this, UserPrefs.UserPrefKey.GCM_ID, "");
	}


	private void setActionBar() {
		// Adding the action bar layout
		actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);
		getSupportActionBar().setCustomView(actionBarView);
		getSupportActionBar().setDisplayOptions(18);
		getSupportActionBar().setElevation(0);
		((Toolbar)actionBarView.getParent()).setContentInsetsAbsolute(0, 0);
		// Kept in a field because applyViewStyles styles it and setClickListeners attaches onClick
		// to it.
		backArrowButton = (RelativeLayout) actionBarView.findViewById(R.id.imgBackArrowBtn);
		titleText = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
		titleText.setText(this.getResources().getString(R.string.txt_nav_feedback_and_complaints));
		addToCartLayout = (RelativeLayout)actionBarView.findViewById(R.id.relLayoutAddToCart);
		addToCartLayout.setVisibility(View.GONE);
	}
	/**
	 * Checks name, email, email format, phone, phone length, address and comment in that order,
	 * stopping at the first failure after showing its single-button dialog, so one tap shows at
	 * most one message. The email pattern is only tried once email is known to be non-empty.
	 */
	boolean validateInputs(String name, String email, String phone, String address, String comments) {


		if (name == null || name.isEmpty()) {
			String dialogHeader = this.getResources().getString(R.string.txt_toast_header_validation);
			String dialogMessage = this.getResources().getString(R.string.fb_complaint_error_enter_name);
			String dialogSubMessage = "";
			String dialogBtnText = this.getResources().getString(R.string.txt_toast_ok);
			showToastForSingleButton(dialogHeader, dialogMessage, dialogSubMessage, dialogBtnText);
			return true;
		}

		if (email == null || email.isEmpty()) {
			String dialogHeader = this.getResources().getString(R.string.txt_toast_header_validation);
			String dialogMessage = this.getResources().getString(R.string.fb_complaint_error_enter_email);
			String dialogSubMessage = "";
			String dialogBtnText = this.getResources().getString(R.string.txt_toast_ok);
			showToastForSingleButton(dialogHeader, dialogMessage, dialogSubMessage, dialogBtnText);
			return true;
		}

		if (email.length() > 0 && !ValidationPatterns.EMAIL_PATTERN.matcher(email).matches()) {
			String dialogHeader = this.getResources().getString(R.string.txt_toast_header_validation);
			String dialogMessage = this.getResources().getString(R.string.fb_complaint_error_enter_valid_email);
			String dialogSubMessage = "";
			String dialogBtnText = this.getResources().getString(R.string.txt_toast_ok);
			showToastForSingleButton(dialogHeader, dialogMessage, dialogSubMessage, dialogBtnText);
			return true;
		}


		if (phone == null || phone.isEmpty()) {
			String dialogHeader = this.getResources().getString(R.string.txt_toast_header_validation);
			String dialogMessage = this.getResources().getString(R.string.fb_complaint_error_enter_ph_number);
			String dialogSubMessage = "";
			String dialogBtnText = this.getResources().getString(R.string.txt_toast_ok);
			showToastForSingleButton(dialogHeader, dialogMessage, dialogSubMessage, dialogBtnText);
			return true;
		}

		// Only the character count is checked here, not the content: "12345678" has 8 characters
		// and fails, while "1234567890" has 10 and passes.
		if (phone.length() < 10) {
			String dialogHeader = this.getResources().getString(R.string.txt_toast_header_validation);
			String dialogMessage = this.getResources().getString(R.string.fb_complaint_error_enter_valid_ph_number);
			String dialogSubMessage = "";
			String dialogBtnText = this.getResources().getString(R.string.txt_toast_ok);
			showToastForSingleButton(dialogHeader, dialogMessage, dialogSubMessage, dialogBtnText);
			return true;
		}

		if (address == null || address.isEmpty()) {
			String dialogHeader = this.getResources().getString(R.string.txt_toast_header_validation);
			String dialogMessage = this.getResources().getString(R.string.fb_complaint_error_enter_address);
			String dialogSubMessage = "";
			String dialogBtnText = this.getResources().getString(R.string.txt_toast_ok);
			showToastForSingleButton(dialogHeader, dialogMessage, dialogSubMessage, dialogBtnText);
			return true;
		}


		if (comments == null || comments.isEmpty()) {
			String dialogHeader = this.getResources().getString(R.string.txt_toast_header_validation);
			String dialogMessage = this.getResources().getString(R.string.fb_complaint_error_enter_comments);
			String dialogSubMessage = "";
			String dialogBtnText = this.getResources().getString(R.string.txt_toast_ok);
			showToastForSingleButton(dialogHeader, dialogMessage, dialogSubMessage, dialogBtnText);
			return true;
		}
		return false;
	}

	/**
	 * This method initializes all the view of the activity
	 */
	void initViews() {
		// These lookups must run before setClickListeners, which attaches listeners to
		// tryAgainButton and proceedButton.
		noInternetLayout = (RelativeLayout)findViewById(R.id.noInternet);
		noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
		tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

		RelativeLayout emptyCartLayout = (RelativeLayout) findViewById(R.id.emptyList);
		emptyCartMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
		emptyCartMessageOne.setText(this.getResources().getString(R.string.lbl_empty_cart));
		emptyCartMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
		emptyCartMessageTwo.setVisibility(View.VISIBLE);
		emptyCartMessageTwo.setText(this.getResources().getString(R.string.lbl_empty_cart_shop_items));

		mainLayout = (RelativeLayout) findViewById(R.id.relLayoutMain);
		ScrollView parentScrollView = findViewById(R.id.scrollLayoutParent);
		nameInput=(EditText)findViewById(R.id.edtName);
		emailInput=(EditText)findViewById(R.id.edtEmail);
		phoneInput=(EditText)findViewById(R.id.edtPhone);
		addressInput=(EditText)findViewById(R.id.edtAddress);
		commentInput=(EditText)findViewById(R.id.edtComment);
		proceedButton=(TextView)findViewById(R.id.btnFCProceed);
	}

	/**
	 * Built once and passed to every CustomAlertDialog, so it must exist before any dialog opens;
	 * it always acts on whichever dialog is currently stored in messageDialog.
	 */
	public void createDialogListener() {
		// Creating the instance of CustomAlertDialog.ButtonClickListener to handle
		// positive and negative button click
		dialogListener = new CustomAlertDialog.ButtonClickListener() {
			public void onButtonClick(View view) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();

				switch(view.getId()) {
					// txtNo always dismisses the dialog and closes the screen.
					case R.id.txtNo:
						messageDialog.dismiss();
						finish();
						break;
						
					// txtYes closes the screen only after a server result dialog. After a
					// validation message both flags are false, so the dialog just closes and the
					// form stays open for editing. Each flag is reset before finishing.
					case R.id.txtYes:
						messageDialog.dismiss();
						if(feedbackSubmitted) {
							feedbackSubmitted=false;
							finish();
						}
						if(errorShown){
							errorShown=false;
							finish();
						}

					default:
						break;
				}
			}
		};
	}

	void setClickListeners() {
		tryAgainButton.setOnClickListener(this);
		backArrowButton.setOnClickListener(this);
		proceedButton.setOnClickListener(this);
	}

	/**
	 * Method to show CustomAlertDialog
	 */
	public void showDiscardDialog(String alertTitle, String alertDetail,
								  String alertDetailTwo, String positiveButtonText, String negativeButtonText) {
		// Initiate the dialog with the shared button click listener
		messageDialog = new CustomAlertDialog(this, dialogListener, alertTitle, alertDetail,
				alertDetailTwo, positiveButtonText, negativeButtonText, true, true);

		//display message dialog
		messageDialog.show();
		// Outside taps cannot close the dialog, so it ends only through the listener's buttons.
		messageDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Like showDiscardDialog, but passes an empty positive text and false for the first flag, with
	 * buttonText in the last text position. It also replaces messageDialog, so the listener
	 * dismisses this newest dialog.
	 */
	public void showToastForSingleButton(String toastTitle, String toastDetail, String toastDetailTwo, String buttonText) {
		// Initiate the dialog with the shared button click listener
		messageDialog = new CustomAlertDialog(this, dialogListener,
				toastTitle, toastDetail, toastDetailTwo, "", buttonText, false, true);

		//display message dialog
		messageDialog.show();
		messageDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Runs the network call off the UI thread, while onPreExecute and onPostExecute run on the UI
	 * thread and share the activity's progressDialog field.
	 */
	public class SubmitFeedbackTask extends AsyncTask<Suggestion, Void, Integer> {
		private Suggestion suggestion;
		private HomeService homeService;

		public SubmitFeedbackTask(Suggestion s) {
			this.suggestion = s;
			homeService = new HomeService();
		}

		@Override
		protected Integer doInBackground(Suggestion... params) {
			try {
				// Any exception is printed and 0 is returned. onPostExecute does not use the
				// returned value; it reads the static service status instead.
				return homeService.getFC(suggestion);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			// The spinner is dismissed and cleared before any result dialog opens, so it never
			// stays behind it.
			if(null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The outcome comes from the static OkHttpServiceBase status, so it reflects the last
			// call made through that class. When the status is null or another value, the spinner
			// closes, no dialog appears and the form stays open.
			if(OkHttpServiceBase.getStatus() != null) {
				switch (OkHttpServiceBase.getStatus()) {
					case SUCCESS:
						// The flag is set before the dialog is shown, so that dialog's button
						// closes the screen.
						feedbackSubmitted=true;
						String dialogHeader = getResources().getString(R.string.fb_complaint_dialog_header);
						String dialogMessage = getResources().getString(R.string.fb_complaint_dialog_message1);
						String dialogSubMessage = "";
						String dialogBtnText = getResources().getString(R.string.fb_complaint_dialog_ok_btn);
						showToastForSingleButton(dialogHeader, dialogMessage, dialogSubMessage, dialogBtnText);
						break;
					case FAIL:
						// FAIL and NO_DATA show the same error text and both set errorShown, so
						// dismissing the dialog closes the screen and the typed input is lost.
						errorShown=true;
						String failHeader = FeedbackAndComplaintsMainActivity.this.getResources().getString(R.string.fb_complaint_dialog_header_error);
						String failMessage = FeedbackAndComplaintsMainActivity.this.getResources().getString(R.string.fb_complaint_dialog_something_went_wrong);
						String failSubMessage = "";
						String failBtnText = FeedbackAndComplaintsMainActivity.this.getResources().getString(R.string.fb_complaint_dialog_ok_btn);
						showToastForSingleButton(failHeader, failMessage, failSubMessage, failBtnText);
						break;
					case NO_DATA:
						errorShown=true;
						String noDataHeader = FeedbackAndComplaintsMainActivity.this.getResources().getString(R.string.fb_complaint_dialog_header_error);
						String noDataMessage = FeedbackAndComplaintsMainActivity.this.getResources().getString(R.string.fb_complaint_dialog_something_went_wrong);
						String noDataSubMessage = "";
						String noDataBtnText = FeedbackAndComplaintsMainActivity.this.getResources().getString(R.string.fb_complaint_dialog_ok_btn);
						showToastForSingleButton(noDataHeader, noDataMessage, noDataSubMessage, noDataBtnText);
						break;
					default:
						break;
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh dialog is created for each submit, cannot be closed by outside taps, and is
			// shown before doInBackground starts.
			progressDialog = new CustomProgressDialog(FeedbackAndComplaintsMainActivity.this);
			progressDialog.setMessage(FeedbackAndComplaintsMainActivity.this.getResources().getString(R.string.lbl_progress_loading));
			progressDialog.setProgressStyle(0);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
