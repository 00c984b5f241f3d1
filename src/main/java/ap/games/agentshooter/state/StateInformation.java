/*
 * Holds a sprite's animation states, each keyed by an integer state code and owning an ordered
 * list of frame settings and a list of sound settings. Engine lifecycle calls fan out down the
 * tree: attaching or detaching uptime handlers, registering or unregistering with the context
 * pipeline, and pause changes. They go from the StateInformation to each State, then to its
 * FrameSettings and SoundSettings, then to every individual setting. allocResources and
 * deallocResources follow the same path, so frames load or release their textures together. None
 * of these components does any per-tick work; handleUpdate is empty throughout, and
 * getMessageHandlerId returns 0 throughout.
 */
package ap.games.agentshooter.state;

import ap.games.agentshooter.AgentShooterEngineComponent;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.engine.ContextPipeline;
import ap.games.engine.EngineComponents;

import java.util.ArrayList;

public class StateInformation extends AgentShooterEngineComponent
{
	/**
	 * State codes are plain ints. They are compared directly by State.state, by get and contains,
	 * and by isStateBlocked, so any other int is also accepted as a state.
	 */
	public final static int STATE_UNKNOWN = -1;
	public final static int STATE_ARRIVE = 0;
	public final static int STATE_IDLE = 1;
	public final static int STATE_RECEIVE_DAMAGE = 2;
	public final static int STATE_DESTRUCT = 3;
	public final static int STATE_DESTRUCTED = 4;
	public final static int STATE_LEAVE = 5;
	public final static int STATE_LEAVE_DESTRUCTED = 6;
	public final static int STATE_LEAVE_DAMAGED = 7;
	public final static int STATE_ATTACK = 8;
	public final static int STATE_ATTACK_BEGIN = 9;
	public final static int STATE_ATTACK_END = 10;
	public final static int STATE_ATTACK_READY = 11;
	public final static int STATE_ATTACK_WAIT = 12;
	public final static int STATE_HIDE = 14;
	public final static int STATE_CHANGE_DIRECTION_LEFT_TO_RIGHT = 15;
	public final static int STATE_CHANGE_DIRECTION_RIGHT_TO_LEFT = 16;
	public final static int STATE_TRANSIENT = -9999;
	// ------------------------------------------------
	
	public static class State extends AgentShooterEngineComponent
	{
		/**
		 * Owns the sound settings of one State and forwards every lifecycle and resource call to
		 * each entry in list order.
		 */
		public final class SoundSettings extends AgentShooterEngineComponent
		{
			private State _state = null;
			private ArrayList<StateInformationSoundSetting> _sounds = new ArrayList<StateInformationSoundSetting>();
			
			protected SoundSettings(State parentState) { _state = parentState; }
			
			public final State getParentState() { return _state; }
			
			/**
			 * An index at or past the end returns null instead of throwing, unlike
			 * FrameSettings.get. A negative index still throws from ArrayList.
			 */
			public final StateInformationSoundSetting get(int index) { return ((_sounds.size() > index) ? _sounds.get(index) : null); }
			
			public final int size() { return _sounds.size(); }
			
			/**
			 * Appends without a null or duplicate check, so the same setting added twice receives
			 * every forwarded call twice.
			 */
			public final void put(StateInformationSoundSetting s) { _sounds.add(s); }

			@Override
			public int getMessageHandlerId() { return 0; }
			
			@Override
			protected void handleUpdate(long dt) throws Exception { }
			
			@Override
			public void onAttachUptimeHandler(EngineComponents components)
			{
				// The size is read once before the loop, and the same pattern is used in every
				// forwarding loop in this file.
				int c = _sounds.size();
				for (int i = 0; i < c; i++) components.attachUptimeHandler(_sounds.get(i));
			}
			
			@Override
			public void onDetachUptimeHandler(EngineComponents components)
			{
				int c = _sounds.size();
				for (int i = 0; i < c; i++) components.detachUptimeHandler(_sounds.get(i));
			}
			
