/*
 * Shows the customer's delivery addresses and lets them add a new one through a pop-up form. On
 * creation it reads keys stored in user preferences and, when the network is up, fetches the list
 * on a background task. It then switches between the list, empty and no-internet panels. An add
 * button opens a dialog whose Continue button checks the fields in order, builds a Delivery and
 * saves it on a second background task; a successful save closes the dialog and fetches the list
 * again. Every click goes through one handler with a half-second debounce, and the honorific comes
 * from a radio group listener.
 */
package app.camera.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.DeliveryAddressService;
import app.adapter.DeliveryAddressAdapter;
import app.helpers.NetworkUtils;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set in onAttach and used as the context for layouts, preferences, toasts and button styling
     * throughout the fragment.
     */
    MainActivity activity;
    RecyclerView addressRecyclerView;
    TextView addNewAddressButton;
    /**
     * Panel shown when the fetched list is null or empty; the list, empty and no-internet panels
     * are toggled as a set so that at most one of them is meant to be visible.
     */
    public RelativeLayout emptyListLayout;
    RelativeLayout noInternetLayout, addressListLayout, addAddressLayout;
    ImageView noInternetImage;

    DeliveryAddressAdapter addressAdapter;
    /**
     * Request keys are empty until loadPreferences fills them in onActivityCreated, so
     * buildRequestParameter must not run before that.
     */
    String customerKey="",locationKey="",warehouseKey="",subUnitKey="",postalCode="";

    /**
     * Time of the last accepted click on the elapsedRealtime clock, used by onClick to drop repeat
     * taps.
     */
    private long lastClickTime = 0;
    ScrollView scrollView;

    // dialog
    Dialog addressDialog;
    /**
     * Bound afresh each time showAddDialog builds a new dialog, so they always refer to the most
     * recently opened form.
     */
    EditText nameInput, flatInput, streetInput, localityInput, cityInput, pinCodeInput, otherTitleInput;
    RadioGroup titleGroup;
    TextView continueButton,honorificError;
    /**
     * Assigned only in showAddDialog; saveAddress reads it, which works because the Continue
     * button that calls saveAddress only gets a listener inside showAddDialog.
     */
    Context context;
    /**
     * Honorific chosen in the radio group; it stays empty until a button is checked, and
     * validateFields rejects the form while it is empty.
     */
    String title = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException here.
        this.activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_delivery_address, container, false);
        // Views must be found before applyButtonFont and setClickListeners run, since both use
        // fields that initViews sets.
        initViews(view);
        applyButtonFont();
        setClickListeners();
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the camera shopping fragment is present under the tag "shopFromCamera", its proceed
        // control is hidden while addresses are shown.
        OnCallOrderFragment onCallOrderFragment = (OnCallOrderFragment) activity.getSupportFragmentManager().findFragmentByTag("shopFromCamera");
        if (onCallOrderFragment != null) {
            onCallOrderFragment.setProceedVisible(false);

        }
        // Preferences are loaded first because buildRequestParameter, called by loadAddresses,
        // reads the keys they fill.
        loadPreferences();
        loadAddresses();
    }

    private void initViews(View view) {
        noInternetLayout = view.findViewById(R.id.noInternet);
        noInternetImage = view.findViewById(R.id.imgNoInternet);
        TextView noInternetTryAgainButton = view.findViewById(R.id.txtNoInternetTryAgainBtn);
        noInternetTryAgainButton.setOnClickListener(this);

        emptyListLayout = view.findViewById(R.id.relLayoutEmptyList);
        addNewAddressButton = view.findViewById(R.id.txtAddNewAddressBtn);
        addAddressLayout = view.findViewById(R.id.relLayoutAddAddress);
        addressListLayout = view.findViewById(R.id.relLayoutList);
        // The list panel starts hidden until loadAddresses or showAddresses decides which panel to
        // show.
        addressListLayout.setVisibility(View.GONE);
        addressRecyclerView = view.findViewById(R.id.recycler_view_address);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        addressRecyclerView.setLayoutManager(layoutManager);
        addressRecyclerView.setHasFixedSize(true);
    }

    private void showAddDialog() {
        // Clears any honorific from an earlier dialog, since the new radio group starts with
        // nothing checked.
        title = "";
        View dialogView = getLayoutInflater().inflate(R.layout.activity_add_delivery_address_layout, null);
        // A new Dialog is built on every call, so text typed into an earlier dialog is not carried
        // over.
        addressDialog = new Dialog(activity, R.style.MaterialDialogSheet);
        addressDialog.setContentView(dialogView);
        addressDialog.setCancelable(true);
        addressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        addressDialog.getWindow().setGravity(Gravity.RIGHT);
        // The keyboard stays hidden when the dialog opens, and the window resizes when the
        // keyboard does appear.
        addressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        context = getContext();
        // The scroll view is the anchor for showNoInternetSnackbar, so that snackbar can only
        // appear after this dialog exists.
        scrollView = (ScrollView) addressDialog.findViewById(com.mm.services.R.id.scrollView);
        honorificError = addressDialog.findViewById(R.id.txtHonorific);
        honorificError.setVisibility(View.GONE);
        nameInput = (EditText) addressDialog.findViewById(R.id.edtName);
        flatInput = (EditText) addressDialog.findViewById(R.id.edtFlatHouseOffice);
        streetInput = (EditText) addressDialog.findViewById(R.id.edtStreetSocietyOfficeName);
        localityInput = (EditText) addressDialog.findViewById(R.id.edtLocality);
        cityInput = (EditText) addressDialog.findViewById(R.id.edtCity);
        otherTitleInput = (EditText) addressDialog.findViewById(R.id.edtEnterOwn);
        pinCodeInput = (EditText) addressDialog.findViewById(R.id.edtPinCode);
        titleGroup = (RadioGroup) addressDialog.findViewById(R.id.radioGroup);
        RadioButton rdoMr = (RadioButton) addressDialog.findViewById(R.id.radioMr);
        RadioButton rdoMrs = (RadioButton) addressDialog.findViewById(R.id.radioMrs);
        RadioButton rdoMiss = (RadioButton) addressDialog.findViewById(R.id.radioMiss);
        continueButton = (TextView) addressDialog.findViewById(R.id.btnContinue);
        BackgroundHelper.setPrimaryRedButtonBackground(activity, continueButton);
        continueButton.setOnClickListener(DeliveryAddressFragment.this);
        titleGroup.setOnCheckedChangeListener(DeliveryAddressFragment.this);
        addressDialog.show();
        // The back key can still cancel the dialog because setCancelable is true; only taps
        // outside it are ignored.
        addressDialog.setCanceledOnTouchOutside(false);
    }

    private void showAddresses(List<Delivery> addressList) {
        // A null list and an empty list both lead to the empty panel.
        if (addressList != null && addressList.size() > 0) {

            setViewVisible(false, noInternetLayout);
            setViewVisible(true, addressListLayout);
            setViewVisible(false, emptyListLayout);

            // The adapter is created once and attached; later calls hand the new list to
            // updateData instead of replacing the adapter.
            if (addressAdapter == null) {
                addressAdapter = new DeliveryAddressAdapter(addressList, getActivity());
                addressRecyclerView.setAdapter(addressAdapter);
            } else {
                addressAdapter.updateData(addressList, getActivity());
            }
        } else {
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, addressListLayout);
            setViewVisible(true, emptyListLayout);
        }
    }

    private void setClickListeners() {
        addNewAddressButton.setOnClickListener(this);
        addAddressLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the last accepted click are dropped. For example, an accepted
        // tap at 1000 ms sets lastClickTime, a tap at 1300 ms is ignored because 300 is under 500,
        // and a tap at 1600 ms is accepted. Ignored taps do not move lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.txtAddNewAddressBtn:
                showAddDialog();
                break;
            case R.id.relLayoutAddAddress:
                showAddDialog();
                break;
            // Retry shakes the no-internet image and then repeats the connectivity check and
            // fetch.
            case R.id.txtNoInternetTryAgainBtn:
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shake);
                noInternetImage.startAnimation(anim);
                loadAddresses();
                break;
            case R.id.btnContinue:
                saveAddress();
                break;
        }
    }

    private void loadAddresses() {

        // The list panel is shown before the fetch starts. If the task's status check does not
        // report SUCCESS, showAddresses is never called and the panels stay in this state.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, addressListLayout);
            setViewVisible(false, emptyListLayout);
            LoadAddressesTask loadAddressesTask = new LoadAddressesTask();
            final Parameter param = buildRequestParameter();
            loadAddressesTask.execute(param);
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, addressListLayout);
            setViewVisible(false, emptyListLayout);
        }
    }

    private Parameter buildRequestParameter() {
        // Only the user, location, warehouse, sub-unit and postal keys carry values; the remaining
        // keys are set to empty strings and the status to None.
        Parameter parameter = new Parameter();
        parameter.setReturnKey("");
        parameter.setSubUnitKey(subUnitKey.trim());
        parameter.setWareHousekey(warehouseKey.trim());
        parameter.setLocationKey(locationKey);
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

    private void loadPreferences() {
        locationKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.KEY, "");
        UserPrefs.getString2(activity, UserPrefs.UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        customerKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        UserPrefs.getString2(activity, UserPrefs.UserPrefKey.DEVICE_ID, "");
        UserPrefs.getString2(activity, UserPrefs.UserPrefKey.GCM_ID, "");
    }

    private void applyButtonFont() {
        // lower button
        BackgroundHelper.setPrimaryRedButtonBackground(activity, addNewAddressButton);

    }

    /**
     * Null views are skipped. Hiding uses GONE rather than INVISIBLE, so a hidden panel also gives
     * up its layout space.
     */
    private void setViewVisible(boolean _visible, View _view) {
        if (_view != null) {
            if (_visible)
                _view.setVisibility(View.VISIBLE);
            else
                _view.setVisibility(View.GONE);
        }
    }

    private void saveAddress() {

        // Without a connection nothing is read from the form; the snackbar appears over the dialog
        // and the fragment's panels switch to no-internet while the dialog stays open.
        if (!NetworkUtils.isNetworkConnected(context)) {
            showNoInternetSnackbar();
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, addressListLayout);
            setViewVisible(false, emptyListLayout);

            return;
        }
        String name = nameInput.getText().toString().trim();
        String flatHouseOffice = flatInput.getText().toString().trim();
        String streetSociety = streetInput.getText().toString().trim();
        String locality = localityInput.getText().toString().trim();
        String city = cityInput.getText().toString().trim();
        String pinCode = pinCodeInput.getText().toString().trim();
        String otherTitle = otherTitleInput.getText().toString().trim();
        // validating required fields
        if (validateFields(title, name, flatHouseOffice, streetSociety,
                locality, city, pinCode)) {
            return;
        }
        // State and note are sent as empty strings; locality is stored as the area and the two
        // address lines come from the flat and street fields.
        Delivery address = new Delivery();
        address.setCustomerKey(customerKey.trim());
        address.setTitle(title.trim());
        address.setName(name.trim());
        address.setAddress1(flatHouseOffice.trim());
        address.setAddress2(streetSociety.trim());
        address.setPostal(pinCode.trim());
        address.setCity(city.trim());
        address.setState("");
        address.setArea(locality.trim());
        address.setNote("");

        sendDeliveryAddress(address);
    }

    /**
     * Checks title, name, flat, street, locality, city and pin code in that order and stops at the
     * first failure. A field that passes has its hint colour reset, so marks from earlier attempts
     * on fields ahead of the failing one are cleared.
     */
    private boolean validateFields(String title, String name, String flatHouseOffice, String streetSociety, String locality,
                                   String city, String pinCode) {
       // The honorific check shows an inline error and a toast but does not move focus, because no
       // input field holds the title.
       if (title.trim().isEmpty()) {
            honorificError.setVisibility(View.VISIBLE);

            showToast(getResources().getString(R.string.error_honorific));
            return true;
        } else {
           honorificError.setVisibility(View.GONE);
       }

        if (name.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_name_is_empty));
            nameInput.setHintTextColor(getResources().getColor(R.color.app_background));
            nameInput.setError(getResources().getString(R.string.error_name_is_empty));
            nameInput.requestFocus();
            return true;
        } else {
            nameInput.setHintTextColor(getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor));
        }
        if (flatHouseOffice.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_flat_house_office_no));
            flatInput.setHintTextColor(getResources().getColor(R.color.app_background));
            flatInput.setError(getResources().getString(R.string.error_flat_house_office_no));
            flatInput.requestFocus();
            return true;
        } else {
            flatInput.setHintTextColor(getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor));
        }
        if (streetSociety.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_street_society_office_name));
            streetInput.setHintTextColor(getResources().getColor(R.color.app_background));
            streetInput.setError(getResources().getString(R.string.error_street_society_office_name));
            streetInput.requestFocus();
            return true;
        } else {
            streetInput.setHintTextColor(getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor));
        }
        if (locality.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_locality));
            localityInput.setHintTextColor(getResources().getColor(R.color.app_background));
            localityInput.setError(getResources().getString(R.string.error_locality));
            localityInput.requestFocus();
            return true;
        } else {
            localityInput.setHintTextColor(getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor));
        }
        if (city.trim().isEmpty()) {
            showToast(getResources().getString(R.string.error_city));
            cityInput.setHintTextColor(getResources().getColor(R.color.app_background));
            cityInput.setError(getResources().getString(R.string.error_city));
            cityInput.requestFocus();
            return true;
        } else {
            cityInput.setHintTextColor(getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor));
        }
        // A pin code needs at least six characters after trimming. For example, "56001" has five
        // and is rejected, while "560001" passes; the length is not capped and the characters are
        // not checked.
        if (pinCode.trim().isEmpty() || pinCode.trim().length() < 6) {
            showToast(getResources().getString(R.string.error_pincode));
            pinCodeInput.setHintTextColor(getResources().getColor(R.color.app_background));
            pinCodeInput.setError(getResources().getString(R.string.error_pincode));
            pinCodeInput.requestFocus();
            return true;
        } else {
            pinCodeInput.setHintTextColor(getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor));
        }
        return false;
    }

    private void sendDeliveryAddress(Delivery _address) {

        // Connectivity is checked again here, right before the network call, and sets the
        // fragment's panels the same way loadAddresses does.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, addressListLayout);
            setViewVisible(false, emptyListLayout);
            SaveAddressTask saveAddressTask = new SaveAddressTask(_address);
            // execute is called with no arguments, so doInBackground sends the Delivery passed to
            // the constructor rather than its varargs.
            saveAddressTask.execute();
        } else {
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, addressListLayout);
            setViewVisible(false, emptyListLayout);
        }
    }

    private class SaveAddressTask extends AsyncTask<Delivery, Void, Parameter> {

        private CustomProgressDialog progressDialog;
        private DeliveryAddressService addressService;
        Delivery delivery;
        /**
         * Takes the address to send and creates its own service instance for this one run.
         */
        private SaveAddressTask(Delivery _address) {
            addressService = new DeliveryAddressService();
            delivery = _address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog blocks outside taps until onPostExecute dismisses it.
            progressDialog = new CustomProgressDialog(
                    getActivity());
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Parameter doInBackground(Delivery... addresses) {
            Parameter parameter = new Parameter();
            // The customer key is read from preferences again on the worker thread instead of
            // using the fragment's field.
            String customerKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            try {
                // If the call throws, the empty Parameter is returned. A failed save comes back
                // from the service as null, which onPostExecute reports.
                parameter = addressService.addDeliveryAddress(delivery, customerKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return parameter;
        }

        @Override
        protected void onPostExecute(Parameter parameter) {
            super.onPostExecute(parameter);
            // The dialog is dismissed and cleared before the result is handled, so it closes on
            // both the success and failure paths.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // If the save failed, the add dialog stays open with its input kept. Otherwise the
            // dialog closes and the list reloads.
            if (parameter == null) {
                showToast(getResources().getString(R.string.error_something_went_wrong));
                return;
            }
            // Guarded because addressDialog is only set once showAddDialog has run.
            if (addressDialog != null) {
                addressDialog.dismiss();
            }
            // Fetching again after a save makes the new address appear, and the connectivity check
            // is repeated there.
            loadAddresses();
        }
    }

    /**
     * Takes the request Parameter as its only input and yields the fetched addresses. The outcome
     * is judged by the service's shared status, not by the list itself.
     */
    private class LoadAddressesTask extends AsyncTask<Parameter, Void, List<Delivery>> {

        private CustomProgressDialog progressDialog;
        private DeliveryAddressService addressService;

        private LoadAddressesTask() {
            addressService = new DeliveryAddressService();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(
                    getActivity());
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected List<Delivery> doInBackground(Parameter... params) {
            String customerKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            // Starts as an empty list, so a thrown exception returns an empty list instead of
            // null.
            List<Delivery> addresses = new ArrayList<Delivery>();
            try {
                // Only the first parameter is used; loadAddresses always passes exactly one.
                addresses = addressService.getDeliveryAddress(params[0],customerKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return addresses;
        }

        @Override
        protected void onPostExecute(List<Delivery> addresses) {
            super.onPostExecute(addresses);

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The list is shown only when OkHttpServiceBase reports SUCCESS. Any other status
            // leaves the panels as loadAddresses set them, with no message.
            switch (OkHttpServiceBase.getStatus()) {

                case SUCCESS:
                    showAddresses(addresses);
                    break;
                default:
                    break;
            }
        }
    }

    public void showNoInternetSnackbar() {
        // The snackbar is anchored to the dialog's scroll view, so it relies on showAddDialog
        // having bound scrollView first.
        Snackbar snackbar = Snackbar
                .make(scrollView, getResources().getString(com.mm.ccavenue_sdk.R.string.error_no_internet_connection), Snackbar.LENGTH_LONG);

        // Changing message text color
        View view = snackbar.getView();
        // The text view is looked up by id inside the snackbar's own view so that its colour can
        // be set to white.
        TextView tv = (TextView) view.findViewById(com.mm.services.R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Any checked honorific hides the inline honorific error and records the title that
     * saveAddress sends.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // find which radio button is selected
        switch (checkedId) {
            case R.id.radioMr:
                honorificError.setVisibility(View.GONE);
                title = "Mr";
                break;
            case R.id.radioMrs:
                honorificError.setVisibility(View.GONE);
                title = "Mrs";
                break;
            case R.id.radioMiss:
                honorificError.setVisibility(View.GONE);
                title = "Miss";
                break;

            // Ids not listed here, including the -1 passed when the selection is cleared, leave
            // title unchanged.
            default:
                break;
        }
    }

    private void showToast(String msg) {
        // Uses the attached activity as the context, so it is only valid while the fragment is
        // attached.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
