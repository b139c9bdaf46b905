/*
 * Shows recipe categories as a selectable list for RecipeListFragment. The constructor preselects
 * the first category's key, and bindCategory styles each row as active or normal from selectedKey.
 * A tap on a category name that has recipes makes that category active, redraws the list and hands
 * its recipes to the listener. The RecipeCategory travels from bind to click as a tag on the name
 * view.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.fragments.RecipeListFragment;
import app.helpers.ScreenMetrics;

import com.mm.interfacelayer.KBModels.RecipeCategory;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class RecipeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    Context context;
    List<RecipeCategory> categories;
    RecipeListFragment listener;
    /**
     * Key of the highlighted category. It is set from the first category at construction and after
     * that only by taps.
     */
    String selectedKey = "";

    public RecipeCategoryAdapter(Context context, List<RecipeCategory> categories) {
        // A null context returns early and leaves categories unset and selectedKey empty.
        if (context == null)
            return;

        this.context = context;
        this.categories = categories;
        // This call must come after categories is assigned, because it reads the first entry.
        loadSelectedKey();
        int imageWidth = ScreenMetrics.getInstance().getScreenWidth(context);
        int imageHeight = ScreenMetrics.getInstance().getScreenHeight(context);
    }

    /**
     * Receives the showRecipes calls. While it is null, taps still move the highlight but show no
     * recipes.
     */
    public void setListener(RecipeListFragment listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCategoryName:
                RecipeCategory category = (RecipeCategory) v.getTag(R.string.tag);
                // A category with a null or empty recipe list cannot be selected: the highlight
                // and the shown recipes stay as they were.
                if (category != null && category.getRecipeList() != null && category.getRecipeList().size() > 0) {
                    selectedKey = category.getKey();
                    // A full redraw restyles both the old and the new active row.
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.showRecipes(category.getRecipeList());
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recipe_category_layout, parent, false);
        return new CategoryViewHolder(view);
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView name;
        ImageView triangle;

        private CategoryViewHolder(View item) {
            super(item);


            container = (RelativeLayout) item.findViewById(R.id.relLayoutCategoryName);
            name = (TextView) item.findViewById(R.id.txtCategoryName);
            triangle = (ImageView) item.findViewById(R.id.ivTriangle);
        }
    }

    private void bindCategory(CategoryViewHolder holder, int position) {
        RecipeCategory category;

        // An empty list or a null category binds nothing, so that recycled row keeps its earlier
        // text and tag.
        if (categories != null && categories.size() > 0) {
            category = categories.get(position);

            if (category == null)
                return;

            // A null or blank name shows empty text; otherwise the name is shown trimmed.
            if (category.getName() == null || category.getName().trim().isEmpty()) {
                holder.name.setText("");
            } else {
                holder.name.setText(category.getName().trim());
            }

            // The key comparison ignores case. Both branches use the same text size and hide the
            // triangle, so only the color, weight and background differ.
            if (selectedKey.equalsIgnoreCase(category.getKey())) {
                // Active state
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelSmall));
                holder.name.setTextColor(context.getResources().getColor(R.color.app_background));
                holder.name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_recipe_cat_selected_layout));
                holder.triangle.setVisibility(View.GONE);
            } else {
                // Normal state
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelSmall));
                holder.name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.name.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor));
                holder.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_recipe_cat_unselected_layout));
                holder.triangle.setVisibility(View.GONE);
            }

            // The tag is stored under R.string.tag, which is the key onClick reads the category
            // back with.
            holder.name.setOnClickListener(this);
            holder.name.setTag(R.string.tag, category);
        }
    }

    /**
     * Takes the first category's key when the list is non-empty and that entry and its key are
     * non-null; otherwise it falls back to an empty key.
     */
    private void loadSelectedKey() {

        if (categories != null && !categories.isEmpty() && categories.get(0) != null && categories.get(0).getKey() != null)
            selectedKey = categories.get(0).getKey();
        else
            selectedKey = "";
    }
}
