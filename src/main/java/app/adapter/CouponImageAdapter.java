/*
 * Shows a list of coupon image addresses as images for PrimeAccountActivity. Each bound row builds
 * a display-width URL and asks Fresco whether it is already on disk. On a hit it loads through the
 * activity's getImageUri; otherwise it loads the built URL. Null or blank entries show a
 * placeholder.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.kifayatbazaar.Home.activities.PrimeAccountActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;

import java.util.List;

/**
 * Shows the coupon images
 */
public class CouponImageAdapter extends RecyclerView.Adapter<CouponImageAdapter.CouponImageViewHolder> {
    List<String> imageUrls;
    Context context;
    /**
     * Built once from the constructor's context and reused for every row.
     */
    LayoutInflater inflater;
    ImageUrlService imageUrlBuilder;
    /**
     * Display width, read once at construction and used for every image request.
     */
    private int imageSize;

    public CouponImageAdapter(List<String> imageUrlList, Context context) {
        this.imageUrls = imageUrlList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageUrlBuilder = new ImageUrlService(context);
        imageSize = ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
    }

    /**
     * Holder for a single coupon image
     */
    class CouponImageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public CouponImageViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image_coupon);
        }
    }

    /*
     * Loads the coupon image, or the placeholder when the url is empty
     */
    @Override
    public void onBindViewHolder(CouponImageViewHolder holder, int position) {
        final String imgUrl = imageUrls.get(position);
        if (imgUrl != null && !imgUrl.trim().isEmpty()) {
            // Only the display width is given; the second size argument is 0 here.
            Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(imgUrl.trim(), imageSize, 0));
            com.facebook.datasource.DataSource<Boolean> hasResultSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
            if (hasResultSource != null && hasResultSource.hasResult() && hasResultSource.getResult()) {
                // The context must be a PrimeAccountActivity; any other type throws
                // ClassCastException when the image is cached.
                holder.image.setImageURI(((PrimeAccountActivity) context).getImageUri(imgUrl.trim(), imageSize, 0, false));
            } else {
                holder.image.setImageURI(uri);
            }
        } else {
            // Null or blank entries fall back to the placeholder so a recycled row does not keep
            // an earlier coupon.
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
        }
    }

    @Override
    public CouponImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.item_coupon_images_prime, parent, false);
        return new CouponImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Entries are counted as given, including null or blank ones, which each become a
        // placeholder row.
        return imageUrls.size();
    }
}
