/*
 * Shows a list of Group objects as tappable name rows and passes a tap to a GroupProductsFragment
 * as the chosen index and group. getView fills drop_down_list_item_layout and stores each row's
 * group and position as view tags on the name TextView. The adapter is the one click listener for
 * all rows and reads those tags back in onClick. Taps do nothing until setListener supplies the
 * fragment.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.camera.fragments.GroupProductsFragment;
import app.resource.background.BackgroundHelper;
import com.mm.interfacelayer.KBModels.Group;
import com.mm.kifayatbazaar.R;

import java.util.ArrayList;

public class GroupDropDownAdapter extends ArrayAdapter<Group> implements View.OnClickListener{

    Context context;
    ArrayList<Group> groups;

    GroupProductsFragment listener;

    /**
     * The superclass is given no items, so getItem and getCount read the groups list instead. That
     * list is the only data source and must not be null.
     */
    public GroupDropDownAdapter(@NonNull Context context, int resource, @NonNull ArrayList<Group> groups) {
        super(context, resource);
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Group getItem(int position) {
        return groups.get(position);
    }

    public void setListener(GroupProductsFragment listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.drop_down_list_item_layout, parent, false);

        // An empty list leaves the row as it is, with no text set and no click listener attached.
        if(groups != null && groups.size() > 0)
        {
            RelativeLayout relLayout = (RelativeLayout)convertView.findViewById(R.id.relLayoutItemDialogGroup);
            TextView textView = (TextView)convertView.findViewById(R.id.textViewName);
            Group group = getItem(position);

            // A null group, or one whose trimmed name is empty, gets an empty label, which clears
            // any text left from a recycled row.
            if(group != null && !group.getName().trim().isEmpty())
                textView.setText(group.getName().trim());
            else
                textView.setText("");

            textView.setOnClickListener(this);
            // The tags carry the row's data to onClick, which every row shares: tag holds the
            // Group and tag_1 holds the position as an Integer.
            textView.setTag(R.string.tag, group);
            textView.setTag(R.string.tag_1, position);

            BackgroundHelper.setHomeWhiteBackground(context, textView);
        }

        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.textViewName:

                    Group group = (Group) v.getTag(R.string.tag);
                    int selectedIndex = (int) v.getTag(R.string.tag_1);

                    // Nothing happens without a listener or when the row's group was null;
                    // otherwise the fragment receives the index and the group.
                    if(listener != null )
                    {
                        if(group != null) {
                            listener.selectGroup(selectedIndex, group);
                        }
                    }
                break;
        }
    }
}
