/*
 * Shows a list of Main categories, each as an image tile with a name, and opens CategoryActivity
 * when a tile is tapped. The constructor keeps the screen width and an ImageUrlService. bindItem
 * uses them to build a sized image URL, and uses the activity's cached image URI when Fresco
 * reports the image already on disk. It also shows or hides divider lines, treating positions as
 * rows of three. Each tapped view carries its Main in a view tag, and onClick reads it back to
 * fill the intent extras. The context given to the constructor must be a MainActivity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Main;
import com.mm.kifayatbazaar.Home.activities.CategoryActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;
import app.resource.background.BackgroundHelper;

import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    Context context;
    List<Main> mainList;
    MainActivity activity;
    ImageUrlService imageHelper;
    String segmentKey;
    private long mLastClickTime = 0;
    int screenWidth = 0;

    public MainCategoryAdapter(Context context, List<Main> mainList, String segmentKey) {

        // A null context returns before any field is set, so every field keeps its default.
        if (context == null)
            return;

        // This cast needs the context to be a MainActivity; any other Context type throws
        // ClassCastException here.
        this.activity = (MainActivity) context;
        this.context = context;
        this.mainList = mainList;
        // The full display width becomes the requested image width in bindItem, paired with a
        // fixed height of 220.
        this.screenWidth = ScreenMetrics.getInstance().getDisplayWidth(context);
        int screenHeight = ScreenMetrics.getInstance().getDisplayHeight(context);
        imageHelper = new ImageUrlService(context);
        this.segmentKey = segmentKey;
    }

    private void bindItem(MainViewHolder mainViewHolder, int position) {

        // A null or empty list binds nothing.
        if(mainList == null || mainList.size() <= 0)
            return;

        Main main = mainList.get(position);

        // The vertical divider is hidden for the third column of each row, which is positions 2,
        // 5, 8 and so on. The else branch needs more than one item, so a one-item list leaves the
        // divider as the layout set it.
        if (position % 3 == 2) {

            mainViewHolder.LinVerticalView.setVisibility(View.GONE);

        } else if (mainList.size() > 1) {
            mainViewHolder.LinVerticalView.setVisibility(View.VISIBLE);
        }

        // The horizontal divider is shown only when there is more than one row, and is then hidden
        // for the last row. With 7 items, (7-1)%3==0, so only position 6 hides it. With 8 items,
        // (8-2)%3==0, so positions 6 and 7 hide it. With 9 items, positions 6, 7 and 8 hide it.
        if (mainList.size() > 3) {
            mainViewHolder.LinHorizontalView.setVisibility(View.VISIBLE);

            if (mainList.size() % 3 == 0) {
                if (position >= mainList.size() - 3) {
                    mainViewHolder.LinHorizontalView.setVisibility(View.GONE);
                }
            } else if ((mainList.size() - 1) % 3 == 0) {
                if (position >= mainList.size() - 1) {
                    mainViewHolder.LinHorizontalView.setVisibility(View.GONE);
                }
            } else if ((mainList.size() - 2) % 3 == 0) {
                if (position >= mainList.size() - 2) {
                    mainViewHolder.LinHorizontalView.setVisibility(View.GONE);
                }
            }
        }

        // A null entry still gets its divider state set above, but no image, text or click
        // handling.
        if(main == null)
            return;

        // main image
        if (main.getImage() != null && !main.getImage().trim().isEmpty()) {

            // The same sized URL (full width, height 220) is used both for the disk-cache check
            // and for the network load.
            Uri uri = Uri.parse(imageHelper.getImageUrl(main.getImage().trim(),screenWidth,220));

            // isInDiskCache returns a DataSource that may not have finished. When it has no result
            // yet, the network URI is used rather than waiting.
            com.facebook.datasource.DataSource<Boolean> inDiskCache = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
            if (inDiskCache != null && inDiskCache.hasResult()) {
                if (inDiskCache.getResult()) {
                    // On a disk hit, the URI comes from the activity's getCachedImageUri, called
                    // with the same image name, width and height.
                    mainViewHolder.imgMainItem.setImageURI(activity.getCachedImageUri(main.getImage().trim(),screenWidth,220,false));

                } else {
                    mainViewHolder.imgMainItem.setImageURI(uri);
                }
            } else {
                mainViewHolder.imgMainItem.setImageURI(uri);
            }

        } else {
            // A null or blank image name shows the app placeholder drawable instead.
            mainViewHolder.imgMainItem.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
        }

        // main name
        if (main.getName() != null && !main.getName().trim().isEmpty()) {
            mainViewHolder.nameView.setText(main.getName().trim());
        } else {
            // The text is cleared explicitly because a recycled holder may still show a previous
            // name.
            mainViewHolder.nameView.setText("");
        }

        // Both the tile and its name label send clicks to this adapter. Each stores the Main under
        // a different tag key, and onClick picks the key that matches the clicked view id.
        mainViewHolder.relLayoutMainItem.setOnClickListener(this);
        mainViewHolder.relLayoutMainItem.setTag(R.string.tag_1, main);
        mainViewHolder.nameView.setOnClickListener(this);
        mainViewHolder.nameView.setTag(R.string.tag_singleobj, main);

        BackgroundHelper.setHomeWhiteBackground(context, mainViewHolder.relLayoutMainItem);
        BackgroundHelper.setHomeWhiteBackground(context, mainViewHolder.imgMainItem);
        BackgroundHelper.setHomeWhiteBackground(context, mainViewHolder.nameView);
    }


    @Override
    public int getItemCount() {
        return mainList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MainViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {

        // A tap within 100 ms of the last accepted tap is dropped, so a quick double tap does not
        // start CategoryActivity twice. The adapter is the only listener, so this window is shared
        // by all tiles.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {

            // A tile tap sends the category key, its name and the segment key.
            case R.id.relLayoutMainItem:
                if (activity != null) {
                    Main main = (Main) view.getTag(R.string.tag_1);
                    Intent intent = new Intent(activity, CategoryActivity.class);
                    intent.putExtra("itemMainClick", main.getKey());
                    intent.putExtra("name", main.getName());
                    intent.putExtra("SegmentKey", segmentKey);
                    activity.startActivity(intent);
                }
                break;
            // A tap on the name label sends the key and segment key, but no name extra.
            case R.id.txtItemMain:
                if (activity != null) {
                    Main main = (Main) view.getTag(R.string.tag_singleobj);
                    Intent intent = new Intent(activity, CategoryActivity.class);
                    intent.putExtra("itemMainClick", main.getKey());
                    intent.putExtra("SegmentKey", segmentKey);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_main_layout, parent, false);
        MainViewHolder mainViewHolder = new MainViewHolder(view);
        return mainViewHolder;
    }

    /**
     * Holds the tile, image, name and the two divider views that bindItem toggles.
     */
    private static class MainViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relLayoutMainItem;
        SimpleDraweeView imgMainItem;
        TextView nameView;
        LinearLayout LinVerticalView, LinHorizontalView;

        private MainViewHolder(View itemView) {
            super(itemView);

            relLayoutMainItem = (RelativeLayout) itemView.findViewById(R.id.relLayoutMainItem);
            imgMainItem = (SimpleDraweeView) itemView.findViewById(R.id.imgItemMain);
            nameView = (TextView) itemView.findViewById(R.id.txtItemMain);
            LinVerticalView = itemView.findViewById(R.id.VerticleLineView);
            LinHorizontalView = itemView.findViewById(R.id.LinHorizontalLine);
        }
    }
}
