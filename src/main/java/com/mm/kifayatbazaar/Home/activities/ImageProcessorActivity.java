package com.mm.kifayatbazaar.Home.activities;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.helpers.ImageCompressor;
import app.helpers.ImageUrlService;

/**
 * Base of the screens that show server images and pick photos. The adapters ask it for an image
 * they found in Fresco's disk cache, and the photo screens for a picked or taken photo as a file
 * path or as Base64 text for the server.
 */
public abstract class ImageProcessorActivity extends AppCompatActivity {

    /**
     * The Thumbor URL of the image as a local file Uri when Fresco's main disk cache holds it,
     * otherwise the URL itself.
     */
    public Uri getCachedImageUri(String imagePath, int width, int height, boolean fitIn) {
        String url = new ImageUrlService(this).getCroppedImageUrl(imagePath, width, height, fitIn);
        ImageRequest request = ImageRequest.fromUri(url);
        if (request != null) {
            CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
            if (resource instanceof FileBinaryResource) {
                return Uri.fromFile(((FileBinaryResource) resource).getFile());
            }
        }
        return Uri.parse(url);
    }

    public Uri getImageUri(String imagePath, int width, int height, boolean fitIn) {
        return getCachedImageUri(imagePath, width, height, fitIn);
    }

    public Uri buildImageUri(String imagePath, int width, int height, boolean fitIn) {
        return getCachedImageUri(imagePath, width, height, fitIn);
    }

    public String getCachedImagePath(String imagePath, int width, int height, boolean fitIn) {
        return getCachedImageUri(imagePath, width, height, fitIn).toString();
    }

    /**
     * The file path behind a content:// or file:// Uri (or a plain path).
     */
    public String getPathFromUri(String uriText) {
        Uri uri = Uri.parse(uriText);
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            }
            return null;
        }
        return uri.getPath() != null ? uri.getPath() : uriText;
    }

    /**
     * A smaller copy of the picked photo, saved as a new JPEG; its path.
     */
    public String resizeImage(String uriText) {
        String path = getPathFromUri(uriText);
        String resized = ImageCompressor.compressImage(path, this, 612, 816);
        return resized != null ? resized : path;
    }

    /**
     * The file's bytes as Base64 text, or null when it cannot be read.
     */
    public String encodeFileToBase64(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A photo of a shopping list, resized and encoded for the server.
     */
    public String loadPhotoImage(String path) {
        String resized = ImageCompressor.compressImage(path, this, 612, 816);
        return encodeFileToBase64(resized != null ? resized : path);
    }
}
