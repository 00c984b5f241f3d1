package ap.games.agentengine;

import ap.common.Util;
import ap.games.agentengine.gameobjects.templates.Scene;
import ap.games.engine.ContextPipeline;
import ap.games.engine.EngineComponents;
import ap.games.engine.EngineObject;
import ap.games.engine.video.Renderer;

/* 
 * A standard engine object with additional behavior for game objects that 
 * belong to a scene and may hold child objects.
 */
public abstract class AgentEngineObject extends EngineObject {
    public static final int GRAYSCALE_MODE_LOCAL = 0;
    public static final int GRAYSCALE_MODE_PARENT = 1;
    public static final int GRAVITY_TOP = 1;
    public static final int GRAVITY_BOTTOM = -1;
    public static final int PLACEMENT_RELATIVE = 0;
    public static final int PLACEMENT_ABSOLUTE = 1;

    public boolean bubbleEvents = true;

    public boolean solid = true;

    public int gravity = GRAVITY_BOTTOM;

    public int placement = PLACEMENT_RELATIVE;

    // The scene this object currently belongs to, or null.
    public Scene scene = null;


    /**
     * Fixed at construction: only objects built with true get a child collection, so children
     * stays null for the rest.
     */
    public final boolean canHaveChildren;

    public AgentEngineObject(boolean canHaveChildren) {
        super();
        this.canHaveChildren = canHaveChildren;
        if(canHaveChildren) {
            // The collection keeps this object as owner, which is where added children look up
            // their scene.
            children = new AgentEngineObjectCollection(this);
        }
    }

    /**
     * Compares the given coordinates with this object's bounding rect.
     * 
     * @param x the x coordinate to compare.
     * 
     * @param y the y coordinate to compare.
     * 
     * @return the matching object, or null if none.
     */
    public abstract AgentEngineObject compareBoundingRect(float x, float y);

    /**
     * Returns the euclid distance between this sprite's position and the 
     * given coordinates.
     * 
     * @param x the x position to compare distance.
     * 
     * @param y the y position to compare distance.
     * 
     * @param z the z position to compare distance.
     * 
     * @return float the distance between the two points.
     */
    public float getDistanceFromPoint(float x, float y, float z) {
        // Straight-line distance in x, y and z; for example, (0,0,0) to (3,4,0) gives 5.
        return Util.Geometry.getDistance3D(x, y, z, position.getX(), 
                position.getY(), position.getZ());
    }

    /**
     * Returns true if the Euclid distance between this sprite's position and 
     * the given coordinates is less than or equal to radius.
     * 
     * @param x the x position to compare distance.
     * 
     * @param y the y position to compare distance.
     * 
     * @param z the z position to compare distance.
     * 
     * @param radius the range in Euclid units to check between the two 
     * positions.
     * 
     * @return see description.
     */
    public boolean isInRadiusFromPoint(float x, float y, float z, float radius) {
        float distance = getDistanceFromPoint(x, y, z);
        // The boundary counts as inside: a point exactly radius away passes.
        return distance <= radius;
    }

    /**
     * If isInRadiusFromPoint returns true and the action accepts this object 
     * as target, executes the given action on it.
     * 
     * @param x the x position to compare distance.
     * 
     * @param y the y position to compare distance.
     * 
     * @param z the z position to compare distance.
     * 
     * @param radius the range in Euclid units to check between the two 
     * positions.
     * 
     * @param action the implementation of ExecActionExecutor to execute.
     */
    public final void execInRadiusFromPoint(float x, float y, float z, 
            float radius, ExecActionExecutor action) {
        // evaluateTarget is only asked once the range test passes, so it never sees objects out of
        // range.
        if(isInRadiusFromPoint(x, y, z, radius) && action.evaluateTarget(this)) {
            action.executeAction(this);
        }
    }

