/*
 * Robolectric tests that drive the episode list, level list, level details, difficulty, weapon
 * choice and toolbar by Host's clicks, then check the enabled state and texts of the views each
 * screen shows. Each test starts the activity with Host.startWith: either fresh, with the
 * first-run dialog closed through buttonDone, or from a saved-progress array of alternating keys
 * and values. Host.top names the fragment on top after each step. Saves are awaited with
 * Host.waitForSave before a new start reads them back. The last test feeds every listed episode's
 * maps to the game's goal and preload parsers.
 */
package ap.games.agentfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Gallery;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ap.games.agentengine.parsers.ResourcePreloaderParser;
import ap.games.agentshooter.AgentShooterResourcePreloader;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.parsers.GameLevelGoalsParser;

/** Episodes, levels, level details, difficulty, weapon select and the toolbar, by the player's clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelSelectTest {

	/**
	 * List rows are found by id: a base plus the 1-based episode or level number, so EPISODE_ROW +
	 * 2 is episode 2's row and LEVEL_ROW + 1 the first level's. LEVEL_ROW takes MenuLevelSelect's
	 * own seed, so it follows any change there.
	 */
	private static final int EPISODE_ROW = 787878, LEVEL_ROW = MenuLevelSelect.VIEW_SEED;

	/** Saved progress of a player who won e1m1 with a bronze medal. */
	private static final Object[] E1M1_WON = { "gametime", 60000L, "progress.version", 8, "progress.firstruncode", 102293, "e1.size", 2, "e1m1.medal-status", 1 };

	@Test
	public void episodeListShowsEpisodeOneOpenAndTheNextLocked() {
		// A fresh start: buttonDone closes the first-run dialog before the main menu's episodes
		// button can be reached.
		Menu_EpisodeSelect main = Host.startWith();
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.btnEpisodes);

		View open = main.findViewById(EPISODE_ROW + 1), locked = main.findViewById(EPISODE_ROW + 2);
		assertTrue(open.isEnabled());
		assertEquals("Basic Training", Host.text(open, R.id.Episode_Header));
		// A new player has no medals in episode 1, so episode 2's row is disabled and shows the
		// locked header and unlock hint.
		assertFalse(locked.isEnabled());
		assertEquals(main.getString(R.string.ACT_EPISODESELECT_EP_LOCKED), Host.text(locked, R.id.Episode_Header));
		assertEquals("Earn a medal on every level of the previous episode to unlock.", Host.text(locked, R.id.Episode_Locked_Text));
		// Clicking the enabled row must put the level list on top.
		Host.click(main, EPISODE_ROW + 1);
		assertEquals(MenuLevelSelect.AGENT_TAG, Host.top(main));
	}

	@Test
	public void levelSelectShowsE1M1OpenAndE1M2Locked() {
		Menu_EpisodeSelect main = Host.startWith();
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.btnEpisodes);
		Host.click(main, EPISODE_ROW + 1);

		View e1m1 = main.findViewById(LEVEL_ROW + 1), e1m2 = main.findViewById(LEVEL_ROW + 2);
		assertTrue(e1m1.isEnabled());
		assertEquals("1. Firing Range 1", Host.text(e1m1, R.id.levelname));
		// With no medal on e1m1, its successor is disabled and shows the locked name.
		assertFalse(e1m2.isEnabled());
		assertEquals(main.getString(R.string.ACT_LEVELSELECT_LEVELLOCKED), Host.text(e1m2, R.id.levelname));
	}

	@Test
	public void levelDetailsShowTitleAndGoalsAndMoveToNextAndPrevious() {
		Menu_EpisodeSelect main = openDetails(E1M1_WON, 1);
		assertEquals("Firing Range 1", Host.text(main, R.id.levelname_text));
		assertEquals("100", Host.text(main, R.id.goal_score_bronze));
		assertEquals("600", Host.text(main, R.id.goal_score_lightning));
		// Level 1 has no previous level, so the previous button is disabled.
		assertFalse(main.findViewById(R.id.prev_level).isEnabled());

		// Next and previous swap the shown level in place, so the details fragment stays on top
		// throughout, with e1m2's bronze goal at 200 against e1m1's 100.
		Host.click(main, R.id.next_level);
		assertEquals("Firing Range 2", Host.text(main, R.id.levelname_text));
		assertEquals("200", Host.text(main, R.id.goal_score_bronze));
		Host.click(main, R.id.prev_level);
		assertEquals("Firing Range 1", Host.text(main, R.id.levelname_text));
		assertEquals(MenuLevelDetails.AGENT_TAG, Host.top(main));
	}

	@Test
	public void difficultyAndWeaponChosenAreKeptAfterSaveAndReload() {
		// Both levels of episode 1 won: episode 2 is open, and with it the shotgun.
		Object[] saved = { "gametime", 60000L, "progress.version", 8, "progress.firstruncode", 102293, "e1.size", 2, "e1m1.medal-status", 1, "e1m2.medal-status", 1 };
		// Opens e1m2's details, which is open because e1m1 has a medal.
		Menu_EpisodeSelect main = openDetails(saved, 2);

		Host.click(main, R.id.ctrlDifficultyChanger);
		Host.click(main, R.id.ctrlDifficultyHard);
		// The difficulty change starts a save, which ends before the weapon dialog opens.
		Host.waitForSave(main);
		Host.click(main, R.id.WeaponSpotImage2);
		Gallery weapons = (Gallery) ((android.support.v4.app.DialogFragment) Host.fragment(main, DialogWeaponSelect.AGENT_TAG)).getDialog().findViewById(R.id.Weapons);
		// Spot 2's gallery leaves out spot 1's weapon and any empty slots; with the shotgun
		// unlocked this gives 2 entries.
		assertEquals("the unlocked weapons other than spot 1's, no empty entries", 2, weapons.getCount());
		weapons.setSelection(1);
		// Lets the selection reach the dialog's listener before buttonDone stores it.
		Host.idle();
		Host.click(main, R.id.buttonDone);
		Host.waitForSave(main);

		// A new start reloads the static GameProgress fields from the save.
		main = Host.startWith();
		assertEquals(GameProgress.Difficulty.HARD, GameProgress.difficulty);
		// Gallery entry 1 was stored in equipment slot index 1 as weapon 3.
		assertEquals(3, GameProgress.getEquipment().weapons[1]);
		Host.click(main, R.id.btnEpisodes);
		Host.click(main, EPISODE_ROW + 1);
		Host.click(main, LEVEL_ROW + 1);
		// The difficulty is shown on e1m1's details too, so it is one setting rather than one per
		// level.
		assertEquals("Hard", Host.text(main, R.id.textDifficulty));
	}

	@Test
	public void toolbarBackReturnsToLevelsAndHomeToMainMenu() {
		Menu_EpisodeSelect main = openDetails(E1M1_WON, 1);
		Host.click(main, R.id.ctrlBackButton);
		assertEquals(MenuLevelSelect.AGENT_TAG, Host.top(main));

		Host.click(main, LEVEL_ROW + 1);
		Host.click(main, R.id.ctrlAppLogoSmall);
		assertEquals(MenuMain.AGENT_TAG, Host.top(main));
	}

	/** Every level that the listing offers has goals and a preload that the game's own parsers read. */
	@Test
	public void everyListedLevelsGoalsAndPreloadParse() throws Exception {
		Menu_EpisodeSelect main = Host.startWith();
		int levels = 0;
		// Episode numbers 1 to 34 are tried; one that lists no maps adds nothing to the count.
		for (int e = 1; e <= 34; e++) {
			GameProgress.MapList maps = GameProgress.getEpisode(e).getMaps();
			for (int i = 0; i < maps.size(); i++, levels++) {
				int m = maps.getAtIndex(i).mapNum;
				// The resource names are built from this, so e3m2 reads "e3m2_goals" and
				// "e3m2_preload".
				String level = "e" + e + "m" + m;
				GameLevelGoals goals = GameLevelGoalsParser.parseGoals(main.getResources(), level + "_goals", e, m);
				// A result of zero scores must earn no medal, which fails if a parsed threshold is
				// missing or zero.
				assertEquals(level + ": no medal for no score", GameLevelGoals.MEDAL_NONE, goals.getGoalLevel(0, 0, 0, 0, 0, 0, 0, 100, 0, 0, false));
				AgentShooterResourcePreloader preloader = new AgentShooterResourcePreloader(null);
				ResourcePreloaderParser.parseResourcePreloader(main, preloader, level + "_preload", "");
				// The preloader must have queued work, so an empty or unread preload resource
				// fails here.
				assertTrue(level + " preloads its sprites", preloader.maxWork() > 0);
			}
		}
		// The count is 36 because the duel's maps from its 8 source episodes are counted on top of
		// the 29 listed levels.
		assertEquals("29 levels listed, and the duel's maps for its 8 source episodes", 36, levels);
	}

	/** Starts with this saved progress and clicks to the level details of episode 1's level. */
	private static Menu_EpisodeSelect openDetails(Object[] saved, int level) {
		// Starts from the saved progress, with no first-run step, and reaches the given level of
		// episode 1.
		Menu_EpisodeSelect main = Host.startWith(saved);
		Host.click(main, R.id.btnEpisodes);
		Host.click(main, EPISODE_ROW + 1);
		Host.click(main, LEVEL_ROW + level);
		assertEquals(MenuLevelDetails.AGENT_TAG, Host.top(main));
		return main;
	}
}
