/*
 * Loads the episodes XML resource and copies each episode's drawable, localised name, description
 * and inventory id onto the matching GameProgress episode. The one-argument parseEpisodes opens
 * the resource, advances the parser one event and hands it to the two-argument form, which acts
 * only if the parser stands on the episode-list start tag. The resource handle and parser are
 * disposed in a finally block, whether parsing succeeds or throws.
 */
package ap.games.agentshooter.parsers;

import android.content.res.Resources;

import ap.Application;
import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.GameProgress;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

public class EpisodesParser
{
	public static final String ATTRIBUTE_DESCRIPTION = "description";
	public static final String ATTRIBUTE_DRAWABLE = "drawable";
	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_INVENTORYID = "inventory-id";
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ELEMENT_EPISODE = "episode";
	public static final String ELEMENT_EPISODELIST = "episode-list";
	
	private EpisodesParser()
	{
	}
	
	public static final void parseEpisodes(Resources resources) throws Exception
	{
		GenericXmlResourceParser parser = null;
		ResourceManager.ResourceHandle handle = null;
		
		try
		{
			handle = ResourceManager.getResource(resources, AgentConstants.Xml_episodes, ResourceManager.RESOURCE_TYPE_XML);
			parser = new GenericXmlResourceParser(handle);
			// Advances one event so the overload can test for the episode-list start tag.
			parser.next();
			parseEpisodes(resources, parser);
		}
		finally
		{
			if (handle != null) { handle.dispose(); }
			if (parser != null) { parser.dispose(); }
		}
	}
	
	public static final void parseEpisodes(Resources resources, GenericXmlResourceParser parser) throws Exception
	{
		int eventType = parser.getEventType();
		String buffer = parser.getNodeName();
		
		// Nothing is read unless the parser stands on the episode-list start tag.
		if ((eventType == GenericXmlResourceParser.START_TAG) && (ELEMENT_EPISODELIST.equals(buffer)))
		{
			GameProgress.Episode episode = null;
			
			while (true)
			{
				eventType = parser.next();
				
				buffer = parser.getNodeName();
				
				// The loop exits only at the closing episode-list tag; any other event that is not
				// an episode start tag is passed over.
				if (eventType == GenericXmlResourceParser.END_TAG && (ELEMENT_EPISODELIST.equals(buffer)))
				{
					break;
				}
				else if (eventType == GenericXmlResourceParser.START_TAG && (ELEMENT_EPISODE.equals(buffer)))
				{
					// The episode is fetched from GameProgress by its id and updated in place; the
					// XML id selects which entry changes.
					episode = GameProgress.getEpisode(Convert.toInteger(parser.getAttribute(ATTRIBUTE_ID)));
					
					buffer = parser.getAttribute(ATTRIBUTE_DRAWABLE);
					
					// A missing or empty drawable keeps the episode's existing fullDrawableId.
					if (!Util.StringUtil.isStringNullOrEmpty(buffer))
					{
						episode.fullDrawableId = buffer;
					}
					
					// The name and description attributes hold string resource names, which are
					// resolved in the application package before the text is read.
					episode.name = resources.getString(resources.getIdentifier(parser.getAttribute(ATTRIBUTE_NAME), "string", Application.strPackageName));
					episode.description = resources.getString(resources.getIdentifier(parser.getAttribute(ATTRIBUTE_DESCRIPTION), "string", Application.strPackageName));
					episode.inventoryId = Convert.toInteger(parser.getAttribute(ATTRIBUTE_INVENTORYID));
					parser.next();
				}
			}
		}
	}
}
