/*
 * Holds the children of one AgentEngineObject and keeps scene membership and game-context
 * registration in step with list membership. Adding resolves the owning scene by walking up from
 * the owner. It registers the object in that scene's item index and in the context's object index,
 * uptime handlers and pipeline, then copies the scene onto the object's descendants. Removing and
 * clearing undo these steps and set scene to null across the whole subtree. The lifecycle
 * callbacks forward attach, detach, pause and pipeline registration to each child currently in the
 * list.
 */
package ap.games.agentengine;

import ap.games.agentengine.gameobjects.templates.Scene;
import ap.games.engine.ContextPipeline;
import ap.games.engine.EngineComponents;
import ap.games.engine.EngineObject;
import ap.games.engine.EngineObjectCollection;

import java.util.ArrayList;

public class AgentEngineObjectCollection extends EngineObjectCollection {
    /**
     * The object whose children these are; every scene lookup in this class starts from it, not
     * from the child being added or removed.
     */
    public final AgentEngineObject owner;

    /**
     * Created by AgentEngineObject's constructor only when that object can have children, so owner
     * is never null.
     */
    protected AgentEngineObjectCollection(AgentEngineObject owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final AgentEngineObject get(int index) {
        // Throws ClassCastException if an element is not an AgentEngineObject.
        return (AgentEngineObject)super.get(index);
    }

    @Override
    public final boolean add(EngineObject obj) {
        final boolean ret = super.add(obj);
        
        // The cast runs before doAdd checks ret, so a non-agent object fails here even when the
        // base add did not store it.
        doAdd((AgentEngineObject)obj, ret);
        return ret;
    }

    @Override
    public final void insert(EngineObject obj, int pos) {
        super.insert(obj, pos);
        // insert returns nothing, so registration always proceeds as though the object was stored.
        doAdd((AgentEngineObject)obj, true);
    }
    
    private final void doAdd(AgentEngineObject obj, boolean added) {
        // Scenes are skipped entirely: their scene field is left as is and they are not registered
        // through this path.
        if(added && !(obj instanceof Scene)) {
            obj.scene = maybeGetScene(owner);
            if(obj.scene != null) {
                final AgentGameContext gameContext = obj.scene.getGameContext();
                obj.scene.registerInItemIndex(obj);
                // With a scene but no context, the object still enters the scene's item index and
                // its descendants still get the scene.
                if(gameContext != null) {
                    gameContext.objectIndex.add(obj);
                    gameContext.components.attachUptimeHandler(obj);
                    gameContext.pipeline.registerPipelineComponent(obj);
                }
                // Descendants only receive the scene reference; they are not put into the item
                // index, object index or pipeline here.
                pushSceneToChildren(obj, obj.scene);
            }
        }
    }

    @Override
    public final boolean remove(EngineObject obj) {
        final boolean ret = super.remove(obj);
        doRemove((AgentEngineObject)obj, ret);
        return ret;
    }
    
    private final void doRemove(AgentEngineObject obj, boolean removed) {
        if(removed) {
            // The scene is looked up again from the owner rather than read from obj.scene, so
            // removal works from the current parent chain.
            final Scene scene = maybeGetScene(owner);
            if(scene != null) {
                scene.unregisterInItemIndex(obj);
                if(scene != null) {
                    final AgentGameContext gameContext = scene.getGameContext();
                    if(gameContext != null) {
                        if(gameContext.objectIndex != null) {
                            gameContext.objectIndex.remove(obj);
                        }
                        if(gameContext.components != null) {
                            gameContext.components.detachUptimeHandler(obj);
                        }
                        if(gameContext.pipeline != null) {
                            gameContext.pipeline.unregisterPipelineComponent(obj);
                        }
                    }
                }
                obj.scene = null;
            }
            // Runs even when no scene was found, so the subtree's scene fields are reset to null
            // in every successful removal.
            pushSceneToChildren(obj, null);
        }
    }
    
    protected final void pushSceneToChildren(AgentEngineObject obj, 
            final Scene level) {
        if(obj.children == null) {
            return;
        }
        else if(obj.children instanceof AgentEngineObjectCollection) {
            AgentEngineObjectCollection children = 
                (AgentEngineObjectCollection)obj.children;
            // Recursion follows only AgentEngineObjectCollection children; an object with another
            // collection type stops the push at that level.
            final int c = obj.children.size();
            AgentEngineObject child = null;
            for(int i = 0; i < c; i++) {
                child = children.get(i);
                child.scene = level;
                pushSceneToChildren(child, level);
            }
        }
    }
    
    // Walks up the parent chain until a scene is found.
    private final Scene maybeGetScene(AgentEngineObject parent) {
        // Example: if the owner is a Scene it is returned; otherwise the owner's scene field is
        // used if set. Failing that, the search moves to the owner's parent, and reaching a root
        // with no scene returns null.
        return parent instanceof Scene ? (Scene)parent :
            parent.scene != null ? parent.scene :
                parent.parent != null ? maybeGetScene((AgentEngineObject)
                        parent.parent) : null;
    }

    @Override
    public final void clear() {
        // Queued adds and removes are dropped together with the live list, so nothing pending is
        // applied after a clear.
        clearList(mList);
        clearList(mQueuedAddList);
        clearList(mQueuedRemoveList);
    }
    
    private final void clearList(ArrayList<EngineObject> list) {
        if(list != null) {
            // The context comes from the owner; without one, objects leave the scene's item index
            // but are not unregistered from the context.
            final AgentGameContext gameContext = owner.getGameContext();
            final Scene scene = maybeGetScene(owner);
            final int c = list.size();
            AgentEngineObject obj;
            for(int i = 0; i < c; i++) {
                obj = (AgentEngineObject)list.get(i);
                // Detaches each object from its parent before the list is emptied.
                obj.parent = null;
                if(scene != null) {
                    scene.unregisterInItemIndex(obj);
                    obj.scene = null;
                }
                pushSceneToChildren(obj, null);
                if(gameContext != null) {
                    gameContext.objectIndex.remove(obj);
                    gameContext.components.detachUptimeHandler(obj);
                    gameContext.pipeline.unregisterPipelineComponent(obj);
                }
            }
            // The list is emptied only after every element has been unregistered, so the loop's
            // cached size stays valid.
            list.clear();
        }
    }
    
    @Override
    public void onAttachUptimeHandler(EngineComponents list) {
        final int c = size();
        for(int i = 0; i < c; i++) {
            list.attachUptimeHandler(get(i));
        }
    }

    @Override
    public void onDetachUptimeHandler(EngineComponents list) {
        final int c = size();
        for(int i = 0; i < c; i++) {
            list.detachUptimeHandler(get(i));
        }
    }

    @Override
    public void onUptimeHandlerPauseStateChange(boolean isPaused) {
        final int c = size();
        for(int i = 0; i < c; i++) {
            if(isPaused) {
                get(i).pauseUptimeHandler();
            }
            else {
                get(i).unpauseUptimeHandler();
            }
        }
    }
    
    @Override
    public void onPipelineRegister(ContextPipeline pipeline) {
        // Assumes the pipeline's context is an AgentGameContext; each child goes into the pipeline
        // and the object index together.
        final AgentGameContext gameContext = 
            (AgentGameContext)pipeline.getGameContext();
        final int c = size();
        AgentEngineObject object;
        for(int i = 0; i < c; i++) {
            object = get(i);
            pipeline.registerPipelineComponent(object);
            gameContext.objectIndex.add(object);
        }
    }

    @Override
    public void onPipelineUnregister(ContextPipeline pipeline) {
        final AgentGameContext gameContext = 
            (AgentGameContext)pipeline.getGameContext();
        // Mirrors onPipelineRegister: each child leaves the pipeline and the object index in the
        // same pass.
        final int c = size();
        AgentEngineObject object;
        for(int i = 0; i < c; i++) {
            object = get(i);
            pipeline.unregisterPipelineComponent(object);
            gameContext.objectIndex.remove(object);
        }
    }

    @Override
    public void onContextPipelinePauseStateChange(boolean isPaused) {
        final int c = size();
        for(int i = 0; i < c; i++) {
            if(isPaused) {
                get(i).pauseContextPipeline();
            }
            else {
                get(i).unpauseContextPipeline();
            }
        }
    }
}
