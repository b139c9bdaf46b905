/*
 * Lets the user pin a delivery location on a map and saves it with the Delivery passed in the
 * intent. On creation it checks location permission and GPS, then asks the fused provider for the
 * last known location. When that arrives, it loads the map asynchronously, and onMapReady places a
 * red marker at that spot; tapping the map moves the pin. Continue copies the pin's coordinates
 * into the Delivery and submits it on a background task. map, marker and lastLocation are shared
 * across these callbacks, so the map shows a pin only after both the location callback and
 * onMapReady have run.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.helpers.NetworkUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.DeliveryAddressService;

public class CurrentLocationActivity extends ImageProcessorActivity implements OnMapReadyCallback, View.OnClickListener {
    private GoogleMap map;
    private ImageView currentLocImage;
    private TextView addressText;
    private Button continueButton;
    private Delivery delivery;

    protected LocationManager locationManager;

    LatLng currentLatLng;

    Location lastLocation;

    FusedLocationProviderClient locationClient;

    MarkerOptions markerOptions;
    Marker marker;

    private String addressString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_current_location);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // This does not touch any view, so it can run before findViews. getIntentData writes to
        // addressText, so it must come after findViews.
        requestLocation();
        findViews();
        setListeners();
        getIntentData();
    }

    private void requestLocation() {
        // The request is made only when both fine and coarse access are denied. It asks for fine
        // access with code 101, and onRequestPermissionsResult handles the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
        } else {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Removes the old pin before a fresh location is fetched, for example when the
                // current-location icon is tapped again.
                if (marker != null) {
                    marker.remove();
                }

                locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            // If the location is null, nothing happens: the map is not loaded and
                            // no pin appears.
                            lastLocation = location;
                            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                            // The map loads only after a location exists; onMapReady then draws
                            // the pin from lastLocation.
                            mapFragment.getMapAsync(CurrentLocationActivity.this);
                        }
                    }
                });

                // This runs before the asynchronous callback. While map is still null it does
                // nothing, and on a repeat request it redraws at the previous lastLocation.
                updateMap();

            } else {
                showGpsDialog();
            }
        }
    }

    private void setListeners() {
        currentLocImage.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    private void findViews() {
        currentLocImage = (ImageView) findViewById(R.id.imgCurrentLoc);
        addressText = (TextView) findViewById(R.id.tvAddressDetail);
        continueButton = (Button) findViewById(R.id.btnContinue);
    }

    private void submitAddress() {
        if (marker != null) {
            LatLng latLng = marker.getPosition();
            System.out.println("Sumb Loc" + latLng);
            // String.valueOf writes the full double, so 12.9716 becomes "12.9716".
            delivery.setLatitude(String.valueOf(latLng.latitude));
            delivery.setLongitude(String.valueOf(latLng.longitude));
        } else {
            // With no pin on the map, both coordinates are stored as this literal string.
            delivery.setLatitude("00.00000");
            delivery.setLongitude("00.00000");
        }
        // The title must be non-null here, and submitAddress reads delivery without checking it.
        delivery.setTitle(delivery.getTitle().trim());

        if (NetworkUtils.isNetworkConnected(this)) {
            //Submit the result.
            new SubmitDeliveryTask(delivery).execute();
        } else {
            Toast.makeText(this, "Please check internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private void getIntentData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            delivery = (Delivery) getIntent().getExtras().get("addDeliveryAddress");
            boolean isMainActivity = getIntent().getBooleanExtra("fromMain", false);

            if (delivery != null) {

                if (delivery.getCity() != null) {
                    // Only the city is null-checked, so the other parts must be present. With
                    // address1 "12 Main St", address2 "Block A", area "North", city "Town" and
                    // postal "40001" this gives "12 Main St,Block A,North,Town-40001". Without a
                    // city it gives "12 Main St,Block A,North-40001".
                    addressString = delivery.getAddress1().trim() + "," + delivery.getAddress2().trim() + "," + delivery.getArea().trim() + "," + delivery.getCity().trim() + "-" + delivery.getPostal().trim();
                } else {
                    addressString = delivery.getAddress1().trim() + "," + delivery.getAddress2().trim() + "," + delivery.getArea().trim() + "-" + delivery.getPostal().trim();
                }

                // With title "Home" and name "Owner" the label starts "Home.Owner," followed by
                // the address string.
                addressText.setText(delivery.getTitle().trim() + "." + delivery.getName().trim() + "," + addressString);
            } else {
                addressText.setVisibility(View.GONE);
            }
        }

    }

    private void showGpsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = "Enable GPS";
        // The dialog cannot be dismissed without a choice. Yes opens the system location settings
        // with request code 1, which onActivityResult checks. No closes this activity.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                                startActivityForResult(new Intent(action), 1);
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                                finish();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs only after permission has just been granted, so it only needs to check GPS before
     * locating.
     */
    private void checkGpsAndLocate(){
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog();
        } else {
            requestLocation();
            updateMap();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        updateMap();

        // Each tap removes the previous pin and adds a new one, so this listener keeps at most one
        // pin on the map.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (marker != null) {
                    marker.remove();
                }
                marker = map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

            }
        });
    }

    private void updateMap() {
        if (map != null) {
            try {

                // Clearing removes every marker, so only the pin added below remains.
                map.clear();


                if (lastLocation != null) {
                    currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                    markerOptions = new MarkerOptions().position(currentLatLng).title(null);

                    System.out.println("Current Loc" + currentLatLng);

                    marker = map.addMarker(new MarkerOptions().position(currentLatLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title(null));
                    map.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                    // This second camera move replaces the first, ending centred on the location
                    // at zoom level 21.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 21));
                } else {
                    requestLocation();
                    updateMap();
                }
            } catch (Exception e) {
                Toast.makeText(this, "Unable to fetch location.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or GPS still being off after the settings screen, shows the
        // toast and the GPS dialog again.
        if (requestCode == 1 && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestLocation();
            updateMap();

        } else {
            Toast.makeText(this, "Please enable GPS to get location.", Toast.LENGTH_SHORT).show();
            showGpsDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The current-location icon fetches again and resets the pin; Continue saves whatever pin
        // is on the map.
        switch (viewId) {
            case R.id.imgCurrentLoc:
                requestLocation();
                break;
            case R.id.btnContinue:
                submitAddress();
                break;
        }
    }

    /**
     * Saves the pinned address with the service; its answer is null when the save failed, and
     * onPostExecute then shows the error instead of finishing.
     */
    private class SubmitDeliveryTask extends AsyncTask<Delivery, Void, Parameter> {
        private CustomProgressDialog progressDialog;
        private final Delivery delivery;
        private final DeliveryAddressService deliveryAddressService;

        private SubmitDeliveryTask(Delivery delivery) {
            this.delivery = delivery;
            // Each task builds its own service instance.
            deliveryAddressService = new DeliveryAddressService();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new CustomProgressDialog(CurrentLocationActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Parameter doInBackground(Delivery... deliveries) {
            // Uses the Delivery given to the constructor. execute() is called with no arguments,
            // so the varargs array is empty.
            return deliveryAddressService.addDeliveryAddress(delivery, delivery.getCustomerKey());
        }

        @Override
        protected void onPostExecute(Parameter parameter) {
            super.onPostExecute(parameter);

            // The dialog is closed before either outcome, so it never stays over a finished
            // activity or over the error toast.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (parameter != null) {

                CurrentLocationActivity.this.finish();

            } else {
                Toast.makeText(CurrentLocationActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 101 matches the code sent from requestLocation. If permission is denied, nothing
            // further happens and no map is shown.
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkGpsAndLocate();
                }
                break;
        }
    }
}
