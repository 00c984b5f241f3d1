/*
 * Builds game Sprite objects from XML engine-object definitions. The name-based entry opens the
 * resource "sprite_" plus the sprite name, advances the parser once and hands it to the
 * parser-based overload, then disposes the handle and parser. That overload reads the start tag's
 * attributes into a new Sprite, scaling lifespan and several attack timings by
 * GameProgress.difficulty. It then walks nested elements until the closing engine-object tag:
 * state and collision data go into the gameContext caches and are read back, and child-sprites
 * entries pull sprites out of gameContext.spritePoolCache. The public static mappers turn
 * attribute text into Sprite and PlayerWeapon constants and can be called on their own.
 */
package ap.games.agentshooter.parsers;

import ap.Application;
import ap.common.Convert;
import ap.common.Util.StringUtil;
import ap.games.agentengine.CollisionMap;
import ap.games.agentengine.parsers.CollisionMapParser;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.PlayerWeapon;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.agentshooter.state.StateInformation;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

public final class SpriteParser
{
	/**
	 * The private constructor stops instances from being created, since every member is static.
	 */
	private SpriteParser()
	{
		
	}
	
	/**
	 * For a sprite named "soldier" the resource looked up is "sprite_soldier". A single next()
	 * call must leave the parser on the engine-object start tag, or the overload returns null
	 * instead of a Sprite.
	 */
	public final static Sprite parseSprite(AgentShooterGameContext gameContext, String spriteName) 
		throws Exception
	{
		GenericXmlResourceParser		parser = null;
		ResourceManager.ResourceHandle	resHndl = null;
		
		try
		{
			resHndl = ResourceManager.getResource(gameContext.resources, SPRITE_FILE_PREFIX + spriteName, ResourceManager.RESOURCE_TYPE_XML);
			parser = new GenericXmlResourceParser(resHndl);
			parser.next();
			
			return parseSprite(gameContext, parser, spriteName);
		}
		finally
		{
			// This runs on both normal return and exception. If getResource throws, both
			// references are still null and nothing is disposed.
			if (resHndl != null)	resHndl.dispose();
			if (parser != null)		parser.dispose();
		}
	}
	
