/*
 * Shows the mains of one segment in a vertical list and, for a chosen main, that main's categories
 * in a two-column grid fetched over the network. onCreateView runs its setup once per inflated
 * view. It finds the views, wires the retry button, loads location and user keys from UserPrefs,
 * reads the Segment passed in the host activity's intent under "segmentObject", and then calls
 * loadMains. loadMains binds the mains and calls loadCategories for the first one, which shows a
 * progress dialog and starts CategoryLoadTask. The task's result, together with the status held by
 * OkHttpServiceBase, decides whether the grid or the empty layout is shown, and without a
 * connection the no-internet layout with its retry button takes over.
 */
package app.camera.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Main;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.interfacelayer.KBModels.Segment;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.CategoryService;

import app.adapter.CategoryAdapter;
import app.adapter.MainsAdapter;
import app.helpers.GridSpacingItemDecoration;
import app.helpers.NetworkUtils;
import app.prefs.UserPrefs;

import java.util.List;

public class MainsCategoryFragment extends Fragment implements View.OnClickListener{
    /**
     * Host activity, taken from getActivity in onCreateView and passed to CategoryAdapter.
     */
    MainActivity activity;
    private View rootView;
    CategoryAdapter categoriesAdapter;
    MainsAdapter mainsAdapter;
    private CustomProgressDialog loadingDialog;
    /**
     * Latest category request; each loadCategories call replaces it.
     */
    private CategoryLoadTask categoryTask;
    /**
     * Segment taken from the intent. It stays null when the intent carries no extras, and then no
     * mains are shown.
     */
    private Segment segment=null;
    private RecyclerView mainsRecycler,categoriesRecycler;
    private LinearLayout mainsLayout;
    private RelativeLayout emptyLayout;
    private TextView segmentHeader;

    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView retryButton;

    /**
     * Attached context, set in onAttach and used by showCategories.
     */
    Context context;
    /**
     * Keys filled by loadPreferences and copied, trimmed, into every category request; each one
     * defaults to an empty string.
     */
    String locationKey="",warehouseKey="",subUnitKey="",postalCode="",userKey="";

