package ap.games.engine;

import java.util.ArrayList;

/**
 * An object pool implementation.
 *
 * @param <T> the generic type to be pooled.
 */
public abstract class EngineComponentPool<T> extends EngineComponent {

    /**
     * Target number of pooled objects; grows with increaseCapacity even when the fill handler
     * returns null.
     */
    private int _maxCapcity;

    /**
     * Count of wrappers whose isPooled flag is true; it can be lower than the max capacity when
     * filling yielded null.
     */
    private int _numAvailable = 0;

    public OnObjectUnlockEventHandler<T> onObjectUnlockEventHandler = null;
    public OnObjectLockEventHandler<T> onObjectLockEventHandler = null;
    public OnDisposeEventHandler<T> onDisposeEventHandler = null;
    public OnFillPoolEventHandler<T> onFillPoolEventHandler = null;
    public OnErrorStateEventHandler<T> onErrorStateEventHandler = null;

    private final ArrayList<PooledComponent<T>> _pooledComponents = new ArrayList<PooledComponent<T>>();

    public final T baseComponent;


    public EngineComponentPool(int maxCapcity, T baseComponent)
    {
        _maxCapcity = maxCapcity;
        this.baseComponent = baseComponent;
    }

    /**
     * Creates up to max capacity objects through the fill handler; null results are skipped.
     * Without a handler the pool stays empty.
     */
    public final void initialize()
    {
        if (onFillPoolEventHandler != null) {
            PooledComponent<T> comp;
            T obj;
            for (int i = 0; i < _maxCapcity; i++) {
                obj = onFillPoolEventHandler.onFillPool(this, baseComponent);
                if (obj != null) {
                    comp = new PooledComponent<T>();
                    comp.object = obj;
                    comp.isPooled = true;
                    _pooledComponents.add(comp);
                    _numAvailable++;
                }
            }
        }
    }

    protected final T internalGetAtIndex(int index)
    {
        return _pooledComponents.get(index).object;
    }

    /**
     * Increase the pool capacity by one component.
     */
    public final void increaseCapacityByOne()
    {
        increaseCapacity(1);
    }

    /**
     * Increase the pool capacity by a specified number of components.
     *
     * @param additionalCapacity the additional capacity for this pool.
     */
    public final void increaseCapacity(int additionalCapacity)
    {
        _maxCapcity += additionalCapacity;

        if (onFillPoolEventHandler != null) {
            PooledComponent<T> comp;
            T obj;
            for (int i = 0; i < additionalCapacity; i++) {
                obj = onFillPoolEventHandler.onFillPool(this, baseComponent);
                if (obj != null) {
                    comp = new PooledComponent<T>();
                    comp.object = obj;
                    comp.isPooled = true;
                    _pooledComponents.add(comp);
                    _numAvailable++;
                }
            }
        }
    }

    /**
     * Retrieves a pooled component from the pool.
     *
     * @return the pooled component to retrieve.
     */
    public final T releaseFromPool()
    {
        PooledComponent<T> comp = null;
        int c = _pooledComponents.size();
        for (int i = 0; i < c; i++) {
            comp = _pooledComponents.get(i);
            if (comp != null && comp.isPooled) {
                comp.isPooled = false;
                _numAvailable--;
                if (onObjectUnlockEventHandler != null) {
                    onObjectUnlockEventHandler.onObjectUnlock(this, comp.object);
                }
                break;
            }
            comp = null;
        }
        // With no free object and no error handler this throws PoolEmptyException, reporting the
        // base component's class name and the max capacity.
        if (comp == null) {
            if (onErrorStateEventHandler == null) {
                throw new PoolEmptyException(baseComponent.getClass().getSimpleName(), _maxCapcity);
            }
            onErrorStateEventHandler.onPoolEmpty(this);
            return null;
        }

        return comp.object;
    }

