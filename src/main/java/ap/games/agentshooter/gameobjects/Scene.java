/*
 * A game level that loads itself from an XML resource, then runs its objects and a queue of
 * timelines inside the engine's update and pipeline systems. A scene built from a range name
 * registers in gameContext.preloadedLevels, and one built from episode and map numbers registers
 * in gameContext.scenes. load() parses the level, then the goals (numbered scenes only), then the
 * timelines, and activates the first timeline. Attach, detach, pause and pipeline callbacks are
 * passed on to the object index, the timeline queue, the children and the active timeline.
 * setAgentConstants copies this scene's HUD and visual flags into static AgentConstants fields, so
 * whichever scene calls it last decides the global values.
 */
package ap.games.agentshooter.gameobjects;

import ap.games.agentengine.AgentEngineObject;
import ap.games.agentengine.parsers.TimelineParser;
import ap.games.agentengine.timeline.Timeline;
import ap.games.agentengine.timeline.TimelineList;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.PlayerList;
import ap.games.agentshooter.parsers.AgentEngineObjectParser;
import ap.games.agentshooter.parsers.GameLevelGoalsParser;
import ap.games.engine.ContextPipeline;
import ap.games.engine.EngineComponents;
import ap.games.engine.EngineObject;
import ap.games.engine.EngineObjectItemIndex;
import ap.games.engine.GameContextException;
import ap.games.engine.video.RendererException;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