			@Override
			public void onUptimeHandlerPauseStateChange(boolean isPaused)
			{
				int c = _sounds.size();
				for (int i = 0; i < c; i++) 
				{
					// The single flag picks pause or unpause for each sound, so all sounds move to
					// the same paused state.
					if (isPaused) _sounds.get(i).pauseUptimeHandler();
					else _sounds.get(i).unpauseUptimeHandler();
				}
			}
			
			@Override
			public void onPipelineRegister(ContextPipeline pipeline)
			{
				int c = _sounds.size();
				for (int i = 0; i < c; i++) pipeline.registerPipelineComponent(_sounds.get(i));
			}
			
			@Override
			public void onPipelineUnregister(ContextPipeline pipeline)
			{
				int c = _sounds.size();
				for (int i = 0; i < c; i++) pipeline.unregisterPipelineComponent(_sounds.get(i));
			}
			
			@Override
			public void onContextPipelinePauseStateChange(boolean isPaused)
			{
				int c = _sounds.size();
				for (int i = 0; i < c; i++) 
				{
					if (isPaused) _sounds.get(i).pauseContextPipeline();
					else _sounds.get(i).unpauseContextPipeline();
				}
			}

			public final void deallocResources()
			{
				int c = _sounds.size();
				for (int i = 0; i < c; i++) _sounds.get(i).deallocResources();
			}
			
			public final void allocResources(AgentShooterGameContext gameContext)
			{
				int c = _sounds.size();
				for (int i = 0; i < c; i++) _sounds.get(i).allocResources(gameContext);
			}
			
			@Override
			public void dispose()
			{
				// After dispose the list is null, so any later call that walks _sounds throws a
				// NullPointerException; dispose has to be the last call on this object.
				_state = null;
				if (_sounds != null)
				{
					int c = _sounds.size();
					for (int i = 0; i < c; i++) 
					{
						StateInformationSoundSetting s = _sounds.get(i);
						// Null entries are skipped here because put lets them in.
						if (s != null) s.dispose();
					}
					_sounds.clear();
					_sounds = null;
				}
			}
		}
		// ---------------------------------------------------------
		
		public final class FrameSettings extends AgentShooterEngineComponent
		{
			private State _state = null;
			private ArrayList<StateInformationFrameSetting> _frames = new ArrayList<StateInformationFrameSetting>();
			
			protected FrameSettings(State parentState) { _state = parentState; }
			
			public State getParentState() { return _state; }
			
			/**
			 * Throws IndexOutOfBoundsException for an index outside 0..size()-1.
			 */
			public StateInformationFrameSetting get(int index) { return _frames.get(index); }
			
			public int size() { return _frames.size(); }
			
			public void put(StateInformationFrameSetting f) throws Exception
			{
				// Rejecting null here is what lets the loops below call frame methods without null
				// checks.
				if (f == null) throw new Exception("StateInformationFrameSetting could not be cached because it is null.");
				_frames.add(f);
			}
			
			@Override
			public int getMessageHandlerId() { return 0; }
			
			@Override
			protected void handleUpdate(long dt) throws Exception { }
			
			@Override
			public void onAttachUptimeHandler(EngineComponents components)
			{
				int c = _frames.size();
				for (int i = 0; i < c; i++) components.attachUptimeHandler(_frames.get(i));
			}
			
			@Override
			public void onDetachUptimeHandler(EngineComponents components)
			{
				int c = _frames.size();
				for (int i = 0; i < c; i++) components.detachUptimeHandler(_frames.get(i));
			}
			
			@Override
			public void onUptimeHandlerPauseStateChange(boolean isPaused)
			{
				int c = _frames.size();
				for (int i = 0; i < c; i++) 
				{
					if (isPaused) _frames.get(i).pauseUptimeHandler();
					else _frames.get(i).unpauseUptimeHandler();
				}
			}
			
			@Override
			public void onPipelineRegister(ContextPipeline pipeline)
			{
				int c = _frames.size();
				for (int i = 0; i < c; i++) pipeline.registerPipelineComponent(_frames.get(i));
			}
			
			@Override
			public void onPipelineUnregister(ContextPipeline pipeline)
			{
				int c = _frames.size();
				for (int i = 0; i < c; i++) pipeline.unregisterPipelineComponent(_frames.get(i));
			}
			
