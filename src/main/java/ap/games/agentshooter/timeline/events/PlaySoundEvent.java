/*
 * Timeline event that starts a sound through the game context's sound manager, identified by a
 * hashed resource id and a loop count. It completes on its first processing call.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.io.GenericXmlResourceParser;

public class PlaySoundEvent extends AgentShooterEvent {
	public static final int EVENTID = "play-sound".hashCode();
	
	public int resourceId = 0;
	public int loopCount = 0;

	public PlaySoundEvent() {
		super(EVENTID);
	}
	
	/*
	 * Inherited
	 */
	@Override
	protected void disposeInternals() {
	}

	/*
	 * Inherited
	 */
	@Override
	protected boolean doProcessing(AgentShooterGameContext gameContext, Scene scene, Player player) throws Exception {
		gameContext.soundManager.start(resourceId, loopCount);
		// Finishes immediately and does not wait for the sound to end.
		return true;
	}	

	/*
	 * Inherited
	 */
	@Override
	public void parseEvent(GenericXmlResourceParser parser) {
		String buffer = parser.getAttribute("resource-id");
		if (buffer != null){
			resourceId = Convert.toHashcode(buffer);
		} else {
			// A missing resource-id fails parsing, whereas loop-count is converted without a null
			// check.
			throw new NullPointerException("Unknown sound resource id.");
		}
		loopCount = Convert.toInteger(parser.getAttribute("loop-count"));
	}
}
