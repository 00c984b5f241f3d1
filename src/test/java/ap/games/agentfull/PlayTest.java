/*
 * Robolectric tests play single-player levels through the app's own menus and check what play
 * leaves behind: score, medal, high score, balance, unlocks, achievements and counters. startE1m1
 * clicks from the main menu into e1m1 and creates the game surface. The fields main and view keep
 * that activity and surface for the helpers. shoot advances game time in 20 ms steps until
 * target() finds a standing target in the first scene, then taps its centre scaled by density.
 * Other tests pause, exit or restart the game, or load a texture from external storage.
 */
package ap.games.agentfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.engine.EngineObject;
import ap.games.engine.ExternalServices;
import ap.games.engine.video.Renderer;
import ap.io.ExternalResources;
import ap.io.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Playing a level: e1m1 from level details' start button to the post-level summary. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = Host.GameSurface.class)
public class PlayTest {

	/**
	 * main and view are set by startE1m1 or by a test. view must be fetched again after a restart,
	 * because the game screen gets a new surface view.
	 */
	private Menu_EpisodeSelect main;
	private SurfaceView view;

	@Before
	public void setUp() {
		// Host.newProcess runs before each test. hitsWinTheLevelAndTheProgressKeepsIt calls it a
		// second time mid-test to check that progress outlasts a restart.
		Host.newProcess();
	}

	@Test
	public void hitsWinTheLevelAndTheProgressKeepsIt() throws Exception {
		startE1m1();
		int shots = 0;
		while (shoot(main, view)) shots++;
		assertEquals("every target of e1m1 shot, one hit each", 3, shots);

		assertNotNull("a new high score asks for a name", Host.fragment(main, DialogNewHighscore.AGENT_TAG));
		((EditText) Host.fragment(main, DialogNewHighscore.AGENT_TAG).getView().findViewById(R.id.PlayerName)).setText("Agent Nine");
		Host.click(main, R.id.buttonDone);
		// The save has to finish before the results and the second process read the progress back.
		Host.waitForSave(main);
		assertEquals("three hits of 100", "300", Host.text(main, R.id.PlayerScore));
		assertTrue(Host.texts(main.findViewById(R.id.HighScoreTable)).contains("AGENT NINE"));
		assertKept();

		// The progress is checked again in a new process, so it must come from saved data and not
		// only from memory.
		Host.newProcess();
		main = Host.start();
		assertKept();
	}

	/**
	 * The balance of 300 matches the score, and map 2 is unlocked. The stored name is compared in
	 * upper case, as the table shows it.
	 */
	private void assertKept() {
		GameProgress.Map e1m1 = GameProgress.getEpisode(1).getMap(1);
		assertEquals(GameLevelGoals.MEDAL_GOLD, e1m1.medalStatus);
		assertEquals(300, GameProgress.getAvailableBalance());
		assertFalse(GameProgress.getEpisode(1).getMap(2).isLocked());
		assertEquals("AGENT NINE", e1m1.highScores.get(0).name.toUpperCase());
		assertEquals(300, e1m1.highScores.get(0).score);
		assertTrue(GameProgress.getAchievements().hasAchievement(1));
	}

	/** Episode 2 opened by medals on episode 1's levels: its first level plays to its summary. */
	@Test
	public void aLevelOfTheNextEpisodePlaysToItsSummary() throws Exception {
		// These keys are the same as MultiplayerTest's PLAYED plus both e1 maps with a medal. No
		// first-start Done click follows here, unlike startE1m1.
		main = Host.startWith("gametime", 60000L, "progress.version", 8, "progress.firstruncode", 102293, "e1.size", 2, "e1m1.medal-status", 1, "e1m2.medal-status", 1);
		Host.click(main, R.id.btnEpisodes);
		// Compared with startE1m1, this is +2 on the episode-list ID instead of +1. The title and
		// medal checks below confirm it reaches episode 2's first level.
		Host.click(main, 787878 + 2);
		Host.click(main, MenuLevelSelect.VIEW_SEED + 1);
		assertEquals("Outdoors 1", Host.text(main, R.id.levelname_text));
		Host.click(main, R.id.start_level);
		view = Host.gameView(main);
		Host.surfaceCreated(view);
		int shots = 0;
		while (shoot(main, view)) shots++;
		assertEquals(3, shots);
		assertTrue(Host.fragment(main, MenuPostSummary.AGENT_TAG) instanceof MenuPostSummary);
		assertEquals("300", Host.text(main, R.id.PlayerScore));
		assertEquals(GameLevelGoals.MEDAL_GOLD, GameProgress.getEpisode(2).getMap(1).medalStatus);
	}

