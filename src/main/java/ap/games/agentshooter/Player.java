/*
 * Models one player of the shooter as an engine component: it keeps life, score, streak and duel
 * statistics, moves the camera by changing the scene's level offset from touch drags and eased
 * zooming, and owns a PlayerWeapon. It forwards its own uptime, pause and pipeline callbacks to
 * that weapon. registerDamage queues an amount, and handleUpdate later drains it from health over
 * several ticks. registerShot keeps hit counts and posts streak messages to the HUD. The
 * constructor adds the player to both the context's player list and the scene's player list, and
 * dispose releases the scene and the weapon.
 */
package ap.games.agentshooter;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.AgentEngineComponent;
import ap.games.agentengine.Constants;
import ap.games.agentengine.SpritePoolCache;
import ap.games.agentengine.hud.AgentHUDComponent;
import ap.games.agentengine.hud.HUDScreenMessage;
import ap.games.agentengine.hud.HUDScreenMessages;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.engine.ContextPipeline;
import ap.games.engine.EngineComponents;
import ap.games.engine.EngineObject;
import ap.games.engine.ExternalServices;
import ap.games.engine.GameContextException;
import ap.games.engine.GameOptions;
import ap.games.engine.IPlayer;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;

/**
 * Implements IPlayer, so the engine reads HUD text and colors through the getters at the end of
 * the class.
 */
public class Player extends AgentEngineComponent implements IPlayer
{
	//************************************************************************
	//Static values
	//************************************************************************
	public static final int 		SCREENMESSAGE_STREAK 								= "streak".hashCode();
	//************************************************************************
	
	//************************************************************************
	//The reasons for the player to be disabled
	//************************************************************************
	public static final int PLAYER_NOT_DISABLED = 0;
	/**
	 * PLAYER_NOT_DISABLED is the only zero code and matches the default value of disableReason.
	 */
	public static final int PLAYER_DISABLE_REASON_MUMMYCURSE = -1;
	public static final int PLAYER_DISABLE_REASON_FINISHED = 1;
	public static final int PLAYER_DISABLE_REASON_KILLED = 2;
	public static final int PLAYER_DISABLE_REASON_TIMERANOUT = 3;
	public static final int PLAYER_DISABLE_REASON_FORCED = 4;
	public static final int PLAYER_DISABLE_REASON_INNOCENTS = 5;
	public static final int PLAYER_DISABLE_REASON_LOSTRACE = 6;
	public static final int PLAYER_DISABLE_REASON_SHOTLEASTTARGETS = 7;
	public static final int PLAYER_DISABLE_REASON_LOSTDUEL = 8;
	public static final int PLAYER_DISABLE_REASON_WONDUEL = 9;
	//************************************************************************
	
	//************************************************************************
	//The names of the sprite models to use for damage decals
	//************************************************************************
	public static final String DAMAGE_SPRITE_BULLET = "glass_bullethole";
	/**
	 * These names are keys into the game context's sprite pool cache, which releaseGlassSprite
	 * reads; the bullet decal is the default for the one-argument registerDamage.
	 */
	public static final String DAMAGE_SPRITE_ACIDSPIT = "acid_spit";
	//************************************************************************
	
	private boolean 	_stopUpdating 	= false;
	/**
	 * Becomes true on the first handleUpdate once the default weapon is chosen, so that setup runs
	 * only once.
	 */
	private boolean 	_isConfigured 		= false;
	
