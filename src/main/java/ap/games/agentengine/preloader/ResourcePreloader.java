/*
 * Queues preload definitions and runs them one at a time on one background thread, keeping counts
 * and flags that callers poll for progress. preloadDefinition and its texture, sound and timeline
 * helpers add definitions under the object's lock, each adding one to the total. run starts the
 * thread once. The thread takes the head of the queue, runs doPreload and the callback, counts it
 * as done, then disposes and removes it. When the loop ends it can force a collection and allocate
 * game resources. It marks itself finished unless canceled, and errors go to the game context's
 * onError.
 */
package ap.games.agentengine.preloader;

import ap.games.agentengine.AgentEngineComponent;
import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.parsers.ResourcePreloaderParser;
import ap.games.agentengine.parsers.TimelineParser;
import ap.games.engine.IResourceLoader;
import ap.io.GenericXmlResourceParser;

import java.util.ArrayList;

public abstract class ResourcePreloader extends AgentEngineComponent implements IResourceLoader {
	
	public final static class ResourcePreloaderException extends Exception{

		private static final long serialVersionUID = -7952390318713037884L;
		
		public ResourcePreloaderException(String errorMessage, Exception innerException){
			super(errorMessage, innerException);
		}
		
	}
	
	/**
	 * Messages are built as a type prefix, such as Texture (, plus the name plus one of these
	 * suffixes.
	 */
	public static final String ERROR_DEFINITION_NOT_OPENED = ") could not be opened.";
	public static final String ERROR_DEFINITION_ALREADY_LOADED = ") has already been pooled.";
	public static final String ERROR_DEFINITION_NOT_FOUND = ") definition not found";
	public static final String ERROR_ANIMATION_DEFINITION = "Animation (";
	public static final String ERROR_PREFAB_DEFINITION = "Prefab (";
	
	private ArrayList<PreloadDefinition> mDefinitions = new ArrayList<PreloadDefinition>();
	/**
	 * Set by the first run and cleared only by dispose, so run starts the worker at most once.
	 */
	private Thread _asyncTaskThread = null;
	
	private boolean _isCanceled =  false;
	private boolean _isRunning = false;
	private boolean _isFinished = false;
	private boolean _isStarted = false;
	private int _workDone = 0;
	/**
	 * _workTotal counts every definition ever queued and _workDone every one that completed;
	 * neither drops when definitions are removed, so progress is measured against all queued work.
	 */
	private int _workTotal = 0;
	
	/**
	 * When true, the worker forces a collection and calls gameContext.allocResources after the
	 * loop ends, whether it drained the queue or was canceled.
	 */
	public boolean performAsyncAllocationOnComplete = true;
	
	public ResourcePreloader(AgentGameContext gameContext){
		this.mGameContext = gameContext;
	}
	
	
	@Override
	public final AgentGameContext getGameContext(){

		return (AgentGameContext)this.mGameContext;

	}
	
	@Override
	public abstract void configPreloader() throws Exception;
	
	public abstract void openPreloadFile(String xmlFilePath) throws ResourcePreloaderParser.ParserException;

	@Override
	public final void cancel() {
		try{
			// The flag is set before the interrupt so the loop stops at its next check; any
			// exception, such as the null thread before run was called, is swallowed.
			_isCanceled = true;
			_asyncTaskThread.interrupt();
		}
		catch(Exception e){}

	}

	
	
	@Override
	public final boolean isStarted() {
		return _isStarted;
	}

	@Override
	public final boolean isFinished() {
		return _isFinished;
	}

	@Override
	public final boolean isCanceled() {
		return _isCanceled;
	}
	
	@Override
	public final boolean isRunning(){
		// Turns false as soon as cancel is called, even while the current definition is still
		// loading.
		return _isRunning && !_isCanceled;
	}

	@Override
	public final int maxWork() {
		return _workTotal;
	}

	@Override
	public final int workDone() {
		return _workDone;
	}

	@Override
	public final int workRemaining() {
		return this.maxWork() - this.workDone();
	}

	@Override
	public final float getPercentComplete() {
		// Float division: 3 done of 4 queued gives 0.75; with nothing queued it is 0/0, which is
		// NaN.
		return (float)this.workDone() / this.maxWork();
	}

