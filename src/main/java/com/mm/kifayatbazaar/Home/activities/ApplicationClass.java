/*
 * Sets up process-wide libraries before any activity starts. attachBaseContext installs MultiDex.
 * onCreate then configures the Fresco image pipeline with a custom disk cache and memory cache,
 * overrides the monospace typeface, and starts Flurry analytics, the Facebook SDK and Firebase.
 */
package com.mm.kifayatbazaar.Home.activities;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.firebase.FirebaseApp;
import com.mm.kifayatbazaar.R;

import com.flurry.android.FlurryAgent;
import app.helpers.TypefaceUtils;
import androidx.multidex.MultiDex;

public class ApplicationClass extends Application
{
    /**
     * Byte limits: 100 MB (104,857,600 bytes) normally, 10 MB on low disk space and 5 MB on very
     * low disk space; the first also caps the bitmap memory cache.
     */
    private  int mainCacheBytes = 100 * 1024 * 1024;
    private  int smallCacheBytes = 10 * 1024 * 1024;
    private  int thumbnailCacheBytes = 5 * 1024 * 1024;

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        // Done here so classes in secondary dex files are loadable before onCreate and the library
        // setup run.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        DiskCacheConfig.Builder builder = DiskCacheConfig.newBuilder(this);
        // Uses internal cache storage when getExternalCacheDir returns null, for example when
        // external storage is unavailable.
        builder.setBaseDirectoryPath(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir());
        builder.setBaseDirectoryName("kifayat_bazaar cache");
        builder.setMaxCacheSize(mainCacheBytes);
        builder.setMaxCacheSizeOnLowDiskSpace(smallCacheBytes);
        builder.setMaxCacheSizeOnVeryLowDiskSpace(thumbnailCacheBytes);
        builder.setVersion(1);

        DiskCacheConfig diskCacheConfig = builder.build();
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);

        configBuilder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>()
        {
            @Override
            public MemoryCacheParams get()
            {
                // Caps the cache and its eviction queue at 100 MB each and leaves entry counts and
                // single-entry size unlimited.
                return new MemoryCacheParams(mainCacheBytes, Integer.MAX_VALUE, mainCacheBytes, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        });

        configBuilder.setMainDiskCacheConfig(diskCacheConfig);
        // Fresco must be initialised before any Fresco view is inflated, which is why it happens
        // in Application.onCreate.
        Fresco.initialize(this, configBuilder.build());

        TypefaceUtils.overrideTypeface(this, "MONOSPACE", "fonts/caviar_regular.ttf");

        FlurryAgent.Builder config = new FlurryAgent.Builder();
        config.withLogEnabled(true);
        config.withCaptureUncaughtExceptions(true);
        // A session carries on if the app returns to the foreground within 10000 ms, that is 10
        // seconds.
        config.withContinueSessionMillis(10000L);
        config.withLogLevel(2);

        config.build(this, getResources().getString(R.string.flurry_api_key));

        FacebookSdk.setApplicationId(getApplicationContext().getString(R.string.facebook_app_id)) ;   // Initializing Facebook Analytics
        FacebookSdk.sdkInitialize(this);

        FirebaseApp.initializeApp(this);
    }
}
