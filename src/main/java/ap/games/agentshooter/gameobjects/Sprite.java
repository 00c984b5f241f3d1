/*
 * Runs a game sprite as a state machine driven by processNextInstruction. Each call advances the
 * inner StateManager's clock, picks the next state (arrive, idle, attack, hurt, hide, destruct,
 * leave) from the current state and the timestamp fields, then flushes pending text effects and
 * runs the move cycle along one axis. Hits enter through maybeReceiveImpact, which tests child
 * sprites and collision maps before damageSprite changes health, score and state. Every state
 * change goes through StateManager.setCurrentState, which applies blocked states, loads the
 * state's frame strip and sound, and passes the state to child sprites, which act only on leave
 * states. Sprites come from pools, take their configuration from a template through mCopyObject,
 * and go back through initDestruct.
 */
package ap.games.agentshooter.gameobjects;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import ap.common.Util;
import ap.games.agentengine.CollisionMap;
import ap.games.agentengine.Constants;
import ap.games.agentengine.SpritePoolCache;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.PlayerWeapon;
import ap.games.agentshooter.hud.HUDSpriteOverlay;
import ap.games.agentshooter.state.StateInformation;
import ap.games.agentshooter.state.StateInformationFrameSetting;
import ap.games.agentshooter.state.StateInformationSoundSetting;
import ap.games.agentshooter.timeline.events.AgentShooterEvent;
import ap.games.engine.EngineComponent;
import ap.games.engine.EngineObject;
import ap.games.engine.EngineObjectCollection;
import ap.games.engine.GameOptions;
import ap.games.engine.Input;
import ap.games.engine.Message;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.RendererOptions;

import java.util.ArrayList;

/**
 * Implements the engine's sprite template interface, so cloneSprite and copySprite cast through
 * that interface and assume the other side is this class.
 */
