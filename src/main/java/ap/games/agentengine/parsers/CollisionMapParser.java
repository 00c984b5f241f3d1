/*
 * Loads collision maps from XML resources named with the collisionmap_ prefix and builds a
 * CollisionMap tree from them. The name-based entry checks the game context's collision map cache
 * first and opens and parses the resource only on a miss. The stream-based parseCollisionMap reads
 * one collision-map element and hands any children and points sections to parseHitMapChildren and
 * parseHitMapPoints. parseHitMapChildren calls parseCollisionMap again for each nested map, and
 * named maps are cached as they are created.
 */
package ap.games.agentengine.parsers;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.CollisionMap;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

/**
 * Parses hit map XML definitions.
 */
public final class CollisionMapParser
{	
	/**
	 * Prepended to the requested name to form the resource name, so a map named "ship" is looked
	 * up as "collisionmap_ship".
	 */
	public static final String COLLISIONMAP_FILE_PREFIX = "collisionmap_";
	
	public static final String ELEMENT_COLLISIONMAP_NAME = "collision-map";
	public static final String ELEMENT_CHILDREN_NAME = "children";
	public static final String ELEMENT_POINTS_NAME = "points";
	public static final String ELEMENT_POINT_NAME = "point";
	
	public static final String ATTRIBUTE_SCORE = "score";
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_X = "x";
	public static final String ATTRIBUTE_Y = "y";
	
	private CollisionMapParser() {}
	
	public static final class CollisionMapParserException extends Exception
	{
		private static final long serialVersionUID = -2580660538593639737L;	
		public CollisionMapParserException(final Exception innerEx)
		{
			super(innerEx);
		}
		public CollisionMapParserException(final String errorMessage, final Exception innerEx)
		{
			super(errorMessage,innerEx);
		}
	}	
	
	/**
	 * Returns the cached map when there is one. Otherwise it returns null when no resource
	 * matches, or else the parsed map, and the handle and parser are disposed in every outcome.
	 */
	public static CollisionMap parseCollisionMap(final AgentGameContext gameContext, final String collisionMapName) throws CollisionMapParserException
	{
		CollisionMap map = gameContext.collisionMapCache.get(collisionMapName);
		
		if (map == null)
		{
			ResourceManager.ResourceHandle handle = null;
			GenericXmlResourceParser xml = null;
			
			try
			{
				handle = ResourceManager.getResource(gameContext.resources, COLLISIONMAP_FILE_PREFIX+collisionMapName, ResourceManager.RESOURCE_TYPE_XML);
				if (handle != null)
				{
					xml = new GenericXmlResourceParser(handle);
					xml.next(); // Skip the 1st line (<?xml version="1.0" encoding="utf-8"?>
					map = CollisionMapParser.parseCollisionMap(gameContext, xml, collisionMapName);
				}
				else
				{
					map = null;
				}
			}
			catch (CollisionMapParserException parseEx)
			{
				// The stream parser has already wrapped this, so it is rethrown as is rather than
				// nested inside a second CollisionMapParserException.
				throw parseEx;
			}
			catch (Exception ex)
			{
				throw new CollisionMapParserException(ex);
			}
			finally
			{
				if (handle != null)
				{
					handle.dispose();
				}
				if (xml != null)
				{
					xml.dispose();
				}
			}
		}
		
		return map;
	}
	
