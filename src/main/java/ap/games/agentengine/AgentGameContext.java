/*
 * Holds the agent engine's shared services and wires them into the base context when constructed.
 * The frame rate monitor is both an uptime handler and a pipeline component. The HUD, sound
 * manager, object index, collision map cache, timelines and sprite pool cache are attached only as
 * uptime handlers. Subclasses supply resource handling, HUD and input setup and the level
 * pipeline. configure runs HUD setup before inputs, and initializePipeline runs the base pipeline,
 * then the level pipeline, then adds the sound manager. disposeInternals releases each service
 * once and nulls its field, and two nested adapters hand handlers an AgentGameContext instead of
 * the base type.
 */
package ap.games.agentengine;

import android.os.Build;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.timeline.TimelineList;
import ap.games.engine.EngineObjectItemIndex;
import ap.games.engine.GameContext;
import ap.games.engine.GameContextEventHandler;
import ap.games.engine.GameContextException;
import ap.games.engine.GameContextLoopControl;
import ap.games.engine.GameOptions;
import ap.games.engine.IGamePlayScreen;
import ap.games.engine.IPlayerList;
import ap.games.engine.Input;
import ap.games.engine.OnscreenHUD;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

/**
 *  Game context for the agent engine. Holds the HUD, the object index, 
 *  timelines, collision map and sprite pool caches and the frame rate 
 *  monitor, and attaches them to the engine's components.
 */
public abstract class AgentGameContext extends GameContext {
    
    /**
     * These initializers run after the GameContext constructor returns, so every service exists by
     * the time the constructor body attaches them.
     */
    public OnscreenHUD HUD = new OnscreenHUD();
    public CollisionMapCache collisionMapCache = new CollisionMapCache();
    public EngineObjectItemIndex objectIndex = new EngineObjectItemIndex();
    public TimelineList timelines = new TimelineList();
    public FrameRateMonitor frameRateMonitor = new FrameRateMonitor();
    public SpritePoolCache spritePoolCache = new SpritePoolCache();
    
    protected float _bottomRightCornerHudOffset = 0.0f;

    public AgentGameContext(IGamePlayScreen gameScreen, Renderer renderer, 
            boolean forceLegacySoundMode, IPlayerList playerList) 
                    throws GameContextException {
        // The base constructor takes the player list before the sound flag, the reverse of this
        // constructor's parameter order.
        super(gameScreen, renderer, playerList, forceLegacySoundMode);
        // Only the frame rate monitor is also put in the pipeline at construction; the sound
        // manager joins the pipeline later in initializePipeline.
        components.attachUptimeHandler(frameRateMonitor);
        pipeline.registerPipelineComponent(frameRateMonitor);
        components.attachUptimeHandler(HUD);
        components.attachUptimeHandler(soundManager);
        components.attachUptimeHandler(objectIndex);
        components.attachUptimeHandler(collisionMapCache);
        components.attachUptimeHandler(timelines);
        components.attachUptimeHandler(spritePoolCache);
    }

    public final AgentEngineObject getObject(final int id) {
        // A missing id yields null, which the cast passes through; an indexed object that is not
        // an AgentEngineObject throws ClassCastException.
        return (AgentEngineObject)objectIndex.findById(id);
    }
    
    public abstract void allocResources() throws Exception;
    protected abstract void configureHeadsUpDisplay();
    protected abstract void configureInputs();
    public abstract void deallocReallocResourcesAsync();
    public abstract void deallocResources();
    protected abstract void initializeGameLevelPipeline() throws Exception;
    
    @Override
    protected void configure() throws GameContextException {
        // HUD setup runs before input setup.
        configureHeadsUpDisplay();
        configureInputs();
    }
    
    @Override
    protected void initializePipeline() throws Exception {
        // Order matters: the base pipeline is built first, then the level pipeline, and the sound
        // manager is registered last.
        super.initializePipeline();
        initializeGameLevelPipeline();
        pipeline.registerPipelineComponent(soundManager);
    }
    
