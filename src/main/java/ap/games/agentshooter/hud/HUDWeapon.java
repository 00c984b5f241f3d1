/*
 * Draws the player's weapon overlay each frame and switches the on-screen joysticks and button pad
 * to suit it. draw checks the game state and weapon type, then hands off to one render method per
 * weapon. The pistol, rifle and M16 views step through timed bitmap frames for arrival and recoil,
 * sharing the fields _shootFrame, _lastShootFrameMilli and _isWeaponShown. The sniper view draws a
 * scope framed by black, and the turret view spins a barrel according to its RPM. The static
 * AgentConstants.aimFiring flag marks a shot, and it is cleared here once the recoil or flash has
 * been shown. allocResources must load the textures for the first scene's default weapon before
 * draw runs.
 */
package ap.games.agentshooter.hud;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.PlayerWeapon;
import ap.games.engine.GameContext;
import ap.games.engine.GameOptions;
import ap.games.engine.Input;
import ap.games.engine.input.ButtonPad;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.RendererOptions;
import ap.games.engine.video.TextureCache;

public class HUDWeapon extends AgentShooterHUDComponent {

	/**
	 * Source size of the turret case bitmap. It is drawn unscaled, centred and resting on the
	 * bottom edge of the screen.
	 */
	private Rect _turretSource = new Rect(0, 0, 480, 93);
	private RectF _turretDest = new RectF();

	/**
	 * The barrel source is drawn unscaled and bottom-anchored. The muzzle flash rectangle is
	 * placed relative to the barrel's top edge.
	 */
	private Rect _turretBarrelSource = new Rect(0, 0, 140, 120);
	private RectF _turretBarrelDest = new RectF();
	private Rect _turretMuzzleFlashSource = new Rect(0,0, 80, 80);
	private RectF _turretMuzzleFlashDest = new RectF();

	/**
	 * The scope is drawn at its source size of 280 by 280, centred on the screen, whatever the
	 * screen size.
	 */
	private Rect _scopeSource = new Rect(0, 0, 280, 280);
	private RectF _scopeDest = new RectF();

	/**
	 * _sightSource is the pistol frame size. _rifleSightSource and _autoSightSource are reset on
	 * each call, because the arrival frames use a smaller source region than the aiming frames.
	 */
	private Rect _sightSource = new Rect(0, 0, 300, 160);
	private Rect _rifleSightSource = new Rect(0, 0, 300, 169);
	private Rect _autoSightSource = new Rect(0, 0, 600, 252);

	private RectF _scopeBlackDest = new RectF();

	/**
	 * A value of -1 means no frame timer is running. The next animation step then starts timing
	 * from the current uptime.
	 */
	private long _lastShootFrameMilli = -1;
	/**
	 * The current frame of the pistol, rifle or M16 animation. Arrival sequences start it at -1,
	 * which draws nothing until the first tick.
	 */
	private int _shootFrame = 0;
	private int _weaponType = 0;

	private RendererOptions _options = new RendererOptions();

	private float _sizeMultiplier = 0;
	private float _halfWidth = 0;

	public HUDWeapon() {

	}
	
	/**
	 * The turret barrel's spin position, in hundredths of a revolution, kept between 0 and 100 by
	 * renderTurretBarrel.
	 */
	private int _turretRotationAngle = 0;