	//Player life and stats
	protected int 				_playerNum 					= 0;
	/**
	 * While true, registerDamage returns at once; doCounterDrag sets it and releaseCounterDrag
	 * clears it.
	 */
	public boolean 				blocking 					= false;
	public int 						disableReason 				= 0;
	public int 						currentStreak				= 0;
	public int 				defaultWeapon 			= 0;
	public boolean 				disabled 					= false;
	public String 	failReason1 				= null;
	public String 	failReason2 				= null;
	public int 						grenades 					= 0;
	public int 						combatBoost 				= 0;
	public int 						health 					= 100;
	/**
	 * Damage queued by registerDamage that has not yet been taken from health; handleUpdate drains
	 * it a part at a time.
	 */
	public int 						doDamageAmount 				= 0;
	public int 						innocentsShot 				= 0;
	public int 						targetsMissed 				= 0;
	public int 						targetsTotal 				= 0;
	public int 						hudColor 					= Constants.Colors.red;
	public int 						hudSubColor 				= Constants.Colors.blue;
	public long 						targetsTotalUptime 			= 0;
	public boolean 				introd						= false;
	public int 						largestStreak 				= 0;
	public Scene 					scene       				= null;
	public boolean						mandatoryDeath				= false;
	public String						mandatoryDeathMessage		= null;
	public boolean						outrod						= false;
	public int							score						= 0;
	public int 							shotsFired 					= 0;
	public int							shotsHit					= 0;
	public String 						staticMainText 				= null;
	/**
	 * Player uptime at the most recent registered damage; prevLastMillisReceiveDamage keeps the
	 * time of the hit before it.
	 */
	public long 						lastMillisReceiveDamage		= 0;
	public long 						prevLastMillisReceiveDamage	= 0;
	/**
	 * Set to the player uptime by handleGrenadeExplosion.
	 */
	public long 						lastMillisGrenadeThrown     = 0;
	
	//Duel specific variables
	public float						duelingGunPosition_pointer1	= 0;
	public float						duelingGunPosition_pointer2	= 0;
	public long 						gunPositionUpMillis 		= 0;
	public int 					duelWins 					= 0;
	public int 					duelLoss 					= 0;
	public boolean 				wonLastDuel					= false;
	public long 						duelSumReactionTime 		= 0;
	public long 						lastReactionTime			= 0;
	public boolean						isAiming					= false;
	
	public String 	staticSubText 				= null;
	/**
	 * Built with this player as owner; its uptime, pause state and pipeline membership follow the
	 * player's through the on... callbacks below.
	 */
	public PlayerWeapon					weapon						= new PlayerWeapon(this);
	
	//Dedicated variables for zooming in game, easing the zoom action
	protected long 						targetZoomSetMillis			= 0;
	protected float 					targetZoomOldFactor			= 1;
	protected float 					targetZoomFactor			= 1;
	protected float 					targetZoomPosX				= 0;
	protected float 					targetZoomPosY				= 0;
	
	//Misc
	private float 						_prevTouchX 				= -1;
	private float 						_prevTouchY 				= -1;
	private float 						_distTraveledX 				= -1;
	private float 						_distTraveledY 				= -1;
	private float 						_distMultiplierX 			= -1;
	private float 						_distMultiplierY 			= -1;
	/**
	 * Uptime of the last scope move, used as the time base for measuring drag speed.
	 */
	private long 							_scopeLastMilli 			= 0;
		

    /**
     * 
     * @param gameContext
     * @param scene This is the scene that will represent the camera
     */
    public Player(AgentShooterGameContext gameContext, Scene scene)
    {
		//get Player list to attach to game context
		gameContext.getPlayers().add(this);
		
		//get scene to attach to objects
    	scene.getPlayers().add(this);
    	
    	//update scene reference
    	this.scene = scene;
    }
    
	/**
	 * Walks the object tree depth first and damages every non-power-up Sprite whose origHealth or
	 * maxDamage is above zero. Both branches make the same call. The children of every object,
	 * Sprite or not, are visited recursively.
	 */
	private void damageAllEnemies(EngineObject object) throws Exception
	{
    	AgentShooterEngineObject tmpObject = null;
    	Sprite sprite = null;
		int i,c = object.children.size();
		
		for(i=0;i<c;i++)
		{
			// Every child is cast to AgentShooterEngineObject, so the tree must hold only such
			// objects.
			tmpObject = (AgentShooterEngineObject)object.children.get(i);
			
			if(tmpObject!=null && tmpObject instanceof Sprite)
			{
				sprite = (Sprite)tmpObject;
			
				//power-ups are not damaged
				if(sprite.powerUp==Sprite.POWERUP_NONE)
				{
					if(sprite.origHealth>0)
					{
						sprite.damageSprite(1, 100, true);
					}
					else if(sprite.maxDamage>0)
					{
						sprite.damageSprite(1, 100, true);
					}
				}
			}
			
			if(tmpObject.hasChildren())
			{
				damageAllEnemies(tmpObject);
			}
		}
	}
    
