/*
 * Runs the shooter game on the shared agent engine: it builds the heads-up display, routes touches
 * to the HUD, the player's weapon, the sniper scope and the counter drag, and drives each level
 * through intro, gameplay and outro loop controls. The constructor attaches the HUD, sound
 * manager, preloaded levels, scenes, state cache and prefab cache as uptime handlers.
 * initializePipeline registers the scenes, every scene's players and weapons, and then the sound
 * manager. The gameplay control disables players by timeline end, damage, innocents shot, forced
 * death, mummy curse or timer, sets their ending text, and decides from the level's winBy goal
 * when play stops. The outro then posts bonus and score messages and ends once the screen messages
 * are gone. The touch handler lives in a static Input field and the scope owner id is static, so
 * both outlive any one context until disposeInternals clears the handler.
 */
package ap.games.agentshooter;

import android.content.res.Resources;
import android.os.Build;
import android.view.MotionEvent;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.Constants;
import ap.games.agentengine.MusicList;
import ap.games.agentengine.hud.HUDFrameRate;
import ap.games.agentengine.hud.HUDLoading;
import ap.games.agentengine.hud.HUDScreenMessage;
import ap.games.agentengine.hud.HUDScreenMessages;
import ap.games.agentengine.hud.HUDStaticScreenText;
import ap.games.agentengine.timeline.Timeline;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.gameobjects.SceneList;
import ap.games.agentshooter.gameobjects.TextEffect;
import ap.games.agentshooter.hud.AgentShooterHUDComponent;
import ap.games.agentshooter.hud.HUDAccuracy;
import ap.games.agentshooter.hud.HUDBulletTrail;
import ap.games.agentshooter.hud.HUDCrouching;
import ap.games.agentshooter.hud.HUDDoubleTabToSkip;
import ap.games.agentshooter.hud.HUDDuel;
import ap.games.agentshooter.hud.HUDDuelInfo;
import ap.games.agentshooter.hud.HUDGameTime;
import ap.games.agentshooter.hud.HUDGrenadeFlash;
import ap.games.agentshooter.hud.HUDGrenades;
import ap.games.agentshooter.hud.HUDGrimReaper;
import ap.games.agentshooter.hud.HUDHealth;
import ap.games.agentshooter.hud.HUDInnocents;
import ap.games.agentshooter.hud.HUDJoyPad;
import ap.games.agentshooter.hud.HUDJoyStick;
import ap.games.agentshooter.hud.HUDMummyFace;
import ap.games.agentshooter.hud.HUDPlayerDamage;
import ap.games.agentshooter.hud.HUDScore;
import ap.games.agentshooter.hud.HUDSpriteOverlay;
import ap.games.agentshooter.hud.HUDStreak;
import ap.games.agentshooter.hud.HUDWeapon;
import ap.games.agentshooter.hud.HUDWeaponSelect;
import ap.games.agentshooter.hud.HUDWeaponType;
import ap.games.agentshooter.state.StateInformationCache;
import ap.games.engine.EngineComponent;
import ap.games.engine.GameContext;
import ap.games.engine.GameContextEventHandler;
import ap.games.engine.GameContextException;
import ap.games.engine.GameContextLoopControl;
import ap.games.engine.GameOptions;
import ap.games.engine.HUDComponent;
import ap.games.engine.IGamePlayScreen;
import ap.games.engine.Input;
import ap.games.engine.Message;
import ap.games.engine.OnscreenHUD;
import ap.games.engine.audio.MusicPlayer;
import ap.games.engine.input.OnDoubleTapEventHandler;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.input.onTouchEventHandler;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.SWGameView;
import ap.io.ResourceManager;

import java.io.FileNotFoundException;

/**
 * Passes a PlayerList to the base class, and getPlayers casts the players list back to it so every
 * caller here can work with Player objects directly.
 */
public class AgentShooterGameContext extends AgentGameContext {
    
    /**
     * Stack of scenes where index 0 is the base scene; popGameLevelOffStack returns a player
     * there, and allocation, disposal, pipeline setup and the debug view walk every index.
     */
    public SceneList scenes = new SceneList(this);
    /**
     * Holds the pointer id of the touch that steers the scope, or -1 when no touch does. It is
     * static, so every context shares one value. At start no touch steers the scope, so it is -1.
     */
    public static int sScopeMovingByPointerId = -1;
    
    /**
     * Id that marks the counter object: a touch whose hit-tested target has this id starts or ends
     * a counter drag instead of firing. It is the hash code of the string "counter", which Java
     * defines the same way on every run.
     */
    public final static int COUNTERID = "counter".hashCode();

    protected float _bottomRightCornerHudOffset = 0;
    
    /**
     * These two objects are also added as HUD items in configureHeadsUpDisplay. The outro posts
     * its summary lines to screenMessages, and a double tap during the ending state clears it.
     */
    public HUDScreenMessages screenMessages = new HUDScreenMessages();
    public HUDStaticScreenText screenText = new HUDStaticScreenText();
    /**
     * preloadedLevels, stateInfo and prefabPoolCache are attached as uptime handlers in the
     * constructor. stateInfo and prefabPoolCache also get their resources in allocResources, and
     * each of them is disposed and nulled in disposeInternals.
     */
    public PreloadedSceneList preloadedLevels = new PreloadedSceneList(this);
    public StateInformationCache stateInfo = new StateInformationCache();
    public PrefabPoolCache prefabPoolCache = new PrefabPoolCache();
    public TextEffectPool textEffectPool = new TextEffectPool(60,new TextEffect());
    
    public AgentShooterGameContext(IGamePlayScreen gameScreen, Renderer renderer, boolean forceLegacySoundMode)
    throws GameContextException {
        super(gameScreen, renderer, forceLegacySoundMode,new PlayerList());

        // Handlers are attached in a fixed order: HUD, sounds, preloaded levels, scenes, state
        // cache, then prefab cache. The field initializers above run before this constructor body,
        // so the fields attached here already hold their objects.
        components.attachUptimeHandler(HUD);
        components.attachUptimeHandler(soundManager);
        components.attachUptimeHandler(preloadedLevels);
        components.attachUptimeHandler(scenes);
        components.attachUptimeHandler(stateInfo);
        components.attachUptimeHandler(prefabPoolCache);
        
    } // end constructor
    

    /**
     * Convenience getter method so we don't have to keep cast-ing the list.
     */
    public final PlayerList getPlayers() {
        return (PlayerList) this.players;
    }
    
