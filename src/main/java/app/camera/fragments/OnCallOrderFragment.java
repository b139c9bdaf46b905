/*
 * Lets a customer place an order from photos. The screen shows a three-column grid of images
 * seeded with an image URL from the arguments, and the camera app adds more. On creation the
 * fragment reads stored user keys and puts a delivery-address fragment into a shared container.
 * loadTimeSlots fetches slots on a background task and swaps a slot picker into that same
 * container. The chosen slot is held on the host MainActivity, kept in a static field. Proceed
 * validates, builds an OrderImage, sends it on a second task and then shows a confirmation
 * fragment in the container.
 */
package app.camera.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.mm.interfacelayer.KBModels.Delivery;
import com.mm.interfacelayer.KBModels.DeliverySlot;
import com.mm.interfacelayer.KBModels.DeliveryTimeSlot;
import com.mm.interfacelayer.KBModels.Device;
import com.mm.interfacelayer.KBModels.OrderImage;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.interfacelayer.KBModels.ReturnOrder;
import com.mm.kifayatbazaar.CustomControls.CustomProgressDialog;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;
import com.mm.kifayatbazaar.ServicesAndReceivers.ImageUploadService;
import com.mm.services.base.OkHttpServiceBase;
import com.mm.services.services.AddToCartService;
import com.mm.services.services.OrderService;

