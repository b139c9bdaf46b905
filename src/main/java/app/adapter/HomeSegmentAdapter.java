/*
 * Lists home-page segments, one row each, with the segment image, title, description, a
 * three-column grid of its mains and a deal list. Each bind starts a DealsLoaderTask, which asks
 * HomeService for the segment's deals using the segment key and the stored warehouse key. When the
 * task finishes on the main thread, showDeals fills the row's deal list or hides it. The context
 * and screen width set in the constructor are shared by every row. getItemViewType returns the
 * position, so each position has its own view type, and a holder is only reused for the same
 * position.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.Main;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.Segment;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.HomeService;
import app.helpers.GridSpacingItemDecoration;
import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class HomeSegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    Context context;
    ArrayList<Segment> segments;
    ArrayList<Deal> deals;
    ImageUrlService imageUrlBuilder;
    /**
     * Used as the requested image width for segment images. Their height is fixed at 220.
     */
    int screenWidth = 0;

    public HomeSegmentAdapter(Context context, ArrayList<Segment> segments,ArrayList<Deal> deals,MainActivity activity) {
        super();
        // With a null context the constructor returns before any field is set, so segments,
        // context and the URL builder all stay null.
        if (context == null) {
            return;
        }
        this.context = context;
        this.segments = segments;
        this.deals = deals;
        imageUrlBuilder = new ImageUrlService(context);
        screenWidth = ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
        slideUpAnimation = AnimationUtils.loadAnimation(com.facebook.FacebookSdk.getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(com.facebook.FacebookSdk.getApplicationContext(), R.anim.slide_down);
    }

    /**
     * Pairs the segment key with the warehouse key saved in user prefs. If no warehouse key is
     * stored, the empty-string default is sent.
     */
    private Parameter buildParameter(String key) {
        Parameter parameter = new Parameter();
        parameter.setSegmentKey(key);
        parameter.setWareHousekey(UserPrefs.getString2(context, UserPrefs.UserPrefKey.WAREHOUSE_KEY, ""));
        return parameter;
    }

    private void bindSegment(SegmentViewHolder holder, int positon) {
        if (segments != null && segments.size() > 0) {
            Segment currentSegment = (Segment) segments.get(positon);
            if (currentSegment != null) {
                // A new task starts on every bind, so scrolling a row back into view fetches its
                // deals again. The task keeps a reference to this holder and writes into it when
                // it finishes.
                DealsLoaderTask dla = new DealsLoaderTask(buildParameter(currentSegment.getKey()),holder,currentSegment);
                dla.execute();
                if (currentSegment.getImage() != null && !currentSegment.getImage().trim().isEmpty()) {
                    Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(currentSegment.getImage().trim(), screenWidth, 220));
                    com.facebook.datasource.DataSource<Boolean> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(uri);
                    // This counts as cached only if the cache query has already finished with
                    // true. Otherwise the freshly built remote URI is shown.
                    if (dataSource != null && dataSource.hasResult() && ((Boolean)dataSource.getResult()).booleanValue()) {
                        // This branch casts the context to MainActivity, so the adapter must then
                        // have been built with a MainActivity context.
                        holder.segmentImageView.setImageURI(((MainActivity) context).getImageUri(currentSegment.getImage().trim(), screenWidth, 220, false));
                    } else {
                        holder.segmentImageView.setImageURI(uri);
                    }
                } else {
                    // A null or blank segment image shows the app placeholder drawable.
                    holder.segmentImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
                }
                if (currentSegment.getName() != null && !currentSegment.getName().trim().isEmpty()) {
                    holder.titleView.setText(currentSegment.getName().trim());
                } else {
                    holder.titleView.setText("");
                }
                if (currentSegment.getDescription() != null && !currentSegment.getDescription().trim().isEmpty()) {
                    holder.descriptionView.setText(currentSegment.getDescription().trim());
                } else {
                    holder.descriptionView.setText("");
                }
                // With no mains, the grid is left as it was, and no adapter or layout manager is
                // set.
                if (currentSegment.getMains() != null && currentSegment.getMains().size() > 0) {
                    List<Main> mainList = currentSegment.getMains();
                    MainCategoryAdapter mainCategoryAdapter = new MainCategoryAdapter(context, mainList,currentSegment.getKey());
                    holder.mainsRecyclerView.setAdapter(mainCategoryAdapter);

                    int spanCount = 3;
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
                    gridLayoutManager.setSpanCount(spanCount);
                    int spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_layout_margin0);
                    // A holder can be bound again, so the spacing decoration is added only once.
                    // Otherwise spacing would stack on each rebind.
                    if (holder.mainsRecyclerView.getItemDecorationCount() == 0) {
                        holder.mainsRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true, 0));
                    }
                    holder.mainsRecyclerView.setHasFixedSize(true);
                    holder.mainsRecyclerView.setLayoutManager(gridLayoutManager);
                }
            }
        }
    }

    /**
     * A non-empty list shows the deal area and sets a new DealSliderAdapter. The cast requires the
     * runtime list to be an ArrayList. Null or empty hides the area.
     */
    private void showDeals(List<Deal> deals,SegmentViewHolder holder) {
        if (deals != null && deals.size() > 0) {
            holder.dealSliderLayout.setVisibility(View.VISIBLE);
            DealSliderAdapter dealSliderAdapter = new DealSliderAdapter(context,(ArrayList<Deal>) deals,false);
            holder.dealSliderRecyclerView.setAdapter(dealSliderAdapter);

        } else {
            holder.dealSliderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // segments must be non-null here, or this throws.
        return segments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSegment((SegmentViewHolder) viewHolder, position);
    }

    @Override
    public void onClick(View view) {
        // The result is discarded, so clicks routed here have no effect.
        view.getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_home_segment_layout, viewGroup, false);

        return new SegmentViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Fetches one segment's deals off the main thread and then updates the holder it was created
     * with.
     */
    private class DealsLoaderTask extends AsyncTask<Void, Void, List<Deal>> {
        HomeService service;
        Parameter parameter;
        HomeSegmentAdapter.SegmentViewHolder holder;


        /**
         * The segment argument is accepted but not stored. Only the parameter and holder are kept.
         */
        public DealsLoaderTask(Parameter parameter,HomeSegmentAdapter.SegmentViewHolder holder,Segment segment) {
            this.parameter = parameter;
            service = new HomeService();
            this.holder = holder;
        }

        @Override
        protected List<Deal> doInBackground(Void... voids) {
            // The empty list is returned if getSegmentDeals throws. The exception is only printed,
            // so the row then hides its deal area instead of failing.
            List<Deal> deals = new ArrayList<>();
            try {
                deals = service.getSegmentDeals(parameter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return deals;
        }

        @Override
        protected void onPostExecute(List<Deal> deals) {
            super.onPostExecute(deals);
            // Null and empty results both hide the deal area. Any other result goes through
            // showDeals.
            if (deals != null && deals.size() > 0) {
                showDeals(deals,holder);
            } else {
                holder.dealSliderLayout.setVisibility(View.GONE);
            }
        }
    }

    private static class SegmentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptionView;
        RelativeLayout dealSliderLayout;
        RecyclerView mainsRecyclerView;
        SimpleDraweeView segmentImageView;
        RecyclerView dealSliderRecyclerView;

        private SegmentViewHolder(View view) {
            super(view);
            mainsRecyclerView = view.findViewById(R.id.segmentRecyclerView);
            titleView = (TextView) view.findViewById(R.id.txtItemHeader);
            dealSliderLayout = view.findViewById(R.id.relLayoutDealSlider);
            segmentImageView = (SimpleDraweeView) view.findViewById(R.id.imgSegment);
            RelativeLayout relLayoutSegmentView = view.findViewById(R.id.relLayoutSegmentView);
            descriptionView = (TextView) view.findViewById(R.id.txtDescription);
            dealSliderRecyclerView = view.findViewById(R.id.viewPagerDealSlider);

            // Each holder's deal list gets a vertical linear layout once, so every
            // DealSliderAdapter set later stacks its deals vertically.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(com.facebook.FacebookSdk.getApplicationContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            dealSliderRecyclerView.setLayoutManager(linearLayoutManager);
        }
    }
}