	/**
	 * The parser must be positioned on the engine-object start tag. On return it rests on the
	 * matching end tag, so a caller reading a larger document can carry on from there.
	 */
	public final static Sprite parseSprite(AgentShooterGameContext gameContext, GenericXmlResourceParser parser, String spriteName) 
		throws Exception
	{		
		int							eventType = parser.getEventType();
		String						tagName = parser.getNodeName();		
		String						attrib = null;
		Sprite						sprite = null;
		
		// Any event but a START_TAG yields a null result, so callers must
		// have advanced the parser onto the engine-object start tag.
		if (eventType == GenericXmlResourceParser.START_TAG && "engine-object".equals(tagName))
		{
			sprite = new Sprite(spriteName);
			// Width and height come from the tag, and the third dimension is always 0.
			sprite.dimensions.set(
				Convert.toInteger(parser.getAttribute(ATTRIBUTE_WIDTH)),
				Convert.toInteger(parser.getAttribute(ATTRIBUTE_HEIGHT)),
				0.0f);
			
			// Optional attributes are applied only when present and non-empty, so Sprite's own
			// defaults stay in place otherwise. The same pattern recurs for most attributes below.
			attrib = parser.getAttribute(ATTRIBUTE_POSZ);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.position.Z = Convert.toInteger(attrib);
			
			sprite.position.snapY = AgentEngineObjectParser_Common.getSnapPositionY(parser.getAttribute(ATTRIBUTE_SNAPY));
			sprite.position.snapX = AgentEngineObjectParser_Common.getSnapPositionX(parser.getAttribute(ATTRIBUTE_SNAPX));
			
			attrib = parser.getAttribute(ATTRIBUTE_GROUPKEY);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.groupKey = Convert.toInteger(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_ALERTGROUPWHENRECEIVEDAMAGE);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.alertGroupWhenReceiveDamage = Convert.toBoolean(attrib);
			
			// An absent attribute leaves onAlertFromReceiveDamage null, because getOnAlertActions
			// passes null straight through.
			sprite.onAlertFromReceiveDamage = getOnAlertActions(parser.getAttribute(ATTRIBUTE_ONALERTFROMRECEIVEDAMAGE));			
			
			attrib = parser.getAttribute(ATTRIBUTE_MAXLIFESPAN);
			if (!StringUtil.isStringNullOrEmpty(attrib))
			{
				//let's scale the max lifespan based off difficulty... 
				sprite.maxLifespan = Convert.toLong(attrib);
				// The stored lifespan is the difficulty-scaled value and not the raw attribute.
				// Anything reading maxLifespan later sees the scaled number.
				sprite.maxLifespan = GameProgress.Difficulty.multiplyLong(sprite.maxLifespan, GameProgress.difficulty); 
			}
			
			attrib = parser.getAttribute(ATTRIBUTE_ISSOLID);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.solid = Convert.toBoolean(attrib);
			
			// Unlike most attributes, this one and isHostage are assigned without an empty check.
			// Whatever Convert.toBoolean returns for a missing value replaces the Sprite default.
			sprite.isTarget = Convert.toBoolean(parser.getAttribute(ATTRIBUTE_ISTARGET));
			
			sprite.isHostage = Convert.toBoolean(parser.getAttribute(ATTRIBUTE_ISHOSTAGE));
			
			attrib = parser.getAttribute(ATTRIBUTE_CANINTERRUPTATTACK);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.canInterruptAttack = Convert.toBoolean(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_SHOWPROGRESSBARS);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.showProgressBars = Convert.toBoolean(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_PROGRESSBARSOFFSETY);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.progressBarYOffset = Convert.toFloat(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_ZEROVANTAGEPOINT);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.zeroVantagePoint = Convert.toInteger(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_SYNCPARENTSTATES);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.syncParentStates = Convert.toBoolean(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_SYNCCHILDSTATES);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.syncChildStates = Convert.toBoolean(attrib);

			attrib = parser.getAttribute(ATTRIBUTE_RECEIVEDAMAGETRIGGERSTATE);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.receiveDamageTriggerState = StateInformationParser.decodeStateString(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_MANDATORYDEATH);
			if (!StringUtil.isStringNullOrEmpty(attrib))
			{
				sprite.mandatoryDeath = Convert.toBoolean(attrib);
				
				// The message is read only when mandatory-death is present and true. A message
				// attribute on its own is ignored.
				if (sprite.mandatoryDeath)
				{
					attrib = parser.getAttribute(ATTRIBUTE_MANDATORYDEATHMESSAGE);
					if (!StringUtil.isStringNullOrEmpty(attrib))
						sprite.mandatroyDeathMessage = gameContext.resources.getString(gameContext.resources.getIdentifier(attrib, "string", Application.strPackageName));
				}
			}
			
			attrib = parser.getAttribute(ATTRIBUTE_HIDETIME);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.hideTime = Convert.toLong(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_HIDETIMEMIN);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.hideTimeMin = Convert.toLong(attrib);

			attrib = parser.getAttribute(ATTRIBUTE_HEALTH);
			if (!StringUtil.isStringNullOrEmpty(attrib))
			{
				sprite.health = Convert.toInteger(attrib);
				// origHealth keeps the starting value, so health can later change without losing
				// the original.
				sprite.origHealth = sprite.health;
			}
			
			attrib = parser.getAttribute(ATTRIBUTE_MAXDAMAGE);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.maxDamage = Convert.toInteger(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_DESTRUCTIONBONUS);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.destructionBonus = Convert.toInteger(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_IMAGEFLIP);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.imageFlipX = Convert.toBoolean(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_IMAGEROTATE);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.imageRotate = Convert.toFloat(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_BLOCKEDSTATES);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.blockedStates = StateInformationParser.parseStringToStateList(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_MAINTAINCENTERPOINT);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.maintainCenterPoint = Convert.toBoolean(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_NODRAGOFFSET);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.noDragOffset = Convert.toBoolean(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_NOPARRALLAXEFFECT);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.position.disableParallaxScrolling = Convert.toBoolean(attrib);
			
			attrib = parser.getAttribute(ATTRIBUTE_BULLETHOLES);
			if (!StringUtil.isStringNullOrEmpty(attrib))
				sprite.bulletHoles = Convert.toBoolean(attrib);
			
			// The attack and move helpers read from the same start tag. They must run before the
			// loop below advances the parser, after which the start tag's attributes are no longer
			// current.
			parseAttackAttributes(parser, sprite);
			parseMoveAttributes(parser, sprite);
			
			sprite.powerUp = getPowerupStatus(parser.getAttribute(ATTRIBUTE_POWERUP));
			
			sprite.initialFacingDirection = getFacingDirection(parser.getAttribute(ATTRIBUTE_FACINGDIRECTION));
			// The live facing direction starts equal to the initial one parsed from the tag.
			sprite.facingDirection = sprite.initialFacingDirection;
			
			// Reads until the matching engine-object end tag; nested elements are
			// dispatched by name and unknown elements are skipped.
			while (true)
			{
				eventType = parser.next();
				tagName = parser.getNodeName();
				
				if (eventType == GenericXmlResourceParser.END_TAG && "engine-object".equals(tagName))
					break;
				
				if (eventType == GenericXmlResourceParser.START_TAG)
				{
					if ("state-information".equals(tagName))
					{
						// Parsed state information is stored in gameContext.stateInfo under the
						// sprite name and then fetched back for this sprite.
						parseStateInformation(gameContext, parser, sprite.spriteName);
						sprite.stateInfo = gameContext.stateInfo.get(sprite.spriteHashCode);
					}
					else if ("collision-map".equals(tagName))
					{
						// The collision map follows the same store-then-fetch path through
						// gameContext.collisionMapCache.
						parseCollisionMap(gameContext, parser, sprite.spriteName);
						sprite.collisionMap = gameContext.collisionMapCache.get(sprite.spriteHashCode);
					}
					else if (ELEMENT_CHILDSPRITES.equals(tagName))
					{
						// parseChildren consumes everything up to the child-sprites end tag, so
						// this loop resumes after it.
						parseChildren(gameContext, parser, sprite);
					}
				}
			}
			
			// These lookups run even when no nested element was seen. The final stateInfo and
			// collisionMap are whatever the caches hold under spriteName.hashCode(), including
			// entries cached by an earlier parse of the same name.
			sprite.stateInfo = gameContext.stateInfo.get(spriteName.hashCode());
			sprite.collisionMap = gameContext.collisionMapCache.get(spriteName.hashCode());
			
		}
		
		return sprite;
	}
	
