/*
 * Shows Main entries as a row of selectable names, highlights the one whose key is selected, and
 * asks a MainsCategoryFragment to load that entry's categories on a tap. selectedKey starts as the
 * first entry's key. Each bind compares it case-insensitively with the item's key to pick the
 * selected or unselected style. A tap replaces it and redraws the whole list. setListener has to
 * be called before the first tap, because onClick calls the listener directly.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.fragments.MainsCategoryFragment;

import com.mm.interfacelayer.KBModels.Main;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class MainsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    Context context;
    List<Main> mains;
    private MainsCategoryFragment listener;
    /**
     * Key of the highlighted entry. An empty string means no key was available.
     */
    String selectedKey = "";

    public MainsAdapter(Context context, List<Main> mains) {
        this.mains = mains;
        this.context = context;
        // Selects the first entry by default, so it is drawn highlighted on first display.
        initSelectedKey();

    }

    class MainsViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RelativeLayout itemLayout;

        public MainsViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtMainsName);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relLayout_main_item);
        }
    }

    private void bindMainItem(final MainsViewHolder holder, final int position) {
        if (mains == null || mains.size() <= 0) return;
        Main currentMain = mains.get(position);
        if (currentMain == null) return;

        if (currentMain.getName() != null && !currentMain.getName().trim().isEmpty()) {
            holder.nameView.setText(currentMain.getName().trim());
        } else {
            holder.nameView.setText("");
        }
        // Both branches set size, color, typeface and background. This way a recycled view never
        // keeps the other state's look.
        if (selectedKey.equalsIgnoreCase(currentMain.getKey()))//Selected item will have another themed look
        {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelSmall));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.app_background));
            holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_mains_selected_layout));
        } else {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelSmall));
            holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.nameView.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor));
            holder.itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_recipe_cat_unselected_layout));
        }

        // The adapter itself handles clicks. The tag holds the Main, so onClick knows which entry
        // was tapped without a position.
        holder.nameView.setOnClickListener(this);
        holder.nameView.setTag(R.string.tag, currentMain);
    }

    public void setListener(MainsCategoryFragment listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mains.size();
    }

    private void initSelectedKey() {
        // Falls back to an empty key when the list, its first entry or that entry's key is null.
        if (mains == null || mains.get(0) == null || mains.get(0).getKey() == null) {
            selectedKey = "";
        } else {
            selectedKey = mains.get(0).getKey();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindMainItem((MainsViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtMainsName) {
            Main product = (Main) v.getTag(R.string.tag);
            if (product != null) {
                // A null key is stored as empty, so later equalsIgnoreCase calls have a non-null
                // receiver. The redraw restyles both the old and the new selection before the
                // fragment is asked to load.
                selectedKey = product.getKey() != null ? product.getKey() : "";
                notifyDataSetChanged();
                listener.loadCategories(product.getKey());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mains, viewGroup, false);
        return new MainsViewHolder(v);
    }

    /**
     * Ids are just positions, so an id does not follow its item if the list changes order.
     */
    @Override
    public long getItemId(int i) {
        return (long) i;
    }
}
