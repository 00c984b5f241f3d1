/*
 * A first-in, first-out queue that is also an engine component: put appends to the tail, peek and
 * remove read the head, and clear empties it. It does nothing of its own on a tick, and its
 * message handler id is fixed at 0, so it is driven only by the code that holds it.
 */
package ap.games.engine;

import java.util.ArrayList;

/**
 * Items stay in insertion order in _list, and index 0 is always the head.
 */
public class EngineComponentQueue<T> extends EngineComponent {	
	// *************************************************************************
    //			Variables
    // *************************************************************************
	private final ArrayList<T> _list;
	// *************************************************************************
    //			Constructors
    // *************************************************************************
	public EngineComponentQueue(int maxCapacity) {
		// maxCapacity only sizes the backing list up front; put never refuses items past it.
		_list = new ArrayList<T>(maxCapacity);
	}
	// *************************************************************************
    //			Methods
    // *************************************************************************
	public final void put(T object) {
		_list.add(object);
	}
	// -------------------------------------------------------------------------
	public final void clear() {
		_list.clear();
	}
	// -------------------------------------------------------------------------
	public final T peek() {
		// Returns null when the queue is empty, so a stored null item looks the same as an empty
		// queue.
		return (_list.size() > 0 ? _list.get(0) : null);
	}
	// -------------------------------------------------------------------------
	public final T remove() {
		// Takes index 0, which shifts every remaining element down one place, so with n items each
		// remove costs O(n).
		return (_list.size() > 0 ? _list.remove(0) : null);
	}
	// *************************************************************************
    //			Overriding methods
    // *************************************************************************
	@Override
	public int getMessageHandlerId() {
		return 0;
	}
	// *************************************************************************
    @Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception {
		// not implemented
	}

}
