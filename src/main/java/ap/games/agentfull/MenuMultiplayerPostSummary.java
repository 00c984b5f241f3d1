/*
 * Shows the end-of-match summary for a two-player game, built from stats carried in an Intent's
 * extras. The constructor copies the "player-0-*" keys into the player 1 fields and the
 * "player-1-*" keys into the player 2 fields. It then sets GameProgress.currentEpisode from
 * currentMap, so currentMap must already be set. createView loads the level's goals, builds one
 * summary panel per player, and colors both scores and medals by who won. Retry closes this menu
 * and opens a new game with the stored duel mode.
 */
package ap.games.agentfull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.games.agentengine.Constants;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.parsers.GameLevelGoalsParser;
import ap.games.engine.ExternalServices;

public class MenuMultiplayerPostSummary extends AgentShooterMenu
{
	public static final String AGENT_TAG = "menu_multiplayerend";

	private int _player1Score = 0;
	private int _player1Health = 0;
	private int _player1Streak = 0;
	private int _player1ShotsFired = 0;
	private int _player1ShotsMissed = 0;
	private int _player1TargetsMissed = 0;
	private int _player1TargetsTotal = 0;
	private long _player1TargetsAverageUptime = 0;
	private float _player1Accuracy = 0.0f;
	private int _player1DisableReason = 0;
	private int _player1InnocentsShot = 0;
	private int _player1GrenadesRemaining = 0;
	private int _player2Score = 0;
	private int _player2Health = 0;
	private int _player2Streak = 0;
	private int _player2ShotsFired = 0;
	private int _player2ShotsMissed = 0;
	private int _player2TargetsMissed = 0;
	private int _player2TargetsTotal = 0;
	private long _player2TargetsAverageUptime = 0;
	private float _player2Accuracy = 0.0f;
	private int _player2DisableReason = 0;
	private int _player2InnocentsShot = 0;
	private int _player2GrenadesRemaining = 0;
	/**
	 * Passed in by the constructor and reused unchanged when the match is retried.
	 */
	private int _duelMode = 0;
	
	public MenuMultiplayerPostSummary()
	{
		super();
	}
	
	public MenuMultiplayerPostSummary( final Intent passedIntent, int duelMode )
	{
		// Bundle getters return 0 for a missing key, so any stat that is absent reads as zero.
		parseIntent( passedIntent.getExtras() );
		_duelMode = duelMode;
	
		// The episode is derived from the map, so currentMap must not be null when this menu is
		// constructed.
		GameProgress.currentEpisode = GameProgress.currentMap.getEpisode();
	}
	
	private final void parseIntent( final Bundle bundle )
	{
		_player1Accuracy = bundle.getFloat( "player-0-accuracy" );
		// An accuracy of -100.0f is read as a special value and shown as 0.
		if( _player1Accuracy == -100.0f )
		{
			_player1Accuracy = 0.0f;
		}
		_player1Health = bundle.getInt( "player-0-health" );
		_player1Score = bundle.getInt( "player-0-score" );
		_player1ShotsFired = bundle.getInt( "player-0-shotsfired" );
		_player1ShotsMissed = bundle.getInt( "player-0-shotsmissed" );
		_player1TargetsMissed = bundle.getInt( "player-0-targetsmissed" );
		_player1TargetsTotal = bundle.getInt( "player-0-targetstotal" );
		_player1TargetsAverageUptime = bundle.getLong( "player-0-targets_average_uptime" );
		_player1Streak = bundle.getInt( "player-0-streak" );
		_player1InnocentsShot = bundle.getInt( "player-0-innocents_shot" );
		_player1GrenadesRemaining = bundle.getInt( "player-0-grenades_remaining" );
		_player1DisableReason = bundle.getInt( "player-0-disable-reason" );
		
		_player2Accuracy = bundle.getFloat( "player-1-accuracy" );
		if( _player2Accuracy == -100.0f )
		{
			_player2Accuracy = 0.0f;
		}
		_player2Health = bundle.getInt( "player-1-health" );
		_player2Score = bundle.getInt( "player-1-score" );
		_player2ShotsFired = bundle.getInt( "player-1-shotsfired" );
		_player2ShotsMissed = bundle.getInt( "player-1-shotsmissed" );
		_player2TargetsMissed = bundle.getInt( "player-1-targetsmissed" );
		_player2TargetsTotal = bundle.getInt( "player-1-targetstotal" );
		_player2TargetsAverageUptime = bundle.getLong( "player-1-targets_average_uptime" );
		_player2Streak = bundle.getInt( "player-1-streak" );
		_player2InnocentsShot = bundle.getInt( "player-1-innocents_shot" );
		_player2GrenadesRemaining = bundle.getInt( "player-1-grenades_remaining" );
		_player2DisableReason = bundle.getInt( "player-1-disable-reason" );
	}
	
