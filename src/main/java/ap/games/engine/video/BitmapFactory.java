package ap.games.engine.video;

import android.content.res.Resources;
import android.graphics.Bitmap;

import ap.io.ExternalResources;
import ap.io.ResourceManager;

/**
 * Special purpose Bitmap factory with convenience methods tuned to the needs of this library.
 */
public class BitmapFactory 
{
	/**
	 * Decodes with the shared static Renderer.bitmapOptions and switches off dithering and density
	 * scaling on it first; every other decode that uses those options afterwards sees both set to
	 * false.
	 */
	public final static Bitmap getBitmap(Resources res, int resId)
	{
		// Force Bitmap Options
		Renderer.bitmapOptions.inDither = false;
		Renderer.bitmapOptions.inScaled = false;
		
		return android.graphics.BitmapFactory.decodeResource(res, resId, Renderer.bitmapOptions);
	}
	
	/**
	 * Passes opt straight through to the platform decoder, so null means default decode options.
	 */
	public final static Bitmap getBitmap(String pathName, android.graphics.BitmapFactory.Options opt)
    {
    	return android.graphics.BitmapFactory.decodeFile(pathName, opt);
    }
    
    /**
     * Loads a bitmap for a ResourceManager handle. A null handle throws NullPointerException. Any
     * location that no branch decodes returns null.
     */
    public final static Bitmap getBitmap(ResourceManager.ResourceHandle handle)
    {
    	Bitmap bmp = null;
    	
    	if(handle==null)
    		throw new NullPointerException("ResourceHandle was null.");
    	
    	// Build this out leveraging the bitmap factory functions
    	// to properly set bitmap options
    	if(handle.getResourceLocation()==ResourceManager.RESOURCE_LOCATION_NATIVE)
    	{
    		bmp = BitmapFactory.getBitmap(handle.resources, handle.getNativeResId());
    	}
    	else if(handle.getResourceLocation()==ResourceManager.RESOURCE_LOCATION_EXTERNAL)
    	{
    		// The file is looked up under the external storage directory, where ResourceManager found it.
    		bmp = BitmapFactory.getBitmap(ExternalResources.getFile(handle.getExternalFileName(), handle.getExternalFilePath()).getPath(), null);
    	}
    	else if(handle.getResourceLocation()==ResourceManager.RESOURCE_LOCATION_ASSETS)
    	{
    		// TODO: Handle asset file.
    	}
    	
    	return bmp;
    }
}
