/*
 * Holds one static MediaPlayer for background music and tracks it by resource ID. setSong keeps
 * the current player when the same ID comes again; otherwise it releases that player and builds a
 * new one from an external file or a native resource. start plays the player on a loop only while
 * the music volume offset from GameOptions is above zero. stop releases the player unless
 * keepPlaying is set, and both stop and clear reset the tracked ID.
 */
package ap.games.engine.audio;

import android.content.Context;
import android.media.MediaPlayer;

import ap.games.engine.GameOptions;
import ap.io.ExternalResources;
import ap.io.ResourceManager;

public class MusicPlayer
{
	private static MediaPlayer _mediaPlayer = null;
	private static int _currentDefinitionId = 0;
	
	/**
	 * When true, the next stop leaves the player running and only clears this flag.
	 */
	public static boolean keepPlaying = false;
	
	public class MusicPlayerException extends Exception 
	{
		private static final long serialVersionUID = -3819885319507330825L;

		public MusicPlayerException(String description) 
		{
			super("MusicPlayerException: "+description);
	    }	
	}
	public static void setSong(Context context, int resId)
	{
		
	}
	public static void setSong(Context context, ResourceManager.ResourceHandle resourceHandle)
	{
		// A matching ID keeps the current player, so repeating the call does not restart the song.
		if (_currentDefinitionId != resourceHandle.getResourceId())
			clear();
		
		if (_mediaPlayer == null)
		{
			if (resourceHandle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_EXTERNAL)
			{
				_mediaPlayer = ExternalResources.getFileAsMediaPlayer(resourceHandle.getExternalFileName(), resourceHandle.getExternalFilePath());
			}
			else if (resourceHandle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_NATIVE)
			{
				_mediaPlayer = MediaPlayer.create(context, resourceHandle.getNativeResId());
			}
			
			// The ID is recorded even when no player was created; a repeat call with that ID
			// retries, because the player is still null.
			_currentDefinitionId = resourceHandle.getResourceId();
		}
	}
	public static void setVolume(float vol)
	{
		if (_mediaPlayer != null)
			_mediaPlayer.setVolume(vol, vol);
	}
	public static void start()
	{
		// With the music volume offset at 0 or below, start and pause do nothing.
		if (GameOptions.getOffsetMusicVolume() > 0)
		{
			if (_mediaPlayer != null)
			{
				_mediaPlayer.start();
				_mediaPlayer.setLooping(true);
			}
		}
	}	
	public static void pause()
	{
		if (GameOptions.getOffsetMusicVolume() > 0)
		{
			if (_mediaPlayer != null)
			{
				if (_mediaPlayer.isPlaying())
					_mediaPlayer.pause();
			}
		}
	}
	public static boolean isPlaying()
	{
		if (_mediaPlayer != null)
			return _mediaPlayer.isPlaying();
		else
			return false;
	}
	public static int getCurrentDefinitionId()
	{
		return _currentDefinitionId;
	}
	public static void stop()
	{	
		if (keepPlaying == false && _mediaPlayer != null)
		{
			try 
			{
				_mediaPlayer.stop();
			} 
			catch (IllegalStateException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				// The player is released and dropped even if stop throws.
				_mediaPlayer.release();
				_mediaPlayer = null;
			}
		}
		else if (keepPlaying)
		{
			keepPlaying = false;	
		}
		
		// Resetting the ID even when keepPlaying spared the player means the next setSong releases
		// that player, unless its resource ID is 0.
		_currentDefinitionId = 0;
	}
	public static void clear()
	{
		_currentDefinitionId = 0;
		
	    if (_mediaPlayer != null) 
	    {
	    	try 
	    	{
	    		_mediaPlayer.stop();
	   
	    		_mediaPlayer.release();
	    		_mediaPlayer = null;
	    	} 
	    	catch (IllegalStateException e) 
	    	{
	    		e.printStackTrace();
	    	}   	
	    }
	}
}
