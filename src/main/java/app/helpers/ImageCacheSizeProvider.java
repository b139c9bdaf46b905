/*
 * Fresco supplier of bitmap memory-cache parameters whose byte budget is derived from the app's
 * memory class.
 */
package app.helpers;

import android.app.ActivityManager;
import android.os.Build;

public class ImageCacheSizeProvider
  implements com.facebook.common.internal.Supplier<com.facebook.imagepipeline.cache.MemoryCacheParams>
{
  private ActivityManager activityManager;

  public ImageCacheSizeProvider(ActivityManager activityManager)
  {
    this.activityManager = activityManager;
  }

  // Derives the bitmap cache size from the app's memory class
  private int computeMemoryCacheSize()
  {
    // getMemoryClass is in megabytes, so a class of 192 gives 201,326,592 bytes and a 48 MB cache,
    // while classes below 32 and 64 MB get fixed 4 MB and 6 MB budgets.
    int maxMemory = Math.min(1048576 * this.activityManager.getMemoryClass(), 2147483647);
    if (maxMemory < 33554432)
      return 4194304;
    if (maxMemory < 67108864)
      return 6291456;
    if (Build.VERSION.SDK_INT <= 9)
      return 8388608;
    return maxMemory / 4;
  }

  @Override
  public com.facebook.imagepipeline.cache.MemoryCacheParams get()
  {
    // From API 21 each limit after the byte size is 1; older releases get 256 and
    // Integer.MAX_VALUE for the rest.
    if (Build.VERSION.SDK_INT >= 21)
      return new com.facebook.imagepipeline.cache.MemoryCacheParams(computeMemoryCacheSize(), 1, 1, 1, 1);
    return new com.facebook.imagepipeline.cache.MemoryCacheParams(computeMemoryCacheSize(), 256, 2147483647, 2147483647, 2147483647);
  }
}
