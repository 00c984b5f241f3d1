/*
 * Abstract base for objects in the engine's scene tree: each has a parent, a children collection,
 * a position, dimensions and a resource-allocation state. Position and Dimensions are inner
 * classes whose getters call back into the owner's override methods, so a relative child's
 * coordinates are built from its parent's resolved coordinates, recursively up the tree.
 * allocResources and deallocResources walk the tree, call the subclass hooks on each node and move
 * allocationStatus through its four states. The async variants run the same walks on a new thread
 * and store failures for handleUpdate to rethrow on the update path. Lifecycle callbacks from
 * EngineComponents and ContextPipeline, pausing and rendering are passed on to the children
 * collection.
 */
package ap.games.engine;

import android.content.res.Resources;

import ap.common.Util;
import ap.games.engine.video.Renderer;

/**
 * Subclasses supply per-node allocation, release, drawing, wireframe drawing, disposal and the
 * per-tick instruction step; the tree walks around these hooks live here.
 */
public abstract class EngineObject extends EngineComponent {
    // *************************************************************************
    //        Variables
    // *************************************************************************
    public Resources resources = null;
    /**
     * Used two ways: as an indexed list in the allocation and render walks, and as a component in
     * its own right that is attached, paused and registered alongside this object.
     */
    public  EngineObjectCollection children;
    // -------------------------------------------------------------------------
    private Exception _innerEx = null;
    // -------------------------------------------------------------------------
    private String mId = null;
    /**
     * Hash of mId, kept so lookups compare ints; 0 means no id. getId can't tell apart two ids
     * that share a hash.
     */
    private int    mIdHashCode = 0;
    // -------------------------------------------------------------------------
    public EngineObject parent = null;
    // -------------------------------------------------------------------------
    public boolean reverseParse = false;
    public boolean reverseRender = false;
    // -------------------------------------------------------------------------
    public boolean isPerformingResourceChange = false;
    // -------------------------------------------------------------------------
    public boolean visible = true;
    // -------------------------------------------------------------------------
    public int allocationStatus = ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATED;
    /**
     * Sets the child order. BOTTOM_UP allocates children last to first and releases them first to
     * last. Any other value takes the opposite order in both walks.
     */
    public int allocationDirection = ALLOCATION_DIRECTION_BOTTOM_UP;
    // -------------------------------------------------------------------------
    public final Position position = new Position();
    /**
     * Both are final because the constructor links position to dimensions, and reassigning either
     * would break that link.
     */
    public final Dimensions dimensions = new Dimensions();

    // *************************************************************************
    //        Constructor
    // *************************************************************************
    public EngineObject() {
        super();
        // Position's snap calculations read position.dimensions, so it must point at this object's
        // own dimensions before any getter runs.
        position.dimensions = dimensions;
    }

    // *************************************************************************
    //        Variables Getters
    // *************************************************************************
    public final EngineObject getById(int id) {
        // The search goes to the children collection only. With no children it returns null, and
        // this object's own id is never checked.
        EngineObject ret = null;

        if(children != null)
            ret = children.getById(id);

        return ret;
    }

    // -------------------------------------------------------------------------
    public String getIdString() {
        return mId;
    }

    // -------------------------------------------------------------------------
    public int getId() {
        return mIdHashCode;
    }

    // -------------------------------------------------------------------------
    public void setId(String id) {
        // Keeps the string and its hash in step; null clears both and leaves getId at 0.
        if (id == null) {
            mId = null;
            mIdHashCode = 0;
        } else {
            mId = id;
            mIdHashCode = id.hashCode();
        }
    }

    // -------------------------------------------------------------------------
    public void setIdFromObject(EngineObject object) {
        // Reads the other object's string field directly and hashes it again; object must not be
        // null.
        setId(object.mId);
    }
    // -------------------------------------------------------------------------
    public boolean hasChildren() {
        return (children != null) && (children.size() > 0);
    }

