package ap.games.engine;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;

import ap.games.engine.audio.LegacySoundManager;
import ap.games.engine.audio.NativeSoundManager;
import ap.games.engine.audio.SoundManager;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.TextureCache;
import ap.io.ResourceManager;

/*
 * A base class from which the actual implementation classes derive.  The game loop is split into
 * 'blocks', each governed by its own GameContextLoopControl:
 * 
 * "Intro": called before the actual game
 * "Game": main game block
 * "Outro": called after the game
 * 
 * Each iteration, this superclass asks the intro, gameplay and outro loop controls in turn whether
 * their block is active, and runs the first active one.  The call to the video rendering code is
 * also handled here.
 */
public abstract class GameContext extends Thread implements Thread.UncaughtExceptionHandler {
	public static final int MAX_PLAYERS = 4;
	
	public static final int MAX_FRAMESKIP = 10;
	public static final int SKIP_TICKS = 20;
	public static final int TICKS_PER_SECOND = 50;
	
	public static final int GAME_STATE_WAITING = 0;
	public static final int GAME_STATE_RUNNING = 1;
	public static final int GAME_STATE_ENDING = 2;
	public static final int GAME_STATE_STARTING = 3;
	public static final int GAME_STATE_ERROR = 0 - 1;
	
	/* -- Fields ----------------------------------------------------------------------- */
		
	/* -- 'dispose' flag: All engine objects need this */
	private boolean mIsDisposed = false;
	
	/* -- Game loop state */
	private volatile boolean _loopPaused = false;
	private volatile boolean _loopRunning = false;
	private volatile boolean _loopFrozen = false;
	private long _uptime = 0;
	private long _timeStart = 0;
	private volatile boolean _threadRunning = false;
	private boolean _manuallyExited = false;
	private boolean mStopRender = false;
	
	public GameContextLoopControl controlGameplay = null;
	public GameContextLoopControl controlIntro = null;
	public GameContextLoopControl controlOutro = null;
	
	public GameContextEventHandler eventLoopBegin = null;
	public GameContextEventHandler eventLoopEnd = null;
	
	public GameContextEventHandler eventLoopIterationBegin = null;
	public GameContextEventHandler eventLoopIterationEnd = null;
	public GameContextEventHandler eventLoopPause = null;
	public GameContextEventHandler eventLoopPaused = null;
	public GameContextEventHandler eventLoopResume = null;
	public GameContextEventHandler eventLoopResumeState = null;
	public GameContextEventHandler eventLoopSaveState = null;
	
	public GameContextEventHandler eventProcessInput = null;
	public GameContextEventHandler eventGameEnding = null;
	
	public boolean saveScreenshots = false;
	
	public IResourceLoader preloader = null;
	
	public int frameRate = 0;
	public int gameState = GAME_STATE_WAITING;
	public long loopStartOffsetMillis = 0;
	public long millisBetweenTicks = 0;
	public long lastframemillis = 0;
	public float timeFactor = 1.0f; // Scales the elapsed time between ticks.
	
	/* -- Game resources */
	public EngineComponents components = new EngineComponents(this);
	public ContextPipeline pipeline = new ContextPipeline(this);
	public IGamePlayScreen gameScreen;
	public Resources resources;
	public Context context;
	public Renderer renderer;
	public SoundManager soundManager;
	public IPlayerList players;
	public TextureCache textures;
	
	
	/* -- Code ------------------------------------------------------------------------- */

	public GameContext (IGamePlayScreen gameScreen, Renderer renderer, IPlayerList playerList,
			boolean forceLegacySoundMode) throws GameContextException {
		this.gameScreen = gameScreen;
		resources = this.gameScreen.getResources();
		context = this.gameScreen.getContext();
		this.renderer = renderer;
		
		if (forceLegacySoundMode) {
			soundManager = new LegacySoundManager(gameScreen.getContext());
		} else {
			soundManager = new NativeSoundManager(gameScreen.getContext());
		}
		
		// The sound manager is built before these checks, so it already exists when one of them
		// throws.
		if (resources == null) {
			GameContextException.throwError(GameContextException.ERROR_REASON_NO_RESOURCES);
		}
		if (context == null) {
			GameContextException.throwError(GameContextException.ERROR_REASON_NO_CONTEXT);
		}
		if (this.renderer == null) {
			GameContextException.throwError(GameContextException.ERROR_REASON_NO_RENDERER);
		}
		
		players = playerList;
		textures = new TextureCache(resources);
		
		// Order of attachment is the order the components are registered.
		components.attachUptimeHandler(pipeline);
		components.attachUptimeHandler(this.renderer);
		components.attachUptimeHandler(textures);
		// players must also be an EngineComponent, or this cast throws ClassCastException.
		components.attachUptimeHandler((EngineComponent) players);
		
		this.renderer.setViewGameContext(this);
		setUncaughtExceptionHandler(this);
	}

