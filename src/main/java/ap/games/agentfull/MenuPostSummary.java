/*
 * Shows the results screen after a challenge level. It reads the run's statistics from the
 * argument bundle and loads the level's goals, then works out the medal, pass or fail, and a
 * modified score, and writes the outcome into GameProgress: medal status, achievements, high
 * scores, balance and saved progress. configureGame runs a one-time evaluation on the first start
 * or resume, in the order parseGoals, decideLevelStatus, achievements, inventory,
 * maybeSaveHighScore, and fills the views on every start or resume. When a new high score needs a
 * name, the progress save waits for the DialogNewHighscore callbacks. Buttons replay the level,
 * open the store, or move to a neighbouring unlocked map by replacing GameProgress.currentEpisode
 * and currentMap.
 */
package ap.games.agentfull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.Achievement;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.HighScoreListAdapter;
import ap.games.agentshooter.InventoryItem;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.parsers.GameLevelGoalsParser;
import ap.games.engine.ExternalServices;

import java.util.ArrayList;

public class MenuPostSummary extends AgentShooterMenu
	implements DialogNewHighscore.OnUserEventListener,
				DialogDifficulty.OnDifficultyChangeListener{
	public static final String AGENT_TAG = "menu_challenge";
	
	/**
	 * Static, so every instance shares it; configureGame sets it back to true on every start and
	 * resume, including when the menu does no other work.
	 */
	protected static boolean IS_FIRST_GAME = true;
	
	/**
	 * Makes sure the fullscreen ad counter goes up at most once per instance, even though
	 * configureGame runs on every start and every resume.
	 */
	private boolean _checkedAdStatus = false;
	
	//inputs
	private int _playerHealth = 0;
	private int _playerScore = 0;
	private int _playerStreak = 0;
	private int _playerShotsFired = 0;
	private int _playerShotsMissed = 0;
	private int _playerTargetsMissed = 0;
	private int _playerTargetsTotal = 0;
	private long _playerTargetsAverageUptime = 0;
	private float _playerAccuracy = 0;
	private long _playerTime = 0;
	private long _playerTimeRemaining = 0;
	private long _playerReactionTime = 0;
	private long _playerTimeLimit = 0;
	private int _playerDisableReason = 0;
	private int _playerInnocentsShot = 0;
	private int _playerGrenadesRemaining = 0;
	private long _playerDuelReactionTime = 0;
	private int _playerDuelWins = 0;
	private int _playerDuelLoss = 0;
	/**
	 * Stays false when the bundle has no mandatory_death key; when true, the run is treated like a
	 * death for pass, score and display purposes.
	 */
	private boolean _mandatoryDeath = false;
	private boolean _accuracyEnabled = false;
	private String _playerFailReason1 = null;
	private String _playerFailReason2 = null;
	/**
	 * Set by checkForUnlockedInventory only on a passed run, and shown by displayUnlockedToast
	 * either during configureGame or after the name dialog closes.
	 */
	private String _unlockToast = null;
	
	//members
	private int _modifiedScore = 0;
	private int _medal = 0;
	/**
	 * The medal stored on the map before this run; saveMedalStatus captures it before it may raise
	 * the stored medal, and checkForUnlockedInventory uses it to detect a first-time unlock.
	 */
	private int _previousMedal = 0;
	private boolean _passed = false;
	/**
	 * While true, configureGame leaves the toast and the score board to the dialog callbacks, so
	 * the list shown already includes the named entry.
	 */
	private boolean _askingForPlayerName = false;
	private GameLevelGoals mGoals = null;
	private DialogNewHighscore mDialogNewHighScore = null;
	/**
	 * Set only by the no-argument constructor; when true, createView returns null and
	 * configureGame does nothing apart from resetting IS_FIRST_GAME.
	 */
	private boolean mAvoidAllWork = false;
	/**
	 * Guards the one-time evaluation, so medals, achievements, high scores and balance are not
	 * applied twice when the menu resumes.
	 */
	private boolean mConfigured = false;
	
	/**
	 * Parses arguments only when some are already attached, and syncs the current episode from the
	 * current map when one is set.
	 */
	public MenuPostSummary() {
		super();
		mAvoidAllWork = true;
		if(this.getArguments() != null) {
			parseArguments();
		}
		if(GameProgress.currentMap != null){
			GameProgress.currentEpisode = GameProgress.currentMap.getEpisode();
		}
	}
	
	/**
	 * Needs an intent with extras and a non-null GameProgress.currentMap, because both are used
	 * without null checks.
	 */
	public MenuPostSummary(Intent intent) {
		super();
		setArguments(intent.getExtras());
		parseArguments();
		GameProgress.currentEpisode = GameProgress.currentMap.getEpisode();
	}
	
	/**
	 * Every key is built with player index 0, so only the first player's results are read. Keys
	 * that are missing fall back to the Bundle defaults: 0, false or null.
	 */
	private final void parseArguments(){
		Bundle extras = getArguments();
		_playerAccuracy = extras.getFloat("player-"+0+"-accuracy");
		// A reported accuracy of -100 is stored as 0, so the summary, achievements and score
		// formula see zero accuracy.
		if( _playerAccuracy == -100.0f ) _playerAccuracy = 0;
		_accuracyEnabled = extras.getBoolean("player-"+0+"-accuracy_enabled");
		_playerHealth = extras.getInt("player-"+0+"-health");
		_playerReactionTime = extras.getLong("player-"+0+"-reactiontime");
		_playerScore = extras.getInt("player-"+0+"-score");
		_playerShotsFired = extras.getInt("player-"+0+"-shotsfired");
		_playerShotsMissed = extras.getInt("player-"+0+"-shotsmissed");
		_playerTargetsMissed = extras.getInt("player-"+0+"-targetsmissed");
		_playerTargetsTotal = extras.getInt("player-"+0+"-targetstotal");
		_playerTargetsAverageUptime = extras.getLong("player-"+0+"-targets_average_uptime");
		_playerStreak = extras.getInt("player-"+0+"-streak");
		_playerTime = extras.getLong("player-"+0+"-time");
		_playerTimeRemaining = extras.getLong("player-"+0+"-time_remaining");
		_playerTimeLimit = extras.getLong("player-"+0+"-time_limit");
		_playerInnocentsShot = extras.getInt("player-"+0+"-innocents_shot");
		_playerGrenadesRemaining = extras.getInt("player-"+0+"-grenades_remaining");
		_playerFailReason1 = extras.getString("player-"+0+"-fail_reason1");
		_playerFailReason2 = extras.getString("player-"+0+"-fail_reason2");
		_playerDisableReason = extras.getInt("player-"+0+"-disable-reason");
		
		_playerDuelLoss = extras.getInt("player-"+0+"-duel-loss");
		_playerDuelWins = extras.getInt("player-"+0+"-duel-wins");
		_playerDuelReactionTime = extras.getLong("player-"+0+"-duel-reactiontime");
		
		// Reads the flag only when its key is present; otherwise it stays false.
		_mandatoryDeath = extras.containsKey("player-"+0+"-mandatory_death")
					? extras.getBoolean("player-"+0+"-mandatory_death") : false;
	}
	
	/**
	 * Returns null when mAvoidAllWork is set; otherwise it inflates the results layout and fills
	 * its toolbar.
	 */
	@Override
	protected View createView() throws Exception{
		LinearLayout layout = null;
		if( !mAvoidAllWork ){
			layout = (LinearLayout) inflate( R.layout.menu_postlevel );
			configureToolBar( (LinearLayout) layout.findViewById(R.id.ctrlToolbarWrapper));
		}
		return layout;
	}
	
	/**
	 * Configures the toolbar for this menu.
	 */
	private final void configureToolBar(LinearLayout toolbar){
		// Clearing first keeps a second call, as from onDifficultyChange, from stacking a second
		// toolbar next to the first.
		toolbar.removeAllViews();
		toolbar.addView(
				Controls.getChallengeToolbar(
							this, 
							GameProgress.currentEpisode, 
							GameProgress.currentMap, null, this ));
	}
	
	@Override
	public String getAgentTag() {
		return AGENT_TAG;
	}
	
	@Override
	protected final void onAgentMenuStart() throws Exception {
		configureGame();
	}

	@Override
	protected final void onAgentMenuResume() throws Exception {
		configureGame();
	}

	/**
	 * Any view lookups here assume createView inflated the results layout; the mAvoidAllWork guard
	 * skips them when it did not.
	 */
	private final void configureGame() throws Exception {
		IS_FIRST_GAME = true;
		if( !mAvoidAllWork ){
			// Only maps whose episodeNum falls in the 11 to 14 range re-derive the current episode
			// from the map before anything reads it.
			if( Util.MathUtil.isBetweenTwoNumbers(GameProgress.currentMap.episodeNum, 11, 14) ){
				GameProgress.currentEpisode = GameProgress.currentMap.getEpisode();
			}
			
			//evaluate the level only once; later starts/resumes only refresh the score board.
			if(!mConfigured){
				// Set before the work runs, so an exception partway through still keeps this block
				// from running again on resume.
				mConfigured = true;
				// parseGoals must come first: it fills mGoals, _medal and _previousMedal, which
				// the next four calls read. maybeSaveHighScore comes last because it needs the
				// final _passed and _modifiedScore.
				parseGoals();
				decideLevelStatus();
				checkForUnlockedAchievements();
				checkForUnlockedInventory();
				maybeSaveHighScore();
			}else{
				//re-sort and display the current score board, including any
				//high score saved in the meantime.
				configureScoreBoard();
			}
			// Run on every start or resume so that freshly inflated views are filled again from
			// the fields kept on this instance.
			configAnim();
			configureFlipper();
			configButtons();
			configureMenuLevelInfo();
			
			//note: the goal_score views show the goal requirements; the player's
			//score is shown in the PlayerScore view.
			setMedalTextStatus( mGoals.getGoalScore() );
			setMedalImageStatus();
			
			if( !_askingForPlayerName ){
				displayUnlockedToast();
				configureScoreBoard();
			}
			configPostGameSummary();
			configPostGameBonusPointBreakdown();
			
			// Requires a passed run; counts toward the fullscreen ad once per instance and marks
			// the episode menu's first game as opened.
			if( Constants.showAdvertisements && _passed && !_checkedAdStatus ){
				_checkedAdStatus = true;
				Menu_EpisodeSelect.FIRST_GAME_OPENED = true;
				this.getMain().incrementFullscreenAdCounter();
			}
		}
	}
	
	@Override
	protected final void onAgentMenuDestroy() throws Exception {
		// Dismisses a name dialog that is still open, so it does not outlive this menu.
		mGoals = null;
		if(mDialogNewHighScore != null){
			mDialogNewHighScore.dismiss();
			mDialogNewHighScore = null;
		}
	}
	
	/**
	 * Sets _passed and _modifiedScore from mGoals and _medal, so parseGoals has to run first. For
	 * example, on a score level with a 60000 time limit and 0 time remaining under
	 * win-by-high-score, the run fails even with a medal. Under win-by-most-targets, the same run
	 * can still pass.
	 */
	private final void decideLevelStatus(){
		GameLevelGoals goals = mGoals;
		
		//handle duel levels (reaction metric) differently
		if(goals.getGoalScore().getMetricType() == GameLevelGoals.Goal.GOAL_METRIC_REACTION){
			// Duel levels pass only on strictly more wins than losses: 3 wins and 2 losses pass, 2
			// and 2 fail.
			_passed = _playerDuelWins > _playerDuelLoss;
			
			//put this here for a rank ordering.  We need some way to keep track 
			//of which duel faster than others.  So, we use what would normally be 
			//the score and hide it, fill it with the reaction times instead.
			_modifiedScore = (int) _playerDuelReactionTime;
			
			
		}else if(
			goals.getGoalScore().getMetricType() == GameLevelGoals.Goal.GOAL_METRIC_SCORE &&
			_medal != GameLevelGoals.MEDAL_NONE &&
			(
				_playerTimeLimit <= 0 || 
				_playerTimeRemaining > 0 || 
				(mGoals.winBy == GameLevelGoals.WIN_BY_MOSTTARGETS)
			) &&
			_playerHealth > 0 &&
			!_mandatoryDeath &&
			_playerInnocentsShot < AgentConstants.maxInnocentsShot){
			_passed = true;
			_modifiedScore = mGoals.getModifiedScore(
					_playerScore,
					_playerStreak,
					_accuracyEnabled ?  (int)_playerAccuracy : 0,
					_playerHealth,
					_playerTimeRemaining, 
					_playerInnocentsShot,
					_playerGrenadesRemaining,
					_mandatoryDeath);
		}else{
			// A failed run that is still alive and within the innocents limit still gets the
			// goal-adjusted score for display and ranking. Only a death, a mandatory death or too
			// many innocents shot falls back to the raw score.
			_passed = false;
			
			//check to see if the player is dead: score purposes.
			if(_playerHealth > 0 && 
				!_mandatoryDeath && 
				_playerInnocentsShot < AgentConstants.maxInnocentsShot){
				_modifiedScore = mGoals.getModifiedScore(
							_playerScore,
							_playerStreak,
							_accuracyEnabled ?  (int)_playerAccuracy : 0,
							_playerHealth,
							_playerTimeRemaining, 
							_playerInnocentsShot,
							_playerGrenadesRemaining,
							_mandatoryDeath);
			}else{
				_modifiedScore = _playerScore;
			}
		}
		
		
	}
	
	/**
	 * Loads the goals resource named from the current episode and map, for example episode 2 map 5
	 * gives "e2m5_goals". It then grades the run into _medal and records it through
	 * saveMedalStatus.
	 */
	private final void parseGoals()throws Exception{
		int episodeNum = GameProgress.currentEpisode.getEpisodeNumber();
		int mapNum = GameProgress.currentMap.getMapNumber();
		mGoals = GameLevelGoalsParser.parseGoals(
				this.getResources(), 
				"e"+episodeNum+"m"+mapNum+"_goals",
				episodeNum,
				mapNum);
		
		if(mGoals.getGoalScore().getMetricType() == GameLevelGoals.Goal.GOAL_METRIC_REACTION){
			// Only a winning duel record is graded by reaction time; a tied or losing record gets
			// no medal whatever the time.
			if(_playerDuelLoss < _playerDuelWins){
				_medal = mGoals.getGoalLevel(_playerDuelReactionTime);
			}else{
				//autofail, no medals
				_medal = GameLevelGoals.MEDAL_NONE;
			}
		}else{
		
			// Accuracy counts only when the level enables it, and then is truncated to a whole
			// number, so 87.9 is passed as 87.
			_medal = mGoals.getGoalLevel(
				_playerScore, 
				_accuracyEnabled ?  (int)_playerAccuracy : 0, 
				_playerReactionTime,
				_playerShotsFired,
				_playerTimeLimit,
				_playerTimeRemaining,
				_playerStreak,
				_playerHealth,
				_playerInnocentsShot,
				_playerGrenadesRemaining,
				_mandatoryDeath);
		
		}
		saveMedalStatus( _medal );
	}
	
	/**
	 * Picks the completed or failed banner from _passed, which decideLevelStatus has set by this
	 * point.
	 */
	private final void configAnim(){
		ImageView stageText = (ImageView) findViewById(R.id.StageCompleted);
        stageText.setBackgroundResource( _passed ? R.drawable.stage_completed : R.drawable.stage_failed );
	}
	
	/**
	 * Sets the mission status: Passed or Failed, which determines the appropriate message
	 * to be shown. 
	 */
	private final void configureFlipper(){
		// Passed: the two message views are removed, leaving the medal line and the current
		// balance. The null and parent checks let this run again from the name callbacks after the
		// views are already gone.
		if(_passed){
			((TextView) this.findViewById(R.id.poststatus_medaltype))
				.setText(getString(R.string.PostLevel_Challenge_YouWon, getMedalName()));
			
			
			((TextView) this.findViewById(R.id.poststatus_scorebalance))
				.setText(getString(R.string.PostLevel_CurrentBalance, Util.IntegerToNumberString(GameProgress.getAvailableBalance())));
			
			View v = findViewById(R.id.poststatus_message1);
			if(v != null){
				if(v.getParent() != null){
					ViewFlipper flipper = (ViewFlipper)v.getParent();
					flipper.removeView(v);
				}
			}
			
			v = findViewById(R.id.poststatus_message2);
			if(v != null){
				if(v.getParent() != null){
					ViewFlipper flipper = (ViewFlipper)v.getParent();
					flipper.removeView(v);
				}
			}
		}else if(!_passed && 
			 (_playerTimeLimit > 0 && _playerTimeRemaining <= 0) == false &&
			_playerHealth > 0 &&
			!_mandatoryDeath &&
			_playerInnocentsShot < AgentConstants.maxInnocentsShot){
			((TextView) this.findViewById(R.id.poststatus_medaltype))
				.setText(getString(R.string.PostLevel_Challenge_Failed));
			((TextView) this.findViewById(R.id.poststatus_medaltype))
				.setTextColor(Constants.Colors.red);

			((TextView) this.findViewById(R.id.poststatus_message1))
				.setText(getString(R.string.PostLevel_Challenge_NoMedal));
			((TextView) this.findViewById(R.id.poststatus_message1))
				.setTextColor(Constants.Colors.red);

			((TextView) this.findViewById(R.id.poststatus_message2))
				.setText(getString(R.string.PostLevel_Challenge_ScoreHigher));
			((TextView) this.findViewById(R.id.poststatus_message2))
				.setTextColor(Constants.Colors.red);
			
			View v = findViewById(R.id.poststatus_scorebalance);
			if(v != null){
				ViewFlipper flipper = (ViewFlipper)v.getParent();
				flipper.removeView(v);
			}
		}else{
			
			((TextView) this.findViewById(R.id.poststatus_medaltype))
				.setText(getString(R.string.PostLevel_Challenge_Failed));
			((TextView) this.findViewById(R.id.poststatus_medaltype))
				.setTextColor(Constants.Colors.red);
			

			((TextView) this.findViewById(R.id.poststatus_message1))
				.setText(_playerFailReason1);
			((TextView) this.findViewById(R.id.poststatus_message1))
				.setTextColor(Constants.Colors.red);

			((TextView) this.findViewById(R.id.poststatus_message2))
				.setText(_playerFailReason2);
			((TextView) this.findViewById(R.id.poststatus_message2))
				.setTextColor(Constants.Colors.red);
	
			
			View v = findViewById(R.id.poststatus_scorebalance);
			if(v != null){
				ViewFlipper flipper = (ViewFlipper)v.getParent();
				flipper.removeView(v);
			}
		}
		
		((ViewFlipper) this.findViewById(R.id.flipper)).startFlipping();
	}
	
	/**
	 * Maps the medal constants to display strings; any other value, including no medal, leaves the
	 * id at -1 and returns "Unknown Medal".
	 */
	private final String getMedalName(){
		int resourceid = -1;
		switch(_medal){
			case GameLevelGoals.MEDAL_BRONZE:
				resourceid = R.string.PostLevel_Medal_Bronze;
				break;
			case GameLevelGoals.MEDAL_SILVER:
				resourceid = R.string.PostLevel_Medal_Silver;
				break;
			case GameLevelGoals.MEDAL_GOLD:
				resourceid = R.string.PostLevel_Medal_Gold;
				break;
			case GameLevelGoals.MEDAL_PLATINUM:
				resourceid = R.string.PostLevel_Medal_Platinum;
				break;
			case GameLevelGoals.MEDAL_DIAMOND:
				resourceid = R.string.PostLevel_Award_Diamond;
				break;
			case GameLevelGoals.MEDAL_LIGHTNING:
				resourceid = R.string.PostLevel_Award_Lightning;
				break;
		}
		
		return resourceid > 0 ? getString(resourceid) : "Unknown Medal";
	}
	
	/**
	 * Keeps only this map's achievements, unlocks those whose conditions hold, then lists them in
	 * the results layout. It runs once per instance through the mConfigured guard, so rows are not
	 * added twice.
	 */
	private final void checkForUnlockedAchievements(){
		ArrayList<Achievement> thisMaps =  new ArrayList<Achievement>();
		sortAchievements(Achievement.allAchievements, thisMaps);
		checkAchievementStatuses(thisMaps);
		setupAchievementControls(thisMaps);
	}

	private final void checkAchievementStatuses(ArrayList<Achievement> thisMaps){
		final int c = thisMaps.size();
		for(int i = 0; i < c; i++){
			checkAchievementStatus( thisMaps.get(i) );
		}
	}
	
	/**
	 * Conditions are combined with AND, and the loop stops at the first one that fails. A null
	 * condition or an unrecognised type leaves ret at the previous result, and an achievement with
	 * no conditions counts as met. Each id is added and announced only once, since an achievement
	 * already held is skipped.
	 */
	private final void checkAchievementStatus(Achievement a){
		boolean ret = true;
		final int c = a.conditions.size();
		for(int i = 0; i < c; i++){
			Achievement.Condition cond = a.conditions.get(i);
			if(cond != null){
				if(cond instanceof Achievement.MetricCondition){
					ret = checkMetricCondition((Achievement.MetricCondition) cond);
				}else if(cond instanceof Achievement.TargetCondition){
					ret = checkTargetCondition((Achievement.TargetCondition) cond);
				}
			}
			if(!ret){
				break;
			}
		}
		if(ret && 
			!GameProgress.getAchievements().hasAchievement( a.id )){
			GameProgress.getAchievements().add( a.id );
			this.getMain().showNotification(
					getString(R.string.PostLevel_Challenge_UnlockAchievement, a.title));
		}
	}
	
	/**
	 * Picks the run statistic named by the condition and lets the condition compare it. An unknown
	 * metric compares 0. Accuracy is truncated, so 92.7 compares as 92.
	 */
	private final boolean checkMetricCondition(Achievement.MetricCondition cond){
		double compareValue = 0;
		switch(cond.metricType){
			case Achievement.METRIC_PLAYER_MEDAL:
				//award type
				compareValue = _medal;
				break;
			case Achievement.METRIC_PLAYER_TARGETS_MISSED:
				compareValue = _playerTargetsMissed;
				break;
			case Achievement.METRIC_PLAYER_SHOTS_MISSED:
				compareValue = _playerShotsMissed;
				break;
			case Achievement.METRIC_PLAYER_INNOCENTS_SHOT:
				compareValue = _playerInnocentsShot;
				break;
			case Achievement.METRIC_PLAYER_LARGEST_STREAK:
				compareValue = _playerStreak;
				break;
			case Achievement.METRIC_PLAYER_ACCURACY:
				compareValue = (int)_playerAccuracy;
				break;
			default:
				//any invalid comparator value.
				break;
		}
		return cond.doCompare(compareValue);
	}
	
	private final boolean checkTargetCondition(Achievement.TargetCondition cond){
		//TODO: target condition trap
		return false;
	}
	
	/**
	 * Lists every achievement of this map whether or not it was unlocked; with none, the whole
	 * section is hidden.
	 */
	private final void setupAchievementControls(ArrayList<Achievement> thisMaps){
		if(thisMaps.size() > 0){
			LinearLayout ll = (LinearLayout) findViewById(R.id.achievements_awarded);
			LinearLayout row = null;
			final int c = thisMaps.size();
			for( int i = 0; i < c; i++ ){
				row = MenuLevelSelect.inflateAchievementRowLayout(this, thisMaps.get(i));
				ll.addView(row);
			}
			
			//hide the last child of the last row
			row.getChildAt(row.getChildCount()-1).setVisibility(View.GONE);
		}else{
			findViewById(R.id.achievements_awarded).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Filters rather than sorts: it copies the achievements whose episode and map match the
	 * current ones into thisMaps, keeping their original order.
	 */
	private final void sortAchievements(ArrayList<Achievement> all,
			ArrayList<Achievement> thisMaps){
		final int c = all.size();
		for(int i = 0; i < c; i++){
			Achievement a = all.get(i);
			if(a.episodeNum == GameProgress.currentEpisode.getEpisodeNumber() &&
					a.mapNum == GameProgress.currentMap.mapNum){
				thisMaps.add(a);
			}
		}
	}
	
	private void displayUnlockedToast(){
		if( _passed && _unlockToast != null ){
			getMain().showNotification( _unlockToast );
		}
	}
	
	/**
	 * Finds the first inventory item tied to this episode and map. It sets a toast only when that
	 * item is hidden from the store and this run's medal is the first to reach its minimum. For
	 * example, a previous bronze, a required gold and a gold earned now unlocks it; a previous
	 * gold does not. This relies on medal constants rising with rank, since they are compared with
	 * < and >=.
	 */
	private void checkForUnlockedInventory(){
		if( _passed ){
			//NOTE: if the player failed, then he didn't unlock anything new.
			InventoryItem inv = recurseInventoryItems( InventoryItem.allItems );
			if( 
				inv != null &&
				inv.minMedal != 0 && 
				_previousMedal < inv.minMedal && 
				_medal >= inv.minMedal &&
				inv.hideFromStore){
				//this item is hidden from the store and its required medal was
				//earned for the first time on this level.
				_unlockToast = getString(
						R.string.PostLevel_Challenge_UnlockInventory,
						inv.title,
						inv.parent != null ? getString(R.string.PostLevel_Challenge_UnlockInvParent, inv.parent.title) : "");
			}				
		}
	}

	/**
	 * Depth-first search that returns the first match, or null. An item matches when its minimum
	 * episode is the current one and either its minimum map is 0 and the current map is map 1, or
	 * its minimum map equals the current map. Children are searched only when their parent does
	 * not match.
	 */
	private InventoryItem recurseInventoryItems(ArrayList<InventoryItem> arr){
		InventoryItem ret = null;
		final int c = arr.size();
		InventoryItem tmp = null;
		for(int i = 0; i < c; i++){
			tmp = arr.get(i);
			if(tmp.minEpisodeNum == GameProgress.currentEpisode.getEpisodeNumber() &&
					(( tmp.minMapNum == 0 && GameProgress.currentMap.mapNum == 1 ) || 
							( tmp.minMapNum != 0 && tmp.minMapNum == GameProgress.currentMap.mapNum )) 
			){
				ret = tmp;
				break;
			}else if( tmp.children.size() > 0 ){
				ret = recurseInventoryItems( tmp.children );
				if(ret != null){
					break;
				}
			}
		}
		return ret;
	}
	
	private void configButtons(){
		Button startButton = (Button) findViewById(R.id.start_level);
		startButton.setOnClickListener(this);
		
		Button shoppingButton = (Button) findViewById(R.id.go_shopping);
		shoppingButton.setOnClickListener(this);
		
		configurePrevNextButtons();
	}
	
	/**
	 * Each arrow is enabled only when the map it would open exists and is unlocked, using the same
	 * choice as decidePreviousLevel and decideNextLevel.
	 */
	private final void configurePrevNextButtons(){
		Button prev = (Button) findViewById(R.id.prev_level);
		prev.setOnClickListener(this);
		if(isPrevButtonWithinBounds()){
			prev.setEnabled(true);
		}else{
			prev.setEnabled(false);
		}
		
		Button next = (Button) findViewById(R.id.next_level);
		next.setOnClickListener(this);
		if(isNextButtonWithinBounds()){
			next.setEnabled(true);
		}else{
			next.setEnabled(false);
		}
	}
	
	/**
	 * At the episode's last map the next target is the first map of the next episode; otherwise it
	 * is the next map in this episode. A missing episode or map disables the button.
	 */
	private final boolean isNextButtonWithinBounds(){
		GameProgress.Episode e = GameProgress.currentEpisode;
		GameProgress.Map m = GameProgress.currentMap;
		GameProgress.Episode nextEpisode = e;
		GameProgress.Map nextMap = null;
			
		if(m.mapNum == e.getLastMap().mapNum){
			nextEpisode = e.getNextEpisode();
			if(nextEpisode != null){
				nextMap = nextEpisode.getFirstMap();
			}
		}else{
			nextMap = m.getNextMap();
		}
		
		return (nextEpisode != null && nextMap != null) && 
			!nextMap.isLocked();
	}
	
	/**
	 * Map 1 steps back to the last map of the previous episode; any other map steps back within
	 * the episode.
	 */
	private final boolean isPrevButtonWithinBounds(){
		GameProgress.Episode e = GameProgress.currentEpisode;
		GameProgress.Map m = GameProgress.currentMap;
		GameProgress.Episode prevEpisode = e;
		GameProgress.Map prevMap = null;
		
		if(m.mapNum == 1){
			prevEpisode = e.getPreviousEpisode();
			if(prevEpisode != null){
				prevMap = prevEpisode.getLastMap();
			}
		}else{
			prevMap = m.getPreviousMap();
		}
		
		return (prevEpisode != null && prevMap != null) &&
			!prevMap.isLocked();
	}
		
	/**
	 * Returns null for a difficulty value outside the four handled ones, which leaves the text
	 * empty.
	 */
	private final String getDifficultyText(){
		String ret = null;
		final int difficulty = GameProgress.difficulty;
		if(difficulty == GameProgress.Difficulty.EASY){
			ret = getString(R.string.difficulty_easy);
		}else if(difficulty == GameProgress.Difficulty.MEDIUM){
			ret = getString(R.string.difficulty_medium);
		}else if(difficulty == GameProgress.Difficulty.HARD){
			ret = getString(R.string.difficulty_hard);
		}else if(difficulty == GameProgress.Difficulty.EXPERT){
			ret = getString(R.string.difficulty_expert);
		}
		return ret;
	}
			
	private void configPostGameSummary(){
		TextView tv = (TextView) findViewById(R.id.SummaryDifficultyText);
		tv.setText(getDifficultyText());
		
		// The targets row shows the total and the missed count only on win-by-high-score levels;
		// it is hidden otherwise.
		if(mGoals.winBy == GameLevelGoals.WIN_BY_HIGHSCORE ){
			TextView targetsAmount = (TextView) findViewById(R.id.SummaryTargetsAmount);
			targetsAmount.setText(getString(
					R.string.PostLevel_Challenge_Fraction, 
					_playerTargetsTotal,
					_playerTargetsMissed));
		}else{
			TableRow tr = (TableRow) findViewById(R.id.SummaryTargets);
			if( tr != null ){
				tr.setVisibility(View.GONE);
			}
		}
		
		TextView lifespanAmount = (TextView) findViewById(R.id.SummaryTargetsLifespanAmount);
		lifespanAmount.setText(Util.LongToTimeString(_playerTargetsAverageUptime, false));
		
		TextView streakAmount = (TextView) findViewById(R.id.SummaryLargestStreakAmount);
		streakAmount.setText(Integer.toString(_playerStreak));
		
		TextView shotsAmount = (TextView) findViewById(R.id.SummaryShotsAmount);
		// Shows shots fired against hits, for example 40 fired and 6 missed gives 40 and 34.
		shotsAmount.setText(getString(
				R.string.PostLevel_Challenge_Fraction,
				_playerShotsFired,
				(_playerShotsFired - _playerShotsMissed)));
		
		TextView accuracyAmount = (TextView) findViewById(R.id.SummaryAccuracyAmount);
		accuracyAmount.setText(getString(
				R.string.PostLevel_Challenge_Percent,
				(((int)(_playerAccuracy*10f))/10f)));
		
		TextView damageAmount = (TextView) findViewById(R.id.SummaryDamageAmount);
		damageAmount.setText(getString(
				R.string.PostLevel_Challenge_Percent,
				(100-_playerHealth)));
		
		TextView timeAmount = (TextView) findViewById(R.id.SummaryTimeAmount);
		timeAmount.setText(Util.LongToTimeString(_playerTime, false));
	}
	
	/**
	 * Removes bonus rows from the summary table rather than hiding them, so it runs only on a
	 * freshly inflated layout, once per configureGame.
	 */
	private void configPostGameBonusPointBreakdown(){
		TableRow tr;
		TextView tv;
		TableLayout tl = (TableLayout) findViewById(R.id.Summary);
		boolean showBonusHeader = false;
		tr = (TableRow) findViewById(R.id.BonusAccuracy);
		// A bonus row is kept if its tally flag is set or if the player finished. The grenade
		// row and the header are instead removed whenever the player did not finish.
		if( !mGoals.tallyAccuracy && (_playerDisableReason != Player.PLAYER_DISABLE_REASON_FINISHED)){
			tl.removeView(tr);
		}else{
			tv = (TextView) findViewById(R.id.BonusAccuracyAmount);
			tv.setText(Integer.toString( mGoals.getAccuracyBonus( (int)_playerAccuracy)));
			showBonusHeader = true;
		}
		
		tr = (TableRow) findViewById(R.id.BonusHealth);
		if( !mGoals.tallyHealth && (_playerDisableReason != Player.PLAYER_DISABLE_REASON_FINISHED)){
			tl.removeView(tr);
		}else{	
			tv = (TextView) findViewById(R.id.BonusHealthAmount);
			tv.setText(Integer.toString(mGoals.getHealthBonus( _playerHealth )));
			showBonusHeader = true;
		}
		
		tr = (TableRow) findViewById(R.id.BonusLargestStreak);
		if( !mGoals.tallyStreak && (_playerDisableReason != Player.PLAYER_DISABLE_REASON_FINISHED)){
			tl.removeView(tr);
		}else{
			tv = (TextView) findViewById(R.id.BonusLargestStreakAmount);
			tv.setText(Integer.toString( mGoals.getStreakBonus(  _playerStreak )));
			showBonusHeader = true;
		}
		
		tr = (TableRow) findViewById(R.id.BonusInnocentsAlive);
		if( !mGoals.tallyInnocents && (_playerDisableReason != Player.PLAYER_DISABLE_REASON_FINISHED)){
			tl.removeView(tr);
		}else{
			tv = (TextView) findViewById(R.id.BonusInnocentsAliveAmount);
			tv.setText(Integer.toString( mGoals.getInnocentsAliveBonus(  _playerInnocentsShot ) ));
			showBonusHeader = true;
		}
		
		tr = (TableRow) findViewById(R.id.BonusTime);
		if( !mGoals.tallyTimeRemaining && (_playerDisableReason != Player.PLAYER_DISABLE_REASON_FINISHED)){
			tl.removeView(tr);
		}else{
			tv = (TextView) findViewById(R.id.BonusTimeAmount);
			tv.setText(Integer.toString( mGoals.getTimeBonus(  _playerTimeRemaining ) ));
			showBonusHeader = true;
		}
		
		tr = (TableRow) findViewById(R.id.BonusLeftoverGrenades);
		// The grenade row also drops out when no grenades are left, even on a finished run.
		if(  _playerGrenadesRemaining == 0 || (_playerDisableReason != Player.PLAYER_DISABLE_REASON_FINISHED)){
			tl.removeView(tr);
		}else{
			tv = (TextView) findViewById(R.id.BonusGrenadesAmount);
			tv.setText(Integer.toString( mGoals.getGrenadesRemainingBonus(  _playerGrenadesRemaining ) ));
			showBonusHeader = true;
		}
		
		// The header is kept only when at least one bonus row survived and the player finished.
		if(!showBonusHeader || (_playerDisableReason != Player.PLAYER_DISABLE_REASON_FINISHED)){
			tr = (TableRow) findViewById(R.id.BonusHeader);
			tl.removeView(tr);
		}
	}
	
	/**
	 * Both views are optional in the layout; the description stays as it is when the map has none.
	 */
	private final void configureMenuLevelInfo(){
		TextView tt = (TextView) findViewById(R.id.levelname_text);
		if(tt != null){
			tt.setText(GameProgress.currentMap.title);
		}
		TextView dt = (TextView) findViewById(R.id.description);
		if(dt != null && GameProgress.currentMap.description != null ){
			dt.setText(GameProgress.currentMap.description);
		}
	}
	
	/**
	 * Stores the old medal first so inventory unlocks can tell a first-time medal; the stored
	 * medal only ever rises. The run time is added to the total play time here, during evaluation,
	 * and is persisted later by saveProgress.
	 */
	private final void saveMedalStatus(int medal) throws Exception{
		_previousMedal = GameProgress.currentMap.medalStatus;
		
		if(medal > GameProgress.currentMap.medalStatus){
			GameProgress.currentMap.medalStatus = medal;
		}
		GameProgress.addGameTime(_playerTime);
	}
	
	/**
	 * Medals are cumulative: each tier lights its own image and every lower one, so gold also
	 * lights silver and bronze. Only the lightning image is reset to off first; the others keep
	 * their layout default unless lit.
	 */
	private final void setMedalImageStatus(){
		ImageView goldMedal;
		ImageView silverMedal;
		ImageView bronzeMedal;
		
		((ImageView) findViewById(R.id.lightning_medal)).setImageResource(R.drawable.lightning_award_off);
		
		if( _medal == GameLevelGoals.MEDAL_LIGHTNING ){
			((ImageView) findViewById(R.id.lightning_medal)).setImageResource(R.drawable.lightning_award_on);
			
			((ImageView) findViewById(R.id.diamond_medal)).setImageResource(R.drawable.diamond_on);
			
			((ImageView) findViewById(R.id.platinum_medal)).setImageResource(R.drawable.platinum_medal_on);
			
			goldMedal = (ImageView) findViewById(R.id.gold_medal);
			goldMedal.setImageResource(R.drawable.gold_medal_on);
			
			silverMedal = (ImageView) findViewById(R.id.silver_medal);
			silverMedal.setImageResource(R.drawable.silver_medal_on);
			
			bronzeMedal = (ImageView) findViewById(R.id.bronze_medal);
			bronzeMedal.setImageResource(R.drawable.bronze_medal_on);
			
		}else if( _medal == GameLevelGoals.MEDAL_DIAMOND ){
			((ImageView) findViewById(R.id.diamond_medal)).setImageResource(R.drawable.diamond_on);
			
			((ImageView) findViewById(R.id.platinum_medal)).setImageResource(R.drawable.platinum_medal_on);
			
			goldMedal = (ImageView) findViewById(R.id.gold_medal);
			goldMedal.setImageResource(R.drawable.gold_medal_on);
			
			silverMedal = (ImageView) findViewById(R.id.silver_medal);
			silverMedal.setImageResource(R.drawable.silver_medal_on);
			
			bronzeMedal = (ImageView) findViewById(R.id.bronze_medal);
			bronzeMedal.setImageResource(R.drawable.bronze_medal_on);
			
		}else if( _medal == GameLevelGoals.MEDAL_PLATINUM ){
			((ImageView) findViewById(R.id.platinum_medal)).setImageResource(R.drawable.platinum_medal_on);
			
			goldMedal = (ImageView) findViewById(R.id.gold_medal);
			goldMedal.setImageResource(R.drawable.gold_medal_on);
			
			silverMedal = (ImageView) findViewById(R.id.silver_medal);
			silverMedal.setImageResource(R.drawable.silver_medal_on);
			
			bronzeMedal = (ImageView) findViewById(R.id.bronze_medal);
			bronzeMedal.setImageResource(R.drawable.bronze_medal_on);			
		}else if( _medal == GameLevelGoals.MEDAL_GOLD ){
			goldMedal = (ImageView) findViewById(R.id.gold_medal);
			goldMedal.setImageResource(R.drawable.gold_medal_on);
			
			silverMedal = (ImageView) findViewById(R.id.silver_medal);
			silverMedal.setImageResource(R.drawable.silver_medal_on);
			
			bronzeMedal = (ImageView) findViewById(R.id.bronze_medal);
			bronzeMedal.setImageResource(R.drawable.bronze_medal_on);
			
		}else if( _medal == GameLevelGoals.MEDAL_SILVER ){
			silverMedal = (ImageView) findViewById(R.id.silver_medal);
			silverMedal.setImageResource(R.drawable.silver_medal_on);
			
			bronzeMedal = (ImageView) findViewById(R.id.bronze_medal);
			bronzeMedal.setImageResource(R.drawable.bronze_medal_on);
			
		}else if( _medal == GameLevelGoals.MEDAL_BRONZE ){
			bronzeMedal = (ImageView) findViewById(R.id.bronze_medal);
			bronzeMedal.setImageResource(R.drawable.bronze_medal_on);
		}
	}
	
	/**
	 * Reaction goals are shown in milliseconds, so 350 becomes "350ms"; other goals are shown as
	 * the plain number.
	 */
	private final String getGoalScoreText(int metricType, int req){
		return metricType == GameLevelGoals.Goal.GOAL_METRIC_REACTION ? req+"ms" : Integer.toString(req);
	}
	
	/**
	 * Fills in each medal requirement that is above zero and leaves the layout text for the rest;
	 * then shows the player's result.
	 */
	private final void setMedalTextStatus(GameLevelGoals.Goal g){
		if(g != null){
			//TODO: this needs to handle win by time/score/etc
			TextView t = (TextView) findViewById(R.id.goal_score_bronze);
			if(g.getBronzeMedalReq() > 0){
				t.setText( getGoalScoreText(g.getMetricType(), g.getBronzeMedalReq()));
			}
			t = (TextView) findViewById(R.id.goal_score_silver);
			if(g.getSilverMedalReq() > 0){
				t.setText( getGoalScoreText(g.getMetricType(), g.getSilverMedalReq()));
			}
			t = (TextView) findViewById(R.id.goal_score_gold);
			if(g.getGoldMedalReq() > 0){
				t.setText(getGoalScoreText(g.getMetricType(), g.getGoldMedalReq()));
			}
			t = (TextView) findViewById(R.id.goal_score_platinum);
			if(g.getPlatinumMedalReq() > 0){
				t.setText(getGoalScoreText(g.getMetricType(), g.getPlatinumMedalReq()));
			}
			t = (TextView) findViewById(R.id.goal_score_diamond);
			if(g.getDiamondMedalReq() > 0){
				t.setText(getGoalScoreText(g.getMetricType(), g.getDiamondMedalReq()));
			}
			t = (TextView) findViewById(R.id.goal_score_lightning);
			if(g.getDiamondMedalReq() > 0){
				t.setText(getGoalScoreText(g.getMetricType(), g.getLightningMedalReq()));
			}
			
			t = (TextView) findViewById(R.id.PlayerScore);
			//failed by time, death or innocents shot: show the raw score
			if(!_passed && 
				((_playerTimeLimit > 0 && 
				_playerTimeRemaining <= 0) ||
				_playerHealth <= 0 ||
				_mandatoryDeath ||
				_playerInnocentsShot >= AgentConstants.maxInnocentsShot)){
				t.setText( Integer.toString(_playerScore) );
			}else{
				// Duel levels show the reaction time kept in _modifiedScore, with a ms suffix.
				if(g.getMetricType() == GameLevelGoals.Goal.GOAL_METRIC_REACTION){
					t.setText(_modifiedScore+"ms");
				}else{
					t.setText( Integer.toString(_modifiedScore) );
				}
			}
			if( _passed ){
				t.setTextColor(getResources().getColor(R.color.green));
			}
			
		}
	}
	
	/**
	 * Duel lists are sorted lowest first, since a faster time ranks higher; other lists use the
	 * list's own sort.
	 */
	private final void configureScoreBoard(){
		if(mGoals.isDuel()){
			GameProgress.currentMap.highScores.sortLowToHigh();
		}else{
			GameProgress.currentMap.highScores.sort();
		}
		ArrayList<GameProgress.HighScore> list = GameProgress.currentMap.highScores.getList();
		if(list.size() != 0){
			
			HighScoreListAdapter adapter = new HighScoreListAdapter(
					getMain(),
					R.layout.row_highscore,
					list,
					mGoals);
			TableLayout table = (TableLayout) findViewById(R.id.HighScoreTable);
			table.setVisibility(View.VISIBLE);
		   
			//first, remove any existing rows, except the initial header row (the header is done in XML)
			while(table.getChildCount() > 1){
				table.removeViewAt(1);
			}
			// Shows at most the first 10 entries of the sorted list.
			final int c = Math.min(list.size(), 10);
			for(int i = 0; i < c; i++){
				table.addView(adapter.getView(i, null, null));
			}
			
			if(mGoals.isDuel() == false){
				findViewById(R.id.duel_text).setVisibility(View.GONE);
			}else{
				findViewById(R.id.duel_text).setVisibility(View.VISIBLE);
			}
			
		}else{
			findViewById(R.id.HighScoreTable).setVisibility(View.GONE);
			findViewById(R.id.duel_text).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only a passed run can enter the list. With fewer than 10 entries it always goes in.
	 * Otherwise it must strictly beat at least one stored entry: for example 600 beats a lowest
	 * score of 500, and a duel time of 380 beats a slowest time of 400. When a name is needed, the
	 * progress save is left to the dialog callbacks.
	 */
	private final void maybeSaveHighScore() throws Exception{
		boolean doImmediateSave = true;
		if(_passed){
			boolean saveScore = false;
			GameProgress.HighScoreList list = GameProgress.currentMap.highScores;
			final int c = list.size();
			
			// With fewer than 10 entries any passing score is saved. Otherwise it must strictly
			// beat at least one stored score. Duel times are lower-is-better, other scores are
			// greater-is-better.
			if( c >= 10 ){
				//then cycle through the list to figure out if the score beats other scores.
				for(int i = 0; i < c; i++){
					if(mGoals.isDuel() ? _modifiedScore < list.get(i).score
							: _modifiedScore > list.get(i).score){
						saveScore = true;
						break;
					}
				}
			}else{
				saveScore = true;
			}
			if( saveScore ){
				if(GameProgress.useLastPlayerName()){
					savePlayerScore( GameProgress.getLastPlayerName(), false );
					doImmediateSave = true;
				}else{
					askForPlayerName();
					doImmediateSave = false;
				}
			}
		}
		
		if( doImmediateSave ){
			doGameProgressSave();
		}
	}
	
	/**
	 * Called exactly once per evaluation: either right away from maybeSaveHighScore or from one of
	 * the two name callbacks. This keeps the counters and the deposit from being applied twice.
	 */
	private final void doGameProgressSave(){
		
		//always count the player as having finished the game
		GameProgress.numberOfGamesFinished++;
		
		//check for a passed game
		if( _passed ){
			
			//give the modified score (based on the goals of the level:
			//accuracy/streak/etc) to the player.
			GameProgress.depositBalance(_modifiedScore);
			
			//count the win
			GameProgress.numberOfGamesWon++;
		}
		saveProgress();
	}
	
	/**
	 * Runs after the dialog opened by askForPlayerName: it saves the named entry, then does the
	 * work configureGame skipped while the name was pending.
	 */
	@Override
	public void onUserConfirmNewHighScore(String name, boolean saveName) {
		//first, save the score
		savePlayerScore( name, saveName );
		
		//... then display any toasts
		displayUnlockedToast();
		
		//... then configure the score board (this is necessary, because it wasn't populated
		//previous to asking for the player's name)
		configureScoreBoard();
		
		doGameProgressSave();
		
		// Refreshes the result messages; the view removals inside tolerate views already taken out
		// on the earlier call.
		configureFlipper();
	}

	/**
	 * Cancelling still records the score, under the default no-name string, and does not remember
	 * that name for later.
	 */
	@Override
	public void onUserCancelNewHighScore() {
		//first, save the score
		savePlayerScore( getString(R.string.highscore_noname), false );
		
		//... then display any toasts
		displayUnlockedToast();
		
		//... then configure the score board (this is necessary, because it wasn't populated
		//previous to asking for the player's name)
		configureScoreBoard();
		
		doGameProgressSave();
		
		configureFlipper();
	}

	/**
	 * Opens at most one dialog per instance; the flag makes configureGame leave the toast and the
	 * score board to the callbacks.
	 */
	private final void askForPlayerName(){
		if(mDialogNewHighScore == null){
			mDialogNewHighScore = new DialogNewHighscore();
			mDialogNewHighScore.setOnUserEventListener(this);
			openAgentDialog( mDialogNewHighScore );
			_askingForPlayerName = true;
		}
	}
	
	/**
	 * Records the modified score together with accuracy, time, streak and difficulty, and makes
	 * this name the last one used. With saveName, the name is also kept for later runs.
	 */
	private final void savePlayerScore(String name, boolean saveName){
		GameProgress.currentMap.highScores.put(
				_modifiedScore, 
				name, 
				_playerAccuracy,
				_playerTime,
				_playerStreak,
				GameProgress.difficulty);
		//make sure we remember the player's name
		GameProgress.setLastPlayerName(name);
		if( saveName ){
			GameProgress.savePlayerNameForAWhile();
		}
	}
	
	@Override
	public final void onClickEvent(View v){
		switch(v.getId()){
		case R.id.start_level:
			ExternalServices.vibrate(20L);
			// With ads on and one due, only the ad menu opens; otherwise the level details menu
			// and then gameplay are opened one after the other.
			if( Constants.showAdvertisements && this.getMain().shouldShowFullscreenAd() ){
				this.openAgentMenu(new MenuFullscreenAd());
			}else{
				this.openAgentMenu( new MenuLevelDetails() );
				this.openAgentMenu( new GamePlay() );
			}
			break;
		case R.id.prev_level:
			ExternalServices.vibrate(20L);
			decidePreviousLevel();
			break;
		case R.id.go_shopping:
			ExternalServices.vibrate(20L);
			this.openAgentMenu( new MenuStoreFront() );
			break;
		case R.id.next_level:
			ExternalServices.vibrate(20L);
			decideNextLevel();
			break;
		}
	}
	
	/**
	 * Moves to the previous map, or to the last map of the previous episode from map 1. It does
	 * nothing when there is none or it is locked; otherwise it updates the shared current episode
	 * and map before closing this menu and opening the details for it.
	 */
	private final void decidePreviousLevel(){
		GameProgress.Episode episode = GameProgress.currentEpisode;
		GameProgress.Map map = GameProgress.currentMap;
		GameProgress.Map newMap = null;
		GameProgress.Episode newEpisode;
		if(map.mapNum > 1){
			//stay with the current episode
			newEpisode = episode;
			//decrement the map.
			newMap = map.getPreviousMap();
		}else{
			//decrement the episode
			newEpisode = episode.getPreviousEpisode();
			if(newEpisode != null){
				//get the last map of the new episode
				newMap = newEpisode.getLastMap();
			}
		}
		if(newEpisode != null && newMap != null && !newMap.isLocked()){
			GameProgress.currentEpisode = newEpisode;
			GameProgress.currentMap = newMap;
			closeMenu();
			this.openAgentMenu( new MenuLevelDetails() );
			this.vibrate(20L);
		}
	}
	
	/**
	 * Mirror of decidePreviousLevel: after the episode's last map it moves to the first map of the
	 * next episode, and switches only to an existing, unlocked map.
	 */
	private final void decideNextLevel(){
		GameProgress.Episode episode = GameProgress.currentEpisode;
		GameProgress.Map map = GameProgress.currentMap;
		GameProgress.Map newMap = null;
		GameProgress.Episode newEpisode;
		if(map.mapNum < episode.getLastMap().mapNum){
			//stay with the current episode
			newEpisode = episode;
			//increment the map.
			newMap = map.getNextMap();
		}else{
			//increment the episode
			newEpisode = episode.getNextEpisode();
			if(newEpisode != null){
				//get the first map of the new episode
				newMap = newEpisode.getFirstMap();
			}
		}
		if(newEpisode != null && newMap != null && !newMap.isLocked()){
			GameProgress.currentEpisode = newEpisode;
			GameProgress.currentMap = newMap;
			closeMenu();
			this.openAgentMenu( new MenuLevelDetails() );
			this.vibrate(20L);
		}
	}

	@Override
	public void onDifficultyChange(DialogDifficulty dialog) {
		// Rebuilds the toolbar so it shows the new difficulty, then saves progress, passing false.
		configureToolBar( (LinearLayout) findViewById(R.id.ctrlToolbarWrapper));
		saveProgress(false);
	}
}
