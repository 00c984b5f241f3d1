/*
 * The top-level split-screen menu, offering high-score, race, most-targets and duel modes.
 * Starting or resuming the menu clears GameProgress.currentEpisode and currentMap, so each visit
 * begins with no level chosen. configureControls wires the four mode rows and disables race,
 * most-targets and duel unless their unlock condition or the cheat holds. A click stores the
 * mode's episode in currentEpisode and then opens either the level select with the matching goal
 * type or the duel setup.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;

public class MenuMultiplayerSelect extends AgentShooterMenu implements View.OnClickListener
{
	public static final String AGENT_TAG = "menu_splitscreenbattle";
	
	@Override
	protected View createView() throws Exception
	{
		final LinearLayout layout = (LinearLayout)inflate( R.layout.menu_battle );
		
		//config toolbar
		{
			LinearLayout ctrlToolbarWrapper = (LinearLayout)layout.findViewById( R.id.ctrlToolbarWrapper );
			configureToolBar(ctrlToolbarWrapper);
		}
		
		configureControls( layout );
		
		return layout;
	}
	
	private final void configureToolBar(LinearLayout parent) 
	{
		parent.removeAllViews();
		parent.addView(Controls.getChallengeToolbar(MenuMultiplayerSelect.this, null, null, getString(R.string.ACT_MAINMENU_MULTIPLAYER), null));
	}
	
	@Override
	public String getAgentTag( )
	{
		return AGENT_TAG;
	}
	
	@Override
	protected final void onAgentMenuStart() throws Exception
	{
		// With currentMap null, the level select falls back to the episode's first map.
		GameProgress.currentEpisode = null;
		GameProgress.currentMap = null;
	}
	
	@Override
	protected final void onAgentMenuResume() throws Exception
	{
		// This repeats the reset on resume, so coming back from a match or level select also
		// clears the chosen episode and map.
		GameProgress.currentEpisode = null;
		GameProgress.currentMap = null;
	}
	
	private final void configureControls( final LinearLayout layout )
	{
		(layout.findViewById(R.id.BattleHighScore)).setOnClickListener( this );
		
		LinearLayout l = (LinearLayout)layout.findViewById( R.id.BattleRace );
		TextView tv = (TextView)layout.findViewById(R.id.RaceDescription);
		l.setOnClickListener( this );
		// Race and most-targets stay disabled until episode 4 map 7 has at least a bronze medal,
		// unless the unlock cheat is on.
		if(GameProgress.getEpisode(4).getMap(7).medalStatus < GameLevelGoals.MEDAL_BRONZE && !GameProgress.getCheats().cheatUnlockMultiplayer())
		{
			tv.setText(getString(R.string.ACT_BATTLEMENU_LOCKED));
			// A disabled row does not deliver clicks, so onClickEvent only sees modes that are
			// unlocked.
			l.setEnabled(false);
		}
		else
		{
			tv.setText(getString(R.string.BattleMenu_GameMode_Race_Description));
			l.setEnabled(true);
		}
		
		l = (LinearLayout)layout.findViewById(R.id.BattleMostTargets);
		l.setOnClickListener( this );
		tv = (TextView)layout.findViewById(R.id.MostTargetsDescription);
		if(GameProgress.getEpisode(4).getMap(7).medalStatus < GameLevelGoals.MEDAL_BRONZE && !GameProgress.getCheats().cheatUnlockMultiplayer())
		{
			tv.setText(getString(R.string.ACT_BATTLEMENU_LOCKED));
			l.setEnabled(false);
		}
		else
		{
			tv.setText(getString(R.string.BattleMenu_GameMode_MostTargets_Description));
			l.setEnabled(true);
		}
		
		l = (LinearLayout)layout.findViewById(R.id.BattleDuel);
		l.setOnClickListener( this );
		tv = (TextView)layout.findViewById(R.id.DuelDescription);
		// Duel has its own condition: the episode returned by getEpisode(34) must be unlocked,
		// unless the cheat is on.
		if(GameProgress.getEpisode(34).isLocked() && !GameProgress.getCheats().cheatUnlockMultiplayer())
		{
			tv.setText(getString(R.string.ACT_BATTLEMENUDUEL_LOCKED));
			l.setEnabled(false);
		}
		else
		{
			tv.setText(getString(R.string.BattleMenu_GameMode_Duel_Description));
			l.setEnabled(true);
		}
	}
	
	@Override
	protected final void onClickEvent( final View view )
	{
		switch(view.getId())
		{
		case R.id.BattleHighScore:
		{
			// currentEpisode must be set before the level select builds its gallery, which reads
			// the episode's maps.
			GameProgress.currentEpisode = GameProgress.getEpisode(21);
			openAgentMenu(new MenuMultiplayerLevelSelect(GameLevelGoals.WIN_BY_HIGHSCORE));
			vibrate( 20L );
		}
			break;
		case R.id.BattleRace:
		{
			GameProgress.currentEpisode = GameProgress.getEpisode(22);
			openAgentMenu(new MenuMultiplayerLevelSelect(GameLevelGoals.WIN_BY_RACE));
			vibrate( 20L );
		}
			break;
		
		case R.id.BattleMostTargets:
		{
			GameProgress.currentEpisode = GameProgress.getEpisode(23);
			openAgentMenu(new MenuMultiplayerLevelSelect(GameLevelGoals.WIN_BY_MOSTTARGETS));
			vibrate( 20L );
		}
			break;
		
		case R.id.BattleDuel:
		{
			// Duel goes to its own setup menu instead of the level select, but it still sets
			// currentEpisode first.
			GameProgress.currentEpisode = GameProgress.getEpisode(24);
			openAgentMenu(new MenuMultiplayerDuelSetup());
			vibrate( 20L );
		}
			break;
		}
	}
}
