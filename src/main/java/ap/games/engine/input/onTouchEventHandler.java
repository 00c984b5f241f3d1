package ap.games.engine.input;

public interface onTouchEventHandler {
	
	/**
	 * Overridable method handler for touch down events. 
	 * @param position TouchEvent object that has x,y coordinates
	 * of the event.
	 */
	public void onTouchEventDown(TouchEvent position);
	
	/**
	 * Overridable method handler for touch up events.
	 * @param position TouchEvent object that has x,y coordinates
	 * of the event.
	 */
	public void onTouchEventUp(TouchEvent position);
	
	/**
	 * Overridable method handler for touch move events.
	 * @param position TouchEvent object that has x,y coordinates
	 * of the event. 
	 */
	public void onTouchEventMove(TouchEvent position);
	
	/**
	 * Overridable method handler for multi touch move events.
	 * @param p0 TouchEvent 0 that has x,y coordinates
	 * of the event. 
	 * @param p1 TouchEvent 1 that has x,y coordinates
	 * of the event.
	 */
	public boolean onMultiTouchMove(TouchEvent p0, TouchEvent p1);
	
	/**
	 * Overridable method handler for multi touch down events.
	 * @param p0 TouchEvent 0 that has x,y coordinates
	 * of the event. 
	 * @param p1 TouchEvent 1 that has x,y coordinates
	 * of the event.
	 */
	public boolean onMultiTouchDown(TouchEvent p0, TouchEvent p1);
	
	/**
	 * Overridable method handler for multi touch up events.
	 * @param p0 TouchEvent 0 that has x,y coordinates
	 * of the event. 
	 * @param p1 TouchEvent 1 that has x,y coordinates
	 * of the event.
	 */
	public boolean onMultiTouchUp(TouchEvent p0, TouchEvent p1);
	
	/**
	 * The boolean result reports whether the handler consumed the event.
	 */
	public boolean onMultiTouchEnd(TouchEvent p0, TouchEvent p1);
	
	/**
	 * Overridable method handler for multi touch begin move event.
	 * @param p0 TouchEvent 0 that has x,y coordinates
	 * of the event. 
	 * @param p1 TouchEvent 1 that has x,y coordinates
	 * of the event.
	 */
	public boolean onMultiTouchMoveBegin(TouchEvent p0, TouchEvent p1);
}
