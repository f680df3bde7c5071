package de.zalderen.fast_connections.model.gps;

import android.location.Location;

/**
 * interface for receiving GPS location fix
 */
public interface InterfaceLocationFixListener {

	/**
	 * Also called when no LocationManager exists or any provider is disabled.
	 */
	void gpsProviderDisabled();
	
	void betterLocationAvailable(Location bestLocation);
}
