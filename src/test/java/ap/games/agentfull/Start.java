package ap.games.agentfull;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the game from its launcher activity under Robolectric,
 * lets it run to the main menu, and shows what the screen shows: the open menu and dialogs with
 * their texts, and a PNG of each window in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = Host.GameSurface.class)
public class Start {

	@Test
	public void start() throws Exception {
		Menu_EpisodeSelect main = Host.start();
		show(main, "main");
	}

	/**
	 * Plays e1m1 from the main menu by the program's own clicks and touches (every target shot),
	 * to the post-level summary; then e1m2, which that opened, from the summary's next button.
	 */
	@Test
	public void play() throws Exception {
		PlayTest.newProcess();
		Menu_EpisodeSelect main = Host.start();
		Host.click(main, R.id.buttonDone);
		Host.click(main, R.id.btnEpisodes);
		Host.click(main, 787878 + 1);
		Host.click(main, 606060 + 1);
		for (int map = 1; map <= 2; map++) {
			Host.click(main, R.id.start_level);
			android.view.SurfaceView view = Host.gameView(main);
			Host.surfaceCreated(view);
			Host.play(main, view, 3500);
			Host.screenshot(view, new File("target/screens/play-e1m" + map + ".png"));
			int shots = 0;
			while (PlayTest.shoot(main, view)) {
				if (++shots == 1) Host.screenshot(view, new File("target/screens/play-e1m" + map + "-shot.png"));
			}
			System.out.println("== e1m" + map + ": game screen in target/screens/play-e1m" + map + "*.png; " + shots + " targets shot, the level ended");
			show(main, "summary-e1m" + map);
			if (Host.fragment(main, "dialog_newhighscore") != null) {
				Fragment dialog = Host.fragment(main, "dialog_newhighscore");
				((android.widget.EditText) dialog.getView().findViewById(R.id.PlayerName)).setText("Agent Nine");
				Host.click(main, R.id.buttonDone);
				Host.idleUntil(() -> main.findViewById(R.id.ctrlGameProgressSaving).getVisibility() != android.view.View.VISIBLE, "the save");
				show(main, "summary-e1m" + map + "-named");
			}
			if (map == 1) {
				Host.click(main, R.id.next_level);
				show(main, "details-e1m2");
			}
		}
	}

	static void show(Menu_EpisodeSelect main, String name) throws Exception {
		for (Fragment fragment : Host.fragments(main)) {
			if (fragment == null || !fragment.isAdded()) continue;
			System.out.println("== open: " + fragment.getTag());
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
