/*
 * Formats a decimal latitude or longitude as degrees, minutes and seconds text, with seconds
 * rounded to two decimals and each part keeping the input's sign.
 */
package de.zalderen.fast_connections.model.gps;

import java.text.DecimalFormat;

public class LocationConverter {

		public static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
	
		/**
		 * converts decimal latitude or longitude to degrees°minutes'seconds"
		 */
		public static String decimalToDMS(double latitudeOrLongitude){
			String positionDMS = null;
			double dSeconds = latitudeOrLongitude % 1;
			double minutes = dSeconds * 60;
			double seconds = Math.round(minutes % 1 * 60 * 100) / 100.0;
			int degrees = (int)latitudeOrLongitude;
			int min = (int)minutes;
			// Rounding can reach 60 seconds: 12.999999 gives about 59.9964 seconds, which rounds
			// to 60, so seconds become 0 and minutes become 60, and the next check turns that into
			// 13 degrees and 0 minutes.
			if (Math.abs(seconds) >= 60) {
				seconds = 0;
				min += (int)Math.signum(latitudeOrLongitude);
			}
			if (Math.abs(min) >= 60) {
				min = 0;
				degrees += (int)Math.signum(latitudeOrLongitude);
			}
			
			positionDMS = degrees + "\u00B0 "+ min + "' " + decimalFormat.format(seconds) + "\"";		
			return positionDMS;
		}
}
