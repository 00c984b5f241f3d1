/*
 * Reads a music-list XML resource and registers each music element with MusicList, under a
 * resource name built from MUSIC_FILE_PREFIX and a hash of its resource-id. The file-based entry
 * opens the resource, skips the first event and disposes the parser and handle whatever the
 * outcome.
 */
package ap.games.agentengine.parsers;

import android.content.Context;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.MusicList;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

/**
 * Parser for music list configuration.
 */
public final class MusicListParser
{		
	// Element names
	public static final String ELEMENT_MUSICLIST_NAME = "music-list";
	public static final String ELEMENT_MUSIC_NAME = "music";
	
	// Attribute names
	public static final String ATTRIBUTE_RESOURCE_ID = "resource-id";
	
	public static String MUSIC_FILE_PREFIX = "music_";

	private MusicListParser() {}
	
	public static final void parseMusicList(final Context context, final String musicFile) throws Exception
	{
		ResourceManager.ResourceHandle handle = null;
		GenericXmlResourceParser xml = null;
		
		try
		{
			handle = ResourceManager.getResource(context.getResources(), musicFile, ResourceManager.RESOURCE_TYPE_XML);
			xml = new GenericXmlResourceParser(handle);
			xml.next();
			parseMusicList(context, xml);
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
	 * Does nothing unless the parser is on a music-list start tag. The loop stops at the first end
	 * tag it reads itself, whatever that tag's name.
	 */
	public static final void parseMusicList(final Context context, final GenericXmlResourceParser xml) throws Exception
	{
		int eventType = xml.getEventType();
		String buffer = xml.getNodeName();
		
		if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_MUSICLIST_NAME.equals(buffer))
		{
			do
			{
				eventType = xml.next();
				buffer = xml.getNodeName();
				
				if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_MUSIC_NAME.equals(buffer))
				{
					parseMusicDefinition(xml, context);
				}
			} while (eventType != GenericXmlResourceParser.END_TAG);
		}
	}
	
	/**
	 * For resource-id "theme" this adds "music_theme" with the hash of "theme". The closing next()
	 * moves one event past the music start tag, so when that event is the element's own end tag,
	 * the caller's loop never reads it and does not stop early.
	 */
	private static final void parseMusicDefinition(final GenericXmlResourceParser xml, final Context context) throws Exception
	{
		String buffer = xml.getAttribute(ATTRIBUTE_RESOURCE_ID);
		if (Util.StringUtil.isStringNullOrEmpty(buffer))
		{
			throw new NullPointerException("Must provide a non-null '" + ATTRIBUTE_RESOURCE_ID + "' attribute.");
		}
		
		MusicList.add(MUSIC_FILE_PREFIX + buffer, Convert.toHashcode(buffer));
		
		xml.next();
	}
}
