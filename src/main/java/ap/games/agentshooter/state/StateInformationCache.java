/*
 * Caches StateInformation objects by sprite, answering lookups by sprite name or by that name's
 * hash code. Adding an entry attaches it to the game context's uptime handlers and registers it
 * with the pipeline, and removing an entry reverses both steps. Disposing an entry through the
 * cache calls its own dispose. allocResources and deallocResources pass through to every cached
 * entry in index order.
 */
package ap.games.agentshooter.state;

import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.engine.EngineComponentCache;

public class StateInformationCache extends EngineComponentCache<StateInformation>
{	
	public StateInformationCache()
	{
		// The add and remove handlers delegate to doAdd and doRemove, so cache membership and
		// engine attachment stay in step.
		onAddEventHandler = new onAddEventHandler<StateInformation>() 
		{
			@Override
			protected void onAdd(EngineComponentCache<StateInformation> cache, StateInformation addObj) { doAdd(addObj); }
		};
		
		onRemoveEventHandler = new onRemoveEventHandler<StateInformation>()
		{
			@Override
			protected void onRemove(EngineComponentCache<StateInformation> cache, StateInformation remObj) { doRemove(remObj); }				
		};
		
		onGetComparator = new onGetComparator<StateInformation>()
		{
			@Override
			protected boolean isRequestedObject(EngineComponentCache<StateInformation> cache, String cacheID, StateInformation compareObject) 
			{
				// A string key matches on the exact sprite name, and an int key matches on the
				// precomputed hash of that name.
				return (compareObject.spriteName.equals(cacheID));
			}

			@Override
			protected boolean isRequestedObject(EngineComponentCache<StateInformation> cache, int uniqueID, StateInformation compareObject) 
			{
				return (compareObject.spriteHashcode == uniqueID);
			}
			
			@Override
			protected boolean isRequestedObject(EngineComponentCache<StateInformation> cache, Object objKey, StateInformation compareObject) { return false; }
		};
		
		onDisposeEventHandler = new onDisposeEventHandler<StateInformation>()
		{
			@Override
			protected void onDispose(EngineComponentCache<StateInformation> cache, StateInformation disposeObj) { disposeObj.dispose(); }
		};
	}

	// ---------------------------------------------

	public void deallocResources()
	{
		// Walks every cached entry in index order down to each frame, releasing each frame texture
		// that is currently held.
		int c = size();
		for (int i = 0; i < c; i++) getAtIndex(i).deallocResources();
	}
	
	public final void allocResources(AgentShooterGameContext gameContext)
	{
		int c = size();
		for (int i = 0; i < c; i++) getAtIndex(i).allocResources(gameContext);
	}
	
	@Override
	protected void handleUpdate(long dt) throws Exception {}
	
	private final void doAdd(StateInformation addObj) 
	{
		// Attachment uses the cache's own game context, not the context stored in the
		// StateInformation.
		getGameContext().components.attachUptimeHandler(addObj);
		getGameContext().pipeline.registerPipelineComponent(addObj);
	}

	private final void doRemove(StateInformation remObj) 
	{
		// Detaches and unregisters in the same order that doAdd attached and registered.
		getGameContext().components.detachUptimeHandler(remObj);
		getGameContext().pipeline.unregisterPipelineComponent(remObj);
	}
}
