/*
 * Lists recipe categories and shows the recipes of the first category. onCreateView inflates the
 * layout only while rootView is null, so the views are reused when the fragment's view is created
 * again and nothing is reloaded. On that first inflation it binds views, reads the session keys
 * and starts RecipeCategoryLoadTask, which shows a progress dialog while the request runs. A
 * SUCCESS response fills the category adapter, with this fragment set as its listener, and passes
 * the first category's recipes to the public showRecipes. onDestroy cancels a running task and
 * dismisses its dialog.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Recipe;
import com.mm.interfacelayer.KBModels.RecipeCategory;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.Home.activities.CookBookActivity;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.RecipeService;

import app.helpers.NetworkUtils;
import app.adapter.RecipeAdapter;
import app.adapter.RecipeCategoryAdapter;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class RecipeListFragment extends Fragment  implements View.OnClickListener{
    private View rootView;

    /**
     * Set by the constructor, or by onAttach when the context is a CookBookActivity. The layout
     * managers, adapters and progress dialog are all built with it.
     */
    CookBookActivity activity;

    //ErrorView
    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;

    //EmptyView
    RelativeLayout emptyListLayout;
    TextView emptyCartMessageOne;
    TextView emptyCartMessageTwo;
    ImageView emptyCartImage;

    private LinearLayout recipeListLayout;
    private RecyclerView categoryRecycler;
    private RecyclerView recipeRecycler;
    private RecipeAdapter recipeAdapter;
    private RecipeCategoryAdapter categoryAdapter;
    /**
     * Held so onDestroy can cancel the task and dismiss its dialog. Each retry replaces it with
     * the newest task.
     */
    private RecipeCategoryLoadTask loadTask;

    /**
     * These start as empty strings and are overwritten by loadSessionValues. buildRequestParameter
     * trims each one.
     */
    String locationKey = "";
    String warehouseKey = "";
    String subUnitKey = "";
    String postalCode = "";
    String customerKey = "";

    /**
     * Method for building request condition
     * @return condition
     */
    private Parameter buildRequestParameter(){
        // The list request sends no recipe key. Only the location, warehouse, sub-unit and user
        // keys and the postal code carry values; every other filter is empty and the status is
        // None.
        Parameter recipeListParameter=new Parameter();

        recipeListParameter.setReturnKey("");
        recipeListParameter.setKey("");
        recipeListParameter.setSubUnitKey(subUnitKey.trim());
        recipeListParameter.setWareHousekey(warehouseKey.trim());
        recipeListParameter.setLocationKey(locationKey.trim());
        recipeListParameter.setUserKey(customerKey.trim());

        //Other Filters
        recipeListParameter.setMainKey("");
        recipeListParameter.setSegmentKey("");
        recipeListParameter.setCategoryKey("");
        recipeListParameter.setGroupKey("");
        recipeListParameter.setPostalKey(postalCode.trim());
        recipeListParameter.setProductKey("");
        recipeListParameter.setProductSizeKey("");
        recipeListParameter.setTransationDetail("");
        recipeListParameter.setStatus(ResponseStatus.None);
        recipeListParameter.setOtp("");
        return recipeListParameter;
    }

    /**
     * Reads the stored user values through getActivity(). Only the customer, location, warehouse,
     * sub-unit and postal values are kept for the request, so this must run before loadCategories.
     */
    private void loadSessionValues() {
        //Shared Preference
        UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.DEVICE_ID,"");
        UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.GCM_ID,"");
        UserPrefs.getBoolean2(getActivity(), UserPrefs.UserPrefKey.IS_LOGIN_FLAG,false);

        customerKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_KEY,"");
        UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME,"");

        UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER,"");
        locationKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.KEY,"");
        UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.NAME,"");

        warehouseKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.WAREHOUSE_KEY,"");
        subUnitKey = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");

        postalCode = UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.POSTAL_CODE,"");
        UserPrefs.getString2(getActivity(), UserPrefs.UserPrefKey.SESSION_ID,"");
    }

    private void loadCategories() {
        // When offline, only the no-internet layout is shown and no task starts. When online, the
        // list layout is shown before the request runs.
        if(NetworkUtils.isNetworkConnected(getActivity())){
            setViewVisible(noInternetLayout,false);
            setViewVisible(recipeListLayout,true);
            setViewVisible(emptyListLayout,false);
            // Execute the task here
            loadTask = new RecipeCategoryLoadTask(buildRequestParameter());
            loadTask.execute();
        }else{
            //Show Error
            setViewVisible(noInternetLayout,true);
            setViewVisible(recipeListLayout,false);
            setViewVisible(emptyListLayout,false);
        }
    }

    /**
     * Method for bind views to variables
     */
    private void bindViews(){
        // rootView must already be inflated. The shared empty view gets the recipe image and two
        // recipe-specific messages.
        noInternetLayout = rootView.findViewById(R.id.noInternet);
        noInternetImage = rootView.findViewById(R.id.imgNoInternet);
        tryAgainButton=rootView.findViewById(R.id.txtNoInternetTryAgainBtn);
        //EmptyView
        emptyListLayout = rootView.findViewById(R.id.emptyList);
        emptyCartImage = rootView.findViewById(R.id.imgEmptyCart);
        emptyCartMessageOne = rootView.findViewById(R.id.txtMessageOneEmptyCart);
        emptyCartMessageTwo = rootView.findViewById(R.id.txtMessageTwoEmptyCart);
        emptyCartImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_recipe1));
        emptyCartMessageOne.setText(getResources().getString(R.string.lbl_big_recipe_content_title));
        emptyCartMessageTwo.setVisibility(View.VISIBLE);
        emptyCartMessageTwo.setText(getResources().getString(R.string.lbl_big_recipe_content_body));

        //View
        LinearLayout container=rootView.findViewById(R.id.linLayoutList);
        RelativeLayout currentView=rootView.findViewById(R.id.relLayoutRecipe);
        recipeListLayout=rootView.findViewById(R.id.linLayoutRecipeList);

        //Category List
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewRecipeCategory);
        // activity comes from the constructor, or from onAttach when the host is a
        // CookBookActivity.
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // Categories and recipes each need their own vertical layout manager, because one cannot
        // be shared between two RecyclerViews.
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryRecycler.setHasFixedSize(true);

        //Recipe List
        recipeRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewRecipe);
        LinearLayoutManager recipeLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recipeRecycler.setLayoutManager(recipeLayoutManager);
        recipeRecycler.setHasFixedSize(true);
    }

    /**
     * Method for set click listeners
     */
    private void setClickListeners(){
        // Only try-again is registered here; the category adapter receives this fragment as its
        // listener in showCategories.
        tryAgainButton.setOnClickListener(this);
    }

    /**
     * Public no-argument constructor used when the framework re-creates the fragment. In that case
     * activity comes only from onAttach.
     */
    public RecipeListFragment() {
    }

    public RecipeListFragment(CookBookActivity activity) {
        this.activity=activity;
    }

    /**
     * A non-empty list gets a new adapter on every call, and the recipes of the entry at index 0
     * are shown; with three categories, the first one's recipes appear. A null or empty list shows
     * the empty view instead.
     */
    private void showCategories(List<RecipeCategory> categoryList){
        if(categoryList!=null&&categoryList.size()>0){
            setViewVisible(recipeListLayout,true);
            setViewVisible(noInternetLayout,false);
            setViewVisible(emptyListLayout,false);

            if(categoryAdapter!=null){
                categoryAdapter = null;
            }
            //Set View Adapters
            categoryAdapter = new RecipeCategoryAdapter(activity, categoryList);
            categoryAdapter.setListener(this);
            categoryRecycler.setAdapter(categoryAdapter);
            //Load Recipes for First Category
            showRecipes(categoryList.get(0).getRecipeList());
        }else{
            setViewVisible(recipeListLayout,false);
            setViewVisible(noInternetLayout,false);
            setViewVisible(emptyListLayout,true);
        }
    }

    // Intentionally does nothing
    private void emptyHook(){}

    /**
     * Method for set view visibility GONE/VISIBLE
     * @param view
     * @param show
     */
    private void setViewVisible(View view,boolean show){
        // Hidden views are set to GONE, so they take up no layout space.
        if(show){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }



    /**
     * Public so the recipe list can be replaced from outside this fragment. Each non-empty list
     * installs a new RecipeAdapter, and a null or empty list hides recipeListLayout and shows the
     * empty view.
     */
    public void showRecipes(List<Recipe> recipeList){
        if(recipeList!=null&&recipeList.size()>0){
            setViewVisible(recipeListLayout,true);
            setViewVisible(noInternetLayout,false);
            setViewVisible(emptyListLayout,false);

            if(recipeAdapter!=null){
                recipeAdapter = null;
            }
            //Set View Adapters
            recipeAdapter = new RecipeAdapter(activity, recipeList);
            recipeRecycler.setAdapter(recipeAdapter);
        }else{
            setViewVisible(recipeListLayout,false);
            setViewVisible(noInternetLayout,false);
            setViewVisible(emptyListLayout,true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a CookBookActivity context replaces the field, so any other host keeps whatever the
        // constructor set.
        if (context instanceof CookBookActivity) {
            activity = (CookBookActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.txtNoInternetTryAgainBtn){
            // Shakes the no-internet image and retries. loadCategories checks connectivity again
            // on each attempt.
            Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
            noInternetImage.startAnimation(shake); // starts animation
            loadCategories();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating and loading only when rootView is null means a returning fragment keeps its
        // bound views and data without a new request.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_recipe_layout, container, false);
            bindViews();
            setClickListeners();
            emptyHook();
            loadSessionValues();
            loadCategories();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the background call, and a cancelled AsyncTask does not run
        // onPostExecute. The dialog is therefore dismissed here directly.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.dismissProgress();
            loadTask = null;
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private class RecipeCategoryLoadTask extends AsyncTask<Parameter, Void, List<RecipeCategory>> {
        /**
         * The parameter arrives through the constructor, so execute() is called with no arguments.
         */
        Parameter parameter;
        private RecipeService recipeService = new RecipeService();

        private RecipeCategoryLoadTask(Parameter parameter){
            this.parameter=parameter;
        }

        //Progress Dialog
        private CustomProgressDialog progressDialog;

        /**
         * Nulling the field after dismissing makes a second call do nothing.
         */
        private void dismissProgress() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        protected List<RecipeCategory> doInBackground(Parameter... params) {
            // If the service throws, an empty list is returned; with a SUCCESS status this shows
            // the empty view.
            List<RecipeCategory> result = new ArrayList<>();
            try {
                result = recipeService.getRecipeMainList(parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<RecipeCategory> result) {
            super.onPostExecute(result);

            // The dialog is closed before any result is handled, whatever the outcome.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A null result shows the empty view. A non-null result with any status other than
            // SUCCESS leaves the views as loadCategories set them.
            if (result != null) {
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:
                        //On Success of response
                        showCategories(result);
                        break;
                    default:
                        break;
                }
            }else{
                setViewVisible(recipeListLayout,false);
                setViewVisible(noInternetLayout,false);
                setViewVisible(emptyListLayout,true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request. The dialog uses the host activity and
            // stays open when the user touches outside it.
            progressDialog = new CustomProgressDialog(activity);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }



}
