/*
 * Checks Play Services and location availability and, when asked to refresh before any latitude is
 * known, briefly connects a Google API client to query the fused provider's last location. The
 * context must be an Activity, since it is cast for the error dialog and permission checks, and
 * buildApiClient must run before a refreshing call reaches the fused query.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationClient
  implements GoogleApiClient.OnConnectionFailedListener
{
  protected GoogleApiClient apiClient;
  Context context;

  public LocationClient(Context context)
  {
    this.context = context;
  }

  public void buildApiClient()
  {
    this.apiClient = new GoogleApiClient.Builder(this.context).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
  }

  public boolean fetchLocation(boolean refresh, LocationService2 locationService)
  {
    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
    // Any status other than 0, the success code, shows Play Services' own error dialog with
    // request code 10; the method continues either way.
    if (status != 0)
      GooglePlayServicesUtil.getErrorDialog(status, (Activity)this.context, 10).show();
    if (!locationService.isLocationAvailable())
      return false;
    // Only asks the fused provider when no latitude is known yet
    if ((refresh) && (locationService.latitude == 0.0D))
    {
      LocationRequest locationRequest = LocationRequest.create();
      locationRequest.setPriority(100);
      locationRequest.setInterval(30000L);
      locationRequest.setFastestInterval(5000L);
      FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
      if (this.apiClient != null)
        this.apiClient.connect();
      // Only when both fine and coarse location are denied is the client disconnected and false
      // returned.
      if (androidx.core.content.ContextCompat.checkSelfPermission((Activity)this.context, "android.permission.ACCESS_FINE_LOCATION") != 0)
        if (androidx.core.content.ContextCompat.checkSelfPermission((Activity)this.context, "android.permission.ACCESS_COARSE_LOCATION") != 0)
        {
          if (this.apiClient != null)
            this.apiClient.disconnect();
          return false;
        }
      fusedLocationApi.getLastLocation(this.apiClient);
      this.apiClient.disconnect();
    }
    return true;
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult)
  {
  }
}