	/**
	 * Delegates to StateInformationParser with the sprite name as key and adds the result to the
	 * shared context cache. The caller reads it back rather than receiving it directly.
	 */
	private final static void parseStateInformation(AgentShooterGameContext gameContext, GenericXmlResourceParser parser, String keyName)
		throws Exception
	{
		StateInformation stateInfo = StateInformationParser.parseStateInformation(gameContext, parser, keyName);
		gameContext.stateInfo.add(stateInfo);
	}
	
	/**
	 * Works like parseStateInformation but for collision maps, storing into
	 * gameContext.collisionMapCache for the caller to fetch.
	 */
	private final static void parseCollisionMap(AgentShooterGameContext gameContext, GenericXmlResourceParser parser, String keyName)
		throws Exception
	{
		CollisionMap cm = CollisionMapParser.parseCollisionMap(gameContext, parser, keyName);
		gameContext.collisionMapCache.add(cm);
	}
	
	/**
	 * Reads the move-* attributes from the current start tag. Only the direction and pattern are
	 * always assigned; their helpers return the NONE defaults when the attribute is missing.
	 */
	private final static void parseMoveAttributes(GenericXmlResourceParser parser, Sprite sprite)
	{
		String attrib = parser.getAttribute("move-speed");
		if (attrib != null && !attrib.equals(""))
			sprite.moveSpeed = Convert.toInteger(attrib);
		
		// The single-argument helper defaults to MOVE_DIRECTION_NONE, so an absent attribute still
		// overwrites the Sprite's field with NONE.
		sprite.moveDirection = getMoveDirection(parser.getAttribute("move-direction"));
		
		sprite.movePattern = getMovePattern(parser.getAttribute("move-pattern"));
		
		attrib = parser.getAttribute("move-health");
		if (attrib != null && !attrib.equals(""))
			sprite.moveHealth = Convert.toInteger(attrib);
		
		attrib = parser.getAttribute("move-axis");
		if (attrib != null && !attrib.equals(""))
		{
			// Any value other than "y" or "z" selects MOVE_AXIS_X, so "x" and unrecognised text behave
			// the same.
			if (attrib.equals("y"))
				sprite.moveAxis = Sprite.MOVE_AXIS_Y;
			else if (attrib.equals("z"))
				sprite.moveAxis = Sprite.MOVE_AXIS_Z;
			else
				sprite.moveAxis = Sprite.MOVE_AXIS_X;					
		}
		
		attrib = parser.getAttribute("move-when-created");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.moveWhenCreated = Convert.toBoolean(attrib);
		
		attrib = parser.getAttribute("move-interval-on");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.moveIntervalOn = Convert.toInteger(attrib);
		
		attrib = parser.getAttribute("move-interval-off");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.moveIntervalOff = Convert.toInteger(attrib);
		
		attrib = parser.getAttribute("move-edge-limit");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.moveEdgeLimit = Convert.toInteger(attrib);
		
		attrib = parser.getAttribute("move-distance-limit");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.moveDistanceLimit = Convert.toInteger(attrib);
		
		attrib = parser.getAttribute("move-block-state-left");
		// Each block-state attribute is a list string turned into state values by
		// StateInformationParser. Absent ones leave the existing list untouched.
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.moveBlockStateLeft = StateInformationParser.parseStringToStateList(attrib);
		
		attrib = parser.getAttribute("move-block-state-right");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.moveBlockStateRight = StateInformationParser.parseStringToStateList(attrib);
		
		attrib = parser.getAttribute("move-block-state-left-end");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.moveBlockStateLeftEnd = StateInformationParser.parseStringToStateList(attrib);
		
		attrib = parser.getAttribute("move-block-state-right-end");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.moveBlockStateRightEnd = StateInformationParser.parseStringToStateList(attrib);
		
		attrib = parser.getAttribute("can-interrupt-move");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.canInterruptMove = Convert.toBoolean(attrib);
	}
	