    public MainsCategoryFragment() {
    }
    private void openCart() {
        activity.onCartBadgeClick();
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only while rootView is null. loadPreferences and readSegmentFromIntent must
        // come before loadMains, which needs both the keys and the segment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mains_category_layout, container, false);
            // The host must be MainActivity for this cast and for the refreshToolbar and
            // onCartBadgeClick calls.
            activity = (MainActivity) getActivity();
            activity.refreshToolbar(true);
            openCart();
            initViews();
            setupListeners();
            loadPreferences();
            readSegmentFromIntent();
            loadMains();
            if(segment!=null) {
                segmentHeader.setText(segment.getName());
            }
        }
        return rootView;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtNoInternetTryAgainBtn:
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                noInternetImage.startAnimation(shake);
                loadMains();
                break;
        }
    }

    /**
     * Builds the category request for one main. The stored user, location, warehouse, sub-unit and
     * postal keys and the main key are trimmed, so " K1 " is sent as "K1". Every other key field
     * is left empty and the status is None.
     */
    private Parameter buildParameter(String mainKey) {
        Parameter request = new Parameter();
        request.setReturnKey("");
        request.setSubUnitKey(subUnitKey.trim());
        request.setWareHousekey(warehouseKey.trim());
        request.setLocationKey(locationKey.trim());
        request.setUserKey(userKey.trim());
        request.setMainKey(mainKey.trim());
        request.setSegmentKey("");
        request.setCategoryKey("");
        request.setGroupKey("");
        request.setPostalKey(postalCode.trim());
        request.setProductKey("");
        request.setProductSizeKey("");
        request.setTransationDetail("");
        request.setStatus(ResponseStatus.None);
        request.setOtp("");
        return request;
    }
    /**
     * Copies the customer key, the location key (stored under KEY), the warehouse key, the
     * sub-unit key and the postal code from UserPrefs into the fields that buildParameter reads.
     */
    private void loadPreferences() {
        String deviceId = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.DEVICE_ID, "");
        String gcmId = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.GCM_ID, "");
        Boolean isLoginFlag = UserPrefs.getBoolean2(getActivity(), UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
        userKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        String customerName = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME, "");
        String customerMobileNumber = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");

        locationKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.KEY, "");
        String wareHouseName = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.POSTAL_CODE, "");

        String sessionId = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.SESSION_ID, "");
    }
    /**
     * Runs once per root view, so the spacing decoration is added only once; adding it again would
     * stack the spacing.
     */
    private void initViews() {

        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.noInternet);
        noInternetImage = (ImageView) rootView.findViewById(R.id.imgNoInternet);
        retryButton = (TextView) rootView.findViewById(R.id.txtNoInternetTryAgainBtn);

        emptyLayout=(RelativeLayout)rootView.findViewById(R.id.emptyList);
        mainsLayout=(LinearLayout)rootView.findViewById(R.id.linLayoutMainsCategoryList);
        segmentHeader=rootView.findViewById(R.id.txtSegmentHeader);
        // Initialize recycler view
        mainsRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewMains);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mainsRecycler.setLayoutManager(layoutManager);
        mainsRecycler.setHasFixedSize(true);

        // categories grid view
        categoriesRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewCategories);

        // Two columns, with spacing taken from the grid_layout_margin10 dimension and applied to
        // the outer edges as well.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanCount(2);
        int spanCount = 2;
        int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.grid_layout_margin10);
        boolean includeEdge = true;
        categoriesRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge, 0));
        categoriesRecycler.setHasFixedSize(true);
        categoriesRecycler.setLayoutManager(gridLayoutManager);
    }
    /**
     * Replaces the grid adapter with a new one for the given main's categories; a null main leaves
     * the current grid unchanged.
     */
    private void showCategories(Main main) {
        if (main != null) {
            if (categoriesAdapter != null) {
                categoriesAdapter = null;
            }
            categoriesAdapter = new CategoryAdapter(context, main.getCategories(), activity);
            categoriesRecycler.setAdapter(categoriesAdapter);
            categoriesAdapter.notifyDataSetChanged();
        }
    }

    private void setupListeners() {
        retryButton.setOnClickListener(this);
    }
    private void setVisible(View myView, boolean isTrue) {
        if (isTrue)
            myView.setVisibility(View.VISIBLE);
        else
            myView.setVisibility(View.GONE);
    }
    /**
     * Null-checks the activity, its intent and the extras before reading; the extra must hold a
     * Segment, or the cast fails.
     */
    public void readSegmentFromIntent() {
        if(getActivity()!=null&&getActivity().getIntent()!=null&&getActivity().getIntent().getExtras()!=null){
            segment= (Segment) getActivity().getIntent().getExtras().getSerializable("segmentObject");
        }
    }
    /**
     * With a connection, shows the mains layout and hides the other two. A segment with at least
     * one main binds the list and loads the categories of the first main, at index 0. Without a
     * connection only the no-internet layout is shown.
     */
    public void loadMains(){
        if(NetworkUtils.isNetworkConnected(getActivity())){
            setVisible(noInternetLayout,false);
            setVisible(mainsLayout,true);
            setVisible(emptyLayout,false);
            if(segment !=null){
                List<Main> mainList=segment.getMains();
                if(mainList!=null){
                    if(mainList.size()>0){
                        mainsAdapter=new MainsAdapter(getActivity(), mainList);
                        mainsAdapter.setListener(this);
                        mainsRecycler.setAdapter(mainsAdapter);
                        loadCategories(mainList.get(0).getKey());
                    }
                }

            }
        }else{
            setVisible(noInternetLayout,true);
            setVisible(mainsLayout,false);
            setVisible(emptyLayout,false);
        }
    }

    /**
     * Dismisses only the most recent dialog, and only while it is showing.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
    /**
     * Creates a new dialog on each call that a touch outside does not cancel, and keeps a
     * reference only to the latest one.
     */
    public void showLoading(String message) {
        loadingDialog = new CustomProgressDialog(
                getActivity());

        loadingDialog.setMessage(message);
        loadingDialog.setProgressStyle(0);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }
    /**
     * Fetches the categories of one main on a background thread and updates the grid on the main
     * thread. The request comes in through the constructor, and execute is called with no
     * arguments.
     */
    private class CategoryLoadTask extends AsyncTask<Parameter, Void, Main> {
        Parameter request;
        private CategoryService categoryService = new CategoryService();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private CategoryLoadTask(
                Parameter request) {
            super();
            this.request = request;
        }

        @Override
        protected Main doInBackground(Parameter... params) {
            // Starts from an empty Main, so when an exception is thrown it is printed and an
            // empty, non-null Main is returned instead of null.
            Main isValid = new Main();
            // The customer key is read again from UserPrefs here rather than taken from the
            // request.
            String customerKey = UserPrefs.getString2(getContext(), UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            try {
                isValid = categoryService.getCategoryList(request, customerKey);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return isValid;
        }

        @Override
        protected void onPostExecute(Main result) {
            super.onPostExecute(result);
            dismissLoading();
            if (result != null) {
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:
                        setVisible(categoriesRecycler,true);
                        setVisible(emptyLayout,false);
                        showCategories(result);
                        break;
                    default:
                        break;
                }
            }else{
                setVisible(categoriesRecycler,false);
                setVisible(emptyLayout,true);
            }
        }
    }

    /**
     * Checks the connection before each fetch; when offline it shows the no-internet layout and
     * starts no task.
     */
    public void loadCategories(String mainKey) {
        if(NetworkUtils.isNetworkConnected(getActivity())) {
            setVisible(noInternetLayout,false);
            showLoading(getResources().getString(R.string.lbl_progress_loading));
            categoryTask = new CategoryLoadTask(buildParameter(mainKey));
            categoryTask.execute();
        }else{
            setVisible(noInternetLayout,true);
        }
    }
}
