/*
 * When enabled and the game is running, sets Renderer.globalAlpha to the fraction of the player's
 * scene lifespan that remains. This dims whatever honours the global alpha, while the component
 * itself draws nothing and takes no touches.
 */
package ap.games.agentshooter.hud;

import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class HUDGrimReaper extends AgentShooterHUDComponent
{
	@Override
	public void dispose()
	{
	}

	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext gc, Player player)
			throws RendererException
	{
		if (!AgentConstants.showHudGrimReaper)
			return;
			
		if(gc.gameState == GameContext.GAME_STATE_RUNNING)
		{
			Scene scene = player.scene;
			// A non-positive lifespan is skipped, which also keeps the division below off zero;
			// 3000 ms left of 12000 gives an alpha of 0.25.
			if (scene == null || scene.maxLifespan <= 0)
				return;
			float alphaPercentage = (float) scene.timeRemaining / scene.maxLifespan;
			Renderer.globalAlpha = alphaPercentage;
		}
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent t, float x, float y)
	{
		return false;
	}
}
