/*
 * Draws up to two three-button pads as on-screen buttons and turns touches on them into presses on
 * the shared Input.buttonpad1 and Input.buttonpad2 objects. Each draw pass recomputes every shown
 * button's screen rectangle, and the touch methods test touch points against those same
 * rectangles, so hits only work once a running frame has drawn them. Touch ends are matched back
 * to buttons by touch event identity. Textures come from the context's texture cache in
 * allocResources and are dropped in deallocResources.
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
import ap.games.engine.input.ButtonPad;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.TextureCache;

public class HUDJoyPad extends AgentShooterHUDComponent {
	
	/**
	 * Source area of a button texture; its 64 px width is also used as the on-screen button size
	 * in drawButton.
	 */
	private Rect _buttonSource = new Rect(0, 0, 64, 64);
	
	/**
	 * Hit and draw rectangles for left-snapped buttons, filled by drawButton. Until they are first
	 * set they are empty, so Android's RectF.contains returns false for them.
	 */
	private RectF _buttonLeft1Dest = new RectF();
	private RectF _buttonLeft2Dest = new RectF();
	private RectF _buttonLeft3Dest = new RectF();
	
	/**
	 * Hit and draw rectangles for right-snapped buttons, filled the same way as the left ones.
	 */
	private RectF _buttonRight1Dest = new RectF();
	private RectF _buttonRight2Dest = new RectF();
	private RectF _buttonRight3Dest = new RectF();
	
	/**
	 * Normal and pressed textures for the red and blue button colours, picked per frame in
	 * drawButton.
	 */
	private TextureCache.BitmapHolder mBitmapButtonRed = null;
	private TextureCache.BitmapHolder mBitmapButtonRedPressed = null;
	private TextureCache.BitmapHolder mBitmapButtonBlue = null;
	private TextureCache.BitmapHolder mBitmapButtonBluePressed = null;
	
	
	/**
	 * Each holder is fetched only while it is null, so repeated calls reuse what is already
	 * loaded. After deallocResources, the next call fetches all four again.
	 */
	@Override
	public final void allocResources(AgentShooterGameContext context) throws Exception {

		if(mBitmapButtonRed == null) {
			mBitmapButtonRed = context.textures.get(AgentConstants.hud_joystickButton1);
		}
		if(mBitmapButtonRedPressed == null) { 
			mBitmapButtonRedPressed = context.textures.get(AgentConstants.hud_joystickButton1Pressed);
		}
		if(mBitmapButtonBlue == null) {
			mBitmapButtonBlue = context.textures.get(AgentConstants.hud_joystickButton2);
		}
		if(mBitmapButtonBluePressed == null) { 
			mBitmapButtonBluePressed = context.textures.get(AgentConstants.hud_joystickButton2Pressed);
		}
		
	}

	/**
	 * Nulling the holders is what lets allocResources fetch them again.
	 */
	@Override
	public final void deallocResources() {
		mBitmapButtonRed = null;
		mBitmapButtonRedPressed = null;
		mBitmapButtonBlue = null;
		mBitmapButtonBluePressed = null;
	}

	
	/**
	 * Check if one of the buttonpad buttons was pressed. 
	 * 
	 */
	@Override
	public boolean checkIfHudPressed(TouchEvent touch, float screenX, float screenY) {
		// Pad 1 is tested only against the left rectangles and pad 2 only against the right ones,
		// and a disabled pad never reports a hit.
		return ((Input.buttonpad1.enabled && (_buttonLeft1Dest.contains(screenX, screenY) || _buttonLeft2Dest.contains(screenX, screenY) || _buttonLeft3Dest.contains(screenX, screenY))) || 
				(Input.buttonpad2.enabled && (_buttonRight1Dest.contains(screenX, screenY) || _buttonRight2Dest.contains(screenX, screenY) || _buttonRight3Dest.contains(screenX, screenY))));
	}

	
	@Override
	public void onTouch(TouchEvent touch, AgentShooterGameContext context, Player player, float screenX, float screenY) throws Exception {
		// if buttonpad is enabled, check for clicks on each button and set on the corresponding Input.buttonpad
		if(Input.buttonpad1.enabled) {
			// The else-if chain presses at most one button per pad for a touch. The isPressed
			// check leaves a button that is already held by another touch with its first touch.
			if(Input.buttonpad1.button1 != null && !Input.buttonpad1.button1.disabled && _buttonLeft1Dest.contains(screenX, screenY) && !Input.buttonpad1.button1.isPressed()) {
				Input.buttonpad1.button1.press(touch);
			} else if(Input.buttonpad1.button2 != null && !Input.buttonpad1.button2.disabled && _buttonLeft2Dest.contains(screenX, screenY) && !Input.buttonpad1.button2.isPressed()) {
				Input.buttonpad1.button2.press(touch);
			} else if(Input.buttonpad1.button3 != null && !Input.buttonpad1.button3.disabled && _buttonLeft3Dest.contains(screenX, screenY) && !Input.buttonpad1.button3.isPressed()) {
				Input.buttonpad1.button3.press(touch);
			}
		}
		
		if(Input.buttonpad2.enabled) {
			if(Input.buttonpad2.button1 != null && !Input.buttonpad2.button1.disabled && _buttonRight1Dest.contains(screenX, screenY) && !Input.buttonpad2.button1.isPressed()) {
				Input.buttonpad2.button1.press(touch);
			} else if(Input.buttonpad2.button2 != null && !Input.buttonpad2.button2.disabled && _buttonRight2Dest.contains(screenX, screenY) && !Input.buttonpad2.button2.isPressed()) {
				Input.buttonpad2.button2.press(touch);
			} else if(Input.buttonpad2.button3 != null && !Input.buttonpad2.button3.disabled && _buttonRight3Dest.contains(screenX, screenY) && !Input.buttonpad2.button3.isPressed()) {
				Input.buttonpad2.button3.press(touch);
			}
		}
	}


	/**
	 * Clears any button associated with this touch event.
	 * 
	 */
	@Override
	public void onTouchEnd(TouchEvent touch, AgentShooterGameContext context, Player player, float screenX, float screenY) throws Exception {
		
		// Buttons are matched by reference to the button's touchEvent, not by position, so a
		// finger that slid off a button still releases it. The pad's enabled flag is not checked
		// here, so a release still clears a button on a pad that was disabled while it was held.
		if(Input.buttonpad1.button1 != null && touch == Input.buttonpad1.button1.touchEvent) {
			Input.buttonpad1.button1.clear();
		} else if(Input.buttonpad1.button2 != null && touch == Input.buttonpad1.button2.touchEvent) {
			Input.buttonpad1.button2.clear();
		} else if(Input.buttonpad1.button3 != null && touch == Input.buttonpad1.button3.touchEvent) {
			Input.buttonpad1.button3.clear();
		}
		
		if(Input.buttonpad2.button1 != null && touch == Input.buttonpad2.button1.touchEvent) {
			Input.buttonpad2.button1.clear();
		} else if(Input.buttonpad2.button2 != null && touch == Input.buttonpad2.button2.touchEvent) {
			Input.buttonpad2.button2.clear();
		} else if(Input.buttonpad2.button3 != null && touch == Input.buttonpad2.button3.touchEvent) {
			Input.buttonpad2.button3.clear();
		}
	}


	@Override
	public void dispose() {
	}

	
	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext context, Player player) throws RendererException {
		// Buttons are drawn, and so get their hit rectangles, only while the game is running. In
		// other states the rectangles keep their last positions.
		if(context.gameState == GameContext.GAME_STATE_RUNNING) {
			if(Input.buttonpad1.enabled) {
				drawButtonPad(context, renderer, Input.buttonpad1);
			}
			if(Input.buttonpad2.enabled) {
				drawButtonPad(context, renderer, Input.buttonpad2);
			}
		}
	}

	
	/**
	 * Draws buttonpad's buttons, depending on the snap position
	 * @param context game context
	 * @param renderer Renderer
	 * @param buttonpad ButtonPad to draw
	 * @throws RendererException
	 */
	private void drawButtonPad(AgentShooterGameContext context, Renderer renderer, ButtonPad buttonpad) throws RendererException {

		boolean isRight = buttonpad.snapPosition == ButtonPad.SNAP_POSITION_RIGHT ? true : false;

		// A slot number is counted only over the buttons that are present. If button1 is null,
		// button2 is laid out in slot 1 but still writes to its own ...2Dest rectangle.
		int buttons = 0;
		if(buttonpad.button1 != null) {
			buttons++;
			drawButton(context, renderer, buttonpad, buttonpad.button1, (isRight ? _buttonRight1Dest : _buttonLeft1Dest), buttons);
		}
		if(buttonpad.button2 != null) {
			buttons++;
			drawButton(context, renderer, buttonpad, buttonpad.button2, (isRight ? _buttonRight2Dest : _buttonLeft2Dest), buttons);
		}
		if(buttonpad.button3 != null) {
			buttons++;
			drawButton(context, renderer, buttonpad, buttonpad.button3, (isRight ? _buttonRight3Dest : _buttonLeft3Dest), buttons);
		}
	}
	
	
	/**
	 * Draws a single buttonpad button and fills its coordenates for checkIfHudPressed
	 * @param context game context
	 * @param renderer Renderer
	 * @param buttonpad ButtonPad
	 * @param button Button
	 * @param buttonDest RectangleF for fill in the button destination
	 * @param currentButton Number of the current button
	 * @throws RendererException
	 */
	private void drawButton(AgentShooterGameContext context, Renderer renderer, ButtonPad buttonpad, ButtonPad.Button button, RectF buttonDest, int currentButton) throws RendererException {
		float bgX = 0;
		float bgY = 0;
		
		// Left margin used for the left-snapped slots 1 and 2.
		final float baseX = 16; 
		
		float buttonW = _buttonSource.width();
		
		TextureCache.BitmapHolder buttonRes = null;
		
		
		// Check for snap position
		if(buttonpad.snapPosition == ButtonPad.SNAP_POSITION_RIGHT) {
			// Right position
			
			switch(currentButton){
				// With buttonW 64, right slots sit at x = W-80, y = H-128 (slot 1), x = W-80, y =
				// H-200 (slot 2, above slot 1) and x = W-152, y = H-128 (slot 3, left of slot 1).
				// For example, a 800x480 screen puts slot 1 at (720, 352).
				case 1:
					bgX = Renderer.screenWidth - (buttonW + 16);
					bgY = Renderer.screenHeight - ( buttonW + 64);
					break;
				case 2:
					bgX = Renderer.screenWidth - (buttonW + 16);
					bgY = Renderer.screenHeight - ( buttonW * 2 + 8 + 64 );
					break;
				case 3:
					bgX = Renderer.screenWidth - (buttonW * 2 + 24);
					bgY = Renderer.screenHeight - ( buttonW + 64);
					break;
			}
			
		} else {
			// Default: Left position
			switch(currentButton){
				// With buttonW 64, left slots sit at x = 16, y = H-144 (slot 1), x = 16, y = H-224
				// (slot 2, above it) and x = 96, y = H-144 (slot 3, right of slot 1). On a
				// 480-high screen, slot 1 spans y 336 to 400.
				case 1:
					bgX = baseX;
					bgY = Renderer.screenHeight - ( buttonW + 16 + 64);
					break;
				case 2:
					bgX = baseX;
					bgY = Renderer.screenHeight - ( (buttonW + 16) * 2 + 64);
					break;
				case 3:
					bgX =  (buttonW + 32);
					bgY = Renderer.screenHeight - ( buttonW + 64 + 16);
					break;
			}
		}
	
		// Set destination
		buttonDest.set(bgX, bgY, (bgX + buttonW), (bgY + buttonW));

		// Get assigned button's color
		switch(button.color) {
			// The colour picks the texture pair, and isPressed picks between the pressed and
			// normal image in that pair.
			case ButtonPad.BUTTON_COLOR_RED:
				buttonRes = button.isPressed() ? mBitmapButtonRedPressed : mBitmapButtonRed;
				break;
			case ButtonPad.BUTTON_COLOR_BLUE:
				buttonRes = button.isPressed() ? mBitmapButtonBluePressed : mBitmapButtonBlue;
				break;
		}
		// If button is disabled, draw it with lower alpha
		if(button.disabled) {
			// Only disabled buttons set the renderer's alpha here. This method sets no other alpha
			// value itself.
			renderer.alpha = 0.2f;
		}
		
		// The rectangle that was just drawn into is the same one the touch methods test, so the
		// hit area always matches what is on screen.
		renderer.drawBitmap(buttonRes, _buttonSource, buttonDest);
	}

}
