/*
 * Simulates a particle effect anchored at the object's position. On each tick,
 * processNextInstruction first advances the auto-mode timer, which alternates between waiting and
 * spawning phases of random length. It then ages and moves the live particles in _particles.
 * Finally it either destructs the emitter once its generation limit is passed, or spawns new
 * particles, at a steady rate in auto mode or as a burst in manual mode. Particles hold positions
 * relative to the emitter. Those without a sprite are drawn here as small rectangles; those given
 * a pooled sprite have it added to the parent's children, and only its position is written on each
 * tick.
 */
package ap.games.agentshooter.gameobjects;

import android.graphics.RectF;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentengine.SpritePoolCache;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContextException;
import ap.games.engine.GameOptions;
import ap.games.engine.video.RendererException;

import java.util.ArrayList;

public class ParticleEmitter extends AgentShooterEngineObject {

	public static final int POSITION_X = 0;
	public static final int POSITION_Y = 1;
	public static final int POSITION_Z = 2;

	public static final int EMITTER_CONTROL_AUTO = 0;
	public static final int EMITTER_CONTROL_MANUAL = 1;

	public static final int EMITTER_STATE_WAITING = 0;
	public static final int EMITTER_STATE_SPAWNING = 1;

	public final static ArrayList<Particle> PooledParticles = new ArrayList<Particle>(200);
	
    /**
     * One simulated particle. Position is an offset from the emitter, velocity is in units per
     * second, and uptime counts the milliseconds it has lived. Only the emitter can construct one.
     */
    public final static class Particle {
        public float[] velocity = new float[3];
        public float[] position = new float[3];
        public long lifetime = 0;
        public float alpha = 0;
        public long uptime = 0;
        
        /**
         * Set only when the emitter's spriteHashcode is non-zero; the sprite points back to this
         * particle through its particle field.
         */
        public Sprite sprite = null;
        
        private Particle () {
        }
        
        /**
         * Destructs the owned sprite and unlinks it. If initDestruct throws, reset is skipped but
         * the sprite reference is still dropped. A particle without a sprite is left as it is.
         */
        protected void dispose () {
        	
        	if (this.sprite != null){
        		
        		try{
        			sprite.initDestruct();
        			reset();
        		}
        		catch(Exception e){
        			// do nothing
        		}
        		
        		this.sprite = null;
        	}
        }
        
        /**
         * Zeroes the motion and timing values and breaks the link with the sprite in both
         * directions, so the sprite no longer refers to this particle.
         */
        public final void reset () {
        	this.velocity[0] = 0;
        	this.velocity[1] = 0;
        	this.velocity[2] = 0;
        	
        	this.position[0] = 0;
        	this.position[1] = 0;
        	this.position[2] = 0;
        	
        	this.lifetime = 0;
        	this.alpha = 0;
        	this.uptime = 0;
        	
        	if (this.sprite != null){
        		this.sprite.particle = null;
        		this.sprite = null;
        	}
        }
    }
    
    /**
     * Called from processNextInstruction on each auto-mode switch between waiting and spawning,
     * after state and timeInState have been updated.
     */
    public interface onStateChangeListener {
        public void onStateChange (ParticleEmitter stateChanged);
    }
    
    /**
     * Reused by renderObject for every rectangle, so drawing allocates nothing.
     */
    private RectF _rectDest = new RectF();
    /**
     * The fraction of a particle owed from earlier auto-mode ticks; the truncation below keeps it
     * in [0, 1).
     */
    private float _spawnRemainder = 0;
    
    public ArrayList<Particle> _particles = new ArrayList<Particle>();
    /**
     * Milliseconds spent in the current auto-mode state; reset to zero on each switch.
     */
    public long timeInState = 0;
    public boolean isDestructed = false;
    
    // particle generator config
    public int state = EMITTER_STATE_WAITING;
    public int color = 0;
    public float[] initialVelocityMin = new float[]{0f, 0f, 0f};
    public float[] initialVelocityMax = new float[]{0f, 0f, 0f};
    
    public int numGenerations = 0;          // how many times this emitter has entered the spawning state
    public int maxNumGenerations = -1;      // don't restrict numGenerations by default
    
    public int numSpawnMin = 0;
    public int numSpawnMax = 0;
    
    public long spawnTimeOnMin = 0;         // milliseconds
    public long spawnTimeOnMax = 0;         // milliseconds
    
    public long spawnTimeOffMin = 0;        // milliseconds
    public long spawnTimeOffMax = 0;        // milliseconds
    