	/**
	 * Reads the attack-* attributes from the current start tag. Six timing values are scaled by
	 * difficulty: 1.25 on EASY, 1.0 on MEDIUM, 0.95 on HARD and 0.9 on EXPERT. Any other
	 * difficulty value leaves them unscaled, and accuracy and power are never scaled.
	 */
	private final static void parseAttackAttributes(GenericXmlResourceParser parser, Sprite sprite)
	{
		// The weapon is always assigned; an absent or unrecognised name yields 0 from
		// getAttackWeapon.
		sprite.attackWeapon = getAttackWeapon(parser.getAttribute("attack-weapon"));
		
		float		fval = 0.0f;
		// Difficulty is read once, so every value in this call is scaled by the same level.
		final int	diff = GameProgress.difficulty;
		String		attrib = parser.getAttribute("attack-interval");
		if (!StringUtil.isStringNullOrEmpty(attrib))
		{
			fval = Convert.toFloat(attrib);
			
			//first we're going to scale the attack interval to wait
			//longer in between sprite attacks based off their difficulty...
			if (diff == GameProgress.Difficulty.EASY)
				fval *= 1.25f;
			else if (diff == GameProgress.Difficulty.MEDIUM)
				fval *= 1.0f;
			else if (diff == GameProgress.Difficulty.HARD)
				fval *= 0.95f;
			else if (diff == GameProgress.Difficulty.EXPERT)
				fval *= 0.9f;
			
			// The cast truncates toward zero, so 999 at HARD becomes 949.05 and is stored
			// as 949.
			sprite.attackInterval = (int)fval;
		}
		
		attrib = parser.getAttribute("attack-interval-min");
		if (!StringUtil.isStringNullOrEmpty(attrib))
		{
			fval = Convert.toFloat(attrib);
			
			//first we're going to scale the attack interval to wait
			//longer in between sprite attacks based off their difficulty...
			if (diff == GameProgress.Difficulty.EASY)
				fval *= 1.25f;
			else if (diff == GameProgress.Difficulty.MEDIUM)
				fval *= 1.0f;
			else if (diff == GameProgress.Difficulty.HARD)
				fval *= 0.95f;
			else if (diff == GameProgress.Difficulty.EXPERT)
				fval *= 0.9f;
			
			// As with attack-interval, truncation applies. A minimum of 500 on EASY becomes 625.0
			// and is stored as 625.
			sprite.attackIntervalMin = (int)fval;
		}
		
		attrib = parser.getAttribute("attack-wait-time");
		if (!StringUtil.isStringNullOrEmpty(attrib))
		{
			fval = Convert.toFloat(attrib);
			
			//first we're going to scale the attack interval to wait
			//longer in between sprite attacks based off their difficulty...
			if (diff == GameProgress.Difficulty.EASY)
				fval *= 1.25f;
			else if (diff == GameProgress.Difficulty.MEDIUM)
				fval *= 1.0f;
			else if (diff == GameProgress.Difficulty.HARD)
				fval *= 0.95f;
			else if (diff == GameProgress.Difficulty.EXPERT)
				fval *= 0.9f;
			
			// The wait time is stored as a long after scaling. For example, 800 on EASY becomes
			// 1000.0 and is stored as 1000.
			sprite.attackWaitTime = (long)fval;
		}
		
		attrib = parser.getAttribute("attack-cool-down-time");
		if (!StringUtil.isStringNullOrEmpty(attrib))
		{
			fval = Convert.toFloat(attrib);
			
			if (diff == GameProgress.Difficulty.EASY)
				fval *= 1.25f;
			else if (diff == GameProgress.Difficulty.MEDIUM)
				fval *= 1.0f;
			else if (diff == GameProgress.Difficulty.HARD)
				fval *= 0.95f;
			else if (diff == GameProgress.Difficulty.EXPERT)
				fval *= 0.9f;
			
			// At EXPERT a cool-down of 1500 becomes 1350.0 and is stored as 1350.
			sprite.attackCoolDownTime = (long)fval;
		}
		
		attrib = parser.getAttribute("attack-accuracy");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.attackAccuracy = Convert.toInteger(attrib);
		
		attrib = parser.getAttribute("attack-power");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.attackPower = Convert.toInteger(attrib);
		
		attrib = parser.getAttribute("attack-rate");
		if (!StringUtil.isStringNullOrEmpty(attrib))
		{
			fval = Convert.toFloat(attrib);
			
			if (diff == GameProgress.Difficulty.EASY)
				fval *= 1.25f;
			else if (diff == GameProgress.Difficulty.MEDIUM)
				fval *= 1.0f;
			else if (diff == GameProgress.Difficulty.HARD)
				fval *= 0.95f;
			else if (diff == GameProgress.Difficulty.EXPERT)
				fval *= 0.9f;
			
			// Small values lose a lot to truncation. A rate of 3 on EXPERT becomes 2.7 and is
			// stored as 2, and a rate of 1 on HARD becomes 0.95 and is stored as 0.
			sprite.attackRate = (int)fval;
		}
		
		attrib = parser.getAttribute("attack-time");
		if (!StringUtil.isStringNullOrEmpty(attrib))
		{
			fval = Convert.toFloat(attrib);
			
			//first we're going to scale the amount of time the sprite attacks
			//for based off their difficulty...
			if (diff == GameProgress.Difficulty.EASY)
				fval *= 1.25f;
			else if (diff == GameProgress.Difficulty.MEDIUM)
				fval *= 1.0f;
			else if (diff == GameProgress.Difficulty.HARD)
				fval *= 0.95f;
			else if (diff == GameProgress.Difficulty.EXPERT)
				fval *= 0.9f;
			
			// At HARD an attack time of 2000 becomes 1900.0 and is stored as 1900.
			sprite.attackTime = (int)fval;
		}
		
		attrib = parser.getAttribute("attack-once-only");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.attackOnceOnly = Convert.toBoolean(attrib);
		
		attrib = parser.getAttribute("auto-attack");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.autoAttack = Convert.toBoolean(attrib);
		
		attrib = parser.getAttribute("attack-trigger-state");
		if (!StringUtil.isStringNullOrEmpty(attrib))
			sprite.attackTriggerState = StateInformationParser.decodeStateString(attrib);
		
		// Both attack point coordinates are assigned without an empty check, so Convert.toFloat
		// decides the value when the attributes are missing.
		sprite.attackPointX = Convert.toFloat(parser.getAttribute("attack-point-x"));
		sprite.attackPointY = Convert.toFloat(parser.getAttribute("attack-point-y"));
	}
	
