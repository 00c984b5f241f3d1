/*
 * Reads a preload XML resource and tells a ResourcePreloader which textures, sounds and timelines
 * to load, plus any element types that registered handlers accept. The entry methods build the
 * resource name from a prefix and the given name, open the resource, skip its first event and pass
 * the parser to parsePreloader. For each child start tag, parsePreloader first offers the element
 * to the handlers in the static sPreloadDefinitionTypes list, in registration order. Only when
 * none of them matches does it fall back to the built-in texture, timeline and sound parsers.
 * Handlers are added, removed and cleared through static methods, so every caller shares the one
 * list.
 */
package ap.games.agentengine.parsers;

import android.content.Context;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.preloader.ResourcePreloader;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

import java.util.ArrayList;

/**
 * Parses an XML preload definition and creates pooled objects using this definition.
 * 
 * The preload definition is stored in a file like "preload_something.xml" - this is 
 * the file type used here - the actual filename is determined by the supplied values.
 */
public final class ResourcePreloaderParser
{
	public static final String PRELOAD_PREFIX = "preload_";
	public static final String PRELOAD_EXTENSION = ".xml";
	
	public static final String PRELOAD_ELEMENT_NAME = "preload";
	public static final String PRELOAD_ANIMATION_ELEMENT_NAME = "animation";
	public static final String PRELOAD_TEXTURE_ELEMENT_NAME = "texture";
	public static final String PRELOAD_TIMELINE_ELEMENT_NAME = "timeline";
	public static final String PRELOAD_PREFAB_ELEMENT_NAME = "prefab";
	public static final String PRELOAD_SOUND_ELEMENT_NAME = "sound";
	
	public static final String ATTRIBUTE_ISWATER = "is-water";
	public static final String ATTRIBUTE_POOLSIZE = "pool-size";
	public static final String ATTRIBUTE_RESOURCEID = "resource-id";
	
	// Error messages
	public static final String PRELOAD_ERROR_PREFIX = "ResourcePreloader (";
	public static final String PRELOAD_ERROR_RESOURCE_PREFIX = "Resource (";
	public static final String PRELOAD_ERROR_NOT_FOUND = ") could not be found.";
	public static final String PRELOAD_ERROR_NOT_LOADED = ") could not be loaded.";
	public static final String PRELOAD_ERROR_NOT_UNDERSTOOD = ") was not understood.";
	
	// Avoid instantiate this class
	private ResourcePreloaderParser() {}
	
	/**
	 * Uses the default preload_ prefix, so resource "level1" is read from "preload_level1".
	 */
	public static final void parseResourcePreloader(final Context context, final ResourcePreloader preloader, final String resource) throws ParserException
	{
		parseResourcePreloader(context, preloader, resource, PRELOAD_PREFIX);
	}
	
