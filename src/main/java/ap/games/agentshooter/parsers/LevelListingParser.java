/*
 * Registers each level listed in the level-listing XML resource with GameProgress. The map's
 * title, description and intro text come from string resources, and its image, required
 * achievement and weapon-selection flags come from the level element's attributes. The
 * one-argument parseLevelListing opens the resource and advances the parser to its first event. It
 * then passes the parser to the two-argument overload, which expects to sit on the "level-listing"
 * start tag and calls parseLevel for each "level" start tag until the matching end tag.
 */
package ap.games.agentshooter.parsers;

import android.content.res.Resources;

import ap.Application;
import ap.common.Convert;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.GameProgress;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

public class LevelListingParser {
	//Tag definitions.
	public static final String ELEMENT_LEVELLISTING = "level-listing";
	public static final String ELEMENT_LEVEL = "level";
	public static final String ATTRIBUTE_MAP = "map";
	public static final String ATTRIBUTE_EPISODE = "episode";
	public static final String ATTRIBUTE_DESCRIPTION = "description";
	public static final String ATTRIBUTE_TITLE = "title";
	public static final String ATTRIBUTE_REQACHIEVEMENT = "req-achievement";
	public static final String ATTRIBUTE_DRAWABLE = "drawable";
	public static final String ATTRIBUTE_WEAPONSELECT = "weapon-select";
	public static final String ATTRIBUTE_FORCENOWEAPONSELECT = "force-no-weapon-select";
	public static final String ATTRIBUTE_INTROMESSAGE = "intro-message";
	
	//Loads general Xml mapping file for levels.
	public static final void parseLevelListing(Resources resources) throws Exception {
		ResourceManager.ResourceHandle res = null;
		GenericXmlResourceParser parser = null;

		try {
			res = ResourceManager.getResource(resources, AgentConstants.Xml_levels, ResourceManager.RESOURCE_TYPE_XML);
			parser = new GenericXmlResourceParser(res);
			// The overload inspects the current event rather than reading one, so the parser has
			// to be advanced onto the root element before the call.
			parser.next();
			
			parseLevelListing(resources, parser);
		} finally {
			// Runs whether parsing finishes or throws, so both handles are released on failure
			// too.
			if (res != null) res.dispose();
			if (parser != null) parser.dispose();
		}
	}
	
	//Loads levels one by one.
	public static final void parseLevelListing(Resources resources, GenericXmlResourceParser parser) throws Exception {
		int eventType = parser.getEventType();
		String nodeName = parser.getNodeName();
		
		// If the current event is anything other than the level-listing start tag, nothing is read
		// and no maps are added.
		if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_LEVELLISTING.equals(nodeName)) {
			// Events that are neither a level start tag nor the listing end tag are skipped; the
			// loop exits only through the return on the "level-listing" end tag.
			while (true) {
				eventType = parser.next();
				nodeName = parser.getNodeName();

				if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_LEVEL.equals(nodeName)) {
					parseLevel(resources, parser);
				}
				else if (eventType == GenericXmlResourceParser.END_TAG && ELEMENT_LEVELLISTING.equals(nodeName)) {
					return;
				}
			}
		}
	}
	
	//Parses single level tag.
	private static final void parseLevel(Resources resources, GenericXmlResourceParser parser) throws Exception {
		//Initiate.
		GameProgress.Episode episode = GameProgress.getEpisode(Convert.toInteger(parser.getAttribute(ATTRIBUTE_EPISODE)));
		// The episode and map numbers both come from attributes. The map is added to that
		// episode's map list first and filled in by the lines below.
		GameProgress.Map map = episode.getMaps().add(Convert.toInteger(parser.getAttribute(ATTRIBUTE_MAP)));
		
		String packageName = Application.strPackageName;
		
		// The resource name is built from the two numbers, e.g. episode 1, map 3 looks up
		// "level_e1m3_title". If no such string exists, getIdentifier gives 0 and
		// Resources.getString throws, ending the whole listing parse.
		map.title = resources.getString(resources.getIdentifier("level_e" + episode.getEpisodeNumber() + "m" + map.getMapNumber() + "_title", "string", packageName));
		map.description = resources.getString(resources.getIdentifier("level_e" + episode.getEpisodeNumber() + "m" + map.getMapNumber() + "_desc", "string", packageName));
		map.introMessage = resources.getString(resources.getIdentifier("level_e" + episode.getEpisodeNumber() + "m" + map.getMapNumber() + "_intro", "string", packageName));
		
		// The drawable is kept as the raw attribute text and is not resolved to a resource id
		// here.
		map.levelImageId = parser.getAttribute(ATTRIBUTE_DRAWABLE);

		map.reqAchievement = Convert.toInteger(parser.getAttribute(ATTRIBUTE_REQACHIEVEMENT));
		
		map.weaponSelect = Convert.toBoolean(parser.getAttribute(ATTRIBUTE_WEAPONSELECT));
		map.forceNoWeaponSelect = Convert.toBoolean(parser.getAttribute(ATTRIBUTE_FORCENOWEAPONSELECT));
	}
}
