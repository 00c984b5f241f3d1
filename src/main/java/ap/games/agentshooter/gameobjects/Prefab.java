/*
 * A named container object that does nothing on a tick and draws nothing itself; it carries
 * children and a hash of its name computed once. Destructing one that has a pool hands it back to
 * that pool flagged as destructed, and reset clears the flag for reuse. Without a pool it is
 * disposed. Cloning creates a prefab of the same name and copies the children across.
 */
package ap.games.agentshooter.gameobjects;

import ap.common.Convert;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.PrefabPoolCache;
import ap.games.engine.GameContextException;
import ap.games.engine.video.RendererException;

public class Prefab extends AgentShooterEngineObject {

    public final String prefabName;
    public final int prefabHashCode;
    public boolean isPooled = true;
    public PrefabPoolCache.PrefabPool prefabPool = null;
    public boolean isDestructed = false;

    /*
     * Constructors
     */

    public Prefab (final String prefabName){
        super(true);
        this.prefabName = prefabName;
        // Computed once, so prefabName and prefabHashCode always agree.
        this.prefabHashCode = Convert.toHashcode(prefabName);
    }

    /*
     * Object Methods
     */

    public final int getPrefabHashcode () {
        return this.prefabHashCode;
    }

    protected void processNextInstruction (long millisSinceLastTick) throws GameContextException {

    }

    protected void renderObject (AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {

    }

    public void initDestruct () {

        // A pooled prefab has its uptime zeroed and is returned to the pool rather than disposed,
        // so it can be handed out again.
        if (this.prefabPool != null){
            this.uptime = 0;
            
            this.isDestructed = true;
            this.prefabPool.returnToPool(this);
        }
        else {
            dispose();
        }
    }
    
    public final void reset () {
        // clear the destructed flag
        this.isDestructed = false;  
    }
    
    /**
     * Creates a copy of this prefab, including its children
     * @return the copy
     */
    public Prefab cloneObject () {
        Prefab copyTo = new Prefab(this.prefabName);
        
        this.copyObject(copyTo);
        return copyTo;
    }
    
    protected void mCopyObject (AgentShooterEngineObject copyTo) {
        this.mCopyObject((Prefab) copyTo);
    }

    protected void mCopyObject (Prefab copyTo) {
        
        // Copies this prefab's children into the copy's children list.
        AgentShooterEngineObject.copyChildren(copyTo.children, this.children, true, true);
    }
}
