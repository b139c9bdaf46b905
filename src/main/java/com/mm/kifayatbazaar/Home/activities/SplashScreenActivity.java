/*
 * Runs the app's launch sequence: it clears the cache directory, loads saved location and customer
 * values from preferences, opens the local database and starts a background version check with the
 * server. The version answer decides whether an update dialog is shown or the flow goes on. A
 * session without a customer key or mobile number goes through location permission, location
 * detection and postal code verification to the login screen. A known customer has deals, segments
 * and policies downloaded and cached before the main screen opens. Each network step is an
 * AsyncTask whose onPostExecute picks the next step from the shared static status on the service
 * base, and most failures end in a snackbar that relaunches the app.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.mm.interfacelayer.KBModels.Customer;
import com.mm.interfacelayer.KBModels.CustomerData;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.DeliveryBoy;
import com.mm.interfacelayer.KBModels.Location;
import com.mm.interfacelayer.KBModels.Main;
import com.mm.interfacelayer.KBModels.MenuDealList;
import com.mm.interfacelayer.KBModels.Policy;
import com.mm.interfacelayer.KBModels.Segment;
import com.mm.kifayatbazaar.R;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.HomeService;
import com.mm.services.services.LocationService;
import com.mm.services.services.PoliciesService;

import app.helpers.LocationClient;
import app.helpers.LocationService2;
import app.helpers.NetworkUtils;
import app.localdb.LocalDatabaseHelper;
import app.prefs.UserPrefs;
import app.resource.background.BackgroundHelper;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The inner tasks use this activity's fields and database helper, so onCreate must have run before
 * any task starts.
 */
public class SplashScreenActivity extends AppCompatActivity {
    FrameLayout splashLayout;
    /**
     * Static, so it keeps its value for the life of the process across splash instances; in this
     * class it is set only when the user declines the optional update.
     */
    public static boolean updateDismissed = false;
    Snackbar snackbar;
    View snackbarView;
    TextView snackbarText;
    /**
     * Created in initDatabase during onCreate; refreshCachedData checks it for null, but the tasks
     * call it directly.
     */
    LocalDatabaseHelper db;
    /**
     * Set by the version check only when the server also asks for a rating popup, then handed to
     * the main screen as an extra.
     */
    DeliveryBoy deliveryBoy;
    /**
     * These location and customer values are loaded from preferences by getPreferences, with an
     * empty string as the default when unset.
     */
    String locationKey = "";
    String locationName = "";
    String warehouseKey = "";
    String subUnitKey = "";
    String postalCode = "";
    String customerKey = "";
    String customerMobile = "";
    /**
     * Filled only by detectLocationAndVerify; until then, a verification that falls back on it
     * sends null.
     */
    String detectedPostalCode = null;
    // Counts finished deal/policy fetches; the main screen opens once both are done
    private volatile int pendingTaskCount = 0;

