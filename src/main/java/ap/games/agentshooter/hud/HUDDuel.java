/*
 * Draws the duel HUD: one or two vertical sliders whose buttons are dragged upward, plus a prompt
 * chosen from TEXT_SHOOT or TEXT_DRAW_WEAPON. onTouch turns a touch's y, measured against the
 * slider bar rect, into a 0..1 position on the Player and records an inertia value; after
 * onTouchEnd releases the pointer, draw lets that inertia, reduced by FRICTION every frame, move
 * the slider on its own. draw also lays out the rects that onTouch hit-tests, so the sliders only
 * react to touches after a draw in the running state. Once a position reaches SLIDER_ENABLED_POS,
 * draw snaps it to 1, stamps gunPositionUpMillis and fades the sliders out.
 */
package ap.games.agentshooter.hud;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.RendererOptions;
import ap.games.engine.video.TextureCache;

public class HUDDuel extends AgentShooterHUDComponent {
	
	/**
	 * Subtracted from the free-moving inertia on every running frame, so a released slider first
	 * slows, then reverses and slides back toward 0.
	 */
	private static final float FRICTION        = 0.05f;
	/**
	 * Horizontal distance from the screen edge to the centre of both the slider bar and its
	 * button.
	 */
	private static final float EDGE_DISTANCE   = 100;
	/**
	 * Position at which a slider counts as raised: it triggers the snap to 1, the top textures and
	 * the shoot prompt.
	 */
	private static final float SLIDER_ENABLED_POS = 0.80f;
	
	/**
	 * Button texture size; draw scales it by 2, so each button is drawn 200 x 120.
	 */
	private final Rect   _draggerSrc  = new Rect(0, 0, 100, 60);
	private final RectF  _draggerDst1 = new RectF(0, 0, 100, 60);
	private final RectF  _draggerDst2 = new RectF(0, 0, 100, 60);

	/**
	 * Bar texture size, drawn at 1:1 starting at y 60; onTouch also measures touch positions
	 * against this 200-pixel-high bar.
	 */
	private final Rect   _sliderSrc  = new Rect(0, 0, 8, 200);
	private final RectF  _sliderDst1 = new RectF(0, 0, 8, 200);
	private final RectF  _sliderDst2 = new RectF(0, 0, 8, 200);
	
	/**
	 * Id of the pointer that owns slider 1, or -1 when none does; set in onTouch and cleared in
	 * onTouchEnd.
	 */
	private int   touchPointer1               = -1;
	private int   touchPointer2               = -1;
	/**
	 * Per-frame step applied to a slider position while no pointer holds it; set from the last
	 * drag delta in onTouch.
	 */
	private float touchPointerInertia1        = 0;
	private float touchPointerInertia2        = 0;
	/**
	 * Position before the latest touch move, kept only to compute the inertia delta.
	 */
	private float dualingGunOldPosition_pointer1 = 0;
	private float dualingGunOldPosition_pointer2 = 0;
	
	private RendererOptions mRendererOptions = new RendererOptions();
	
	private TextureCache.BitmapHolder mSliderOff  = null;
	private TextureCache.BitmapHolder mSliderOn1  = null;
	private TextureCache.BitmapHolder mSliderOn2  = null;
	private TextureCache.BitmapHolder mSliderOn3  = null;
	
	private TextureCache.BitmapHolder mSliderBarOff  = null;
	private TextureCache.BitmapHolder mSliderBarOn1  = null;
	private TextureCache.BitmapHolder mSliderBarOn2  = null;
	private TextureCache.BitmapHolder mSliderBarOn3  = null;
	
	public HUDDuel() {
		super(false);
	}
	
	@Override
	public void dispose() {
		mSliderBarOff  = null;
		mSliderBarOn1  = null;
		mSliderBarOn2  = null;
		mSliderBarOn3  = null;
		mSliderOff  = null;
		mSliderOn1  = null;
		mSliderOn2  = null;
		mSliderOn3  = null;
	}
	
