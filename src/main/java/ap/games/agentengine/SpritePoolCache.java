package ap.games.agentengine;

import ap.common.Util;
import ap.games.agentengine.gameobjects.templates.Sprite;
import ap.games.engine.EngineComponentCache;
import ap.games.engine.EngineComponentPool;

/**
 * Cache of sprite pools, looked up by sprite name or by sprite hashcode; object-key lookups never
 * match.
 */
public class SpritePoolCache extends EngineComponentCache<SpritePoolCache.SpritePool> {

	/**
	 * Pool of clones of one base sprite; the base itself is kept apart and is never handed out.
	 */
	public class SpritePool extends EngineComponentPool<Sprite> {

		public SpritePool(final Sprite baseSprite, int maximum) {
			
			// baseSprite becomes the pool's baseComponent, which the handlers below clone from and
			// copy back from.
			super(maximum, baseSprite);
			
			onFillPoolEventHandler = new OnFillPoolEventHandler<Sprite>() {

				@Override
				protected Sprite onFillPool(
						EngineComponentPool<Sprite> pool,
						Sprite baseObject) {
					// Each pooled sprite is a clone that records its owning pool, so it can find
					// its way back to this pool.
					Sprite sprite = baseObject.cloneSprite();
					sprite.setPool(SpritePool.this);
					return sprite;
				}
				
			};
			
			onDisposeEventHandler = new OnDisposeEventHandler<Sprite>() {

				@Override
				protected void onDisposeObject(
						EngineComponentPool<Sprite> cache, Sprite disposeObj) {
					// Each pooled clone is disposed with the pool.
					disposeObj.dispose();
				}

				@Override
				protected void onDispose(EngineComponentPool<Sprite> cache) {
					
				}
				
			};
			
			onObjectUnlockEventHandler = new OnObjectUnlockEventHandler<Sprite>() {
				
				@Override
				protected void onObjectUnlock(EngineComponentPool<Sprite> pool,
						Sprite object) {
					// Released sprites get the base sprite's settings back (health, solid...) and
					// are reset here so the next request gets clean state.
					pool.baseComponent.copySprite(object);
					object.resetAllFields();
				}
			};
			
			onErrorStateEventHandler = new EngineComponentPool.OnErrorStateEventHandler<Sprite>() {
				
				@Override
				protected void onPoolEmpty(EngineComponentPool<Sprite> pool)
						throws EngineComponentPool.PoolEmptyException {
					// An empty pool is fatal here; the exception names the sprite and the capacity
					// that ran out.
					throw new EngineComponentPool.PoolEmptyException(SpritePool.this.baseComponent.getSpriteName(), SpritePool.this.getClass().getSimpleName(), 
							SpritePool.this.getMaxCapcity());
				}
			};
		}

		/**
		 * Pools need no per-tick work.
		 */
		@Override
		protected void handleUpdate(long millisSinceLastTick) throws Exception {
			
		}
		
	}
	
	public SpritePoolCache() {
		// Name lookups compare against the base sprite's name and int lookups against its
		// sprite hashcode, which is the key requestAddPool uses.
		onGetComparator = new EngineComponentCache.onGetComparator<SpritePool>() {

			@Override
			protected boolean isRequestedObject(
					EngineComponentCache<SpritePool> cache, String cacheID,
					SpritePool compareObject) {
				return Util.StringUtil.compareStrings(cacheID, compareObject.baseComponent.getSpriteName());
			}

			@Override
			protected boolean isRequestedObject(
					EngineComponentCache<SpritePool> cache, int uniqueID,
					SpritePool compareObject) {
				return uniqueID == compareObject.baseComponent.getSpriteHashcode();
			}

			@Override
			protected boolean isRequestedObject(
					EngineComponentCache<SpritePool> cache, Object objKey,
					SpritePool compareObject) {
				return false;
			}
		};
		
		onDisposeEventHandler = new EngineComponentCache.onDisposeEventHandler<SpritePoolCache.SpritePool>() {

			@Override
			protected void onDispose(
					EngineComponentCache<SpritePool> cache,
					SpritePool disposeObj) {
				// Each pool is disposed together with the cache.
				disposeObj.dispose();
			}
		};
	}

	/**
	 * The cache needs no per-tick work.
	 */
	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception {
		
	}
	
	/**
	 * Returns the existing pool for this sprite when there is one; maximum and fillPool only apply
	 * when a new pool is created.
	 */
	public final SpritePool requestAddPool(Sprite baseSprite, int maximum, boolean fillPool) throws Exception {
		// Looked up by sprite hashcode, like the int comparator above, so sprites with the same
		// hashcode share one pool.
		SpritePool pool = get(baseSprite.getSpriteHashcode());
		if (pool == null) {
			pool = new SpritePool(baseSprite, maximum);
			// initialize runs before add, so an exception while filling leaves the cache without
			// this pool.
			if (fillPool)
				pool.initialize();
			add(pool);
		}
		return pool;
	}
}