	@Test
	public void aLevelLostEndsFailedWithNothingUnlocked() throws Exception {
		startE1m1();
		// With no shots, 30 seconds of game time lets the level end in failure.
		Host.play(main, view, 30000);
		assertNull(Host.fragment(main, GamePlay.AGENT_TAG));
		// The Robolectric vibrator shadow reports the duration of the last vibration, which should
		// be 300 ms.
		assertEquals("the gunman's shot", 300, shadowOf((Vibrator) ExternalServices._vibrator).getMilliseconds());
		assertEquals(main.getString(R.string.PostLevel_Challenge_Failed), Host.text(main, R.id.poststatus_medaltype));
		assertEquals(0, GameProgress.getEpisode(1).getMap(1).medalStatus);
		assertEquals(0, GameProgress.getAvailableBalance());
		assertTrue(GameProgress.getEpisode(1).getMap(2).isLocked());
		assertFalse(GameProgress.getAchievements().hasAchievement(1));
		assertNull(Host.fragment(main, DialogNewHighscore.AGENT_TAG));
	}

	@Test
	public void pauseStopsTheLoopAndResumeRestartsIt() {
		startE1m1();
		Host.play(main, view, 500);
		// Down and up together make one press of the menu key, which opens the pause menu.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Host.idle();
		assertNotNull(Host.fragment(main, DialogPauseMenu.AGENT_TAG));
		// The uptime is sampled only after another 100 ms. If it is unchanged after 1000 ms more,
		// the game loop is counted as stopped.
		Host.play(main, view, 100);
		long uptime = game().getUptime();
		Host.play(main, view, 1000);
		assertEquals(uptime, game().getUptime());

		Host.click(main, R.id.txtPauseMenuOptions);
		assertNotNull(Host.fragment(main, MenuGameOptions.AGENT_TAG));
		Host.click(main, R.id.btnBackToGame);
		assertNotNull("back in the pause menu", Host.fragment(main, DialogPauseMenu.AGENT_TAG));
		// Coming back from options must not add a second pause button, so the ImageView siblings
		// of the game view are counted.
		ViewGroup layout = (ViewGroup) Host.gameView(main).getParent();
		int buttons = 0;
		for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof ImageView) buttons++;
		assertEquals("one pause button over the game view", 1, buttons);
		Host.play(main, view, 1000);
		assertEquals(uptime, game().getUptime());