	/**
	 * Called with the parser on the child-sprites start tag. It advances until the matching end
	 * tag, handling only sprite start tags and ignoring all other events.
	 */
	private final static void parseChildren(AgentShooterGameContext gameContext, GenericXmlResourceParser parser, Sprite sprite)
		throws Exception
	{
		int		eventType = parser.getEventType();
		String	tagName = null;
		String	attrib = null;
		Sprite	comp = null;

		while (true)
		{
			eventType = parser.next();
			tagName = parser.getNodeName();
			
			if (eventType == GenericXmlResourceParser.START_TAG && ELEMENT_SPRITE.equals(tagName))
			{
				attrib = parser.getAttribute(ATTRIBUTE_RESOURCEID);
				if (!StringUtil.isStringNullOrEmpty(attrib))
				{
					//let's look the child up!
					comp = (Sprite)gameContext.spritePoolCache.get(Convert.toHashcode(attrib)).baseComponent;
					if (comp != null)
					{
						// The pos-x, pos-y and pos-z attributes of the sprite element set the
						// child's position. Each is read without an empty check.
						comp.position.X = Convert.toFloat(parser.getAttribute("pos-x"));
						comp.position.Y = Convert.toFloat(parser.getAttribute("pos-y"));
						comp.position.Z = Convert.toFloat(parser.getAttribute(ATTRIBUTE_POSZ));
						
						// Children are appended in document order. A sprite element with no
						// resource-id, or one whose baseComponent is null, is skipped.
						sprite.children.add(comp);
					}
				}
			}
			else if (eventType == GenericXmlResourceParser.END_TAG && ELEMENT_CHILDSPRITES.equals(tagName))
				break;
		}
	}
	
