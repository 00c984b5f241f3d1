/*
 * Fades a full-screen white rectangle from opaque to clear over the 750 ms after the player's
 * latest grenade throw, and never claims touches.
 */
package ap.games.agentshooter.hud;

import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class HUDGrenadeFlash extends AgentShooterHUDComponent
{
	@Override
	public void dispose()
	{
	}

	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext gc, Player player)
			throws RendererException
	{
		// Both times come from the player, so the fade follows the player's own clock; a throw
		// time of zero is treated as no throw and nothing is drawn.
		long timeSinceThrown = player.uptime - player.lastMillisGrenadeThrown;
		if(timeSinceThrown > 750 || player.lastMillisGrenadeThrown == 0)
			return;
		// Opacity falls linearly from 1 at the throw to 0 at 750 ms; for example, 375 ms after the
		// throw gives 0.5.
		float alpha = 1.0f - ((float) (timeSinceThrown) / 750.0f);
		renderer.alpha = alpha;
		renderer.color = Constants.Colors.white;
		renderer.drawRect(0, 0, Renderer.screenWidth, Renderer.screenHeight);
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent t, float x, float y)
	{
		return false;
	}

	@Override
	public int getId()
	{
		return HUD_COMPONENT_GRENADEFLASH;
	}
}
