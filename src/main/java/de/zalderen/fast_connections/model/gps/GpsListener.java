package de.zalderen.fast_connections.model.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the best fix seen so far from GPS and network updates and passes each improvement on to
 * one listener.
 */
public class GpsListener implements LocationListener {

	/**
	 * 120000 ms. Fixes further apart than this are judged by time alone.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	
	private static GpsListener g_instance = null;
	
	private boolean isStarted = false;
	private LocationManager locManager;
	/**
	 * Kept across stop() and start(), so a new run compares against the last run's best fix.
	 */
	private Location currentBestLocation = null;
	private InterfaceLocationFixListener fixListener;
	
	public static GpsListener getInstance(){
		if(GpsListener.g_instance == null ){	
			GpsListener.g_instance = new GpsListener();		
		}
		return GpsListener.g_instance;
	}
	
	private GpsListener(){
		
	}
	   /** Determines whether one Location reading is better than the current Location fix
	* @param location  The new Location that you want to evaluate
	* @param currentBestLocation  The current Location fix, to which you want to compare the new one
	*/
	    
	private boolean isBetterLocationFix( Location location, Location currentBestLocation ) {
	       if ( currentBestLocation == null ) {
	           // A new location is always better than no location
	           return true;
	       }
	
	       // Check whether the new location fix is newer or older
	       long timeDelta = location.getTime() - currentBestLocation.getTime();
	       boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	       boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
	       boolean isNewer = timeDelta > 0;
	
	       // If it's been more than two minutes since the current location, 
	       // use the new location because the user has likely moved
	       if ( isSignificantlyNewer ) {
	           return true;
	       } else if ( isSignificantlyOlder ) {
	           // If the new location is more than two minutes older, it must be worse
	           return false;
	       }
	
	       // Check whether the new location fix is more or less accurate
	       int accuracyDelta = (int) ( location.getAccuracy() - currentBestLocation.getAccuracy() );
	       boolean isLessAccurate = accuracyDelta > 0;
	       boolean isMoreAccurate = accuracyDelta < 0;
	       // A fix up to 200 m worse can still win, but only when it is newer and from the same
	       // provider.
	       boolean isSignificantlyLessAccurate = accuracyDelta > 200;
	
	       // Check if the old and new location are from the same provider
	       boolean isFromSameProvider = isSameProvider( location.getProvider(), currentBestLocation.getProvider() );
	
	       // Determine location quality using a combination of timeliness and accuracy
	       if ( isMoreAccurate ) {
	           return true;
	       } else if ( isNewer && !isLessAccurate ) {
	           return true;
	       } else if ( isNewer && !isSignificantlyLessAccurate && isFromSameProvider ) {
	           return true;
	       }
	       return false;
	   }
	   
	   /** Checks whether two providers are the same */
	    
	   private boolean isSameProvider( String provider1, String provider2 ) {
	       if ( provider1 == null ) {
	         return provider2 == null;
	       }
	       return provider1.equals( provider2 );
	}
	   
	public boolean isReceivingStarted(){
		return this.isStarted;
	}
	
	/**
	 * Registers updates only when GPS is enabled. If GPS is off, the network provider is not used
	 * either and the listener is told GPS is disabled.
	 */
	public void start(Context _applicationContext, InterfaceLocationFixListener listener){
		this.stop();
		this.fixListener = listener;

	    // Acquire a reference to the system Location Manager
	    this.locManager = (LocationManager) _applicationContext.getSystemService(Context.LOCATION_SERVICE);
	    
	    if(this.locManager == null){
	    	if(this.fixListener != null){
				this.fixListener.gpsProviderDisabled();
			}
	    	return;
	    }
	    
	    if(!this.locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
	    	if(this.fixListener != null){
				this.fixListener.gpsProviderDisabled();
			}
	    	return;
	    }else{
	    	
	    	if(this.locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
		    	// Updates come at most every 5000 ms and only after moving 5 m.
		    	this.locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
		    }
	    	
	    	if(this.locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
		    	this.locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5, this);
		    }
	    	
	    	this.isStarted = true;
	    }
	}
	
	public void stop(){
		// The guard keeps removeUpdates from running when start() registered nothing, including
		// when locManager is still null.
		if(this.isStarted){
			this.locManager.removeUpdates(this);
			this.isStarted = false;
		}
	}
	
	public Location getCurrentLocation(){
		return this.currentBestLocation;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if(this.isBetterLocationFix(location, this.currentBestLocation)){
			this.currentBestLocation = location;
			if(this.fixListener != null){
				this.fixListener.betterLocationAvailable(location);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if(this.fixListener != null){
			this.fixListener.gpsProviderDisabled();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

}
