/*
 * Reads the device's last known position from the network or GPS provider at construction and
 * keeps its latitude and longitude for reverse geocoding into addresses and a postal code. Though
 * it extends Service, it is created directly with a context, which must be an Activity when the
 * network provider is enabled; binding returns null. Listener callbacks are empty and updates are
 * removed before fetchLastLocation returns, so the stored position changes only when
 * fetchLastLocation runs again.
 */
package app.helpers;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationService2 extends Service
  implements LocationListener
{
  Location lastLocation;
  /**
   * Stays 0.0 until a provider returns a location; LocationClient treats a latitude of 0.0 as not
   * yet known.
   */
  double latitude;
  protected LocationManager locationManager;
  double longitude;
  private Context context;
  public Location location;
  boolean gpsEnabled = false;
  boolean networkEnabled = false;
  /**
   * Set once either provider is enabled during a fetch; later fetches do not clear it.
   */
  boolean locationAvailable = false;
  int maxResults = 1;

  public LocationService2(Context context)
  {
    this.context = context;
    this.location = fetchLastLocation();
  }

  // Prefers the network provider and falls back to GPS when it gave no location
  public Location fetchLastLocation()
  {
    try
    {
      this.locationManager = ((LocationManager)this.context.getSystemService("location"));
      this.gpsEnabled = this.locationManager.isProviderEnabled("gps");
      this.networkEnabled = this.locationManager.isProviderEnabled("network");
      if ((this.gpsEnabled) || (this.networkEnabled))
      {
        this.locationAvailable = true;
        if (this.networkEnabled)
        {
          // Without fine or coarse permission it returns null at once, skipping the GPS attempt
          // and removeUpdates; no listener was registered yet.
          if (androidx.core.content.ContextCompat.checkSelfPermission((Activity)this.context, "android.permission.ACCESS_FINE_LOCATION") != 0)
            if (androidx.core.content.ContextCompat.checkSelfPermission((Activity)this.context, "android.permission.ACCESS_COARSE_LOCATION") != 0)
              return null;
          this.locationManager.requestLocationUpdates("network", 60000L, 10.0F, this);
          if (this.locationManager != null)
          {
            Location networkLocation = this.locationManager.getLastKnownLocation("network");
            this.lastLocation = networkLocation;
            if (networkLocation != null)
            {
              this.latitude = this.lastLocation.getLatitude();
              this.longitude = this.lastLocation.getLongitude();
            }
          }
        }
        // GPS is tried only when the network gave no location. An exception here or above, such as
        // a SecurityException when only GPS is enabled without permission, is printed and the
        // location gathered so far is returned.
        if ((this.gpsEnabled) && (this.lastLocation == null))
        {
          this.locationManager.requestLocationUpdates("gps", 60000L, 10.0F, this);
          if (this.locationManager != null)
          {
            Location gpsLocation = this.locationManager.getLastKnownLocation("gps");
            this.lastLocation = gpsLocation;
            if (gpsLocation != null)
            {
              this.latitude = this.lastLocation.getLatitude();
              this.longitude = this.lastLocation.getLongitude();
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (this.locationManager != null)
      this.locationManager.removeUpdates(this);
    return this.lastLocation;
  }

  public List<Address> getAddresses(Context context)
  {
    if (this.lastLocation != null)
    {
      // Reverse-geocodes the stored coordinates in English with at most maxResults (1) results;
      // null without a location or on an IOException.
      Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
      try
      {
        return geocoder.getFromLocation(this.latitude, this.longitude, this.maxResults);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  public String getPostalCode2(Context context)
  {
    List<Address> addresses = getAddresses(context);
    // The first address's postal code, which may itself be null.
    if ((addresses != null) && (addresses.size() > 0))
      return addresses.get(0).getPostalCode();
    return null;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public void onLocationChanged(Location location)
  {
  }

  @Override
  public void onProviderDisabled(String provider)
  {
  }

  @Override
  public void onProviderEnabled(String provider)
  {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras)
  {
  }

  public boolean isLocationAvailable()
  {
    return this.locationAvailable;
  }
}