			@Override
			public void onContextPipelinePauseStateChange(boolean isPaused)
			{
				int c = _frames.size();
				for (int i = 0; i < c; i++) 
				{
					if (isPaused) _frames.get(i).pauseContextPipeline();
					else _frames.get(i).unpauseContextPipeline();
				}
			}
			
			public final void deallocResources()
			{
				int c = _frames.size();
				for (int i = 0; i < c; i++) _frames.get(i).deallocResources();
			}
			
			public final void allocResources(AgentShooterGameContext gameContext)
			{
				int c = _frames.size();
				// Each frame fetches its texture only if it does not already hold one, so repeated
				// allocResources calls do not fetch twice.
				for (int i = 0; i < c; i++) _frames.get(i).allocResource(gameContext);
			}

			@Override
			public void dispose()
			{
				_state = null;
				if (_frames != null)
				{
					int c = _frames.size();
					// As with sounds, the list is nulled, so no other FrameSettings method may be
					// called after dispose.
					for (int i = 0; i < c; i++) _frames.get(i).dispose();
					_frames.clear();
					_frames = null;
				}
			}
		}
		// ---------------------------------------------
		
		public ArrayList<Integer> blockedStates = null;
		/**
		 * Both settings objects are created along with the State and point back to it as their
		 * parent; the references never change.
		 */
		public final SoundSettings soundSettings = new SoundSettings(this);
		public final FrameSettings frameSettings = new FrameSettings(this);
		
		public final int state;
		
		/**
		 * The state code is fixed for the life of the State and is the key that StateInformation
		 * looks it up by.
		 */
		public State(int state) { super(); this.state = state; }
		
		public ArrayList<Integer> getBlockedStates() { return blockedStates; }
		
		public boolean isStateBlocked(int stateToCheck)
		{
			// Linear scan. For example, with blockedStates [2, 3], asking for 3 returns true and
			// asking for 5 returns false.
			if (blockedStates == null) return false;
			int c = blockedStates.size();
			for (int i = 0; i < c; i++)
			{
				if (blockedStates.get(i).intValue() == stateToCheck) return true;
			}
			return false;
		}
		
		public final void deallocResources()
		{
			soundSettings.deallocResources();
			frameSettings.deallocResources();
		}
		
		public final void allocResources(AgentShooterGameContext gameContext)
		{
			soundSettings.allocResources(gameContext);
			frameSettings.allocResources(gameContext);
		}
		
		@Override
		public int getMessageHandlerId() { return 0; }
		
		@Override
		protected void handleUpdate(long dt) throws Exception { }
		
		@Override
		public void onAttachUptimeHandler(EngineComponents components)
		{
			// Frames are handled before sounds on attach, detach, pause and pipeline registration
			// alike.
			components.attachUptimeHandler(frameSettings);
			components.attachUptimeHandler(soundSettings);
		}
		
		@Override
		public void onDetachUptimeHandler(EngineComponents components) 
		{
			components.detachUptimeHandler(frameSettings);
			components.detachUptimeHandler(soundSettings);
		}
		
		@Override
		public void onUptimeHandlerPauseStateChange(boolean isPaused)
		{
			if (isPaused) 
			{
				frameSettings.pauseUptimeHandler();
				soundSettings.pauseUptimeHandler();
			} else {
				frameSettings.unpauseUptimeHandler();
				soundSettings.unpauseUptimeHandler();
			}
		}
		
		@Override
		public void onPipelineRegister(ContextPipeline pipeline) 
		{
			pipeline.registerPipelineComponent(frameSettings);
			pipeline.registerPipelineComponent(soundSettings);
		}
		
		@Override
		public void onPipelineUnregister(ContextPipeline pipeline) 
		{
			pipeline.unregisterPipelineComponent(frameSettings);
			pipeline.unregisterPipelineComponent(soundSettings);
		}
		