	@Override
	public String getAgentTag() 
	{
		return AGENT_TAG;
	}

	@Override
	protected View createView() throws Exception 
	{
		final LinearLayout layout = (LinearLayout)inflate( R.layout.menu_battleended );

		final int episodeNum = GameProgress.currentEpisode.getEpisodeNumber();
		final int mapNum = GameProgress.currentMap.getMapNumber();
		// The goals resource name is built from the episode and map numbers; for example, episode
		// 2 map 3 gives "e2m3_goals".
		final GameLevelGoals goals = GameLevelGoalsParser.parseGoals
				(getResources(), "e" + episodeNum + "m" + mapNum +"_goals", episodeNum, mapNum);
		
		// player 1 summary
		{
			LinearLayout player1 = (LinearLayout)layout.findViewById(R.id.ctrlMultiplayerSummary1);
			
			// Hits and damage are computed in the call rather than stored. With 40 shots fired and
			// 12 missed, hits are 28; with health 65, damage is 100 - 65 = 35.
			LinearLayout summary = Controls.getMultiplayerPostSummary(	this,
																		goals,
																		_player1DisableReason,
																		_player1TargetsTotal,
																		_player1TargetsMissed,
																		_player1ShotsFired,
																		_player1ShotsFired - _player1ShotsMissed,
																		_player1TargetsAverageUptime,
																		_player1Streak,
																		_player1Accuracy,
																		_player1Health,
																		100-_player1Health,
																		_player1InnocentsShot,
																		_player1GrenadesRemaining );
			
			player1.addView(summary);
		}
		
		// player 2 summary
		{
			LinearLayout player2 = (LinearLayout)layout.findViewById(R.id.ctrlMultiplayerSummary2);
			
			// Player 2's panel uses the same formulas as player 1's, applied to the player-1
			// extras.
			LinearLayout summary = Controls.getMultiplayerPostSummary(	this,
																		goals,
																		_player2DisableReason,
																		_player2TargetsTotal,
																		_player2TargetsMissed,
																		_player2ShotsFired,
																		_player2ShotsFired - _player2ShotsMissed,
																		_player2TargetsAverageUptime,
																		_player2Streak,
																		_player2Accuracy,
																		_player2Health,
																		100-_player2Health,
																		_player2InnocentsShot,
																		_player2GrenadesRemaining );
			
			player2.addView(summary);
		}

		configureControls( layout );

		return layout;
	}
	
	private final void configureControls( final LinearLayout layout )
	{
		TextView player1scoreTextView = (TextView)layout.findViewById( R.id.Player1Score );
		ImageView player1starImageView = (ImageView)layout.findViewById( R.id.Player1Star );
		player1scoreTextView.setText( Integer.toString(_player1Score) );

		TextView player2scoreTextView = (TextView)layout.findViewById( R.id.Player2Score );
		ImageView player2starImageView = (ImageView)layout.findViewById( R.id.Player2Star );
		player2scoreTextView.setText( Integer.toString(_player2Score) );
		
		// The higher score gets green text and the gold medal, and the lower score gets red text
		// and the medal-off image. On a tie both players get green and gold. The last branch is
		// always true when it is reached.
		if( _player1Score > _player2Score )
		{
			player1scoreTextView.setTextColor( Constants.Colors.green );
			player1starImageView.setImageResource( R.drawable.gold_medal_on );
			player2scoreTextView.setTextColor( Constants.Colors.red );
			player2starImageView.setImageResource( R.drawable.gold_medal_off );
		}
		else if( _player1Score < _player2Score )
		{
			player1scoreTextView.setTextColor( Constants.Colors.red );
			player1starImageView.setImageResource( R.drawable.gold_medal_off );
			player2scoreTextView.setTextColor( Constants.Colors.green );
			player2starImageView.setImageResource( R.drawable.gold_medal_on );
		}
		else if( _player1Score == _player2Score )
		{
			player1scoreTextView.setTextColor( Constants.Colors.green );
			player1starImageView.setImageResource( R.drawable.gold_medal_on );
			player2scoreTextView.setTextColor( Constants.Colors.green );
			player2starImageView.setImageResource( R.drawable.gold_medal_on );
		}
		
		layout.findViewById( R.id.back_button ).setOnClickListener( this );
		layout.findViewById( R.id.retry_button ).setOnClickListener( this );
	}

	@Override
	public final void onClickEvent( final View v )
	{
		switch(v.getId())
		{
			case R.id.back_button:
			{
				ExternalServices.vibrate(20L);
				closeMenu();
			}
				break;
				
			case R.id.retry_button:
			{
				ExternalServices.vibrate(20L);
				// The summary closes before the new game opens, and the retry keeps the duel mode
				// this menu was given.
				closeMenu();
				openAgentMenu(new GamePlay(2, _duelMode));
			}
				break;
		}
	}
}
