package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.Achievement;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.HighScoreListAdapter;
import ap.games.agentshooter.PlayerWeapon;
import ap.games.agentshooter.parsers.GameLevelGoalsParser;
import ap.games.engine.ExternalServices;
import ap.games.engine.video.BitmapFactory;
import ap.io.ResourceManager;

import java.util.ArrayList;

public class MenuLevelDetails extends AgentShooterMenu implements
		DialogWeaponSelect.OnWeaponSelectEventHandler,
		DialogDifficulty.OnDifficultyChangeListener {

	/* Tag for referencing Agent */
	public static final String AGENT_TAG = "menu_challenge";

	private GameLevelGoals _goals = null;
	private DialogWeaponSelect mDialogWeaponSelect = null;

	/**
	 * Runs before the view exists, so the toolbar built in createView already sees the map's
	 * episode.
	 */
	public MenuLevelDetails() {
		if (GameProgress.currentMap != null) {
			GameProgress.currentEpisode = GameProgress.currentMap.getEpisode();
		}
	}

	@Override
	protected View createView() throws Exception {
		LinearLayout view = (LinearLayout) inflate(R.layout.menu_leveldetails);

		/* Add toolbar controls to toolbar */
		configureToolBar((LinearLayout) view
				.findViewById(R.id.ctrlToolbarWrapper));

		return view;
	}

	/**
	 * Configure toolbar.
	 * 
	 * @param toolbarWrapper
	 */
	private final void configureToolBar(LinearLayout toolbarWrapper) {
		/* Configure toolbar controls */
		toolbarWrapper.removeAllViews();
		// The toolbar wrapper is emptied first so rebuilding it replaces the old toolbar instead
		// of adding a second one.
		toolbarWrapper.addView(Controls.getChallengeToolbar(this,
				GameProgress.currentEpisode, GameProgress.currentMap, null,
				this));
	}

	@Override
	public String getAgentTag() {
		return AGENT_TAG;
	}

	/**
	 * Start and resume run the same steps in the same order: the episode and map must be settled
	 * before anything reads them, and goals must be parsed before the scoreboard uses them.
	 */
	@Override
	protected final void onAgentMenuStart() throws Exception {
		/* Ensure proper episode */
		ensureProperEpisode();

		/* Configure menu */
		configureMenu();

		/* Look for and setup achievements (missions) page */
		checkForAchievements();

		/* Setup scoreboard */
		configureScoreBoard();
	}

	@Override
	protected final void onAgentMenuResume() throws Exception {
		/* Ensure proper episode */
		ensureProperEpisode();

		/* Configure menu */
		configureMenu();

		/* Look for and setup achievements (missions) page */
		checkForAchievements();

		/* Setup scoreboard */
		configureScoreBoard();
	}

	@Override
	protected final void onAgentMenuDestroy() throws Exception {
		// The dialog is dismissed on destroy so it does not outlive the menu.
		if (mDialogWeaponSelect != null) {
			mDialogWeaponSelect.dismiss();
			mDialogWeaponSelect = null;
		}

		_goals = null;
	}

	/**
	 * Takes the episode from the current map for episodes 11 to 14, or picks
	 * the first map of the current episode when no map is set.
	 */
	private final void ensureProperEpisode() {
		// Maps of episodes 11 to 14 take their episode from the map itself; outside that range
		// currentEpisode is kept, and a missing map falls back to the first map of the current
		// episode.
		if (GameProgress.currentMap != null
				&& Util.MathUtil.isBetweenTwoNumbers(
						GameProgress.currentMap.episodeNum, 11, 14)) {
			GameProgress.currentEpisode = GameProgress.currentMap.getEpisode();
		} else if (GameProgress.currentMap == null
				&& GameProgress.currentEpisode != null) {
			GameProgress.currentMap = GameProgress.currentEpisode
					.getFirstMap();
		}
	}

	/**
	 * Configure menu.
	 * 
	 * @throws Exception
	 */
	private final void configureMenu() throws Exception {
		/* Configure menu level info */
		configureMenuLevelInfo();

		/* Configure menu level weapon select */
		configureMenuLevelWeaponSelect();

		/* Configure menu level medal status */
		configureMenuLevelMedalStatus();

		/* Configure button listeners */
		findViewById(R.id.start_level)
				.setOnClickListener(this);

		/* Go shopping button */
		findViewById(R.id.go_shopping).setOnClickListener(this);

		/* Configure next / prev buttons */
		configurePrevNextButtons();

		/* Parse goals */
		parseGoals();
	}

	/**
	 * Configure next / prev buttons.
	 */
	private final void configurePrevNextButtons() {
		/* Prev button */
		final Button prevButton = (Button) findViewById(R.id.prev_level);
		prevButton.setOnClickListener(this);

		/* Check if prev button is within bounds */
		if (isPrevButtonWithinBounds()) {
			prevButton.setEnabled(true);
		} else {
			prevButton.setEnabled(false);
		}

		/* Next button */
		final Button nextButton = (Button) findViewById(R.id.next_level);
		nextButton.setOnClickListener(this);

		/* Check if next button is within bounds */
		if (isNextButtonWithinBounds()) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	/**
	 * Checks if next button is within bounds.
	 * 
	 * @return True, if next button is within bounds.
	 */
	private final boolean isNextButtonWithinBounds() {
		/* Get current episode & map */
		GameProgress.Episode currentEpisode = GameProgress.currentEpisode;
		GameProgress.Map currentMap = GameProgress.currentMap;

		/* Get next episode & map */
		GameProgress.Episode nextEpisode = currentEpisode;
		GameProgress.Map nextMap = null;

		/* Check if at last map of current episode */
		if (currentMap.mapNum == currentEpisode.getLastMap().mapNum) {
			/* Last map of episode */
			/* Set next episode */
			nextEpisode = currentEpisode.getNextEpisode();
			if (nextEpisode != null) {
				nextMap = nextEpisode.getFirstMap();
			}
		} else {
			nextMap = currentMap.getNextMap();
		}

		/* Check if next episode valid */
		if (nextEpisode == null) {
			return false;
		}

		/* Check if next map valid */
		if (nextMap == null) {
			return false;
		}

		/* Check if next map is locked */
		if (nextMap.isLocked()) {
			return false;
		}

		return true;
	}

	/**
	 * Checks if prev button is within bounds.
	 * 
	 * @return True, if prev button is within bounds.
	 */
	private final boolean isPrevButtonWithinBounds() {
		/* Get current episode & map */
		GameProgress.Episode currentEpisode = GameProgress.currentEpisode;
		GameProgress.Map currentMap = GameProgress.currentMap;

		/* Get previous episode & map */
		GameProgress.Episode previousEpisode = currentEpisode;
		GameProgress.Map previousMap = null;

		/* Check if at first map of current episode */
		if (currentMap.mapNum == 1) {
			/* First map of episode */
			/* Set previous episode */
			previousEpisode = currentEpisode.getPreviousEpisode();
			if (previousEpisode != null) {
				previousMap = previousEpisode.getLastMap();
			}
		} else {
			previousMap = currentMap.getPreviousMap();
		}

		/* Check if previous episode is valid */
		if (previousEpisode == null) {
			return false;
		}

		/* Check if previous map is valid */
		if (previousMap == null) {
			return false;
		}

		/* Check if previous map is locked */
		if (previousMap.isLocked()) {
			return false;
		}

		return true;
	}

	@Override
	public final void onClickEvent(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.start_level:
			ExternalServices.vibrate(20);

			// The fullscreen ad is opened instead of gameplay only when all three conditions hold.
			if (Menu_EpisodeSelect.FIRST_GAME_OPENED == true
					&& Constants.showAdvertisements
					&& getMain().shouldShowFullscreenAd()) {
				openAgentMenu(new MenuFullscreenAd());
			} else {
				openAgentMenu(new GamePlay());
			}

			break;
		case R.id.WeaponSpotImage1:
			ExternalServices.vibrate(20);
			popupWeaponSelectDialog(GameProgress.Equipment.WEAPON_SPOT_1);
			break;
		case R.id.WeaponSpotImage2:
			ExternalServices.vibrate(20);
			popupWeaponSelectDialog(GameProgress.Equipment.WEAPON_SPOT_2);
			break;
		case R.id.prev_level:
			ExternalServices.vibrate(20);
			decidePreviousLevel();
			break;
		case R.id.go_shopping:
			ExternalServices.vibrate(20);
			openAgentMenu(new MenuStoreFront());
			break;
		case R.id.next_level:
			ExternalServices.vibrate(20);
			decideNextLevel();
			break;
		}
	}

	private final void decidePreviousLevel() {
		/* Get current episode & map */
		GameProgress.Episode episode = GameProgress.currentEpisode;
		GameProgress.Map map = GameProgress.currentMap;

		/* Determine whether to go to previous episode / map */
		GameProgress.Episode newEpisode = null;
		GameProgress.Map newMap = null;

		/* Check if first map */
		if (map.mapNum > 1) {
			/* Not first map, go to previous map */
			newEpisode = episode;
			newMap = map.getPreviousMap();
		} else {
			/* At first map, go to last map of previous episode */
			newEpisode = episode.getPreviousEpisode();
			/* Validate new episode */
			if (newEpisode != null) {
				newMap = newEpisode.getLastMap();
			}
		}

		/* Check if new map is valid */
		if (newEpisode != null && newMap != null && !newMap.isLocked()) {
			/* Want to find previous map, and it isn't locked */
			GameProgress.currentEpisode = newEpisode;
			GameProgress.currentMap = newMap;
			// The current menu is closed and a new instance opened, so every control is rebuilt
			// for the new map rather than patched.
			closeMenu();
			openAgentMenu(new MenuLevelDetails());

			vibrate(20);
		}
	}

	private final void decideNextLevel() {
		/* Get current episode & map */
		GameProgress.Episode episode = GameProgress.currentEpisode;
		GameProgress.Map map = GameProgress.currentMap;

		/* Determine whether to go to next episode / map */
		GameProgress.Episode newEpisode = null;
		GameProgress.Map newMap = null;

		/* Check if last map */
		if (map.mapNum < episode.getLastMap().mapNum) {
			/* Not last map, go to next map */
			newEpisode = episode;
			newMap = map.getNextMap();
		} else {
			/* At last map, go to first map of next episode */
			newEpisode = episode.getNextEpisode();
			/* Validate new episode */
			if (newEpisode != null) {
				newMap = newEpisode.getFirstMap();
			}
		}

		/* Check if new map is valid */
		if (newEpisode != null && newMap != null && !newMap.isLocked()) {
			/* Found next map, and it isn't locked */
			GameProgress.currentEpisode = newEpisode;
			GameProgress.currentMap = newMap;
			closeMenu();
			openAgentMenu(new MenuLevelDetails());

			vibrate(20);
		}
	}

	private final void configureMenuLevelInfo() {
		/* Level name */
		final TextView levelNameText = (TextView) findViewById(R.id.levelname_text);
		if (levelNameText != null) {
			levelNameText.setText(GameProgress.currentMap.title);
		}

		/* Level description */
		final TextView description = (TextView) findViewById(R.id.description);
		if (description != null && GameProgress.currentMap.description != null) {
			description.setText(GameProgress.currentMap.description);
		}
	}

	private final void configureMenuLevelWeaponSelect() {
		/* Weapon selection */
		View weaponSelectView = findViewById(R.id.WeaponSelecter);

		// Should we show select up?
		if (weaponSelectView != null) {
			LinearLayout weaponSelect = (LinearLayout) weaponSelectView;

			// When the player cannot choose weapons, the whole selector is removed from its
			// parent, so its spots are never found again.
			if (GameProgress.canPlayerSelectWeapon()) {
				final ImageView weaponSpot1 = (ImageView) findViewById(R.id.WeaponSpotImage1);
				final ImageView weaponSpot2 = (ImageView) findViewById(R.id.WeaponSpotImage2);

				weaponSpot1.setOnClickListener(this);
				weaponSpot2.setOnClickListener(this);

				// Configure equipped weapons
				configureEquippedWeapons(weaponSpot1, weaponSpot2);
			} else {
				if (weaponSelect != null) {
					// remove the select weapon section from its parent
					((LinearLayout) weaponSelect.getParent())
							.removeView(weaponSelect);
				}
			}
		}
	}

	private final void configureEquippedWeapons() {
		final ImageView weaponSpot1 = (ImageView) findViewById(R.id.WeaponSpotImage1);
		final ImageView weaponSpot2 = (ImageView) findViewById(R.id.WeaponSpotImage2);

		configureEquippedWeapons(weaponSpot1, weaponSpot2);
	}

	private final void configureEquippedWeapons(final ImageView weaponSpotView1,
			final ImageView weaponSpotView2) {
		// Configure weapon slots
		configureWeaponSlot(weaponSpotView1,
				GameProgress.getEquipment().weapons[GameProgress.Equipment.WEAPON_SPOT_1]);
		configureWeaponSlot(weaponSpotView2,
				GameProgress.getEquipment().weapons[GameProgress.Equipment.WEAPON_SPOT_2]);
	}

	/**
	 * Configure weapon spot with desired weapon.
	 * 
	 * @param imageView
	 *            Slot weapon will be situated in.
	 * @param weaponType
	 *            Which weapon to use.
	 */
	private final void configureWeaponSlot(final ImageView imageView,
			final int weaponType) {
		String resource = null;

		// Weapon types without a case leave resource null, which is then passed to getResource.
		switch (weaponType) {
		case PlayerWeapon.WEAPON_PISTOL:
			resource = AgentConstants.hud_weapon_pistol;
			break;
		case PlayerWeapon.WEAPON_SMG:
			resource = AgentConstants.hud_weapon_smg;
			break;
		case PlayerWeapon.WEAPON_M16:
			resource = AgentConstants.hud_weapon_m16;
			break;
		case PlayerWeapon.WEAPON_SHOTGUN:
			resource = AgentConstants.hud_weapon_shotgun;
			break;
		case PlayerWeapon.WEAPON_AK47:
			resource = AgentConstants.hud_weapon_ak47;
			break;
		}

		ResourceManager.ResourceHandle bitmapRes = null;
		try {
			// The bitmap is taken from the handle before dispose runs in the finally block.
			bitmapRes = ResourceManager.getResource(getResources(), resource,
					ResourceManager.RESOURCE_TYPE_BITMAP);

			imageView.setImageBitmap(BitmapFactory.getBitmap(bitmapRes));
		} catch (Exception e) {
			throwError(e);
		} finally {
			// The handle is disposed on every path, including when decoding fails.
			if (bitmapRes != null) {
				bitmapRes.dispose();
			}
		}
	}

	/**
	 * Configure medal status.
	 * 
	 * @throws Exception
	 */
	private final void configureMenuLevelMedalStatus() throws Exception {
		final int medalStatus = getMedalStatus();

		/* Bronze medal */
		ImageView medal = (ImageView) findViewById(R.id.bronze_medal);
		// Medals accumulate by level: status 3 lights bronze, silver and gold, and 6 lights all
		// six.
		if (medal != null && medalStatus >= GameLevelGoals.MEDAL_BRONZE) {
			medal.setImageResource(R.drawable.bronze_medal_on);
		}

		/* Silver medal */
		medal = (ImageView) findViewById(R.id.silver_medal);
		if (medal != null && medalStatus >= GameLevelGoals.MEDAL_SILVER) {
			medal.setImageResource(R.drawable.silver_medal_on);
		}

		/* Gold medal */
		medal = (ImageView) findViewById(R.id.gold_medal);
		if (medal != null && medalStatus >= GameLevelGoals.MEDAL_GOLD) {
			medal.setImageResource(R.drawable.gold_medal_on);
		}

		/* Platinum medal */
		medal = (ImageView) findViewById(R.id.platinum_medal);
		if (medal != null && medalStatus >= GameLevelGoals.MEDAL_PLATINUM) {
			medal.setImageResource(R.drawable.platinum_medal_on);
		}

		/* Diamond medal */
		medal = (ImageView) findViewById(R.id.diamond_medal);
		if (medal != null && medalStatus >= GameLevelGoals.MEDAL_DIAMOND) {
			medal.setImageResource(R.drawable.diamond_on);
		}

		/* Lightning medal */
		medal = (ImageView) findViewById(R.id.lightning_medal);
		// The off image is set first so a status below 6 always shows the lightning award as off;
		// the other medals only get set to on.
		medal.setImageResource(R.drawable.lightning_award_off);
		if (medal != null && medalStatus >= GameLevelGoals.MEDAL_LIGHTNING) {
			medal.setImageResource(R.drawable.lightning_award_on);
		}
	}

	/**
	 * Returns medal status.
	 * 
	 * @throws Exception
	 */
	private final int getMedalStatus() throws Exception {
		return GameProgress.currentMap.medalStatus;
	}

	/**
	 * Parse goals.
	 * 
	 * @throws Exception
	 */
	private final void parseGoals() throws Exception {
		int episode = GameProgress.currentEpisode.getEpisodeNumber();
		int map = GameProgress.currentMap.mapNum;

		// The goals resource name is built from the numbers, so episode 2 map 5 reads
		// "e2m5_goals".
		_goals = GameLevelGoalsParser.parseGoals(getResources(), "e" + episode
				+ "m" + map + "_goals", episode, map);

		parseGoal_Score(_goals.getGoalScore());
	}

	private final String getGoalScoreText(final int metricType, final int req) {
		// A reaction goal shows the requirement with an "ms" suffix, so 1500 becomes "1500ms"; other
		// types show the bare number.
		return (metricType == GameLevelGoals.Goal.GOAL_METRIC_REACTION) ? new StringBuilder(String.valueOf(req)).append("ms").toString()
				: Integer.toString(req);
	}

	/**
	 * Parse episode goal score information.
	 * 
	 * @param goal
	 */
	private final void parseGoal_Score(final GameLevelGoals.Goal goal) {
		if (goal != null) {
			TextView text = (TextView) findViewById(R.id.goal_score_bronze);
			// A requirement of zero or less leaves the label's layout text unchanged.
			if (goal.getBronzeMedalReq() > 0) {
				text.setText(getGoalScoreText(goal.getMetricType(), goal.getBronzeMedalReq()));
			}

			text = (TextView) findViewById(R.id.goal_score_silver);
			if (goal.getSilverMedalReq() > 0) {
				text.setText(getGoalScoreText(goal.getMetricType(), goal.getSilverMedalReq()));
			}

			text = (TextView) findViewById(R.id.goal_score_gold);
			if (goal.getGoldMedalReq() > 0) {
				text.setText(getGoalScoreText(goal.getMetricType(), goal.getGoldMedalReq()));
			}

			text = (TextView) findViewById(R.id.goal_score_platinum);
			if (goal.getPlatinumMedalReq() > 0) {
				text.setText(getGoalScoreText(goal.getMetricType(), goal.getPlatinumMedalReq()));
			}

			text = (TextView) findViewById(R.id.goal_score_diamond);
			if (goal.getDiamondMedalReq() > 0) {
				text.setText(getGoalScoreText(goal.getMetricType(), goal.getDiamondMedalReq()));
			}

			text = (TextView) findViewById(R.id.goal_score_lightning);
			if (goal.getLightningMedalReq() > 0) {
				text.setText(getGoalScoreText(goal.getMetricType(), goal.getLightningMedalReq()));
			}
		} else {
			// With no score goal the whole goal row is removed from its table, not just hidden.
			final TableRow row = (TableRow) findViewById(R.id.goal_score_row);
			if (row != null) {
				((TableLayout) row.getParent()).removeView(row);
			}
		}
	}

	/**
	 * Setup scoreboard.
	 */
	private final void configureScoreBoard() {
		/* Duel scores are ranked low to high */
		if (_goals.isDuel()) {
			// This sorts the shared high score list in place, so the new order stays after the
			// menu closes.
			GameProgress.currentMap.highScores.sortLowToHigh();
		}

		/* Get scores */
		ArrayList<GameProgress.HighScore> scores = GameProgress.currentMap.highScores.getList();
		if (scores.size() != 0) {
			HighScoreListAdapter adapter = new HighScoreListAdapter(
					getApplicationContext(), R.layout.row_highscore, scores,
					_goals);

			final TableLayout highScoreTable = (TableLayout) findViewById(R.id.HighScoreTable);
			// Child 0 is kept as the header row; every later row is removed so a resume does not
			// stack a second copy of the scores.
			while (highScoreTable.getChildCount() > 1) {
				highScoreTable.removeViewAt(1);
			}

			// At most ten score rows are shown, however long the stored list is.
			int c = Math.min(scores.size(), 10);
			for (int i = 0; i < c; i++) {
				highScoreTable.addView(adapter.getView(i, null, null));
			}

			if (!_goals.isDuel()) {
				findViewById(R.id.duel_text).setVisibility(View.GONE);
			} else {
				findViewById(R.id.duel_text).setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.HighScoreTable).setVisibility(View.GONE);
			findViewById(R.id.duel_text).setVisibility(View.GONE);
		}
	}

	private final void checkForAchievements() {
		/*
		 * First need to verify whether any missions are attached to level,
		 * prepare missions if so
		 */
		ArrayList<Achievement> thisMaps = new ArrayList<Achievement>();
		sortAchievements(Achievement.allAchievements, thisMaps);

		/* Show this map's achievements, or hide the section if there are none */
		setupAchievementControls(thisMaps);
	}

	/**
	 * Setup achievement labels and images
	 * 
	 * @param thisMaps
	 */
	private final void setupAchievementControls(ArrayList<Achievement> thisMaps) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.achievements_awarded);
		// With no achievements for this map the section is hidden rather than cleared.
		if (layout != null && thisMaps.size() > 0) {
			layout.removeAllViews();
			LinearLayout rowLayout = null;
			final int c = thisMaps.size();
			for (int i = 0; i < c; i++) {
				rowLayout = MenuLevelSelect.inflateAchievementRowLayout(this,
						thisMaps.get(i));
				layout.addView(rowLayout);
			}

			// rowLayout holds the last row added, so only the last achievement row hides its final
			// child; the loop above ran at least once, so rowLayout is not null here.
			rowLayout.getChildAt(rowLayout.getChildCount() - 1).setVisibility(
					View.GONE);
		} else {
			if (layout != null) {
				layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Go through achievements once, if current map matches one, add to selected
	 * map vector
	 */
	private final void sortAchievements(ArrayList<Achievement> all,
			ArrayList<Achievement> thisMaps) {
		for (int i = 0, c = all.size(); i < c; i++) {
			Achievement achievement = all.get(i);

			// An achievement belongs to this level only when both its episode and map numbers
			// match the current ones.
			if (achievement.episodeNum == GameProgress.currentEpisode
					.getEpisodeNumber()
					&& achievement.mapNum == GameProgress.currentMap.mapNum) {
				thisMaps.add(achievement);
			}
		}
	}

	/**
	 * Inflate popup weapon menu selector.
	 * 
	 * @param weaponSlot
	 *            Weapon weaponSlot to select for.
	 */
	private final void popupWeaponSelectDialog(final int weaponSlot) {
		// Only one weapon dialog is open at a time; taps while it is open are ignored until select
		// or cancel clears the field.
		if (mDialogWeaponSelect == null) {
			mDialogWeaponSelect = new DialogWeaponSelect(weaponSlot);
			mDialogWeaponSelect.setOnWeaponSelectEventHandler(this);
			openAgentDialog(mDialogWeaponSelect);
		}
	}

	@Override
	public final void onSelectWeapon(final int weaponSlot, final int weaponType) {
		// weaponSlot is 0 or 1, matching the two weapon spots.
		GameProgress.getEquipment().weapons[weaponSlot] = weaponType;
		configureEquippedWeapons();
		// Clearing the field lets the next tap on a weapon spot open a fresh dialog.
		mDialogWeaponSelect = null;

		/* Save progress */
		saveProgress(false);
	}

	@Override
	public final void onCancelSelectWeapon() {
		mDialogWeaponSelect = null;
	}

	@Override
	public void onDifficultyChange(DialogDifficulty dialog) {
		/* Configure toolbar */
		configureToolBar((LinearLayout) findViewById(R.id.ctrlToolbarWrapper));

		/* Save progress */
		saveProgress(false);
	}
}