		Host.click(main, R.id.txtPauseMenuResume);
		assertNull(Host.fragment(main, DialogPauseMenu.AGENT_TAG));
		Host.play(main, view, 1000);
		// At least 900 of the 1000 ms must be counted, which leaves some slack for the restart of
		// the loop.
		assertTrue(game().getUptime() >= uptime + 900);
	}

	@Test
	public void leaveThroughTheExitDialogReturnsToLevelDetails() {
		startE1m1();
		Host.play(main, view, 500);
		// The on-screen pause button opens the same pause menu as the menu key.
		pauseButton().performClick();
		Host.idle();
		Host.click(main, R.id.txtPauseMenuExit);
		assertNotNull(Host.fragment(main, DialogExitGame.AGENT_TAG));
		Host.click(main, R.id.buttonYes);
		assertNull(Host.fragment(main, GamePlay.AGENT_TAG));
		assertTrue(Host.fragment(main, MenuLevelDetails.AGENT_TAG) instanceof MenuLevelDetails);
	}

	@Test
	public void restartStartsTheLevelAgain() {
		startE1m1();
		// The test waits 3500 ms before shooting, as it does again after the restart.
		Host.play(main, view, 3500);
		assertTrue(shoot(main, view));
		assertEquals(100, game().getPlayers().get(0).score);
		// A reference to the first game context is kept so the restarted game can be shown to be a
		// new object.
		AgentShooterGameContext first = game();
		int attempts = GameProgress.numberOfGamesAttempted;
		pauseButton().performClick();
		Host.idle();
		Host.click(main, R.id.txtPauseMenuRestart);
		Host.click(main, R.id.buttonYes);

		// After a restart the game view and its surface have to be fetched and created again.
		view = Host.gameView(main);
		Host.surfaceCreated(view);
		Host.play(main, view, 100);
		assertTrue(game() != first);
		assertEquals(0, game().getPlayers().get(0).score);
		// A restart counts as one more attempt.
		assertEquals(attempts + 1, GameProgress.numberOfGamesAttempted);
		Host.play(main, view, 3500);
		assertTrue(shoot(main, view));
		assertEquals(100, game().getPlayers().get(0).score);
	}

	/** A texture that stands only as a file on external storage loads from that file into the game's texture cache. */
	@Test
	public void aTextureStoredOnExternalStorageLoads() throws Exception {
		startE1m1();
		// The file goes into the drawable folder under the external asset path. It is looked up
		// below by its name without ".png".
		File file = ExternalResources.getFile("outside.png", ResourceManager.externalAssetPath + "/drawable");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The texture cache is asked for the texture only after the file exists. A width of 6
		// shows it was read from that bitmap.
		assertEquals(6, game().textures.get("outside").width);
	}

	private AgentShooterGameContext game() {
		return ((GamePlay) Host.fragment(main, GamePlay.AGENT_TAG)).getGameContext();
	}

	/** The pause button GamePlay puts over the game view (the view's sibling). */
	private View pauseButton() {
		// The pause button is taken to be the last ImageView among the game view's siblings, and
		// the result is null if there is none.
		ViewGroup layout = (ViewGroup) Host.gameView(main).getParent();
		View button = null;
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ImageView) button = layout.getChildAt(i);
		}
		return button;
	}

	/** From the main menu to e1m1 by the program's own clicks, up to the game thread running. */
	private void startE1m1() {
		main = Host.start();
		// Host.start() runs with no saved progress, so Done is clicked before the menu buttons.
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.btnEpisodes);
		Host.click(main, 787878 + 1);
		Host.click(main, MenuLevelSelect.VIEW_SEED + 1);
		Host.click(main, R.id.start_level);
		view = Host.gameView(main);
		Host.surfaceCreated(view);
	}

	/** Plays on until a target stands (idle) and taps its centre; false if none comes before the level ends. */
	static boolean shoot(Menu_EpisodeSelect main, SurfaceView view) {
		// It gives up after 500 frames of 20 ms, or once the game screen is gone, and then returns
		// false.
		for (int frame = 0; frame < 500 && Host.fragment(main, GamePlay.AGENT_TAG) != null; frame++) {
			float[] target = target(main);
			if (target != null) {
				Host.tap(main, view, target[0], target[1]);
				return true;
			}
			Host.play(main, view, 20);
		}
		return false;
	}

	/** Where on the screen (pixels) the centre of a standing target of the running level is, or null. */
	static float[] target(Menu_EpisodeSelect main) {
		// Single-player uses only the first scene. Its coordinates need only the density scaling,
		// with no rotation or gap, unlike MultiplayerTest.onScreen.
		AgentShooterGameContext game = ((GamePlay) Host.fragment(main, GamePlay.AGENT_TAG)).getGameContext();
		Sprite sprite = target(game.scenes.getAtIndex(0));
		if (sprite == null) return null;
		float density = Renderer.getCalculatedDensity();
		return new float[] { (sprite.position.getX() + sprite.dimensions.getWidth() / 2f) * density,
				(sprite.position.getY() + sprite.dimensions.getHeight() / 2f) * density };
	}

	/**
	 * This is a depth-first search in child order. It returns the first Sprite that is a target in
	 * state 1, which the comments call standing or idle. An object without children ends its
	 * branch.
	 */
	static Sprite target(EngineObject object) {
		if (object instanceof Sprite && ((Sprite) object).isTarget && ((Sprite) object).stateManager.getCurrentState() == 1) return (Sprite) object;
		if (object.children == null) return null;
		for (int i = 0; i < object.children.size(); i++) {
			Sprite found = target(object.children.get(i));
			if (found != null) return found;
		}
		return null;
	}
}
