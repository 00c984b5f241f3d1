/*
 * Preloads one texture by name: decodes its bitmap, adds it to the game's texture store unless
 * that resource id is already there, and records the id for getResultResourceId.
 */
package ap.games.agentengine.preloader;

import android.graphics.Bitmap;

import ap.games.agentengine.AgentGameContext;
import ap.games.engine.video.BitmapFactory;
import ap.io.ResourceManager;

public final class PreloadTextureDefinition extends PreloadDefinition {
	
	public static final String ERROR_TEXURE_DEFINITION = "Texture (";
	
	public final String textureName;
	public final boolean isWater;
	
	public PreloadTextureDefinition(String textureName, boolean isWater){
		this.textureName = textureName;
		this.isWater = isWater;
	}

	@Override
	public void doPreload(AgentGameContext gameContext,
						  ResourcePreloader sender) throws ResourcePreloader.ResourcePreloaderException {
		
		ResourceManager.ResourceHandle handle = null;
		try{
			handle = ResourceManager.getResource(gameContext.resources, this.textureName, ResourceManager.RESOURCE_TYPE_BITMAP);
			Bitmap image = BitmapFactory.getBitmap(handle);
			// A texture already present keeps its first bitmap and settings; the new bitmap is
			// still decoded, and the id is recorded either way.
			if(gameContext.textures.contains(handle.getResourceId()) == false){
				// isWater is passed through from the constructor; this class always passes false
				// as the last argument.
				gameContext.textures.put(image, this.textureName, handle.getResourceId(), this.isWater, false);
			}
			mResourceId = handle.getResourceId();
		}
		catch(Exception e){
			// For a texture named grass the message reads Texture (grass) could not be opened.,
			// keeping the cause.
			throw new ResourcePreloader.ResourcePreloaderException(ERROR_TEXURE_DEFINITION + this.textureName + ResourcePreloader.ERROR_DEFINITION_NOT_OPENED, e);
		}
		finally{
			// Released whether or not the bitmap was decoded and stored.
			if(handle != null) handle.dispose();
		}
		
	}

}
