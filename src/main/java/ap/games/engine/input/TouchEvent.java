/*
 * Tracks one pointer: its action code, index and id, a position converted to renderer coordinates,
 * the previous and original positions, and the engine objects it targets. set() only takes new
 * data while isProcessed is true and then sets it to false, so the consumer must set it back to
 * true before the next update is accepted.
 */
package ap.games.engine.input;

import ap.games.engine.EngineObject;
import ap.games.engine.HUDComponent;
import ap.games.engine.IPlayer;
import ap.games.engine.video.Renderer;

public class TouchEvent{
	
	public static final int EVENT_POINTER_UNDEFINED = -1;
	public static final int EVENT_POINTER_DOWN = 1;
	public static final int EVENT_POINTER_UP = 0;
	public static final int EVENT_POINTER_MOVE = 2;
	public static final int POINTER_INDEX_UNKNOWN = -1;
	public static final int POINTER_ID_UNKNOWN = -1;
	public static final float POINTER_POSITION_X_UNKNOWN = -1.0f;
	public static final float POINTER_POSITION_Y_UNKNOWN = -1.0f;
	
	public IPlayer player = null;
	public HUDComponent hud = null;

	public float previousX;
	public float previousY;
	
	public float x = POINTER_POSITION_X_UNKNOWN;    // Touch Event x-axis screen coordinate.
	public float y = POINTER_POSITION_Y_UNKNOWN;    // Touch Event y-axis screen coordinate.

	public float origX = POINTER_POSITION_X_UNKNOWN; // Original x at down event.
	public float origY = POINTER_POSITION_Y_UNKNOWN; // Original y at down event.
	
	public int pointerId = POINTER_ID_UNKNOWN;
	public int pointerIndex = POINTER_INDEX_UNKNOWN;
	public int eventCode = EVENT_POINTER_UNDEFINED;
	
	public int prevEventCode = EVENT_POINTER_UNDEFINED;
	public boolean isProcessed = true;
	
	/**
	 * A move counts as down, so a dragging pointer still reads as pressed.
	 */
	public boolean isPointerDown(){
		return(eventCode == EVENT_POINTER_DOWN || eventCode == EVENT_POINTER_MOVE);
	}
	
	/**
	 * While isProcessed is false the call is ignored; prevEventCode takes the old code before
	 * eventCode is overwritten.
	 */
	public void set(int pointerIndex, int pointerId, float x, float y, int eventActionCode) throws Exception {
		if(isProcessed){
			this.pointerIndex = pointerIndex;
			this.pointerId = pointerId;
			this.prevEventCode = this.eventCode;
			this.eventCode = eventActionCode;
			setXY(x, y);
			isProcessed = false;
		}
	}
	
	/**
	 * Set the XY position of the touch event. This method will attempt to translate 
	 * this position into the actual coordinates used by the renderer.
	 * @param x
	 * @param y
	 * @throws Exception 
	 */
	protected void setXY(float x, float y) throws Exception{
		// An unknown position resets the origin and target, so the next known position becomes the
		// new origin.
		if(x == POINTER_POSITION_X_UNKNOWN && y == POINTER_POSITION_Y_UNKNOWN){
			this.origX = POINTER_POSITION_X_UNKNOWN;
			this.origY = POINTER_POSITION_Y_UNKNOWN;
			targetObj = null;
		}else{
			// Single view: scale by density, e.g. raw x 300 with density 2 gives 150.
			if(Renderer.numberOfViews == 1){
				x = x /= Renderer.getCalculatedDensity();
				y = y /= Renderer.getCalculatedDensity();
			}else if(Renderer.numberOfViews == 2){
				// Two views: if the real width exceeds the used width by more than 12, both
				// coordinates shift by 6 first; e.g. real height 480, screen 480x320 gives 640
				// used, and a real width of 800 leaves 160, so the offset is 6.
				float screenWidthUsed = (Renderer.realScreenHeight / Renderer.screenWidth * Renderer.screenHeight * 2.0f);
				float offset = (Renderer.realScreenWidth - screenWidthUsed) > 12 ? 6 : 0;
				if(offset > 0){
					y = y -= offset;
					x = x -= offset;
				}
				x = x /= Renderer.getCalculatedDensity();
				y = y /= Renderer.getCalculatedDensity();
			}else{
				// Otherwise no scaling: subtract half the size difference to center, e.g. real
				// width 800, screen width 640 gives oW 80, so raw x 100 becomes 20.
				float oW = (Renderer.realScreenWidth / 2.0f) - (Renderer.screenWidth / 2.0f);
				float oH = (Renderer.realScreenHeight / 2.0f) - (Renderer.screenHeight / 2.0f);
								
				x = x - oW;
				y = y - oH;
			}
		}
		// The origin is captured only once after a reset, so it stays fixed during moves.
		if(this.origX == POINTER_POSITION_X_UNKNOWN && this.origY == POINTER_POSITION_Y_UNKNOWN){
			this.origX = x;
			this.origY = y;
		}
		// With no earlier known position, previous equals the new position, so the first delta is
		// zero.
		if(this.x == POINTER_POSITION_X_UNKNOWN || this.y == POINTER_POSITION_Y_UNKNOWN){
			this.previousX = x;
			this.previousY = y;
		}else{
			this.previousX = this.x;
			this.previousY = this.y;
		}
		this.x = x;
		this.y = y;
	}
	
	public EngineObject targetObj;
	public EngineObject prevTargetObj;
	
	/**
	 * prevTargetObj only changes when a target was already set.
	 */
	protected void setTarget(EngineObject target){
		if(targetObj != null){
			setPreviousTarget(targetObj);
		}
		targetObj = target;
	}
	
	private void setPreviousTarget(EngineObject target){
		this.prevTargetObj = target;
	}
	
	public void clearEvent(){
		this.pointerIndex = POINTER_INDEX_UNKNOWN;
		this.pointerId = POINTER_ID_UNKNOWN;
		this.eventCode = EVENT_POINTER_UNDEFINED;
		this.prevEventCode = EVENT_POINTER_UNDEFINED;
		x = POINTER_POSITION_X_UNKNOWN;
		y = POINTER_POSITION_Y_UNKNOWN;
		this.previousX = POINTER_POSITION_X_UNKNOWN;
		this.previousY = POINTER_POSITION_Y_UNKNOWN;
		this.origX = x;
		this.origY = y;
		targetObj = null;
		prevTargetObj = null;
		// isProcessed ends false, so set() ignores input until the consumer marks it processed.
		isProcessed = false;
		player = null;
		hud = null;
	}

	@Override
	public String toString() {
		return "{ id: "+pointerId+", index: "+pointerIndex+", event: "+eventCode+", x: "+(int)x+", y"+(int)y+
				", target: "+(targetObj == null ? "none" : targetObj.toString())+" }";
	}
}