    //Methods
    @Override
	public final AgentShooterGameContext getGameContext() {
		// Narrows the base context to the shooter context, which the rest of the class relies on.
		return (AgentShooterGameContext)super.getGameContext();
	}
    
	@Override
	public void dispose() 
	{
		super.dispose();
	
		scene 		= null;

		// The null check and the reset to null let dispose run more than once without failing.
		if(weapon!=null)
		{
			weapon.dispose();
			weapon = null;
		}
	}

    /**
     * 
     * @param vectorX X offset to add to the level offset
     * @param vectorY Y offset to add to the level offset
     */
    protected void doScopeMove(float vectorX,float vectorY)
    {
    	//update current level offset
    	scene.levelOffsetX += vectorX;
    	// The vector is added as given, without the zoom or speed scaling that the touch overload
    	// applies.
    	scene.levelOffsetY += vectorY;   
    	
    	//keep offset within range
    	scene.levelOffsetX = Util.MathUtil.keepBetweenTwoNumbers(scene.levelOffsetX, AgentConstants.aimMaxX, AgentConstants.aimMinX);
    	// Clamps each offset between the aim limits in AgentConstants.
    	scene.levelOffsetY = Util.MathUtil.keepBetweenTwoNumbers(scene.levelOffsetY, AgentConstants.aimMaxY, AgentConstants.aimMinY);    	
    }
    
    /**
     * Turns a drag into a change of level offset. The signed finger movement is divided by the
     * current zoom factor, scaled by a speed multiplier from 1 to 4, flipped per axis by the
     * invert options and then clamped to the aim limits.
     */
    protected void doScopeMove(TouchEvent touchEvent)
    {
    	// On the first event of a drag there is no earlier point, so this touch becomes the start
    	// point and the time base is set one tick back, which keeps the elapsed time below from
    	// being zero.
    	if(_prevTouchX==-1 && _prevTouchY==-1)
    	{
        	_prevTouchX = touchEvent.x;
        	_prevTouchY = touchEvent.y;
        	
        	_scopeLastMilli = uptime - getGameContext().millisBetweenTicks;
    	}
    	
    	float inversionX = GameOptions.invertTouchToDragAxisX ? -1 : 1;
    	float inversionY = GameOptions.invertTouchToDragAxisY ? -1 : 1;
    	
    	//detect distance source
     	_distTraveledX    = Math.abs(touchEvent.x - _prevTouchX);
    	_distTraveledY    = Math.abs(touchEvent.y - _prevTouchY);
    	
    	//detect movement and speed
    	_distMultiplierX = Math.min
		(
			4,
			Math.max
			(
				1, 
				_distTraveledX / 
				(
					(Renderer.screenWidth  / 2000.0f) * (float)(uptime - _scopeLastMilli)
				)
			)
		);
    	
    	// Example with a screen width of 1000 and 20 ms elapsed: the X divisor is 0.5 × 20 = 10,
    	// so a 30 px move gives 3, a 5 px move gives 0.5 raised to 1, and a 60 px move gives 6
    	// capped at 4. Y uses the screen height over 1000 instead.
    	_distMultiplierY = Math.min
		(
			4,
			Math.max
			(
				1, 
				_distTraveledY / 
				(
					(Renderer.screenHeight / 1000.0f) * (float)(uptime - _scopeLastMilli)
				)
			)
		);
    	
    	// If no time has passed and the finger has not moved, the division is 0/0 and gives NaN,
    	// which would spoil the offset, so the neutral value 1 is used instead.
    	if(Float.isNaN(_distMultiplierX)){ _distMultiplierX = 1; }
    	if(Float.isNaN(_distMultiplierY)){ _distMultiplierY = 1; }
    	
    	//update current level offset
    	scene.levelOffsetX += (touchEvent.x - _prevTouchX) / AgentConstants.currentZoomFactor * _distMultiplierX * inversionX;
    	scene.levelOffsetY += (touchEvent.y - _prevTouchY) / AgentConstants.currentZoomFactor * _distMultiplierY * inversionY;
    	
    	//keep offset within range
    	scene.levelOffsetX = Util.MathUtil.keepBetweenTwoNumbers(scene.levelOffsetX, AgentConstants.aimMaxX, AgentConstants.aimMinX);
    	scene.levelOffsetY = Util.MathUtil.keepBetweenTwoNumbers(scene.levelOffsetY, AgentConstants.aimMaxY, AgentConstants.aimMinY);

    	//remember the touch position and time for the next frame  	
    	_prevTouchX = touchEvent.x;
    	_prevTouchY = touchEvent.y;
    	
    	// Later events measure speed from this time, so each frame's multiplier reflects only the
    	// movement since the previous event.
    	_scopeLastMilli = uptime;  
    	isAiming = true;
    }
    
