/*
 * Turns attribute strings read from level XML into engine values: snap positions, floats, object
 * classes, sprite action codes, grayscale mode, material, tile mode, dimensions, colours and
 * falloff direction. All methods are static and the class keeps no state of its own;
 * setGrayScaleMode is the only method that writes to an object passed in. Most mappings start from
 * a fixed default that stands when the string is null or matches no known name. setDimensions
 * sends each size through getStringToFloat, and getActions sends each name to
 * getAction_GameLevelSprite, so those converters also decide the results of these higher-level
 * methods.
 */
package ap.games.agentshooter.parsers;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.AgentEngineObject;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.gameobjects.Layer;
import ap.games.agentshooter.gameobjects.LayerPanel;
import ap.games.agentshooter.gameobjects.LayerPanel3D;
import ap.games.agentshooter.gameobjects.Prefab;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.engine.EngineObject;
import ap.games.engine.video.Renderer;

public class AgentEngineObjectParser_Common
{
	/**
	 * Attribute names for reading an object's id, resource id and size from XML.
	 */
	public static final String ATTRIBUTE_DEPTH = "depth";
	public static final String ATTRIBUTE_HEIGHT = "height";
	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_RESOURCE_ID = "resource-id";
	public static final String ATTRIBUTE_WIDTH = "width";
	
	/**
	 * Keywords accepted by setGrayScaleMode; any other non-empty value is parsed as a grayscale
	 * level.
	 */
	private static final String GRAYSCALE_LOCAL = "local";
	private static final String GRAYSCALE_PARENT = "parent";
	
	/**
	 * Compares the input's hashCode against the SNAP_POSITION constants themselves, so a string is
	 * recognised only when its hashCode equals one of those values; null or any other string gives
	 * SNAP_POSITION_LEFT. The case labels require those constants to be compile-time ints.
	 */
	public static final int getSnapPositionX(String inStr)
	{
		int snapPosition = EngineObject.SNAP_POSITION_LEFT;
		
		if (inStr != null)
		{
			switch (inStr.hashCode())
			{
				case EngineObject.SNAP_POSITION_LEFT:
				{
					snapPosition = EngineObject.SNAP_POSITION_LEFT;
					break;
				}
				case EngineObject.SNAP_POSITION_RIGHT:
				{
					snapPosition = EngineObject.SNAP_POSITION_RIGHT;
					break;
				}
			}
		}
		
		return snapPosition;
	}
	
	/**
	 * Uses the same hashCode matching as getSnapPositionX, applied to the vertical constants; null
	 * or unmatched input gives SNAP_POSITION_TOP.
	 */
	public static final int getSnapPositionY(String inStr)
	{
		int snapPosition = EngineObject.SNAP_POSITION_TOP;
		
		if (inStr != null)
		{
			switch (inStr.hashCode())
			{
				case EngineObject.SNAP_POSITION_TOP:
				{
					snapPosition = EngineObject.SNAP_POSITION_TOP;
					break;
				}
				case EngineObject.SNAP_POSITION_BOTTOM:
				{
					snapPosition = EngineObject.SNAP_POSITION_BOTTOM;
					break;
				}
			}
		}
		
		return snapPosition;
	}
	
	/**
	 * Null or empty input gives 0. "screen_width" and "screen_height" read Renderer's screen size
	 * at the moment of the call, so the result depends on when parsing happens. Any other string
	 * goes through Convert.toFloat.
	 */
	public static final float getStringToFloat(String inStr)
	{
		float ret = 0.0f;
		
		if (!Util.StringUtil.isStringNullOrEmpty(inStr))
		{
			if ("screen_width".equals(inStr))
			{
				ret = Renderer.screenWidth;
			}
			else if ("screen_height".equals(inStr))
			{
				ret = Renderer.screenHeight;
			}
			else
			{
				ret = Convert.toFloat(inStr);
			}
		}
		
		return ret;
	}
	
	/**
	 * Accepts either a type name or its numeric code. "Sprite" maps to code 4 and so to
	 * Sprite.class, and "4" reaches the same class through Convert.toInteger. A string that
	 * matches none of the six names is converted as a number.
	 */
	public static final Class getObjectType(String inStr)
	{
		return (Util.StringUtil.compareStrings(inStr, "Scene")) ?
			getObjectType(1) :
				(Util.StringUtil.compareStrings(inStr, "Layer")) ?
					getObjectType(2) :
					(Util.StringUtil.compareStrings(inStr, "LayerPanel")) ?
						getObjectType(3) :
						(Util.StringUtil.compareStrings(inStr, "Sprite")) ?
							getObjectType(4) :
							(Util.StringUtil.compareStrings(inStr, "LayerPanel3D")) ?
								getObjectType(5) :
								(Util.StringUtil.compareStrings(inStr, "Prefab")) ?
									getObjectType(6) :
									getObjectType(Convert.toInteger(inStr));
	}
	
