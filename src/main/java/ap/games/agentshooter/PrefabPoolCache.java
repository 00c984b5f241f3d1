/*
 * Keeps one fixed-size pool of clones per prefab, and finds a pool by the prefab's name or by its
 * prefabHashCode. requestAddPool is the entry point: it returns the existing pool for a prefab's
 * hash code or builds a new one, optionally initializing it at once. Each pool clones its base
 * prefab into its slots and points every clone back at the pool. It marks a clone as pooled on
 * lock, resets it on unlock and throws when asked for a clone with none free. Resource loading and
 * release pass from the cache to each pool, and from each pool to every slot and then its base
 * prefab.
 */
package ap.games.agentshooter;

import ap.common.Util;
import ap.games.agentshooter.gameobjects.Prefab;
import ap.games.engine.EngineComponentCache;
import ap.games.engine.EngineComponentPool;

public class PrefabPoolCache extends EngineComponentCache<PrefabPoolCache.PrefabPool> {

	/**
	 * Pool whose template is basePrefab; the capacity passed to the super constructor is maximum.
	 */
	public class PrefabPool extends EngineComponentPool<Prefab> {

		public PrefabPool(final Prefab basePrefab, int maximum) {
			
			super(maximum, basePrefab);
			
			onFillPoolEventHandler = new OnFillPoolEventHandler<Prefab>() {

				@Override
				protected Prefab onFillPool(
						EngineComponentPool<Prefab> pool,
						Prefab baseObject) {
					// Each slot holds a clone of the template, and the back-reference lets the
					// clone reach the pool that owns it.
					Prefab prefab = baseObject.cloneObject();
					prefab.prefabPool = PrefabPool.this;
					return prefab;
				}
				
			};
			
			onDisposeEventHandler = new OnDisposeEventHandler<Prefab>() {

				@Override
				protected void onDisposeObject(
						EngineComponentPool<Prefab> cache, Prefab disposeObj) {
					disposeObj.dispose();
				}

				@Override
				protected void onDispose(EngineComponentPool<Prefab> cache) {
					
				}
				
			};
			
			onObjectLockEventHandler = new OnObjectLockEventHandler<Prefab>() {
				
				@Override
				protected void onObjectLock(EngineComponentPool<Prefab> pool,
						Prefab object) {
					// A clone handed out by the pool is flagged as pooled.
					object.isPooled = true;
				}
			};
			
			onObjectUnlockEventHandler = new OnObjectUnlockEventHandler<Prefab>() {
				
				@Override
				protected void onObjectUnlock(EngineComponentPool<Prefab> pool,
						Prefab object) {
					// Unlocking resets the clone, so the next user of that slot starts from its
					// reset state.
					object.reset();
				}
			};
			
			onErrorStateEventHandler = new EngineComponentPool.OnErrorStateEventHandler<Prefab>() {
				
				@Override
				protected void onPoolEmpty(EngineComponentPool<Prefab> pool)
						throws EngineComponentPool.PoolEmptyException {
					// Running out of free clones is an error, not a reason to grow the pool; the
					// exception carries the prefab name, this pool's class name and its capacity.
					throw new EngineComponentPool.PoolEmptyException(PrefabPool.this.baseComponent.prefabName, PrefabPool.this.getClass().getSimpleName(), 
							PrefabPool.this.getMaxCapcity());
				}
			};
		}

		@Override
		protected void handleUpdate(long millisSinceLastTick) throws Exception {
			
		}
		
		public final void deallocResources() {
			// Walks every slot up to the capacity and then the template, so the template's
			// resources are released too.
			final int c = getMaxCapcity();
			for (int i = 0; i < c; i++) {
				internalGetAtIndex(i).deallocResources();
			}
			baseComponent.deallocResources();
		}
		
		public final void allocResources(AgentShooterGameContext gameContext) throws Exception {
			final int c = getMaxCapcity();
			for (int i = 0; i < c; i++) {
				internalGetAtIndex(i).allocResources(gameContext);
			}
			baseComponent.allocResources(gameContext);
		}

		@Override
		public int getMessageHandlerId() {
			return 247392921;
		}
		
	}
	
	public PrefabPoolCache() {
		onGetComparator = new EngineComponentCache.onGetComparator<PrefabPool>() {

			@Override
			protected boolean isRequestedObject(
					EngineComponentCache<PrefabPool> cache, String cacheID,
					PrefabPool compareObject) {
				// Name lookups compare the requested id with the template prefab's name using
				// Util.StringUtil.compareStrings.
				return Util.StringUtil.compareStrings(cacheID, compareObject.baseComponent.prefabName);
			}

			@Override
			protected boolean isRequestedObject(
					EngineComponentCache<PrefabPool> cache, int uniqueID,
					PrefabPool compareObject) {
				// Integer lookups match on prefabHashCode, the same key requestAddPool uses.
				return uniqueID == compareObject.baseComponent.prefabHashCode;
			}

			@Override
			protected boolean isRequestedObject(
					EngineComponentCache<PrefabPool> cache, Object objKey,
					PrefabPool compareObject) {
				// Lookup by any other key object never matches.
				return false;
			}
		};
		
		onDisposeEventHandler = new EngineComponentCache.onDisposeEventHandler<PrefabPoolCache.PrefabPool>() {

			@Override
			protected void onDispose(
					EngineComponentCache<PrefabPool> cache,
					PrefabPool disposeObj) {
				disposeObj.dispose();
			}
		};
	}

	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception {
		
	}
	
	public final void deallocResource() {
		final int c = size();
		for (int i = 0; i < c; i++) {
			internalGetAtIndexWithBypass(i).deallocResources();
		}
	}
	
	public final void allocResources(AgentShooterGameContext gameContext) throws Exception {
		final int c = size();
		for (int i = 0; i < c; i++) {
			internalGetAtIndexWithBypass(i).allocResources(gameContext);
		}
	}
	
	public final PrefabPool requestAddPool(Prefab basePrefab, int maximum, boolean fillPool) throws Exception {
		// Only the first request for a given prefabHashCode creates a pool; later calls return
		// that pool unchanged, even if maximum or fillPool differ.
		PrefabPool pool = get(basePrefab.prefabHashCode);
		if (pool == null) {
			pool = new PrefabPool(basePrefab, maximum);
			// With fillPool false the pool is added without initialize being called.
			if (fillPool)
				pool.initialize();
			add(pool);
		}
		return pool;
	}
}