public class Scene extends AgentShooterEngineObject
	implements ap.games.agentengine.gameobjects.templates.Scene
{
	/**
	 * Stays null unless both episodeNum and mapNum are nonzero when load() runs.
	 */
	public GameLevelGoals goals;	
	/**
	 * Timelines waiting to run; getNextTimeLine takes them from index 0, first in first out.
	 */
	public TimelineList timelines = new TimelineList();
	/**
	 * Null until getNextTimeLine runs with a non-empty queue, and after disposeInternals.
	 */
	private Timeline mActiveTimeline;
	private PlayerList _players = new PlayerList();
	public int defaultWeapon = 0;
	
	/**
	 * When false, load() parses no timelines, so mActiveTimeline stays null.
	 */
	private boolean mInitTimeline = true;
	/**
	 * Counts down only while maxLifespan is above 0, and nothing in this class sets it from
	 * maxLifespan.
	 */
	public long timeRemaining = 0;
	/**
	 * -1 or 0 turns off the timeRemaining countdown in processNextInstruction.
	 */
	public long maxLifespan = -1;
	public EngineObjectItemIndex objectIndex;
	/**
	 * SceneList.updateLevelPauseStates rewrites this on every render pass, and true makes
	 * SceneList skip this scene's render call.
	 */
	public boolean pauseRenderer = false;

	public float levelOffsetX = 0;
	public float levelOffsetY = 0;	
	/**
	 * When nonzero, it replaces goals.winBy after the goals are parsed, and cloneObject passes it
	 * on.
	 */
	private int mDuelMode = 0;
	public int musicResource = 0;
	/**
	 * Copied into AgentConstants.maxInnocentsShot, which is spelled differently.
	 */
	public int maxInnoncentsShot = 3;

	public int spriteFalloffDirection = 1;
	
	// HUD options
	public boolean showHudScore = false;
	public boolean showHudStreak = false;
	public boolean showHudPlayerHealth = false;
	public boolean showHudInnocents = false;
	public boolean showHudGameTime = false;
	public boolean showHudAccuracy = false;
	public boolean showHudDuel = false;
	public boolean showHudWeaponSelect = false;
	public boolean showMummyFace = false;
	public boolean showHudGrimReaper = false;

	// Game Behavior options	
	public boolean requireReloads = false;
	public boolean enableCombatBoost = false;
	
	// Game Animation / Visual options
	public boolean fastAnimations = true;
	public boolean usePerspective3D = false;
	public boolean useHologramMode = false;
	public boolean scoreAsQuantity = false;
	public boolean handlePinchToZoom = false;
	public boolean quickDestruction = false;
	
	/**
	 * Only reaches AgentConstants when usePerspective3D is true; otherwise both constants are set
	 * to 0.
	 */
	public float horizonCenterOffsetX = 500;
	public float horizonCenterOffsetY = 500;

	/**
	 * Both are 0 for range-name scenes, and load() uses that to skip parsing goals.
	 */
	public final int episodeNum;
	public final int mapNum;
	
	/**
	 * Initialize a preloaded scene from the given range XML name.
	 */
	public Scene(AgentShooterGameContext gameContext, String rangeXmlName, boolean initTimeline)
	{
		super(true);
		// The call goes to super because this class overrides setId to do nothing.
		super.setId(rangeXmlName);
		episodeNum = 0;
		mapNum = 0;
		mInitTimeline = initTimeline;
		objectIndex = new EngineObjectItemIndex();
		// The inherited scene field points to the owning scene, and a scene owns itself.
		scene = this;
		gameContext.preloadedLevels.add(this);
	}
	
	public Scene(AgentShooterGameContext gameContext, int episodeNum, int mapNum, boolean initTimeline, int duelMode)
	{
		super(true);
		// For example, episode 2 and map 3 give "e2m3", which load() uses as the XML resource
		// name.
		super.setId("e" + episodeNum + "m" + mapNum);
		this.episodeNum = episodeNum;
		this.mapNum = mapNum;
		mInitTimeline = initTimeline;
		objectIndex = new EngineObjectItemIndex();
		scene = this;
		mDuelMode = duelMode;
		gameContext.scenes.add(this);
	}
		
	public final void load(AgentShooterGameContext gameContext)
		throws Exception
	{
		// Both are declared before the try so the finally block can dispose whatever was created
		// before a failure.
		GenericXmlResourceParser parser = null;
		ResourceManager.ResourceHandle handle = null;
		try
		{
			handle = ResourceManager.getResource(gameContext.resources, this.getIdString(), ResourceManager.RESOURCE_TYPE_XML);
			parser = new GenericXmlResourceParser(handle);
			parser.next(); // parse out any leading text here...
			AgentEngineObjectParser.parseGameLevel(gameContext, this, parser);
			
			// For e2m3 this reads the resource "e2m3_goals".
			if (episodeNum != 0 && mapNum != 0) {
				goals = GameLevelGoalsParser.parseGoals(gameContext.resources, "e"+episodeNum+"m"+mapNum+"_goals", episodeNum, mapNum);
				if (mDuelMode != 0) {
					goals.winBy = mDuelMode;
				}
			}
			
			// When timeline init is skipped, mActiveTimeline stays null, and the pause and
			// pipeline pause callbacks below skip it.
			if (mInitTimeline) { initTimelines(gameContext); }			
			// Runs even when the timeline setup is skipped.
			gameContext.maybeStartMusic();

		} finally {
			
			// The null checks cover a failure before the handle or the parser was created.
			if (handle != null) { handle.dispose(); }
			if (parser != null) { parser.dispose(); }
		}			
	}

	//------------------------------------------------------------------------------
	
	/**
	 * Parses & Initializes all Timelines as Determined by GameLevelGoals Settings.
	 */
	private final void initTimelines(AgentShooterGameContext gameContext)
		throws Exception
	{
		// WIN_BY_DUEL3 loads three copies of the timeline and WIN_BY_DUEL5 loads five; anything
		// else, or no goals, loads one.
		if (this.goals != null && this.goals.winBy == GameLevelGoals.WIN_BY_DUEL3)
		{
			loadTimelines(gameContext, 3);
		}
		else if (this.goals != null && this.goals.winBy == GameLevelGoals.WIN_BY_DUEL5)
		{
			loadTimelines(gameContext, 5);
		}
		else
		{
			loadTimelines(gameContext, 1);
		}
		
		// Activates the first of the loaded copies.
		getNextTimeLine();
	}
	
	//------------------------------------------------------------------------------
	
	/**
	 * Loads Multiple Timeline Instances Based on CopyCount Parameter
	 */
	private final void loadTimelines(AgentShooterGameContext gameContext, int copyCount)
		throws Exception
	{
		Timeline timeline = null;
		for (int i=1; i<=copyCount; ++i)
		{
			// Every pass parses "<id>_timeline" again, such as "e2m3_timeline", so each duel round
			// gets its own parsed timeline.
			timeline = TimelineParser.parseTimeline(gameContext.context, this.getIdString() + "_timeline", "");
			this.timelines.add(timeline);
		}
	}
	
	//------------------------------------------------------------------------------
	
	public final void getNextTimeLine()
	{
		int count = timelines.size();
		// With an empty queue, the current active timeline is kept rather than cleared.
		if (count > 0)
		{
			AgentShooterGameContext gameContext = this.getGameContext();			
			if (this.mActiveTimeline == null) {
				mActiveTimeline = timelines.removeAtIndex(0);		
			} else {
				// The outgoing timeline is detached from the game context's components and
				// pipeline before it is replaced, and it is not disposed here.
				gameContext.components.detachUptimeHandler(mActiveTimeline);
				gameContext.pipeline.unregisterPipelineComponent(mActiveTimeline);
				mActiveTimeline = timelines.removeAtIndex(0);
			}
			// Binds the new timeline to this scene before it starts getting updates.
			this.mActiveTimeline.syncScene(this);	
			// The inherited components and pipeline fields can be null, for example while load()
			// runs before the scene is attached; the timeline is then only hooked in by
			// onAttachUptimeHandler and onPipelineRegister later.
			if (components != null) {
				components.attachUptimeHandler(this.mActiveTimeline);
			}
			if (pipeline != null) {
				pipeline.registerPipelineComponent(this.mActiveTimeline);
			}	
		}		
	}
	
	@Override
	public final PlayerList getPlayers() { return _players; }
	@Override
	public final Timeline getActiveTimeline() { return mActiveTimeline; }
	

	@Override
	public AgentShooterEngineObject compareBoundingRect(float sx1, float sy1)
	{
		AgentShooterEngineObject ret = null;
		
		// The child at the highest index is tested first, so it wins where children overlap, and
		// the search stops at the first hit; with no hit the result is null.
		for (int i = (this.children.size() - 1); i >= 0; --i) {
			ret = ((AgentShooterEngineObject) this.children.get(i)).compareBoundingRect(sx1, sy1);
			if (ret != null) { break; }
		}		
		
		return ret;
	}

	
	public int getEpisodeNum() {
		return this.episodeNum;
	}
	
	
	public int getMapNum() {
		return this.mapNum;
	}
	
	
	//------------------------------------------------------------------------------

	@Override
	public void setId(String objectId) {
		// disabled (cant set ID for scene obj)
	}
	
	//------------------------------------------------------------------------------

	@Override
	protected void disposeInternals()
	{
		// The active timeline has already left this list, so it is disposed separately below.
		timelines.dispose();
		objectIndex.dispose();
		goals = null;
		
		if (mActiveTimeline != null) { mActiveTimeline.dispose(); mActiveTimeline = null; }
		// After disposal, getPlayers returns null.
		if (_players != null) { _players.clear(); _players = null; }
	}

	//------------------------------------------------------------------------------

	@Override
	protected float overrideOffsetX(boolean offsetOverriden, EngineObject.Position p)
	{
		// For example, p.X 10, levelOffsetX 5 and p.offsetX 2 give 17; the offsetOverriden flag
		// has no effect here.
		return p.X + this.levelOffsetX + p.offsetX;		
	}

	//------------------------------------------------------------------------------

	@Override
	protected float overrideOffsetY(EngineObject.Position p)
	{
		return p.Y + this.levelOffsetY + p.offsetY;		
	}

	//------------------------------------------------------------------------------

	@Override
	protected float overrideOffsetZ(EngineObject.Position p)
	{
		// Scenes always sit at depth 0.
		return 0;		
	}

	//------------------------------------------------------------------------------

	@Override
	protected void processNextInstruction(long millisSinceLastTick)
		throws GameContextException
	{
		if (this.maxLifespan > 0)
		{
			// For example, with 1000 remaining and a 16 ms tick the value becomes 984; it can go
			// below 0, and this method does not react to that.
			this.timeRemaining -= millisSinceLastTick;
		}
	}

	//------------------------------------------------------------------------------
		
	@Override
	protected void renderObject(AgentShooterSoftwareRenderer renderer, Player player)
		throws RendererException
	{
	}

	//------------------------------------------------------------------------------

	public final void setAgentConstants(boolean manualUpdate)
	{
		// SceneList.render passes false, so only a manual call changes currentRangeId.
		if (manualUpdate) { AgentConstants.currentRangeId = this.getId(); }
		AgentConstants.showHudStreak = this.showHudStreak;
		AgentConstants.showHudScore = this.showHudScore;
		AgentConstants.showHudPlayerHealth = this.showHudPlayerHealth;
		AgentConstants.showHudInnocents = this.showHudInnocents;
		AgentConstants.showHudAccuracy = this.showHudAccuracy;
		AgentConstants.showHudGameTime = this.showHudGameTime;
		AgentConstants.enableCombatBoost = this.enableCombatBoost;
		AgentConstants.fastAnimations = this.fastAnimations;
		AgentConstants.usePerspective3D = this.usePerspective3D;
		AgentConstants.useHologramMode = this.useHologramMode;
		AgentConstants.handlePinchToZoom = this.handlePinchToZoom;
		AgentConstants.maxInnocentsShot = this.maxInnoncentsShot;
		AgentConstants.showHudDuel = this.showHudDuel;
		AgentConstants.spriteFalloffDirection = this.spriteFalloffDirection;
		AgentConstants.quickDestruction = this.quickDestruction;
		
		// This reads the constant assigned just above, which equals this scene's usePerspective3D.
		if (AgentConstants.usePerspective3D)
		{
			AgentConstants.horizonCenterOffsetX = this.horizonCenterOffsetX;
			AgentConstants.horizonCenterOffsetY = this.horizonCenterOffsetY;			
		}
		else
		{
			AgentConstants.horizonCenterOffsetX = 0;
			AgentConstants.horizonCenterOffsetY = 0;
		}
		AgentConstants.scoreAsQuantity = this.scoreAsQuantity;
		AgentConstants.showMummyFace = this.showMummyFace;
		AgentConstants.showHudGrimReaper = this.showHudGrimReaper;
	}

	//------------------------------------------------------------------------------
	
	@Override
	public Scene cloneObject()
	{
		// The clone is always built with the episode/map constructor, so it registers in
		// gameContext.scenes and gets an "e…m…" id.
		Scene clone = new Scene(this.getGameContext(), this.episodeNum, this.mapNum, this.mInitTimeline, this.mDuelMode);
		this.copyObject(clone);
		return clone;
	}

	//------------------------------------------------------------------------------

	@Override
	protected void mCopyObject(AgentShooterEngineObject copyTo)
	{
		// The cast picks the Scene overload below, and a copyTo that is not a Scene throws
		// ClassCastException.
		this.mCopyObject((Scene)copyTo);
	}

	//------------------------------------------------------------------------------

	protected void mCopyObject(Scene copyTo)
	{
		// Only these five fields are copied; HUD, visual and timeline state keep the clone's
		// defaults.
		copyTo.maxLifespan = this.maxLifespan;
		copyTo.defaultWeapon = this.defaultWeapon;
		copyTo.timeRemaining = this.timeRemaining;
		copyTo.levelOffsetX = this.levelOffsetX;
		copyTo.levelOffsetY = this.levelOffsetY;
	}

	//------------------------------------------------------------------------------

	@Override
	public void onAttachUptimeHandler(EngineComponents list)
	{
		// Attaches the same four members that onDetachUptimeHandler removes, in the same order.
		list.attachUptimeHandler(objectIndex);
		list.attachUptimeHandler(timelines);
		list.attachUptimeHandler(children);
		list.attachUptimeHandler(mActiveTimeline);
	}

	//------------------------------------------------------------------------------

	@Override
	public void onDetachUptimeHandler(EngineComponents list)
	{
		list.detachUptimeHandler(objectIndex);
		list.detachUptimeHandler(timelines);
		list.detachUptimeHandler(children);
		list.detachUptimeHandler(mActiveTimeline);
	}

	//------------------------------------------------------------------------------

	@Override
	public void onUptimeHandlerPauseStateChange(boolean isPaused)
	{
		if (isPaused) {
			objectIndex.pauseUptimeHandler();
			timelines.pauseUptimeHandler();
			children.pauseUptimeHandler();
			if (mActiveTimeline != null) { mActiveTimeline.pauseUptimeHandler(); }
		} else {
			objectIndex.unpauseUptimeHandler();
			timelines.unpauseUptimeHandler();
			children.unpauseUptimeHandler();
			if (mActiveTimeline != null) { mActiveTimeline.unpauseUptimeHandler(); }
		}		
	}

	//------------------------------------------------------------------------------

	@Override
	public void onPipelineRegister(ContextPipeline pipeline)
	{
		pipeline.registerPipelineComponent(objectIndex);
		pipeline.registerPipelineComponent(timelines);
		pipeline.registerPipelineComponent(children);
		pipeline.registerPipelineComponent(mActiveTimeline);
	}

	//------------------------------------------------------------------------------

	@Override
	public void onPipelineUnregister(ContextPipeline pipeline)
	{
		pipeline.unregisterPipelineComponent(objectIndex);
		pipeline.unregisterPipelineComponent(timelines);
		pipeline.unregisterPipelineComponent(children);
		pipeline.unregisterPipelineComponent(mActiveTimeline);
	}

	//------------------------------------------------------------------------------

	@Override
	public void onContextPipelinePauseStateChange(boolean isPaused)
	{
		// The active timeline is paused or resumed before the queue, the index and the children.
		if (isPaused) {
			if (mActiveTimeline != null) { mActiveTimeline.pauseContextPipeline(); }
			timelines.pauseContextPipeline();
			objectIndex.pauseContextPipeline();
			children.pauseContextPipeline();
		} else {
			if (mActiveTimeline != null) { mActiveTimeline.unpauseContextPipeline(); }
			timelines.unpauseContextPipeline();
			objectIndex.unpauseContextPipeline();
			children.unpauseContextPipeline();
		}
	}

	//------------------------------------------------------------------------------
		
	@Override
	public void registerInItemIndex(AgentEngineObject object)
	{
		// Objects registered here make up objectIndex, which takes part in the same update, pause
		// and pipeline callbacks as the scene.
		objectIndex.add(object);
	}
	
	//------------------------------------------------------------------------------

	@Override
	public void unregisterInItemIndex(AgentEngineObject object)
	{
		objectIndex.remove(object);
	}
	
	//------------------------------------------------------------------------------

}
