package ap.games.agentshooter;

import ap.games.agentengine.AgentEngineComponent;

public class PlayerInventory extends AgentEngineComponent {
	
	/**
	 * Both slot constants are 0, so each one indexes weapon[0].
	 */
	public int[] weapon = new int[2];
	
	public static final int WEAPON_1 = 0;
	public static final int WEAPON_2 = 0;
	
	@Override
	public int getMessageHandlerId() {
		return 8294382;
	}

	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception {
		//nothing to do here.
	}

}