	private void checkTouchEvent (TouchEvent input) throws Exception {
		// An up event is always delivered, even when already processed; down and move events are
		// delivered only once.
		if (!input.isProcessed || input.eventCode == TouchEvent.EVENT_POINTER_UP) {
			switch (input.eventCode) {
				case TouchEvent.EVENT_POINTER_UP:
					Input.onTouchEvent.onTouchEventUp(input);
					break;
				case TouchEvent.EVENT_POINTER_DOWN:
					Input.onTouchEvent.onTouchEventDown(input);
					break;
				case TouchEvent.EVENT_POINTER_MOVE:
					Input.onTouchEvent.onTouchEventMove(input);
					break;
			}
			input.isProcessed = true;
		}
	}
	
	private final boolean inputJustEnteredState (TouchEvent e, int state) {
		return e.eventCode == state && e.prevEventCode != state;
	}
	
	private final boolean checkIfMultiTouchEnd (TouchEvent e1, TouchEvent e2) {
		return e1.eventCode == TouchEvent.EVENT_POINTER_MOVE && e2.eventCode == TouchEvent.EVENT_POINTER_UP;
	}

	private boolean checkForDoubleInput (TouchEvent input1, TouchEvent input2) {
		boolean ret = false;

		// If the pointers have been processed, ignore multi-touch event.
		if ((input1.isProcessed && input1.eventCode != TouchEvent.EVENT_POINTER_UP)
			|| (input2.isProcessed && input2.eventCode != TouchEvent.EVENT_POINTER_UP))
			return ret;

		// Both pointers' transitions are checked here.
		if (inputJustEnteredState(input1, TouchEvent.EVENT_POINTER_DOWN)
			&& inputJustEnteredState(input2, TouchEvent.EVENT_POINTER_DOWN)) {
			ret = Input.onTouchEvent.onMultiTouchDown(input1, input2);
		} else if (inputJustEnteredState(input1, TouchEvent.EVENT_POINTER_MOVE)
			&& inputJustEnteredState(input2, TouchEvent.EVENT_POINTER_MOVE)) {
			ret = Input.onTouchEvent.onMultiTouchMoveBegin(input1, input2);
		} else if (input1.eventCode == TouchEvent.EVENT_POINTER_MOVE
			&& input2.eventCode == TouchEvent.EVENT_POINTER_MOVE) {
			ret = Input.onTouchEvent.onMultiTouchMove(input1, input2);
		} else if (inputJustEnteredState(input1, TouchEvent.EVENT_POINTER_UP)
			&& inputJustEnteredState(input2, TouchEvent.EVENT_POINTER_UP)) {
			ret = Input.onTouchEvent.onMultiTouchUp(input1, input2);
		} else if (checkIfMultiTouchEnd(input1, input2)) {
			ret = Input.onTouchEvent.onMultiTouchEnd(input2, input1);
		} else if (checkIfMultiTouchEnd(input2, input1)) {
			ret = Input.onTouchEvent.onMultiTouchEnd(input1, input2);
		}
		
		return ret;
	}
	
	private void checkUserInputEvents () throws Exception {
		// Single-pointer handling runs only when no multi-touch handler returned true.
		if (!checkForDoubleInput(Input.pointer1, Input.pointer2)) {
			// Process each pointer separately
			checkTouchEvent(Input.pointer1);
			checkTouchEvent(Input.pointer2);
		}
		// Set even when nothing was dispatched.
		Input.processEvents = true;
	}
	
	/**
	 * Gets the specified string from game resources.
	 * @param resourceId
	 * @return String with specified resource ID
	 */
	public final String getString (int resourceId) {
		return ResourceManager.getString(resources, resourceId);
	}
	
