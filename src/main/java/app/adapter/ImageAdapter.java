/*
 * Shows a list of image path strings as Fresco image views and opens a full-screen viewer when one
 * is tapped. The constructor needs a context that is an ImageProcessorActivity. It reads the
 * screen width once and builds the URL helper. Each bind trims the path and builds a sized URL,
 * but uses the activity's cached URI instead when Fresco reports the image on disk. The tap
 * handler reads the path back from the view's tag, so it never needs the item position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.kifayatbazaar.Home.activities.FullScreenImageActivity;
import com.mm.kifayatbazaar.Home.activities.ImageProcessorActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;

import java.util.ArrayList;

/**
 * An adapter class for Images in ORDER BY IMAGE.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<String> imagePaths;
    private ImageProcessorActivity activity;
    private int screenWidth;
    private ImageUrlService imageUrlBuilder;
    private ScreenMetrics screenHelper;

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        // This cast throws ClassCastException unless the context is an ImageProcessorActivity. The
        // adapter relies on that activity for both the screen width and getCachedImageUri.
        this.activity = (ImageProcessorActivity) context;
        imageUrlBuilder = new ImageUrlService(context);
        screenHelper = new ScreenMetrics();
        // The width is read once here, so every item's URL uses this width for the adapter's whole
        // life.
        screenWidth = screenHelper.getCachedScreenWidth(activity);
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;

        private ImageViewHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.orderByImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_orders_image_layout, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    private void bindImage(ImageViewHolder holder, final int position) {
        // The path is trimmed before the URL is built. The same trimmed path, width and 400 go to
        // getCachedImageUri below, so both branches address the same image.
        Uri imageUri = Uri.parse(imageUrlBuilder.getImageUrl(imagePaths.get(position).trim(), screenWidth, 400));
        // The returned data source is checked at once, not awaited. If the lookup has not
        // finished, hasResult is false and the built URL is used.
        com.facebook.datasource.DataSource<Boolean> ds = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(imageUri);
        // When the lookup returns a result whose hasResult() and getResult() are both true, the
        // activity's getCachedImageUri is used instead of the built URL.
        if (ds != null && ds.hasResult() && ds.getResult().booleanValue()) {
            holder.imageView.setImageURI(activity.getCachedImageUri(imagePaths.get(position).trim(), screenWidth, 400, false));
        } else {
            holder.imageView.setImageURI(imageUri);
        }
        // The tag is rewritten on every bind, so a recycled view always carries the path of the
        // item it currently shows.
        holder.imageView.setTag(R.string.image, imagePaths.get(position).trim());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imagePath = (String) v.getTag(R.string.image);
                Intent intent = new Intent(context, FullScreenImageActivity.class);
                // The viewer gets a one-item list with clickedPos 0, so it opens only the tapped
                // image, not the rest of the list.
                ArrayList<String> paths = new ArrayList<>();
                paths.add(imagePath);
                intent.putExtra("imagePathList", paths);
                intent.putExtra("clickedPos", 0);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }
}
