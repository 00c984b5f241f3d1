/*
 * Builds a level's object tree from XML events. parseGameLevel copies level-wide settings from the
 * root element into the Scene and into global AgentConstants fields, then hands each child to
 * loadEngineObjectFromXml, which picks a builder from the type attribute: layers, 2D panels, 3D
 * panels or pooled prefabs. Builders fill shared fields through setEngineObjectCommon,
 * setEngineObjectPositions and setEngineObjectDimensions, attach the new object to the parent's
 * children and recurse into nested elements. All of them share one parser cursor: a builder is
 * entered on its start tag and returns once the cursor has left it, normally on its closing event,
 * so each caller's next() lands on the following sibling.
 */
package ap.games.agentshooter.parsers;

import android.content.res.Resources;

import ap.common.Convert;
import ap.common.Util.StringUtil;
import ap.games.agentengine.AgentEngineObject;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.PlayerWeapon;
import ap.games.agentshooter.gameobjects.Layer;
import ap.games.agentshooter.gameobjects.LayerPanel;
import ap.games.agentshooter.gameobjects.LayerPanel3D;
import ap.games.agentshooter.gameobjects.Prefab;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.engine.EngineObject;
import ap.games.engine.video.Renderer;
import ap.io.GenericXmlResourceParser;

public final class AgentEngineObjectParser
{
	/* element/attribute declarations */
	public static final String ELEMENT_ENGINEOBJECT = "engine-object";
	/**
	 * Attribute names read by setEngineObjectCommon and setEngineObjectPositions, each paired
	 * where relevant with the only value that changes the default.
	 */
	public static final String ATTRIBUTE_BUBBLEEVENTS = "bubble-events";
	public static final String ATTRIBUTE_ISSOLID = "is-solid";
	public static final String ATTRIBUTE_REVERSEPARSE = "reverse-parse";
	public static final String ATTRIBUTE_ALLOCATIONDIRECTION = "allocation-direction";
	public static final String ALLOCATIONDIRECTION_TOPDOWN = "top-down";
	public static final String ATTRIBUTE_GRAVITY = "gravity";
	public static final String GRAVITY_BOTTOM = "bottom";
	public static final String ATTRIBUTE_PLACEMENT = "placement";
	public static final String PLACEMENT_ABSOLUTE = "absolute";
	public static final String ATTRIBUTE_POSITION_X = "pos-x";
	public static final String ATTRIBUTE_POSITION_Y = "pos-y";
	public static final String ATTRIBUTE_POSITION_Z = "pos-z";
	public static final String ATTRIBUTE_SNAPPOSITIONY = "snap-position-y";
	public static final String ATTRIBUTE_SNAPPOSITIONX = "snap-position-x";
	public static final String ATTRIBUTE_NOPARALLAX = "no-parallax";
	
	private AgentEngineObjectParser()
	{
	}
	
