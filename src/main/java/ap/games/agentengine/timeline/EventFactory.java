/*
 * Process-wide registry that builds Event instances from type names read by an XML parser. Each
 * handler carries an id, and getInstance compares that id with the Java hashCode of the type name,
 * delegating to the first handler that matches. Registration skips ids already present, so the
 * first handler for an id wins.
 */
package ap.games.agentengine.timeline;

import ap.io.GenericXmlResourceParser;

import java.util.ArrayList;

public final class EventFactory {
	
	public static abstract class EventTypeInvocationHandler{
		
		protected final int mEventId;
		
		public EventTypeInvocationHandler(int eventId){
			this.mEventId = eventId;
		}
		
		public int getEventId() {
			return this.mEventId;
		}
		
		public abstract Event invokeNewInstance(String eventType, GenericXmlResourceParser parser);
	}
	
	/**
	 * Static, so registrations and clear affect every caller in the process.
	 */
	private static ArrayList<EventTypeInvocationHandler> sEventTypes = new ArrayList<>();
	
	private EventFactory(){}
	
	public static final void addEventType(EventTypeInvocationHandler handler){
		if(!contains(handler.mEventId)) sEventTypes.add(handler);
	}
	
	public static final void addEventType(EventTypeInvocationHandler... handler){
		for(EventTypeInvocationHandler h : handler){
			addEventType(h);
		}
	}
	
	public static final void remEventType(EventTypeInvocationHandler handler){
		// The check is by id but removal is by the handler object, so another handler with the
		// same id stays registered.
		if(contains(handler.mEventId)) sEventTypes.remove(handler);
	}
	
	public static final boolean contains(int eventId){
		int count = sEventTypes.size();
		for(int i = 0; i < count; i++){
			if(sEventTypes.get(i).mEventId == eventId) return true;
		}
		return false;
	}
	
	public static final void clear(){
		sEventTypes.clear();
	}
	
	public static final Event getInstance(String eventType, GenericXmlResourceParser parser){
		// Names are matched by hash only, so a handler's id must equal eventType.hashCode(); two
		// names with equal hashes reach the same handler, which also receives the name.
		int hash = eventType.hashCode();
		EventTypeInvocationHandler handler;
		int count = sEventTypes.size();
		for(int i = 0; i < count; i++){
			handler = sEventTypes.get(i);
			if(handler.mEventId == hash) return handler.invokeNewInstance(eventType, parser);
		}
		// An unknown name throws NullPointerException with the name in its message.
		throw new NullPointerException("Unrecognized eventType '" + eventType + "', " + "or no handlers defined.");
	}
}
