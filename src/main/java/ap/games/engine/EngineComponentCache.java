/*
 * Keeps a list of distinct items whose changes and lookups are shaped by pluggable handlers. add,
 * remove and removeAtIndex first ask confirmTransactionEventHandler, when one is set, to approve
 * the change. They report to onAddEventHandler or onRemoveEventHandler only when the list actually
 * changed. Lookups by string, int or object key scan in order and ask onGetComparator whether each
 * item matches. dispose passes every item to onDisposeEventHandler, empties the list and drops all
 * handlers, while handleUpdate is left to subclasses.
 */
package ap.games.engine;

import java.util.ArrayList;

/**
 * The Class EngineComponentCache provides list functionality fitted for cache use.
 *
 * @param <T> the generic type
 */
public abstract class EngineComponentCache<T> extends EngineComponent {

    /**
     * Insertion order is kept, and add refuses an item equal to one already stored, so each item
     * appears at most once.
     */
    private final ArrayList<T> _engineComponents = new ArrayList<T>();

    /**
     * Handlers are public fields set by the owner, and each may be null. A null confirm handler
     * approves every change, and a null event handler skips its event.
     */
    public onAddEventHandler<T> onAddEventHandler = null;
    public onRemoveEventHandler<T> onRemoveEventHandler = null;
    public onDisposeEventHandler<T> onDisposeEventHandler = null;
    public confirmTransactionEventHandler<T> confirmTransactionEventHandler = null;
    /**
     * Without a comparator, every key-based contains returns false and every key-based get returns
     * null.
     */
    public onGetComparator<T> onGetComparator = null;


    /**
     * A rejected or duplicate add changes nothing and fires no event. The confirm hook is asked
     * even for an item already present.
     */
    public final void add(T addObj)
    {
        if (confirmTransactionEventHandler == null || confirmTransactionEventHandler.confirmAdd(this, addObj)) {
            if (!_engineComponents.contains(addObj)) {
                _engineComponents.add(addObj);
                if (onAddEventHandler != null) {
                    onAddEventHandler.onAdd(this, addObj);
                }
            }
        }
    }

    /**
     * ArrayList.remove drops the first element equal to remObj, and onRemove receives the argument
     * rather than the stored element.
     */
    public final void remove(T remObj)
    {
        if (confirmTransactionEventHandler == null || confirmTransactionEventHandler.confirmRemove(this, remObj)) {
            if (_engineComponents.contains(remObj)) {
                _engineComponents.remove(remObj);
                if (onRemoveEventHandler != null) {
                    onRemoveEventHandler.onRemove(this, remObj);
                }
            }
        }
    }

    /**
     * Only the upper bound is checked. Index 3 on a list of size 3 does nothing, while a negative
     * index reaches ArrayList.remove, which throws IndexOutOfBoundsException.
     */
    public final void removeAtIndex(int index)
    {
        if (confirmTransactionEventHandler == null || confirmTransactionEventHandler.confirmRemoveAtIndex(this, index)) {
            if (_engineComponents.size() > index) {
                T remObj = _engineComponents.remove(index);
                if (onRemoveEventHandler != null) {
                    onRemoveEventHandler.onRemove(this, remObj);
                }
            }
        }
    }

    public final boolean contains(T compareObj)
    {
        return _engineComponents.contains(compareObj);
    }

    /**
     * The first matching item ends the scan with true.
     */
    public final boolean contains(String cacheID)
    {
        T ret = null;

        int c = _engineComponents.size();
        for (int i = 0; i < c; i++) {
            ret = _engineComponents.get(i);
            // The comparator null check sits inside the loop, so with no comparator every item is
            // still visited before false is returned.
            if (onGetComparator != null && onGetComparator.isRequestedObject(this, cacheID, ret)) {
                return true;
            }
            ret = null;
        }
        return false;
    }

    /**
     * This is named apart from contains because a contains(Object) overload would have the same
     * erasure as contains(T).
     */
    public final boolean containsObjectKey(Object objectKey)
    {
        T ret = null;

        int c = _engineComponents.size();
        for (int i = 0; i < c; i++) {
            ret = _engineComponents.get(i);
            if (onGetComparator != null && onGetComparator.isRequestedObject(this, objectKey, ret)) {
                return true;
            }
            ret = null;
        }
        return false;
    }

    /**
     * An int argument selects the int overload of isRequestedObject, while a boxed Integer given
     * to containsObjectKey goes to the Object overload.
     */
    public final boolean contains(int uniqueID)
    {
        T ret = null;

        int c = _engineComponents.size();
        for (int i = 0; i < c; i++) {
            ret = _engineComponents.get(i);
            if (onGetComparator != null && onGetComparator.isRequestedObject(this, uniqueID, ret)) {
                return true;
            }
            ret = null;
        }
        return false;
    }

