/*
 * Shows the full detail of one recipe that the host CookBookActivity received in its intent.
 * onCreateView binds the views, then reads the intent recipe and the stored session keys, then
 * calls loadRecipeDetail. That call builds a Parameter from the recipe and keys and runs
 * RecipeDetailLoadTask in the background. When the response status is SUCCESS, showRecipe fills in
 * the name, chef, image, video button, ingredients and instructions HTML, and notes, and it stores
 * the recipe in currentRecipe. onClick then uses currentRecipe to open the deals screen with the
 * recipe's products, or the video player with its video link.
 */
package app.camera.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Ingredients;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Recipe;
import com.mm.interfacelayer.KBModels.RecipeInstructions;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.Home.activities.CookBookActivity;
import com.mm.kifayatbazaar.Home.activities.DeepLinkDealsActivity;
import com.mm.kifayatbazaar.Home.activities.VideoPlayerActivity;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.RecipeService;

import app.helpers.ImageUrlService;
import app.helpers.NetworkUtils;
import app.helpers.ScreenMetrics;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;

import java.util.ArrayList;

/**
 * The host activity reference, the session keys and the bound views are fields shared by every
 * method. currentRecipe stays null until a SUCCESS response has been rendered, so the click
 * handlers check it before using it.
 */
public class RecipeDetailFragment extends Fragment implements View.OnClickListener{
    /**
     * Both are set in readIntentData and used in showRecipe to request the recipe image at the
     * full screen width and a height of 400.
     */
    ImageUrlService imageUrlBuilder;
    int imageWidthPx;

    /**
     * These start as empty strings and are overwritten by loadSessionValues. buildRequestParameter
     * trims each one when it builds the request.
     */
    String locationKey = "";
    String warehouseKey = "";
    String subUnitKey = "";
    String postalCode = "";
    String customerKey = "";


    private View rootView;

    RelativeLayout buyRecipeLayout;
    TextView buyRecipeText;

    /**
     * Set by the one-argument constructor and again in onAttach. onAttach casts the context, so
     * attaching to any other activity type throws ClassCastException.
     */
    CookBookActivity cookBookActivity;

    //ErrorView
    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;

    //EmptyView
    RelativeLayout emptyListLayout;
    TextView emptyCartMessageOne;
    TextView emptyCartMessageTwo;
    ImageView emptyCartImage;

    //Input Bundle
    Recipe singleRecipe;
    //Data
    Recipe currentRecipe;


    //Views
    private RelativeLayout mainHeaderLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout recipeDetailLayout;
    private SimpleDraweeView recipeImage;
    private RelativeLayout nameLayout;
    private TextView recipeNameText;
    private TextView chefNameText;
    private RelativeLayout ingredientsLayout;
    private RecyclerView ingredientsRecycler;
    private WebView ingredientsWebView;
    private RelativeLayout instructionsLayout;
    private WebView instructionsWebView;
    private RecyclerView instructionsRecycler;
    private RelativeLayout notesLayout;
    private TextView notesValueText;
    private LinearLayout playVideoLayout;
    private View notesDivider;

    /**
     * Public no-argument constructor used when the framework re-creates the fragment. In that case
     * cookBookActivity is set only by onAttach.
     */
    public RecipeDetailFragment(){
    }

    /**
     * Sets the host directly; onAttach later overwrites it with the attached context.
     */
    public RecipeDetailFragment(CookBookActivity activity){
        cookBookActivity=activity;
    }

    /**
     * Method for reading data from Intent
     */
    private void readIntentData(){
        // Needs an attached activity, which is why onCreateView calls it. The recipe placed in the
        // host intent's extras under "singleRecipe" becomes the input whose key is requested.
        imageUrlBuilder = new ImageUrlService(getActivity());
        imageWidthPx = ScreenMetrics.getInstance().getDisplayWidth(getActivity());
        ScreenMetrics.getInstance().getDisplayHeight(getActivity());
        // Without an intent or extras, singleRecipe stays null, and buildRequestParameter then
        // sends an empty key.
        if (cookBookActivity.getIntent()!=null&&cookBookActivity.getIntent().getExtras()!=null){
            singleRecipe= (Recipe) cookBookActivity.getIntent().getExtras().get("singleRecipe");
        }
    }

