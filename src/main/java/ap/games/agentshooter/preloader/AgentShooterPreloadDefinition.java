/*
 * Adapts the engine's generic preload callback to the shooter game by casting the context and
 * preloader to their shooter subtypes and passing them to a typed doPreload that each concrete
 * definition implements.
 */
package ap.games.agentshooter.preloader;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.preloader.PreloadDefinition;
import ap.games.agentengine.preloader.ResourcePreloader;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterResourcePreloader;

public abstract class AgentShooterPreloadDefinition extends PreloadDefinition
{
	@Override
	public void doPreload(AgentGameContext gameContext, ResourcePreloader preloader) throws ResourcePreloader.ResourcePreloaderException {doPreload((AgentShooterGameContext)gameContext, (AgentShooterResourcePreloader)preloader); }
	protected abstract void doPreload(AgentShooterGameContext gameContext, AgentShooterResourcePreloader preloader) throws ResourcePreloader.ResourcePreloaderException;
}
