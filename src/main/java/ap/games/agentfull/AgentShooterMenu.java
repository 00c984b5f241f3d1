package ap.games.agentfull;

import ap.games.agentengine.app.AgentMenu;

/**
 * Extension of AgentMenu with some convenience methods 
 * specific the skillshooting game.
 */
public abstract class AgentShooterMenu
	extends
		AgentMenu
{
    // ===================================================================================
    // METHODS
    // ===================================================================================

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public Menu_EpisodeSelect getMain() { return (Menu_EpisodeSelect) getActivity(); }
}