    public long particleLifetimeMin = 0;    // millis that each particle will 'float around' on screen
    public long particleLifetimeMax = 0;    // millis that each particle will 'float around' on screen
    public float particleGravity = 0;       // the lower this value, the quicker each particle will fall
    public float friction = 0;              // the higher this value, the more each particle will slow down over time
    public float minAlpha = 0;
    public float maxAlpha = 0;
    public int burstAmount = 0;             // how many particles to generate on the next tick in manual mode
    
    public int controlMode = EMITTER_CONTROL_AUTO; // 0 = auto, 1 = controlled
    public int spriteHashcode = 0;          // if non-zero, this will create and track a sprite (each particle will own a sprite)
    public int size = 2;                    // pixel size
    public onStateChangeListener stateChangeListener = null;
    
    /*
     * Constructors
     */
    
    public ParticleEmitter (){
        super(false);
        position.disableParallaxScrolling = true;
        this.color = Constants.Colors.blue;
    }
    
    /*
     * Object Methods
     */
    
    public void initDestruct () 
    throws Exception {
    	
    	// Detaches the emitter from the context's uptime handlers and from the parent's children
    	// before disposing it.
    	AgentShooterGameContext gameContext = this.getGameContext();
        if (gameContext != null) {
        	this.getGameContext().components.detachUptimeHandler(this);
        }
        
        if (this.parent != null){
        	this.parent.children.remove(this);
        }
        
        // Particle sprites are destructed with their emitter, as they are when their lifetime ends.
        for (int i = 0; i < _particles.size(); i++){
        	_particles.get(i).dispose();
        }
        
        dispose();
        
        isDestructed = true;
    }

    protected void renderWireframe (AgentShooterSoftwareRenderer renderer, Player player) throws RendererException {
        
        // Draws a 20-pixel cross and a diagonal at the emitter position, scaled by the current
        // zoom factor, only when wireframes are switched on.
        if (GameOptions.showWireframe) {
            
            float centerX = position.getX() * AgentConstants.currentZoomFactor;
            float centerY = position.getY() * AgentConstants.currentZoomFactor;

            renderer.color = Constants.Colors.blueLighter;
            renderer.drawLine(centerX-10, centerY, centerX+10, centerY);
            renderer.drawLine(centerX, centerY-10, centerX, centerY+10);

            renderer.drawLine(centerX-10, centerY-10, centerX+10 , centerY+10);
            renderer.drawLine(centerX+10, centerY+10, centerX-10, centerY-10);
        }
    }

