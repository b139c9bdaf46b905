/*
 * Typed key-value storage for user and session settings in one private SharedPreferences file.
 * Every key is a UserPrefKey stored under its enum constant name, so renaming a constant loses the
 * value saved under the old name. Each put commits synchronously, and clearPrefs wipes every key
 * in the file at once.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {

    public static void clearPrefs(Context context) {
        // Removes everything in the file, including the login flag and session values, in one
        // synchronous commit.
        getEditor(context).clear().commit();
    }
    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }
    private static SharedPreferences getPrefs(Context context) {
        // Every accessor uses this one file name, so each key is shared across the whole file no
        // matter which screen reads or writes it.
        return context.getSharedPreferences("$KIFAYAT_USER_PREF$", Context.MODE_PRIVATE);
    }
    public static boolean getBoolean(Context context, UserPrefKey key, boolean def) {
        // Returns def when the key was never stored. Reading a key that was saved with a different
        // type throws ClassCastException.
        return getPrefs(context).getBoolean(key.toString(), def);
    }
    public static float getFloat(Context context, UserPrefKey key, float def) {
        return getPrefs(context).getFloat(key.toString(), def);
    }
    public static String getString(Context context, UserPrefKey key, String def) {
        return getPrefs(context).getString(key.toString(), def);
    }
    public static void putBoolean(Context context, UserPrefKey key, boolean value) {
        // commit writes to disk before returning, so the value is persisted when the call ends.
        // Its boolean result is not checked.
        getEditor(context).putBoolean(key.toString(), value).commit();
    }
    public static void putFloat(Context context, UserPrefKey key, float value) {
        getEditor(context).putFloat(key.toString(), value).commit();
    }
    public static void putString(Context context, UserPrefKey key, String value) {
        getEditor(context).putString(key.toString(), value).commit();
    }
    // The screens call the accessors under these names.
    public static String getString2(Context context, UserPrefKey key, String def) { return getString(context, key, def); }
    public static void putString2(Context context, UserPrefKey key, String value) { putString(context, key, value); }
    public static boolean getBoolean2(Context context, UserPrefKey key, boolean def) { return getBoolean(context, key, def); }
    public static void putBoolean2(Context context, UserPrefKey key, boolean value) { putBoolean(context, key, value); }
    public static float getFloat2(Context context, UserPrefKey key, float def) { return getFloat(context, key, def); }
    public static void putFloat2(Context context, UserPrefKey key, float value) { putFloat(context, key, value); }

    /**
     * The constants serve as storage keys by name only; their declaration order is not used.
     */
    public enum UserPrefKey {

        IS_LOGIN_FLAG,
        CUSTOMER_KEY,
        CUSTOMER_MOBILE_NUMBER,
        CUSTOMER_PROFILE_IMAGE,
        CUSTOMER_FULL_NAME,
        CUSTOMER_EMAIL,
        CUSTOMER_PRIME,
        SESSION_ID,
        LOGIN_OTP,
        FREEDELIVERYLIMIT,
        GCM_ID,
        DEVICE_ID,
        KEY,
        NAME,
        WAREHOUSE_KEY,
        SUB_UNIT_KEY,
        SUB_UNIT_MOBILE_NUMBER,
        POSTAL_CODE,
        FAQ_Url,
        RNR_Url,
        PP_Url,
        TNC_Url,
        ABU_Url,
        CC_Url,
        SEARCH_BACK_PRESS,
        BACK_PRESS_ADD_TO_CART,
        IS_FROM_CHECKOUT_TO_LOGIN,
        IS_OUT_OF_STOCK_PRODUCT,
        DOUBLE_BACK_PRESS,
        ON_BACK_PRESS_OF_RECIPE_DETAIL,
        RATE,
        UPI_PAYMENT,
        CARD_PAYMENT,
        NET_BANKING,
        CASH_ON_DELIVERY,
        ORDER_KEY,
        FIREBASE_IMAGE,
        PLAY_STORE_VERSION,
    }

}