    @Override
    protected void configureHeadsUpDisplay(){
        
        // Items are added in a fixed sequence. First come the loading screen, frame rate, overlays
        // and damage effects. Then come the view-dependent controls, the status counters and the
        // optional weapon selection. The skip hint, screenMessages and screenText are added last.
        HUD.items.add(new HUDLoading(AgentConstants.hud_logo_invert,AgentConstants.hud_logo_normal));
        HUD.items.add(new HUDFrameRate());
        HUD.items.add(new HUDSpriteOverlay());
        HUD.items.add(new HUDPlayerDamage());
        HUD.items.add(new HUDGrenadeFlash());
        HUD.items.add(new HUDMummyFace());
        HUD.items.add(new HUDGrimReaper());
        // The bullet trail, weapon, crouch, joystick and joypad items are added only when the
        // renderer has exactly one view; with more views these controls are left out.
        if (Renderer.numberOfViews == 1) {
            HUD.items.add(new HUDBulletTrail());
            HUD.items.add(new HUDWeapon());
            HUD.items.add(new HUDCrouching());
            HUD.items.add(new HUDJoyStick());
            HUD.items.add(new HUDJoyPad());
        }
        HUD.items.add(new HUDGrenades());
        HUD.items.add(new HUDScore());
        HUD.items.add(new HUDStreak());
        HUD.items.add(new HUDHealth());
        HUD.items.add(new HUDInnocents());
        HUD.items.add(new HUDGameTime());
        HUD.items.add(new HUDAccuracy());
        HUD.items.add(new HUDDuel());
        HUD.items.add(new HUDDuelInfo());
        // The weapon type and weapon selection items are added only when GameProgress allows the
        // player to choose a weapon.
        if (GameProgress.canPlayerSelectWeapon()) {
            HUD.items.add(new HUDWeaponType());
            HUD.items.add(new HUDWeaponSelect());
        }

        HUD.items.add(new HUDDoubleTabToSkip());
        // These are the context's own fields rather than new objects, so the outro and the
        // double-tap handler can post to and clear the same lists the HUD holds.
        HUD.items.add(screenMessages);
        HUD.items.add(screenText);
    }

    
    /**
     * Installs the Agent Shooter-specific touch handler.
     */
    @Override
    protected void configureInputs() {
        
        // Replaces the static Input touch handler. The anonymous class keeps a reference to this
        // context, which disposeInternals releases by setting the field back to null. Each public
        // callback casts the event's player to Player and hands it to a private overload.
        Input.onTouchEvent = new onTouchEventHandler() {
            
            // Dragging a finger moves the scope only when the options do not prefer the joystick.
            private final boolean canTouchToMoveScope(){
                return !GameOptions.preferJoystickInsteadofDragging;
            }
            
            @Override
            public void onTouchEventDown(TouchEvent touchEvent) {
                Player player = (Player) touchEvent.player;
                this.onTouchEventDown(touchEvent, player);
            }
            
            private void onTouchEventDown(TouchEvent touchEvent, Player player){
                // player is disabled so we don't care
                if(player != null && !player.disabled) {
                    
                    try {
                        // The scene is hit-tested at the touch point and the result is stored on
                        // the event, so move and up see the same target unless a move replaces it.
                        // The HUD check runs next, and a HUD hit takes precedence over every
                        // weapon or counter action.
                        touchEvent.targetObj = player.scene.compareBoundingRect(touchEvent.x, touchEvent.y);                        
                        AgentShooterEngineObject target = (AgentShooterEngineObject) touchEvent.targetObj;                        
                        HUDComponent h = HUD.checkIfHudPressed(touchEvent, touchEvent.x, touchEvent.y);
                        
                        // Touch handling uses a fixed priority: HUD, then starting to aim the
                        // sniper rifle, then moving the scope while aiming, then the counter drag,
                        // then firing.
                        if(h != null) {                        
                            // The HUD item is stored on the event, so later moves and the release
                            // of this finger go to the same item even if the finger leaves it.
                            touchEvent.hud = h;
                            h.onTouch(touchEvent, AgentShooterGameContext.this, player, touchEvent.x, touchEvent.y);
                        }
                        else if (player.weapon.getWeaponType()==PlayerWeapon.WEAPON_SNIPERRIFLE && !player.weapon.isAiming()) {
                            // A touch with the sniper rifle starts aiming instead of firing, and this
                            // pointer becomes the one that owns the scope.
                            player.weapon.aim(0,touchEvent.x,touchEvent.y);
                            // Storing the pointer id makes this finger the scope owner. Its later
                            // moves steer the scope, and its release frees the scope again.
                            sScopeMovingByPointerId = touchEvent.pointerId;
                        }
                        else if (player.weapon.isAiming()) {
                            // While aiming, a touch takes the scope if dragging is allowed and
                            // nobody owns it, or keeps the scope if this pointer already owns it.
                            // For example, with the owner at -1 and dragging on, pointer 2 becomes
                            // the owner. A touch made while aiming never reaches pullTrigger,
                            // because firing is the last branch and is reached only when the
                            // weapon is not aiming.
                            if ((canTouchToMoveScope() && sScopeMovingByPointerId==-1) || sScopeMovingByPointerId==touchEvent.pointerId ) {
                                sScopeMovingByPointerId = touchEvent.pointerId;
                            }
                            else if (canTouchToMoveScope() && player.weapon.getWeaponType()!=PlayerWeapon.WEAPON_TURRET && sScopeMovingByPointerId != -1) {
                                // another pointer already moves the scope; it is not taken over
                                int jackMovingScopeFromPointerId = sScopeMovingByPointerId;
                                int jackingMovingScopeForPointerId = touchEvent.pointerId;
                            }
                        }
                        else if (target!=null && COUNTERID==target.getId() && GameProgress.canPlayerCrouch()) {
                            // A counter drag starts only when the hit target carries COUNTERID and
                            // crouching is unlocked; otherwise the touch falls through to firing.
                            player.doCounterDrag(touchEvent);
                        }
                        else {
                            // The turret never fires when the screen is touched.
                            if (player.weapon.getWeaponType()!=PlayerWeapon.WEAPON_TURRET) {
                                player.weapon.pullTrigger(touchEvent);
                            }
                        }
                    }
                    catch (Exception ex) {
                        // Errors from hit-testing, HUD or weapon calls are printed and handed to
                        // onError, so they are not thrown back to the caller of the input
                        // callback.
                        ex.printStackTrace();   
                        AgentShooterGameContext.this.onError(ex);
                    }
                }
                
            }
            
            @Override
            public void onTouchEventMove(TouchEvent touchEvent) {
                Player player = (Player)touchEvent.player;
                this.onTouchEventMove(touchEvent,player);
            }
            
            private void onTouchEventMove(TouchEvent touchEvent, Player player) {
                
                // Like down, a missing or disabled player is ignored.
                if(player != null && !player.disabled) {
                    try {
                        // The target is hit-tested again on each move unless it is the counter. A
                        // counter drag therefore keeps the counter as its target while the finger
                        // leaves its bounds, and the release can still match COUNTERID.
                        if (touchEvent.targetObj==null || touchEvent.targetObj.getId()==0 || touchEvent.targetObj.getId()!=COUNTERID) {
                            touchEvent.targetObj = player.scene.compareBoundingRect(touchEvent.x, touchEvent.y);
                        }
                
                        if(touchEvent.hud != null) {
                            touchEvent.hud.onTouch(touchEvent, AgentShooterGameContext.this, player, touchEvent.x, touchEvent.y);
                        }
                        else if(player.weapon.isAiming() && canTouchToMoveScope() && sScopeMovingByPointerId==touchEvent.pointerId) {
                            // Only the pointer that owns the scope moves it, and only while the
                            // weapon is aiming and dragging is allowed. Moves from other fingers
                            // are ignored.
                            player.doScopeMove(touchEvent);                    
                        }
                    }
                    catch (Exception ex) {
                        // Move errors go to onError without the stack-trace print used on touch
                        // down.
                        AgentShooterGameContext.this.onError(ex);
                    }   
                }
            }
            
            @Override
            public void onTouchEventUp(TouchEvent touchEvent) {
                
                Player player = (Player) touchEvent.player;
                this.onTouchEventUp(touchEvent, player);
            }
            
            private void onTouchEventUp(TouchEvent touchEvent, Player player) {
                
                try {
                    // Like down, a missing or disabled player is ignored; clearEvent in the
                    // finally block still runs after any failure.
                    if(player != null && !player.disabled) {
                    
                        // The target comes from touch down or the last move, so for a counter drag
                        // it is still the counter object here.
                        AgentShooterEngineObject target = touchEvent.targetObj==null ? 
                                                          null : 
                                                          (AgentShooterEngineObject)touchEvent.targetObj;
                        if (touchEvent.hud != null) {
                            // A touch that began on a HUD item ends on that item, whatever else
                            // the release would have matched.
                            touchEvent.hud.onTouchEnd(touchEvent, AgentShooterGameContext.this, player, touchEvent.x, touchEvent.y);
                        }
                        else if (sScopeMovingByPointerId==touchEvent.pointerId) {
                            // Releasing the owning finger resets the owner to -1 before the player
                            // stops moving the scope, so the next touch can take the scope over.
                            sScopeMovingByPointerId = -1;
                            player.stopMovingScope(touchEvent);
                        }
                        else if (target!=null && COUNTERID==target.getId() && GameProgress.canPlayerCrouch()) {
                            player.releaseCounterDrag(touchEvent);
                        }
                        else if (player.weapon.isTriggerFinger(touchEvent)) {
                            // Each weapon trigger is released only by the finger the weapon
                            // recognises for it, checking the first trigger before the second. A
                            // release that matches none of the branches changes nothing.
                            player.weapon.releaseTrigger();
                        }
                        else if (player.weapon.isTriggerFinger2(touchEvent)) {
                            player.weapon.releaseTrigger2();
                        }
                    }
                }
                catch (Exception ex) {
                    AgentShooterGameContext.this.onError(ex);
                }
                finally {
                    // clearEvent is called for every up event, whatever the player state or any
                    // error above.
                    touchEvent.clearEvent();
                }
            }
            
            @Override
            public boolean onMultiTouchDown(TouchEvent pointer1, TouchEvent pointer2) {
                boolean ret = true;
                // With pinch-to-zoom handling on, both pointers are marked processed and true is
                // returned. Otherwise false is returned and the pointers are left as they were.
                // The move and move-begin callbacks below follow the same pattern.
                if (AgentConstants.handlePinchToZoom) {
                    pointer1.isProcessed = true;
                    pointer2.isProcessed = true;                        
                }
                else {
                    ret = false;
                }
                return ret;
            }
            
            @Override
            public boolean onMultiTouchMove(TouchEvent pointer1, TouchEvent pointer2) {
                boolean ret = true;
                if (AgentConstants.handlePinchToZoom) {
                    pointer1.isProcessed = true;
                    pointer2.isProcessed = true;
                }
                else {
                    ret = false;
                }
                return ret;
            }
            
            @Override
            public boolean onMultiTouchUp(TouchEvent pointer1, TouchEvent pointer2) {
                boolean ret;
                if (AgentConstants.handlePinchToZoom) {
                    // On multi-touch up both pointers are cleared, while on multi-touch end only
                    // pointer1 is cleared.
                    pointer1.clearEvent();
                    pointer2.clearEvent();
                    ret = true;
                }
                else {
                    ret = false;
                }
                return ret;
            }
            
            @Override
            public boolean onMultiTouchEnd(TouchEvent pointer1, TouchEvent pointer2) {
                boolean ret;
                if (AgentConstants.handlePinchToZoom) {
                    pointer1.clearEvent();
                    ret = true;
                }
                else {
                    ret = false;
                }
                return ret;
            }
            
            @Override
            public boolean onMultiTouchMoveBegin(TouchEvent pointer1, TouchEvent pointer2) {
                boolean ret = true;
                if (AgentConstants.handlePinchToZoom) {
                    pointer1.isProcessed = true;
                    pointer2.isProcessed = true;                        
                }
                else {
                    ret = false;
                }
                return ret;
            }
        };
    }

    
    @Override
    protected void configureLoopControl() throws GameContextException {
        
        // Each handler and control is created only when its field is null. Calling this method
        // again keeps the existing instances together with their state, such as the intro start
        // time and the outro end time.
        if(eventLoopBegin == null) {
            eventLoopBegin = new GameContextEventHandler() {

                @Override
                public void disposeInternals() {
                }

                @Override
                public void onFire(long uptime, GameContext gameContext) {
                    onFire(uptime, (AgentShooterGameContext)gameContext);
                }
                
                private void onFire(long uptime, AgentShooterGameContext gameContext) {
                    // The loop-begin event starts the level's music, if the level has any, through
                    // maybeStartMusic.
                    gameContext.maybeStartMusic();
                }
            };
        }

        if(eventLoopPause == null) {
            eventLoopPause = new GameContextEventHandler() {

                @Override
                public void disposeInternals() {
                }

                @Override
                public void onFire(long uptime, GameContext gameContext) {
                    onFire(uptime, (AgentShooterGameContext)gameContext);
                }

                private void onFire(long uptime, AgentShooterGameContext gameContext) {
                    // Music is paused only when a music resource is configured. Sounds are paused
                    // and the HUD is disabled in every case, and eventLoopResume turns both back
                    // on.
                    if(AgentConstants.musicResource != 0)
                        ap.games.engine.audio.MusicPlayer.pause();

                    gameContext.soundManager.pause();
                    gameContext.HUD.enabled = false;
                }
            };
        }
        
        if(eventLoopPaused == null) {
            eventLoopPaused = new GameContextEventHandler() {

                @Override
                public void disposeInternals() {
                }

                @Override
                public void onFire(long uptime, GameContext gameContext) {
                    onFire(uptime, (AgentShooterGameContext)gameContext);
                }

                private void onFire(long uptime, AgentShooterGameContext gameContext) {

                }
            };
        }
        
        if(eventLoopResume == null) {
            eventLoopResume = new GameContextEventHandler() {

                @Override
                public void disposeInternals() {
                }

                @Override
                public void onFire(long uptime, GameContext gameContext) throws GameContextException {
                    onFire(uptime, (AgentShooterGameContext)gameContext);
                }

                private void onFire(long uptime, AgentShooterGameContext gameContext) throws GameContextException {
       
                    // Resume checks the music player's current definition instead of
                    // musicResource, restarts it and applies the offset music volume from the
                    // options again.
                    if (MusicPlayer.getCurrentDefinitionId()!=0) {
                        MusicPlayer.start();
                        MusicPlayer.setVolume(GameOptions.getOffsetMusicVolume());
                    }
                    gameContext.HUD.enabled = true;
                    gameContext.soundManager.resume();
                }
            };
        }
        
        if(eventLoopEnd == null) {
            eventLoopEnd = new GameContextEventHandler() {

                @Override
                public void disposeInternals() {

                }

                @Override
                public void onFire(long uptime, GameContext gameContext) {
                    onFire(uptime, (AgentShooterGameContext)gameContext);
                }
                
                private void onFire(long uptime, AgentShooterGameContext gameContext) {
                    // Music is stopped only if a definition is current, but the player is cleared
                    // in every case.
                    if(MusicPlayer.getCurrentDefinitionId() != 0) {
                        MusicPlayer.stop();
                    }

                    MusicPlayer.clear();
                }
            };
        }
        
        if(controlIntro == null)
        {
            controlIntro = new GameContextLoopControl() {

                /**
                 *  Uptime at which the intro started; the intro texts are timed from it.
                 */
                private long mUptime = 0;
                
                @Override
                public boolean blockControl(long uptime, GameContext gameContext) {
                    return this.blockControl(uptime, (AgentShooterGameContext)gameContext);
                }
                
                private boolean blockControl(long uptime, AgentShooterGameContext gameContext) {
                    boolean ret = false;
                    
                    // The first call records its uptime as the intro start. mUptime is written
                    // only while it is 0, so every later call measures from that point.
                    if (this.mUptime==0) {
                        this.mUptime = uptime;
                    }
                    long diff = uptime - this.mUptime;
                    
                    int count = gameContext.getPlayers().size();
                    for (int i=0; i<count; i++) {
                        
                        Player p = gameContext.getPlayers().get(i);
                        
                        if(!p.introd) {
                            // Each player's text follows the elapsed time. Up to 999 ms shows
                            // READY with the map's intro message, 1000 to 1899 shows SET, 1900 to
                            // below 2799 shows GO, and from 2800 on the texts are cleared and the
                            // player is marked as introduced. For example, a start at 5000 and a
                            // call at 6200 give a diff of 1200, which shows SET.
                            if(diff <= 999) {
                                p.staticMainText = AgentConstants.TEXT_READY;
                                p.staticSubText = GameProgress.currentMap.introMessage;
                            }
                            else if(diff >= 1000 && diff <= 1899) {
                                p.staticMainText = AgentConstants.TEXT_SET;
                            }
                            else if(diff >= 1900 && diff < 2799) {
                                p.staticMainText = AgentConstants.TEXT_GO;
                            }
                            else if(diff >= 2800) {
                                p.staticMainText = null;
                                p.staticSubText = null;
                                p.introd = true;
                            }
                        }
                        
                        // The result stays true while any player is not yet introduced, so a
                        // player who finishes the intro earlier does not end it for the others.
                        if (!p.introd) {
                            ret = true;            
                        }
                    }
                    
                    
                    return ret;
                }

                @Override
                protected void disposeInternals() {
                    // No internals
                }
            };
        }
    
        if(controlGameplay == null) {
            controlGameplay = new GameContextLoopControl() {

                /**
                 * Moves the player from a nested scene back to the base scene (index 0)
                 * and pauses the nested scene.
                 */
                private void popGameLevelOffStack(AgentShooterGameContext gameContext, Player player, Scene scene){

                    // The nested scene's active timeline is detached from both the uptime handlers
                    // and the pipeline before the scene itself is paused.
                    gameContext.components.detachUptimeHandler(scene.getActiveTimeline());
                    
                    gameContext.pipeline.unregisterPipelineComponent(scene.getActiveTimeline());
                    
                    scene.pauseContextPipeline();
                    scene.pauseUptimeHandler();
                    // The player leaves the nested scene's list and joins the base scene's list.
                    // player.scene is updated last, so the next gameplay check reads the base
                    // scene's timeline.
                    scene.getPlayers().remove(player);
                    
                    Scene oldLevel = gameContext.scenes.getAtIndex(0);
                    oldLevel.unpauseContextPipeline();
                    oldLevel.unpauseUptimeHandler();
                    oldLevel.setAgentConstants(false);
                    oldLevel.pauseRenderer = false;
                    oldLevel.getPlayers().add(player);
                    player.scene = oldLevel;
                }                
  
                @Override
                public boolean blockControl(long uptime, GameContext gameContext) {
                    return this.blockControl(uptime, (AgentShooterGameContext)gameContext);
                }
                
                private boolean blockControl(long uptime, AgentShooterGameContext gameContext) {
                    // The result starts true. With several players it is set back to true at the
                    // top of each iteration, so before the goal checks below only the last
                    // player's verdict remains.
                    boolean ret = true;
                    int numPlayers = gameContext.getPlayers().size();
                    Player p;
                    
                    for (int i=0; i<numPlayers; i++) {
                        p = gameContext.getPlayers().get(i);
                        if (numPlayers > 1) {                            
                            ret = true;
                        }
                        
                        // A single disabled player ends gameplay at once. This is how a player
                        // disabled in an earlier call without ret being set, as by the mummy
                        // curse, stops play on the next call.
                        if ( numPlayers == 1 && p.disabled) {
                            return false;
                        }
                        
                        if (!p.disabled) {
                            
                            /**
                             * Level is complete if the timeline has no remaining events
                             */
                            if( p.scene.getActiveTimeline().events.size() == 0 && !p.disabled) {
                                // is there a level above us in the stack we need to pop?
                                if (numPlayers == 1 && gameContext.scenes.getAtIndex(0) != p.scene) {
                                    // With one player in a nested scene, an empty timeline returns
                                    // the player to the base scene and play continues. A lone
                                    // player finishes only when the base scene's timeline is
                                    // empty.
                                    ret = true;
                                    popGameLevelOffStack(gameContext,p,p.scene);
                                }
                                else {
                                    ret = false;
                                    // Otherwise, finishing the timeline disables the player as
                                    // finished. In a duel the reason becomes won duel, and the
                                    // player's last reaction time is added to duelSumReactionTime,
                                    // which the outro averages over duelWins.
                                    p.disabled = true;
                                    p.disableReason = Player.PLAYER_DISABLE_REASON_FINISHED;
                                   
                                    // in a duel, finishing the timeline wins the round
                                    if (p.scene.goals.isDuel()) {
                                        p.duelSumReactionTime += p.lastReactionTime;
                                        p.duelWins++;
                                        p.wonLastDuel = true;
                                        p.disableReason = Player.PLAYER_DISABLE_REASON_WONDUEL;
                                        
                                        if (Renderer.numberOfViews!=1) {
                                            // With more than one view, the opponent is chosen by
                                            // player number: number 1 treats index 1 as the other
                                            // player, and any other number treats index 0. The
                                            // opponent is disabled as having lost the round.
                                            if (p.getPlayerNumber()==1) {
                                                gameContext.getPlayers().get(1).duelLoss++;
                                                gameContext.getPlayers().get(1).wonLastDuel = false;
                                                gameContext.getPlayers().get(1).disabled = true;
                                                gameContext.getPlayers().get(1).disableReason = Player.PLAYER_DISABLE_REASON_LOSTDUEL;
                                                
                                            }
                                            else {
                                                gameContext.getPlayers().get(0).duelLoss++;
                                                gameContext.getPlayers().get(0).wonLastDuel = false;
                                                gameContext.getPlayers().get(0).disabled = true;
                                                gameContext.getPlayers().get(0).disableReason = Player.PLAYER_DISABLE_REASON_LOSTDUEL;
                                                
                                            }
                                            
                                        }
                                    }
                                   
                                }
                               
                            }
                            /**
                             * Player is disabled if they have 0 health or less
                             */
                            else if( p.health - p.doDamageAmount <= 0 ) {
                                // Pending damage is checked before it is applied. With health 20
                                // and doDamageAmount 25, 20 - 25 is at most 0, so the player dies,
                                // health is set to 0 and the pending damage is cleared.
                                ret = false;
                                p.disabled = true;
                                p.disableReason = Player.PLAYER_DISABLE_REASON_KILLED;
                                p.health = 0;
                                p.doDamageAmount = 0;

                                // in a duel, dying loses the round
                                if (p.scene.goals != null && p.scene.goals.isDuel()){
                                    // A death in a duel counts as a lost round for this player.
                                    // With more than one view it also counts as a won round for
                                    // the opponent, who is chosen by player number as in the
                                    // finish case.
                                    p.disableReason = Player.PLAYER_DISABLE_REASON_LOSTDUEL;
                                    p.duelLoss++;
                                    p.wonLastDuel = false;
                                    if (Renderer.numberOfViews != 1){
                                        // the other player won this round
                                        if (p.getPlayerNumber()==1) {
                                            gameContext.getPlayers().get(1).duelWins++;
                                            gameContext.getPlayers().get(1).wonLastDuel = true;
                                            gameContext.getPlayers().get(1).disabled = true;
                                            gameContext.getPlayers().get(1).disableReason = Player.PLAYER_DISABLE_REASON_WONDUEL;
                                        }
                                        else {
                                            gameContext.getPlayers().get(0).duelWins++;
                                            gameContext.getPlayers().get(0).wonLastDuel = true;
                                            gameContext.getPlayers().get(0).disabled = true;
                                            gameContext.getPlayers().get(0).disableReason = Player.PLAYER_DISABLE_REASON_WONDUEL;
                                        }
                                    }
                                }
                            }
                            /**
                             * Player is disabled if they shoot too many innocents 
                             */
                            else if ( p.innocentsShot >= AgentConstants.maxInnocentsShot ) {
                                // Reaching maxInnocentsShot fails the level. For example, with a
                                // maximum of 3, the third innocent shot disables the player.
                                ret = false;
                                p.disabled = true;
                                p.disableReason = Player.PLAYER_DISABLE_REASON_INNOCENTS;
                            }
                            /**
                             * Level ends when a mandatory death was triggered
                             */
                            else if ( p.mandatoryDeath ) {
                                ret = false;
                                p.disabled = true;
                                p.disableReason = Player.PLAYER_DISABLE_REASON_FORCED;                            
                            }
                            /**
                             * Level ends once the mummy curse strength exceeds 100
                             */
                            else if ( AgentConstants.mummyCurseStrength > 100 ) {
                                // This case does not set ret to false, and since the reason is the mummy
                                // curse the ending text falls back to finished. Whether play ends is
                                // left to the later checks.
                                p.mandatoryDeath = true;
                                p.mandatoryDeathMessage = AgentConstants.TEXT_MUMMIES_CURSE;
                                Renderer.globalAlpha = 1.0f;
                                p.disabled = true;
                                p.disableReason = Player.PLAYER_DISABLE_REASON_MUMMYCURSE;
                            }
                            /**
                             * Level ends if the timer goes to zero (only valid if there's a maxLifespan set).
                             */
                            else if ( p.scene.maxLifespan > 0 && p.scene.timeRemaining <= 0 ) {
                                // The timer applies only to scenes with a positive maxLifespan.
                                // Only high-score and most-targets goals disable the player here.
                                // With other goals ret is still false, so the ending text is set
                                // and the timeline cleared, and the next call takes the
                                // empty-timeline branch.
                                ret = false;
                                if(p.scene.goals != null && p.scene.goals.winBy == GameLevelGoals.WIN_BY_HIGHSCORE) {
                                    p.disabled = true;
                                    p.disableReason = Player.PLAYER_DISABLE_REASON_TIMERANOUT;
                                } else if(p.scene.goals != null && p.scene.goals.winBy == GameLevelGoals.WIN_BY_MOSTTARGETS) {
                                    p.disabled = true;
                                    p.disableReason = Player.PLAYER_DISABLE_REASON_FINISHED;
                                }
                            }
                            
                            /**
                             * Set the text shown for the player's disable reason.
                             */
                            if ( !ret ) {
                                // Whenever a player stops the level, the ending text is set from
                                // disableReason and the active timeline is emptied. With one
                                // player the loop ends here.
                                this.setPlayerEndingText(p);
                                
                                p.scene.getActiveTimeline().events.clear();
                                
                                if (numPlayers == 1) {
                                    break;
                                }
                            }
                        }
                        
                    } // for each player loop
                        
                    // Goal handling runs with several players, or with one player once that player
                    // is disabled. It reads the goals from player 0's scene. For high-score, race
                    // and most-targets goals it returns directly instead of using ret.
                    if (numPlayers>1 || gameContext.getPlayers().get(0).disabled) {
                        p = gameContext.getPlayers().get(0);
                        
                        if (p.scene.goals != null) {
                            
                            // continue while at least one player is still active
                            if(p.scene.goals.winBy == GameLevelGoals.WIN_BY_HIGHSCORE) {
                                // High score: the loop stops at the first enabled player, so the
                                // result is true while any player is enabled. For example, players
                                // that are disabled and then enabled give false, then true and a
                                // break, and the method returns true.
                                boolean allPlayersAreDisabled = false;
                                
                                for (int pI=0; pI<numPlayers; pI++) {
                                    allPlayersAreDisabled = gameContext.getPlayers().get(pI).disabled;
                                    if (!allPlayersAreDisabled) break;    
                                }
                                return !allPlayersAreDisabled;
                            }
                            // a player who completed the timeline ends the game for all
                            else if(p.scene.goals.winBy == GameLevelGoals.WIN_BY_RACE) {
                                // Race: the loop stops at the first player disabled as finished.
                                // Every player still enabled is then marked as having lost the
                                // race, and false is returned. If nobody finished, the flag ends
                                // false and play continues.
                                boolean atLeastOnePlayerDisabled = false;
                                
                                for (int pI=0; pI<numPlayers; pI++) {
                                    
                                    // If any player has finished, every player who is still enabled
                                    // is disabled as having lost the race.
                                    if(gameContext.getPlayers().get(pI).disabled && gameContext.getPlayers().get(pI).disableReason == Player.PLAYER_DISABLE_REASON_FINISHED) {
                                        atLeastOnePlayerDisabled = true;
                                    }
                                    else {
                                        atLeastOnePlayerDisabled = false;
                                    }
                                    
                                    if(atLeastOnePlayerDisabled) {
                                        setAllPlayersAsDisabled(Player.PLAYER_DISABLE_REASON_LOSTRACE);
                                        break;
                                    }
                                }

                                return !atLeastOnePlayerDisabled;
                            }
                            // any disabled player ends the game for all
                            else if(p.scene.goals.winBy == GameLevelGoals.WIN_BY_MOSTTARGETS) {
                                // Most targets: the first disabled player found causes all the
                                // others to be disabled as finished, and false is returned;
                                // otherwise the result is true.
                                boolean atLeastOnePlayerDisabled = false;
                                
                                for (int pI=0; pI<numPlayers; pI++) {
                                    atLeastOnePlayerDisabled = gameContext.getPlayers().get(pI).disabled;
                                    if(atLeastOnePlayerDisabled) {
                                        setAllPlayersAsDisabled(Player.PLAYER_DISABLE_REASON_FINISHED);
                                        break;
                                    }
                                }

                                return !atLeastOnePlayerDisabled;                                
                            }
                            else if (p.scene.goals.winBy == GameLevelGoals.WIN_BY_DUEL1) {
                                // Duel formats: WIN_BY_DUEL1 is one round, WIN_BY_DUEL3 is best of
                                // three (two needed), WIN_BY_DUEL5 is best of five (three needed).
                                ret = this.handleDuelExit(numPlayers, gameContext, p, 1, 1);
                            }
                            else if (p.scene.goals.winBy == GameLevelGoals.WIN_BY_DUEL3) {
                                ret = this.handleDuelExit(numPlayers, gameContext, p, 2, 3);
                            }
                            else if (p.scene.goals.winBy == GameLevelGoals.WIN_BY_DUEL5) {
                                ret = this.handleDuelExit(numPlayers, gameContext, p, 3, 5);
                            }
                        }
                        
                    }

                    // For duel goals ret holds the handleDuelExit result. For any other goal, or
                    // when the goal branch was not entered, it is the verdict from the player
                    // loop.
                    return ret;
                    
                } // blockControl control method
                
                // Decides after each check whether a duel goes on, using player 0's round counts.
                // maxScore is the number of round wins or losses that ends the duel, and
                // maxMatches is the most rounds played. For best of three (2, 3), one win and one
                // loss give 1 + 1 < 3, so a new round starts; two losses end the duel with false.
                // The result is true while no player is disabled.
                private final boolean handleDuelExit(int numPlayers, AgentShooterGameContext gameContext, Player p, int maxScore, int maxMatches){

                    // if either player is disabled, the current duel round is over
                    boolean ret;
                    boolean atLeastOnePlayerDisabled = false;
                    for (int pI=0; pI<numPlayers; pI++) {
                        atLeastOnePlayerDisabled = gameContext.getPlayers().get(pI).disabled;
                        if(atLeastOnePlayerDisabled) {
                            break;
                        }
                    }
                    if (atLeastOnePlayerDisabled){
                        // once a player reached the score limit the duel ends; otherwise the next round starts
                        if (p.duelLoss >= maxScore) {
                            // The losing player gets TEXT_LOSER and no sub text. With more than
                            // one view, the other player is disabled as the winner with
                            // TEXT_WINNER.
                            ret = false;
                            p.disabled = true;
                            p.disableReason = Player.PLAYER_DISABLE_REASON_LOSTDUEL;
                            p.staticMainText = AgentConstants.TEXT_LOSER;
                            p.staticSubText = null;
                            if (Renderer.numberOfViews != 1){
                                // the other player won the duel
                                if (p.getPlayerNumber()==1) {
                                    gameContext.getPlayers().get(1).disabled = true;
                                    gameContext.getPlayers().get(1).disableReason = Player.PLAYER_DISABLE_REASON_WONDUEL;
                                    gameContext.getPlayers().get(1).staticMainText = AgentConstants.TEXT_WINNER;
                                    gameContext.getPlayers().get(1).staticSubText = null;
                                }
                                else {
                                    gameContext.getPlayers().get(0).disabled = true;
                                    gameContext.getPlayers().get(0).disableReason = Player.PLAYER_DISABLE_REASON_WONDUEL;
                                    gameContext.getPlayers().get(0).staticMainText = AgentConstants.TEXT_WINNER;
                                    gameContext.getPlayers().get(0).staticSubText = null;
                                }
                            }
                        }
                        else if (p.duelWins >= maxScore) {
                            // Player 0 gets the won-duel reason and TEXT_WINNER. With more than
                            // one view, the other player is disabled as the loser with TEXT_LOSER.
                            p.disableReason = Player.PLAYER_DISABLE_REASON_WONDUEL;
                            p.staticMainText = AgentConstants.TEXT_WINNER;
                            p.staticSubText = null;
                            if (Renderer.numberOfViews != 1){
                                // the other player lost the duel
                                if (p.getPlayerNumber()==1) {
                                    gameContext.getPlayers().get(1).disabled = true;
                                    gameContext.getPlayers().get(1).disableReason = Player.PLAYER_DISABLE_REASON_LOSTDUEL;
                                    gameContext.getPlayers().get(1).staticMainText = AgentConstants.TEXT_LOSER;
                                }
                                else {
                                    gameContext.getPlayers().get(0).disabled = true;
                                    gameContext.getPlayers().get(0).disableReason = Player.PLAYER_DISABLE_REASON_LOSTDUEL;
                                    gameContext.getPlayers().get(0).staticMainText = AgentConstants.TEXT_LOSER;
                                }
                            }
                            ret = false;
                        }
                        else if (p.scene.timelines.size()>0 && p.duelLoss+p.duelWins<maxMatches){

                            // A new round starts when the scene still has timelines and fewer than
                            // maxMatches rounds were played. Each player's health goes back to
                            // 100, the active timeline is disposed, the next one is loaded, and
                            // the ending state is reset.
                            int gc = gameContext.getPlayers().size();
                            for (int gi=0; gi<gc; gi++){
                                Player gP = gameContext.getPlayers().get(gi);
                                gP.health = 100;
                                gP.scene.getActiveTimeline().dispose();
                                gP.scene.getNextTimeLine();
                                this.resetPlayerEnding(gP);
                            }

                            ret = true;
                        }
                        else {
                            ret = true;
                        }
                    }
                    else{
                        ret = true;
                    }

                    return ret;
                }

                // Returns a player to the enabled state for the next duel round. It clears the
                // reason and the disabled flag, sets health to 100, zeroes the duel gun positions
                // and timing, sets zoom back to 1.0, and broadcasts a message so the HUD resets
                // its duel component.
                private final void resetPlayerEnding(Player player){
                    player.disableReason = Player.PLAYER_NOT_DISABLED;
                    player.disabled = false;
                    player.health = 100;
                    player.duelingGunPosition_pointer1 = 0.0f;
                    player.duelingGunPosition_pointer2 = 0.0f;
                    player.gunPositionUpMillis = 0l;
                    player.changeZoomTo(1.0f , Renderer.screenWidth/2f, Renderer.screenWidth/2f);
                    // The message accepts only OnscreenHUD recipients, and isSticky returns false.
                    // On execution it looks up the duel component by HUD_COMPONENT_DUEL and calls
                    // reset on it.
                    player.getGameContext().components.broadcastMessage(new Message(){

                        @Override
                        public boolean checkRecipient(EngineComponent recipient) {
                            return recipient instanceof OnscreenHUD ? true : false;
                        }
                        
                        @Override
                        protected boolean isSticky() {
                            return false;
                        }
                        
                        @Override
                        protected boolean doExecuteMessage(EngineComponent recipient) {
                            
                            HUDDuel duelHUD = (HUDDuel) ((OnscreenHUD)recipient).getComponent(AgentShooterHUDComponent.HUD_COMPONENT_DUEL);
                            duelHUD.reset();
                            
                            return true;
                        }
                        
                        @Override
                        protected void destroyMessage() {}
                        
                        @Override
                        public void configureMessage() {}

                    });
                }

                // Sets the ending text for a player from disableReason. Failures also fill
                // failReason1 and failReason2. A lost or won duel leaves the sub text as it was.
                // Any other reason, such as finished or the mummy curse, shows finished.
                private final void setPlayerEndingText(Player p) {

                    if (p.disableReason == Player.PLAYER_DISABLE_REASON_KILLED) {
                        p.staticMainText = AgentConstants.TEXT_FAILED;
                        p.staticSubText = AgentConstants.TEXT_FAILED_REASON_KILLED;
                        p.failReason1 = AgentConstants.TEXT_FAILED_REASON_KILLED;
                        p.failReason2 = AgentConstants.TEXT_FAILED_REACT_QUICKER;
                        
                    }
                    else if (p.disableReason == Player.PLAYER_DISABLE_REASON_INNOCENTS) {
                        p.staticMainText = AgentConstants.TEXT_FAILED;
                        p.staticSubText = AgentConstants.TEXT_FAILED_REASON_KILLEDINNOCENT;
                        p.failReason1 = AgentConstants.TEXT_FAILED_REASON_KILLEDINNOCENT;
                        p.failReason2 = AgentConstants.TEXT_FAILED_NOT_TRAINING;
                    }
                    else if (p.disableReason == Player.PLAYER_DISABLE_REASON_FORCED) {
                        p.staticMainText = AgentConstants.TEXT_FAILED;
                        p.staticSubText = p.mandatoryDeathMessage;
                        p.failReason1 = p.mandatoryDeathMessage;
                        p.failReason2 = AgentConstants.TEXT_FAILED_IT_HAPPENS;
                    }
                    else if (p.disableReason == Player.PLAYER_DISABLE_REASON_TIMERANOUT) {
                        p.staticMainText = AgentConstants.TEXT_FAILED;
                        p.staticSubText = AgentConstants.TEXT_FAILED_REASON_OUTOFTIME;
                        p.failReason1 = AgentConstants.TEXT_FAILED_REASON_OUTOFTIME;
                        p.failReason2 = AgentConstants.TEXT_FAILED_QUICKER_THAN_THAT;
                    }
                    else if(p.disableReason == Player.PLAYER_DISABLE_REASON_LOSTRACE) {
                        // A lost race shows TEXT_FAILED with no sub text, but it still records the
                        // out-of-time reasons in failReason1 and failReason2.
                        p.staticMainText = AgentConstants.TEXT_FAILED;
                        p.staticSubText = null;
                        p.failReason1 = AgentConstants.TEXT_FAILED_REASON_OUTOFTIME;
                        p.failReason2 = AgentConstants.TEXT_FAILED_QUICKER_THAN_THAT;
                    }
                    else if (p.disableReason == Player.PLAYER_DISABLE_REASON_LOSTDUEL) {
                        p.staticMainText = AgentConstants.TEXT_LOST;
                    }
                    else if (p.disableReason == Player.PLAYER_DISABLE_REASON_WONDUEL) {
                        p.staticMainText = AgentConstants.TEXT_WIN;
                    }
                    else {
                        p.staticMainText = AgentConstants.TEXT_FINISHED;
                        p.staticSubText = null;
                    }

                }
                
                // Used by the race and most-targets rules. Players already disabled keep their own
                // reason and text; only players still enabled get the given reason and the
                // matching ending text.
                private final void setAllPlayersAsDisabled(int disableReason) {
                    AgentShooterGameContext gameContext = AgentShooterGameContext.this;
                    Player p;
                    int count = gameContext.getPlayers().size();
                    for (int i=0; i<count; i++) {
                        p = gameContext.getPlayers().get(i);
                        
                        if(!p.disabled) {
                            p.disabled = true;
                            p.disableReason = disableReason;
                            setPlayerEndingText(p);                            
                        }
                    }
                }
            
                @Override
                protected void disposeInternals() {
                }
            };
        }

        if(controlOutro == null) {
            controlOutro = new GameContextLoopControl() {

                /**
                 * Uptime when the level ended; the outro continues for a fixed time after it
                 */    
                public long millisAtLevelEnd = -1;
                
                @Override
                public boolean blockControl(long uptime, GameContext gameContext) {
                    return this.blockControl(uptime, (AgentShooterGameContext)gameContext);
                }
                
                private boolean blockControl(long uptime, AgentShooterGameContext gameContext) {
                
                    int numPlayers = gameContext.getPlayers().size();
                    Player p;
                    
                    for (int i=0; i<numPlayers; i++) {
                        p = gameContext.getPlayers().get(i);
                        // The first call records the end time and stops all sounds, with the
                        // initial -1 marking the time as unset. Because this runs inside the
                        // player loop, later players in that same call see an elapsed time of
                        // zero.
                        if(this.millisAtLevelEnd <= 0) {
                            this.millisAtLevelEnd = uptime;
                            gameContext.soundManager.stopAll();
                        }
                        else if(uptime - this.millisAtLevelEnd > 2250) //adjusted for our fadeout time
                        {
                            // Once more than 2250 ms have passed since the end time, a summary is
                            // built for each player in a two-player game and for any player who
                            // finished or won a duel. outrod ensures this happens once per player.
                            if ((numPlayers==2 || p.disableReason==Player.PLAYER_DISABLE_REASON_FINISHED || p.disableReason==Player.PLAYER_DISABLE_REASON_WONDUEL)
                             && !p.outrod) {
                                // Any screen messages left from play are removed, so the summary
                                // starts from an empty list.
                                gameContext.screenMessages.messages.clear();
                            
                                int actualScore = p.score;
                                // All summary lines share one y position, half the screen height
                                // less 15; a height of 800 gives 385.
                                float posy = Renderer.screenHeight/2f-15;
                                p.outrod = true;
                                SWGameView view = (SWGameView)gameContext.renderer.getView();
                                if(view != null) {                            
                                    // A double tap while the game is ending clears the screen
                                    // messages, which ends the outro early.
                                    view.setOnDoubleTapEventHandler(new OnDoubleTapEventHandler() {
                                        
                                        @Override
                                        public boolean onDoubleTap(MotionEvent e) {
                                            if(AgentShooterGameContext.this.gameState == GAME_STATE_ENDING)
                                                AgentShooterGameContext.this.screenMessages.clear();
                                            return false;
                                        }                                    
                                    });
                                }
                                
                                Resources res = resources;
                                
                                // For GOAL_METRIC_REACTION the average reaction time is shown
                                // instead of the score. For example, 4500 ms over 9 targets gives
                                // 500. A count of zero gives a non-finite float.
                                if (p.scene.goals.getGoalScore().getMetricType() == GameLevelGoals.Goal.GOAL_METRIC_REACTION) {
                                    float actualReactionTime = (float)p.targetsTotalUptime / (float)p.targetsTotal;
                                    int winBy = p.scene.goals.winBy;
                                    if((winBy == GameLevelGoals.WIN_BY_DUEL1 ||
                                       winBy == GameLevelGoals.WIN_BY_DUEL3 ||
                                       winBy == GameLevelGoals.WIN_BY_DUEL5) && p.duelWins > 0) {
                                        // In a duel the average is taken over rounds won, using
                                        // the sum collected when each round was won. A player who
                                        // won no round keeps the average over targets.
                                        actualReactionTime = (float) p.duelSumReactionTime / p.duelWins;
                                    }
                                    // The long cast drops the fraction of the reaction time before
                                    // formatting, so 512.8 is shown as 512.
                                    HUDScreenMessage s = new HUDScreenMessage(res.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_REACTIONTIME, 
                                                                                            (long)(actualReactionTime))); 
                                    s.color = Constants.Colors.green;
                                    s.screenPosY = posy; 
                                    s.showVibratingShadow = false;
                                    gameContext.screenMessages.add(s);
                                }
                                else {
                                    
                                    // Bonus lines are built only in a single-player game, and each
                                    // line is added only when its bonus is positive.
                                    if (gameContext.getPlayers().size()==1) {
                                        int accuracy = 0;
                                        if(AgentConstants.showHudAccuracy) {
                                            // Accuracy counts only when the HUD shows it;
                                            // otherwise 0 is passed to both the modified score and
                                            // the accuracy bonus.
                                            accuracy = (int) p.getAccuracy();
                                        }
                                        // The final score comes from the goals, using score,
                                        // largest streak, accuracy, health, time left, innocents
                                        // shot and grenades. The separate bonuses below are looked
                                        // up only to build the message lines.
                                        actualScore = p.scene.goals.getModifiedScore(p.score, p.largestStreak, accuracy, p.health, p.scene.timeRemaining, p.innocentsShot, p.grenades, false);                                    
    
                                        int streakBonus = p.scene.goals.getStreakBonus(p.largestStreak);
                                        int healthBonus = p.scene.goals.getHealthBonus(p.health);
                                        int timeBonus = p.scene.goals.getTimeBonus(p.scene.timeRemaining);
                                        int innocentsBonus = p.scene.goals.getInnocentsAliveBonus(p.innocentsShot);
                                        int grenadeBonus = p.scene.goals.getGrenadesRemainingBonus(p.grenades);

                                        int accuracyBonus = p.scene.goals.getAccuracyBonus(accuracy);
                                        
                                        HUDScreenMessage s;

                                        if(timeBonus > 0) {
                                            // Time left is shown as timeRemaining divided by 1000,
                                            // so 12000 appears as 12 next to its bonus.
                                            s = new HUDScreenMessage(res.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_TIME, 
                                                                                   (p.scene.timeRemaining / 1000), 
                                                                                   timeBonus));
                                            s.color = Constants.Colors.green;
                                            s.screenPosY = posy; 
                                            s.showVibratingShadow = false;
                                            gameContext.screenMessages.add(s);
                                        }                                   
                                        if(streakBonus > 0) {
                                            s = new HUDScreenMessage(res.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_STREAK, 
                                                                                   p.largestStreak, 
                                                                                   streakBonus));
                                            s.color = Constants.Colors.green;
                                            s.screenPosY = posy; 
                                            s.showVibratingShadow = false;
                                            gameContext.screenMessages.add(s);
                                        }
                                        if(healthBonus > 0) {
                                            // Health and accuracy are first formatted with the
                                            // percent-sign string, and that text is passed into
                                            // the bonus line.
                                            s = new HUDScreenMessage(res.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_HEALTH, 
                                                                                    res.getString(AgentConstants.TEXT_GAMEPLAY_PERCENTSIGN, 
                                                                                                  p.health), 
                                                                                    healthBonus));
                                            s.color = Constants.Colors.green;
                                            s.screenPosY = posy; 
                                            s.showVibratingShadow = false;;
                                            gameContext.screenMessages.add(s);
                                        }
                                        if(accuracyBonus > 0) {
                                            s = new HUDScreenMessage(res.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_ACCURACY, 
                                                                                    res.getString(AgentConstants.TEXT_GAMEPLAY_PERCENTSIGN, 
                                                                                    accuracy), 
                                                                                    accuracyBonus));                                   
                                            s.color = Constants.Colors.green;
                                            s.screenPosY = posy; 
                                            s.showVibratingShadow = false;
                                            gameContext.screenMessages.add(s);
                                        }
                                        if(innocentsBonus > 0) {
                                            // The line shows maxInnocentsShot minus innocentsShot;
                                            // with a maximum of 3 and one innocent shot it shows
                                            // 2.
                                            s = new HUDScreenMessage(res.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_INNOCENTSALIVE, 
                                                                    (AgentConstants.maxInnocentsShot - p.innocentsShot),
                                                                    innocentsBonus));
                                            s.color = Constants.Colors.green;
                                            s.screenPosY = posy; 
                                            s.showVibratingShadow = false;
                                            gameContext.screenMessages.add(s);
                                        }
                                        if(grenadeBonus > 0) {
                                            s = new HUDScreenMessage(res.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_LEFTOVERGRENADES,
                                                    p.grenades,
                                                    grenadeBonus));
                                            s.color = Constants.Colors.green;
                                            s.screenPosY = posy;
                                            s.showVibratingShadow = false;
                                            gameContext.screenMessages.add(s);
                                        }
                                    }
                                    
                                    HUDScreenMessage s;
                                    // In a duel the total line shows duelWins instead of a score.
                                    // Otherwise it shows actualScore, which is the modified score
                                    // with one player and the raw score with two.
                                    if(p.scene.goals.isDuel()) {
                                        s = new HUDScreenMessage(res.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_TOTALSCORE, p.duelWins));                                
                                    }
                                    else {
                                        s = new HUDScreenMessage(res.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_TOTALSCORE, actualScore));
                                    }
                                    s.color = Constants.Colors.green;
                                    s.screenPosY = posy; 
                                    s.showVibratingShadow = false;
                                    // The total line is tied to this player through s.player.
                                    s.player = p;
                                    gameContext.screenMessages.add(s);
                                }
                                
                                // With more than one player, an extra total line with player 0's
                                // raw score is added and tied to player 0.
                                if(numPlayers>1) {               
                                    HUDScreenMessage s = new HUDScreenMessage(resources.getString(AgentConstants.TEXT_GAMEPLAY_ENDING_TOTALSCORE, gameContext.getPlayers().get(0).score));
                                    s.color = Constants.Colors.green;
                                    s.screenPosY = posy; 
                                    s.showVibratingShadow = false;
                                    s.player = gameContext.getPlayers().get(0);
                                    gameContext.screenMessages.add(s);
                                }                        
                                // The static texts are cleared, so only the summary messages
                                // remain on screen.
                                p.staticMainText = null;
                                p.staticSubText = null;                        
                            }                                               
                            else {      
                                // On later calls, or for players who get no summary, the outro
                                // waits while screen messages remain and hides the static texts
                                // meanwhile. Once the list is empty it returns false. A single
                                // player who was killed gets no summary, so for that player the
                                // outro ends as soon as the list is empty after the 2250 ms.
                                if (gameContext.screenMessages.messages.size()>0) {
                                    p.staticMainText = null;
                                    p.staticSubText = null;
                                }
                                else {
                                    // the outro is finished once all screen messages are gone
                                    return false;
                                }
                            }

                            
                        }
                    }
                    
                    // Before 2250 ms have passed, and while any handled player still has messages
                    // showing, the result stays true.
                    return true;
                }                
                
                @Override
                protected void disposeInternals() {                
                }
            };
        }
        
    }//end configureLoopControl()

    @Override
    protected void initializePipeline() throws Exception {
        // The base pipeline is set up first, then the scenes with their players and weapons, and
        // the sound manager is registered last.
        super.initializePipeline();
        
        this.initializeGameLevelPipeline();
    
        this.pipeline.registerPipelineComponent(this.soundManager);
    }
    
    /**
     * Registers the scene list and the pipelines of the players of each scene.
     */
    @Override
    final protected void initializeGameLevelPipeline()
    throws Exception {
        int count = scenes.size();
        Scene level;

        // The scene list is registered once as a whole, and then each non-null scene's players and
        // weapons are registered one by one.
        pipeline.registerPipelineComponent(scenes);

        for(int i = 0; i < count; i++) { 
            level = scenes.getAtIndex(i);
            if(level != null) {
                this.initializePlayerPipeline(level);
            }
        } // for each GameLevel Pane
    }

    /**
     * Registers each player of the scene and the player's weapon in the pipeline.
     * 
     * @param level
     */
    final protected void initializePlayerPipeline(Scene level) {
        
        int count = level.getPlayers().size();
        for (int i = 0; i < count; i++) {        
            pipeline.registerPipelineComponent(level.getPlayers().get(i));
            pipeline.registerPipelineComponent(level.getPlayers().get(i).weapon);
        }
    }

    public final void maybeStartMusic() {
        // A musicResource of 0 means the level has no music. The resource handle is disposed in
        // finally whether setSong and start succeed or throw. A FileNotFoundException leaves the
        // music off without calling onError.
        ResourceManager.ResourceHandle handle = null;
        try {
            if(AgentConstants.musicResource != 0) {
                MusicList.MusicDefinition musicDefinition = MusicList.get(AgentConstants.musicResource);

                if(musicDefinition != null) {
                    handle = musicDefinition.getResourceHandle(resources);
                    MusicPlayer.setSong(context, handle);
                    MusicPlayer.start();
                    MusicPlayer.setVolume(GameOptions.getOffsetMusicVolume());
                }
            }
        } catch(FileNotFoundException ex) {

        } finally {
            if (handle != null) handle.dispose();
        }                    
    }
    
    @Override
    public void drawDebug(Renderer renderer) throws RendererException {
        
        // Nothing is drawn unless the debug display is on. The first line shows millis per tick
        // divided by the time factor and, when the factor is not 1, the millis multiplied by it;
        // 16 ms with a factor of 0.5 shows 32 and 8.
        if(GameOptions.showDebug)
        {
            renderer.drawDebugText(
                "Uptime:" + Util.LongToTimeString(this.getUptime(), false) +
                ",Adjusted:" + Util.LongToTimeString(this.getAdjustedUptime(), false) +
                ",Millis/Tick: " + Float.toString(this.millisBetweenTicks / this.timeFactor) +
                (this.timeFactor != 1.0f ? " (time-factor: " + this.timeFactor + 
                                           ", adjusted-millis: " + 
                                           Float.toString(this.millisBetweenTicks * this.timeFactor) : ""));

            renderer.drawDebugText("Video {res (adjusted): " + (int)Renderer.screenWidth + "x" +
                                   (int)Renderer.screenHeight + 
                                   ", (real):" + (int)Renderer.realScreenWidth + "x" + 
                                   (int)Renderer.realScreenHeight + 
                                   ",ratio (adjusted): " +
                                   Renderer.getCalcAspectRatio() +
                                   " (real):" +
                                   Renderer.getRealAspectRatio() +
                                   " }");
            renderer.drawDebugText("Renderer { multiplier:" +
                                   Renderer.pixelMultiplier + 
                                   ", mem: " + textures.getByteCount() + 
                                   ", density (real): " + Renderer.androidDensity + ", (calc): " + Convert.toString(Renderer.getCalculatedDensity(), 4) + "  }");
            renderer.drawDebugText("CurrentZoomFactor:" + AgentConstants.currentZoomFactor);
            renderer.drawDebugText("TextureCache.size: " + textures.size());
            renderer.drawDebugText("EngineComponents.size: " + components.size());
            renderer.drawDebugText("SoundManager {size: " + soundManager.numStreams() +
                                   ", type:" + soundManager.getClass().getSimpleName());
            renderer.drawDebugText("Android: " + Build.MANUFACTURER + " " + Build.DEVICE + " ("+Build.VERSION.RELEASE+")");
            
            
            // Context current Scene and TimeLine states
            Scene scene;
            Timeline timeline;
            int count = this.scenes.size();
            for(int i = 0; i < count; i++) {
                scene = this.scenes.getAtIndex(i);                
                // Each scene line shows the index, id, pipeline pause state and allocation status.
                // When the scene's timeline has events, the line adds the event count, the first
                // event's child count and that event's text.
                timeline = scene != null ? scene.getActiveTimeline() : null;
            
                if( timeline != null && timeline.events.size()>0 ) {
                    renderer.drawDebugText("Scene(" + i + "/" + scene.getId() + "/" + scene.isContextPipelinePaused() + "-" + scene.allocationStatus +
                                           ").Timeline {Events:" + 
                            
                                           timeline.events.size() +
                                           
                                           ",Current:(" +
                                           timeline.events.get(0).getChildren().size() +
                                           "):" +
                                           timeline.events.get(0).toString());
                }
                else {
                    renderer.drawDebugText("Scene(" + i + "/" + scene.getId() + "/" + scene.isContextPipelinePaused() + "-" + scene.allocationStatus +
                                           ").Timeline {null}");                        
                }                
            }
            // The level offset is read from the base scene at index 0.
            renderer.drawDebugText("LevelOffset X/Y: " + this.scenes.getAtIndex(0).position.X +
                                       "/" +
                                       this.scenes.getAtIndex(0).position.Y);                    
          
            // The debug output ends with the raw state of both pointers and both joysticks.
            renderer.drawDebugText("i1: " + Input.pointer1.toString() );
            renderer.drawDebugText("i2: " + Input.pointer2.toString() );
            
            renderer.drawDebugText("j1: " + Input.joystick1.toString() );
            renderer.drawDebugText("j2: " + Input.joystick2.toString() );
        }
    }//draw debug method
    
    @Override
    public void allocResources() {
        int count = this.scenes.size();
        for(int i = 0; i < count; i++) {
            // Scenes start allocating asynchronously before the other resources. A failure in the
            // state cache, timelines, prefab cache or HUD goes to onError and skips the calls
            // after it.
            this.scenes.getAtIndex(i).allocResourcesAsync(this);
        }
        
        try {
            this.stateInfo.allocResources(this);
            this.timelines.allocResources(this);
            this.prefabPoolCache.allocResources(this );
            
            this.HUD.allocResources(this);
        } catch (Exception ex) {
            this.onError(ex);
        }
    }//allocResources method
    
    @Override
    public void deallocResources() {
        // Textures are released first, then each scene, the state cache, the timelines and the
        // HUD.
        this.textures.deallocResources();
        
        int count = this.scenes.size();
        for(int i = 0; i < count; i++) {
            this.scenes.getAtIndex(i).deallocResources();
        }
        
        this.stateInfo.deallocResources();
        this.timelines.deallocResources();
        this.HUD.deallocResources();
    }
    
    @Override
    public void deallocReallocResourcesAsync() {      
        int count = this.scenes.size();
        for(int i = 0; i < count; i++) {
            // Only the scenes take part in the asynchronous release and reallocation.
            this.scenes.getAtIndex(i).deallocReallocResourcesAsync(this);
        }
       
    }//deallocReallocResourcesAsync method
    
    @Override
    protected final void disposeInternals() {
        // The base class is disposed first. Each component here is then disposed once and its
        // field set to null, so a second call skips the components already handled.
        super.disposeInternals();
           
        screenMessages = null;
        screenText = null;
        
        if(this.textEffectPool != null) {
            this.textEffectPool.dispose();
            this.textEffectPool = null;
        }
        if(this.prefabPoolCache != null) {
            this.prefabPoolCache.dispose();
            this.prefabPoolCache = null;
        }
        
        if(this.scenes != null) {
            this.scenes.dispose();
            this.scenes = null;
        }
        
        if(this.preloadedLevels != null) {
            this.preloadedLevels.dispose();
            this.preloadedLevels = null;
        }
        
        if(this.stateInfo != null) {
            this.stateInfo.dispose();
            this.stateInfo = null;
        }
        
        
        // Clearing the static touch handler drops the anonymous handler object, so the static
        // field no longer holds a reference to this context.
        Input.onTouchEvent = null;
    }
    
   
}