	/**
	 * Maps a power-up name to its code; absent or unrecognised names give POWERUP_NONE.
	 */
	public final static int getPowerupStatus(String inStr)
	{ 
		// POWERUP_NONE remains when the text is null, empty or unmatched.
		int status = Sprite.POWERUP_NONE; 
		if (!StringUtil.isStringNullOrEmpty(inStr))
		{
			// Matching is exact and case-sensitive, so "Shotgun" gives POWERUP_NONE while
			// "shotgun" gives POWERUP_SHOTGUN.
			if ("3x".equals(inStr)) status = Sprite.POWERUP_THREE_ROUND_BURST;
			else if ("auto".equals(inStr)) status = Sprite.POWERUP_AUTOMATIC;
			else if ("shotgun".equals(inStr)) status = Sprite.POWERUP_SHOTGUN;
			else if ("health-10".equals(inStr)) status = Sprite.POWERUP_HEALTH_10;
			else if ("health-25".equals(inStr)) status = Sprite.POWERUP_HEALTH_25;
			else if ("health-50".equals(inStr)) status = Sprite.POWERUP_HEALTH_50;
			else if ("grenade".equals(inStr)) status = Sprite.POWERUP_GRENADE;
			else if ("add-score".equals(inStr)) status = Sprite.POWERUP_ADDSCORE;
		}
		
		return status;
	}

	/**
	 * Uses MOVE_PATTERN_NONE as the default for a missing attribute.
	 */
	public final static int getMovePattern(String movePattern)
	{
		return getMovePattern(movePattern, Sprite.MOVE_PATTERN_NONE);
	}
	
	/**
	 * Unrecognised non-empty patterns give MOVE_PATTERN_UNKNOWN rather than the default, so a typo is
	 * distinguishable from an omitted attribute. "continous" and "continuous" are both accepted.
	 */
	public final static int getMovePattern(String movePattern, int defaultMovePattern)
	{
		// Null or empty input returns the caller's default unchanged. For example,
		// getMovePattern(null, MOVE_PATTERN_REFLECT) returns MOVE_PATTERN_REFLECT, while "spiral"
		// gives MOVE_PATTERN_UNKNOWN.
		int			pattern = defaultMovePattern;
		
		if (!StringUtil.isStringNullOrEmpty(movePattern))
		{
			if ("continous".equals(movePattern) || "continuous".equals(movePattern))
				pattern = Sprite.MOVE_PATTERN_CONTINUOUS;
			else if ("continous-spiral".equals(movePattern))
				pattern = Sprite.MOVE_PATTERN_CONTINOUS_SPIRAL;
			else if ("continous-rocking".equals(movePattern))
				pattern = Sprite.MOVE_PATTERN_CONTINOUS_ROCKING;
			else if ("reflect".equals(movePattern))
				pattern = Sprite.MOVE_PATTERN_REFLECT;
			else if ("slide_out".equals(movePattern))
				pattern = Sprite.MOVE_PATTERN_SLIDE_OUT;
			else if ("none".equals(movePattern))
				pattern = Sprite.MOVE_PATTERN_NONE;
			else
				pattern = Sprite.MOVE_PATTERN_UNKNOWN;
		}
		
		return pattern;
	}
	
