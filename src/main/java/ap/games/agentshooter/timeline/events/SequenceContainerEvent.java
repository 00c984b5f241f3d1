/*
 * Holds child events in the inherited event tree and does no work of its own. Processing reports
 * done only when getChildren() is empty, and parsing reads no attributes.
 */
package ap.games.agentshooter.timeline.events;

import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.io.GenericXmlResourceParser;

// Container event that completes once it has no children left
public class SequenceContainerEvent extends AgentShooterEvent {
	public static final int EVENTID = "sequence-container".hashCode();

	public SequenceContainerEvent() {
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
		// Removing the children is left to whatever manages the list. An empty container finishes
		// on its first call.
		return getChildren().size() == 0;
	}	

	/*
	 * Inherited
	 */
	@Override
	public void parseEvent(GenericXmlResourceParser parser) {
	}
}
