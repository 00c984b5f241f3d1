/*
 * Shows a loading screen whose bar grows while a background task fetches settings, parses game
 * data and loads or creates the saved progress, then replaces itself with the main menu.
 * onAgentMenuStart binds the bar and message views, starts the bar animation and starts the task
 * once. The task stores a percentage in a field and sends a text through publishProgress;
 * onProgressUpdate resizes the bar on the UI thread. When the task completes, onPostExecute runs
 * finishLoadingGameProgress, which opens MenuMain. The back key, a pause before loading ends and
 * destroy all go through cancelLoading, which raises a flag the task checks between its steps.
 */
package ap.games.agentfull;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.Application;
import ap.Market;
import ap.common.Convert;
import ap.common.Util;
import ap.configuration.AppSettingParserInterceptor;
import ap.configuration.AppSettings;
import ap.configuration.ConfigurationHttpQueryService;
import ap.configuration.ConfigurationParser;
import ap.games.agentengine.Constants;
import ap.games.agentengine.GameProgressReader;
import ap.games.agentengine.app.AppSettingKeys;
import ap.games.agentengine.parsers.MusicListParser;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.parsers.AchievementParser;
import ap.games.agentshooter.parsers.EpisodesParser;
import ap.games.agentshooter.parsers.InventoryParser;
import ap.games.agentshooter.parsers.LevelListingParser;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

/**
 * Loading menu: loads the configuration, game data and saved progress, then opens the main menu.
 */
public class MenuLoading extends AgentShooterMenu
{
	public final static String ADVERTISEMENT_XML_FILENAME = "config.xml";
	/**
	 * The settings server. The system property ap.configuration.host, read at each start, points the
	 * download at another one.
	 */
	public static final String ADVERTISEMENT_XML_HOST = "https://config.example";
	/**
	 * The r query value is computed once, when the class is initialized, so every download in the
	 * same process uses the same path.
	 */
	public static final String ADVERTISEMENT_XML_PATH = "/include/" + ADVERTISEMENT_XML_FILENAME + "?r=" + Util.getRandom(Integer.MAX_VALUE);
	
	/**
	 * Null until the first start and again after cancelLoading. The null check in onAgentMenuStart
	 * lets a restarted menu keep the running task instead of starting a second one.
	 */
	private LoadGameProgressTask mGameProgressLoadingTask = null;
	private LinearLayout mLoadingBar = null;
	private TextView mLoadingMessage = null;
	/**
	 * Set by the task at the end of doInBackground and by finishLoadingGameProgress.
	 * onAgentMenuPause reads it to decide whether leaving should exit the application.
	 */
	protected boolean mFinished = false;
	/**
	 * When false, any saved progress is ignored and GameProgress.reset is used instead.
	 */
	private boolean mLoadOldGameProgress = true;
	/**
	 * Set when progress came from a disc backup or was upgraded. finishLoadingGameProgress then
	 * calls saveProgress after MenuMain is opened.
	 */
	private boolean mSaveOnExit = false;
	
	public MenuLoading(boolean loadOldGameProgress)
	{
		mLoadOldGameProgress = loadOldGameProgress;
	}
	
	public MenuLoading()
	{
		this(true);
	}
	
