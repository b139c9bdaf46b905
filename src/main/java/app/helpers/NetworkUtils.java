package app.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers for checking network state. A null context or missing service yields null or false.
 */
public class NetworkUtils {

    /**
     * Gets the active network info, or null if there is none or the context is null.
     *
     * @param context the context
     * @return the active network info
     */
    public static NetworkInfo getActiveNetworkInfo(Context context)
    {
        NetworkInfo activeNetInfo = null;
        if (context != null)
        {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (connectivityManager != null)
            {
                activeNetInfo = connectivityManager.getActiveNetworkInfo();
            }
        }
        return activeNetInfo;
    }

    /**
     * Method is used to find network is connected or not.
     *
     * @param context the context
     * @return <b>true</b> If the active network is connected. <i>false</i> Otherwise.
     */
    public static boolean isNetworkConnected(Context context)
    {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Looks at every network, not just the active one. Unlike the two methods above, it does not
     * check for a null context.
     */
    public static boolean hasConnectedNetwork(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo[] allNetworks = connectivityManager.getAllNetworkInfo();
            if (allNetworks != null)
            {
                for (int i = 0; i < allNetworks.length; i++)
                {
                    // Any single CONNECTED network is enough to return true.
                    if (allNetworks[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // The screens ask under these names.
    public static boolean isNetworkAvailable(Context context) { return isNetworkConnected(context); }
    public static boolean isConnected(Context context) { return isNetworkConnected(context); }
}
