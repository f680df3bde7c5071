/*
 * Callback that receives the new left and right digital filter borders.
 */
package de.zalderen.aza_oad.view.correlation;

public interface DigitalFilterChangeListener {
	
	void digitalFilterChangeEvent(int digitalFilterLeftBorder, int digitalFilterRightBorder);

}
