/*
 * Shows categories as image-and-name rows and, on a tap, replaces the page in MainActivity's
 * base_fragment_page with a GroupProductsFragment. onBindViewHolder fills each row through
 * bindCategory, which also stores the row's Category as a tag on the row container and registers
 * the adapter as its click listener. onClick reads that tag back, records the category on the
 * activity's intent, commits the fragment change and logs an analytics event. The context is also
 * cast to MainActivity, so the adapter must be built from one.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mm.interfacelayer.KBModels.Category;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;

import app.camera.fragments.GroupProductsFragment;
import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;

import java.util.List;

/**
 * Loads categories into the list dynamically
 * and opens the group products page for the clicked category.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Display width, read once in the constructor and sent with every row's image request.
     */
    int imageSize = 0;
    Context context;
    private final ImageUrlService imageUrlBuilder;
    /**
     * Held as passed in, so changes show only after the caller notifies the adapter.
     */
    List<Category> categories;
    MainActivity activity;
    FirebaseAnalytics analytics;

    public CategoryAdapter(Context context, List<Category> categories, MainActivity activity) {
        this.context = context;
        this.categories = categories;
        this.imageUrlBuilder = new ImageUrlService(context);
        this.activity = activity;
        imageSize = ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
        analytics =  FirebaseAnalytics.getInstance(context);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        TextView name;
        RelativeLayout container;

        private CategoryViewHolder(View itemView) {
            super(itemView);

            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_category_image);
            name = (TextView) itemView.findViewById(R.id.tv_category_name);
            container = (RelativeLayout) itemView.findViewById(R.id.relLayoutCategory);
        }
    }

    /**
     * Binds the category at the given position to the holder
     * @param holder: Holder to load the layout and images
     * @param indexInAdapter: Iterator Index
     */
    private void bindCategory(CategoryViewHolder holder, int indexInAdapter) {

        // Empty or null lists and null entries bind nothing.
        if (categories != null && categories.size() > 0) {
            Category model = categories.get(indexInAdapter);
            if (model != null) {
                // Blank names give empty text so a recycled row does not keep an old name.
                if (model.getName() != null && !model.getName().trim().isEmpty()) {
                    holder.name.setText(model.getName().trim());
                } else {
                    holder.name.setText("");
                }

                // The trimmed image value is requested at display width with 220 as the second
                // size argument, the same arguments getImageUri gets below.
                if (model.getImage() != null && !model.getImage().trim().isEmpty()) {
                    //Size to load the image
                    Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(model.getImage().trim(), imageSize, 220));
                    // The activity's getImageUri is used only when this result is non-null and both
                    // hasResult() and getResult() return true; otherwise the built URL is loaded
                    // directly.
                    com.facebook.datasource.DataSource<Boolean> hasResultSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
                    if (hasResultSource != null && hasResultSource.hasResult() && hasResultSource.getResult()) {
                        // Casts the context to MainActivity; any other context throws
                        // ClassCastException once an image is cached.
                        holder.image.setImageURI(((MainActivity) context).getImageUri(model.getImage().trim(), imageSize, 220, false));
                    } else {
                        holder.image.setImageURI(uri);
                    }
                } else {
                    // Without an image value the row shows the app placeholder.
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
                }

                //click code for each category when items is clicked and it takes to Products page
                holder.container.setOnClickListener(this);
                // onClick reads the model back under the same tag_1 key; if the keys differ,
                // clicks find no model and do nothing.
                holder.container.setTag(R.string.tag_1, model);
            }
        }


    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, e.g. row 2 has id 2.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        bindCategory(categoryHolder, position);
    }

    @Override
    public void onClick(View view) {
        // Only the row container registers this listener, so this id matches every click bound in
        // bindCategory.
        if (view.getId() == R.id.relLayoutCategory) {
            //click code for each category when items is clicked and it takes to Products page
            final Category model = (Category) view.getTag(R.string.tag_1);
            if (model != null) {
                // The category goes on the activity's own intent under singleCategory; the new
                // fragment is created without arguments.
                activity.getIntent().putExtra("singleCategory", model);
                activity.setResult(Activity.RESULT_OK);
                androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.base_fragment_page, new GroupProductsFragment(), "");
                // Adding to the back stack lets Back undo the replacement.
                transaction.addToBackStack("");
                transaction.commit();

                Bundle bundle = new Bundle();
                bundle.putString("category", model.getName());
                // The event name joins the prefix and the name, e.g. a category Rice logs
                // Category:Rice with category=Rice in the bundle.
                analytics.logEvent("Category:"+model.getName(), bundle );
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_categories, parent, false);
        return new CategoryViewHolder(view);
    }

}
