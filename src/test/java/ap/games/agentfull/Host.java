package ap.games.agentfull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import ap.games.agentshooter.AgentShooterGameContext;

/**
 * The host's part of a run under Robolectric, and nothing of the game's: starts the launcher
 * activity, idles the main looper, waits for the game's background tasks, lets Robolectric's
 * MediaPlayer create the sounds it is asked for, and reads back what the screen shows.
 */
public final class Host {

	private Host() {}

	/** Launches Menu_EpisodeSelect as the launcher does and runs it until the main menu is open. */
	public static Menu_EpisodeSelect start() {
		// Every data source gets a 200 ms duration and no preparation delay, so sound creation
		// does not fail.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// setup runs the activity through create, start, post-create, resume and visible.
		Menu_EpisodeSelect main = Robolectric.buildActivity(Menu_EpisodeSelect.class).setup().get();
		idleUntil(() -> fragment(main, MenuMain.AGENT_TAG) != null, "the main menu");
		return main;
	}

	/** Starts as start() does, with the start's settings fetch pointed (ap.configuration.host, this start only) at the settings stand-in serving these settings. */
	public static Menu_EpisodeSelect startServed(String settings) throws Exception {
		try (settingsserver.SettingsServer server = new settingsserver.SettingsServer(settings)) {
			// Set before start so the settings fetch sees it; the finally clears it even when
			// start throws.
			System.setProperty("ap.configuration.host", server.host());
			System.out.println("== settings served at " + server.host());
			return start();
		} finally {
			System.clearProperty("ap.configuration.host");
		}
	}

