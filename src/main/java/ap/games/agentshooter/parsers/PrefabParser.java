package ap.games.agentshooter.parsers;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.gameobjects.Prefab;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

//Class used to parse engine Prefab resources.
public final class PrefabParser {
	public static final String PREFAB_FILE_PREFIX = "prefab_";

	public static final String ELEMENT_ENGINEOBJECT = "engine-object";
	
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String ATTRIBUTE_TYPE_PREFAB = "6";
	
	private PrefabParser() {
		
	}
	
	/**
	 * Loads the XML resource "prefab_" + name. For example, "crate" reads "prefab_crate". The
	 * resource and parser are disposed even if parsing throws.
	 */
	public static final Prefab parsePrefab(AgentShooterGameContext gameContext, String prefabFileName) throws Exception {
		ResourceManager.ResourceHandle prefabRes = null;
		GenericXmlResourceParser parser = null;
		try {
			prefabRes = ResourceManager.getResource(gameContext.resources, PREFAB_FILE_PREFIX + prefabFileName, ResourceManager.RESOURCE_TYPE_XML);
			parser = new GenericXmlResourceParser(prefabRes);
			parser.next();
						
			return parsePrefab(parser, gameContext, prefabFileName);
		} finally {
			if (prefabRes != null) prefabRes.dispose();
			if (parser != null) parser.dispose();
		}
	}
	
	//Loads generic XML engine Prefab.
	public static final Prefab parsePrefab(GenericXmlResourceParser parser, AgentShooterGameContext gameContext, String prefabFileName) throws Exception {
		int eventType = parser.getEventType();
		String nodeName = parser.getNodeName();
		String attributeBuffer = null;
		
		Prefab prefab = null;
				
		// Only a START_TAG element whose "type" attribute equals ATTRIBUTE_TYPE_PREFAB yields a
		// prefab; any other input returns null. The element name itself is not checked.
		if (eventType == GenericXmlResourceParser.START_TAG && Util.StringUtil.compareStrings(parser.getAttribute(ATTRIBUTE_TYPE), ATTRIBUTE_TYPE_PREFAB)) {
			prefab = new Prefab(prefabFileName);
			
			attributeBuffer = parser.getAttribute("width");
			// Width and height keep their defaults when the attribute is absent or empty.
			if (!Util.StringUtil.isStringNullOrEmpty(attributeBuffer)) {
				prefab.dimensions.width = AgentEngineObjectParser_Common.getStringToFloat(attributeBuffer);
			}
			
			attributeBuffer = parser.getAttribute("height");
			if (!Util.StringUtil.isStringNullOrEmpty(attributeBuffer)) {
				prefab.dimensions.height = AgentEngineObjectParser_Common.getStringToFloat(attributeBuffer);
			}
			
			prefab.clipChildren = Convert.toBoolean(parser.getAttribute("clip-children"));
			
			// Common settings and positions are read while the parser still sits on the prefab's
			// own start tag, before the loop moves it on.
			AgentEngineObjectParser.setEngineObjectCommon(prefab, parser);
			
			AgentEngineObjectParser.setEngineObjectPositions(prefab, parser);
			
			while (true) {
				eventType = parser.next();
				// Ends at the first END_TAG event returned here. loadEngineObjectFromXml must
				// therefore consume each nested element through its own closing event, or the
				// prefab ends early.
				if (eventType == GenericXmlResourceParser.END_TAG) {
					break;
				}
				
				AgentEngineObjectParser.loadEngineObjectFromXml(gameContext, prefab, parser);
			}
		}
		
		return prefab;
	}
}