	/**
	 * Gets the specified string from game resources.
	 * @param resourceName Name of string
	 * @return String
	 */
	public final String getString (String resourceName) {
		return ResourceManager.getString(resources, resourceName);
	}
		
	
	/**
	 * End the game and the current GameContext thread.
	 */
	public void end () {
		// Setting this stops run() from calling gameScreen.onGameContextFinished when the loop
		// ends.
		_manuallyExited = true;
		_threadRunning = false;
		
		if (preloader != null && !preloader.isFinished()) {
			preloader.cancel();
		}
		
		// The interrupt wakes a paused or frozen sleep; those waits then return 0 and the loop
		// exits because _threadRunning is false.
		if (_loopRunning) {
			try {
				interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	
	/**
	 * Provide the number of milliseconds elapsed between the last two loop iterations,
	 * scaled by timeFactor.
	 * @return millisBetweenTicks
	 */
	public long getMillisBetweenTicks() {
		return millisBetweenTicks;
	}
	
	
	/**
	 * Gets the number of milliseconds since the game started.
	 * @return uptime
	 */
	public final long getUptime() {
		return _uptime;
	}
	
	/**
	 * Add the number of milliseconds to the current uptime.
	 * @param millis Number of milliseconds to add to uptime.
	 */
	protected final void addUptime (long millis) {
		_uptime += millis;
	}
	
	
	/**
	 * Gets the number of milliseconds since the system booted.
	 * @return threadUptime
	 */
	private final long getThreadUptime () {
		return SystemClock.uptimeMillis();
	}
	
	
	/**
	 * Gets the number of milliseconds since the intro block last ran.
	 * @return adjustedUptime
	 */
	public final long getAdjustedUptime () {
		return _uptime - _timeStart;
	}
	
	
	/**
	 * Reset the loop parameters before the loop starts.
	 * @throws Exception
	 */
	private void initializeParameters () throws Exception {
		Renderer.globalAlpha = 1.0f;
		_threadRunning = true;
		loopStartOffsetMillis = 0;
		
		// Ensure we are the exception handler for this thread.
		setUncaughtExceptionHandler(this);
	}
	
	
	/**
	 * Initialize components for the ContextPipeline.
	 * @throws Exception
	 */
	protected void initializePipeline () throws Exception {
		// Add the components in this GameContext that you want to pipeline here.
		pipeline.registerPipelineComponent(textures);
	}
	
	
	/**
	 * Holds the game loop until it is unfrozen.
	 */
	public final void freezeLoop () {
		_loopFrozen = true;
	}
	
	
	/**
	 * Continue the game loop.
	 */
	public final void unfreezeLoop () {
		_loopFrozen = false;
	}
	
	
	/**
	 * Check whether this game is frozen.
	 * @return boolean isLoopFrozen
	 */
	public final boolean isLoopFrozen () {
		return _loopFrozen;
	}
	
	
	/**
	 * Stops rendering frames in the game loop.
	 */
	public final void stopRender () {
		mStopRender = true;
	}
	
	
	/**
	 * Checks whether game thread is running.
	 * @return boolean loopRunning
	 */
	public boolean isRunning () {
		return _loopRunning;
	}
	
	/**
	 * Override Thread.run() to perform logic and rendering, until game ends.
	 */
	@Override
	public void run () {
		// Thread.run with no Runnable target does nothing.
		super.run();
				
		try {
			initializeParameters();
			
			loop();
		} catch (Exception e) {
			// Handle turning off game processes and reporting the error.
			_loopRunning = false;
			_threadRunning = false;
			onError(e);
		} finally {
			// After a failure the screen is still told the context finished, unless end() was
			// called.
			if (!_manuallyExited) {
				gameScreen.onGameContextFinished();
			}
		}
	}
		
	
	/**
	 * Loop is the controlling unit for the game.
	 */
	private void loop () throws Exception {
		long _pausedAndFrozenMillis;

		// Prevent millisBetweenTicks from being enormous
		lastframemillis = getThreadUptime() - 50;
		
		// Custom stuff in classes that derive GameContext
		configure();	
		configureLoopControl();
		
		// Creates the pipeline
		initializePipeline();
		
		// Begin loop, User raise event
		maybeRaiseEvent(eventLoopBegin, 0);
		_loopRunning = true;
		
		do {
			// The return value of the pause step is the time spent paused, not an uptime; the
			// freeze time is added to it so both are left out of the next tick.
			_pausedAndFrozenMillis = maybePauseGameLoop(_uptime);
			_pausedAndFrozenMillis += maybeFreezeGameLoop(_uptime);
			
			///////////// Main loop control:
			long _now = getThreadUptime();
			// Elapsed time since the previous iteration, minus any time spent paused or frozen,
			// then scaled by timeFactor. Example: now 10100, lastframemillis 10000, 30 ms paused,
			// timeFactor 0.5 gives (10100 - 30 - 10000) * 0.5 = 35.
			millisBetweenTicks = (long) ((_now - _pausedAndFrozenMillis - lastframemillis) * timeFactor);
			lastframemillis = _now;

			if (preloader != null && preloader.workRemaining() > 0) {
				// Game was started from a preloader, will manage both resource loading
				// and logic engine
				handlePreloader();
			} else if (preloader != null && preloader.isCanceled()) {
				// preloader was terminated
				end();
			} else {
				// Regular block iteration
				if (maybeProcessFlowControl(controlIntro, _uptime)) {
					gameState = GAME_STATE_STARTING;
					// Marks where adjusted uptime starts counting; it keeps moving forward for as
					// long as the intro stays active.
					_timeStart = _uptime;
				} else if (maybeProcessFlowControl(controlGameplay, _uptime)) {
					gameState = GAME_STATE_RUNNING;

					maybeRaiseEvent(eventLoopIterationBegin, _uptime);

					// EngineComponents update calls
					components.updateComponents(millisBetweenTicks);

					// Input is handled after the component updates and before the pipeline
					// updates, so pipeline components see the input from this tick.
					checkUserInputEvents();

					// Pipeline component processing
					pipeline.updateComponents(millisBetweenTicks);
					
					maybeRaiseEvent(eventLoopIterationEnd, _uptime);
				} else if (maybeProcessFlowControl(controlOutro, _uptime)) {
					gameState = GAME_STATE_ENDING;
					maybeRaiseEvent(eventGameEnding, _uptime);
				} else {
					// No more blocks
					_threadRunning = false;
				}
			}
			
			// If the thread has been stopped, don't do video updates.
			if (_threadRunning) {
				if (!mStopRender) {
					updateVideo();
				}
				 
				 // Get framerate out of millisBetweenTicks.
				if (timeFactor != 0 && millisBetweenTicks != 0) {
					// Undoes the timeFactor scaling before turning the tick length into frames per
					// second. Example: 35 ms at factor 0.5 is 70 ms of real time, giving 1000 / 70
					// = 14. A real interval under 1 ms casts to 0 and throws ArithmeticException.
					frameRate = (int) (1000 / (long) (millisBetweenTicks / timeFactor));
				} else {
					frameRate = 0;
				}
				
				addUptime(millisBetweenTicks);
			}
		} while (_threadRunning);
		maybeRaiseEvent(eventLoopEnd, getUptime());
		
		_loopRunning = false;
	}
	
	private final GameContextEventHandler maybeDisposeEvent (GameContextEventHandler e) {
		if (e != null)
			e.dispose();
		return null;
	}
	
	private final GameContextLoopControl maybeDisposeFlowControl (GameContextLoopControl b) {
		if (b != null)
			b.dispose();
		return null;
	}
	
	
	/**
	 * Handle preloader resource loading and logic.
	 */
	private final void handlePreloader () {
		// Runs the preloader on this game thread, so the loop blocks until run() returns.
		if (!preloader.isStarted()) {
		/// Preloader has not been started; start it
			preloader.run();
		} else {
			if (!preloader.isStarted()) {
				preloader.isRunning();
			}
		}
	}
	
	
	/**
	 * Holds the game thread while the loop is frozen.
	 * @param uptime
	 * @return frozenDelayMillis
	 */
	private final long maybeFreezeGameLoop (long uptime) throws Exception {
		long _now = getThreadUptime();
		
		if (_loopFrozen) {
			while (_threadRunning && _loopFrozen) {
				try {
					sleep(50);
				} catch (InterruptedException ie) {
					// On interrupt the time already spent frozen is not reported, so it will be
					// counted in the next tick.
					return 0;
				}
			}
		}
		
		return getThreadUptime() - _now;
	}
	
	/**
	 * Causes game thread to sleep if game was paused.
	 * @param uptime
	 * @return pausedDelayMillis
	 */
	private final long maybePauseGameLoop (long uptime) throws Exception {
		long _now = getThreadUptime();
		
		if (_loopPaused) {
			maybeRaiseEvent(eventLoopPause, uptime);
			int oldState = gameState;
			
			// Both branches render once so the paused frame stays on screen.
			if (gameState == GAME_STATE_WAITING) {
				updateVideo();
			} else {
				updateVideo();
				
				gameState = oldState;
			}
			
			while (_threadRunning && _loopPaused) {
				maybeRaiseEvent(eventLoopPaused, uptime);
				
				try {
					sleep(50);
				} catch (InterruptedException ie) {
					return 0;
				}
			}
			
			// Puts back any state change made while paused, for example by event handlers.
			gameState = oldState;
			maybeRaiseEvent(eventLoopResume, uptime);
		}
		
		return getThreadUptime() - _now;
	}
	
	private final boolean maybeProcessFlowControl (GameContextLoopControl loopBlock, long uptime) {
		return loopBlock != null && loopBlock.processBlockControl(uptime, this);
	}

	private final void maybeRaiseEvent (GameContextEventHandler eventHandler, long uptime) throws GameContextException {
		// The uptime parameter is not used; handlers always get the current uptime.
		if (eventHandler != null)
			eventHandler.raiseEvent(getUptime(), this);
	}

	
	/**
	 * Handles exceptions during game runtime.
	 * @param error - the Throwable that was generated via runtime issue.
	 */
	public abstract void onError (Throwable error);
	
	
	@Override
	public void uncaughtException (Thread thread, Throwable error) {
		onError(error);
	}
	
	
	/**
	 * Manually pauses the game loop.
	 */
	public void pause () {
		_loopPaused = true;
	}
	
	
	/**
	 * Check whether game is currently paused
	 * @return boolean paused
	 */
	public boolean paused () {
		return _loopPaused;
	}
	
	
	/**
	 * Manually un-pauses the game loop.
	 */
	public void unpause () {
		_loopPaused = false;
	}
	
		
	/**
	 * Implement rendering of debug info on the renderer.
	 * @param renderer
	 * @throws RendererException
	 */
	public abstract void drawDebug (Renderer renderer) throws RendererException;
	
	
	/**
	 * Configure a particular game implementation to add customized components to the pipeline.
	 * @throws GameContextException
	 */
	protected abstract void configure () throws GameContextException;
	
	
	/**
	 * Configure the loop control objects that order gameplay.
	 * @throws GameContextException
	 */
	protected abstract void configureLoopControl () throws GameContextException;
		
	
	/**
	 * Renders the current frame.
	 * @throws Exception
	 */
	public final void updateVideo () throws Exception {
		renderer.render();
	}
	
		
	/**
	 * Perform internal dispose functionality for an implementation of GameContext.
	 */
	protected abstract void disposeInternals ();
		
	/**
	 * Disposes the object and releases the engine resources it holds.
	 */
	public final void dispose () {
		// Only the first call does any work; later calls return at once. The handler is cleared
		// before disposeInternals runs, so an exception thrown there is not passed to onError.
		if (!mIsDisposed) {
			/* -- Dispose of Engine objects; null */
			
			// Ensure Input events are removed.
			Input.dispose();
			
			if (preloader != null) {
				preloader.cancel();
				preloader.dispose();
				preloader = null;
			}
			
			if (soundManager != null) {
				soundManager.dispose();
				soundManager = null;
			}
			if (textures != null) {
				textures.dispose();
				textures = null;
			}
			if (pipeline != null) {
				pipeline.dispose();
				pipeline = null;
			}
			if (components != null) {
				components.dispose();
				components = null;
			}
			if (players != null) {
				players.dispose();
				players = null;
			}
			if (renderer != null) {
				renderer.dispose();
				renderer = null;
			}
			context = null;
			resources = null;
			gameScreen = null;
			
			/* -- Dispose engine event handlers and call implementation; null */
			eventLoopIterationBegin  = maybeDisposeEvent(eventLoopIterationBegin);
			eventLoopIterationEnd = maybeDisposeEvent(eventLoopIterationEnd);
			eventLoopPause = maybeDisposeEvent(eventLoopPause);
			eventLoopPaused = maybeDisposeEvent(eventLoopPaused);
			eventLoopResume = maybeDisposeEvent(eventLoopResume);
			eventLoopResumeState = maybeDisposeEvent(eventLoopResumeState);
			eventLoopSaveState = maybeDisposeEvent(eventLoopSaveState);
			eventLoopEnd = maybeDisposeEvent(eventLoopEnd);
			eventLoopBegin = maybeDisposeEvent(eventLoopBegin);
			eventProcessInput = maybeDisposeEvent(eventProcessInput);
			eventGameEnding = maybeDisposeEvent(eventGameEnding);
			
			/* -- Dispose engine flow control handlers and call implementation; null */
			controlIntro = maybeDisposeFlowControl(controlIntro);
			controlOutro = maybeDisposeFlowControl(controlOutro);
			controlGameplay = maybeDisposeFlowControl(controlGameplay);
			
			/* -- Call to implementation to dispose of class-specific resources and objects */
			mIsDisposed = true;
			// Removes the reference this thread's handler holds back to the disposed object.
			setUncaughtExceptionHandler(null);
			disposeInternals();
		}
	}
}
