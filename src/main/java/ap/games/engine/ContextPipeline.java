/*
 * Keeps an ordered list of engine components and calls each one's update once per tick, skipping
 * paused components and components queued for removal. Register and unregister check mIsIterating:
 * outside an update pass they change the list at once, and during a pass they go into add and
 * remove queues. updateComponents applies those queues before and after its pass, with removals
 * before additions. Each registration or unregistration also sets or clears the component's
 * pipeline and game context and fires its hook. dispose disposes every held component and stops
 * further registration and updates.
 */
package ap.games.engine;

import ap.Disposable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Class ContextPipeline updates its registered engine components and queues
 * registrations and unregistrations made while it is iterating them.
 */
public class ContextPipeline extends EngineComponent implements Disposable {

    /**
     * Components are updated in list order, so the order of registration is the order of update.
     */
    private ArrayList<EngineComponent> mPipelineList = new ArrayList<EngineComponent>();

    /**
     * Holds components unregistered during an update pass until maybeDoUnregisters drops them from
     * mPipelineList.
     */
    private ArrayList<EngineComponent> mQueuedRemoveList = new ArrayList<EngineComponent>();

    /**
     * Holds components registered during an update pass until maybeDoRegisters appends them.
     */
    private ArrayList<EngineComponent> mQueuedAddList = new ArrayList<EngineComponent>();

    /**
     * True only while updateComponents loops over mPipelineList, and it decides whether register
     * and unregister change the list directly or queue.
     */
    private boolean mIsIterating = false;

    private boolean mIsDisposed = false;
    /**
     * Set at the start of dispose and never cleared. Register and updateComponents do nothing once
     * it is set, and unregister no longer touches the list.
     */
    private boolean mIsDisposing = false;

    private GameContext mGameContext = null;


    /**
     * The given context is handed to each component when it registers.
     */
    protected ContextPipeline(GameContext gameContext)
    {
        mGameContext = gameContext;
    }

    /**
     * Registers an EngineComponent object with this ContextPipeline. While the
     * pipeline is iterating, the object is queued and added afterwards.
     *
     * @param obj the pipeline item
     */
    final public void registerPipelineComponent(EngineComponent obj)
    {
        if (!mIsDisposing) {
            if (obj != null && mPipelineList != null) {
                if (!mPipelineList.contains(obj) || !hasContextPipeline()) {
                    // A component already queued for adding is ignored, so registering it twice in
                    // one pass fires onPipelineRegister only once.
                    if (!mQueuedAddList.contains(obj)) {
                        // Registering again cancels a removal queued earlier in the same pass, so
                        // the component stays in the list.
                        if (mQueuedRemoveList.contains(obj)) {
                            mQueuedRemoveList.remove(obj);
                        }

                        if (!mPipelineList.contains(obj)) {
                            // A component registered from another component's handleUpdate is
                            // queued, appended after the pass, and first updated on the next tick.
                            if (mIsIterating && !mQueuedAddList.contains(obj)) {
                                mQueuedAddList.add(obj);
                            } else if (!mIsIterating) {
                                mPipelineList.add(obj);
                            }
                        }

                        // The links are set and the hook fires at once, even when the insert into
                        // the list is deferred.
                        obj.pipeline = this;
                        obj.mGameContext = mGameContext;
                        obj.onPipelineRegister(this);
                    }
                }
            }
        }
    }

    /**
     * Mirrors registration: it removes at once outside a pass, queues the removal during one, and
     * cancels any pending add. The hook runs before the pipeline and context are cleared, so
     * onPipelineUnregister can still read them. During disposal the list is left alone, but the
     * hook still runs.
     */
    final public void unregisterPipelineComponent(EngineComponent obj)
    {
        if (obj != null && mPipelineList != null) {
            // The obj.hasContextPipeline test lets a component that is only in the add queue be
            // unregistered.
            if (mPipelineList.contains(obj) || obj.hasContextPipeline()) {
                if (!mQueuedRemoveList.contains(obj)) {
                    if (mQueuedAddList.contains(obj)) {
                        mQueuedAddList.remove(obj);
                    }

                    if (mPipelineList.contains(obj) && !mIsDisposing) {
                        if (mIsIterating && !mQueuedRemoveList.contains(obj)) {
                            mQueuedRemoveList.add(obj);
                        } else if (!mIsIterating) {
                            mPipelineList.remove(obj);
                        }
                    }

                    obj.onPipelineUnregister(this);
                    obj.pipeline = null;
                    obj.mGameContext = null;
                }
            }
        }
    }

