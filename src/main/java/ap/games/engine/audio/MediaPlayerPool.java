/*
 * Gives a sound-pool style interface built on MediaPlayer. Each load creates MULTIPLIER players
 * for one sound and groups them in a MediaPlayerDefinition under a random definition ID. play asks
 * that definition for an idle wrapper, or steals the one started longest ago, and starts it under
 * a fresh random stream ID. Later calls find the wrapper by scanning every definition for that
 * stream ID. Wrappers return to idle, with stream ID 0, when they are stopped or when onCompletion
 * has finished a finite loop count. release disposes every player, after which load returns 0 and
 * the lookup-based calls do nothing.
 */
package ap.games.engine.audio;

import android.content.Context;
import android.media.MediaPlayer;

import ap.common.Util;
import ap.io.ExternalResources;

import java.util.ArrayList;

public final class MediaPlayerPool
{
	//--------------------------------------------------------------------------
	// CONSTANTS
	//--------------------------------------------------------------------------
	private final class MediaPlayerState
	{
		/**
		 * Command states of a wrapper; reset puts it back to NONE together with stream ID 0, which
		 * marks it idle.
		 */
		public static final int STATE_NONE    = 0;
		public static final int STATE_PLAYING = 1;
		public static final int STATE_STOPPED = 2;
		public static final int STATE_PAUSED  = 3;
	}
	/**
	 * Players created per loaded sound, which caps how many copies of one sound can overlap; a
	 * sixth play while five are busy steals the one started earliest.
	 */
	public static final int MULTIPLIER = 5;
	//--------------------------------------------------------------------------
	// VARIABLES
	//--------------------------------------------------------------------------
	protected final int mMaxStreams;
	protected final int mStreamType;
	protected final int mSrcQuality;
	private ArrayList<MediaPlayerDefinition> mDefinitions = null;
	private OnLoadCompleteListener mListener = null;
	/**
	 * While true, onCompletion leaves a finished wrapper's state alone instead of resetting it.
	 */
	private boolean mDoingAutoWork = false;
	//--------------------------------------------------------------------------
	// CONSTRUCTOR
	//--------------------------------------------------------------------------
	protected MediaPlayerPool(int maxStreams,int streamType,int srcQuality)
	{
		mMaxStreams = maxStreams;
		mStreamType = streamType;
		mSrcQuality = srcQuality;
		mDefinitions = new ArrayList<MediaPlayerDefinition>();
	}
	//--------------------------------------------------------------------------
	// PRIVATE METHODS
	//--------------------------------------------------------------------------
	private final int mGetNewDefinitionId()
	{
		// The bound grows by one with each stored definition: with three definitions the argument
		// is Integer.MAX_VALUE - 49996.
		return Util.getRandom(Integer.MAX_VALUE-50000+mDefinitions.size()+1);
	}	
	private final int mGetNewStreamId()
	{
		// Stream IDs use a bound argument of 2^30; 0 is the idle marker that play and the lookups
		// test against.
		return Util.getRandom(1073741824);
	}	
	private final MediaPlayerDefinition getMediaPlayerDefinition(int definitionId)
	{
		// Linear search that returns the first definition with a matching ID, or null.
		MediaPlayerDefinition result = null;
		
		if (mDefinitions != null)
		{
			int c = mDefinitions.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerDefinition def = mDefinitions.get(i);
				
				if (def != null)
				{
					if (def.definitionId == definitionId)
					{
						result = def;
						break;
					}
				}
			}
		}		
		
