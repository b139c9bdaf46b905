/*
 * Lists search suggestions and opens the search results screen when one is tapped. bindResult
 * fills each row's text through SearchHighlighter, telling it whether the result has a category
 * name. It puts the same SearchResult as a tag on both the row layout and the text view. Either
 * click target starts ProductSearchResultActivity with that single result and an empty search
 * value. setData swaps in a new context and list and redraws every row.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.SearchHighlighter;
import app.resource.background.BackgroundHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.SearchResult;
import com.mm.kifayatbazaar.Home.activities.ProductSearchResultActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    Context context;
    List<SearchResult> results;
    /**
     * Built from the context and rebuilt in setData, so it always goes with the current context.
     */
    SearchHighlighter formatter;

    public SearchResultAdapter(Context context, List<SearchResult> results) {
        // A null context returns early and leaves results and the formatter unset.
        if (context == null)
            return;

        this.context = context;
        this.results = results;
        this.formatter = new SearchHighlighter(context);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResult((SearchViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row and the text view each hold the result under a different tag key, so each
            // case reads its own key.
            case R.id.relLayoutSearchItemMain:

                SearchResult obj = (SearchResult) v.getTag(R.string.tag);
                if (obj != null) {
                    Intent intent = new Intent(context, ProductSearchResultActivity.class);
                    // These extras mark the launch as a tapped suggestion, not the keyboard's
                    // search action, and pass an empty query string.
                    intent.putExtra("singleSearchResult", obj);
                    intent.putExtra("isFromEditorActionListener", false);
                    intent.putExtra("searchValue", "");
                    context.startActivity(intent);
                }
                break;
            // A tap on the text itself arrives here because the text view has its own listener,
            // which takes the tap before the row does.
            case R.id.txtSearch:
                SearchResult obj2 = (SearchResult) v.getTag(R.string.tag_1);
                if (obj2 != null) {
                    Intent intent = new Intent(context, ProductSearchResultActivity.class);
                    intent.putExtra("singleSearchResult", obj2);
                    intent.putExtra("isFromEditorActionListener", false);
                    intent.putExtra("searchValue", "");
                    context.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_search_layout, parent, false);
        return new SearchViewHolder(view, context);
    }

    /**
     * Ignored when context is null. Otherwise it replaces the context, the list and the
     * highlighter, then redraws all rows.
     */
    public void setData(Context context, List<SearchResult> results) {
        if (context == null)
            return;

        this.context = context;
        this.results = results;
        this.formatter = new SearchHighlighter(context);
        notifyDataSetChanged();
    }


    private static class SearchViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        RelativeLayout itemLayout;
        TextView nameText;

        /**
         * Keeps the outer row, the inner row and the name text; these are the views bindResult
         * touches.
         */
        private SearchViewHolder(View item, Context context) {
            super(item);


            mainLayout = (RelativeLayout) item.findViewById(R.id.relLayoutSearchItemMain);
            itemLayout = (RelativeLayout) item.findViewById(R.id.relLayoutSearchItem);
            SimpleDraweeView image = (SimpleDraweeView) item.findViewById(R.id.imgItemSearch);
            nameText = (TextView) item.findViewById(R.id.txtSearch);
        }
    }

    private void bindResult(SearchViewHolder holder, int position) {
        SearchResult obj;

        // A null or empty list, or a null result, binds nothing.
        if (results != null && results.size() > 0) {
            obj = results.get(position);

            if (obj != null) {

                // A missing or blank product name clears the text.
                if (obj.getProductName() == null || obj.getProductName().trim().isEmpty()) {
                    holder.nameText.setText("");
                } else {

                    // The flag passed to buildSearchText is true only when the category name is
                    // non-blank. For example, "Rice" under "Grains" passes true, and "Rice" with
                    // no category passes false.
                    if (obj.getCategoryName() == null || obj.getCategoryName().trim().isEmpty()) {

                        Spanned txt = formatter.buildSearchText(obj, false);
                        // A null Spanned from the formatter clears the text, so a recycled row
                        // does not show an earlier result.
                        if (txt != null) {
                            holder.nameText.setText(txt);
                        } else {
                            holder.nameText.setText("");
                        }

                    } else {


                        Spanned txt = formatter.buildSearchText(obj, true);
                        if (txt != null) {
                            holder.nameText.setText(txt);
                        } else {
                            holder.nameText.setText("");
                        }

                    }

                }


                // The inner layout and the text both get the white home background.
                BackgroundHelper.setHomeWhiteBackground(context, holder.itemLayout);
                BackgroundHelper.setHomeWhiteBackground(context, holder.nameText);

                // Both click targets get this adapter as listener and the same result, under tag
                // and tag_1.
                holder.mainLayout.setOnClickListener(this);
                holder.mainLayout.setTag(R.string.tag, obj);

                holder.nameText.setOnClickListener(this);
                holder.nameText.setTag(R.string.tag_1, obj);

            }
        }
    }
}
