/*
 * Supplies the game-specific pieces of the shared main activity: layout and container ids, engine
 * setup, game progress load and save, which menus serve as loading and main screens, and the main
 * menu music key. It also drives the advertisement bar through its loading, countdown and finished
 * states, and shows network alerts. Errors sent to reportError stop the music, are kept in
 * mException, and pick a dialog; the generic dialog can email a text report from getErrorReport,
 * after which the stored error is cleared.
 */
package ap.games.agentfull;

import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ap.Application;
import ap.Market;
import ap.common.StackTraceUtil;
import ap.common.Util;
import ap.games.agentengine.app.AgentMenu;
import ap.games.agentengine.app.MainActivity;
import ap.games.agentshooter.GameProgress;
import ap.games.engine.audio.MusicPlayer;

public class Menu_EpisodeSelect extends MainActivity 
                                      implements GameProgress.OnGameProgressCallback, DialogErrorReport.OnDialogErrorCloseListener {
	
	/**
	 * The music key is the string's hashCode, so it stays the same between runs.
	 */
	public final static int MAINMENU_MUSIC = "introcinema".hashCode(); 
	
	public final static String LOAD_GAME_PROGRESS = "load-game-progress";
	
	public final static long MIN_SAVE_TIME = 500L;
	
	/**
	 * Holds the last reported error until the report is sent or cancelled, or the activity is
	 * destroyed.
	 */
	private Throwable mException = null;
	private ProgressBar mGameProgressIcon = null;	

	public Menu_EpisodeSelect(){
		super();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main;
	}
	
	@Override
	protected final void configureEngineConstants() {
		EngineConfiguration.maybeConfigConstants(this, this.getResources());
	}
	
	@Override
	protected final boolean isGameProgressLoaded() {
		return GameProgress.isLoaded();
	}
	
	@Override
	protected final void configureCustomControls() {
		mGameProgressIcon = (ProgressBar) findViewById(R.id.ctrlGameProgressSaving);
	}
	
	@Override
	protected final void doSaveGameProgress(final boolean doBackUp) {
		GameProgress.save(this, this, doBackUp);
	}
	
	/**
	 * Whether a loading or main menu is already open is judged by the fragment tag it was added
	 * under.
	 */
	@Override
	protected final boolean containsLoadingMenu() {
		return getSupportFragmentManager().findFragmentByTag("menu_loading") != null;
	}
	
	@Override
	protected final void openLoadingScreen() {
		// The loading menu is told whether to load saved progress, taken from the launching
		// intent.
		openAgentMenu(new MenuLoading(shouldLoadGameProgress()), true);
	}
	
	@Override
	protected final boolean isLoadingMenu(final AgentMenu menu) {
		return (menu instanceof MenuLoading);
	}
	
	@Override
	protected final void openMainMenu() {
		openAgentMenu(new MenuMain(), true);
	}
	
	@Override
	protected final boolean containsMainMenu() {
		return getSupportFragmentManager().findFragmentByTag("menu_main") != null;
	}
	
	@Override
	protected final int getMainMenuMusic() {
		return MAINMENU_MUSIC;
	}
	
	@Override
	protected final ViewGroup getContentContainer() {
		return (ViewGroup) findViewById(getContentContainerId());
	}
	
	@Override
	protected final int getContentContainerId() {
		return R.id.contentContainer;
	}
	
	@Override
	protected void configureAdvertisements() {
		hideAdvertisementBar();
	}
	
	@Override
	protected void getAdFreeVersion() {}
	
	private final boolean shouldLoadGameProgress() {
		// A missing extra is read as true, so saved progress is loaded unless the caller sends
		// false.
		return this.getIntent().getBooleanExtra(LOAD_GAME_PROGRESS, true);
	}
	
	@Override
	protected final void onMainActivityDestroy() {
		mException = null;
	}
		
	/**
	 * Loading state: the bar is shown but the ad view inside it is hidden, with only the loading
	 * text visible.
	 */
	protected final void setFullScreenAdLoading() {
		showAdvertisementBar();
		final LinearLayout adView = (LinearLayout) findViewById(R.id.ctrlAdvertisementView);
		adView.setVisibility(View.GONE);
		
		final TextView loadingText = (TextView) findViewById(R.id.textLoadingAdvertisement);
		loadingText.setVisibility(View.VISIBLE);
		
		final TextView resumeText = (TextView) findViewById(R.id.textFullScreenAdvertisement);
		resumeText.setVisibility(View.GONE);
	}
	
	protected final void setFullScreenAdLoaded() {
		final TextView loadingText = (TextView) findViewById(R.id.textLoadingAdvertisement);
		loadingText.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the countdown text, for example with 5 seconds left the header string is formatted
	 * with 5.
	 */
	protected final void setFullScreenAdLoadedText(final int secondsRemaining) {
		final TextView resumeText = (TextView) findViewById(R.id.textFullScreenAdvertisement);
		resumeText.setVisibility(View.VISIBLE);
		resumeText.setText(getString(R.string.ACT_INTROAD_HEADER, secondsRemaining));
	}
	
	/**
	 * Returns the bar's inner views to their normal visibility before hiding the whole bar.
	 */
	protected final void setFullScreenAdFinished() {
		final TextView loadingText = (TextView) findViewById(R.id.textLoadingAdvertisement);
		loadingText.setVisibility(View.VISIBLE);
		final TextView resumeText = (TextView) findViewById(R.id.textFullScreenAdvertisement);
		resumeText.setVisibility(View.GONE);
		
		final LinearLayout adView = (LinearLayout) findViewById(R.id.ctrlAdvertisementView);
		adView.setVisibility(View.VISIBLE);
		
		hideAdvertisementBar();
	}
	
	private final void hideAdvertisementBar() {
		final LinearLayout adBar = (LinearLayout) findViewById(R.id.ctrlAdvertisementContainer);
		adBar.setVisibility(View.GONE);
	}
	
	private final void showAdvertisementBar() {
		final LinearLayout adBar = (LinearLayout) findViewById(R.id.ctrlAdvertisementContainer);
		adBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected final void setNoInternetAlert() {
		setModeAlert(R.layout.dialog_turninterneton);
	}
	
	@Override
	protected final void setAirplaneModeAlert() {
		setModeAlert(R.layout.dialog_turnairplanemodeoff);
	}
	
	private final void setModeAlert(final int layoutId) {
		// The dialog opens only when none is stored, so repeated network alerts do not stack
		// dialogs.
		if(mAlertDialog == null) {
			mAlertDialog = new DialogNoNetworkConnection(layoutId);
			openAgentDialog(mAlertDialog);
		}
	}
	
	@Override
	protected void reportError(final Throwable e) {
		MusicPlayer.stop();
		MusicPlayer.clear();
    	mException = e;
    	e.printStackTrace();
    	// When called off the UI thread, a Looper is prepared on that thread before the dialog is
    	// opened from it.
    	if(Thread.currentThread() != mUiThread)
    		Looper.prepare();
    	showOppsBox();
    	if(Thread.currentThread() != mUiThread) {
    		// Looper.loop() blocks this thread while its looper runs; the quit call runs only
    		// after the loop returns.
    		Looper.loop();
    		Looper.myLooper().quit();
     	}
	}

    private final void showOppsBox(){
    	// Out-of-memory and missing-resource errors get their own dialogs; any other error gets
    	// the report dialog, which calls back onSendErrorReport or onCancelSendErrorReport.
    	if(mException instanceof OutOfMemoryError)
    		openAgentDialog(new DialogErrorOutOfMemory());
    	else if(mException instanceof Resources.NotFoundException)
    		openAgentDialog(new DialogErrorResourceNotFound());
    	else {
    		final DialogErrorReport dialog = new DialogErrorReport(getErrorReport());
    		dialog.setOnDialogErrorCloseListener(this);
    		openAgentDialog(dialog);
    	}
    }
    
    @Override
    public void onSendErrorReport() {
    	// The report is rebuilt here, so it still includes mException, which is cleared only after
    	// the email is started.
    	sendEmail(getErrorReport(), 
        	getString(R.string.ERROR_ERRORREPORT, 
            	getString(R.string.app_name)), getString(R.string.ERROR_SENDMAIL));
						
		clearException();
    }
    
    @Override
    public void onCancelSendErrorReport() {
    	clearException();
    }
    
    /**
     * Builds a plain-text report between begin markers: package, market source and version,
     * device, CPU count and free, total and max memory, current menu state, progress counters,
     * position, then the stack trace.
     */
    protected final String getErrorReport(){
    	final StringBuilder b = new StringBuilder();
    	try {
			// get memory info
			final Runtime runtime = Runtime.getRuntime();
			
			b.append("\n\n[begin_error_report]\n");
			
			// program info
			b.append("package: " + Application.strPackageName + "\n");
			b.append("source:" + Market.getMarketSource() + "\n" );
			b.append("version: " + Application.strPackageVersion + "/" + Application.intPackageCode + 
				"\n" );

			b.append("device: " + Build.MANUFACTURER + " " + Build.PRODUCT + " (" + Build.VERSION.RELEASE + ")\n" );
			b.append("CPUs:" + runtime.availableProcessors() + ", Memory:" + Util.DoubleToFileSizeString(runtime.freeMemory()) + "/" + 
					Util.DoubleToFileSizeString(runtime.totalMemory()) + "/" + 
					Util.DoubleToFileSizeString(runtime.maxMemory()) + "\n" );

			// The current menu's own state text is added only when it returns a non-null string.
			final String menuInfo = getCurrentMenu().getCurrentStateString();
			if(menuInfo != null)
				b.append(menuInfo + "\n");
			
			if(GameProgress.isLoaded()){
				b.append("GameProgress {" + 
						"#gA:" + GameProgress.numberOfGamesAttempted +
						",#gF:" + GameProgress.numberOfGamesFinished +
						",#gW:" + GameProgress.numberOfGamesWon + 
						",#mGA:" + GameProgress.numberOfMultiplayerGamesAttempted +
						",#mGP:" + GameProgress.numberOfMultiplayerGamesPlayed + 
						",hBal:" + GameProgress.getHistoricalBalance() +
						",aBal:" + GameProgress.getAvailableBalance() + 
						",millis:" + GameProgress.getGameTime() + 
						"}\n");
			}

			// Position reads e3 when only episode 3 is set, e3m2 when map 2 is also set, and is
			// left out when no episode is set.
			if(GameProgress.currentEpisode != null && 
				GameProgress.currentMap == null){
				b.append("position: e" + GameProgress.currentEpisode.getEpisodeNumber() + "\n");
			} else if(GameProgress.currentEpisode != null && GameProgress.currentMap != null){
				b.append("position: e" + GameProgress.currentEpisode.getEpisodeNumber() + 
					"m" + GameProgress.currentMap.getMapNumber() + "\n");
			}
			
			b.append("[begin_stack_trace]\n");

			if(mException != null)
				b.append(StackTraceUtil.getCustomStackTrace(mException));
			else
				b.append("Exception not found!");
			
		} catch(final Exception e) {
			// If building the report throws, a notice and the stack traces of both the build error
			// and the stored error are added after whatever had already been written.
			b.append("Problem getting error report!\n");
			b.append("[begin_stack_trace]\n");
			b.append(StackTraceUtil.getCustomStackTrace(e));
			b.append(StackTraceUtil.getCustomStackTrace(mException));    		
		}
		
		return b.toString();
    }
	
	@Override
	protected final void clearException() {
		mException = null;
	}
	
	@Override
	public final boolean isExtraLargeScreen() {
		return (findViewById(R.id.ExtraLargeScreen) != null);
	}
	
	@Override
	public final boolean isLargeScreen() {
		return (findViewById(R.id.LargeScreen) != null);
	}
	
	@Override
	public final boolean isSmallScreen() {
		return (findViewById(R.id.SmallScreen) != null);
	}
	
	@Override
	protected final void startProgress() {
		if(mGameProgressIcon != null)
			mGameProgressIcon.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected final void endProgress() {
		if(mGameProgressIcon != null)
			mGameProgressIcon.setVisibility(View.GONE);
		super.endProgress();
	}
	
	/**
	 * The progress callbacks do nothing here; this activity is passed as the callback to
	 * GameProgress.save.
	 */
	@Override
	public void onGameProgressSaveStarted() {}

	@Override
	public void onGameProgressSaveSucceeded() {}

	@Override
	public void onGameProgressSaveFailed(final Exception ex) {}

	@Override
	public void onGameProgressLoadStarted() {}

	@Override
	public void onGameProgressLoadProgress(final float progress) {}

	@Override
	public void onGameProgressLoadSucceeded() {}

	@Override
	public void onGameProgressLoadFailed(final Exception ex) {}

}
