/*
 * Shared screen-size helper: the cached getters store width and height in static fields the first
 * time they get an Activity, while the display getters read the current resources on every call.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenMetrics
{
  private static ScreenMetrics instance;
  public static int screenHeight;
  public static int screenWidth;

  public static ScreenMetrics getInstance()
  {
    if (instance == null)
      instance = new ScreenMetrics();
    return instance;
  }

  public float dpToPx(float dp, Context context)
  {
    // densityDpi over the 160 dpi baseline times dp, so 10 dp at 480 dpi is 30 px.
    return context.getResources().getDisplayMetrics().densityDpi / 160.0F * dp;
  }

  public int getCachedScreenHeight(Activity activity)
  {
    // Once nonzero the cached value is returned for good, even after the screen changes; with a
    // null activity before caching, 0 comes back.
    if ((screenHeight == 0) && (activity != null))
    {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      screenHeight = displayMetrics.heightPixels;
    }
    return screenHeight;
  }

  public int getCachedScreenWidth(Activity activity)
  {
    if ((screenWidth == 0) && (activity != null))
    {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      screenWidth = displayMetrics.widthPixels;
    }
    return screenWidth;
  }

  public int getDisplayHeight(Context context)
  {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  public int getDisplayWidth(Context context)
  {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  // The adapters ask for the display size under these names.
  public int getScreenWidth(Context context) { return getDisplayWidth(context); }
  public int getScreenHeight(Context context) { return getDisplayHeight(context); }
  public int getImageScale(Context context) { return getDisplayWidth(context); }
  public int measureScreen(Context context) { return getDisplayWidth(context); }
}
