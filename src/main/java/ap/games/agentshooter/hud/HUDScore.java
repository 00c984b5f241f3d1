/*
 * Draws the player's signed score at the top left while the game is running and the score HUD is
 * enabled. Digits are written into a char buffer from getHudChars and gathered in a reused
 * StringBuffer.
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
import ap.games.engine.video.RendererException;

public class HUDScore extends AgentShooterHUDComponent {
	public static final String NEGATIVE_SIGN = "-";
	private StringBuffer _hudText = new StringBuffer();
	
	@Override
	public void dispose() {
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent touch, float screenX, float screenY) {
		return false;  // Nothing to do here
	}

	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext context, Player player) throws RendererException {
		
		if(AgentConstants.showHudScore && context.gameState == GameContext.GAME_STATE_RUNNING) {

			int score = player.score;
			// The digit count and digits come from the absolute value, and the sign is added
			// separately below. For example, -42 gives a length of 2, the digits "42" and the text
			// "-42".
			int len = Util.stringSize(Math.abs(score));
			final char[] buffer = getHudChars(len);
			
			Util.getChars(Math.abs(score), len, buffer);
	
			// Add score
			StringBuffer b = _hudText;
			// The shared buffer is emptied each frame before the new text is added.
			b.delete(0, b.length());
			
			if(score < 0) _hudText.append(NEGATIVE_SIGN);
			b.append(buffer);
			
			renderer.textSize = 26;
			renderer.color = Constants.Colors.gray;
			// The text is drawn first in gray one pixel down and to the right, then in the
			// player's HUD colour, which gives a drop shadow.
			renderer.drawText(b, 36, 26);
			renderer.color = player.hudColor;
			renderer.drawText(b, 35, 25);
		}
	}
}
