/*
 * Base dialog fragment that routes the support-library lifecycle callbacks into overridable
 * onAgentDialog* hooks. Any exception a hook throws goes to the hosting MainActivity's
 * reportError, or is printed as a stack trace when no activity is attached. The mIsStarted and
 * mIsPaused flags make the start hook run once per instance and the resume hook run only after a
 * recorded pause. An optional DialogEventListener hears onDialogOpen on every resume and
 * onDialogClose once, in onDestroy. The view built by createView is kept for findViewById and is
 * torn down, with bitmap recycling, through AgentMenu.maybeDestroyView when it is replaced or the
 * dialog is destroyed.
 */
package ap.games.agentengine.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ap.Settings;
import ap.configuration.AppSettings;

public abstract class AgentDialog extends DialogFragment implements View.OnClickListener {

	public static final long VIBRATION_SETTING_OPENDIALOG = 20;

	/**
	 * The view last returned by createView, or null before the first view and after onDestroy;
	 * findViewById returns null while it is null.
	 */
	private View _contentView = null;

	public static abstract interface DialogEventListener {

		abstract void onDialogOpen(AgentDialog dialog);

		abstract void onDialogClose(AgentDialog dialog);
	}

	private DialogEventListener mDialogListener = null;
	/**
	 * Never reset to false, so onAgentDialogStart runs only on the first onStart of an instance,
	 * even after a stop and restart.
	 */
	private boolean mIsStarted = false;
	private boolean mIsPaused = false;

	public final void setDialogEventListener(DialogEventListener listener) {
		mDialogListener = listener;
	}

	public final DialogEventListener getDialogEventListener() {
		return mDialogListener;
	}

	protected abstract View createView();

	public abstract String getAgentTag();

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			onAgentDialogCreate(savedInstanceState);
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The previous view is captured first so the finally block can tear it down with bitmap
		// recycling whether createView succeeds or throws; if it throws, null is returned and
		// _contentView is left unchanged.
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
				AgentMenu.maybeDestroyView(oldContentView, true);
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		try {
			if (!mIsStarted) {
				mIsStarted = true;
				mIsPaused = false;
				onAgentDialogStart();
			}
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		try {
			// A fresh start leaves mIsPaused false, so the first resume skips onAgentDialogResume;
			// the listener, by contrast, is told onDialogOpen on every resume.
			if (mIsPaused) {
				mIsPaused = false;
				onAgentDialogResume();
			}
			if (mDialogListener != null) {
				mDialogListener.onDialogOpen(this);
			}
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		try {
			// A pause that comes before any start, or a second pause in a row, does not call the
			// hook.
			if (mIsStarted && !mIsPaused) {
				mIsPaused = true;
				onAgentDialogPause();
			}
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		try {
			// The subclass hook runs before the listener hears onDialogClose; the listener is then
			// dropped so it cannot be told twice, and the view is torn down last.
			onAgentDialogDestroy();
			if (mDialogListener != null) {
				mDialogListener.onDialogClose(this);
				mDialogListener = null;
			}
			maybeDestroyContentView();
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	private final void maybeDestroyContentView() {
		if (_contentView != null) {
			AgentMenu.maybeDestroyView(_contentView, true);
			_contentView = null;
		}
	}

	@Override
	public final void dismiss() {
		try {
			// When no activity is attached, dismissing is skipped.
			if (getActivity() != null) {
				super.dismiss();
			}
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	protected boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return false;
	}

	public void setTitle(final CharSequence title) {
		getDialog().setTitle(title);
	}

	public void setTitle(final int resId) {
		getDialog().setTitle(resId);
	}

	public final AppSettings.ConfigSetting getAppSetting(final int settingKey) {
		return Settings.applicationSettings.getSetting(settingKey);
	}

	public final boolean isIntentAvailable(final String intentAction) {
		return getMain().isIntentAvailable(intentAction);
	}

	protected void onAgentDialogCreate(final Bundle savedInstanceState) throws Exception {}

	protected void onAgentDialogStart() throws Exception {}

	protected void onAgentDialogResume() throws Exception {}

	protected void onAgentDialogPause() throws Exception {}

	protected void onAgentDialogDestroy() throws Exception {}

	protected void onAgentDialogFinish() throws Exception {}

	public final View findViewById(int resId) {
		return _contentView != null ? _contentView.findViewById(resId) : null;
	}

	public final void reportException(Throwable exception) {
		throwError(exception);
	}

	protected final void throwError(Throwable error) {
		// The cast requires the host activity to be a MainActivity; other hosts raise
		// ClassCastException here.
		MainActivity act = (MainActivity) getActivity();
		if (act != null) {
			act.reportError(error);
		} else {
			error.printStackTrace();
		}
	}

	public final void cancel() {
		try {
			// When cancelable, the dialog is dismissed and onCancel(null) is called, which passes
			// null to the framework's onCancel and then runs the no-argument onCancel hook;
			// failures go straight to getMain().reportError, which requires an attached activity.
			if (isCancelable()) {
				dismiss();
				onCancel(null);
			}
		} catch (Exception ex) {
			getMain().reportError(ex);
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		onCancel();
	}

	protected void onCancel() {}

	protected final void closeDialog() {
		closeDialog(getAgentTag());
	}

	protected final void closeDialog(String agentTag) {
		getMain().closeMenu(agentTag);
	}

	protected final void openAgentMenu(AgentMenu menu, boolean addToBackStack) {
		final MainActivity act = (MainActivity) getActivity();
		if (act != null) {
			act.openAgentMenu(this, menu, addToBackStack);
		}
	}

	protected final void openAgentMenu(AgentMenu menu) {
		openAgentMenu(menu, true);
	}

	public final void openAgentDialog(AgentDialog dialog) {
		final MainActivity act = getMain();
		if (act != null) {
			act.openAgentDialog(dialog);
		}
	}

	public View inflate(int layoutResId) {
		// The content container is passed only to supply layout parameters; with attachToRoot
		// false, the caller must add the returned view itself.
		return LayoutInflater.from(getActivity()).inflate(layoutResId, getMain().getContentContainer(), false);
	}

	public final String getString(String stringResName) {
		// getIdentifier returns 0 for an unknown name, which becomes a NullPointerException
		// carrying that name; a known name is resolved to its id and read as a normal string
		// resource.
		final int resId = this.getResources()
				.getIdentifier(stringResName, "string", getApplicationContext().getPackageName());
		if (resId == 0) {
			throw new NullPointerException("Undefined string resource: " + stringResName);
		} else {
			return getString(resId);
		}
	}

	protected final Context getApplicationContext() {
		return getMain().getApplicationContext();
	}

	public final void vibrate(long duration) {
		final MainActivity act = (MainActivity) getActivity();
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
		// Returns null when detached, so helpers that call it without a null check, such as
		// isSmallScreen or saveProgress, throw NullPointerException then.
		return (MainActivity) getActivity();
	}

	public final void saveProgress() {
		saveProgress(true);
	}

	public final void saveProgress(boolean doBackUp) {
		getMain().saveProgress(doBackUp);
	}

	@Override
	public final void onClick(View view) {
		try {
			onClickEvent(view);
		} catch (Exception ex) {
			throwError(ex);
		}
	}

	protected void onClickEvent(View view) {}
}