		return result;
	}	
	private final MediaPlayerWrapper getMediaPlayerWrapperByStreamID(int streamID)
	{
		MediaPlayerWrapper result = null;
		
		// Callers must have checked that mDefinitions is non-null; a streamID of 0 matches the
		// first idle wrapper, so only IDs returned by play should be passed.
		int c = mDefinitions.size();
		for(int i=0;i<c;i++)
		{
			MediaPlayerDefinition def = mDefinitions.get(i);
			
			if (def != null)
			{
				result = def.getActiveStream(streamID);
				
				if (result != null)
					break;
			}
		}
		
		return result;
	}
	//--------------------------------------------------------------------------
	// PUBLIC METHODS
	//--------------------------------------------------------------------------
	public final int load(Context context,int resId,int priority)
	{	
		// Returns 0 only after release; otherwise it returns the new ID, even when loading fails.
		int definitionId = 0;
		
		if (mDefinitions != null)
		{
			definitionId = mGetNewDefinitionId();
			
			MediaPlayerDefinition definition = new MediaPlayerDefinition(definitionId,priority);
			
			try
			{		
				// MediaPlayer.create returns null when it fails, which makes includeMediaPlayer
				// throw on setAudioStreamType. The catch then reports status 1, and the definition
				// is never added.
				for(int i=0;i<MULTIPLIER;i++)
					definition.includeMediaPlayer(MediaPlayer.create(context, resId));
				
				mDefinitions.add(definition);
				
				if (mListener != null)
					mListener.onLoadComplete(this, definitionId, 0);
			}
			catch(Exception e)
			{
				if (mListener != null)
					mListener.onLoadComplete(this, definitionId, 1);
			}
		}
		
		return definitionId;
	}
	public final int load(String path,String fileName,int priority)
	{	
		int definitionId = 0;
		
		if (mDefinitions != null)
		{
			definitionId = mGetNewDefinitionId();
			
			MediaPlayerDefinition definition = new MediaPlayerDefinition(definitionId,priority);
			
			try
			{		
				// Same as the resource overload, except that each player is built from the
				// external file.
				for(int i=0;i<MULTIPLIER;i++)
					definition.includeMediaPlayer(ExternalResources.getFileAsMediaPlayer(fileName, path));
				
				mDefinitions.add(definition);
				
				if (mListener != null)
					mListener.onLoadComplete(this, definitionId, 0);
			}
			catch(Exception e)
			{
				if (mListener != null)
					mListener.onLoadComplete(this, definitionId, 1);
			}
		}
		
		return definitionId;
	}
	public final void unload(int definitionId)
	{
		if (mDefinitions != null)
		{
			MediaPlayerDefinition definition = getMediaPlayerDefinition(definitionId);		
			if (definition != null)
			{
				// The definition is removed before its players are released, so no lookup can
				// reach a disposed wrapper.
				mDefinitions.remove(definition);				
				definition.dispose();
			}
		}
	}
	public final void setOnLoadCompleteListener(OnLoadCompleteListener listener)
	{
		mListener = listener;
	}
	
	public final void setVolume(int streamID,float leftVolume,float rightVolume)
	{
		if (mDefinitions != null)
		{
			// The change reaches the player only if one channel differs from the last value this
			// wrapper applied.
			MediaPlayerWrapper wrapper = getMediaPlayerWrapperByStreamID(streamID);
			
			if (wrapper != null)
				wrapper.setVolume(leftVolume, rightVolume);
		}
	}
	public final void setPriority(int streamID,int priority)
	{
		if (mDefinitions != null)
		{
			MediaPlayerWrapper wrapper = getMediaPlayerWrapperByStreamID(streamID);
			
			if (wrapper != null)
				wrapper.setPriority(priority);
		}		
	}
	public final void setRate(int streamID,float rate)
	{
	}
	
	/**
	 * soundID is a definition ID from load. Returns 0 after release, for an unknown ID, or when
	 * the definition has no players.
	 */
	public final int play(int soundID, float leftVolume, float rightVolume,  int priority, int loop, float rate)
	{
		int streamID = 0;
		
		if (mDefinitions != null)
		{
			MediaPlayerDefinition definition = getMediaPlayerDefinition(soundID);
			
			if (definition != null)
				streamID = definition.requestPlay(leftVolume, rightVolume, priority, loop, rate);			
		}
		
		return streamID;
	}
	public final void pause(int streamID)
	{
		if (mDefinitions != null)
		{
			MediaPlayerWrapper wrapper = getMediaPlayerWrapperByStreamID(streamID);
			
			if (wrapper != null)
				wrapper.pause();
		}
	}
	public final void resume(int streamID)
	{
		if (mDefinitions != null)
		{
			MediaPlayerWrapper wrapper = getMediaPlayerWrapperByStreamID(streamID);
			
			if (wrapper != null)
				wrapper.resume();
		}
	}
	public final void stop(int streamID)
	{
		if (mDefinitions != null)
		{
			MediaPlayerWrapper wrapper = getMediaPlayerWrapperByStreamID(streamID);
			
			if (wrapper != null)
				wrapper.stop();
		}
	}
	
	public final void autoPause()
	{
		mDoingAutoWork = true;
		
		if (mDefinitions != null)
		{
			int c = mDefinitions.size();
			for(int i=c;i>0;i--)
			{
				MediaPlayerDefinition descriptor = mDefinitions.get(i-1);
				
				// Only playing wrappers pause; autoResume later restarts every paused wrapper,
				// including ones paused individually before.
				descriptor.autoPause();
			}
		}
		
		mDoingAutoWork = false;		
	}
	public final void autoResume()
	{
		mDoingAutoWork = true;
		
		if (mDefinitions != null)
		{
			int c = mDefinitions.size();
			for(int i=c;i>0;i--)
			{
				MediaPlayerDefinition descriptor = mDefinitions.get(i-1);
				
				descriptor.autoResume();
			}
		}
		
		mDoingAutoWork = false;		
	}
	public final void autoStop()
	{
		mDoingAutoWork = true;

		if (mDefinitions != null)
		{
			int c = mDefinitions.size();
			for(int i=c;i>0;i--)
			{
				MediaPlayerDefinition descriptor = mDefinitions.get(i-1);
				
				// Every busy wrapper is stopped and returned to idle; idle ones are left as they
				// are.
				descriptor.autoStop();
			}
		}
		
		mDoingAutoWork = false;
	}
	
	public final void release()
	{
		if (mDefinitions != null)
		{
			int c = mDefinitions.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerDefinition descriptor = mDefinitions.get(i);
				
				if (descriptor != null)
					descriptor.dispose();
			}
			
			// The list is nulled after clearing, which turns every method guarded on mDefinitions
			// into a no-op.
			mDefinitions.clear();
			mDefinitions = null;
		}
		
		mListener = null;
	}
	//--------------------------------------------------------------------------
	// INNER CLASSES
	//--------------------------------------------------------------------------
	protected final class MediaPlayerWrapper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
	{
		protected final int definitionId;
		
		/**
		 * 0 while idle. play sets it and reset clears it, so it also serves as the busy flag.
		 */
		protected int streamID = 0;
		protected int priority;
		
		/**
		 * A negative count loops forever through native looping. A count n of 0 or more replays n
		 * extra times from onCompletion.
		 */
		protected int loopCount = 0;
		
		protected int commandState = MediaPlayerState.STATE_NONE;	
		
		/**
		 * Set only by play, so idle wrappers keep their last start time; the definition steals the
		 * busy wrapper with the smallest value.
		 */
		protected long lastPlayMillis  = 0;
		
		protected MediaPlayer mediaPlayer = null;
		
		private int mLoopsPlayed = 0;
		/**
		 * reset restores this value, undoing any setPriority call.
		 */
		private int mDefaultPriority;	
		
		/**
		 * Last applied volumes, kept so setVolume can skip calls that change nothing.
		 */
		private float mLeftVolume = 1f;
		private float mRightVolume = 1f;
		
		protected MediaPlayerWrapper(MediaPlayer mediaPlayer, int definitionid,int priority)
		{
			super();
			
			this.mediaPlayer = mediaPlayer;
			this.mediaPlayer.setOnCompletionListener(this);
			this.mediaPlayer.setOnErrorListener(this);
			
			this.definitionId = definitionid;
			this.priority = priority;
			this.mDefaultPriority = priority;
		}
		
		protected final int play(float leftVolume, float rightVolume, int loop)
		{	
			// A busy wrapper refuses and returns 0; requestPlay hands over only idle wrappers.
			if (streamID == 0)
			{
				streamID = mGetNewStreamId();
				commandState = MediaPlayerState.STATE_PLAYING;
				
				try 
				{
					// A player from MediaPlayer.create is already prepared, and stop here only
					// pauses and rewinds, so prepare can throw IllegalStateException; that is
					// ignored and start uses the existing prepared state.
					mediaPlayer.prepare();
				}
				catch(Exception e)
				{
					//ignore
				}
				
				mediaPlayer.start();
				mediaPlayer.seekTo(0);
				// Only endless loops use native looping; finite counts are replayed in onCompletion.
				mediaPlayer.setLooping((loop < 0));
				mediaPlayer.setVolume(leftVolume, rightVolume);
				mLeftVolume = leftVolume;
				mRightVolume = rightVolume;
				
				loopCount = loop;
				lastPlayMillis = System.currentTimeMillis();
				
				return streamID;
			}
			
			return 0;
		}			
		
		protected final void pause()
		{	
			if (commandState == MediaPlayerState.STATE_PLAYING)
			{
				if (mediaPlayer.isPlaying())
					mediaPlayer.pause();
				
				commandState = MediaPlayerState.STATE_PAUSED;
			}
		}
		
		protected final void resume()
		{
			// Only a wrapper paused through pause is restarted, so autoResume leaves idle wrappers
			// silent.
			if (commandState == MediaPlayerState.STATE_PAUSED)
			{
				mediaPlayer.start();
				commandState = MediaPlayerState.STATE_PLAYING;
			}			
		}
		
		protected final void stop()
		{
			// Idle or stopped wrappers are ignored. The player is paused and rewound instead of
			// stopped, which keeps it prepared for its next play, and reset then frees the
			// wrapper.
			if (commandState != MediaPlayerState.STATE_STOPPED && commandState != MediaPlayerState.STATE_NONE)
			{
				commandState = MediaPlayerState.STATE_STOPPED;
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				
				reset();
			}
		}
		
		protected final void reset()
		{
			commandState = MediaPlayerState.STATE_NONE;
			loopCount = 0;
			mLoopsPlayed = 0;
			streamID = 0;
			priority = mDefaultPriority;
			
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		}
		
		protected final void setPriority(int priority)
		{
			this.priority = priority;
		}
		
		protected final void setVolume(float leftVolume, float rightVolume)
		{
			boolean updateVolume = false;
			
			if (mLeftVolume != leftVolume)
			{
				mLeftVolume = leftVolume;
				updateVolume = true;
			}
			if (mRightVolume != rightVolume)
			{
				mRightVolume = rightVolume;
				updateVolume = true;
			}
			
			if (updateVolume)
				mediaPlayer.setVolume(leftVolume, rightVolume);
		}
		
		@Override
		public final void onCompletion(MediaPlayer mp)
		{
			// Reached only when play turned on native looping for a negative count; a count of -1
			// keeps running untouched.
			if (mp.isLooping())
			{
				if (loopCount != -1)
				{
					if (mLoopsPlayed < loopCount)
					{
						mLoopsPlayed ++;
					}
					else
					{	
						if (mDoingAutoWork == false)
						{
							reset();
						}
					}
				}
			}
			else
			{
				// Each completion replays from the start until mLoopsPlayed reaches loopCount, so
				// loop 2 gives three plays. After that the wrapper resets to idle, unless an auto
				// method is running.
				if (mLoopsPlayed < loopCount)
				{
					mLoopsPlayed ++;
					mp.seekTo(0);
					mp.start();
				}
				else if (mDoingAutoWork == false)
				{
					reset();
				}			
			}
		}
		@Override
	    public final boolean onError(MediaPlayer mPlayer, int what, int extra)
	    {
	    	// Returning false leaves the error unhandled, and MediaPlayer then calls the
	    	// completion listener.
	    	return false;
	    }
	    
	    protected final void dispose()
	    {
	    	if (mediaPlayer != null)
	    	{
	    		// The field is nulled after release, so a second dispose does nothing.
	    		if (mediaPlayer.isPlaying())
	    			mediaPlayer.stop();
	    		
	    		mediaPlayer.release();
	    		mediaPlayer = null;	    		
	    	}
	    }		
	}
	//--------------------------------------------------------------------------
	protected final class MediaPlayerDefinition
	{
		protected final int definitionId;
		
		protected final int priority;
		
		/**
		 * After a successful load this holds MULTIPLIER wrappers that share this definition's ID
		 * and priority.
		 */
		private ArrayList<MediaPlayerWrapper> mMediaPlayers;
		
		protected MediaPlayerDefinition(int definitionId,int priority)
		{
			super();
			
			mMediaPlayers = new ArrayList<MediaPlayerWrapper>();
			
			this.definitionId = definitionId;
			this.priority = priority;
		}
		
		protected final void includeMediaPlayer(MediaPlayer mediaPlayer)
		{
			// Every player is set to the pool's stream type before it is wrapped.
			mediaPlayer.setAudioStreamType(mStreamType);
			mMediaPlayers.add(new MediaPlayerWrapper(mediaPlayer, definitionId, priority));
		}

		protected final int requestPlay(float leftVolume, float rightVolume, int priority, int loop, float rate)
		{
			// The caller's priority and rate take no part in this; the wrapper is chosen only by
			// idleness and start time.
			MediaPlayerWrapper wrapper = getUnactiveStream();
			
			if (wrapper != null)
				return wrapper.play(leftVolume, rightVolume, loop);
			
			return 0;
		}

		protected final void autoPause()
		{		
			int c = mMediaPlayers.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
				
				wrapper.pause();
			}
		}
		protected final void autoResume()
		{	
			int c = mMediaPlayers.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
				
				wrapper.resume();
			}
		}
		protected final void autoStop()
		{		
			int c = mMediaPlayers.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
				
				wrapper.stop();
			}
		}
		/**
		 * Uses the same idle test as getUnactiveStream: stream ID 0.
		 */
		protected final int getNumUnactiveStreams()
		{
			int num = 0;		
			
			int c = mMediaPlayers.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
				
				if (wrapper.streamID == 0)
					num ++ ;
			}
			
			return num;
		}
		protected final int getNumActiveStreams()
		{
			int num = 0;		
		
			int c = mMediaPlayers.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
				
				if (wrapper.streamID != 0)
					num ++ ;
			}
			
			return num;
		}
		protected final MediaPlayerWrapper getOldestActiveStream()
		{
			// The search starts from the current time and lowers it to the earliest start among
			// busy wrappers. The second pass returns the first wrapper of any state with that
			// time, or null if none matches.
			long earlyTime = System.currentTimeMillis();
			
			//obtain earliest time value.		
			int c = mMediaPlayers.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
				
				if (wrapper.streamID != 0)
				{
					if (wrapper.lastPlayMillis < earlyTime)
						earlyTime = wrapper.lastPlayMillis;
				}
			}		
			//get wrapper matching the earliest time value.		
			c = mMediaPlayers.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
				
				if (wrapper.lastPlayMillis == earlyTime)
					return wrapper;
			}			
			
			return null;
		}	
		
		protected final MediaPlayerWrapper getUnactiveStream()
		{		
			long earlyTime = System.currentTimeMillis();
			
			int c = mMediaPlayers.size();
			// An idle wrapper is returned at once. The earliest time is complete only when every
			// wrapper is busy, which is exactly when the second pass runs.
			for(int i=0;i<c;i++)
			{
				MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
				
				//obtain earliest time value.		
				if (wrapper.lastPlayMillis < earlyTime)
					earlyTime = wrapper.lastPlayMillis;
				//if unactive.
				if (wrapper.streamID == 0)
					return wrapper;	
			}
			
			c = mMediaPlayers.size();
			for(int i=0;i<c;i++)
			{
				MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
				
				//get wrapper matching the earliest time value.	
				if (wrapper.lastPlayMillis == earlyTime)
				{
					// Stealing: stop resets the wrapper so the following play succeeds. With five
					// busy wrappers started at 100, 200, 300, 400 and 500 ms, the one from 100 ms
					// is cut off.
					wrapper.stop();
					
					return wrapper;
				}
			}

			// Reached only when the definition holds no wrappers.
			return null;
		
		}
		
		protected final MediaPlayerWrapper getActiveStream(int streamID)	
		{
			// Returns null after dispose or when no wrapper holds the ID.
			if (mMediaPlayers != null)
			{
				int c = mMediaPlayers.size();
				for(int i=0;i<c;i++)
				{
					MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
					
					if (wrapper != null)
					{
						if (wrapper.streamID == streamID)
							return wrapper;
					}
				}
			}
			else
			{
				return null;
			}
			
			return null;
		}
		protected final void dispose()	
		{
			if (mMediaPlayers != null)
			{
				int c = mMediaPlayers.size();
				for(int i=0;i<c;i++)
				{
					MediaPlayerWrapper wrapper = mMediaPlayers.get(i);
					
					wrapper.dispose();
				}
				
				// The list is nulled after every player is released, so a repeated dispose returns
				// at once.
				mMediaPlayers.clear();
				mMediaPlayers = null;
			}
			else
			{
				return;
			}
		}
	}
	//--------------------------------------------------------------------------
	// INTERFACES
	//--------------------------------------------------------------------------
	public interface OnLoadCompleteListener
	{
		/**
		 * status is 0 when all players were created and 1 when loading threw; sampleID carries the
		 * definition ID.
		 */
		public void onLoadComplete(MediaPlayerPool pool, int sampleID, int status);
	}
	//--------------------------------------------------------------------------	
}
