/*
 * Turns the player's touches and aim-mode button presses into weapon fire. Each round is placed at
 * a screen point, hit-tested against the scene and shown as a pooled fireburst sprite, and a hit
 * may also leave a pooled bullet-hole sprite and an impact sound. Two trigger channels run side by
 * side, each with its own owning TouchEvent, timestamps and counters; channel 2 serves dual
 * weapons in a single view and takes turns with channel 1 through _lastWeaponFired. pullTrigger
 * picks a channel, fireRound or fireRound2 checks trigger state and round spacing, and doFireRound
 * does the work, while releaseTrigger flushes each channel's hit and miss tally to the player;
 * setWeaponType rebuilds the tuning fields and handleUpdate runs each tick to steer the scope,
 * spin the turret and keep automatic fire going.
 */
package ap.games.agentshooter;

import android.graphics.PointF;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.AgentEngineComponent;
import ap.games.agentengine.AgentEngineObject;
import ap.games.agentengine.SpritePoolCache;
import ap.games.agentshooter.gameobjects.LayerPanel;
import ap.games.agentshooter.gameobjects.ParticleEmitter;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.agentshooter.hud.HUDBulletTrail;
import ap.games.engine.ExternalServices;
import ap.games.engine.GameContextException;
import ap.games.engine.GameOptions;
import ap.games.engine.Input;
import ap.games.engine.audio.NativeSoundManager;
import ap.games.engine.audio.SoundHandle;
import ap.games.engine.audio.SoundManager;
import ap.games.engine.input.ButtonPad;
import ap.games.engine.input.Joystick;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;

/**
 * Every cooldown below compares the inherited uptime clock against stored millisecond timestamps,
 * so those timestamps and uptime share one time base.
 */
public class PlayerWeapon extends AgentEngineComponent
{
	//////////////////////////////////////////////////////////////////////////
	// CONSTANT VALUES
	//////////////////////////////////////////////////////////////////////////
	/** Sprites */
	public static final String FIREBURST_PISTOL = "fireburst_pistol";
	public static final String FIREBURST_SMG3 = "fireburst_smg3";
	public static final String FIREBURST_SMG5 = "fireburst_smg5";
	public static final String FIREBURST_SHOTGUN = "fireburst_shotgun";
	public static final String FIREBURST_M16 = "fireburst_m16";
	public static final String FIREBURST_SNIPERRIFLE = "fireburst_sniperrifle";
	public static final String FIREBURST_RIFLE = "fireburst_rifle";
	public static final String FIREBURST_TURRET = "fireburst_turret";
	public static final String FIREBURST_AK47 = "fireburst_ak47";
	
	/**
	 * Hash keys for the fireburst sprite names, computed once when the class loads;
	 * fireburstSpriteHashcode holds one of them and releaseFireburstSprite uses it as the key into
	 * the sprite pool cache.
	 */
	public static final int FIREBURST_PISTOL_HASH = FIREBURST_PISTOL.hashCode();
	public static final int FIREBURST_SMG3_HASH = FIREBURST_SMG3.hashCode();
	public static final int FIREBURST_SMG5_HASH = FIREBURST_SMG5.hashCode();
	public static final int FIREBURST_SHOTGUN_HASH = FIREBURST_SHOTGUN.hashCode();
	public static final int FIREBURST_M16_HASH = FIREBURST_M16.hashCode();
	public static final int FIREBURST_SNIPERRIFLE_HASH = FIREBURST_SNIPERRIFLE.hashCode();
	public static final int FIREBURST_RIFLE_HASH = FIREBURST_RIFLE.hashCode();
	public static final int FIREBURST_TURRET_HASH = FIREBURST_TURRET.hashCode();
	public static final int FIREBURST_AK47_HASH = FIREBURST_AK47.hashCode();
	
	/** Weapon Types */
	public static final int WEAPON_PISTOL = 0;
	/**
	 * WEAPON_ROCKETS, WEAPON_ACID_SPIT and WEAPON_GRAPPLE have no case in configureAllFlags, so
	 * choosing one of them applies only the default flags.
	 */
	public static final int WEAPON_SMG = 1;
	public static final int WEAPON_M16 = 2;
	public static final int WEAPON_SHOTGUN = 3;
	public static final int WEAPON_ROCKETS = 4;
	public static final int WEAPON_SNIPERRIFLE = 5;
	public static final int WEAPON_ACID_SPIT = 6;
	public static final int WEAPON_GRAPPLE = 7;
	public static final int WEAPON_RIFLE = 8;
	public static final int WEAPON_TURRET = 9;
	public static final int WEAPON_AK47 = 10;
	
	/** Aim modes */
	public static final int AIM_MODE_OFF = 0;
	public static final int AIM_MODE_ON = 1;
	public static final int AIM_MODE_FIXED = 2;
	
	/** Bullet types */
	public static final int BULLET_TYPE_SINGLE = 1;
	public static final int BULLET_TYPE_MULTI = 3;
	
	/** Trigger status */
	public static final int TRIGGER_RELEASED = 0;
	public static final int TRIGGER_PRESSED = 1;
	
	/** Weapon status */
	public static final int WEAPON_STATUS_NOT_FIRING = 0;
	public static final int WEAPON_STATUS_FIRING = 1;
	
	/** Touch event */
	private TouchEvent touchEvent;
	/**
	 * Touches that own trigger 1 and trigger 2. They are matched by reference in pullTrigger and
	 * the isTriggerFinger checks, set when a channel fires and set back to null on release;
	 * handleUpdate re-sends the trigger 1 touch every tick for automatic weapons.
	 */
	private TouchEvent touchEvent2;
	
	//////////////////////////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////////////////////////
	private int _lastWeaponFired = 2;
	private int _roundsFired1 = 0;
	/**
	 * The per-pull counter caps non-automatic fire at roundsPerTriggerPull and is zeroed on
	 * release; the session counters gather fired and hit rounds until commitAttackDataToPlayer
	 * passes them on. The fields ending in 2 mirror these for channel 2.
	 */
	private int _roundsFiredDuringTriggerPull1 = 0;
	private int _roundsFiredDuringTriggerSession1 = 0;
	private int _roundsHitDuringTriggerSession1 = 0;
	private long _millisLastRoundFired1 = 0;
	/**
	 * Starting at -500 lets the first pull pass hasEnoughTimePassedSinceLastFire1 at uptime 0
	 * whenever millisBetweenTriggerPulls is 500 or less, e.g. 0 >= -500 + 125 for the pistol.
	 */
	private long _millisLastTriggerPull1 = -500L;
	
	private int _roundsFired2 = 0;
	private int _roundsFiredDuringTriggerPull2 = 0;
	private int _roundsFiredDuringTriggerSession2 = 0;
	private int _roundsHitDuringTriggerSession2 = 0;
	private long _millisLastRoundFired2 = 0;
	private long _millisLastTriggerPull2 = -500L;
	
	/**
	 * -1 matches no weapon type, so the first setWeaponType call differs from it and runs
	 * configureAllFlags.
	 */
	private int _weaponType = -1;
	private boolean _isAiming = false;
	
	public final Player player;
	
	private PointF _firingPoint = new PointF();
	private PointF _firingPoint2 = new PointF();
	
	/**
	 * Turret winding sound id, resolved from its name on first use in handleUpdate and reused
	 * afterwards.
	 */
	private int mTurretResourceId = 0;
	
