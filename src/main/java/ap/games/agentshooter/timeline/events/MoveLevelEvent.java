/*
 * Timeline event that scrolls the whole scene horizontally at a constant speed, shifting the
 * scene's X position each tick by speed times elapsed milliseconds. The speed is converted to
 * units per millisecond once, on the first processing call. The event completes after a maximum
 * distance or lifespan is reached.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.io.GenericXmlResourceParser;

public class MoveLevelEvent extends AgentShooterEvent {
	public static final int EVENTID = "move-level".hashCode();
	
	public int moveSpeed = 0;
	public int moveDirection = 0;
	public float maxDistanceTravel = 0;
	public float moveToPosition = -1E09F;
	
	private float _distanceTraveled = 0; 
	private long _durationTraveled = 0;
	private float _distancePerMillis = 0;
	private boolean _isConfigured = false;
	
	public MoveLevelEvent(){
		super(EVENTID);
	}
	
	public float getDistanceTraveled(){
		return _distanceTraveled;
	}

	/*
	 * Inherited
	 */
	@Override
	protected void disposeInternals() {
	}
	
	/*
	 * Inherited
	 */
	@Override
	protected boolean doProcessing(AgentShooterGameContext gameContext, Scene scene, Player player) throws Exception {
		maybeDoConfigure();
		
		final long ticks = getMillisSinceLastTick();
		// moveSpeed is per second, so 120 gives 0.12 per ms and a 50 ms tick moves 6 units.
		final float distance = _distancePerMillis * ticks;
		boolean terminateThis = false;
		
		_distanceTraveled += distance;
		_durationTraveled += ticks;
		
		// Subtraction means a forward direction shifts the scene toward lower X. With direction 0
		// the scene stays put, yet the distance still counts toward the limits.
		scene.position.X -= (moveDirection * distance);
		
		// Determine whether we have travelled too far
		if ((maxDistanceTravel > 0 && _distanceTraveled >= maxDistanceTravel) ||
		    (lifeSpan > 0 && _durationTraveled >= lifeSpan) ) {
			// Terminate the event
			terminateThis = true;
		}
		
		return terminateThis;
		
	}	
	
	
	private void maybeDoConfigure(){
		if (!_isConfigured){
			// The conversion happens on first processing, so speed values written before then are
			// used. Later changes to moveSpeed are ignored.
			_isConfigured = true;
			_distancePerMillis = (float)moveSpeed / 1000;
		}
	}

	@Override
	public void parseEvent(GenericXmlResourceParser parser) {
		String buffer = parser.getAttribute("move-speed");
		// Missing attributes keep their defaults, so without max-distance and without a positive
		// lifespan the event never finishes.
		if (!Util.StringUtil.isStringNullOrEmpty(buffer)){
			moveSpeed = Convert.toInteger(buffer);
		}
		
		buffer = parser.getAttribute("max-distance");
		if (!Util.StringUtil.isStringNullOrEmpty(buffer)){
			maxDistanceTravel = Convert.toFloat(buffer);
		}
		
		buffer = parser.getAttribute("move-direction");
		if (buffer != null && !buffer.equals("")){					
			if (buffer.equals("forward") || buffer.equals("1")){
				moveDirection = 1;					
			} else if (buffer.equals("backward") || buffer.equals("-1")){
				moveDirection = -1;
			} else {
				moveDirection = 1;
			}				
		}		
	}
}
