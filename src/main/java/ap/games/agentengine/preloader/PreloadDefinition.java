/*
 * Base for one queued preload unit: a subclass loads in doPreload and may store the loaded id in
 * mResourceId; ResourcePreloader calls the callback set through setCallback after doPreload
 * returns, then calls dispose, which clears that callback.
 */
package ap.games.agentengine.preloader;

import ap.games.agentengine.AgentGameContext;

public abstract class PreloadDefinition {
	/**
	 * Interface used for listening to events associated with 
	 * a {@link ap.games.agentengine.preloader.PreloadDefinition} instance. 
	 */
	public interface PreloadDefinitionCallback{
		void onFinished(ResourcePreloader sender, PreloadDefinition definition);
	}
	
	private PreloadDefinitionCallback mCallback = null;
	/**
	 * Stays 0 unless a subclass's doPreload sets it; PreloadTimelineDefinition never sets it.
	 */
	protected int mResourceId = 0;
	
	protected final void setCallback(PreloadDefinitionCallback callback){
		mCallback = callback;
	}
	
	protected final PreloadDefinitionCallback getCallback(){
		return mCallback;
	}
	
	public final int getResultResourceId(){
		return mResourceId;
	}
	
	public abstract void doPreload(AgentGameContext gameContext, 
								   ResourcePreloader sender) throws ResourcePreloader.ResourcePreloaderException;
	
	protected void dispose(){
		if(mCallback != null) mCallback = null;
	}

}
