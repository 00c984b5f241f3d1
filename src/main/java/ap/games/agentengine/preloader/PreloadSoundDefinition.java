/*
 * Preloads one sound by name: looks it up as a sound resource, pools it in the game's sound
 * manager and records its resource id for getResultResourceId.
 */
package ap.games.agentengine.preloader;

import ap.games.agentengine.AgentGameContext;
import ap.io.ResourceManager;

public final class PreloadSoundDefinition extends PreloadDefinition {
	
	public static final String ERROR_SOUND_DEFINITION = "Sound (";
	
	public final String soundName;
	
	public PreloadSoundDefinition(String soundName){
		this.soundName = soundName;
	}

	@Override
	public void doPreload(AgentGameContext gameContext,
						  ResourcePreloader sender)  throws ResourcePreloader.ResourcePreloaderException {
	
		ResourceManager.ResourceHandle handle = null;
		try{
			handle = ResourceManager.getResource(gameContext.resources, this.soundName, ResourceManager.RESOURCE_TYPE_SOUND);
			// Any failure here or in the lookup is rewrapped below with the sound name in its
			// message.
			gameContext.soundManager.poolResource(handle, 1);
			mResourceId = handle.getResourceId();
			
		}
		catch(Exception e){
			// For a sound named click the message reads Sound (click) could not be opened., with
			// the original exception kept as the cause.
			throw new ResourcePreloader.ResourcePreloaderException(ERROR_SOUND_DEFINITION + this.soundName  + ResourcePreloader.ERROR_DEFINITION_NOT_OPENED, e);
		}
		finally{
			// The handle is released on success and on failure; mResourceId was already copied
			// from it.
			if(handle != null) handle.dispose();
		}
		
	}

}
