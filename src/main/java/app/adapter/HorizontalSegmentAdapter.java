/*
 * Shows segments in a list, each with its name and a circle-cropped image. Tapping a row opens the
 * mains-category screen for that segment. bindSegment fills each row and tags its container with
 * the Segment. onClick drops taps within 100 ms of the previous one, puts the tagged segment on
 * the host activity's intent under "segmentObject", and replaces the base fragment with a
 * MainsCategoryFragment on the back stack. getItemViewType returns the position, so a holder is
 * only reused for the same position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Segment;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;
import com.squareup.picasso.Picasso;
import app.camera.fragments.MainsCategoryFragment;
import app.helpers.CircleTransformation;
import app.helpers.ImageUrlService;
import app.helpers.ScreenMetrics;

import java.util.ArrayList;

public class HorizontalSegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    Context context;
    ArrayList<Segment> segments;
    /**
     * Overwritten on every bind, so it holds whichever segment was bound last. Clicks read the
     * view tag, not this field.
     */
    Segment currentSegment;
    ImageUrlService imageUrlBuilder;
    MainActivity activity;
    /**
     * Elapsed-realtime time of the last accepted tap, used to drop quick repeat taps.
     */
    private long lastClickTime = 0;


    public HorizontalSegmentAdapter(Context context, ArrayList<Segment> segments,MainActivity activity) {
        super();
        // A null context leaves every field null, including segments and activity.
        if (context == null) {
            return;
        }
        this.context = context;
        this.segments = segments;
        this.activity = activity;
        ScreenMetrics.getInstance().getDisplayWidth(context);
        ScreenMetrics.getInstance().getDisplayHeight(context);
        imageUrlBuilder = new ImageUrlService(context);
    }

    //Bind the segment data from the segments list depending on the position in view holder
    private void bindSegment(HorizontalSegmentViewHolder holder, int positon) {
        if (segments != null && segments.size() > 0) {
            currentSegment = (Segment) segments.get(positon);
            if (currentSegment != null) {

                if (currentSegment.getName() != null && !currentSegment.getName().trim().isEmpty()) {
                    holder.nameView.setText(currentSegment.getName().trim());
                } else {
                    holder.nameView.setText("");
                }
                if (currentSegment.getImage() != null && !currentSegment.getImage().trim().isEmpty()) {
                    // Segment images are requested at a fixed 200 by 200, whatever the screen
                    // size.
                    Uri uri = Uri.parse(imageUrlBuilder.getImageUrl(currentSegment.getImage().trim(),200,200));
                    //Creating a circular image
                    Picasso.get().load(uri).placeholder(R.drawable.ic_app_placeholder).
                            transform(new CircleTransformation()).noFade().into(holder.imageView);

                } else {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app_placeholder));
                }

                // One listener serves all rows. The Segment under the tag_1 key tells onClick
                // which row was tapped.
                holder.containerLayout.setOnClickListener(this);
                holder.containerLayout.setTag(R.string.tag_1, currentSegment);
            }
        }
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindSegment((HorizontalSegmentViewHolder) viewHolder, position);
    }

    @Override
    public void onClick(View view) {
        // Taps less than 100 ms apart are ignored. For example, a tap at 5000 ms and a second at
        // 5060 ms differ by 60, so the second tap returns here.
        if (SystemClock.elapsedRealtime() - this.lastClickTime < 100) {
            return;
        }
        // The time is recorded before the id check, so a tap on any view starts a new 100 ms
        // window.
        this.lastClickTime = SystemClock.elapsedRealtime();
        // Only the row container registered in bindSegment carries this id.
        if (view.getId() == R.id.rv_horizontal_segment) {
            if (activity == null) {
                return;
            }

            Segment segment = (Segment) view.getTag(R.string.tag_1);
            if (segment != null) {
                // The segment is placed on the activity's current intent, not passed as an
                // argument to the new fragment.
                Intent intent = this.activity.getIntent();
                intent.putExtra("segmentObject", segment);
                // -1 is the value of Activity.RESULT_OK.
                this.activity.setResult(-1);
                androidx.fragment.app.FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
                // The fragment replaces whatever is in base_fragment_page. Adding to the back
                // stack lets Back return to the segment list.
                ft.replace(R.id.base_fragment_page, new MainsCategoryFragment(), "");
                ft.addToBackStack("");
                ft.commit();

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_horizontal_segment_layout, viewGroup, false);

        return new HorizontalSegmentViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is never shared across
        // positions.
        return position;
    }

    class HorizontalSegmentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        SimpleDraweeView imageView;
        RelativeLayout containerLayout;

        public HorizontalSegmentViewHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.iv_segment_image);
            nameView = (TextView) view.findViewById(R.id.tv_segment_name);
            containerLayout = (RelativeLayout)view.findViewById(R.id.rv_horizontal_segment);
        }
    }
}

//end of HorizontalSegmentAdapter.java