    /**
     * Ends a drag by restoring the -1 markers so the next doScopeMove starts fresh, resetting the
     * multipliers to 1 and clearing isAiming; the touch event is not read.
     */
    protected void stopMovingScope(TouchEvent touchEvent)
    {
    	_prevTouchX = -1;
    	_prevTouchY = -1;
    	_distTraveledX = -1;
    	_distTraveledY = -1;
    	_distMultiplierX = 1;
    	_distMultiplierY = 1;
    	_scopeLastMilli = 0;
    	isAiming = false;
    }
    
    /**
     * Uses the touched object or, when there is none, the object with the counter id in the scene
     * index. Its Y is copied to offsetY, a quarter of that goes to the scene's Y offset, and the
     * same amount is taken off the object's offset. For example, Y 203 gives a scene offset of 50
     * (the int cast comes before the division) and an object offset of 153.
     */
    public void doCounterDrag(TouchEvent input)
    {
    	AgentShooterEngineObject target = null;
		if(input!=null)
		{
			target = (AgentShooterEngineObject)input.targetObj;
		}
		if(target==null)
		{
			target = (AgentShooterEngineObject)scene.objectIndex.findById(AgentShooterGameContext.COUNTERID);
		}

		if(target!=null)
		{
			target.position.offsetY = target.position.Y;
			scene.position.offsetY = (int)target.position.offsetY/4;
			target.position.offsetY -= scene.position.offsetY;
			blocking = true;
		}
    }
    
    /**
     * The scene's Y and Y offset are reset and blocking is cleared even when no target object is
     * found.
     */
    public void releaseCounterDrag(TouchEvent input)
    {
    	AgentShooterEngineObject target = null;
		if(input!=null)
		{
			target = (AgentShooterEngineObject)input.targetObj;
		}
		if(target==null)
		{
			target = (AgentShooterEngineObject)scene.objectIndex.findById(AgentShooterGameContext.COUNTERID);
		}

		if(target!=null)
		{
			target.position.offsetY = 0;
		}
		scene.position.Y = 0;
		scene.position.offsetY = 0;

		blocking = false;
    }

	/**
	 * Hit percentage, or -100 when no shot has been fired; for example 3 hits out of 4 shots gives
	 * 75.
	 */
	public float getAccuracy()
	{
		float ret = -100;
		
		if(shotsFired>0)
		{
			ret = (float)shotsHit / shotsFired * 100;
		}
		
		return ret;
	}

	@Override
	public int getMessageHandlerId() 
	{
		return COMPONENT_ID_PLAYER;
	}
	
	public int getPlayerNumber()
	{
		return _playerNum;
	}
	
	public final void setPlayerNumber(int num)
	{
		_playerNum = num;
	}