	/**
	 * Called every frame. The controls are set up here before the weapon's render method runs, and
	 * that method may then change them again, for example turning both joysticks off when dragging
	 * is preferred.
	 */
	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext gameContext, Player player) throws RendererException {
		// HUD weapons are drawn only while the game is running or ending. In any other state every
		// control is turned off, so no stale joystick stays active.
		if(gameContext.gameState != GameContext.GAME_STATE_RUNNING && gameContext.gameState != GameContext.GAME_STATE_ENDING) {
			disableJoystick();
			return;
		}
		
		// _isWeaponShown keeps the rifle and M16 render methods running for one more frame after
		// aiming stops, so they can clear the flag and hide the weapon.
		if(player.weapon.isAiming() || _isWeaponShown) {
			float centerX = Renderer.screenWidth / 2.0f;
			float centerY = Renderer.screenHeight / 2.0f;

			// A weapon type that matches no case below draws nothing, but the controls set just
			// above stay in effect.
			_weaponType = player.weapon.getWeaponType();

			if (GameOptions.preferJoystickInsteadofDragging) {
				enableJoystick(_weaponType);
			} else {
				disableJoystick();
			}

			switch (_weaponType) {
			case PlayerWeapon.WEAPON_M16:
				renderM16Sight(gameContext, renderer, player, centerX, centerY);
				break;
			case PlayerWeapon.WEAPON_SNIPERRIFLE:
				renderSniperRifleScope(gameContext, renderer, player, centerX, centerY);
				break;
			case PlayerWeapon.WEAPON_PISTOL:
				renderPistolSight(gameContext, renderer, player, centerX, centerY);
				break;
			case PlayerWeapon.WEAPON_RIFLE:
				renderRifleSight(gameContext, renderer, player, centerX, centerY);
				break;

			case PlayerWeapon.WEAPON_TURRET:
				renderTurret(gameContext, renderer, player, centerX, centerY);
				break;
			}
		} else {
			disableJoystick();
		}

	}

	private TextureCache.BitmapHolder mBitmapBarrelBlur1 = null;
	private TextureCache.BitmapHolder mBitmapBarrelBlur2 = null;
	private TextureCache.BitmapHolder mBitmapBarrelBlur3 = null;
	private TextureCache.BitmapHolder mBitmapBarrelBlur4 = null;
	private TextureCache.BitmapHolder mBitmapBarrelBlur5 = null;

	private TextureCache.BitmapHolder mBitmapBarrel1 = null;
	private TextureCache.BitmapHolder mBitmapBarrel2 = null;
	private TextureCache.BitmapHolder mBitmapBarrel3 = null;
	private TextureCache.BitmapHolder mBitmapBarrel4 = null;
	private TextureCache.BitmapHolder mBitmapBarrel5 = null;
	
	private TextureCache.BitmapHolder mBitmapMuzzleFlash1 = null;	
	private TextureCache.BitmapHolder mBitmapMuzzleFlash2 = null;
	private TextureCache.BitmapHolder mBitmapMuzzleFlash3 = null;
	private TextureCache.BitmapHolder mBitmapMuzzleFlash4 = null;
	
	private TextureCache.BitmapHolder mBitmapTurretCase = null;
	
	private TextureCache.BitmapHolder mBitmapPistol1 = null;
	private TextureCache.BitmapHolder mBitmapPistol2 = null;
	private TextureCache.BitmapHolder mBitmapPistol3 = null;
	
	private TextureCache.BitmapHolder mBitmapRifleArrive1 = null;
	private TextureCache.BitmapHolder mBitmapRifleArrive2 = null;
	private TextureCache.BitmapHolder mBitmapRifleAiming1 = null;
	private TextureCache.BitmapHolder mBitmapRifleAiming2 = null;
	private TextureCache.BitmapHolder mBitmapRifleAiming3 = null;
	
	private TextureCache.BitmapHolder mBitmapScope = null;
	private TextureCache.BitmapHolder mBitmapScopeMuzzleFlash = null;
	
	private TextureCache.BitmapHolder mBitmapWeaponAutoArrive1 = null;
	private TextureCache.BitmapHolder mBitmapWeaponAutoArrive2 = null;
	private TextureCache.BitmapHolder mBitmapWeaponAutoArrive3 = null;
	private TextureCache.BitmapHolder mBitmapWeaponAutoArrive4 = null;
	
	private TextureCache.BitmapHolder mBitmapWeaponAutoAiming1 = null;
	private TextureCache.BitmapHolder mBitmapWeaponAutoAiming2 = null;
	private TextureCache.BitmapHolder mBitmapWeaponAutoAiming3 = null;
	private TextureCache.BitmapHolder mBitmapWeaponAutoAiming4 = null;
	private TextureCache.BitmapHolder mBitmapWeaponAutoAiming5 = null;

	/**
	 * Becomes true once the rifle or M16 arrival animation has finished, and false again when the
	 * player stops aiming. The next aim therefore replays the arrival.
	 */
	private boolean _isWeaponShown = false;
	
	/**
	 * Touches are not handled here. This component only toggles the joysticks and button pads from
	 * draw.
	 */
	@Override
	public void onTouch(TouchEvent touchEvent,
			AgentShooterGameContext gameContext, Player player, float x, float y) throws Exception {

	}

	@Override
	public void onTouchEnd(TouchEvent touchEvent,
			AgentShooterGameContext gameContext, Player player, float x, float y) throws Exception {

	}
	
	@Override
	public void dispose() {
		
	}
	
	/**
	 * Drops every texture reference, so the next allocResources call fetches each one again from
	 * the texture cache.
	 */
	@Override
	public final void deallocResources() {
		mBitmapBarrelBlur1 = null;
		mBitmapBarrelBlur2 = null;
		mBitmapBarrelBlur3 = null;
		mBitmapBarrelBlur4 = null;
		mBitmapBarrelBlur5 = null;
		
		mBitmapBarrel1 = null;
		mBitmapBarrel2 = null;		
		mBitmapBarrel3 = null;		
		mBitmapBarrel4 = null;
		mBitmapBarrel5 = null;
		
		mBitmapMuzzleFlash1 = null;	
		mBitmapMuzzleFlash2 = null;
		mBitmapMuzzleFlash3 = null;
		mBitmapMuzzleFlash4 = null;
		
		mBitmapTurretCase = null;
		
		mBitmapPistol1 = null;
		mBitmapPistol2 = null;
		mBitmapPistol3 = null;
		
		mBitmapRifleArrive1 = null;
		mBitmapRifleArrive2 = null;
		mBitmapRifleAiming1 = null;
		mBitmapRifleAiming2 = null;
		mBitmapRifleAiming3 = null;
		
		mBitmapScope = null;
		mBitmapScopeMuzzleFlash = null;
		
		mBitmapWeaponAutoArrive1 = null;
		mBitmapWeaponAutoArrive2 = null;
		mBitmapWeaponAutoArrive3 = null;
		mBitmapWeaponAutoArrive4 = null;
		
		mBitmapWeaponAutoAiming1 = null;
		mBitmapWeaponAutoAiming2 = null;
		mBitmapWeaponAutoAiming3 = null;
		mBitmapWeaponAutoAiming4 = null;
		mBitmapWeaponAutoAiming5 = null;
	}
	
	/**
	 * Textures are loaded only for the default weapon of the first scene. Each field is fetched
	 * only while it is null, so repeated calls reuse holders that are already loaded.
	 */
	@Override
	public final void allocResources(AgentShooterGameContext gameContext) throws Exception {
		int defaultWeapon = gameContext.scenes.getAtIndex(0).defaultWeapon;
		switch(defaultWeapon) {
		case PlayerWeapon.WEAPON_PISTOL:
			
			if(mBitmapPistol1 == null) {
				mBitmapPistol1 = gameContext.textures.get(AgentConstants.hud_weaponPistolAiming1);
			}
			if(mBitmapPistol2 == null) {
				mBitmapPistol2 = gameContext.textures.get(AgentConstants.hud_weaponPistolAiming2);
			}
			if(mBitmapPistol3 == null) {
				mBitmapPistol3 = gameContext.textures.get(AgentConstants.hud_weaponPistolAiming3);
			}
			
			break;
		case PlayerWeapon.WEAPON_M16:
			
			if(mBitmapWeaponAutoArrive1 == null) {
				mBitmapWeaponAutoArrive1 = gameContext.textures.get(AgentConstants.hud_weaponAutoArrive1);		
			}
			if(mBitmapWeaponAutoArrive2 == null) {
				mBitmapWeaponAutoArrive2 = gameContext.textures.get(AgentConstants.hud_weaponAutoArrive2);
			}
			if(mBitmapWeaponAutoArrive3 == null) {
				mBitmapWeaponAutoArrive3 = gameContext.textures.get(AgentConstants.hud_weaponAutoArrive3);
			}
			if(mBitmapWeaponAutoArrive4 == null) {
				mBitmapWeaponAutoArrive4 = gameContext.textures.get(AgentConstants.hud_weaponAutoArrive4);
			}
			
			if(mBitmapWeaponAutoAiming1 == null) {
				mBitmapWeaponAutoAiming1 = gameContext.textures.get(AgentConstants.hud_weaponAutoAiming1);
			}
			if(mBitmapWeaponAutoAiming2 == null) {
				mBitmapWeaponAutoAiming2 = gameContext.textures.get(AgentConstants.hud_weaponAutoAiming2);
			}
			if(mBitmapWeaponAutoAiming3 == null) {
				mBitmapWeaponAutoAiming3 = gameContext.textures.get(AgentConstants.hud_weaponAutoAiming3);
			}
			if(mBitmapWeaponAutoAiming4 == null) {
				mBitmapWeaponAutoAiming4 = gameContext.textures.get(AgentConstants.hud_weaponAutoAiming4);
			}
			if(mBitmapWeaponAutoAiming5 == null) {
				mBitmapWeaponAutoAiming5 = gameContext.textures.get(AgentConstants.hud_weaponAutoAiming5);
			}
			
			break;
			
		// The turret's muzzle flash textures are not loaded here. renderTurretBarrel loads them on
		// the first shot.
		case PlayerWeapon.WEAPON_TURRET:
			if(mBitmapTurretCase == null) {
				mBitmapTurretCase = gameContext.textures.get(AgentConstants.hud_turretCase);
			}
			if(mBitmapBarrel1 == null) {
				mBitmapBarrel1 = gameContext.textures.get(AgentConstants.hud_turretBarrel1);
			}			
			if(mBitmapBarrelBlur1 == null) {
				mBitmapBarrelBlur1 = gameContext.textures.get(AgentConstants.hud_turretBarrelBlur1);
			}			
			if(mBitmapBarrel2 == null) {
				mBitmapBarrel2 = gameContext.textures.get(AgentConstants.hud_turretBarrel2);
			}			
			if(mBitmapBarrelBlur2 == null) {
				mBitmapBarrelBlur2 = gameContext.textures.get(AgentConstants.hud_turretBarrelBlur2);
			}			
			if(mBitmapBarrel3 == null) {
				mBitmapBarrel3 = gameContext.textures.get(AgentConstants.hud_turretBarrel3);
			}			
			if(mBitmapBarrelBlur3 == null) {				
				mBitmapBarrelBlur3 = gameContext.textures.get(AgentConstants.hud_turretBarrelBlur3);
			}			
			if(mBitmapBarrel4 == null) {				
				mBitmapBarrel4 = gameContext.textures.get(AgentConstants.hud_turretBarrel4);
			}			
			if(mBitmapBarrelBlur4 == null) {				
				mBitmapBarrelBlur4 = gameContext.textures.get(AgentConstants.hud_turretBarrelBlur4);
			}			
			if(mBitmapBarrel5 == null) {				
				mBitmapBarrel5 = gameContext.textures.get(AgentConstants.hud_turretBarrel5);
			}			
			if(mBitmapBarrelBlur5 == null) {				
				mBitmapBarrelBlur5 = gameContext.textures.get(AgentConstants.hud_turretBarrelBlur5);
			}	
			
			break;
			
		case PlayerWeapon.WEAPON_RIFLE:
			
			if(mBitmapRifleArrive1 == null) {
				mBitmapRifleArrive1 = gameContext.textures.get(AgentConstants.hud_weaponRifleArrive1);
			}
			if(mBitmapRifleArrive2 == null) {
				mBitmapRifleArrive2 = gameContext.textures.get(AgentConstants.hud_weaponRifleArrive2);
			}
			
			if(mBitmapRifleAiming1 == null) {
				mBitmapRifleAiming1 = gameContext.textures.get(AgentConstants.hud_weaponRifleAiming1);
			}
			if(mBitmapRifleAiming2 == null) {
				mBitmapRifleAiming2 = gameContext.textures.get(AgentConstants.hud_weaponRifleAiming2);
			}
			if(mBitmapRifleAiming3 == null) {
				mBitmapRifleAiming3 = gameContext.textures.get(AgentConstants.hud_weaponRifleAiming3);
			}
			
			break;
			
		case PlayerWeapon.WEAPON_SNIPERRIFLE:
			
			if(mBitmapScope == null) {
				mBitmapScope = gameContext.textures.get(AgentConstants.hud_rifleScope);
			}
			if(mBitmapScopeMuzzleFlash == null) {
				mBitmapScopeMuzzleFlash = gameContext.textures.get(AgentConstants.hud_rifleScopeMuzzleFlash);
			}
			
			break;
		}
	}
	
	/**
	 * Scales the 300 by 160 sight so its height is half the screen and fills the lower half. For
	 * example, on a 480-pixel-high screen, centerY is 240, the multiplier is 1.5 and the half
	 * width is 225, giving a rectangle from x = centerX - 225 to centerX + 225 and from y = 240 to
	 * 480.
	 */
	private void renderPistolSight(AgentShooterGameContext gameContext, Renderer renderer, Player player, float centerX, float centerY) throws RendererException {
		_sizeMultiplier = centerY / _sightSource.height();
		_halfWidth = (_sightSource.width() * _sizeMultiplier) / 2.0f;
		
		// Calling enableJoystick sets up button1 on the active pad. Both joysticks are then
		// switched off, so with dragging only the fire button remains.
		if (!GameOptions.preferJoystickInsteadofDragging) {
			enableJoystick(PlayerWeapon.WEAPON_PISTOL);

			Input.joystick1.enabled = false;
			Input.joystick2.enabled = false;
		}
		ButtonPad buttonpad = (GameOptions.leftHandMode) ? Input.buttonpad1
				: Input.buttonpad2;
		buttonpad.enabled = true;

		// In left-hand mode the sight is mirrored and anchored from the top right. _options is
		// only used for the pistol.
		if (GameOptions.leftHandMode) {
			_options.flipX = true;
			_options.anchorMode = Renderer.ANCHOR_MODE_TOPRIGHT;
		}

		_scopeDest.set(centerX - _halfWidth, centerY, centerX + _halfWidth, 2 * centerY);

		// ================ render the dynamic images

		if ((_shootFrame >= 1 && _shootFrame <= 2) || AgentConstants.aimFiring) {
			long currMilli = gameContext.getUptime();
			if (_lastShootFrameMilli == -1) {
				_lastShootFrameMilli = currMilli;
			}

			// The frame advances once more than 60 ms have passed since the last step, so each
			// recoil frame lasts at least 60 ms, whatever the frame rate.
			if (gameContext.getUptime() > _lastShootFrameMilli + 60) {
				_shootFrame++;
				_lastShootFrameMilli = currMilli;
			}
			if (_shootFrame == 0) {
				renderer.drawBitmap(mBitmapPistol2, _sightSource, _scopeDest, _options);
			} else if (_shootFrame == 1) {
				renderer.drawBitmap(mBitmapPistol3, _sightSource, _scopeDest, _options);
			} else if (_shootFrame == 2) {
				renderer.drawBitmap(mBitmapPistol2, _sightSource, _scopeDest, _options);

				// The flag is cleared at frame 2. Another shot fired before the frame moves past 2
				// keeps the sequence running into the frame-3-and-later branch.
				AgentConstants.aimFiring = false;
			} else {
				renderer.drawBitmap(mBitmapPistol1, _sightSource, _scopeDest, _options);

				AgentConstants.aimFiring = false;
			}
		} else {
			// While idle, the timer and frame are reset, so the next shot starts its recoil at
			// frame 0.
			renderer.drawBitmap(mBitmapPistol1, _sightSource, _scopeDest, _options);
			_lastShootFrameMilli = -1;
			_shootFrame = 0;
		}

	}
	
	/**
	 * The method has three phases: an arrival animation when the rifle is first raised, a recoil
	 * animation while firing, and a static aiming frame otherwise.
	 */
	private void renderRifleSight(AgentShooterGameContext gameContext, Renderer renderer, Player player, float centerX, float centerY) throws RendererException {
		_rifleSightSource.set(0, 0, 300, 169);
		_sizeMultiplier = centerY / _sightSource.height();
		_halfWidth = (_rifleSightSource.width() * _sizeMultiplier) / 2.0f;
		// The sight's top edge is placed by its scaled source height, so it keeps its proportions
		// and touches the bottom of the screen.
		_scopeDest
				.set(centerX - _halfWidth, Renderer.screenHeight - (_rifleSightSource.height() * _sizeMultiplier), centerX + _halfWidth,
						2 * centerY);
		
		// The controls are only enabled once the arrival animation has finished and the player is
		// still aiming. Until then, both pads and both joysticks are off.
		if(player.weapon.isAiming() && _isWeaponShown) {
			if (!GameOptions.preferJoystickInsteadofDragging) {
				enableJoystick(PlayerWeapon.WEAPON_RIFLE);

				Input.joystick1.enabled = false;
				Input.joystick2.enabled = false;
			}
			ButtonPad buttonpad = (GameOptions.leftHandMode) ? Input.buttonpad1
					: Input.buttonpad2;
			buttonpad.enabled = true;
		} else {
			disableJoystick();
		}

		// Lowering the rifle clears the flag. Because draw then sees neither aiming nor a shown
		// weapon, this method is not called again until the player aims once more.
		if(!player.weapon.isAiming() && _isWeaponShown) {
			_isWeaponShown = false;
		} else if(!_isWeaponShown && !AgentConstants.aimFiring) {
			// The arrival frames use the top-left 150 by 85 region of their bitmaps, stretched
			// into the same destination rectangle as the full aiming frames.
			_rifleSightSource.set(0, 0, 150, 85);
			
			// Starting at -1 means the first tick, which comes after more than 80 ms, draws
			// nothing and then shows Arrive1 as frame 0. The frames run Arrive1, Arrive2, then
			// Aiming1, where the weapon is marked as shown.
			if(_lastShootFrameMilli == -1) {
				_lastShootFrameMilli = gameContext.getUptime();
				_shootFrame = -1;
			}
			
			if(gameContext.getUptime() > _lastShootFrameMilli + 80) {
				_shootFrame++;
				_lastShootFrameMilli = gameContext.getUptime();
			}
			if(_shootFrame != -1) {
				if(_shootFrame == 0) {
						renderer.drawBitmap(mBitmapRifleArrive1, _rifleSightSource, _scopeDest);
				} else if(_shootFrame == 1) {
						renderer.drawBitmap(mBitmapRifleArrive2, _rifleSightSource, _scopeDest);
				} else {				
					// The full source region is restored and the frame is reset to 0, so the idle
					// and recoil branches start from a clean state.
					_rifleSightSource.set(0, 0, 300, 169);
					renderer.drawBitmap(mBitmapRifleAiming1, _rifleSightSource, _scopeDest);
					_lastShootFrameMilli = -1;
					_shootFrame = 0;
					
					_isWeaponShown = true;
				}
			}
		} else if ((_shootFrame >= 1 && _shootFrame <= 2) || AgentConstants.aimFiring) {
			_isWeaponShown = true;
			
			// This is the same 60 ms recoil stepping as the pistol, but aimFiring is only cleared
			// at frame 3 or later, where the plain aiming frame is drawn.
			if (_lastShootFrameMilli == -1) {
				_lastShootFrameMilli = gameContext.getUptime();
			}

			if (gameContext.getUptime() > _lastShootFrameMilli + 60) {
				_shootFrame++;
				_lastShootFrameMilli = gameContext.getUptime();
			}
			if (_shootFrame == 0) {
				renderer.drawBitmap(mBitmapRifleAiming2, _rifleSightSource, _scopeDest);
			} else if (_shootFrame == 1) {
				renderer.drawBitmap(mBitmapRifleAiming3, _rifleSightSource, _scopeDest);
			} else if (_shootFrame == 2) {
				renderer.drawBitmap(mBitmapRifleAiming2, _rifleSightSource, _scopeDest);
			} else {
				renderer.drawBitmap(mBitmapRifleAiming1, _rifleSightSource, _scopeDest);

				AgentConstants.aimFiring = false;
			}
		} else {
			// The idle aiming frame. Resetting the timer here also means the next recoil starts
			// timing from the first shot frame.
			renderer.drawBitmap(mBitmapRifleAiming1, _rifleSightSource, _scopeDest);
			_lastShootFrameMilli = -1;
			_shootFrame = 0;
		}

	}

	/**
	 * Shows the sniper view: a fixed-size scope in the centre, with the rest of the screen blacked
	 * out. While the player is aiming, button2 on the active pad is disabled.
	 */
	private void renderSniperRifleScope(AgentShooterGameContext gameContext, Renderer renderer, Player player, float centerX, float centerY)
			throws RendererException {
		// While the game is running the scope ignores the global alpha, so the full black mask is
		// drawn.
		if (gameContext.gameState == GameContext.GAME_STATE_RUNNING) {
			renderer.ignoreGlobalAlpha = true;
		}

		if (!GameOptions.preferJoystickInsteadofDragging) {
			enableJoystick(PlayerWeapon.WEAPON_SNIPERRIFLE);

			Input.joystick1.enabled = false;
			Input.joystick2.enabled = false;

		}
		ButtonPad buttonpad = (GameOptions.leftHandMode) ? Input.buttonpad1
				: Input.buttonpad2;
		buttonpad.enabled = true;

		if (buttonpad != null && buttonpad.button2 != null) {
			if (player.isAiming) {
				buttonpad.button2.disabled = true;
			} else {
				buttonpad.button2.disabled = false;
			}
		}

		// The scope is centred and unscaled. For example, on an 800 by 480 screen, the rectangle
		// runs from x = 260 to 540 and from y = 100 to 380.
		float halfWidth = _scopeSource.width() / 2.0f;
		_scopeDest.left = centerX - halfWidth;
		_scopeDest.top = centerY - halfWidth;
		_scopeDest.right = _scopeDest.left + (halfWidth * 2);
		_scopeDest.bottom = _scopeDest.top + (halfWidth * 2);

		// The flash is drawn before the scope bitmap, so the scope overlays it. The flag is
		// cleared at once, so each shot shows the flash for only one frame.
		if (AgentConstants.aimFiring) {
			renderer.drawBitmap(mBitmapScopeMuzzleFlash, _scopeSource, _scopeDest);
			AgentConstants.aimFiring = false;
		}

		renderer.drawBitmap(mBitmapScope, _scopeSource, _scopeDest);

		// we need to draw the black background around the scope
		renderer.color = Constants.Colors.black;

		// The left band reaches one pixel past the scope's left edge. The top and bottom bands
		// span the full width, covering the corners that the side bands leave open.
		_scopeBlackDest.set(0, _scopeDest.top, _scopeDest.left + 1, _scopeDest.bottom);
		renderer.drawRect(_scopeBlackDest); // left side of the screen

		_scopeBlackDest.set(_scopeDest.right, _scopeDest.top, Renderer.screenWidth,
				_scopeDest.bottom);
		renderer.drawRect(_scopeBlackDest); // right side of the screen

		_scopeBlackDest.set(0, 0, Renderer.screenWidth, _scopeDest.top);
		renderer.drawRect(_scopeBlackDest); // top of screen

		_scopeBlackDest.set(0, _scopeDest.bottom, Renderer.screenWidth, Renderer.screenHeight);
		renderer.drawRect(_scopeBlackDest); // bottom of screen

	}

	/**
	 * Chooses a barrel frame and its blurred copy from the spin angle, draws an occasional tracer
	 * line and muzzle flash on a shot, and overlays the blur with an alpha that grows with RPM.
	 */
	private void renderTurretBarrel(AgentShooterGameContext gameContext, Renderer renderer, Player player, float centerX, float centerY)
			throws RendererException {
		float halfWidth = _turretBarrelSource.width() / 2.0f;
		float turretRPM = player.weapon.turretRPM;

		TextureCache.BitmapHolder bmpBarrel = null;
		TextureCache.BitmapHolder bmpBarrelBlur = null;

		// This gives the revolutions per tick, and the next line converts them to hundredths of a
		// revolution. For example, 600 RPM at 33 ms per tick gives 0.33 revolutions, so the angle
		// goes up by 33. The cast truncates, so a step below one hundredth of a revolution does
		// not turn the barrel at all.
		float rpmDiff = (turretRPM / 60000.0f) * gameContext.millisBetweenTicks;
		_turretRotationAngle += (int)(rpmDiff * 100.0f);
		
		// The loop only runs while the angle is above 100, so an angle of exactly 100 stays 100
		// and falls in the last band below.
		while(_turretRotationAngle > 100) {
			_turretRotationAngle -= 100;
		}
		
		int tempAngle = _turretRotationAngle;
		
		// The 0–100 range is split into five bands of 20, each mapped to one barrel frame and its
		// matching blur frame.
		if (tempAngle >= 0 && tempAngle < 20) {
			bmpBarrel = mBitmapBarrel1;
			bmpBarrelBlur = mBitmapBarrelBlur1;
		} else if (tempAngle >= 20 && tempAngle < 40) {
			bmpBarrel = mBitmapBarrel2;
			bmpBarrelBlur = mBitmapBarrelBlur2;
		} else if (tempAngle >= 40 && tempAngle < 60) {
			bmpBarrel = mBitmapBarrel3;
			bmpBarrelBlur = mBitmapBarrelBlur3;
		} else if (tempAngle >= 60 && tempAngle < 80) {
			bmpBarrel = mBitmapBarrel4;
			bmpBarrelBlur = mBitmapBarrelBlur4;
		} else if (tempAngle >= 80 && tempAngle <= 100) {
			bmpBarrel = mBitmapBarrel5;
			bmpBarrelBlur = mBitmapBarrelBlur5;
		}
		
		// The blur layer's alpha is RPM / 1000. A faster barrel shows more blur over the sharp
		// frame.
		float alpha = (turretRPM) / 1000.0f;

		_turretBarrelDest.set(centerX - halfWidth, Renderer.screenHeight - _turretBarrelSource.height(), centerX
				+ halfWidth, Renderer.screenHeight);
		
		// The 80 by 80 flash is centred horizontally. Its top is 20 px above the barrel top and
		// its bottom is 60 px below it.
		final float muzzleHalfSize = 40.0f;
		
		_turretMuzzleFlashDest.set(centerX - muzzleHalfSize, _turretBarrelDest.top - 20.0f, centerX + muzzleHalfSize, _turretBarrelDest.top + (muzzleHalfSize + 20.0f));

		// The flag is cleared first, so the flash and tracer appear for only one frame per shot.
		if (AgentConstants.aimFiring) {
			AgentConstants.aimFiring = false;
			
			// The flash textures are loaded lazily on the first shot, because allocResources does
			// not load them.
			if(mBitmapMuzzleFlash1 == null)
			mBitmapMuzzleFlash1 = gameContext.textures.get(AgentConstants.hud_turret_muzzleflash1);
			
			if(mBitmapMuzzleFlash2 == null)
			mBitmapMuzzleFlash2 = gameContext.textures.get(AgentConstants.hud_turret_muzzleflash2);
			
			if(mBitmapMuzzleFlash3 == null)
			mBitmapMuzzleFlash3 = gameContext.textures.get(AgentConstants.hud_turret_muzzleflash3);
			
			if(mBitmapMuzzleFlash4 == null)
			mBitmapMuzzleFlash4 = gameContext.textures.get(AgentConstants.hud_turret_muzzleflash4);
			
			
			TextureCache.BitmapHolder mflBmp = null;
			
			// The switch maps index values 1 to 4 to the four flash frames.
			int chosenMFIndex = Util.MathUtil.keepBetweenTwoNumbers(Util
					.getRandom(4), 1,
					4);

			switch (chosenMFIndex) {
			case 1:
				mflBmp = mBitmapMuzzleFlash1; 
				break;
			case 2:
				mflBmp = mBitmapMuzzleFlash2;
				break;
			case 3:
				mflBmp = mBitmapMuzzleFlash3;
				break;
			case 4:
				mflBmp = mBitmapMuzzleFlash4;
				break;
			}
			
			// The tracer runs from the screen centre toward a point on the bottom edge, jittered
			// sideways by Util.getRandom(20).
			float x1 = centerX;
			float y1 = centerY;
			
			float x2 = (centerX - 10) + Util.getRandom(20);
			float y2 = Renderer.screenHeight;

			float xDiff = x2 - x1;
			float yDiff = y2 - y1;
			
			// The end point is pushed past the bottom edge, and the start is then moved away from
			// the centre. For example, with centerY 240 on a 480-pixel screen, a fraction of 0.3
			// moves y2 to 552, and a later fraction of 0.1 moves y1 to 264.
			float fraction = (float) Util.getRandom(60) / 100.0f;
			
			x2 = x2 + (xDiff * fraction);
			y2 = y2 + (yDiff * fraction);
			
			fraction = (float) Util.getRandom(20) / 100.0f;
			
			x1 = x1 + (xDiff * fraction);
			y1 = y1 + (yDiff * fraction);
			
			renderer.color = Constants.Colors.yellow;
			renderer.drawLine(x1, y1, x2, y2);
			
			renderer.drawBitmap(mflBmp, _turretMuzzleFlashSource, _turretMuzzleFlashDest);
			
		}

		// The sharp barrel is drawn first, then the blur on top with the RPM-based alpha.
		renderer.drawBitmap(bmpBarrel, _turretBarrelSource, _turretBarrelDest);

		renderer.alpha = alpha;
		renderer.drawBitmap(bmpBarrelBlur, _turretBarrelSource, _turretBarrelDest);
		// The alpha is restored, so later drawing this frame is not faded.
		renderer.alpha = 255.0f;
	}

	/**
	 * The barrel is drawn before the case, so the case bitmap covers the barrel's lower part.
	 */
	private void renderTurret(AgentShooterGameContext gameContext, Renderer renderer, Player player, float centerX, float centerY)
			throws RendererException {
		enableJoystick(player.weapon.getWeaponType());

		ButtonPad buttonpad = (GameOptions.leftHandMode) ? Input.buttonpad1
				: Input.buttonpad2;
		buttonpad.enabled = true;

		renderTurretBarrel(gameContext, renderer, player, centerX, centerY);

		float halfWidth = _turretSource.width() / 2.0f;
		_turretDest.set(centerX - halfWidth, Renderer.screenHeight - _turretSource.height(), centerX + halfWidth,
				Renderer.screenHeight);

		renderer.drawBitmap(mBitmapTurretCase, _turretSource, _turretDest);
		
	}

	/**
	 * Shows the automatic weapon in three phases: arrival, idle aiming, and a recoil animation
	 * that steps forward while firing and back afterwards.
	 */
	private void renderM16Sight(AgentShooterGameContext gameContext, Renderer renderer, Player player, float centerX, float centerY) throws RendererException {
		_autoSightSource.set(0, 0, 600, 252);

		_halfWidth = _autoSightSource.width() / 2.0f;

		// The destination is fixed at 600 by 252 px, unscaled, running from 87 px above the centre
		// to 165 px below it.
		_scopeDest.set(centerX - _halfWidth, centerY - 87, centerX + _halfWidth, centerY + 165);

		if(player.weapon.isAiming() && _isWeaponShown) {
			if (!GameOptions.preferJoystickInsteadofDragging) {
				enableJoystick(PlayerWeapon.WEAPON_M16);

				Input.joystick1.enabled = false;
				Input.joystick2.enabled = false;
			}
			ButtonPad buttonpad = (GameOptions.leftHandMode) ? Input.buttonpad1
					: Input.buttonpad2;
			buttonpad.enabled = true;
		} else {
			disableJoystick();
		}

		// Lowering the weapon also resets the timer, so the next arrival restarts from frame -1.
		if(!player.weapon.isAiming() && _isWeaponShown) {
			_isWeaponShown = false;
			_lastShootFrameMilli = -1;
		} else if(!_isWeaponShown) {
			// Arrival frames use the top-left 300 by 126 region of their bitmaps. After more than
			// 75 ms each, frame -1 draws nothing, frames 0 to 3 show Arrive1 to Arrive4, and then
			// Aiming1 marks the weapon as shown.
			_autoSightSource.set(0, 0, 300, 126);
			
			if(_lastShootFrameMilli == -1) {
				_lastShootFrameMilli = gameContext.getUptime();
				_shootFrame = -1;
			}
			if(gameContext.getUptime() > _lastShootFrameMilli + 75) {
				_shootFrame++;
				_lastShootFrameMilli = gameContext.getUptime();
			}
			
			if(_shootFrame != -1) {
				if(_shootFrame == 0) {
					renderer.drawBitmap(mBitmapWeaponAutoArrive1, _autoSightSource, _scopeDest);
				} else if(_shootFrame == 1) {
					renderer.drawBitmap(mBitmapWeaponAutoArrive2, _autoSightSource, _scopeDest);
				} else if(_shootFrame == 2) {
					renderer.drawBitmap(mBitmapWeaponAutoArrive3, _autoSightSource, _scopeDest);
				} else if(_shootFrame == 3) {
					renderer.drawBitmap(mBitmapWeaponAutoArrive4, _autoSightSource, _scopeDest);
				} else {
					_autoSightSource.set(0, 0, 600, 252);
					renderer.drawBitmap(mBitmapWeaponAutoAiming1, _autoSightSource, _scopeDest);
					
					_lastShootFrameMilli = -1;
					_shootFrame = 0;
					
					_isWeaponShown = true;
				}
			}
		} else {
			// The weapon is idle when no shot is pending and the recoil has wound back below frame
			// 2.
			if(!AgentConstants.aimFiring && _shootFrame < 2) {
				renderer.drawBitmap(mBitmapWeaponAutoAiming1, _autoSightSource, _scopeDest);
				_lastShootFrameMilli = -1;
				_shootFrame = 0;
			} else {
				_isWeaponShown = true;
				
				long millisinceLast = 0;
				int framesSinceLast = 0;

				long currMilli = gameContext.getUptime();
				// A new recoil sequence starts at frame 2, skipping Aiming1.
				if (_lastShootFrameMilli == -1) {
					_lastShootFrameMilli = currMilli;
					_shootFrame = 2;
				}

				// Elapsed time is turned into a rounded count of 40 ms frames. For example, 95 ms
				// gives 95 / 40 + 0.5 = 2.875, which becomes 2 frames. While aimFiring is set the
				// frame moves forward by that count, and otherwise it moves back.
				if (currMilli > _lastShootFrameMilli + 40) {
					millisinceLast = (currMilli - _lastShootFrameMilli);

					framesSinceLast = (int) ((millisinceLast / 40.0f) + 0.5f);

					_shootFrame = (AgentConstants.aimFiring) ? _shootFrame + framesSinceLast
							: _shootFrame - framesSinceLast;
					
					// The frame is capped at 5 and never drops below 1. The 4 floor is applied
					// first, so a held trigger can only raise the frame.
					_shootFrame = Math.min(_shootFrame, 5);
					
					// While the trigger is pressed, the frame is held at 4 or 5 so the sight stays in
					// its recoil frames during continuous fire.
					if(player.weapon.triggerStatus == PlayerWeapon.TRIGGER_PRESSED) {
						_shootFrame = Math.max(_shootFrame, 4);
					}
					
					_shootFrame = Math.max(_shootFrame, 1);
					_lastShootFrameMilli = currMilli;
				}

				if (_shootFrame == 1) {
					renderer.drawBitmap(mBitmapWeaponAutoAiming1, _autoSightSource, _scopeDest);
					// Backdating the timer by 40 ms lets the next call with a later uptime step
					// the frame immediately.
					_lastShootFrameMilli = gameContext.getUptime() - 40;
				} else if (_shootFrame == 2) {
					renderer.drawBitmap(mBitmapWeaponAutoAiming2, _autoSightSource, _scopeDest);
				} else if (_shootFrame == 3) {
					renderer.drawBitmap(mBitmapWeaponAutoAiming3, _autoSightSource, _scopeDest);
				} else if (_shootFrame == 4) {
					renderer.drawBitmap(mBitmapWeaponAutoAiming4, _autoSightSource, _scopeDest);
				} else if (_shootFrame == 5) {
					renderer.drawBitmap(mBitmapWeaponAutoAiming5, _autoSightSource, _scopeDest);

					// Reaching frame 5 clears the shot flag, so the next steps wind the recoil
					// back down toward 1 and then to idle.
					AgentConstants.aimFiring = false;
				}
			}
		}
		
	}

	/**
	 * Left-hand mode uses joystick2 with buttonpad1. Otherwise joystick1 is used with buttonpad2.
	 * The weapon argument only decides which buttons the pad keeps.
	 */
	private void enableJoystick(int weapon) {
		
		Input.joystick1.enabled = true;
		Input.joystick2.enabled = true;

		if (GameOptions.leftHandMode) {
			Input.joystick1.enabled = false;
		} else {
			Input.joystick2.enabled = false;
		}
		
		ButtonPad buttonpad = (GameOptions.leftHandMode) ? Input.buttonpad1
				: Input.buttonpad2;
		buttonpad.enabled = true;

		switch (weapon) {
		// The sniper rifle keeps two buttons; all other weapons keep only button1. Existing buttons
		// are kept, while extra ones are removed.
		case PlayerWeapon.WEAPON_SNIPERRIFLE:

			if (buttonpad.button1 == null) {
				buttonpad.setButton1(ButtonPad.BUTTON_COLOR_RED, 0);
			}
			if (buttonpad.button2 == null) {
				buttonpad.setButton2(ButtonPad.BUTTON_COLOR_BLUE, 0);
			}

			buttonpad.button3 = null;

			break;
		default:
			if (buttonpad.button1 == null) {
				buttonpad.setButton1(ButtonPad.BUTTON_COLOR_RED, 0);
			}

			buttonpad.button2 = null;
			buttonpad.button3 = null;
			break;
		}
	}

	/**
	 * Turns off both joysticks and both button pads. The buttons set on the pads are left in
	 * place.
	 */
	private void disableJoystick() {
		Input.joystick1.enabled = false;
		Input.joystick2.enabled = false;

		Input.buttonpad1.enabled = false;
		Input.buttonpad2.enabled = false;
	}

	/**
	 * Always returns false, so this component never reports a touch as landing on itself.
	 */
	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float x, float y) {
		return false;
	}

}
