/*
 * Shows a list of strings as tappable rows and reports a tapped row to a GroupProductsFragment
 * through selectSort, with its index and string. getView fills drop_down_list_item_layout and
 * stores the string and position as view tags. The adapter is the single click listener for all
 * rows and reads those tags in onClick. Taps are ignored until setListener supplies the fragment.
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
import com.mm.kifayatbazaar.R;

import java.util.ArrayList;

public class StringDropDownAdapter extends ArrayAdapter<String> implements View.OnClickListener{

    Context context;
    ArrayList<String> items;

    GroupProductsFragment listener;

    /**
     * The superclass is given no items, so getItem and getCount read the items list, which must
     * not be null.
     */
    public StringDropDownAdapter(@NonNull Context context, int resource, @NonNull ArrayList<String> items) {
        super(context, resource);
        this.context = context;
        this.items = items;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    public void setListener(GroupProductsFragment listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.drop_down_list_item_layout, parent, false);

        // An empty list leaves the row with no text set and no listener attached.
        if(items != null && items.size() > 0)
        {
            RelativeLayout relLayout = (RelativeLayout)convertView.findViewById(R.id.relLayoutItemDialogGroup);
            TextView textView = (TextView)convertView.findViewById(R.id.textViewName);
            String group = getItem(position);

            // A null or blank string gets an empty label, which clears text left from a recycled
            // row.
            if(group != null && !group.trim().isEmpty())
                textView.setText(group.trim());
            else
                textView.setText("");

            textView.setOnClickListener(this);
            // tag_2 holds the string and tag_3 holds the position as an Integer. onClick checks
            // only the listener, so a null string is still passed on.
            textView.setTag(R.string.tag_2, group);
            textView.setTag(R.string.tag_3, position);

            BackgroundHelper.setHomeWhiteBackground(context, textView);
        }

        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.textViewName:

                String sort = (String) v.getTag(R.string.tag_2);
                int selectedIndex = (int) v.getTag(R.string.tag_3);

                if(listener != null )
                {
                    listener.selectSort(selectedIndex, sort);
                }
                break;
        }
    }
}
