package ap.games.engine;

import java.util.ArrayList;

/**
 * The Class EngineComponentList keeps track of event handlers and an ArrayList.
 * It notifies the registered handlers when adding or removing a
 * component to and from the list.
 *
 * @param <T> the generic type
 */
public class EngineComponentList<T> extends EngineComponent {

    /**
     * Holds no duplicates by equals; add checks contains first.
     */
    private final ArrayList<T> _list = new ArrayList<T>();

    public onAddEventHandler<T> onAddEventHandler = null;
    public onRemoveEventHandler<T> onRemoveEventHandler = null;
    public onDisposeEventHandler<T> onDisposeEventHandler = null;
    public confirmTransactionEventHandler<T> confirmTransactionEventHandler = null;
    public onGetComparator<T> onGetComparator = null;

    /**
     * Veto first, then the duplicate check; onAdd fires only for a real insertion.
     */
    public final void add(T addObj)
    {
        if (confirmTransactionEventHandler == null || confirmTransactionEventHandler.confirmAdd(this, addObj)) {
            if (!_list.contains(addObj)) {
                _list.add(addObj);
                if (onAddEventHandler != null) {
                    onAddEventHandler.onAdd(this, addObj);
                }
            }
        }
    }

    /**
     * Returns the removed object, or null when it was vetoed or absent, so a null element is
     * indistinguishable from a failure.
     */
    public final T remove(T remObj)
    {
        T ret = null;

        if (confirmTransactionEventHandler == null || confirmTransactionEventHandler.confirmRemove(this, remObj)) {
            if (_list.contains(remObj)) {
                _list.remove(remObj);
                if (onRemoveEventHandler != null) {
                    onRemoveEventHandler.onRemove(this, remObj);
                }
                ret = remObj;
            }
        }

        return ret;
    }

    /**
     * Indexes past the end return null; a negative index makes ArrayList throw.
     */
    public final T removeAtIndex(int index)
    {
        T ret = null;

        if (confirmTransactionEventHandler == null || confirmTransactionEventHandler.confirmRemoveAtIndex(this, index)) {
            if (_list.size() > index) {
                T remObj = _list.remove(index);
                if (onRemoveEventHandler != null) {
                    onRemoveEventHandler.onRemove(this, remObj);
                }
                ret = remObj;
            }
        }

        return ret;
    }

    public final boolean contains(T compareObj)
    {
        return _list.contains(compareObj);
    }

    public final int size()
    {
        return _list.size();
    }

    public final T getAtIndex(int index)
    {
        return _list.get(index);
    }

    /**
     * Returns the first item the comparator accepts; null without a comparator or a match.
     */
    public final T get(int id)
    {
        if (onGetComparator != null) {
            int c = _list.size();
            for (int i = 0; i < c; i++) {
                if (onGetComparator.isRequestedObject(this, id, _list.get(i))) {
                    return _list.get(i);
                }
            }
        }
        return null;
    }

    public final T get(String id)
    {
        if (onGetComparator != null) {
            int c = _list.size();
            for (int i = 0; i < c; i++) {
                if (onGetComparator.isRequestedObject(this, id, _list.get(i))) {
                    return _list.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Empties the list without firing any handlers.
     */
    public final void clear()
    {
        _list.clear();
    }

    @Override
    public int getMessageHandlerId()
    {
        return COMPONENT_ID_ENGINECOMPONENTLIST;
    }

    @Override
    protected void handleUpdate(long millisSinceLastTick) throws Exception {}

    /**
     * The base references are cleared first; onDispose is then called per item before the list is
     * emptied and the handlers dropped.
     */
    @Override
    public void dispose()
    {
        super.dispose();

        if (onDisposeEventHandler != null) {
            int c = _list.size();
            for (int i = 0; i < c; i++) {
                T e = _list.get(i);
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
     * The abstract Class confirmTransactionEventHandler.
     *
     * This class is tasked with confirming or revoking an Add/Remove transaction.
     */
    public static abstract class confirmTransactionEventHandler<T> {

        protected abstract boolean confirmAdd(EngineComponentList<T> sender, T addObj);

        protected abstract boolean confirmRemove(EngineComponentList<T> sender, T remObj);

        protected abstract boolean confirmRemoveAtIndex(EngineComponentList<T> sender, int index);
    }

    /**
     * The abstract Class onAddEventHandler.
     *
     * This class is tasked with handling list events when a record is added.
     */
    public static abstract class onAddEventHandler<T> {

        protected abstract void onAdd(EngineComponentList<T> sender, T addObj);
    }

    /**
     * The abstract Class onRemoveEventHandler.
     *
     * This class is tasked with handling list events when a record is removed.
     */
    public static abstract class onRemoveEventHandler<T> {

        protected abstract void onRemove(EngineComponentList<T> sender, T remObj);
    }

    /**
     * The abstract Class onDisposeEventHandler.
     *
     * This class is tasked with handling list events when the list is disposed.
     */
    public static abstract class onDisposeEventHandler<T> {

        protected abstract void onDispose(EngineComponentList<T> sender, T obj);

    }

    /**
     * The abstract Class onGetComparator.
     *
     * This class is tasked with comparing objects in this list during a get operation.
     */
    public static abstract class onGetComparator<T> {

        protected abstract boolean isRequestedObject(EngineComponentList<T> sender, int id, T item);

        protected abstract boolean isRequestedObject(EngineComponentList<T> sender, Object key, T item);

        protected abstract boolean isRequestedObject(EngineComponentList<T> sender, String id, T item);
    }
}
