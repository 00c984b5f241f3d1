package ap.games.agentfull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.games.agentengine.Constants;

/**
 * Menu that shows the 'about' screen and basic legal info about agent shooter.
 *
 */
public class MenuAbout extends AgentShooterMenu {
	public static final String AGENT_TAG = "menu_about";
	
	/**
	 * returns a valid view for this menu to keep active - this is what will be put on the screen.
	 * the inited view will be inserted into the frame container in Menu(Base) object, for the 
	 * lifetime of this menu.
	 * @throws Exception 
	 */
	@Override
	protected View createView() throws Exception {
		LinearLayout contentView = (LinearLayout)inflate(R.layout.menu_about);
		LinearLayout toolbar = (LinearLayout)contentView.findViewById(R.id.ctrlToolbarWrapper);
		configureToolBar(toolbar);
		TextView legalTV = (TextView)contentView.findViewById(R.id.textAboutLegal);
		// builds with advertisements show a different legal text from builds without them.
		if (Constants.showAdvertisements) {
			legalTV.setText(R.string.ACT_ABOUT_LEGAL_FREE);
		}
		else {
			legalTV.setText(R.string.ACT_ABOUT_LEGAL);
		}
		return contentView;
	}
	
	private final void configureToolBar(LinearLayout toolbar) {
		// existing toolbar children are removed first so repeated view creation does not stack
		// toolbars.
		toolbar.removeAllViews();
		toolbar.addView(Controls.getChallengeToolbar(this, null, null, 
				getString(R.string.ACT_MAINMENU_ABOUT), 
				null));
	}
	
	@Override
	public String getAgentTag() {
		return AGENT_TAG;
	}
}