	//////////////////////////////////////////////////////////////////////////
	// Public Members
	//////////////////////////////////////////////////////////////////////////
	
	public int defaultWeaponType = 0;
	public int triggerStatus = TRIGGER_RELEASED;
	public int triggerStatus2  = TRIGGER_RELEASED;
	
	public int weaponStatus = WEAPON_STATUS_NOT_FIRING;
	public int weaponStatus2 = WEAPON_STATUS_NOT_FIRING;
	
	public int zoomLevels = 1;
	/**
	 * Does two jobs: doFireRound fires this many rounds per call, and fireRound treats it as the
	 * cap for one pull of a non-automatic weapon. Every round in that loop counts toward the cap,
	 * so one call meets it: a shotgun with 5 fires 5 pellets, reaches 5 and releases.
	 */
	public int roundsPerTriggerPull = 1;
	public int inaccuracyRadius = 0;
	/**
	 * How many rounds a trigger session collects before its hits or misses are sent to the player;
	 * 1 commits after every round, 10 after every tenth.
	 */
	public int accuracyGradingCurve = 1;
	
	public float firePower = 100f;
	/**
	 * Zoom factors indexed by the zoomLevel passed to aim; the per-weapon setup sets only index 0,
	 * and the defaults set all three to 1.
	 */
	public float zoomModes[] = new float[3];
	
	public long millisBetweenTriggerPulls = 100;
	/**
	 * pullTrigger copies this into millisBetweenTriggerPulls when a pull happens while aiming; for
	 * the turret, handleUpdate recomputes it every tick from turretRPM.
	 */
	public long millisBetweenTriggerPullsAimMode = 500;
	public long millisBetweenRoundsFired = 100;
	public long reloadTime = 0;
	
	public boolean hasDualWeapon = false;
	public boolean isAutomatic = false;
	
	public int fireburstSpriteHashcode = 0;
	
	/**
	 * Turret spin, kept between 0 and 1000 by handleUpdate; it sets the aim-mode fire delay, the
	 * winding sound's pitch and whether the fire button may pull.
	 */
	public float turretRPM = 0;
	
	//////////////////////////////////////////////////////////////////////////
	private SoundHandle _soundHandle = null;
	
	public PlayerWeapon(Player player)
	{
		this.player = player;
	}
	
	/**
	 * Commits channel 1 with the weapon's own grading curve; called after every registered round,
	 * so it acts only once a session holds that many rounds.
	 */
	private final void commitAttackDataToPlayer()
	{
		commitAttackDataToPlayer(accuracyGradingCurve);
	}
	
	/**
	 * Once the session holds at least gradingCurve rounds, any hit means only the hits are
	 * reported and the misses are dropped; with no hit, every round is reported as a miss. With a
	 * curve of 3, rounds hit, miss, miss give one hit and no misses, while three misses give three
	 * misses. The hit count needs clearing only in the first branch because it is already 0 in the
	 * second.
	 */
	private final void commitAttackDataToPlayer(int gradingCurve)
	{
		if (_roundsFiredDuringTriggerSession1 >= gradingCurve)
		{
			if (_roundsHitDuringTriggerSession1 > 0)
			{
				registerShotsToPlayer(_roundsHitDuringTriggerSession1, 0);
				_roundsHitDuringTriggerSession1 = 0;
			}
			else
				registerShotsToPlayer(0, _roundsFiredDuringTriggerSession1);
			
			_roundsFiredDuringTriggerSession1 = 0;
		}
	}
	
	private final void commitAttackDataToPlayer2()
	{
		commitAttackDataToPlayer2(accuracyGradingCurve);
	}
	
	/**
	 * Same grading as commitAttackDataToPlayer, applied to channel 2's session counters.
	 */
	private final void commitAttackDataToPlayer2(int gradingCurve)
	{
		if (_roundsFiredDuringTriggerSession2 >= gradingCurve)
		{
			if (_roundsHitDuringTriggerSession2 > 0)
			{
				registerShotsToPlayer(_roundsHitDuringTriggerSession2, 0);
				_roundsHitDuringTriggerSession2 = 0;
			}
			else
				registerShotsToPlayer(0, _roundsFiredDuringTriggerSession2);
			
			_roundsFiredDuringTriggerSession2 = 0;
		}
	}
	
	/**
	 * Hit-tests one round at (x, y) against the object the scene reports under that point. Returns
	 * the impact type from maybeReceiveImpact for sprites and stays 0 for layer panels or when
	 * nothing is there; impact sounds and bullet holes are side effects, and the caller counts the
	 * return value as a hit or a miss.
	 */
	private final int compareHitPoint(float x, float y) throws Exception
	{
		int ret = 0;
		
		AgentShooterEngineObject obj = player.scene.compareBoundingRect(x, y);
		Sprite bullethole = null;
		if (obj != null)
		{
			// Hit point relative to the object's position, used to place the bullet hole inside
			// the object it is attached to.
			float x2 = x - obj.position.getX();
			float y2 = y - obj.position.getY();
			
			if (obj instanceof Sprite)
			{
				Sprite s = (Sprite) obj;
				ret = s.maybeReceiveImpact(null, x2, y2, x, y, firePower, player);
				if (ret != Sprite.IMPACT_NONE)
				{
					// Register impact
					if (s.bulletHoles && Renderer.numberOfViews == 1)
					{
						// Bullet holes appear only on sprites that allow them and only when
						// Renderer.numberOfViews is 1; the hole is centred on the hit by
						// subtracting half its width and height.
						bullethole = releaseBulletholeSprite();
						bullethole.position.X = x2 - (bullethole.dimensions.getWidth() / 2.0F);
						bullethole.position.Y = y2 - (bullethole.dimensions.getHeight() / 2.0F);
						bullethole.placement = AgentEngineObject.PLACEMENT_ABSOLUTE;
					}
				}
			}
			else if (obj instanceof LayerPanel)
			{
				LayerPanel layerPanel = (LayerPanel) obj;
				boolean maybeBulletHole = true;
				// MATERIAL_TYPE_NONE gets no sound and no bullet hole. Stone, metal and wood choose
				// ricochet, metal or wood impact.
				if (layerPanel.materialType != LayerPanel.MATERIAL_TYPE_NONE)
				{
					isAiming();
					
					// Play sound
					switch (layerPanel.materialType)
					{
						case LayerPanel.MATERIAL_TYPE_STONE:
						{
							playRicochetSound();
							break;
						}
						case LayerPanel.MATERIAL_TYPE_METAL:
						{
							playMetalImpactSound();
							break;
						}
						case LayerPanel.MATERIAL_TYPE_WOOD:
						{
							playImpactSound();
							break;
						}
						default:
							break;
					}
					
					if (maybeBulletHole && Renderer.numberOfViews == 1)
					{
						bullethole = releaseBulletholeSprite();
						bullethole.position.set(
								x2 - (bullethole.dimensions.getWidth() / 2.0F),
								y2 - (bullethole.dimensions.getHeight() / 2.0F),
								0);
					}
				}
			}
			
			// The hole becomes a child of the object hit, which is why its position was computed
			// relative to that object, and it is registered for uptime updates.
			if (bullethole != null)
			{
				obj.children.add(bullethole);
				getGameContext().components.attachUptimeHandler(bullethole);
			}
		}
		
		return ret;
	}
	
