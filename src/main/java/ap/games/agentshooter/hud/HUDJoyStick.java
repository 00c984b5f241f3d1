/*
 * Draws up to two virtual joysticks, left and right, and turns a held touch into a normalized
 * direction on the shared Input.joystick1 and Input.joystick2 objects. onTouch binds a touch to a
 * stick when it lands on the stick's knob rectangle, and onTouchEnd clears the stick whose touch
 * ended. Each running frame, draw places the background, and drawJoystick moves the knob toward
 * the bound touch and writes feedbackX and feedbackY. Because of this, the feedback values are
 * refreshed only while the HUD is drawn in the running state.
 */
package ap.games.agentshooter.hud;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.Input;
import ap.games.engine.input.Joystick;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.TextureCache;

public class HUDJoyStick extends AgentShooterHUDComponent {
	
	/**
	 * Knob texture area of 64x64 px, which is also its on-screen size. The background area below
	 * is 128x128 px.
	 */
	private Rect _buttonSource = new Rect(0, 0, 64, 64);
	private Rect _buttonBgSource = new Rect(0, 0, 128, 128);
	
	private RectF _buttonLeftDest = new RectF();
	private RectF _buttonRightDest = new RectF();
	
	/**
	 * One background rectangle serves both sticks. draw resets it just before each drawJoystick
	 * call, which reads it.
	 */
	private RectF _buttonBgDest = new RectF();
	
	private TextureCache.BitmapHolder mBitmapJoystick = null;
	private TextureCache.BitmapHolder mBitmapJoystickButton = null;
	
	
	@Override
	public boolean checkIfHudPressed(TouchEvent touch, float screenX, float screenY) {
		
		// Hits are tested against the knob rectangles as last drawn, not against the larger
		// backgrounds.
		return ((Input.joystick1.enabled && _buttonLeftDest.contains(screenX, screenY)) ||
				(Input.joystick2.enabled && _buttonRightDest.contains(screenX, screenY)));
	}

	
	@Override
	public void onTouch(TouchEvent touch, AgentShooterGameContext context, Player player, float screenX, float screenY) throws Exception {
		
		// A stick takes a touch only while it has none, so a second finger cannot take over a
		// stick that is already held.
		if(Input.joystick1.enabled && Input.joystick1.touchEvent == null) {
			if(_buttonLeftDest.contains(screenX, screenY)) {
				Input.joystick1.touchEvent = touch;
			}
		}
		
		if(Input.joystick2.enabled && Input.joystick2.touchEvent == null) {
			if(_buttonRightDest.contains(screenX, screenY)) {
				Input.joystick2.touchEvent = touch;
			}
		}
	}