	/**
	 * Applies level settings only when the current event is START_TAG and its "type" attribute is
	 * "1", then loads child objects until an END_TAG event.
	 */
	public static final void parseGameLevel(AgentShooterGameContext gameContext, Scene level, GenericXmlResourceParser xml) throws Exception
	{
		// Reads the current event without advancing, so the caller must leave the cursor on the
		// level's start tag.
		int event = xml.getEventType();
		
		String buffer;
		
		if (event == GenericXmlResourceParser.START_TAG)
		{
			// A level element of any other type still has its children loaded below; only these
			// settings are skipped.
			buffer = xml.getAttribute("type");
			
			if (buffer != null && buffer.equals("1"))
			{
				// The music, horizon and aim values go into global AgentConstants fields and are
				// written only when their attribute is present, so a level that omits one keeps
				// the value left by the previous level.
				buffer = xml.getAttribute("music");
				
				if (StringUtil.isStringNullOrEmpty(buffer) == false)
					AgentConstants.musicResource = Convert.toHashcode(buffer);
				
				buffer = xml.getAttribute("max-lifespan");
				
				if (buffer != null)
				{
					// The base lifespan is scaled by the current difficulty through multiplyLong,
					// and the countdown starts full at that scaled value.
					level.maxLifespan = GameProgress.Difficulty.multiplyLong(Convert.toLong(buffer), GameProgress.difficulty);
					level.timeRemaining = level.maxLifespan;
				}
				
				level.showHudStreak = Convert.toBoolean(xml.getAttribute("hud-streak"));
				level.showHudScore = Convert.toBoolean(xml.getAttribute("hud-score"));
				level.showHudPlayerHealth = Convert.toBoolean(xml.getAttribute("hud-health"));
				level.showHudInnocents = Convert.toBoolean(xml.getAttribute("hud-innocents"));
				level.showHudAccuracy = Convert.toBoolean(xml.getAttribute("hud-accuracy"));
				level.showHudDuel = Convert.toBoolean(xml.getAttribute("hud-duel"));
				level.showHudWeaponSelect = Convert.toBoolean(xml.getAttribute("hud-weapon-select"));
				level.requireReloads = Convert.toBoolean(xml.getAttribute("require-reloads"));
				level.showHudGameTime = Convert.toBoolean(xml.getAttribute("hud-game-time"));
				level.enableCombatBoost = Convert.toBoolean(xml.getAttribute("combat-boost"));
				level.fastAnimations = Convert.toBoolean(xml.getAttribute("fast-animations"));
				level.scoreAsQuantity = Convert.toBoolean(xml.getAttribute("score-as-qty"));
				level.usePerspective3D = Convert.toBoolean(xml.getAttribute("use-3d-perspective"));
				level.useHologramMode = Convert.toBoolean(xml.getAttribute("use-hologram-mode"));
				level.handlePinchToZoom = Convert.toBoolean(xml.getAttribute("pinch-to-zoom"));
				level.spriteFalloffDirection = AgentEngineObjectParser_Common.getSpriteFalloffDirection(xml.getAttribute("sprite-falloff"));
				
				level.quickDestruction = Convert.toBoolean(xml.getAttribute("quick-destruction"));
				
				
				/* Center the perspective horizon on the screen. */
				if (level.usePerspective3D)
				{
					// Runs after usePerspective3D has been read, so the horizon is centered from
					// the current Renderer screen size; for an 800x480 screen it becomes (400,
					// 240).
					level.horizonCenterOffsetX =  Renderer.screenWidth / 2.0f;
					level.horizonCenterOffsetY = Renderer.screenHeight / 2.0f;
				}
				
				// A difficulty other than EASY to EXPERT leaves maxInnoncentsShot unchanged: 5 innocents
				// are allowed at EASY, down to 2 at EXPERT.
				if (GameProgress.difficulty == GameProgress.Difficulty.EASY) level.maxInnoncentsShot = 5;
				else if (GameProgress.difficulty == GameProgress.Difficulty.MEDIUM) level.maxInnoncentsShot = 4;
				else if (GameProgress.difficulty == GameProgress.Difficulty.HARD) level.maxInnoncentsShot = 3;
				else if (GameProgress.difficulty == GameProgress.Difficulty.EXPERT) level.maxInnoncentsShot = 2;
				
				level.showMummyFace = Convert.toBoolean(xml.getAttribute("hud-mummy-face"));
				level.showHudGrimReaper = Convert.toBoolean(xml.getAttribute("hud-grimreaper"));
				buffer = xml.getAttribute("reverse-render");
				
				if (buffer != null)
					level.reverseRender = Convert.toBoolean(buffer);
					
				// When the player may choose, the default weapon is the entry of the equipment's
				// weapons array at the selected slot, and the default-weapon attribute is ignored.
				level.defaultWeapon = 0;
								
				if (GameProgress.canPlayerSelectWeapon())
				{
					level.defaultWeapon = GameProgress.getEquipment().weapons[GameProgress.getEquipment().selectedWeapon]; 
				}
				else				
					level.defaultWeapon = PlayerWeapon.getWeaponType(xml.getAttribute("default-weapon"));
				
				
				// This sets the global falloff direction only to FALLOFF_DIRECTION_RIGHT and never resets it, so a level
				// without "right" keeps the value already set.
				if (StringUtil.compareStrings(xml.getAttribute("sprite-falloff"), "right"))
					AgentConstants.spriteFalloffDirection = AgentConstants.FALLOFF_DIRECTION_RIGHT;
				
				buffer = xml.getAttribute("horizon-dist");
				
				if (buffer != null)
					AgentConstants.horizonDist = Convert.toFloat(buffer);
				
				buffer = xml.getAttribute("aim-mode");
				
				if (buffer != null)
				{
					// An aim-mode other than on, off or fixed leaves the global aim mode as it
					// was.
					if (buffer.equals("on"))
						AgentConstants.aimMode = PlayerWeapon.AIM_MODE_ON;
					else if (buffer.equals("off"))
						AgentConstants.aimMode = PlayerWeapon.AIM_MODE_OFF;
					else if (buffer.equals("fixed"))
						AgentConstants.aimMode = PlayerWeapon.AIM_MODE_FIXED;
				}
				
				buffer = xml.getAttribute("aim-max-y");
				
				if (buffer != null)
					AgentConstants.aimMaxY = Convert.toFloat(buffer);
				
				buffer = xml.getAttribute("aim-min-y");
				
				if (buffer != null)
					AgentConstants.aimMinY = Convert.toFloat(buffer);
				
				buffer = xml.getAttribute("aim-max-x");
				
				if (buffer != null)
					AgentConstants.aimMaxX = Convert.toFloat(buffer);
				
				buffer = xml.getAttribute("aim-min-x");
				
				if (buffer != null)
					AgentConstants.aimMinX = Convert.toFloat(buffer);
			}
		}
		
		// Moves to the first child of the level element; the loop stops at the first END_TAG it
		// meets, which is the level's own closing event as long as each child consumes its
		// element.
		event = xml.next();
		
		// Each child call consumes its own element, so this loop sees the next sibling or the
		// closing END_TAG event.
		while (event != GenericXmlResourceParser.END_TAG)
		{
			AgentEngineObjectParser.loadEngineObjectFromXml(gameContext, level, xml);
			event = xml.next();
		}
	}

	
	public static final void loadEngineObjectFromXml(AgentShooterGameContext gameContext, AgentShooterEngineObject parent, GenericXmlResourceParser xml) throws Exception
	{
		// Called with the cursor on a child's start tag. Anything but an engine-object of type 2,
		// 3, 5 or 6 is left unconsumed and the cursor is not moved, so the caller's next() steps
		// onto whatever follows, which for an unrecognized element is its own END_TAG.
		String nodeName = xml.getNodeName();
		String type;
		
		if (nodeName != null && nodeName.equals(AgentEngineObjectParser.ELEMENT_ENGINEOBJECT))
		{
			type = xml.getAttribute("type");
			
			// A missing type is rejected; an unknown non-null type falls through all branches and
			// does nothing.
			if (type == null)
				throw new NullPointerException("Unknown type specified.");
			
			if (StringUtil.compareStrings(type, "2"))
			{
				/* Create a chunk. */
				AgentEngineObjectParser.createLevelLayer(gameContext, parent, xml);
			}
			else if (StringUtil.compareStrings(type, "3"))
			{
				/* Layer panel. */
				AgentEngineObjectParser.createLayerPanel(gameContext, parent, xml);
			}
			else if (StringUtil.compareStrings(type, "5"))
			{
				/* Layer 3D panel. */
				AgentEngineObjectParser.createLayerPanel3D(gameContext, parent, xml);
			}
			else if (StringUtil.compareStrings(type, "6"))
			{
				/* Prefab. */
				AgentEngineObjectParser.createPrefab(gameContext, parent, xml);
			}
		}
	}
	

	
	private static final LayerPanel createLayerPanel(AgentShooterGameContext gameContext, AgentShooterEngineObject parent, GenericXmlResourceParser xml) throws Exception
	{
		int eventType;
		LayerPanel panel = new LayerPanel();
		
		// Shared attributes come first, then the panel-specific ones; setLevelLayerPanelAttributes
		// sets the id again and calls setDimensions, so its dimension values are applied after
		// those from setEngineObjectDimensions.
		AgentEngineObjectParser.setEngineObjectCommon(panel, xml);
		AgentEngineObjectParser.setEngineObjectPositions(panel, xml);
		AgentEngineObjectParser.setEngineObjectDimensions(panel, xml);
		AgentEngineObjectParser.setLevelLayerPanelAttributes(panel, gameContext.resources, xml);
		
		// The panel is attached before its children are parsed, so each child joins a panel that
		// is already in its parent's list.
		if (parent != null)
			parent.children.add(panel);
		
		// Nested engine objects are parsed recursively until this panel's closing END_TAG, where
		// the method returns with the cursor resting on it.
		eventType = xml.next();
		
		while (eventType != GenericXmlResourceParser.END_TAG)
		{
			AgentEngineObjectParser.loadEngineObjectFromXml(gameContext, panel, xml);
			eventType = xml.next();
		}
		
		return panel;
	}
	
