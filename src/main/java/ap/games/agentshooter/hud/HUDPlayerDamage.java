/*
 * Flashes a red overlay over the whole screen for 250 ms after the player last took damage. The
 * overlay shows while the game runs, and also while it ends because the player was killed.
 */
package ap.games.agentshooter.hud;

import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class HUDPlayerDamage extends AgentShooterHUDComponent {
	
	public static final int HUD_TYPE = 389020;
	
	@Override
	public void dispose() {
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent touch, float screenX, float screenY) {
		return false;  // Nothing to do here
	}

	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext context, Player player) throws RendererException {
		// Because && binds tighter than ||, this means running, or ending with the player killed.
		if(context.gameState == GameContext.GAME_STATE_RUNNING || context.gameState == GameContext.GAME_STATE_ENDING && player.disableReason == Player.PLAYER_DISABLE_REASON_KILLED) {
			long time = player.lastMillisReceiveDamage;
			long diff = player.uptime - time; 
			// A time of 0 means no damage has been recorded, so no flash is shown.
			if(time > 0 && diff < 250 ) {
				
				// The alpha fades linearly from 0.5 at the moment of the hit. At diff 125 ms it is
				// 0.25, and it approaches 0 as diff nears 250.
				float alpha = (250 - diff) / 500f;
				renderer.alpha = alpha;
				renderer.color = Constants.Colors.red;
				renderer.drawRect(0, 0, Renderer.screenWidth, Renderer.screenHeight);
			}
		}
	}
	
	@Override
	public int getId() {
		return HUD_TYPE;
	}

}