	/**
	 * Uses MOVE_DIRECTION_NONE as the default for a missing attribute.
	 */
	public final static int getMoveDirection(String moveDirection)
	{
		return getMoveDirection(moveDirection, Sprite.MOVE_DIRECTION_NONE);
	}
	
	/**
	 * A numeric or named direction is accepted, and the sign is inverted: a positive value or
	 * "right" gives MOVE_DIRECTION_FORWARD, and a negative value or "left" gives
	 * MOVE_DIRECTION_BACKWARD.
	 */
	public final static int getMoveDirection(String moveDirection, int defaultMoveDirection)
	{
		// Null or empty input keeps the default passed in.
		int			direction = defaultMoveDirection;
		
		if (!StringUtil.isStringNullOrEmpty(moveDirection))
		{
			// The numeric conversion runs on every non-empty value, named ones included. The named
			// checks are alternatives in the same conditions.
			final int dir = Convert.toInteger(moveDirection);
			
			// Worked values: "3" gives FORWARD, "-1" gives BACKWARD and "0" gives NONE.
			if (dir > 0 || "right".equals(moveDirection))
				direction = Sprite.MOVE_DIRECTION_FORWARD;
			else if (dir < 0 || "left".equals(moveDirection))
				direction = Sprite.MOVE_DIRECTION_BACKWARD;
			else if (dir == 0 || "none".equals(moveDirection))
				direction = Sprite.MOVE_DIRECTION_NONE;
			else
				direction = Sprite.MOVE_DIRECTION_UNKNOWN;
		}
		
		return direction;
	}
	
	/**
	 * Maps a facing name to its FACING_* code; anything else gives FACING_UNKNOWN.
	 */
	public final static int getFacingDirection(String facingDirection)
	{
		// Null, empty and unmatched text all give FACING_UNKNOWN. Matching is case-sensitive.
		int		direction = Sprite.FACING_UNKNOWN;
		
		if (!StringUtil.isStringNullOrEmpty(facingDirection))
		{
			if ("backward".equals(facingDirection)) direction = Sprite.FACING_BACKWARD;
			else if ("forward".equals(facingDirection)) direction = Sprite.FACING_FORWARD;
			else if ("left".equals(facingDirection)) direction = Sprite.FACING_LEFT;
			else if ("right".equals(facingDirection)) direction = Sprite.FACING_RIGHT;
			else if ("parent".equals(facingDirection)) direction = Sprite.FACING_PARENT;
		}
		
		return direction;
	}
	
	/**
	 * Only null short-circuits. An empty string is still passed to
	 * AgentEngineObjectParser_Common.getActions together with the Sprite class.
	 */
	public final static int[] getOnAlertActions(String onAlertAction)
	{
		return (onAlertAction == null ? null : AgentEngineObjectParser_Common.getActions(onAlertAction, Sprite.class));
	}
	
	public final static int getAttackWeapon(String inStr)
	{ 
		// Returns 0 when the name is null, empty or not one of the four listed.
		int weapon = 0;
		if (!StringUtil.isStringNullOrEmpty(inStr))
		{
			if (inStr.equals("rocket"))
				weapon = PlayerWeapon.WEAPON_ROCKETS;
			else if (inStr.equals("shotgun"))
				weapon = PlayerWeapon.WEAPON_SHOTGUN;
			else if (inStr.equals("acid-spit"))
				weapon = PlayerWeapon.WEAPON_ACID_SPIT;
			else if (inStr.equals("grapple"))
				weapon = PlayerWeapon.WEAPON_GRAPPLE;
		}
		
		return weapon;
	}
	
