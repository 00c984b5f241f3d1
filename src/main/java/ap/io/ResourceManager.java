package ap.io;

import android.content.res.Resources;

import ap.Application;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Finds a named resource by trying compiled resources, then external storage, then assets. Type
 * and location codes are hashCodes of their names, so they are only compared for equality.
 */
public final class ResourceManager
{


	private static final String	RESOURCE_TYPE_XML_STR		= "xml";
	private static final String	RESOURCE_TYPE_BITMAP_STR	= "drawable";
	private static final String	RESOURCE_TYPE_STRING_STR	= "string";
	private static final String	RESOURCE_TYPE_SOUND_STR		= "raw";

	/**
	 * Must be set before an external lookup; otherwise the searched path begins with "null/".
	 */
	public static String		externalAssetPath			= null;

	public static final int		RESOURCE_TYPE_XML			= RESOURCE_TYPE_XML_STR.hashCode();
	public static final int		RESOURCE_TYPE_BITMAP		= RESOURCE_TYPE_BITMAP_STR.hashCode();
	public static final int		RESOURCE_TYPE_SOUND			= RESOURCE_TYPE_SOUND_STR.hashCode();

	public static final int		RESOURCE_LOCATION_AUTO		= "auto".hashCode();
	public static final int		RESOURCE_LOCATION_NATIVE	= "native".hashCode();
	public static final int		RESOURCE_LOCATION_ASSETS	= "assets".hashCode();
	public static final int		RESOURCE_LOCATION_EXTERNAL	= "external".hashCode();


	private ResourceManager(){} // eo Constructor;
	

	/**
	 * @param resources
	 * @param resourceName
	 * @param resourceType
	 * @return
	 * @throws FileNotFoundException 
	 */
	public static final ResourceHandle getResource( Resources resources, String resourceName, int resourceType ) throws FileNotFoundException
	{
		return getResource( resources, resourceName, resourceType, RESOURCE_LOCATION_AUTO );
	}//eo getResource
	

	/**
	 * @param resources
	 * @param resourceName
	 * @param resourceType
	 * @param resourceLocation
	 * @return
	 * @throws FileNotFoundException 
	 */
	public static final ResourceHandle getResource( Resources resources, String resourceName, int resourceType, int resourceLocation ) throws FileNotFoundException
	{
		ResourceHandle handle = null;
		final String resourceTypeStr;
		
		try
		{
			if( resourceType == RESOURCE_TYPE_XML )
			{
				resourceTypeStr = RESOURCE_TYPE_XML_STR;
			}//eo if
			else if( resourceType == RESOURCE_TYPE_BITMAP )
			{
				resourceTypeStr = RESOURCE_TYPE_BITMAP_STR;
			}//eo else if
			else if( resourceType == RESOURCE_TYPE_SOUND )
			{
				resourceTypeStr = RESOURCE_TYPE_SOUND_STR;
			}//eo else if
			else
			{
				// Not caught below, so it reaches the caller directly, unlike the not-found case.
				throw new IllegalArgumentException( "Must provide a valid resourceType." );
			}//eo else
			
			handle = new ResourceHandle( resourceType, resourceName, resources );
			handle._ext = getResourceFileExt( resourceType );
			// getIdentifier returns 0 when no such resource exists, which the > 0 test below
			// treats as absent.
			handle._nativeResId = resources.getIdentifier( resourceName, resourceTypeStr, Application.strPackageName );
			
			// Determine file location
			if( (resourceLocation == RESOURCE_LOCATION_AUTO || resourceLocation == RESOURCE_LOCATION_NATIVE ) && handle._nativeResId > 0 )
			{
				handle._resourceLocation = RESOURCE_LOCATION_NATIVE;
				handle._succeeded = true;
			}//eo if
			else if( (resourceLocation == RESOURCE_LOCATION_AUTO || resourceLocation == RESOURCE_LOCATION_EXTERNAL) &&
						ExternalResources.checkIfFileExists( resourceName + handle._ext, externalAssetPath + "/" + resourceTypeStr ) )
			{
				handle._path = externalAssetPath + "/" + resourceTypeStr;
				handle._resourceLocation = RESOURCE_LOCATION_EXTERNAL;
				handle._succeeded = true;
			}//eo else if
			else if( (resourceLocation == RESOURCE_LOCATION_AUTO || resourceLocation == RESOURCE_LOCATION_ASSETS) &&
						checkIfAssetManagerContainsResource( resources, resourceName, resourceTypeStr, handle._ext ) )
			{
				handle._resourceLocation = RESOURCE_LOCATION_ASSETS;
				handle._succeeded = true;
			}//eo else if
			else
			{
				handle._succeeded = false;
				// Thrown inside the try so the catch below can clear the handle's Resources
				// reference. The handle itself is never returned on failure.
				throw new FileNotFoundException( "The resource '" + resourceName + "' was not found in any of the searched locations." );
			}//eo else
		}//eo try
		catch( FileNotFoundException fnfe )
		{
			if( handle != null )
			{
				handle.resources = null;
			}//eo if
			
			throw fnfe;
		}//eo catch
		
		return handle;
	}//eo getResource
	
	
	/**
	 * @param resources
	 * @param resourceId
	 * @return
	 */
	public static final String getString( Resources resources, int resourceId )
	{
		return resources.getString( resourceId );
	}//eo getString
	
	
	/**
	 * @param resources
	 * @param resourceName
	 * @return
	 */
	public static final String getString( Resources resources, String resourceName )
	{
		int resourceId = resources.getIdentifier( resourceName, RESOURCE_TYPE_STRING_STR, Application.strPackageName );
		
		return getString( resources, resourceId );
	}//eo getString



