/*
 * Makes sure a pool for a named prefab exists in the game context's prefab pool cache and records
 * that prefab's hash code as the resource id. The pool is looked up by the hash of the prefab
 * name. Only when none is found is the prefab parsed from its name and a new pool added. Any
 * failure becomes a preloader exception naming the prefab.
 */
package ap.games.agentshooter.preloader;

import ap.games.agentengine.preloader.ResourcePreloader;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterResourcePreloader;
import ap.games.agentshooter.PrefabPoolCache;
import ap.games.agentshooter.gameobjects.Prefab;
import ap.games.agentshooter.parsers.PrefabParser;

public class PreloadPrefabDefinition extends AgentShooterPreloadDefinition
{
	public static final String ERROR_PREFAB_DEFINITION = "Prefab (";
	// ---------------------------------------------
	public final String prefabName;
	public final int poolSize;
	
	public PreloadPrefabDefinition(String prefabName, int poolSize)
	{
		super();
		this.prefabName = prefabName;
		// Pool size is clamped to at least one, so 0 or -5 both become 1.
		this.poolSize = Math.max(poolSize, 1);
	}

	@Override
	protected void doPreload(AgentShooterGameContext gameContext, AgentShooterResourcePreloader preloader) throws ResourcePreloader.ResourcePreloaderException
	{
		try {
			// The cache key is the String.hashCode() of the name, so the same name always finds
			// the same pool.
			PrefabPoolCache.PrefabPool pool = gameContext.prefabPoolCache.get(prefabName.hashCode());
			// A pool that is already cached is reused as it is, and its size is not changed by
			// this definition.
			if (pool == null) 
			{
				// NOT FOUND IN CACHE: ADD TO CACHE
				Prefab prefab = PrefabParser.parsePrefab(gameContext, prefabName);
				pool = gameContext.prefabPoolCache.requestAddPool(prefab, poolSize, true);
			}
			mResourceId = pool.baseComponent.prefabHashCode;
		} 
		catch (Exception e) 
		{
			// Every exception, including a parse failure or a null name, is wrapped. For example,
			// prefab "crate" gives the message "Prefab (crate) could not be opened."
			throw new ResourcePreloader.ResourcePreloaderException(ERROR_PREFAB_DEFINITION + prefabName + ") could not be opened.", e);
		}
	}
	
}
