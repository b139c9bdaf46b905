/*
 * Declares an adapter with a zero item count; RecyclerView asks for holders and bindings only for
 * positions below that count, so an attached list shows no rows and never reaches
 * onCreateViewHolder or onBindViewHolder.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.ProductSize;

public class ProductSizeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public static class ProductSizeViewHolder extends RecyclerView.ViewHolder {

        protected ProductSizeViewHolder() {
            super(null);
        }
    }

    public void bindItem(ProductSizeAdapter2.ProductSizeViewHolder holder, ProductSize model) {
        throw new NullPointerException();
    }

    @Override
    public int getItemCount() {
        // This zero is what keeps RecyclerView from calling the throwing methods here.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        throw new NullPointerException();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw new NullPointerException();
    }

    @Override
    public void onClick(View v) {

        throw new NullPointerException();
    }
}