    // -------------------------------------------------------------------------
    protected float overrideOffsetX(boolean noParallaxScrolling, Position position) {
        // Resolves X. ABSOLUTE returns the raw X and ignores offsetX and the parent. Otherwise it
        // is X plus offsetX, shifted by the parent's resolved X. With snapX RIGHT it is measured
        // back from the parent's right edge: a parent at 50 that is 100 wide, and a child 20 wide
        // with X+offsetX = 10, gives 100 + 50 - (20 + 10) = 120.
        float pos;

        pos = position.X + position.offsetX;
        if (position.positioning == ENGINE_OBJECT_POSITION_ABSOLUTE) {
            pos = position.X;
        } else {
            if (parent != null) {
                // Recurses through the parent's own override, so every ancestor's offsets and
                // snaps add in.
                float parentX = parent.overrideOffsetX(!position.disableParallaxScrolling, parent.position);
                if (position.snapX == SNAP_POSITION_RIGHT)
                    pos = parent.dimensions.getWidth() + parentX - (position.dimensions.getWidth() + pos);
                else
                    pos += parentX;
            }
        }

        if (pos == Float.NaN)
            pos = 0f;

        return (pos);
    }
    // -------------------------------------------------------------------------
    protected float overrideOffsetY(Position positionObject) {
        float pos;

        pos = positionObject.Y + positionObject.offsetY;
        if (positionObject.positioning == ENGINE_OBJECT_POSITION_ABSOLUTE) {
            pos = positionObject.Y;
        } else {
            if (parent != null) {
                if (positionObject.snapY == SNAP_POSITION_BOTTOM) {
                    pos = parent.position.getY() + parent.dimensions.getHeight() - (positionObject.dimensions.getHeight() + pos);
                } else
                    pos += parent.position.getY();
            }
        }

        if(pos == Float.NaN)
            pos = 0f;

        pos = positionObject.calcParallaxScrollPositionY(pos, positionObject.getZ(), (Renderer.screenHeight / Renderer.zoom) / 2.0f);

        return (pos);
    }

    // -------------------------------------------------------------------------
    protected float overrideOffsetZ(Position positionObject) {
        // Resolves Z with the same pattern using depth. snapZ BACK measures from the parent's far
        // side using the parent's depth and this object's own depth; otherwise the parent's Z is
        // added.
        float pos;

        pos = positionObject.Z + positionObject.offsetZ;
        if (positionObject.positioning == ENGINE_OBJECT_POSITION_ABSOLUTE)
            pos = positionObject.Z;
        else {
            if (parent != null) {
                if (positionObject.snapZ == SNAP_POSITION_BACK) {
                    pos = parent.position.getZ() + parent.dimensions.getDepth() - (positionObject.dimensions.getDepth() + pos);
                } else
                    pos += parent.position.getZ();
            }
            if (pos == Float.NaN)
                pos = 0f;
        }

        return (pos);
    }

    // -------------------------------------------------------------------------
    protected float overrideWidth(Dimensions dimensions) {
        // Size hooks for subclasses; these return the stored fields, and every Dimensions getter
        // goes through them.
        return (dimensions.width);
    }

    // -------------------------------------------------------------------------
    protected float overrideHeight(Dimensions dimensions) {
        return (dimensions.height);
    }

    // -------------------------------------------------------------------------
    protected float overrideDepth(Dimensions dimensions) {
        return (dimensions.depth);
    }

