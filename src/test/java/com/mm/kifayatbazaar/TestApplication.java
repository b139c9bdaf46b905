package com.mm.kifayatbazaar;

import com.google.android.gms.common.GoogleApiAvailability;
import com.mm.kifayatbazaar.Home.activities.ApplicationClass;

/**
 * The Application every Robolectric test gets (robolectric.properties: application=...): the
 * app's own, after what Android does before Application.onCreate and Robolectric does not.
 */
public class TestApplication extends ApplicationClass {
    @Override
    public void onCreate() {
        try {
            // Android creates the manifest's ContentProviders before Application.onCreate
            ManifestProviders.create("com.squareup.picasso.PicassoProvider",
                    "com.google.firebase.provider.FirebaseInitProvider",
                    "com.facebook.internal.FacebookInitProvider");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Play services caches the manifest's com.google.android.gms.version in a static on first
        // use; read it now, while the package is set up.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        super.onCreate();
    }
}
