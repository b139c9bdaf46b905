/*
 * Shows the time slots of a return order from the intent in a TimeSlotFragment2, or an empty-list
 * layout when there are none. It also asks OrderService to confirm an order image passed in the
 * intent. onCreate reads the extras before choosing between slots and the empty layout, then sends
 * the confirmation once right away; the proceed button sends it again. The request carries only
 * the image's key and subunit key, and the slot callbacks store nothing. ConfirmOrderImageTask
 * shares the progressDialog field through showProgressDialog and dismissProgressDialog.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.DeliverySlotTime;
import com.mm.interfacelayer.KBModels.OrderImage;
import com.mm.interfacelayer.KBModels.ReturnOrder;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.OrderService;

import app.camera.fragments.TimeSlotFragment2;
import app.delivery.DeliverySlotListener;
import app.helpers.NetworkUtils;

public class ConfirmationCameraTimeSlotActivity extends AppCompatActivity implements DeliverySlotListener, View.OnClickListener {


    public RelativeLayout emptyListLayout;
    TextView emptyMessageOne, emptyMessageTwo;

    RelativeLayout backArrowButton;
    RelativeLayout mainLayout;
    RelativeLayout proceedLayout;

    TimeSlotFragment2 timeSlotFragment;
    ReturnOrder returnOrder;
    /**
     * Spinner shown during ConfirmOrderImageTask; each showProgressDialog call creates a new
     * dialog and replaces this reference.
     */
    CustomProgressDialog progressDialog;
    OrderImage orderImage;

    /**
     * Reads both the order and the image to confirm; without extras both stay null.
     */
    private void getIntentData(){
        if( getIntent() != null ) {
            if( getIntent().getExtras() != null ) {
                returnOrder = (ReturnOrder) getIntent().getExtras().get("returnOrder");
                orderImage = (OrderImage) getIntent().getExtras().get("orderImage");
            }
        }
    }

    private void initViews(){
        RelativeLayout noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        ImageView noInternetImage = (ImageView) findViewById(R.id.imgNoInternet);
        TextView tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);
        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);
        emptyMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_time_slot_msg1));
        emptyMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.VISIBLE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_time_slot_msg2));

        // Only these two layouts and the empty-list views are kept in fields for
        // showTimeSlotOrEmpty; the no-internet views stay as the layout defines them.
        mainLayout = (RelativeLayout) findViewById(R.id.relLayoutMain);
        proceedLayout = (RelativeLayout) findViewById(R.id.relLayoutProceedBtn);
    }

    /**
     * Needs at least one slot in the order; otherwise only the empty layout is shown. The fragment
     * gets this activity as host and the order's slots under "returnOrder".
     */
    private void showTimeSlotOrEmpty(){
        if (returnOrder != null && returnOrder.getObjSlotList().size() > 0) {
            setViewVisible(true, mainLayout);
            setViewVisible(false, emptyListLayout);
            timeSlotFragment = new TimeSlotFragment2();
            timeSlotFragment.setHost(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("returnOrder", returnOrder);
            timeSlotFragment.setArguments(bundle);

            FragmentTransaction trancaction = getSupportFragmentManager().beginTransaction();
            trancaction.replace(R.id.relLayoutFragCameraTimeSlot, timeSlotFragment, "TimeSlotFrag");
            trancaction.commit();
        }else{
            setViewVisible(false, mainLayout);
            setViewVisible(true, emptyListLayout);
        }
    }

    /**
     * v must be non-null; GONE also removes the view from layout space.
     */
    private void setViewVisible(boolean visible, View v) {
        if (visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the support action bar content with action_bar_layout, hides the add-to-cart area
     * and sets the time-slot title. It assigns backArrowButton, so setClickListeners must come
     * after it.
     */
    private void setActionBar() {
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.action_bar_layout, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        RelativeLayout addToCartLayout = (RelativeLayout) mCustomView.findViewById(R.id.relLayoutAddToCart);
        addToCartLayout.setVisibility(View.GONE);

        backArrowButton = (RelativeLayout) mCustomView.findViewById(R.id.imgBackArrowBtn);

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.txtTitleHeader);
        mTitleTextView.setText(getResources().getString(R.string.lbl_time_slot_title));
    }

    /**
     * The slot callbacks keep no state here; onSlotSelected only prints the slot to standard
     * output.
     */
    @Override
    public void onSlotsCleared() {
    }

    @Override
    public void onSlotTimeSelected(DeliverySlotTime slotTime) {

    }

    @Override
    public void onSlotSelected(DeliverySlot deliverySlot) {
        System.out.println(deliverySlot);
    }

    /**
     * Copies only the trimmed key and subunit key of orderImage into a new OrderImage, leaving
     * null or blank ones unset. It relies on orderImage having been read from the intent. When
     * offline it returns without a request or any message.
     */
    public void uploadOrderImage(){
        OrderImage order = new OrderImage();
        if (orderImage.getKey() != null && !orderImage.getKey().trim().isEmpty()) {
            order.setKey(orderImage.getKey().trim());
        }
        if (orderImage.getSubunitKey() != null && !orderImage.getSubunitKey().trim().isEmpty()) {
            order.setSubunitKey(orderImage.getSubunitKey().trim());
        }

        if(NetworkUtils.isNetworkConnected(ConfirmationCameraTimeSlotActivity.this)) {
            new ConfirmOrderImageTask().execute(order);
        }
    }

    /**
     * Dismisses only a dialog that is showing; the field keeps its reference afterwards.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // There is no tap guard here, so each tap on proceed starts its own task.
        switch (v.getId()) {
            case R.id.imgBackArrowBtn:
                finish();
                break;

            case R.id.relLayoutProceedBtn:
                uploadOrderImage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().executePendingTransactions();
        setContentView(R.layout.activity_shop_from_camera);
        setActionBar();
        initViews();
        getIntentData();
        showTimeSlotOrEmpty();
        // Needs setActionBar and initViews to have assigned both views.
        setClickListeners();
        // The confirmation is sent as soon as the screen opens, before any tap on proceed.
        uploadOrderImage();
    }

    void setClickListeners(){
        proceedLayout.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);
    }

    public void showProgressDialog(String message) {
        progressDialog = new CustomProgressDialog(ConfirmationCameraTimeSlotActivity.this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Shows a "Loading" spinner while OrderService confirms the image. Exceptions are swallowed
     * and an empty OrderImage is returned. A null result, the service's answer to a failed request,
     * shows an error toast.
     */
    class ConfirmOrderImageTask extends AsyncTask<OrderImage, Void, OrderImage>{
        @Override
        protected OrderImage doInBackground(OrderImage... params) {
            OrderImage orderImage = new OrderImage();
            try {
                OrderService orderService = new OrderService();
                // params[0] is the copy built in uploadOrderImage; a null from the service passes
                // straight to onPostExecute.
                orderImage = orderService.confirmationTimeSlotShopFromCamera(params[0]);
            } catch (Exception e) {
            }
            return orderImage;
        }

        @Override
        protected void onPostExecute(OrderImage orderImage) {
            super.onPostExecute(orderImage);
            dismissProgressDialog();
            // Any non-null result, including the empty one returned after an exception, shows
            // nothing.
            if (orderImage == null)
                Toast.makeText(ConfirmationCameraTimeSlotActivity.this, getResources().getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Loading");
        }
    }
}
