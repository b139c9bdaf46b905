/*
 * Shows the signed-in customer's notifications and refreshes them each time the page resumes.
 * onCreateView inflates the layout and keeps three views. onResume checks the network: when online
 * it starts LoadNotificationsTask with a Parameter built from stored user preferences, and when
 * offline it shows only the no-internet view. The task fetches the list off the main thread, and
 * its onPostExecute chooses between the list and the empty message.
 */
package app.core.shop.camera.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.Notification;
import com.mm.interfacelayer.KBModels.Parameter;
import com.mm.interfacelayer.KBModels.ResponseStatus;
import com.mm.kifayatbazaar.R;
import com.mm.services.services.NotificationService;

import java.util.ArrayList;

import app.adapter.NotificationAdapter;
import app.helpers.NetworkUtils;
import app.prefs.UserPrefs;

/**
 * The main screen's notifications page: the customer's notifications as NotificationActivity
 * lists them, the empty message when there are none, the no-internet view when offline.
 */
public class NotificationFragment extends Fragment {

    /**
     * These are kept from onCreateView so that onResume and the task can switch between them
     * later.
     */
    private View noInternetLayout;
    private View emptyListLayout;
    private RecyclerView notificationList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_layout, container, false);
        noInternetLayout = view.findViewById(R.id.noInternet);
        emptyListLayout = view.findViewById(R.id.emptyList);
        ((TextView) view.findViewById(R.id.txtMessageOneEmptyCart)).setText(R.string.lbl_empty_notification);
        notificationList = view.findViewById(R.id.notificationListView);
        notificationList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the page reloads the list. When offline, the
        // list and the empty message are both hidden.
        boolean online = NetworkUtils.isNetworkConnected(getActivity());
        noInternetLayout.setVisibility(online ? View.GONE : View.VISIBLE);
        if (online) {
            new LoadNotificationsTask().execute(buildParameter());
        } else {
            emptyListLayout.setVisibility(View.GONE);
            notificationList.setVisibility(View.GONE);
        }
    }

    /**
     * Each key is read from UserPrefs with "" as the default and then trimmed, so an unset
     * preference is sent as an empty string rather than null.
     */
    private Parameter buildParameter() {
        Parameter parameter = new Parameter();
        parameter.setSubUnitKey(UserPrefs.getString(getActivity(), UserPrefs.UserPrefKey.SUB_UNIT_KEY, "").trim());
        parameter.setWareHousekey(UserPrefs.getString(getActivity(), UserPrefs.UserPrefKey.WAREHOUSE_KEY, "").trim());
        parameter.setLocationKey(UserPrefs.getString(getActivity(), UserPrefs.UserPrefKey.KEY, "").trim());
        parameter.setUserKey(UserPrefs.getString(getActivity(), UserPrefs.UserPrefKey.CUSTOMER_KEY, "").trim());
        parameter.setPostalKey(UserPrefs.getString(getActivity(), UserPrefs.UserPrefKey.POSTAL_CODE, "").trim());
        parameter.setStatus(ResponseStatus.None);
        return parameter;
    }

    private class LoadNotificationsTask extends AsyncTask<Parameter, Void, ArrayList<Notification>> {

        @Override
        protected ArrayList<Notification> doInBackground(Parameter... params) {
            return new NotificationService().getCustomerNotification(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Notification> list) {
            // The request can outlive the fragment. Once the fragment is detached, getActivity()
            // returns null, so results that arrive then are dropped without touching the views.
            if (!isAdded()) return;
            // A null list and an empty list both show the empty message. With three notifications,
            // for example, the empty message is hidden, the list is shown and a new adapter
            // replaces the previous one.
            boolean any = list != null && !list.isEmpty();
            emptyListLayout.setVisibility(any ? View.GONE : View.VISIBLE);
            notificationList.setVisibility(any ? View.VISIBLE : View.GONE);
            if (any) notificationList.setAdapter(new NotificationAdapter(getActivity(), list));
        }
    }
}