	@Override
	public int getId() {
		return HUD_COMPONENT_DUEL;
	}
	
	/**
	 * Clears only this component's drag state; the Player's slider positions and
	 * gunPositionUpMillis are left as they are.
	 */
	public void reset() {
		// Shrinks the button hit areas to a one-unit square at the origin until the next draw lays
		// them out again.
		_draggerDst1.set(-1, -1, 0, 0);
		_draggerDst2.set(-1, -1, 0, 0);
		dualingGunOldPosition_pointer1   = 0;
		dualingGunOldPosition_pointer2   = 0;
		touchPointerInertia1             = 0;
		touchPointerInertia2             = 0;
		touchPointer1                    = -1; 
		touchPointer2                    = -1; 
	}
		
	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext gameContext,
			Player player) throws RendererException {
		if (!AgentConstants.showHudDuel) {
			return;
		}
		
		// Each texture is looked up once and kept until dispose clears it.
		if (mSliderOff == null) {
			mSliderOff = gameContext.textures.get(AgentConstants.hud_slider_button_off);
		}
		
		if (mSliderOn1 == null) {
			mSliderOn1 = gameContext.textures.get(AgentConstants.hud_slider_button_on1);
		}
		
		if (mSliderOn2 == null) {
			mSliderOn2 = gameContext.textures.get(AgentConstants.hud_slider_button_on2);
		}
		
		if (mSliderOn3 == null) {
			mSliderOn3  = gameContext.textures.get(AgentConstants.hud_slider_button_on3);
		}
		
		if (mSliderBarOff == null) {
			mSliderBarOff = gameContext.textures.get(AgentConstants.hud_sliderbar_off);
		}
		
		if (mSliderBarOn1 == null) {
			mSliderBarOn1  = gameContext.textures.get(AgentConstants.hud_sliderbar_on1);
		}
		
		if (mSliderBarOn2 == null) {
			mSliderBarOn2  = gameContext.textures.get(AgentConstants.hud_sliderbar_on2);
		}
		
		if (mSliderBarOn3 == null) {
			mSliderBarOn3  = gameContext.textures.get(AgentConstants.hud_sliderbar_on3);
		}
		
		// Sliders are only laid out and drawn while the game is running. While they are not
		// drawn, onTouch tests against stale or reset rects.
		if (gameContext.gameState == GameContext.GAME_STATE_RUNNING) {
			
			mRendererOptions.clip = false;
			
			// With several views, both positions at or above the threshold snap slider 1 to 1.
			// Otherwise the single-view or matching player's slider is checked. Each branch
			// requires gunPositionUpMillis to be 0, so the snap and the timestamp happen only
			// once.
			if (Renderer.numberOfViews > 1 && player.duelingGunPosition_pointer1 >= SLIDER_ENABLED_POS && player.duelingGunPosition_pointer2 >= SLIDER_ENABLED_POS && player.gunPositionUpMillis == 0) {
				player.gunPositionUpMillis = gameContext.getUptime();
				player.duelingGunPosition_pointer1 = 1;
			}
			else if (isValidPlayer(player, 1) && player.duelingGunPosition_pointer1 >= SLIDER_ENABLED_POS && player.gunPositionUpMillis == 0) {
				player.gunPositionUpMillis = gameContext.getUptime();
				player.duelingGunPosition_pointer1 = 1;
			}
			else if (isValidPlayer(player, 2) && player.duelingGunPosition_pointer2 >= SLIDER_ENABLED_POS && player.gunPositionUpMillis == 0) {
				player.gunPositionUpMillis = gameContext.getUptime();
				player.duelingGunPosition_pointer2 = 1;
			}
			
			// Fade the sliders out over 250 ms once the gun is up
			if (player.gunPositionUpMillis > 0) {
				// Linear fade: 100 ms after the gun went up, alpha is 1 - 100/250 = 0.6.
				renderer.alpha = 1f - ((float)(gameContext.getUptime() - player.gunPositionUpMillis) / 250f);
			}
			// Clamps the fade to fully transparent after 250 ms instead of letting alpha go
			// negative.
			if (player.gunPositionUpMillis > 0 && gameContext.getUptime() - player.gunPositionUpMillis > 250L) {
				renderer.alpha = 0;
			}
			
			final float sliderWidth  = _sliderSrc.width();
			final float sliderHeight = _sliderSrc.height();
			// 100 - 8/2 = 96, so the bar is centred on EDGE_DISTANCE.
			float sliderXPos          = EDGE_DISTANCE - sliderWidth / 2;
			
			if (isValidPlayer(player, 1)) {
				_sliderDst1.set(sliderXPos, 60, sliderXPos + sliderWidth, 60 + sliderHeight);
				renderer.drawBitmap(getSliderBar(touchPointer1, player.duelingGunPosition_pointer1), _sliderSrc, _sliderDst1, mRendererOptions);
			}
			if (isValidPlayer(player, 2)) {
				if (Renderer.numberOfViews == 1) {
					// In a single view the second slider is mirrored to the right edge; its rect
					// then spans screenWidth - 96 to screenWidth - 88.
					sliderXPos = Renderer.screenWidth - sliderXPos;
				}
				_sliderDst2.set(sliderXPos, 60, sliderXPos + sliderWidth, 60 + sliderHeight);
				renderer.drawBitmap(getSliderBar(touchPointer2, player.duelingGunPosition_pointer2), _sliderSrc, _sliderDst2, mRendererOptions);
			}
			
			// The compound assignment stores the reduced inertia before the call, so each frame
			// moves the slider by the already-reduced value. For example, a release with inertia
			// 0.2 moves it +0.15, then +0.10, +0.05, 0, and then downward.
			player.duelingGunPosition_pointer1 = maybeAlterGunPosition(touchPointer1, player.duelingGunPosition_pointer1, touchPointerInertia1 -= FRICTION);
			player.duelingGunPosition_pointer2 = maybeAlterGunPosition(touchPointer2, player.duelingGunPosition_pointer2, touchPointerInertia2 -= FRICTION);
			
			// Maps a position of 0 to screenHeight - 60 and a position of 1 to y 60. With
			// screenHeight 480, a position of 0.5 gives 420 - 0.5 * 360 = 240.
			final float maxPosition = Renderer.screenHeight - 60;
			float draggerPos1       = maxPosition - player.duelingGunPosition_pointer1 * (Renderer.screenHeight - 120);
			float draggerPos2       = maxPosition - player.duelingGunPosition_pointer2 * (Renderer.screenHeight - 120);
			
			if (Renderer.numberOfViews == 1) {
				// In a single view the zoom follows the two sliders around the screen centre. For
				// example, positions 0.4 and 0.2 give 1 + (0.4 + 0.1) * 0.5 = 1.25.
				player.setZoom(1f + (player.duelingGunPosition_pointer1 + player.duelingGunPosition_pointer2 / 2) * 0.5f, Renderer.screenWidth / 2f, Renderer.screenHeight / 2f);
			}
			
			final float buttonWidth   = _draggerSrc.width() * 2;
			final float buttonHeight  = _draggerSrc.height() * 2;
			// 100 - 200/2 = 0, so the left button starts flush at x 0.
			float buttonPos           = EDGE_DISTANCE - buttonWidth / 2;
			
			if (Renderer.numberOfViews == 1 || isValidPlayer(player, 1)) {
				_draggerDst1.set(buttonPos, draggerPos1 - buttonHeight / 2, buttonPos + buttonWidth, draggerPos1 + buttonHeight / 2);
				renderer.drawBitmap(getSliderButton(touchPointer1, player.duelingGunPosition_pointer1), _draggerSrc, _draggerDst1, mRendererOptions);
			}
			if (Renderer.numberOfViews == 1 || isValidPlayer(player, 2)) {
				if (Renderer.numberOfViews == 1) {
					// Mirrors the second button to end at the right edge: screenWidth - 200.
					buttonPos = Renderer.screenWidth - (buttonPos + buttonWidth);
				} else {
					buttonPos  = EDGE_DISTANCE - buttonWidth / 2;
				}
				_draggerDst2.set(buttonPos, draggerPos2 - buttonHeight / 2, buttonPos + buttonWidth, draggerPos2 + buttonHeight / 2);
				renderer.drawBitmap(getSliderButton(touchPointer2, player.duelingGunPosition_pointer2), _draggerSrc, _draggerDst2, mRendererOptions);
			}
			
			// Restores full opacity so the prompt text is never faded with the sliders.
			renderer.alpha = 1;

			renderer.textSize  = 26;
			String message;
			// A single view uses slider 1 plus half of slider 2 against the threshold; separate
			// views test only the slider that belongs to this player.
			if (Renderer.numberOfViews == 1 && player.duelingGunPosition_pointer1 + player.duelingGunPosition_pointer2 / 2 >= SLIDER_ENABLED_POS) {
				message = AgentConstants.TEXT_SHOOT;
			} else if (Renderer.numberOfViews != 1 && isValidPlayer(player, 1) && player.duelingGunPosition_pointer1 >= SLIDER_ENABLED_POS) {
				message = AgentConstants.TEXT_SHOOT;
			} else if (Renderer.numberOfViews != 1 && isValidPlayer(player, 2) && player.duelingGunPosition_pointer2 >= SLIDER_ENABLED_POS) {
				message = AgentConstants.TEXT_SHOOT;
			} else {
				message    = AgentConstants.TEXT_DRAW_WEAPON;
			}
			renderer.color     = Constants.Colors.gray;
			// Gray copy drawn one pixel right and up as a shadow, then the red text on top at y
			// 50.
			renderer.drawText(message, (Renderer.screenWidth / 2f) - renderer.getTextWidth(message) / 2 + 1, 49);
			renderer.color     = Constants.Colors.red;
			renderer.drawText(message, (Renderer.screenWidth / 2f) - renderer.getTextWidth(message) / 2, 50);
		}
	}
	
	/**
	 * Moves the slider only while no pointer owns it, inertia is non-zero and the gun is not
	 * already at 1. The result is clamped to 0..1, so a position of 1 is final.
	 */
	private final static float maybeAlterGunPosition(
			final int touchPointer, 
			final float gunPosition, 
			final float inertia) {
		float newGunPosition = gunPosition;
		if (touchPointer == -1) {
			if (inertia != 0 && gunPosition < 1) {
				newGunPosition = Math.max(Math.min(newGunPosition + inertia, 1), 0);
			}
		}
		return newGunPosition;
	}

	/**
	 * Picks the button texture: above the threshold gives on3, 0.4 up to the threshold gives on2,
	 * below that a held pointer gives on1, and otherwise off. At exactly 0.8 the strict test
	 * yields on2.
	 */
	public final TextureCache.BitmapHolder getSliderButton(final int pointerId, final float gunPosition) {
		TextureCache.BitmapHolder res = mSliderOff;
		if (gunPosition > SLIDER_ENABLED_POS) {
			res = mSliderOn3;
		} else if (gunPosition >= 0.4f) {
			res = mSliderOn2;
		} else if (pointerId != -1) {
			res = mSliderOn1;
		}
		return res;
	}
	
	/**
	 * Same bands as the button, except the lowest lit band depends on the position being above 0.1
	 * rather than on a held pointer.
	 */
	public final TextureCache.BitmapHolder getSliderBar(final int pointerId, final float gunPosition) {
		TextureCache.BitmapHolder res = mSliderBarOff;
		if (gunPosition > SLIDER_ENABLED_POS) {
			res = mSliderBarOn3;
		} else if (gunPosition >= 0.4f) {
			res = mSliderBarOn2;
		} else if (gunPosition > 0.1f) {
			res = mSliderBarOn1;
		}
		return res;
	}
	
	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float x, float y) {
		boolean touchHousedBySlider = false;
		
		if (AgentConstants.showHudDuel) {
			Player _player = (Player)touchEvent.player;
			
			// In a single view both sliders belong to the one player, so the touch is claimed
			// until both are at 1.
			if (Renderer.numberOfViews == 1 && (_player.duelingGunPosition_pointer1 != 1 || _player.duelingGunPosition_pointer2 != 1)) {
				touchHousedBySlider = true;
			}
			
			else if (isValidPlayer(_player, 1) && _player.duelingGunPosition_pointer1 != 1) {
				touchHousedBySlider = true;
			}
			else if (isValidPlayer(_player, 2) && _player.duelingGunPosition_pointer2 != 1) {
				touchHousedBySlider = true;
			}
		}
		
		return touchHousedBySlider;
	}
	
	@Override
	public void onTouch(TouchEvent touchEvent, AgentShooterGameContext gameContext,
			Player player, float x, float y) throws Exception {
		
		// A touch drives slider 1 if it lands on the button or comes from the pointer already
		// holding it. The else-if means a touch taken by slider 1 is never also tested against
		// slider 2.
		if (((_draggerDst1.contains(x, y) || touchPointer1 == touchEvent.pointerId) && player.duelingGunPosition_pointer1 < 1) && isValidPlayer(player, 1)) {
			touchPointer1                    = touchEvent.pointerId;
			dualingGunOldPosition_pointer1   = player.duelingGunPosition_pointer1;
			// Converts y to a fraction of the bar and inverts it, so the bar's top means 1. For
			// example, with top 60 and height 200, y 110 gives 0.25 and a position of 0.75.
			final float positionY          = Math.max(Math.min((y - _sliderDst1.top) / _sliderDst1.height(), 1f), 0f);
			player.duelingGunPosition_pointer1 = 1 - positionY;
			// The drag delta, times 4, becomes the inertia used after release. For example, moving
			// from 0.5 to 0.75 gives 1.0.
			touchPointerInertia1             = (player.duelingGunPosition_pointer1 - dualingGunOldPosition_pointer1) * 4f;	
		}	
		else if ((_draggerDst2.contains(x, y) || touchPointer2 == touchEvent.pointerId) && player.duelingGunPosition_pointer2 < 1 && isValidPlayer(player, 2)) {
			touchPointer2                    = touchEvent.pointerId;
			dualingGunOldPosition_pointer2   = player.duelingGunPosition_pointer2;
			final float positionY          = Math.max(Math.min((y - _sliderDst2.top) / _sliderDst2.height(), 1f), 0f);
			player.duelingGunPosition_pointer2 = 1 - positionY;
			touchPointerInertia2             = (player.duelingGunPosition_pointer2 - dualingGunOldPosition_pointer2) * 4f;	
		}
	}
	
	/**
	 * In a single view every player counts as both player 1 and player 2; otherwise the player
	 * number must match.
	 */
	private final boolean isValidPlayer(Player player, int playerNumber) {
		return (Renderer.numberOfViews == 1 || player.getPlayerNumber() == playerNumber);
	}

	@Override
	public void onTouchEnd(TouchEvent touchEvent, AgentShooterGameContext gameContext,
			Player player, float x, float y) throws Exception {
		
		// Frees only the first slider owned by this pointer; the position stays where the drag
		// left it.
		if (touchEvent.pointerId == touchPointer1) {
			touchPointer1 = -1;
		}
		else if (touchEvent.pointerId == touchPointer2) {
			touchPointer2 = -1;
		}
	}
}
