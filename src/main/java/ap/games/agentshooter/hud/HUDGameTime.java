/*
 * Shows a game clock at the top centre as mm:ss.t while the game is running. When the player's
 * scene has a positive maxLifespan and time remaining, it counts down that remaining time in red;
 * otherwise it shows the adjusted uptime in the player's HUD colour. Both paths split seconds into
 * minutes, whole seconds and a truncated tenth, pad minutes and seconds to two digits, and draw a
 * gray shadow under the coloured text.
 */
package ap.games.agentshooter.hud;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class HUDGameTime extends AgentShooterHUDComponent {

	private static final String sep  = ":";
	private static final String dec  = ".";
	private static final String zero = "0";
	
	/**
	 * Shared text buffer, cleared and refilled on every draw.
	 */
	private StringBuffer _hudText = new StringBuffer(9);
	
	@Override
	public void dispose() {}
	
	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext gameContext,
			Player player) throws RendererException {
		
		if (!AgentConstants.showHudGameTime) {
			return;
		}
		
		if (gameContext.gameState != GameContext.GAME_STATE_RUNNING) {
			return;
		}
		
		// Falls back to elapsed time when there is no scene, no lifespan limit, or the countdown
		// has run out.
		if (player.scene == null || player.scene.maxLifespan <= 0 || player.scene.timeRemaining <= 0) {
			drawTimeElapsed(renderer, gameContext, player);
		} else {
			drawTimeRemaining(renderer, gameContext, player);
		}
	}
	
	private void drawTimeElapsed(Renderer renderer, AgentShooterGameContext gameContext, Player player) throws RendererException {
		// Example: 125.37 s gives minutes 2 and a remainder of 5.37, then seconds 5 and a fraction
		// of 0.37, which becomes 3 tenths, so the text is "02:05.3".
		float value         = gameContext.getAdjustedUptime() / 1000f;
		float minutesValue  = (float)Math.floor(value / 60.0);
		if (minutesValue >= 1) {
			value           -= minutesValue * 60f;
		}
		float secondsValue;
		float millisValue;
		if (value >= 1) {
			secondsValue      =  (float)Math.floor(value);
			millisValue       =  value - secondsValue;
		} else {
			millisValue       =  value;
			secondsValue      =  0;
		}
		// Turns the fraction into tenths; the int cast below truncates it to one digit.
		millisValue           *= 10;
		
		final StringBuffer timeText = _hudText;
		timeText.delete(0, timeText.length());

		int tempVal;
		char[] tempValChars;
		float halfTextWidth;
		
		tempVal = (int)minutesValue;
		tempValChars = getHudChars(Util.stringSize(tempVal));
		int length = Util.stringSize(tempVal);
		Util.getChars((int)minutesValue, length, tempValChars);
		// Only single-digit values are zero-padded, so 100 or more minutes show all their digits.
		if (length == 1) {
			timeText.append(zero);
		}
		timeText.append(tempValChars).append(sep);
		
		tempVal = (int)secondsValue;
		length = Util.stringSize(tempVal);
		tempValChars = getHudChars(length);
		Util.getChars((int)secondsValue, length, tempValChars);
		if (length == 1) {
			timeText.append(zero);
		}
		timeText.append(tempValChars).append(dec);	
		
		tempVal = (int)millisValue;
		length = Util.stringSize(tempVal);
		tempValChars = getHudChars(length);
		Util.getChars((int)millisValue, length, tempValChars);
		timeText.append(tempValChars);
		
		
		renderer.textSize = 20;
		halfTextWidth = renderer.getTextWidth(timeText) / 2;
		
		renderer.color = Constants.Colors.gray;
		// Gray shadow at y 20, then the coloured text one pixel left and up at y 19.
		renderer.drawText(timeText, (Renderer.screenWidth / 2f) - halfTextWidth, 20);
		renderer.color = player.hudColor;
		renderer.drawText(timeText, (Renderer.screenWidth / 2f) - (1 + halfTextWidth), 19);
	}
	
	private void drawTimeRemaining(Renderer renderer, AgentShooterGameContext gameContext, Player player) throws RendererException {
		// Same split and layout as drawTimeElapsed, applied to the scene's remaining milliseconds.
		float value         = player.scene.timeRemaining / 1000f;
		float minutesValue  = (float)Math.floor(value / 60.0);
		if (minutesValue >= 1) {
			value           -= minutesValue * 60f;
		}
		float secondsValue;
		float millisValue;
		if (value >= 1) {
			secondsValue      =  (float)Math.floor(value);
			millisValue       =  value - secondsValue;
		} else {
			millisValue       =  value;
			secondsValue      =  0;
		}
		millisValue           *= 10;
		
		final StringBuffer timeText = _hudText;
		timeText.delete(0, timeText.length());

		int tempVal;
		char[] tempValChars;
		float halfTextWidth;
		
		tempVal = (int)minutesValue;
		tempValChars = getHudChars(Util.stringSize(tempVal));
		int length = Util.stringSize(tempVal);
		Util.getChars((int)minutesValue, length, tempValChars);
		// Pads minutes below 10 to two digits.
		if (length == 1) {
			timeText.append(zero);
		}
		timeText.append(tempValChars).append(sep);
		
		tempVal = (int)secondsValue;
		length = Util.stringSize(tempVal);
		tempValChars = getHudChars(length);
		Util.getChars((int)secondsValue, length, tempValChars);
		// Pads seconds below 10, so 5 seconds shows as "05".
		if (length == 1) {
			timeText.append(zero);
		}
		timeText.append(tempValChars).append(dec);	
		
		tempVal = (int)millisValue;
		length = Util.stringSize(tempVal);
		tempValChars = getHudChars(length);
		Util.getChars((int)millisValue, length, tempValChars);
		timeText.append(tempValChars);
		
		
		renderer.textSize = 20;
		halfTextWidth = renderer.getTextWidth(timeText) / 2;
		
		renderer.color = Constants.Colors.gray;
		renderer.drawText(timeText, (Renderer.screenWidth / 2f) - halfTextWidth, 20);
		// The countdown is always red, unlike the elapsed clock, which uses the player's hudColor.
		renderer.color = Constants.Colors.red;
		renderer.drawText(timeText, (Renderer.screenWidth / 2f) - (1 + halfTextWidth), 19);
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float x, float y) {
		return false;
	}
}
