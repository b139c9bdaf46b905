/*
 * Builds Thumbor image URLs for image paths, returning an empty string for a null or empty path;
 * the resize chosen depends on the width and height passed.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;

import com.mm.services.base.ServiceBase;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

public class ImageUrlService extends ServiceBase
{
  private Context context;
  Thumbor thumbor;

  public ImageUrlService(Context context)
  {
    this.context = context;
    this.thumbor = GetThumborURL();
  }

  // Without a usable width and height the image is sized by width only, or to the screen
  private String buildImageUrl(String imagePath, int width, int height, boolean fitIn)
  {
    // A positive width or a zero height takes the last return, so 300x200 gives resize(300, 0)
    // with normal fit-in; zero width with a nonzero height sizes to the cached screen, which needs
    // the context to be an Activity; only a negative width reaches the fitIn choice.
    if ((height != 0) && (width <= 0))
    {
      if ((height != 0) && (width != 0))
      {
        if (fitIn)
          return this.thumbor.buildImage(imagePath).resize(width, height).fitIn().toUrl();
        return this.thumbor.buildImage(imagePath).resize(width, height).align(ThumborUrlBuilder.VerticalAlign.MIDDLE).toUrl();
      }
      return this.thumbor.buildImage(imagePath).resize(ScreenMetrics.getInstance().getCachedScreenWidth((Activity)this.context), ScreenMetrics.getInstance().getCachedScreenHeight((Activity)this.context)).toUrl();
    }
    return this.thumbor.buildImage(imagePath).resize(width, 0).fitIn(ThumborUrlBuilder.FitInStyle.NORMAL).toUrl();
  }

  public String getCroppedImageUrl(String imagePath, int width, int height, boolean fitIn)
  {
    String url = "";
    if (imagePath != null)
    {
      url = "";
      if (!imagePath.equalsIgnoreCase(""))
        url = buildImageUrl(imagePath, width, height, fitIn);
    }
    return url;
  }

  public String getImageUrl(String imagePath, int width, int height)
  {
    String url = "";
    if (imagePath != null)
    {
      url = "";
      if (!imagePath.equalsIgnoreCase(""))
        url = buildImageUrl(imagePath, width, height, true);
    }
    return url;
  }
}
