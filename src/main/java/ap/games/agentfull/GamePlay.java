package ap.games.agentfull;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ap.Application;
import ap.advertisements.AdRequest;
import ap.advertisements.AdSizes;
import ap.advertisements.AdViewManager;
import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterResourcePreloader;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.parsers.GameLevelGoalsParser;
import ap.games.engine.GameOptions;
import ap.games.engine.IGamePlayScreen;
import ap.games.engine.Input;
import ap.games.engine.video.OnSurfaceReadyHandler;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.SWGameView;

/**
 * This class hosts the game context for agent shooter, and provides hooks into the menu system.
 *
 */
public class GamePlay extends AgentShooterMenu implements IGamePlayScreen, OnSurfaceReadyHandler, AdViewManager.AdViewManagerEventHandler, DialogPauseMenu.OnPauseMenuEventListener, MenuGameOptions.onGameOptionsFinishedHandler {
	public static final String AGENT_TAG = "menu_gameplay";
	
	private AgentShooterDialog mMenuDialog = null;
	private ImageView mPauseButton = null;
	private AgentShooterGameContext mGameContext = null;
	private AgentShooterSoftwareRenderer mRenderer = null;  
	private RelativeLayout.LayoutParams mAdViewLayoutParams = null;
	private AdViewManager mAdViewManager = null;
	private Handler mHandler = null;
	private Throwable mError = null;
	private RelativeLayout mGameView = null;
	/**
	 * if for some reason the game fails to start or is otherwise corrupt, put a description here to be shown.
	 */
	public String failReason = null;
	/**
	 * how many simultaneous players are playing?
	 */
	private int numberOfPlayers = 1;
	private int _duelMode = 0;
	/**
	 * when true, resources are reallocated on the next call to maybePerformAsyncReallocation().
	 */
	private boolean reallocationNeeded = false;
	private boolean mIsExiting = false;
	private boolean mIsLoaded = false;
	private boolean mIsFinishing = false;
	private boolean mIsFinished = false;
	private boolean mSurfaceReady = false;
	private boolean mGamePaused = false;
	private boolean mDidBackupAdRequest = false;
	
	public GamePlay() { }
	
	public GamePlay(int numPlayers, int duelMode) {
		this.numberOfPlayers = numPlayers;
		this._duelMode = duelMode;
		GameProgress.currentEpisode = GameProgress.currentMap.getEpisode();
	}
	
	public GamePlay(int numPlayers) {
		this(numPlayers, 0);
	}
	
	/**
	 * Returns a string describing the current state of the game play screen.
	 * @return
	 */
	@Override
	public final String getCurrentStateString() {
		return getClass().getSimpleName() + 
				" {isExiting:" + mIsExiting + 
				",isLoaded:" + mIsLoaded + 
				",isFinished:(" + mIsFinishing + "/" + mIsFinished + ")" +
						"surfaceReady:" + mSurfaceReady + ",menuStarted:" + isMenuStarted() + 
				",menuPaused:" + isMenuPaused() + 
				",menuDestroyed:" + isMenuDestroyed() + "}";
	}
	
	/**
	 * analytics are tracked manually once the episode and map are known.
	 */
	@Override
	protected boolean doAutoTrack() {
		return false;
	}
	
	private final void maybeTrackAnalytics() {
		// tracking only happens once per screen (mIsTracked) and only for single player games,
		// where the episode and map identify the session.
		if (Renderer.numberOfViews == 1 && !mIsTracked && canTrackAnalytics()) {
			mIsTracked = true;
			try {
				getAnalyticsTracker().trackActivity(getClass().getName() + "(e" + GameProgress.currentEpisode.getEpisodeNumber() + "m" + GameProgress.currentMap.getMapNumber() + ")");
			}
			catch (Exception ex) { }
		}
	}
	
	@Override
	protected boolean doAutoTrackDispatch() {
		return false;
	}
	
