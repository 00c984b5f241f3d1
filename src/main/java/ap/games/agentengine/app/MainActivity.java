/*
 * Base activity for the game: it shows menus as fragments in one container and sends key and
 * options-menu events to the topmost AgentMenu on the back stack. It finishes itself when the back
 * stack empties, unless keepActivityVisible asks to skip that once. Lifecycle callbacks drive the
 * music: onResume allows it, gaining window focus checks alerts and starts menu music, and onPause
 * pauses it. Saving runs doSaveGameProgress on a background thread padded to MIN_SAVE_TIME.
 * Meanwhile UpdateLoadingIconTask polls _endGameProgress on mHandler every 100 ms and calls
 * endProgress once the thread sets it. Subclasses supply the layout, menus, alerts, ads and error
 * reporting through the abstract hooks.
 */
package ap.games.agentengine.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import ap.Analytics;
import ap.Application;
import ap.Settings;
import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentengine.MusicList;
import ap.games.engine.ExternalServices;
import ap.games.engine.GameOptions;
import ap.games.engine.audio.MusicPlayer;
import ap.io.ResourceManager;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Acts as the uncaught exception handler for threads and as its own back stack listener. The
 * listener is added in onResume and removed in onPause, so back stack events only arrive while the
 * activity is resumed.
 */