	/**
	 * @param res
	 * @param resourceName
	 * @param resourceTypeStr
	 * @param ext
	 * @return
	 */
	private static final boolean checkIfAssetManagerContainsResource( Resources res, String resourceName, String resourceTypeStr, String ext )
	{
		boolean contains = false;

		try
		{
			// open() throws when the asset does not exist, leaving contains false.
			res.getAssets().open( resourceTypeStr + "/" + resourceName + ext ).close();

			contains = true;
		}//eo try
		catch( IOException ioe )
		{}//eo catch

		return contains;
	}//eo checkIfAssetManagerContainsResource


	/**
	 * @param resourceType
	 * @return
	 */
	private static final String getResourceFileExt( int resourceType )
	{
		// Returns null for an unknown type, but getResource rejects those types before calling
		// this.
		String ext = null;

		if( resourceType == RESOURCE_TYPE_XML )
		{
			ext = ".xml";
		}//eo if
		else if( resourceType == RESOURCE_TYPE_BITMAP )
		{
			ext = ".png";
		}//eo else if
		else if( resourceType == RESOURCE_TYPE_SOUND )
		{
			ext = ".ogg";
		}//eo else if

		return ext;
	}//eo getResourceFileExt


	/**
	 * Result of a lookup. The location and id fields are filled in by ResourceManager, and for
	 * external resources the file name and path come from them.
	 */
	public static final class ResourceHandle
	{
	
	
		public Resources	resources		= null;
		public final int	resourceType;
		public final String	resourceName;
		
		private String		_path;
		private String		_ext;
		private int			_resourceLocation			= 0;
		private int			_nativeResId				= 0;
		private boolean		_isReady					= true;
		private boolean		_succeeded					= false;
	
	
		/**
		 * @param resourceType
		 * @param resourceName
		 * @param res
		 */
		public ResourceHandle( int resourceType, String resourceName, Resources res )
		{
			this.resourceType = resourceType;
			this.resourceName = resourceName;
			this.resources = res;
		}//eo Constructor
		
		
		public final int getResourceId()
		{
			// This is a hash of the name, not the native id, so two different names can collide.
			return resourceName.hashCode();
		}//eo getResourceId
		
		
		/**
		 * @return the _resourceLocation
		 */
		public final int getResourceLocation()
		{
			return _resourceLocation;
		}//eo getResourceLocation
		
		
		/**
		 * @return the _nativeResId
		 */
		public final int getNativeResId()
		{
			return _nativeResId;
		}//eo getNativeResId
		
		
		/**
		 * @return
		 */
	    public final String getExternalFilePath()
	    {
		    return _path;
	    }//eo getExternalFilePath
	
	
	    /**
	     * @return
	     */
	    public final String getExternalFileName()
	    {
		    // After dispose() _ext is null, which makes this read as name + "null".
		    return resourceName + _ext;
	    }//eo getExternalFileName
	    
	    
		/**
		 * @return the _succeeded
		 */
		public final boolean didSucceed()
		{
			return _succeeded;
		}//eo didSucceed
		
		
		public final void dispose()
		{
			resources = null;
			// This only marks the handle as not ready. The getters do not check the flag.
			_isReady = false;
			_path = null;
			_ext = null;
			_nativeResId = 0;
			_resourceLocation = 0;
		}//eo dispose
		
		
		public boolean isReady()
		{
			return _isReady;
		}
	
	}//eo ResourceHandle


}//eo ResourceManager