	/**
	 * Runs once per tick: a one-time weapon setup, then draining of pending damage, then zoom
	 * easing.
	 */
	@Override
	protected void handleUpdate(long millisSinceLastTick)
			throws Exception
	{
		//set the default weapon once, on the first update
		if(!_isConfigured)
		{
			defaultWeapon = scene!=null ? scene.defaultWeapon : 0;
			//select the default weapon
			weapon.setWeaponType(defaultWeapon);
			//mark as config'ed
			_isConfigured = true;
			// In fixed aim mode the weapon is aimed once at the center of the screen.
			if(AgentConstants.aimMode==PlayerWeapon.AIM_MODE_FIXED){ weapon.aim(0, Renderer.screenWidth/2.0f,Renderer.screenHeight/2.0f); }
		}
		
		//handle some stuff around receiving damage
		if(doDamageAmount>0)
		{
			//Force to apply the rest of the damage
			if(doDamageAmount<=2)
			{
				// Amounts of 1 or 2 are taken whole, because halving them would leave 1 pending
				// that never drains.
				health -= doDamageAmount;
				doDamageAmount = 0;
			}
			else
			{
				//Or calculate a damage amount
				int damage = doDamageAmount/2;
				// Half the pending damage, rounded down, is taken each tick. For example, 10
				// pending is taken as 5, then 2, then 1, then the last 2, for a total of 10 over
				// four ticks.
				health -= damage;
				//and remove it from the pending damage
				doDamageAmount-=damage;
			}
		}
		
		//Zoom in stuff	
		if(targetZoomSetMillis!=0)
		{
			boolean doReset = false;
			
			//handle the interpolation of zoom factors
			float newZoom = targetZoomOldFactor + (targetZoomFactor - targetZoomOldFactor) * (((float)(uptime - targetZoomSetMillis)) / 300.0f); 
	
			// The zoom is eased linearly over 300 ms. Going from 1 to 2 with a start time of 1000,
			// the factor at 1150 is 1.5. From 1300 on it snaps to the target and the fields are
			// reset, which returns targetZoomSetMillis to 0 and ends the easing.
			if(uptime - targetZoomSetMillis>=300)
			{
				newZoom = targetZoomFactor;
				doReset = true;
			}

			setZoom(newZoom,targetZoomPosX,targetZoomPosY,doReset);
		}
	}
	
	/**
	 * Zeroes the start time so that handleUpdate stops easing, and moves the current target into
	 * the old factor.
	 */
	private final void resetTargetZoomFields()
	{
		targetZoomPosX = 0;
		targetZoomPosY = 0;
		targetZoomSetMillis = 0;
		targetZoomOldFactor	= targetZoomFactor;
		targetZoomFactor 		= AgentConstants.currentZoomFactor;
	}
	
	/**
	 * Takes a decal sprite from the named pool in the sprite pool cache. An empty pool is first
	 * grown by one, so the release has a sprite to hand out.
	 */
	private final Sprite releaseGlassSprite(String damageSprite)
	{
		Sprite glass     = null;
		SpritePoolCache.SpritePool pool=null;
		
		//get glass sprite from cache
		pool = getGameContext().spritePoolCache.get(damageSprite);
		//make sure a sprite is available
		if(pool.getQtyAvailable()==0){ pool.increaseCapacityByOne(); }
		//retrieve a sprite
		glass     = (Sprite)pool.releaseFromPool();
		
		return glass;
	}
	
	/**
	 * Method to register damage on player
	 * @param damageAmount
	 * @throws Exception
	 */
	public void registerDamage(int damageAmount) throws Exception
	{
		registerDamage(damageAmount, DAMAGE_SPRITE_BULLET);
	}
	
