/*
 * Keeps the live list of engine components, ticks them, and routes messages to them. Attach and
 * detach change the list at once unless an update pass is running; during a pass they are queued
 * and applied before and after it. A broadcast message goes to each component in turn until one
 * consumes it. Sticky messages are kept and broadcast again whenever components are attached or
 * detached, so late arrivals still see them. dispose disposes every component and sticky message,
 * and after that attach and detach calls do nothing.
 */
package ap.games.engine;

import java.util.ArrayList;

public class EngineComponents {

    public EngineComponents(GameContext gameContext) {
        mGameContext = gameContext;
    }
    // *************************************************************************
    // 			Variables
    // *************************************************************************
    private ArrayList<Message>         mStickyMessages     = new ArrayList<Message>();
    private ArrayList<EngineComponent> mComponentsList     = new ArrayList<EngineComponent>();
    /**
     * Attach and detach requests made while mIsUpdating is true, waiting for doQueuedOperations
     * around the update pass.
     */
    private ArrayList<EngineComponent> mComponentsQueuedAdd = new ArrayList<EngineComponent>();
    private ArrayList<EngineComponent> mComponentsQueuedRemove = new ArrayList<EngineComponent>();
    private GameContext		       	   mGameContext 	   = null;
    // -------------------------------------------------------------------------
    private boolean mIsDisposed     = false;
    /**
     * True only during the update loop; attach and detach check it and queue their change instead
     * of editing the list being iterated.
     */
    private boolean mIsUpdating     = false;
	// *************************************************************************
	// 			Methods
	// *************************************************************************		
	public final void broadcastMessage(Message message) {
		// Delivery follows list order, skips components that fail checkRecipient, and stops at the
		// first one whose executeMessage returns true. Any exception from the message or a handler
		// ends delivery and goes to the game context's onError.
		try {
            message.configureMessage();
			EngineComponent tmp;
			// A snapshot keeps the loop stable when a handler attaches or detaches components.
			ArrayList<EngineComponent> snapshot = new ArrayList<EngineComponent>(mComponentsList);
			int count = snapshot.size();
			for (int index = 0; index < count; ++index) {
                tmp = snapshot.get(index);
				// Skips components that a handler removed from the live list earlier in this
				// broadcast. Components added during it are not in the snapshot and miss this
				// round.
				if ((tmp != null) && (mComponentsList.contains(tmp)))
					if ((message.checkRecipient(tmp))
							&& (message.executeMessage(tmp)))
						break;
            }
			// Non-sticky messages are destroyed after a single pass. Sticky ones are kept, and the
			// contains check stops a re-broadcast of a held message from adding it a second time.
			if (!message.isSticky())
				message.destroyMessage();
			else {
				// mStickyMessages holds each sticky message once, for re-broadcast from
				// checkAllStickyMessages.
				if(!mStickyMessages.contains(message))
                    mStickyMessages.add(message);
			}
		} catch (Exception e) {
			mGameContext.onError(e);
		}
	}
	// -------------------------------------------------------------------------
	public final void checkAllStickyMessages() {
		// The count is fixed before the loop, so sticky messages that handlers add during this
		// pass wait for the next check. Attach and detach call this.
		int count = mStickyMessages.size();
		for(int index = 0; index < count; ++index)
			broadcastMessage(mStickyMessages.get(index));
	}
	// *************************************************************************
	// 			Updating
	// *************************************************************************		
	protected void updateComponents(long millisSinceLastTick)
			throws GameContextException {
		if (!mIsDisposed) {
			// Applies changes queued since the last pass, so the loop starts from an up-to-date
			// list.
			doQueuedOperations();
            mIsUpdating = true;
			int index = 0;
            try {
                int count = mComponentsList.size();
                for (; index < count; ++index) {
                    EngineComponent tmp = mComponentsList.get(index);
                    // Paused components stay in the list but receive no uptime.
                    if (!tmp.isUptimeHandlerPaused()) {
                        tmp.updateUptime(millisSinceLastTick);
                    }
                }

            } catch (IndexOutOfBoundsException e) {
            	// ignore
            }
			mIsUpdating = false;
			// Applies attach and detach calls that components made during the loop.
			doQueuedOperations();
		}
	}
	// -------------------------------------------------------------------------
	private final void doQueuedOperations() {
        // Removals run first. Additions then skip any component already present, so the list never
        // holds the same component twice.
        doQueuedRemoveOperations();
		doQueuedAddOperations();
	}
    // -------------------------------------------------------------------------
    private final void doQueuedAddOperations() {
		int count = mComponentsQueuedAdd.size();
		for(int index = 0; index < count; ++index) {
			EngineComponent com = mComponentsQueuedAdd.get(index);
            if(!mComponentsList.contains(com))
			    mComponentsList.add(com);
		}
		mComponentsQueuedAdd.clear();
	}
    // -------------------------------------------------------------------------
    private final void doQueuedRemoveOperations() {
        int count = mComponentsQueuedRemove.size();
        for(int index = 0; index < count; ++index) {
            EngineComponent com = mComponentsQueuedRemove.get(index);
            if(mComponentsList.contains(com))
                mComponentsList.remove(com);
        }
        mComponentsQueuedRemove.clear();
    }
	// *************************************************************************
	// 			Uptime handler collection methods
	// *************************************************************************
	public final void attachUptimeHandler(EngineComponent obj) {
		attachUptimeHandler(obj, true);
	}
	// -------------------------------------------------------------------------
	private final void attachUptimeHandler(EngineComponent obj, boolean checkMessages) {
		// Ignores null, components already in the list, and any call after dispose. The component
		// is linked to this collection and the game context, and told of the attach, even when its
		// insertion is only queued.
		if ((!mIsDisposed)&&(obj != null)&&(!mComponentsList.contains(obj))) {
			if (mIsUpdating) {
				mComponentsQueuedAdd.add(obj);
			} else {
				mComponentsList.add(obj);
			}
			obj.mGameContext = this.mGameContext;
			obj.components = this;
			obj.onAttachUptimeHandler(this);
			
			// Each child of an EngineObject is attached too, recursively, with checkMessages false
			// so the children don't each trigger their own sticky re-check. The top-level call
			// re-checks once its subtree is attached.
			if ((obj instanceof EngineObject)) {
				EngineObject e = (EngineObject) obj;
				if ((e.children != null)&&(e.children.size() > 0)) {
					int count = e.children.size();
					for(int index = 0; index < count; ++index) {
						attachUptimeHandler(e.children.get(index), false);
					}
				}
			}
			
			// Re-broadcasts sticky messages so the new component sees state that was announced
			// before it arrived.
			if(checkMessages)
				checkAllStickyMessages();
		}
	}
	// -------------------------------------------------------------------------
	public final void detachUptimeHandler(EngineComponent obj) {
		detachUptimeHandler(obj, true);
	}
	// -------------------------------------------------------------------------
	private final void detachUptimeHandler(EngineComponent obj, boolean checkMessages) {
		// Mirrors attach: only components in the list are handled. The context links are cleared
		// before onDetachUptimeHandler runs, and children are detached recursively.
		if ((!mIsDisposed)&&(obj != null)&&(mComponentsList.contains(obj))) {
			if (mIsUpdating) {
				mComponentsQueuedRemove.add(obj);
            } else {
                mComponentsList.remove(obj);
            }
            obj.mGameContext = null;
			obj.components = null;
			obj.onDetachUptimeHandler(this);
			if ((obj instanceof EngineObject)) {
				EngineObject e = (EngineObject) obj;
				if ((e.children != null)&&(e.children.size() > 0)) {
					int count = e.children.size();
					for(int index = 0; index < count; ++index)
						detachUptimeHandler(e.children.get(index), false);
				}
			}
			
			// Sticky messages are broadcast again to the remaining components after a detach as
			// well.
			if(checkMessages)
				checkAllStickyMessages();
		}
	}
	// -------------------------------------------------------------------------
	public final int size() {
		return mComponentsList.size();
	}
	// *************************************************************************
	// 			Destruction
	// *************************************************************************	
	public final void dispose() {
        // Repeat calls do nothing. The disposed flag is set first, so attach and detach calls made
        // while components dispose themselves are ignored. Each non-null component is disposed,
        // then each non-null sticky message is destroyed, and both lists end up null.
        if (!mIsDisposed) {
            mIsDisposed = true;
            mGameContext = null;
            // components
            if (mComponentsList != null) {
                ArrayList<EngineComponent> list = mComponentsList;
                mComponentsList = null;
                EngineComponent obj;
                for (int index = 0, count = list.size(); index < count; ++index) {
                    obj = list.get(index);
                    if (obj != null)
                        obj.dispose();
                }
                list.clear();
            }
            // messages
            if (mStickyMessages != null) {
                ArrayList<Message> messages = mStickyMessages;
                mStickyMessages = null;
                Message message;
                for (int index = 0, count = messages.size(); index < count; ++index) {
                    message = messages.get(index);
                    if (message != null)
                        message.destroyMessage();
                }
                messages.clear();
            }
        }
	}
}
