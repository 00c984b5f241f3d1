package ap.games.engine.audio;

/**
 * A SoundDefinition represents a pooled sound resource.
 * 
 * The definitionid is the internally assigned id, and the resourceid refers to the external id used 
 * to play the sound globally. The SoundManager maps these internal/external id's to ensure the
 * unique id space is kept for each. 
 * 
 */
public class SoundDefinition {

	public String fileName = null;
	public String filePath = null;
	public int assetResourceId = 0;
	
	/**
	 * The id returned by SoundPool.load, which is the value play() needs.
	 */
	public final int definitionid;
	public int resourceid;
	public int priority;
	
	public SoundDefinition(int definitionid, int priority, int resourceid ){
		this.definitionid = definitionid;
		this.priority = priority;
		this.resourceid = resourceid;
	}
}
