/*
 * Lists product groups as selectable filter rows for GroupActivity. bindGroup styles each row as
 * active or normal by comparing the group's key with selectedKey, and stores the Group and its
 * position as view tags. On a tap, onClick reads those tags back, records the new selectedKey,
 * marks only the matching groups as selectable through selectGroup, shows the activity's progress
 * dialog if it is not up, and passes the chosen position to the activity. setActivity has to be
 * called before taps are handled, because onClick calls the activity directly.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.PriceFormatter;
import app.helpers.ScreenMetrics;
import app.resource.background.BackgroundHelper;

import com.mm.interfacelayer.KBModels.Group;
import com.mm.kifayatbazaar.Home.activities.GroupActivity;
import com.mm.kifayatbazaar.R;

import java.util.List;

public class GroupFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    Context context;
    List<Group> groups;
    GroupActivity activity;
    /**
     * Key of the highlighted group. It starts empty and changes only in onClick.
     */
    private String selectedKey = "";

    public GroupFilterAdapter(Context context, List<Group> groups, String selectedKey) {
        // A null context makes the constructor return early and leaves groups unset.
        if (context == null)
            return;

        this.context = context;
        this.groups = groups;
        int imageWidth = ScreenMetrics.getInstance().getScreenWidth(context);
        int imageHeight = ScreenMetrics.getInstance().getScreenHeight(context);
    }

    /**
     * Supplies the activity whose progress dialog and onGroupSelected callback onClick uses.
     */
    public void setActivity(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroup((GroupViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linLayoutGroupItemMain:
                // These tags come from bindGroup: tag_1 holds the Group and tag_2 its adapter
                // position at bind time.
                Group group = (Group) v.getTag(R.string.tag_1);
                int position = (int) v.getTag(R.string.tag_2);
                // The loading dialog is shown only when one exists and is not already showing, so
                // repeated taps do not stack dialogs.
                if (activity != null && activity.progressDialog != null && !activity.progressDialog.isShowing()) {
                    activity.showProgress("Loading...");
                }
                selectedKey = group.getKey();
                // selectGroup redraws the whole list, so the previously active row returns to
                // normal style and the tapped row turns bold.
                selectGroup(group);
                if (activity.progressDialog != null && !activity.progressDialog.isShowing())
                    activity.showProgress("Loading...");
                // The position is stored on the group before GroupActivity.onGroupSelected
                // receives the same index.
                group.setSelectablePosition(position);
                activity.onGroupSelected(position);


                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_filter_layout, parent, false);
        return new GroupViewHolder(view);
    }

    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView label;

        private GroupViewHolder(View item) {
            super(item);


            container = (LinearLayout) item.findViewById(R.id.linLayoutGroupItemMain);
            LinearLayout itemLayout = (LinearLayout) item.findViewById(R.id.linLayoutGroupItem);
            label = (TextView) item.findViewById(R.id.txtGroupItem);
        }
    }

    private void bindGroup(GroupViewHolder holder, int position) {
        Group group;

        // A null or empty list binds nothing. A null group also returns early, so that recycled
        // row keeps its earlier text, tags and listener.
        if (groups != null && groups.size() > 0) {
            group = groups.get(position);

            if (group == null)
                return;
            // The name is trimmed before PriceFormatter.formatText, so getName must not return
            // null here.
            holder.label.setText(PriceFormatter.formatText(group.getName().trim()));

            // The match ignores letter case; for example, keys "Dal" and "DAL" both count as
            // active.
            if (selectedKey.equalsIgnoreCase(group.getKey())) {
                // Active state
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelDefault));
                holder.label.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white));
                holder.label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                BackgroundHelper.setSelectedBackground(context, holder.container);
            } else {
                // Normal state
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textSizeRefineLabelSmall1));
                holder.label.setTextColor(context.getResources().getColor(com.mm.ccavenue_sdk.R.color.deal_bg_color));
                holder.label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                BackgroundHelper.setUnselectedBackground(context, holder.container);
            }

            // The listener and tags are refreshed on every bind, so a recycled row reports its
            // current group and position.
            holder.container.setOnClickListener(this);
            holder.container.setTag(R.string.tag_1, group);
            holder.container.setTag(R.string.tag_2, position);
        }
    }

    /**
     * Marks each group whose key equals obj's key as selectable and every other group as not, then
     * redraws all rows. obj's key must be non-null. Duplicate keys all end up selectable.
     */
    private void selectGroup(Group obj) {
        for (int i = 0; i < groups.size(); i++) {
            if (obj.getKey().equals(groups.get(i).getKey())) {
                groups.get(i).setItemSelectable(true);
            } else {
                groups.get(i).setItemSelectable(false);
            }
        }

        notifyDataSetChanged();
    }


}
