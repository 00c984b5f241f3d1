package ap.games.agentfull;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ap.games.agentshooter.InventoryItem;

/**
 * The start command (see README): launches the game from its launcher activity under Robolectric,
 * lets it run to the main menu, and shows what the screen shows: the open menu and dialogs with
 * their texts, and a PNG of each window in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = Host.GameSurface.class)
public class Start {

	/**
	 * A first launch from nothing. newProcess comes before every start here that must begin as a
	 * new launch, as it does twice in nextStart.
	 */
	@Test
	public void start() throws Exception {
		Host.newProcess();
		Menu_EpisodeSelect main = Host.start();
		show(main, "main");
	}

	/** The store: main menu → store front → pistol category → can't buy; then points by the game's own cheat code, and a buy. */
	@Test
	public void store() throws Exception {
		Menu_EpisodeSelect main = Host.startWith();
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.btnStore);
		show(main, "store-front");
		// The store's category buttons take inventory item ids as their view ids, so the pistol
		// category is clicked by its item id.
		Host.click(main, InventoryItem.INVENTORY_WEAPON_PISTOL);
		show(main, "store-pistol");
		((android.view.ViewGroup) main.findViewById(R.id.ctrlStoreCatergories)).getChildAt(0).performClick();
		// The item row was clicked straight through performClick, not Host.click, so the queued
		// work is idled here before show captures the dialog it opens.
		Host.idle();
		// A new player has no points, so the first pistol item gets the can't-buy dialog.
		show(main, "store-cantbuy");
		Host.click(main, R.id.buttonDone);
		// The small logo goes back to the main menu, as in every test here.
		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnOptions);
		Host.click(main, R.id.ButtonAddCheat);
		// The more-money cheat gives the points that the second attempt at the same item spends.
		Host.type(R.id.ctrlCheatCode, MenuGameOptions.CHEATCODE_UNLOCK_MOREMONEY);
		Host.click(main, R.id.buttonDone);
		// Toasts are not among the fragments show lists, so their text is printed here.
		System.out.println("== toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnStore);
		Host.click(main, InventoryItem.INVENTORY_WEAPON_PISTOL);
		((android.view.ViewGroup) main.findViewById(R.id.ctrlStoreCatergories)).getChildAt(0).performClick();
		Host.idle();
		show(main, "store-buy");
		Host.click(main, R.id.buttonDone);
		System.out.println("== toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		show(main, "store-bought");
		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnEpisodes);
		// Episode buttons have id 787878 plus the episode number. Episode 6 is the locked bonus
		// episode that StoreOptionsTest buys.
		Host.click(main, 787878 + 6);
		show(main, "store-episode6");
		Host.click(main, R.id.buttonDone);
		System.out.println("== toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		show(main, "store-episode6-bought");
	}

	/** Game options, the cheat-code and reset dialogs, about, and the main menu's buttons that start other apps. */
	@Test
	public void options() throws Exception {
		Menu_EpisodeSelect main = Host.startWith();
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.btnOptions);
		show(main, "options");
		Host.click(main, R.id.ButtonAddCheat);
		Host.type(R.id.ctrlCheatCode, MenuGameOptions.CHEATCODE_UNLOCK_DONTMISS);
		show(main, "options-cheat");
		Host.click(main, R.id.buttonDone);
		System.out.println("== toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Host.click(main, R.id.DoSystemReset);
		show(main, "options-reset");
		Host.click(main, R.id.buttonCancel);
		System.out.println("== toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnAbout);
		show(main, "about");
		Host.click(main, R.id.ctrlBackButton);
		// getNextStartedActivity takes each started intent off the queue, so each pass sees only
		// the intent its own button started.
		for (int button : new int[] { R.id.btnContact, R.id.btnRateApp, R.id.btnMoreGames }) {
			Host.click(main, button);
			android.content.Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
			// Only the contact button wraps its intent in a chooser. For the others inner is null,
			// and only what is present is printed.
			android.content.Intent inner = started.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
			System.out.println("== " + main.getResources().getResourceEntryName(button) + " starts: " + started
					+ (started.getData() != null ? " " + started.getDataString() : "") + (inner != null ? " with " + inner + " " + inner.getExtras() : ""));
		}
	}

	/** A later start: the first start's welcome closed (which saves the progress), then the game started anew. */
	@Test
	public void nextStart() throws Exception {
		Host.newProcess();
		Menu_EpisodeSelect first = Host.start();
		// The start's own save ends before the welcome is closed, and the save that closing it
		// starts ends before the next process. Otherwise the next start could find no progress.
		Host.waitForSave(first);
		Host.click(first, R.id.buttonDone);
		Host.waitForSave(first);
		Host.newProcess();
		show(Host.start(), "next-start");
	}

	/**
	 * A first start with its settings served by the settings stand-in on this machine (the property
	 * ap.configuration.host): the served message, then the update notice for a newer package code.
	 */
	@Test
	public void servedSettings() throws Exception {
		Host.newProcess();
		// Served settings as StartTest.SERVED gives them.
		Menu_EpisodeSelect main = Host.startServed(StartTest.SERVED);
		// The served message opens only after the first-run dialog is closed.
		Host.waitForSave(main);
		Host.click(main, R.id.buttonDone);
		show(main, "served-message");
		// Closing the message brings the update notice, because the served latest-package-code 7
		// is above the manifest's versionCode 1.
		Host.click(main, R.id.buttonDone);
		show(main, "served-update");
	}

	/**
	 * Episodes, levels and level details by the player's clicks: first as a new player (the
	 * first-run dialog closed), then as a player whose saved progress has e1m1 won.
	 */
	@Test
	public void levels() throws Exception {
		Menu_EpisodeSelect main = Host.startWith();
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.btnEpisodes);
		show(main, "episodes");
		// Level rows have id MenuLevelSelect.VIEW_SEED plus the level number, so plus 1 is m1 of
		// the chosen episode.
		Host.click(main, 787878 + 1);
		show(main, "levels");
		Host.click(main, MenuLevelSelect.VIEW_SEED + 1);
		show(main, "details-e1m1");
		Host.click(main, R.id.ctrlDifficultyChanger);
		show(main, "difficulty");
		Host.click(main, R.id.ctrlDifficultyHard);
		Host.click(main, R.id.ctrlBackButton);
		show(main, "back");
		Host.click(main, R.id.ctrlAppLogoSmall);
		show(main, "home");

		System.out.println("== a new start; saved progress: e1m1 won with a bronze medal, score 120");
		// startWith takes key and value pairs as saved progress. Unlike the new-player starts, no
		// first-run dialog is closed after this start.
		main = Host.startWith("gametime", 60000L, "progress.version", 8, "progress.firstruncode", 102293, "e1.size", 2, "e1m1.medal-status", 1,
				"e1m1.high-scores-size", 1, "e1m1.high-scores-0-score", 120, "e1m1.high-scores-0-name", "AGENT",
				"e1m1.high-scores-0-largeststreak", 3, "e1m1.high-scores-0-totaltime", 45000L);
		Host.click(main, R.id.btnEpisodes);
		Host.click(main, 787878 + 1);
		Host.click(main, MenuLevelSelect.VIEW_SEED + 1);
		show(main, "details-e1m1-won");
		Host.click(main, R.id.next_level);
		show(main, "details-e1m2");
		// The weapon spot opens a dialog, and buttonCancel closes it before the previous-level
		// click.
		Host.click(main, R.id.WeaponSpotImage2);
		show(main, "weapons");
		Host.click(main, R.id.buttonCancel);
		Host.click(main, R.id.prev_level);
		show(main, "previous");
	}

	/**
	 * Multiplayer: the mode menu as a new player sees it (race, most targets and duel locked), then
	 * opened by the game's own cheat code; a race played by touches on both halves (player 2 the
	 * faster) to its result; the duel setup and a one-match duel won by player 1, and its result.
	 */
	@Test
	public void multiplayer() throws Exception {
		Menu_EpisodeSelect main = Host.startWith();
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.btnMultiplayer);
		show(main, "multiplayer-locked");
		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnOptions);
		Host.click(main, R.id.ButtonAddCheat);
		Host.type(R.id.ctrlCheatCode, MenuGameOptions.CHEATCODE_UNLOCK_MULTIPLAYER);
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.EnableCheat_UnlockMultiplayerLevels);
		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnMultiplayer);
		show(main, "multiplayer");
		Host.click(main, R.id.BattleRace);
		show(main, "multiplayer-race");
		android.view.SurfaceView view = MultiplayerTest.startGame(main);
		// The last argument picks the player: 0 is player 1 and 1 is player 2. Player 1 shoots one
		// target and player 2 shoots all three, so player 2 is the faster.
		MultiplayerTest.shoot(main, view, 0);
		Host.screenshot(view, new File("target/screens/multiplayer-race-game.png"));
		for (int i = 0; i < 3; i++) MultiplayerTest.shoot(main, view, 1);
		// 2.5 s of play for the ending screenshot, then 30 s more so the race runs on to its
		// result.
		Host.play(main, view, 2500);
		Host.screenshot(view, new File("target/screens/multiplayer-race-ending.png"));
		Host.play(main, view, 30000);
		System.out.println("== race: game screens in target/screens/multiplayer-race-game.png, -ending.png; player 1 shot 1 target, player 2 all 3");
		show(main, "multiplayer-race-result");
		Host.click(main, R.id.back_button);
		Host.click(main, R.id.back_button);
		Host.click(main, R.id.BattleDuel);
		((android.widget.Spinner) main.findViewById(R.id.NumberOfMatches)).setSelection(0);
		// Entry 0 of the matches spinner is the one-match duel. The selection's work is idled
		// before the screenshot.
		Host.idle();
		show(main, "multiplayer-duel");
		view = MultiplayerTest.startGame(main);
		// 600 ms of play before the duel screenshot and player 1's draw.
		Host.play(main, view, 600);
		Host.screenshot(view, new File("target/screens/multiplayer-duel-game.png"));
		MultiplayerTest.drawAndShoot(main, view, 0);
		Host.screenshot(view, new File("target/screens/multiplayer-duel-won.png"));
		Host.play(main, view, 30000);
		System.out.println("== duel: game screens in target/screens/multiplayer-duel-game.png, -won.png; player 1 drew and shot first");
		show(main, "multiplayer-duel-result");
		System.out.println("== multiplayer games attempted " + ap.games.agentshooter.GameProgress.numberOfMultiplayerGamesAttempted
				+ ", played " + ap.games.agentshooter.GameProgress.numberOfMultiplayerGamesPlayed);
	}

	/**
	 * Plays e1m1 from the main menu by the program's own clicks and touches (every target shot),
	 * to the post-level summary; then e1m2, which that opened, from the summary's next button.
	 */
	@Test
	public void play() throws Exception {
		Host.newProcess();
		Menu_EpisodeSelect main = Host.start();
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.btnEpisodes);
		Host.click(main, 787878 + 1);
		Host.click(main, MenuLevelSelect.VIEW_SEED + 1);
		// e1m1 is won first, because only that opens e1m2, whose details the summary's next button
		// shows.
		for (int map = 1; map <= 2; map++) {
			playLevel(main, "e1m" + map);
			if (map == 1) {
				Host.click(main, R.id.next_level);
				show(main, "details-e1m2");
			}
		}
	}

	/**
	 * From the level details' start button: the level played by touches (every target shot) on
	 * until its summary opens, and the new high score named.
	 */
	static void playLevel(Menu_EpisodeSelect main, String level) throws Exception {
		Host.click(main, R.id.start_level);
		android.view.SurfaceView view = Host.gameView(main);
		// The game view's surface is created before any frame is played on it.
		Host.surfaceCreated(view);
		Host.play(main, view, 3500);
		Host.screenshot(view, new File("target/screens/play-" + level + ".png"));
		int shots = 0;
		// PlayTest.shoot returns false once no target is left to shoot. Only the first shot is
		// screenshotted.
		while (PlayTest.shoot(main, view)) {
			if (++shots == 1) Host.screenshot(view, new File("target/screens/play-" + level + "-shot.png"));
		}
		// At most 500 frames of 20 ms, 10 s, for the game fragment to go away, so a level that
		// never ends cannot hang the test.
		for (int frame = 0; frame < 500 && Host.fragment(main, GamePlay.AGENT_TAG) != null; frame++) Host.play(main, view, 20);
		System.out.println("== " + level + ": game screen in target/screens/play-" + level + "*.png; " + shots + " targets shot, the level ended");
		show(main, "summary-" + level);
		// The high-score dialog opens only for a new high score.
		if (Host.fragment(main, DialogNewHighscore.AGENT_TAG) != null) {
			Fragment dialog = Host.fragment(main, DialogNewHighscore.AGENT_TAG);
			((android.widget.EditText) dialog.getView().findViewById(R.id.PlayerName)).setText("Agent Nine");
			// The name has to be set before Done, which saves it. The wait lasts until the saving
			// indicator is hidden again.
			Host.click(main, R.id.buttonDone);
			Host.idleUntil(() -> main.findViewById(R.id.ctrlGameProgressSaving).getVisibility() != android.view.View.VISIBLE, "the save");
			show(main, "summary-" + level + "-named");
		}
	}

	/** Episode 2, opened by a medal on each level of episode 1 (saved progress): its list, e2m1's details, e2m1 played to its summary. */
	@Test
	public void nextEpisode() throws Exception {
		// A medal on both e1 levels, e1.size 2, is what opens episode 2.
		Menu_EpisodeSelect main = Host.startWith("gametime", 60000L, "progress.version", 8, "progress.firstruncode", 102293, "e1.size", 2,
				"e1m1.medal-status", 1, "e1m2.medal-status", 1);
		Host.click(main, R.id.btnEpisodes);
		show(main, "episodes-e2-open");
		Host.click(main, 787878 + 2);
		show(main, "levels-e2");
		Host.click(main, MenuLevelSelect.VIEW_SEED + 1);
		show(main, "details-e2m1");
		playLevel(main, "e2m1");
	}

	/**
	 * Prints the tag and texts of each open fragment, then saves a PNG of the activity window.
	 * Dialogs have windows of their own, so each gets its own PNG named after its tag.
	 */
	static void show(Menu_EpisodeSelect main, String name) throws Exception {
		for (Fragment fragment : Host.fragments(main)) {
			// The fragment list can hold nulls and fragments no longer added. Both are skipped.
			if (fragment == null || !fragment.isAdded()) continue;
			System.out.println("== open: " + fragment.getTag());
			// A DialogFragment without a dialog is shown embedded, so it falls to the view branch.
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
				android.view.View window = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
				System.out.print(Host.texts(window));
				Host.screenshot(window, new File("target/screens/" + name + "-" + fragment.getTag() + ".png"));
			} else if (fragment.getView() != null) {
				System.out.print(Host.texts(fragment.getView()));
			}
		}
		Host.screenshot(main.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
		System.out.println("== screens in target/screens/" + name + "*.png");
	}
}
