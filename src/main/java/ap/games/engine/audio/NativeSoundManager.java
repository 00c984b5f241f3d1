package ap.games.engine.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import ap.common.Util;
import ap.games.engine.GameOptions;
import ap.io.ResourceManager;

/**
 * Sound manager that uses the built in Android sound component.
 * 
 */
public class NativeSoundManager extends SoundManager {

	/**
	 * One pool shared by every sound, with MAX_SOUNDS as its limit on simultaneous streams and no
	 * sample-rate conversion quality setting (0).
	 */
	private SoundPool mPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
	
	/**
	 * Constructor for the NativeSoundManager class.
	 */
	public NativeSoundManager(Context context) {
		super(context);
	}

	/**
	 * Pool the resource (sound or music) so it can be played, paused, stopped, etc. Depending on the ResourceLocation
	 * of the resourceHandle object, the resourceId field will correspond to the native Android
	 * resource id or the external file resource id.
	 * 
	 * @param resourceHandle The handle describing where the resource is located.
	 * @param priority The priority of the sound in in a multi-sound environment (i.e. barks, etc.).
	 * 
	 */
	@Override
	public final void poolResource(ResourceManager.ResourceHandle resourceHandle, int priority){
		if(resourceHandle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_NATIVE){
			// The native resource id is what is loaded, while the engine-wide resourceId is what
			// callers later pass to start().
			poolResourceNative(resourceHandle.getNativeResId(), priority, resourceHandle.getResourceId());
		}else if(resourceHandle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_EXTERNAL){
			poolResourceExternal(resourceHandle.getExternalFilePath(), resourceHandle.getExternalFileName(), priority, resourceHandle.getResourceId());
		}else{
			// Asset resources are not pooled.
			resourceHandle.getResourceLocation();
		}
	}
	
	/**
	 * A resource id that is already pooled is skipped, so pooling twice never loads the sound
	 * twice.
	 */
	private final void poolResourceNative(int assetResourceid, int priority, int resourceid){
		if(!isResourcePooled(resourceid)){
			SoundDefinition def = new SoundDefinition(
					mPool.load(context, assetResourceid, priority), priority, resourceid);
			def.assetResourceId = assetResourceid;
			// After dispose() the definitions list is null, so a late load is still issued but not
			// recorded.
			if(mSoundDefinitions != null){
				mSoundDefinitions.add(def);
			}
		}
	}
	
	private void poolResourceExternal(String filePath, String fileName, int priority, int resourceid){
		if(!isResourcePooled(resourceid)){
			// The path is built as /sdcard/<filePath>/<fileName>.ogg, so fileName must be given
			// without its extension.
			SoundDefinition def = new SoundDefinition(
					mPool.load("/sdcard/"+filePath+"/"+fileName+".ogg", priority), priority, resourceid);
			def.fileName = fileName;
			def.filePath = filePath;
			if(mSoundDefinitions != null){
				mSoundDefinitions.add(def);
			}
		}
	}
	
	/**
	 * Play the sound using the global sounds fx volume, and the sound definitions priority.
	 * 
	 * @param resourceid The resource id of the sound to play.
	 * @param loopCount The number of times the sound should repeat. Three plays = start + 2 loops. 
	 * Pass a -1 to loop indefinitely.
	 * 
	 */
	@Override
	public final SoundHandle start(int resourceid, int loopCount){
		// Each default start gets a slightly random rate so that repeated effects do not sound
		// identical.
		return start(resourceid, loopCount, getAdjustedPitch());
	}
	
