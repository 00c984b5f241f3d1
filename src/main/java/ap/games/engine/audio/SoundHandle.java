package ap.games.engine.audio;

/**
 * This objects represents an actively playing stream. This class is mapped to the streamid 
 * and so can be used to stop later as well. Note that the stream id can also be used to
 * set the volume.
 * 
 */
public class SoundHandle {

	public int definitionid = 0;
	public int handleid = 0;
	public int loopCount = 0;
	public float pitch = 1.0f;
	public float volume = 0.0f;
	
	/**
	 * This form leaves volume unchanged.
	 */
	public final void setSoundHandle(int handleid, int definitionid, int loopCount, float pitch){
		this.handleid = handleid;
		this.definitionid = definitionid;
		this.loopCount = loopCount;
		this.pitch = pitch;
	}
	
	public final void setSoundHandle(int handleid, int definitionid, int loopCount, float pitch, float volume){
		this.handleid = handleid;
		this.definitionid = definitionid;
		this.loopCount = loopCount;
		this.pitch = pitch;
		this.volume = volume;
	}
	
	/**
	 * Restores the field defaults so the handle can go back to the free pool and be reused.
	 */
	public void reset(){
		definitionid = 0;
		handleid = 0;
		loopCount = 0;
		pitch = 1.0f;
		volume = 0.0f;
	}
}