		@Override
		public void onContextPipelinePauseStateChange(boolean isPaused)
		{
			if (isPaused) 
			{
				frameSettings.pauseContextPipeline();
				soundSettings.pauseContextPipeline();
			} else {
				frameSettings.unpauseContextPipeline();
				soundSettings.unpauseContextPipeline();
			}
		}

		@Override
		public void dispose()
		{
			// Disposes both child settings, which null their lists, so the State's settings are
			// unusable afterwards.
			soundSettings.dispose();
			frameSettings.dispose();
		}
	}
	// ------------------------------------------------

	public final String spriteName;
	public final int spriteHashcode;
	/**
	 * At most one State per code, because put ignores a second State with a code already present.
	 */
	private final ArrayList<State> _list = new ArrayList<State>();
	public AgentShooterGameContext gameContext = null;
	
	public StateInformation(AgentShooterGameContext gameContext, String spriteName) throws Exception
	{
		super();
		this.spriteName = spriteName;
		// The hash is computed once from the name and is the int key the cache compares against. A
		// null spriteName throws a NullPointerException here.
		this.spriteHashcode = spriteName.hashCode();
		this.gameContext = gameContext;
	}
	
	public State getByIndex(int index) { return _list.get(index); }
	/**
	 * Linear search returning the first State with that code, or null. For example, after put(new
	 * State(1)), get(1) returns it and get(8) returns null.
	 */
	public State get(int state)
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) 
		{
			State stateDef = _list.get(i);
			if (stateDef.state == state) return stateDef;
		}
		return null;		
	}

	/**
	 * A duplicate code is ignored silently, so the first State added for a code wins.
	 */
	public final void put(State s) 
	{
		if (contains(s.state)) return;
		_list.add(s);
		// If this StateInformation is already attached or registered, the new State is hooked in
		// at once. It then receives the same lifecycle calls as the States that were added before
		// attachment.
		if (components != null) components.attachUptimeHandler(s);
		if (pipeline != null) pipeline.registerPipelineComponent(s);
	}
	
	public boolean contains(int state)
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) 
		{
			if (_list.get(i).state == state) return true;
		}
		return false;
	}
	
	public int size() { return _list.size(); }

	@Override
	public int getMessageHandlerId() { return 0; }

	@Override
	protected void handleUpdate(long dt) throws Exception { }
	
	public final void deallocResources()
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) _list.get(i).deallocResources();
	}
	
	/**
	 * Walks every State and then its sounds and frames, so all frames of the sprite try to obtain
	 * their textures in one pass.
	 */
	public final void allocResources(AgentShooterGameContext gameContext)
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) _list.get(i).allocResources(gameContext);
	}
	
	@Override
	public void onAttachUptimeHandler(EngineComponents components)
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) components.attachUptimeHandler(_list.get(i));
	}
	
	@Override
	public void onDetachUptimeHandler(EngineComponents components) 
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) components.detachUptimeHandler(_list.get(i));
	}
	
	@Override
	public void onUptimeHandlerPauseStateChange(boolean isPaused)
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) 
		{
			if (isPaused) _list.get(i).pauseUptimeHandler();
			else _list.get(i).unpauseUptimeHandler();
		}
	}
	
	@Override
	public void onPipelineRegister(ContextPipeline pipeline) 
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) pipeline.registerPipelineComponent(_list.get(i));
	}
	
	@Override
	public void onPipelineUnregister(ContextPipeline pipeline) 
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) pipeline.unregisterPipelineComponent(_list.get(i));
	}
	
	@Override
	public void onContextPipelinePauseStateChange(boolean isPaused)
	{
		int c = _list.size();
		for (int i = 0; i < c; i++) 
		{
			if (isPaused) _list.get(i).pauseContextPipeline();
			else _list.get(i).unpauseContextPipeline();
		}
	}

	@Override
	public void dispose() 
	{
		// The list is cleared but kept, so this object stays usable as an empty container.
		if (_list != null)
		{
			int c = _list.size();
			for (int i = 0; i < c; i++) _list.get(i).dispose();
			_list.clear();
		}
		// Frames release textures through stateInfo.gameContext, so deallocResources has to run
		// before dispose clears this field.
		gameContext = null;
	}
}