    /**
     * Returns a pooled component to the pool.
     *
     * @param object the pooled component to return.
     */
    public final void returnToPool(T object)
    {
        PooledComponent<T> comp = null;
        int c = _pooledComponents.size();
        for (int i = 0; i < c; i++) {
            comp = _pooledComponents.get(i);
            if (comp != null && !comp.isPooled) {
                if (comp.object == object) {
                    comp.isPooled = true;
                    _numAvailable++;
                    if (onObjectLockEventHandler != null) {
                        onObjectLockEventHandler.onObjectLock(this, comp.object);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the maximum number of components this object
     * pool will allow for its base component type.
     *
     * @return the max capcity
     */
    public final int getMaxCapcity()
    {
        return _maxCapcity;
    }

    /**
     * Returns the number of components currently available for use
     * from the object pool.
     *
     * @return the qty available
     */
    public final int getQtyAvailable()
    {
        return _numAvailable;
    }

    @Override
    public int getMessageHandlerId()
    {
        return COMPONENT_ID_ENGINECOMPONENTPOOL;
    }

    /**
     * Per-object callbacks and clearing run only when a dispose handler is set; baseComponent is
     * passed to onDisposeObject last, then onDispose.
     */
    @Override
    public void dispose()
    {
        if (onDisposeEventHandler != null) {
            if (_pooledComponents != null) {
                int c = _pooledComponents.size();
                for (int i = 0; i < c; i++) {
                    PooledComponent<T> e = _pooledComponents.get(i);
                    onDisposeEventHandler.onDisposeObject(this, e.object);
                    e.dispose();
                }
                _pooledComponents.clear();
                _numAvailable = 0;
            }

            onDisposeEventHandler.onDisposeObject(this, baseComponent);
            onDisposeEventHandler.onDispose(this);
        }

        onDisposeEventHandler = null;
        onObjectLockEventHandler = null;
        onObjectUnlockEventHandler = null;
        onFillPoolEventHandler = null;
    }

    /**
     * The abstract Class OnObjectLockEventHandler.
     *
     * This class is tasked with handling pool events when a specific object is returned to the pool.
     */
    public static abstract class OnObjectLockEventHandler<T> {

        protected abstract void onObjectLock(EngineComponentPool<T> pool, T componentObj);
    }

    /**
     * The abstract Class OnObjectUnlockEventHandler.
     *
     * This class is tasked with handling pool events when a specific object is released for use.
     */
    public static abstract class OnObjectUnlockEventHandler<T> {

        protected abstract void onObjectUnlock(EngineComponentPool<T> pool, T componentObj);
    }

    /**
     * The abstract Class OnFillPoolEventHandler.
     *
     * This class is tasked with handling pool events when a pool item is constructed.
     */
    public static abstract class OnFillPoolEventHandler<T> {

        protected abstract T onFillPool(EngineComponentPool<T> pool, T baseComponent);
    }

    /**
     * The abstract Class OnDisposeEventHandler.
     *
     * This class is tasked with handling pool events when a component is disposed.
     */
    public static abstract class OnDisposeEventHandler<T> {

        protected abstract void onDispose(EngineComponentPool<T> pool);

        protected abstract void onDisposeObject(EngineComponentPool<T> pool, T componentObj);
    }

    /**
     * The abstract Class OnErrorStateEventHandler.
     *
     * This class is tasked with handling pool errors when no pooled component is available.
     */
    public static abstract class OnErrorStateEventHandler<T> {

        /**
         * Called when releaseFromPool finds no free object; it may throw to abort the release.
         */
        protected abstract void onPoolEmpty(EngineComponentPool<T> pool) throws PoolEmptyException;
    }

    /**
     * The Class PooledComponent wraps a pooled object together with its
     * 'isPooled' flag.
     */
    public static class PooledComponent<T> {

        public T object = null;
        /**
         * True while the object sits in the pool and can be handed out; false while it is in use.
         */
        public boolean isPooled = true;

        /**
         * Disposes of the PooledComponent instance
         */
        protected void dispose()
        {
            object = null;
            isPooled = false;
        }
    }

    /**
     * PoolEmptyException thrown when a pool is empty.
     */
    public static class PoolEmptyException extends NullPointerException {

        /**
         * Unchecked, so callers of releaseFromPool need not declare it.
         */
        private static final long serialVersionUID = 7523782204255906298L;

        /**
         * Instantiates a new PoolEmptyException instance
         *
         * @param poolName the pool name
         * @param baseCompType the base component type
         * @param poolSize the pool size
         */
        public PoolEmptyException(String poolName, String baseCompType, int poolSize)
        {
            super("Out of resources in pool { poolName:'" + poolName + "',baseType:'" + baseCompType + "',poolSize:'" + poolSize + "' }.");
        }

        /**
         * Instantiates a new PoolEmptyException instance
         *
         * @param baseCompType the base component type
         * @param poolSize the pool size
         */
        public PoolEmptyException(String baseCompType, int poolSize)
        {
            super("Out of resources in pool { baseType:'" + baseCompType + "',poolSize:'" + poolSize + "' }.");
        }
    }
}
