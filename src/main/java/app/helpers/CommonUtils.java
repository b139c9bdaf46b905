/*
 * Static UI and connectivity helpers shared across screens: one app-wide loading dialog held in a
 * static field, a connectivity check, and a short bottom-centred toast. showLoading replaces any
 * dialog already in the field, and dismissLoading hides whatever that field holds, so each show
 * should be paired with a dismiss. Errors inside each helper are caught and logged or ignored
 * rather than thrown.
 */
package app.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.mm.kifayatbazaar.R;

public class CommonUtils {
    public static String
            placeholder = "";

    /**
     * Only one loading dialog is tracked at a time, and it keeps the Context it was built with
     * until it is replaced.
     */
    public static Dialog loadingDialog;

    public static String
            addressKey = "address",
            latKey = "lat",
            longKey = "long";

    /**
     * Does nothing when no dialog was ever created or the current one is already hidden. Any error
     * from dismiss is logged, not thrown.
     */
    public static void dismissLoading() {
        try {
            if (loadingDialog != null)
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Any exception while reading the service, such as one from a null context, leaves info null,
     * so the result is false instead of a crash.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {

        }
        return info != null && info.isConnected();
    }

    /**
     * The context must be an Activity. Otherwise the cast fails and the exception is logged
     * without showing anything.
     */
    public static void showLoading(Context context) {
        try {
            if (!((Activity) context).isFinishing()) {
                View view = LayoutInflater.from(context).inflate(R.layout.popup_loading, null);
                // Dismissing first keeps an earlier dialog from staying on screen once the static
                // field points at the new one.
                dismissLoading();
                loadingDialog = new Dialog(context, android.R.style.Theme_Translucent);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(view);
                // Back presses do not close the dialog, so it must be closed through
                // dismissLoading.
                loadingDialog.setCancelable(false);
                // Checked again because the activity may have started finishing while the dialog
                // was being built.
                if (!((Activity) context).isFinishing())
                    loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String message) {
        try {
            Toast toast;
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
        }
    }

}