	/**
	 * Grows the bullet-hole pool by one when it is empty, so releaseFromPool has a sprite to hand
	 * out instead of finding the pool drained.
	 */
	private final Sprite releaseBulletholeSprite()
	{
		SpritePoolCache.SpritePool pool = player.getGameContext().spritePoolCache.get(AgentConstants.sprite_Bullethole);
		if (pool.getQtyAvailable() == 0)
			pool.increaseCapacity(1);
		
		Sprite s = (Sprite) pool.releaseFromPool();
		
		return s;
	}
	
	private final void playRicochetSound()
	{
		// The random value picks a band: the lowest band leaves sound at 0 so nothing plays, and
		// each of the other three picks one ricochet clip. Playback rate is (90 +
		// Util.getRandom(20)) / 100, a pitch of roughly 0.9 to 1.1 that varies per ricochet.
		int random = Util.getRandom(100);
		float playbackRate = ((float)(90 + Util.getRandom(20))) / 100.0F;
		int sound = 0;
		
		if (Util.MathUtil.isBetweenTwoNumbers(random, 0, 25))
			sound = 0;
		else if (Util.MathUtil.isBetweenTwoNumbers(random, 26, 50))
			sound = Convert.toHashcode(AgentConstants.sound_Ricochet1);
		else if (Util.MathUtil.isBetweenTwoNumbers(random, 51, 75))
			sound = Convert.toHashcode(AgentConstants.sound_Ricochet2);
		else if (Util.MathUtil.isBetweenTwoNumbers(random, 76, 100))
			sound = Convert.toHashcode(AgentConstants.sound_Ricochet3);
		
		// Each impact sound plays only when its resource hash is positive and
		// GameOptions.soundVolume is above 100.
		if ((sound > 0) && (GameOptions.soundVolume > 100))
			getGameContext().soundManager.start(sound, 0, playbackRate);
	}
	
	private final void playImpactSound()
	{
		// Wood impacts play at a fixed 0.8 rate, unlike the randomised stone and metal sounds.
		float playbackRate = 0.8F;
		int sound = Convert.toHashcode(AgentConstants.sound_ImpactWood);
		
		if ((sound > 0) && (GameOptions.soundVolume > 100))
			getGameContext().soundManager.start(sound, 0, playbackRate);
	}
	
	private final void playMetalImpactSound()
	{
		// Random rate of (80 + Util.getRandom(40)) / 100, roughly 0.8 to 1.2, so repeated metal
		// hits vary in pitch.
		float playbackRate = (float)(80 + Util.getRandom(40));
		playbackRate /= 100.0F;
		
		int sound = Convert.toHashcode(AgentConstants.sound_ImpactMetal);
		
		if ((sound > 0) && (GameOptions.soundVolume > 100))
			getGameContext().soundManager.start(sound, 0, playbackRate);
	}
	
	// Impact
	private final ParticleEmitter getWeaponImpactEmitter()
	{
		// Builds a new emitter on each call for a short single-generation spark burst: 15 to 25
		// particles living 150 to 350 ms, launched up to 450 sideways and 300 vertically, with
		// light gravity and friction.
		ParticleEmitter pe = new ParticleEmitter();
		
		pe.initialVelocityMin[0] = -450.0F;
		pe.initialVelocityMin[1] = -300.0F;
		pe.initialVelocityMin[2] = 25.0F;
		
		pe.initialVelocityMax[0] = 450.0F;
		pe.initialVelocityMax[1] = 300.0F;
		pe.initialVelocityMax[2] = 100.0F;
		
		pe.state = ParticleEmitter.EMITTER_STATE_SPAWNING;
		
		pe.particleLifetimeMin = 150;
		pe.particleLifetimeMax = 350;
		pe.numSpawnMax = 25;
		pe.numSpawnMin = 15;
		
		pe.spawnTimeOffMin = 0;
		pe.spawnTimeOffMax = 1;
		
		pe.spawnTimeOnMin = 100;
		pe.spawnTimeOnMax = 250;
		
		pe.particleGravity = 25.0F;
		pe.friction = 0.4F;
		pe.minAlpha = 0.25F;
		pe.maxAlpha = 0.75F;
		
		pe.maxNumGenerations = 1;
		
		return pe;
	}
	
	@Override
	public final void dispose()
	{
		// Drops the references to both trigger touches before the base class disposes the
		// component.
		touchEvent = null;
		touchEvent2 = null;
		super.dispose();
	}
	
	private void stopTurretSound()
	{
		// Does nothing when no turret loop is playing; otherwise it stops the loop and clears
		// _soundHandle, so handleUpdate starts a fresh loop on the next spin-up.
		if (_soundHandle != null)
		{
			getGameContext().soundManager.stop(_soundHandle.handleid);
			_soundHandle = null;
		}
	}
	
	public final void fireRound(float x, float y) throws Exception
	{
		// Releases channel 1 when the trigger is no longer pressed or a non-automatic pull has
		// used its quota. Otherwise it fires only once millisBetweenRoundsFired has passed since
		// the last round: for an M16 at 125 ms with the last round at uptime 1000, a call at 1060
		// does nothing and one at 1125 fires.
		if (
				(triggerStatus != TRIGGER_PRESSED) ||
				((!isAutomatic) && (_roundsFiredDuringTriggerPull1 >= roundsPerTriggerPull))
			)
		{
			releaseTrigger();
		}
		else if (
				(// Check if there's enough time since last tick 
				(uptime >= (_millisLastRoundFired1 + millisBetweenRoundsFired))))
		{
			doFireRound(x, y);
		}
		
		// Checked again after firing, so a pistol with one round per pull releases straight after
		// its shot and the next tap starts a new pull.
		if (
				(!isAutomatic) && 
				(_roundsFiredDuringTriggerPull1 >= roundsPerTriggerPull)
			)
		{
			releaseTrigger();
		}
	}
	
	/**
	 * Channel 2 copy of fireRound, using its own trigger status, counters and timestamps.
	 */
	public final void fireRound2(float x, float y) throws Exception
	{
		if (
				(triggerStatus2 != TRIGGER_PRESSED) ||
				((!isAutomatic) && (_roundsFiredDuringTriggerPull2 >= roundsPerTriggerPull))
			)
		{
			releaseTrigger2();
		}
		else if((uptime >= (_millisLastRoundFired2 + millisBetweenRoundsFired))) // Check if there's enough time since last tick
		{
			doFireRound2(x, y);
		}
		
		if (
				(!isAutomatic) && 
				(_roundsFiredDuringTriggerPull2 >= roundsPerTriggerPull)
			)
		{
			releaseTrigger2();
		}
	}
	
	/**
	 * Takes a muzzle-flash sprite for the current weapon from the pool keyed by
	 * fireburstSpriteHashcode, growing that pool by one when it is empty.
	 */
	private final Sprite releaseFireburstSprite()
	{
		SpritePoolCache pool = player.getGameContext().spritePoolCache;
		SpritePoolCache.SpritePool bulletsPool = pool.get(fireburstSpriteHashcode);
		
		if (bulletsPool.getQtyAvailable() == 0)
			bulletsPool.increaseCapacity(1);
		
		Sprite s = (Sprite) bulletsPool.releaseFromPool();
		
		return s;
	}
	