    /**
     * Inserts a segment and replaces its mains. Existing mains under the trimmed key are deleted
     * first, and new mains are inserted only when the segment insert returns a positive row id. A
     * segment without mains is inserted, but its old mains are left alone. Exceptions are printed
     * and swallowed, so the caller's loop carries on with the next segment.
     */
    private void saveSegment(Segment segment) {
        try {
            if (segment != null) {
                long result = db.insertSegment(segment);
                if (segment.getMains() != null && segment.getMains().size() > 0) {
                    db.deleteMainsBySegment(segment.getKey().trim());
                    if (result > 0) {
                        for (Main objMain :
                                segment.getMains()) {
                            objMain.setLocalDBSegmentId(segment.getKey());
                            db.insertMain(objMain);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * A missing or blank customer key or mobile number counts as no session, and the flow goes to
     * location detection and then login. Otherwise, the cache is cleared while online and fresh
     * deals are requested.
     */
    private void checkSessionAndProceed() {
        if (customerKey == null
                || customerKey.trim().isEmpty()
                || customerMobile == null
                || customerMobile.trim().isEmpty()) {
            checkLocationPermissionAndDetect();
        } else {
            refreshCachedData();
            fetchDealsForLocation();
        }
    }

    /**
     * When offline this does nothing. No policy task runs, so the deal task's SUCCESS branch does
     * not open the main screen.
     */
    private void fetchPolicies() {
        if (NetworkUtils.isNetworkConnected(this)) {
            new PolicyFetchTask().execute();
        }

    }

    /**
     * Runtime permissions exist from API 23; older devices grant location at install, so detection
     * runs directly.
     */
    private void checkLocationPermissionAndDetect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission();
        } else {
            detectLocationAndVerify();
        }
    }

    /**
     * Starts server verification of a postal code; when offline, the retry snackbar is shown
     * instead of a task.
     */
    private void verifyLocation(String postalCode1) {
        if (NetworkUtils.isNetworkConnected(this)) {
            new LocationVerifyTask(postalCode1).execute();
        } else {
            showSnackBar();
        }
    }

    private void fetchCustomerInfo() {
        if (NetworkUtils.isNetworkConnected(this)) {
            // The customer built here carries the device id, push id, app version and customer
            // key. The task's result drives the rest of the splash flow.
            new VersionCheckTask(buildCustomer()).execute();
        } else {
            // When offline at launch, only a short toast appears and no further step is started
            // from here.
            Toast.makeText(SplashScreenActivity.this, "No Internet , Please try again..",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void clearLocalData() {
        db.clearAllTables();
    }

    /**
     * Clears all stored preferences through UserPrefs; fields already read by getPreferences are
     * not affected.
     */
    private void forceLogout() {
        UserPrefs.clearPrefs(this);
    }

    /**
     * Clears cached data only when a network is available, so the old cache is kept when offline;
     * the deal fetch that follows also needs a network.
     */
    private void refreshCachedData() {
        if (NetworkUtils.isNetworkConnected(this)
                && db != null) {
            db.clearAllData();
        }
    }

    private void initDatabase() {
        db = new LocalDatabaseHelper(this);
    }

    /**
     * Errors are printed and ignored, so startup continues when the cache cannot be removed.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file or a directory tree depth first, because a directory can only be removed once
     * it is empty. It returns false at the first child that fails, leaving later children in
     * place, and also for a null or nonexistent path. Example: a cache directory holding one file
     * deletes that file, then itself, and returns true.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * A null device id or push id becomes an empty string, so neither goes into the request as
     * null.
     */
    private Customer buildCustomer() {
        Customer c = new Customer();
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String gcmId=UserPrefs.getString2(this,UserPrefs.UserPrefKey.GCM_ID,"");
        if (deviceId != null)
            c.setDeviceId(deviceId);
        else
            c.setDeviceId("");
        c.setDeviceName("Android");
        if (gcmId != null)
            c.setGcmId(gcmId);
        else
            c.setGcmId("");
        c.setAppVersion(getAppVersion());
        c.setKey(customerKey);
        return c;
    }

    /**
     * Each field is trimmed, and blank stored values become null, so the server receives no value
     * rather than an empty string.
     */
    private Location buildLocation() {
        Location loc = new Location();
        if (!locationKey.trim().isEmpty()
                && locationKey != null)
            loc.setKey(locationKey.trim());
        else
            loc.setKey(null);
        if (!locationName.trim().isEmpty()
                && locationName != null)
            loc.setName(locationName.trim());
        else
            loc.setName(null);
        if (!warehouseKey.trim().isEmpty()
                && warehouseKey != null)
            loc.setWareHouseKey(warehouseKey.trim());
        else
            loc.setWareHouseKey(null);
        if (!subUnitKey.trim().isEmpty()
                && subUnitKey != null)
            loc.setSubUnitKey(subUnitKey.trim());
        else
            loc.setSubUnitKey(null);
        if (!postalCode.trim().isEmpty()
                && postalCode != null)
            loc.setPostalCode(postalCode.trim());
        else
            loc.setPostalCode(null);
        return loc;
    }

    /**
     * Reads the installed version name of this package from the package manager.
     */
    private String getAppVersion() {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    /**
     * Deals are requested for the location built from the preference fields; when offline, the
     * retry snackbar is shown.
     */
    private void fetchDealsForLocation() {
        if (NetworkUtils.isNetworkConnected(this)) {
            new MenuDealFetchTask(buildLocation()).execute();
        } else {
            showSnackBar();
        }
    }

    private void openMainScreen() {
        // The counter belongs to this splash; a restarted splash counts from zero again.
        pendingTaskCount = 0;
        // The delivery boy kept by the version check is passed along. Finishing removes the splash
        // from the back stack.
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        if (deliveryBoy != null) {
            intent.putExtra("deliveryBoy", deliveryBoy);
        }
        startActivity(intent);
        finish();
    }

    private void bindSplashLayout() {
        splashLayout = findViewById(R.id.splashMainLayout);
    }

    /**
     * Relaunches the app from its launch intent with the task cleared, so the splash and any
     * screens above it are dropped and startup runs again. If the package has no launch intent,
     * nothing happens.
     */
    private void restartApp() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    /**
     * Builds the location client and asks it for a location. Whether or not that succeeds, a
     * postal code saved in preferences is verified first, and the detected code is used only when
     * none is saved. When the fetch fails, detectedPostalCode keeps its previous value, which may
     * be null.
     */
    private void detectLocationAndVerify() {
        LocationClient client = new LocationClient(SplashScreenActivity.this);
        client.buildApiClient();
        LocationService2 objSLocationService = new LocationService2(
                SplashScreenActivity.this);
        boolean result = client.fetchLocation(true,
                objSLocationService);
        if (result) {
            objSLocationService.fetchLastLocation();
            detectedPostalCode = objSLocationService.getPostalCode2(SplashScreenActivity.this);
            if (!UserPrefs.getString2(this,UserPrefs.UserPrefKey.POSTAL_CODE,
                    "").equalsIgnoreCase("")) {
                verifyLocation(UserPrefs.getString2(this,
                        UserPrefs.UserPrefKey.POSTAL_CODE, ""));
            } else {
                verifyLocation(detectedPostalCode);
            }
        } else {
            if (!UserPrefs.getString2(this,
                    UserPrefs.UserPrefKey.POSTAL_CODE, "").equalsIgnoreCase("")) {

                verifyLocation(UserPrefs.getString2(this,
                        UserPrefs.UserPrefKey.POSTAL_CODE, ""));

            } else {
                verifyLocation(detectedPostalCode);

            }
        }
    }

    /**
     * A non-cancellable dialog with a single button, so the update cannot be skipped. The button
     * clears the local tables, opens the store listing and finishes the splash, so this launch
     * ends there.
     */
    private void showUpdateRequiredDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.ud_title));
        dialog.setMessage(getResources().getString(R.string.ud_message));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getResources().getString(R.string.ud_pos), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clearLocalData();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                        "com.example.groceryapp")));
                dialogInterface.dismiss();
                SplashScreenActivity.this.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The same dialog with a second button. Declining records updateDismissed and resumes the
     * normal flow through checkSessionAndProceed.
     */
    private void showUpdateOptionalDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.ud_title));
        dialog.setMessage(getResources().getString(R.string.ud_message));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getResources().getString(R.string.ud_pos), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clearLocalData();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                        "com.example.groceryapp")));
                dialogInterface.dismiss();
                SplashScreenActivity.this.finish();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.ud_neg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                updateDismissed = true;
                dialogInterface.dismiss();
                checkSessionAndProceed();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Writes a verified location into preferences only when its key is non-blank. Blank optional
     * fields are saved as empty strings, overwriting older values. Other fields are trimmed, but
     * the postal code is stored as received.
     */
    private void saveLocation(Location oLocation) {
        if (oLocation != null) {
            if (oLocation.getKey() != null
                    && !oLocation.getKey().trim().isEmpty()) {

                if (oLocation.getKey() != null
                        && !oLocation.getKey().trim().isEmpty())
                    UserPrefs.putString2(this,UserPrefs.UserPrefKey.KEY,
                            oLocation.getKey().trim());
                else
                    UserPrefs.putString2(this,UserPrefs.UserPrefKey.KEY, "");

                if (oLocation.getName() != null
                        && !oLocation.getName().trim().isEmpty())
                    UserPrefs.putString2(this,UserPrefs.UserPrefKey.NAME,
                            oLocation.getName().trim());
                else
                    UserPrefs.putString2(this,UserPrefs.UserPrefKey.NAME, "");

                if (oLocation.getWareHouseKey() != null
                        && !oLocation.getWareHouseKey().trim().isEmpty())
                    UserPrefs.putString2(this,UserPrefs.UserPrefKey.WAREHOUSE_KEY,
                            oLocation.getWareHouseKey().trim());
                else
                    UserPrefs.putString2(this,
                            UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");

                if (oLocation.getSubUnitKey() != null
                        && !oLocation.getSubUnitKey().trim().isEmpty())
                    UserPrefs.putString2(this,UserPrefs.UserPrefKey.SUB_UNIT_KEY,
                            oLocation.getSubUnitKey().trim());
                else
                    UserPrefs.putString2(this,
                            UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");

                if (oLocation.getPostalCode() != null
                        && !oLocation.getPostalCode().trim().isEmpty())
                    UserPrefs.putString2(this,UserPrefs.UserPrefKey.POSTAL_CODE,
                            oLocation.getPostalCode());
                else
                    UserPrefs.putString2(this,
                            UserPrefs.UserPrefKey.POSTAL_CODE, "");

                if (oLocation.getSubUnitPhoneNo() != null
                        && !oLocation.getSubUnitPhoneNo().trim().isEmpty())
                    UserPrefs.putString2(this,
                            UserPrefs.UserPrefKey.SUB_UNIT_MOBILE_NUMBER,
                            oLocation.getSubUnitPhoneNo().trim());
                else
                    UserPrefs.putString2(this,
                            UserPrefs.UserPrefKey.SUB_UNIT_MOBILE_NUMBER, "");
            }

        }
    }

    /**
     * Copies the saved location and customer values into the fields read by buildLocation,
     * buildCustomer and checkSessionAndProceed. It also resets the stored order key to empty on
     * every launch.
     */
    private void getPreferences() {
        locationKey = UserPrefs.getString2(this,UserPrefs.UserPrefKey.KEY, "");
        locationName = UserPrefs.getString2(this,UserPrefs.UserPrefKey.NAME, "");
        warehouseKey = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        subUnitKey = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        postalCode = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.POSTAL_CODE, "");
        customerKey = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        customerMobile = UserPrefs.getString2(this,
                UserPrefs.UserPrefKey.CUSTOMER_MOBILE_NUMBER, "");
        UserPrefs.putString2(this,
                UserPrefs.UserPrefKey.ORDER_KEY, "");
    }

    // Reads the published version from the app's Play Store page
    private String fetchStoreVersion() {
        // Returns an empty string when the page cannot be loaded or has no matching element, which
        // makes the Float parse in checkAppVersion throw.
        String doc = "";
        try {
            Connection connection = Jsoup.connect("https://play.google" +
                    ".com/store/apps/details?id=" + getPackageName() + "&hl=en");
            // The timeout is 35 seconds. This runs on the version check's background thread, so it
            // delays the splash without blocking the UI thread.
            connection.timeout(35000);
            connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1" +
                    ".8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            connection.referrer("http://www.google.com");
            Element pageDoc = connection.get();
            if (pageDoc != null) {
                // For each element whose own text contains the label, each sibling overwrites doc
                // in turn, so the text of the last sibling found is returned.
                for (Element child : pageDoc.getElementsContainingOwnText("Current Version")) {
                    if (child.siblingElements() != null) {
                        Iterator iterator = child.siblingElements().iterator();
                        while (iterator.hasNext()) {
                            Element elementTemp =
                                    (Element) iterator.next();
                            doc = elementTemp.text();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }


    /**
     * Maps each policy code to a preference key and stores its url; unknown codes are skipped. The
     * same list is returned so PolicyFetchTask can pass it to onPostExecute. An exception, such as
     * a null code reaching the switch, stops the loop, but entries already written stay.
     */
    private List<Policy> savePolicies(List<Policy> policies) {
        try {
            if (policies != null && policies.size() > 0) {
                for (Policy objPolicy :
                        policies) {
                    if (objPolicy != null) {
                        switch (objPolicy.getCode()) {
                            case "TNC":
                                UserPrefs.putString2(this,
                                        UserPrefs.UserPrefKey.TNC_Url, objPolicy.getUrl());
                                break;
                            case "PCY":
                                UserPrefs.putString2(this,
                                        UserPrefs.UserPrefKey.PP_Url, objPolicy.getUrl());
                                break;
                            case "FAQ":
                                UserPrefs.putString2(this,
                                        UserPrefs.UserPrefKey.FAQ_Url, objPolicy.getUrl());
                                break;
                            // The OBC entry's url is stored under the sub-unit mobile number key,
                            // replacing the value saveLocation wrote there.
                            case "OBC":
                                UserPrefs.putString2(this,
                                        UserPrefs.UserPrefKey.SUB_UNIT_MOBILE_NUMBER, objPolicy.getUrl());
                                break;
                            case "RTN":
                                UserPrefs.putString2(this,
                                        UserPrefs.UserPrefKey.RNR_Url, objPolicy.getUrl());
                                break;
                            case "CC":
                                UserPrefs.putString2(this,
                                        UserPrefs.UserPrefKey.CC_Url, objPolicy.getUrl());
                                break;
                            case "ABU":
                                UserPrefs.putString2(this,
                                        UserPrefs.UserPrefKey.ABU_Url, objPolicy.getUrl());
                                break;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return policies;
    }

    /**
     * Decides whether an update is offered. The server's version, or the last stored one with a
     * default of 0.0, is saved and compared as a float with the installed version. The store page
     * is consulted only when the server version is higher, and the flag is set when the store
     * version is higher too. Example: installed 2.0, server 2.1, store 2.1 gives 2.1 > 2.0, then
     * 2.0 >= 2.1 is false, so versionUpdate becomes true. Any parse failure, such as an empty
     * store string, sets it to false.
     */
    private void checkAppVersion(Customer objCustomer) {
        if (objCustomer != null) {
            String playStoreVersion = "";
            if (objCustomer.getAppVersion() == null) {
                playStoreVersion = UserPrefs.getString2(
                        this,
                        UserPrefs.UserPrefKey.PLAY_STORE_VERSION, "0.0");
            } else {
                playStoreVersion = objCustomer.getAppVersion();
            }
            UserPrefs.putString2(this, UserPrefs.UserPrefKey.PLAY_STORE_VERSION,
                    playStoreVersion);
            String myVersion = getAppVersion();
            try {
                Float myVersion2 = Float.valueOf(myVersion);
                Float playVersion = Float.valueOf(playStoreVersion);
                // When the server version is not higher, versionUpdate keeps whatever value the
                // server sent.
                if (playVersion > myVersion2) {
                    String playStoreVersion2 = fetchStoreVersion();
                    Float storeVersionFloat = Float.valueOf(playStoreVersion2);
                    if (myVersion2 >= storeVersionFloat) {
                        objCustomer.setVersionUpdate(false);
                    } else {
                        objCustomer.setVersionUpdate(true);
                    }
                }
            } catch (Exception ex) {
                objCustomer.setVersionUpdate(false);
            }
        }
    }

    /**
     * An indefinite snackbar whose X action dismisses it and restarts the app. It is anchored to
     * the layout bound in onCreate, so bindSplashLayout must run before any failure path.
     */
    private void showSnackBar() {
        snackbar = Snackbar.make(splashLayout, getResources().getString(R.string.error_something_went_wrong),
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("X", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
                restartApp();
            }
        });
        snackbar.setActionTextColor(Color.WHITE);
        snackbarView = snackbar.getView();
        snackbarText = snackbarView.findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
     * permissions are granted. Example: fine granted and coarse denied give 0 + -1 = -1, so
     * permission is requested.
     */
    public void requestLocationPermission() {
        int hasLocationPermission=ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                + ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {

            // When no rationale is due for either permission, the system dialog is requested with
            // request code 5. When one is due, nothing is asked, and verification runs with
            // detectedPostalCode, which is null unless detection has already run.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    SplashScreenActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
            &&!ActivityCompat.shouldShowRequestPermissionRationale(
                            SplashScreenActivity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    )) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            5);
                }
            } else {
                verifyLocation(detectedPostalCode);

            }

        } else {

            detectLocationAndVerify();
        }
    }

    /**
     * Translucency must be cleared and system bar backgrounds enabled for setStatusBarColor to
     * take effect.
     */
    void applyStatusBarStyle() {
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(this,
                R.color.black));
    }

    /**
     * The order matters. The layout is bound before any snackbar can show, preferences are read
     * before buildCustomer, and the database exists before any task writes to it.
     * fetchCustomerInfo starts the chain, and the app-open event is logged right after without
     * waiting for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        if (BackgroundHelper.isRippleSupported()) {
            applyStatusBarStyle();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The cache directory is cleared on the main thread before the first task starts.
        SplashScreenActivity.clearCache(this);
        bindSplashLayout();
        getPreferences();
        initDatabase();
        fetchCustomerInfo();
        Bundle facebookBundle = new Bundle();
        String gcmId=UserPrefs.getString2(this,UserPrefs.UserPrefKey.GCM_ID,"");
        facebookBundle.putString("fcm", gcmId);
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("KB App Open", facebookBundle);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a request to the runtime, which may ignore it.
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            if (grantResults.length > 0) {
                int permission1 = grantResults[0];
                int permission2 = grantResults[1];
                detectLocationAndVerify();

            } else {
                detectLocationAndVerify();
            }
        }

    }
    /**
     * Downloads the deal list and segments for the location given to the constructor, replaces the
     * cached copies in the local database, then opens the main screen or fetches policies. The
     * location comes from the constructor, not from the parameters of execute.
     */
    private class MenuDealFetchTask extends AsyncTask<Location, Void, MenuDealList> {
        private HomeService homeService = new HomeService();
        Location location;

        @Override
        protected MenuDealList doInBackground(Location... params) {
            MenuDealList objMenuDealList = new MenuDealList();
            // Reads the customer key fresh from preferences instead of using the field loaded at
            // startup.
            String customerKey = UserPrefs.getString2(SplashScreenActivity.this,
                    UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            try {
                objMenuDealList = homeService.getMainDealList(location, customerKey);
                // Old deals are deleted only when the new list has entries, so an empty answer
                // keeps the cached deals.
                if (objMenuDealList.getDealList() != null
                        && objMenuDealList.getDealList().size() > 0) {
                    db.deleteDeals();
                    for (Deal objDeal :
                            objMenuDealList.getDealList()) {
                        db.insertDeal(objDeal);
                    }
                }
                if (objMenuDealList.getSegmentList() != null
                        && objMenuDealList.getSegmentList().size() > 0) {
                    // All segments are cleared before any are saved, and only segments that have
                    // mains are written back.
                    db.deleteSegments();
                    for (Segment objSegment :
                            objMenuDealList.getSegmentList()) {
                        if (objSegment.getMains() != null
                                && objSegment.getMains().size() > 0) {
                            saveSegment(objSegment);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On an exception, the empty default is returned unless the service had already
            // returned an object, in which case that object is returned.
            return objMenuDealList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(MenuDealList list) {
            super.onPostExecute(list);
            // This task counts as finished before the status is checked, whatever the outcome.
            pendingTaskCount++;
            if (list != null) {
                // The outcome is read from a static status on the service base after the call. Any
                // other status leaves the splash as it is.
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:
                        // Policies are fetched separately when no FAQ url has been stored yet or
                        // the deal response carried none. Otherwise, the bundled policies are
                        // stored and the main screen opens at once, with the counter at 1.
                        if (UserPrefs.getString2(SplashScreenActivity.this,
                                UserPrefs.UserPrefKey.FAQ_Url, null) == null
                                || list.getPolicies() == null) {
                            fetchPolicies();
                        } else {
                            savePolicies(list.getPolicies());
                            openMainScreen();
                        }
                        break;
                    case FAIL:
                        showSnackBar();
                        break;
                    case NO_DATA:
                        showSnackBar();
                        break;
                }

            } else {
                // The service answers FAIL and NO_DATA with no list.
                showSnackBar();
            }
        }

        private MenuDealFetchTask(Location location) {
            this.location = location;
        }
    }
    /**
     * Downloads the policy list and stores its urls in preferences on the background thread. It
     * opens the main screen once the deal fetch has also finished.
     */
    private class PolicyFetchTask extends AsyncTask<Void, Void, List<Policy>> {
        private PoliciesService policiesService = new PoliciesService();

        @Override
        protected List<Policy> doInBackground(Void... params) {
            List<Policy> policyList = new ArrayList<>();
            policyList = savePolicies(policiesService.getPolicyDetail());
            return policyList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(List<Policy> policies) {
            super.onPostExecute(policies);
            pendingTaskCount++;

            // The count reaches 2 because the deal task increments first, and the deal task is the
            // only caller that starts this one. A null list or a status other than SUCCESS leaves
            // the splash showing.
            if (pendingTaskCount == 2 && policies != null) {
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS:
                        openMainScreen();
                        break;
                }

            }

        }


    }
    /**
     * Verifies a postal code with the server and, on success, stores the returned location and
     * moves to the login screen.
     */
    private class LocationVerifyTask extends AsyncTask<String, Void, Location> {
        private LocationService locationService = new LocationService();
        String postalCode;

        @Override
        protected Location doInBackground(String... params) {
            Location loc = new Location();
            try {
                // A failed call leaves the empty Location created above, which has no key.
                loc = locationService.getVerifiedCustomer(postalCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return loc;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Location location) {
            super.onPostExecute(location);
            // On SUCCESS, login opens even when the location has no key; the toast only reports
            // that nothing was saved. FAIL shows a toast and stays on the splash, and other
            // statuses do nothing.
            switch (OkHttpServiceBase.getStatus()) {
                case SUCCESS:
                    if (location != null
                            && location.getKey() != null
                            && !location.getKey().trim().isEmpty()) {
                        saveLocation(location);

                    } else {
                        Toast.makeText(SplashScreenActivity.this, " Loc Fail",
                                Toast.LENGTH_SHORT).show();
                    }
                    startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                    finish();
                    break;
                case FAIL:
                    Toast.makeText(SplashScreenActivity.this, "Fail",
                            Toast.LENGTH_SHORT).show();
                    break;
            }

        }

        private LocationVerifyTask(String postalCode) {
            this.postalCode = postalCode;
        }
    }
    /**
     * Sends the device's customer record to the server and evaluates the app version in the
     * background. It then chooses between the update dialogs and the normal session flow.
     */
    private class VersionCheckTask extends AsyncTask<Customer, Void, CustomerData> {

        Customer customer;
        private HomeService homeService = new HomeService();

        @Override
        protected CustomerData doInBackground(Customer... params) {
            CustomerData data = new CustomerData();
            String customerKey = UserPrefs.getString2(SplashScreenActivity.this,
                    UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            try {
                data = homeService.getNewVersion(customer, customerKey);
                // checkAppVersion runs here, off the main thread, because it may load the store
                // page over the network.
                checkAppVersion(data.getObjCustomer());
            } catch (Exception jsonError) {
                jsonError.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(CustomerData data) {
            super.onPostExecute(data);
            if (data != null) {
                // The delivery boy is kept only when the server also asks for a rating popup.
                if (data.getObjdeliveryBoy() != null
                        && data.isShowRatingPopup()) {
                    deliveryBoy = data.getObjdeliveryBoy();
                }
                try {
                    // A null customer object throws here and is caught, which shows the retry
                    // snackbar.
                    if (data.getObjCustomer().getVersionUpdate()) {
                        if (data.getObjCustomer().getUpdateFlag()) {
                            showUpdateRequiredDialog();
                        } else {
                            showUpdateOptionalDialog();
                        }
                        // Forced logout clears preferences right after the dialog is shown, before
                        // the user chooses. The customer fields already read into this activity
                        // keep their values.
                        if (data.getObjCustomer().getForceLogin()) {
                            forceLogout();
                        }
                    } else {
                        checkSessionAndProceed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showSnackBar();
                }

            } else {
                showSnackBar();
            }


        }

        private VersionCheckTask(Customer customer) {
            this.customer = customer;
        }
    }

}
