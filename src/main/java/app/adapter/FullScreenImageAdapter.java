/*
 * Pages through a list of image URLs shown full screen, one SimpleDraweeView per item. The context
 * must be a FullScreenImageActivity. The constructor reads that activity's screen width and
 * height, and bindImage uses its cached-path method and shopFromCamera flag to choose between a
 * cached file, the raw URL and a URL built by ImageUrlService.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUrlService;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.kifayatbazaar.Home.activities.FullScreenImageActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class FullScreenImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<String> urls;
    int imageWidth = 0;
    int imageHeight = 0;
    ImageUrlService imageUrlBuilder;

    public FullScreenImageAdapter(Context context, List<String> urls) {

        // With a null context the constructor returns at once and leaves urls and every other
        // field unset.
        if (context == null)
            return;

        this.context = context;
        this.urls = urls;

        // The cast requires the context to be a FullScreenImageActivity. These sizes go to both
        // getImageUrl and getCachedImagePath.
        imageWidth = ((FullScreenImageActivity) context).screenWidth;
        imageHeight = ((FullScreenImageActivity) context).screenHeight;

        imageUrlBuilder = new ImageUrlService(context);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.full_screen_image_item_layout, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Inner holder that keeps only the image view from full_screen_image_item_layout.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public ImageViewHolder(View item) {
            super(item);

            RelativeLayout mainLayout = (RelativeLayout) item.findViewById(R.id.relLayoutMain);
            image = (SimpleDraweeView) item.findViewById(R.id.imageView);
        }
    }

    private void bindImage(ImageViewHolder holder, int position) {
        String url = urls.get(position);
        // A null URL skips every binding step.
        if (url != null) {

            // A blank URL shows the app placeholder drawable and loads nothing.
            if (url.trim().isEmpty()) {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
            } else {

                // The disk-cache check uses this built URI, so it matches only images fetched
                // earlier with the same width and height.
                Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(url.trim(), imageWidth, imageHeight));
                com.facebook.datasource.DataSource<Boolean> dataSource =
                        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
                // If the data source is non-null and hasResult() and getResult() both hold, the
                // activity's cached path is used. If shopFromCamera is set, the raw URL is used
                // untrimmed, without going through getImageUrl. Otherwise the built URI is used.
                if (dataSource != null && dataSource.hasResult() && dataSource.getResult()) {
                    String path = ((FullScreenImageActivity) context).getCachedImagePath(url.trim(), imageWidth, imageHeight, false);
                    holder.image.setImageURI(path);
                } else {
                    if (((FullScreenImageActivity) context).shopFromCamera) {
                        holder.image.setImageURI(url);
                    } else
                        holder.image.setImageURI(uri);
                }
            }
        }
    }
}
