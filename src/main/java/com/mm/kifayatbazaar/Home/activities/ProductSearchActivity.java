/*
 * Provides a live product search screen. Each edit of the search box with at least three non-space
 * characters sends a query to HomeService on a background task. The result list, an empty-results
 * panel or a no-connection panel is then swapped into view. onCreate must bind views before
 * setListeners, and must load the stored customer, warehouse and sub-unit keys before the first
 * query, because buildSearchRequest copies those keys into every request. The last accepted query
 * is kept in searchText; the retry button reuses it and the keyboard's done or enter action hands
 * it to ProductSearchResultActivity.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.SearchResult;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.HomeService;

import app.adapter.SearchResultAdapter;
import app.helpers.NetworkUtils;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchActivity extends AppCompatActivity implements
        View.OnClickListener {

    RelativeLayout noInternetLayout;
    ImageView noInternetImage;
    TextView tryAgainButton;
    public RelativeLayout emptyListLayout;
    TextView emptyMessageOne;
    TextView emptyMessageTwo;

    RelativeLayout searchLayout;

    ImageView backArrowButton;
    EditText searchEditText;
    RecyclerView resultsRecycler;
    /**
     * These three keys start empty and are replaced in getPreferences; buildSearchRequest calls
     * trim on each, so they must be non-null whenever a search runs.
     */
    String warehouseKey = "";
    String subUnitKey = "";
    String customerKey = "";
    SearchResultAdapter resultsAdapter;
    /**
     * Last query accepted by the text watcher, trimmed and stripped of apostrophes; the retry
     * button and the editor action both read it instead of the live box contents.
     */
    String searchText = "";
    /**
     * Tells the resume that follows onCreate apart from later resumes, such as coming back from
     * the results screen.
     */
    boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search_layout);
        configureStatusBar();

        // Keeps the soft keyboard shown when the window gets focus and resizes the layout above it
        // rather than letting the keyboard cover the result list.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        showSearchLayout();

        bindViews();

        // setListeners dereferences the views bound just above, so these two calls cannot be
        // swapped.
        setListeners();

        // Must run before any search so buildSearchRequest sees the stored keys instead of the
        // empty defaults.
        getPreferences();


        showKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Later resumes hide the keyboard; only the first one records SEARCH_BACK_PRESS as true,
        // which the back arrow in onClick also does.
        if (!isFirstResume) {
            hideKeyboard();

        }else {
            isFirstResume = false;
            UserPrefs.putBoolean2(ProductSearchActivity.this, UserPrefs.UserPrefKey.SEARCH_BACK_PRESS, true);

        }
    }

    void configureStatusBar() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Clearing the translucent flag and enabling system bar backgrounds are both needed for
        // setStatusBarColor to take effect.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    void bindViews() {
        //Relative layouts
        noInternetLayout = (RelativeLayout) findViewById(R.id.noInternet);
        noInternetImage = findViewById(R.id.imgNoInternet);
        tryAgainButton = (TextView) findViewById(R.id.txtNoInternetTryAgainBtn);

        emptyListLayout = (RelativeLayout) findViewById(R.id.emptyList);

        emptyMessageOne = (TextView) findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_search));

        emptyMessageTwo = (TextView) findViewById(R.id.txtMessageTwoEmptyCart);
        // Only the first message line is used here; the second stays hidden even though its text
        // is set.
        emptyMessageTwo.setVisibility(View.GONE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));

        RelativeLayout RelativeLayoutMain = (RelativeLayout) findViewById(R.id.relLayoutMain);


        //ImageViews
        backArrowButton = (ImageView) findViewById(R.id.imgBackArrowBtn1);

        //EditTexts
        searchEditText = (EditText) findViewById(R.id.edtSearch);

        //Recycler View
        resultsRecycler = findViewById(R.id.recyclerViewSearch);
        LinearLayoutManager reslutsRecyclerLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultsRecycler.setLayoutManager(reslutsRecyclerLayout);
        // The list's own size does not depend on adapter contents, so adapter updates need not
        // trigger a full relayout.
        resultsRecycler.setHasFixedSize(true);


    }

    void showSearchLayout() {
        searchLayout = (RelativeLayout) findViewById(R.id.relLayoutSearch);
        searchLayout.setVisibility(View.VISIBLE);
    }

    void setListeners() {
        tryAgainButton.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override

            //get search text to be queried in onTextChanged method
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null or whitespace-only input counts as empty: the stored query is cleared and
                // all three panels are hidden.
                if (s != null && !s.toString().trim().isEmpty()) {

                    // The length is measured after trimming but before apostrophes are removed, so
                    // "o'reo" (5 characters) is sent as "oreo", and "a''" (3 characters) also
                    // passes and is sent as "a".
                    if (s.toString().trim().length() >= 3) {
                        //will cut off ' letters
                        searchText = String.valueOf(s).trim().replace("'", "");
                        performSearch(searchText);
                    } else {
                        // With one or two characters nothing is queried and searchText keeps its
                        // previous value, so the editor action can still open results for the last
                        // accepted query.
                        setViewVisible(false, noInternetLayout);
                        setViewVisible(false, resultsRecycler);
                        setViewVisible(false, emptyListLayout);

                    }

                } else {
                    searchText = "";
                    setViewVisible(false, noInternetLayout);
                    setViewVisible(false, resultsRecycler);
                    setViewVisible(false, emptyListLayout);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to a hardware Enter key-down or to the IME done action; every other
                // action falls straight through to the return.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {

                    // Checks the stored query, not the current box text, so text shorter than
                    // three characters is never passed on unless an earlier query was accepted.
                    if (searchText != null && !searchText.trim().isEmpty()) {
                        Intent searchResultIntent = new Intent(ProductSearchActivity.this, ProductSearchResultActivity.class);
                        searchResultIntent.putExtra("isFromEditorActionListener", true);
                        searchResultIntent.putExtra("searchValue", searchText);
                        startActivity(searchResultIntent);


                    } else {
                        Toast.makeText(ProductSearchActivity.this, getResources().getString(R.string.lbl_search_hint), Toast.LENGTH_SHORT).show();
                        // Reapplies the soft input mode after the toast so the keyboard stays up
                        // for another attempt.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }


                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after this one.
                return false;
            }
        });
        // Clicks on the search box reach onClick but match no case there.
        searchEditText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.imgBackArrowBtn1://Back Button

                // The flag is written before finish so it is already stored when this screen
                // closes.
                UserPrefs.putBoolean2(ProductSearchActivity.this, UserPrefs.UserPrefKey.SEARCH_BACK_PRESS, true);

                finish();
                break;

            case R.id.txtNoInternetTryAgainBtn:
                Animation anim = AnimationUtils.loadAnimation(this,
                        R.anim.shake);
                noInternetImage.startAnimation(anim);

                // Retry only re-sends a query when one was accepted earlier; otherwise the tap
                // just plays the shake animation.
                if (searchText != null && !searchText.trim().isEmpty()) {
                    performSearch(this.searchText.trim());

                }

                break;


            default:
                break;


        }
    }

    /**
     * Every category, group, product, main and segment field is blank, and only the search value
     * and the three stored keys are filled in, each trimmed; a whitespace-only value becomes the
     * empty string.
     */
    private SearchResult buildSearchRequest(String searchNumber) {
        SearchResult result = new SearchResult();
        result.setProductKey("");
        result.setProductName("");
        result.setSegmentKey("");
        result.setSegmentName("");
        result.setMainKey("");
        result.setMainName("");
        result.setCategoryKey("");
        result.setCategoryName("");
        result.setGroupKey("");
        result.setGroupName("");

        if (!searchNumber.trim().isEmpty()) {
            result.setSearchValue(searchNumber.trim());
        } else {
            result.setSearchValue("");
        }

        if (!warehouseKey.trim().isEmpty()) {
            result.setWarehouseKey(warehouseKey.trim());
        } else {
            result.setWarehouseKey("");
        }

        if (!subUnitKey.trim().isEmpty()) {
            result.setSubunitKey(subUnitKey.trim());
        } else {
            result.setSubunitKey("");
        }

        if (!customerKey.trim().isEmpty()) {
            result.setCustomerKey(customerKey.trim());
        } else {
            result.setCustomerKey("");
        }

        return result;
    }

    private void performSearch(String searchNumber) {
        // The result list is shown before the response arrives. execute() uses AsyncTask's default
        // serial executor, so fast typing queues one request per qualifying keystroke, and
        // responses are handled in the order the requests were started.
        if (NetworkUtils.hasConnectedNetwork(ProductSearchActivity.this)) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, resultsRecycler);
            setViewVisible(false, emptyListLayout);
            new SearchTask(this.buildSearchRequest(searchNumber)).execute();

        } else {
            // With no connection, the no-internet panel with its retry button replaces both the
            // list and the empty panel.
            setViewVisible(true, noInternetLayout);
            setViewVisible(false, resultsRecycler);
            setViewVisible(false, emptyListLayout);

        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * A null or empty list shows the empty panel. The first non-empty list creates the adapter;
     * later lists go to setData on that same adapter, so the recycler keeps one adapter instance.
     */
    private void showResults(List<SearchResult> searchResult) {
        if (searchResult != null && searchResult.size() > 0) {
            setViewVisible(false, noInternetLayout);
            setViewVisible(true, resultsRecycler);
            setViewVisible(false, emptyListLayout);

            if (resultsAdapter == null) {
                resultsAdapter = new SearchResultAdapter(ProductSearchActivity.this, searchResult);
                resultsRecycler.setAdapter(resultsAdapter);
            } else {
                resultsAdapter.setData(ProductSearchActivity.this, searchResult);

            }
        } else {
            setViewVisible(false, noInternetLayout);
            setViewVisible(false, resultsRecycler);
            setViewVisible(true, emptyListLayout);

        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden panels take no space and the visible one fills the
     * screen.
     */
    private void setViewVisible(boolean flag, View view) {
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
    }

    /**
     * customerKey, warehouseKey and subUnitKey are assigned here from the stored preferences, each
     * defaulting to empty, and feed buildSearchRequest for every later search.
     */
    private void getPreferences() {


        UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.DEVICE_ID,
                "");
        UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.GCM_ID,
                "");

        UserPrefs.getBoolean2(ProductSearchActivity.this,
                UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);

        customerKey = UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.CUSTOMER_KEY,
                "");
        UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.CUSTOMER_FULL_NAME,
                "");
        UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER,
                "");
        UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.KEY,
                "");
        UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.NAME,
                "");
        warehouseKey = UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.WAREHOUSE_KEY,
                "");
        subUnitKey = UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.SUB_UNIT_KEY,
                "");
        UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.POSTAL_CODE,
                "");
        UserPrefs.getString2(ProductSearchActivity.this, UserPrefs.UserPrefKey.SESSION_ID,
                "");

    }

    /**
     * Takes its request from searchParam, set in the constructor, so execute() is called with no
     * arguments.
     */
    private class SearchTask extends AsyncTask<SearchResult,Void,List<SearchResult>>{
            SearchResult searchParam;
            private CustomProgressDialog progressDialog;
            private HomeService homeService;

            private SearchTask(SearchResult searchPrama){
                this.homeService = new HomeService();
                this.searchParam = searchPrama;

            }

        @Override
        protected List<SearchResult> doInBackground(SearchResult... searchResults) {
            List<SearchResult> searchObj = new ArrayList<>();
            try{
                // On any exception the initial empty list is returned, which reaches onPostExecute
                // as a non-null empty list.
                searchObj = homeService.getProductSearch(searchParam);

            }catch (Exception e){
                e.printStackTrace();
            }
            return searchObj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(List<SearchResult> searchResults) {
            super.onPostExecute(searchResults);

            // Results are shown only while the shared OkHttpServiceBase status reads SUCCESS; any
            // other status leaves the current panels unchanged. An empty list under SUCCESS shows
            // the empty panel.
            if(searchResults != null){
                switch (OkHttpServiceBase.getStatus()){
                    case SUCCESS:
                        showResults(searchResults);
                        break;

                    default:

                        break;

                }

            }

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
