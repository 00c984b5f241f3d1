/*
 * Engine component holding the root event collection of one timeline. On each update, while the
 * game is running, it processes those events against the scene set by syncScene and that scene's
 * first player. The scene must be synced before updates, and alloc and dealloc go only to
 * top-level events.
 */
package ap.games.agentengine.timeline;

import ap.games.agentengine.AgentEngineComponent;
import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.gameobjects.templates.Scene;
import ap.games.engine.GameContext;
import ap.games.engine.IPlayer;

public class Timeline extends AgentEngineComponent {
	
	private Scene mScene = null;
	
	/**
	 * Top-level events get a null owner and this timeline as their root.
	 */
	public final EventCollection events = new EventCollection(null, this);
	
	public void syncScene(Scene scene){
		this.mScene  = scene;
	}
	
	@Override
	public int getMessageHandlerId(){
		return COMPONENT_ID_TIMELINE;
	}
	
	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception{
		
		AgentGameContext gameContext = this.getGameContext();
		
		// only advance the timeline while the game is running and a player exists
		if(gameContext.gameState == GameContext.GAME_STATE_RUNNING &&
		   mScene.getPlayers().size() > 0){
			// Only the first player drives the events; any other players in the scene are not
			// passed.
			IPlayer player = mScene.getPlayers().get(0);
			this.events.processEvents(millisSinceLastTick, gameContext, mScene, player);
		}
		
	}

	public final void deallocResources(){

		final int count = events.size();
		// Child events are not visited here.
		for(int i = 0; i < count; i++){
			events.get(i).deallocResources();
		}
		
	}
	
	public final void allocResources(AgentGameContext gameContext){
		
		final int count = events.size();
		for(int i = 0; i < count; i++){
			events.get(i).allocResources(gameContext);
		}
		
	}
	
	@Override
	public void dispose(){
		super.dispose();
		// Disposes every event subtree after the component's own disposal.
		events.dispose();
		this.mScene = null;
	}

}
