/*
 * Relays the end of a chart touch gesture to a DigitalFilterChangeListener. A message whose what
 * is WHAT_TOUCH_EVENT_FINISHED carries the left and right filter borders as ints in its data
 * bundle. handleMessage unpacks them and calls the listener on the handler's looper thread. Each
 * constructor mirrors a Handler constructor and only adds the listener.
 */
package de.zalderen.aza_oad.view.correlation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ChartViewTouchHandler  extends Handler {

	public static final String DIGITAL_FILTER_LIFT = "DIGITAL_FILTER_LIFT";
	public static final String DIGITAL_FILTER_RIGHT = "DIGITAL_FILTER_RIGHT";
	public static final int WHAT_TOUCH_EVENT_FINISHED = 100;

	private final DigitalFilterChangeListener digitalFilterChangeListener;
	
	public ChartViewTouchHandler(DigitalFilterChangeListener dgfcl){
		super();
		this.digitalFilterChangeListener = dgfcl;
	}
	
	public ChartViewTouchHandler(android.os.Handler.Callback callback, DigitalFilterChangeListener dgfcl) {
		super(callback);
		this.digitalFilterChangeListener = dgfcl;
	}

	public ChartViewTouchHandler(Looper looper, DigitalFilterChangeListener dgfcl) {
		super(looper);
		this.digitalFilterChangeListener = dgfcl;
	}

	public ChartViewTouchHandler(Looper looper, Callback callback, DigitalFilterChangeListener dgfcl) {
		super(looper, callback);
		this.digitalFilterChangeListener = dgfcl;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg == null){
			super.handleMessage(null);
		}else if(msg.what == WHAT_TOUCH_EVENT_FINISHED){
			// A finished-touch message is consumed here even when a border key is missing or no
			// listener was given; it is then dropped silently instead of being passed to the
			// superclass.
			if(msg.getData() == null){
				// do nothing
			}else if(msg.getData().containsKey(DIGITAL_FILTER_LIFT) &&
					msg.getData().containsKey(DIGITAL_FILTER_RIGHT)&&
					digitalFilterChangeListener != null){
				int dfl = msg.getData().getInt(DIGITAL_FILTER_LIFT);
				int dfr = msg.getData().getInt(DIGITAL_FILTER_RIGHT);
				digitalFilterChangeListener.digitalFilterChangeEvent(dfl, dfr);
			} 
			
		} else{
			super.handleMessage(msg);
		}
	}

}