    /**
     * Method for building request condition
     * @return condition
     */
    private Parameter buildRequestParameter(){
        // A null or blank recipe key is sent as an empty string, and any other key is trimmed
        // first, so " R12 " is sent as "R12".
        Parameter recipeListParameter=new Parameter();
        if(singleRecipe!=null&&singleRecipe.getKey()!=null&&!singleRecipe.getKey().trim().isEmpty()){
            recipeListParameter.setKey(singleRecipe.getKey().trim());
        }else{
            recipeListParameter.setKey("");
        }
        // Only the recipe key, the location, warehouse, sub-unit and user keys, and the postal
        // code carry values. Every other filter is empty and the status is None.
        recipeListParameter.setReturnKey("");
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
     * Reads the stored user values through the host activity. Only the customer, location,
     * warehouse, sub-unit and postal values are kept, in the fields buildRequestParameter reads,
     * so this must run before loadRecipeDetail.
     */
    private void loadSessionValues() {
        //Shared Preference
        UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.DEVICE_ID,"");
        UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.GCM_ID,"");
        UserPrefs.getBoolean2(cookBookActivity, UserPrefs.UserPrefKey.IS_LOGIN_FLAG,false);

        customerKey = UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.CUSTOMER_KEY,"");
        UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME,"");

        UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER,"");
        locationKey = UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.KEY,"");
        UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.NAME,"");

        warehouseKey = UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.WAREHOUSE_KEY,"");
        subUnitKey = UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.POSTAL_CODE,"");
        UserPrefs.getString2(cookBookActivity, UserPrefs.UserPrefKey.SESSION_ID,"");
    }

    private void loadRecipeDetail(){
        // When offline, only the no-internet layout is shown and no request is made; its try-again
        // button calls this method again. When online, the header and detail layouts are shown
        // before the task starts, and they stay shown even if the response is not a success.
        if(NetworkUtils.isNetworkConnected(getActivity())){
            setViewVisible(noInternetLayout,false);
            setViewVisible(mainHeaderLayout,true);
            setViewVisible(recipeDetailLayout,true);
            setViewVisible(emptyListLayout,false);
            // Execute the task here
            new RecipeDetailLoadTask(buildRequestParameter()).execute();
        }else{
            //Show Error
            setViewVisible(noInternetLayout,true);
            setViewVisible(recipeDetailLayout,false);
            setViewVisible(mainHeaderLayout,false);
            setViewVisible(emptyListLayout,false);
        }
    }

    /**
     * Method for bind views to variables
     */
    private void bindViews(){
        // rootView must already be inflated. The shared empty view is filled here with the recipe
        // image and two recipe-specific messages.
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

        //Views
        RelativeLayout mainDetailLayout=rootView.findViewById(R.id.relLayoutRecipeDetailMain);
        mainHeaderLayout=rootView.findViewById(R.id.relLayoutMainHeader);
        recipeDetailLayout=rootView.findViewById(R.id.relLayoutRecipeDetail);
        titleLayout=rootView.findViewById(R.id.relLayoutTitle);
        recipeImage=rootView.findViewById(R.id.imgRecipeDetail);
        CardView recipeHeaderCard=rootView.findViewById(R.id.cardViewRecipeHeader);
        TextView buyRecipeLabel=rootView.findViewById(R.id.txtBuyRecipe);
        buyRecipeText=rootView.findViewById(R.id.tvBuyRecipe);
        CardView buyCard=rootView.findViewById(R.id.cardViewBuy1);
        buyRecipeLayout=rootView.findViewById(R.id.relLayoutBuyRecipe1);
        nameLayout=rootView.findViewById(R.id.relLayoutName);
        recipeNameText=rootView.findViewById(R.id.txtRecipeName);
        chefNameText=rootView.findViewById(R.id.txtRecipeChefName);
        ingredientsLayout=rootView.findViewById(R.id.relLayoutIngredients);
        TextView ingredientsText=rootView.findViewById(R.id.txtRecipeIngredients);
        rootView.findViewById(R.id.view1);
        instructionsLayout=rootView.findViewById(R.id.relLayoutInstructions);
        TextView instructionsText=rootView.findViewById(R.id.txtRecipeInstructions);
        notesDivider=rootView.findViewById(R.id.view2);
        notesLayout=rootView.findViewById(R.id.relLayoutNotes);
        TextView notesText=rootView.findViewById(R.id.txtRecipeNotes);
        notesValueText=rootView.findViewById(R.id.txtRecipeNotesValue);

        //Ingredients List
        ingredientsRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewIngredients);
        // Each RecyclerView gets its own vertical LinearLayoutManager, because one layout manager
        // cannot be attached to two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cookBookActivity, LinearLayoutManager.VERTICAL, false);
        ingredientsRecycler.setLayoutManager(linearLayoutManager);
        ingredientsRecycler.setHasFixedSize(true);

        // showIngredients and showInstructions load HTML text into these two WebViews. Both get
        // zoom controls and scrollbars that overlay the content.
        ingredientsWebView=rootView.findViewById(R.id.webViewIngredients);
        ingredientsWebView.getSettings().setBuiltInZoomControls(true);
        ingredientsWebView.getSettings().setJavaScriptEnabled(true);
        ingredientsWebView.getSettings().setAllowFileAccess(true);
        ingredientsWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        instructionsWebView=rootView.findViewById(R.id.webViewInstructions);
        instructionsWebView.getSettings().setBuiltInZoomControls(true);
        instructionsWebView.getSettings().setJavaScriptEnabled(true);
        instructionsWebView.getSettings().setAllowFileAccess(true);
        instructionsWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        //Instructions List
        instructionsRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewInstructions);
        LinearLayoutManager linearLayout = new LinearLayoutManager(cookBookActivity, LinearLayoutManager.VERTICAL, false);
        instructionsRecycler.setLayoutManager(linearLayout);
        instructionsRecycler.setHasFixedSize(true);
        playVideoLayout=rootView.findViewById(R.id.linLayoutPlayVideo);
    }

    /**
     * Method for set click listeners
     */
    private void setClickListeners(){
        // Try-again reloads the detail. Taps on the buy text, title, recipe name or chef name open
        // the deals screen, and the play-video layout opens the video player.
        tryAgainButton.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        playVideoLayout.setOnClickListener(this);
        recipeImage.setOnClickListener(this);
        buyRecipeLayout.setOnClickListener(this);
        buyRecipeText.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        recipeNameText.setOnClickListener(this);
        chefNameText.setOnClickListener(this);
    }

    /**
     * A null recipe leaves the screen as it is. currentRecipe is assigned first, because
     * showIngredients, showInstructions and the click handlers read that field rather than this
     * argument.
     */
    private void showRecipe(Recipe recipe){
        if(recipe!=null){
            currentRecipe=recipe;
            //Set Values
            //Name
            if(recipe.getName()!=null&&!recipe.getName().trim().isEmpty()){
                recipeNameText.setText(recipe.getName().trim());
            }else{
                recipeNameText.setText("");
            }
            //ChefName
            if(recipe.getChefName()!=null&&!recipe.getChefName().trim().isEmpty()){
                // A chef name is shown after the chef label and a space. A blank chef name shows
                // the empty-chef label instead, so the view is visible in both cases.
                chefNameText.setText(cookBookActivity.getResources().getString(R.string.lbl_chef_name)+" "+recipe.getChefName().trim());
                chefNameText.setVisibility(View.VISIBLE);
            }else{
                chefNameText.setText(cookBookActivity.getResources().getString(R.string.lbl_chef_name_empty));
                chefNameText.setVisibility(View.VISIBLE);
            }
            //Image
            if(recipe.getImage()!=null&&!recipe.getImage().trim().isEmpty()){
                // Builds the image URL for the screen width and a height of 400. isInDiskCache
                // answers through a DataSource, so the cached branch is taken only if a true
                // result is already available at this moment; otherwise the plain URL is loaded.
                Uri imgUrl = Uri.parse(imageUrlBuilder.getImageUrl(recipe.getImage().trim(),imageWidthPx,400));
                // Checks whether the image is already in the disk cache
                com.facebook.datasource.DataSource<Boolean> isReadyData = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(imgUrl);
                if(isReadyData!=null&&isReadyData.hasResult()&&isReadyData.getResult()){
                    recipeImage.setImageURI(cookBookActivity.buildImageUri(recipe.getImage().trim(), imageWidthPx, 400, false));
                }else{
                    recipeImage.setImageURI(imgUrl);
                }
            } else{
                // Without an image, the placeholder is set as the view's background rather than
                // loaded as an image URI.
                recipeImage.setBackground(getResources().getDrawable(R.drawable.ic_app_placeholder));
            }
            // The play button is shown only for a non-blank video link, which is the same test
            // onClick applies before starting the player.
            if(currentRecipe.getVideo()!=null&&!currentRecipe.getVideo().trim().isEmpty()){
                playVideoLayout.setVisibility(View.VISIBLE);
            } else{
                playVideoLayout.setVisibility(View.GONE);
            }
            showIngredients();
            showInstructions();
            // The notes text, its layout and its divider are shown or hidden together.
            if(recipe.getNote()!=null&&!recipe.getNote().trim().isEmpty()){
                notesValueText.setText(recipe.getNote().trim());
                notesLayout.setVisibility(View.VISIBLE);
                notesDivider.setVisibility(View.VISIBLE);
            }else{
                notesValueText.setText("");
                notesLayout.setVisibility(View.GONE);
                notesDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first ingredients entry is used, and its detail is rendered as HTML. A null list,
     * an empty list, or a null first entry or detail hides the whole section.
     */
    private void showIngredients(){
        Ingredients ingredients=null;
        if(currentRecipe.getIngredients()!=null&&currentRecipe.getIngredients().size()>0){
            if(currentRecipe.getIngredients().get(0)!=null){
                ingredients=currentRecipe.getIngredients().get(0);
            }

            if(ingredients!=null&&ingredients.getDetail()!=null){
                String data = ingredients.getDetail().trim();
                // The detail is loaded as UTF-8 HTML with no base URL. A detail that is empty
                // after trimming still makes the section visible.
                ingredientsWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                ingredientsLayout.setVisibility(View.VISIBLE);
            }else{
                ingredientsLayout.setVisibility(View.GONE);
            }
        }else{
            ingredientsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first instructions entry is used, and its name is rendered as HTML in the WebView.
     * A null list, an empty list, or a null first entry or name hides the section.
     */
    private void showInstructions(){
        RecipeInstructions instructions=null;
        if(currentRecipe.getRecipeInstructions()!=null&&currentRecipe.getRecipeInstructions().size()>0){
            if(currentRecipe.getRecipeInstructions().get(0)!=null){
                instructions=currentRecipe.getRecipeInstructions().get(0);
            }
            if(instructions!=null&&instructions.getName()!=null){
                String data = instructions.getName().trim();
                // An instruction name that is empty after trimming still loads and leaves the
                // section visible.
                instructionsWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                instructionsLayout.setVisibility(View.VISIBLE);
            }else{
                instructionsLayout.setVisibility(View.GONE);
            }
        }else{
            instructionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the backgrounds of the title, the buy button and the try-again button. It must run
     * after bindViews, which assigns those fields.
     */
    private void applyFonts(){
        BackgroundHelper.setHomeWhiteBackground(cookBookActivity,titleLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(cookBookActivity,buyRecipeLayout);
        BackgroundHelper.setPrimaryRedButtonBackground(cookBookActivity,tryAgainButton);
    }

    /**
     * Method for set view visibility GONE/VISIBLE
     * @param view
     * @param show
     */
    private void setViewVisible(View view,boolean show){
        // Hidden views are set to GONE rather than INVISIBLE, so they take up no layout space.
        if(show){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any activity passed to the constructor with the context the fragment is
        // attached to.
        cookBookActivity=(CookBookActivity)context;
    }

    @Override
    public void onClick(View v) {
        // Shakes the no-internet image and retries. loadRecipeDetail checks connectivity again on
        // each attempt.
        if(v.getId()==R.id.txtNoInternetTryAgainBtn){
            Animation shake = AnimationUtils.loadAnimation(cookBookActivity, R.anim.shake);
            noInternetImage.startAnimation(shake); // starts animation
            loadRecipeDetail();
        }
        else if(v.getId()==R.id.tvBuyRecipe||v.getId()==R.id.relLayoutTitle||
                v.getId()==R.id.txtRecipeName||v.getId()==R.id.txtRecipeChefName){
            // Opens the deals screen only after a recipe has been rendered and has at least one
            // product. The product list goes in the "recipeList" extra, with isFromRecipe set to
            // true and isFromDealScreen set to false.
            if(cookBookActivity!=null&&currentRecipe!=null&&currentRecipe.getRecipeProduct()!=null&&currentRecipe.getRecipeProduct().size()>0){
                Intent dealIntent = new Intent(cookBookActivity, DeepLinkDealsActivity.class);
                dealIntent.putExtra("recipeList", (ArrayList) currentRecipe.getRecipeProduct());
                dealIntent.putExtra("isFromRecipe",true);
                dealIntent.putExtra("isFromDealScreen",false);
                cookBookActivity.startActivityForResult(dealIntent, -1);
            }
        }
        else if(v.getId()==R.id.linLayoutPlayVideo){
            //Intent to video Screen
            if(currentRecipe!=null&&currentRecipe.getVideo()!=null&&!currentRecipe.getVideo().trim().isEmpty()){
                // Passes the trimmed video link under the "videoUrl" extra.
                Intent intent=new Intent(cookBookActivity, VideoPlayerActivity.class);
                intent.putExtra("videoUrl",currentRecipe.getVideo().trim());
                cookBookActivity.startActivity(intent);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: views are bound before they are styled or get listeners, and the
        // intent recipe and session keys are read before loadRecipeDetail builds its request.
        // Because the layout is inflated on every call, each call also starts a new request.
        rootView = inflater.inflate(R.layout.fragment_recipe_detail_layout, container, false);
        bindViews();
        applyFonts();
        setClickListeners();
        readIntentData();
        loadSessionValues();
        loadRecipeDetail();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Async Task for recipe detail load
     */
    private class RecipeDetailLoadTask extends AsyncTask<Parameter, Void, Recipe> {
        /**
         * The request parameter arrives through the constructor, so execute() is called with no
         * arguments and params in doInBackground is empty.
         */
        Parameter parameter;
        private RecipeService recipeService = new RecipeService();

        private RecipeDetailLoadTask(Parameter parameter){
            this.parameter=parameter;
        }

        @Override
        protected Recipe doInBackground(Parameter... params) {
            // Starts with an empty Recipe. If the service throws, that empty Recipe is returned,
            // and the outcome then depends only on the status checked in onPostExecute.
            Recipe result = new Recipe();
            try {
                result = recipeService.getRecipeDetailData(parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Recipe result) {
            super.onPostExecute(result);
            if (result != null && isAdded()) {
                // Only a SUCCESS status renders the recipe. Any other status, a null result or a
                // screen already left leaves the views as loadRecipeDetail set them.
                switch (OkHttpServiceBase.getStatus()) {
                    // The status comes from the static OkHttpServiceBase.getStatus(), not from the
                    // result object.
                    case SUCCESS:
                        //On Success of response
                        showRecipe(result);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