	private static final Prefab createPrefab(AgentShooterGameContext gameContext, AgentShooterEngineObject parent, GenericXmlResourceParser xml) throws Exception
	{
		String tmpStr = xml.getAttribute("resource-id");
		Prefab prefab = null;
		
		if (tmpStr != null)
		{
			// The prefab is taken from a pool looked up by the hash of its resource-id; the cache
			// must hold an entry for that hash, and here parent must be non-null.
			prefab = gameContext.prefabPoolCache.get(Convert.toHashcode(tmpStr)).releaseFromPool();
			
			AgentEngineObjectParser.setEngineObjectCommon(prefab, xml);
			AgentEngineObjectParser.setEngineObjectPositions(prefab, xml);
			AgentEngineObjectParser.setEngineObjectDimensions(prefab, xml);
			
			parent.children.add(prefab);			
		}
		
		// Advances even when no prefab was created, stepping off the start tag; child elements of
		// a prefab are not read here.
		xml.next();
		
		return prefab;
	}
	
	/**
	 * A 3D panel may contain "coords" and "children" sections in any order; any event other than
	 * those must be the closing END_TAG event, or the method throws.
	 */
	private static final LayerPanel3D createLayerPanel3D(AgentShooterGameContext gameContext, AgentShooterEngineObject parent, GenericXmlResourceParser xml) throws Exception
	{
		LayerPanel3D panel = new LayerPanel3D();
		int eventType;
		String tmpStr;
		
		// The 3D attributes are applied before setEngineObjectCommon and setEngineObjectPositions,
		// which touch neither dimensions nor render options; setEngineObjectDimensions is not
		// called, so width and height come only from setLevelLayerPanel3DAttributes.
		AgentEngineObjectParser.setLevelLayerPanel3DAttributes(panel, xml);
		AgentEngineObjectParser.setEngineObjectCommon(panel, xml);
		AgentEngineObjectParser.setEngineObjectPositions(panel, xml);
		
		if (parent != null)
			parent.children.add(panel);
		
		eventType = xml.next();
		
		do
		{
			if (eventType == GenericXmlResourceParser.START_TAG && xml.getNodeName().equals("coords") == true)
			{
				// Steps from the coords start tag to its first child, where
				// parseLevelLayerPanel3DCoords expects the cursor; it returns on the coords
				// END_TAG, and the next() below moves to the following section.
				xml.next();
				
				AgentEngineObjectParser.parseLevelLayerPanel3DCoords(panel, xml);
				eventType = xml.next();
			}
			else if (eventType == GenericXmlResourceParser.START_TAG && xml.getNodeName().equals("children") == true)
			{
				// Children are loaded exactly as in the 2D panel and layer builders.
				eventType = xml.next();
				
				/* Process the children. */
				while (eventType != GenericXmlResourceParser.END_TAG)
				{
					AgentEngineObjectParser.loadEngineObjectFromXml(gameContext, panel, xml);
					eventType = xml.next();
				}
				
				// Steps past the END_TAG event that closes the "children" section.
				eventType = xml.next();
			}
			else
				break;
		} while (true);
		
		// For example a stray <foo> start tag here throws an exception with the message "Invalid
		// token [foo].".
		if (eventType != GenericXmlResourceParser.END_TAG)
		{
			tmpStr = "Invalid token [";
			tmpStr += xml.getNodeName();
			tmpStr += "].";
			throw new Exception(tmpStr);
		}
		
		return panel;
	}
	
