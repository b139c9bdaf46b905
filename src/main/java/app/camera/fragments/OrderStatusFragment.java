/*
 * Shows the signed-in customer's orders in a vertical list, or else an offline panel or an empty
 * panel. loadPreferences copies the location, warehouse, sub-unit, postal and customer keys into
 * fields, and createOrderParameter turns them into a request. loadOrders picks a panel and starts
 * FetchOrdersTask, whose onPostExecute calls showOrders or raises an error dialog. Loading runs
 * when the view is first inflated and again on every onResume. The fragment's buttons and the
 * dialog's buttons share one lastClickTime, so a click within 500 ms of the last accepted click is
 * dropped.
 */
package app.camera.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Order;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.OrderService;

import app.prefs.UserPrefs;
import app.adapter.OrdersAdapter;
import app.helpers.CustomAlertDialog;
import app.helpers.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusFragment extends Fragment implements View.OnClickListener
{
    View rootView;
    RecyclerView ordersRecyclerView;
    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;
    public RelativeLayout emptyListLayout;
    TextView messageOneText;
    TextView messageTwoText;
    TextView continueShoppingButton;
    /**
     * Set to true by a failed or null fetch, and cleared by a successful one or by the dialog's No
     * button.
     */
    boolean hasError;
    private CustomAlertDialog messageDialog;
    private CustomAlertDialog.ButtonClickListener dialogListener;
    MainActivity mainActivity;
    /**
     * Holds the SystemClock.elapsedRealtime value, in milliseconds, of the last accepted click;
     * onClick and the dialog listener both read and update it.
     */
    private long lastClickTime = 0;
    OrdersAdapter orderAdapter = null;
    /**
     * These start as empty strings rather than null, so createOrderParameter can trim them even
     * before loadPreferences has run.
     */
    String locationKey ="",warehouseKey="",subUnitKey="",postalCode="",mainKey="",customerKey="";
    boolean isLoggedIn = false;

    /**
     * Builds a new request on each load. Every key read from preferences is trimmed except
     * locationKey, which is passed as stored; the keys this request does not use are set to empty
     * strings, and the status is set to None.
     */
    private Parameter createOrderParameter() {
        Parameter orderParameter = null;
        orderParameter = new Parameter();

        orderParameter.setReturnKey("");
        orderParameter.setSubUnitKey(subUnitKey.trim());
        orderParameter.setWareHousekey(warehouseKey.trim());
        orderParameter.setLocationKey(locationKey);
        orderParameter.setUserKey(customerKey.trim());
        orderParameter.setMainKey(mainKey.trim());
        orderParameter.setSegmentKey("");
        orderParameter.setCategoryKey("");
        orderParameter.setGroupKey("");
        orderParameter.setPostalKey(postalCode.trim());
        orderParameter.setProductKey("");
        orderParameter.setProductSizeKey("");
        orderParameter.setTransationDetail("");
        orderParameter.setStatus(ResponseStatus.None);
        orderParameter.setOtp("");

        return orderParameter;


    }

    /**
     * Re-read on every onResume, so keys changed while the fragment was away take effect on the
     * next load.
     */
    private void loadPreferences() {

        locationKey = UserPrefs.getString2(mainActivity, UserPrefs.UserPrefKey.KEY, "");
        UserPrefs.getString2(mainActivity, UserPrefs.UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(mainActivity, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(mainActivity, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(mainActivity, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        customerKey = UserPrefs.getString2(mainActivity, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        isLoggedIn = UserPrefs.getBoolean2(mainActivity, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);

    }


    /**
     * A null or empty list leads to the empty panel. A non-empty list gets a new OrdersAdapter
     * each time, replacing any earlier adapter instead of updating it.
     */
    private void showOrders(List<Order> lstOrders) {
        if(lstOrders!= null && lstOrders.size() >0)
        {
            setViewVisible(false,noInternetLayout);
            setViewVisible(false,emptyListLayout);
            setViewVisible(true,ordersRecyclerView);
            orderAdapter = new OrdersAdapter(mainActivity,lstOrders,true);
            ordersRecyclerView.setAdapter(orderAdapter);
        }
        else
        {
            setViewVisible(false,noInternetLayout);
            setViewVisible(true,emptyListLayout);
            setViewVisible(false,ordersRecyclerView);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden panels take up no space in the layout.
     */
    private void setViewVisible(boolean visible, View view) {
        if (visible) view.setVisibility(View.VISIBLE);
        else view.setVisibility(View.GONE);
    }

    /**
     * Chooses one of three panels. Logged out shows the empty panel and never fetches; logged in
     * but offline shows the no-internet panel; logged in and online shows the list, which still
     * holds any earlier adapter while a new fetch runs.
     */
    public void loadOrders() {

        if(isLoggedIn) {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                setViewVisible(false,noInternetLayout);
                setViewVisible(true,ordersRecyclerView);
                setViewVisible(false,emptyListLayout);
                // Only this branch starts a fetch; the task's result decides whether the list
                // stays or the empty panel replaces it.
                new FetchOrdersTask(createOrderParameter()).execute();
            } else {

                setViewVisible(true,noInternetLayout);
                setViewVisible(false,ordersRecyclerView);
                setViewVisible(false,emptyListLayout);

            }
        }
        else {
            setViewVisible(false,noInternetLayout);
            setViewVisible(false,ordersRecyclerView);
            setViewVisible(true,emptyListLayout);

        }

    }



    //Initializing Views
    void initViews() {



        noInternetLayout=(RelativeLayout) rootView.findViewById(R.id.noInternet);
        noInternetImage = (ImageView) rootView.findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) rootView.findViewById(R.id.txtNoInternetTryAgainBtn);
        emptyListLayout = (RelativeLayout) rootView.findViewById(R.id.emptyList);
        messageOneText = (TextView) rootView.findViewById(R.id.txtMessageOneEmptyCart);
        // The empty panel's view ids belong to an empty-cart layout. Its texts are replaced here
        // with the orders messages, and its address button is relabelled as the continue-shopping
        // button.
        messageOneText.setText(getResources().getString(R.string.lbl_empty_orders));
        messageTwoText = (TextView) rootView.findViewById(R.id.txtMessageTwoEmptyCart);
        messageTwoText.setVisibility(View.VISIBLE);
        messageTwoText.setText(getResources().getString(R.string.lbl_empty_orders2));
        ImageView emptyImageBar = (ImageView) rootView.findViewById(R.id.imgEmptyCart);
        continueShoppingButton = (TextView) rootView.findViewById(R.id.txtChangeDeliveryAddressBtn);
        continueShoppingButton.setText(getResources().getString(R.string.lbl_continue_shopping));
        continueShoppingButton.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.relLayoutParentView1);
        ordersRecyclerView = (RecyclerView) rootView.findViewById(R.id.ordersRecyclerView);
        RecyclerView.LayoutManager
                mGridLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
        ordersRecyclerView.setLayoutManager(mGridLayoutManager);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        ordersRecyclerView.setHasFixedSize(true);
    }

    /*********************
     * dialogListener Class
     **************************************************************************************************/
    public void initDialogListener() {
        // Yes only closes the dialog; No closes it, clears hasError and finishes the hosting
        // activity. The same 500 ms guard as onClick applies, using the shared timestamp.
        dialogListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (v.getId()) {
                    case R.id.txtYes:
                        messageDialog.dismiss();
                        break;
                    case R.id.txtNo:
                        messageDialog.dismiss();
                        hasError = false;
                        mainActivity.finish();

                    default:
                        break;
                }

            }
        };

    }

    /**********************
     * initialize the listener
     *******************************************************************************************/
    void bindClickListeners() {
        // Only these two views are bound here, so onClick gets its try-again and continue-shopping
        // clicks from them.
        tryAgainButton.setOnClickListener(this);
        continueShoppingButton.setOnClickListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to MainActivity; attaching to any other activity throws
        // ClassCastException.
        mainActivity = ((MainActivity) context);
    }

    @Override
    public void onClick(View v) {
        // Example: clicks at 10,000 ms and 10,300 ms of elapsed time are 300 ms apart, which is
        // under 500, so the second returns without updating lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.imgBackArrowBtn:
                mainActivity.finish();
                break;
            case R.id.txtChangeDeliveryAddressBtn:
                // Switches to the first tab only when the pager exists and another tab is showing;
                // on tab 0 the click does nothing.
                if (mainActivity.viewPager != null && mainActivity.viewPager.getCurrentItem() != 0) {

                    mainActivity.selectTab(0);
                    mainActivity.viewPager.setCurrentItem(0);
                }
                break;

            case R.id.txtNoInternetTryAgainBtn:
                // The shake plays on the offline image while loadOrders re-checks connectivity
                // with the keys already loaded; preferences are not re-read here.
                Animation shakeError = AnimationUtils.loadAnimation(mainActivity, R.anim.shake);
                noInternetImage.startAnimation(shakeError);
                this.loadOrders();
                break;
            default:
                break;

        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, view lookup, listener binding and
        // the first load run once per fragment instance, and later calls return the same view.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_order_status_layout, container, false);
            mainActivity = (MainActivity) mainActivity;
            mainActivity.refreshToolbar(true);
            mainActivity.onCartBadgeClick();
            //initializing the views and listeners
            initViews();
            initDialogListener();
            bindClickListeners();
            // Preferences must be loaded before loadOrders, because isLoggedIn starts false and
            // would otherwise always select the empty panel.
            loadPreferences();
            loadOrders();

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // onResume follows onCreateView, so the first display starts a second fetch right after
        // the one started there; each later return starts one fetch.
        loadPreferences();
        loadOrders();
    }

   /**
    * Fetches on a background thread with a Parameter built by the caller; any varargs passed to
    * execute are ignored.
    */
   private class FetchOrdersTask extends AsyncTask<Parameter, Void, List<Order>>
   {
       Parameter parameter;
       private OrderService orderService = null;
       private CustomProgressDialog progressDialog;

       @Override
       protected List<Order> doInBackground(Parameter... params)
       {
           // Starts as an empty list, so an exception yields an empty result that a SUCCESS status
           // shows as the empty panel; a null return from getOrders is handled below as a failure.
           List<Order> orders = new ArrayList<Order>();
           try {
               orders = orderService.getOrders(parameter);

           }
           catch (Exception ex)
           {
               ex.printStackTrace();
           }

           return orders;
       }

       @Override
       protected void onPostExecute(List<Order> orders) {
           super.onPostExecute(orders);
           if (progressDialog != null) {
               progressDialog.dismiss();
               progressDialog = null;

           }
           // A screen left before the orders came back has nothing left to show them on.
           if (!isAdded()) return;
           if(orders != null)
           {

               // The outcome comes from OkHttpServiceBase.getStatus, a status kept by the service
               // layer, and not from the list itself. FAIL and NO_DATA leave whichever panel
               // loadOrders chose, and any other status changes nothing.
               switch (OkHttpServiceBase.getStatus()) {
                   case SUCCESS:
                       hasError = false;
                       showOrders(orders);
                       break;
                   case FAIL:
                       hasError = true;
                       // The error dialog appears only while the pager shows tab 1; a fetch that
                       // finishes while another tab is visible only sets hasError.
                       if (mainActivity.viewPager.getCurrentItem() == 1) {
                           showMessageDialog(getResources().getString(R.string.txt_toast_header_failed), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
                       }
                       break;
                   case NO_DATA:
                       hasError = true;
                       if (mainActivity.viewPager.getCurrentItem() == 1) {
                           showMessageDialog(getResources().getString(R.string.txt_toast_header_failed), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
                       }
                       break;
                   default:
                       break;
               }

           }
           else {
               // A null list is treated like FAIL, whatever status was recorded.
               hasError = true;
               if (mainActivity.viewPager.getCurrentItem() == 1) {
                   showMessageDialog(getResources().getString(R.string.txt_toast_header_failed), getResources().getString(R.string.error_something_went_wrong), "", getResources().getString(R.string.txt_toast_ok));
               }
           }

       }

       @Override
       protected void onPreExecute() {
           super.onPreExecute();
       }

       /**
        * Each task creates its own OrderService, so no service instance is shared between fetches.
        */
       private FetchOrdersTask(Parameter _parameter) {
           parameter = _parameter;
           orderService = new OrderService();
       }
   }

    /**
     * initDialogListener must have run first, because the listener field is passed in as it stands
     * at this call. Touching outside the dialog is disabled as a way to close it.
     */
    public void showMessageDialog(String heading, String msg, String command1, String command2) {
        messageDialog = new CustomAlertDialog(mainActivity, dialogListener, heading, msg, command1, "", command2, false, true);
        messageDialog.show();
        messageDialog.setCanceledOnTouchOutside(false);
    }


}
