/*
 * Swaps one of Typeface's static default fonts, named by field, for a font loaded from the app's
 * assets, so later uses of that default get the asset font.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class TypefaceUtils
{
  // Replaces one of Typeface's static default fonts through reflection
  protected static void overrideTypefaceField(String fieldName, Typeface typeface)
  {
    try
    {
      // A missing field or denied access is printed and leaves the default unchanged.
      Field field = Typeface.class.getDeclaredField(fieldName);
      field.setAccessible(true);
      field.set(null, typeface);
      return;
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
      return;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
  }

  public static void overrideTypeface(Context context, String fieldName, String assetPath)
  {
    overrideTypefaceField(fieldName, Typeface.createFromAsset(context.getAssets(), assetPath));
  }
}
