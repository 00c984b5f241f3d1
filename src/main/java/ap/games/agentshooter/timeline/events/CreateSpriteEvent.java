/*
 * Places a pooled sprite into the scene with per-event overrides and can keep the timeline event
 * running for as long as the sprite lives. parseEvent fills the public fields, each starting at a
 * sentinel that means not set; on the first doProcessing call releaseSprite takes an instance from
 * the sprite pool for resourceId, and only fields that differ from their sentinel overwrite the
 * sprite's own values. The sprite is attached to a panel and registered in the scene's object
 * index, and when holdOnToSprite is true later calls wait until it loses its parent or is
 * destructed. disposeInternals destroys a held sprite and forgets it.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.SpritePoolCache;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.agentshooter.parsers.AgentEngineObjectParser_Common;
import ap.io.GenericXmlResourceParser;

import java.util.ArrayList;

public class CreateSpriteEvent extends ap.games.agentshooter.timeline.events.AgentShooterEvent
{
    public static final int EVENTID = "create-sprite".hashCode();
    private Sprite _levelSprite = null;

    protected void disposeInternals()
    {
        try
        {
            // Only a held sprite is destroyed here; exceptions from initDestruct are printed and
            // not rethrown, so disposal of the event itself goes on.
            if (holdOnToSprite && _levelSprite != null)
            {
                _levelSprite.initDestruct();
                _levelSprite = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public CreateSpriteEvent()
    {
        super(ap.games.agentshooter.timeline.events.CreateSpriteEvent.EVENTID);
    }

    /**
     * When the pool for resourceId has no free instance its capacity is raised by one first, so
     * the release is never made against an empty pool; the result is cast to the game's Sprite
     * type.
     */
    private final ap.games.agentshooter.gameobjects.Sprite releaseSprite(AgentShooterGameContext gameContext)
    {
        SpritePoolCache.SpritePool pool = gameContext.spritePoolCache.get(resourceId);
        if (pool.getQtyAvailable() == 0)
            pool.increaseCapacityByOne();
        
        return (ap.games.agentshooter.gameobjects.Sprite)pool.releaseFromPool();
    }
    
    public int panelId = 0;
    public int resourceId = 0;
    /**
     * -999999 marks a coordinate as unset; doProcessing writes only the axes that differ from it.
     */
    public float posX = -999999;
    public float posY = -999999;
    public float posZ = -999999;
    /**
     * Attack fields, the progress bar offset and the move interval count as set only when
     * positive, so a 0 or negative value from the XML leaves the pooled sprite's value.
     */
    public int spriteAttackPower = 0;
    public long spriteAttackInterval = 0;
    public long spriteAttackTime = 0;
    public int spriteAttackRate = 0;
    public int spriteMoveDirection = Sprite.MOVE_DIRECTION_UNKNOWN;
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one; here it serves
     * only as an exact-match marker compared with != in doProcessing.
     */
    public float spriteMoveDistanceLimit = Float.MIN_VALUE;
    public int spriteProgressBarYOffset = 0;
    /**
     * Integer.MIN_VALUE marks damage, health, snap positions and speed as unset; any other value,
     * including 0 or a negative, is applied, except for speed, which must be positive.
     */
    public int spriteMaxDamage = Integer.MIN_VALUE;
    public int spriteHealth = Integer.MIN_VALUE;
    public int spriteSnapPositionX = Integer.MIN_VALUE;
    public int spriteSnapPositionY = Integer.MIN_VALUE;
    public long spriteMoveIntervalOff = -1;
    public int spriteMoveSpeed = Integer.MIN_VALUE;
    
    public boolean spriteImageFlip = false;
    /**
     * Defaults to holding, so unless hold-on-to-sprite says otherwise the event stays unfinished
     * until its sprite is detached or destroyed.
     */
    public boolean holdOnToSprite = true;
    /**
     * A null list means unset; a non-null list is handed to the sprite as the same object, not a
     * copy.
     */
    public ArrayList<java.lang.Integer> spriteBlockExecutionDuringStates = null;
    public ArrayList<java.lang.Integer> spriteMoveBlockStateRight = null;
    public ArrayList<java.lang.Integer> spriteMoveBlockStateRightEnd = null;
    public ArrayList<java.lang.Integer> spriteMoveBlockStateLeft = null;
    public ArrayList<java.lang.Integer> spriteMoveBlockStateLeftEnd = null;
    
    protected boolean doProcessing(ap.games.agentshooter.AgentShooterGameContext gameContext, ap.games.agentshooter.gameobjects.Scene scene, ap.games.agentshooter.Player player) throws Exception 
    {
        boolean done = true;
        if (_levelSprite == null)
        {
            done = false; // take a reusable sprite from the pool
            _levelSprite = releaseSprite(gameContext);
            // The collision map is looked up under the same resourceId as the pool.
            _levelSprite.collisionMap = scene.getGameContext().collisionMapCache.get(this.resourceId);
            
            if (posX != -999999)
                _levelSprite.position.X = posX;
            if (posY != -999999)
                _levelSprite.position.Y = posY;
            if (posZ != -999999)
                _levelSprite.position.Z = posZ;
            
            if (spriteAttackPower > 0)
                _levelSprite.attackPower = spriteAttackPower;
            
            if (spriteAttackInterval > 0)
                _levelSprite.attackInterval = spriteAttackInterval;
            
            if (spriteAttackRate > 0)
                _levelSprite.attackRate = spriteAttackRate;
            
            if (spriteAttackTime > 0)
                _levelSprite.attackTime = spriteAttackTime;
            
            if (spriteMoveDirection != Sprite.MOVE_DIRECTION_UNKNOWN)
                _levelSprite.moveDirection = spriteMoveDirection;
            
            if (spriteProgressBarYOffset > 0)
                _levelSprite.progressBarYOffset = spriteProgressBarYOffset;
            
            // Comparing against Integer.MIN_VALUE lets 0 through, so sprite-health="0" sets health
            // to 0 instead of being treated as missing.
            if (spriteMaxDamage > Integer.MIN_VALUE)
                _levelSprite.maxDamage = spriteMaxDamage;
            
            if (spriteHealth > Integer.MIN_VALUE)
                _levelSprite.health = spriteHealth;
            
            // Written unconditionally, so a pooled sprite that was flipped before is reset to
            // unflipped when the attribute is absent.
            _levelSprite.imageFlipX = spriteImageFlip;
            
            if (spriteBlockExecutionDuringStates != null)
                _levelSprite.blockExecutionDuringStates = spriteBlockExecutionDuringStates;
            
            if (spriteMoveBlockStateLeft != null)
                _levelSprite.moveBlockStateLeft = spriteMoveBlockStateLeft;
           
            if (spriteMoveBlockStateLeftEnd != null)
                _levelSprite.moveBlockStateLeftEnd = spriteMoveBlockStateLeftEnd;
            
            if (spriteMoveBlockStateRight != null)
                _levelSprite.moveBlockStateRight = spriteMoveBlockStateRight;
            
            if (spriteMoveBlockStateRightEnd != null)
                _levelSprite.moveBlockStateRightEnd = spriteMoveBlockStateRightEnd;
            
            if (spriteMoveIntervalOff > 0)
                _levelSprite.moveIntervalOff  = spriteMoveIntervalOff;
            
            if (spriteMoveDistanceLimit != Float.MIN_VALUE)
                _levelSprite.moveDistanceLimit  = spriteMoveDistanceLimit;
            
            // The int speed is compared with the smallest positive float, so only speeds of 1 or
            // more are applied; the Integer.MIN_VALUE default and 0 both leave the pooled value.
            if (spriteMoveSpeed > Float.MIN_VALUE)
                _levelSprite.moveSpeed  = spriteMoveSpeed;
            
            if (spriteSnapPositionX != Integer.MIN_VALUE)
                _levelSprite.position.snapX = spriteSnapPositionX;
                
            if (spriteSnapPositionY != Integer.MIN_VALUE)
                _levelSprite.position.snapY = spriteSnapPositionY;
            
            // A lifeSpan of 0 or less leaves the sprite's maxLifespan untouched.
            if (lifeSpan > 0)
                _levelSprite.maxLifespan = lifeSpan;
                
            _levelSprite.setParentEvent(this);
            
            // The sprite is attached and indexed only when panelId is set and the panel accepts
            // children; otherwise it has no parent, so with holdOnToSprite the next call sees a
            // null parent and reports done.
            if (panelId != 0)
            {
                AgentShooterEngineObject panel = (AgentShooterEngineObject)scene.objectIndex.findById(panelId);
                if (panel.canHaveChildren)
                {
                    panel.children.add(_levelSprite);
                    // Adding the sprite to objectIndex makes it findable by id, the same way the
                    // panel is found above.
                    scene.objectIndex.add(_levelSprite);
                }
            }
        }
        else
        {
            if (holdOnToSprite)
            {
                // done once the sprite was detached or destroyed
                done = false;
                
                if (_levelSprite.parent == null)
                    done = true;
                
                if (_levelSprite.isDestructed)
                    done = true;
            }
            else
            {
                if (holdOnToSprite == false)
                    done = true;
            }
        }
        
        return done;
    }
    
    public void parseEvent(GenericXmlResourceParser parser)
    {
        String buffer = parser.getAttribute("resource-id");
        this.resourceId = Convert.toHashcode(buffer);            
        
        buffer = parser.getAttribute("pos-x");
        if (buffer != null)
            this.posX = Convert.toFloat(buffer);
        
        buffer = parser.getAttribute("pos-y");
        if (buffer != null)
            this.posY = Convert.toFloat(buffer);
        
        buffer = parser.getAttribute("pos-z");
        if (buffer != null)
            this.posZ = Convert.toFloat(buffer);
        
        // The lifespan attribute is scaled by the current difficulty through GameProgress before
        // it is stored, so the same XML value can give a different lifespan per difficulty.
        this.lifeSpan = GameProgress.Difficulty.multiplyLong(Convert.toLong(parser.getAttribute("lifespan")), GameProgress.difficulty);
        this.panelId = Convert.toHashcode(parser.getAttribute("in-panel"));
        
        buffer = parser.getAttribute("hold-on-to-sprite");
        if (buffer != null)
            this.holdOnToSprite = Convert.toBoolean(buffer);

        buffer = parser.getAttribute("block-execution");
        if (buffer != null)
            this.blockExecution = Convert.toBoolean(buffer);
        
        // Attack power and interval are converted without a presence check, unlike the rate and
        // time below, which keep their 0 default on a null or empty attribute.
        this.spriteAttackPower = Convert.toInteger(parser.getAttribute("sprite-attack-power"));
        this.spriteAttackInterval = Convert.toLong(parser.getAttribute("sprite-attack-interval"));
        
        buffer = parser.getAttribute("sprite-attack-rate");
        if (buffer != null && !buffer.equals(""))
            this.spriteAttackRate = Convert.toInteger(buffer);
        
        buffer = parser.getAttribute("sprite-attack-time");
        if (buffer != null && !buffer.equals(""))
            this.spriteAttackTime = Convert.toLong(buffer);
        
        buffer = parser.getAttribute("sprite-progress-bar-yoffset");
        if (buffer != null && !buffer.equals(""))
            this.spriteProgressBarYOffset = Convert.toInteger(buffer);
        
        // The block-execution list needs a non-empty value, while the four move-block lists below
        // are parsed whenever the attribute exists, even when it is empty.
        buffer = parser.getAttribute("sprite-block-execution-during-states");
        if (buffer != null && !buffer.equals(""))
            this.spriteBlockExecutionDuringStates = ap.games.agentshooter.parsers.StateInformationParser.parseStringToStateList(buffer);
        
        // The unknown direction is passed as the fallback, which keeps the unset sentinel when no
        // direction is given.
        this.spriteMoveDirection = ap.games.agentshooter.parsers.SpriteParser.getMoveDirection(parser.getAttribute("sprite-move-direction"), Sprite.MOVE_DIRECTION_UNKNOWN);
        
        buffer = parser.getAttribute("sprite-image-flip");
        if (buffer != null)
            this.spriteImageFlip = Convert.toBoolean(buffer);
        
        // Snap positions are turned into ints by the shared parser helpers and applied in
        // doProcessing only when they differ from Integer.MIN_VALUE.
        buffer = parser.getAttribute("sprite-snap-position-x");
        if (!Util.StringUtil.isStringNullOrEmpty(buffer))
            this.spriteSnapPositionX = AgentEngineObjectParser_Common.getSnapPositionX(buffer);

        buffer = parser.getAttribute("sprite-snap-position-y");
        if (!Util.StringUtil.isStringNullOrEmpty(buffer))
            this.spriteSnapPositionY = AgentEngineObjectParser_Common.getSnapPositionY(buffer);

        buffer = parser.getAttribute("sprite-move-block-state-right");
        if (buffer != null)
            this.spriteMoveBlockStateRight = ap.games.agentshooter.parsers.StateInformationParser.parseStringToStateList(buffer);
        
        buffer = parser.getAttribute("sprite-move-block-state-right-end");
        if (buffer != null)
            this.spriteMoveBlockStateRightEnd = ap.games.agentshooter.parsers.StateInformationParser.parseStringToStateList(buffer);
        
        buffer = parser.getAttribute("sprite-move-block-state-left");
        if (buffer != null)
            this.spriteMoveBlockStateLeft = ap.games.agentshooter.parsers.StateInformationParser.parseStringToStateList(buffer);
        
        buffer = parser.getAttribute("sprite-move-block-state-left-end");
        if (buffer != null)
            this.spriteMoveBlockStateLeftEnd = ap.games.agentshooter.parsers.StateInformationParser.parseStringToStateList(buffer);
        
        buffer = parser.getAttribute("sprite-move-interval-off");
        if (buffer != null)
            this.spriteMoveIntervalOff = Convert.toLong(buffer);
        
        buffer = parser.getAttribute("sprite-move-speed");
        if (buffer != null)
            this.spriteMoveSpeed = Convert.toInteger(buffer);
        
        buffer = parser.getAttribute("sprite-move-distance-limit");
        if (buffer != null)
            this.spriteMoveDistanceLimit = Convert.toFloat(buffer);
        
        buffer = parser.getAttribute("sprite-max-damage");
        if (buffer != null)
            this.spriteMaxDamage = Convert.toInteger(buffer);
        
        // Health uses a null-or-empty check, whereas max damage above checks only for null.
        buffer = parser.getAttribute("sprite-health");
        if (!Util.StringUtil.isStringNullOrEmpty(buffer))
            this.spriteHealth = Convert.toInteger(buffer);
    }    
}