	/**
	 * Method to register damage on player
	 * @param damageAmount
	 * @param damageSprite
	 * @throws Exception
	 */
	public void registerDamage(int damageAmount, String damageSprite) throws Exception
	{
		//check if damage was received at all
		if(blocking){ return; }
		
		// Each hit that is not blocked places a decal and vibrates, even when the invincibility
		// cheat keeps the damage from being queued.
		Sprite glass     = releaseGlassSprite(damageSprite);
		// The level X is the negative of the scene X, so the decal lands at a random point within
		// half a screen width of the view's left edge and in the top half of the screen.
		float levelX     = (scene.position.getX()*-1);
		//set glass decal position
		glass.position.X = levelX+(Util.getRandom((int)(Renderer.screenWidth/2.0f)));
		glass.position.Y = Util.getRandom((int)(Renderer.screenHeight/2.0f));
		//add glass decal to the scene
		scene.children.add(glass);
		
		ExternalServices.vibrate(300);
		
		//scale the damage by difficulty
		int difficulty = GameProgress.difficulty;
		// Scaling truncates toward zero: 10 damage becomes 7 on easy and 12 on hard, and a
		// difficulty value not listed leaves the amount unchanged.
		if(difficulty==GameProgress.Difficulty.EASY)
		{
			damageAmount = (int)(((float)damageAmount)*0.75f);
		}
		else if(difficulty==GameProgress.Difficulty.MEDIUM)
		{
			damageAmount = (int)(((float)damageAmount)*1f);
		}
		else if(difficulty==GameProgress.Difficulty.HARD)
		{
			damageAmount = (int)(((float)damageAmount)*1.25f);
		}
		else if(difficulty==GameProgress.Difficulty.EXPERT)
		{
			damageAmount = (int)(((float)damageAmount)*1.5f);
		}
		
		//handle cheats
		if(!GameProgress.getCheats().cheatUnlockInvincibility())
		{
			// The damage is only queued here; handleUpdate takes it from health over later ticks.
			doDamageAmount += damageAmount;
		}
		
		prevLastMillisReceiveDamage = lastMillisReceiveDamage;	
		lastMillisReceiveDamage = uptime;
		
		//Select the default weapon if the player may not select weapons
		if(!GameProgress.canPlayerSelectWeapon()){ weapon.setWeaponType(defaultWeapon); }
	}
	
