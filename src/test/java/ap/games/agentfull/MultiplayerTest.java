package ap.games.agentfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Gallery;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ap.games.agentshooter.GameProgress;

/** Issue 7: multiplayer on one device, from the main menu's multiplayer button (jobs U20, U21). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MultiplayerTest {

	/** Saved progress of a player past the first start (no welcome dialog). */
	private static final Object[] PLAYED = { "gametime", 60000L, "progress.version", 8, "progress.firstruncode", 102293 };

	/** The campaign's maps up to episode 10 (episode 6 is no campaign episode), as saved with a bronze medal each. */
	private static final int[][] CAMPAIGN_MAPS = { { 1, 2 }, { 2, 1 }, { 3, 1 }, { 4, 7 }, { 5, 1 }, { 7, 1 }, { 8, 1 }, { 9, 1 }, { 10, 1 } };

	@Test
	public void raceAndMostTargetsStayLockedUntilE4M7HasAMedal() {
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3));
		assertTrue(main.findViewById(R.id.BattleHighScore).isEnabled());
		assertFalse(main.findViewById(R.id.BattleRace).isEnabled());
		assertFalse(main.findViewById(R.id.BattleMostTargets).isEnabled());
		assertEquals(main.getString(R.string.ACT_BATTLEMENU_LOCKED), text(main, R.id.RaceDescription));
		assertEquals(main.getString(R.string.ACT_BATTLEMENU_LOCKED), text(main, R.id.MostTargetsDescription));

		main = openModes(progress(1, 2, 3, 4));
		assertTrue(main.findViewById(R.id.BattleRace).isEnabled());
		assertTrue(main.findViewById(R.id.BattleMostTargets).isEnabled());
		assertEquals(main.getString(R.string.BattleMenu_GameMode_Race_Description), text(main, R.id.RaceDescription));
		assertEquals(main.getString(R.string.BattleMenu_GameMode_MostTargets_Description), text(main, R.id.MostTargetsDescription));
		assertFalse(main.findViewById(R.id.BattleDuel).isEnabled());
	}

	@Test
	public void duelStaysLockedUntilEpisode34OpensAfterEpisode10() {
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3, 4, 5, 7, 8, 9));
		assertFalse(main.findViewById(R.id.BattleDuel).isEnabled());
		assertEquals(main.getString(R.string.ACT_BATTLEMENUDUEL_LOCKED), text(main, R.id.DuelDescription));

		main = openModes(progress(1, 2, 3, 4, 5, 7, 8, 9, 10));
		assertTrue(main.findViewById(R.id.BattleDuel).isEnabled());
		assertEquals(main.getString(R.string.BattleMenu_GameMode_Duel_Description), text(main, R.id.DuelDescription));
	}

	@Test
	public void unlockMultiplayerCheatOpensEveryModeOnlyOnceSwitchedOn() {
		Menu_EpisodeSelect main = Host.startWith(PLAYED);
		Host.click(main, R.id.btnOptions);
		Host.click(main, R.id.ButtonAddCheat);
		Host.type(R.id.ctrlCheatCode, MenuGameOptions.CHEATCODE_UNLOCK_MULTIPLAYER);
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnMultiplayer);
		assertFalse(main.findViewById(R.id.BattleRace).isEnabled());
		assertFalse(main.findViewById(R.id.BattleDuel).isEnabled());

		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnOptions);
		Host.click(main, R.id.EnableCheat_UnlockMultiplayerLevels);
		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnMultiplayer);
		assertTrue(main.findViewById(R.id.BattleRace).isEnabled());
		assertTrue(main.findViewById(R.id.BattleMostTargets).isEnabled());
		assertTrue(main.findViewById(R.id.BattleDuel).isEnabled());
	}

	@Test
	public void eachModeOffersTheLevelOfItsOwnEpisode() {
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3, 4));
		int[] rows = { R.id.BattleHighScore, R.id.BattleRace, R.id.BattleMostTargets };
		String[] modes = { "High Score", "Race", "Most Targets" };
		for (int i = 0; i < rows.length; i++) {
			Host.click(main, rows[i]);
			assertEquals(MenuMultiplayerLevelSelect.AGENT_TAG, top(main));
			assertEquals(modes[i], text(main, R.id.textHeader));
			GameProgress.Map level = GameProgress.getEpisode(21 + i).getFirstMap();
			assertEquals(level.title, text(main, R.id.LevelName));
			assertEquals(level.description, text(main, R.id.LevelDescription));
			assertEquals(1, ((Gallery) main.findViewById(R.id.Levels)).getCount());
			Host.click(main, R.id.back_button);
			assertEquals(MenuMultiplayerSelect.AGENT_TAG, top(main));
		}
	}

	@Test
	public void duelSetupListsEpisodeOneAndTheWonEpisodesAndOffersOneThreeOrFiveMatches() {
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3, 4, 5, 7, 8, 9, 10));
		Host.click(main, R.id.BattleDuel);
		assertEquals(MenuMultiplayerDuelSetup.AGENT_TAG, top(main));
		assertEquals(GameProgress.getEpisode(24), GameProgress.currentEpisode);
		Gallery episodes = (Gallery) main.findViewById(R.id.Levels);
		List<Integer> listed = new ArrayList<Integer>();
		for (int i = 0; i < episodes.getCount(); i++) listed.add(((GameProgress.Episode) episodes.getItemAtPosition(i)).getEpisodeNumber());
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 8), listed);
		assertEquals(GameProgress.getEpisode(1).name, text(main, R.id.LevelName));
		Spinner matches = (Spinner) main.findViewById(R.id.NumberOfMatches);
		assertEquals(3, matches.getCount());
		assertEquals(main.getString(R.string.ACT_BATTLEDUEL_MATCHES_3), matches.getSelectedItem());
	}

	/** Saved progress with every campaign map of these episodes won with a bronze medal. */
	private static Object[] progress(int... episodes) {
		List<Object> saved = new ArrayList<Object>(Arrays.asList(PLAYED));
		for (int[] maps : CAMPAIGN_MAPS) {
			if (Arrays.stream(episodes).noneMatch(e -> e == maps[0])) continue;
			saved.addAll(Arrays.asList("e" + maps[0] + ".size", maps[1]));
			for (int m = 1; m <= maps[1]; m++) saved.addAll(Arrays.asList("e" + maps[0] + "m" + m + ".medal-status", 1));
		}
		return saved.toArray();
	}

	private static Menu_EpisodeSelect openModes(Object[] saved) {
		Menu_EpisodeSelect main = Host.startWith(saved);
		Host.click(main, R.id.btnMultiplayer);
		assertEquals(MenuMultiplayerSelect.AGENT_TAG, top(main));
		return main;
	}

	private static String top(Menu_EpisodeSelect main) {
		List<Fragment> open = Host.fragments(main);
		return open.get(open.size() - 1).getTag();
	}

	private static String text(Menu_EpisodeSelect main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
