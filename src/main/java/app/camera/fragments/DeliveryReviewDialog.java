/*
 * Shows a review dialog for one DeliveryBoy. onViewCreated fills in the name, order number,
 * delivery date and photo, hiding each text that is empty, then wires two buttons. Both buttons
 * dismiss the dialog, write the outcome onto that same DeliveryBoy object and hand it to
 * submitRating. submitRating checks connectivity and starts SubmitRatingTask, which posts the
 * object through HomeService on a background thread with the customerKey field. The arguments
 * "fullScreen" and "notAlertDialog" pick the theme and the kind of dialog before any view exists.
 */
package app.camera.fragments;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mm.interfacelayer.KBModels.DeliveryBoy;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.HomeService;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import app.prefs.UserPrefs;
import app.helpers.ImageUrlService;
import app.helpers.NetworkUtils;

public class DeliveryReviewDialog extends DialogFragment {

    /**
     * All three fields stay null when the no-argument constructor is used; onViewCreated then
     * returns before reading any of them, so no button is wired and no task can start.
     */
    DeliveryBoy deliveryBoy = null;
    ImageUrlService imageHelper;
    String customerKey;




    /**
     * The system recreates the dialog through this one, with no delivery boy: onViewCreated then
     * leaves it empty, and MainActivity shows a new one from its intent.
     */
    public DeliveryReviewDialog() {
    }

    public DeliveryReviewDialog(DeliveryBoy deliveryBoy, ImageUrlService imageHelper,String customerKey) {
       this.deliveryBoy = deliveryBoy;
       this.imageHelper = imageHelper;
       this.customerKey = customerKey;
    }

    /**
     * One-shot task: the DeliveryBoy and the thanks flag come in through the constructor, and any
     * varargs passed to execute are ignored.
     */
    public class SubmitRatingTask extends AsyncTask<DeliveryBoy, Void,Parameter>
    {

       private HomeService homeService = null;
       DeliveryBoy boy = null;
       private boolean showThanks =  false;

        public SubmitRatingTask(DeliveryBoy boyValue,boolean showThanks) {
            this.boy = boyValue;
            this.showThanks = showThanks;
            homeService = new HomeService();
        }
        @Override
        protected Parameter doInBackground(DeliveryBoy... params)
        {
            Parameter parameter = null;
            try{

                // Sends the boy captured at construction together with the dialog's customerKey
                // field, not the key copied into the DeliveryBoy from preferences; any exception
                // is printed and null is returned.
                parameter = homeService.deliveryBoyRating(this.boy,customerKey);

            }catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return  parameter;
        }

        @Override
        protected void onPostExecute(Parameter parameter) {
            super.onPostExecute(parameter);

        }

        @Override
        protected void onPreExecute() {
           super.onPreExecute();
           // Runs on the main thread before the request: Submit passes true and shows "Thanks for
           // review", Not now passes false and shows "Thank you". Clearing the flag affects no
           // later run, because an AsyncTask instance executes only once.
           if(showThanks)
            {
                Toast.makeText(getActivity(), "Thanks for review", Toast.LENGTH_SHORT).show();
                this.showThanks = false;
            }
           else {
               Toast.makeText(getActivity(), "Thank you", Toast.LENGTH_SHORT).show();
           }
        }
    }

