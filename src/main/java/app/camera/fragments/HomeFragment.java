/*
 * Builds the home screen: a deal slider that advances on its own, a vertical list of home
 * segments, a horizontal row of categories, and shortcut tiles that open other activities.
 * onCreateView inflates the layout once, then sets up services, views, listeners, login state and
 * data in a fixed order. loadHomeData reads deals and segments from the local database and passes
 * them to the slider and to both lists. The slider's page listener and a Timer both use
 * currentPage, and the Timer's ticks are posted through handler; onDestroy stops both. Login state
 * read from UserPrefs decides where the previous-orders tile leads and whether the user utility
 * tile is shown.
 */
package app.camera.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.kifayatbazaar.R;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.Segment;
import com.mm.kifayatbazaar.Home.activities.CookBookActivity;
import com.mm.kifayatbazaar.Home.activities.LoginActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.ProductSearchActivity;
import com.mm.kifayatbazaar.Home.activities.RewardPointsActivity;
import com.mm.kifayatbazaar.Home.activities.ShopFromPreviousOrderActivity;

import app.adapter.DealSliderAdapter2;
import app.adapter.HomeSegmentAdapter;
import app.adapter.HorizontalSegmentAdapter;
import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;
import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Receives the Timer's ticks so that page changes run on this handler's looper rather than on
     * the Timer's background thread; onDestroy clears its queue.
     */
    final Handler handler = new Handler();
    /**
     * Created by setupDealSlider, then cancelled and set to null in onDestroy.
     */
    Timer swipeTimer;
    View rootView;
    RecyclerView mainRecycler;
    HomeSegmentAdapter homeAdapter;
    TextView searchText;
    LocalDatabaseHelper dataService;
    ViewPager dealSlider;
    LinearLayout dotsLayout;
    LinearLayout previousOrdersLayout, callLayout, cameraLayout, userUtilityLayout;
    RecyclerView segmentRecycler;
    HorizontalSegmentAdapter horizontalSegmentAdapter;
    TextView segmentHeader;
    CardView segmentCard;
    /**
     * Login state copied from UserPrefs; it is refreshed in clearSession, in onResume and on each
     * previous-orders click.
     */
    String customerKey = "";
    boolean isLoggedIn = false;
    /**
     * Host activity, used as the Context for views, intents and prefs; it is set by the
     * constructor and set again by onAttach, which casts the attaching context.
     */
    MainActivity activity;
    /**
     * Index of the slider page, shared by the scroll listener and the auto-advance runnable.
     */
    int currentPage = 0;

    /**
     * Stores the host early; onAttach later overwrites it with the attached context.
     */
    public HomeFragment(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Public no-argument constructor, needed so the framework can re-create the fragment; in that
     * case activity is set only by onAttach.
     */
    public HomeFragment() {
    }

    /**
     * Rebuilds the indicator from scratch on every page change. All old dots are removed, one
     * bullet per deal is added in the faint colour, and then the dot at currentPage is turned
     * white. With 3 deals and page 1, three bullets are added and the middle one is white. An
     * empty list leaves the layout empty and skips the highlight.
     */
    private void updateDots(int currentPage, ArrayList<Deal> imageURLs) {
        int dotCount = imageURLs.size();
        TextView[] dots = new TextView[dotCount];

        dotsLayout.removeAllViews();
        int i = 0;
        while (i < dotCount) {
            dots[i] = new TextView(activity);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(20);
            dots[i].setTextColor(activity.getResources().getColor(com.mm.ccavenue_sdk.R.color.transparent_black_percent_10));
            dotsLayout.addView(dots[i]);

            i++;
        }
        if (dotCount > 0) {
            dots[currentPage].setTextColor(activity.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
        }
    }

    /**
     * Binds the deals to the pager and starts the auto-advance timer. The adapter and page
     * listener are set only for a non-null, non-empty list, but the timer is scheduled on every
     * call.
     */
    private void setupDealSlider(ArrayList<Deal> advertises) {
        if (advertises != null) {
            if (advertises.size() > 0) {
                DealSliderAdapter2 dealSliderAdapterR = new DealSliderAdapter2(activity, advertises, true);
                dealSlider.setAdapter(dealSliderAdapterR);
                dealSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        currentPage = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }

                    @Override
                    public void onPageSelected(int currentPage) {
                        updateDots(currentPage, advertises);
                    }
                });
            }
        }
        // Advances the slider every 7 seconds, starting after 10 seconds
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps to 0 once currentPage reaches the last deal. With 3 deals the items
                // set are 1, 2, then 0.
                if (currentPage >= advertises.size() - 1) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }
                dealSlider.setCurrentItem(currentPage, true);
            }
        };
        // Each call creates a fresh Timer; the field keeps only the latest one for onDestroy to
        // cancel.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 10000, 7000);
    }

    /**
     * Falls back to empty lists when dataService is null, so both lists are still bound (empty)
     * and setupCategories hides the category card. The slider is set up only when at least one
     * deal exists.
     */
    private void loadHomeData() {
        new ArrayList<>();
        ArrayList<Deal> deals = new ArrayList<>();
        ArrayList<Segment> segments = new ArrayList<Segment>();
        if (dataService != null) {
            dataService.getAdvertises();
            deals = dataService.getDeals();
            segments = dataService.getSegments();
        }
        if (deals != null) {
            if (deals.size() > 0) {
                setupDealSlider(deals);
            }
        }
        bindHomeList(deals, segments);
        setupCategories(segments);
    }

    /**
     * Reads login state from UserPrefs into isLoggedIn and customerKey, defaulting to false and an
     * empty key.
     */
    private void clearSession() {
        UserPrefs.getString2(activity, UserPrefs.UserPrefKey.KEY, "");
        String userName = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.NAME, "");
        String wareHouseKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        String subUnitKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        String postalCode = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.POSTAL_CODE, "");
        isLoggedIn = UserPrefs.getBoolean2(activity, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
        customerKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        String deviceId = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.DEVICE_ID, "");
        String gcmId = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.GCM_ID, "");
    }

    /**
     * Creates the LocalDatabaseHelper that loadHomeData reads from; it must run before
     * loadHomeData, or dataService stays null and the screen binds empty lists.
     */
    void initServices() {
        new ImageUrlService(getActivity());
        ScreenMetrics.getInstance().getDisplayWidth(getActivity());
        ScreenMetrics.getInstance().getDisplayHeight(getActivity());
        dataService = new LocalDatabaseHelper(getActivity());
    }

    /**
     * Looks up every view the other methods use, so it must run before setClickListeners,
     * loadHomeData and onResume touch those fields. The home list scrolls vertically and the
     * category row scrolls horizontally, and both are set to a fixed size.
     */
    void findViews() {
        searchText = (TextView) rootView.findViewById(R.id.txtSearch);
        // The search box gets its listener here; the other tiles get theirs in setClickListeners.
        searchText.setOnClickListener(this);
        NestedScrollView nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.scrollMain);
        callLayout = (LinearLayout) rootView.findViewById(R.id.cvShopFromCall);
        cameraLayout = (LinearLayout) rootView.findViewById(R.id.cvShopFromCamera);

        mainRecycler = (RecyclerView) rootView.findViewById(R.id.homeRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mainRecycler.setLayoutManager(layoutManager);
        mainRecycler.setHasFixedSize(true);
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relLayoutDealSlider);

        dealSlider = (ViewPager) rootView.findViewById(R.id.viewPagerDealSlider);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.linLayoutDealSliderDots);
        previousOrdersLayout = (LinearLayout) rootView.findViewById(R.id.linLayoutShopFromPreviousOrders);
        userUtilityLayout = (LinearLayout) rootView.findViewById(R.id.llShopFromUserUtility);

        segmentRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerHoriSegment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        segmentRecycler.setLayoutManager(linearLayoutManager);
        segmentRecycler.setHasFixedSize(true);
        segmentHeader = (TextView) rootView.findViewById(R.id.txtItemHeaderSegments);
        segmentCard = (CardView) rootView.findViewById(R.id.cardViewHorizontalSegment);
    }

    private void initPlaceholder() {
    }

    /**
     * Replaces the home list adapter on every call with a new one built from the current segments
     * and deals.
     */
    void bindHomeList(ArrayList<Deal> advertises, ArrayList<Segment> homeList) {
        if (homeAdapter != null) {
            homeAdapter = null;
        }
        homeAdapter = new HomeSegmentAdapter(activity, homeList, advertises, (MainActivity) getActivity());
        mainRecycler.setAdapter(homeAdapter);

    }

    /**
     * A non-empty list sets the header text and binds a new horizontal adapter; a null or empty
     * list hides the card and clears the header.
     */
    public void setupCategories(ArrayList<Segment> segmentArrayList) {
        if (segmentArrayList != null && segmentArrayList.size() > 0) {
            //bind adapter
            segmentHeader.setText(getResources().getString(R.string.lbl_header_categories));
            if (horizontalSegmentAdapter != null) {
                horizontalSegmentAdapter = null;
            }
            horizontalSegmentAdapter = new HorizontalSegmentAdapter(activity, segmentArrayList, (MainActivity) getActivity());
            segmentRecycler.setAdapter(horizontalSegmentAdapter);
        } else {
            setVisible(false, segmentCard);
            segmentHeader.setText("");
        }
    }

    /**
     * Routes clicks on the three tiles to onClick.
     */
    void setClickListeners() {
        previousOrdersLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);

    }

    private void setVisible(boolean visible, View myView) {
        if (visible) {
            myView.setVisibility(View.VISIBLE);
        } else
            myView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast needs the host to be MainActivity. onAttach runs before onCreateView, so
        // activity is set even when the no-argument constructor was used.
        activity = (MainActivity) context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSearch:
                startActivity(new Intent(activity, ProductSearchActivity.class));
                break;
            case R.id.linLayoutShopFromPreviousOrders:
                if (activity != null) {
                    isLoggedIn = UserPrefs.getBoolean2(activity, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
                    customerKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
                    if (isLoggedIn && !customerKey.trim().isEmpty()) {
                        startActivity(new Intent(activity, ShopFromPreviousOrderActivity.class));
                    } else {
                        startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
                break;
            case R.id.cvShopFromCall:
                startActivity(new Intent(activity, RewardPointsActivity.class));
                break;
            case R.id.cvShopFromCamera:
                startActivity(new Intent(activity, CookBookActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so when the view is requested again the same tree is returned
        // and none of the setup below runs a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_layout, container, false);
            // Order matters here: initServices creates dataService, findViews fills the view
            // fields, and only after that can listeners be set and data be loaded.
            activity.refreshToolbar(true);
            initServices();
            findViews();
            initPlaceholder();
            setClickListeners();
            clearSession();
            loadHomeData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and drops any Update already posted, so no page change reaches the pager
        // after the fragment is destroyed.
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
        handler.removeCallbacksAndMessages(null);

        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        isLoggedIn = UserPrefs.getBoolean2(activity, UserPrefs.UserPrefKey.IS_LOGIN_FLAG, false);
        customerKey = UserPrefs.getString2(activity, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        if (isLoggedIn && !customerKey.trim().isEmpty()) {
            userUtilityLayout.setVisibility(View.VISIBLE);
        } else
            userUtilityLayout.setVisibility(View.GONE);
    }
}
