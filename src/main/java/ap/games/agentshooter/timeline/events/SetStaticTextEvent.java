/*
 * Timeline event that writes a static main text and sub text onto every player in the scene, then
 * completes. Attribute values are treated as Android string resource names and resolved on the
 * first processing call through the game context's Resources. The results are cached in mainText
 * and subText so later calls skip the lookup.
 */
package ap.games.agentshooter.timeline.events;

import android.content.res.Resources;

import ap.Application;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.io.GenericXmlResourceParser;

public class SetStaticTextEvent extends AgentShooterEvent {
	public static final int EVENTID = "set-static-text".hashCode();
	
	public String mainText = null;
	public String subText = null;
	
	public String mainTextRes = null;
	public String subTextRes = null;
	

	public SetStaticTextEvent() {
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
		final Resources resources = gameContext.resources;
				
		if (mainText == null && mainTextRes != null){							
			final int identifier = resources.getIdentifier(mainTextRes, "string", Application.strPackageName);
			// getIdentifier returns 0 when no resource matches, so the raw attribute text is shown
			// as literal text instead.
			mainText = (identifier > 0) ? resources.getString(identifier) : mainTextRes;
		}
		
		if (subText == null && subTextRes != null){				
			final int identifier = resources.getIdentifier(subTextRes, "string", Application.strPackageName);
			subText = identifier > 0 ? resources.getString(identifier) : subTextRes;
		}

		// A null text is assigned too, so a missing attribute clears that line on each player.
		final int c = scene.getPlayers().size();
		for (int i = 0; i < c; i++){
			Player p = scene.getPlayers().get(i);
			p.staticMainText = mainText;
			p.staticSubText = subText;
		}
		return true;
	}	

	@Override
	public void parseEvent(GenericXmlResourceParser parser) {		
		mainTextRes = parser.getAttribute("main-text");
		subTextRes = parser.getAttribute("sub-text");
	}
}
