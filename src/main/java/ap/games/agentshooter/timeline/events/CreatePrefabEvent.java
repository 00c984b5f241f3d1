/*
 * Places a pooled prefab into the scene and can keep the timeline event alive while that prefab
 * exists. The first doProcessing call takes an instance from the prefab pool keyed by resourceId,
 * applies the id, any set coordinates and an optional parent panel, and returns false; later calls
 * finish at once unless holdOnToPrefab is set, in which case they wait until the prefab loses its
 * parent or is destructed. disposeInternals destroys the prefab only in that holding mode.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.common.Util.StringUtil;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.gameobjects.Prefab;
import ap.io.GenericXmlResourceParser;

public class CreatePrefabEvent extends ap.games.agentshooter.timeline.events.AgentShooterEvent
{
    public static final int EVENTID = "create-prefab".hashCode();
    private Prefab _levelPrefab = null;
    
    protected void disposeInternals()
    {
        try
        {
            // Only a held prefab is torn down here; otherwise the instance is left untouched.
            // Exceptions are printed and swallowed so disposal carries on.
            if (holdOnToPrefab && _levelPrefab != null)
            {
                _levelPrefab.initDestruct();
                _levelPrefab = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public CreatePrefabEvent()
    {
        super(ap.games.agentshooter.timeline.events.CreatePrefabEvent.EVENTID);
    }

    public int resourceId = 0;
    public int panelId = 0;
    public String objectId  = null;
    /**
     * -100000000 marks a coordinate as unset, so the pooled instance keeps its own value on that
     * axis.
     */
    public float posX = -100000000;
    public float posY = -100000000;
    public float posZ = -100000000;
    public boolean holdOnToPrefab = false;

    protected boolean doProcessing(ap.games.agentshooter.AgentShooterGameContext gameContext, ap.games.agentshooter.gameobjects.Scene scene, ap.games.agentshooter.Player player) throws Exception 
    {
        boolean done = true;
        if (_levelPrefab == null)
        {
            done = false;
            
            _levelPrefab = (Prefab)gameContext.prefabPoolCache.get(resourceId).releaseFromPool();
                
            _levelPrefab.setId(objectId);
            if (posX != -100000000)
                _levelPrefab.position.X = posX;
            if (posY != -100000000)
                _levelPrefab.position.Y = posY;
            if (posZ != -100000000)
                _levelPrefab.position.Z = posZ;
            
            // With panelId 0 the prefab is attached nowhere; when holding, the next call then sees
            // a null parent and finishes.
            if (panelId != 0)
            {
                AgentShooterEngineObject panel = (AgentShooterEngineObject)scene.objectIndex.findById(panelId);
                panel.children.add(_levelPrefab);
            }
        }
        else
        {
            if (holdOnToPrefab)
            {
                done = false;
                
                // Either condition ends the wait, for example the prefab being removed from its
                // panel or being destructed.
                if (_levelPrefab.parent == null)
                    done = true;
                
                if (_levelPrefab.isDestructed)
                    done = true;
            }
            else
            {
                if (holdOnToPrefab == false)
                    done = true;
            }
        }
        
        return done;
    }
    
    public void parseEvent(GenericXmlResourceParser parser)
    {
        this.resourceId = Convert.toHashcode(parser.getAttribute("resource-id"));
        this.objectId = parser.getAttribute("object-id");
        this.posX = toPosition(parser.getAttribute("pos-x"), this.posX);
        this.posY = toPosition(parser.getAttribute("pos-y"), this.posY);
        this.posZ = toPosition(parser.getAttribute("pos-z"), this.posZ);
        this.lifeSpan = Convert.toInteger(parser.getAttribute("lifespan"));
        this.panelId = Convert.toHashcode(parser.getAttribute("in-panel"));
        this.holdOnToPrefab = Convert.toBoolean(parser.getAttribute("hold-on-to-prefab"));
        this.blockExecution = Convert.toBoolean(parser.getAttribute("block-execution"));
    }        

    private static float toPosition(String value, float unset)
    {
        // A null or empty attribute returns the unset sentinel, so a missing pos-y leaves posY at
        // -100000000 and doProcessing skips that axis.
        return StringUtil.isStringNullOrEmpty(value) ? unset : Convert.toFloat(value);
    }
}