public abstract class MainActivity extends FragmentActivity implements
		Thread.UncaughtExceptionHandler, FragmentManager.OnBackStackChangedListener {

	/********************************************************************
	 * static members
	 ********************************************************************/

	// this is the minimum time the main thread's loading bar will spin for. (In
	// milliseconds)
	public static final long MIN_SAVE_TIME = 500;

	public static Analytics sAnalytics = null;

	/**
	 * While false, shouldShowFullscreenAd always returns false, whatever the stored counter is.
	 */
	public static boolean FIRST_GAME_OPENED = false;

	/**
	 * Set by configureExceptionHandling and returned by getCurrent; holds the last instance that
	 * configured exception handling.
	 */
	private static MainActivity sCurrentMain = null;

	/********************************************************************
	 * members
	 ********************************************************************/

	protected Handler mHandler = new Handler();
	/**
	 * Captured in the constructor as the constructing thread, and cleared in onDestroy.
	 */
	protected Thread mUiThread = null;
	/**
	 * Created lazily by saveProgress; unscheduled and nulled by endProgress and onDestroy.
	 */
	protected UpdateLoadingIconTask _loadingTask = null;
	/**
	 * Non-null from the start of a save until endProgress, so saveProgress ignores calls that
	 * overlap a running save.
	 */
	protected SaveGameProgressThread _saveGameProgressThread = null;

	/**
	 * Dismissed and nulled by clearAlertDialog, checkForAlertConditions and onDestroy.
	 */
	protected AgentDialog mAlertDialog = null;

	/**
	 * Written by the save thread and read by UpdateLoadingIconTask on the handler; endProgress
	 * resets it to false for the next save.
	 */
	protected boolean _endGameProgress = false;
	/**
	 * True only between onResume and onPause; enableMainMenuMusic needs both this and
	 * _windowHasFocus before it plays.
	 */
	protected boolean _canResumeMusic = false;
	protected boolean _windowHasFocus = false;
	/**
	 * Set when enableMainMenuMusic is called while music cannot play yet, and cleared when it does
	 * play.
	 */
	protected boolean _queuePlayMusic = false;

	// used for when the back stack becomes empty: true means don't finish the
	// activity this time (and reset to false), false means finish it.
	public boolean keepActivityVisible = true;

	/********************************************************************
	 * // constructor ...
	 ********************************************************************/

	public MainActivity() {
		mUiThread = Thread.currentThread();
	}

	/********************************************************************
	 * ... MainActivity ...
	 ********************************************************************/

	/**
	 * 
	 * @return true if the key was handled, false if not.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		// Stays false if an exception is reported, so the key then counts as unhandled.
		boolean keyHandled = false;

		try {
			// Volume keys are not consumed here; while music plays, the player is set back to the
			// game's offset music volume, and the key still goes to the menu and super.
			if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
					|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
				if (ap.games.engine.audio.MusicPlayer.isPlaying()) {
					ap.games.engine.audio.MusicPlayer
							.setVolume(GameOptions.getOffsetMusicVolume());
				}
			}

			// The topmost AgentMenu gets the key first; super sees it only when the menu did not
			// consume it.
			AgentMenu currentMenu = getCurrentMenu();

			if (currentMenu != null && currentMenu.onKeyDown(keyCode, event)) {
				keyHandled = true;
			}

			if (!keyHandled) {
				keyHandled = super.onKeyDown(keyCode, event);
			}

		} catch (Exception e) {
			reportError(e);
		}

		return keyHandled;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean keyHandled = false;

		try {
			AgentMenu currentMenu = getCurrentMenu();

			if (currentMenu != null && currentMenu.onKeyUp(keyCode, event)) {
				keyHandled = true;
			}

			if (!keyHandled) {
				keyHandled = super.onKeyUp(keyCode, event);
			}

		} catch (Exception e) {
			reportError(e);
		}

		return keyHandled;
	}

	/**
	 * Animation resource ids used by openAgentDialog; 0 asks FragmentTransaction for no custom
	 * animation.
	 */
	protected int getMenuAnimationIn() {
		return 0;
	}

	protected int getMenuAnimationOut() {
		return 0;
	}

	/********************************************************************
	 * ... ExternalServices ...
	 ********************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs first so that exceptions during the rest of setup already reach reportError.
		configureExceptionHandling();

		// Toggle full screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// make it so the hard volume keys control the music stream instead of
		// the ringer
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The layout must be set before the subclass configure hooks, which may look up its views.
		setContentView(getLayoutId());

		configureEngineConstants();
		configureCustomControls();
		configureAdvertisements();

		clearAllFragments(); // in case they're hanging around from before.

		Thread.setDefaultUncaughtExceptionHandler(this);
		Thread.currentThread().setUncaughtExceptionHandler(this);
	}

	/**
	 * popBackStackImmediate pops synchronously, so the count check sees each pop take effect; an
	 * empty back stack makes this a no-op.
	 */
	private final void clearAllFragments() {
		FragmentManager fm = getSupportFragmentManager();
		while (fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Until progress is loaded, the subclass shows its loading screen. After that, the main
		// menu is opened if absent, and keepActivityVisible is set false so a later empty back
		// stack finishes the activity.
		if (!isGameProgressLoaded()) {
			openLoadingScreen();
		} else {
			if (!containsMainMenu()) {
				openMainMenu();
				keepActivityVisible = false;
			}
		}

	}

	@Override
	public final void onPause() {
		super.onPause();

		// Without this, menus popped while paused could empty the stack and finish the activity
		// through onBackStackChanged.
		getSupportFragmentManager().removeOnBackStackChangedListener(this);

		MusicPlayer.pause();

		// Clearing both flags makes enableMainMenuMusic queue a request instead of playing until
		// resume and focus return.
		_canResumeMusic = false;
		_windowHasFocus = false;

	}

	@Override
	public final void onResume() {
		super.onResume();
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// Alerts depend on the main menu, which exists only after progress loads.
		if (isGameProgressLoaded()) {
			checkForAlertConditions();
		}

		// Music does not start here; it starts from onWindowFocusChanged once focus arrives with
		// this flag set.
		_canResumeMusic = true;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Removes the pending polling task so it cannot run after destroy.
		if (mHandler != null) {
			if (_loadingTask != null) {
				mHandler.removeCallbacks(_loadingTask);
			}
			mHandler = null;
		}
		mUiThread = null;

		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		_loadingTask = null;
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Recorded for enableMainMenuMusic, which needs focus as well as a resumed state.
		_windowHasFocus = hasFocus;

		if (hasFocus) {
			checkForAlertConditions();

			// Menu music starts only when progress is loaded, the activity is resumed and the top
			// menu allows it.
			if (isGameProgressLoaded() && _canResumeMusic && getCurrentMenu() != null
					&& getCurrentMenu().canPlayMenuMusic()) {
				enableMainMenuMusic();
			}
		}
	}

	/**
	 * Brings the home launcher forward; this activity is not finished.
	 */
	public final void returnToHomeScreen() {
		Intent homeScreen = new Intent(Intent.ACTION_MAIN);
		homeScreen.addCategory(Intent.CATEGORY_HOME);
		homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(homeScreen);
	}

	protected final void enableMainMenuMusic() {
		// When paused or unfocused, nothing plays and only _queuePlayMusic records that music was
		// asked for.
		if (_canResumeMusic && _windowHasFocus) {
			_queuePlayMusic = false;

			try {
				int mainMenuMusic = getMainMenuMusic();

				// only switch songs if the main menu music isn't already loaded
				if (MusicPlayer.getCurrentDefinitionId() != mainMenuMusic) {
					MusicList.MusicDefinition music = MusicList.get(mainMenuMusic);
					// An unknown id leaves the current song unchanged, and start still runs.
					if (music != null) {
						ResourceManager.ResourceHandle handle = music
								.getResourceHandle(getResources());
						MusicPlayer.setSong(getApplicationContext(), handle);
					}
				}

				MusicPlayer.setVolume(GameOptions.getOffsetMusicVolume());
				MusicPlayer.start();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} else if (!_queuePlayMusic) {
			_queuePlayMusic = true;
		}
	}

	/********************************************************************
	 * ... Function Interface ...
	 ********************************************************************/

	abstract protected void configureAdvertisements();

	/**
	 * Id of the view group that openFragment adds menus to.
	 */
	abstract protected int getContentContainerId();

	abstract protected void getAdFreeVersion();

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		AgentMenu currentMenu = getCurrentMenu();
		if (currentMenu != null) {
			return currentMenu.onMenuOpened(featureId, menu);
		} else {
			return super.onMenuOpened(featureId, menu);
		}
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);

		AgentMenu currentMenu = getCurrentMenu();
		if (currentMenu != null) {
			currentMenu.onOptionsMenuClosed(menu);
		}
	}

	public final boolean shouldShowFullscreenAd() {

		boolean shouldShowFullscreenAd = false;

		// The threshold is the minimum frequency plus a value from Util.getRandom(delta), which
		// stays 0 if that call throws. Example: min 3 and random 2 give a threshold of 5, so a
		// stored count of 4 returns false and 5 returns true.
		if (MainActivity.FIRST_GAME_OPENED) {

			SharedPreferences sharedPrefs = MainActivity.this
					.getSharedPreferences("ad-data", Context.MODE_PRIVATE);

			int minShowFreq = Settings.applicationSettings.getSetting(
					AppSettingKeys.APPLICATION_SETTING_FULLSCREEN_AD_FREQUENCY_MIN)
					.getIntegerValue();
			int maxShowFreq = Settings.applicationSettings.getSetting(
					AppSettingKeys.APPLICATION_SETTING_FULLSCREEN_AD_FREQUENCY_MAX)
					.getIntegerValue();
			int delta = maxShowFreq - minShowFreq;
			int random = 0;
			try {
				random = Util.getRandom(delta);
			} catch (Exception e) {

			}

			// Counter kept under "num-shown" in the private "ad-data" preferences; it defaults to
			// 0 when absent.
			int currentCount = sharedPrefs.getInt("num-shown", 0);

			if (currentCount >= minShowFreq + random) {
				shouldShowFullscreenAd = true;
			}
		}

		return shouldShowFullscreenAd;
	}

	public final void incrementFullscreenAdCounter() {
		SharedPreferences sharedPrefs = MainActivity.this.getSharedPreferences(
				"ad-data", Context.MODE_PRIVATE);
		int currentCount = sharedPrefs.getInt("num-shown", 0);
		// Reads then writes the counter; commit writes synchronously before returning.
		sharedPrefs.edit().putInt("num-shown", currentCount + 1).commit();
	}

	public final void resetFullscreenAdCounter(int newCount) {
		SharedPreferences sharedPrefs = MainActivity.this.getSharedPreferences(
				"ad-data", Context.MODE_PRIVATE);
		sharedPrefs.edit().putInt("num-shown", newCount).commit();
	}

	/**
	 * Any active network counts, without testing whether it actually reaches the internet.
	 */
	protected final boolean hasInternetConnection() {
		return (((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo() != null);
	}

	/**
	 * A missing value reads as 0, which means not in airplane mode.
	 */
	protected final boolean isAirplaneMode() {
		return (android.provider.Settings.System.getInt(
				getContentResolver(),
				android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
	}

	abstract protected void setAirplaneModeAlert();

	abstract protected void setNoInternetAlert();

	/**
	 * Dismiss failures are swallowed, and the field is nulled either way.
	 */
	public final void clearAlertDialog() {
		if (mAlertDialog != null) {
			try {
				mAlertDialog.dismiss();
			} catch (Exception e) {
				// discard exception, we were intending to clear the popup
				// anyway.
			}
			mAlertDialog = null;
		}
	}

	public final boolean checkForAlertConditions() {

		boolean alertThisPush = false;

		// Checked only when ads are shown and the main menu exists. Any old dialog is cleared
		// first, then airplane mode takes precedence over the no-internet alert, and at most one
		// is raised per call.
		if (Constants.showAdvertisements && containsMainMenu()) {

			clearAlertDialog();

			if (isAirplaneMode()) {
				alertThisPush = true;

				setAirplaneModeAlert();
			} else {
				if (!hasInternetConnection()) {
					alertThisPush = true;

					setNoInternetAlert();
				}
			}
		}

		// no alert wanted, but if an alert is currently up, empty it.
		if (!alertThisPush && mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		return alertThisPush;
	}

	/*********************************************************************************
	 * ... URL links ...
	 *********************************************************************************/

	public final boolean hasApplicationSettings() {
		// True when at least one activity resolves the app-details settings action.
		return isIntentAvailable(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	}

	public final void showApplicationsSettings() {
		final Intent appDetailsIntent = new Intent()
				.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
				.setData(Uri.fromParts("package", Application.strPackageName,
						null));
		startActivity(appDetailsIntent);
	}

	public final void exitApplication() {
		{
			// Ends this process at once, so no further lifecycle callbacks run.
			android.os.Process.killProcess(android.os.Process.myPid());
		} // exit application in general
	}

	public final void restartApplication() {
		// The launcher activity starts again in a new task, and this process ends.
		startActivity(getPackageManager().getLaunchIntentForPackage(Application.strPackageName)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		exitApplication();
	}

	/*********************************************************************************
	 * ... Menu Opening/Closing ...
	 *********************************************************************************/

	private final void openFragment(Fragment parent, Fragment fragment,
			String tag, boolean addToBackStack) {
		// A fragment with the same tag is first popped along with everything above it, so each tag
		// appears at most once. The new fragment then replaces the container's content when a
		// parent is given, or is added on top otherwise.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
		if (oldFragment != null) {
			// popBackStack is queued, not immediate; it is queued before the commit below, so it
			// runs first.
			fragmentManager.popBackStack(tag,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		if (parent != null) {
			fragmentTransaction.replace(getContentContainerId(), fragment, tag);
		} else {
			fragmentTransaction.add(getContentContainerId(), fragment, tag);
		}

		if (addToBackStack) {
			// The entry is named with the tag, which is what getCurrentMenu and closeMenu look up.
			fragmentTransaction.addToBackStack(tag);
		}

		fragmentTransaction.commit();

		// The cast requires the fragment to be an AgentMenu; both openAgentMenu overloads pass
		// one. Loading menus skip the alert check.
		if (!isLoadingMenu((AgentMenu) fragment)) {
			checkForAlertConditions();
		}
	}

	abstract protected boolean isLoadingMenu(AgentMenu agentMenu);

	protected final void openAgentDialog(AgentDialog agentDialog) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Any dialog with the same tag is removed in the same transaction that shows the new one.
		Fragment oldFragment = fragmentManager.findFragmentByTag(agentDialog
				.getAgentTag());
		if (oldFragment != null) {
			fragmentTransaction.remove(oldFragment);
		}

		fragmentTransaction.setCustomAnimations(getMenuAnimationIn(),
				getMenuAnimationOut());
		// Because the entry has no name, the back key dismisses the dialog.
		fragmentTransaction.addToBackStack(null);

		// show adds the dialog to this transaction and commits it.
		agentDialog.show(fragmentTransaction, agentDialog.getAgentTag());
	}

	protected final void openAgentMenu(AgentMenu agent, boolean addToBackStack) {
		openAgentMenu(null, agent, addToBackStack);
	}

	protected final void openAgentMenu(Fragment parent, AgentMenu agent,
			boolean addToBackStack) {
		openFragment(parent, agent, agent.getAgentTag(), addToBackStack);
	}

	/**
	 * Removal is not recorded on the back stack; an unknown tag is ignored.
	 */
	protected final void removeFragment(String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
		if (oldFragment != null) {
			fragmentManager.beginTransaction().remove(oldFragment).commit();
		}
	}

	protected final void removeFragment(Fragment oldFragment) {
		getSupportFragmentManager().beginTransaction().remove(oldFragment)
				.commit();
	}

	protected final void closeMenu(String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
		// Only AgentMenu fragments are closed. The pop is queued while onFinish runs immediately,
		// and errors from onFinish are reported rather than thrown.
		if (oldFragment != null && oldFragment instanceof AgentMenu) {
			fragmentManager.popBackStack(tag,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);

			try {
				((AgentMenu) oldFragment).onFinish();
			} catch (Exception e) {
				reportError(e);
			}
		}
	}

	protected final void closeAllMenus() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		// Each pop runs synchronously, so the count check sees it; the loop always tries one pop
		// even when the stack is already empty.
		do {
			fragmentManager.popBackStackImmediate(); // dispose of any loose menus that may not have been
						// cleared.
		} while (fragmentManager.getBackStackEntryCount() > 0);
	}

	public final boolean hasAgentMenu(String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		return (fragmentManager.findFragmentByTag(tag) != null);
	}

	public final void goBack() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Queues a pop of the top entry; it takes effect after the current call returns.
		fragmentManager.popBackStack();
	}

	public AgentMenu getCurrentMenu() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		// Walks entries from top to bottom and looks each up by its name as a fragment tag; the
		// first AgentMenu found wins. Example: entries "main" then "options", with both
		// AgentMenus, return the "options" menu.
		for (int i = fragmentManager.getBackStackEntryCount(); i > 0; i--) {
			Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager
					.getBackStackEntryAt(i - 1).getName());

			if (fragment != null && fragment instanceof AgentMenu) {
				return (AgentMenu) fragment;
			}
		}

		return null;
	}

	/*********************************************************************************
	 * ... Utility Functionality ...
	 *********************************************************************************/

	public final void showNotification(String text) {
		// Shown as a long toast.
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public final void showNotification(int id) {
		showNotification(getString(id));
	}

	/*********************************************************************************
	 * ... Exception Handling ...
	 *********************************************************************************/

	abstract protected void reportError(Throwable ex);

	protected final void sendEmail(String message, String subject,
			String chooserTitle) {
		// Opens an app chooser for the email, then finishes this activity right after launching
		// it.
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.setType(Constants.EMAIL_MIMETYPE);
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "developer@mail.example" });

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

		emailIntent.putExtra(Intent.EXTRA_TEXT, message);

		startActivity(Intent.createChooser(emailIntent, chooserTitle));

		finish();
	}

	protected final void configureExceptionHandling() {
		// route uncaught exceptions to this activity.
		sCurrentMain = this;
		Thread.currentThread().setUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	abstract protected void clearException();

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// Only forwards to reportError; it does not end the process itself.
		reportError(ex);
	}

	/**
	 * May be null before any instance has run configureExceptionHandling.
	 */
	public static MainActivity getCurrent() {
		return sCurrentMain;
	}

	/*********************************************************************************
	 * ... Application Data Access ...
	 *********************************************************************************/

	public final boolean isIntentAvailable(String action) {

		final PackageManager packageManager = getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// An empty result list means no activity can handle the action.
		return list.size() > 0;

	}

	/*********************************************************************************
	 * ... Listener Functionality ...
	 *********************************************************************************/

	@Override
	public final void onBackStackChanged() {
		// Runs only while resumed. When the stack becomes empty, a true keepActivityVisible is
		// consumed once, flipped to false, and the activity stays; otherwise it finishes.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			if (keepActivityVisible) {
				keepActivityVisible = false;
			} else {
				finish();
			}
		}
	}

	public final void vibrate(long timeInMilliSeconds) {
		ExternalServices.vibrate(timeInMilliSeconds);
	}

	/*********************************************************************************
	 * ... Game Data ...
	 *********************************************************************************/

	public final void saveProgress(boolean doBackup) {
		// ignore calls while a save is already running
		if (_saveGameProgressThread == null && isGameProgressLoaded()) {

			// Ignored while a save is running or before progress is loaded. startProgress lets the
			// subclass show progress, then the save thread starts and polling begins after 100 ms.
			startProgress();

			_saveGameProgressThread = new SaveGameProgressThread(doBackup);
			_saveGameProgressThread.start();

			if (_loadingTask == null) {
				_loadingTask = new UpdateLoadingIconTask();
			}
			// Removing before posting keeps at most one pending copy of the task.
			mHandler.removeCallbacks(_loadingTask);

			mHandler.postDelayed(_loadingTask, 100);
		}
	}

	abstract protected boolean isGameProgressLoaded();

	/**
	 * Runs on mHandler and re-posts itself every 100 ms until the save thread sets the flag, then
	 * calls endProgress. Example: a save padded to 500 ms ends on the first poll after that, about
	 * 600 ms after the start.
	 */
	public class UpdateLoadingIconTask implements Runnable {

		@Override
		public void run() {
			if (_endGameProgress) {
				endProgress();
			} else {
				mHandler.removeCallbacks(this);

				mHandler.postDelayed(this, 100);
			}
		}
	}

	/**
	 * Runs doSaveGameProgress off the main thread and always sets the finished flag, even when the
	 * save fails.
	 */
	public class SaveGameProgressThread extends Thread {

		private boolean mDoBackup = false;

		public SaveGameProgressThread(boolean doBackup) {
			mDoBackup = doBackup;
		}

		@Override
		public final void run() {
			try {
				// uptimeMillis measures the save without being affected by changes to the wall
				// clock.
				long progressStartTime = SystemClock.uptimeMillis();
				doSaveGameProgress(mDoBackup);
				long elapsedTime = SystemClock.uptimeMillis() - progressStartTime;

				// Pads short saves so the progress stays visible. Example: a 180 ms save sleeps
				// 320 ms; a save of 500 ms or more does not sleep beyond that.
				if (elapsedTime <= MIN_SAVE_TIME) {
					Thread.sleep(MIN_SAVE_TIME - elapsedTime);
				}

				// Set after the save and the padding sleep, or from the catch block if either
				// throws, so the polling task always ends.
				markGameProgressFinished();
			} catch (Exception e) {
				e.printStackTrace();
				markGameProgressFinished();
			}
		}
	}

	/**
	 * Called on SaveGameProgressThread, not on the main thread.
	 */
	abstract protected void doSaveGameProgress(boolean doBackup);

	abstract protected void onMainActivityDestroy();

	protected final void markGameProgressFinished() {
		// polled by UpdateLoadingIconTask, which then ends the progress display
		_endGameProgress = true;
	}

	/**
	 * Called from onStart for as long as isGameProgressLoaded is false.
	 */
	abstract protected void openLoadingScreen();

	/**
	 * Gates both the opening of the main menu in onStart and the alert checks.
	 */
	abstract protected boolean containsMainMenu();

	abstract protected void openMainMenu();

	abstract protected void startProgress();

	protected void endProgress() {
		/* After the Loading bar has displayed for the minimum time. */

		if (mHandler != null) {
			// mHandler is null after onDestroy, so unscheduling is skipped then.
			if (_loadingTask != null) {
				mHandler.removeCallbacks(_loadingTask);
			}
		}

		if (_loadingTask != null) {
			_loadingTask = null;
		}

		if (_saveGameProgressThread != null) {
			// The thread has normally already returned, because it sets the flag as its last step.
			_saveGameProgressThread.interrupt();
			_saveGameProgressThread = null;
		}

		// Resetting the flag and nulling the task and thread lets saveProgress accept the next
		// save.
		_endGameProgress = false;
	}

	/*********************************************************************************
	 * ... Default Screen Sizing ...
	 *********************************************************************************/

	abstract public boolean isSmallScreen();

	abstract public boolean isLargeScreen();

	abstract public boolean isExtraLargeScreen();

	/*********************************************************************************
	 * ... Extension Methods ...
	 *********************************************************************************/

	abstract protected ViewGroup getContentContainer();

	/**
	 * Set as the content view in onCreate, before the configure hooks run.
	 */
	abstract protected int getLayoutId();

	abstract protected boolean containsLoadingMenu();

	abstract protected void configureEngineConstants();

	abstract protected void configureCustomControls();

	/**
	 * The id is looked up in MusicList and compared with MusicPlayer's current definition id.
	 */
	abstract protected int getMainMenuMusic();
}
