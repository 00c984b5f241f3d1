/*
 * Timeline event that moves one object of the current scene along the X or Y axis on each tick,
 * with its speed decaying by friction down to a floor. The object is looked up by id on the first
 * call and cached. Each call advances it by speed times elapsed milliseconds and accumulates
 * distance and time. Processing reports completion once a maximum distance, the lifespan or a
 * target coordinate is reached. All settings come from XML attributes in parseEvent.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.engine.video.Renderer;
import ap.io.GenericXmlResourceParser;

public class MoveEngineObjectEvent extends AgentShooterEvent {
	public static final int EVENTID = "move-engineobject".hashCode();
	public static final int MOVE_AXIS_X = 1;
	public static final int MOVE_AXIS_Y = 2;
	public static final int SNAP_POSITION_LEFT = -1;
	public static final int SNAP_POSITION_RIGHT = 1;
	
	public float moveSpeed = 0;
	public float minSpeed = 0;
	public float friction = 0;
	public float maxDistanceTravel = 0;
	/**
	 * A zero value turns off the target check in hasReachedDestination, so a target of exactly 0
	 * cannot be used.
	 */
	public float moveToPoint = 0; //0 = not set
	public int snapPositionX = SNAP_POSITION_LEFT;
	public int moveDirection = 0;
	public int moveAxis = MOVE_AXIS_X;
	public int objectId = 0;
	
	private AgentShooterEngineObject mObject = null;
	private float _distanceTraveled = 0;
	private long _durationTraveled = 0;
	
	public MoveEngineObjectEvent(){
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
		mObject = null;
	}
	
	/*
	 * Inherited
	 */
	@Override
	protected boolean doProcessing(AgentShooterGameContext gameContext, Scene scene, Player player) throws Exception {
		// Get the object we will move
		if (mObject == null){
			mObject = (AgentShooterEngineObject)scene.objectIndex.findById(objectId);
			// A missing id fails the event with an exception rather than returning false.
			if (mObject == null) {
				throw new NullPointerException("Could not find object with id: '" + objectId + "'.");
			}
		}
		boolean terminateThis = false;
		
		// Move the object
		final float millisSinceLastTick = getMillisSinceLastTick(); 
		
		// Friction is added to the decay of the movement.
		moveSpeed -= ((moveSpeed/ 1000f) * friction * millisSinceLastTick);
		// Speed is per second, and friction is the fraction lost per second. With speed 200,
		// friction 0.5 and a 100 ms tick, speed drops by 200/1000*0.5*100 = 10 to 190, and this
		// line keeps it from going below minSpeed.
		moveSpeed = Math.max(minSpeed, moveSpeed);
		// At 190 per second over 100 ms this gives 19 units, signed by moveDirection. A direction
		// of 0 (attribute absent) leaves the object still while time still accumulates.
		final float distance = (moveSpeed / 1000f) * millisSinceLastTick * moveDirection;
		if (moveAxis == MOVE_AXIS_X){
			mObject.position.X += distance;
		} else if (moveAxis == MOVE_AXIS_Y) {
			mObject.position.Y -= distance;
		}
		// The absolute value lets movement in either direction count toward maxDistanceTravel.
		_distanceTraveled += Math.abs(distance);
		_durationTraveled += millisSinceLastTick;		
		
		// Determine whether we have travelled too far
		if ( (maxDistanceTravel > 0 && _distanceTraveled >= maxDistanceTravel) ||
		     (lifeSpan > 0 && _durationTraveled >= lifeSpan) ||
		     hasReachedDestination()){ 
			// Terminate the event
			terminateThis = true;
		}
		
		return terminateThis;
	}
	
	/**
	 * Check whether we have reached our destination. This allows for movement in a direction and then stops when the moveToPoint position has been reached.
	 */
	private final boolean hasReachedDestination(){
		boolean ret = false;
		
		if (mObject != null && moveToPoint != 0){
						
			float objPosition = (moveAxis == MOVE_AXIS_Y) ? mObject.position.Y : mObject.position.X;
			float movePosition = moveToPoint;
			// Y is subtracted when moving, so a positive direction lowers Y.
			int direction = (moveAxis == MOVE_AXIS_Y) ? -moveDirection : moveDirection;
			
			// With right snapping, the object's right edge is compared with the target offset by
			// the screen width. For example, moveToPoint 50 on a 480-wide screen compares X plus
			// width against 530.
			if (moveAxis == MOVE_AXIS_X && snapPositionX == SNAP_POSITION_RIGHT){
				objPosition += mObject.dimensions.getWidth();
				movePosition += Renderer.screenWidth;
			}
			
			// Movement toward lower values finishes at or below the target. Any other direction,
			// including 0, finishes at or above it.
			if (direction == -1){
				if (objPosition <= movePosition){
					ret = true;
				} else {
					ret = false;
				}
			} else {
				if (objPosition >= movePosition){
					ret = true;
				} else {
					ret = false;
				}				
			}
		}
			
		return ret;
	}

	@Override
	public void parseEvent(GenericXmlResourceParser parser) {
		objectId = Convert.toHashcode(parser.getAttribute("object-id"));

		moveSpeed = Convert.toFloat(parser.getAttribute("move-speed"));
		maxDistanceTravel = Convert.toFloat(parser.getAttribute("max-distance"));

		friction = Convert.toFloat(parser.getAttribute("friction"));
		minSpeed = Convert.toFloat(parser.getAttribute("min-speed"));
		
		if (Util.StringUtil.compareStrings(parser.getAttribute("move-axis"), "y")){
			moveAxis = MOVE_AXIS_Y;
		}
		
		// Unrecognised non-empty values fall back to forward. A missing or empty attribute leaves
		// moveDirection at 0.
		String buffer = parser.getAttribute("move-direction");
		if (buffer != null && !buffer.equals("")){					
			if (buffer.equals("forward") || buffer.equals("1")){
				moveDirection = 1;					
			} else if (buffer.equals("backward") || buffer.equals("-1")){
				moveDirection = -1;
			} else {
				moveDirection = 1;
			}				
		}
		
		if (Util.StringUtil.compareStrings(parser.getAttribute("snap-position-x"), "right")){
			snapPositionX = SNAP_POSITION_RIGHT;
		} //Default is left, no need to specify.
		
		moveToPoint = Convert.toFloat(parser.getAttribute("move-to-point"));
		
		// The inherited lifespan is compared with accumulated milliseconds in doProcessing, so it
		// caps total travel time.
		lifeSpan = Convert.toLong(parser.getAttribute("lifespan"));
		
		// Unlike level deallocation, blocking here is optional and read from the XML.
		blockExecution = Convert.toBoolean(parser.getAttribute("block-execution"));
	}
}
