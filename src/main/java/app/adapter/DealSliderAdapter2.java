/*
 * Shows one pager page per deal, each an image in a card, and opens a deal screen when the image
 * is tapped. The constructor reads the screen size once, and every page's image URL is built from
 * it. instantiateItem inflates each page, loads its picture with Picasso and stores the deal as a
 * view tag. onClick reads that tag back to decide whether to launch DeepLinkDealsActivity. The
 * page view itself is the pager key, which is why isViewFromObject compares by identity and
 * destroyItem removes the object directly.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.kifayatbazaar.Home.activities.DeepLinkDealsActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;
import com.squareup.picasso.Picasso;
import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;

import java.util.ArrayList;

public class DealSliderAdapter2 extends PagerAdapter implements View.OnClickListener {
    MainActivity activity;
    ArrayList<Deal> deals;
    private LayoutInflater inflater;
    ImageUrlService imageUrlBuilder;
    /**
     * Display width and height are read once here and passed as the requested size for every deal
     * image, so a later rotation does not change them.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * When true, each page's card gets a 15f corner radius. When false, the radius from the layout
     * is left unchanged.
     */
    boolean roundedCorners = false;

    public DealSliderAdapter2(MainActivity activity, ArrayList<Deal> deals, boolean roundedCorners) {
        this.activity = activity;
        this.deals = deals;
        imageUrlBuilder = new ImageUrlService(activity);
        screenWidth = ScreenMetrics.getInstance().getDisplayWidth(activity);
        screenHeight = ScreenMetrics.getInstance().getDisplayHeight(activity);
        this.roundedCorners = roundedCorners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again for every page, and the field only keeps the latest one.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = this.inflater.inflate(R.layout.layout_slider, container, false);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.im_slider);
        CardView cardView = view.findViewById(R.id.cardViewSlider);
        Deal deal = this.deals.get(position);
        // A null or blank mobile image takes the else branch, which sets an empty URI instead of
        // calling Picasso.
        if (deal.getMobileImage() != null && !deal.getMobileImage().trim().isEmpty()) {
            Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(deal.getMobileImage().trim(), screenWidth, screenHeight));
            com.facebook.datasource.DataSource<Boolean> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
            // This counts as cached only if the disk-cache query has already finished and reported
            // true. A query still running counts as not cached, so the remote URL is loaded.
            if (dataSource != null && dataSource.hasResult()
                    && (dataSource.getResult())) {
                Picasso.get().load(this.activity.getImageUri(deal.getMobileImage().trim(), screenWidth, screenHeight, false)).into(imageView);
            } else {
                Picasso.get().load(uri).into(imageView);
            }
        } else {
            imageView.setImageURI("");
        }
        if (roundedCorners) {
            cardView.setRadius(15f);
        }
        // The page must be attached to the container and returned as the key. destroyItem later
        // removes this same object.
        container.addView(view);
        imageView.setOnClickListener(this);
        // The deal is stored under the tag_7 key so that the shared onClick can tell which page
        // was tapped.
        imageView.setTag(R.string.tag_7, deal);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.deals.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View view) {
        // The same listener serves every page, so the id check limits it to slider images.
        if (view.getId() == R.id.im_slider && this.activity != null) {
            Deal deal = (Deal) view.getTag(R.string.tag_7);
            // A deal whose link is not open ignores the tap.
            if (deal.isLinkOpen()) {
                Intent intent = new Intent(this.activity, DeepLinkDealsActivity.class);
                intent.putExtra("isFromDealScreen", true);
                intent.putExtra("isFromRecipe", false);
                intent.putExtra("dealObject", deal);
                // Because the request code is negative, Android returns no result to the activity,
                // and the call acts like startActivity.
                this.activity.startActivityForResult(intent, -1);
            }
        }
    }


}
