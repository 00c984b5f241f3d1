/*
 * Draws the player's current streak, the number followed by STREAK_SIGN, in the top-right corner
 * with a one-pixel drop shadow.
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

public class HUDStreak extends AgentShooterHUDComponent {
	public static final String STREAK_SIGN = "x";
	private StringBuffer _hudText = new StringBuffer();
	
	@Override
	public boolean checkIfHudPressed(TouchEvent eventSingle, float pX, float pY)
	{
		return false;
	}
	
	@Override
	public void dispose()
	{
		
	}
	
	@Override
	public void draw(AgentShooterSoftwareRenderer gl, AgentShooterGameContext gameContext, Player player) throws RendererException
	{
		// Drawn only when the HUD option is on, the game is running and the streak is positive.
		if (AgentConstants.showHudStreak && gameContext.gameState == GameContext.GAME_STATE_RUNNING && player.currentStreak > 0)
		{
			int streak = player.currentStreak;
			// Digits go into a char buffer from getHudChars, sized by the digit count, and are
			// then copied into the reused _hudText, which is emptied first so text from the last
			// frame does not linger.
			int stringLength = Util.stringSize(streak);
			char [] hudChars = AgentShooterHUDComponent.getHudChars(stringLength);
			
			Util.getChars(streak, stringLength, hudChars);

			StringBuffer streakText = _hudText;
			streakText.delete(0, streakText.length());
			streakText.append(hudChars).append(STREAK_SIGN);
			gl.textSize = 20;
			float textWidth = 0;
			
			textWidth = gl.getTextWidth(streakText);
			gl.color = Constants.Colors.gray;
			// Right-aligned 20 px from the edge: the gray copy at width - (textWidth + 20), y 20,
			// then the hudColor copy one pixel up and left over it.
			gl.drawText(streakText, Renderer.screenWidth - (textWidth + 20), 20);
			gl.color = player.hudColor;
			gl.drawText(streakText, Renderer.screenWidth - (textWidth + 19), 19);
		}
	}
}
