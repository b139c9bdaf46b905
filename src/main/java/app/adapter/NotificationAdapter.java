/*
 * Shows a list of Notification objects in two card layouts, deal and push, chosen by each item's
 * trimmed notification type code. getItemViewType maps the code to a view type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder checks the code again to cast
 * the holder and call bindDeal or bindPush. Both bind methods fill name, text, image and date, and
 * clear and hide each view whose value is missing so recycled rows show no stale content. Images
 * are requested at the screen width and taken from the hosting ImageProcessorActivity's cache when
 * Fresco finds them on disk. updateNotifications swaps in new data and recomputes the width.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.interfacelayer.KBModels.Notification;
import com.mm.kifayatbazaar.Home.activities.ImageProcessorActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.ImageUrlService;
import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    int screenWidth = 0;
    private ArrayList<Notification> notifications;
    ImageUrlService imageUrlBuilder;

    public NotificationAdapter(Context context, ArrayList<Notification> notifications) {
        // With a null context nothing is set. The list stays null until updateNotifications is
        // called with a non-null context.
        if (context == null) return;
        this.context = context;
        this.notifications = notifications;
        // This width comes from the shared ScreenMetrics instance and is used for every image URL
        // built in the bind methods.
        screenWidth = ScreenMetrics.getInstance().getDisplayWidth(context);
        int screenHeight = ScreenMetrics.getInstance().getDisplayHeight(context);
        imageUrlBuilder = new ImageUrlService(context);
    }

    /**
     * Holder for DEA items. It has a description view where the push holder has a status view.
     */
    private static class DealViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView descriptionView;
        private TextView dateView;
        private SimpleDraweeView imageView;

        public DealViewHolder(View itemView) {
            super(itemView);
            RelativeLayout mainLayout = (RelativeLayout) itemView.findViewById(R.id.relDealMainLayout);

            nameView = (TextView) itemView.findViewById(R.id.txtDealName);
            descriptionView = (TextView) itemView.findViewById(R.id.txtDealDescription);
            dateView = (TextView) itemView.findViewById(R.id.txtDealDate);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageDeal);

        }
    }

    /**
     * Holder for ORD and IOR items. Its status view shows the notification's description.
     */
    private static class PushViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView statusView;
        private TextView dateView;
        private SimpleDraweeView imageView;

        public PushViewHolder(View itemView) {
            super(itemView);
            RelativeLayout mainLayout = (RelativeLayout) itemView.findViewById(R.id.relPushMainLayout);
            nameView = (TextView) itemView.findViewById(R.id.txtPushProductName);
            statusView = (TextView) itemView.findViewById(R.id.txtPushProductStatus);
            dateView = (TextView) itemView.findViewById(R.id.txtPushDate);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imagePush);

        }
    }


    private void bindDeal(DealViewHolder holder, final int position) {
        // Each field is shown only when it is non-null and non-empty. Otherwise its text is
        // cleared and the view set to GONE, which also frees its space in the card.
        if (notifications.get(position).getName() != null && !notifications.get(position).getName().isEmpty()) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(notifications.get(position).getName());
        } else {
            holder.nameView.setText("");
            holder.nameView.setVisibility(View.GONE);
        }
        if (notifications.get(position).getDescription() != null && !notifications.get(position).getDescription().isEmpty()) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(notifications.get(position).getDescription());
        } else {
            holder.descriptionView.setText("");
            holder.descriptionView.setVisibility(View.GONE);
        }
        if (notifications.get(position).getImageUrl() != null && !notifications.get(position).getImageUrl().isEmpty()) {
            holder.imageView.setVisibility(View.VISIBLE);
            // The URL is trimmed and requested at the screen width with 300. getCachedImageUri
            // gets the same arguments, so both branches point at one image.
            Uri imageUri = Uri.parse(imageUrlBuilder.getImageUrl(notifications.get(position).getImageUrl().trim(), screenWidth, 300));
            com.facebook.datasource.DataSource<Boolean> ds = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(imageUri);
            // When the image is in the disk cache, the hosting screen's cached copy is used.
            if (ds != null && ds.hasResult() && ds.getResult().booleanValue()) {
                // This cast needs the adapter's current context to be an ImageProcessorActivity
                // whenever a disk-cached image is found.
                holder.imageView.setImageURI(((ImageProcessorActivity) context).getCachedImageUri(notifications.get(position).getImageUrl().trim(), screenWidth, 300,false));
            } else {
                holder.imageView.setImageURI(imageUri);
            }
        } else {
            // Clearing the URI stops a recycled view from keeping the previous item's image while
            // it is hidden.
            holder.imageView.setImageURI("");
            holder.imageView.setVisibility(View.GONE);
        }
        if (notifications.get(position).getExpiryDate() != null) {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(PriceFormatter.formatDate(notifications.get(position).getExpiryDate()));
        } else {
            holder.dateView.setText("");
            holder.dateView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a push card the same way bindDeal fills a deal card, but the description goes into the
     * status view.
     */
    private void bindPush(PushViewHolder holder, int position) {
        if (notifications.get(position).getName() != null && !notifications.get(position).getName().isEmpty()) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(notifications.get(position).getName());
        } else {
            holder.nameView.setText("");
            holder.nameView.setVisibility(View.GONE);
        }
        if (notifications.get(position).getDescription() != null && !notifications.get(position).getDescription().isEmpty()) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(notifications.get(position).getDescription());
        } else {
            holder.statusView.setText("");
            holder.statusView.setVisibility(View.GONE);
        }
        if (notifications.get(position).getImageUrl() != null && !notifications.get(position).getImageUrl().isEmpty()) {
            holder.imageView.setVisibility(View.VISIBLE);
            Uri imageUri = Uri.parse(imageUrlBuilder.getImageUrl(notifications.get(position).getImageUrl().trim(), screenWidth, 300));
            com.facebook.datasource.DataSource<Boolean> ds = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(imageUri);
            if (ds != null && ds.hasResult() && ds.getResult().booleanValue()) {
                holder.imageView.setImageURI(((ImageProcessorActivity) context).getCachedImageUri(notifications.get(position).getImageUrl().trim(), screenWidth, 300, false));
            } else {
                holder.imageView.setImageURI(imageUri);
            }
        } else {
            holder.imageView.setImageURI("");
            holder.imageView.setVisibility(View.GONE);
        }
        if (notifications.get(position).getExpiryDate() != null) {
            // The date is shown only when formatDate returns non-null. It is called once to test
            // the result and again to set the text.
            if (PriceFormatter.formatDate(notifications.get(position).getExpiryDate()) != null) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(PriceFormatter.formatDate(notifications.get(position).getExpiryDate()));
            } else {
                holder.dateView.setText("");
                holder.dateView.setVisibility(View.GONE);
            }
        } else {
            holder.dateView.setText("");
            holder.dateView.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces context and data together and rebuilds the width and URL helper from the new
     * context, then redraws every row. A null context leaves the old state as it is and triggers
     * no redraw.
     */
    public void updateNotifications(Context context, ArrayList<Notification> notifications) {
        if (context == null) return;
        this.context = context;
        this.notifications = notifications;
        screenWidth = ScreenMetrics.getInstance().getDisplayWidth(context);
        int screenHeight = ScreenMetrics.getInstance().getDisplayHeight(context);
        imageUrlBuilder = new ImageUrlService(context);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    // Each type code is its own view type, so onCreateViewHolder can pick the layout by it
    @Override
    public int getItemViewType(int position) {
        // A holder is reused only for the same type code. This keeps the cast in onBindViewHolder
        // matching the layout created for that item.
        String type = notifications.get(position).getNotificationType().trim();
        if (type.equalsIgnoreCase("DEA")) return 0;
        if (type.equalsIgnoreCase("ORD")) return 1;
        if (type.equalsIgnoreCase("IOR")) return 2;
        // Every other code maps to 3. onBindViewHolder has no branch for such codes, so those rows
        // are left unbound.
        return 3;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The code is tested again here instead of reading getItemViewType. These three codes must
        // therefore match the ones in getItemViewType for the casts below to hold.
        if (notifications.get(position).getNotificationType().trim().equalsIgnoreCase("DEA"))//Deal
        {
            bindDeal((DealViewHolder) holder, position);
        } else if (notifications.get(position).getNotificationType().trim().equalsIgnoreCase("ORD"))//Order push
        {
            // ORD and IOR share the push layout and bindPush.
            bindPush((PushViewHolder) holder, position);
        } else if (notifications.get(position).getNotificationType().trim().equalsIgnoreCase("IOR"))
        {
            bindPush((PushViewHolder) holder, position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType identifies the type code. A null list or a type other than the three returns
        // an empty holder.
        if (notifications != null) {
            if (viewType == 0)//Deal
            {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification_deal_layout, viewGroup, false);
                return new DealViewHolder(v);
            } else if (viewType == 1)//Order push
            {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification_push_layout, viewGroup, false);
                return new PushViewHolder(v);
            } else if (viewType == 2)
            {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification_push_layout, viewGroup, false);
                return new PushViewHolder(v);
            }
        }
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The blank
        // View gives the row no content.
        return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {};
    }

}
