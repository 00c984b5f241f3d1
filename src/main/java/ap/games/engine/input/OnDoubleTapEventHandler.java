package ap.games.engine.input;

import android.view.MotionEvent;

/**
 * OnDoubleTapEventHandler interface declaration for handling
 * double tap events.
 * 
 */
public interface OnDoubleTapEventHandler {
	
	/**
	 * The return value tells the caller whether the event was consumed.
	 */
	public boolean onDoubleTap(MotionEvent event);
}