    @Override
    public void drawDebug(Renderer renderer) throws RendererException {
        if(GameOptions.showDebug) {
            // Per-tick time scaled by timeFactor; example: 32 ms between ticks at a timeFactor of
            // 2 shows as 16.
            final float millis = millisBetweenTicks / timeFactor;
            
            // Each block formats one resource string and draws it as one debug line; nothing is
            // drawn unless showDebug is set.
            String buffer = resources.getString(
                    Constants.DebugTextResId.GAMEPLAY_DEBUG_GAMECONTEXT, 
                    Util.LongToTimeString(getAdjustedUptime(), false), 
                            Float.toString(millis), 
                            Convert.toString(timeFactor, 2),
                            frameRate);

            renderer.drawDebugText(buffer);

            buffer = resources.getString(Constants.DebugTextResId.GAMEPLAY_DEBUG_RENDERER, 
                    (int)Renderer.screenWidth, (int)Renderer.screenHeight, 
                            Renderer.realScreenWidth, Renderer.realScreenHeight, 
                            Convert.toString(Renderer.getCalcAspectRatio(), 2), 
                            Convert.toString(Renderer.getCalculatedDensity(), 2), 
                            Renderer.pixelMultiplier);

            renderer.drawDebugText(buffer);

            buffer = resources.getString(Constants.DebugTextResId.GAMEPLAY_DEBUG_TEXTURES, 
                    textures.size(), Util
                            .DoubleToFileSizeString(textures.getByteCount()));

            renderer.drawDebugText(buffer);

            buffer = resources.getString(
                    Constants.DebugTextResId.GAMEPLAY_DEBUG_COMPONENTS, 
                            components.size(), soundManager.numStreams());

            renderer.drawDebugText(buffer);

            buffer = resources.getString(Constants.DebugTextResId.GAMEPLAY_DEBUG_ANDROID, 
                    Build.MANUFACTURER, Build.DEVICE, Build.VERSION.RELEASE);

            renderer.drawDebugText(buffer);

            buffer = resources.getString(
                    Constants.DebugTextResId.GAMEPLAY_DEBUG_ORIENTATION, 
                            Convert.toString(Input.orientation.getAzimuth(), 2),
                            Convert.toString(Input.orientation.getPitch(), 2), 
                            Convert.toString(Input.orientation.getRoll(), 2));

            renderer.drawDebugText(buffer);

            buffer = resources.getString(Constants.DebugTextResId.GAMEPLAY_DEBUG_INPUT, 
                    1, Input.pointer1.toString());

            renderer.drawDebugText(buffer);

            // Reuses the input resource string, with 2 in place of 1 to label the second pointer.
            buffer = resources.getString(Constants.DebugTextResId.GAMEPLAY_DEBUG_INPUT, 
                    2, Input.pointer2.toString());

            renderer.drawDebugText(buffer);
        }
    }
    
    @Override
    protected void disposeInternals() {
        // Each service is disposed and then set to null, so a repeated call skips anything already
        // released; players comes from the base context.
        if(HUD != null) {
            HUD.dispose();
            HUD = null;
        }
        
        if(timelines != null) {
            timelines.dispose();
            timelines = null;
        }
        
        if(players != null) {
            players.dispose();
            players = null;
        }

        if(collisionMapCache != null) {
            collisionMapCache.dispose();
            collisionMapCache = null;
        }

        if(objectIndex != null) {
            objectIndex.dispose();
            objectIndex = null;
        }
        
        if(spritePoolCache != null) {
            spritePoolCache.dispose();
            spritePoolCache = null;
        }
        
        if(frameRateMonitor != null) {
            frameRateMonitor.dispose();
            frameRateMonitor = null;
        }
    }

    @Override
    public final void onError(Throwable e) {
        // The loop is ended before the error state is set and the screen is told of the error.
        end();
        gameState = GAME_STATE_ERROR;
        // The screen receives the original throwable unchanged.
        gameScreen.handleException(e);
    }

    public static abstract class AgentGameContextEventHandler 
    extends GameContextEventHandler {
        @Override
        public final void onFire(long uptime, final GameContext gameContext) 
        throws GameContextException {
            // Casts the base context so subclasses implement onDoFire with an AgentGameContext;
            // another context type throws ClassCastException here.
            onDoFire(uptime, (AgentGameContext)gameContext);
        }

        public abstract void onDoFire(long uptime, AgentGameContext gameContext)
                throws GameContextException;
    }

    public static abstract class AgentGameContextLoopControl 
    extends GameContextLoopControl {
        @Override
        protected final boolean blockControl(long uptime, 
                GameContext gameContext) {
            // The argument's static type is AgentGameContext, so this calls the public abstract
            // overload below rather than recursing into itself.
            return blockControl(uptime, (AgentGameContext)gameContext);
        }

        public abstract boolean blockControl(long uptime, 
                AgentGameContext gameContext);
    }
}