    public final int size()
    {
        return _engineComponents.size();
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to size minus 1, unlike removeAtIndex, which
     * ignores an index at or past the end.
     */
    public final T getAtIndex(int index)
    {
        return _engineComponents.get(index);
    }

    /**
     * Empties the list without asking for confirmation and without firing onRemove events.
     */
    public final void clear()
    {
        _engineComponents.clear();
    }

    /**
     * Returns the first item in list order that the comparator accepts, or null when none does.
     */
    public final T get(String cacheID)
    {
        T ret = null;
        int c = _engineComponents.size();
        for (int i = 0; i < c; i++) {
            ret = _engineComponents.get(i);
            if (onGetComparator != null && onGetComparator.isRequestedObject(this, cacheID, ret)) {
                return ret;
            }
            ret = null;
        }
        return ret;
    }

    public final T get(int uniqueID)
    {
        T ret = null;

        int c = _engineComponents.size();
        for (int i = 0; i < c; i++) {
            ret = _engineComponents.get(i);
            if (onGetComparator != null && onGetComparator.isRequestedObject(this, uniqueID, ret)) {
                return ret;
            }
            ret = null;
        }
        return ret;
    }

    /**
     * Overloads are picked at compile time by static type, so a String held in an Object variable
     * comes here rather than to get(String).
     */
    public final T get(Object objKey)
    {
        T ret = null;

        int c = _engineComponents.size();
        for (int i = 0; i < c; i++) {
            ret = _engineComponents.get(i);
            if (onGetComparator != null && onGetComparator.isRequestedObject(this, objKey, ret)) {
                return ret;
            }
            ret = null;
        }
        return ret;
    }

    /**
     * Reads by position with no handler involved, like getAtIndex, but only subclasses and the
     * package can call it.
     */
    protected final T internalGetAtIndexWithBypass(int index)
    {
        return _engineComponents.get(index);
    }

    @Override
    public int getMessageHandlerId()
    {
        return COMPONENT_ID_ENGINECOMPONENTCACHE;
    }

    /**
     * Each item goes to onDispose before clear, which fires no onRemove events. The handlers are
     * then nulled, so afterwards adds need no confirmation and key lookups miss.
     */
    @Override
    public void dispose()
    {
        if (onDisposeEventHandler != null) {
            int c = _engineComponents.size();
            for (int i = 0; i < c; i++) {
                T e = _engineComponents.get(i);
                onDisposeEventHandler.onDispose(this, e);
            }
        }
        clear();

        onDisposeEventHandler = null;
        onAddEventHandler = null;
        onRemoveEventHandler = null;
        confirmTransactionEventHandler = null;
        onGetComparator = null;
    }

    /**
     * The Abstract Class confirmTransactionEventHandler.
     *
     * This class is tasked with confirming or revoking an Add/Remove transaction.
     */
    public static abstract class confirmTransactionEventHandler<T> {

        /**
         * Returning false vetoes the add, so the item is not stored and onAdd is not called.
         */
        protected abstract boolean confirmAdd(EngineComponentCache<T> sender, T addObj);

        protected abstract boolean confirmRemove(EngineComponentCache<T> sender, T remObj);

        /**
         * Receives the raw index before its range is checked.
         */
        protected abstract boolean confirmRemoveAtIndex(EngineComponentCache<T> sender, int index);
    }

    /**
     * The Abstract Class onAddEventHandler.
     *
     * This class is tasked with handling cache events when a record is added.
     */
    public static abstract class onAddEventHandler<T> {

        /**
         * Called only after the item has been stored.
         */
        protected abstract void onAdd(EngineComponentCache<T> sender, T addObj);

    }
    /**
     * The Abstract Class onRemoveEventHandler.
     *
     * This class is tasked with handling cache events when a record is removed.
     */
    public static abstract class onRemoveEventHandler<T> {

        /**
         * Called after the item has left the list. From removeAtIndex it receives the element that
         * was stored.
         */
        protected abstract void onRemove(EngineComponentCache<T> sender, T remObj);

    }

    /**
     * The Abstract Class onDisposeEventHandler.
     *
     * This class is tasked with handling cache events when the cache is disposed.
     */
    public static abstract class onDisposeEventHandler<T> {

        /**
         * Called once per item while the cache still holds it, before the list is cleared.
         */
        protected abstract void onDispose(EngineComponentCache<T> sender, T obj);

    }

    /**
     * The Abstract Class onGetComparator.
     *
     * This class is tasked with comparing objects in this cache during a get operation.
     */
    public static abstract class onGetComparator<T> {

        /**
         * Each overload judges one candidate item, and returning true stops the scan on that item.
         */
        protected abstract boolean isRequestedObject(EngineComponentCache<T> sender, String cacheID, T ret);

        protected abstract boolean isRequestedObject(EngineComponentCache<T> sender, Object objectKey, T ret);

        protected abstract boolean isRequestedObject(EngineComponentCache<T> sender, int uniqueID, T ret);

    }

}