	/**
	 * Runs the Preloader within a background thread.
	 */
	@Override
	public final void run(){
		// Later calls do nothing because the thread reference stays set after the worker ends.
		if(_asyncTaskThread == null){
			_isStarted = true;
			this.getGameContext().HUD.initialize(this.getGameContext());
			_asyncTaskThread = new Thread(){
				
				@Override
				public void run(){
					
					final AgentGameContext gameContext = ResourcePreloader.this.getGameContext();
					PreloadDefinition def = null;
					_isRunning = true;
					try{
						// Registered only while the work runs; the finally block detaches it.
						gameContext.components.attachUptimeHandler(ResourcePreloader.this);
						gameContext.soundManager.preload();
						
						while(!ResourcePreloader.this.isCanceled()){
							
							// Always takes the head of the list; with nothing queued this throws,
							// and the error goes to onError. The list is shared with the callers
							// that queue definitions or dispose the preloader, so it is read under
							// the preloader's lock, and a disposed preloader stops here.
							synchronized(ResourcePreloader.this){
								if(ResourcePreloader.this.mDefinitions == null) break;
								def = ResourcePreloader.this.mDefinitions.get(0);
							}
							if(def != null) {
								def.doPreload(gameContext, ResourcePreloader.this);
								if(def.getCallback() != null) def.getCallback().onFinished(ResourcePreloader.this, def);
								// Counted only after doPreload and the callback both return; a
								// throw from either ends the whole run through onError and leaves
								// that definition queued.
								_workDone += 1;
							}
							// Each definition is disposed and removed after it runs, so
							// mDefinitions shrinks to empty on a full run. Once the preloader is
							// disposed, its dispose has done this.
							synchronized(ResourcePreloader.this){
								if(ResourcePreloader.this.mDefinitions == null) break;
								def.dispose();
								ResourcePreloader.this.mDefinitions.remove(def);
								
								// The loop ends when the last definition is removed; definitions
								// queued during the run are picked up because the head is read
								// again on each pass.
								if(ResourcePreloader.this.mDefinitions.size() <= 0) break;
							}
						}
				
						if(ResourcePreloader.this.performAsyncAllocationOnComplete){
							System.gc();
							gameContext.allocResources();
						}
						
						// A canceled run leaves _isFinished false, so callers can tell a completed
						// run from a stopped one.
						if(!ResourcePreloader.this.isCanceled()) _isFinished = true;	
						
					}
					catch(Exception e){
						gameContext.onError(e);
					}
					finally{
						// Reset even after an error, so isStarted reads false again while run
						// still refuses to start a new thread.
						_isRunning = false;
						_isStarted = false;
						gameContext.components.detachUptimeHandler(ResourcePreloader.this);
						System.gc();
					}
					
				}
			};
			
			
			// Handles Throwables that escape the catch above, such as Errors; if the context has
			// already been cleared by dispose, the trace is only printed.
			_asyncTaskThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){

				@Override
				public final void uncaughtException(Thread thread,
						Throwable ex) {
					AgentGameContext gameContext = ResourcePreloader.this.getGameContext();
					if(gameContext != null) gameContext.onError(ex);
					else ex.printStackTrace();
					
				}
				
			});
			
			_asyncTaskThread.setPriority(Thread.MAX_PRIORITY);
			_asyncTaskThread.start();
		}

	}
	
	@Override
	public int getMessageHandlerId(){
		return COMPONENT_ID_RESOURCEPRELOADER;
	}
	
	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception{}
	
	public final void preloadTexture(String textureName){
		this.preloadTexture(textureName, false, null);
	}
	
	public final void preloadTexture(String textureName, boolean isWater){
		this.preloadTexture(textureName, isWater, null);
	}
	
	public final void preloadTexture(String textureName, boolean isWater, PreloadDefinition.PreloadDefinitionCallback callback){
		PreloadTextureDefinition def = new PreloadTextureDefinition(textureName, isWater);
		preloadDefinition(def, callback);
	}
	
	public final void preloadSound(String soundName){
		this.preloadSound(soundName, null);
	}
	
	public final void preloadSound(String soundName, PreloadDefinition.PreloadDefinitionCallback callback){
		PreloadSoundDefinition def = new PreloadSoundDefinition(soundName);
		preloadDefinition(def, callback);
	}
	
	/**
	 * The timeline is parsed right away on the calling thread, and only adding it to the game
	 * waits for the worker; a parse error goes to onError and nothing is queued.
	 */
	public final void parseInlineTimeline(GenericXmlResourceParser parser){
		try{
			PreloadTimelineDefinition def = new PreloadTimelineDefinition(TimelineParser.parseTimeline(parser));
			preloadDefinition(def, null);
		}
		catch(Exception e){
			this.mGameContext.onError(e);
		}
	}
	
	public final void preloadTimeline(String timelineName){
		this.preloadTimeline(timelineName, null);
	}
	
	public final void preloadTimeline(String timelineName, PreloadDefinition.PreloadDefinitionCallback callback){
		PreloadTimelineDefinition def = new PreloadTimelineDefinition(timelineName);
		preloadDefinition(def, callback);
	}
	
	/**
	 * Shares the lock with the worker's reads and with dispose; it must run before dispose, which
	 * nulls the list.
	 */
	public final synchronized void preloadDefinition(PreloadDefinition def, PreloadDefinition.PreloadDefinitionCallback callback){
		def.setCallback(callback);
		mDefinitions.add(def);
		_workTotal += 1;
	}

	
	@Override
	public synchronized void dispose(){
		super.dispose();
		PreloadDefinition def = null;
		if(mDefinitions != null){
			int count = mDefinitions.size();
			for(int i = 0; i< count; i++){
				def = mDefinitions.get(i);
				def.dispose();
			}
			this.mDefinitions.clear();
			this.mDefinitions = null;
		}
				
		this.mGameContext = null;
		_asyncTaskThread = null;
	}
	
}