    /**
     * Iterates all levels of children of this object. 
     * Calls implementation of ExecActionExecutor.evaluateTarget. 
     * If the resulting boolean is true, calls executeAction.
     */
    public final void iterateChildren(ExecActionExecutor action) {
        // A depth of -1 means no limit, so every level below this object is visited.
        mIterateChildren(action, -1, 0);
    }

    /**
     * Iterates children of this object up to deep levels; a negative value 
     * iterates all levels.
     * Calls implementation of ExecActionExecutor.evaluateTarget.
     * If the resulting boolean is true, calls executeAction.
     */
    public final void iterateChildren(ExecActionExecutor action, int deep) {
        mIterateChildren(action, deep, 0);
    }

    /**
     * count is the depth of the current call; with deep 1 only direct children are visited, and
     * with deep 0 nothing is.
     */
    private final void mIterateChildren(final ExecActionExecutor action,
            final int deep, final int count) {
        if(children == null || (deep >= 0 && count >= deep)) {
            return;
        }
        // The size is read once, so children added by an action during the walk are skipped this
        // pass.
        final int c = children.size();
        AgentEngineObject tmp;
        for(int i = 0; i < c; i++) {
            tmp = getChildren().get(i);
            if(action.evaluateTarget(tmp)) {
                action.executeAction(tmp);
            }
            // Recursion into a child happens whether or not evaluateTarget accepted it, so a
            // rejected parent does not hide its descendants.
            tmp.mIterateChildren(action, deep, count + 1);
        }
    }

    @Override
    protected abstract void disposeInternals();

    public AgentEngineObjectCollection getChildren() {
        return (AgentEngineObjectCollection)children;
    }

    @Override
    public AgentGameContext getGameContext() {
        return (AgentGameContext)super.getGameContext();
    }

    @Override
    public int getMessageHandlerId() {
        // Fixed id shared by every AgentEngineObject for message routing.
        return COMPONENT_ID_ENGINE_OBJECT;
    }

    public boolean isHangingOffScreen() {
        final float width = dimensions.getWidth();
        // True when the left edge is at or past 0, or the right edge reaches more than half the
        // width past the screen; e.g. width 100 on a 800 screen is flagged once x is 750 or more.
        return position.getX() <= 0.0f
                || position.getX() + width >= Renderer.screenWidth
                + (width / 2.0f);
    }

    public boolean isVisible() {
        return true;
    }

    @Override
    public void onAttachUptimeHandler(EngineComponents list) {
        // Objects without children have nothing to forward; the child collection attaches each
        // child in turn.
        if(children != null) {
            list.attachUptimeHandler(children);
        }
    }

    @Override
    public void onDetachUptimeHandler(EngineComponents list) {
        if(children != null) {
            list.detachUptimeHandler(children);
        }
    }

    @Override
    public void onUptimeHandlerPauseStateChange(boolean isPaused) {
        // Pause and resume pass down to the child collection, which relays them to every child.
        if(isPaused) {
            if(children != null) {
                children.pauseUptimeHandler();
            }
        }
        else if(children != null) {
            children.unpauseUptimeHandler();
        }
    }

    @Override
    public void onPipelineRegister(ContextPipeline pipeline) {
        if(children != null) {
            // Registering the collection registers each child and adds it to the object index.
            pipeline.registerPipelineComponent(children);
        }
    }

    @Override
    public void onPipelineUnregister(ContextPipeline pipeline) {
        if(children != null) {
            pipeline.unregisterPipelineComponent(children);
        }
    }

    @Override
    public void onContextPipelinePauseStateChange(boolean isPaused) {
        if(isPaused) {
            if(children != null) {
                children.pauseContextPipeline();
            }
        }
        else if(children != null) {
            children.unpauseContextPipeline();
        }
    }

    /**
     * The base for actions to be applied to iterated objects.
     */
    public static interface ExecActionExecutor {
        public abstract boolean evaluateTarget(AgentEngineObject target);

        public abstract void executeAction(AgentEngineObject target);
    }
}
