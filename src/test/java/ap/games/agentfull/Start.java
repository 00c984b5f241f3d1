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
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Host.newProcess();
		Menu_EpisodeSelect main = Host.start();
		show(main, "main");
	}

	/** A later start: the first start's welcome closed (which saves the progress), then the game started anew. */
	@Test
	public void nextStart() throws Exception {
		Host.newProcess();
		Menu_EpisodeSelect first = Host.start();
		Host.waitForSave(first);
		Host.click(first, R.id.buttonDone);
		Host.waitForSave(first);
		Host.newProcess();
		show(Host.start(), "next-start");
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