	/**
	 * Play the sound using the global sounds fx volume, and the sound definitions priority.
	 * 
	 * @param resourceid The resource id of the sound to play.
	 * @param loopCount The number of times the sound should repeat. Three plays = start + 2 loops. 
	 * Pass a -1 to loop indefinitely.
	 * @param playbackRate The playback rate of the sound.
	 * 
	 */
	@Override
	public final SoundHandle start(int resourceid, int loopCount, float playbackRate){
		// An unpooled id is reported as a NullPointerException rather than returning null.
		if(!isResourcePooled(resourceid)){
			throw new NullPointerException("Resource with ID '"+resourceid+"', was not found.");
		}
		float volume = GameOptions.getOffsetSoundVolume();
		SoundDefinition def = getDefinitionByResourceId(resourceid);
		// The returned handle can be null when every pooled handle is taken by a looping sound.
		return getSoundHandle(
				mPool.play(def.definitionid, volume, volume, def.priority, loopCount, playbackRate), 
				def.definitionid, loopCount, playbackRate);
	}
	
	/**
	 * Stop the sound based on the handle identifier.
	 * 
	 * @param handleid The id of the SoundHandle object.
	 */
	@Override
	public final void stop(int handleid){
		// The loop count is cleared before stopping so that an infinitely looping stream cannot
		// continue.
		mPool.setLoop(handleid, 0);
		mPool.stop(handleid);
		final int c = _soundHandles.size();
		for(int i = 0; i < c; i++){
			SoundHandle temp = _soundHandles.get(i);
			if(temp.handleid == handleid){
				releaseSoundHandle(temp);
				break;
			}
		}
	}
	
	/**
	 * Stop all sound streams that are currently playing. Streams are removed when done.
	 */
	@Override
	public final void stopAll(){
		// This walks backwards because releaseSoundHandle removes each entry from _soundHandles as
		// it goes.
		for(int i = _soundHandles.size()-1; i >= 0; i--){
			SoundHandle temp = _soundHandles.get(i);
			mPool.stop(temp.handleid);
			releaseSoundHandle(temp);
		}
	}
	
	/**
	 * Pause all sound streams. 
	 */
	@Override
	public final void pause(){
		if(_soundHandles != null){
			final int c = _soundHandles.size();
			for(int i = 0; i < c; i++){
				mPool.pause(_soundHandles.get(i).handleid);
			}
		}
	}
	
	/**
	 * Resume a paused stream.
	 */
	@Override
	public final void resume(){
		if(_soundHandles != null){
			final int c = _soundHandles.size();
			for(int i = 0; i < c; i++){
				mPool.resume(_soundHandles.get(i).handleid);
			}
		}
	}
	
	/**
	 * Calculate an adjusted pitch (speed) for the sound.
	 * @return The calculated playback rate.
	 */
	private float getAdjustedPitch(){
		// getRandom(10) plus 95, divided by 100, gives a rate of about 0.95 to 1.05; for example,
		// 7 gives 1.02.
		return(Util.getRandom(10)+95)/100.0f;
	}

	/**
	 * Set the playback rate for a specific sound stream. The rate is scaled
	 * by the game context's time factor.
	 * 
	 * @param handleid The id of the SoundHandle object.
	 * @param percent The playback rate to store as the handle's pitch.
	 * 
	 */
	@Override
	public final void setPlaybackRate(int handleid, float percent){
		SoundHandle handle = getHandleById(handleid);
		// The unscaled pitch is stored so that handleUpdate can reapply it each tick with the
		// current time factor.
		handle.pitch = percent;
		// If handleid is not active, getHandleById returns null and this throws.
		mPool.setRate(handle.handleid, handle.pitch * getGameContext().timeFactor);
	}
	
	/**
	 * Set the volume for a specific sound stream. The volume is based
	 * on a floating point number between 1.0 and 0.0, where 1.0 is loudest.
	 * 
	 * @param handleId The id of the sound stream to set the volume for.
	 * @param leftVolume A float value between 1.0 and 0.0.
	 * @param rightVolume A float value between 1.0 and 0.0.
	 * 
	 */
	@Override
	public final void setVolume(int handleId, float leftVolume, float rightVolume){
		mPool.setVolume(handleId, leftVolume, rightVolume);
	}
	
	@Override
	public final void dispose(){
		super.dispose();
		// The pool is released only once, and the null check makes a second dispose() harmless.
		if(mPool != null){
			mPool.release();
			mPool = null;
		}
	}
}