    protected void processNextInstruction (long millisSinceLastTick) throws GameContextException {
        
        // The state flips when timeInState reaches a duration that is drawn afresh from the on/off
        // ranges on every tick. With min != max, the phase therefore ends at a random point rather
        // than at one fixed draw.
        if (controlMode == EMITTER_CONTROL_AUTO){
            // The first tick of a spawning phase, when timeInState is still zero after the switch,
            // counts a new generation. With the default waiting state, the first count happens one
            // tick after the first switch.
            if (timeInState == 0 && state == EMITTER_STATE_SPAWNING){
                this.numGenerations++;
            }
            
            timeInState += millisSinceLastTick;
            
            long stateMaxTime = (state == EMITTER_STATE_WAITING)
                ? getSpawnTimeOff()
                : getSpawnTimeOn();
                    
            if (timeInState >= stateMaxTime) {
                state = (state == EMITTER_STATE_WAITING) 
                    ? EMITTER_STATE_SPAWNING
                    : EMITTER_STATE_WAITING;
                    
                timeInState = 0;
                
                if (stateChangeListener != null) {
                    stateChangeListener.onStateChange(this);
                }
            }
            
        }

        // Existing particles are moved before new ones are added, so a particle spawned this tick
        // starts at the emitter with uptime zero.
        processExistingParticles(millisSinceLastTick);
        
        // Destructs once more generations have started than maxNumGenerations allows; a limit of
        // zero or below never destructs. For example, with a limit of 2, the third spawning phase
        // destructs on its first tick instead of spawning. Manual mode never increments
        // numGenerations here, so only a copied count or one set from outside can trigger this.
        if ((controlMode == EMITTER_CONTROL_MANUAL || state == EMITTER_STATE_SPAWNING)
               && this.maxNumGenerations > 0 
               && this.numGenerations > this.maxNumGenerations ){
            
            try {
                initDestruct();
            }
            catch(Exception e){
                GameContextException.throwError(e);
            }
            
        } else if (!(controlMode == EMITTER_CONTROL_AUTO && state == EMITTER_STATE_WAITING)) {
            
            // Reached in manual mode, or in auto mode while spawning.
            final int generateQty;
            
            if (controlMode == EMITTER_CONTROL_MANUAL){
                // A manual burst is used once: it spawns on the next tick and is then reset to
                // zero.
                generateQty = burstAmount;
                burstAmount = 0;
            }
            else {
                // Spawns at a rate of numSpawn per spawnTimeOn. For example, 30 particles over 600
                // ms with a 16 ms tick gives 0.8 per tick. The fraction is carried over to the
                // next tick, so short ticks still add up. A spawn time of zero gives an
                // infinite or NaN rate.
                float exactQty = ((((float)getNumSpawn())/getSpawnTimeOn()) * millisSinceLastTick) + _spawnRemainder;
                generateQty = (int) exactQty;
                _spawnRemainder = exactQty - generateQty;
            }
            
            // Read once before the loop and used to place each new sprite relative to the emitter.
            float posx = this.position.getX();
            float posy = this.position.getY();
            
            for (int i=0;i < generateQty;i++){
                Particle particle = new Particle();
                
                float[] initialVelocity = getInitialVelocity();

                // New particles start at the emitter's own position with a random velocity and
                // alpha.
                particle.position[0] = 0; 
                particle.position[1] = 0;
                particle.position[2] = 0;
                particle.velocity[0] = initialVelocity[0];
                particle.velocity[1] = initialVelocity[1];
                particle.velocity[2] = initialVelocity[2];
                particle.alpha = getAlpha();

                // With a sprite hash set, each particle takes a sprite from the pool, registers it
                // with the uptime handlers and adds it to the parent's children; renderObject
                // skips particles that have a sprite.
                if (this.spriteHashcode != 0){
                	try {
                		particle.sprite = releaseSprite();
                		
                		if (particle.sprite != null){
                			
                			particle.sprite.particle = particle;
                			setParticleSpritePosition(particle, posx, posy);
                			
                			getGameContext().components.attachUptimeHandler(particle.sprite);
                			this.parent.children.add(particle.sprite);
                		}
                	}
                	catch(Exception e){
                		// Any failure while attaching a sprite ends the tick as a
                		// GameContextException; particles already added in this loop stay.
                		throw new GameContextException(e);
                	}
                }

                _particles.add(particle);
            }
        }
    }

    /**
     * Takes a sprite from the pool registered under spriteHashcode. When none is free, the pool
     * first grows by one, so the release has one available.
     */
    private final Sprite releaseSprite () {
    	SpritePoolCache.SpritePool pool = this.scene.getGameContext().spritePoolCache.get(this.spriteHashcode);
        if (pool.getQtyAvailable() == 0){
        	// increase the capacity
        	pool.increaseCapacityByOne();
        }
        
        return (Sprite) pool.releaseFromPool();
    }
    
    /**
     * Ages, culls and moves every live particle, then writes sprite positions from the emitter's
     * current position.
     */
    private void processExistingParticles (long millisSinceLastTick) {
        // process the existing particles 
        Particle particle;
        final float posx = this.position.getX();
        final float posy = this.position.getY();
        
        for (int i=0;i < _particles.size();i++){
            particle = _particles.get(i);
			if (particle != null){
            
                particle.uptime += millisSinceLastTick;
            
                // The limit comes from a fresh getParticleLifetime draw on every check rather than
                // a stored value, so with min != max a particle ends on the first tick its uptime
                // exceeds that draw. A sprite destructed elsewhere also ends its particle.
                if ((particle.uptime > getParticleLifetime())
                        || (particle.sprite != null && particle.sprite.isDestructed)
                        ){

                	_particles.remove(particle);
                    particle.dispose();
                    // Steps back so that the element shifted into slot i is not skipped.
                    i--;
                }
                else {
                	
                	// friction
                	if (this.friction != 0){
                		// Friction removes friction/1000 of the velocity per millisecond: with
                		// friction 2 and a 16 ms tick, each component loses 3.2%. A factor above 1
                		// reverses the velocity.
                		particle.velocity[0] -= (particle.velocity[0] / 1000) * friction * millisSinceLastTick; 
                		particle.velocity[1] -= (particle.velocity[1] / 1000) * friction * millisSinceLastTick; 
                		particle.velocity[2] -= (particle.velocity[2] / 1000) * friction * millisSinceLastTick; 
                	}
                	
                	// calculate the current position
                	if (particle.velocity[0] != 0){
                		// Velocity is in units per second, scaled to the tick length.
                		particle.position[0] += particle.velocity[0] / 1000 * millisSinceLastTick;
                	}
                	
                	if (particle.velocity[1] != 0){
                		particle.position[1] += particle.velocity[1] / 1000 * millisSinceLastTick;
                	}
                	
                	if (particle.velocity[2] != 0){
                		particle.position[2] += particle.velocity[2] / 1000 * millisSinceLastTick;
                	}
                	
            		// Adds downward motion that grows with uptime: with gravity 500, a particle
            		// 1000 ms old moves (1000/500)/1000 * 16 = 0.032 units on a 16 ms tick. A
            		// value of zero skips this, avoiding a division by zero.
            		if (particleGravity != 0){
    	                particle.position[1] += 
    	                        ((float)particle.uptime / this.particleGravity)/1000 * millisSinceLastTick;
                	}
            		
            		setParticleSpritePosition(particle, posx, posy);
            	}
            }
        }
    }
    
