/*
 * Downscales a photo file, rotates it upright from its EXIF orientation and writes it as a
 * quality-100 JPEG in the app's data directory, returning the new path. compressImage reads only
 * the bounds first, picks a power-of-two sample size with calculateInSampleSize, decodes and
 * rotates, then names the output through createOutputFile and getStorageDir. Failures are printed
 * and yield null.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor
{
  private static ImageCompressor instance;

  /**
   * Doubles the sample size while both halved sides stay above the request: 4000x3000 requested at
   * 800x600 halves to 2000x1500 and reaches 4, decoding to 1000x750. Images within the request on
   * both sides keep 1.
   */
  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
  {
    int height = options.outHeight;
    int width = options.outWidth;
    int sampleSize = 1;
    if ((height > reqHeight) || (width > reqWidth))
    {
      int halfHeight = height / 2;
      int halfWidth = width / 2;
      while ((halfHeight / sampleSize > reqHeight) && (halfWidth / sampleSize > reqWidth))
        sampleSize *= 2;
    }
    return sampleSize;
  }

  // Decodes the image scaled down toward the requested size, applies the EXIF rotation and saves it as a new JPEG
  public static String compressImage(String path, Activity activity, int reqWidth, int reqHeight)
  {
    String outputPath = null;
    try
    {
      File imageFile = new File(path);
      int orientation = new ExifInterface(imageFile.getAbsolutePath()).getAttributeInt("Orientation", 1);
      Matrix matrix = new Matrix();
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;
      // Bounds-only decoding allocates no pixels; an unreadable file leaves outWidth or outHeight
      // at -1 and null is returned.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
      if ((options.mCancel) || (options.outWidth == -1) || (options.outHeight == -1))
        return null;
      int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
      options.inJustDecodeBounds = false;
      options.inDither = false;
      options.inScaled = false;
      // Each side is divided by the power-of-two sample size computed for the requested size.
      options.inSampleSize = sampleSize;
      options.inPreferQualityOverSpeed = true;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
      // EXIF orientations 3, 6 and 8 rotate by 180, 90 and 270 degrees; any other value keeps the
      // decoded bitmap as is.
      if (orientation == 3)
      {
        matrix.postRotate(180.0F);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
      else if (orientation == 6)
      {
        matrix.postRotate(90.0F);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
      else if (orientation == 8)
      {
        matrix.postRotate(270.0F);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
      // The path is chosen only after encoding, so an exception before this point still returns
      // null.
      outputPath = createOutputFile(activity);
      byte[] bytes = byteStream.toByteArray();
      try
      {
        // Write failures are printed, and null is returned.
        FileOutputStream fileStream = new FileOutputStream(outputPath);
        try
        {
          fileStream.write(bytes);
          fileStream.flush();
        }
        finally
        {
          fileStream.close();
        }
        byteStream.flush();
        byteStream.close();
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
        outputPath = null;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        outputPath = null;
      }
      bitmap.recycle();
      System.gc();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return outputPath;
  }

  private static String createOutputFile(Activity activity)
  {
    File directory = new File(getStorageDir(activity));
    if (!directory.exists())
      directory.mkdirs();
    // Files are named by the current time in milliseconds with a .jpeg extension.
    return directory.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpeg";
  }

  public static ImageCompressor getInstance()
  {
    if (instance == null)
      instance = new ImageCompressor();
    return instance;
  }

  /**
   * Uses the external "data" folder when the platform returns one that exists, otherwise the
   * internal files directory.
   */
  public static String getStorageDir(Context context)
  {
    if ((context.getExternalFilesDir("data") != null) && (context.getExternalFilesDir("data").exists()))
      return context.getExternalFilesDir("data").getAbsolutePath();
    return context.getFilesDir().getAbsolutePath();
  }
}
