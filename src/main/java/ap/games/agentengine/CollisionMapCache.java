/*
 * Caches CollisionMap instances and lets the base cache find them by name, by int id or by object
 * key. Disposing an entry calls the map's own dispose, which also tears down its children. A
 * string lookup compares against name, an int lookup against id (the name's hash) and any other
 * key by equals. Nothing is done per tick.
 */
package ap.games.agentengine;

import ap.common.Util;
import ap.games.engine.EngineComponentCache;

public class CollisionMapCache extends EngineComponentCache<CollisionMap> {

    public CollisionMapCache() {

        onDisposeEventHandler = new onDisposeEventHandler<CollisionMap>() {
            @Override
            protected void onDispose(final EngineComponentCache<CollisionMap> componentCache, final CollisionMap disposeObj) {
                disposeObj.dispose();
            }
        };

        onGetComparator = new onGetComparator<CollisionMap>() {

            @Override
            protected boolean isRequestedObject(final EngineComponentCache<CollisionMap> componentCache, final String cacheID, final CollisionMap compareObject) {

                // Matches on the map's name, which may be null for maps built without one.
                return Util.StringUtil.compareStrings(compareObject.name,cacheID);

            }

            @Override
            protected boolean isRequestedObject(final EngineComponentCache<CollisionMap> componentCache, final int uniqueID, final CollisionMap compareObject) {

                // Since id is the name's hash, an int lookup of 0 matches any unnamed map.
                return compareObject.id == uniqueID;

            }

            @Override
            protected boolean isRequestedObject(EngineComponentCache<CollisionMap> componentCache, Object objKey, CollisionMap compareObject) {
                // Uses CollisionMap's inherited equals, so this matches only the same instance.
                return compareObject.equals(objKey);
            }

        };
    }

    /**
     * Cached maps need no per-tick work.
     */
    @Override
    protected void handleUpdate(final long millisSinceLastTick) throws Exception {

    }
    
}
