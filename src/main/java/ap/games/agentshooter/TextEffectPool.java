/*
 * Fixed-size pool of TextEffect clones made from a base effect and filled as soon as it is
 * constructed. Each clone holds a reference back to this pool, unlocking a clone calls its
 * releaseFromPool, and disposing the pool disposes each clone.
 */
package ap.games.agentshooter;

import ap.games.agentshooter.gameobjects.TextEffect;
import ap.games.engine.EngineComponentPool;

public class TextEffectPool extends EngineComponentPool<TextEffect> {

	public TextEffectPool(int maxPool, TextEffect base) {
		super(maxPool, base);
		
		onObjectUnlockEventHandler = new OnObjectUnlockEventHandler<TextEffect>() {

			@Override
			protected void onObjectUnlock(EngineComponentPool<TextEffect> pool,
					TextEffect object) {
				object.releaseFromPool();
			}
		};
		
		onDisposeEventHandler = new OnDisposeEventHandler<TextEffect>() {

			@Override
			protected void onDisposeObject(
					EngineComponentPool<TextEffect> cache, TextEffect disposeObj) {
				disposeObj.dispose();
			}

			@Override
			protected void onDispose(EngineComponentPool<TextEffect> cache) {
				
			}
			
		};
		
		onFillPoolEventHandler = new OnFillPoolEventHandler<TextEffect>() {

			@Override
			protected TextEffect onFillPool(EngineComponentPool<TextEffect> pool,
					TextEffect baseObject) {
				TextEffect textEffect = baseObject.cloneObject();
				syncTextEffect(textEffect);
				return textEffect;
			}
		};
		
		// Runs last, after every handler is assigned, so they are all in place while the pool
		// fills.
		initialize();
	}
	
	private final void syncTextEffect(TextEffect textEffect) {
		textEffect.pool = this;
	}
	
	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception {
		
	}

}
