/*
 * Robolectric tests drive the multiplayer menus and split-screen games through the real screens.
 * Each test builds saved progress with progress(): the PLAYED keys plus medals for chosen campaign
 * episodes. openModes starts the app with that progress and opens the mode screen, where the
 * enabled modes are checked. Game tests then click start. playIntro advances time until the game
 * runs. shoot and drawAndShoot poll a player's scene for a standing target and tap it, using
 * onScreen to map that player's view coordinates onto the rotated half of the screen. The result
 * screen is then checked by assertResult.
 */
package ap.games.agentfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.engine.GameContext;
import ap.games.engine.video.Renderer;

/** Multiplayer on one device, from the main menu's multiplayer button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = Host.GameSurface.class)
public class MultiplayerTest {

	/** Saved progress of a player past the first start (no welcome dialog). */
	private static final Object[] PLAYED = { "gametime", 60000L, "progress.version", 8, "progress.firstruncode", 102293 };

	/** The campaign's maps up to episode 10 (episode 6 is no campaign episode), as saved with a bronze medal each. */
	private static final int[][] CAMPAIGN_MAPS = { { 1, 2 }, { 2, 1 }, { 3, 1 }, { 4, 7 }, { 5, 1 }, { 7, 1 }, { 8, 1 }, { 9, 1 }, { 10, 1 } };

	/**
	 * Three saved episodes leave only High Score open. Adding episode 4, whose seven campaign maps
	 * include e4m7, opens Race and Most Targets, while Duel stays shut.
	 */
	@Test
	public void raceAndMostTargetsStayLockedUntilE4M7HasAMedal() {
		// progress(1, 2, 3) saves e1 with two maps and e2 and e3 with one map each, every map with
		// medal status 1.
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3));
		assertTrue(main.findViewById(R.id.BattleHighScore).isEnabled());
		assertFalse(main.findViewById(R.id.BattleRace).isEnabled());
		assertFalse(main.findViewById(R.id.BattleMostTargets).isEnabled());
		assertEquals(main.getString(R.string.ACT_BATTLEMENU_LOCKED), Host.text(main, R.id.RaceDescription));
		assertEquals(main.getString(R.string.ACT_BATTLEMENU_LOCKED), Host.text(main, R.id.MostTargetsDescription));

		// Episode 4 adds "e4.size", 7 and e4m1 to e4m7, so e4m7 now has a medal.
		main = openModes(progress(1, 2, 3, 4));
		assertTrue(main.findViewById(R.id.BattleRace).isEnabled());
		assertTrue(main.findViewById(R.id.BattleMostTargets).isEnabled());
		assertEquals(main.getString(R.string.BattleMenu_GameMode_Race_Description), Host.text(main, R.id.RaceDescription));
		assertEquals(main.getString(R.string.BattleMenu_GameMode_MostTargets_Description), Host.text(main, R.id.MostTargetsDescription));
		assertFalse(main.findViewById(R.id.BattleDuel).isEnabled());
	}

	@Test
	public void duelStaysLockedUntilEpisode34OpensAfterEpisode10() {
		// Every campaign episode except 10 is won, so Duel is still locked and shows its own
		// locked text.
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3, 4, 5, 7, 8, 9));
		assertFalse(main.findViewById(R.id.BattleDuel).isEnabled());
		assertEquals(main.getString(R.string.ACT_BATTLEMENUDUEL_LOCKED), Host.text(main, R.id.DuelDescription));

		main = openModes(progress(1, 2, 3, 4, 5, 7, 8, 9, 10));
		assertTrue(main.findViewById(R.id.BattleDuel).isEnabled());
		assertEquals(main.getString(R.string.BattleMenu_GameMode_Duel_Description), Host.text(main, R.id.DuelDescription));
	}

	@Test
	public void unlockMultiplayerCheatOpensEveryModeOnlyOnceSwitchedOn() {
		// Only PLAYED is saved, so every mode that needs medals starts locked.
		Menu_EpisodeSelect main = Host.startWith(PLAYED);
		Host.click(main, R.id.btnOptions);
		Host.click(main, R.id.ButtonAddCheat);
		// Typing the code only adds the cheat, and the check below shows the modes are still
		// locked afterwards.
		Host.type(R.id.ctrlCheatCode, MenuGameOptions.CHEATCODE_UNLOCK_MULTIPLAYER);
		Host.click(main, R.id.buttonDone);
		// The small logo leads back to the main menu, where the multiplayer button is clicked
		// again.
		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnMultiplayer);
		assertFalse(main.findViewById(R.id.BattleRace).isEnabled());
		assertFalse(main.findViewById(R.id.BattleDuel).isEnabled());

		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnOptions);
		// Ticking this option is what turns the added cheat on. After it, all three locked modes
		// are enabled.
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
		// rows and modes are parallel arrays, so index i pairs a menu row with the header text it
		// should open.
		int[] rows = { R.id.BattleHighScore, R.id.BattleRace, R.id.BattleMostTargets };
		String[] modes = { "High Score", "Race", "Most Targets" };
		for (int i = 0; i < rows.length; i++) {
			Host.click(main, rows[i]);
			assertEquals(MenuMultiplayerLevelSelect.AGENT_TAG, Host.top(main));
			assertEquals(modes[i], Host.text(main, R.id.textHeader));
			// The modes map to episodes 21 + i: High Score to 21, Race to 22 and Most Targets to
			// 23. Each screen offers only that episode's first map.
			GameProgress.Map level = GameProgress.getEpisode(21 + i).getFirstMap();
			assertEquals(level.title, Host.text(main, R.id.LevelName));
			assertEquals(level.description, Host.text(main, R.id.LevelDescription));
			assertEquals(1, ((Gallery) main.findViewById(R.id.Levels)).getCount());
			// Back must return to the mode screen each time, or the next click in the loop would
			// miss its row.
			Host.click(main, R.id.back_button);
			assertEquals(MenuMultiplayerSelect.AGENT_TAG, Host.top(main));
		}
	}

	@Test
	public void duelSetupListsEpisodeOneAndTheWonEpisodesAndOffersOneThreeOrFiveMatches() {
		// Episodes 1 to 5 and 7 to 10 are won, which is enough to unlock Duel.
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3, 4, 5, 7, 8, 9, 10));
		Host.click(main, R.id.BattleDuel);
		assertEquals(MenuMultiplayerDuelSetup.AGENT_TAG, Host.top(main));
		// Opening duel setup makes episode 24 current, and its maps serve as the duel arenas.
		assertEquals(GameProgress.getEpisode(24), GameProgress.currentEpisode);
		Gallery episodes = (Gallery) main.findViewById(R.id.Levels);
		List<Integer> listed = new ArrayList<Integer>();
		for (int i = 0; i < episodes.getCount(); i++) listed.add(((GameProgress.Episode) episodes.getItemAtPosition(i)).getEpisodeNumber());
		// Only these six episodes are expected in the gallery, in this order, even though 7, 9 and
		// 10 are also won.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 8), listed);
		ImageView won = (ImageView) episodes.getAdapter().getView(1, null, episodes);
		// The ImageView keeps the resource ID it was set from in its private mResource field,
		// which is read by reflection. Gallery position 1 is episode 2 and should use drawable
		// episode_2.
		assertEquals("a won episode shows its own image", main.getResources().getIdentifier("episode_2", "drawable", main.getPackageName()), (int) ReflectionHelpers.getField(won, "mResource"));
		assertEquals(GameProgress.getEpisode(1).name, Host.text(main, R.id.LevelName));
		Spinner matches = (Spinner) main.findViewById(R.id.NumberOfMatches);
		assertEquals(3, matches.getCount());
		// Three matches is preselected. In the duel tests this choice gives winBy 5, and the
		// five-match choice gives 6.
		assertEquals(main.getString(R.string.ACT_BATTLEDUEL_MATCHES_3), matches.getSelectedItem());
		// Positions 0 to 5 hold episodes 1, 2, 3, 4, 5 and 8, so position 5 is episode 8.
		episodes.setSelection(5);
		Host.idle();
		Host.click(main, R.id.start_level);
		assertEquals("episode 8 chosen: its arena, after episode 6's", GameProgress.getEpisode(24).getMap(7), GameProgress.currentMap);
	}

	@Test
	public void raceByTouchesOnBothHalvesEndsInTheResultNamingTheFasterPlayer() {
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3, 4));
		Host.click(main, R.id.BattleRace);
		SurfaceView view = startGame(main);
		// The attempt is counted as soon as the game starts, before any result.
		assertEquals(1, GameProgress.numberOfMultiplayerGamesAttempted);
		// Player 0 hits one target and player 1 hits three. At 100 points per hit, the result is
		// 100 against 300.
		assertTrue(shoot(main, view, 0));
		for (int i = 0; i < 3; i++) assertTrue(shoot(main, view, 1));
		// 30 seconds of game time lets the race run out and bring up the result screen.
		Host.play(main, view, 30000);

		assertEquals(MenuMultiplayerPostSummary.AGENT_TAG, Host.top(main));
		assertResult(main, "100", "300");
		// The played counter rises only once a game reaches its result.
		assertEquals(1, GameProgress.numberOfMultiplayerGamesPlayed);
		Host.click(main, R.id.back_button);
		// Back from the race result returns to the level select, not to the mode screen.
		assertEquals(MenuMultiplayerLevelSelect.AGENT_TAG, Host.top(main));
	}

	@Test
	public void duelByTouchesOnBothHalvesIsWonByTheFirstToTwoRounds() {
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3, 4, 5, 7, 8, 9, 10));
		Host.click(main, R.id.BattleDuel);
		((Gallery) main.findViewById(R.id.Levels)).setSelection(1);
		Host.idle();
		SurfaceView view = startGame(main);
		// Gallery position 1 is episode 2, which maps to episode 24's map 2. The default position
		// 0 gives map 1, as in the retry test.
		assertEquals("the second source episode's duel map", GameProgress.getEpisode(24).getMap(2), GameProgress.currentMap);
		assertEquals(5, game(main).getPlayers().get(0).scene.goals.winBy);

		// A shot before the gun is drawn is no shot: the touch moves the duel slider.
		assertTrue(shoot(main, view, 1));
		// The touch landed, but player 1's shotsFired is still 0.
		assertEquals(0, game(main).getPlayers().get(1).shotsFired);
		// Player 1 wins rounds one and three, and player 0 wins round two, so the final score is 1
		// to 2.
		int[] roundWinners = { 1, 0, 1 };
		for (int round = 0; round < roundWinners.length; round++) {
			drawAndShoot(main, view, roundWinners[round]);
			// After the third round the second player has two wins and the match is expected to
			// end, so player 0's round count is checked only after the first two rounds.
			if (round < roundWinners.length - 1) {
				Player first = game(main).getPlayers().get(0);
				assertEquals("round " + (round + 1) + " counted", round + 1, first.duelWins + first.duelLoss);
			}
		}
		Host.play(main, view, 30000);

		assertEquals(MenuMultiplayerPostSummary.AGENT_TAG, Host.top(main));
		assertResult(main, "1", "2");
	}

	@Test
	public void retryStartsTheSameDuelAgainAndBothGamesAreCounted() {
		Menu_EpisodeSelect main = openModes(progress(1, 2, 3, 4, 5, 7, 8, 9, 10));
		Host.click(main, R.id.BattleDuel);
		((Spinner) main.findViewById(R.id.NumberOfMatches)).setSelection(2);
		Host.idle();
		SurfaceView view = startGame(main);
		// Player 1 wins three rounds in a row, so the result is 0 to 3.
		for (int round = 0; round < 3; round++) drawAndShoot(main, view, 1);
		Host.play(main, view, 30000);
		assertResult(main, "0", "3");

		// Retry opens the game screen directly with the same map, and counts a second attempt.
		Host.click(main, R.id.retry_button);
		assertEquals(GamePlay.AGENT_TAG, Host.top(main));
		assertEquals(GameProgress.getEpisode(24).getMap(1), GameProgress.currentMap);
		assertEquals(2, GameProgress.numberOfMultiplayerGamesAttempted);
		// playIntro is used instead of startGame because there is no setup screen to click start
		// on.
		view = playIntro(main);
		assertEquals(2, game(main).getPlayers().size());
		assertEquals("best of five again", 6, game(main).getPlayers().get(0).scene.goals.winBy);
		// This time player 0 wins every round, so the result is 3 to 0. Both games add to the
		// played counter.
		for (int round = 0; round < 3; round++) drawAndShoot(main, view, 0);
		Host.play(main, view, 30000);
		assertResult(main, "3", "0");
		assertEquals(2, GameProgress.numberOfMultiplayerGamesPlayed);
	}

	/** The result screen: both scores, the higher one green with the lit medal, the other red with the dark one. */
	private static void assertResult(Menu_EpisodeSelect main, String player1, String player2) {
		assertEquals(MenuMultiplayerPostSummary.AGENT_TAG, Host.top(main));
		assertEquals(player1, Host.text(main, R.id.Player1Score));
		assertEquals(player2, Host.text(main, R.id.Player2Score));
		// first is true only when player 1's score is strictly higher. For example, "1" against
		// "2" gives false, so player 2 should be green with the lit medal.
		boolean first = Integer.parseInt(player1) > Integer.parseInt(player2);
		assertEquals(first ? Constants.Colors.green : Constants.Colors.red, ((TextView) main.findViewById(R.id.Player1Score)).getCurrentTextColor());
		assertEquals(first ? Constants.Colors.red : Constants.Colors.green, ((TextView) main.findViewById(R.id.Player2Score)).getCurrentTextColor());
		assertEquals(first ? R.drawable.gold_medal_on : R.drawable.gold_medal_off, star(main, R.id.Player1Star));
		assertEquals(first ? R.drawable.gold_medal_off : R.drawable.gold_medal_on, star(main, R.id.Player2Star));
	}

	/**
	 * Robolectric's drawable shadow gives the resource ID the drawable was created from, for
	 * comparison with R.drawable constants.
	 */
	private static int star(Menu_EpisodeSelect main, int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Starts the chosen level from its setup screen, up to the end of the intro. */
	static SurfaceView startGame(Menu_EpisodeSelect main) {
		Host.click(main, R.id.start_level);
		assertEquals(GamePlay.AGENT_TAG, Host.top(main));
		return playIntro(main);
	}

	/** The game screen's surface comes up; the game loads and plays its intro ("Ready, set, go"). */
	static SurfaceView playIntro(Menu_EpisodeSelect main) {
		// The game view must get surfaceCreated before the game starts loading.
		SurfaceView view = Host.gameView(main);
		Host.surfaceCreated(view);
		// Time advances in 20 ms steps, at most 500 of them (10 seconds of game time), until the
		// state is GAME_STATE_RUNNING. The assertion after the loop fails if the intro never
		// finished.
		for (int frame = 0; frame < 500 && (game(main).gameState != GameContext.GAME_STATE_RUNNING); frame++) Host.play(main, view, 20);
		assertEquals(GameContext.GAME_STATE_RUNNING, game(main).gameState);
		return view;
	}

	/**
	 * The game context belongs to the GamePlay fragment, looked up by its tag.
	 */
	static AgentShooterGameContext game(Menu_EpisodeSelect main) {
		return ((GamePlay) Host.fragment(main, GamePlay.AGENT_TAG)).getGameContext();
	}

	/** One duel round: the player draws (drags the slider up), shoots, and the round is counted. */
	static void drawAndShoot(Menu_EpisodeSelect main, SurfaceView view, int player) {
		// Every finished round adds one to player 0's wins or losses, so this sum counts the
		// rounds played so far.
		int rounds = game(main).getPlayers().get(0).duelWins + game(main).getPlayers().get(0).duelLoss;
		draw(main, view, player);
		assertTrue(shoot(main, view, player));
		// The loop returns as soon as the sum grows. It also stops once the game screen has
		// closed, or after 500 steps of 20 ms.
		for (int frame = 0; frame < 500 && Host.fragment(main, GamePlay.AGENT_TAG) != null; frame++) {
			Player first = game(main).getPlayers().get(0);
			if (first.duelWins + first.duelLoss > rounds) return;
			Host.play(main, view, 20);
		}
	}

	/** The player drags the duel slider of their half from its button at the bottom to the top. */
	static void draw(Menu_EpisodeSelect main, SurfaceView view, int player) {
		// The drag runs from 60 units above the bottom of the player's view to 40 units below its
		// top. Both points go through onScreen, so each player drags along its own rotated half.
		float[] from = onScreen(player, 100, Renderer.screenHeight - 60), to = onScreen(player, 100, 40);
		Host.drag(main, view, from[0], from[1], to[0], to[1]);
	}

	/** Plays on until a target stands (idle) in the player's view and taps its centre; false if the game ends first. */
	static boolean shoot(Menu_EpisodeSelect main, SurfaceView view, int player) {
		// It gives up after 500 frames of 20 ms, or once the game screen is gone, and then returns
		// false.
		for (int frame = 0; frame < 500 && Host.fragment(main, GamePlay.AGENT_TAG) != null; frame++) {
			// Only the given player's own scene is searched, so each player shoots targets in
			// their own half.
			Sprite target = PlayTest.target(game(main).getPlayers().get(player).scene);
			if (target != null) {
				// The target's centre in view units is its position plus half its size.
				float[] at = onScreen(player, target.position.getX() + target.dimensions.getWidth() / 2f, target.position.getY() + target.dimensions.getHeight() / 2f);
				Host.tap(main, view, at[0], at[1]);
				return true;
			}
			Host.play(main, view, 20);
		}
		return false;
	}

	/**
	 * Where a point of a player's view is on the screen (pixels). Each player has one half, turned
	 * a quarter towards its side (SWGameView.onTouchEvent, AgentShooterSoftwareRenderer.renderSplitScreen),
	 * with a 6-pixel gap at the middle when the halves leave room for it (TouchEvent.setXY).
	 */
	static float[] onScreen(int player, float x, float y) {
		// half is the screen's x at the middle, where the two halves meet.
		float density = Renderer.getCalculatedDensity(), half = Renderer.realScreenWidth / 2f;
		// For example, with a real screen of 800 by 480 and a view of 480 by 390: 800 - 480 / 480
		// * 390 * 2 = 20, which is above 12, so the gap is 6.
		float gap = Renderer.realScreenWidth - Renderer.realScreenHeight / Renderer.screenWidth * Renderer.screenHeight * 2f > 12 ? 6 : 0;
		// View units are scaled by density, and the gap is added on both axes.
		x = x * density + gap;
		y = y * density + gap;
		// Player 0's view y runs leftwards from the middle, and player 1's runs rightwards. For
		// example, with density 1, gap 6 and a screen of 800 by 480, the view point (100, 40)
		// lands at (354, 106) for player 0 and at (446, 374) for player 1.
		return player == 0 ? new float[] { half - y, x } : new float[] { half + y, Renderer.realScreenHeight - x };
	}

	/** Saved progress with every campaign map of these episodes won with a bronze medal. */
	private static Object[] progress(int... episodes) {
		// Copying PLAYED into a list lets the episode keys be appended without changing the shared
		// array.
		List<Object> saved = new ArrayList<Object>(Arrays.asList(PLAYED));
		for (int[] maps : CAMPAIGN_MAPS) {
			// Entries of CAMPAIGN_MAPS for episodes that were not asked for are skipped.
			if (Arrays.stream(episodes).noneMatch(e -> e == maps[0])) continue;
			// For example, progress(4) adds "e4.size", 7 and then "e4m1.medal-status", 1 up to
			// "e4m7.medal-status", 1.
			saved.addAll(Arrays.asList("e" + maps[0] + ".size", maps[1]));
			for (int m = 1; m <= maps[1]; m++) saved.addAll(Arrays.asList("e" + maps[0] + "m" + m + ".medal-status", 1));
		}
		return saved.toArray();
	}

	/**
	 * The app starts with the given saved keys, and its multiplayer button must open the mode
	 * screen.
	 */
	private static Menu_EpisodeSelect openModes(Object[] saved) {
		Menu_EpisodeSelect main = Host.startWith(saved);
		Host.click(main, R.id.btnMultiplayer);
		assertEquals(MenuMultiplayerSelect.AGENT_TAG, Host.top(main));
		return main;
	}
}
