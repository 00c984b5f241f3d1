/*
 * Plays game sound effects through a MediaPlayerPool that keeps several MediaPlayer instances per
 * sound. poolResource loads each resource ID into the pool once and records a SoundDefinition that
 * links the resource to the pool's definition ID. start looks that definition up, plays it at the
 * sound volume from GameOptions, and wraps the returned stream ID in a SoundHandle. stop,
 * setVolume and the pause, resume and stop-all calls pass straight to the pool, and dispose
 * releases the pool.
 */
package ap.games.engine.audio;

import android.content.Context;
import android.media.AudioManager;

import ap.games.engine.GameOptions;
import ap.io.ResourceManager;

public class LegacySoundManager extends SoundManager
{	
	private MediaPlayerPool mPool;
	
	public LegacySoundManager(Context context)
	{
		super(context);
		
		// The stream type given here is applied to every player the pool loads, so all effects
		// play on the music stream.
		mPool = new MediaPlayerPool(SoundManager.MAX_SOUNDS,AudioManager.STREAM_MUSIC, 0);
	}
	@Override
	public final void poolResource(ResourceManager.ResourceHandle resourceHandle, int priority)
	{
		// Only native and external resources reach the pool; assets and any other location leave
		// nothing pooled.
		if (resourceHandle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_NATIVE)
		{
			poolResourceNative(resourceHandle.getNativeResId(),priority,resourceHandle.getResourceId());
		} 
		else if (resourceHandle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_EXTERNAL)
		{
			poolResourceExternal(resourceHandle.getExternalFilePath(), resourceHandle.getExternalFileName(), priority,resourceHandle.getResourceId());
		} 
		else if (resourceHandle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_ASSETS)
		{
			// asset sounds are not pooled here
		}
	}
	private final void poolResourceNative(int assetResourceId, int priority,int resourceId)
	{
		// A resource ID that is already pooled is skipped, so each resource gets one pool
		// definition and one set of players.
		if (isResourcePooled(resourceId) == false)
		{
			// load returns 0 once the pool is released; a failed load still returns a fresh ID,
			// but the pool stores no definition for it, so later plays of it return 0.
			SoundDefinition def = new SoundDefinition(mPool.load(context, assetResourceId, priority), priority, resourceId);
			def.assetResourceId = assetResourceId;
			
			if (mSoundDefinitions != null)
				mSoundDefinitions.add(def);	
		}
	}
	private final void poolResourceExternal(String filePath, String fileName, int priority,int resourceId)
	{
		if (isResourcePooled(resourceId) == false)
		{
			SoundDefinition def = new SoundDefinition(mPool.load(filePath, fileName, priority), priority, resourceId);
			def.filePath = filePath;
			def.fileName = fileName;
			
			if (mSoundDefinitions != null)
				mSoundDefinitions.add(def);	
		}
	}	
	
	@Override
	public final SoundHandle start(int resourceid, int loopCount) 
	{
		// Defaults the playback rate to 1.
		return start(resourceid, loopCount, 1);
	}
	@Override
	public final SoundHandle start(int resourceid, int loopCount,float playbackRate) 
	{
		// An unpooled ID throws a NullPointerException carrying the ID rather than returning null.
		if (isResourcePooled(resourceid) == true)
		{
			float volume = GameOptions.getOffsetSoundVolume();
			
			SoundDefinition def = getDefinitionByResourceId(resourceid);
			
			// The same volume goes to both channels; the pool accepts the rate but does not use it
			// when playing.
			int handleId = mPool.play(def.definitionid, volume, volume, def.priority, loopCount,playbackRate);

			// The pool returns 0 when it found no definition or player, so null here means the
			// sound did not start.
			if (handleId > 0)
			{
				return getSoundHandle(handleId, def.definitionid, loopCount, playbackRate);
			}
			else
			{
				return null;
			}
		}
		else
		{
			throw new NullPointerException("Resource with ID '"+resourceid+"', was not found.");
		}
	}

	@Override
	public final void stop(int handleid)
	{
		// Scans the first MAX_SOUNDS handle slots; the pool stream is stopped before its handle is
		// handed back to the base class.
		int c = SoundManager.MAX_SOUNDS;	
		for(int i=0;i<c;i++)
		{
			SoundHandle temp = _soundHandles.get(i);
			if (temp.handleid==handleid)
			{
				mPool.stop(handleid);	
				releaseSoundHandle(temp);
				return;
			}
		}
	}
	@Override
	public final void stopAll()
	{
		mPool.autoStop();
	}
	@Override
	public final void pause()
	{
		mPool.autoPause();
	}
	@Override
	public final void resume()
	{
		mPool.autoResume();
	}
	@Override
	public final void setPlaybackRate(int handleId,float percent) 
	{
	}
	@Override
	public final void setVolume(int handleId,float leftVolume,float rightVolume)
	{
		mPool.setVolume(handleId, leftVolume, rightVolume);
	}
	@Override
	public final void dispose() 
	{
		// Base cleanup runs first; the null check keeps a second call from releasing the pool
		// twice.
		super.dispose();
		
		if (mPool != null)
		{
			mPool.release();
			mPool = null;
		}
	}
}
