/*
 * Keeps an ordered list of scenes and hooks each one into the game context's uptime components and
 * pipeline when added, unhooking it when removed. Each render pass first decides which scenes are
 * hidden, then has every scene publish its constants and draw unless hidden. Lookups go by id or
 * by list index.
 */
package ap.games.agentshooter.gameobjects;

import ap.games.agentshooter.AgentShooterEngineComponent;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.EngineObject;
import ap.games.engine.GameContextException;

import java.util.ArrayList;

public class SceneList extends AgentShooterEngineComponent
{
	private final ArrayList<Scene> _levels = new ArrayList<Scene>();
	/**
	 * Mirrors _levels.size(); add, remove and dispose keep it in step.
	 */
	private int _numLevels = 0;
	private final AgentShooterGameContext _gameContext;

	public SceneList(AgentShooterGameContext gameContext)
	{
		_gameContext = gameContext;
	}

	
	/**
	 * Does nothing, because add() attaches each scene as its own uptime handler.
	 */
	@Override
	protected void handleUpdate(long millisSinceLastTick) throws GameContextException {}
	
	
	// called during the main rendering loop; renders every scene whose renderer is not paused
	public final void render(AgentShooterSoftwareRenderer renderer, Player player)
		throws Exception
	{
		// Must run before the loop so pauseRenderer is current for this frame.
		this.updateLevelPauseStates();
		Scene tmp = null;
		for (int i=0; i<_numLevels; ++i)
		{
			tmp = _levels.get(i);
			// Each scene, hidden or not, overwrites the global constants just before its own
			// render, so the last scene's values remain afterwards.
			tmp.setAgentConstants(false); // updates runtime constants
			
			if (tmp.pauseRenderer == false) { tmp.render(renderer, player); }
		}
	}

	
	private final void updateLevelPauseStates()
	{
		boolean foundActiveState = false;
		Scene scene = null;
		// Scanning runs from the end of the list. The first allocated scene found renders, every
		// scene before it is hidden, and unallocated scenes after it still render. For example,
		// with [A allocated, B allocated, C not], C and B render and A is hidden.
		for (int i=_numLevels; i>0; --i)
		{
			scene = _levels.get(i-1);
			scene.pauseRenderer = false; // default all states to false, we'll override this when we find a pause state
			
			if (foundActiveState)
				{ scene.pauseRenderer = true; }
			else if (scene.allocationStatus == EngineObject.ENGINE_OBJECT_ALLOCATION_STATUS_ALLOCATED)
			{
				foundActiveState = true;
				scene.pauseRenderer = false; // override this state for the active map item
			}
		}		
	}
	
	//------------------------------------------------------------------------------
	
	public final void add(Scene level)
	{
		// Null and duplicate scenes are ignored, so a scene is never attached twice.
		if(level != null && this._levels != null && !this._levels.contains(level))
		{
			this._levels.add(level);
			this._numLevels++;
			_gameContext.components.attachUptimeHandler(level);
			_gameContext.pipeline.registerPipelineComponent(level);
		}
	}
	
	//------------------------------------------------------------------------------
	
	public final boolean contains(Scene level)
	{
		return this._levels != null && this._levels.contains(level);
	}
	
	//------------------------------------------------------------------------------
	
	public final void remove(Scene level)
	{
		// Only scenes in the list are detached, so removing twice does nothing the second time.
		if(level != null && this._levels != null && this._levels.contains(level))
		{
			this._levels.remove(level);
			this._numLevels--;
			_gameContext.components.detachUptimeHandler(level);
			_gameContext.pipeline.unregisterPipelineComponent(level);
		}
	}
	
	//------------------------------------------------------------------------------
	
	public final Scene get(int levelId)
	{
		Scene ret = null;
		if (this._levels != null)
		{
			int c = this._levels.size();
			for(int i = 0; i < c; i++)
			{
				ret = this._levels.get(i);
				// Ids are compared as ints. With no match, this returns null.
				if (ret != null && ret.getId() == levelId) { return  ret; }
			}
		}
		return null;
	}
	//------------------------------------------------------------------------------
	
	public Scene getAtIndex(int index)
	{
		// An index outside 0..size()-1 makes ArrayList.get throw IndexOutOfBoundsException.
		return this._levels != null ? this._levels.get(index) : null;
	}
	
	//------------------------------------------------------------------------------
	
	public int size() { return this._numLevels; }
	
	//------------------------------------------------------------------------------
	
	@Override
	public void dispose()
	{
		// Each scene is disposed and then the list is emptied, so size() reports 0.
		if (_levels != null)
		{
			int c = this._levels.size();
			for(int i = 0; i < c; i++)
			{
				this._levels.get(i).dispose();
			}
			this._levels.clear();
		}

		this._numLevels = 0;
	}
	
	//------------------------------------------------------------------------------
	
	@Override
	public int getMessageHandlerId()
	{
		return COMPONENT_ID_GAMELEVEL_LIST;
	}

}