    /**
     * Reached only after the dialog has been dismissed; when offline no task starts, so the rating
     * or skip is not sent and only a toast appears.
     */
    private void submitRating(DeliveryBoy boyValue,boolean bShowThanks) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            new SubmitRatingTask(boyValue,bShowThanks).execute();
        } else {
            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean fullscreen = false;
        // Missing arguments or a missing key leave fullscreen false and the default style in
        // place; setStyle works here because onCreate runs before onCreateDialog builds the
        // dialog.
        if ((getArguments()) != null) {
            fullscreen = getArguments().getBoolean("fullScreen");
        }
        if (fullscreen)
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog;
        boolean notAlertDialog = false;
        if ((getArguments()) != null) {
            notAlertDialog = getArguments().getBoolean("notAlertDialog");
        }
        // True uses the fragment's plain Dialog; otherwise an empty AlertDialog with no title or
        // buttons is created. Either way the content shown is the view from onCreateView.
        if (notAlertDialog) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new AlertDialog.Builder(getActivity()).create();
        }
        return dialog;
    }


    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_review_delivery, container, false);
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog. The width is stretched
        // here, once the dialog window exists, so the card spans the screen while its height
        // follows the layout.
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (deliveryBoy == null) return;

        CircularImageView ivDeliveryBoy = (CircularImageView)view.findViewById(R.id.ivDeliveryBoy);

        TextView tvName = (TextView)view.findViewById(R.id.tvName);
        TextView tvDescription = (TextView)view.findViewById(R.id.tvDescription);
        TextView tvDeliveryDate = (TextView)view.findViewById(R.id.tvDeliveryDate);
        EditText edtComments = (EditText)view.findViewById(R.id.edtComments);
        Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);
        Button btnNotNow = (Button)view.findViewById(R.id.btnNotNow);
        RatingBar rateDeliveryBoy = (RatingBar)view.findViewById(R.id.rateDeliveryBoy);
        RatingBar rateService = (RatingBar)view.findViewById(R.id.rateService);


          if(deliveryBoy.getImage()!= null)
          {
              // The stored image name is trimmed and passed to ImageUrlService with a 360 by 360
              // size. Picasso then loads it asynchronously into the circular view, and any
              // exception thrown while starting the load is printed so the rest of the form still
              // fills.
              Uri ulrImage = Uri.parse(imageHelper.getImageUrl(deliveryBoy.getImage().trim().trim(),360,360));

              if(ulrImage != null && !ulrImage.getPath().isEmpty())
              {
                  try {
                      Picasso.get().load(ulrImage).into(ivDeliveryBoy);
                  }catch (Exception ex)
                  {
                      ex.printStackTrace();
                  }

              }
          }

         if(deliveryBoy.getName()!= null && !deliveryBoy.getName().isEmpty())
         {
             tvName.setText(deliveryBoy.getName());
         }
         else {
             tvName.setVisibility(View.GONE);
         }

        // Example: order number "1042" shows as "Order No. #1042"; a null or empty value hides the
        // line instead of leaving a blank label. The name and the date follow the same rule.
        if(deliveryBoy.getOrderNumber()!= null && !deliveryBoy.getOrderNumber().isEmpty())
        {
            tvDescription.setText( "Order No. #"+deliveryBoy.getOrderNumber());
        }
        else
        {
            tvDescription.setVisibility(View.GONE);
        }
        if(deliveryBoy.getDeliveryDate()!= null && !deliveryBoy.getDeliveryDate().isEmpty())
        {
            tvDeliveryDate.setText("Delivery Date: "+deliveryBoy.getDeliveryDate());
        }
         else
        {
            tvDeliveryDate.setVisibility(View.GONE);
        }

          // The customer key is copied from preferences, defaulting to an empty string, before
          // either button can send the object.
          deliveryBoy.setCustomerKey(UserPrefs.getString2(getActivity(),UserPrefs.UserPrefKey.CUSTOMER_KEY, ""));

          btnSubmit.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // The dialog is dismissed before the form is read; the views captured by this
                  // handler can still be read afterwards.
                  setShowsDialog(false);
                  getDialog().dismiss();

                  // A comment that is only whitespace is sent as an empty string, so the comment
                  // is never null.
                  if(!edtComments.getText().toString().trim().isEmpty())
                  {
                      deliveryBoy.setComment(edtComments.getText().toString().trim());
                  }
                  else {
                      deliveryBoy.setComment("");
                  }

                  // Both star values are read from the bars as floats and written onto the same
                  // DeliveryBoy the dialog was built with, and the submitted flag is set to true.
                  deliveryBoy.setRatingValue(rateDeliveryBoy.getRating());
                  deliveryBoy.setServiceRating(rateService.getRating());
                  deliveryBoy.setRatingSubmitted(true);
                  submitRating(deliveryBoy,true);
              }
          });

          btnNotNow.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  setShowsDialog(false);
                  getDialog().dismiss();
                  // Skipping still sends the record, marked as not submitted; the comment and
                  // ratings it carries are whatever the DeliveryBoy already held, because this
                  // handler does not set them.
                  deliveryBoy.setRatingSubmitted(false);
                  submitRating(deliveryBoy,false);
              }
          });

    }
}
