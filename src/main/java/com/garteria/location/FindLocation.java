/*
 * Requests one device location fix and reports it through FindMeListener. please() may first
 * return a cached fix, GPS before network; otherwise it schedules an optional timeout and
 * registers two provider listeners, whose callbacks are reposted through UIActuator into
 * onLocationChanged. The found flag is shared by the fix handler, the timeout task and the error
 * path, so an outcome that has already been delivered keeps a later fix or timeout from reporting
 * again.
 */
package com.garteria.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garteria.PLog;
import com.garteria.UIActuator;

public class FindLocation {

   public static final String TAG = "FindLocation";

   /**
    * Builds an instance and starts the search at once through please(); results arrive through the
    * listener, not the return value.
    */
   public static FindLocation find(Context context, int timeoutMS, boolean getLastKnownLocation, FindMeListener listener) {
      FindLocation location = new FindLocation(context, timeoutMS, getLastKnownLocation, listener);
      location.please();
      return location;
   }

   private LocationManager locationManager;
   private FindMeListener listener;
   private int timeoutMS;
   private boolean getLastKnownLocation;
   /**
    * Set by a live fix, the timeout or an exception; onLocationChanged and the timeout task both
    * check it before reporting.
    */
   private boolean found;

   /**
    * Only stores its arguments; no search begins until please() is called.
    */
   public FindLocation(Context context, int timeoutMS, boolean getLastKnownLocation, FindMeListener listener) {
      this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      this.listener = listener;
      this.timeoutMS = timeoutMS;
      this.getLastKnownLocation = getLastKnownLocation;
   }

   public void please() {
      try {
         PLog.i(TAG, "begin find location");
         // GPS is tried before network; a cached hit returns before any timeout or listener is set
         // up, so found stays false. If both are null, the live search below runs.
         if(getLastKnownLocation){
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(gpsLocation != null) {
               listener.foundLocation(LocationManager.GPS_PROVIDER, gpsLocation);
               PLog.i(TAG, "find location " + gpsLocation);
               return;
            }
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(networkLocation != null) {
               listener.foundLocation(LocationManager.NETWORK_PROVIDER, networkLocation);
               PLog.i(TAG, "find location " + networkLocation);
               return;
            }
         }
         // When the timeout expires, both listeners are unregistered and, if no fix arrived,
         // FindMeListener gets couldntFindLocation. A timeoutMS of zero or less leaves them
         // registered until a fix arrives.
         if(timeoutMS > 0) {
            // The timeout is posted before the providers are registered; if registration then
            // throws, the catch sets found, so this task later only removes the updates and skips
            // couldntFindLocation.
            UIActuator.postDelay(() -> {
               locationManager.removeUpdates(locationListenerNetworkProvider);
               PLog.i(TAG, "remove network listener");
               locationManager.removeUpdates(locationListenerGPSProvider);
               PLog.i(TAG, "remove gps listener");
               if(!found) {
                  found = true;
                  if(listener != null)listener.couldntFindLocation();
               }
            }, timeoutMS);
         }
         // Minimum time and distance of 0 request every update; whichever provider delivers first
         // wins in onLocationChanged.
         locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetworkProvider);
         PLog.i(TAG, "add network listener");
         locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGPSProvider);
         PLog.i(TAG, "add gps listener");
      } catch (Exception e) {
         e.printStackTrace();
         // Marks the search finished so a pending timeout reports nothing more.
         found = true;
         if(locationManager != null) {
            locationManager.removeUpdates(locationListenerNetworkProvider);
            locationManager.removeUpdates(locationListenerGPSProvider);
         }
         if(listener != null)listener.couldntFindLocation();
      }
   }

   /**
    * Each provider listener hands its callbacks to UIActuator.post and passes itself as the
    * listener argument; status changes are ignored.
    */
   final LocationListener locationListenerNetworkProvider = new LocationListener() {

      public void onLocationChanged(final Location location) {
         UIActuator.post(()-> FindLocation.this.onLocationChanged(this, LocationManager.NETWORK_PROVIDER, location));
      }
      public void onStatusChanged(String provider, int status, Bundle extras) {}
      public void onProviderEnabled(String provider) {
         UIActuator.post(()-> FindLocation.this.onProviderEnabled(this, provider));
      }
      public void onProviderDisabled(String provider) {
         UIActuator.post(()-> FindLocation.this.onProviderDisabled(this, provider));
      }
   };

   final LocationListener locationListenerGPSProvider = new LocationListener() {
      public void onLocationChanged(final Location location) {
         UIActuator.post(()-> FindLocation.this.onLocationChanged(this, LocationManager.GPS_PROVIDER, location));
      }
      public void onStatusChanged(String provider, int status, Bundle extras) {}
      public void onProviderEnabled(String provider) {
         UIActuator.post(()-> FindLocation.this.onProviderEnabled(this, provider));
      }
      public void onProviderDisabled(String provider) {
         UIActuator.post(()-> FindLocation.this.onProviderDisabled(this, provider));
      }
   };

   /**
    * The listener parameter is the provider listener and shadows the field, hence this.listener
    * for FindMeListener. found is set first so a fix from the other provider is dropped, then both
    * providers are unregistered and the fix is reported with its provider name.
    */
   private void onLocationChanged(LocationListener listener, String provider, Location location){
      if(location != null && !found)
         try {
            found = true;
            PLog.i(TAG, "Location Find " + location);
            locationManager.removeUpdates(locationListenerNetworkProvider);
            PLog.i(TAG, "remove network listener");
            locationManager.removeUpdates(locationListenerGPSProvider);
            PLog.i(TAG, "remove gps listener");
            this.listener.foundLocation(provider, location);
         }catch (Exception e){
            e.printStackTrace();
         }
   }
   /**
    * Enable and disable events are only logged; they neither end the search nor change found.
    */
   private void onProviderEnabled(LocationListener listener, String provider){
      PLog.i(TAG, "Provider enabled - " + provider);
   }
   private void onProviderDisabled(LocationListener listener, String provider){
      PLog.i(TAG, "Provider disabled - " + provider);
   }

   /**
    * Gets either a fix with the provider that produced it, or notice that the timeout expired or
    * the request failed.
    */
   public interface FindMeListener {
      void foundLocation(String provider, Location location);
      void couldntFindLocation();
   }
}
