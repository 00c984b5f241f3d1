/*
 * Turns a create-generator timeline element into a SpriteGenerator attached to a scene panel.
 * parseEvent copies XML attributes into the public fields and maps keywords to SpriteGenerator and
 * Sprite constants. Most fields keep their current value when an attribute is missing or empty.
 * The first doProcessing call builds the generator, sizes and places it against the parent panel
 * named by in-panel, copies the fields across and adds it to that panel's children and the scene's
 * object index. Later calls only report whether the generator has gone. parseEvent must run before
 * that first doProcessing call for its settings to take effect.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.agentshooter.gameobjects.SpriteGenerator;
import ap.games.agentshooter.parsers.SpriteParser;
import ap.games.agentshooter.parsers.StateInformationParser;
import ap.games.engine.video.Renderer;
import ap.io.GenericXmlResourceParser;

import java.util.ArrayList;

/**
 * Holds the parsed settings in public fields and owns one lazily built SpriteGenerator. Some
 * fields use marker defaults, Integer.MIN_VALUE or -99999, which doProcessing tests before passing
 * the value on.
 */
public class CreateGeneratorEvent
	extends AgentShooterEvent
{
	/**
	 * The id is the String hash of the element name, so it is the same on every run; it is handed
	 * to the base constructor.
	 */
	public static final int EVENTID = "create-generator".hashCode();
	
	/**
	 * Null until the first doProcessing call, and null again after initDestruct or
	 * disposeInternals.
	 */
	private SpriteGenerator mGenerator = null;
	/**
	 * Set on the first doProcessing call and never cleared, so each event instance builds its
	 * generator at most once.
	 */
	private boolean		_generatorConfigured = false;
	
	/**
	 * Filled from sprite-block-execution-during-states through StateInformationParser; stays null
	 * when that attribute is missing or empty.
	 */
	public ArrayList<Integer> spriteBlockExecutionDuringStates = null;

	public int patternType = SpriteGenerator.PATTERN_RANDOM;
	public int snapDirection = SpriteGenerator.SNAP_LEFT;
	public int orientation = SpriteGenerator.ORIENTATION_HORIZONTAL;
	public int density = 100;
	public int generationDistance = 100;
	public int maxGenerations = 1;
	public int generationMaxAlive = 1;
	public long spriteMaxLifeSpan = 0;
	public long maxGenerationTicks = 5000;
	public long ticksBetweenGenerations = 100;
	public long ticksBetweenGenerationsMin = 0;
	public String spriteName = null;
	public int aimFocusSpriteID = 0;
	public String spriteSeekSpriteName = null;
	public String spriteID = null;
	public int inPanel = 0;
	public boolean spriteBlockExecution = false;
	public boolean subtractTicksBetweenGenerations = true;
	public boolean useAdjustedSize = false;
	public boolean spriteImageFlipX = false;
	public boolean spriteImageFlipY = false;
	public float spriteImageRotate = 0f;
	/**
	 * Integer.MIN_VALUE marks health, max damage and destruction bonus as not given.
	 */
	public int spriteHealth = Integer.MIN_VALUE;
	public int spriteMaxDamage = Integer.MIN_VALUE;
	public int spriteFacingDirection = 0;
	public int spriteAttackPower = 0;
	public int spriteAttackInterval = 0;
	public int spriteAttackTime = 0;
	public int spriteAttackRate = 0;
	public int spriteDestructionBonus = Integer.MIN_VALUE;
	public int spriteMoveSpeed = 0;
	public int spriteMovePattern = 0;
	/**
	 * The move intervals and distance limit default to -1 and are passed to the generator as they
	 * are.
	 */
	public long spriteMoveIntervalOn = -1;
	public long spriteMoveIntervalOff = -1;
	public float spriteMoveDistanceLimit = -1f;
	public int spriteMoveDirection = Sprite.MOVE_DIRECTION_UNKNOWN;
	public boolean spriteMoveWhenCreated = false;
	public int spriteGroupKey = -1;
	/**
	 * Stays -1 until the attribute is given; parseEvent then sets 1 for true or 0 for false.
	 */
	public int spriteAlertGroupWhenReceiveDamage = -1;
	/**
	 * -99999 means no sprite position was given; doProcessing passes on only other values.
	 */
	public float spritePosX = -99999;
	public float spritePosY = -99999;
	public float spritePosZ = -99999;
	/**
	 * Width and height hold either a size or one of the SpriteGenerator size markers. By default
	 * the generator spans the screen width and the parent's height.
	 */
	public float width = SpriteGenerator.SIZE_FILL_SCREEN;
	public float height = SpriteGenerator.SIZE_FILL_PARENT;
	/**
	 * By default X is taken from the parent (absolute), while Y keeps the generator's own starting
	 * value (relative).
	 */
	public float posX = SpriteGenerator.POSITION_ABSOLUTE;
	public float posY = SpriteGenerator.POSITION_RELATIVE;
	public float snapToCustomPosX = 0;
	public float snapToCustomPosY = 0;
	
	
	//--------------------------------------------------------------------------------------------------------------------------	
	public CreateGeneratorEvent() { super( EVENTID ); } 
	//--------------------------------------------------------------------------------------------------------------------------	
	@Override
	protected void disposeInternals()
	{
		// There is nothing to release when doProcessing never ran or initDestruct already dropped
		// the generator.
		if ( mGenerator != null )
		{
			// The cast means every child is expected to be a Sprite. Null entries are skipped, and
			// each other child has its destruction started.
			int c = mGenerator.children.size();
			for ( int i = 0; i < c; i++)
			{
				Sprite sprite = (Sprite)mGenerator.children.get( i );
				if ( sprite != null ) sprite.initDestruct();
			}
			// Children are removed from the list before the generator itself is disposed.
			mGenerator.children.clear();
			
			mGenerator.dispose();
			mGenerator = null;
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------	
	@Override
	protected boolean doProcessing( AgentShooterGameContext gameContext, Scene scene, Player player ) throws Exception
	{
		// Stays false on the configuring call and while the generator is alive.
		boolean ret = false;

		if ( ! _generatorConfigured )
		{
			// The generator receives this event. The flag is set before the parent check, so after
			// an exception below a later call does not try to build again.
			mGenerator = new SpriteGenerator( this );
			_generatorConfigured = true;
			
			// inPanel holds the hash code that parseEvent made from in-panel, or 0 if that was
			// absent. The match must be an AgentShooterEngineObject because of the cast.
			AgentShooterEngineObject parent  = (AgentShooterEngineObject)scene.objectIndex.findById( inPanel );
			// A parent that exists but cannot have children is rejected the same way as a missing
			// one.
			if ( ( parent == null ) || ( parent != null & ( ! parent.canHaveChildren ) ) )
			{
				// The message shows the expected id as its hash code, not as the panel name.
				throw new Exception( "Must have a valid parent. Expected '" + inPanel + "', found null." );
			}
			else
			{
				// Absolute mode places the generator at the parent's position shifted back by the
				// level offset, taking the absolute value. For example, parent X 300 with
				// levelOffsetX 100 gives 200. With a relative posX the generator keeps whatever
				// position SpriteGenerator starts with.
				if ( posX == SpriteGenerator.POSITION_ABSOLUTE ) mGenerator.position.X = Math.abs( parent.position.getX() + ( parent.getScene().levelOffsetX * -1 ) );
				// Same formula on Y: parent Y 50 with levelOffsetY 80 gives abs(-30) = 30.
				if ( posY == SpriteGenerator.POSITION_ABSOLUTE ) mGenerator.position.Y = Math.abs( parent.position.getY() + ( parent.getScene().levelOffsetY * -1 ) );
				
				float w;
				// SIZE_FILL_PARENT takes the parent's width and SIZE_FILL_SCREEN takes the screen
				// width. Any other value is used as given.
				if ( width == SpriteGenerator.SIZE_FILL_PARENT )
					w = parent.dimensions.getWidth(); 
				else if ( width == SpriteGenerator.SIZE_FILL_SCREEN )
					w = Renderer.screenWidth;
				else
					w = width;
				
				float h;
				// Height follows the same rules as width, but a fixed height is cast to int first.
				// So 120.7 becomes 120, while a fixed width of 120.7 stays 120.7.
				if ( height == SpriteGenerator.SIZE_FILL_PARENT )
					h = parent.dimensions.getHeight();
				else if ( height == SpriteGenerator.SIZE_FILL_SCREEN )
					h = Renderer.screenHeight;
				else
					h = (int)height;
				
				// Depth is always 0.
				mGenerator.dimensions.set( w, h, 0 );
			}

			// From here the parsed settings are copied onto the generator. Most are copied as they
			// are. Speed, destruction bonus, attack values and sprite positions are copied only
			// when set, so otherwise the generator keeps its own values; a speed of 0, for
			// example, is not copied.
			mGenerator.density = density;
			mGenerator.generationDistance = generationDistance;
			mGenerator.generationMaxAlive = generationMaxAlive;
			mGenerator.orientation = orientation;
			mGenerator.maxGenerations = maxGenerations;
			mGenerator.maxGenerationTicks = maxGenerationTicks;
			mGenerator.patternType = patternType;
			mGenerator.snapDirection = snapDirection;
			mGenerator.spriteMaxLifeSpan = spriteMaxLifeSpan;
			mGenerator.spriteBlockExecution = spriteBlockExecution;
			mGenerator.spriteName = spriteName;
			mGenerator.spriteImageFlipX = spriteImageFlipX;
			mGenerator.spriteImageFlipY = spriteImageFlipY;
			mGenerator.snapToCustomPosX = snapToCustomPosX;
			mGenerator.snapToCustomPosY = snapToCustomPosY;
			
			// a negative speed picks a random speed up to its absolute value
			if ( spriteMoveSpeed < 0 )
				mGenerator.spriteMoveSpeed = Util.getRandom( Math.abs( spriteMoveSpeed ) );
			else if ( spriteMoveSpeed > 0 )
				mGenerator.spriteMoveSpeed = spriteMoveSpeed;
			
			mGenerator.spriteMoveDistanceLimit = spriteMoveDistanceLimit;
			mGenerator.spriteMoveIntervalOff = spriteMoveIntervalOff;
			mGenerator.spriteMoveIntervalOn = spriteMoveIntervalOn;
			mGenerator.spriteMovePattern = spriteMovePattern;
			mGenerator.spriteMoveDirection = spriteMoveDirection;
			mGenerator.spriteMoveWhenCreated = spriteMoveWhenCreated;
			mGenerator.ticksBetweenGenerations = ticksBetweenGenerations;
			mGenerator.ticksBetweenGenerationsMin = ticksBetweenGenerationsMin;
			mGenerator.subtractTicksBetweenGenerations = subtractTicksBetweenGenerations;
			mGenerator.inPanel = inPanel;
			mGenerator.spriteImageRotate = spriteImageRotate;
			mGenerator.aimFocusSpriteID = aimFocusSpriteID;
			mGenerator.spriteID = spriteID;
			mGenerator.spriteGroupKey = spriteGroupKey;
			mGenerator.spriteAlertGroupWhenReceiveDamage = spriteAlertGroupWhenReceiveDamage;
			mGenerator.spriteFacingDirection = spriteFacingDirection;
			mGenerator.spriteSeekSpriteName = spriteSeekSpriteName;
			
			// Health and max damage are copied even at the Integer.MIN_VALUE default, unlike the
			// destruction bonus just below.
			mGenerator.spriteHealth = spriteHealth;
			mGenerator.spriteMaxDamage = spriteMaxDamage;
			
			if ( spriteDestructionBonus != Integer.MIN_VALUE )
				mGenerator.spriteDestructionBonus = spriteDestructionBonus;
			
			// Attack values of zero or less are not copied, so the generator keeps its own value
			// for each of them.
			if ( spriteAttackPower > 0 )
				mGenerator.spriteAttackPower = spriteAttackPower;
			
			if ( spriteAttackInterval > 0 )
				mGenerator.spriteAttackInterval = spriteAttackInterval;
			
			if ( spriteAttackRate > 0 )
				mGenerator.spriteAttackRate = spriteAttackRate;
			
			if ( spriteAttackTime > 0 )
				mGenerator.spriteAttackTime = spriteAttackTime;
			
			// Each sprite position is copied only when it differs from -99999; for example,
			// sprite-pos-x="40" gives spritePosX 40, which is passed on.
			if ( spritePosX != -99999 ) mGenerator.spritePosX = spritePosX;
			if ( spritePosY != -99999 ) mGenerator.spritePosY = spritePosY;
			if ( spritePosZ != -99999 ) mGenerator.spritePosZ = spritePosZ;

			// Adding the generator to the parent's children and to the object index makes it part
			// of the scene. parent is non-null here because the null case threw above.
			parent.children.add( mGenerator );
			scene.objectIndex.add( mGenerator );
			
			ret = false;
		}
		else
		{
			// The reference is null after initDestruct or disposeInternals. A destructed generator
			// counts as finished even while it is still referenced.
			if ( ( mGenerator == null ) || ( mGenerator.isDestructed() ) )
			{
				ret = true;
			}
		}
		
		return ret;
	}

	@Override
	public final void allocResources( AgentShooterGameContext gameContext ) { }

	/**
	 * Starts the destruction of the generator only, not of its children, and drops the reference
	 * so the next doProcessing call returns true. _generatorConfigured stays set, so no new
	 * generator is built.
	 */
	public final void initDestruct()
	{
		if ( mGenerator != null )
		{
			mGenerator.initDestruct();
			mGenerator = null;
		}
	}

	//-------------------------------------------------------------------------------------------------------------------------
	@Override
	public void parseEvent( GenericXmlResourceParser parser )
	{
		// Pattern and snap direction are always assigned, so a missing attribute resets them to
		// their defaults of random and left.
		patternType = getPatternType( parser.getAttribute( "pattern" ) );
		snapDirection = getSnapDirection( parser.getAttribute( "snap-to" ) );
		// The custom snap positions and use-adjusted-size are assigned on every call, whatever
		// Convert yields for a missing attribute, unlike the guarded attributes further down.
		snapToCustomPosX = Convert.toFloat( parser.getAttribute( "snap-to-custom-pos-x" ) );
		snapToCustomPosY = Convert.toFloat( parser.getAttribute( "snap-to-custom-pos-y") );
		useAdjustedSize = Convert.toBoolean( parser.getAttribute( "use-adjusted-size" ) );
		
		// Only "vertical", in any case, changes the orientation. Any other value leaves the
		// current orientation.
		String buffer = parser.getAttribute( "orientation" );
		if ( buffer != null )
		{
			buffer = buffer.toUpperCase();
			if ( buffer.equals( "VERTICAL" ) )
			{
				orientation = SpriteGenerator.ORIENTATION_VERTICAL;
			}
		} 
			
		// From here most attributes are applied only when present and non-empty, so a missing one
		// keeps the field's current value.
		buffer = parser.getAttribute( "max-generations" ); 
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ))
			maxGenerations = Convert.toInteger( buffer );
			
		buffer =parser.getAttribute( "generation-distance" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			generationDistance = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-group-key" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteGroupKey = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-facing-direction" );
		// The helper always writes spriteFacingDirection, so input that matches none of its
		// keywords sets FACING_UNKNOWN.
		getFacingDirection( this, buffer );
			
		buffer = parser.getAttribute( "sprite-alert-group-when-receive-damage" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
		{
			if ( Convert.toBoolean( buffer ) )
				spriteAlertGroupWhenReceiveDamage = 1;
			else
				spriteAlertGroupWhenReceiveDamage = 0;
		}
		
		buffer = parser.getAttribute( "sprite-destruction-bonus" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteDestructionBonus  = Convert.toInteger( buffer );;
		
		buffer = parser.getAttribute( "subtract-ticks-between-generations" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			subtractTicksBetweenGenerations = Convert.toBoolean( buffer );
		
		buffer = parser.getAttribute( "in-panel" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ))
		{
			// Hashed with Convert.toHashcode so that doProcessing can look it up in the scene's
			// object index with findById.
			inPanel = Convert.toHashcode( buffer );
		}
		
		buffer = parser.getAttribute( "resource-id" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
		{
			// resource-id is stored as spriteName and later handed to the generator as its sprite
			// name.
			spriteName = buffer;
		}
		
		buffer = parser.getAttribute( "sprite-id" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ))
		{
			spriteID = buffer;
		}
		
		buffer = parser.getAttribute( "aim-focus-id" ); 
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
		{
			// Stored as a hash code, like in-panel.
			aimFocusSpriteID = Convert.toHashcode( buffer );
		}
		
		buffer = parser.getAttribute( "sprite-max-lifespan" ); 
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteMaxLifeSpan = GameProgress.Difficulty.multiplyLong( Convert.toLong( buffer ), GameProgress.difficulty );
		
		buffer = parser.getAttribute( "ticks-between-generations" ); 
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			ticksBetweenGenerations = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "ticks-between-generations-min" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			ticksBetweenGenerationsMin = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-image-rotate" ); 
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteImageRotate = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-image-flip-x" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ))
		{
			spriteImageFlipX = Convert.toBoolean( buffer );
		}
		
		buffer = parser.getAttribute( "sprite-image-flip-y" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ))
		{
			spriteImageFlipY = Convert.toBoolean( buffer );
		}
		
		buffer = parser.getAttribute( "generation-max-alive" ); 
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			generationMaxAlive = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-block-execution" ); 
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteBlockExecution = Convert.toBoolean( buffer );
		
		buffer = parser.getAttribute( "sprite-attack-power" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteAttackPower = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-attack-interval" ); 
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteAttackInterval = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-attack-rate" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteAttackRate = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-attack-time" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteAttackTime = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-health" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteHealth = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-max-damage" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteMaxDamage = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-block-execution-during-states" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteBlockExecutionDuringStates = StateInformationParser.parseStringToStateList( buffer );
		
		buffer = parser.getAttribute( "sprite-move-when-created" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteMoveWhenCreated = Convert.toBoolean( buffer );
		
		buffer = parser.getAttribute( "sprite-move-speed" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteMoveSpeed = Convert.toInteger( buffer );
		
		buffer = parser.getAttribute( "sprite-move-interval-off" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteMoveIntervalOff = Convert.toLong( buffer );
		
		buffer = parser.getAttribute( "sprite-move-interval-on" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteMoveIntervalOn = Convert.toLong( buffer );
		
		buffer = parser.getAttribute( "sprite-move-distance-limit" );
		if ( ! Util.StringUtil.isStringNullOrEmpty( buffer ) )
			spriteMoveDistanceLimit = Convert.toFloat( buffer );

		// Move pattern and direction are always reassigned, with the unknown marker as the result
		// for missing input.
		spriteMovePattern = SpriteParser.getMovePattern( parser.getAttribute( "sprite-move-pattern" ), Sprite.MOVE_PATTERN_UNKNOWN );
		spriteMoveDirection = SpriteParser.getMoveDirection( parser.getAttribute( "sprite-move-direction" ), Sprite.MOVE_DIRECTION_UNKNOWN );
		
		buffer = parser.getAttribute( "width" );
		if ( buffer != null )
		{
			if ( ! buffer.equals( "" ) )
			{
				// The keywords map to the same markers doProcessing checks. An empty string keeps the
				// current value.
				if ( buffer.equals( "fill_screen" ) )
					width = SpriteGenerator.SIZE_FILL_SCREEN;
				else if ( buffer.equals( "fill_parent" ) )
					width = SpriteGenerator.SIZE_FILL_PARENT;
				else
					width = Convert.toFloat( buffer );
			}
		}
		
		buffer = parser.getAttribute( "height" );
		if ( buffer != null )
		{
			if ( ! buffer.equals( "" ) )
			{
				if ( buffer.equals( "fill_screen" ) )
					height = SpriteGenerator.SIZE_FILL_SCREEN;
				else if ( buffer.equals( "fill_parent" ) )
					height = SpriteGenerator.SIZE_FILL_PARENT;
				else
					height = Convert.toFloat( buffer );
			}
		}
		
		buffer = parser.getAttribute( "pos-x" );
		if ( buffer != null )
		{
			if ( ! buffer.equals( "" ) )
			{
				// Any non-empty value other than "absolute" switches to relative.
				if ( buffer.equals( "absolute" ) )
					posX = SpriteGenerator.POSITION_ABSOLUTE;
				else
					posX = SpriteGenerator.POSITION_RELATIVE;
			}
		}
		
		buffer = parser.getAttribute( "pos-y" );
		if ( buffer != null )
		{
			if ( ! buffer.equals( "" ) )
			{
				if ( buffer.equals( "absolute" ) )
					posY = SpriteGenerator.POSITION_ABSOLUTE;
				else
					posY = SpriteGenerator.POSITION_RELATIVE;
			}
		}
		
		buffer = parser.getAttribute( "sprite-pos-x" );
		// Sprite positions are converted whenever the attribute is present, without the empty
		// check used for the attributes above.
		if ( buffer != null ) spritePosX = Convert.toFloat( buffer );
		
		buffer = parser.getAttribute( "sprite-pos-y" );
		if ( buffer != null ) spritePosY = Convert.toFloat( buffer );
		
		buffer = parser.getAttribute( "sprite-pos-z" );
		if ( buffer != null ) spritePosZ = Convert.toFloat( buffer );
	}

	/**
	 * The result is written into the given event, not returned.
	 */
	private final void getFacingDirection( CreateGeneratorEvent event, String buffer )
	{
		// Keywords are tried in order and the first match wins. The event argument receives the
		// result.
		int ret = Sprite.FACING_UNKNOWN;
		if ( Util.StringUtil.compareStrings( buffer, "right" ))
		{
			ret = Sprite.FACING_RIGHT;
		}
		else if ( Util.StringUtil.compareStrings( buffer, "left" ))
		{
			ret = Sprite.FACING_LEFT;
		}
		else if ( Util.StringUtil.compareStrings( buffer, "forward" ))
		{
			ret = Sprite.FACING_FORWARD;
		}
		else if ( Util.StringUtil.compareStrings( buffer, "backward" ))
		{
			ret = Sprite.FACING_BACKWARD;
		}
		
		event.spriteFacingDirection = ret;
	}
	
	/**
	 * Unmatched or null input gives PATTERN_RANDOM. The last keyword is matched as spelled.
	 */
	private final int getPatternType( String inStr )
	{
		int ret = SpriteGenerator.PATTERN_RANDOM;
		if ( Util.StringUtil.compareStrings( inStr, "fullhouse" ) )
			ret = SpriteGenerator.PATTERN_FULLHOUSE;
		else if ( Util.StringUtil.compareStrings( inStr, "mirror" ) )
			ret = SpriteGenerator.PATTERN_MIRROR;
		else if ( Util.StringUtil.compareStrings( inStr, "ripple" ) )
			ret = SpriteGenerator.PATTERN_RIPPLE;
		else if ( Util.StringUtil.compareStrings( inStr, "wave" ) )
			ret = SpriteGenerator.PATTERN_WAVE;
		else if ( Util.StringUtil.compareStrings( inStr, "evensodds" ))
			ret = SpriteGenerator.PATTERN_EVENS_ODDS;
		else if ( Util.StringUtil.compareStrings( inStr, "release-at-orgin" ) )
			ret = SpriteGenerator.PATTERN_RELEASE_AT_ORGIN;
		
		return ret;
	}
	
	/**
	 * The default and "left" both give SNAP_LEFT. "custom" gives SNAP_CUSTOM, which uses
	 * snapToCustomPosX and snapToCustomPosY.
	 */
	private final int getSnapDirection( String inStr )
	{
		int ret = SpriteGenerator.SNAP_LEFT;
		if ( Util.StringUtil.compareStrings( inStr, "center" ) )
			ret = SpriteGenerator.SNAP_CENTER;
		else if ( Util.StringUtil.compareStrings( inStr, "right" ) )
			ret = SpriteGenerator.SNAP_RIGHT;
		else if ( Util.StringUtil.compareStrings( inStr, "left" ) )
			ret = SpriteGenerator.SNAP_LEFT;
		else if ( Util.StringUtil.compareStrings( inStr, "custom" ) )
			ret = SpriteGenerator.SNAP_CUSTOM;
			
		return ret;
	}

}
