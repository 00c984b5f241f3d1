/*
 * Drives the game's main menu. It inflates the menu layout, wires each button to onClickEvent, and
 * runs a chain of startup dialogs when the menu starts. onAgentMenuStart opens a first-run dialog
 * or an upgraded-version dialog, or goes straight to runThroughDialogProcedures. Every dialog
 * opened here registers this menu as its listener, so closing it calls runThroughDialogProcedures
 * again. That chain shows at most one dialog per pass: first a central message, then an update
 * notice. When neither is due, it saves progress once if a startup dialog set
 * mDoFirstRunSaveProgress.
 */
package ap.games.agentfull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.Application;
import ap.Market;
import ap.Settings;
import ap.common.Convert;
import ap.configuration.AppSettings;
import ap.games.agentengine.Constants;
import ap.games.agentengine.app.AgentDialog;
import ap.games.agentengine.app.AppSettingKeys;
import ap.games.agentshooter.GameProgress;
import ap.games.engine.ExternalServices;
import ap.games.engine.GameOptions;
import ap.games.engine.audio.MusicPlayer;

/**
 * Implements DialogEventListener so the startup dialogs can hand control back through
 * onDialogClose.
 */
public class MenuMain extends AgentShooterMenu implements View.OnClickListener, AgentDialog.DialogEventListener
	{

	/*******************************************************************************
	 * 
	 * Constants
	 * 
	 ******************************************************************************/

	public static final String AGENT_TAG = "menu_main";

	/**
	 * Store links are chosen by market source; the more-games link for the 'mar_amaz' source gets
	 * this app's package name appended in onClickEvent.
	 */
	public static final String AMAZON_LINK_MOREGAMES = "http://www.amazon.com/gp/mas/dl/android?showAll=1&p=";
	public static final String MARKET_LINK_MOREGAMES = "market://search?q=pub:Sample Developer";

	public static final String AMAZON_LINK_NOADVERTISEMENTSGAME = "http://www.amazon.com/gp/mas/dl/android?p=ap.games.agentnoads";
	public static final String MARKET_LINK_NOADVERTISEMENTSGAME = "market://details?id=ap.games.agentfull";

	public static final String AMAZON_LINK_ADVERTISEMENTSGAME = "http://www.amazon.com/gp/mas/dl/android/?p=ap.games.agentfull";
	public static final String MARKET_LINK_ADVERTISEMENTSGAME = "market://details?id=ap.games.agentdemo";

	/*******************************************************************************
	 * 
	 * Constants (PRIVATE)
	 * 
	 ******************************************************************************/

	private static final int UPGRADE_RUN_CODE = 102293;

	/*******************************************************************************
	 * 
	 * Globals (PROTECTED)
	 * 
	 ******************************************************************************/

	protected static boolean IS_UPGRADE_FROM_AD_VERSION = false;

	/*******************************************************************************
	 * 
	 * Globals (PRIVATE)
	 * 
	 ******************************************************************************/

	/** Whether the update available message was already shown */
	private boolean mShownUpdateAvailableMessage = false;

	/** Do we do the first run save? */
	private boolean mDoFirstRunSaveProgress = false;

	/*******************************************************************************
	 * 
	 * Functions
	 * 
	 ******************************************************************************/

	@Override
	protected View createView() throws Exception
		{
		// The cast assumes the root of menu_main is a LinearLayout, inside which configControls
		// finds every button and label.
		final LinearLayout layout = (LinearLayout) inflate(R.layout.menu_main);
		configControls(layout);

		// Return
		return layout;
		}

	@Override
	public String getAgentTag()
		{
		return AGENT_TAG;
		}

	/**
	 * Gets the market link to the game version without advertisements
	 * 
	 * @return link to the version without advertisements, or null for other markets
	 */
	public final static String getNoAdvertisementsLink()
		{
		// The literal is compared first, so a null market source falls through to null instead of
		// throwing; any source other than the two listed also yields null.
		if ("mar_amaz".equals(Market.getMarketSource()))
			{
			return AMAZON_LINK_NOADVERTISEMENTSGAME;
			}
		else if ("mar_goog".equals(Market.getMarketSource()))
			{
			return MARKET_LINK_NOADVERTISEMENTSGAME;
			}
		return null;
		}

	@Override
	protected final void onAgentMenuStart()
		{
		// When progress is not loaded, the menu starts with no dialogs and no changes to
		// GameProgress.
		if (GameProgress.isLoaded())
			{
			// REMOVE THE CURRENT EPISODE AND MAPS
			GameProgress.currentEpisode = null;
			// Clearing the current episode and map drops any selection left over from earlier play
			// each time this menu starts.
			GameProgress.currentMap = null;
			GameProgress.resetSavePlayerName();

			// A pending upgrade from the ad version takes priority: the flag is cleared so the
			// first-run dialog appears once, and firstRunCode is left unchanged.
			if (IS_UPGRADE_FROM_AD_VERSION)
				{
				IS_UPGRADE_FROM_AD_VERSION = false;
				doFirstRun();
				}
			else if (GameProgress.firstRunCode != UPGRADE_RUN_CODE)
				{
				// Example: firstRunCode differs from 102293 and getGameTime() returns 0, so the
				// player has never played and sees the first-run dialog; with any play time
				// recorded the upgrade dialog shows instead.
				if (GameProgress.getGameTime() == 0)
					{
					doFirstRun();
					}
				else
					{
					doUpgradeInstalledRun();
					}
				// Stored right after the dialog opens so the next start takes the else branch; the
				// save that follows happens through saveProgress(false) once the dialog chain has
				// nothing left to show.
				GameProgress.firstRunCode = UPGRADE_RUN_CODE;
				}
			else
				{
				runThroughDialogProcedures();
				}
			}
		}

	/**
	 * Checks if we should show the central message to the user
	 */
	private final boolean shouldShowCentralMessage()
		{
		boolean shouldShow = false;
		// Without a message setting, no central message is shown.
		if (Settings.applicationSettings.hasSetting(AppSettingKeys.APPLICATION_SETTING_MESSAGE_EN))
			{
			final AppSettings.ConfigSetting config = Settings.applicationSettings.getSetting(AppSettingKeys.APPLICATION_SETTING_MESSAGE_EN);
			// The message text is reduced to a hash and compared with the last stored hash, so
			// only a changed message shows; the same text gives the same hash and stays hidden.
			final int hash = Convert.toHashcode(config.getStringValue());
			if ((config != null) && (hash != GameProgress.lastMessageHashCode))
				{
				shouldShow = true;
				}
			}
		return shouldShow;
		}

	/**
	 * Checks if we should show the update message to the user
	 */
	private final boolean shouldShowUpdateMessage()
		{
		boolean shouldShow = false;
		if (Settings.applicationSettings.hasSetting(AppSettingKeys.APPLICATION_SETTING_LATESTPACKAGECODE))
			{
			final AppSettings.ConfigSetting config = Settings.applicationSettings.getSetting(AppSettingKeys.APPLICATION_SETTING_LATESTPACKAGECODE);
			// Example: a latest package code of 15 against an installed code of 14 shows the
			// notice, but only once per menu instance because of mShownUpdateAvailableMessage.
			if ((config != null) && (config.getIntegerValue() > Application.intPackageCode) && (!mShownUpdateAvailableMessage))
				{
				shouldShow = true;
				}
			}
		return shouldShow;
		}

	/**
	 * Shows the user that they have just upgraded to a new version
	 */
	private void doUpgradeInstalledRun()
		{
		final DialogUpgradeInstalled dlg = new DialogUpgradeInstalled();
		dlg.setDialogEventListener(this);
		openAgentDialog(dlg);
		// Marks that progress must be saved once the dialog chain has nothing left to show.
		mDoFirstRunSaveProgress = true;
		}

	/**
	 * Shows the user that this is their first run
	 */
	private void doFirstRun()
		{
		final DialogFirstRunMessage dlg = new DialogFirstRunMessage();
		dlg.setDialogEventListener(this);
		openAgentDialog(dlg);
		mDoFirstRunSaveProgress = true;
		}

	/**
	 * Shows the user the central message
	 */
	private void doShowCentralMessage()
		{
		// The action button is added only when an exec setting exists; its text stays null if no
		// text setting is present.
		final DialogMessage dlg = new DialogMessage(getAppSettingAsString(AppSettingKeys.APPLICATION_SETTING_MESSAGE_EN));
		dlg.setDialogEventListener(this);

		if (hasAppSetting(AppSettingKeys.APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_EXEC))
			{
			final String actionExec = getAppSettingAsString(AppSettingKeys.APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_EXEC);
			String actionText = null;
			if (hasAppSetting(AppSettingKeys.APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_TEXT))
				{
				actionText = getAppSettingAsString(AppSettingKeys.APPLICATION_SETTING_MESSAGE_ACTIONBUTTON_TEXT);
				}
			dlg.setActionButton(actionText, actionExec);
			}

		openAgentDialog(dlg);
		mDoFirstRunSaveProgress = true;
		}

	/**
	 * Shows the user that there is an update available with a message
	 */
	private void doShowUpdateAvailable()
		{
		final AppSettings.ConfigSetting config = Settings.applicationSettings.getSetting(AppSettingKeys.APPLICATION_SETTING_UPGRADEMESSAGE_EN);

		// A missing upgrade message is passed to the dialog as null.
		final String message = (config != null) ? config.getStringValue() : null;

		// Set before opening so the pass of runThroughDialogProcedures that runs on close does not
		// show the notice again.
		mShownUpdateAvailableMessage = true;

		final DialogUpdateAvailable dlg = new DialogUpdateAvailable(message);
		dlg.setDialogEventListener(this);
		openAgentDialog(dlg);
		mDoFirstRunSaveProgress = true;
		}

	/** Configures the Controls */
	private final void configControls(final LinearLayout layout)
		{
		// CONFIGURE BUTTONS
		configButtons(layout);

		// GET THE TITLE OF THE APPLICATION
		final TextView appNameView = (TextView) layout.findViewById(R.id.textAppName);
		appNameView.setText(Application.strAppName);

		// GET THE VERSION OF THE APP, SPECIFICALLY
		final TextView appVersionView = (TextView) layout.findViewById(R.id.textAppVersionNum);
		appVersionView.setText(Application.strPackageVersion);

		// ADVERTISEMENT REMOVAL BUTTON??
		if (Constants.showAdvertisements)
			{
			layout.findViewById(R.id.btnRemoveAds).setOnClickListener(this);
			}
		else
			{
			// INVISIBLE rather than GONE, so the hidden button still takes up its space in the
			// layout.
			layout.findViewById(R.id.btnRemoveAds).setVisibility(View.INVISIBLE);
			}
		}

	/**
	 * Configures all the Buttons
	 */
	private final void configButtons(final LinearLayout layout)
		{
		layout.findViewById(R.id.btnRateApp).setOnClickListener(this);
		layout.findViewById(R.id.btnEpisodes).setOnClickListener(this);
		layout.findViewById(R.id.btnStore).setOnClickListener(this);
		layout.findViewById(R.id.btnMultiplayer).setOnClickListener(this);
		layout.findViewById(R.id.btnOptions).setOnClickListener(this);
		layout.findViewById(R.id.btnAbout).setOnClickListener(this);
		layout.findViewById(R.id.btnContact).setOnClickListener(this);
		layout.findViewById(R.id.btnMoreGames).setOnClickListener(this);
		layout.findViewById(R.id.btnRemoveAds).setOnClickListener(this);
		}

	@Override
	protected final void onClickEvent(View view)
		{
		Intent intent = null;
		// Music keeps playing while moving between in-app menus; branches that leave the app
		// through an intent clear this flag.
		MusicPlayer.keepPlaying = true;
		switch (view.getId())
			{
			case R.id.btnEpisodes:
				ExternalServices.vibrate(20);
				openAgentMenu(new MenuEpisodeSelect());
				break;
			case R.id.btnMultiplayer:
				ExternalServices.vibrate(20);
				openAgentMenu(new MenuMultiplayerSelect());
				break;
			case R.id.btnRemoveAds:
				ExternalServices.vibrate(20);
				if (Constants.showAdvertisements)
					{
					if (Market.getMarketSource().equals("mar_goog"))
						{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK_NOADVERTISEMENTSGAME));
						}
					else if (Market.getMarketSource().equals("mar_amaz"))
						{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AMAZON_LINK_NOADVERTISEMENTSGAME));
						}
					else if (Market.getMarketSource().equals("mar_ndoo"))
						{
						}
					}
				MusicPlayer.keepPlaying = false;
				break;

			case R.id.btnStore:
				ExternalServices.vibrate(20);
				openAgentMenu(new MenuStoreFront());
				break;

			case R.id.btnOptions:
				ExternalServices.vibrate(20);
				openAgentMenu(new MenuGameOptions());
				break;

			case R.id.btnMoreGames:
				ExternalServices.vibrate(20);
				// For the 'mar_amaz' source the package name is appended to the link; sources
				// other than the two listed build no intent, so nothing starts.
				if (Market.getMarketSource().equals("mar_amaz"))
					{
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AMAZON_LINK_MOREGAMES + Application.strPackageName));
					}
				else if (Market.getMarketSource().equals("mar_goog"))
					{
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK_MOREGAMES));
					}
				MusicPlayer.keepPlaying = false;

				break;

			case R.id.btnRateApp:
				ExternalServices.vibrate(20);
				// goToMarketPage may return null, in which case the final check starts nothing.
				intent = MenuMain.goToMarketPage();
				// The rating notification appears only on the first rating click, tracked by the
				// flag in GameOptions.
				if (!GameOptions.shownAskFor5StarRatingToast)
					{
					GameOptions.shownAskFor5StarRatingToast = true;
					this.getMain().showNotification(R.string.menu_main_askfor5starratingnotication);
					}
				MusicPlayer.keepPlaying = false;
				break;

			case R.id.btnAbout:
				ExternalServices.vibrate(20);
				openAgentMenu(new MenuAbout());
				break;

			case R.id.btnContact:
				ExternalServices.vibrate(20);

				MusicPlayer.keepPlaying = false;
				// The contact email goes through a chooser that is started here directly, so
				// intent stays null and the final check does nothing for this button.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType(Constants.EMAIL_MIMETYPE);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contact@developer.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Application.strAppName);
				startActivity(Intent.createChooser(emailIntent, getText(R.string.ERROR_SENDMAIL)));
				break;
			}
		// intent stays null for in-app menus and for market sources without a link, so nothing is
		// started in those cases.
		if (intent != null)
			{
			startActivity(intent);
			}

		}

	/**
	 * Returns the store page for the current market source, using the ad or no-ad link depending
	 * on Constants.showAdvertisements, or null for any other source.
	 */
	protected final static Intent goToMarketPage()
		{
		Intent intent = null;
		if (Market.getMarketSource().equals("mar_amaz"))
			{
			if (Constants.showAdvertisements)
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AMAZON_LINK_ADVERTISEMENTSGAME));
			else
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AMAZON_LINK_NOADVERTISEMENTSGAME));
			}
		else if (Market.getMarketSource().equals("mar_goog"))
			{
			if (Constants.showAdvertisements)
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK_ADVERTISEMENTSGAME));
			else
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_LINK_NOADVERTISEMENTSGAME));
			}
		return intent;
		}

	/**
	 * Scrolls through a series of dialogs, after one has been processed.
	 */
	private final void runThroughDialogProcedures()
		{
		// SHOW THE CENTRAL MESSAGE OR THE VERSION UPDATE AVAILABLE MESSAGE
		if (this.shouldShowCentralMessage())
			{
			// Only one dialog is shown per pass; the next check runs when that dialog closes.
			doShowCentralMessage();
			}
		else if (shouldShowUpdateMessage())
			{
			mShownUpdateAvailableMessage = true;
			doShowUpdateAvailable();
			}
		// MAKE SURE WE SAVE OUR PROGRESS, ON A FIRST RUN OR UPGRADE
		else if (mDoFirstRunSaveProgress)
			{
			// Cleared before saving so later passes of the chain do not save again.
			mDoFirstRunSaveProgress = false;
			saveProgress(false);
			}
		}

	/*******************************************************************************
	 * 
	 * DIALOG EVENTS
	 * 
	 ******************************************************************************/

	@Override
	public void onDialogOpen(AgentDialog dialog)
		{
		}

	@Override
	public void onDialogClose(AgentDialog dialog)
		{
		// Each closed dialog advances the chain until nothing is left to show and the pending save
		// runs.
		runThroughDialogProcedures();
		}
	}