	/**
	 * Fires one burst of roundsPerTriggerPull rounds for channel 1. Each round gets a fireburst
	 * sprite, a hit test that feeds registerShot, and a HUD trail mark when not aiming; the device
	 * vibrates once per burst, not once per round.
	 */
	private final void doFireRound(float x, float y) throws Exception
	{
		_roundsFired1++;
		
		float sx = 0;
		float sy = 0;
		
		// While aiming, every round aims at the screen centre; otherwise it aims at the touch.
		// Both are divided by the zoom factor, e.g. a 1280-wide screen at zoom 1.5 gives a centre
		// X of about 426.7.
		if (isAiming())
		{
			sx = ((Renderer.screenWidth / AgentConstants.currentZoomFactor) / 2.0F);
			sy = ((Renderer.screenHeight / AgentConstants.currentZoomFactor) / 2.0F);
		}
		else
		{
			sx = x / AgentConstants.currentZoomFactor;
			sy = y / AgentConstants.currentZoomFactor;
		}
		
		for (int i = 0; i < roundsPerTriggerPull; i++)
		{
			Sprite fire = releaseFireburstSprite();
			
			// Weapons with a scatter radius move each round to a random point up to
			// inaccuracyRadius from the aim point, at a random angle, so shotgun pellets land in a
			// disc around the touch.
			if (inaccuracyRadius > 0)
				Util.Geometry.getPointOnCircle(_firingPoint, Util.getRandom(inaccuracyRadius), Util.getRandom(360), sx, sy);
			else
			{
				_firingPoint.x = sx;
				_firingPoint.y = sy;
			}
			
			// Converts the screen-space firing point into scene coordinates by removing the
			// scene's position and level offsets, then centres the fireburst on it by subtracting
			// half the sprite's size.
			fire.position.X = player.scene.levelOffsetX * -1.0F +
					_firingPoint.x +
					player.scene.position.getX() * -1.0F +
					player.scene.levelOffsetX -
					(fire.dimensions.getWidth() / 2.0F);
			
			fire.position.Y = player.scene.levelOffsetY * -1.0F +
					_firingPoint.y -
					(fire.dimensions.getHeight() / 2.0F) +
					player.scene.position.offsetY * -1.0F;
			
			// The hit test uses the unconverted firing point, and its impact type is counted
			// before the fireburst joins the scene.
			registerShot(compareHitPoint(_firingPoint.x, _firingPoint.y));
			
			player.scene.children.add(fire);
			
			if (!isAiming())
				HUDBulletTrail.addBulletHole1(_firingPoint.x, _firingPoint.y);
		}
		
		ExternalServices.vibrate(150L);
		
		// Stamped once per burst; fireRound measures millisBetweenRoundsFired from this value.
		_millisLastRoundFired1 = uptime;
	}
	
	/**
	 * Mirror of doFireRound for channel 2, with its own firing-point buffer, counters and HUD
	 * trail, and a null check on each pooled sprite.
	 */
	private final void doFireRound2(float x, float y) throws Exception
	{
		_roundsFired2++;
		
		float sx = 0;
		float sy = 0;
		
		if (isAiming())
		{
			sx = ((Renderer.screenWidth / AgentConstants.currentZoomFactor) / 2.0F);
			sy = ((Renderer.screenHeight / AgentConstants.currentZoomFactor) / 2.0F);
		}
		else
		{
			sx = x / AgentConstants.currentZoomFactor;
			sy = y / AgentConstants.currentZoomFactor;
		}
		
		for (int i = 0; i < roundsPerTriggerPull; i++)
		{
			Sprite fire = releaseFireburstSprite();
			
			if (fire != null)
			{
				if (inaccuracyRadius > 0)
					Util.Geometry.getPointOnCircle(_firingPoint2, Util.getRandom(inaccuracyRadius), Util.getRandom(360), sx, sy);
				
				else
				{
					_firingPoint2.x = sx;
					_firingPoint2.y = sy;
				}
				
				fire.position.X = player.scene.levelOffsetX * -1.0F +
						_firingPoint2.x +
						player.scene.position.getX() * -1.0F +
						player.scene.levelOffsetX -
						(fire.dimensions.getWidth() / 2.0F);
				
				fire.position.Y = player.scene.levelOffsetY * -1.0F +
						_firingPoint2.y -
						(fire.dimensions.getHeight() / 2.0F) +
						player.scene.position.offsetY * -1.0F;
				
				registerShot2(compareHitPoint(_firingPoint2.x, _firingPoint2.y));
				
				player.scene.children.add(fire);
				
				if (!isAiming())
					HUDBulletTrail.addBulletHole2(_firingPoint2.x, _firingPoint2.y);
			}
		}
		
		ExternalServices.vibrate(150L);
		_millisLastRoundFired2 = uptime;
	}
	
	@Override
	public int getMessageHandlerId()
	{
		return COMPONENT_ID_WEAPON;
	}
	
	public int getWeaponType()
	{
		return _weaponType;
	}
	
	public int getRoundsFired()
	{
		return _roundsFired1;
	}
	
	public int getRoundsFired2()
	{
		return _roundsFired2;
	}
	
