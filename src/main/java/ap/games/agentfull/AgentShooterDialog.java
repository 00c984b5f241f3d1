package ap.games.agentfull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ap.games.agentengine.app.AgentDialog;

/**
 * Extension of AgentDialog with some convenience methods 
 * specific to the Shooter game.
 */
public abstract class AgentShooterDialog
	extends
    AgentDialog
{
    // ===================================================================================
    // METHODS
    // ===================================================================================

    // ===========================================================
    // Superclass Method Overrides
    // ===========================================================

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        /* If this is a dialog, we want the ability to customize the window background! */
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.menu_dialog_window_bg);
        
        // The window background is set before the superclass builds the view, so the dialog draws
        // with the game's menu frame; getDialog() is dereferenced directly, so this assumes the
        // fragment is being shown as a dialog, and final keeps subclasses from skipping the step.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public final Menu_EpisodeSelect getMain() { return (Menu_EpisodeSelect) getActivity(); }
}