	/**
	 * Counts the shot. A hit extends the streak and may post a milestone message. A miss posts a
	 * summary of the broken streak and then resets it, unless the don't-miss cheat is on.
	 */
	public void registerShot(boolean hit)
	{
		String message = null;
		shotsFired++;
		
		HUDScreenMessages screenMessages = (HUDScreenMessages)getGameContext().HUD.getComponent(AgentHUDComponent.HUD_COMPONENT_SCREENMESSAGES);
		if(hit)
		{
			shotsHit++;
			currentStreak++;
			if(currentStreak>largestStreak){ largestStreak = currentStreak;}
			if(AgentConstants.showHudStreak)
			{
				// Milestones match exact counts only, so each milestone message appears once per
				// streak.
				if(currentStreak==25)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL1;
				}
				else if(currentStreak==50)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL2;
				}
				else if(currentStreak==75)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL3;
				}
				else if(currentStreak==100)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL4;
				}
				else if(currentStreak==150)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL5;
				}
				else if(currentStreak==200)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL6;
				}
				else if(currentStreak==300)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL7;
				}
				else if(currentStreak==400)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL8;
				}
				else if(currentStreak==500)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL9;
				}
				else if(currentStreak==600)
				{
					message = AgentConstants.TEXT_STREAK_LEVEL10;
				}
				
				if(message!=null)
				{
					HUDScreenMessage s = new HUDScreenMessage(message);
					s.screenPosY 				= 45;
					s.showVibratingShadow 	= true;
					s.color 					= hudSubColor;
					s.player 					= this;
					s.messageType				= SCREENMESSAGE_STREAK;
					
					//check that these messages are not accumulating
					HUDScreenMessage dupe = screenMessages.getByMessageType(s.messageType);
					// Any streak message already listed is removed first, so that at most one is
					// shown at a time.
					if(dupe!=null){ screenMessages.messages.remove(dupe); }
					if(screenMessages!=null){ screenMessages.add(s); }
				}
			}
		}
		else
		{
			if(!GameProgress.getCheats().cheatUnlockDontMiss())
			{
				if(AgentConstants.showHudStreak)
				{
					// Order matters here. A streak that equals the player's record and is above 10
					// gets the record text even when a larger tier would match, so 350 as a new
					// record shows the record text while 350 otherwise shows the mega text. A
					// streak of 15 that is not a record shows nothing.
					if(currentStreak==largestStreak && currentStreak>10)
					{
						message = getGameContext().resources.getString(AgentConstants.TEXT_STREAK_LARGEST,currentStreak);
					}
					else if(currentStreak>=500)
					{
						message = getGameContext().resources.getString(AgentConstants.TEXT_STREAK_ULTRA,currentStreak);
					}	
					else if(currentStreak>=300)
					{
						message = getGameContext().resources.getString(AgentConstants.TEXT_STREAK_MEGA,currentStreak);
					}
					else if(currentStreak>=200)
					{
						message = getGameContext().resources.getString(AgentConstants.TEXT_STREAK_GIANT,currentStreak);
					}
					else if(currentStreak>=100)
					{
						message = getGameContext().resources.getString(AgentConstants.TEXT_STREAK_BIG,currentStreak);
					}
					else if(currentStreak>=60)
					{
						message = getGameContext().resources.getString(AgentConstants.TEXT_STREAK_GOOD,currentStreak);
					}
					else if(currentStreak>=20)
					{
						message = getGameContext().resources.getString(AgentConstants.TEXT_STREAK_NICE,currentStreak);
					}
						
					if(message!=null)
					{
						HUDScreenMessage s = new HUDScreenMessage(message);
						s.screenPosY 				= 45;
						s.showVibratingShadow 	= true;
						s.color 					= hudSubColor;
						s.player 					= this;
						s.messageType				= SCREENMESSAGE_STREAK;
						
						//check that these messages are not accumulating
						HUDScreenMessage dupe = screenMessages.getByMessageType(s.messageType);
						if(dupe!=null){ screenMessages.messages.remove(dupe); }
						screenMessages.add(s);
					}
				}
				
				// The reset sits inside the cheat check, so with the don't-miss cheat on the
				// streak survives misses.
				currentStreak = 0;
			}
		}
	}
	
	/**
	 * Detaches the player from the context's uptime handlers and records that, which isStopped
	 * reports.
	 */
	public void stopUpdating()
	{
		getGameContext().components.detachUptimeHandler(this);
		_stopUpdating = true;
	}
	
	public boolean isStopped()
	{
		return _stopUpdating;
	}	
	
	public void setCurrentPowerUp(int powerup)
	{
    	// The weapon power-ups select the matching weapon, the health ones heal by 10, 25 or 50 with
    	// a cap at 100, and the grenade one adds a grenade. Other values do nothing.
    	if(powerup==Sprite.POWERUP_AUTOMATIC)
    	{
    		weapon.setWeaponType(PlayerWeapon.WEAPON_M16);
    	}	
    	else if(powerup==Sprite.POWERUP_SHOTGUN)
    	{
    		weapon.setWeaponType(PlayerWeapon.WEAPON_SHOTGUN);
    	}	
    	else if(powerup==Sprite.POWERUP_THREE_ROUND_BURST)
    	{
    		weapon.setWeaponType(PlayerWeapon.WEAPON_SMG);
    	}
    	else if(powerup==Sprite.POWERUP_HEALTH_10)
    	{
    		health = Math.min(health + 10, 100);
    	}
    	else if(powerup==Sprite.POWERUP_HEALTH_25)
    	{
    		health = Math.min(health + 25, 100);
    	}
    	else if(powerup==Sprite.POWERUP_HEALTH_50)
    	{
    		health = Math.min(health + 50, 100);
    	}
    	else if(powerup==Sprite.POWERUP_GRENADE)
    	{
    		grenades++;
    	}	
	}

    @Override
	public void updateUptime(long millisSinceLastTick) throws GameContextException 
	{
    	// The player's uptime and the weapon's uptime move forward in the same call, so they stay
    	// in step.
    	uptime += millisSinceLastTick;
    	weapon.updateUptime(millisSinceLastTick);
	}
	
	/**
	 * Starts easing from the current shared zoom factor in AgentConstants toward the given factor
	 * and aim point; handleUpdate completes it.
	 */
	public void changeZoomTo(float targetZoomFactor, float targetZoomPosX, float targetZoomPosY)
	{
		this.targetZoomOldFactor 	= AgentConstants.currentZoomFactor;
		this.targetZoomFactor 	= targetZoomFactor;
		this.targetZoomPosX 	= targetZoomPosX;
		this.targetZoomPosY 	= targetZoomPosY;
		this.targetZoomSetMillis = uptime;
	}
	
	/**
	 * Sets the shared zoom factor, then moves the level so the aim point sits at the screen
	 * center. With an 800×480 screen, zoom 2 and aim (600, 300), X = min(200, -600 + 200) = -400
	 * and Y = max(-240, min(0, -300 + 120)) = -180. X has only an upper bound, while Y stays
	 * between zero and the height hidden by the zoom.
	 */
	private final void setZoom(float zoomFactor, float aimPosX, float aimPosY, boolean resetTargetFields)
	{
		//check if we are to reset the target zoom fields
		if(resetTargetFields){ resetTargetZoomFields(); }
		
		AgentConstants.currentZoomFactor = zoomFactor;

		//center the aim position, keeping the level within bounds
		scene.levelOffsetX			= Math.min(
			  (Renderer.screenWidth/2.0f-200)
			, ((-1*aimPosX) + (Renderer.screenWidth/AgentConstants.currentZoomFactor/2)));
		
		scene.levelOffsetY			= Math.max(
			 (Renderer.screenHeight-(Renderer.screenHeight/AgentConstants.currentZoomFactor))*-1 
			, Math.min(
				 0
				,	((-1*aimPosY) + (Renderer.screenHeight/AgentConstants.currentZoomFactor/2)))
			);
	}
	
	/**
	 * This public overload always clears any easing in progress.
	 */
	public void setZoom(float zoomFactor, float aimPosX, float aimPosY)
	{
		setZoom(zoomFactor, aimPosX, aimPosY, true);
	}

	/**
	 * Uses up one grenade, records the throw time, plays the sound and then damages every eligible
	 * sprite in the whole scene tree.
	 */
	public void throwGrenade() throws Exception
	{
		grenades--;
		handleGrenadeExplosion();
		damageAllEnemies(scene);
	}
	
	private final void handleGrenadeExplosion()
	{
		AgentShooterGameContext gameContext = getGameContext();
		lastMillisGrenadeThrown = uptime;
		gameContext.soundManager.start(Convert.toHashcode(AgentConstants.sound_Grenade), 0);
	}
	/**
	 * The weapon joins and leaves the uptime handlers together with the player.
	 */
	@Override
	public void onAttachUptimeHandler(EngineComponents components)
	{
		components.attachUptimeHandler(weapon);		
	}
	@Override
	public void onDetachUptimeHandler(EngineComponents components)
	{
		components.detachUptimeHandler(weapon);		
	}
	@Override
	public void onUptimeHandlerPauseStateChange(boolean isPaused)
	{
    	if(isPaused)
    	{
    		weapon.pauseUptimeHandler();
    	}
    	else
    	{
    		weapon.unpauseUptimeHandler();
    	}
	}
	/**
	 * The weapon is registered in the same pipeline as the player.
	 */
	@Override
	public void onPipelineRegister(ContextPipeline pipeline)
	{
		pipeline.registerPipelineComponent(weapon);
		if(pipeline.getGameContext().saveScreenshots)
		{
			score += (Util.getRandom(3000)+3000);
		}
	}
	@Override
	public void onPipelineUnregister(ContextPipeline pipeline)
	{
		pipeline.unregisterPipelineComponent(weapon);
	}
	@Override
	public void onContextPipelinePauseStateChange(boolean isPaused)
	{
    	if(isPaused)
    	{
    		weapon.pauseContextPipeline();
    	}
    	else
    	{
    		weapon.unpauseContextPipeline();
    	}
	}
	@Override
	public String getStaticMainText()
	{
		return staticMainText;
	}
	@Override
	public String getStaticSubText()
	{
		return staticSubText;
	}
	@Override
	public int getHudColor()
	{
		return hudColor;
	}
	@Override
	public int getHudSubColor()
	{
		return hudSubColor;
	}
	@Override
	public int getHudAlternateColor()
	{
		return hudColor;
	}
}