	/**
	 * Runs every tick. While aiming, it moves the scope from the stick, spins the turret, and
	 * pulls or releases the triggers from the button pad; when not aiming, an automatic weapon
	 * keeps firing by re-pulling with the touch that owns trigger 1. Any exception is passed to
	 * GameContextException.throwError.
	 */
	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception
	{
		try
		{
			if (isAiming())
			{
				AgentShooterGameContext sctx = (AgentShooterGameContext)getGameContext();
				
				// Left-hand mode swaps sides: the stick comes from joystick2 and the fire buttons
				// from buttonpad1.
				Joystick joystick = GameOptions.leftHandMode ? Input.joystick2 : Input.joystick1;
				ButtonPad buttonpad = GameOptions.leftHandMode ? Input.buttonpad1 : Input.buttonpad2;
				
				int weaponType = getWeaponType();
				
				float feedbackX;
				float feedbackY;
				float maxSpeed;
				
				float invertX = GameOptions.invertJoystickAxisX ? -1 : 1;
				float invertY = GameOptions.invertJoystickAxisY ? -1 : 1;
				
				switch (weaponType)
				{
					case WEAPON_SNIPERRIFLE:
					{
						if (GameOptions.preferJoystickInsteadofDragging)
						{
							if (joystick != null && joystick.buttonPressed)
							{
								// Scope speed is maxSpeed = 0.1 + 10 * s / 100, where s is the
								// sensitivity divided by 100, and the stick deflection is eased
								// through sin(feedback * 90 degrees), so a feedback of 0.5 gives
								// about 0.707. The product is scaled by the tick length, so the
								// scope moves at the same rate per second whatever the tick rate.
								float minAimSpeed = GameOptions.joystickSensitivityX / 100;
								maxSpeed = 0.1f + (10.0f * minAimSpeed) / 100.0f;
								feedbackX = (float)Math.sin(Math.toRadians(joystick.feedbackX * 90));
								feedbackX *= invertX * maxSpeed * sctx.millisBetweenTicks;
								
								minAimSpeed = GameOptions.joystickSensitivityY / 100;
								maxSpeed = 0.1f + (10.0f * minAimSpeed) / 100.0f;
								feedbackY = (float)Math.sin(Math.toRadians(joystick.feedbackY * 90));
								feedbackY *= invertY * maxSpeed * sctx.millisBetweenTicks;
								
								// player.isAiming follows the stick here: true while it is held,
								// false otherwise.
								player.isAiming = true;
								
								player.doScopeMove(
										(-1 * feedbackX),
										feedbackY
								);
							}
							else
								player.isAiming = false;
						}
						
						break;
					}
					case WEAPON_TURRET:
					{
						if (joystick.buttonPressed)
						{
							// Holding the stick adds one tick's milliseconds of spin per tick,
							// capped at 1000, and moves the scope with a 40 coefficient in place
							// of the sniper's 10.
							turretRPM = Math.min(turretRPM + sctx.millisBetweenTicks, 1000.0F);
							
							float minAimSpeed = GameOptions.joystickSensitivityX / 100;
							maxSpeed = 0.1f + (40.0f * minAimSpeed) / 100.0f;
							feedbackX = (float)Math.sin(Math.toRadians(joystick.feedbackX * 90));
							feedbackX *= invertX * maxSpeed * sctx.millisBetweenTicks;
							
							minAimSpeed = GameOptions.joystickSensitivityY / 100;
							maxSpeed = 0.1f + (40.0f * minAimSpeed) / 100.0f;
							feedbackY = (float)Math.sin(Math.toRadians(joystick.feedbackY * 90));
							feedbackY *= invertY * maxSpeed * sctx.millisBetweenTicks;
							
							player.doScopeMove(
									(-1 * feedbackX),
									feedbackY
							);
						}
						
						// Fire delay shrinks from 600 ms to 100 ms as the turret spins up
						millisBetweenTriggerPullsAimMode = 100 + (long)((((1000f - turretRPM) / 1000f) * 500f));
						
						SoundManager soundPool = sctx.soundManager;
						
						// The winding sound loops only when the turret is spinning and the sound
						// manager is a NativeSoundManager; otherwise any playing loop is stopped
						// and its handle cleared.
						if (!(turretRPM > 0 && (soundPool instanceof NativeSoundManager)))
						{
							if (_soundHandle != null)
							{
								soundPool.stop(_soundHandle.handleid);
								_soundHandle = null;
							}
						}
						else
						{
							if (_soundHandle == null)
							{
								if (mTurretResourceId == 0)
									mTurretResourceId = Convert.toHashcode(AgentConstants.sound_TurretWinding);
								
								_soundHandle = soundPool.start(
										mTurretResourceId,
										-1
									);
							}
							
							// Pitch follows spin: RPM / 2000, floored at 0.1, so a full spin of
							// 1000 plays at 0.5.
							float playbackRate = Math.max(turretRPM / 2000.0f, 0.1f);
							soundPool.setPlaybackRate(_soundHandle.handleid, playbackRate);
							
							// Spin-down runs only in this branch and removes half a tick's
							// milliseconds each tick. Holding the stick therefore nets half a tick
							// of gain per tick: with 20 ms ticks it adds 20 and removes 10, and
							// full spin settles between 990 and 1000.
							turretRPM = Math.max(0, turretRPM - (sctx.millisBetweenTicks / 2.0F));
						}
						
						break;
					}
					default:
					{
						if (GameOptions.preferJoystickInsteadofDragging)
						{
							if (joystick != null && joystick.buttonPressed)
							{
								float minAimSpeed = GameOptions.joystickSensitivityX / 100;
								maxSpeed = 0.2f + (30.0f * minAimSpeed) / 100.0f;
								feedbackX = (float)Math.sin(Math.toRadians(joystick.feedbackX * 90));
								feedbackX *= invertX * maxSpeed * sctx.millisBetweenTicks;
								
								minAimSpeed = GameOptions.joystickSensitivityY / 100;
								maxSpeed = 0.2f + (30.0f * minAimSpeed) / 100.0f;
								feedbackY = (float)Math.sin(Math.toRadians(joystick.feedbackY * 90));
								feedbackY *= invertY * maxSpeed * sctx.millisBetweenTicks;
								
								player.isAiming = true;
								
								player.doScopeMove(
										(-1 * feedbackX),
										feedbackY
								);
							}
							else
								player.isAiming = false;
						}
						
						break;
					}
				}
				
				// Button 1 fires; the turret first needs more than 50 RPM.
				if (buttonpad.button1 != null && buttonpad.button1.isPressed())
				{
					if (weaponType == WEAPON_TURRET)
					{
						if (turretRPM > 50)
							pullTrigger(buttonpad.button1.touchEvent);
					}
					else
					{
						// A non-automatic weapon pulls only from a released trigger, so the button
						// must be let go between shots; automatic weapons pull every tick while it
						// is held.
						if (triggerStatus == TRIGGER_RELEASED || isAutomatic)
							pullTrigger(buttonpad.button1.touchEvent);
					}
				}
				else if (buttonpad.button2 != null && buttonpad.button2.isPressed())
				{
					// Button 2 leaves the sniper scope; for other weapons it does nothing here,
					// and the triggers are left as they are.
					if (weaponType == WEAPON_SNIPERRIFLE)
						stopAiming();
				}
				else
				{
					// With no button pressed, both channels are released, which also flushes their
					// hit and miss tallies.
					releaseTrigger();
					releaseTrigger2();
				}
			}
			else if (isAutomatic)
			{
				// touchEvent is null when no finger holds trigger 1, and pullTrigger ignores null,
				// so this only keeps an existing hold firing.
				pullTrigger(touchEvent);
			}
		}
		catch (Exception e)
		{
			GameContextException.throwError(e);
		}
	}
	
	/**
	 * Matches by reference, so only the very TouchEvent object that fired counts as the trigger
	 * finger.
	 */
	protected boolean isTriggerFinger(TouchEvent touchEvent)
	{
		boolean ret = (this.touchEvent == touchEvent);
		
		return ret;
	}
	
	protected boolean isTriggerFinger2(TouchEvent touchEvent)
	{
		boolean ret = (touchEvent2 == touchEvent);
		
		return ret;
	}
	
	/**
	 * EVENT_POINTER_UP and EVENT_POINTER_UNDEFINED end a touch. Only the weapon that owns that
	 * finger is released, and both are released if the finger belongs to neither.
	 */
	public void pullTrigger(TouchEvent touchEvent) throws Exception
	{
		if (touchEvent != null)
		{
			if(
				(touchEvent != null) &&
				((touchEvent.eventCode == TouchEvent.EVENT_POINTER_UP) || (touchEvent.eventCode == TouchEvent.EVENT_POINTER_UNDEFINED))
			)
			{
				if (touchEvent == this.touchEvent)
				{
					releaseTrigger();
				}
				else if (touchEvent == touchEvent2)
				{
					releaseTrigger2();
				}
				else
				{
					releaseTrigger();
					releaseTrigger2();
				}
			}
			else
			{
				// In aim mode, the aim-mode delay replaces the normal delay, and the new value
				// stays in millisBetweenTriggerPulls until setWeaponType runs again.
				if(isAiming())
					millisBetweenTriggerPulls = millisBetweenTriggerPullsAimMode;
				
				// Both statuses are cleared and only the channel chosen below sets its own back to
				// firing; a refused touch that owns a channel releases that channel instead.
				weaponStatus = WEAPON_STATUS_NOT_FIRING;
				weaponStatus2 = WEAPON_STATUS_NOT_FIRING;
				
				// Channel 2 takes the pull only in a single view, when not aiming, with a dual
				// weapon, from a touch other than trigger 1's, after its own cooldown, and when
				// channel 1 fired last. For dual pistols the first tap goes to channel 1, the next
				// tap after the cooldown goes to channel 2, and the two alternate.
				if (
						(Renderer.numberOfViews == 1 && !isAiming()) &&
						!isTriggerFinger(touchEvent) &&
						(hasDualWeapon && hasEnoughTimePassedSinceLastFire2()) &&
						canTrigger2HaveTurn()
				)
				{
					_millisLastTriggerPull2 = uptime;
					
					touchEvent2 = touchEvent;
					
					_lastWeaponFired = 2;
					
					triggerStatus2 = TRIGGER_PRESSED;
					weaponStatus2 = WEAPON_STATUS_FIRING;
					fireRound2(touchEvent2.x, touchEvent2.y);
				}
				else if (
						hasEnoughTimePassedSinceLastFire1() &&
						!isTriggerFinger2(touchEvent) &&
						canFireWhileAiming() &&
						canTrigger1HaveTurn()
				)
				{
					// Channel 1 fires when its cooldown has passed, the touch does not own trigger
					// 2, AgentConstants.aimFiring is clear or aim mode is off, and it is channel
					// 1's turn.
					_millisLastTriggerPull1 = uptime;
					
					this.touchEvent = touchEvent;
					
					_lastWeaponFired = 1;
					
					triggerStatus = TRIGGER_PRESSED;
					weaponStatus = WEAPON_STATUS_FIRING;
					fireRound(this.touchEvent.x, this.touchEvent.y);
					
					// Marks that an aimed shot went out; canFireWhileAiming then refuses further
					// aim-mode pulls while the flag stays set.
					if (isAiming())
						AgentConstants.aimFiring = true;
				}
				else if (isTriggerFinger(touchEvent))
					releaseTrigger();
				else if (isTriggerFinger2(touchEvent))
					releaseTrigger2();
			}
		}
	}
	