public class Sprite extends
		AgentShooterEngineObject implements
		ap.games.agentengine.gameobjects.templates.Sprite {

	/**
	 * Both keys are String.hashCode values. ROCKET_LAYER is looked up in the scene's object index
	 * to find where launched rockets go, and ROCKET_HASHCODE selects the rocket pool in the game
	 * context's sprite pool cache.
	 */
	public final static int ROCKET_LAYER = "rocket_targets".hashCode();
	public final static int ROCKET_HASHCODE = "rocket".hashCode();
	
	/**
	 * Action codes applied by executeAction, reached when a group alert runs a sprite's
	 * onAlertFromReceiveDamage list.
	 */
	public static final int ACTION_NONE = 0,
			ACTION_REDUCE_ATTACK_TIME_BY_HALF = 1001,
			ACTION_REDUCE_HEALTH_BY_HALF = 1002,
			ACTION_DOUBLE_MOVE_SPEED = 1003, ACTION_TRIPLE_MOVE_SPEED = 1004,
			ACTION_QUADRUPLE_MOVE_SPEED = 1005,
			ACTION_QUINTUPLE_MOVE_SPEED = 1006;
	/**
	 * Results of maybeReceiveImpact. NONE means the point missed, NO_DAMAGE a hit that counts as a
	 * hit but not as a damaging one, and DAMAGE a hit inside the collision map in a state that
	 * returnImpactType accepts.
	 */
	public static final int IMPACT_NONE = 0, IMPACT_NO_DAMAGE = 1,
			IMPACT_DAMAGE = 2;
	/**
	 * The direction doubles as a sign in getDistanceToTravelThisTick, and doMove subtracts the
	 * result. So FORWARD (-1) raises the coordinate on the move axis and BACKWARD (1) lowers it.
	 * NONE and UNKNOWN keep computeMoveCycle from starting a move.
	 */
	public static final int MOVE_DIRECTION_UNKNOWN = -9999,
			MOVE_DIRECTION_FORWARD = -1, MOVE_DIRECTION_NONE = 0,
			MOVE_DIRECTION_BACKWARD = 1;
	public static final int MOVE_AXIS_X = 1, MOVE_AXIS_Y = 2, MOVE_AXIS_Z = 3;
	/**
	 * Only SPIRAL, ROCKING, REFLECT and SLIDE_OUT change anything in
	 * observeAndToggleMoveDirection. The others move in a straight line until the move ends.
	 */
	public static final int MOVE_PATTERN_UNKNOWN = -9999, MOVE_PATTERN_NONE = 0,
			MOVE_PATTERN_REFLECT = 1, MOVE_PATTERN_CONTINUOUS = 2,
			MOVE_PATTERN_SLIDE_OUT = 3, MOVE_PATTERN_CONTINOUS_SPIRAL = 4,
			MOVE_PATTERN_CONTINOUS_ROCKING = 5, MOVE_PATTERN_INITIAL_VELOCITY = 6;
	/**
	 * A power-up sprite is consumed by a single hit in damageSprite. decodePowerUpText has text
	 * for every listed power-up except NONE, AUTOMATIC and ADDSCORE; for those it returns null.
	 */
	public static final int POWERUP_NONE = 0, POWERUP_THREE_ROUND_BURST = 1,
			POWERUP_AUTOMATIC = 2, POWERUP_SHOTGUN = 3, POWERUP_HEALTH_10 = 4,
			POWERUP_HEALTH_25 = 5, POWERUP_HEALTH_50 = 6, POWERUP_GRENADE = 7,
			POWERUP_ADDSCORE = 8;
	/**
	 * setFacingDirection flips the image only between LEFT and RIGHT. FORWARD, BACKWARD, PARENT
	 * and UNKNOWN never change imageFlipX.
	 */
	public static final int FACING_PARENT = 10, FACING_UNKNOWN = 0,
			FACING_RIGHT = 1, FACING_LEFT = -1, FACING_FORWARD = 2,
			FACING_BACKWARD = -2;

	/**
	 * Acid-spit particle emitter created by spitAcid. maybeClearEmitter removes it when the sprite
	 * starts to destruct, and resetAllFields also removes it.
	 */
	private ParticleEmitter _emitter = null;

	/**
	 * Cleared by doAttack when attackOnceOnly is set, and restored by resetAttackLifeCycle or
	 * resetAllFields. attackAllowed reads it.
	 */
	private boolean _attackAllowed = true;
	private int _attacksDelt = 0;
	/**
	 * Hit count compared with maxDamage. Each damaging hit adds 1 and a grenade adds 5, so with
	 * maxDamage 10 two grenades use up the budget.
	 */
	public int _attacksReceived = 0;
	private boolean _cancelAllMoves = false;
	private double _distanceTraveledLastMove = 0D;
	private double _distanceTraveledTotal = 0D;
	private boolean _hasMoved = false;
	private boolean _isMoving = false;
	/**
	 * Uptime of the last position step. The next step moves by the time elapsed since then, so a
	 * long tick gives a proportionally long step.
	 */
	private long _lastMoveIncrementTicks = 0L;
	/**
	 * Anchor X that MOVE_PATTERN_SLIDE_OUT uses to measure moveDistanceLimit. It is set on the
	 * first move and again at the end of each slide.
	 */
	private double _orginal_pos_x = 0D;
	private AgentShooterEvent mParentEvent = null;
	public float _progressBarOffset = 0f;
	/**
	 * Start of the current attack. The ATTACK_WAIT handling uses it to end the attack after
	 * attackWaitTime.
	 */
	public long _timeAttackStarted = 0L;
	/**
	 * Uptime when the hide state was first seen; it stays zero while the sprite is not hidden.
	 */
	private long _timeHidden = 0L;
	public long _timeLastAttack = 0L;
	public long _timeLastAttackEnd = 0L;
	public long _timeLastDealtDamage = 0L;
	private long _timeLastMove = 0L;
	private long _timeLastMoveEnd = 0L;
	/**
	 * Random hide time cached when hideTime is negative. Zero means no draw has been made yet.
	 */
	private long _timeToHide = 0L;
	/**
	 * Random attack interval cached when attackInterval is negative. Zero means the next
	 * getAttackInterval call draws again.
	 */
	private long _totalTimeUntilNextAttackThisIteration = 0L;
	/**
	 * Arrival end and leave start bracket the reaction time reported by initDestruct.
	 * _timeLeaveStarted is written only while it is still zero or less.
	 */
	private long _timeArriveEnded = 0L;
	private long _timeLeaveStarted = 0L;
	
	/**
	 * States during which the owning timeline event has blockExecution set. Entering any other
	 * unfinished state clears it.
	 */
	public ArrayList<Integer> blockExecutionDuringStates = null;
	/**
	 * Rocking changes imageRotate by rockingDir on each move step and reverses at magnitude 1. The
	 * spiral angle steps 10 degrees around a circle of spiralRadius.
	 */
	private float rockingAngle = 0f, rockingDir = .2f,
			spiralAngle = 90f, spiralRadius = 20f;
	/**
	 * Damage gathered for the pending text effect. maybeInitTextEffect copies it into the number
	 * shown and then zeroes it.
	 */
	private int _damageDone = 0;
	private TextEffect _textEffect = null;

	/**
	 * Starting health, copied into health by mCopyObject. A value of zero or less marks a sprite
	 * whose hits do not depend on health.
	 */
	public int origHealth = 0;
	public int attackAccuracy = 0;
	public long attackCoolDownTime = 0L;
	public long attackInterval = 0L;
	public long attackIntervalMin = 0L;
	/**
	 * Facing requested by changeFacingDirection. It is applied to facingDirection at the start of
	 * the next processNextInstruction.
	 */
	private int _changeFacingDirection = FACING_FORWARD;
	public int facingDirection = FACING_FORWARD;
	public int initialFacingDirection = FACING_FORWARD;
	public Sprite aimFocus = null;
	public boolean bulletHoles = true;
	public boolean attackOnceOnly = false;
	public float attackPointX = 0, attackPointY = 0;
	public int attackPower = 0;
	public int attackRate = 0;
	public long attackTime = 0;
	/**
	 * State the sprite returns to after an attack when it has no ATTACK_WAIT or ATTACK_END state,
	 * and after ATTACK_END finishes.
	 */
	public int attackTriggerState = StateInformation.STATE_IDLE;
	public long attackWaitTime = 0L;
	public int attackWeapon = 0;
	public boolean autoAttack = true;
	public ArrayList<Integer> blockedStates = null;
	public boolean canInterruptAttack = false;
	public boolean canInterruptMove = true;
	public int destructionBonus = 0;
	public int health = 0;
	public long hideTime = 0L;
	public long hideTimeMin = 0L;
	public CollisionMap collisionMap = null;
	public boolean imageFlipX = false;
	public boolean imageFlipY = false;
	public float imageRotate = 0f;
	public boolean isDestructed = false;
	public boolean isPenetrable = false;
	public boolean isPooled = false;
	public boolean isTarget = false;
	public boolean isHostage = false;
	public boolean maintainCenterPoint = true;
	public ParticleEmitter.Particle particle = null;
	public boolean mandatoryDeath = false;
	public String mandatroyDeathMessage = null;
	/**
	 * Hit budget. When positive, hits stop registering once _attacksReceived reaches it, and the
	 * sprite can die from hits alone without losing health.
	 */
	public int maxDamage = 0;
	/**
	 * Lifespan in uptime milliseconds. A value of zero or less turns it off; otherwise the sprite
	 * is sent to LEAVE once uptime passes it.
	 */
	public long maxLifespan = -1;
	public ArrayList<Integer> moveBlockStateLeft = null;
	public ArrayList<Integer> moveBlockStateLeftEnd = null;
	public ArrayList<Integer> moveBlockStateRight = null;
	public ArrayList<Integer> moveBlockStateRightEnd = null;
	public float moveDistanceLimit = 0f;
	public float moveEdgeLimit = 0f;
	public long moveIntervalOff = 0L;
	public long moveIntervalOn = 0L;
	public int movePattern = MOVE_PATTERN_CONTINUOUS;
	public int moveSpeed = 0;
	public int moveHealth = 0;
	public int moveDirection = MOVE_DIRECTION_NONE;
	public int moveAxis = MOVE_AXIS_X;
	public boolean moveWhenCreated = false;
	public boolean alertGroupWhenReceiveDamage = false;
	/**
	 * Actions that each sprite in the same group runs the first time a group member is damaged.
	 * hasReactedToAlertFromReceiveDamage keeps this to once per sprite.
	 */
	public int[] onAlertFromReceiveDamage = null;
	public boolean hasReactedToAlertFromReceiveDamage = false;
	public int powerUp = POWERUP_NONE;
	public float progressBarYOffset = 0f;
	/**
	 * State entered when a hurt animation finishes and the sprite survives.
	 */
	public int receiveDamageTriggerState = StateInformation.STATE_IDLE;
	public boolean showProgressBars = true;
	public SpritePoolCache.SpritePool spritePool = null;
	public StateInformation stateInfo = null;
	/**
	 * Final and created with the sprite, so pooling reuses the same manager. initDestruct resets
	 * it before returning the sprite.
	 */
	public final Sprite.StateManager stateManager = new StateManager();
	public boolean syncChildStates = false;
	public boolean syncParentStates = false;
	/**
	 * Depth at which getScaleFactor reaches zero. Values of zero or less turn depth scaling off.
	 * With 100 and Z 25, the scale is 0.75.
	 */
	public float zeroVantagePoint = -1;
	public String seekSpriteName = null;
	public float seekSpriteSnapPosX = 0f;
	public float seekSpriteSnapPosY = 0f;
	public Sprite seekSprite = null;
	public Sprite ownerSprite = null;
	/**
	 * Fixed for the sprite's life, and copying requires matching names. Some behavior is keyed on
	 * the names "rocket", "mummy", innocent_target and the bullet-hole name.
	 */
	public final String spriteName;
	public final int spriteHashCode;
	
	private PointF mPoint = null;

	private static final String innocent_target = "innocent_target";

	/**
	 * Rejects a null or empty name, then caches the name's hash code for getSpriteHashcode.
	 */
	public Sprite(String spriteName) {
		super(true);
		if (Util.StringUtil.isStringNullOrEmpty(spriteName)) {
			throw new NullPointerException("Must not provide a non-null Sprite-id");
		}
		this.spriteName = spriteName;
		this.spriteHashCode = spriteName.hashCode();
		
	}

	public String getSpriteName() {
		return this.spriteName;
	}

	public int getSpriteHashcode() {
		return spriteHashCode;
	}

	public void setPool(SpritePoolCache.SpritePool pool) {
		spritePool = pool;
	}

	public SpritePoolCache.SpritePool getPool() {
		return spritePool;
	}

	@Override
	public void returnToPool() {
		if (spritePool != null) {
			spritePool.returnToPool(this);
		}
	}

	/**
	 * An attack needs the sprite at least partly on screen, and ATTACK must be unblocked and
	 * present in stateInfo, which must be set. For attackOnceOnly sprites the middle clause comes
	 * down to two cases: the single attack has not fired yet, or the sprite is still in the ATTACK
	 * state that fired it, so that attack can run to its end.
	 */
	public boolean attackAllowed() {
		return !isHangingOffScreen()
				&& (!attackOnceOnly
						|| (attackOnceOnly && _attackAllowed)
						|| (attackOnceOnly && !_attackAllowed && stateManager
								.getCurrentState() == StateInformation.STATE_ATTACK)) && stateManager.isStateAllowed(StateInformation.STATE_ATTACK) && stateInfo.contains(StateInformation.STATE_ATTACK);
	}

	/**
	 * Fire window. The first shot waits attackRate ms after the last damage, plus
	 * attackCoolDownTime when positive, and no shot fires once attackTime has passed since
	 * _timeLastAttack. Example: last damage at 1000, cooldown 200, rate 300 allows shots from 1500
	 * until the attack's end.
	 */
	private boolean attackReady(long uptime) {
		long timeLastDeltDamage = _timeLastDealtDamage;
		if (attackCoolDownTime > 0) {
			timeLastDeltDamage += attackCoolDownTime;
		}
		return (uptime >= (timeLastDeltDamage + attackRate) && uptime < (_timeLastAttack + attackTime));
	}

	/**
	 * Grapple damage: a fixed 100 to the first player, tagged "bitemark".
	 */
	private void bite() throws Exception {
		getScene().getPlayers().get(0).registerDamage(100, "bitemark");
	}

	/**
	 * Backdating _timeLastDealtDamage by attackRate makes attackReady true on the first ATTACK
	 * tick. The first shot is then not delayed by the rate, only by any cooldown.
	 */
	private void changeToAttack(long uptime, StateInformation stateInfo,
			StateManager manager) throws Exception {
		_attacksDelt = 0;
		_timeAttackStarted = uptime;
		_timeLastDealtDamage = this.uptime - attackRate;
		int state = StateInformation.STATE_ATTACK;
		// If the sprite has a wind-up state, the attack clock is not started here. The wind-up
		// handler sets _timeLastAttack when it hands over to the attack state.
		if (stateInfo.contains(StateInformation.STATE_ATTACK_BEGIN)) {
			state = StateInformation.STATE_ATTACK_BEGIN;
		} else {
			_timeLastAttack = uptime;
		}
		manager.setCurrentState(state);		
	}

	/**
	 * Opens a move. The step clock starts now, so the first step covers only time spent moving.
	 */
	private void changeToMove(long uptime, StateManager manager)
			throws Exception {
		_timeLastMove = uptime;
		_distanceTraveledLastMove = 0;
		_lastMoveIncrementTicks = uptime;
		_isMoving = true;
	}

	/**
	 * Keeps the parent event's blockExecution in line with the given state, but only when a block
	 * list exists and the sprite has a parent event.
	 */
	private void checkIfStateShouldBeBlocked(int state) {
		if (blockExecutionDuringStates != null) {
			AgentShooterEvent e = getParentEvent();
			if (e != null) {
				e.blockExecution = blockExecutionDuringStatesContains(state);
			}
		}
	}

	private final boolean blockExecutionDuringStatesContains(int state) {
		boolean ret = false;
		if (blockExecutionDuringStates != null) {
			int c = blockExecutionDuringStates.size();
			for (int i=0; i < c; i++) {
				if (blockExecutionDuringStates.get(i).intValue() == state) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Runs while in ATTACK. It fires when attackReady holds, then ends the attack once ATTACK
	 * becomes blocked or attackTime has passed. The next state is ATTACK_WAIT if present, then
	 * ATTACK_END, then attackTriggerState.
	 */
	private void computeAttackCycle(StateManager manager,
			StateInformation stateInfo, long uptime) throws Exception {

		if (attackReady(uptime)) {
			doAttack(uptime);
		}
		if (!manager.isStateAllowed(StateInformation.STATE_ATTACK)
				|| uptime >= _timeLastAttack + attackTime) {
			int newstate = attackTriggerState;
			if (stateInfo.contains(StateInformation.STATE_ATTACK_WAIT)) {
				newstate = StateInformation.STATE_ATTACK_WAIT;
			} else if (stateInfo.contains(StateInformation.STATE_ATTACK_END)) {
				newstate = StateInformation.STATE_ATTACK_END;
			}

			forceEndAttackState(manager, uptime, newstate);
			
			//Destroy rockets when they're done
			if (spriteName.equals("rocket")) {
				// A sprite named "rocket" is destroyed after its single attack window.
				initDestruct();
			}
		}
	}

	/**
	 * Earliest start of the next move: moveIntervalOff after the last move ended. The exception is
	 * a moveWhenCreated sprite that has never ended a move; the result is then zero, so it may
	 * start at once.
	 */
	private final long getMoveIntervalOff() {
		return (_timeLastMoveEnd == 0 && moveWhenCreated == true) ? _timeLastMoveEnd
				: _timeLastMoveEnd + moveIntervalOff;
	}

	/**
	 * A move starts when a direction is set, the sprite is not already moving, speed is positive,
	 * checkMoveHealth passes and the off interval is over. Once moving, doMove runs on every call
	 * until maybeEndMoveState or the pattern stops it.
	 */
	private void computeMoveCycle(StateManager manager,
			StateInformation stateInfo, long uptime) throws Exception {
		if (checkMoveDirection() && !_isMoving && moveSpeed > 0
				&& checkMoveHealth() && uptime >= getMoveIntervalOff()) {
			changeToMove(uptime, manager);
		}
		if (_isMoving) {
			doMove(manager, stateInfo, uptime);
		}
	}

	/**
	 * A moveHealth of zero means no condition. Otherwise the sprite moves only once its health has
	 * fallen to moveHealth (when it has health), or once the hits left under maxDamage have.
	 * Example: maxDamage 10, 7 hits taken and moveHealth 3 gives 3 ≤ 3, so it moves.
	 */
	private final boolean checkMoveHealth() {
		return (moveHealth == 0 || (moveHealth > 0 && ((origHealth > 0 && health <= moveHealth) || 
				(maxDamage > 0 && (maxDamage - _attacksReceived) <= moveHealth))));
	}

	private final boolean checkMoveDirection() {
		return (moveDirection != MOVE_DIRECTION_NONE && moveDirection != MOVE_DIRECTION_UNKNOWN);
	}
	
	/**
	 * Reuses an effect already pending this tick, so several hits in one tick share one number.
	 * Power-ups show their name, and other hits add damage × firePower to _damageDone. A negative
	 * product colors the effect red and counts an innocent shot for the player.
	 */
	private void createTextEffect(Scene level, Player player, float posx,
			float width, float damage, float firePower) {
		if (_textEffect == null) {
			_textEffect = level.getGameContext().textEffectPool.releaseFromPool();
		}
		if (_textEffect != null) {
			if (powerUp != POWERUP_NONE) {
				_textEffect.text = decodePowerUpText();
			} else {
				_damageDone = _damageDone + (int) (damage * firePower);
			}
			_textEffect.gravity = -75f;
			_textEffect.lifeSpan = 1000L;
			_textEffect.expandRate = 5;
			_textEffect.position.X = posx;
			_textEffect.position.Y = position.getY() + (dimensions.getHeight() / 2f);
			if ((int)(damage * firePower) >= 0) {
				_textEffect.color = Constants.Colors.white;
			} else {
				_textEffect.color = Constants.Colors.red;
				player.innocentsShot++;
			}
		}
	}
	
	private String decodePowerUpText() {
		String ret = null;
		switch (powerUp) {
			case POWERUP_THREE_ROUND_BURST:
				ret = AgentConstants.POWERUP_TEXT_SMG;
				break;
			case POWERUP_SHOTGUN:
				ret = AgentConstants.POWERUP_TEXT_SHOTGUN;
				break;
			case POWERUP_HEALTH_10:
				ret = AgentConstants.POWERUP_TEXT_HEALTH10;
				break;
			case POWERUP_HEALTH_25:
				ret = AgentConstants.POWERUP_TEXT_HEALTH25;
				break;
			case POWERUP_HEALTH_50:
				ret = AgentConstants.POWERUP_TEXT_HEALTH50;
				break;
			case POWERUP_GRENADE:
				ret = AgentConstants.POWERUP_TEXT_GRENADE;
				break;
		}
		return ret;
	}

	/**
	 * Picks the only player, or a random one when there are several, then strikes with
	 * attackWeapon. A weapon outside the four cases deals nothing but still updates the timestamps
	 * below.
	 */
	private void doAttack(long uptime) throws Exception {
		Scene scene = getScene();
		Player player;
		if (scene.getPlayers().size() == 1) {
			player = scene.getPlayers().get(0);
		} else {
			player = scene.getPlayers().get(Util.getRandom(scene.getPlayers().size()));
		}
		switch (attackWeapon) {

		case PlayerWeapon.WEAPON_PISTOL:
			// With an aimFocus, the pistol shoots that sprite at its center. The local point is
			// (half width, half height), no map is passed so the target's own collision map is
			// used, and attackPower is the damage multiplier.
			if (aimFocus != null) {
				float posX = aimFocus.position.getX();
				float posY = aimFocus.position.getY();
				float halfWidth = aimFocus.dimensions.getWidth() / 2f;
				float halfHeight = aimFocus.dimensions.getHeight() / 2f;
				aimFocus.maybeReceiveImpact(null, halfWidth,
						halfHeight, posX + halfWidth,
						posY + halfHeight, attackPower, null);
			} else {
				player.registerDamage(attackPower);
			}
			break;

		case PlayerWeapon.WEAPON_SHOTGUN:
			// The shotgun registers six separate hits of attackPower.
			for (int i = 0; i < 6; i++) {
				player.registerDamage(attackPower);
			}
			break;

		case PlayerWeapon.WEAPON_ROCKETS:
			launchRocket(scene);
			break;

		case PlayerWeapon.WEAPON_ACID_SPIT:
			spitAcid(scene);
			break;

		}
		_timeLastDealtDamage = uptime;
		_attacksDelt++;
		// A new attack cycle, where the start is older than the last end, restarts the attack
		// clock at this shot. A shot after the window has closed marks the cycle ended.
		if (_timeLastAttack < _timeLastAttackEnd) {
			_timeLastAttack = uptime;
		} else if (uptime > _timeLastAttack + attackTime) {
			_timeLastAttackEnd = uptime;
		}
		if (attackOnceOnly) {
			_attackAllowed = false;
		}
	}

	/**
	 * Grows the rocket pool by one when it is empty, so a release can still produce a rocket. The
	 * rocket pool must already exist in the cache.
	 */
	private final Sprite releaseRocketSprite(Scene level) {
		SpritePoolCache.SpritePool pool = level.getGameContext().spritePoolCache.get(ROCKET_HASHCODE);
		if (pool.getQtyAvailable() == 0) {
			pool.increaseCapacityByOne();
		}
		return (Sprite) pool.releaseFromPool();
	}

	private void launchRocket(Scene level) throws Exception {
		Sprite rocket = releaseRocketSprite(level);
		if (rocket != null) {
			// The rocket starts at this sprite's center in level coordinates: the absolute value
			// of the scene's horizontal offset is added to the sprite's center. Its depth is 90.
			rocket.position.X = Math.abs(level.position.getX()) + (position.getX() + dimensions.getWidth() / 2f);
			rocket.position.Y = position.getY() + dimensions.getHeight() / 2f;
			rocket.position.Z = 90f;
			// The rocket goes to the front (index 0) of the rocket layer if the scene has one.
			// Otherwise it goes to this sprite's parent, or to the scene itself.
			EngineObject parent = getScene().objectIndex.findById(Sprite.ROCKET_LAYER);
			if (parent == null)	parent = this.parent;
			if (parent == null) parent = level;
			parent.children.insert(rocket, 0);
		}
	}

	/**
	 * Builds a new green particle emitter at the attack point, scaled by depth. It is added as a
	 * child and attached to the uptime handlers. Each emitter state change costs a player 4 acid
	 * damage; a failure there is printed and not rethrown.
	 */
	private void spitAcid(Scene level) throws Exception {
		_emitter = new ParticleEmitter();
		_emitter.initialVelocityMin[0] = -200f;
		_emitter.initialVelocityMin[1] = -25f;
		_emitter.initialVelocityMin[2] = 25f;
		_emitter.initialVelocityMax[0] = 200f;
		_emitter.initialVelocityMax[1] = 75f;
		_emitter.initialVelocityMax[2] = 100f;
		_emitter.state = ParticleEmitter.EMITTER_STATE_SPAWNING;
		_emitter.particleLifetimeMin = 1650L;
		_emitter.particleLifetimeMax = 1750L;
		_emitter.numSpawnMax = 300;
		_emitter.numSpawnMin = 150;
		_emitter.color = Constants.Colors.greenDarker;
		_emitter.spawnTimeOffMax = 1650L;
		_emitter.spawnTimeOffMin = 1750L;
		_emitter.spawnTimeOnMax = 650L;
		_emitter.spawnTimeOnMin = 750L;
		_emitter.particleGravity = 5f;
		_emitter.friction = .1f;
		_emitter.position.X = attackPointX * getScaleFactor();
		_emitter.position.Y = attackPointY * getScaleFactor();
		_emitter.minAlpha = .39f;
		_emitter.maxAlpha = .89f;
		_emitter.size = 8;
		_emitter.maxNumGenerations = 1;
		_emitter.stateChangeListener = new ParticleEmitter.onStateChangeListener() {

			@Override
			public void onStateChange(ParticleEmitter emitter) {
				Scene level = Sprite.this.getScene();
				Player player;
				if (level.getPlayers().size() == 1) {
					player = level.getPlayers().get(0);
				} else {
					player = level.getPlayers().get(Util.getRandom(level.getPlayers().size()));
				}
				try {
					player.registerDamage(4, "acid_spit");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		children.add(_emitter);
		getGameContext().components.attachUptimeHandler(_emitter);
	}

	/**
	 * An attack may begin once attackAllowed holds and getAttackInterval ms have passed since the
	 * last attack ended.
	 */
	private final boolean maybeChangeToAttack(long uptime, StateInformation stateInfo,
			StateManager manager) {
		return (attackAllowed() && uptime >= _timeLastAttackEnd + getAttackInterval());
	}

	/**
	 * Restarts the attack interval from now. SLIDE_OUT calls this on every move step, so a sliding
	 * sprite cannot start an attack until a full interval has passed after it stops.
	 */
	private final void resetAttackLifeCycle() {
		_timeLastAttackEnd = uptime;
		_totalTimeUntilNextAttackThisIteration = 0;
		_attackAllowed = true;
	}

	private void endHideState() {
		_timeHidden = 0;
		_timeToHide = 0;
	}

	/**
	 * Clears both touch pointers' target if it is this sprite, so input does not hold a sprite
	 * that is going back to its pool.
	 */
	private void ensureNoPointerReference() {
		maybeRemovePointerReference(Input.pointer1);
		maybeRemovePointerReference(Input.pointer2);
	}

	private void maybeRemovePointerReference(TouchEvent input) {
		if (input.targetObj == this) {
			input.targetObj = null;
		}
	}

	/**
	 * A grapple attacker bites once as its attack ends, provided it may still attack. The attack
	 * interval restarts from now, and any random interval is drawn again.
	 */
	private void forceEndAttackState(StateManager manager, long uptime, int state)
			throws Exception {
		if (attackWeapon == PlayerWeapon.WEAPON_GRAPPLE && attackAllowed()) {
			bite();
		}
		manager.setCurrentState(state);
		_timeLastAttackEnd = uptime;
		_totalTimeUntilNextAttackThisIteration = 0;		
	}
		
	/**
	 * A negative attackInterval means a random interval from Util.getRandom(|attackInterval|),
	 * kept for the current cycle. attackIntervalMin acts as a floor. Example: -2000 with a draw of
	 * 700 and a minimum of 1000 gives 1000. A draw of 0 is not kept, and the negative value itself
	 * is returned unless the minimum lifts it.
	 */
	public long getAttackInterval() {
		long ret = attackInterval;
		if (attackInterval < 0 && _totalTimeUntilNextAttackThisIteration == 0) {
			_totalTimeUntilNextAttackThisIteration = Util.getRandom(Math.abs(attackInterval));
		}
		if (_totalTimeUntilNextAttackThisIteration > 0) {
			ret = _totalTimeUntilNextAttackThisIteration;
		}
		if (attackIntervalMin > 0) {
			ret = Math.max(ret, attackIntervalMin);
		}
		return ret;
	}
	
	/**
	 * From IDLE, an automatic attack starts only if moves are not cancelled and the sprite is
	 * either not moving or allows its move to be interrupted.
	 */
	private void handleIdleMoveTransitions(int state, long uptime,
			StateManager manager, StateInformation stateInfo) throws Exception {
		if (!_cancelAllMoves && (!_isMoving || (_isMoving && canInterruptMove))) {
			if (autoAttack) {
				boolean shouldAttack = maybeChangeToAttack(uptime, stateInfo, manager);
				if (shouldAttack) {
					changeToAttack(uptime, stateInfo, manager);
				}
			}
		}
	}

	/**
	 * The first call records the slide-out anchor. The ending checks run before the step, and the
	 * pattern handler may stop the move too, so no step is taken on the tick a move ends.
	 */
	private void doMove(StateManager manager, StateInformation stateInfo,
			long uptime) throws Exception {
		if (!_hasMoved) {
			_orginal_pos_x = position.X;
			_hasMoved = true;
			_lastMoveIncrementTicks = this.uptime;
		}
		maybeEndMoveState(manager, uptime);
		if (_isMoving) {
			observeAndToggleMoveDirection(manager, uptime);
			if (_isMoving) {
				float distance = getDistanceToTravelThisTick(uptime);
				switch (moveAxis) {
					case MOVE_AXIS_X:
						position.X += (-distance);
						break;
					case MOVE_AXIS_Y:
						position.Y += (-distance);
						break;
					case MOVE_AXIS_Z:
						position.Z += (-distance);
						break;
				}
				_distanceTraveledLastMove += (double)Math.abs(distance);
				_distanceTraveledTotal += (double)Math.abs(distance);
				_lastMoveIncrementTicks = uptime;
			}
		}
	}

	/**
	 * Signed distance for this step. Example: moveSpeed 120 over 50 ms facing FORWARD gives -6,
	 * which doMove turns into +6 on the axis.
	 */
	private final float getDistanceToTravelThisTick(long uptime) {
		return ((uptime - _lastMoveIncrementTicks) / 1000f)
				* moveSpeed * moveDirection;
	}

	private void forceEndMoveState(StateManager manager, long uptime)
			throws Exception {	
		forceEndMoveState(manager, uptime, StateInformation.STATE_IDLE);
	}
	
	/**
	 * Stops the move and stamps its end time. getMoveIntervalOff counts the pause before the next
	 * move from that stamp.
	 */
	private void forceEndMoveState(StateManager manager, long uptime, int state)
			throws Exception {
		_timeLastMoveEnd = uptime;
		_isMoving = false;
		
	}

	/**
	 * A move ends when moveIntervalOn (if positive) has elapsed since it began, or when the
	 * direction or the speed has been cleared.
	 */
	private boolean maybeEndMoveState(StateManager manager, long uptime)
			throws Exception {
		boolean ret = false;
		boolean moveConform = false;
		moveConform = ((moveIntervalOn > 0 && uptime >= _timeLastMove
				+ moveIntervalOn));
		moveConform |= moveDirection == MOVE_DIRECTION_NONE;
		moveConform |= Math.abs(moveSpeed) == 0;
		if (moveConform) {
			forceEndMoveState(manager, uptime);
			ret = true;
		}
		return ret;
	}

	/**
	 * Applies the move pattern on each step. posx is the sprite's X in level coordinates, that is,
	 * the screen X with the scene offset removed.
	 */
	private void observeAndToggleMoveDirection(StateManager manager,
			long uptime) throws Exception {
		int posx = (int) (position.getX() + 
				getScene().levelOffsetX * -1f);
		float leftLimit = 0, rightLimit = 0;
		switch (movePattern) {
		case MOVE_PATTERN_INITIAL_VELOCITY:
			break;
		case MOVE_PATTERN_CONTINUOUS:
			break;
		case MOVE_PATTERN_NONE:
			break;
		case MOVE_PATTERN_CONTINOUS_SPIRAL:
			// The spiral turns 10 degrees per step and wraps within 0 to 360. Drawing is offset by
			// the gap between the position and the point on the circle.
			spiralAngle -= 10f;
			if (spiralAngle <= 0f) {
				spiralAngle = 360;
			} else if (spiralAngle >= 360) {
				spiralAngle = 0f;
			}
			if (mPoint == null) mPoint = new PointF();
			Util.Geometry.getPointOnCircle(mPoint, spiralRadius, spiralAngle,
					position.X, position.Y);
			position.offsetX = position.X - mPoint.x;
			position.offsetY = position.Y - mPoint.y;
			break;
		case MOVE_PATTERN_CONTINOUS_ROCKING:
			// Rocking adds 0.2 to the angle on each step and reverses at magnitude 1, so
			// imageRotate swings between about -1 and 1.
			rockingAngle += rockingDir;
			if (Math.abs(rockingAngle) >= 1f) {
				rockingDir *= -1f;
			}
			imageRotate = rockingAngle;
			break;
		case MOVE_PATTERN_REFLECT:
				if (parent != null && scene != null) {
					// Reflect bounces inside the parent. Moving FORWARD, the sprite turns when its
					// right edge reaches the parent's right edge less moveEdgeLimit. Moving
					// BACKWARD, it turns when its left edge reaches the parent's left edge plus
					// moveEdgeLimit.
					leftLimit = parent.position.getX()
							+ parent.dimensions.getWidth()
							+ (getScene().levelOffsetX * -1f) - moveEdgeLimit;
					rightLimit = parent.position.getX()
							+ (getScene().levelOffsetX * -1f) + moveEdgeLimit;
					if (moveDirection == MOVE_DIRECTION_FORWARD
							&& parent != null
							&& (posx + dimensions.getWidth()) >= leftLimit) {
						moveDirection = MOVE_DIRECTION_BACKWARD;
					} else if (moveDirection == MOVE_DIRECTION_BACKWARD
							&& posx <= rightLimit) {
						moveDirection = MOVE_DIRECTION_FORWARD;
					}
				}
			break;
		case MOVE_PATTERN_SLIDE_OUT:
			resetAttackLifeCycle();
			// Slide-out alternates direction. After moveDistanceLimit from the anchor, the move
			// stops, the direction flips and that side's end block list applies. While sliding,
			// the current side's in-motion block list applies.
			if (Math.abs(_orginal_pos_x - position.X) >= moveDistanceLimit) {
				_orginal_pos_x = position.X;
				forceEndMoveState(manager, uptime);
				if (moveDirection == MOVE_DIRECTION_BACKWARD) {
					manager.setBlockedStates(moveBlockStateLeftEnd);
					moveDirection = MOVE_DIRECTION_FORWARD;
				} else {
					manager.setBlockedStates(moveBlockStateRightEnd);
					moveDirection = MOVE_DIRECTION_BACKWARD;
				}
			} else {
				if (moveDirection == MOVE_DIRECTION_BACKWARD) {
					manager.setBlockedStates(moveBlockStateLeft);
				} else {
					manager.setBlockedStates(moveBlockStateRight);
				}
			}
			break;
		}
	}

	

	/*
	 * Restarts the move-off interval from the current uptime.
	 */
	public void resetMoveLifeCycle() {
		_timeLastMoveEnd = uptime;
	}

	/**
	 * Passes each state to every direct child sprite; children that are not sprites are skipped.
	 */
	private void pushStateToChildren(int state) {
		EngineObjectCollection children = this.children;
		if (children.size() > 0) {
			int c = children.size();
			AgentShooterEngineObject obj;
			for (int i=0; i < c; i++) {
				obj = (AgentShooterEngineObject) children.get(i);
				if (obj instanceof Sprite) {
					((Sprite)obj).receiveStateFromParent(state);
				}
			}
		}
	}

	private void pushStateToParent(int state) {}

	private void receiveStateFromParent(int state) {
		int thisState = stateManager.getCurrentState();
		// Only leave and faded propagate from a parent. A child that is dying, hurt or out
		// of health jumps straight to faded instead of playing its leave animation.
		if (state == StateInformation.STATE_LEAVE || state == StateInformation.STATE_LEAVE_DESTRUCTED) {
			boolean isDying = (thisState == StateInformation.STATE_DESTRUCT
					|| thisState == StateInformation.STATE_DESTRUCTED
					|| thisState == StateInformation.STATE_LEAVE_DESTRUCTED);
			if (isDying || (thisState == StateInformation.STATE_RECEIVE_DAMAGE) || health <= 0) {
				state = StateInformation.STATE_LEAVE_DESTRUCTED;
			}
			// The parent source stops the change from echoing back up, while it still continues
			// down to this child's own children.
			stateManager.setCurrentState(state, StateManager.STATE_CHANGE_SOURCE_PARENT);
		}
	}

	/**
	 * x and y are the hit point in the sprite's own coordinates, and realX is the screen X used
	 * for the text effect. Children are tested first, and the first child that reports a hit ends
	 * the search. Only then are this sprite's collision map and each nested region tested. A
	 * nested region's result replaces the outer one, so the innermost hit region decides both the
	 * return value and the damage multiplier.
	 */
	public int maybeReceiveImpact(CollisionMap hm, float x, float y,
			float realX, float realY, float multiplier, Player player) throws Exception {
		int ret = IMPACT_NONE;
		// A sprite takes hits only while it is solid. It must also have health left, have no
		// health to lose (origHealth ≤ 0), or have a hit budget, and any budget must not be used
		// up.
		if (solid && ((health > 0 || origHealth <= 0 ) || maxDamage > 0) && ((maxDamage <= 0 || (maxDamage > 0 && _attacksReceived < maxDamage)))) {
			int state = this.stateManager.getCurrentState();
				
			// Destructing, dead and faded states take no hits. An innocent_target already in the
			// hurt state cannot be hit again until it leaves that state.
			if (state != StateInformation.STATE_DESTRUCT && state != StateInformation.STATE_DESTRUCTED && state != StateInformation.STATE_LEAVE_DESTRUCTED && 
					!(state == StateInformation.STATE_RECEIVE_DAMAGE && spriteName.equals(innocent_target))) {
				int sprite_ret = 0, map_ret = 0, child_sprite_ret = 0;
				// Hits count in ARRIVE, IDLE and RECEIVE_DAMAGE, during the first 30% of LEAVE's
				// frames, and in the attack states only when canInterruptAttack is set.
				if (state == StateInformation.STATE_ARRIVE
						|| state == StateInformation.STATE_IDLE
						|| (state == StateInformation.STATE_LEAVE && stateManager.getPercentComplete() < .3f)
						|| state == StateInformation.STATE_RECEIVE_DAMAGE
						|| ((state == StateInformation.STATE_ATTACK
							|| state == StateInformation.STATE_ATTACK_BEGIN || state == StateInformation.STATE_ATTACK_END) && canInterruptAttack == true)) {
					Sprite tmpSprite;
					int i = 0, c = children.size();
					AgentShooterEngineObject obj;
					for (; i < c; i++) {
						obj = (AgentShooterEngineObject) children.get(i);
						if (obj instanceof Sprite) {
							tmpSprite = (Sprite)obj;
							if (tmpSprite.solid) {
								child_sprite_ret = tmpSprite.maybeReceiveImpact(null, x, y, realX, realY, multiplier, player);
								if (child_sprite_ret != IMPACT_NONE) {
									break;
								}
							}
						}
					}
					// Without a collision map, an ordinary sprite reports IMPACT_NO_DAMAGE. A power-up
					// sprite still reaches damageSprite below with a null hm.
					if (child_sprite_ret == IMPACT_NONE) {
						// A hit on a child sprite uses up the shot, so the parent takes no damage.
						if (hm == null)
							hm = this.collisionMap;
						if (hm == null && powerUp == POWERUP_NONE) {
							sprite_ret = Sprite.IMPACT_NO_DAMAGE;
						} else if (powerUp == POWERUP_NONE) {
							// pointInMap takes the sprite's scale, flips and size, so the map
							// follows what is drawn.
							if (hm.pointInMap(x, y, getScaleFactor(),
									imageFlipX, imageFlipY, dimensions.getWidth(),
									dimensions.getHeight())) {
								sprite_ret = returnImpactType(state);
							}
								// Nested regions are tested even when the outer map missed. Each
								// is tested by recursing into this method with that region as the
								// map.
								i = 0;
								c = hm.children.size();
								for (; i < c; i++) {
									map_ret = maybeReceiveImpact(hm.children.get(i), x, y, realX, realY, multiplier, player);
									if (map_ret != IMPACT_NONE) {
										break;
									}
								}
						} else if (powerUp != POWERUP_NONE) {
							sprite_ret = Sprite.IMPACT_NO_DAMAGE;
						}
						// Damage is applied here only when no nested map region already took the hit
						if (!(powerUp == POWERUP_NONE
								&& (sprite_ret != IMPACT_DAMAGE || map_ret != IMPACT_NONE))) {
							// The multiplier comes from the map that took the hit, or is 1 without
							// a map. damageSprite multiplies it by the shot's firepower.
							damageSprite(hm != null ? hm.multiplier : 1f, realX, multiplier, false);						
						}
					}
				}
				ret = sprite_ret;
				if (map_ret != IMPACT_NONE) {
					ret = map_ret;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Maps the current state to an impact type: HIDE and the dying states report NO_DAMAGE, and
	 * every other state reports DAMAGE.
	 */
	private int returnImpactType(int state) {
		int ret = Sprite.IMPACT_DAMAGE;
		switch (state) {
		case StateInformation.STATE_DESTRUCT:
			ret = Sprite.IMPACT_NO_DAMAGE;
			break;
		case StateInformation.STATE_DESTRUCTED:
			ret = Sprite.IMPACT_NO_DAMAGE;
			break;
		case StateInformation.STATE_LEAVE_DESTRUCTED:
			ret = Sprite.IMPACT_NO_DAMAGE;
			break;
		case StateInformation.STATE_HIDE:
			ret = Sprite.IMPACT_NO_DAMAGE;
			break;
		}
		return ret;
	}
	
	/**
	 * damage is the region multiplier and firePower the shot's strength. Their product, truncated
	 * to int, is taken from health and, unless scoring by quantity, added to the player's score.
	 * Example: 2 × 1.5 removes 3 health and scores 3. Nothing happens while the sprite is
	 * destructing.
	 */
	public void damageSprite(float damage, float x, float firePower, boolean isGrenade) throws Exception {
		Player player;
		if (getScene().getPlayers().size() == 1) {
			player = getScene().getPlayers().get(0);
		} else {
			player = getScene().getPlayers().get(Util.getRandom(getScene().getPlayers().size()));
		}
		int state = stateManager.getCurrentState();
		float width = dimensions.getWidth();
		if (state != StateInformation.STATE_DESTRUCT && state != StateInformation.STATE_DESTRUCTED) {
			// In quantity-scoring mode, each hit shows and scores 1.
			if (AgentConstants.scoreAsQuantity) {
				createTextEffect(getScene(), player, x, width, 1f, 1f);				
			} else {
				createTextEffect(getScene(), player, x, width, damage, firePower);
			}
			// A hit collects a power-up: the player receives it and scores its remaining health
			// (or 1), and the sprite's health drops to zero.
			if (powerUp != POWERUP_NONE) {
				player.setCurrentPowerUp(powerUp);
				if (AgentConstants.scoreAsQuantity) {
					player.score++;
				} else {
					player.score += health;
				}
				health = health - health;
			} else {
				health -= (int) (damage * firePower);
				if (AgentConstants.scoreAsQuantity) {
					player.score++;
				} else {
					player.score += (int) (damage * firePower);
				}
				if (spriteName.equals("mummy")) {
					// Each hit on a "mummy" weakens the curse by (maxDamage / (hits + 50)) ×
					// damage, with a floor of 0. The division is integer division, so with
					// maxDamage 100 the curse drops 2 per unit of damage at first, and by nothing
					// once 51 or more hits have landed.
					AgentConstants.mummyCurseStrength = Math.max(AgentConstants.mummyCurseStrength - ((maxDamage / (_attacksReceived + 50)) * damage), 0);
				}
			}
			if (state == StateInformation.STATE_ATTACK_BEGIN || state == StateInformation.STATE_ATTACK 
					|| state == StateInformation.STATE_ATTACK_END) {
				// A hit during an attack stamps the attack end, which restarts the interval before
				// the next attack.
				_timeLastAttackEnd = uptime;
			}
			if (powerUp == POWERUP_NONE && damage != 0) {
				// A damaging hit plays the hurt state. The RECEIVE_DAMAGE handling in
				// processNextInstruction later decides whether the sprite dies.
				stateManager.setCurrentState(StateInformation.STATE_RECEIVE_DAMAGE);
				// With a positive group key, every sprite in the same group runs its alert
				// actions, each sprite only once.
				if (alertGroupWhenReceiveDamage == true && groupKey > 0) {
					sendMessage(
						new Message() {
							@Override
							public boolean checkRecipient(EngineComponent recipient) {
								boolean ret = false;
								if (recipient instanceof Sprite) {
									Sprite r = (Sprite) recipient;
									if (r.groupKey == Sprite.this.groupKey) {
										ret = true;
									}
								}
								return ret;
							}
							@Override
							public void configureMessage() {}
							@Override
							protected void destroyMessage() {}
							@Override
							protected boolean doExecuteMessage(EngineComponent recipient) {
								Sprite r = (Sprite) recipient;
								if (r.hasReactedToAlertFromReceiveDamage == false) {
									r.executeActions(r.onAlertFromReceiveDamage);
									r.hasReactedToAlertFromReceiveDamage = true;
								}
								return false;
							}
							@Override
							protected boolean isSticky() {
								return false;
							}

							
					});
				}
			} else if (damage != 0) {
				// A hit on a power-up with nonzero damage destroys the sprite at once.
				initDestruct();
			}
			// Only positive damage or a grenade counts toward maxDamage.
			if (damage > 0 || isGrenade) {
				_attacksReceived = _attacksReceived + (isGrenade ? 5 : 1);
			}
		}
	}

	/**
	 * Halving uses integer division and rounds down: attackInterval 1500 becomes 750, and health 7
	 * becomes 3. Move speeds are multiplied in place, so repeated actions compound.
	 */
	@Override
	protected final void executeAction(int action) {	
		switch (action) {
			case ACTION_REDUCE_ATTACK_TIME_BY_HALF:
				attackInterval = (attackInterval / 2);
				break;
			case ACTION_REDUCE_HEALTH_BY_HALF:
				health = (health / 2);
				break;
			case ACTION_DOUBLE_MOVE_SPEED:
				moveSpeed = (moveSpeed * 2);
				break;
			case ACTION_TRIPLE_MOVE_SPEED:
				moveSpeed *= 3;
				break;
			case ACTION_QUADRUPLE_MOVE_SPEED:
				moveSpeed *= 4;
				break;
			case ACTION_QUINTUPLE_MOVE_SPEED:
				moveSpeed *= 5;
				break;
		}
	}
	
	/**
	 * Overload that places the text effect at the sprite's horizontal center.
	 */
	public void damageSprite(float damage, int firePower, boolean isGrenade) throws Exception {
		damageSprite(damage, position.X + (dimensions.getWidth()/2), firePower, isGrenade);
	}

	/**
	 * Allocates the bitmap of every frame setting in every state. stateInfo must be set before
	 * this is called.
	 */
	@Override
	protected void mAllocResources(
			AgentShooterGameContext gameContext) throws Exception {
		int c = this.stateInfo.size();
		StateInformation.State stateInfo;
		for (int i=0; i < c; i++) {
			stateInfo = this.stateInfo.getByIndex(i);
			int cm = stateInfo.frameSettings.size();
			StateInformationFrameSetting frameSettings;
			for (int m=0; m < cm; m++) {
				frameSettings = stateInfo.frameSettings.get(m);
				frameSettings.allocResource(gameContext);
			}
		}
	}

	/**
	 * Drops only the bitmap references. Frame settings and states stay in place for a later
	 * allocation.
	 */
	@Override
	protected void mDeallocResources() {
		if (this.stateInfo != null) {
			int c = this.stateInfo.size();
			StateInformation.State stateInfo;
			for (int i=0; i < c; i++) {
				stateInfo = this.stateInfo.getByIndex(i);
				int cm = stateInfo.frameSettings.size();
				StateInformationFrameSetting frameSettings;
				for (int m=0; m < cm; m++) {
					frameSettings = stateInfo.frameSettings.get(m);
					frameSettings.bitmapHolder = null;
				}
			}			
		}
		
	}

	public final ap.games.agentengine.gameobjects.templates.Sprite cloneSprite() {
		return (ap.games.agentengine.gameobjects.templates.Sprite)cloneObject();
	}
	
	/**
	 * Builds a sprite with the same name, which mCopyObject requires, and lets copyObject fill it.
	 */
	public final AgentShooterEngineObject cloneObject() {
		Sprite clone = new Sprite(spriteName);
		copyObject(clone);
		return clone;
	}

	public void copySprite(ap.games.agentengine.gameobjects.templates.Sprite sprite) {
		mCopyObject((Sprite)sprite);
	}

	protected final void mCopyObject(AgentShooterEngineObject copyTo) {
		mCopyObject((Sprite)copyTo);
	}

	/**
	 * Copies the template's configuration, not its runtime timers. Health restarts at origHealth
	 * and facing at initialFacingDirection. Lists, stateInfo and collisionMap are assigned by
	 * reference, so clones share those objects with the template.
	 */
	protected final void mCopyObject(Sprite copyTo) {
		
		// A name mismatch throws rather than mixing two kinds of sprite.
		if (!copyTo.spriteName.equals(spriteName)) {
			throw new NullPointerException("CopyToSprite: Sprite mismatch.");
		}
		copyTo.hideTime = hideTime;
		copyTo.hideTimeMin = hideTimeMin;
		copyTo.isHostage = isHostage;
		copyTo.isTarget = isTarget;
		copyTo.isPenetrable = isPenetrable;
		copyTo.solid = solid;
		copyTo.showProgressBars = showProgressBars;
		copyTo.canInterruptAttack = canInterruptAttack;
		copyTo.syncParentStates = syncParentStates;
		copyTo.syncChildStates = syncChildStates;
		copyTo.zeroVantagePoint = zeroVantagePoint;
		copyTo.receiveDamageTriggerState = receiveDamageTriggerState;
		copyTo.maintainCenterPoint = maintainCenterPoint;
		copyTo.noDragOffset = noDragOffset;
		copyTo.imageFlipX = imageFlipX;
		copyTo.imageFlipY = imageFlipY;
		copyTo.imageRotate = imageRotate;
		copyTo.progressBarYOffset = progressBarYOffset;
		copyTo.mandatoryDeath = mandatoryDeath;
		copyTo.mandatroyDeathMessage = mandatroyDeathMessage;
		copyTo.facingDirection = initialFacingDirection;
		copyTo.initialFacingDirection = initialFacingDirection;
		copyTo.groupKey = groupKey;
		copyTo.alertGroupWhenReceiveDamage = alertGroupWhenReceiveDamage;
		copyTo.onAlertFromReceiveDamage = onAlertFromReceiveDamage;
		copyTo.seekSpriteName = seekSpriteName;
		copyTo.seekSpriteSnapPosX = seekSpriteSnapPosX;
		copyTo.seekSpriteSnapPosY = seekSpriteSnapPosY;
		copyTo.blockedStates = blockedStates;
		copyTo.bulletHoles = bulletHoles;
		copyTo.attackAccuracy = attackAccuracy;
		copyTo.attackInterval = attackInterval;
		copyTo.attackIntervalMin = attackIntervalMin;
		copyTo.attackPower = attackPower;
		copyTo.attackRate = attackRate;
		copyTo.attackTime = attackTime;
		copyTo.attackOnceOnly = attackOnceOnly;
		copyTo.attackCoolDownTime = attackCoolDownTime;
		copyTo.attackWaitTime = attackWaitTime;
		copyTo.attackWeapon = attackWeapon;
		copyTo.attackTriggerState = attackTriggerState;
		copyTo.attackPointX = attackPointX;
		copyTo.attackPointY = attackPointY;
		copyTo.destructionBonus = destructionBonus;
		copyTo.health = origHealth;
		copyTo.origHealth = origHealth;
		copyTo.maxDamage = maxDamage;
		copyTo.maxLifespan = maxLifespan;
		copyTo.position.Z = position.Z;
		copyTo.moveAxis = moveAxis;
		copyTo.moveSpeed = moveSpeed;
		copyTo.moveDirection = moveDirection;
		copyTo.moveDistanceLimit = moveDistanceLimit;
		copyTo.moveIntervalOn = moveIntervalOn;
		copyTo.moveIntervalOff = moveIntervalOff;
		copyTo.moveHealth = moveHealth;
		copyTo.movePattern = movePattern;
		copyTo.moveEdgeLimit = moveEdgeLimit;
		// A copy never starts in the middle of a move.
		copyTo._isMoving = false;
		copyTo.moveWhenCreated = moveWhenCreated;
		copyTo.moveBlockStateLeft = moveBlockStateLeft;
		copyTo.moveBlockStateLeftEnd = moveBlockStateLeftEnd;
		copyTo.moveBlockStateRight = moveBlockStateRight;
		copyTo.moveBlockStateRightEnd = moveBlockStateRightEnd;
		copyTo.powerUp = powerUp;
		copyTo.position.set(position);
		copyTo.dimensions.set(dimensions);
		copyTo.stateInfo = stateInfo;
		copyTo.collisionMap = collisionMap;
		copyChildren(copyTo);		
	}

	/**
	 * Every child must be a Sprite, and every child beyond those already in the target must have a
	 * pool.
	 */
	private final void copyChildren(Sprite copyTo) {
		int c = this.children.size();
		Sprite child;
		for (int i=0; i < c; i++) {
			child = (Sprite)this.children.get(i);
			// Children already present in the target are reused by index, and missing ones come
			// from each child's pool. Only children taken from a pool are appended afterwards.
			Sprite newChild = (copyTo.children.size() >= i+1) ? (Sprite)copyTo.children.get(i) : (Sprite)child.spritePool.releaseFromPool();
			child.copySprite(newChild);
			if (copyTo.children.size() < i+1) {
				copyTo.children.add(newChild);
			}
		}
	}
	
	/**
	 * Linear depth scale: 1 at Z 0, 0 at zeroVantagePoint and negative beyond it. Example: a
	 * vantage point of 200 and Z 50 give 0.75.
	 */
	public float getScaleFactor() {
		float ret = 1f;
		if (this.zeroVantagePoint > 0f) {
			ret = ((this.zeroVantagePoint - this.position.getZ()) / this.zeroVantagePoint);
		}
		return ret;
	}

	/**
	 * Drawn height shrinks with depth; for example, 80 at scale 0.75 becomes 60.
	 */
	@Override
	protected final float overrideHeight(Dimensions dimensions) {
		return dimensions.height * getScaleFactor();
	}

	@Override
	protected final float overrideWidth(Dimensions dimensions) {
		return dimensions.width * getScaleFactor();
	}

	/**
	 * Screen X. A child of a Sprite with centering and depth scaling is placed at the parent's X
	 * plus half the width lost to scaling, and its own X is ignored. Example: width 100 at scale
	 * 0.5 adds 25. Otherwise, a Sprite child's own X is scaled and added to the parent's X. A
	 * child of any other object adds its own X to the parent's, then applies the same centering.
	 */
	@Override
	protected float overrideOffsetX(boolean noParallaxScrolling,
			Position position) {
		float ret = position.X;

		if (parent != null) {
			if (parent instanceof Sprite) {
				ret = parent.position.getX();
				if (maintainCenterPoint && zeroVantagePoint > 0f) {
					ret = ret
							+ position.dimensions.getWidth()
							/ 2f
							- ((position.dimensions.getWidth() * Math
									.abs(getScaleFactor())) / 2f);
				} else {
					ret += (position.X * getScaleFactor());
				}
			} else {
				ret += parent.position.getX();
				if (maintainCenterPoint && zeroVantagePoint > 0f) {
					ret = ret
							+ position.dimensions.getWidth()
							/ 2f
							- ((position.dimensions.getWidth() * Math
									.abs(getScaleFactor())) / 2f);
				}
			}
		}
		return ret;
	}

	/**
	 * Follows the same rules as overrideOffsetX on the vertical axis. Children of parents that are
	 * not sprites can also snap to the bottom.
	 */
	@Override
	protected float overrideOffsetY(Position position) {
		float ret = position.Y;

		if (this.parent != null) {
			if (this.parent instanceof Sprite) {
				ret = parent.position.getY();
				if (maintainCenterPoint && zeroVantagePoint > 0f) {
					ret = ret
							+ position.dimensions.getHeight()
							/ 2f
							- ((position.dimensions.getHeight() * Math
									.abs(getScaleFactor())) / 2f);
				} else {
					ret += (position.Y * getScaleFactor());
				}
			} else {
				// A bottom-snapped sprite measures Y upward from the parent's bottom edge: parent
				// bottom minus height minus its own Y.
				if (position.snapY == SNAP_POSITION_BOTTOM) {
					ret = parent.position.getY() + parent.dimensions.getHeight()
							- (position.dimensions.getHeight() + ret);
				} else {
					ret += parent.position.getY();
				}
				if (maintainCenterPoint && zeroVantagePoint > 0f) {
					ret = ret
							+ position.dimensions.getHeight()
							/ 2f
							- ((position.dimensions.getHeight() * Math
									.abs(getScaleFactor())) / 2f);
				}
			}
		}
		return ret;
	}

	/**
	 * Depth adds up through one level of parent.
	 */
	@Override
	protected float overrideOffsetZ(
			Position position) {
		float ret = position.Z
				+ (parent != null ? parent.position.getZ() : 0);
		return ret;
	}

	/**
	 * Works like getAttackInterval. A negative hideTime draws a random time once per hide,
	 * hideTimeMin acts as a floor, and endHideState clears the draw.
	 */
	public long getHideTime() {
		long ret = this.hideTime;
		if (this.hideTime < 0 && this._timeToHide == 0) {
			this._timeToHide = Util.getRandom((int)Math.abs(this.hideTime));
		}
		if (_timeToHide > 0) {
			ret = _timeToHide;
		}
		if (hideTimeMin > 0) {
			ret = Math.max(ret, hideTimeMin);
		}
		return ret;
	}

	/**
	 * Rotation accumulates up the chain of Sprite parents.
	 */
	public float getRotation() {
		float rot = this.imageRotate;
		if (parent instanceof Sprite) {
			rot += ((Sprite) parent).getRotation();
		}
		return rot;
	}

	/**
	 * Does nothing once the sprite is destructed. The state branches are exclusive, so at most one
	 * transition happens per call. Text effects and the move cycle run after whichever branch was
	 * taken.
	 */
	@Override
	protected void processNextInstruction(
			long millisSinceLastTick) throws Exception {
		if (!isDestructed) {
			StateManager manager = this.stateManager;
			StateInformation stateInfo = this.stateInfo;
			// The manager's clock advances before any state test, so frame timing includes this
			// call's elapsed time.
			manager.updateStateManager(millisSinceLastTick);
			int state = manager.getCurrentState();
			long uptime = this.uptime;
			// A facing change requested on the previous call takes effect before this call's state
			// logic.
			setFacingDirection();			
			// STATE_UNKNOWN is the unstarted state. The first tick applies the blocked states and
			// begins the arrive state.
			if (state == StateInformation.STATE_UNKNOWN) {
				// Blocked states are applied before ARRIVE is requested, so the list already
				// governs that change.
				manager.setBlockedStates(blockedStates);
				manager.setCurrentState(StateInformation.STATE_ARRIVE);
			} else if (state == StateInformation.STATE_TRANSIENT) {
				// TRANSIENT lasts one call and then falls back to IDLE.
				manager.setCurrentState(StateInformation.STATE_IDLE);
			} else if (state == StateInformation.STATE_CHANGE_DIRECTION_LEFT_TO_RIGHT || state == StateInformation.STATE_CHANGE_DIRECTION_RIGHT_TO_LEFT) {				
				// A turn animation returns to IDLE when it finishes, whatever state came before
				// it.
				if (manager.isStateFinished()) {
					manager.setCurrentState(StateInformation.STATE_IDLE);
				}
			} else if (!manager.isStateFinished() && state == StateInformation.STATE_DESTRUCT) {				
				// While the destruct animation plays, every child sprite is destroyed with it.
				if (this.children.size() > 0) {
					int i = 0;
					AgentShooterEngineObject obj;
					for (; i < children.size(); i++) {
						obj = (AgentShooterEngineObject) children.get(i);
						if (obj instanceof Sprite) {
							((Sprite)obj).initDestruct();
						}
					}
				}
			} else if (((maxLifespan > 0 & uptime > maxLifespan))
					&& !(state == StateInformation.STATE_RECEIVE_DAMAGE || state == StateInformation.STATE_DESTRUCT
							|| state == StateInformation.STATE_DESTRUCTED
							|| state == StateInformation.STATE_LEAVE 
							|| state == StateInformation.STATE_LEAVE_DAMAGED
							|| state == StateInformation.STATE_LEAVE_DESTRUCTED)) {
				// Past maxLifespan the sprite leaves, unless it is hurt, dying or already leaving.
				manager.setCurrentState(StateInformation.STATE_LEAVE);
			} else if (state == StateInformation.STATE_HIDE && _timeHidden == 0) {
				// The hide start is stamped on the first call in HIDE. The hide then lasts
				// getHideTime from that stamp; once its animation has also finished, the handling
				// below sends the sprite back to ARRIVE.
				_timeHidden = uptime;
			} else if (state == StateInformation.STATE_HIDE
					&& uptime < _timeHidden + getHideTime()) {
				// Still hidden; wait until the hide time has elapsed.
			} else if (state == StateInformation.STATE_ATTACK_WAIT) {
				// An attack wind-down off screen goes straight to recover. Otherwise it
				// either returns to the trigger state after attackWaitTime or re-enters the attack
				// once the cooldown has passed.
				if (isHangingOffScreen()) {
					manager.setCurrentState(StateInformation.STATE_ATTACK_END);
				} else if (uptime >= _timeAttackStarted + attackWaitTime) {
					int newstate = attackTriggerState;
					if (stateInfo.contains(StateInformation.STATE_ATTACK_END)) {
						newstate = StateInformation.STATE_ATTACK_END;
					}
					manager.setCurrentState(newstate);
				} else if (uptime >= (_timeLastDealtDamage + attackCoolDownTime)) {
					manager.setCurrentState(StateInformation.STATE_ATTACK);
					// Re-entering ATTACK restarts its clock, so attackTime counts from now.
					_timeLastAttack = uptime;
				}
			} else if (state == StateInformation.STATE_ATTACK) {
				// Off screen, an attack is cut short without firing.
				if (isHangingOffScreen()) {
					if (stateInfo.contains(StateInformation.STATE_ATTACK_END)) {
						manager.setCurrentState(StateInformation.STATE_ATTACK_END);
					} else {
						manager.setCurrentState(attackTriggerState);
					}
				} else {
					computeAttackCycle(manager, stateInfo, uptime);						
				}
			} else {
				// Most transitions wait for the current state's animation to finish.
				if (manager.isStateFinished()) {
					if (state == StateInformation.STATE_ARRIVE) {
						// Reaction time is measured from one tick after arrival.
						_timeArriveEnded = this.getGameContext().millisBetweenTicks + uptime;
						// Sprites with an attack state start their attack and move timers at
						// arrival, so the first attack waits a full interval.
						if (stateInfo.contains(StateInformation.STATE_ATTACK)) {
							_timeLastAttack = uptime;
							_timeLastAttackEnd = uptime;
							_timeLastMoveEnd = uptime;
							_timeLastMove = uptime;
						}
						// After arriving, a sprite with no IDLE state leaves, and one with neither
						// IDLE nor LEAVE is destroyed.
						if (stateInfo.contains(StateInformation.STATE_IDLE)) {
							manager.setCurrentState(StateInformation.STATE_IDLE);
						} else if (stateInfo.contains(StateInformation.STATE_LEAVE)) {
							manager.setCurrentState(StateInformation.STATE_LEAVE);
						} else {
							initDestruct();
						}
					} else if (state == StateInformation.STATE_IDLE) {
						// An idle sprite that has fallen off screen is destroyed, and the rest of
						// the call is skipped.
						if (this.hasFallenOffScreen()) {							
							initDestruct();
							return;
						}
						maybeDetermineAimPosition();	
						// Aiming may have switched to a turn animation. If so, no attack is
						// considered on this call.
						if (manager.getCurrentState() == state) {					
							handleIdleMoveTransitions(state, uptime, manager,
									stateInfo);
							
							if (spriteName.equals("mummy")) {
								// The "mummy" curse grows by (700 − (maxDamage + 3 × curse)) / 350
								// per 75 ms of idle time, so it settles where 3 × curse = 700 −
								// maxDamage. Example: with maxDamage 100 it settles near 200, and
								// at curse 0 a 75 ms tick adds about 1.71.
								AgentConstants.mummyCurseStrength = (AgentConstants.mummyCurseStrength + ((700f - (maxDamage + ((AgentConstants.mummyCurseStrength * 3F)))) / 350f) * (millisSinceLastTick / 75f));
							}
						}
					} else if (state == StateInformation.STATE_ATTACK_BEGIN) {
						// After a wind-up, a sprite with ATTACK_WAIT waits with its damage clock
						// reset. Otherwise the attack clock starts now.
						if (stateInfo.contains(StateInformation.STATE_ATTACK_WAIT)) {
							manager.setCurrentState(StateInformation.STATE_ATTACK_WAIT);
							_timeLastDealtDamage = uptime;
						} else {
							manager.setCurrentState(StateInformation.STATE_ATTACK);
							_timeLastAttack = uptime;
						}
					} else if (state == StateInformation.STATE_ATTACK_END) {
						manager.setCurrentState(attackTriggerState);
						_timeLastAttackEnd = uptime;
					} else if (state == StateInformation.STATE_RECEIVE_DAMAGE) {
						// A hurt sprite dies only when health or the hit budget is exhausted and
						// it has a destruct state. Otherwise it returns to
						// receiveDamageTriggerState.
						if ((health <= 0 && origHealth > 0 || 
								(maxDamage > 0 && _attacksReceived >= maxDamage))
								&& stateInfo.contains(StateInformation.STATE_DESTRUCT)) {
							// Dying makes the sprite non-solid at once, so hits during the
							// destruct animation pass through. Any acid emitter is removed.
							manager.setCurrentState(StateInformation.STATE_DESTRUCT);
							solid = false;
							maybeClearEmitter();
						} else {
							manager.setCurrentState(receiveDamageTriggerState);
						}
					} else if (state == StateInformation.STATE_HIDE) {
						// A finished hide clears its timers and arrives again, so the next hide
						// draws a fresh random time.
						endHideState();
						manager.setCurrentState(StateInformation.STATE_ARRIVE);
					} else if (state == StateInformation.STATE_DESTRUCT) {
						// The destruction bonus is paid once, when DESTRUCT finishes.
						manager.setCurrentState(StateInformation.STATE_DESTRUCTED);
						maybeAwardDestructionBonus();
					} else if (state == StateInformation.STATE_DESTRUCTED) {
						manager.setCurrentState(StateInformation.STATE_LEAVE_DESTRUCTED);
					} else if (state == StateInformation.STATE_LEAVE
							|| state == StateInformation.STATE_LEAVE_DESTRUCTED
							|| state == StateInformation.STATE_LEAVE_DAMAGED) {
						// Every leave state ends in initDestruct, which returns pooled sprites.
						initDestruct();
					}
				} else if (!isDestructed) {
					
					// Unfinished states are also checked for falling off screen and for blocking
					// the parent event.
					if (this.hasFallenOffScreen()) {						
						initDestruct();
					}
					checkIfStateShouldBeBlocked(state);
				}
			}
			// Text effects gathered on this call are handed to the scene after the state logic.
			maybeInitTextEffect();
			// The state logic may have destroyed the sprite; if so, no move runs.
			if (!isDestructed) {
				computeMoveCycle(manager, stateInfo, uptime);
			}
		}
	}

	/**
	 * Shows the bonus as a white rising number at the sprite's position and adds it to the first
	 * player's score.
	 */
	private final void maybeAwardDestructionBonus() throws Exception {
		if (this.destructionBonus != 0) {
			this._textEffect = getScene().getGameContext().textEffectPool.releaseFromPool();
			if (_textEffect != null) {
					_textEffect.numberToDisplay = destructionBonus;
					_textEffect.gravity = -25f;
					_textEffect.lifeSpan = 1000L;
					_textEffect.expandRate = 5;
					_textEffect.position.X = position.getX();
					_textEffect.position.Y = position.getY();
					_textEffect.color = Constants.Colors.white;
					getScene().children.add(_textEffect);
			}
			getGameContext().getPlayers().get(0).score += destructionBonus;
		}
	}

	/**
	 * Hands the pending effect to the scene at most once per call. Race and most-targets goals
	 * show 1; other goals show the damage summed since the last hand-off.
	 */
	private final void maybeInitTextEffect() throws HierarchyException, EngineObjectCollection.HierarchyCollectionException {
		Scene scene = getScene();
		if (_textEffect != null && scene != null) {
			if (this._damageDone != 0) {
				GameLevelGoals goal = getScene().goals;
				// In race and most-targets goals each hit displays as 1 instead of the damage dealt.
				if (goal != null && (goal.winBy == GameLevelGoals.WIN_BY_RACE || goal.winBy == GameLevelGoals.WIN_BY_MOSTTARGETS)) {
					this._damageDone = 1;
				}
				_textEffect.numberToDisplay = this._damageDone;
				this._damageDone = 0;
			}
			scene.children.add(_textEffect);
			_textEffect = null;
		}			
	}
	
	/**
	 * Faces the aim target by comparing centers; a tie faces right. No request is made if the same
	 * facing is already pending.
	 */
	private final void maybeDetermineAimPosition() throws Exception {
		if (aimFocus != null) {
			float aimPosX = aimFocus.position.getX() + (aimFocus.dimensions.getWidth() / 2f);
			float thisPosX = this.position.getX() + (this.dimensions.getWidth() / 2f);
			if (thisPosX <= aimPosX) {
				if (_changeFacingDirection != FACING_RIGHT) {
					changeFacingDirection(FACING_RIGHT);
				}
			} else if (thisPosX > aimPosX) {
				if (_changeFacingDirection != FACING_LEFT) {
					changeFacingDirection(FACING_LEFT);
				}
			}
		}
	}
	
	/**
	 * Compares the request with the facing in effect, records it for setFacingDirection, passes it
	 * to child sprites, and plays the matching turn state when the sprite has one. FORWARD and
	 * BACKWARD changes are recorded but play no turn state.
	 */
	public final void changeFacingDirection(int direction) throws Exception {
		if (direction != facingDirection) {
			StateManager stateManager = this.stateManager;
			StateInformation stateInfo = this.stateInfo;
			_changeFacingDirection = direction;
			setChildrenFacingDirection(direction);
			if (direction == FACING_LEFT && facingDirection == FACING_RIGHT) {
				if (stateInfo.contains(StateInformation.STATE_CHANGE_DIRECTION_RIGHT_TO_LEFT))	{
					stateManager.setCurrentState(StateInformation.STATE_CHANGE_DIRECTION_RIGHT_TO_LEFT);
				} 
			} else if (direction == FACING_RIGHT && facingDirection == FACING_LEFT) {
				if (stateInfo.contains(StateInformation.STATE_CHANGE_DIRECTION_LEFT_TO_RIGHT)) {
					stateManager.setCurrentState(StateInformation.STATE_CHANGE_DIRECTION_LEFT_TO_RIGHT);
				}
			}
		}
	}

	/**
	 * Flips the image only between LEFT and RIGHT, relative to the initial facing. Example: a
	 * sprite that starts facing LEFT draws flipped when turned RIGHT and unflipped when turned
	 * back LEFT. Other facings leave imageFlipX as it was.
	 */
	private final void setFacingDirection() {
		if (_changeFacingDirection != facingDirection) {
			facingDirection = _changeFacingDirection;
			if (facingDirection == initialFacingDirection && ((initialFacingDirection == FACING_LEFT) || (initialFacingDirection == FACING_RIGHT))) {
				imageFlipX = false;
			} else if (facingDirection != initialFacingDirection 
					&& (initialFacingDirection == FACING_LEFT || initialFacingDirection == FACING_RIGHT) 
					&& (facingDirection == FACING_LEFT || facingDirection == FACING_RIGHT)) {
				imageFlipX = true;
			}
		}
	}
	
	/**
	 * A failure while turning one child is printed, and the loop goes on to the rest.
	 */
	private final void setChildrenFacingDirection(int facingDirection) {
		int c = children.size();
		AgentShooterEngineObject obj;
		for (int i=0; i < c; i++) {
			obj = (AgentShooterEngineObject) children.get(i);
			if (obj instanceof Sprite) {
				try {
					Sprite s = ((Sprite)obj);
					s.changeFacingDirection(facingDirection);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setParentEvent(AgentShooterEvent event) {
		mParentEvent = event;
	}

	public AgentShooterEvent getParentEvent() {
		return mParentEvent;
	}

	/**
	 * Removes the emitter from the children, disposes it, and unregisters it from the uptime
	 * handlers and the render pipeline.
	 */
	protected final void maybeClearEmitter() throws HierarchyException {
		if (_emitter != null) {
			children.remove(_emitter);
			_emitter.dispose();
			getGameContext().components.detachUptimeHandler(_emitter);
			getGameContext().pipeline.unregisterPipelineComponent(_emitter);
			_emitter = null;
		}
	}
	
	
	/**
	 * Runs once per life: isDestructed guards it until resetAllFields clears the flag. A
	 * mandatory-death sprite that leaves alive sets the first player's death flag and message.
	 */
	public final void initDestruct() {
		if (!this.isDestructed) {
			isDestructed = true;
			if (spriteName.equals("mummy")) {
				AgentConstants.mummyCurseStrength = 0;
			}
			Scene scene = getScene();
			if (this.stateManager.getCurrentState() == StateInformation.STATE_LEAVE && mandatoryDeath == true) {
				Player p = scene.getPlayers().get(0);
				p.mandatoryDeath = true;
				p.mandatoryDeathMessage = mandatroyDeathMessage;
			}
			// Only targets that actually started count toward reaction statistics. Any exit other
			// than faded after death counts as a miss.
			if (this.isTarget && this.stateManager.getCurrentState() != StateInformation.STATE_UNKNOWN) {
				// Example: arrival ended at 1200 and leaving started at 2000, so 800 is recorded
				// and added to the total.
				scene.getPlayers().get(0).lastReactionTime = _timeLeaveStarted - _timeArriveEnded;
				scene.getPlayers().get(0).targetsTotal++;
				scene.getPlayers().get(0).targetsTotalUptime += scene.getPlayers().get(0).lastReactionTime;
				if (stateManager.getCurrentState() != StateInformation.STATE_LEAVE_DESTRUCTED) {
					scene.getPlayers().get(0).targetsMissed++;
				}
			}
			// Pointers, bullet holes and the parent link are released before the pool gets the
			// sprite, so none of them still refers to it when it is reused.
			ensureNoPointerReference();
			freeBulletholes();
			if (parent != null) {
				parent.children.remove(this);
			}
			if (this.spritePool != null) {	
				// Pooled sprites restart their uptime and state manager, so the next life begins
				// at STATE_UNKNOWN.
				mParentEvent = null;
				this.uptime = 0;
				_attacksReceived = 0;
				stateManager.reset();
				spritePool.returnToPool(this);
			}
		}
	}
	
	/**
	 * Clears only per-life runtime state; configuration comes back through mCopyObject, and
	 * initDestruct resets the state manager. Also marks the sprite as pooled and moves it to the
	 * origin.
	 */
	@Override
	public final void resetAllFields() {
		this.setId(null);
		if (_emitter != null) {
			children.remove(_emitter);
			_emitter.dispose();
			_emitter = null;
		}
		this.particle = null;
		hasReactedToAlertFromReceiveDamage = false;
		_attackAllowed = true;
		_attacksDelt = 0;
		_attacksReceived = 0;
		_cancelAllMoves = false;
		_distanceTraveledLastMove = 0D;
		_distanceTraveledTotal = 0D;
		_hasMoved = false;
		_isMoving = false;
		_lastMoveIncrementTicks = 0L;
		_orginal_pos_x = 0D;
		mParentEvent = null;
		_progressBarOffset = 0f;
		this._changeFacingDirection = FACING_UNKNOWN;
		this.facingDirection = this.initialFacingDirection;
		this.hasReactedToAlertFromReceiveDamage = false;
		_timeLeaveStarted = 0L;
		_timeArriveEnded = 0L;
		_timeAttackStarted = 0L;
		_timeHidden = 0L;
		_timeLastAttack = 0L;
		_timeLastAttackEnd = 0L;
		_timeLastDealtDamage = 0L;
		_timeLastMove = 0L;
		_timeLastMoveEnd = 0L;
		_timeToHide = 0L;
		_totalTimeUntilNextAttackThisIteration = 0L;
		blockExecutionDuringStates = null;
		rockingAngle = 0f;
		rockingDir = .2f;
		spiralAngle = 90f;
		spiralRadius = 20f;
		isDestructed = false;
		aimFocus = null;
		position.set(0, 0, 0);
		this.isDestructed = false;
		this.isPooled = true;
		this.seekSprite = null;
		this.ownerSprite = null;
	}

	/**
	 * A failure while detaching the uptime handler is ignored, so disposal still clears the
	 * references that follow.
	 */
	@Override
	protected final void disposeInternals() {
		if (this.stateManager != null) {
			this.stateManager.dispose();
		}
		try {
			AgentShooterGameContext gameContext = getGameContext();
			if (gameContext!= null && gameContext.components != null) {
				getGameContext().components.detachUptimeHandler(this);
			}
		} catch (Exception e) {}
		this.stateInfo = null;
		this.collisionMap = null;
		this.mParentEvent = null;
		this.uptime = 0L;
	}

	/**
	 * Walks the children backwards because each bullet hole's initDestruct removes it from this
	 * list.
	 */
	private final void freeBulletholes() {
		AgentShooterEngineObject obj;
		for (int i = children.size(); i > 0; i--) {
			obj = (AgentShooterEngineObject) children.get(i-1);
			if (obj instanceof Sprite) {
				Sprite sprite = (Sprite)obj;
				if (AgentConstants.sprite_Bullethole.equals(sprite.spriteName)) {
					sprite.initDestruct();
				}
			}
		}
	}

	/**
	 * True once at least a third of the width is past the left edge; for width 90 that means X ≤
	 * −30.
	 */
	@Override
	public boolean isHangingOffScreen() {
		return position.getX() + (dimensions.getWidth()/3f) <= 0;
	}

	/**
	 * Nothing is drawn before the first state is set. Progress bars are queued for every sprite
	 * except power-ups.
	 */
	public void renderObject(AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {
		if (this.stateInfo != null &&
				this.stateManager != null && this.stateManager.getCurrentState() != StateInformation.STATE_UNKNOWN) {
			this.stateManager.render(renderer);
			if (this.showProgressBars && powerUp == POWERUP_NONE) {
				HUDSpriteOverlay.queueGameLevelSprite(this);
			}
		}
	}
	
	public void renderWireframe(AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {
		drawBounds(renderer, player);
	}

	/**
	 * The hit map is drawn only in the arrive, idle and hurt states and in interruptible attack
	 * states. The outer box is always drawn.
	 */
	public void drawBounds(AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {
		int state = stateManager.getCurrentState();
		if (collisionMap != null && (state == StateInformation.STATE_ARRIVE || 
				state == StateInformation.STATE_IDLE || state == StateInformation.STATE_RECEIVE_DAMAGE
				|| ((state == StateInformation.STATE_ATTACK || state == StateInformation.STATE_ATTACK_BEGIN || 
				state == StateInformation.STATE_ATTACK_END) 
				&& canInterruptAttack == true))) {
			drawHitMap(renderer, player);
		}
		drawOutsideBounds(renderer, player);
	}
	
	private void drawHitMap(AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {
		collisionMap.render(renderer, player, this.position.getX(), this.position.getY(), 
				getScaleFactor(),
				imageFlipX, imageFlipY,	dimensions.getWidth(), dimensions.getHeight(), true);
	}

	/**
	 * Draws the outline of the sprite box at the current zoom.
	 */
	private void drawOutsideBounds(AgentShooterSoftwareRenderer renderer,Player player) throws RendererException {
		float left = this.position.getX() * AgentConstants.currentZoomFactor;
		float top = this.position.getY() * AgentConstants.currentZoomFactor;
		float right = left
				+ (this.dimensions.getWidth() * AgentConstants.currentZoomFactor);
		float bottom = top
				+ (this.dimensions.getHeight() * AgentConstants.currentZoomFactor);
		renderer.color = Constants.Colors.greenLighter;
		renderer.drawLine(left, top, right, top);
		renderer.drawLine(right, top, right, bottom);
		renderer.drawLine(right, bottom, left, bottom);
		renderer.drawLine(left, bottom, left, top);
	}

	/**
	 * Plays the current state's frame strip and sound, reading the enclosing sprite's dimensions,
	 * stateInfo and flags. Its clock, _upTime, is advanced by updateStateManager and is separate
	 * from the sprite's uptime.
	 */
	public class StateManager {

		private ArrayList<Integer> _blockedStates = null;
		private StateInformationFrameSetting _currentFrame = null;
		private StateInformationSoundSetting _currentSound = null;
		private boolean _currentSoundPlayed = false;
		private StateInformation.State _currentState = null;
		/**
		 * Per-frame time after difficulty scaling. A _frameNumber of -1 means no frame has been
		 * shown yet in this state.
		 */
		private long _duration = 0;
		private int _frameNumber = 0;
		private long _lastFrameTicks = 0;
		private int _loopCount = 0;
		private int _maxFrames = 0;
		private int _maxLoops = 1;
		private RectF _rectDest = new RectF();
		private Rect _rectSrc = new Rect();
		private int _state = StateInformation.STATE_UNKNOWN;
		private boolean _stateIsFinished = false;
		private long _upTime = 0;
		/**
		 * Alpha used when drawing; hologram mode fades it during arrivals and leaves.
		 */
		private float _hologramAlpha = 1f;
		
		/**
		 * OUTSIDE has the same value as PARENT, so changes from outside also skip
		 * pushStateToParent.
		 */
		public static final int STATE_CHANGE_SOURCE_SELF = 0, 
								STATE_CHANGE_SOURCE_CHILD = 1,
								STATE_CHANGE_SOURCE_PARENT = 2, 
								STATE_CHANGE_SOURCE_OUTSIDE = STATE_CHANGE_SOURCE_PARENT;
		
		protected final RendererOptions renderOptions = new RendererOptions();

		/**
		 * updateSourceRect recomputes the source rect before every draw.
		 */
		public StateManager() {
			this._rectSrc = new Rect(0, 0, (int) dimensions.width,
					(int) dimensions.height);
		}

		public long getUpTime() {
			return _upTime;
		}

		/**
		 * A null list allows every state.
		 */
		private boolean isStateAllowed(int state) {
			boolean ret = true;
			if (_blockedStates != null) {
				for (int i = 0, c = _blockedStates.size(); i < c; i++) {
					if (_blockedStates.get(i).intValue() == state) {
						ret = false;
						break;
					}
				}
			}
			return ret;
		}

		public boolean isStateFinished() {
			return _stateIsFinished;
		}

		/**
		 * Fraction of the strip shown so far: frame 3 of 10 gives 0.3. It stays 0 until the second
		 * frame.
		 */
		public float getPercentComplete() {
			float ret = 0;
			if (_frameNumber > 0 && _maxFrames > 0) {
				ret = (float)_frameNumber / (float)_maxFrames;
			}
			return ret;
		}

		public int getCurrentState() {
			return _state;
		}

		protected void setCurrentState(int state) {
			setCurrentState(state, STATE_CHANGE_SOURCE_SELF);
		}

		/**
		 * A blocked state is ignored and has no other effect. The first hurt (only with no goals
		 * or in a duel), destruct or leave state stamps the leave start used for reaction time.
		 * The state is then loaded and passed to parent and children, but not back toward its
		 * source.
		 */
		protected void setCurrentState(int state, int source) {
			if (isStateAllowed(state)) {
				GameLevelGoals goals = getScene().goals; 
				if  (
						(
								(state == StateInformation.STATE_RECEIVE_DAMAGE && (goals == null || goals.isDuel())) 
								|| state == StateInformation.STATE_DESTRUCT 
								|| state == StateInformation.STATE_LEAVE
								|| state == StateInformation.STATE_LEAVE_DAMAGED 
								|| state == StateInformation.STATE_LEAVE_DESTRUCTED
						)
					&& _timeLeaveStarted <= 0) {
					_timeLeaveStarted = uptime;
				}
				_state = state;
				onStateChange(state);
				if (source != STATE_CHANGE_SOURCE_PARENT) {
					pushStateToParent(state);
				}
				if (source != STATE_CHANGE_SOURCE_CHILD) {
					pushStateToChildren(state);
				}
			}
		}

		/**
		 * A state missing from stateInfo loads nothing; because _maxFrames was reset to 1, it
		 * finishes on its first render. In hologram mode, a live target arrives and leaves on its
		 * IDLE frames with a fade, except that LEAVE_DESTRUCTED keeps its own frames.
		 */
		private void onStateChange(int state) {
			resetAllStateInformation();
			if (state == StateInformation.STATE_TRANSIENT || !stateInfo.contains(state)) {
				return;
			} else if (health > 0 && AgentConstants.useHologramMode && isTarget && (state == StateInformation.STATE_ARRIVE || state == StateInformation.STATE_LEAVE || state == StateInformation.STATE_LEAVE_DESTRUCTED)) {
				if (state == StateInformation.STATE_LEAVE_DESTRUCTED) {
					_currentState = stateInfo.get(StateInformation.STATE_LEAVE_DESTRUCTED);
				} else {
					_currentState = stateInfo.get(StateInformation.STATE_IDLE);
				}
				if (state == StateInformation.STATE_ARRIVE) {
					_hologramAlpha = 0f;					
				} else {
					_hologramAlpha = 1f;
				}
			} else {
				_currentState = stateInfo.get(state);
			}
			int framePos = 0;
			int soundPos = 0;
			// With several frame settings, one is chosen through Util.getRandom(count − 1),
			// clamped at zero. The sound uses the same index when there is one sound per frame
			// setting, and its own draw otherwise.
			if (_currentState.frameSettings.size() > 1) {
				framePos = Math.max(0, Util.getRandom(_currentState.frameSettings.size()-1));
				if (_currentState.soundSettings.size() == _currentState.frameSettings.size()) {
					soundPos = framePos;
				} else if (_currentState.soundSettings.size() > 1) {
					soundPos = Math.max(0, Util.getRandom(_currentState.soundSettings.size()-1));
				}
			}
			doFrameSettingChange(framePos);
			doSoundSettingChange(soundPos);
			processSounds();
		}

		/**
		 * The frame count is the strip's width in logical pixels divided by the sprite width: 800
		 * px at pixelMultiplier 2 over width 100 gives 4 frames. The last-frame time is backdated
		 * by one unscaled duration, so the first render shows frame 0 at once. Without a bitmap
		 * the state has no frames.
		 */
		private void doFrameSettingChange(int index) {
			_currentFrame = _currentState.frameSettings.get(index);
			if (_currentFrame != null && _currentFrame.bitmapHolder != null) {
				this._duration = _currentFrame.duration;
				int difficulty = GameProgress.difficulty;
				boolean isDestructingPastHardMode = false;
				// On hard and expert, death animations play faster. On expert, arrivals do too.
				// fastAnimations speeds up every state, giving 66% duration on hard and
				// 50% on expert.
				if ((_state == StateInformation.STATE_DESTRUCT || _state == StateInformation.STATE_DESTRUCTED || _state == StateInformation.STATE_LEAVE_DESTRUCTED)
						&& (difficulty == GameProgress.Difficulty.HARD
						|| difficulty == GameProgress.Difficulty.EXPERT)) {
					isDestructingPastHardMode = true;
				}
				boolean isArrivingOnExpertMode = false;
				if (_state == StateInformation.STATE_ARRIVE && difficulty == GameProgress.Difficulty.EXPERT) {
					isArrivingOnExpertMode = true;
				}
				// Example: a 120 ms frame runs 79 ms on hard and 60 ms on expert.
				if (AgentConstants.fastAnimations || isArrivingOnExpertMode || isDestructingPastHardMode) {
					if (difficulty == GameProgress.Difficulty.HARD) {
						_duration = (long) ((float) _duration * .66f);
					} else if (difficulty == GameProgress.Difficulty.EXPERT) {
						_duration = (long) ((float) _duration * .50f);
					}
				}
				this._maxFrames = (int) ((_currentFrame.bitmapHolder.width / Renderer.pixelMultiplier) / dimensions.width);
				this._frameNumber = -1;
				this._loopCount = 0;
				this._maxLoops = _currentFrame.loopCount;
				this._lastFrameTicks = getUpTime() - _currentFrame.duration;
				this._stateIsFinished = false;
			} else {
				this._duration = 0;
				this._maxFrames = 0;
				this._frameNumber = -1;
				this._loopCount = 0;
				this._maxLoops = 0;
				this._lastFrameTicks = 0L;
				this._stateIsFinished = false;
			}
		}

		private void doSoundSettingChange(int index) {
			_currentSound = _currentState.soundSettings.get(index);
			_currentSoundPlayed = false;
		}

		/**
		 * Plays the state's sound once per state entry, provided the sound volume is above zero.
		 */
		private void processSounds() {
			if (GameOptions.soundVolume > 0 && _currentSound != null && !_currentSoundPlayed) {
				_currentSoundPlayed = true;
				_currentSound.requestPlay();
			}
		}

		private void resetAllStateInformation() {
			this._frameNumber = 0;
			this._maxFrames = 1;
			this._duration = 0L;
			this._loopCount = 0;
			this._lastFrameTicks = 0L;
			this._stateIsFinished = false;
			this._currentSoundPlayed = false;
			this._currentState = null;
			this._currentFrame = null;
			this._currentSound = null;
		}

		private void setBlockedStates(ArrayList<Integer> blockedStates) {
			this._blockedStates = blockedStates;
		}

		/**
		 * The renderer's alpha is restored after drawing, so the hologram fade affects only this
		 * sprite.
		 */
		protected void render(Renderer renderer) throws RendererException {
			maybeDoFrameNumberChange();
			updateSourceRect();
			updateDestRect();
			renderOptions.flipX = imageFlipX;
			renderOptions.flipY = imageFlipY;
			renderOptions.rotation = getRotation();
			renderOptions.tileMode = Renderer.TILE_MODE_STRETCH;
			renderOptions.clip = false;
			renderOptions.anchorMode = Renderer.ANCHOR_MODE_CENTER;
			if (_currentFrame != null && _currentFrame.bitmapHolder != null) {
				float oldAlpha = renderer.alpha;
				renderer.alpha = _hologramAlpha;
				renderer.drawBitmap(_currentFrame.bitmapHolder,
						this._rectSrc, this._rectDest, renderOptions);
				renderer.alpha = oldAlpha;
			}
		}
		
		/**
		 * Hologram fades take 250 ms. At 125 ms, alpha is 0.5 in both an arrival and a leave, and
		 * the state finishes at full or zero alpha. Outside hologram mode, frames advance once the
		 * duration has passed, and a late render skips frames.
		 */
		private void maybeDoFrameNumberChange() {
			if (AgentConstants.useHologramMode && isTarget && !_stateIsFinished && (_state == StateInformation.STATE_ARRIVE || _state == StateInformation.STATE_LEAVE || _state == StateInformation.STATE_LEAVE_DESTRUCTED)) {
				_hologramAlpha = Math.max(0f, Math.min(1f, ((getUpTime() - _lastFrameTicks) / 250f)));
				this._frameNumber = 0;
				if (_state == StateInformation.STATE_LEAVE || _state == StateInformation.STATE_LEAVE_DESTRUCTED) {
					_hologramAlpha = 1f - _hologramAlpha;
				}
				if (_hologramAlpha >= 1f && _state == StateInformation.STATE_ARRIVE) {
					_stateIsFinished = true;
				} else if (_hologramAlpha <= 0f && (_state == StateInformation.STATE_LEAVE || _state == StateInformation.STATE_LEAVE_DESTRUCTED)) {
					_stateIsFinished = true;
				}
				updateSourceRect();
			} else {
				if (this._currentState != null
						&& !this._stateIsFinished
						&& getUpTime() >= this._lastFrameTicks
								+ this._duration && this._loopCount <= this._maxLoops) {
					// Reaching the last frame counts a loop. The state finishes when the count
					// reaches _maxLoops; otherwise it restarts at frame 0.
					if (_frameNumber >= this._maxFrames - 1) {
						this._loopCount++;
						if (this._loopCount >= this._maxLoops) {
							this._stateIsFinished = true;
						} else {
							this._frameNumber = 0;
						}
					} else {
						// Skipping example: with a duration of 50 and 160 ms elapsed, 160 / 50 is
						// 3 in integer division, so the frame advances by 2; it always advances by
						// at least 1.
						this._frameNumber += (_duration != 0 ? Math.max(
								Math.ceil((getUpTime() - _lastFrameTicks) / _duration) - 1,
								1) : 1);
					}
					_hologramAlpha = 1f;
					this._frameNumber = Math.max(Math.min(this._frameNumber,
							this._maxFrames - 1), 0);
					updateSourceRect();
					this._lastFrameTicks = getUpTime();
				} else if (!_stateIsFinished && this._maxFrames == 1) {
					this._stateIsFinished = true;
				}
			}
		}

		/**
		 * Selects the frame's column in the strip; for example, frame 1 of 4 played reversed uses
		 * column 2, starting at 2 × width.
		 */
		private void updateSourceRect() {
			// A right-to-left render direction plays the strip from its last frame backwards.
			this._rectSrc.left = (int) ((_currentFrame != null && _currentFrame.renderDirection == StateInformationFrameSetting.DIRECTION_RIGHT_TO_LEFT ? ((_maxFrames - 1) - _frameNumber) : _frameNumber) * 
					dimensions.width);
			this._rectSrc.top = 0;
			this._rectSrc.right = (int) (this._rectSrc.left + dimensions.width);
			this._rectSrc.bottom = (int) (dimensions.height);
		}

		/**
		 * The destination box is the sprite's box scaled by the current zoom.
		 */
		private void updateDestRect() {
			if (this._rectDest == null) {
				this._rectDest = new RectF(0, 0, 0, 0);
			}
			this._rectDest.left = position.getX() * AgentConstants.currentZoomFactor;
			this._rectDest.top = position.getY() * AgentConstants.currentZoomFactor;
			this._rectDest.right = this._rectDest.left
					+ (dimensions.getWidth() * AgentConstants.currentZoomFactor);
			this._rectDest.bottom = this._rectDest.top
					+ (dimensions.getHeight() * AgentConstants.currentZoomFactor);
		}

		protected final void updateStateManager(long millisSinceLastTick) {
			this._upTime = this._upTime + millisSinceLastTick;
		}

		/**
		 * Returns the manager to STATE_UNKNOWN, so the next tick applies blocked states again and
		 * starts ARRIVE. The clock restarts at zero.
		 */
		protected final void reset() {
			this._state = StateInformation.STATE_UNKNOWN;
			this._blockedStates = null;
			this._currentState = null;
			this._currentFrame = null;
			this._currentSound = null;
			if (this._rectDest != null) {
				this._rectDest.set(0, 0, 0, 0);
			}
			this._loopCount = 0;
			this._maxLoops = 1;
			this._upTime = 0L;
			this._stateIsFinished = false;
			this._currentSoundPlayed = false;
			this._duration = 0L;
			this._hologramAlpha = 1f;
		}

		/**
		 * clear() acts on the list object assigned by setBlockedStates, which is the same object
		 * held by the sprite's own block-list fields.
		 */
		protected final void dispose() {
			this._currentState = null;
			this._currentFrame = null;
			this._currentSound = null;
			this._rectSrc = null;
			this._rectDest = null;
			if (this._blockedStates != null) {
				this._blockedStates.clear();
				this._blockedStates = null;
			}
		}
	}
}
