/*
 * Declares what a scene exposes to its objects: the player list, registration and removal of
 * engine objects in an item index, the active timeline and the game context.
 */
package ap.games.agentengine.gameobjects.templates;

import ap.games.agentengine.AgentEngineObject;
import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.timeline.Timeline;
import ap.games.engine.IPlayerList;

public interface Scene {
	
	public IPlayerList getPlayers();
	public void registerInItemIndex(AgentEngineObject ao);
	public void unregisterInItemIndex(AgentEngineObject ao);
	public Timeline getActiveTimeline();
	public AgentGameContext getGameContext();
	
}
