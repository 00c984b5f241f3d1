package ap.games.agentfull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run under Robolectric, and nothing of the game's: starts the launcher
 * activity, idles the main looper, waits for the game's background tasks, lets Robolectric's
 * MediaPlayer create the sounds it is asked for, and reads back what the screen shows.
 */
public final class Host {

	private Host() {}

	/** Launches Menu_EpisodeSelect as the launcher does and runs it until the main menu is open. */
	public static Menu_EpisodeSelect start() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Menu_EpisodeSelect main = Robolectric.buildActivity(Menu_EpisodeSelect.class).setup().get();
		idleUntil(() -> fragment(main, "menu_main") != null, "the main menu");
		return main;
	}

	/** Idles the main looper, letting background tasks finish, until the condition holds. */
	public static void idleUntil(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("never reached " + what);
			SystemClock.sleep(20);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Fragment fragment(FragmentActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The fragments (menus and dialogs) that are open, oldest first; support-v4 r7 keeps them in mAdded. */
	@SuppressWarnings("unchecked")
	public static List<Fragment> fragments(FragmentActivity activity) {
		try {
			Field added = activity.getSupportFragmentManager().getClass().getDeclaredField("mAdded");
			added.setAccessible(true);
			List<Fragment> list = (List<Fragment>) added.get(activity.getSupportFragmentManager());
			return list == null ? new ArrayList<Fragment>() : new ArrayList<Fragment>(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks a view of the screen as a finger would and lets the game answer. */
	public static void click(Activity activity, int id) {
		View view = activity.getWindow().getDecorView().findViewById(id);
		if (view == null) {
			for (Fragment dialog : fragments((FragmentActivity) activity)) {
				if (dialog != null && dialog instanceof android.support.v4.app.DialogFragment
						&& ((android.support.v4.app.DialogFragment) dialog).getDialog() != null) {
					View found = ((android.support.v4.app.DialogFragment) dialog).getDialog().findViewById(id);
					view = found != null ? found : view;
				}
			}
		}
		if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on screen");
		view.performClick();
		idle();
	}

	/** The texts of the visible text views under a view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view == null || view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** Draws a view as the screen shows it into a PNG file. */
	public static void screenshot(View view, File file) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Types text into an edit box of the dialog on top, as the keyboard would. */
	public static void type(int id, String text) {
		((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
	}

	/**
	 * What a new process gives the game and Robolectric's one process for all tests does not: the
	 * statics the start reads (progress, options, settings) as they are before any start.
	 */
	public static void newProcess() {
		ap.games.engine.GameOptions.reset();
		ap.games.agentshooter.GameProgress.reset();
		ap.games.agentshooter.GameProgress.dispose();
		ap.games.agentshooter.GameProgress.difficulty = ap.games.agentshooter.GameProgress.Difficulty.MEDIUM;
		ap.games.agentshooter.GameProgress.lastMessageHashCode = 0;
		ap.games.agentshooter.GameProgress.numberOfGamesAttempted = 0;
		ap.games.agentshooter.GameProgress.numberOfGamesFinished = 0;
		ap.games.agentshooter.GameProgress.numberOfGamesWon = 0;
		ap.games.agentshooter.GameProgress.numberOfMultiplayerGamesAttempted = 0;
		ap.games.agentshooter.GameProgress.numberOfMultiplayerGamesPlayed = 0;
		ap.games.agentengine.GameProgressReader.useHashCodes = true;
		MenuMain.IS_UPGRADE_FROM_AD_VERSION = false;
		ap.Settings.applicationSettings = new ap.configuration.AppSettings();
		ap.Settings.adQueryOrder = null;
	}

	/** Lets a save of the game's progress run to its end (the saving icon hidden again). */
	public static void waitForSave(Activity main) {
		View icon = main.findViewById(R.id.ctrlGameProgressSaving);
		idleUntil(() -> icon.getVisibility() != View.VISIBLE, "the end of the save");
	}

	/**
	 * Starts as a new process would (see newProcess) after this progress was saved: pairs of a name
	 * as GameProgress saves it and an Integer, Long or String value, stored as GameProgressWriter
	 * stores them (hashed names, in the preferences EngineConfiguration names).
	 */
	public static Menu_EpisodeSelect startWith(Object... saved) {
		newProcess();
		android.content.SharedPreferences.Editor prefs = org.robolectric.RuntimeEnvironment.getApplication()
				.getSharedPreferences("gameprogress", android.content.Context.MODE_PRIVATE).edit();
		for (int i = 0; i < saved.length; i += 2) {
			String key = "e" + ap.common.Convert.toHashcode((String) saved[i]);
			if (saved[i + 1] instanceof Long) prefs.putLong(key, (Long) saved[i + 1]);
			else if (saved[i + 1] instanceof String) prefs.putString(key, (String) saved[i + 1]);
			else prefs.putInt(key, (Integer) saved[i + 1]);
		}
		prefs.commit();
		return start();
	}

	/** Robolectric's Gallery/Spinner otherwise reports a selection at once with no item view, as no device does. */
	static {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}
}
