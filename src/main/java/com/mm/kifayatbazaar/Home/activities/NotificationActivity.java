/*
 * Shows the customer's notifications in a vertical list, fetched off the main thread through
 * NotificationService. onCreate builds the action bar and views, reads the customer's keys from
 * UserPrefs into fields, then calls loadNotifications. With a connection, loadNotifications packs
 * those keys into a Parameter and starts LoadNotificationsTask. That task shows a progress dialog,
 * fetches the list, hides the dialog and hands the list to showNotifications. Without a connection
 * the no-internet layout is shown, and its retry button runs loadNotifications again; every
 * visibility change sets the list, empty and no-internet views together.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Notification;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.NotificationService;

import app.prefs.UserPrefs;
import app.helpers.NetworkUtils;
import app.adapter.NotificationAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends ImageProcessorActivity implements View.OnClickListener {
    private RecyclerView notificationList;
    private NotificationAdapter adapter;
    private CustomProgressDialog progressDialog;

    /**
     * Filled by getPreferences and trimmed into the request by buildParameter; each starts as an
     * empty string, so trim has a value to work on even before preferences are read.
     */
    private String locationKey = "";
    private String warehouseKey = "";
    private String subUnitKey = "";
    private String postalKey = "";
    private String customerKey = "";

    RelativeLayout backArrowLayout;

    RelativeLayout noInternetLayout;

    RelativeLayout emptyListLayout;

    TextView emptyMessageText;

    /**
     * Shows the list only when it has at least one item; null or empty shows the empty layout. The
     * no-internet layout is hidden in both cases because a fetch has already run. The adapter is
     * made once, and later loads reuse it through updateNotifications.
     */
    private void showNotifications(List<Notification> list) {
        if (list!=null && list.size() > 0) {
            setViewVisible(noInternetLayout, false);
            setViewVisible(emptyListLayout, false);
            setViewVisible(notificationList, true);

            if(adapter==null){
                // The cast relies on an ArrayList, which holds for lists from
                // LoadNotificationsTask because doInBackground creates or receives an ArrayList.
                adapter = new NotificationAdapter(NotificationActivity.this, (ArrayList<Notification>) list);
                notificationList.setAdapter(adapter);
            }else{
                adapter.updateNotifications(NotificationActivity.this, (ArrayList<Notification>) list);
            }

        } else {
            setViewVisible(noInternetLayout, false);
            setViewVisible(emptyListLayout, true);
            setViewVisible(notificationList, false);
        }

    }

    /**
     * There is no null check, so initViews must have assigned the views first.
     */
    private void setViewVisible(View view, boolean state) {

        if (state) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored keys with empty-string defaults; this must run before loadNotifications so
     * buildParameter sees them.
     */
    private void getPreferences() {

        locationKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.KEY, "");
        String name = UserPrefs.getString2(this, UserPrefs.UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        customerKey = UserPrefs.getString2(this, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");

    }

    private void setActionBar() {
        View view = getLayoutInflater().inflate(R.layout.action_bar_layout, null);

        getSupportActionBar().setCustomView(view);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        backArrowLayout = view.findViewById(R.id.imgBackArrowBtn);
        backArrowLayout.setOnClickListener(NotificationActivity.this);
        TextView titleText = view.findViewById(R.id.txtTitleHeader);
        titleText.setText(getResources().getString(R.string.lbl_header_notification_title));
        RelativeLayout cartLayout = view.findViewById(R.id.relLayoutAddToCart);
        cartLayout.setVisibility(View.GONE);


    }

    /**
     * The Parameter is passed to the constructor, so execute() is called with no arguments and the
     * varargs of doInBackground go unread.
     */
    private class LoadNotificationsTask extends AsyncTask<Parameter, Void, List<Notification>> {
        Parameter parameter;
        private NotificationService notificationService;

        private LoadNotificationsTask(Parameter parameter) {
            this.parameter = parameter;
            this.notificationService = new NotificationService();
        }

        @Override
        protected List<Notification> doInBackground(Parameter... params) {

            // Starts empty so that, if the service throws, onPostExecute still gets a list and
            // showNotifications shows the empty layout.
            ArrayList<Notification> list = new ArrayList<>();
            try {
                list = notificationService.getCustomerNotification(this.parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<Notification> list) {
            super.onPostExecute(list);
            hideProgress();

            // The outcome comes from the status OkHttpServiceBase holds statically, not from this
            // task; FAIL, SUCCESS and NO_DATA all pass the list on to showNotifications.
            switch (OkHttpServiceBase.getStatus()) {
                case FAIL:
                    showNotifications(list);
                    break;
                case SUCCESS:
                    showNotifications(list);
                    break;
                case NO_DATA:
                    showNotifications(list);
                    break;
                // Any other status leaves the views as loadNotifications set them, with the list
                // visible and the adapter unchanged.
                default:
                    break;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getResources().getString(R.string.lbl_progress_loading));
        }
    }

    /**
     * The list view is shown before the fetch, so a retry does not stay on the no-internet layout;
     * the task switches to the empty layout if nothing comes back.
     */
    private void loadNotifications() {

        if (NetworkUtils.isNetworkConnected(this)) {

            setViewVisible(noInternetLayout, false);
            setViewVisible(emptyListLayout, false);
            setViewVisible(notificationList, true);

            LoadNotificationsTask loadNotificationsTask = new LoadNotificationsTask(buildParameter());
            loadNotificationsTask.execute();
        } else {
            setViewVisible(noInternetLayout, true);
            setViewVisible(emptyListLayout, false);
            setViewVisible(notificationList, false);
        }

    }


    /**
     * Only the location, warehouse, sub-unit, postal and customer keys carry values; every other
     * key is an empty string and the status is ResponseStatus.None.
     */
    private Parameter buildParameter() {

        Parameter parameter = new Parameter();
        parameter.setReturnKey("");
        parameter.setSubUnitKey(subUnitKey.trim());
        parameter.setWareHousekey(warehouseKey.trim());
        parameter.setLocationKey(locationKey.trim());
        parameter.setUserKey(customerKey.trim());
        parameter.setMainKey("");
        parameter.setSegmentKey("");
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


    void initViews() {


        /*
         * No Internet layout
         */
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        ImageView noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        TextView retryButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);
        // The retry button sits inside the no-internet layout and is handled in onClick.
        retryButton.setOnClickListener(NotificationActivity.this);

        /*
         * Empty List Layout
         */
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyMessageText = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageText.setText(getResources().getString(R.string.lbl_empty_notification));
        TextView emptyMessageTwoText = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        /*
         * Notification list
         */
        notificationList = (RecyclerView) findViewById(R.id.notificationListView);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(NotificationActivity.this, RecyclerView.VERTICAL, false);
        notificationList.setLayoutManager(layoutManager);
        notificationList.setHasFixedSize(true);

    }

    /**
     * Makes a new dialog on each call and keeps only the latest in progressDialog, which is the
     * one hideProgress dismisses.
     */
    public void showProgress(String message) {
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBackArrowBtn) {
            finish();
        } else if (v.getId() == R.id.txtNoInternetTryAgainBtn) {
            loadNotifications();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification_layout);
        // Views must exist before loadNotifications toggles them, and preferences must be read
        // before buildParameter uses the keys.
        setActionBar();
        initViews();
        getPreferences();
        loadNotifications();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Does nothing if no dialog was made or it is already closed.
     */
    public void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
}
