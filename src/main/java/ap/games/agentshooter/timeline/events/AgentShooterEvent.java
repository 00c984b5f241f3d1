/*
 * Adapts the generic timeline Event to this game. It casts the engine's context, scene and player
 * to the shooter's own types and forwards them to typed overloads. Subclasses implement the typed
 * doProcessing and may override the typed allocResources, which does nothing by default.
 */
package ap.games.agentshooter.timeline.events;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.gameobjects.templates.Scene;
import ap.games.agentengine.timeline.Event;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.engine.IPlayer;

public abstract class AgentShooterEvent extends Event
{
	public AgentShooterEvent(int eventType)
	{
		super(eventType);
	}

	@Override
	protected boolean doProcessing(AgentGameContext gameContext,Scene scene, IPlayer player) throws Exception
	{
		// These casts throw ClassCastException if the event is run with objects that are not the
		// shooter types.
		return doProcessing((AgentShooterGameContext)gameContext, (ap.games.agentshooter.gameobjects.Scene)scene, (Player)player);
	}

	@Override
	public final void allocResources(AgentGameContext gameContext)
	{
		allocResources((AgentShooterGameContext)gameContext);
	}
	
	
	public void allocResources(AgentShooterGameContext gameContext)
	{
		
	};
	
	protected abstract boolean doProcessing(AgentShooterGameContext gameContext, ap.games.agentshooter.gameobjects.Scene scene, Player player) throws Exception;
}
