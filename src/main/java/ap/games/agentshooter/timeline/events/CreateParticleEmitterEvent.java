/*
 * Turns a timeline entry into a particle emitter placed in the scene. parseEvent copies XML
 * attributes into the public fields; the first doProcessing call then builds one ParticleEmitter
 * from those fields, positions it by screen fraction or by absolute coordinates, and appends it to
 * the children of the object whose id hash is inPanel. The private _emitter field is the only
 * state kept between calls, so the emitter is built at most once per event instance, and every
 * call returns true.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.games.agentshooter.gameobjects.ParticleEmitter;
import ap.games.engine.video.Renderer;
import ap.io.GenericXmlResourceParser;

public class CreateParticleEmitterEvent extends ap.games.agentshooter.timeline.events.AgentShooterEvent
{
    /**
     * The type id is the Java String hash of the event name and is passed to the base constructor
     * by each instance.
     */
    public static final int EVENTID = "create-particle-emitter".hashCode();
    private ParticleEmitter _emitter = null;
    
    /**
     * Releases nothing; the emitter built in doProcessing stays in its parent's children list
     * after disposal.
     */
    protected void disposeInternals()
    {
    }
    
    public CreateParticleEmitterEvent()
    {
        super(ap.games.agentshooter.timeline.events.CreateParticleEmitterEvent.EVENTID);
    }

    /**
     * These defaults survive parsing only for state, color and control mode; parseEvent assigns
     * the other numeric fields from the converted attribute without a presence check.
     */
    public int state = ParticleEmitter.EMITTER_STATE_WAITING;
    public int color = 0;
    /**
     * The velocity arrays hold X, Y and Z in slots 0 to 2; doProcessing hands these same array
     * objects to the emitter rather than copies, so a later write into them also changes the
     * emitter's ranges.
     */
    public float[] initialVelocityMin = { 0, 0, 0 };
    public float[] initialVelocityMax = { 0, 0, 0 };
    public int maxNumGenerations = -1;
    public int numSpawnMin = 0;
    public int numSpawnMax = 0;
    public long spawnTimeOnMin = 0;
    public long spawnTimeOnMax = 0;
    public long spawnTimeOffMin = 0;
    public long spawnTimeOffMax = 0;
    public long particleLifetimeMin = 0;
    public long particleLifetimeMax = 0;
    public float particleGravity = 0;
    public float friction = 0;
    public String emitterId = null;
    public float percentPositionX = 0;
    public float percentPositionY = 0;
    public float posX = 0;
    public float posY = 0;
    public int minAlpha = 0;
    public int maxAlpha = 0;
    public int spriteHashcode = 0;    
    public int inPanel = 0;
    public int controlMode = ParticleEmitter.EMITTER_CONTROL_AUTO;

    protected boolean doProcessing(ap.games.agentshooter.AgentShooterGameContext gameContext, ap.games.agentshooter.gameobjects.Scene scene, ap.games.agentshooter.Player player) throws Exception 
    {
        // The null check makes creation happen once; later calls do no work and just return true.
        if (_emitter == null)
        {
            _emitter = new ap.games.agentshooter.gameobjects.ParticleEmitter();
            _emitter.color = color;
            _emitter.friction = friction;
            _emitter.particleGravity = particleGravity;
            _emitter.initialVelocityMax = initialVelocityMax;
            _emitter.initialVelocityMin = initialVelocityMin;
            _emitter.maxAlpha = maxAlpha;
            _emitter.minAlpha = minAlpha;
            _emitter.particleLifetimeMax = particleLifetimeMax;
            _emitter.particleLifetimeMin = particleLifetimeMin;
            _emitter.maxNumGenerations = maxNumGenerations;
            _emitter.spriteHashcode = spriteHashcode;
            _emitter.numSpawnMax = numSpawnMax;
            _emitter.numSpawnMin = numSpawnMin;
            _emitter.spawnTimeOffMax = spawnTimeOffMax;
            _emitter.spawnTimeOffMin = spawnTimeOffMin;
            _emitter.spawnTimeOnMax = spawnTimeOnMax;
            _emitter.spawnTimeOnMin = spawnTimeOnMin;
            _emitter.state = state;
            _emitter.controlMode = controlMode;
            _emitter.setId(emitterId);
            // The fraction wins only when positive: with percentPositionX 0.5 and a screen width
            // of 800, X becomes 400, while 0 or a negative fraction falls back to posX.
            if (percentPositionX > 0)
                _emitter.position.X = Renderer.screenWidth * (percentPositionX);
            else
                _emitter.position.X = posX;
            
            // Unlike X, any nonzero fraction is used here, so a percentPositionY of -0.1 on a
            // 600-high screen gives Y = -60 instead of falling back to posY.
            if (percentPositionY != 0)
                _emitter.position.Y = Renderer.screenHeight * (percentPositionY);
            else
                _emitter.position.Y = posY;
            
            // The parent is looked up by the hash of the in-object attribute and cast to an engine
            // object; the emitter reaches the scene only through this children list.
            ap.games.agentshooter.AgentShooterEngineObject inObject = (ap.games.agentshooter.AgentShooterEngineObject)scene.objectIndex.findById(inPanel);
            inObject.children.add(_emitter);
        }
        
        return true;
    }

    public void parseEvent(GenericXmlResourceParser parser)
    {
        friction = Convert.toFloat(parser.getAttribute("emitter-friction"));
        particleGravity = Convert.toFloat(parser.getAttribute("emitter-gravity"));
        particleLifetimeMax = Convert.toLong(parser.getAttribute("emitter-particle-lifetime-max"));
        particleLifetimeMin = Convert.toLong(parser.getAttribute("emitter-particle-lifetime-min"));
        inPanel = Convert.toHashcode(parser.getAttribute("in-object"));
        maxAlpha = Convert.toInteger(parser.getAttribute("emitter-alpha-max"));
        minAlpha = Convert.toInteger(parser.getAttribute("emitter-alpha-min"));
        numSpawnMax = Convert.toInteger(parser.getAttribute("emitter-num-spawn-max"));
        numSpawnMin = Convert.toInteger(parser.getAttribute("emitter-num-spawn-min"));
        posX = Convert.toFloat(parser.getAttribute("emitter-pos-x"));
        posY = Convert.toFloat(parser.getAttribute("emitter-pos-y"));
        percentPositionX = Convert.toFloat(parser.getAttribute("emitter-percent-pos-x"));
        percentPositionY = Convert.toFloat(parser.getAttribute("emitter-percent-pos-y"));
        spawnTimeOffMax = Convert.toLong(parser.getAttribute("emitter-spawn-time-off-max"));
        spawnTimeOffMin = Convert.toLong(parser.getAttribute("emitter-spawn-time-off-min"));
        spawnTimeOnMax = Convert.toLong(parser.getAttribute("emitter-spawn-time-on-max"));
        spawnTimeOnMin = Convert.toLong(parser.getAttribute("emitter-spawn-time-on-min"));
        spriteHashcode = Convert.toHashcode(parser.getAttribute("emitter-sprite-name"));
        
        // The local variable shadows the color field, hence this.color below; the color name is
        // turned into an int only when the attribute exists, otherwise the field keeps 0.
        String color = parser.getAttribute("emitter-color");
        if (color != null)
            this.color = ap.games.agentshooter.parsers.AgentEngineObjectParser_Common.getColor(color);
        
        float initMaxX = Convert.toFloat(parser.getAttribute("emitter-inital-velocity-x-max"));
        float initMaxY = Convert.toFloat(parser.getAttribute("emitter-inital-velocity-y-max"));
        float initMaxZ = Convert.toFloat(parser.getAttribute("emitter-inital-velocity-z-max"));
        float initMinX = Convert.toFloat(parser.getAttribute("emitter-inital-velocity-x-min"));
        float initMinY = Convert.toFloat(parser.getAttribute("emitter-inital-velocity-y-min"));
        float initMinZ = Convert.toFloat(parser.getAttribute("emitter-inital-velocity-z-min"));
        
        // The values are written into the existing arrays in place rather than into new ones.
        initialVelocityMax[0] = initMaxX;
        initialVelocityMax[1] = initMaxY;
        initialVelocityMax[2] = initMaxZ;
        initialVelocityMin[0] = initMinX;
        initialVelocityMin[1] = initMinY;
        initialVelocityMin[2] = initMinZ;
        
        // State is read as a plain integer and overrides the waiting default only when the
        // attribute is present.
        String buffer = parser.getAttribute("emitter-state");
        if (buffer != null)
            state = Convert.toInteger(buffer);

        emitterId = parser.getAttribute("emitter-id");
        
        buffer = parser.getAttribute("control-mode");
        if (buffer != null)
        {
            // Only the value "manual" changes the mode; any other value leaves controlMode at its
            // default of auto.
            if (buffer.equals("manual"))
                controlMode = ParticleEmitter.EMITTER_CONTROL_MANUAL;
        }
    }
}