	private static final Layer createLevelLayer(AgentShooterGameContext gameContext, AgentShooterEngineObject parent, GenericXmlResourceParser xml) throws Exception
	{
		Layer chunk = new Layer();
		int eventType;
		
		AgentEngineObjectParser.setEngineObjectCommon(chunk, xml);
		AgentEngineObjectParser.setEngineObjectPositions(chunk, xml);
		AgentEngineObjectParser.setEngineObjectDimensions(chunk, xml);
		
		// Overrides the dimensions just read: width comes from the width attribute, height is
		// forced to the current screen height and depth to 0, so height and depth attributes on a
		// layer have no lasting effect.
		chunk.dimensions.set(AgentEngineObjectParser_Common.getStringToFloat(xml.getAttribute("width")), Renderer.screenHeight, 0.0f);
		
		if (parent != null)
			parent.children.add(chunk);
		
		eventType = xml.next();
		
		while (eventType != GenericXmlResourceParser.END_TAG)
		{
			AgentEngineObjectParser.loadEngineObjectFromXml(gameContext, chunk, xml);
			eventType = xml.next();
		}
		
		return chunk;
	}
	

	
	/**
	 * Fills the vertex arrays in document order starting at index 0. It stops at the first event
	 * that is neither a "coord" start nor an END_TAG event named "coord", and the arrays must be
	 * large enough for every coord.
	 */
	private static final void parseLevelLayerPanel3DCoords(LayerPanel3D panel, GenericXmlResourceParser xml) throws Exception
	{
		// Trace for two coords: START coord fills index 0, END coord is passed over, START coord
		// fills index 1, END coord is passed over, then END coords breaks the loop with loopCount
		// 2, leaving the cursor on that END_TAG.
		int event = xml.getEventType();
		int loopCount = 0;
		
		do
		{
			if (event == GenericXmlResourceParser.START_TAG && xml.getNodeName().equals("coord") == true)
			{
				panel.verticesX[loopCount] = Convert.toFloat(xml.getAttribute("x"));
				panel.verticesY[loopCount] = Convert.toFloat(xml.getAttribute("y"));
				panel.verticesZ[loopCount] = Convert.toFloat(xml.getAttribute("z"));
				loopCount++;
			}
			else if (event != GenericXmlResourceParser.END_TAG || xml.getNodeName().equals("coord") == false)
				break;
			
			event = xml.next();
		} while (true);
	}
	