    /**
     * Maps the particle offset onto its sprite, centred horizontally on the particle and with the
     * sprite's bottom edge at the particle's y.
     */
    private final void setParticleSpritePosition (Particle particle, float posx, float posy) {
    	if (particle.sprite != null){
    		
    		// cap the sprite's depth at 8000
    		particle.sprite.position.Z = Math.min(particle.position[2], 8000);
    		particle.sprite.position.X =
    				particle.position[0] 
    						+ posx
    						- (particle.sprite.dimensions.getWidth() / 2);
    		particle.sprite.position.Y = posy 
					    				+ particle.position[1]
					    				- (particle.sprite.dimensions.getHeight());
    	}
    }
    
    /**
     * Draws only particles without a sprite, each as a rectangle in the emitter's colour with the
     * particle's alpha.
     */
    protected void renderObject (AgentShooterSoftwareRenderer renderer, Player player) 
    throws RendererException {
        
        final float posx = this.position.getX();
        final float posy = this.position.getY();
        
        final int c = _particles.size();
        Particle particle;
        
        for (int i=0;i < c;i++){
			particle = _particles.get(i);
			if (particle != null && particle.sprite == null){
                // Integer division: with size 2 the rectangle is 1 pixel wide and high, its top
                // left corner 1 pixel above and left of the particle. Size 1 gives an empty
                // rectangle.
                _rectDest.left    = particle.position[0] + posx - (size/2);
                _rectDest.top     = particle.position[1] + posy - (size/2);
                _rectDest.right   = _rectDest.left + (size/2);
                _rectDest.bottom  = _rectDest.top + (size/2);

                renderer.color = color;
                renderer.alpha = particle.alpha;
                renderer.drawRect(_rectDest);
            }
        }
    }
    
    /**
     * Returns numSpawnMin, plus a random offset from Util.getRandom over the span when the bounds
     * differ.
     */
    public int getNumSpawn () {
        int numSpawn = this.numSpawnMin;
        
        if (this.numSpawnMin != this.numSpawnMax){
            numSpawn = this.numSpawnMin + Util.getRandom(this.numSpawnMax - this.numSpawnMin);
        }
        
        return numSpawn;
    }
    
    /**
     * Same pattern as getNumSpawn for lifetimes, with the span cast to int.
     */
    public long getParticleLifetime () {
        return (particleLifetimeMax == particleLifetimeMin)
            ? particleLifetimeMax
            : particleLifetimeMin + Util.getRandom((int)(particleLifetimeMax - particleLifetimeMin));
    }
    
    /**
     * Each axis takes its min plus a random step in tenths. The absolute span is scaled by 10 and
     * truncated, so min 2 and max 5 calls Util.getRandom(30) and adds a tenth of the result to 2.
     * Equal bounds return the min.
     */
    public float[] getInitialVelocity () {
        
        float velocityX = (initialVelocityMax[0] - initialVelocityMin[0] != 0)
            ? initialVelocityMin[0] + ((float)(Util.getRandom((int)(Math.abs(initialVelocityMax[0] - initialVelocityMin[0]) * 10)))) / 10
            : initialVelocityMin[0];
            
        float velocityY = (initialVelocityMax[1] - initialVelocityMin[1] != 0)
            ? initialVelocityMin[1] + ((float)(Util.getRandom((int)(Math.abs(initialVelocityMax[1] - initialVelocityMin[1]) * 10)))) / 10
            : initialVelocityMin[1];
            
        float velocityZ = (initialVelocityMax[2] - initialVelocityMin[2] != 0)
            ? initialVelocityMin[2] + ((float)(Util.getRandom((int)(Math.abs(initialVelocityMax[2] - initialVelocityMin[2]) *10)))) / 10
            : initialVelocityMin[2];
            
        return new float[]{velocityX, velocityY, velocityZ};
    }
    
