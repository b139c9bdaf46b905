/*
 * Shows category tiles for CategoryActivity and opens GroupActivity for the tapped category.
 * bindCategory fills each tile with its image, trimmed name and white backgrounds. It also tags
 * both the tile container and the name text with the Category under separate keys, making both
 * clickable. onClick picks the tag key that matches the clicked view's id, logs an analytics event
 * and starts GroupActivity with the category as an extra. The constructor casts the context to
 * CategoryActivity, and the activity field is what onClick checks before acting.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.mm.kifayatbazaar.Home.activities.CategoryActivity;
import com.mm.kifayatbazaar.Home.activities.GroupActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;
import app.resource.background.BackgroundHelper;

import java.util.List;

/**
 * Shows the home categories inside CategoryActivity
 * and opens GroupActivity for the clicked category.
 */
public class HomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    int imageSize = 0;
    Context context;
    List<Category> categories;
    ImageUrlService imageUrlBuilder;
    /**
     * Set only when the constructor gets a non-null context; onClick does nothing while it is
     * null.
     */
    CategoryActivity activity;
    FirebaseAnalytics analytics;

    public HomeCategoryAdapter(Context context, List<Category> categories) {
        // A null context ends the constructor early, leaving every field unset.
        if (context == null) {
            return;
        }
        // Throws ClassCastException if the context is not a CategoryActivity.
        this.activity = (CategoryActivity) context;
        this.context = context;
        this.categories = categories;
        imageSize = ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
        imageUrlBuilder = new ImageUrlService(context);
        analytics =  FirebaseAnalytics.getInstance(context);

    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the three views of a tile.
     */
    private static class HomeCategoryViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        TextView name;
        RelativeLayout container;

        private HomeCategoryViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(R.id.relLayoutCategoryMainItem);
            image = (SimpleDraweeView) itemView.findViewById(R.id.imgItemCategory);
            name = (TextView) itemView.findViewById(R.id.txtItemCategory);

        }
    }

    private void bindCategory(HomeCategoryViewHolder holder, int indexInAdapter) {

        if (categories != null && categories.size() > 0) {
            Category model = categories.get(indexInAdapter);
            if (model != null) {
                if (model.getImage() != null && !model.getImage().trim().isEmpty()) {
                    // The trimmed image value is requested at display width with 220 as the second
                    // size argument; getImageUri below gets the same arguments.
                    Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(model.getImage().trim(), imageSize, 220));
                    // The activity's getImageUri is used only when this result is non-null and both
                    // hasResult() and getResult() return true; otherwise the built URL is loaded
                    // directly.
                    com.facebook.datasource.DataSource<Boolean> hasResultSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
                    if (hasResultSource != null && hasResultSource.hasResult() && hasResultSource.getResult()) {
                        holder.image.setImageURI(((CategoryActivity) context).getImageUri(model.getImage().trim(), imageSize, 220, false));
                    } else {
                        holder.image.setImageURI(uri);
                    }
                } else {
                    // Here the placeholder is set as the view's image drawable, so the white
                    // background applied below does not cover it.
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
                }

                // Blank names give empty text so a recycled tile does not keep an old name.
                if (model.getName() != null && !model.getName().trim().isEmpty()) {
                    holder.name.setText(model.getName().trim());
                } else {
                    holder.name.setText("");
                }
                // Container and name each get this listener and the model, under tag_1 and
                // tag_singleobj respectively; onClick reads whichever key belongs to the view's
                // id, so keys and ids must stay paired.
                holder.container.setOnClickListener(this);
                holder.container.setTag(R.string.tag_1, model);
                holder.name.setOnClickListener(this);
                holder.name.setTag(R.string.tag_singleobj, model);
                // The white background is reapplied on every bind to the container, the name and
                // the image.
                BackgroundHelper.setHomeWhiteBackground(context, holder.container);
                BackgroundHelper.setHomeWhiteBackground(context, holder.name);
                BackgroundHelper.setHomeWhiteBackground(context, holder.image);
            }
        }

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // The default RecyclerView implementation returns NO_ID.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes only HomeCategoryViewHolder instances, so this cast holds for
        // every position.
        HomeCategoryViewHolder categoryHolder = (HomeCategoryViewHolder) holder;
        bindCategory(categoryHolder, position);
    }

    @Override
    public void onClick(View view) {
        // Both cases run the same steps and differ only in the tag key, matching how bindCategory
        // tagged the two views.
        switch (view.getId()) {
            case R.id.relLayoutCategoryMainItem:
                if (activity != null) {
                    Category model = (Category) view.getTag(R.string.tag_1);

                    Bundle bundle = new Bundle();
                    // The model is not null-checked here; bindCategory sets this listener only
                    // after confirming a non-null model, so a tagged view always carries one.
                    bundle.putString("category", model.getName());
                    analytics.logEvent("Category:"+model.getName(), bundle );
                    // Started from the stored context, which is the CategoryActivity itself, so no
                    // new-task flag is needed.
                    Intent i = new Intent(context, GroupActivity.class);
                    i.putExtra("singleCategory", model);
                    context.startActivity(i);

                }
                break;
            case R.id.txtItemCategory:
                if (activity != null) {
                    // The name view carries its model under tag_singleobj, not tag_1.
                    Category model = (Category) view.getTag(R.string.tag_singleobj);

                    Bundle bundle = new Bundle();
                    bundle.putString("category", model.getName());
                    analytics.logEvent("Category:"+model.getName(), bundle );
                    Intent i = new Intent(context, GroupActivity.class);
                    i.putExtra("singleCategory", model);
                    context.startActivity(i);

                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_home_category_layout, parent, false);
        return new HomeCategoryViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports its own view type, e.g. rows 0 and 1 are types 0 and 1, so
        // RecyclerView reuses a tile's holder only for the same position.
        return position;
    }

}
