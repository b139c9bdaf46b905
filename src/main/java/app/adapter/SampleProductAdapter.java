/*
 * Binds the name of each SampleProduct into a single-text row inflated from
 * item_sample_product_layout.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.SampleProduct;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class SampleProductAdapter extends RecyclerView.Adapter<SampleProductAdapter.SampleProductViewHolder> {

    private LayoutInflater inflater;
    private List<SampleProduct> sampleProductList;

    public SampleProductAdapter(Context context, List<SampleProduct> sampleProductList) {
        this.sampleProductList = sampleProductList;
        // The inflater is created once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(SampleProductViewHolder holder, int position) {
        SampleProduct sampleProduct = sampleProductList.get(position);
        // A null entry skips setText, so the row keeps whatever text it last showed.
        if(sampleProduct != null) {
            holder.txtSampleProductName.setText(sampleProduct.getSampleProductName());
        }
    }

    @Override
    public SampleProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sample_product_layout, parent, false);
        return new SampleProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is the list size, so the list passed to the constructor must not be null.
        return sampleProductList.size();
    }

    class SampleProductViewHolder extends RecyclerView.ViewHolder {

        TextView txtSampleProductName;

        public SampleProductViewHolder(View itemView) {
            super(itemView);

            txtSampleProductName = (TextView) itemView.findViewById(R.id.tv_sample_prod_name);

        }

    }

}