	/**
	 * Codes 1 to 6 select Scene, Layer, LayerPanel, Sprite, LayerPanel3D and Prefab in that order;
	 * any other code gives AgentShooterEngineObject.class.
	 */
	public static final Class getObjectType(int type)
	{
		Class ret = AgentShooterEngineObject.class;
		
		switch (type)
		{
			case 1:
			{
				ret = Scene.class;
				break;
			}
			case 2:
			{
				ret = Layer.class;
				break;
			}
			case 3:
			{
				ret = LayerPanel.class;
				break;
			}
			case 4:
			{
				ret = Sprite.class;
				break;
			}
			case 5:
			{
				ret = LayerPanel3D.class;
				break;
			}
			case 6:
			{
				ret = Prefab.class;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns one code per comma-separated entry, in input order. Entries are not trimmed, so "
	 * double-move-speed" with a leading space gives ACTION_NONE. Names are looked up only when
	 * objectType is exactly Sprite.class; for any other class every slot stays 0. For example,
	 * with Sprite, "double-move-speed,x" gives ACTION_DOUBLE_MOVE_SPEED followed by ACTION_NONE.
	 * inStr must not be null, because split is called on it directly.
	 */
	public static final int[] getActions(String inStr, Class objectType)
	{
		String[] actions = inStr.split(",");
		final int actionsLength = actions.length;
		
		int mAction = 0;
		int[] retActions = new int[actionsLength];
		
		for (int i=0;i<actionsLength;i++)
		{
			mAction = 0;
			
			if (Sprite.class.equals(objectType))
			{
				mAction = getAction_GameLevelSprite(actions[i]);
			}
			
			retActions[i] = mAction;
		}
		
		return retActions;
	}
	
	/**
	 * Passes the object's runtime class, so a subclass of Sprite fails the exact equals check and
	 * every action comes back as 0.
	 */
	public static final int[] getActions(String inStr, EngineObject object)
	{
		return getActions(inStr, object.getClass());
	}
	
	public static final int getAction_GameLevelSprite(String inStr)
	{
		// Unknown action names give ACTION_NONE.
		int action = Sprite.ACTION_NONE;
		
		if ("reduce-attack-time-by-half".equals(inStr))
		{
			action = Sprite.ACTION_REDUCE_ATTACK_TIME_BY_HALF;
		}
		else if ("reduce-health-by-half".equals(inStr))
		{
			action = Sprite.ACTION_REDUCE_HEALTH_BY_HALF;
		}
		else if ("double-move-speed".equals(inStr))
		{
			action = Sprite.ACTION_DOUBLE_MOVE_SPEED;
		}
		else if ("triple-move-speed".equals(inStr))
		{
			action = Sprite.ACTION_TRIPLE_MOVE_SPEED;
		}
		else if ("quadruple-move-speed".equals(inStr))
		{
			action = Sprite.ACTION_QUADRUPLE_MOVE_SPEED;
		}
		else if ("quintuple-move-speed".equals(inStr))
		{
			action = Sprite.ACTION_QUINTUPLE_MOVE_SPEED;
		}
		
		return action;
	}
	
	/**
	 * Null or empty input leaves both grayScaleMode and the grayscale level unchanged; "parent"
	 * and "local" change only the mode.
	 */
	public static final void setGrayScaleMode(AgentShooterEngineObject obj, String inStr)
	{
		if (!Util.StringUtil.isStringNullOrEmpty(inStr))
		{
			if (GRAYSCALE_PARENT.equals(inStr))
			{
				obj.grayScaleMode = AgentEngineObject.GRAYSCALE_MODE_PARENT;
			}
			else if (GRAYSCALE_LOCAL.equals(inStr))
			{
				obj.grayScaleMode = AgentEngineObject.GRAYSCALE_MODE_LOCAL;
			}
			else
			{
				// Any value other than "parent" or "local" is taken as a number: it sets local
				// mode and applies that level, e.g. "0.5" gives GRAYSCALE_MODE_LOCAL with setGrayScale(0.5f).
				obj.grayScaleMode = AgentEngineObject.GRAYSCALE_MODE_LOCAL;
				obj.setGrayScale(Convert.toFloat(inStr));
			}
		}
	}
	
	/** Returns the material type for argument inStr. Defaults to metal. */
	public static final int getMaterialType(String inStr)
	{
		// Unrecognised names also give MATERIAL_TYPE_METAL, the same as "metal".
		int materialType = LayerPanel.MATERIAL_TYPE_METAL;
		
		// Null or empty input skips every comparison, so the metal default stands.
		if (!Util.StringUtil.isStringNullOrEmpty(inStr))
		{
			if (Util.StringUtil.compareStrings(inStr, "stone"))
			{
				materialType = LayerPanel.MATERIAL_TYPE_STONE;
			}
			else if (Util.StringUtil.compareStrings(inStr, "metal"))
			{
				materialType = LayerPanel.MATERIAL_TYPE_METAL;
			}
			else if (Util.StringUtil.compareStrings(inStr, "wood"))
			{
				materialType = LayerPanel.MATERIAL_TYPE_WOOD;
			}
			else if (Util.StringUtil.compareStrings(inStr, "earth"))
			{
				materialType = LayerPanel.MATERIAL_TYPE_EARTH;
			}
		}
		
		return materialType;
	}
	
	/** Returns either Renderer.TILE_MODE_TILE or Renderer.TILE_MODE_STRETCH */
	public static final int getBackgroundTileMode(String inStr)
	{
		// Only the exact string "tile" selects tiling; null and every other value stretch.
		return (("tile").equals(inStr)) ? Renderer.TILE_MODE_TILE : Renderer.TILE_MODE_STRETCH;
	}
	
	/**
	 * Each size passes through getStringToFloat, so a null or empty attribute becomes 0, and
	 * "screen_width" or "screen_height" may be given for any of the three sizes.
	 */
	public static final void setDimensions(EngineObject.Dimensions dim, String width, String height, String depth)
	{
		dim.set(getStringToFloat(width), getStringToFloat(height), getStringToFloat(depth));
	}
	
	/**
	 * Names must match exactly; null, "black" and any unlisted name all give
	 * Constants.Colors.black.
	 */
	public static final int getColor(String inStr)
	{
		int color = Constants.Colors.black;
		
		if ("blue".equals(inStr))
		{
			color = Constants.Colors.blue;
		}
		else if ("blue-light".equals(inStr))
		{
			color = Constants.Colors.blueLight;
		}
		else if ("blue-lighter".equals(inStr))
		{
			color = Constants.Colors.blueLighter;
		}
		else if ("blue-lightest".equals(inStr))
		{
			color = Constants.Colors.blueLightest;
		}
		else if ("red".equals(inStr))
		{
			color = Constants.Colors.red;
		}
		else if ("red-light".equals(inStr))
		{
			color = Constants.Colors.redLight;
		}
		else if ("red-lighter".equals(inStr))
		{
			color = Constants.Colors.redLighter;
		}
		else if ("red-lightest".equals(inStr))
		{
			color = Constants.Colors.redLightest;
		}
		else if ("green".equals(inStr))
		{
			color = Constants.Colors.green;
		}
		else if ("green-light".equals(inStr))
		{
			color = Constants.Colors.greenLight;
		}
		else if ("green-lighter".equals(inStr))
		{
			color = Constants.Colors.greenLighter;
		}
		else if ("green-lightest".equals(inStr))
		{
			color = Constants.Colors.greenLightest;
		}
		
		return color;
	}
	
	public static final int getSpriteFalloffDirection(String inStr)
	{
		// Null and unknown values give FALLOFF_DIRECTION_LEFT, the same as "left".
		int dir = AgentConstants.FALLOFF_DIRECTION_LEFT;
		
		if ("left".equals(inStr))
		{
			dir = AgentConstants.FALLOFF_DIRECTION_LEFT;
		}
		else if ("right".equals(inStr))
		{
			dir = AgentConstants.FALLOFF_DIRECTION_RIGHT;
		}
		else if ("both".equals(inStr))
		{
			dir = AgentConstants.FALLOFF_DIRECTION_BOTH;
		}
		else if ("none".equals(inStr))
		{
			dir = AgentConstants.FALLOFF_DIRECTION_NONE;
		}
		
		return dir;
	}
}