    @Override
    protected void handleUpdate(long millisSinceLastTick) throws Exception
    {
        // the pipeline itself has nothing to update.
    }

    /**
     * Each call runs one pass. An exception thrown by any component's handleUpdate ends the pass
     * and leaves later components un-updated this tick; queued changes are still applied
     * afterwards. An IndexOutOfBoundsException ends the pass with no report.
     */
    final public void updateComponents(long millisSinceLastTick) throws GameContextException
    {
        if (!mIsDisposing) {
            // apply any queued registers/unregisters first.
            maybeDoAdjustments();

            // flag iteration
            mIsIterating = true;

            // update every active component of the pipeline.
            EngineComponent tmp = null;
            try {
                // size is reread each step. Register and unregister only queue while mIsIterating
                // is true, so the list stays fixed during the pass.
                for (int i = 0; i < mPipelineList.size(); i++) {

                    tmp = mPipelineList.get(i);

                    if (!tmp.isContextPipelinePaused()) {
                        // The remove-queue check skips a component unregistered earlier in this
                        // pass. For example, if component 2 unregisters component 3, component 3
                        // is not updated.
                        if (tmp.hasContextPipeline() && !mQueuedRemoveList.contains(tmp)) {
                            tmp.handleUpdate(millisSinceLastTick);
                        }
                    }
                }
            }
            catch(IndexOutOfBoundsException e) {}
            catch(Exception e) {
                getGameContext().onError(e);
            }

            // flag done iterating. process add/remove queues.
            mIsIterating = false;

            this.maybeDoAdjustments();
        }
    }

    /**
     * Removals are applied before additions.
     */
    private void maybeDoAdjustments()
    {
        maybeDoUnregisters();
        maybeDoRegisters();
    }

    private void maybeDoRegisters()
    {
        if (mQueuedAddList != null) {
            EngineComponent tmp = null;
            int c = mQueuedAddList.size();
            for (int i = 0; i < c; i++) {
                tmp = mQueuedAddList.get(i);
                // The contains check keeps a component from being listed twice.
                if (!mPipelineList.contains(tmp)) {
                    mPipelineList.add(tmp);
                }
            }
            // The queue is cleared after the loop, so it is emptied even of entries skipped as
            // already present.
            mQueuedAddList.clear();
        }
    }

    private void maybeDoUnregisters()
    {
        if (mQueuedRemoveList != null) {
            EngineComponent tmp = null;
            int c = mQueuedRemoveList.size();
            for (int i = 0; i < c; i++) {
                tmp = mQueuedRemoveList.get(i);
                if (mPipelineList.contains(tmp)) {
                    mPipelineList.remove(tmp);
                }
            }
            mQueuedRemoveList.clear();
        }
    }

    /**
     * Counts only listed components, not queued additions, and returns 0 once the list reference
     * is null.
     */
    final public int size()
    {
        return (mPipelineList != null) ? mPipelineList.size() : 0;
    }

    /**
     * Unlike size, this also counts components queued to be added during the current pass.
     */
    final public boolean contains(EngineComponent obj)
    {
        return mPipelineList.contains(obj) || mQueuedAddList.contains(obj);
    }

    @Override
    public int getMessageHandlerId()
    {
        return EngineComponent.COMPONENT_ID_CONTEXT_PIPELINE;
    }

    @Override
    final public void dispose()
    {
        if (!mIsDisposed) {
            mIsDisposing = true;

            mGameContext = null;

            if (mPipelineList != null) {
                disposeArrayList(mPipelineList);
                mPipelineList = null;
            }

            if (mQueuedAddList != null) {
                disposeArrayList(mQueuedAddList);
                mPipelineList = null;
            }

            if (mQueuedRemoveList != null) {
                disposeArrayList(mQueuedRemoveList);
                mPipelineList = null;
            }

            mIsDisposed = true;
        }
    }

    /**
     * Removing through the iterator empties the list while walking it without a
     * ConcurrentModificationException.
     */
    final private void disposeArrayList(ArrayList<EngineComponent> list)
    {
        Iterator<EngineComponent> iterator = list.iterator();

        while(iterator.hasNext()) {
            iterator.next().dispose();
            iterator.remove();
        }
    }
}
