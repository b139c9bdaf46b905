/*
 * Hosts the partner sign-up screen: a SUPPLIERS tab and a LANDLORDS tab, each backed by a form
 * fragment in a ViewPager. Tab taps and page swipes keep currentFragment pointing at the visible
 * form, and the pager adapter refills the fragment fields whenever it creates or restores a page.
 * A back press, from the system or from the action bar arrow, goes to handleBack. It checks the
 * visible form's data in LandlordSingletonModel or SupplierSingletonModel, shows a discard dialog
 * if anything is filled in, and otherwise finishes the activity.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mm.kifayatbazaar.Models.LandlordSingletonModel;
import com.mm.kifayatbazaar.Models.SupplierSingletonModel;
import com.mm.kifayatbazaar.R;

import app.resource.background.BackgroundHelper;
import app.helpers.CustomAlertDialog;
import app.camera.fragments.LandlordFormFragment;
import app.camera.fragments.SupplierFormFragment;

public class PartnerWithUsMainActivity extends AppCompatActivity implements View.OnClickListener {
    private View actionBarView;
    private RelativeLayout backArrowLayout, cartLayout;
    private TextView titleText;
    private SupplierFormFragment supplierFragment;
    private LandlordFormFragment landlordFragment;
    /**
     * The form that handleBack checks; it is null until the pager creates a page, and while it is
     * null a back press does nothing.
     */
    private Fragment currentFragment;
    private CustomAlertDialog exitDialog;
    private CustomAlertDialog.ButtonClickListener dialogListener;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Time of the last accepted dialog tap, from SystemClock.elapsedRealtime; it starts at 0, so
     * the first tap passes the 500 ms check.
     */
    private long lastClickTime = 0;

    private void setupKeyboardDismiss() {
        BackgroundHelper.setPrimaryRedButtonBackground(PartnerWithUsMainActivity.this, backArrowLayout);
    }

    /**
     * The page count comes from the tabs, so initView must add both tabs first, which gives 2
     * pages. An offscreen limit of 1 keeps the neighbouring page alive, so with two pages both
     * forms exist at once.
     */
    private void setupViewPager() {
        PartnerPagerAdapter adapter = new PartnerPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and reuses them, so
     * getItem runs only for pages it does not already hold.
     */
    public class PartnerPagerAdapter extends FragmentPagerAdapter {
        int pageCount;

        public PartnerPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            // The supplier page, shown first, is the current form until a tab is selected; the
            // landlord page is made at the same time, as the page beside it
            switch (position) {
                case 0:
                    supplierFragment = new SupplierFormFragment();
                    currentFragment = supplierFragment;
                    return supplierFragment;
                case 1:
                    landlordFragment = new LandlordFormFragment();
                    return landlordFragment;


            }
            // Reached only for positions above 1, which getCount does not produce while there are
            // two tabs.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages skip getItem, so the fields are taken from the fragment handed back
            Object item = super.instantiateItem(container, position);
            if (item instanceof SupplierFormFragment) {
                supplierFragment = (SupplierFormFragment) item;
            } else if (item instanceof LandlordFormFragment) {
                landlordFragment = (LandlordFormFragment) item;
            }
            // Only the page at the pager's current position becomes currentFragment, so building
            // the neighbouring page does not move it.
            if (position == viewPager.getCurrentItem() && item instanceof Fragment) {
                currentFragment = (Fragment) item;
            }
            return item;
        }

    }

    /**
     * backArrowLayout is only looked up here; its click listener is attached later, in
     * setupListeners.
     */
    private void setActionBar() {
        actionBarView = getLayoutInflater().inflate(R.layout.action_bar_layout, null);

        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().setDisplayOptions(18);
        getSupportActionBar().setElevation(0);
        ((Toolbar) actionBarView.getParent()).setContentInsetsAbsolute(0, 0);
        backArrowLayout = actionBarView.findViewById(R.id.imgBackArrowBtn);
        titleText = (TextView) actionBarView.findViewById(R.id.txtTitleHeader);
        titleText.setText(getResources().getString(R.string.txt_nav_partner_with_us));
        cartLayout = actionBarView.findViewById(R.id.relLayoutAddToCart);
        cartLayout.setVisibility(View.GONE);

    }

    /**
     * Only the visible form is checked: with the supplier tab showing, data in the landlord model
     * does not raise the dialog. When currentFragment is null, back does nothing.
     */
    private void handleBack() {

        if (currentFragment != null) {

            if (currentFragment instanceof SupplierFormFragment) {
                if (hasSupplierData()) {
                    showDiscardDialog(getResources().getString(R.string.txt_toast_header_discard),
                            getResources().getString(R.string.txt_discard_msg), "",
                            getResources().getString(R.string.txt_toast_discard),
                            getResources().getString(R.string.txt_toast_keep_editing)
                    );

                } else {
                    finish();
                }

            } else if (currentFragment instanceof LandlordFormFragment) {
                if (hasLandlordData()) {
                    showDiscardDialog(getResources().getString(R.string.txt_toast_header_discard),
                            getResources().getString(R.string.txt_discard_msg), "",
                            getResources().getString(R.string.txt_toast_discard),
                            getResources().getString(R.string.txt_toast_keep_editing)
                    );

                } else {
                    finish();
                }
            }

        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Must run before the first showDiscardDialog, which hands dialogListener to the dialog;
     * onCreate calls it before any back press can reach handleBack.
     */
    public void createDialogListener() {

        dialogListener = new CustomAlertDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View view) {


                // Ignore repeated taps within 500 ms
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                switch (view.getId()) {
                    // txtYes only closes the dialog and leaves the form open; txtNo closes it and
                    // finishes the activity.
                    case R.id.txtYes:

                        exitDialog.dismiss();


                        break;

                    case R.id.txtNo:

                        exitDialog.dismiss();
                        finish();

                        break;

                }
            }
        };

    }


    void setupListeners() {
        backArrowLayout.setOnClickListener(this);

        // A swipe selects the matching tab through this listener, which runs onTabSelected, so
        // currentFragment follows swipes as well as taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The value of tab.getPosition() picks both the pager page and currentFragment. The
                // keyboard is hidden on every selection, so it does not stay open over the other
                // form.
                viewPager.setCurrentItem(tab.getPosition());
                hideKeyboard();
                int pos = tab.getPosition();

                // Example: tapping LANDLORDS gives position 1, so the pager moves to page 1 and
                // currentFragment becomes landlordFragment.
                switch (pos) {
                    case 0:
                        currentFragment = supplierFragment;
                        break;
                    case 1:
                        currentFragment = landlordFragment;
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Each call replaces exitDialog, and the listener dismisses whichever dialog the field holds
     * at that moment. Touches outside do not close it, so the user has to pick a button.
     */
    public void showDiscardDialog(String type, String subTypeOne, String subTypeTwo, String button1Text, String button2Text) {
        exitDialog = new CustomAlertDialog(PartnerWithUsMainActivity.this, dialogListener,
                type,
                subTypeOne,
                subTypeTwo,
                button1Text,
                button2Text,
                true,
                true);

        exitDialog.show();

        exitDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Tab order sets page order: SUPPLIERS at 0 and LANDLORDS at 1, which matches getItem and
     * onTabSelected.
     */
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout1);
        TabLayout.Tab tabOne =
                tabLayout.newTab();
        tabOne.setText("SUPPLIERS");
        tabLayout.addTab(tabOne);

        TabLayout.Tab tabTwo =
                tabLayout.newTab();

        tabTwo.setText("LANDLORDS");
        tabLayout.addTab(tabTwo);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        setupViewPager();

    }

    @Override
    public void onBackPressed() {

        // The system back key goes through the same discard check as the arrow, instead of closing
        // straight away.
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_with_us_main);

        // setActionBar must precede setupKeyboardDismiss and setupListeners, which use
        // backArrowLayout, and initView must precede setupListeners, which uses viewPager and
        // tabLayout.
        setActionBar();
        initView();
        setupKeyboardDismiss();
        createDialogListener();
        setupListeners();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imgBackArrowBtn) {
            handleBack();
        }
    }

    /**
     * Checks the landlord fields in a fixed order and returns true at the first non-empty one, or
     * false if all are empty. Each getter must return a non-null string, since isEmpty is called
     * on every result.
     */
    boolean hasLandlordData() {

        if (!LandlordSingletonModel.getInstance().getName().isEmpty()) {
            return true;
        }

        if (!LandlordSingletonModel.getInstance().getMobileNo().isEmpty()) {
            return true;
        }

        if (!LandlordSingletonModel.getInstance().getEmailId().isEmpty()) {
            return true;
        }

        if (!LandlordSingletonModel.getInstance().getAddress().isEmpty()) {
            return true;
        }

        if (!LandlordSingletonModel.getInstance().getPlotSize().isEmpty()) {
            return true;
        }

        if (!LandlordSingletonModel.getInstance().getCarpetArea().isEmpty()) {
            return true;
        }

        if (!LandlordSingletonModel.getInstance().getPropertyImageUrl().isEmpty()) {
            return true;
        }

        if (!LandlordSingletonModel.getInstance().getRetailerOutlets().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern over the supplier model's seven fields; false lets handleBack finish without
     * asking.
     */
    boolean hasSupplierData() {

        if (!SupplierSingletonModel.getInstance().getCompanyName().isEmpty()) {
            return true;
        }

        if (!SupplierSingletonModel.getInstance().getName().isEmpty()) {
            return true;
        }

        if (!SupplierSingletonModel.getInstance().getMobileNo().isEmpty()) {
            return true;
        }

        if (!SupplierSingletonModel.getInstance().getEmailId().isEmpty()) {
            return true;
        }

        if (!SupplierSingletonModel.getInstance().getGoodServices().isEmpty()) {
            return true;
        }

        if (!SupplierSingletonModel.getInstance().getPeriodInImport().isEmpty()) {
            return true;
        }

        if (!SupplierSingletonModel.getInstance().getRetailerName().isEmpty()) {
            return true;
        }
        return false;
    }


}
