/*
 * Timeline event that starts an asynchronous deallocation of a scene looked up in the game context
 * by resource id. It then reports unfinished on each call until that scene's allocation status
 * reads deallocated, at which point it removes the scene from the context and reports done. The
 * looked-up scene is cached between calls and released on dispose.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.engine.EngineObject;
import ap.io.GenericXmlResourceParser;

public class DeallocateLevelEvent extends AgentShooterEvent{
	public static final int EVENTID = "deallocate-level".hashCode();
		
	public int resourceId = 0;	
	public boolean doDispose = false;
	
	private Scene mLevel = null;

	public DeallocateLevelEvent() {
		super(EVENTID);
	}
	
	/*
	 * Inherited
	 */
	@Override
	protected void disposeInternals() {		
		mLevel = null;
	}
	
	/*
	 * Inherited
	 */
	@Override
	protected boolean doProcessing(AgentShooterGameContext gameContext, Scene scene, Player player) throws Exception {
		// Get the level
		if (mLevel == null){
			// Runs only on the first call. Later calls reuse the cached scene, so the async
			// deallocation is requested once.
			mLevel = gameContext.scenes.get(resourceId);
			mLevel.deallocResourcesAsync(10);			
		}
		
		if (mLevel.allocationStatus == EngineObject.ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATED){
			gameContext.scenes.remove(mLevel);
		}
		
		// Return true when we have finished deallocating the level.
		return mLevel.allocationStatus == EngineObject.ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATED;
	}	

	@Override
	public void parseEvent(GenericXmlResourceParser parser) {
		resourceId = Convert.toHashcode(parser.getAttribute("resource-id"));
		doDispose = Convert.toBoolean(parser.getAttribute("dispose"));
		// Blocking is forced on here rather than read from the XML.
		blockExecution = true;
	}
}
