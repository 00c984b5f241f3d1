package ap.games.engine;

import ap.Disposable;

/**
 * Base class for engine components: tracks uptime, pause flags and links to its pipeline,
 * component updater and game context.
 */
public abstract class EngineComponent implements Disposable {

    // COMPONENT MESSAGE HANDLER IDs //
    public static final int COMPONENT_ID_CONTEXT_PIPELINE             = 47291938;
    public static final int COMPONENT_ID_ENGINECOMPONENTCACHE         = 282302348;
    public static final int COMPONENT_ID_ENGINECOMPONENTLIST          = 37502382;
    public static final int COMPONENT_ID_ENGINECOMPONENTPOOL          = 582934;
    public static final int COMPONENT_ID_ENGINEOBJECTCOLLECTION       = 9203821;
    public static final int COMPONENT_ID_ENGINEOBJECT_ITEM_INDEX      = 38292039;
    public static final int COMPONENT_ID_ENGINE_OBJECT                = 47291938;
    public static final int COMPONENT_ID_ONSCREEN_HUD                 = 83202302;
    public static final int COMPONENT_ID_PLAYERACTION                 = 7483934;
    public static final int COMPONENT_ID_PLAYERACTIONQUEUE            = 274930234;
    public static final int COMPONENT_ID_RENDERER                     = 4892983;
    public static final int COMPONENT_ID_SOUNDBUFFER                  = 4739239;
    public static final int COMPONENT_ID_TEXTURECACHE                 = 9483938;

    /**
     * Total milliseconds this component has been updated, summed from tick deltas while the uptime
     * handler is unpaused.
     */
    public long uptime = 0;
    public int groupKey = 0;

    protected GameContext mGameContext = null;
    /**
     * Set while the component is attached to an EngineComponents updater; hasUptimeHandler and
     * sendMessage depend on it.
     */
    protected EngineComponents components = null;
    /**
     * Set by ContextPipeline on register and cleared on unregister; the pipeline skips updating a
     * component whose value is null.
     */
    protected ContextPipeline pipeline = null;

    private boolean _pauseUptimeHandler = false;
    private boolean _pauseContextPipeline = false;


    /**
     * Adds the tick delta to uptime. Example: three ticks of 16 ms give uptime 48.
     */
    public void updateUptime(long millisSinceLastTick) throws GameContextException
    {
        if (!_pauseUptimeHandler) {
            uptime += millisSinceLastTick;
        }
    }

    public GameContext getGameContext()
    {
        return mGameContext;
    }

    public final boolean hasUptimeHandler()
    {
        return (components != null) ? true : false;
    }

    public final boolean hasContextPipeline()
    {
        return (pipeline != null) ? true : false;
    }

    /**
     * This method is invoked when a component is assigned to the component updater.
     *
     * @param uptimeHandler the EngineComponents instance this component was registered with.
     */
    public void onAttachUptimeHandler(EngineComponents uptimeHandler) {}

    /**
     * This method is invoked when a component is unassigned from the component updater.
     *
     * @param uptimeHandler the EngineComponents instance this component was unregistered from.
     */
    public void onDetachUptimeHandler(EngineComponents uptimeHandler) {}

    /**
     * This method is invoked when a component is registered with a ContextPipeline.
     *
     * @param pipeline the ContextPipeline instance this component was registered with.
     */
    public void onPipelineRegister(ContextPipeline pipeline) {}

    /**
     * This method is invoked when a component is unregistered from a ContextPipeline.
     *
     * @param pipeline the ContextPipeline instance this component was unregistered from.
     */
    public void onPipelineUnregister(ContextPipeline pipeline) {}

    /**
     * The pause callback fires on every call, even when the state does not change.
     */
    public final void pauseContextPipeline()
    {
        _pauseContextPipeline = true;
        onContextPipelinePauseStateChange(_pauseContextPipeline);
    }

    public final void unpauseContextPipeline()
    {
        _pauseContextPipeline = false;
        onContextPipelinePauseStateChange(_pauseContextPipeline);
    }

    public final boolean isContextPipelinePaused()
    {
        return _pauseContextPipeline;
    }

    public void onContextPipelinePauseStateChange(boolean isPaused) {}

    public final void pauseUptimeHandler()
    {
        _pauseUptimeHandler = true;
        onUptimeHandlerPauseStateChange(_pauseUptimeHandler);
    }

    public final void unpauseUptimeHandler()
    {
        _pauseUptimeHandler = false;
        onUptimeHandlerPauseStateChange(_pauseUptimeHandler);
    }

    public final boolean isUptimeHandlerPaused()
    {
        return _pauseUptimeHandler;
    }

    public void onUptimeHandlerPauseStateChange(boolean isPaused) {}

    /**
     * Stamps this component as the sender before broadcasting. Without an attached updater it
     * raises error 5410 through GameContextException.
     */
    protected void sendMessage(Message message) throws GameContextException
    {
        if (components == null) {
            GameContextException.throwError(GameContextException.ERROR_UNKNOWN_COMPONENT_UNREGISTERED);
        }
        message.sender = this;
        components.broadcastMessage(message);
    }

    public abstract int getMessageHandlerId();

    protected abstract void handleUpdate(long millisSinceLastTick) throws Exception;

    /**
     * Only drops references; subclasses that hold more state extend this.
     */
    @Override
    public void dispose()
    {
        mGameContext = null;
        components = null;
        pipeline = null;
    }

    protected void executeAction(int actionCode) {}

    /**
     * Runs the codes in array order; a null array does nothing.
     */
    public void executeActions(int[] actionCodes)
    {
        if (actionCodes != null) {
            int c = actionCodes.length;
            for (int i = 0; i < c; i++) {
                executeAction(actionCodes[i]);
            }
        }
    }
}
