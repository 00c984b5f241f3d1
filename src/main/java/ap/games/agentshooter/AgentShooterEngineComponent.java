/*
 * Abstract base for the game's engine components: it adds integer ids for each kind of component
 * and narrows the inherited game context to AgentShooterGameContext.
 */
package ap.games.agentshooter;

import ap.games.engine.EngineComponent;

/**
 * The abstract engine component.
 */
public abstract class AgentShooterEngineComponent extends EngineComponent {

	/**
	 * The ids are arbitrary constants; all sixteen values are distinct, so each one can key a
	 * separate component.
	 */
	public static final int COMPONENT_ID_TIMELINE = 7845872;

	public static final int COMPONENT_ID_PLAYER = 3940392;
	public static final int COMPONENT_ID_PLAYER_INVENTORY = 8294382;
	public static final int COMPONENT_ID_GAMELEVEL = 2843392;
	public static final int COMPONENT_ID_ONSCREEN_HUD = 345324323;

	public static final int COMPONENT_ID_SPRITE_FACTORY = 59303840;

	public static final int COMPONENT_ID_LEVELPREFABFACTORY = 83302389;
	public static final int COMPONENT_ID_LEVELPREFABPOOL_CACHE = 82382092;
	public static final int COMPONENT_ID_LEVELSPRITEPOOL_CACHE = 932741272;
	public static final int COMPONENT_ID_LEVELSPRITEPOOL = 247392921;

	public static final int COMPONENT_ID_WEAPON = 93842820;
	public static final int COMPONENT_ID_ACHIEVEMENT_MONITOR = 8938292;
	public static final int COMPONENT_ID_INVENTORY_MONITOR = 93829281;
	public static final int COMPONENT_ID_PLAYER_LIST = 25298382;
	public static final int COMPONENT_ID_GAMELEVEL_LIST = 2843394;
	public static final int COMPONENT_ID_STATE_INFORMATION_CACHE = 1231231;

	
	/**
	 * Casts the inherited context. A context that is not an AgentShooterGameContext throws
	 * ClassCastException, while null passes through, and final stops subclasses from changing
	 * this.
	 */
	@Override
	public final AgentShooterGameContext getGameContext() {
		return (AgentShooterGameContext) super.getGameContext();
	}
	
}