	/**
	 * True when not aiming, or when aiming with AgentConstants.aimFiring clear.
	 */
	private final boolean canFireWhileAiming()
	{
		return (!isAiming() || 
					(isAiming() && !AgentConstants.aimFiring)
				);
	}
	
	/**
	 * Cooldown between pulls, measured from the last pull's uptime; with a delay of 0 it always
	 * passes.
	 */
	private final boolean hasEnoughTimePassedSinceLastFire1()
	{
		return (uptime >= (_millisLastTriggerPull1 + millisBetweenTriggerPulls));
	}
	
	private final boolean hasEnoughTimePassedSinceLastFire2()
	{
		return (uptime >= (_millisLastTriggerPull2 + millisBetweenTriggerPulls));
	}
	
	/**
	 * Fraction of millisBetweenTriggerPulls elapsed since channel 1's last round, clamped to 0..1:
	 * 50 ms after a round with a 125 ms delay gives 0.4, and 125 ms or more gives 1.
	 */
	public final float percentTimeRemainingUntilNextTriggerPull1()
	{
		return Math.max(0, Math.min((float)(uptime - _millisLastRoundFired1) / (float)millisBetweenTriggerPulls, 1.0f));
	}
	
	/**
	 * Same fraction for channel 2.
	 */
	public final float percentTimeRemainingUntilNextTriggerPull2()
	{
		return Math.max(0, Math.min((float)(uptime - _millisLastRoundFired2) / (float)millisBetweenTriggerPulls, 1.0f));
	}
	
	/**
	 * Ends channel 1's pull. A partial session is flushed with its own size as the grading curve,
	 * so the size check passes and no rounds are lost: 2 rounds without a hit report 2 misses even
	 * when the curve is 10.
	 */
	public void releaseTrigger()
	{
		triggerStatus = TRIGGER_RELEASED;
		_roundsFiredDuringTriggerPull1 = 0;
		
		if (_roundsFiredDuringTriggerSession1 > 0)
			commitAttackDataToPlayer(_roundsFiredDuringTriggerSession1);
		
		_roundsFiredDuringTriggerSession1 = 0;
		_roundsHitDuringTriggerSession1 = 0;
		touchEvent = null;
	}
	
	/**
	 * Channel 2 counterpart of releaseTrigger.
	 */
	public void releaseTrigger2()
	{
		triggerStatus2 =  TRIGGER_RELEASED;
		_roundsFiredDuringTriggerPull2 = 0;
		
		if (_roundsFiredDuringTriggerSession2 > 0)
			commitAttackDataToPlayer2(_roundsFiredDuringTriggerSession2);
		
		_roundsFiredDuringTriggerSession2 = 0;
		_roundsHitDuringTriggerSession2 = 0;
		touchEvent2 = null;
	}
	
	/**
	 * Channel 2 may fire only right after channel 1.
	 */
	private final boolean canTrigger2HaveTurn()
	{
		boolean ret = (_lastWeaponFired == 1);
		
		return ret;
	}
	
	/**
	 * Channel 1 may fire whenever aiming, with a single weapon, or with more than one view; only a
	 * dual weapon in one view makes it wait for channel 2's turn.
	 */
	private final boolean canTrigger1HaveTurn()
	{
		boolean ret = 
			isAiming() || !hasDualWeapon || _lastWeaponFired == 2 || Renderer.numberOfViews != 1;
		
		return ret;
	}
	
	/**
	 * Counts one channel 1 round toward the pull cap and the session, and counts a hit unless the
	 * impact is IMPACT_NONE; it then commits if the session has reached the grading curve.
	 */
	private void registerShot(int impacttype)
	{
		_roundsFiredDuringTriggerPull1++;
		_roundsFiredDuringTriggerSession1++;
		
		if (impacttype != Sprite.IMPACT_NONE)
			_roundsHitDuringTriggerSession1++;
		
		commitAttackDataToPlayer();
	}
	
	private void registerShot2(int impacttype)
	{
		_roundsFiredDuringTriggerPull2++;
		_roundsFiredDuringTriggerSession2++;
		
		if (impacttype != Sprite.IMPACT_NONE)
			_roundsHitDuringTriggerSession2++;
		
		commitAttackDataToPlayer2();
	}
	
	/**
	 * Reports each shot to the player one call at a time, hits first.
	 */
	private void registerShotsToPlayer(int shotsHit, int shotsMissed)
	{
		for (int i = 0; i < shotsHit; i++)
			player.registerShot(true);
		
		for (int i = 0; i < shotsMissed; i++)
			player.registerShot(false);
	}
	
	/**
	 * Reconfigures only when the type changes, so passing the current type keeps its state; the
	 * turret loop is stopped first so it does not carry on under the new weapon.
	 */
	public void setWeaponType(int weaponType)
	{
		if (_weaponType != weaponType)
		{
			stopTurretSound();
			_weaponType = weaponType;
			configureAllFlags();
		}
	}
	
	/**
	 * Applies the defaults and then the type's own values. The defaults leave
	 * fireburstSpriteHashcode, millisBetweenTriggerPullsAimMode and reloadTime alone, so a type
	 * whose setup omits them keeps the previous weapon's values.
	 */
	protected void configureAllFlags()
	{
		getWeaponFlagsDefault();
		switch (_weaponType)
		{
			case WEAPON_PISTOL:
			{
				getWeaponFlagsPistol();
				break;
			}
			
			case WEAPON_SMG:
			{
				getWeaponFlagsSMG();
				break;
			}
			
			case WEAPON_M16:
			{
				getWeaponFlagsM16();
				break;
			}
			
			case WEAPON_SHOTGUN:
			{
				getWeaponFlagsShotgun();
				break;
			}
			
			case WEAPON_SNIPERRIFLE:
			{
				getWeaponFlagsSniperRifle();
				break;
			}
			
			case WEAPON_RIFLE:
			{
				getWeaponFlagsRifle();
				break;
			}
			
			case WEAPON_TURRET:
			{
				getWeaponFlagsTurret();
				break;
			}
			
			case WEAPON_AK47:
			{
				getWeaponFlagsAk47();
				break;
			}
			
			default:
				break;
		}
	}
	