	/**
	 * Expects the parser on a collision-map start tag and leaves it on that element's own end tag;
	 * for any other node it returns null. A null name is replaced by the element's name attribute,
	 * which is how nested children get their names.
	 */
	public static final CollisionMap parseCollisionMap(final AgentGameContext gameContext, final GenericXmlResourceParser xml, String collisionMapName) throws CollisionMapParserException
	{
		CollisionMap map = null;
		String buffer = null;
		
		try
		{
			buffer = xml.getNodeName();
			// Any node other than a start tag yields null, which lets
			// parseHitMapChildren pass over whitespace and end tags between children.
			if (xml.getEventType() == GenericXmlResourceParser.START_TAG && ELEMENT_COLLISIONMAP_NAME.equals(buffer))
			{
				float score;
				buffer = xml.getAttribute(ATTRIBUTE_SCORE);
				
				// A missing or empty score attribute gives a score of 0.
				if (Util.StringUtil.isStringNullOrEmpty(buffer) == false)
				{
					score = Convert.toFloat(buffer);
				}
				else
				{
					score = 0f;
				}
				
				if (collisionMapName == null)
				{
					collisionMapName = xml.getAttribute(ATTRIBUTE_NAME);
				}
				
				final int type = Convert.toHashcode(xml.getAttribute(ATTRIBUTE_TYPE));
				
				map = new CollisionMap(score, collisionMapName, type);
				// Only named maps enter the cache; an unnamed nested child is held only in its
				// parent's children list.
				if (collisionMapName != null)
				{
					gameContext.collisionMapCache.add(map);
				}
				xml.next();
				
				// Only this element's collision-map end tag stops the loop. Nested child maps
				// consume their own end tags inside the recursive call.
				do
				{
					buffer = xml.getNodeName();
					if (ELEMENT_CHILDREN_NAME.equals(buffer))
					{
						// Its children
						parseHitMapChildren(gameContext, xml, map);
					}
					else if (ELEMENT_POINTS_NAME.equals(buffer))
					{
						// Its points
						parseHitMapPoints(xml, map);
					}
				} while(xml.next() != GenericXmlResourceParser.END_TAG || !ELEMENT_COLLISIONMAP_NAME.equals(xml.getNodeName()));
			}
		}
		catch (Exception ex)
		{
			throw new CollisionMapParserException("Failed to parse collision map.", ex);
		}
		
		return map;
	}
	
	/**
	 * Advances one event per pass and tries each as a nested map; any event that is not a
	 * collision-map start tag gives null and is skipped. Ends on the children end tag.
	 */
	private static void parseHitMapChildren(final AgentGameContext gameContext, final GenericXmlResourceParser xml, final CollisionMap map) throws Exception
	{
		int type;
		
		// Move to first child, if present
		do
		{
			type = xml.next();
			
			final CollisionMap childMap = parseCollisionMap(gameContext, xml, null);
			if (childMap != null)
			{
				map.children.add(childMap);
			}
		} while(type != GenericXmlResourceParser.END_TAG || !ELEMENT_CHILDREN_NAME.equals(xml.getNodeName()));
	}
	
	/**
	 * Reads each point up to the points end tag; for example x="1.5" y="2" adds (1.5f, 2f). A
	 * point missing either coordinate throws, and the caller wraps that in
	 * CollisionMapParserException.
	 */
	private static void parseHitMapPoints(final GenericXmlResourceParser xml, final CollisionMap map) throws Exception
	{
		String buffer;
		int type;
				
		do
		{
			type = xml.next();
			if(type == GenericXmlResourceParser.START_TAG)
			{
				if (ELEMENT_POINT_NAME.equals(xml.getNodeName()))
				{
					// Its a point!
					
					// Load the x-coord
					buffer = xml.getAttribute(ATTRIBUTE_X);
					
					if (Util.StringUtil.isStringNullOrEmpty(buffer) == false)
					{
						final float x = Convert.toFloat(buffer);
						
						// Load the y-coord
						buffer = xml.getAttribute(ATTRIBUTE_Y);
					
						if (Util.StringUtil.isStringNullOrEmpty(buffer) == false)
						{
							final float y = Convert.toFloat(buffer);
							map.add(x, y);
						}
						else
						{
							throw new Exception("y-coord not defined.");
						}
					}
					else
					{
						throw new Exception("x-coord not defined.");
					}
				}
			}
		} while (type != GenericXmlResourceParser.END_TAG || !xml.getNodeName().equals(ELEMENT_POINTS_NAME));
	}
}