	protected final void maybeDispatchTrackingAnalytics() {
		if (Constants.trackAnalytics) {
			if (Menu_EpisodeSelect.sAnalytics != null) {
				try {
					getAnalyticsTracker().dispatch();
				}
				catch (Exception ex) { }
			}
		}
	}
	
	
	@Override
	protected boolean canPlayMenuMusic() {
		return false;
	}
	
	@Override
	public String getAgentTag() {
		return AGENT_TAG;
	}
	
	@Override
	protected View createView() throws Exception {
		mGameView = (RelativeLayout)inflate(R.layout.gameview);
		ensureRendererViewConnection();
		configurePauseButton();
		return mGameView;
	}
	
	/**
	 * the renderer view outlives a single created view, so it is detached from any previous parent
	 * before being added here; adding a view that still has a parent would throw.
	 */
	private final void ensureRendererViewConnection() {
		SWGameView view = getRenderer().getView();
		//remove from current view, if present in any layout.
		if (view.getParent() != null) {
			((RelativeLayout)view.getParent()).removeView(view);
		}
		//add to the new game view.
		mGameView.addView(view);

		if (mAdViewManager != null) {
			//remove from current view, if present in any layout.
			AdRequest adRequest = mAdViewManager.getCurrentRequest();
			// only a succeeded ad request has an ad view to detach; any non-null request is still
			// connected to the new layout.
			if (isAdRequestInValidState(adRequest)) {
				View adView = adRequest.getAdView();
				if (adView != null) {
					if (adView.getParent() != null) {
						RelativeLayout parent = (RelativeLayout)adView.getParent();
						parent.removeView(adView);
					}
				}
			}
			//connect to new view.
			if (adRequest != null) {
				adRequest.connectViewToLayout(mGameView, getAdViewLayoutParams());
			}
		}
	}
	
	private final boolean isAdRequestInValidState(AdRequest adRequest) {
		return (adRequest != null) && (adRequest.getStatus() == AdRequest.STATUS_SUCCEEDED);
	}
	
