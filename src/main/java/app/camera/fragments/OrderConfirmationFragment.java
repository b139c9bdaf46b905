/*
 * Shows the outcome of submitting an image order: a success header with the highlighted order
 * number, a failure message, or an offline layout. Views are looked up through the hosting
 * MainActivity rather than the fragment's own view, and the OrderImage and internet flag come from
 * the arguments. onActivityCreated first updates the fragment tagged shopFromCamera, then binds
 * views, reads arguments and chooses what to display. That order matters because updateView needs
 * both the views and the arguments.
 */
package app.camera.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.helpers.SearchHighlighter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.OrderImage;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;

public class OrderConfirmationFragment extends Fragment {
    MainActivity activity;
    TextView requestNumberText,messageText;
    SimpleDraweeView statusImage;
    RelativeLayout noInternetLayout;
    TextView tryAgainButton;
    TextView headerText;
    /**
     * Read from the internet argument. It stays false when the bundle lacks it, which leads to the
     * offline layout.
     */
    boolean internetAvailable = false;
    OrderImage orderImage;
    ScrollView requestLayout;
    /**
     * Expects orderImage as a Serializable OrderImage and internet as a boolean. Without arguments
     * both fields keep their defaults.
     */
    private void loadArguments() {
        if(getArguments() != null){
            Bundle bundle = getArguments();
            if(bundle != null){
                orderImage = (OrderImage) bundle.getSerializable("orderImage");
                internetAvailable = bundle.getBoolean("internet");
            }
        }
    }

    /**
     * Uses activity.findViewById, so it only finds views once this fragment's layout is in the
     * activity's view tree, as it is by onActivityCreated.
     */
    private void bindViews(MainActivity activity) {
        headerText = activity.findViewById(R.id.txtConfirmationHeader);
        messageText = activity.findViewById(R.id.txtMessage);
        statusImage = activity.findViewById(R.id.statusImage);
        requestNumberText = activity.findViewById(R.id.txtRequestNumber);
        noInternetLayout = activity.findViewById(R.id.noInternet);
        tryAgainButton = noInternetLayout.findViewById(R.id.txtNoInternetTryAgainBtn);
        requestLayout = activity.findViewById(R.id.scrollRequestLayout);
    }

    private void setViewVisible(boolean isVisible, View view) {
        if(isVisible){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Online, success requires an OrderImage whose trimmed order number is non-empty; anything
     * else shows the failure state. Offline, only the no-internet layout is shown, with its retry
     * button hidden.
     */
    public void updateView(){
        if(internetAvailable){//internet
            requestLayout.setVisibility(View.VISIBLE);
            if(orderImage != null){
                if(!orderImage.getImageOrderNumber().trim().isEmpty()){
                    showStatus (true);
                }else{
                    showStatus (false);
                }
            }else{
                showStatus (false);
            }
        }else {
            noInternetLayout.setVisibility(View.VISIBLE);
            tryAgainButton.setVisibility(View.GONE);
        }

    }

    public void showStatus (boolean success) {
        if(success){
            headerText.setText(getResources().getString(R.string.lbl_request_sent));
            headerText.setTextColor(getResources().getColor(com.mm.ccavenue_sdk.R.color.greencal));

            statusImage.setImageResource(R.drawable.ic_success_transaction);
            int orderNumberLabelLength = getResources().getString(R.string.lbl_order_number).length();
            String label = getResources().getString(R.string.lbl_order_number)+" ";
            // Total length of the label, the space and the trimmed number; e.g. a 12-character
            // label and number AB123 give 18.
            int originalLength = (1+(orderNumberLabelLength+orderImage.getImageOrderNumber().trim().length()));
            SearchHighlighter highlighter = new SearchHighlighter(getActivity());
            SpannableString highlightedString = highlighter.buildTwoColorText(label,orderImage.getImageOrderNumber().trim(),originalLength);
            requestNumberText.setText(highlightedString, TextView.BufferType.SPANNABLE);
            setViewVisible(true,requestNumberText);
            messageText.setText(getResources().getString(R.string.lbl_success_msg));
            setViewVisible(true,messageText);
        }else {
            headerText.setText(getResources().getString(R.string.lbl_request_failed));
            headerText.setTextColor(getResources().getColor(R.color.app_background));
            statusImage.setImageResource(R.drawable.ic_failed_transaction);
            // The request number is hidden on failure because there is no number to show.
            setViewVisible(false, requestNumberText);
            messageText.setText(getResources().getString(R.string.lbl_failed_msg));
            setViewVisible(true,messageText);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the camera shopping fragment is still present, it is told to hide proceed, show
        // continue shopping and remove its selected image.
        OnCallOrderFragment onCallOrderFragment  = (OnCallOrderFragment) getActivity().getSupportFragmentManager().findFragmentByTag("shopFromCamera");
        if(onCallOrderFragment != null){
            onCallOrderFragment.setProceedVisible(false);
            onCallOrderFragment.setContinueShoppingVisible(true);
            onCallOrderFragment.removeSelectedImage();
        }
        activity = (MainActivity)getActivity();
        bindViews(activity);
        loadArguments();
        updateView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means the fragment can only be attached to MainActivity.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_confirmation, container, false);
        return view;
    }
}
