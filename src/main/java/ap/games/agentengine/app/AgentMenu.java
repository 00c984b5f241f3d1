/*
 * Base fragment for menus that wraps each lifecycle callback so onAgentMenu* hooks can throw and
 * have the error sent to MainActivity.reportError. Beyond the hook dispatch, onStart records an
 * analytics screen view once per instance, onResume can turn on menu music, and onPause dispatches
 * tracked analytics. Each hook sits behind started, paused and destroyed flags that
 * getCurrentStateString exposes. The static maybeDestroyView walks a view tree depth first,
 * clearing children, backgrounds, images, text, listeners and tags; AgentDialog reuses it with
 * bitmap recycling, while menus call it without. onAgentMenuCreate is called from both onCreate
 * and onActivityCreated, so it runs twice when a menu is created.
 */
package ap.games.agentengine.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import ap.Analytics;
import ap.Settings;
import ap.configuration.AppSettings;
import ap.games.agentengine.Constants;
import ap.games.engine.GameOptions;

public abstract class AgentMenu extends Fragment implements View.OnClickListener {

	public static final long VIBRATION_SETTING_OPENMENU = 20;

	/**
	 * Set before the first tracking call and never cleared in this class, so a screen is tracked
	 * at most once per instance; it also gates dispatch in onPause.
	 */
	protected boolean mIsTracked = false;

	private View _contentView = null;
	private boolean mIsStarted = false;
	private boolean mIsPaused = false;
	/**
	 * Set at the start of onDestroy, before onAgentMenuDestroy runs.
	 */
	private boolean mIsDestroyed = false;

	private void maybeDestroyContentView() {
		if (_contentView != null) {
			doCallDestroyOnView(_contentView);
			_contentView = null;
		}
	}