	/** Idles the main looper, letting background tasks finish, until the condition holds. */
	public static void idleUntil(BooleanSupplier condition, String what) {
		// 30 s of wall time. The looper is idled before the first check, so a condition that
		// already holds still drains pending work.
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
			// Read from the manager's runtime class; a missing field ends in AssertionError.
			Field added = activity.getSupportFragmentManager().getClass().getDeclaredField("mAdded");
			added.setAccessible(true);
			List<Fragment> list = (List<Fragment>) added.get(activity.getSupportFragmentManager());
			// Copied so later fragment changes leave the returned list alone; null means no
			// fragment was ever added.
			return list == null ? new ArrayList<Fragment>() : new ArrayList<Fragment>(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The tag of the fragment (menu or dialog) opened last. */
	public static String top(FragmentActivity activity) {
		List<Fragment> open = fragments(activity);
		// Throws IndexOutOfBoundsException when no fragment is open.
		return open.get(open.size() - 1).getTag();
	}

	/** Clicks a view of the screen as a finger would and lets the game answer. */
	public static void click(Activity activity, int id) {
		View view = activity.getWindow().getDecorView().findViewById(id);
		if (view == null) {
			// Dialog windows are not under the activity's decor view, so open dialogs are searched
			// too; a match in a later dialog wins.
			for (Fragment dialog : fragments((FragmentActivity) activity)) {
				if (dialog != null && dialog instanceof android.support.v4.app.DialogFragment
						&& ((android.support.v4.app.DialogFragment) dialog).getDialog() != null) {
					View found = ((android.support.v4.app.DialogFragment) dialog).getDialog().findViewById(id);
					view = found != null ? found : view;
				}
			}
		}
		// getResourceEntryName itself throws for an id with no resource name.
		if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on screen");
		// performClick runs the click handling directly with no touch position; idle then runs
		// what the click posted.
		view.performClick();
		idle();
	}

	/** The text of a text view on the screen, or under a view (a list row, a dialog's content). */
	public static String text(Activity activity, int id) {
		// Throws when the id is not found or the view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The texts of the visible text views under a view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Invisible and gone views are skipped together with their whole subtree.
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
		// Laid out at 800x480, the same size as the game Screen bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The file needs a parent directory; getParentFile is null for a bare name.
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
		// startWith stores hashed keys, so the reader must expect them.
		ap.games.agentengine.GameProgressReader.useHashCodes = true;
		MenuMain.IS_UPGRADE_FROM_AD_VERSION = false;
		// A fresh AppSettings, as before any settings were fetched.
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
		// Arguments come in pairs, so an odd count throws at saved[i + 1]. A value that is neither
		// Long nor String must be an Integer.
		for (int i = 0; i < saved.length; i += 2) {
			// Same key as GameProgressWriter.set with useHashCodes on, which newProcess sets.
			String key = "e" + ap.common.Convert.toHashcode((String) saved[i]);
			if (saved[i + 1] instanceof Long) prefs.putLong(key, (Long) saved[i + 1]);
			else if (saved[i + 1] instanceof String) prefs.putString(key, (String) saved[i + 1]);
			else prefs.putInt(key, (Integer) saved[i + 1]);
		}
		// Committed before start, so the game reads these values at startup.
		prefs.commit();
		return start();
	}

	/** Robolectric's Gallery/Spinner otherwise reports a selection at once with no item view, as no device does. */
	static {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	// -- The game screen: surface, canvas, clock and touches, as a device gives them --

	/**
	 * Robolectric's SurfaceView has no surface: its holder never calls surfaceCreated and gives no
	 * canvas. This one (registered with @Config(shadows = Host.GameSurface.class)) hands the game a
	 * canvas over an 800x480 bitmap, one frame each time the host lets the display refresh.
	 */
	@Implements(SurfaceView.class)
	public static class GameSurface extends ShadowSurfaceView {
		/**
		 * One Screen per shadowed view, so each view keeps its own bitmap and frame count.
		 */
		private final Screen screen = new Screen();

		@Implementation
		protected SurfaceHolder getHolder() {
			return screen;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return screen;
		}
	}

	public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		/**
		 * Starts with no permits: the game thread blocks in lockCanvas until play releases one.
		 */
		final Semaphore refresh = new Semaphore(0);
		final Surface surface = new Surface();
		/**
		 * Written on the game thread and polled by the test thread in play.
		 */
		volatile boolean waiting;
		volatile int frames;

		/** Like a display's vsync: blocks until the host lets the next frame be drawn. */
		@Override
		public Canvas lockCanvas() {
			// play polls this to tell that the game thread is back at a frame boundary.
			waiting = true;
			try {
				refresh.acquire();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// Returns no canvas on interrupt and sets the interrupt flag again for the caller.
				return null;
			} finally {
				waiting = false;
			}
			// Counted only after a permit was taken, so frames grows by one for each released
			// refresh.
			frames++;
			// Every frame draws on the same bitmap, so a screenshot shows whatever was drawn last.
			return new Canvas(bitmap);
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public Surface getSurface() {
			return surface;
		}
	}

	/** The game view of the open GamePlay menu. */
	public static SurfaceView gameView(Menu_EpisodeSelect main) {
		// Throws when no GamePlay fragment is open.
		return ((GamePlay) fragment(main, GamePlay.AGENT_TAG)).getRenderer().getView();
	}

	/** The surface of the game view comes up, as it does once the view is shown. */
	public static void surfaceCreated(SurfaceView view) {
		Screen screen = (Screen) shadowOf(view).getFakeSurfaceHolder();
		// Iterates a copy, so a callback that adds or removes callbacks does not break the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(screen.getCallbacks())) {
			callback.surfaceCreated(screen);
			// surfaceChanged follows surfaceCreated, as on a device, with the Screen's 800x480
			// size.
			callback.surfaceChanged(screen, PixelFormat.RGBA_8888, screen.bitmap.getWidth(), screen.bitmap.getHeight());
		}
		idle();
	}

	/**
	 * Lets the clock run for the given time, one 20 ms display frame at a time: the game thread
	 * draws a frame and runs one loop tick on each (none while it is paused). Stops early once
	 * there is no game thread.
	 */
	public static void play(Menu_EpisodeSelect main, SurfaceView view, long millis) {
		Screen screen = (Screen) shadowOf(view).getFakeSurfaceHolder();
		// Rounds up to whole 20 ms frames, e.g. 50 ms runs three; any positive millis runs at
		// least one.
		for (long t = 0; t < millis; t += 20) {
			waitForLoading(main);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Read before the release, so the wait below can tell when a new frame has been drawn.
			int frames = screen.frames;
			screen.refresh.release();
			long end = System.currentTimeMillis() + 20000;
			// Done once the game thread has drawn a frame and is blocked in lockCanvas again, i.e.
			// its tick is finished.
			while (!(screen.frames > frames && screen.waiting)) {
				GamePlay menu = (GamePlay) fragment(main, GamePlay.AGENT_TAG);
				Thread game = menu == null ? null : menu.getGameContext();
				// No live game thread, or 20 s passed: leftover permits are removed so a later
				// play starts from zero.
				if (game == null || !game.isAlive() || System.currentTimeMillis() > end) {
					screen.refresh.drainPermits();
					idle();
					return;
				}
				// A paused game sleeps instead of drawing, so play moves on to the next frame
				// instead of waiting.
				if (menu.getGameContext().paused() && game.getState() == Thread.State.TIMED_WAITING) {
					screen.refresh.drainPermits(); // asleep in the pause loop: it draws no frame
					break;
				}
				Thread.yield();
			}
		}
		idle();
	}

	/**
	 * On a device the clock runs on while the level loads, so loading is done long before the
	 * intro ends. Here the clock moves only when the host moves it: it waits for the loading thread.
	 */
	private static void waitForLoading(Menu_EpisodeSelect main) {
		GamePlay menu = (GamePlay) fragment(main, GamePlay.AGENT_TAG);
		AgentShooterGameContext game = menu == null ? null : menu.getGameContext();
		// Waits at most 20 s of wall time, and returns at once when no game or preloader is
		// running.
		long end = System.currentTimeMillis() + 20000;
		while (game != null && game.preloader != null && game.preloader.isRunning() && System.currentTimeMillis() < end) Thread.yield();
	}

	/** A finger taps the game view at a point of the screen (pixels), held for one frame. */
	public static void tap(Menu_EpisodeSelect main, SurfaceView view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		// Both events share one down time, which makes them one gesture. The frame in between lets
		// the game see the press before the release.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		play(main, view, 20);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		play(main, view, 20);
	}

	/** What the game view shows: its last frame, as a PNG file. */
	public static void screenshot(SurfaceView view, File file) throws Exception {
		Screen screen = (Screen) shadowOf(view).getFakeSurfaceHolder();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A finger drags on the game view from one point of the screen (pixels) to another, one frame a step. */
	public static void drag(Menu_EpisodeSelect main, SurfaceView view, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		play(main, view, 20);
		for (int step = 1; step <= 5; step++) {
			// Five equal steps, e.g. from x 100 to 200 the moves go to 120, 140, 160, 180 and 200.
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 5, y1 + (y2 - y1) * step / 5, 0));
			play(main, view, 20);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		play(main, view, 20);
	}
}
