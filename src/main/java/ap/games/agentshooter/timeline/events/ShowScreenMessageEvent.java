/*
 * Timeline event that queues one HUD screen message per player in the scene, each with the same
 * text, color, display time and shadow flag, and then completes at once. Parsing fills those
 * fields from XML and keeps the defaults wherever an attribute is missing or empty.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentengine.hud.HUDScreenMessage;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.parsers.AgentEngineObjectParser_Common;
import ap.io.GenericXmlResourceParser;

public class ShowScreenMessageEvent extends AgentShooterEvent {
	public static final int EVENTID = "show-screen-message".hashCode();	
	
	public String message = null;
	public int color = Constants.Colors.blue;
	/**
	 * Stays 0 when millis-on-screen is absent or empty.
	 */
	public long millisOnScreen;
	public boolean showVibratingShadow = false;

	public ShowScreenMessageEvent() {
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
		final int c = scene.getPlayers().size();
		for (int i = 0; i < c; i++){
			Player p = scene.getPlayers().get(i);

			// A separate message object is created for each player so that each can be tied to its
			// own player.
			HUDScreenMessage s = new HUDScreenMessage(message, color);
			s.player = p;
			s.millisOnScreen = millisOnScreen;
			s.showVibratingShadow = showVibratingShadow;
			
			gameContext.screenMessages.add(s);
		}
		return true;
	}	

	/*
	 * Inherited
	 */
	@Override
	public void parseEvent(GenericXmlResourceParser parser) {
		String buffer = parser.getAttribute("message");
		// The value is taken without an empty check, so a missing message attribute leaves message
		// null.
		message = buffer;		
		
		buffer = parser.getAttribute("color");
		if (!Util.StringUtil.isStringNullOrEmpty(buffer)){
			color = AgentEngineObjectParser_Common.getColor(buffer);
		}

		buffer = parser.getAttribute("millis-on-screen");
		if (!Util.StringUtil.isStringNullOrEmpty(buffer)){
			millisOnScreen = Convert.toLong(buffer);
		}
		
		buffer = parser.getAttribute("show-vibrating-shadow");
		if (!Util.StringUtil.isStringNullOrEmpty(buffer)){
			showVibratingShadow = Convert.toBoolean(buffer);
		}
	}
}