    // *************************************************************************
    //        Implemented+Override Allocation Methods
    // *************************************************************************
    public final void allocResources(GameContext gameContext, long sleepMillis) throws Exception {
        // Runs only from DEALLOCATED. ALLOCATING is set first, so a second call that reaches this
        // object mid-walk returns at once. This object is allocated before any child, then each
        // non-null child is allocated recursively. ALLOCATED is set only after the whole subtree
        // is done.
        if (allocationStatus == ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATED) {
            // set state
            allocationStatus = ENGINE_OBJECT_ALLOCATION_STATUS_ALLOCATING;

            // current object
            mAllocResources(gameContext);

            // children
            if (children != null) {
                EngineObject tmp;
                if (allocationDirection == ALLOCATION_DIRECTION_BOTTOM_UP) {
                    // Walks indexes from size down to 1 and reads index - 1, so three children go
                    // in the order 2, 1, 0.
                    for (int index = children.size(); index > 0; index--) {
                        tmp = children.get(index - 1);
                        if (tmp != null) {
                            tmp.allocResources(gameContext, sleepMillis);
                            // The pause comes once per direct child, after that child's subtree,
                            // and every level pauses the same way. A parent with two leaf children
                            // and 25 ms sleeps waits about 50 ms; zero or less skips pausing. An
                            // interrupt during the pause escapes as InterruptedException.
                            if (sleepMillis > 0)
                                Thread.sleep(sleepMillis);
                        }
                    }
                } else {
                    int count = children.size();
                    for (int index = 0; index < count; ++index) {
                        tmp = children.get(index);
                        if (tmp != null) {
                            tmp.allocResources(gameContext, sleepMillis);
                            if (sleepMillis > 0)
                                Thread.sleep(sleepMillis);
                        }
                    }
                }
            }
            // set allocated state
            allocationStatus = ENGINE_OBJECT_ALLOCATION_STATUS_ALLOCATED;
        }
    }
    // -------------------------------------------------------------------------
    public final void allocResources(final GameContext gameContext) throws Exception {
        allocResources(gameContext, 0);
    }
    // -------------------------------------------------------------------------
    public void allocResourcesAsync(final GameContext gameContext) {
        allocResourcesAsync(gameContext, 0);
    }
    // -------------------------------------------------------------------------
    public void allocResourcesAsync(final GameContext gameContext, final long sleepTime) {
        // Checks the status once on the calling thread, then runs the walk on a new thread at max
        // priority. A failure is printed, wrapped in AsyncAllocationException and passed to
        // catchResourceAsyncException, which makes it surface on the update path through
        // handleUpdate.
        if (allocationStatus == ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATED) {
            Thread assetCallbacks = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        isPerformingResourceChange = true;
                        allocResources(gameContext, sleepTime);
                        isPerformingResourceChange = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // catch exception
                        catchResourceAsyncException(new AsyncAllocationException(e));
                    }
                }
            };
            // Handles throwables that the run body doesn't catch, such as those outside Exception.
            // They go to onError of the context returned by getGameContext, and are dropped when
            // that is null.
            assetCallbacks.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    GameContext gameContext = getGameContext();
                    if (gameContext != null)
                        gameContext.onError(ex);
                }
            });
            assetCallbacks.setPriority(Thread.MAX_PRIORITY);
            assetCallbacks.start();
        }
    }
    // -------------------------------------------------------------------------
    public final void deallocResourcesAsync(final long sleepTime) {
        if (allocationStatus == ENGINE_OBJECT_ALLOCATION_STATUS_ALLOCATED) {
            Thread deallocCallbacks = new Thread() {
                @Override
                public void run() {
                    super.run();
                    deallocResources(sleepTime);
                }
            };
            deallocCallbacks.setPriority(Thread.MAX_PRIORITY);
            deallocCallbacks.start();
        }
    }
    // -------------------------------------------------------------------------
    public void deallocResources() {
        deallocResources(0);
    }
    // -------------------------------------------------------------------------
    public void deallocResources(long sleepMillis) {
        if (allocationStatus == ENGINE_OBJECT_ALLOCATION_STATUS_ALLOCATED) {
            // set state
            allocationStatus = ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATING;
            // The busy flag stays true until every child in the subtree has been released.
            isPerformingResourceChange = true;

            // Wait
            if (sleepMillis > 0) {
                try {
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // this
            mDeallocResources();

            // children
            if (children != null) {
                EngineObject child;
                // Releases children in list order, the reverse of how BOTTOM_UP allocation visited
                // them.
                if (allocationDirection == ALLOCATION_DIRECTION_BOTTOM_UP) { // normal loop
                    for (int index = 0, count = children.size(); index < count; ++index) {
                        child = children.get(index);
                        if (child != null) {
                            child.deallocResources(sleepMillis);
                        }
                    }
                } else { // reverse loop
                    // Counts down, so children are released last to first, the reverse of the
                    // first-to-last order used by top-down allocation.
                    for (int index = children.size(); index > 0; --index) {
                        child = children.get(index - 1);
                        if (child != null) {
                            child.deallocResources(sleepMillis);
                        }
                    }
                }
            }
            // set deallocated state
            allocationStatus = ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATED;
            isPerformingResourceChange = false;
        }
    }
    // -------------------------------------------------------------------------
    protected abstract void mAllocResources(GameContext gameContext) throws Exception;
    /**
     * Both hooks do per-node work only; the walks call each once per node and deal with the
     * children themselves.
     */
    protected abstract void mDeallocResources();
    // -------------------------------------------------------------------------
    public void deallocReallocResourcesAsync(final GameContext gameContext) {
        // Starts only when the object is DEALLOCATED or ALLOCATED; from DEALLOCATED the
        // deallocResources call inside is a no-op. Children are handled with 25 ms pauses.
        if (allocationStatus == ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATED
                || allocationStatus == ENGINE_OBJECT_ALLOCATION_STATUS_ALLOCATED) {
            Thread assetCallbacks = new Thread() {
                private static final long SLEEP_TIME = 25;

                @Override
                public void run() {
                    super.run();
                    try {
                        isPerformingResourceChange = true;
                        // Release must finish before allocation, since allocResources only starts
                        // from DEALLOCATED.
                        deallocResources(SLEEP_TIME);
                        allocResources(gameContext, SLEEP_TIME);
                        isPerformingResourceChange = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // catch exception
                        catchResourceAsyncException(new AsyncAllocationException(e));
                    }
                }
            };
            assetCallbacks.setPriority(Thread.MAX_PRIORITY);
            assetCallbacks.start();
        }
    }

    // -------------------------------------------------------------------------
    protected void catchResourceAsyncException(Exception ex) {
        // Called from the worker thread; it keeps only the most recent failure and overwrites any
        // earlier one.
        _innerEx = ex;
    }

    // *************************************************************************
    //        Updating
    // *************************************************************************
    @Override
    protected void handleUpdate(long millisSinceLastTick) throws Exception {
        // A stored async failure is raised here, through GameContextException.throwError, before
        // the subclass's per-tick processNextInstruction runs. _innerEx is reset only by dispose.
        if (_innerEx != null) {
            // throw
            GameContextException.throwError(_innerEx);
        }
        processNextInstruction(millisSinceLastTick);
    }

    // -------------------------------------------------------------------------
    public void render(Renderer renderer, IPlayer player) throws Exception {
        // Hiding an object hides its whole subtree. Each visible object resets the renderer's
        // per-iteration constants, draws itself, draws its wireframe when the global showWireframe
        // option is on, and then lets the children collection draw.
        if (visible) {
            renderer.configureIterationConstants();
            renderObject(renderer, player);
            if (GameOptions.showWireframe)
                renderWireframe(renderer, player);
            if (hasChildren())
                children.render(renderer, player);
        }
    }
    // -------------------------------------------------------------------------
    protected abstract void renderObject(Renderer renderer, IPlayer player) throws Exception;
    protected abstract void renderWireframe(Renderer renderer, IPlayer player) throws Exception;
    // *************************************************************************
    //        Registered to uptime handler collection Methods
    // *************************************************************************
    @Override
    public void onAttachUptimeHandler(EngineComponents list) {
        // Attaches the children collection as a component. EngineComponents.attachUptimeHandler
        // also attaches each child of this object directly, and its contains check keeps either
        // path from adding the same component twice.
        if (children != null)
            list.attachUptimeHandler(children);
    }

    // -------------------------------------------------------------------------
    @Override
    public void onDetachUptimeHandler(EngineComponents list) {
        if (children != null)
            list.detachUptimeHandler(children);
    }

    // -------------------------------------------------------------------------
    @Override
    public void onUptimeHandlerPauseStateChange(boolean isPaused) {
        // Pause state flows down through the children collection, which passes it on to its own
        // members.
        if (children != null) {
            if (isPaused)
                children.pauseUptimeHandler();
            else
                children.unpauseUptimeHandler();
        }
    }

    // -------------------------------------------------------------------------
    @Override
    public void onPipelineRegister(ContextPipeline pipeline) {
        // Registers the children collection with the same pipeline, and the unregister hook
        // removes it, so the subtree goes in and out with this object.
        if (children != null)
            pipeline.registerPipelineComponent(children);
    }

    // -------------------------------------------------------------------------
    @Override
    public void onPipelineUnregister(ContextPipeline pipeline) {
        if (children != null)
            pipeline.unregisterPipelineComponent(children);
    }

    // -------------------------------------------------------------------------
    @Override
    public void onContextPipelinePauseStateChange(boolean isPaused) {
        if (children != null) {
            if (isPaused)
                children.pauseContextPipeline();
            else
                children.unpauseContextPipeline();
        }
    }

    // *************************************************************************
    //        Destruction
    // ************************************************************************
    @Override
    public void dispose() {
        // Subclass cleanup runs first, then the subtree is disposed, then the parent and
        // pending-failure links are cleared, and the base class finishes last.
        disposeInternals();
        if (children != null)
            children.dispose();
        parent = null;
        _innerEx = null;
        super.dispose();
    }

    // -------------------------------------------------------------------------
    protected abstract void disposeInternals();

    // -------------------------------------------------------------------------
    public class Position {
        /**
         * Non-static inner class: getX, getY, getZ and calcOrientation read the owning object's
         * parent and override methods, so a Position only has meaning for the object that owns it.
         */
        public float X = 0f;
        public float Y = 0f;
        public float Z = 0f;

        public int positioning = ENGINE_OBJECT_POSITION_RELATIVE;
        public int positionBaseX = POSITION_BASE_X_LEFT;
        public int positionBaseY = POSITION_BASE_Y_TOP;
        public int snapY = SNAP_POSITION_TOP;
        public int snapX = SNAP_POSITION_LEFT;
        public int snapZ = SNAP_POSITION_FRONT;

        public float offsetX = 0f;
        public float offsetY = 0f;
        public float offsetZ = 0f;

        public float orientation = 0f;

        public boolean disableParallaxScrolling = false;

        /**
         * Set by the EngineObject constructor to the owner's dimensions; snap calculations read
         * this object's size through it.
         */
        public Dimensions dimensions = null;

        // ---------------------------------------------------------------------
        public final void set(float x, float y, float z) {
            X = x;
            Y = y;
            Z = z;
        }

        // ---------------------------------------------------------------------
        public final void set(Position position) {
            set(position.X, position.Y, position.Z);
            // Layout settings are copied after the coordinates, and dimensions keeps pointing at
            // this owner's own size.
            snapX = position.snapX;
            snapY = position.snapY;
            offsetX = position.offsetX;
            offsetY = position.offsetY;
            offsetZ = position.offsetZ;
            orientation = position.orientation;
            disableParallaxScrolling = position.disableParallaxScrolling;
            positionBaseX = position.positionBaseX;
            positionBaseY = position.positionBaseY;
            positioning = position.positioning;
        }

        /**
         * Adds only the direct parent's raw orientation field, not the parent's calcOrientation: a
         * parent at 30 and a child at 15 give 45, whatever any grandparent holds.
         */
        public float calcOrientation() {
            float angle = orientation;
            if (parent != null)
                angle += parent.position.orientation;
            return (angle);
        }

        // ---------------------------------------------------------------------
        public float getX() {
            // Returns the resolved coordinate from the owner's override method, not the raw X
            // field.
            return (overrideOffsetX(disableParallaxScrolling, this));
        }

        // ---------------------------------------------------------------------
        public float getY() {
            return (overrideOffsetY(this));
        }

        // ---------------------------------------------------------------------
        public float getZ() {
            return (overrideOffsetZ(this));
        }

        // ---------------------------------------------------------------------

        public final float calcParallaxScrollPositionX(float pos, float posZ, float offset) {
            float horizonDistance = HORIZON_DISTANCE;
            // Scales the distance from offset by (HORIZON_DISTANCE - posZ) / HORIZON_DISTANCE,
            // passed through keepBetweenTwoNumbers with bounds 4 and -4. With HORIZON_DISTANCE 250
            // and posZ 0 the factor is 1 and pos comes back unchanged. With posZ 125 the factor is
            // 0.5, so pos 300 and offset 200 give (300 - 200) * 0.5 + 200 = 250.
            return (pos - offset) * Util.MathUtil.keepBetweenTwoNumbers(((horizonDistance - posZ) / horizonDistance), 4f, -4f) + offset;
        }

        // ---------------------------------------------------------------------

        public final float reverseParallaxPositionX(float paraPos, float posZ, float offset) {
            float horizonDistance = HORIZON_DISTANCE;
            // Inverse of calcParallaxScrollPositionX for the same posZ and offset: dividing by the
            // same factor maps 250 back to 300 in that example.
            return (paraPos - offset) / Util.MathUtil.keepBetweenTwoNumbers(((horizonDistance - posZ) / horizonDistance), 4f, -4f) + offset;
        }

        // ---------------------------------------------------------------------

        public final float calcParallaxScrollPositionY(float pos, float posZ, float offset) {
            // Y gets no parallax; pos comes back as given.
            return (pos);
        }
    }

    // -------------------------------------------------------------------------
    public class Dimensions {
        // ---------------------------------------------------------------------
        public float width = 0f;
        public float height = 0f;
        public float depth = 0f;

        // ---------------------------------------------------------------------
        public float getWidth() {
            // The getters go through the owner's override hooks, so a subclass can report a
            // computed size, while both set methods write only the raw fields.
            return (overrideWidth(this));
        }

        // ---------------------------------------------------------------------
        public float getHeight() {
            return (overrideHeight(this));
        }

        // ---------------------------------------------------------------------
        public float getDepth() {
            return (overrideDepth(this));
        }

        // ---------------------------------------------------------------------
        public void set(EngineObject.Dimensions copyDim) {
            width = copyDim.width;
            height = copyDim.height;
            depth = copyDim.depth;
        }

        // ---------------------------------------------------------------------
        public void set(float width, float height, float depth) {
            this.width = width;
            this.height = height;
            this.depth = depth;
        }

        // ---------------------------------------------------------------------
        @Override
        public String toString() {
            // Builds the text from the raw fields, e.g. {w:10.0,h:5.0,d:0.0}.
            StringBuilder builder = new StringBuilder();
            builder.append("{w:");
            builder.append(width);
            builder.append(",h:");
            builder.append(height);
            builder.append(",d:");
            builder.append(depth);
            builder.append("}");
            return (builder.toString());
        }
    }

    // -------------------------------------------------------------------------
    public class HierarchyException extends Exception {
        private static final long serialVersionUID = 7107293690791282821L;

        public HierarchyException(String message) {
            super(message);
        }
    }
    // -------------------------------------------------------------------------
    public class AsyncAllocationException extends Exception {
        private static final long serialVersionUID = -1307123688950569909L;

        /**
         * The wrapper's message embeds the cause's message in brackets, and the cause itself is
         * kept for its stack trace.
         */
        public AsyncAllocationException(Exception innerex) {
            super("An asynchronous operation failed to allocate its resources. [" + innerex.getMessage() + "]", innerex);
        }
    }
    // -------------------------------------------------------------------------

    protected abstract void processNextInstruction(long millisSinceLastTick) throws Exception;

    // *************************************************************************
    //        Static + Constants
    // *************************************************************************
    public final static int ENGINE_OBJECT_POSITION_RELATIVE = "relative".hashCode();
    public final static int ENGINE_OBJECT_POSITION_ABSOLUTE = "absolute".hashCode();
    // -------------------------------------------------------------------------
    public final static int SNAP_POSITION_TOP     = 115029; // "top".hashCode()
    public final static int SNAP_POSITION_BOTTOM  = -1383228885; // "bottom".hashCode()
    public final static int SNAP_POSITION_LEFT    = 3317767; // "left".hashCode()
    public final static int SNAP_POSITION_RIGHT   = 108511772; // "right".hashCode()
    public final static int SNAP_POSITION_BACK    = 3015911; // "back".hashCode()
    public final static int SNAP_POSITION_FRONT   = 97705513; // "front".hashCode()
    // -------------------------------------------------------------------------
    public final static int POSITION_BASE_X_CENTER = "center".hashCode();
    public final static int POSITION_BASE_X_RIGHT  = "right".hashCode();
    public final static int POSITION_BASE_X_LEFT   = "left".hashCode();
    public final static int POSITION_BASE_Y_TOP    = "top".hashCode();
    public final static int POSITION_BASE_Y_MIDDLE = "middle".hashCode();
    public final static int POSITION_BASE_Y_BOTTOM = "bottom".hashCode();

    /**
     * Allocation moves DEALLOCATED to ALLOCATING to ALLOCATED, and release moves ALLOCATED to
     * DEALLOCATING to DEALLOCATED. Each walk starts only from its own resting state, so a repeated
     * call while busy or already done is ignored.
     */
    public final static int ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATED = -1;
    public final static int ENGINE_OBJECT_ALLOCATION_STATUS_DEALLOCATING = 0;
    public final static int ENGINE_OBJECT_ALLOCATION_STATUS_ALLOCATING = 1;
    public final static int ENGINE_OBJECT_ALLOCATION_STATUS_ALLOCATED = 2;

    /**
     * Only BOTTOM_UP is tested in the walks; any other value takes the top-down branches.
     */
    public final static int ALLOCATION_DIRECTION_BOTTOM_UP = -1;
    public final static int ALLOCATION_DIRECTION_TOP_DOWN  = 1;

    // -------------------------------------------------------------------------
    public final static float HORIZON_DISTANCE = 250f;
}