	/**
	 * Baseline applied before every type's values; it sets trigger 1's status to released without
	 * clearing its counters or owning touch.
	 */
	private void getWeaponFlagsDefault()
	{
		defaultWeaponType = WEAPON_PISTOL;
		triggerStatus = TRIGGER_RELEASED;
		
		firePower = 100;
		roundsPerTriggerPull = 1;
		inaccuracyRadius = 0;
		accuracyGradingCurve = 1;
		
		zoomLevels = 1;
		zoomModes[0] = 1.0F;
		zoomModes[1] = 1.0F;
		zoomModes[2] = 1.0F;
		
		millisBetweenTriggerPulls = 100;
		millisBetweenRoundsFired = 100;
		
		hasDualWeapon = false;
		isAutomatic = false;
	}
	
	/**
	 * Pistol: one round per pull with a 125 ms cooldown and no scatter. In a single view it
	 * becomes a dual weapon, and inventory items or the unlock-all cheat shorten the cooldown to
	 * 75 ms and raise firePower in tiers of 1.25, 1.5 and 1.75, with the highest owned tier
	 * winning.
	 */
	private void getWeaponFlagsPistol()
	{
		GameProgress.Inventory inventory = GameProgress.getInventory();
		
		accuracyGradingCurve = 1;
		fireburstSpriteHashcode = FIREBURST_PISTOL_HASH;
		firePower = 1;
		inaccuracyRadius = 0;
		isAutomatic = false;
		millisBetweenRoundsFired = 0;
		millisBetweenTriggerPulls = 125;
		millisBetweenTriggerPullsAimMode = 500;
		roundsPerTriggerPull = 1;
		reloadTime = 750;
		
		zoomLevels = 1;
		zoomModes[0] = 1.25F;
		
		if (Renderer.numberOfViews == 1)
		{
			hasDualWeapon = true;
			
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(89091))
				millisBetweenTriggerPulls = 75;
			
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(89094))
				firePower = 1.75f;
			else if (inventory.hasItem(89093))
				firePower = 1.5f;
			else if (inventory.hasItem(89092))
				firePower = 1.25f;
			else
				firePower = 1;
		}
	}
	
	/**
	 * SMG: a 3-round burst per pull with scatter radius 8, graded every 3 rounds. In a single view
	 * it is dual, and the burst upgrade switches to the 5-round fireburst with a matching burst
	 * size and curve; only without that upgrade can the 200 ms cooldown apply.
	 */
	private void getWeaponFlagsSMG()
	{
		GameProgress.Inventory inventory = GameProgress.getInventory();
		
		accuracyGradingCurve = 3;
		fireburstSpriteHashcode = FIREBURST_SMG3_HASH;
		firePower = 1;
		inaccuracyRadius = 8;
		isAutomatic = false;
		millisBetweenRoundsFired = 0;
		millisBetweenTriggerPulls = 250;
		roundsPerTriggerPull = 3;
		reloadTime = 1000;
		
		zoomLevels = 1;
		zoomModes[0] = 1.5F;
		if (Renderer.numberOfViews == 1)
		{
			hasDualWeapon = true;
			
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(99093))
			{
				fireburstSpriteHashcode = FIREBURST_SMG5_HASH;
				roundsPerTriggerPull = 5;
				accuracyGradingCurve = 5;
			}
			else if (inventory.hasItem(99091))
				millisBetweenTriggerPulls = 200;
			
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(99094))
				firePower = 1.75f;
			else if (inventory.hasItem(99092))
				firePower = 1.5f;
		}
	}
	
	/**
	 * Shotgun: 5 pellets within radius 16, graded once per pull, and never dual. In a single view,
	 * cooldown upgrades give 275 or 225 ms, and power upgrades also widen the spread to 6 pellets
	 * at radius 20 or 8 at radius 25.
	 */
	private void getWeaponFlagsShotgun()
	{
		GameProgress.Inventory inventory = GameProgress.getInventory();
		
		accuracyGradingCurve = 5;
		fireburstSpriteHashcode = FIREBURST_SHOTGUN_HASH;
		firePower = 1;
		inaccuracyRadius = 16;
		isAutomatic = false;
		millisBetweenRoundsFired = 0;
		millisBetweenTriggerPulls = 350;
		roundsPerTriggerPull = 5;
		reloadTime =  2000;
		
		zoomLevels = 1;
		zoomModes[0] = 1.5F;
		
		if (Renderer.numberOfViews == 1)
		{
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(109092))
				millisBetweenTriggerPulls = 225;
			else if (inventory.hasItem(109091))
				millisBetweenTriggerPulls = 275;
			
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(109094))
			{
				firePower = 1.75f;
				roundsPerTriggerPull = 8;
				accuracyGradingCurve = 8;
				inaccuracyRadius = 25;
			}
			else if (inventory.hasItem(109093))
			{
				firePower = 1.5f;
				roundsPerTriggerPull = 6;
				accuracyGradingCurve = 6;
				inaccuracyRadius = 20;
			}
		}
	}
	
	/**
	 * M16: automatic with no pull cooldown, one round every 125 ms, or 105 ms with the upgrade
	 * (about 9.5 rounds a second); hits and misses are graded every 10 rounds.
	 */
	private void getWeaponFlagsM16()
	{
		GameProgress.Inventory inventory = GameProgress.getInventory();
		
		accuracyGradingCurve = 10;
		fireburstSpriteHashcode = FIREBURST_M16_HASH;
		firePower = 1;
		inaccuracyRadius = 0;
		isAutomatic = true;
		millisBetweenRoundsFired = 125;
		millisBetweenTriggerPulls = 0;
		millisBetweenTriggerPullsAimMode = 125;
		roundsPerTriggerPull = 1;
		reloadTime = 1400;
		
		zoomLevels = 1;
		zoomModes[0] = 1.5F;
		
		if (Renderer.numberOfViews == 1)
		{
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(119095))
				millisBetweenRoundsFired = 105;
			
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(119094))
				firePower = 1.75f;
			else if (inventory.hasItem(119093))
				firePower = 1.5f;
		}
	}
	
	/**
	 * AK47 setup matches the M16 except for its fireburst and the inventory items that unlock its
	 * upgrades.
	 */
	private void getWeaponFlagsAk47()
	{
		GameProgress.Inventory inventory = GameProgress.getInventory();
		
		accuracyGradingCurve = 10;
		fireburstSpriteHashcode = FIREBURST_AK47_HASH;
		firePower = 1;
		inaccuracyRadius = 0;
		isAutomatic = true;
		millisBetweenRoundsFired = 125;
		millisBetweenTriggerPulls = 0;
		millisBetweenTriggerPullsAimMode = 125;
		roundsPerTriggerPull = 1;
		reloadTime = 1400;
		
		zoomLevels = 1;
		zoomModes[0] = 1.5F;
		
		if (Renderer.numberOfViews == 1)
		{
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(139093))
				millisBetweenRoundsFired = 105;
			
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(139092))
				firePower = 1.75f;
			else if (inventory.hasItem(139091))
				firePower = 1.5f;
		}
	}
	
	/**
	 * Sniper rifle: single shots 750 ms apart in and out of aim mode, 2x zoom at level 0, and
	 * power upgrades only in a single view.
	 */
	private void getWeaponFlagsSniperRifle()
	{
		GameProgress.Inventory inventory = GameProgress.getInventory();
		
		accuracyGradingCurve = 1;
		fireburstSpriteHashcode = FIREBURST_SNIPERRIFLE_HASH;
		firePower = 1;
		inaccuracyRadius = 0;
		isAutomatic = false;
		millisBetweenRoundsFired = 0;
		millisBetweenTriggerPulls = 750;
		millisBetweenTriggerPullsAimMode = 750;
		roundsPerTriggerPull = 1;
		reloadTime = 1200;
		
		zoomLevels = 1;
		zoomModes[0] = 2;
		
		if (Renderer.numberOfViews == 1)
		{
			if (GameProgress.getCheats().cheatUnlockAllStoreItems() || inventory.hasItem(129094))
				firePower = 1.75f;
			else if (inventory.hasItem(129093))
				firePower = 1.5f;
		}
	}
	
	/**
	 * Rifle: same timing as the sniper rifle, with 1.5x zoom and no inventory upgrades.
	 */
	private void getWeaponFlagsRifle()
	{
		accuracyGradingCurve = 1;
		fireburstSpriteHashcode = FIREBURST_RIFLE_HASH;
		firePower = 1;
		inaccuracyRadius = 0;
		isAutomatic = false;
		millisBetweenRoundsFired = 0;
		millisBetweenTriggerPulls = 750;
		millisBetweenTriggerPullsAimMode = 750;
		roundsPerTriggerPull = 1;
		reloadTime = 1200;
		
		zoomLevels = 1;
		zoomModes[0] = 1.5F;
	}
	
	/**
	 * Turret: automatic, one round every 75 ms, graded every 20 rounds, with reloadTime -1;
	 * handleUpdate overrides the aim-mode delay each tick from turretRPM.
	 */
	private void getWeaponFlagsTurret()
	{
		accuracyGradingCurve = 20;
		fireburstSpriteHashcode = FIREBURST_TURRET_HASH;
		firePower = 1;
		inaccuracyRadius = 0;
		isAutomatic = true;
		millisBetweenRoundsFired = 75;
		millisBetweenTriggerPullsAimMode = 75;
		millisBetweenTriggerPulls = 0;
		roundsPerTriggerPull = 1;
		reloadTime = -1;
		
		zoomLevels = 1;
		zoomModes[0] = 1.5F;
	}
	
	/**
	 * Maps a weapon name to a type; null or any unlisted name gives the pistol, and no name maps
	 * to the AK47.
	 */
	public static final int getWeaponType(String type)
	{
		int ret = WEAPON_PISTOL;
		if (type != null)
		{
			if (type.equals("automatic") || type.equals("m16"))
				ret = WEAPON_M16;
			else if (type.equals("shotgun"))
				ret = WEAPON_SHOTGUN;
			else if (type.equals("triple-shot") || type.equals("smg"))
				ret = WEAPON_SMG;
			else if (type.equals("sniper"))
				ret = WEAPON_SNIPERRIFLE;
			else if (type.equals("rifle"))
				ret = WEAPON_RIFLE;
			else if (type.equals("turret"))
				ret = WEAPON_TURRET;
		}
		
		return ret;
	}
	
	/**
	 * Muzzle-flash key for a type without building its full setup; types with no case return 0.
	 * The SMG answer uses the same inventory, cheat and single-view test as getWeaponFlagsSMG, so
	 * it matches the fireburst that weapon will use.
	 */
	public static final int getWeaponMuzzleFlashSpriteHashcode(int weaponType)
	{
		int ret = 0;
		
		switch (weaponType)
		{
			case WEAPON_PISTOL:
			{
				ret = FIREBURST_PISTOL_HASH;
				break;
			}
			
			case WEAPON_M16:
			{
				ret = FIREBURST_M16_HASH;
				break;
			}
			
			case WEAPON_AK47:
			{
				ret = FIREBURST_AK47_HASH;
				break;
			}
			case WEAPON_SHOTGUN:
			{
				ret = FIREBURST_SHOTGUN_HASH;
				break;
			}
			
			case WEAPON_SMG:
			{
				GameProgress.Inventory inventory =  GameProgress.getInventory();
				if ((inventory.hasItem(99093) || GameProgress.getCheats().cheatUnlockAllStoreItems()) &&  (Renderer.numberOfViews == 1))
					ret = FIREBURST_SMG5_HASH;
				else
					ret = FIREBURST_SMG3_HASH;
				
				break;
			}
			
			case WEAPON_RIFLE:
			{
				ret = FIREBURST_RIFLE_HASH;
				break;
			}
			
			case WEAPON_SNIPERRIFLE:
			{
				ret = FIREBURST_SNIPERRIFLE_HASH;
				break;
			}
			
			case WEAPON_TURRET:
			{
				ret = FIREBURST_TURRET_HASH;
				break;
			}
			
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * Name form of getWeaponMuzzleFlashSpriteHashcode, except that unlisted types fall back to the
	 * pistol fireburst name rather than 0.
	 */
	public static final String getWeaponMuzzleFlashSpriteName(int weaponType)
	{
		String ret = FIREBURST_PISTOL;
		
		switch (weaponType)
		{
			case WEAPON_PISTOL:
			{
				ret = FIREBURST_PISTOL;
				break;
			}
			
			case WEAPON_M16:
			{
				ret = FIREBURST_M16;
				break;
			}
			
			case WEAPON_AK47:
			{
				ret = FIREBURST_AK47;
				break;
			}
			
			case WEAPON_SHOTGUN:
			{
				ret = FIREBURST_SHOTGUN;
				break;
			}
			
			case WEAPON_SMG:
			{
				GameProgress.Inventory inventory =  GameProgress.getInventory();
				if ((inventory.hasItem(99093) || GameProgress.getCheats().cheatUnlockAllStoreItems()) &&  (Renderer.numberOfViews == 1))
					ret = FIREBURST_SMG5;
				else
					ret = FIREBURST_SMG3;
				
				break;
			}
			
			case WEAPON_RIFLE:
			{
				ret = FIREBURST_RIFLE;
				break;
			}
			
			case WEAPON_SNIPERRIFLE:
			{
				ret = FIREBURST_SNIPERRIFLE;
				break;
			}
			
			case WEAPON_TURRET:
			{
				ret = FIREBURST_TURRET;
				break;
			}
			
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * Enters aim mode and zooms to zoomModes[zoomLevel] around the given point; zoomLevel must lie
	 * in 0 to 2, the bounds of the array.
	 */
	public void aim(int zoomLevel, float aimPosX, float aimPosY)
	{
		_isAiming = true;
		player.changeZoomTo(zoomModes[zoomLevel], aimPosX, aimPosY);
	}
	
	/**
	 * Leaves aim mode, silences the turret and returns to zoom 1 centred on the screen.
	 */
	public void stopAiming()
	{
		_isAiming = false;
		stopTurretSound();
		player.setZoom(1f, Renderer.screenWidth / 2.0F, Renderer.screenHeight / 2.0F);
	}
	
	/**
	 * This weapon's own aim-mode flag, set only by aim and stopAiming; player.isAiming, set in
	 * handleUpdate, tracks the stick separately.
	 */
	public boolean isAiming()
	{
		return _isAiming;
	}
}
