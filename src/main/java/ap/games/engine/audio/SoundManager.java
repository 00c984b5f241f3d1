package ap.games.engine.audio;

import android.content.Context;

import ap.games.engine.EngineComponent;
import ap.games.engine.GameOptions;
import ap.io.ResourceManager;

import java.util.ArrayList;

/**
 * This manager components assists in queuing sounds and effects. It
 * is a base class for the engine's sound manager implementations.
 * Use this manager to play local audio files or files stored 
 * on the device. 
 * 
 */
public abstract class SoundManager extends EngineComponent {

	/**
	 * This is both the capacity of the handle pool (see preload) and the stream limit of the
	 * native pool.
	 */
	public static int MAX_SOUNDS = 25;
	
	/**
	 * Handles are recycled between _pooledSoundHandles (free) and _soundHandles (active), so
	 * playing a sound never allocates.
	 */
	protected ArrayList<SoundDefinition> mSoundDefinitions = new ArrayList<SoundDefinition>(MAX_SOUNDS);
	protected ArrayList<SoundHandle> _pooledSoundHandles = new ArrayList<SoundHandle>(MAX_SOUNDS);
	protected ArrayList<SoundHandle> _soundHandles = new ArrayList<SoundHandle>(MAX_SOUNDS);
	
	protected Context context = null;
	protected boolean mIsDisposed = false;
	
	/**
	 * Constructor for the SoundManager class.
	 */
	protected SoundManager(Context context){
		this.context = context;
	}
	
	/**
	 * Get the number of active sound streams.
	 * 
	 * @return The number of active streams.
	 */
	public final int numStreams(){
		return _soundHandles.size();
	}
	
	public final SoundDefinition getDefinitionByResourceId(int resourceid){
		final int c = mSoundDefinitions.size();
		for(int i = 0; i < c; i++){
			SoundDefinition def = mSoundDefinitions.get(i);
			if(def.resourceid == resourceid){
				return def;
			}
		}
		return null;
	}
	
	public final SoundHandle getHandleById(int handleid){
		final int c = _soundHandles.size();
		for(int i = 0; i < c; i++){
			SoundHandle handle = _soundHandles.get(i);
			if(handle.handleid == handleid){
				return handle;
			}
		}
		return null;
	}
	
	/**
	 * Check to see if a resource has been previously pooled. If so, then it can be played.
	 * 
	 * @param resourceid The resource identifier of the resource in question.
	 * @return True if the resource was previously pooled; Otherwise, false. 
	 */
	public final boolean isResourcePooled(int resourceid){
		if(mSoundDefinitions != null){
			final int c = mSoundDefinitions.size();
			for(int i = 0; i < c; i++){
				if(mSoundDefinitions.get(i).resourceid == resourceid){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Take a SoundHandle from the pool to represent an active sound. If the pool is empty,
	 * the first non-looping active sound is stopped to free a handle.
	 * 
	 * @param handleid The stream id of the playing sound.
	 * @param definitionid The unique identifier of the sound definition being played.
	 * @param loopCount The number of loops the sound should go through before hard stopping;
	 * -1 loops infinitely.
	 * @param pitch The playback rate of the sound.
	 * @return The assigned SoundHandle, or null if none is available.
	 */
	protected final SoundHandle getSoundHandle(int handleid, int definitionid, int loopCount, float pitch){
		SoundHandle ret = null;
		// With no free handle, the oldest non-looping active sound is evicted; looping (-1) sounds
		// are never evicted. If _soundHandles is empty, get(0) throws, which can only happen if
		// preload() was never called.
		if(_pooledSoundHandles != null && _pooledSoundHandles.size() == 0){
			int offset = 0;
			do{
				SoundHandle handle = _soundHandles.get(offset);
				if(handle.loopCount != -1){
					// The stop() call may already release the handle, so it is only released
					// here when it is not yet on the free list.
					stop(handle.handleid);
					if(!_pooledSoundHandles.contains(handle)){
						releaseSoundHandle(handle);
					}
					break;
				}
				offset++;
			}while(offset < _soundHandles.size());
		}
		// This stays empty, and the method returns null, when every active sound loops.
		if(_pooledSoundHandles != null && _pooledSoundHandles.size() > 0){
			ret = _pooledSoundHandles.remove(0);
			_soundHandles.add(ret);
			ret.setSoundHandle(handleid, definitionid, loopCount, pitch);
		}
		return ret;
	}
	
	protected final void releaseSoundHandle(SoundHandle handle){
		releaseSoundHandle(handle, true);
	}
	
	protected final void releaseSoundHandle(SoundHandle handle, boolean clearHandle){
		// After dispose() the lists are null, so releasing a handle does nothing at all.
		if(!mIsDisposed){
			// Passing false assumes the caller has already removed the handle from the active
			// list.
			if(clearHandle){
				_soundHandles.remove(handle);
			}
			_pooledSoundHandles.add(handle);
			handle.reset();
		}
	}
	
	protected final void releaseSoundHandle(int handleId){
		SoundHandle handle = getHandleById(handleId);
		if(handle != null){
			releaseSoundHandle(handle, true);
		}
	}
	
	public void preload(){
		// This must run before the first start(); each call adds at least one handle, up to
		// MAX_SOUNDS.
		do{
			_pooledSoundHandles.add(new SoundHandle());
		}while(_pooledSoundHandles != null && _pooledSoundHandles.size() < MAX_SOUNDS);
	}
	
	@Override
	public final int getMessageHandlerId() {
		return COMPONENT_ID_SOUNDBUFFER;
	}

	@Override
	protected final void handleUpdate(long millisSinceLastTick) throws Exception {
		// Every tick, volume and rate are reapplied to all streams, so option and time-factor
		// changes reach sounds that are already playing.
		float volume = GameOptions.getOffsetSoundVolume();
		if(_soundHandles != null){
			final int c = _soundHandles.size();
			for(int i = 0; i < c; i++){
				SoundHandle handle = _soundHandles.get(i);
				setVolume(handle.handleid, volume, volume);
				setPlaybackRate(handle.handleid, handle.pitch);
			}
		}
	}
	
	
	public abstract void poolResource(ResourceManager.ResourceHandle resourceHandle, int priority);
	public abstract SoundHandle start(int resourceid, int loop);
	public abstract SoundHandle start(int resourceid, int loop, float playbackRate);
	public abstract void stop(int streamid);
	public abstract void stopAll();
	public abstract void pause();
	public abstract void resume();
	public abstract void setVolume(int streamid, float leftVolume, float rightVolume);
	public abstract void setPlaybackRate(int streamid, float percent);
	
	@Override
	public void dispose(){
		super.dispose();
		// This flag is set before the lists are nulled so that any late releaseSoundHandle call
		// returns immediately.
		mIsDisposed = true;
		if(mSoundDefinitions != null){
			mSoundDefinitions.clear();
			mSoundDefinitions = null;
		}
		if(_soundHandles != null){
			_soundHandles.clear();
			_soundHandles = null;
		}
		if(_pooledSoundHandles != null){
			_pooledSoundHandles.clear();
			_pooledSoundHandles = null;
		}
	}
}
