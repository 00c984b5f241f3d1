/*
 * Base of a timeline's event tree. On each tick, processEvent adds the elapsed time to uptime and
 * runs the subclass's doProcessing either before or after its child events, as
 * processChildrenFirst selects. It returns doProcessing's result to the collection that called it.
 * activationStatus rejects reentrant processing of the same event. Owner and root timeline are set
 * when the event is added to a collection, and dispose releases the whole subtree.
 */
package ap.games.agentengine.timeline;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.gameobjects.templates.Scene;
import ap.games.engine.IPlayer;
import ap.io.GenericXmlResourceParser;

public abstract class Event {
	
	public static final int ACTIVATION_STATUS_INACTIVE = -1;
	public static final int ACTIVATION_STATUS_ACTIVE = 0;
	
	public final int eventType;
	
	public long lifeSpan = -1;
	public int activationStatus = ACTIVATION_STATUS_INACTIVE;
	public long uptime = 0;
	/**
	 * Read by EventCollection: while this is true and processEvent returns false, later siblings
	 * are skipped for that tick.
	 */
	public boolean blockExecution = true;
	public boolean processChildrenFirst = false;
	private Event _ownerEvent = null;
	private EventCollection _children = null;
	private Timeline _rootTimeLine = null;
	private long _millisSinceLastTick = 0;
	
	public Event(int eventType){
		this.eventType = eventType;
	}
	
	public final long getMillisSinceLastTick(){
		return _millisSinceLastTick;
	}
	
	protected abstract void disposeInternals();
	
	public final boolean processEvent(long millisSinceLastTick, AgentGameContext gameContext, Scene scene, IPlayer player) throws Exception{
		
		// If doProcessing or a child leads back to this same event within one pass, it throws
		// instead of recursing.
		if(this.activationStatus == ACTIVATION_STATUS_ACTIVE) throw new EventException("Cannot process event because it is currently active.");
		
		this.activationStatus = ACTIVATION_STATUS_ACTIVE;
		boolean ret = false;
		
		try{
			_millisSinceLastTick = millisSinceLastTick;
			// Accumulates across calls: three ticks of 16 ms give an uptime of 48.
			this.uptime += millisSinceLastTick;
			if(!this.processChildrenFirst) 
				ret = this.doProcessing(gameContext, scene, player);
			
			if(_children != null)
				_children.processEvents(millisSinceLastTick, gameContext, scene, player);
			
			if(processChildrenFirst)
				ret = this.doProcessing(gameContext, scene, player);
		}
		finally{
			// Reset in finally so an exception does not leave the event stuck as active and
			// rejecting later ticks.
			this.activationStatus = ACTIVATION_STATUS_INACTIVE;
		}
		// True tells the owning collection the event is done, and the collection then disposes and
		// removes it.
		return ret;
		
	}
	
	protected abstract boolean doProcessing(AgentGameContext gameContext, Scene scene, IPlayer player) throws Exception;

	public abstract void parseEvent(GenericXmlResourceParser parser);
	
	public final Event getOwnerEvent(){
		return _ownerEvent;
	}
	
	public final Timeline getRootTimeLine(){
		return _rootTimeLine;
	}
	
	public final EventCollection getChildren(){
		// Created lazily with this event as owner and the root timeline it has at that moment; a
		// later setRootTimeLine does not update the collection.
		if(_children == null) _children = new EventCollection(this, _rootTimeLine);
		return _children;
	}
	
	protected void setOwnerEvent(Event owner){
		_ownerEvent = owner;
	}
	
	protected void setRootTimeLine(Timeline timeLine){
		_rootTimeLine = timeLine;
	}
	
	public void deallocResources(){}
	
	public void allocResources(AgentGameContext gameContext){}
	
	public void dispose(){
		_ownerEvent = null;
		_rootTimeLine = null;
		// Subclass cleanup runs after the links are cleared and before the children are disposed.
		this.disposeInternals();
		if(_children != null){
			_children.dispose();
			_children = null;
		}
	}
	
	public class EventException extends Exception{
		
		private static final long serialVersionUID = 2391140693712251055L;

		public EventException(String message){
			super(message);
		}
	}

}
