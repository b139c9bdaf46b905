/*
 * Lists recipes in a RecyclerView for a CookBookActivity, with an image, name and description on
 * each row, and opens a recipe detail screen when a row is tapped. onCreateViewHolder inflates
 * item_recipe_main_layout into a RecipeViewHolder. bindRecipe fills it from the recipes list and
 * tags the row container with its Recipe, and onClick, shared by all rows, reads that tag. A tap
 * puts a RecipeDetailFragment in place of the frameLayoutCookBook content and records it in the
 * activity's fragmentTransaction and currentFragment fields.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.fragments.RecipeDetailFragment;
import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;
import app.localdb.LocalDatabaseHelper;
import app.resource.background.BackgroundHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Recipe;
import com.mm.kifayatbazaar.Home.activities.CookBookActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    CookBookActivity cookBookActivity;
    List<Recipe> recipes;

    ImageUrlService imageUrlBuilder;

    /**
     * A null activity makes the constructor return at once, leaving the activity, recipe list and
     * URL builder fields null.
     */
    public RecipeAdapter(CookBookActivity context, List<Recipe> recipes)
    {
        if(context == null)
            return;
        this.cookBookActivity = context;
        this.recipes = recipes;
        new LocalDatabaseHelper(context);
        ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
        imageUrlBuilder = new ImageUrlService(context);
    }

    private void bindRecipe(RecipeViewHolder holder, int position)
    {
        // Rows bind only when the list holds data; a null or empty list leaves the holder
        // untouched.
        if(recipes != null && recipes.size() > 0)
        {
            Recipe recipe = recipes.get(position);

            if(recipe != null)
            {
                if(recipe.getImage() != null && !recipe.getImage().trim().isEmpty()) {

                    // The image is requested at 160 by 160, and the cached lookup below passes the
                    // same dimensions, so both paths ask for the same image size.
                    Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(recipe.getImage().trim(),160,160));

                    // Use the cached image when the pipeline already holds it
                    com.facebook.datasource.DataSource<Boolean> isInCache = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
                    // Fresco's disk-cache query runs asynchronously. If it has not finished,
                    // hasResult is false and the remote URI is loaded instead of the cached one.
                    if (isInCache != null && isInCache.hasResult() && isInCache.getResult()) {
                        holder.image.setImageURI(cookBookActivity.getCachedImageUri(recipe.getImage().trim(), 160, 160, false));
                    } else {
                        holder.image.setImageURI(uri);
                    }
                } else
                {
                    // With no image name, the view's URI is cleared and the placeholder is set as
                    // its background, so a recycled row does not keep an earlier recipe's picture.
                    holder.image.setImageURI((Uri) null);
                    holder.image.setBackground(cookBookActivity.getResources().getDrawable(R.drawable.ic_app_placeholder));
                }

                // A missing or blank name or description is set to an empty string, for the same
                // recycling reason.
                if(recipe.getName() != null && !recipe.getName().trim().isEmpty())
                    holder.name.setText(recipe.getName().trim());
                else
                    holder.name.setText("");

                if(recipe.getDescription() != null && !recipe.getDescription().trim().isEmpty())
                    holder.description.setText(recipe.getDescription().trim());
                else
                    holder.description.setText("");

                BackgroundHelper.setHomeWhiteRoundedBackground(cookBookActivity,holder.background);

                // The container carries the Recipe under tag so that the shared onClick can tell
                // which row was tapped.
                holder.container.setOnClickListener(this);
                holder.container.setTag(R.string.tag, recipe);
            }
        }
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecipeViewHolder viewHolder = (RecipeViewHolder) holder;
        bindRecipe(viewHolder,position);
    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.main:

                // Without an activity, or when the tag holds no recipe, a tap does nothing.
                if(cookBookActivity != null) {

                    Recipe content = (Recipe) v.getTag(R.string.tag);

                    if (content != null) {
                        // The recipe is put on the activity's own launching intent under
                        // singleRecipe, and the activity result is set to OK, before the detail
                        // screen opens.
                        cookBookActivity.getIntent().putExtra("singleRecipe", content);
                        cookBookActivity.setResult(Activity.RESULT_OK);

                        cookBookActivity.fragmentTransaction = cookBookActivity.getSupportFragmentManager().beginTransaction();
                        RecipeDetailFragment fragment = new RecipeDetailFragment(cookBookActivity);
                        // replace takes the list out of frameLayoutCookBook, and addToBackStack
                        // lets the back button restore it; both calls use the name
                        // recipeDetailFrag.
                        cookBookActivity.fragmentTransaction.replace(R.id.frameLayoutCookBook, fragment, "recipeDetailFrag");
                        cookBookActivity.fragmentTransaction.addToBackStack("recipeDetailFrag");
                        cookBookActivity.fragmentTransaction.commit();

                        // The activity keeps a reference to the fragment now on screen.
                        cookBookActivity.currentFragment = fragment;

                    }
                }
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe_main_layout, parent, false);

        RecipeViewHolder holder = new RecipeViewHolder(view);
        return holder;
    }

    private static class RecipeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout background;
        SimpleDraweeView image;
        TextView name;
        TextView description;
        LinearLayout container;


        private RecipeViewHolder(View itemView) {
            super(itemView);

            FrameLayout recipeMainLayout = (FrameLayout) itemView.findViewById(R.id.relLayoutRecipeMain);
            CardView cardViewRecipeMain = (CardView) itemView.findViewById(R.id.cardViewRecipeMain);
            background = (RelativeLayout) itemView.findViewById(R.id.relLayoutRecipe);
            image = (SimpleDraweeView) itemView.findViewById(R.id.imgRecipeMain);

            name = (TextView) itemView.findViewById(R.id.txtRecipeName);
            description = (TextView) itemView.findViewById(R.id.txtRecipeDescription);

            RelativeLayout recipeArrowRelLayout = (RelativeLayout) itemView.findViewById(R.id.relLayoutRecipeArrow);

            // container is the view with id main, which onClick matches to recognise a row tap.
            container = (LinearLayout) itemView.findViewById(R.id.main);
        }
    }
}