	//prefixes
	public final static String SPRITE_FILE_PREFIX = "sprite_";
	
	//elements
	public final static String ELEMENT_SPRITE = "sprite";
	/**
	 * Names the element parseChildren reads. Its end tag is also what stops that loop.
	 */
	public final static String ELEMENT_CHILDSPRITES = "child-sprites";
	
	//size attributes
	public final static String ATTRIBUTE_WIDTH = "width";
	public final static String ATTRIBUTE_HEIGHT = "height";
	
	/**
	 * Hide times are parsed as longs and, unlike the attack timings, are not scaled by difficulty.
	 */
	public final static String ATTRIBUTE_HIDETIME = "hide-time";
	public final static String ATTRIBUTE_HIDETIMEMIN = "hide-time-min";
	
	//boolean attributes
	public final static String ATTRIBUTE_ISSOLID = "is-solid";
	public final static String ATTRIBUTE_ISTARGET = "is-target";
	public final static String ATTRIBUTE_ISHOSTAGE = "is-hostage";
	public final static String ATTRIBUTE_CANINTERRUPTATTACK = "can-interrupt-attack";
	public final static String ATTRIBUTE_ALERTGROUPWHENRECEIVEDAMAGE = "alert-group-when-receive-damage";
	public final static String ATTRIBUTE_SHOWPROGRESSBARS = "show-progress-bars";
	/**
	 * Only a true value here causes the mandatory-death-message attribute to be read.
	 */
	public final static String ATTRIBUTE_MANDATORYDEATH = "mandatory-death";
	public final static String ATTRIBUTE_MAINTAINCENTERPOINT = "maintain-center-point";
	public final static String ATTRIBUTE_NODRAGOFFSET = "no-drag-offset";
	public final static String ATTRIBUTE_NOPARRALLAXEFFECT = "no-parallax-effect";
	public final static String ATTRIBUTE_BULLETHOLES = "bullet-holes";
	
	//attributes
	public final static String ATTRIBUTE_GROUPKEY = "group-key";
	/**
	 * Used both for the sprite's own depth, parsed as an integer, and for each child's depth
	 * inside child-sprites, parsed as a float.
	 */
	public final static String ATTRIBUTE_POSZ = "pos-z";
	public final static String ATTRIBUTE_MAXLIFESPAN = "max-lifespan";
	/**
	 * The snap values are interpreted by AgentEngineObjectParser_Common, not by this class.
	 */
	public final static String ATTRIBUTE_SNAPX = "snap-position-x";
	public final static String ATTRIBUTE_SNAPY = "snap-position-y";
	public final static String ATTRIBUTE_HEALTH = "health";
	public final static String ATTRIBUTE_ONALERTFROMRECEIVEDAMAGE = "on-alert-from-receive-damage";
	public final static String ATTRIBUTE_MAXDAMAGE = "max-damage";
	public final static String ATTRIBUTE_DESTRUCTIONBONUS = "destruction-bonus";
	public final static String ATTRIBUTE_POWERUP = "power-up";
	/**
	 * Parsed as a float offset and applied only when the attribute is present.
	 */
	public final static String ATTRIBUTE_PROGRESSBARSOFFSETY = "progress-bars-offset-y";
	public final static String ATTRIBUTE_MANDATORYDEATHMESSAGE = "mandatory-death-message";
	public final static String ATTRIBUTE_ZEROVANTAGEPOINT = "zero-vantage-point";
	public final static String ATTRIBUTE_SYNCPARENTSTATES = "sync-parent-states";
	public final static String ATTRIBUTE_SYNCCHILDSTATES = "sync-child-states";
	public final static String ATTRIBUTE_RECEIVEDAMAGETRIGGERSTATE = "receive-damage-trigger-state";
	public final static String ATTRIBUTE_IMAGEFLIP = "image-flip";
	public final static String ATTRIBUTE_IMAGEROTATE = "image-rotate";
	public final static String ATTRIBUTE_BLOCKEDSTATES = "blocked-states";
	
	/**
	 * Parsed by getFacingDirection. The result sets both the initial and the current facing.
	 */
	public final static String ATTRIBUTE_FACINGDIRECTION = "facing-direction";
	
	//child-property options
	public final static String ATTRIBUTE_RESOURCEID = "resource-id";
}