	private final void configurePauseButton() {
		if (mPauseButton != null && mPauseButton.getParent() != null) {
			((ViewGroup)mPauseButton.getParent()).removeView(mPauseButton);
		}
		mPauseButton = null;
		// the pause button is 64 dp square on extra large screens and 32 dp otherwise, e.g. 48 px
		// at a density of 1.5.
		int width = (int)(isExtraLargeScreen() ? (64.0f * Renderer.androidDensity) : (32.0f * Renderer.androidDensity));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mPauseButton = new ImageView(getMain());
		mPauseButton.setLayoutParams(params);
		mPauseButton.setBackgroundResource(R.drawable.btn_pausemenu_pause);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPauseMenu(); 
				vibrate(20L);
			}
		});
		mGameView.addView(mPauseButton);
	}
	
	/**
	 * called when the activity for this menu is created. in the activity lifecycle, if currently
	 * in Application.status == Application_STATUS_HALT (ie. just woke up or just started), this method
	 * will be the last call made before onResume() is called. this method should configure listeners, etc.
	 * that are to happen during the 'full lifetime' of this activity (between onCreate and onDestroy). 
	 * this method should be called before onResume() is called because this method might be called very
	 * quickly before the screen is shown for the very first time, and any onResume logic hooked to
	 * events configured in this method is no longer valid.  
	 * @throws Exception 
	 */
	@Override
	public void onAgentMenuStart() throws Exception {
		AgentConstants.musicResource = 0;
		int episodeNum = GameProgress.currentEpisode.getEpisodeNumber();
		int mapNum = GameProgress.currentMap.mapNum; 
		EngineConfiguration.setAgentConstants();
		if (numberOfPlayers > 1) {
			GameProgress.numberOfMultiplayerGamesAttempted++;
		}
		else {
			GameProgress.numberOfGamesAttempted++;
		}
		maybeTrackAnalytics();
		// ads are only requested for single player; the manager is posted to the handler with a 25
		// ms delay rather than run during menu start.
		if (Constants.showAdvertisements && numberOfPlayers == 1) {
			mHandler = new Handler();
			if (isExtraLargeScreen()) {
				mAdViewManager = new AdViewManager(getMain(), AdSizes.ADSIZE_BANNER_LARGE, Application.isDebugMode);
			}
			else {
				mAdViewManager = new AdViewManager(getMain(), AdSizes.ADSIZE_BANNER, Application.isDebugMode);	
			}
			mAdViewManager.setAdViewManagerEventHandler(this);
			mAdViewManager.setHandler(mHandler);
			mHandler.postDelayed(mAdViewManager, 25L);
		}
		Input.joystick1.clear();
		Input.joystick2.clear();
		Input.buttonpad1.clearAllButtons();
		Input.buttonpad2.clearAllButtons();
		
		AgentShooterGameContext game = new AgentShooterGameContext(this, 
				getRenderer(), 
				(Application.isLegacySoundPoolDevice() || GameOptions.forceLegacySoundMode));
		// the level, player and preloader are built before setLoaded(), so the game thread cannot
		// start until the first scene has been preloaded and the context stored in mGameContext.
		Scene level1 = new Scene(game, episodeNum, mapNum, true, _duelMode);
		Player p = new Player(game, level1);
		p.setPlayerNumber(1);
		AgentShooterResourcePreloader preloader = new AgentShooterResourcePreloader(game);
		preloader.preloadScene(level1);
		preloader.openPreloadFile("e" + episodeNum + "m" + mapNum + "_preload");
		game.preloader = preloader;
		// the two bonus grenades are skipped for episodes 6, 10 and 34, and for maps 6 to 8 of
		// episode 3; the second player in a two-player game gets them whenever the cheat is on.
		if (GameProgress.getCheats().cheatAddTwoGrenades() &&
				(GameProgress.currentEpisode.getEpisodeNumber() != 3 || !Util.MathUtil.isBetweenTwoNumbers(GameProgress.currentMap.getMapNumber(), 6, 8)) &&
				GameProgress.currentEpisode.getEpisodeNumber() != 6 &&
				GameProgress.currentEpisode.getEpisodeNumber() != 10 &&
				GameProgress.currentEpisode.getEpisodeNumber() != 34) {
			p.grenades += 2;
		}
		// numberOfViews must be set before calcScreenSize() so the screen is divided for the right
		// number of views.
		Renderer.numberOfViews = numberOfPlayers;
		Renderer.calcScreenSize();
		
		if (numberOfPlayers == 2) {
			// in split screen the pixel scale is taken from a 480 pixel reference width, so a 960
			// pixel wide screen gives a scale of 2.0.
			Renderer.pixelScale = Renderer.screenWidth / 480f;
			Renderer.numberOfViews = 2;
			Scene level2 = new Scene(game, episodeNum, mapNum, true, _duelMode);
			preloader.preloadScene(level2);
			preloader.openPreloadFile("e" + episodeNum + "m" + mapNum + "_preload");
			Player p2 = new Player(game, level2);
			p2.setPlayerNumber(2);
			p2.hudColor = Constants.Colors.greenDarker;
			p2.hudSubColor = Constants.Colors.orange;
			// give the player some grenades
			if (GameProgress.getCheats().cheatAddTwoGrenades()) {
				p2.grenades += 2;
			}
		}
		else {
			// single player resets the pixel multiplier and recalculates the screen size with it,
			// then forces one view.
			Renderer.pixelMultiplier = 1.00f;
			Renderer.calcScreenSize();
			Renderer.numberOfViews = 1;
		}
		preloader.configPreloader();
		mGameContext = game;
		setLoaded();
	}
	
	
	/**
	 * called when the activity for this menu is stopped. In the activity life cycle, this method is 
	 * called just after onPause, and just before the activity is about to be garbage collected. this
	 * method should be called before onDestroy is called.
	 * @throws Exception 
	 */
	@Override
	public void onAgentMenuStop() throws Exception {
		maybeDispatchTrackingAnalytics();
	}
	
	/**
	 * called when the activity for this menu is paused. this method should reconfigure
	 * the activity so it is no longer in an active mode. this method should stop animations, listeners,
	 * and other event loops, timers, etc.
	 * @throws Exception 
	 */
	@Override
	public void onAgentMenuPause() throws Exception {
		try {
			if (mGameContext != null) {
				mGameContext.pause();
				getRenderer().pauseView();
				mGamePaused = true;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			handleException(ex);
		}
	}
	
	/**
	 * called when the activity for this menu is resumed. In the activity life cycle, this is 
	 * called after onResume code occurs. If onPause was previously called, you should resuscitate
	 * any animations, listeners, and other event loops, timers, etc. this method should restore any
	 * hooks that are dependent on whether the activity is in an active or passive state.
	 * @throws Exception 
	 */
	@Override
	public void onAgentMenuResume() throws Exception {
		// called on every resume to reattach the renderer and ad views and rebuild the pause
		// button for the current layout.
		ensureRendererViewConnection();
		configurePauseButton();
		getRenderer().resumeView();
		// a game that was paused by the lifecycle comes back in the pause menu instead of running
		// immediately.
		if (mGamePaused) {
			mGamePaused = false;
			openPauseMenu();
		}
	}
	
	/**
	 * called when the activity for this menu is destroyed. this should never be called prematurely, 
	 * as it also destroys the logic inside a thread for the activity in a Virtual Machine. 
	 * @throws Exception 
	 */
	@Override
	protected final void onAgentMenuDestroy() throws Exception {
		// clean up
		if (mGameContext != null){
			mGameContext.dispose();
			mGameContext = null;
		}
		mRenderer = null;
		if (mAdViewManager != null) {
			mAdViewManager.dispose();
			mAdViewManager = null;
		}
		System.gc();
	}
	
	/** 
	 * called if a hardware key is pressed 
	 * @return returns true if no further action need be taken 
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event){
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			vibrate(20L);
			openPauseMenu();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			vibrate(20L);
			// back never leaves directly; the game is paused and the user must confirm the exit.
			pauseGame();
			showConfirmExitDialog();
			b = true;
		}
		else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	 
	/** 
	 * called if a hardware key is released 
	 * @return returns true if no further action need be taken
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event){
		// both keys are consumed on release as well, so the base menu does not also act on them.
		if (keyCode == KeyEvent.KEYCODE_MENU 
				|| keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * handler for showing options from the pause menu
	 */
	@Override
	public final void showOptions() {
		closePauseMenu(false);
		MenuGameOptions options = new MenuGameOptions(true);
		options.setOnGameOptionsFinishedHandler(this);
		openAgentMenu(options);
	}
	
	/**
	 * handler for restarting game after confirmation
	 */
	@Override
	public final void confirmRestart() {
		showConfirmRestartDialog();
	}
	
	/**
	 * handler for exiting game after confirmation
	 */
	@Override
	public final void confirmExit() {
		showConfirmExitDialog();
	}
	
	@Override
	public final void resumeGame() {
		closePauseMenu(true);
		if (mGameContext != null) {
			mGameContext.unpause();
		}
		// assumes configurePauseButton() has already run, since mPauseButton is not null checked
		// here.
		mPauseButton.setVisibility(View.VISIBLE);
	}
	
	public final void pauseGame() {
		if (mGameContext != null) {
			mGameContext.pause();
		}
		if (mPauseButton != null) {
			mPauseButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * disposes of the reference to a menu, if present.
	 */
	private final void maybeCloseDialog() {
		if (mMenuDialog != null) {
			mMenuDialog.dismiss();
			mMenuDialog = null;
		}
	}
	
	/**
	 * opens and wires up the pause menu dialog. when the user is finished, the handler
	 * for the menu will do the processing needed to manage the UI.
	 */
	@Override
	public void openPauseMenu() {
		// pauses first, then replaces any open dialog so only one dialog is ever referenced by
		// mMenuDialog.
		pauseGame();
		maybeCloseDialog();
		DialogPauseMenu dialog = new DialogPauseMenu();
		dialog.setOnPauseMenuEventListener(this);
		openAgentDialog(dialog);
		mMenuDialog = dialog;
	}
	
	/**
	 * when the menu is finished, close the existing pause menu and optionally request
	 * a garbage collection.
	 */
	private final void closePauseMenu(boolean doSystemGc) {
		maybeCloseDialog();
		if (doSystemGc) {
			System.gc();
		}
	}
	
	/**
	 * checks if the reallocation needs to happen. set reallocationNeeded to true, and call this 
	 * from the render thread and resources will be reallocated. this should only be called from the
	 * GameRenderThread. NOTE: IT IS A BUG TO CALL THIS IN ANY OTHER METHOD!!
	 */
	protected void maybePerformAsyncReallocation() {
		// the flag is cleared only after allocResources() returns, so a failure leaves it set for
		// the next call.
		if (reallocationNeeded) {
	    	getGameContext().allocResources();
	    	reallocationNeeded = false;
		}
	}
	
	private final void showConfirmExitDialog() {
		maybeCloseDialog();
		DialogExitGame dialog = new DialogExitGame(R.string.dialog_exitgame_menubutton);
		dialog.setOnConfirmExitListener(new DialogExitGame.OnConfirmExitListener() {
			@Override
			public void onConfirmExit(DialogExitGame dialog) {
				mIsExiting = true;
				closeMenu();
			}
			@Override
			public void onCancelExit(DialogExitGame dialog) {
				openPauseMenu();
			}
		});
		openAgentDialog(dialog);
		mMenuDialog = dialog;
	}
	
	private final void showConfirmRestartDialog() {
		maybeCloseDialog();
		DialogExitGame dialog = new DialogExitGame(R.string.dialog_exitgame_restart);
		dialog.setOnConfirmExitListener(new DialogExitGame.OnConfirmExitListener() {
			@Override
			public void onConfirmExit(DialogExitGame dialog) {
				mIsExiting = true;
				// restart opens a fresh GamePlay with the same player count and duel mode;
				// mIsExiting stops this screen from reporting results.
				openAgentMenu(new GamePlay(numberOfPlayers, _duelMode));
			}
			@Override
			public void onCancelExit(DialogExitGame dialog) {
				openPauseMenu();
			}
		});
		openAgentDialog(dialog);
		mMenuDialog = dialog;
	}
	
	@Override
	public void handleException(Throwable e) {
		// errors are only recorded and reported while exiting; otherwise they are ignored here.
		if (mIsExiting) {
			//in some cases, the state of the activity lifecycle may be destroyed while the context
			//parent methods will try to update views that no longer exist, so the error is recorded and reported.
			mError = e;	
			getMain().reportError(e);
		}
	}
	
	/**
	 * in this case, the game context is doing a full stop, and the user is
	 * ready to move on to the game stats.
	 */
	@Override
	public void onGameContextFinished() 
	{
		mIsFinishing = true;
		Player player = null;
		// results are only recorded and the summary screen opened when the game ended without an
		// error and without the user exiting.
		if (mError == null && !mIsExiting) {

			int numPlayers = getGameContext().getPlayers().size();
			if (numPlayers > 1) {
				GameProgress.numberOfMultiplayerGamesPlayed++;
			}
			else {
				GameProgress.numberOfGamesFinished++;
			}

			Intent data = new Intent();
			data.putExtra("num-players", numPlayers);
			for (int pi = 0; pi < numPlayers; pi++) {
				player = getGameContext().getPlayers().get(pi);
				//in duel mode, even if the player dies, the score is whatever number of duel wins they have;
				//this way, on the pre-summary screen, the player can know how many hits they have, etc. even
				//if they lost.
				if (Renderer.numberOfViews != 1 && player.scene.goals.isDuel()) {
					data.putExtra("player-" + pi + "-score", player.duelWins);
				}
				else {
					data.putExtra("player-" + pi + "-score", player.score);
				}
				data.putExtra("player-" + pi + "-streak", player.largestStreak);
				data.putExtra("player-" + pi + "-shotsfired", player.shotsFired);
				data.putExtra("player-" + pi + "-shotsmissed", (player.shotsFired - player.shotsHit));
				data.putExtra("player-" + pi + "-targetsmissed", player.targetsMissed);
				data.putExtra("player-" + pi + "-targetstotal", player.targetsTotal);
				// average target uptime is 0 when either total is 0, avoiding a division by zero;
				// e.g. 9000 uptime over 3 targets gives 3000.
				data.putExtra("player-" + pi + "-targets_average_uptime", (player.targetsTotalUptime != 0 && player.targetsTotal != 0)  ? (player.targetsTotalUptime / player.targetsTotal) : 0L);
				data.putExtra("player-" + pi + "-accuracy_enabled", AgentConstants.showHudAccuracy);
				data.putExtra("player-" + pi + "-accuracy", player.getAccuracy()); 
				data.putExtra("player-" + pi + "-health", player.health);
				data.putExtra("player-" + pi + "-time", player.uptime);
				data.putExtra("player-" + pi + "-fail_reason1", player.failReason1);
				data.putExtra("player-" + pi + "-fail_reason2", player.failReason2);
				data.putExtra("player-" + pi + "-disable-reason", player.disableReason);
				data.putExtra("player-" + pi + "-time_remaining", player.scene.timeRemaining);
				data.putExtra("player-" + pi + "-time_limit", player.scene.maxLifespan);
				data.putExtra("player-" + pi + "-reactiontime", 0L); 
				data.putExtra("player-" + pi + "-innocents_shot", player.innocentsShot);
				data.putExtra("player-" + pi + "-mandatory_death", player.mandatoryDeath);
				data.putExtra("player-" + pi + "-grenades_remaining", player.grenades);
				data.putExtra("player-" + pi + "-duel-wins", player.duelWins);
				data.putExtra("player-" + pi + "-duel-loss", player.duelLoss);
				// float division, so zero duel wins yields infinity or NaN before the cast to long
				// rather than an exception.
				data.putExtra("player-" + pi + "-duel-reactiontime", (long)((float)player.duelSumReactionTime / player.duelWins));
			}
			data.putExtra("episode-num", GameProgress.currentEpisode.getEpisodeNumber());
			data.putExtra("map-num", GameProgress.currentMap.mapNum);
			if (Renderer.numberOfViews == 1 && !mIsTracked && canTrackAnalytics()) {
				mIsTracked = true;
				int episodeNum = GameProgress.currentEpisode.getEpisodeNumber();
				int mapNum = GameProgress.currentMap.getMapNumber();
				try {
					GameLevelGoals goals = GameLevelGoalsParser.parseGoals(
							getResources(),
							"e" + episodeNum + "m" + mapNum + "_goals",
							episodeNum,
							mapNum);
					// player here is the last player from the loop above, which is the only player
					// because tracking requires a single view.
					goals.getGoalLevel(
							player.score, (int)player.getAccuracy(), (player.targetsTotalUptime != 0 && player.targetsTotal != 0)  ? (player.targetsTotalUptime / player.targetsTotal) : 0L, player.shotsFired, player.scene.maxLifespan, player.scene.timeRemaining, player.largestStreak, player.health, player.innocentsShot, player.grenades, player.mandatoryDeath);
				}
				catch (Exception ex) { }
				getAnalyticsTracker().dispatch();
			}
			
			// exactly two players go to the multiplayer summary; any other count uses the single
			// player summary.
			if (numPlayers == 2) {
				closeMenu();
				openAgentMenu(new MenuMultiplayerPostSummary(data, _duelMode));
			}
			else {
				closeMenu();
				openAgentMenu(new MenuPostSummary(data));
			}
		}
		// set even when results were skipped, so the finished state is reported whatever the
		// outcome.
		mIsFinished = true;
	}
	
	

	
	/**
	 * returns the current renderer for this application
	 * @return
	 */
	public AgentShooterSoftwareRenderer getRenderer() {
		// the renderer is created lazily and kept until the menu is destroyed, so the view it owns
		// is reused across resumes.
		if (mRenderer == null) {
			mRenderer = new AgentShooterSoftwareRenderer(this);
		}
		return mRenderer;
	}

	/**
	 * returns the running game context, if configured and initialized.
	 * @return
	 */
	public AgentShooterGameContext getGameContext() {
		return mGameContext;
	}

	/**
	 * called when the rendering surface is ready to accept pixels....
	 */
	@Override
	public void onSurfaceReady() {
		mSurfaceReady = true;
		maybeStartGameContext();
	}
	
	/**
	 * called when the rendering surface is changed for some reason. NOTE: YOU PROBABLY
	 * DON'T WANT TO IMPLEMENT THIS METHOD.
	 */
	@Override
	public void onSurfaceChanged() {
	}
	
	/**
	 * returns true once the game context has been loaded.
	 */
	protected final boolean isLoaded() {
		return mIsLoaded;
	}
	
	protected void setLoaded() {
		mIsLoaded = true;
		maybeStartGameContext();
	}
	
	/**
	 * starts the game thread once the surface is ready and the game context is loaded
	 * and not already running.
	 */
	public void maybeStartGameContext() {
		// the game thread starts only once both the surface is ready and the context is loaded,
		// whichever happens last; isRunning() keeps a second call from starting it twice.
		if (mSurfaceReady) {
			if (mIsLoaded) {
				if (mGameContext != null) {
					if (!mGameContext.isRunning()) {
						mGameContext.setPriority(Thread.MAX_PRIORITY);
						mGameContext.start();
					}
				}
			}
		}
	}	

	@Override
	public Context getContext() {
		return super.getApplicationContext();
	}	
	
	@Override
	public void onReceiveAd(View view) {  }
	
	@Override
	public void onNoAdsReceived() { 
		// on extra large screens a failed large banner is replaced once by a standard banner;
		// mDidBackupAdRequest limits this to a single retry.
		if (isExtraLargeScreen() && !mDidBackupAdRequest) {
			mDidBackupAdRequest = true;
			if (mAdViewManager != null) {
				mAdViewManager.dispose();
				mAdViewManager = null;
			}
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mAdViewManager = new AdViewManager(getMain(), AdSizes.ADSIZE_BANNER, Application.isDebugMode);	
			mAdViewManager.setAdViewManagerEventHandler(this);
			mAdViewManager.setHandler(mHandler);
			mHandler.postDelayed(mAdViewManager, 25L);
		}
	}
	
	@Override
	public void onLeaveApplication() {
		getGameContext().pause();
	}
	
	@Override
	public void onReturnToApplication() {
		openOptionsMenu();
		
	}
	
	@Override
	public void onRequestAd(View view) { }
	
	@Override
	public ViewGroup getParentContainer() {
		return mGameView;
	}
	
	@Override
	public ViewGroup.LayoutParams getAdViewLayoutParams() {
		if (mAdViewLayoutParams == null) {
			mAdViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// the ad is offset 58 dp from the left, next to the 32 dp or 64 dp pause button, and
			// aligned to the bottom.
			mAdViewLayoutParams.leftMargin = (int)(58.0f * Renderer.getCalculatedDensity());
			mAdViewLayoutParams.bottomMargin = 0;
			mAdViewLayoutParams.topMargin = 0;
			mAdViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		return mAdViewLayoutParams;
	}
	
	@Override
	public void onGameOptionsFinished() {
	}
}
