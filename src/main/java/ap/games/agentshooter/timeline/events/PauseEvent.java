/*
 * Timeline event with no work of its own: it reports completion once the inherited uptime reaches
 * the inherited lifespan. Parsing reads no attributes, so both values come from state the base
 * class holds.
 */
package ap.games.agentshooter.timeline.events;

import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.io.GenericXmlResourceParser;

public class PauseEvent extends AgentShooterEvent {
	public static final int EVENTID = "pause".hashCode();

	public PauseEvent() {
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
		return uptime >= lifeSpan;
	}	

	/*
	 * Inherited
	 */
	@Override
	public void parseEvent(GenericXmlResourceParser parser) {
	}
}
