/*
 * Shows a fullscreen rectangle ad, then launches GamePlay. Starting or resuming requests an ad
 * through AdViewManager, and when one arrives FullscreenAdRequestCloseTask counts down on the
 * shared Handler, updating the main activity's countdown text until zero launches the game. If no
 * ad arrives or the user leaves through the ad, the next pause or resume launches the game
 * instead. mGameLaunched keeps the game from being launched twice.
 */
package ap.games.agentfull;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ap.Application;
import ap.advertisements.AdSizes;
import ap.advertisements.AdViewManager;

public class MenuFullscreenAd extends AgentShooterMenu implements AdViewManager.AdViewManagerEventHandler
{
	public MenuFullscreenAd()
	{
	}
	
	public static final String AGENT_TAG = "menu_fullscreenad";

	private Handler mHandler = null;
	private FullscreenAdRequestCloseTask mAdRequestCloseTask = null;
	private AdViewManager mAdViewManager = null;
	private boolean mClickedAd = false;
	private boolean mAdError = false;
	private boolean mGameLaunched = false;
	private int mBonusGames = 0;

	@Override
	protected View createView() throws Exception
	{
		return inflate(R.layout.menu_fullscreenad);
	}
	
	@Override
	public String getAgentTag()
	{
		return AGENT_TAG;
	}
	
	private final void requestAdvertisement()
	{
		if (mHandler == null)
		{
			mHandler = new Handler();
		}

		mAdViewManager = new AdViewManager(getMain(), AdSizes.ADSIZE_RECT, Application.isDebugMode);
		mAdViewManager.setHandler(mHandler);
		mAdViewManager.setAdViewManagerEventHandler(this);
		mAdViewManager.run();
	}
	
	@Override
	protected final void onAgentMenuStart()
	{
		onAgentMenuResume();
	}
	
	@Override
	protected final void onAgentMenuResume()
	{
		//if clicked ad, or got an ad error, then continue with game on return
		
		if (!mGameLaunched && (mClickedAd || mAdError))
		{
			// The flag is set before launching so a later pause or resume does not launch a second
			// time.
			mGameLaunched = true;
			
			//continue resolving the ad / launching the game
			closeMenu();
			openAgentMenu(new GamePlay());
			getMain().setFullScreenAdFinished();
			getMain().resetFullscreenAdCounter(mBonusGames);
		}
		else
		{
			//request another ad
			getMain().setFullScreenAdLoading();
			requestAdvertisement();
		}
	}
	
	@Override
	protected final void onAgentMenuPause()
	{
		// Leaving while the ad was clicked or failed also launches the game, so the player is not
		// left on this screen.
		if (!mGameLaunched && (mClickedAd || mAdError))
		{
			closeMenu();
			openAgentMenu(new GamePlay());
			mGameLaunched = true;
		}
		
		getMain().setFullScreenAdFinished();

		// Cancels a pending countdown tick so it cannot run after the pause. The handler is
		// recreated on the next request or ad arrival.
		if (mHandler != null && mAdRequestCloseTask != null)
		{
			mHandler.removeCallbacks(mAdRequestCloseTask);
		}
		
		mHandler = null;
		mAdRequestCloseTask = null;
	}
	
	@Override
	protected final void onAgentMenuDestroy()
	{
		if (mAdViewManager != null)
		{
			mAdViewManager.dispose();
			mAdViewManager = null;
		}
		
		mAdRequestCloseTask = null;
		mHandler = null;
	}
	
	private final void setNumberOfSecondsRemaining(final int numSecondsRemaining)
	{
		//update the countdown text and launch the game once it reaches zero
		getMain().setFullScreenAdLoadedText(numSecondsRemaining);
		
		if (numSecondsRemaining <= 0)
		{
			// Cancels any tick still queued before launching.
			mHandler.removeCallbacks(mAdRequestCloseTask);
			closeMenu();
			openAgentMenu(new GamePlay());
			mGameLaunched = true;
			getMain().resetFullscreenAdCounter(mBonusGames);
		}
	}

	@Override
	protected final boolean doAutoTrack()
	{
		return false;
	}

	@Override
	public void onReceiveAd(final View view)
	{
		final Menu_EpisodeSelect main = getMain();
		
		if (main != null)
		{
			getMain().setFullScreenAdLoaded();
			
			if (mHandler == null)
			{
				mHandler = new Handler();
			}
	
			if (mAdRequestCloseTask == null)
			{
				// An existing task is reused, so a repeat ad arrival keeps its current count and
				// only restarts the schedule.
				mAdRequestCloseTask = new FullscreenAdRequestCloseTask();
			}
			
			mHandler.removeCallbacks(mAdRequestCloseTask);
			// The first tick runs after 1000 / 10 = 100 ms, then one every 1000 ms. Starting from
			// 6, the ticks show 5, 4, 3, 2, 1, 0, so the game launches about 5.1 s after the ad
			// arrives.
			mHandler.postDelayed(mAdRequestCloseTask, FullscreenAdRequestCloseTask.CHECKBACK_MILLIS / 10);
			
			((ProgressBar)findViewById(R.id.ctrlAdLoadingProgress)).setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestAd(final View view)
	{
	}
	
	@Override
	public void onNoAdsReceived()
	{
		mAdError = true;
	}
	
	@Override
	public ViewGroup getParentContainer() 
	{
		return (ViewGroup)findViewById(R.id.AdLocation);
	}
	
	@Override
	public void onLeaveApplication()
	{
		mClickedAd = true;
		getMain().resetFullscreenAdCounter(-2);
	}
	
	@Override
	public void onReturnToApplication()
	{
	}
	
	@Override
	public ViewGroup.LayoutParams getAdViewLayoutParams()
	{
		return null;
	}
	
	@Override
	public final void onClickEvent(View view)
	{
		//no control handlers
	}

	public class FullscreenAdRequestCloseTask implements Runnable
	{
		public static final long CHECKBACK_MILLIS = 1000;
		public static final int TOTAL_WAIT_SECONDS = 6;
		/**
		 * Seconds left. It is decremented before each display, so the first value shown is 5.
		 */
		private int _iterations = TOTAL_WAIT_SECONDS;
	
		@Override
		public void run()
		{
			_iterations--;
			setNumberOfSecondsRemaining(_iterations);
	
			if (_iterations > 0)
			{
				// It reschedules only while time remains; the zero tick launches the game through
				// setNumberOfSecondsRemaining.
				mHandler.postDelayed(this, CHECKBACK_MILLIS);
			}
		}
	}
}