	private static final void setLevelLayerPanel3DAttributes(LayerPanel3D panel, GenericXmlResourceParser xml) throws Exception
	{
		String tmpStr = xml.getAttribute("background-image");
		
		panel.renderOptions.bitmapResourceName = tmpStr;
		
		// Only "tile" selects TILE_MODE_TILE; any other value, including a missing attribute,
		// gives TILE_MODE_STRETCH.
		if (StringUtil.compareStrings(xml.getAttribute("background-tilemode"), "tile"))
			panel.renderOptions.tileMode = Renderer.TILE_MODE_TILE;
		else
			panel.renderOptions.tileMode = Renderer.TILE_MODE_STRETCH;
		
		tmpStr = xml.getAttribute("width");
		
		// Width and height keep their existing values when the attribute is absent; no depth is
		// read for 3D panels.
		if (tmpStr != null)
			panel.dimensions.width = AgentEngineObjectParser_Common.getStringToFloat(tmpStr);
			
		tmpStr = xml.getAttribute("height");
		
		if (tmpStr != null)
			panel.dimensions.height = AgentEngineObjectParser_Common.getStringToFloat(tmpStr);
	}
	
    private static final void setLevelLayerPanelAttributes(LayerPanel panel, Resources resources, GenericXmlResourceParser xml) throws Exception
    {
        panel.setId(xml.getAttribute("id"));
        panel.isCounter = panel.getId() == AgentShooterGameContext.COUNTERID;
      	panel.isWater = Convert.toBoolean(xml.getAttribute("is-water"));
      	panel.clipChildren = Convert.toBoolean(xml.getAttribute("clip-children"));
      	
      	// Fade behavior starts in BEHAVIOR_STATE_OFF, or in BEHAVIOR_STATE_ON when behavior-initial-state is "on"; the
      	// timing attributes are read only for fade.
      	if (StringUtil.compareStrings(xml.getAttribute("behavior"), "fade") == true)
      	{
      		panel.behaviorType = LayerPanel.BEHAVIOR_FADE;
      		panel.behaviorState = LayerPanel.BEHAVIOR_STATE_OFF;
      		
      		if (StringUtil.compareStrings(xml.getAttribute("behavior-initial-state"), "on") == true)
      			panel.behaviorState = LayerPanel.BEHAVIOR_STATE_ON;
      		
      		// The three timings are read as longs only here, so panels without the fade behavior
      		// keep whatever timing values they already had.
      		panel.behaviorTimeOff = Convert.toLong(xml.getAttribute("behavior-time-off"));
      		panel.behaviorTimeOn = Convert.toLong(xml.getAttribute("behavior-time-on"));
      		panel.behaviorTransitionTime = Convert.toLong(xml.getAttribute("behavior-transition-time"));
      	}
      	
    	panel.renderOptions.bitmapResourceName = xml.getAttribute("background-image");
    	panel.renderOptions.flipX = Convert.toBoolean(xml.getAttribute("background-flip"));
    	
    	panel.materialType = AgentEngineObjectParser_Common.getMaterialType(xml.getAttribute("material-type"));
    	panel.renderOptions.tileMode = AgentEngineObjectParser_Common.getBackgroundTileMode(xml.getAttribute("background-tilemode"));
    	// setDimensions receives the raw strings, including null for any absent attribute, and
    	// writes into the panel's dimensions after setEngineObjectDimensions has run.
    	AgentEngineObjectParser_Common.setDimensions(panel.dimensions, xml.getAttribute("width"), xml.getAttribute("height"), xml.getAttribute("depth"));
	}
	