import app.adapter.MemoImageAdapter;
import app.helpers.NetworkUtils;
import app.resource.background.BackgroundHelper;
import app.prefs.UserPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OnCallOrderFragment extends Fragment implements View.OnClickListener {
    private String url;
    private String customerKey;
    private String subUnitKey;
    private String warehouseKey;
    private String gcmId;
    private String storeKey;
    private String postalCode;
    /**
     * MediaStore row created before the camera app is launched; the camera writes the picture into
     * it, and onActivityResult reads it or deletes it on cancel.
     */
    public Uri photoUri = null;

    MemoImageAdapter imageAdapter;
    /**
     * Static and assigned in bindViews, so preferences, toasts, dialogs and permission checks that
     * use it only work after bindViews has run.
     */
    public static MainActivity currentActivity;

    OnCallOrderFragment fragmentSelf;
    RelativeLayout noInternetLayout;
    TextView tryAgainButton;

    RelativeLayout emptyListLayout;

    TextView emptyMessageOne;

    TextView emptyMessageTwo;

    LinearLayout captureImageLayout;
    RecyclerView ordersList;

    public RelativeLayout mainLayout;
    private RelativeLayout proceedLayout;

    private RelativeLayout continueShoppingLayout;
    private CustomProgressDialog loadingDialog;

    private ArrayList<String> imagePaths;

    LinearLayout timeSlotContainer;
    MainActivity hostActivity;
    Delivery deliveryAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oncallorder_layout, container, false);
    }

    private void setClickListeners() {
        tryAgainButton.setOnClickListener(this);
        proceedLayout.setOnClickListener(this);
        continueShoppingLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: bindViews sets currentActivity and creates imagePaths,
        // loadPreferences reads url through currentActivity, and setupAdapter needs both, so
        // moving a step earlier leads to null references.
        MainActivity mainActivity = (MainActivity) getActivity();
        bindViews(mainActivity);
        setClickListeners();
        loadPreferences();
        setupAdapter();
        showDeliveryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onActivityCreated runs, so bindViews can already use it for styling; a host
        // that is not a MainActivity fails here with a ClassCastException.
        hostActivity = (MainActivity) context;
    }

    private void loadPreferences() {
        // The fragment must be created with arguments; each stored key is read with "" as its
        // default so the later trim calls get a string.
        url = getArguments().getString("URL");
        customerKey = UserPrefs.getString2(currentActivity, UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
        subUnitKey = UserPrefs.getString2(currentActivity, UserPrefs.UserPrefKey.SUB_UNIT_KEY, "");
        warehouseKey = UserPrefs.getString2(currentActivity, UserPrefs.UserPrefKey.WAREHOUSE_KEY, "");
        gcmId = UserPrefs.getString2(currentActivity, UserPrefs.UserPrefKey.GCM_ID, "");
        storeKey = UserPrefs.getString2(currentActivity, UserPrefs.UserPrefKey.KEY, "");
        postalCode = UserPrefs.getString2(currentActivity, UserPrefs.UserPrefKey.POSTAL_CODE, "");
    }

    private void bindViews(MainActivity mainActivity) {

        noInternetLayout = mainActivity.findViewById(R.id.noInternet);
        ImageView noInternetImage = mainActivity.findViewById(R.id.imgNoInternet);
        tryAgainButton = mainActivity.findViewById(R.id.txtNoInternetTryAgainBtn);

        emptyListLayout = mainActivity.findViewById(R.id.emptyList);
        emptyMessageOne = mainActivity.findViewById(R.id.txtMessageOneEmptyCart);
        emptyMessageOne.setText(getResources().getString(R.string.lbl_empty_deal));
        emptyMessageTwo = mainActivity.findViewById(R.id.txtMessageTwoEmptyCart);
        emptyMessageTwo.setVisibility(View.GONE);
        emptyMessageTwo.setText(getResources().getString(R.string.lbl_empty_cart_shop_items));
        currentActivity = mainActivity;
        captureImageLayout = mainActivity.findViewById(R.id.linLayoutCaptureImage);
        fragmentSelf = this;
        proceedLayout = mainActivity.findViewById(R.id.relLayoutProceedBtn);
        continueShoppingLayout = mainActivity.findViewById(R.id.relLayoutContinueShoppingBtn);
        ordersList = mainActivity.findViewById(R.id.rvOnCallOrder);
        mainLayout = mainActivity.findViewById(R.id.relLayoutMain);
        // Three columns so the at most three image entries fit in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, 3, GridLayoutManager.VERTICAL, false);
        ordersList.setLayoutManager(gridLayoutManager);
        timeSlotContainer = mainActivity.findViewById(R.id.relLayoutFragTimeSlotFromCamera);
        applyNoInternetStyle();
        imagePaths = new ArrayList<>();
    }

    private void applyNoInternetStyle() {
        BackgroundHelper.setPrimaryRedButtonBackground(hostActivity, tryAgainButton);
    }

    private void setVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new dialog on every call that the user cannot dismiss by touch or back; only
     * dismissLoading closes the last one created, and any exception is just printed.
     */
    public void showLoadingDialog(String message) {
        try {
            loadingDialog = new CustomProgressDialog(currentActivity);
            loadingDialog.setMessage(message);
            loadingDialog.setIndicatorStyle(0);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    private void setupAdapter() {
        // The list starts as [url, ""]: the URL entry plus the empty add slot that a capture later
        // fills.
        imagePaths.add(url);
        imagePaths.add("");
        imageAdapter = new MemoImageAdapter(currentActivity, imagePaths);
        imageAdapter.setListener(this);
        ordersList.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relLayoutProceedBtn: {
                // Proceed uploads only after validateSelection passes, which also ensures
                // uploadOrderImage finds a selected slot time on the activity.
                if (validateSelection()) {
                    uploadOrderImage();
                }
                break;
            }
            case R.id.relLayoutContinueShoppingBtn: {
                // The flag value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the
                // "shopFromCamera" entry itself is popped along with every entry above it.
                hostActivity.getSupportFragmentManager().popBackStack("shopFromCamera", 1);
                break;
            }
        }
    }

    private boolean validateSelection() {
        // Index 0 holds the argument URL; an empty value there counts as no image.
        if (imagePaths.get(0).isEmpty()) {
            Toast.makeText(currentActivity, "Please upload image", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The selected slot time is read from the host activity; null means no slot has been
        // picked yet.
        if (currentActivity.selectedDeliverySlotTime == null) {
            Toast.makeText(currentActivity, getResources().getString(R.string.lbl_select_time_slot), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // Start camera intent to take picture.
    public void startCamera() {
        // Runtime permissions are only needed from Android M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            // Older devices grant permissions at install time.
            capturePhoto();
        }
    }

    // Check for the permissions.
    public void checkPermissions() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is nonzero when either
        // permission is missing; for example granted storage and denied camera give 0 + -1 = -1.
        if (androidx.core.content.ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) + androidx.core.content.ContextCompat
                .checkSelfPermission(currentActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, a snackbar stays until its Enable action requests both
            // permissions; the request goes through the activity with code 5, so the activity
            // receives the result.
            if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.CAMERA)) {
                Snackbar.make(fragmentSelf.mainLayout, currentActivity.getResources().getString(R.string.grant_permission), Snackbar.LENGTH_INDEFINITE)
                        .setAction(currentActivity.getResources().getString(R.string.enable), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    currentActivity.requestPermissions(new String[]{Manifest.permission
                                            .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 5);
                                }
                            }
                        }).show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                currentActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                        .permission.CAMERA}, 5);
            }
        } else {
            // Permission has already been granted. Go ahead and capture the photo.
            capturePhoto();
        }
    }

    // Start camera intent and save image to file
    private void capturePhoto() {
        // Generate the path and name of the image to be saved.
        String path = createImageFile();
        // Create a media content and add the image to the gallery.
        ContentValues contentValues = new ContentValues();
        // The generated file path is only stored as the row title; the image data is written by
        // the camera app to photoUri.
        contentValues.put(MediaStore.Images.Media.TITLE, path);
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        // Try to add the image to content.
        photoUri = currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // insert returns null when the row cannot be created, and then the camera is not started
        // and an error toast is shown.
        if (photoUri != null) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Captured image quality, 0 to 1.
            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Request code 2 is the one onActivityResult checks for.
            startActivityForResult(takePictureIntent, 2);

        } else {
            Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.error_something_went_wrong), Toast.LENGTH_LONG).show();
        }

    }

    // Create a new unique name for the image file being saved.
    private String createImageFile() {
        // The name is this prefix joined directly to the current milliseconds, so a time of 12345
        // gives "<filesDir>/KB-12345.png".
        String path = currentActivity.getFilesDir() + "/KB-";
        File directory = new File(path);
        File file = new File(directory.getAbsolutePath() + System.currentTimeMillis() + ".png");
        // If the path does not exists then create a new directory.
        if (!directory.exists()) {
            // Create a new directory.
            directory.mkdir();
        }
        // If the file does not exists then create a new file.
        if (!file.exists()) {
            try {
                // Creating the empty file reserves the name; an IOException is only printed and
                // the path is returned anyway.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    public void showDeliveryFragment() {
        Fragment deliveryFragment = new DeliveryAddressFragment();
        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
        // This container is shared: showTimeSlots and the confirmation screen later replace
        // whatever it holds.
        transaction.replace(R.id.relLayoutFragTimeSlotFromCamera, deliveryFragment, "deliveryFragment");
        transaction.commit();
    }

    public void removeSelectedImage() {
        if (imageAdapter != null) {
            // When the adapter flags its add mode, the entry at the adapter's stored position is
            // removed; in both branches the delete buttons are hidden and the grid redrawn.
            if (imageAdapter.isAddImage) {
                imageAdapter.path.remove(imageAdapter.adapterPosition);
                imageAdapter.hideDeleteButtons();
                imageAdapter.notifyDataSetChanged();
            } else {
                imageAdapter.hideDeleteButtons();
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setContinueShoppingVisible(boolean isVisible) {
        setVisible(continueShoppingLayout, isVisible);
    }

    public void setProceedVisible(boolean isVisible) {
        setVisible(proceedLayout, isVisible);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only a successful camera result (request 2, RESULT_OK) adds an image; any exception
            // below is printed and the list is left as it was.
            if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                if (photoUri.toString() != null && !photoUri.toString().isEmpty()) {
                    String path = currentActivity.getPathFromUri(photoUri.toString().trim());
                    imagePaths.remove(imagePaths.size() - 1);
                    imagePaths.add("file://" + path);
                    if (imagePaths.size() < 3) {
                        imagePaths.add("");
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 2 && photoUri != null) {
                currentActivity.getContentResolver().delete(photoUri, null, null);
                photoUri = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void loadTimeSlots() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The delivery address used later by uploadOrderImage comes from the arguments;
            // without it, address, delivery key and slot are sent as empty or unset.
            deliveryAddress = (Delivery) bundle.getSerializable("deliveryAddress");
        }
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // Started without execute arguments; the task uses the Parameter given to its
            // constructor instead.
            new TimeSlotTask(createParameter()).execute();
        } else {
            // Offline, no slots are fetched and Proceed stays hidden.
            proceedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the delivery time slots and shows them when any are available.
     */
    private class TimeSlotTask extends AsyncTask<Parameter, Void, DeliveryTimeSlot> {
        /**
         * Holds the request Parameter and its own loading dialog, separate from the fragment's
         * loadingDialog.
         */
        private AddToCartService cartService;
        Parameter parameter;
        private CustomProgressDialog loadingDialog;

        private TimeSlotTask(Parameter parameter) {
            this.parameter = parameter;
            cartService = new AddToCartService();
        }

        @Override
        protected DeliveryTimeSlot doInBackground(Parameter... parameters) {
            String userKey;
            DeliveryTimeSlot deliverySlot = new DeliveryTimeSlot();
            // The customer key is read again from preferences on each run rather than taken from
            // the fragment's field.
            userKey = UserPrefs.getString2(OnCallOrderFragment.this.getContext(), UserPrefs.UserPrefKey.CUSTOMER_KEY, "");
            try {
                // If the service throws, the empty DeliveryTimeSlot created above is returned, so
                // onPostExecute finds no slots and shows nothing.
                deliverySlot = cartService.getDeliveryTimeSlot(parameter, userKey);
            } catch (Exception exception) {
                exception.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
            return deliverySlot;
        }

        @Override
        protected void onPostExecute(DeliveryTimeSlot deliveryTimeSlot) {
            super.onPostExecute(deliveryTimeSlot);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // The picker is shown and Proceed revealed only for a non-null, non-empty slot list;
            // otherwise the screen is left as it is.
            if ((deliveryTimeSlot != null)
                    && (deliveryTimeSlot.getDeliverySlotList() != null)
                    && deliveryTimeSlot.getDeliverySlotList().size() > 0
            ) {
                showTimeSlots(deliveryTimeSlot.getDeliverySlotList());
                setProceedVisible(true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new CustomProgressDialog(OnCallOrderFragment.this.getActivity());
            loadingDialog.setMessage(getResources().getString(R.string.lbl_progress_loading));
            loadingDialog.setIndicatorStyle(0);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    private void showTimeSlots(List<DeliverySlot> slotList) {
        // Top padding 7 while the picker is shown; the upload result handler sets it back to 0.
        timeSlotContainer.setPadding(5, 7, 5, 5);
        ReturnOrder returnOrder = new ReturnOrder();
        returnOrder.setObjSlotList(slotList);
        Bundle bundle = new Bundle();
        bundle.putSerializable("returnOrder", returnOrder);
        TimeSlotFragment2 timeSlotFragment = new TimeSlotFragment2();
        timeSlotFragment.setHost((MainActivity) getActivity());
        timeSlotFragment.setArguments(bundle);
        // The second setHost call sets the host that is kept; it must happen before commit because
        // TimeSlotFragment2 reads its host while building its view.
        timeSlotFragment.setHost(currentActivity);
        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.relLayoutFragTimeSlotFromCamera, timeSlotFragment, "TimeSlotFrag");
        transaction.commit();
    }

    public void uploadOrderImage() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            setVisible(noInternetLayout, false);
            setVisible(captureImageLayout, true);
            setVisible(emptyListLayout, false);
            OrderImage orderImage = new OrderImage();
            orderImage.setOrderKey("");
            orderImage.setCustomerKey(customerKey.trim());
            orderImage.setSubunitKey(subUnitKey.trim());
            orderImage.setWarehouseKey(warehouseKey.trim());
            orderImage.setPhotoImage(currentActivity.loadPhotoImage(imagePaths.get(0).replace("file://", "")));
            orderImage.setDeviceInformation("");
            orderImage.setDevice(createDevice());
            orderImage.setImageFlag(0);
            // With no delivery address the address field is left unset, unlike the date, key and
            // slot, which fall back to "".
            if (deliveryAddress != null) {
                if (deliveryAddress.getAddress1() != null) {
                    orderImage.setAddress(deliveryAddress.getAddress1().trim());
                } else {
                    orderImage.setAddress("");
                }
            }
            // The delivery date comes from the slot selected on the activity, trimmed, or "" when
            // no slot or a blank date is set.
            if (currentActivity.selectedDeliverySlot != null && currentActivity.selectedDeliverySlot.getDayDate() != null && !currentActivity.selectedDeliverySlot.getDayDate().trim().isEmpty()) {
                orderImage.setDeliveryDate(currentActivity.selectedDeliverySlot.getDayDate().trim());
            } else {
                orderImage.setDeliveryDate("");
            }

            if (deliveryAddress != null) {
                if (deliveryAddress.getKey() != null && !deliveryAddress.getKey().trim().isEmpty()) {
                    orderImage.setDeliveryKey(deliveryAddress.getKey().trim());
                } else {
                    orderImage.setDeliveryKey("");
                }
                // Reached through Proceed, validateSelection has already ensured
                // selectedDeliverySlotTime is non-null, so getValue is safe to call here.
                if (currentActivity.selectedDeliverySlotTime.getValue() != null && !currentActivity.selectedDeliverySlotTime.getValue().trim().isEmpty()) {
                    orderImage.setDeliverySlot(currentActivity.selectedDeliverySlotTime.getValue().trim());
                } else {
                    orderImage.setDeliverySlot("");
                }
            } else {
                orderImage.setDeliveryKey("");
                orderImage.setDeliverySlot("");
            }
            new OrderImageTask().execute(orderImage);
        } else {
            // Offline, the no-internet layout replaces the capture area and no request is sent.
            setVisible(noInternetLayout, true);
            setVisible(captureImageLayout, false);
            setVisible(emptyListLayout, false);
        }
    }

    private Device createDevice() {
        Device device = new Device();
        if (!gcmId.trim().isEmpty()) {
            device.setIdentity(gcmId.trim());
        } else {
            device.setIdentity("");
        }
        device.setSource(Device.Type.Andriod);
        return device;
    }

    /**
     * Sends the OrderImage built by uploadOrderImage and routes to the confirmation screen
     * according to the status of the last service call.
     */
    class OrderImageTask extends AsyncTask<OrderImage, Void, OrderImage> {
        @Override
        protected OrderImage doInBackground(OrderImage... orderImages) {
            OrderImage orderImage = new OrderImage();
            try {
                // On exception an empty OrderImage is returned and still passed on to the
                // confirmation screen.
                orderImage = new OrderService().shopFromCamera(orderImages[0]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return orderImage;
        }

        @Override
        protected void onPostExecute(OrderImage orderImage) {
            super.onPostExecute(orderImage);
            dismissLoading();
            timeSlotContainer.setPadding(5, 0, 5, 5);
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // The outcome is read from a static status on OkHttpServiceBase rather than from
                // the returned object.
                switch (OkHttpServiceBase.getStatus()) {
                    case SUCCESS: {
                        // When entry 1 holds a photo, the whole path list and the returned order
                        // are passed to ImageUploadService for the extra images; a list of [url,
                        // ""] starts nothing.
                        if (imagePaths.size() > 1 && !imagePaths.get(1).trim().isEmpty()) {
                            Intent intent = new Intent(currentActivity, ImageUploadService.class);
                            intent.putExtra("img", imagePaths);
                            intent.putExtra("orderImage", orderImage);
                            currentActivity.startService(intent);
                        }
                        FragmentTransaction transaction = currentActivity.getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new OrderConfirmationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderImage", orderImage);
                        bundle.putBoolean("internet", true);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.relLayoutFragTimeSlotFromCamera, fragment, "camera_confirmation");
                        transaction.commit();
                        break;
                    }
                    // FAIL and NO_DATA show the same confirmation as SUCCESS, only without
                    // starting the upload service.
                    case FAIL: {
                        FragmentTransaction transaction = currentActivity.getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new OrderConfirmationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderImage", orderImage);
                        bundle.putBoolean("internet", true);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.relLayoutFragTimeSlotFromCamera, fragment, "camera_confirmation");
                        transaction.commit();
                        break;
                    }
                    case NO_DATA: {
                        FragmentTransaction transaction = currentActivity.getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new OrderConfirmationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderImage", orderImage);
                        bundle.putBoolean("internet", true);
                        fragment.setArguments(bundle);
                        transaction.replace(R.id.relLayoutFragTimeSlotFromCamera, fragment, "camera_confirmation");
                        transaction.commit();
                        break;
                    }
                }
            } else {
                // The connection is checked again after the call; offline, the confirmation gets
                // internet set to false.
                FragmentTransaction transaction = currentActivity.getSupportFragmentManager().beginTransaction();
                Fragment fragment = new OrderConfirmationFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderImage", orderImage);
                bundle.putBoolean("internet", false);
                fragment.setArguments(bundle);
                transaction.replace(R.id.relLayoutFragTimeSlotFromCamera, fragment, "camera_confirmation");
                transaction.commit();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the fragment's dialog so that dismissLoading in onPostExecute closes it.
            fragmentSelf.showLoadingDialog("Loading");
        }
    }

    private Parameter createParameter() {
        // Only the sub-unit, warehouse, location, user and postal keys carry values; every other
        // field is "" and the status is None.
        Parameter parameter = new Parameter();
        parameter.setReturnKey("");
        parameter.setSubUnitKey(subUnitKey.trim());
        parameter.setWareHousekey(warehouseKey.trim());
        parameter.setLocationKey(storeKey);
        parameter.setUserKey(customerKey.trim());
        parameter.setMainKey("");
        parameter.setSegmentKey("");
        parameter.setCategoryKey("");
        parameter.setGroupKey("");
        parameter.setProductKey("");
        parameter.setProductSizeKey("");
        parameter.setTransationDetail("");
        parameter.setStatus(ResponseStatus.None);
        parameter.setOtp("");
        parameter.setPostalKey(postalCode.trim());
        return parameter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selected slot lives on the shared activity, so it is cleared here and a later order
        // must pick a slot again before validateSelection passes.
        currentActivity.selectedDeliverySlot = null;
        currentActivity.selectedDeliverySlotTime = null;
        System.gc();
    }
}
