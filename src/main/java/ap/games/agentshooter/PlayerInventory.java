package ap.games.agentshooter;

import ap.games.agentengine.AgentEngineComponent;

public class PlayerInventory extends AgentEngineComponent {
	
	/**
	 * Each slot constant indexes its own element of weapon.
	 */
	public int[] weapon = new int[2];
	
	public static final int WEAPON_1 = 0;
	public static final int WEAPON_2 = 1;
	
	@Override
	public int getMessageHandlerId() {
		return COMPONENT_ID_PLAYER_INVENTORY;
	}

	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception {
		//nothing to do here.
	}

}
