/*
 * Moves the player into a preloaded level. The first processing call takes the scene from
 * preloadedLevels by resource id and starts its asynchronous allocation. It then moves the player
 * from the scene at index 0 into it and pauses that first scene's pipeline and uptime handler.
 * Later calls only check whether the level's active timeline is empty.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.io.GenericXmlResourceParser;

public class AllocateLevelEvent extends AgentShooterEvent
{
	// ===================================================================
	// public constants
	public static final int EVENTID = "allocate-level".hashCode();
	
	// ===================================================================
	// public data
	public int resourceId=0;
	
	// ===================================================================
	// private data
	private ap.games.agentshooter.gameobjects.Scene mScene=null;
	 
	// ===================================================================
	public AllocateLevelEvent()
	{
		super(EVENTID);
	}

	@Override
	protected void disposeInternals()
	{
		mScene=null;
	}

	@Override
	protected boolean doProcessing(AgentShooterGameContext gameContext,Scene scene, Player player) throws Exception
	{
		boolean result = false;
		
		// mScene doubles as the setup flag, so the player is moved once even though the event is
		// processed again until it reports done.
		if(mScene==null)
		{
			mScene=gameContext.preloadedLevels.get(resourceId);
			
			mScene.allocResourcesAsync(gameContext, 75);
			gameContext.scenes.getAtIndex(0).getPlayers().remove(player);
			gameContext.scenes.add(mScene);
			mScene.getPlayers().add(player);
			player.scene=mScene;
			mScene.setAgentConstants(false);
			gameContext.scenes.getAtIndex(0).pauseContextPipeline();
			gameContext.scenes.getAtIndex(0).pauseUptimeHandler();
		}
		
		// done once the level's active timeline has no events left
		result = mScene.getActiveTimeline().events.size()==0;
		
		return result;
	}

	@Override
	public void parseEvent(GenericXmlResourceParser parser)
	{
		// The attribute is hashed into the key that doProcessing uses for the preloadedLevels
		// lookup, and the event is always marked as blocking.
		this.resourceId= Convert.toHashcode(parser.getAttribute("resource-id"));
		
		blockExecution=true;
	}
}