	/** Load the preloader definition from the supplied resources.
	 */
	public static final void parseResourcePreloader(final Context context, final ResourcePreloader preloader, final String resource, final String preloadPrefix) throws ParserException
	{
		ResourceManager.ResourceHandle handle = null;
		GenericXmlResourceParser xml = null;
				
		// Every failure, the missing-resource case included, is rethrown as a ParserException such
		// as "ResourcePreloader (level1) could not be loaded." with the original exception as its
		// cause.
		try
		{
			handle = ResourceManager.getResource(context.getResources(), preloadPrefix+resource, ResourceManager.RESOURCE_TYPE_XML);
			
			if (handle != null)
			{
				xml = new GenericXmlResourceParser(handle);

				xml.next(); // Skip the 1st line (<?xml version="1.0" encoding="utf8"?>
				
				parsePreloader(xml, preloader);
			}
			else
			{
				// This "not found" message survives only as the cause of the wrapping
				// ParserException.
				throw new NullPointerException(PRELOAD_ERROR_PREFIX + resource + PRELOAD_ERROR_NOT_FOUND);
			}
		}
		catch (Exception ex)
		{
			throw new ParserException(PRELOAD_ERROR_PREFIX + resource + PRELOAD_ERROR_NOT_LOADED,ex);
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
	}
	
	/**
	 * Returns without reading on unless the current node is preload. Each child start tag is
	 * dispatched, and a name nothing understands throws ParserException. Parsing stops at the
	 * preload end tag, or returns at once on an event that is neither a start tag nor an end tag.
	 */
	private static final void parsePreloader(final GenericXmlResourceParser xml, final ResourcePreloader preloader) throws ParserException, GenericXmlResourceParser.ParserException
	{
		String nodeName;
		int eventType;		
		boolean matchFound;
				
		nodeName = xml.getNodeName();
		
		if (PRELOAD_ELEMENT_NAME.equals(nodeName))
		{
			int c;
			ResourcePreloaderParserInvocationHandler parserHandler;
			
			eventType = xml.getEventType();
			
			do
			{
				eventType = xml.next();
				nodeName = xml.getNodeName();
				
				if (eventType != GenericXmlResourceParser.END_TAG)
				{	
					if (eventType == GenericXmlResourceParser.START_TAG)
					{										
						matchFound = false;
						c = sPreloadDefinitionTypes.size();
						
						// The first matching handler wins, and handlers are tried before the
						// built-ins, so a handler registered as "texture" takes over texture
						// elements.
						for (int i=0;i<c&&matchFound==false;++i)
						{
							parserHandler = sPreloadDefinitionTypes.get(i);
							
							if (parserHandler.isValidParser(nodeName))
							{
								parserHandler.parsePreloadDefinition(xml, preloader);
								matchFound = true;
							}
						}
						
						if (matchFound == false)
						{
							// Names such as prefab or animation are accepted only when a
							// registered handler matches them; otherwise they reach the
							// not-understood error.
							if (PRELOAD_TEXTURE_ELEMENT_NAME.equals(nodeName))
							{
								parseTexture(xml, preloader);
							}													
							else if (PRELOAD_TIMELINE_ELEMENT_NAME.equals(nodeName))
							{
								parseTimeline(xml, preloader);
							}
							else if (PRELOAD_SOUND_ELEMENT_NAME.equals(nodeName))
							{
								parseSound(xml, preloader);
							}
							else				
							{
								throw new ParserException(PRELOAD_ERROR_RESOURCE_PREFIX + nodeName + PRELOAD_ERROR_NOT_UNDERSTOOD, null);
							}				
						}
					}
					else
					{
						return;
					}
				}								
			} while (eventType != GenericXmlResourceParser.END_TAG || !PRELOAD_ELEMENT_NAME.equals(nodeName));
		}
	}
	
	private static final void parseTexture(final GenericXmlResourceParser xml, final ResourcePreloader preloader)
	{		
		final String resourceId= xml.getAttribute(ATTRIBUTE_RESOURCEID);
		final boolean isWater = Convert.toBoolean(xml.getAttribute(ATTRIBUTE_ISWATER));
		
		preloader.preloadTexture(resourceId, isWater);
	}
	
	private static final void parseSound(final GenericXmlResourceParser xml, final ResourcePreloader preloader)
	{		
		final String resourceId= xml.getAttribute(ATTRIBUTE_RESOURCEID);
		preloader.preloadSound(resourceId);
	}
	
	private static final void parseTimeline(final GenericXmlResourceParser xml, final ResourcePreloader preloader)
	{	
		final String resourceId= xml.getAttribute(ATTRIBUTE_RESOURCEID);
		
		// With a resource-id the timeline is preloaded by name; without one it is read inline from
		// the current parser position.
		if (Util.StringUtil.isStringNullOrEmpty(resourceId) == false)
		{
			preloader.preloadTimeline(resourceId);
		}
		else
		{
			preloader.parseInlineTimeline(xml);
		}
	}
	
	// **************************************************************************************
	// ********* Code that allows external target defs to be create and added
	// **************************************************************************************
	private static ArrayList<ResourcePreloaderParserInvocationHandler> sPreloadDefinitionTypes = new ArrayList<ResourcePreloaderParserInvocationHandler>();
	
	/**
	 * Registration goes by name: a handler whose name already matches a registered one is ignored,
	 * so the earlier handler keeps precedence.
	 */
	public final static void addParser(final ResourcePreloaderParserInvocationHandler parser)
	{
		if (contains(parser.mParserName) == false)
		{
			sPreloadDefinitionTypes.add(parser);  
		}
	}
	
	/**
	 * Registers each handler in array order through the single-handler overload, so duplicate
	 * names within the array are dropped as well.
	 */
	public final static void addParser(final ResourcePreloaderParserInvocationHandler... parsers)
	{
		for (int i=0,c=parsers.length;i<c;++i)
		{
			addParser(parsers[i]);
		}
	}
	
	/**
	 * Goes ahead only when some handler matches the name. The list removal itself uses equals on
	 * the handler object, not the name.
	 */
	public final static void remParser(final ResourcePreloaderParserInvocationHandler parser)
	{
		if (contains(parser.mParserName) == true)
		{
			sPreloadDefinitionTypes.remove(parser); 
		}
	}
	
	/**
	 * Scans the list in order and returns true at the first handler whose isValidParser accepts
	 * targetName.
	 */
	public final static boolean contains(final String targetName)
	{
		final int c = sPreloadDefinitionTypes.size();
		boolean contains = false;
				
		for (int i=0;i<c;++i)
		{
			if (sPreloadDefinitionTypes.get(i).isValidParser(targetName))
			{
				contains = true;
				break;
			}
		}
		
		return contains;
	}
	
	/**
	 * Removes every registered handler, so only texture, timeline and sound are understood
	 * afterwards.
	 */
	public final static void clear()
	{
		sPreloadDefinitionTypes.clear();
	}	
	/**
	 * Thrown for preload definitions that cannot be loaded or are not understood, with the
	 * underlying exception as cause when there is one.
	 */
	public static final class ParserException extends Exception
	{
		private static final long serialVersionUID = -6440381688199029047L;

		public ParserException(final String errorMessage, final Exception innerException)
		{
			super(errorMessage,innerException);
		}
	}
	
	/**
	 * Extension point for custom preload element types. A subclass names the element it accepts,
	 * and when parsePreloader meets that start tag it calls parsePreloadDefinition with the parser
	 * still on the tag.
	 */
	public static abstract class ResourcePreloaderParserInvocationHandler
	{
		protected final String mParserName;
		
		public ResourcePreloaderParserInvocationHandler(final String parserName)
		{
			mParserName = parserName;
		}
		
		protected final boolean isValidParser(final String inParserType)
		{
			return Util.StringUtil.compareStrings(mParserName, inParserType);
		}
		
		public final String getParserName()
		{
			return mParserName;
		}
		
		public abstract void parsePreloadDefinition(final GenericXmlResourceParser parser, final ResourcePreloader preloader);
	}
}
