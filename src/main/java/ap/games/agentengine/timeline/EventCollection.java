/*
 * Ordered list of events under one owner event (null at a timeline's top level) and one timeline.
 * add checks an event and links it to this owner and timeline. processEvents runs the events in
 * order each tick, disposing and dropping each one that reports completion. It stops at the first
 * unfinished event that blocks execution.
 */
package ap.games.agentengine.timeline;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.gameobjects.templates.Scene;
import ap.games.engine.IPlayer;

import java.util.ArrayList;

public class EventCollection {
	
	public class EventCollectionException extends Exception{
		
		private static final long serialVersionUID = -8993783018869864741L;

		public EventCollectionException(String message){
			super(message);
		}
		
	}
	
	public ArrayList<Event> _list = new ArrayList<Event>();
	private Event _ownerEvent = null;
	private Timeline _timeLine = null;
	
	public EventCollection(Event ownerEvent, Timeline timeLine){
		_ownerEvent = ownerEvent;
		_timeLine = timeLine;
	}
	
	public void add(Event obj){
		
		if(obj == null) throw new NullPointerException("Cannot add Event to the collection because it is null.");
		// All three rejections throw NullPointerException, including the two for a non-null event.
		if(obj == _ownerEvent) throw new NullPointerException("Cannot add Event to the collection because it is the owner of the collection.");
		// An event that already has a root timeline cannot be added again, not even to another
		// collection.
		if(obj.getRootTimeLine() != null) throw new NullPointerException("Cannot add Event to the Timeline because it already belongs to the Timeline.");
		
		_list.add(obj);		
		obj.setRootTimeLine(_timeLine);
		obj.setOwnerEvent(_ownerEvent);
		
	}
	
	public void remove(Event obj){
		
		// Only drops the event from the list; it is not disposed and keeps its owner and timeline
		// links.
		_list.remove(obj);
			
	}
	
	public void removeAt(int index){
		
		_list.remove(index);
			
	}
	
	public void clear(){
		_list.clear();
	}
	
	public int size(){
		// Returns 0 after dispose instead of throwing.
		return _list != null ? _list.size() : 0;
	}
	
	public Event getOwnerEvent(){
		return _ownerEvent;
	}
	
	public Timeline getRootTimeLine(){
		return _timeLine;
	}
	
	public void processEvents(long millisSinceLastTick, AgentGameContext gameContext, Scene scene, IPlayer player) throws Exception{
		if(_list != null){
			for(int i = 0; i< _list.size(); i++){
				Event e = _list.get(i);
				
				// With A and then B queued: if A returns false and blocks, B does not run this
				// tick; if A returns true, it is removed and i steps back, so B, now at A's index,
				// runs in the same tick.
				if(e.processEvent(millisSinceLastTick, gameContext, scene, player)){
					e.dispose();
					_list.remove(i);
					i -= 1;
				}
				else if(e.blockExecution) break;
			}
		}
	}
	
	public Event get(int index){
		
		// An index at or past the end gives null instead of throwing.
		return _list != null && _list.size() > index ? _list.get(index) : null;
		
	}
	
	public void dispose(){
		
		if(_list != null){
			int count = _list.size();
			for(int i = 0; i < count; i++){
				// Each event's dispose also disposes its own children, so the whole subtree is
				// released.
				_list.get(i).dispose();
			}
			_list.clear();
			_list = null;
		}
		_ownerEvent = null;
		_timeLine = null;
	}

}