	public static final String AGENT_TAG = "menu_loading";
	public String getAgentTag()
	{
		return AGENT_TAG;
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back cancels the task but is still passed on to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			cancelLoading();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected View createView() throws Exception
	{
		LinearLayout root = (LinearLayout) inflate(R.layout.menu_loadgameprogress);
		root.setKeepScreenOn(true);
		return root;
	}
	
	public final void onAgentMenuCreate(Bundle savedInstanceState) throws Exception
	{
	}
	
	public final void onAgentMenuStart() throws Exception
	{
		// Must come first, because it looks up mLoadingBar, whose background is read on the next
		// line.
		showLoadingDialog();
		
		// loading animation
		final AnimationDrawable frameAnimation = (AnimationDrawable) mLoadingBar.getBackground();
		// Posting defers start() until the UI thread has finished the current message and the view
		// is attached.
		mLoadingBar.post(new Runnable()
		{
			public void run()
			{
				frameAnimation.start();
			}
		});
		
		if(mGameProgressLoadingTask == null)
		{
			mGameProgressLoadingTask = new LoadGameProgressTask();
			mGameProgressLoadingTask.execute((Void[]) null);
		}
		getMain().startProgress();
	}
	
	public final void onAgentMenuPause() throws Exception
	{
		// Leaving before loading ends cancels the task and exits the whole application rather than
		// keeping a half-loaded state.
		if(mFinished == false)
		{
			cancelLoading();
			getMain().exitApplication();
		}
	}
	
	public final void onAgentMenuDestroy() throws Exception
	{
		hideLoadingDialog();
		// setLoadingStatus checks both views for null, so progress updates arriving after this
		// have no effect.
		cancelLoading();
		mLoadingBar = null;
		mLoadingMessage = null;
	}
	
	private final void cancelLoading()
	{
		if(mGameProgressLoadingTask != null)
		{
			// cancel() raises the flag that doInBackground polls and stops GameProgress loading.
			// cancel(true) also interrupts the worker thread.
			mGameProgressLoadingTask.cancel();
			mGameProgressLoadingTask.cancel(true);
			mGameProgressLoadingTask = null;
		}
	}
	
	private final void checkIfUpgradeFromAdVersion()
	{
		// show upgrade message?
		if(GameProgress.packageName != Application.strPackageName) // only if savegame was saved by another package name
		{
			// Only the two market and package pairs below set the flag. A save with no recorded
			// package name counts as coming from the listed older package.
			boolean showUpgradeMessage = false;
			if("mar_amaz".equals(Market.getMarketSource()))
			{
				if(GameProgress.packageName == null || GameProgress.packageName.equals("ap.games.agentfull") )
				{
					if(Application.strPackageName.equals("ap.games.agentnoads"))
					{
						showUpgradeMessage = true;
					}
				}
			}
			else if("mar_goog".equals(Market.getMarketSource()))
			{
				if(GameProgress.packageName == null || GameProgress.packageName.equals("ap.games.agentdemo") )
				{
					if(Application.strPackageName.equals("ap.games.agentfull"))
					{
						showUpgradeMessage = true;
					}
				}
			}
			
			if(showUpgradeMessage)
			{
				// Only ever set to true here and never cleared in this class.
				MenuMain.IS_UPGRADE_FROM_AD_VERSION = true;
			}
		}
	}
	
	private final void showLoadingDialog()
	{
		mLoadingBar = (LinearLayout) findViewById(R.id.LoadingBar);
		mLoadingMessage = (TextView) findViewById(R.id.LoadingMessage);
		setLoadingStatus(getText(R.string.globalMessage_InitializingAgent), 0.0f);
	}
	
	private final void setLoadingStatus(CharSequence text, float percentage)
	{
		if(mLoadingMessage != null)
		{
			mLoadingMessage.setText(text);
		}
		if(mLoadingBar != null)
		{
			// The bar width is the parent width times the fraction, truncated to int. For example,
			// an 800 px parent at 0.26 gives 208 px. The height matches the parent, which must be
			// a LinearLayout.
			float parentWidth = ((LinearLayout) mLoadingBar.getParent()).getWidth();
			float parentHeight = ((LinearLayout) mLoadingBar.getParent()).getHeight();
			mLoadingBar.setLayoutParams(new LinearLayout.LayoutParams((int) (parentWidth * percentage), (int) parentHeight));
		}
	}
	
	private final void hideLoadingDialog()
	{
		// Only drops the references; the views themselves stay on screen.
		mLoadingBar = null;
		mLoadingMessage = null;
	}
	
	private final void finishLoadingGameProgress()
	{
		hideLoadingDialog();
		// Set before closing the menu, so a later onAgentMenuPause does not exit the application.
		mFinished = true;
		getMain().endProgress();
		
		getMain().keepActivityVisible = true;
		closeMenu();
		// Set before each of closeMenu and openAgentMenu, so the flag is in place for both calls.
		getMain().keepActivityVisible = true;
		openAgentMenu(new MenuMain(), true);
		if(mSaveOnExit)
		{
			// Runs after MenuMain is opened, so progress read from a backup or upgraded in memory
			// is written back.
			saveProgress();
		}
	}
	
	/**
	 * Takes no parameters, publishes status texts and returns no result. It is also the
	 * GameProgress callback, so progress from the load itself moves the bar.
	 */
	private class LoadGameProgressTask extends AsyncTask<Void, String, Void> implements GameProgress.OnGameProgressCallback
	{
		/**
		 * Written on the worker thread and read in onProgressUpdate on the UI thread, so each
		 * update shows the latest value at delivery time.
		 */
		private float mPercentage = 0.0f;
		/**
		 * Each return null on this flag ends loading early. Because cancel() also cancels the
		 * AsyncTask, onPostExecute is then not called.
		 */
		private boolean mCancelRequested = false;
		/**
		 * Kept so that updateProgress() with no argument repeats the last text with a new
		 * percentage.
		 */
		private String mProgressText = null;
		
		protected Void doInBackground(Void... params)
		{
			try
			{
				Resources res = getResources();
				final String loading = getString(R.string.globalmessage_EstablishingNetworkConnection);
				setPercentage(0.05f); updateProgress(loading);
				Context context = getMain();
				// Disposing before initializing clears static progress state left from any earlier
				// run.
				GameProgress.dispose();
				GameProgress.initialize();

				// download advertisement xml
				ConfigurationHttpQueryService query = new ConfigurationHttpQueryService(new ConfigurationHttpQueryService.ConfigurationQueryServiceEventHandler() {
					// Captured when the handler is built so the fallback can read the bundled XML.
					// Both fields are nulled after either outcome.
					Resources mResources = getResources();
					AppSettingParserInterceptor mInterceptor = new AppSettingParserInterceptor(){
						@Override
						public void parseSetting(AppSettings applicationSettings, String settingname, String settingvalue)
						{
							AppSettings.ConfigSetting setting = null;
							// Names are matched by hash code. Known keys get typed values through
							// Convert.toInteger or Convert.toBoolean; the rest are kept as
							// strings.
							int hashCode = settingname.hashCode();
							if(hashCode == AppSettingKeys.APPLICATION_SETTING_GOOGLE_ANALYTICS_ID)
							{
								setting = new AppSettings.ConfigSetting(AppSettingKeys.APPLICATION_SETTING_GOOGLE_ANALYTICS_ID);
								setting.setStringValue(settingvalue);
							}
							else if(hashCode == AppSettingKeys.APPLICATION_SETTING_FULLSCREEN_AD_FREQUENCY_MIN)
							{
								setting = new AppSettings.ConfigSetting(AppSettingKeys.APPLICATION_SETTING_FULLSCREEN_AD_FREQUENCY_MIN);
								setting.setIntegerValue(Convert.toInteger(settingvalue));
							}
							else if(hashCode == AppSettingKeys.APPLICATION_SETTING_FULLSCREEN_AD_FREQUENCY_MAX)
							{
								setting = new AppSettings.ConfigSetting(AppSettingKeys.APPLICATION_SETTING_FULLSCREEN_AD_FREQUENCY_MAX);
								setting.setIntegerValue(Convert.toInteger(settingvalue));
							}
							else if(hashCode == AppSettingKeys.APPLICATION_SETTING_TRACKGAMEPLAYDATA)
							{
								setting = new AppSettings.ConfigSetting(AppSettingKeys.APPLICATION_SETTING_TRACKGAMEPLAYDATA);
								setting.setBooleanValue(Convert.toBoolean(settingvalue));
							}
							else if(hashCode == AppSettingKeys.APPLICATION_SETTING_LATESTPACKAGECODE)
							{
								setting = new AppSettings.ConfigSetting(AppSettingKeys.APPLICATION_SETTING_LATESTPACKAGECODE);
								setting.setIntegerValue(Convert.toInteger(settingvalue));
							}
							else if(hashCode == AppSettingKeys.APPLICATION_SETTING_MESSAGE_EN)
							{
								setting = new AppSettings.ConfigSetting(AppSettingKeys.APPLICATION_SETTING_MESSAGE_EN);
								setting.setStringValue(settingvalue);
							}
							else if(hashCode == AppSettingKeys.APPLICATION_SETTING_UPGRADEMESSAGE_EN)
							{
								setting = new AppSettings.ConfigSetting(AppSettingKeys.APPLICATION_SETTING_UPGRADEMESSAGE_EN);
								setting.setStringValue(settingvalue);
							}
							else if(hashCode == AppSettingKeys.APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_EXEC)
							{
								setting = new AppSettings.ConfigSetting(AppSettingKeys.APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_EXEC);
								setting.setStringValue(settingvalue);
							}
							else if(hashCode == AppSettingKeys.APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_TEXT)
							{
								setting = new AppSettings.ConfigSetting(AppSettingKeys.APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_TEXT);
								setting.setStringValue(settingvalue);
							}
							
							// An unknown name is stored as a string under its own hash code, so no
							// setting is dropped.
							if(setting == null)
							{
								setting = new AppSettings.ConfigSetting(settingname.hashCode());
								setting.setStringValue(settingvalue);
							}
							applicationSettings.putSetting(setting);
						}
					};
					
					@Override public void onStartDownloadingConfiguration(){ }
					@Override public void onSucceededDownloadingConfiguration(GenericXmlResourceParser xpp)
					{
						try
						{
							// Moves past the start-document event before ConfigurationParser reads
							// the elements.
							xpp.next(); // start document
							parseConfiguration(xpp);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							xpp.dispose();
							mResources = null;
							mInterceptor = null;
						}
					}
					@Override public void onFailedDownloadingConfiguration(Exception e)
					{
						// fall back to the bundled configuration
						ResourceManager.ResourceHandle rhXml = null;
						GenericXmlResourceParser xpp = null;
						
						try
						{
							// The configuration bundled with the app replaces the downloaded one.
							rhXml = ResourceManager.getResource(mResources, AgentConstants.Xml_configuration, ResourceManager.RESOURCE_TYPE_XML);
							xpp = new GenericXmlResourceParser(rhXml);
							xpp.next(); // start document
							parseConfiguration(xpp);
						}
						catch(Exception e2)
						{
							e2.printStackTrace();
						}
						finally
						{
							// Both are released even when parsing fails. The null checks cover
							// getResource or the parser constructor throwing before assignment.
							if(rhXml != null)
							{
								rhXml.dispose();
							}
							if(xpp != null)
							{
								xpp.dispose();
							}
							mResources = null;
							mInterceptor = null;
						}		
					}
					
					private final void parseConfiguration(GenericXmlResourceParser xpp) throws Exception
					{
						ConfigurationParser.parseConfiguration(xpp, mInterceptor);
					}
				});
				try
				{
					// The system property replaces the host when set. Failures are only logged,
					// and loading continues with whatever settings exist.
					query.begin(System.getProperty("ap.configuration.host", ADVERTISEMENT_XML_HOST) + ADVERTISEMENT_XML_PATH);
				} catch(Exception e1)
				{
					e1.printStackTrace();
				}
				
				if(mCancelRequested)
				{
					return null;
				}
				// The bar moves in fixed stages: 0.20–0.26 for the data parsers, 0.30–0.80 for the
				// save, 0.90–0.95 for an upgrade, 0.97 for music and 1.0 at the end.
				setPercentage(0.20f); updateProgress(getString(R.string.globalMessage_aLittleHouseKeeping));
				
				if(mCancelRequested)
				{
					return null;
				}
				EpisodesParser.parseEpisodes(res);
				setPercentage(0.22f); updateProgress();
				
				if(mCancelRequested)
				{
					return null;
				}
				LevelListingParser.parseLevelListing(res);
				setPercentage(0.24f); updateProgress();
				
				if(mCancelRequested)
				{
					return null;
				}
				InventoryParser.parseInventory(res);
				setPercentage(0.26f); updateProgress();
				
				if(mCancelRequested)
				{
					return null;
				}
				AchievementParser.parseAchievements(res);
				setPercentage(0.30f);
				int version = 0;
				// Save sources are tried in order: native storage, the current disc backup, then
				// two older backup names. The first one found wins; with none, new progress is
				// created.
				if(mLoadOldGameProgress)
				{
					if(GameProgress.hasGameProgress(context))
					{
						updateProgress(getString(R.string.globalMessage_InitializingAgent));
						GameProgress.load(GameProgressReader.loadNative(getApplicationContext()), this);
						setPercentage(0.80f); updateProgress(getString(R.string.globalMessage_InitializingAgent));
						// Only saves from native storage are checked for an upgrade from another
						// package.
						checkIfUpgradeFromAdVersion();
					}
					else if(GameProgress.hasBackup(Constants.DISC_BACKUP_FILENAME)) // file backup
					{
						updateProgress(getString(R.string.globalMessage_LoadingGameProgress));
						GameProgress.load(GameProgressReader.loadFromDiscBackup(Constants.DISC_BACKUP_FILENAME), this);
						setPercentage(0.80f); updateProgress(getString(R.string.globalMessage_LoadedFromBackupSuccess));
						mSaveOnExit = true;
					}
					else if(GameProgress.hasBackup("agentshooter.bak")) // older backup, read without hash codes
					{
						updateProgress(getString(R.string.globalMessage_LoadingGameProgress));
						// This static flag is never set back to true in this class, so it stays
						// off for the rest of the process.
						GameProgressReader.useHashCodes = false;
						GameProgress.load(GameProgressReader.loadFromDiscBackup("agentshooter.bak"), this);
						setPercentage(0.80f); updateProgress(getString(R.string.globalMessage_LoadedFromBackupSuccess));
						mSaveOnExit = true;
					}
					else if(GameProgress.hasBackup("agent_shoot_the_targets.bak")) // older backup, read without hash codes
					{
						updateProgress(getString(R.string.globalMessage_LoadingGameProgress));
						GameProgressReader.useHashCodes = false;
						GameProgress.load(GameProgressReader.loadFromDiscBackup("agent_shoot_the_targets.bak"), this);
						setPercentage(0.80f); updateProgress(getString(R.string.globalMessage_LoadedFromBackupSuccess));
						mSaveOnExit = true;
					}
					else
					{
						updateProgress(getString(R.string.globalMessage_InitializingAgent));
						GameProgress.loadNew(this);
						setPercentage(0.80f); updateProgress(getString(R.string.globalMessage_InitializingAgent));
					}

					// Read before any upgrade, so the message below can show the version the save
					// started with.
					version = GameProgress.getProgressVersionNum();
					if(mCancelRequested)
					{
						return null;
					}
					
					// The upgrade runs between 0.90 and 0.95, with cancel checks before and after
					// it. An upgraded save is marked to be saved again.
					if(GameProgress.needsUpgrade())
					{
						setPercentage(0.9f); updateProgress(getString(R.string.globalMessage_UpgradingGameprogress));
						if(mCancelRequested)
						{
							return null;
						}
						GameProgress.upgrade(getApplicationContext());
						if(mCancelRequested)
						{
							return null;
						}
						// The two format arguments are the version read from the save and the current one.
						setPercentage(0.95f); updateProgress(getString(R.string.globalMessage_UpgradedGameprogress, version, GameProgress.CURRENT_PROGRESS_VERSION_NUM));
						if(mCancelRequested)
						{
							return null;
						}
						mSaveOnExit = true;
					}
				}
				else
				{
					GameProgress.reset();
				}
				
				setPercentage(0.97f); updateProgress();
				MusicListParser.MUSIC_FILE_PREFIX = ""; // without directory
				MusicListParser.parseMusicList(getApplicationContext(), "xml_musiclist");
				
				setPercentage(1.0f); updateProgress(getString(R.string.globalMessage_Finished));
				// mFinished is only set when no cancel was requested.
				if(mCancelRequested == false)
				{
					mFinished = true;
					System.gc();
				}
			}
			catch(Exception e)
			{
				// Any failure is reported and the method still returns, so onPostExecute opens
				// MenuMain with whatever was loaded.
				getMain().reportError(e);
			}
			return null;
		}
		
		protected void updateProgress(String desc)
		{
			mProgressText = desc;
			// publishProgress delivers the text to onProgressUpdate on the UI thread.
			publishProgress(desc);
		}
		
		protected void updateProgress()
		{
			publishProgress(mProgressText);
		}
		
		private final void setPercentage(float per)
		{
			mPercentage = per;
		}
		
		@Override protected void onProgressUpdate(String... obj)
		{
			setLoadingStatus(obj[0], mPercentage);
		}
		
		@Override protected void onPostExecute(Void params)
		{
			finishLoadingGameProgress();
		}
		
		public void cancel()
		{
			mCancelRequested = true;
			GameProgress.cancelLoading();
			cancel(true);
		}
		
		/**
		 * Save events and the load start, success and failure events are ignored; only load
		 * progress moves the bar.
		 */
		public void onGameProgressSaveStarted(){}
		public void onGameProgressSaveSucceeded(){}
		public void onGameProgressSaveFailed(Exception e){}
		public void onGameProgressLoadStarted(){}
		public void onGameProgressLoadProgress(float per)
		{
			// Maps the load fraction 0–1 onto 0.30–0.80 of the bar. For example, per = 0.5 gives
			// 0.30 + 0.25 = 0.55.
			setPercentage(0.30f+per*0.5f);
			updateProgress();
		}
		public void onGameProgressLoadSucceeded(){}
		public void onGameProgressLoadFailed(Exception e){}
	}
}
