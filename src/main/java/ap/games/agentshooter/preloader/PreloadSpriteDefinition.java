/*
 * Makes sure a pool for a named sprite exists in the game context's sprite pool cache and records
 * the sprite's hash code as the resource id. A missing pool is created by parsing the sprite from
 * its name. A pool that already exists has its capacity increased by this definition's pool size,
 * so each definition that names the same sprite adds room to the one shared pool.
 */
package ap.games.agentshooter.preloader;

import ap.games.agentengine.SpritePoolCache;
import ap.games.agentengine.preloader.ResourcePreloader;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterResourcePreloader;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.agentshooter.parsers.SpriteParser;

public class PreloadSpriteDefinition extends AgentShooterPreloadDefinition
{
	public static final String ERROR_SPRITE_DEFINITION = "Sprite (";
	// ---------------------------------------------
	public final String spriteName;
	public final int poolSize;
	
	public PreloadSpriteDefinition(String spriteName, int poolSize)
	{
		super();
		this.spriteName = spriteName;
		// Pool size is clamped to at least one, so a request for 0 still adds one slot.
		this.poolSize = Math.max(poolSize, 1);
	}

	@Override
	protected void doPreload(AgentShooterGameContext gameContext, AgentShooterResourcePreloader preloader) throws ResourcePreloader.ResourcePreloaderException
	{
		try {
			// The lookup key is the name's String.hashCode(), so repeated definitions for "enemy"
			// all reach the same pool.
			SpritePoolCache.SpritePool pool = gameContext.spritePoolCache.get(spriteName.hashCode());
			if (pool == null)
			{
				// NOT FOUND IN CACHE: ADD TO CACHE
				Sprite sprite = SpriteParser.parseSprite(gameContext, spriteName);
				// The new pool is added through the cache of the preloader's game context, not the
				// gameContext argument.
				pool = preloader.getGameContext().spritePoolCache.requestAddPool(sprite, poolSize, true);
			}
			else
			{
				// FOUND IN CACHE
				pool.increaseCapacity(poolSize);
			}
			mResourceId = pool.baseComponent.getSpriteHashcode();
		} 
		catch (Exception e) 
		{
			// Any exception, including a parse failure or a null name, is wrapped. For example,
			// "Sprite (enemy) could not be opened."
			throw new ResourcePreloader.ResourcePreloaderException(ERROR_SPRITE_DEFINITION + spriteName + ") could not be opened.", e);
		}
	}
	
}
