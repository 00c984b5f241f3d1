/*
 * Timeline event that shows or hides one HUD component named in XML, then completes immediately.
 * The name is mapped to a component constant, and "duel" is the only name recognised. Any other
 * name maps to 0, and only a value equal to the duel constant leads to a visibility change.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.hud.AgentShooterHUDComponent;
import ap.games.agentshooter.hud.HUDDuel;
import ap.io.GenericXmlResourceParser;

public class ToggleHudVisibilityEvent extends AgentShooterEvent {
	public static final int EVENTID = "togglehudvisibility".hashCode();
	
	public int hud = 0;
	public boolean visible = true;
	public boolean doFade = false;

	public ToggleHudVisibilityEvent() {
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
		AgentShooterHUDComponent hudc = null;				
		switch(hud){
		// The lookup result is cast to HUDDuel, so the component registered under that id must be
		// a HUDDuel.
		case AgentShooterHUDComponent.HUD_COMPONENT_DUEL: hudc = (HUDDuel)gameContext.HUD.getComponent(hud); break; 
		}
		if (hudc != null){
			hudc.setVisible(visible);
		}
		return true;
	}	

	/*
	 * Inherited
	 */
	@Override
	public void parseEvent(GenericXmlResourceParser parser) {
		hud = hudStringToInt(parser.getAttribute("hud"));
		// The parsed value replaces the true default, so parsing always sets visibility explicitly
		// from the attribute.
		visible = Convert.toBoolean(parser.getAttribute("visible"));
	}

	private final int hudStringToInt(String inStr){
		int ret = 0;
		
		if ("duel".equals(inStr)) {
			ret = AgentShooterHUDComponent.HUD_COMPONENT_DUEL;
		}
		
		return ret;
	}
}