	private void doCallDestroyOnView(View contentView) {
		// The view is detached from its parent first, then cleared without recycling bitmaps.
		ViewParent parent = contentView.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup) parent;
			vg.removeView(contentView);
		}
		//we'll start at the very top, without recycling bitmaps
		maybeDestroyView(contentView, false);
	}

	/**
	 * Children are cleared before their parent; the child count is read once, and removeAllViews
	 * runs only after the loop, so indices stay valid during recursion.
	 */
	protected final static void maybeDestroyView(View contentView, boolean recycleBitmaps) {
		if (contentView instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup) contentView;
			final int vgCount = vg.getChildCount();
			for (int i = 0; i < vgCount; i++) {
				maybeDestroyView(vg.getChildAt(i), recycleBitmaps);
			}
			// AdapterView does not support removeAllViews and throws
			// UnsupportedOperationException, so adapter-backed groups keep their children.
			if (!(contentView instanceof AdapterView<?>)) {
				vg.removeAllViews();
			}
			// LinearLayouts lose their background, RelativeLayouts keep theirs, and a Gallery only
			// loses its selection listener.
			if (vg instanceof LinearLayout) {
				final LinearLayout l = (LinearLayout) vg;
				l.setBackgroundDrawable(null);
				l.setBackgroundResource(0);
			} else if (vg instanceof RelativeLayout) {
				//relative layouts keep their background
			} else if (vg instanceof Gallery) {
				((Gallery) vg).setOnItemSelectedListener(null);
			}
		} else if (contentView instanceof TableRow) {
			((TableRow) contentView).setOnClickListener(null);
		} else if (contentView instanceof ImageView) {
			// The background bitmap is recycled only when recycleBitmaps is true; after that, both
			// the background and the image are cleared through every setter.
			final ImageView image = (ImageView) contentView;
			if (recycleBitmaps) {
				releaseDrawable(image.getBackground());
			}
			image.setBackgroundDrawable(null);
			image.setBackgroundResource(0);
			image.setImageBitmap(null);
			image.setImageDrawable(null);
			image.setImageResource(0);
		} else if (contentView instanceof Button) {
			// Button extends TextView, so it is tested before the TextView branch; buttons lose
			// their background rather than their text.
			final Button button = (Button) contentView;
			if (recycleBitmaps) {
				releaseDrawable(button.getBackground());
			}
			button.setBackgroundDrawable(null);
			button.setBackgroundResource(0);
		} else if (contentView instanceof TextView) {
			((TextView) contentView).setText(null);
		}
		// This second chain runs for every view, groups included, and clears the kind of listener
		// each view type accepts.
		if (contentView instanceof TableRow) {
			((TableRow) contentView).setOnClickListener(null);
		} else if (contentView instanceof Spinner) {
			// Spinner is tested before the general AdapterView branch because Spinner throws a
			// RuntimeException from setOnItemClickListener.
			final Spinner spinner = (Spinner) contentView;
			spinner.setOnItemSelectedListener(null);
			spinner.setOnItemLongClickListener(null);
		} else if (contentView instanceof AdapterView<?>) {
			((AdapterView<?>) contentView).setOnItemClickListener(null);
		} else {
			contentView.setOnClickListener(null);
		}
		// The tag is cleared last on every visited view.
		contentView.setTag(null);
	}

	/**
	 * Only a BitmapDrawable with a live bitmap is recycled; other drawables, and already recycled
	 * bitmaps, are left alone.
	 */
	private static final void releaseDrawable(Drawable bkgrnd) {
		if (bkgrnd instanceof BitmapDrawable) {
			BitmapDrawable d = (BitmapDrawable) bkgrnd;
			Bitmap b = d.getBitmap();
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
	}

	protected abstract View createView() throws Exception;

	public abstract String getAgentTag();

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			onAgentMenuCreate(savedInstanceState);
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Same replacement logic as AgentDialog, except that the old view is detached from its
		// parent and its bitmaps are not recycled.
		final View oldContentView = _contentView;
		try {
			final View view = createView();
			_contentView = view;
			return view;
		} catch (Exception ex) {
			throwError(ex);
			return null;
		} finally {
			if (oldContentView != null) {
				doCallDestroyOnView(oldContentView);
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		try {
			// Tracking is attempted on each onStart, before the start hook; mIsTracked limits it
			// to one report per instance.
			if (doAutoTrack()) {
				maybeTrackAnalytics(getClass().getName());
			}
			if (!mIsStarted) {
				mIsStarted = true;
				mIsPaused = false;
				onAgentMenuStart();
			}
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		try {
			onAgentMenuStop();
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		try {
			// Music is requested on every resume, before the resume hook, unless a subclass turns
			// it off.
			if (canPlayMenuMusic()) {
				getMain().enableMainMenuMusic();
			}
			if (mIsPaused) {
				mIsPaused = false;
				onAgentMenuResume();
			}
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		try {
			// Dispatch is attempted on every pause, before the pause hook, and only sends anything
			// once this menu has been tracked.
			if (doAutoTrackDispatch()) {
				maybeDispatchAnalytics();
			}
			if (mIsStarted && !mIsPaused) {
				mIsPaused = true;
				onAgentMenuPause();
			}
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		try {
			mIsDestroyed = true;
			onAgentMenuDestroy();
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	/**
	 * This is not a framework callback; onAgentMenuFinish runs only when a caller invokes onFinish
	 * explicitly.
	 */
	public final void onFinish() {
		try {
			onAgentMenuFinish();
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public final void onDestroyView() {
		// The content view is torn down before the framework finishes destroying the view
		// hierarchy.
		maybeDestroyContentView();
		super.onDestroyView();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// onAgentMenuCreate was already called from onCreate, so subclass create hooks must
			// tolerate running twice.
			onAgentMenuCreate(savedInstanceState);
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	protected boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return false;
	}

	protected boolean onKeyUp(final int keyCode, final KeyEvent event) {
		return false;
	}

	/**
	 * For a subclass named QuizMenu that has started but not paused, this returns "QuizMenu
	 * {menuStarted:true,menuPaused:false,menuDestroyed:false}".
	 */
	public String getCurrentStateString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append(" {menuStarted:");
		builder.append(mIsStarted);
		builder.append(",menuPaused:");
		builder.append(mIsPaused);
		builder.append(",menuDestroyed:");
		builder.append(mIsDestroyed);
		builder.append("}");
		return builder.toString();
	}

	public final boolean isMenuStarted() {
		return mIsStarted;
	}

	public final boolean isMenuPaused() {
		return mIsPaused;
	}

	public final boolean isMenuDestroyed() {
		return mIsDestroyed;
	}

	public final int getAppSettingAsInteger(int appSettingKey) {
		return getAppSetting(appSettingKey).getIntegerValue();
	}

	public final long getAppSettingAsLong(int appSettingKey) {
		return getAppSetting(appSettingKey).getLongValue();
	}

	public final float getAppSettingAsFloat(int appSettingKey) {
		return getAppSetting(appSettingKey).getFloatValue();
	}

	public final boolean getAppSettingAsBoolean(int appSettingKey) {
		return getAppSetting(appSettingKey).getBooleanValue();
	}

	public final String getAppSettingAsString(int appSettingKey) {
		return getAppSetting(appSettingKey).getStringValue();
	}

	public final AppSettings.ConfigSetting getAppSetting(final int settingKey) {
		return Settings.applicationSettings.getSetting(settingKey);
	}

	/**
	 * Lets callers check whether a key exists before using the typed getters above.
	 */
	public final boolean hasAppSetting(final int settingKey) {
		return Settings.applicationSettings.hasSetting(settingKey);
	}

	protected void onAgentMenuCreate(final Bundle savedInstanceState) throws Exception {}

	protected void onAgentMenuStart() throws Exception {}

	protected void onAgentMenuStop() throws Exception {}

	protected void onAgentMenuResume() throws Exception {}

	protected void onAgentMenuPause() throws Exception {}

	protected void onAgentMenuDestroy() throws Exception {}

	protected void onAgentMenuFinish() throws Exception {}

	public final View findViewById(int resId) {
		return _contentView != null ? _contentView.findViewById(resId) : null;
	}

	public final String getString(String stringResName) {
		// Resolves a string by resource name; a name that getIdentifier cannot find (id 0) throws
		// NullPointerException with that name.
		final int resId = this.getResources().getIdentifier(stringResName, "string", getApplicationContext().getPackageName());
		if (resId == 0) {
			throw new NullPointerException("Undefined string resource: " + stringResName);
		} else {
			return getString(resId);
		}
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {}

	public void openOptionsMenu() {
		getMain().openOptionsMenu();
	}

	public final void reportException(Throwable exception) {
		throwError(exception);
	}

	protected final void throwError(Throwable error) {
		// Falls back to printing the stack trace when no activity is attached.
		MainActivity act = getMain();
		if (act != null) {
			act.reportError(error);
		} else {
			error.printStackTrace();
		}
	}

	protected final boolean isIntentAvailable(final String intentAction) {
		return getMain().isIntentAvailable(intentAction);
	}

	protected final Context getApplicationContext() {
		return getMain().getApplicationContext();
	}

	public final void closeMenu() {
		// Closes the menu that the activity registered under this menu's own tag.
		closeMenu(getAgentTag());
	}

	public final void closeMenu(String agentTag) {
		getMain().closeMenu(agentTag);
	}

	protected final void openAgentMenu(AgentMenu menu, boolean addToBackStack) {
		final MainActivity act = getMain();
		if (act != null) {
			act.openAgentMenu(this, menu, addToBackStack);
		}
	}

	public final void openAgentMenu(AgentMenu menu) {
		openAgentMenu(menu, true);
	}

	public final void openAgentDialog(AgentDialog dialog) {
		final MainActivity act = getMain();
		if (act != null) {
			act.openAgentDialog(dialog);
		}
	}

	public View inflate(int layoutResId) {
		// attachToRoot is false, so the content container only supplies layout parameters, and the
		// caller adds the view.
		return LayoutInflater.from(getActivity()).inflate(layoutResId, getMain().getContentContainer(), false);
	}

	public final void vibrate(long duration) {
		final MainActivity act = getMain();
		if (act != null) {
			act.vibrate(duration);
		}
	}

	public final boolean isSmallScreen() {
		return getMain().isSmallScreen();
	}

	public final boolean isLargeScreen() {
		return getMain().isLargeScreen();
	}

	public final boolean isExtraLargeScreen() {
		return getMain().isExtraLargeScreen();
	}

	public MainActivity getMain() {
		return (MainActivity) getActivity();
	}

	public final void saveProgress() {
		saveProgress(true);
	}

	public final void saveProgress(boolean doBackUp) {
		getMain().saveProgress(doBackUp);
	}

//----- Analytics -----

	protected boolean canPlayMenuMusic() {
		return true;
	}

	protected boolean doAutoTrack() {
		return true;
	}

	protected boolean doAutoTrackDispatch() {
		return true;
	}

	protected boolean canTrackAnalytics() {
		// All three must hold: the build-time flag, the user's anonymous-usage option, and the app
		// setting keyed by disable-all-tracking being false.
		return Constants.trackAnalytics
				&& GameOptions.submitAnonymousUsageData
				&& !(getAppSetting(AppSettingKeys.APPLICATION_SETTING_DISABLEALLTRACKING).getBooleanValue());
	}

	protected final Analytics getAnalyticsTracker() {
		// The tracker is a static shared through MainActivity; the first menu that needs it
		// creates it and opens a session with the configured Google Analytics id.
		if (MainActivity.sAnalytics == null) {
			MainActivity.sAnalytics = new Analytics(getApplicationContext());
			MainActivity.sAnalytics.openSession(Settings.applicationSettings.getSetting(AppSettingKeys.APPLICATION_SETTING_GOOGLE_ANALYTICS_ID).getStringValue());
		}
		return MainActivity.sAnalytics;
	}

	protected final void maybeTrackAnalytics(String screenName) {
		try {
			// The flag is set before the tracking call, so a failed attempt is not retried;
			// exceptions are swallowed so analytics cannot break the menu.
			if (!mIsTracked && canTrackAnalytics()) {
				mIsTracked = true;
				getAnalyticsTracker().trackActivity(screenName);
			}
		} catch (Exception ex) {
			//do nothing
		}
	}

	protected final void maybeDispatchAnalytics() {
		try {
			if (mIsTracked && canTrackAnalytics()) {
				// This uses the shared tracker directly; any exception it raises is swallowed.
				MainActivity.sAnalytics.dispatch();
			}
		} catch (Exception ex) {
			//do nothing
		}
	}

	@Override
	public final void onClick(View view) {
		try {
			onClickEvent(view);
		} catch (Exception ex) {
			// Unlike throwError, this goes straight to getMain(), so it has no fallback when the
			// menu is detached.
			getMain().reportError(ex);
		}
	}

	protected void onClickEvent(View view) {}
}