    public static final void setEngineObjectCommon(AgentShooterEngineObject obj, GenericXmlResourceParser xml) throws Exception
    {
    	obj.setId(xml.getAttribute("id"));
    	// The three boolean flags are assigned on every call, overwriting any earlier values on
    	// the object.
    	obj.bubbleEvents = Convert.toBoolean(xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_BUBBLEEVENTS));
    	obj.solid = Convert.toBoolean(xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_ISSOLID));
    	obj.reverseParse = Convert.toBoolean(xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_REVERSEPARSE));
    	
    	// The default is ALLOCATION_DIRECTION_BOTTOM_UP, and only "top-down" changes it to ALLOCATION_DIRECTION_TOP_DOWN.
    	obj.allocationDirection = EngineObject.ALLOCATION_DIRECTION_BOTTOM_UP;
    	
    	if (StringUtil.compareStrings(xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_ALLOCATIONDIRECTION), AgentEngineObjectParser.ALLOCATIONDIRECTION_TOPDOWN))
    		obj.allocationDirection = EngineObject.ALLOCATION_DIRECTION_TOP_DOWN;
    	
    	
    	// Like allocation direction, gravity is reset before its check, so nothing set on the
    	// object earlier survives this call.
    	obj.gravity = AgentEngineObject.GRAVITY_BOTTOM;
    	
    	// Gravity becomes GRAVITY_TOP for any value that does not match "bottom" (using the extra true
    	// flag), including a missing attribute; a match leaves GRAVITY_BOTTOM.
    	if (StringUtil.compareStrings(xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_GRAVITY), GRAVITY_BOTTOM, true) == false)
    		obj.gravity = AgentEngineObject.GRAVITY_TOP;
    }
	
    private static final void setEngineObjectDimensions(AgentShooterEngineObject obj, GenericXmlResourceParser xml)
    {
    	String buffer;
    	
    	// A blank or absent width, height or depth leaves that dimension untouched; width and
    	// height go through getStringToFloat, while depth is parsed with Convert.toFloat directly.
    	buffer = xml.getAttribute("width");
    	
    	if (StringUtil.isStringNullOrEmpty(buffer) == false)
    		obj.dimensions.width = AgentEngineObjectParser_Common.getStringToFloat(buffer);
    	
    	buffer = xml.getAttribute("height");
   
    	if (StringUtil.isStringNullOrEmpty(buffer) == false)
    		obj.dimensions.height = AgentEngineObjectParser_Common.getStringToFloat(buffer);
    	
    	
    	buffer = xml.getAttribute("depth");
    	
    	if (StringUtil.isStringNullOrEmpty(buffer) == false)
    		obj.dimensions.depth = Convert.toFloat(buffer);
    }
    
	public static final void setEngineObjectPositions(AgentShooterEngineObject obj, GenericXmlResourceParser xml)
	{
		String buffer;
		
		// Each coordinate is written only for a non-empty attribute, so absent ones keep the
		// object's existing position.
		buffer = xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_POSITION_X);
		
		if (StringUtil.isStringNullOrEmpty(buffer) == false)
			obj.position.X = Convert.toFloat(buffer);
		
		buffer = xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_POSITION_Y);
		
		if (StringUtil.isStringNullOrEmpty(buffer) == false)
			obj.position.Y = Convert.toFloat(buffer);
		
		buffer = xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_POSITION_Z);
		
		if (StringUtil.isStringNullOrEmpty(buffer) == false)
			obj.position.Z = Convert.toFloat(buffer);	
		
		// Unlike the coordinates, the snap settings and the parallax flag are assigned on every
		// call, from whatever the helpers return for an absent attribute.
		obj.position.snapY = AgentEngineObjectParser_Common.getSnapPositionY(xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_SNAPPOSITIONY));
		obj.position.snapX = AgentEngineObjectParser_Common.getSnapPositionX(xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_SNAPPOSITIONX));
		obj.position.disableParallaxScrolling = Convert.toBoolean(xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_NOPARALLAX));
		
		// Placement is set to PLACEMENT_ABSOLUTE only for "absolute"; any other value leaves the object's current
		// placement.
		if (StringUtil.compareStrings(xml.getAttribute(AgentEngineObjectParser.ATTRIBUTE_PLACEMENT), AgentEngineObjectParser.PLACEMENT_ABSOLUTE))
			obj.placement = AgentEngineObject.PLACEMENT_ABSOLUTE;
	}
}
