/*
 * Shows a horizontal list of deal banners in a RecyclerView, one card per Deal. onCreateViewHolder
 * inflates the slider card. bindDeal picks an image source for the deal's mobile image and stores
 * the Deal on the image view as a tag, and the adapter itself is the click listener that reads
 * that tag back to open the deal screen. The image size is the full screen width and height, read
 * once in the constructor, and a shared lastClickTime drops taps that come too close together.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.kifayatbazaar.Home.activities.DeepLinkDealsActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Target image size passed to ImageUrlService. It is filled from ScreenMetrics with the whole
     * screen's width and height, not the card's.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    boolean roundCorners = false;
    Context context;
    ImageUrlService imageUrlBuilder;
    ArrayList<Deal> deals;
    /**
     * Time of the last accepted tap, in SystemClock.elapsedRealtime milliseconds. All cards share
     * it, so a tap on one card also blocks taps on every other card during the debounce window.
     */
    private long lastClickTime = 0;

    public DealSliderAdapter(Context context, ArrayList<Deal> deals, boolean roundCorners) {
        this.context = context;
        this.imageUrlBuilder = new ImageUrlService(context);
        this.imageWidth = ScreenMetrics.getInstance().getScreenWidth(context);
        this.imageHeight = ScreenMetrics.getInstance().getScreenHeight(context);
        this.deals = deals;
        this.roundCorners = roundCorners;
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SliderViewHolder.
        bindDeal((SliderViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {

        // Debounce: a tap within 100 ms of the last accepted tap is ignored. For example, with
        // taps at 1000 ms and 1060 ms the gap is 60 < 100, so the second is dropped; a tap at 1120
        // ms is accepted and resets the clock.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 100) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.im_slider) {
            if (context != null) {
                // bindDeal set this tag, so it holds the Deal from the card's most recent binding.
                // A deal whose isLinkOpen is false causes no navigation.
                Deal deal = (Deal) v.getTag(R.string.tag_7);
                if (deal.isLinkOpen()) {
                    Intent intent = new Intent(context, DeepLinkDealsActivity.class);
                    // These extras tell DeepLinkDealsActivity it was opened from a deal rather
                    // than a recipe, and they pass the Deal itself.
                    intent.putExtra("isFromDealScreen", true);
                    intent.putExtra("isFromRecipe", false);
                    intent.putExtra("dealObject", deal);
                    context.startActivity(intent);
                }

            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_slider, parent, false);
        return new SliderViewHolder(view, context);
    }

    /**
     * Holds the card and image views, looked up once from layout_slider so binding does not search
     * the view tree each time.
     */
    public static class SliderViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        CardView card;

        public SliderViewHolder(View item, Context context) {
            super(item);
            card = (CardView) item.findViewById(R.id.cardViewSlider);
            image = (SimpleDraweeView) item.findViewById(R.id.im_slider);
        }
    }

    private void bindDeal(SliderViewHolder holder, int position) {

        Deal deal = deals.get(position);
        // A missing or blank image name clears the view. Any pending Picasso load into this
        // recycled view is cancelled first, so an older request cannot later fill it with another
        // deal's image.
        if (deal.getMobileImage() == null || deal.getMobileImage().trim().isEmpty()) {
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageURI("");

        } else {
            // The URL is built from the trimmed image name and the screen-sized width and height.
            Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(deal.getMobileImage().trim(), imageWidth, imageHeight));
            // If the returned data source is non-null and both hasResult() and getResult() are
            // true, the image loads from MainActivity.getCachedImagePath with the same width and
            // height. That path needs context to be a MainActivity. Otherwise the built URI is
            // loaded.
            com.facebook.datasource.DataSource<Boolean> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
            if (dataSource != null && dataSource.hasResult() && dataSource.getResult()) {
                Picasso.get().load(((MainActivity) context).getCachedImagePath(deal.getMobileImage().trim()
                        , imageWidth, imageHeight, false)).into(holder.image);
            } else {

                Picasso.get().load(uri).into(holder.image);
            }

        }

        // set the corner radius in cardview
        if (roundCorners)
            holder.card.setRadius(15);


        // The listener and tag are set on every bind, so a recycled view always carries the Deal
        // for its current position.
        holder.image.setOnClickListener(this);
        holder.image.setTag(R.string.tag_7, deal);
    }
}
