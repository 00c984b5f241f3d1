/*
 * Shows a pooled text effect, in the scene or inside a panel, with text, motion and position read
 * from the XML. The first doProcessing call that gets an instance from the pool configures it and
 * adds it as a child, and every call returns false.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.gameobjects.TextEffect;
import ap.io.GenericXmlResourceParser;

/**
 * This event will create a text effect
 *
 */
public class CreateTextEffectEvent extends ap.games.agentshooter.timeline.events.AgentShooterEvent
{
    public static final int EVENTID = "create-text-effect".hashCode();    
    private TextEffect _textEffect = null;    
    public int panelId = 0;
    
    /**
     * Only the reference is dropped; the text effect is not destroyed or detached here.
     */
    protected void disposeInternals()
    {
        _textEffect = null;
    }

    public CreateTextEffectEvent()
    {
        super(ap.games.agentshooter.timeline.events.CreateTextEffectEvent.EVENTID);
    }

    public String text = "";
    public int gravity = 0;
    public int color = 0;
    public int expandRate = 0;
    public int posX = 0;
    public int posY = 0;
    
    protected boolean doProcessing(ap.games.agentshooter.AgentShooterGameContext gameContext, ap.games.agentshooter.gameobjects.Scene scene, ap.games.agentshooter.Player player) throws Exception 
    {
        // If the pool returns null, _textEffect stays null and the next call tries again.
        if (_textEffect == null)
        {
            _textEffect = gameContext.textEffectPool.releaseFromPool();

            if (_textEffect != null)
            {
                _textEffect.text = text;
                _textEffect.gravity = gravity;
                _textEffect.expandRate = expandRate;
                // The lifespan comes from the inherited lifeSpan field; parseEvent in this class
                // does not read a lifespan attribute.
                _textEffect.lifeSpan = lifeSpan;
                _textEffect.position.X = posX;
                _textEffect.position.Y = posY;
                
                ap.games.agentshooter.AgentShooterEngineObject object = null;
                // A panelId of 0 puts the effect straight into the scene; otherwise it goes into
                // the object with that id hash, and only if that object accepts children.
                if(panelId == 0)
                    object = scene;
                else
                    object = (ap.games.agentshooter.AgentShooterEngineObject)scene.objectIndex.findById(panelId);
                
                if (object.canHaveChildren)
                    object.children.add(_textEffect);
            }
        }
        
        // false is returned on every call, including after the effect has been added.
        return false;
    }

    public void parseEvent(GenericXmlResourceParser parser)
    {
        // Each attribute overrides its field default only when non-null and non-empty, so an empty
        // text attribute keeps "" and an absent pos-x keeps 0.
        String buffer = parser.getAttribute("text");
        if (!Util.StringUtil.isStringNullOrEmpty(buffer))
            this.text = buffer;
        
        buffer = parser.getAttribute("gravity");
        if (!Util.StringUtil.isStringNullOrEmpty(buffer))
            this.gravity = Convert.toInteger(buffer);
        
        buffer = parser.getAttribute("expand-rate");
        if (!Util.StringUtil.isStringNullOrEmpty(buffer))
            this.expandRate = Convert.toInteger(buffer);
        
        buffer = parser.getAttribute("pos-x");
        if (!Util.StringUtil.isStringNullOrEmpty(buffer))
            this.posX = Convert.toInteger(buffer);
        
        buffer = parser.getAttribute("pos-y");
        if (!Util.StringUtil.isStringNullOrEmpty(buffer))
            this.posY = Convert.toInteger(buffer);
        
        buffer = parser.getAttribute("in-panel");
        if (!Util.StringUtil.isStringNullOrEmpty(buffer))
        {
            this.panelId = Convert.toHashcode(buffer);
        }
    }    
}