	@Override
	public void onTouchEnd(TouchEvent touch, AgentShooterGameContext context, Player player, float screenX, float screenY) throws Exception {
		
		// The else-if means one touch ends at most one stick, matched by reference.
		if(touch == Input.joystick1.touchEvent) {
			Input.joystick1.clear();
		} else if(touch == Input.joystick2.touchEvent) {
			Input.joystick2.clear();
		}
		
	}
	
	
	@Override
	public void dispose() {
		mBitmapJoystick = null;
	}

	
	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext context, Player player) throws RendererException {
		// Both textures are loaded lazily on the first running frame that shows a stick.
		if(context.gameState == GameContext.GAME_STATE_RUNNING) {
			if(Input.joystick1.enabled) {
				if(mBitmapJoystick == null) {
					mBitmapJoystick = context.textures.get(AgentConstants.hud_joystickButtonBackground);
				}
				
				if(mBitmapJoystickButton == null) {
					mBitmapJoystickButton = context.textures.get(AgentConstants.hud_joystickButton1);
				}
				
				// initial set: bottom, left position
				float bgX = 48;
				// The left background sits at x 48 and 24 px above the bottom. On a 480-high
				// screen it spans y 328 to 456.
				float bgY = Renderer.screenHeight - (_buttonBgSource.height() + 24);
				_buttonBgDest.set(bgX,  bgY, (bgX + _buttonBgSource.width()), (bgY + _buttonBgSource.height()));
				
				// The right stick's background is placed 48 px in from the right edge at the same
				// height.
				drawJoystick(renderer, context, Input.joystick1, _buttonLeftDest);
			}
			
			
			if(Input.joystick2.enabled) {
				if(mBitmapJoystick == null) {
					mBitmapJoystick = context.textures.get(AgentConstants.hud_joystickButtonBackground);
				}
				
				if(mBitmapJoystickButton == null) {
					mBitmapJoystickButton = context.textures.get(AgentConstants.hud_joystickButton1);
				}
				
				// initial set: bottom, right position
				float bgX = Renderer.screenWidth - (_buttonBgSource.width() + 48);
				float bgY = Renderer.screenHeight - (_buttonBgSource.height() + 24);
				_buttonBgDest.set(bgX,  bgY, (bgX + _buttonBgSource.width()), (bgY + _buttonBgSource.height()));
				drawJoystick(renderer, context, Input.joystick2, _buttonRightDest);
			}
		}
	}

	
	/**
	 * The knob follows the touch but is clamped to the background's radius. feedbackX and
	 * feedbackY scale that offset into the range -1 to 1, with Y positive upward.
	 */
	private void drawJoystick(Renderer renderer, AgentShooterGameContext context, final Joystick joystick, RectF buttonDest) throws RendererException {

		// Half button (we'll use this for calculations) / expressed in px
		final float bPadding = 0;
		
		final float halfButtonWidth = (_buttonSource.width() + bPadding) / 2f;
		final float halfButtonHeight = (_buttonSource.height() + bPadding) / 2f;
		
		// Draw joystick background
		renderer.drawBitmap(mBitmapJoystick, _buttonBgSource, _buttonBgDest );

		// Get joystick background center
		float cx = _buttonBgDest.left + (_buttonBgDest.width() / 2f);
		float cy = _buttonBgDest.top + (_buttonBgDest.height() / 2f);
		
		// The pressed state is derived from whether a touch is bound, and is written back to the
		// joystick every frame.
		joystick.buttonPressed = (joystick.touchEvent != null);
		if(joystick.buttonPressed) {
			// if pressed, draw at desired position, but limit the button to the joystick's radius
			
			float bx = joystick.touchEvent.x  - cx;
			float by = joystick.touchEvent.y - cy;

			// Distance from the background centre to the touch point.
			float delta = (float)Math.sqrt((bx * bx) + (by * by));

			float scale = 1f;
			// The width is an int, so 128 / 2 gives a 64 px radius. For example, a touch 100 px
			// right of centre gives delta 100 and scale 0.64, so the knob moves 64 px and
			// feedbackX becomes 64 / 64 = 1.
			if(delta > (_buttonBgSource.width() / 2 - bPadding)) {
				scale = ((_buttonBgSource.width() - bPadding) / 2f) / delta;
			}
			
			cx += (bx * scale);
			cy += (by * scale);


			// Set calculated joystick position
			joystick.feedbackX = (cx - (_buttonBgDest.left + (_buttonBgDest.width() / 2f))) / (_buttonBgSource.width() / 2f);
			// Screen y grows downward, so the centre minus cy makes an upward drag positive.
			joystick.feedbackY = ((_buttonBgDest.top + (_buttonBgDest.height() / 2f)) - cy) / (_buttonBgSource.height() / 2f);
			
			// Draw button
			buttonDest.set(cx - (halfButtonWidth), cy - (halfButtonHeight), cx + (halfButtonWidth), cy + (halfButtonHeight));
			renderer.drawBitmap(mBitmapJoystickButton, _buttonSource, buttonDest);
			
		} else {
			// if not pressed, draw at the center of the joystick
			
			joystick.feedbackX = 0;
			joystick.feedbackY = 0;
							
			// Draw button
			buttonDest.set(cx - (halfButtonWidth), cy - (halfButtonHeight), cx + (halfButtonWidth), cy + (halfButtonHeight));
			renderer.drawBitmap(mBitmapJoystickButton, _buttonSource, buttonDest);
		}
	}
}