    /**
     * The on and off durations use the absolute span, so the random offset is added to the min
     * even when max is smaller.
     */
    public long getSpawnTimeOn () {
        return (spawnTimeOnMax == spawnTimeOnMin)
            ? spawnTimeOnMax
            : spawnTimeOnMin + Util.getRandom((int) Math.abs(spawnTimeOnMax - spawnTimeOnMin));
    }
    
    public long getSpawnTimeOff () {
        return (spawnTimeOffMax == spawnTimeOffMin)
            ? spawnTimeOffMax
            : spawnTimeOffMin + Util.getRandom((int) Math.abs(spawnTimeOffMax - spawnTimeOffMin));
    }
    
    /**
     * Works in hundredths: min 0.2 and max 0.8 become 20 and 80, and the result is (getRandom(60)
     * + 20) / 100. Bounds that are equal to two decimals return minAlpha unchanged.
     */
    public float getAlpha () {
        int tmpMinAlpha = (int) (minAlpha * 100);
        int tmpMaxAlpha = (int) (maxAlpha * 100);
        
        return (tmpMinAlpha - tmpMaxAlpha == 0)
            ? minAlpha
            : (Util.getRandom(tmpMaxAlpha - tmpMinAlpha) + tmpMinAlpha) / 100f;
    }
    
    /**
     * Drops the listener, so a disposed emitter notifies no one.
     */
    protected void disposeInternals () {
        super.disposeInternals();
        
        this.stateChangeListener = null;
        // Particle sprites are not disposed here, since a parent disposing its children disposes
        // them as its own; initDestruct destructs them. Only the list is emptied.
        this._particles.clear();
    }
    
    /**
     * mCopyObject copies configuration and timing but no particles, so the clone starts with an
     * empty list.
     */
    public AgentShooterEngineObject cloneObject () {
        ParticleEmitter copyTo = new ParticleEmitter();
        this.copyObject(copyTo);
        return copyTo;
    }
    
    protected void mCopyObject (AgentShooterEngineObject copyTo) {
        this.mCopyObject((ParticleEmitter) copyTo);
    }
    
    protected void mCopyObject (ParticleEmitter copyTo) {

        // Timing and the generation count carry over, so a clone continues the source's current
        // phase; the clone is always marked live.
        copyTo.timeInState = this.timeInState;
        copyTo.isDestructed = false;
        
        // particle generator config
        copyTo.state = this.state;
        copyTo.color = this.color;
        // The velocity ranges get new arrays, so tuning one emitter leaves the other unchanged;
        // the listener below is shared.
        copyTo.initialVelocityMin = new float[]{
            this.initialVelocityMin[0], 
            this.initialVelocityMin[1], 
            this.initialVelocityMin[2]
        };
        
        copyTo.initialVelocityMax = new float[]{
            this.initialVelocityMax[0], 
            this.initialVelocityMax[1], 
            this.initialVelocityMax[2]
        };
        
        copyTo.numGenerations = this.numGenerations;            // generations of particles spawned
        copyTo.maxNumGenerations = this.maxNumGenerations;
        
        copyTo.numSpawnMin = this.numSpawnMin;
        copyTo.numSpawnMax = this.numSpawnMax;
        
        copyTo.spawnTimeOnMin = this.spawnTimeOnMin;            // milliseconds
        copyTo.spawnTimeOnMax = this.spawnTimeOnMax;            // milliseconds
        
        copyTo.spawnTimeOffMin = this.spawnTimeOffMin;          // milliseconds
        copyTo.spawnTimeOffMax = this.spawnTimeOffMax;          // milliseconds
        
        copyTo.particleLifetimeMin = this.particleLifetimeMin;  // millis that each particle will 'float around' on screen
        copyTo.particleLifetimeMax = this.particleLifetimeMax;  // millis that each particle will 'float around' on screen
        copyTo.particleGravity = this.particleGravity;          // the lower this value, the quicker each particle will fall
        copyTo.friction = this.friction;                        // the higher this value, the more each particle will slow down over time
        
        copyTo.minAlpha = this.minAlpha;
        copyTo.maxAlpha = this.maxAlpha;                
        copyTo.burstAmount = this.burstAmount;          // how many particles to generate on the next tick in manual mode
        copyTo.controlMode = this.controlMode;          // 0=auto , 1=controlled
        copyTo.spriteHashcode = this.spriteHashcode;    // if non-zero, this will create and track a sprite (each particle will own a sprite)
        copyTo.size = this.size;
        copyTo.stateChangeListener = this.stateChangeListener;
    }
}
