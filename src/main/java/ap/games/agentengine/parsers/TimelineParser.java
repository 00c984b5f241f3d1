package ap.games.agentengine.parsers;

import android.content.Context;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.timeline.Event;
import ap.games.agentengine.timeline.EventCollection;
import ap.games.agentengine.timeline.EventFactory;
import ap.games.agentengine.timeline.Timeline;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

/**
 * Parses an XML timeline and creates complex objects using this definition.
 * 
 * The timeline is stored in a file like "timeline_something.xml" - this is 
 * the file type used here - the actual filename is determined by the supplied values.
 */
public final class TimelineParser
{	
	public static final String PREFIX_TIMELINE = "timeline_";
	
	public static final String ELEMENT_TIMELINE_NAME = "timeline";
		
	public static final String ATTRIBUTE_LIFESPAN = "lifespan";
	public static final String ATTRIBUTE_BLOCKEXECUTION = "block-execution";
	public static final String ATTRIBUTE_PROCESSCHILDRENFIRST = "process-children-first";
	
	// This class can not be instantiated.
	private TimelineParser() {}
	
	public static final Timeline parseTimeline(final Context context, final String timelineName) throws ParserException
	{
		return parseTimeline(context, timelineName, PREFIX_TIMELINE);
	}
	
	/** Load the timeline definition from the supplied resources.
	 */
	public static final Timeline parseTimeline(final Context context, final String timelineName, final String prefix) throws ParserException
	{
		ResourceManager.ResourceHandle handle = null;
		GenericXmlResourceParser xml = null;
		Timeline timeline = null;
				
		try
		{
			handle = ResourceManager.getResource(context.getResources(), prefix + timelineName, ResourceManager.RESOURCE_TYPE_XML);
			xml = new GenericXmlResourceParser(handle);
			xml.next(); // Skip the 1st line (<?xml version="1.0" encoding="utf8"?>
			timeline = parseTimeline(xml);
		}
		catch (ParserException parserEx)
		{
			throw parserEx;
		}
		catch (Exception ex)
		{
			throw new ParserException(ex);
		}
		finally
		{
			if (xml != null)
			{
				xml.dispose();
			}
			
			if (handle != null)
			{
				handle.dispose();
			}
		}
		
		return timeline;
	}
	
	public static final Timeline parseTimeline(final GenericXmlResourceParser xml) throws Exception
	{
		Timeline timeline = null;
		
		// Returns null unless the current node is a timeline start tag.
		if (xml.getEventType() == GenericXmlResourceParser.START_TAG && ELEMENT_TIMELINE_NAME.equals(xml.getNodeName()))
		{			
			timeline = new Timeline();				
			xml.next(); // to events
			parseEvents(xml, timeline.events, null);
		}
		
		return timeline;
	}
	
	private static final void parseEvents(final GenericXmlResourceParser xml, final EventCollection eventCollection, final Event parent) throws Exception
	{		
		Event event;
		String buffer;
		int eventType = xml.getEventType();
				
		do
		{
			eventType = xml.getEventType();
			buffer = xml.getNodeName();
			
			if (eventType == GenericXmlResourceParser.START_TAG)
			{
				// The factory may return null for an unknown element name. The child recursion and
				// add below still run and use that null event.
				event = EventFactory.getInstance(buffer, xml); 
				
				if (event != null)
				{
					// Read the life-span (- can be negative in which case it is a factor of max, so needs mapping to [0...max] value.
					parseStandardEventAttributes(xml, event);		
					event.parseEvent(xml);					
				}
				
				// When the next event after an event element is another start tag, it is treated
				// as a child list. That list runs until a non-start event, presumably this event's
				// end tag, is reached.
				eventType = xml.next();
				if (eventType == GenericXmlResourceParser.START_TAG)
				{
					parseEvents(xml, event.getChildren(), event);
				}
			
				eventCollection.add(event);
				// Moves past the end tag toward the next sibling. A non-start event ends this
				// level.
				eventType = xml.next();
			}
			else
			{
				return;
			}
		} while (true);		
	}
	
	private static final void parseStandardEventAttributes(final GenericXmlResourceParser xml, final Event event)
	{
		// Read the life-span (- can be negative in which case it is a factor of max, so needs mapping to [0...max] value.
		String buffer = xml.getAttribute(ATTRIBUTE_LIFESPAN);
		
		if (Util.StringUtil.isStringNullOrEmpty(buffer) == false)
		{
			event.lifeSpan = TimelineParser.getLifeSpan(buffer);
		}
		
		buffer = xml.getAttribute(ATTRIBUTE_BLOCKEXECUTION);
		if (Util.StringUtil.isStringNullOrEmpty(buffer) == false)
		{
			event.blockExecution = Convert.toBoolean(buffer);
		}
		
		buffer = xml.getAttribute(ATTRIBUTE_PROCESSCHILDRENFIRST);
		if (Util.StringUtil.isStringNullOrEmpty(buffer) == false)
		{
			event.processChildrenFirst = Convert.toBoolean(buffer);
		}
	}
	
	/**
	 * A negative value gives a random lifespan bounded by its magnitude. For example, -500 becomes
	 * Util.getRandom(500). Non-negative values are used unchanged.
	 */
	private static final long getLifeSpan(final String inLifespan)
	{
		final long lifespan = Convert.toLong(inLifespan);
		
		if (lifespan < 0)
		{
			// Values whose magnitude exceeds the int range are truncated by the cast.
			return Util.getRandom((int)Math.abs(lifespan));
		}
		
		return lifespan;
	}
	
	public static final class ParserException extends Exception
	{
		private static final long serialVersionUID = 4755182629815225400L;

		public ParserException(final Exception innerException)
		{
			super(innerException);
		}
		
		public ParserException(final String errorMessage)
		{
			super(errorMessage);
		}
		
		public ParserException(final String errorMessage, final Exception innerException)
		{
			super(errorMessage,innerException);
		}
	}
}
