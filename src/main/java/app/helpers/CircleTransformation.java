/*
 * Picasso transformation that center-crops an image to a square and paints it as a circle on a
 * transparent bitmap; the key "circle" is what Picasso folds into its cache key.
 */
package app.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransformation
  implements Transformation
{
  @Override
  public String key()
  {
    return "circle";
  }

  @Override
  public Bitmap transform(Bitmap source)
  {
    int size = Math.min(source.getWidth(), source.getHeight());
    // A 300x200 source gives size 200 and a crop starting at x 50, y 0; Picasso expects the source
    // recycled when a different bitmap comes back.
    Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
    if (squared != source)
      source.recycle();
    // For size 200 the result is 202x202, the circle centered at (100,100), leaving the last row
    // and column transparent.
    Bitmap result = Bitmap.createBitmap(size + 2, size + 2, squared.getConfig());
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setColor(-16777216);
    paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    float radius = size / 2.0F;
    canvas.drawCircle(radius, radius, radius, paint);
    squared.recycle();
    return result;
  }
}
