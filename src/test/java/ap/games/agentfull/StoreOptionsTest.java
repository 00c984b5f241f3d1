/*
 * Robolectric tests of the store, the bonus-episode purchase, game options, cheat codes, progress
 * reset, the main menu's other buttons and the error dialogs. Most tests begin at mainMenu(), the
 * menu a new player sees once the first-run save has ended. Purchases and options are checked a
 * second time after Host.waitForSave and a new Host.startWith, which reloads the static
 * GameProgress and GameOptions state. Dialog texts come from ShadowDialog's latest dialog, and
 * started activities from the activity's shadow. BrokenMenu, opened through
 * AgentMenu.openAgentMenu, throws while building its view to raise the error dialogs.
 */
package ap.games.agentfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ap.games.agentengine.app.AgentMenu;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.InventoryItem;
import ap.games.engine.GameOptions;

/** The store, game options, cheat codes, reset, the main menu's other buttons and the error dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StoreOptionsTest {

	/** Fresh start, first-run dialog closed and its save ended: the main menu as a new player sees it. */
	private static Menu_EpisodeSelect mainMenu() {
		Menu_EpisodeSelect main = Host.startWith();
		Host.click(main, R.id.buttonDone);
		// Waiting here keeps the first-run save from overlapping the saves that later steps start.
		Host.waitForSave(main);
		return main;
	}

	/** Clicks the index-th item row of the open store category. */
	private static void clickItem(Menu_EpisodeSelect main, int index) {
		((ViewGroup) main.findViewById(R.id.ctrlStoreCatergories)).getChildAt(index).performClick();
		// Runs the queued work, so the buy or can't-buy dialog is open when this returns.
		Host.idle();
	}

	private static String dialogText(int id) {
		// Reads only the most recently shown dialog, so it must be called right after the dialog
		// opens.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static Intent nextStarted(Menu_EpisodeSelect main) {
		// Each call takes the next recorded start, in order, so repeated calls walk through the
		// launched intents one by one.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void buyingAnItemWithEnoughPointsOwnsItWithdrawsAndSaves() {
		Menu_EpisodeSelect main = mainMenu();
		// 150 points against a 100-point item leaves 50.
		GameProgress.depositBalance(150); // points as a finished level pays them (MenuPostSummary)
		Host.click(main, R.id.btnStore);
		Host.click(main, InventoryItemIds.PISTOL);
		clickItem(main, 0); // Pistol Hair Trigger, 100 points
		assertEquals("Spend 100 points on Pistol Hair Trigger?", dialogText(R.id.txtBuyUpgradeText));
		Host.click(main, R.id.buttonDone);

		assertEquals(50, GameProgress.getAvailableBalance());
		assertTrue(GameProgress.getInventory().hasItem(InventoryItemIds.PISTOL_TRIGGER));
		assertEquals("You purchased Pistol Hair Trigger!", ShadowToast.getTextOfLatestToast());
		// The item's info panel switches to its owned text at once.
		assertTrue(((TextView) main.findViewById(R.id.InvItemInfo)).getText().toString().contains("already own"));

		Host.waitForSave(main);
		// The returned activity is unused; the new start only reloads the static progress the
		// asserts read.
		Host.startWith(); // the next start reads the saved progress back
		assertEquals(50, GameProgress.getAvailableBalance());
		assertTrue(GameProgress.getInventory().hasItem(InventoryItemIds.PISTOL_TRIGGER));
	}

	@Test
	public void storeRefusesWithoutPointsOrTheRequiredItem() {
		Menu_EpisodeSelect main = mainMenu();
		Host.click(main, R.id.btnStore);
		Host.click(main, InventoryItemIds.PISTOL);

		// With a balance of 0, the first item is refused for points.
		clickItem(main, 0);
		assertEquals("You don't have enough points for this item.", dialogText(R.id.txtCantBuyReason));
		Host.click(main, R.id.buttonDone);
		clickItem(main, 1); // Hollow Points require the Hair Trigger
		assertTrue(dialogText(R.id.txtCantBuyReason).startsWith("You need to purchase Pistol Hair Trigger"));

		// Neither refusal charges or grants anything.
		assertEquals(0, GameProgress.getAvailableBalance());
		assertFalse(GameProgress.getInventory().hasItem(InventoryItemIds.PISTOL_TRIGGER));
	}

	@Test
	public void lockedBonusEpisodeIsBoughtFromTheEpisodeList() {
		Menu_EpisodeSelect main = mainMenu();
		GameProgress.depositBalance(5000);
		Host.click(main, R.id.btnEpisodes);
		// Episode 6's locked row offers its item for sale, and buttonDone confirms the buy.
		Host.click(main, 787878 + 6); // bonus episode 6, item 79091
		Host.click(main, R.id.buttonDone);

		assertTrue(GameProgress.getInventory().hasItem(79091));
		// The 5000 deposited are all spent, which matches the episode's price.
		assertEquals(0, GameProgress.getAvailableBalance());
		assertFalse(GameProgress.getEpisode(6).isLocked());
		Host.click(main, R.id.ctrlBackButton); // leaving the list saves the purchase
		Host.waitForSave(main);
		Host.startWith();
		assertTrue(GameProgress.getInventory().hasItem(79091));
	}

	@Test
	public void changedOptionsTakeEffectAndAreKeptThroughTheProgressSave() {
		Menu_EpisodeSelect main = mainMenu();
		Host.click(main, R.id.btnOptions);
		// Vibration is on by default, so the click turns it off; the options are static fields and
		// change at once.
		Host.click(main, R.id.Vibration);
		((SeekBar) main.findViewById(R.id.Sound)).setProgress(30);
		assertFalse(GameOptions.enableVibration);
		assertEquals(30, GameOptions.soundVolume);
		Host.click(main, R.id.ctrlBackButton); // closing the options saves them
		Host.waitForSave(main);

		main = Host.startWith();
		assertFalse(GameOptions.enableVibration);
		assertEquals(30, GameOptions.soundVolume);
		// This click would vibrate if the reloaded setting were still on.
		Host.click(main, R.id.btnOptions); // a click that vibrates when vibration is on
		assertFalse(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertFalse(((CheckBox) main.findViewById(R.id.Vibration)).isChecked());
	}

	@Test
	public void rightCheatCodeSwitchesItsCheatOnAndAWrongOneDoesNot() {
		Menu_EpisodeSelect main = mainMenu();
		Host.click(main, R.id.btnOptions);
		// A cheat's switch stays hidden until its code has been entered.
		assertEquals(View.GONE, main.findViewById(R.id.EnableCheat_DontMiss).getVisibility());

		Host.click(main, R.id.ButtonAddCheat);
		Host.type(R.id.ctrlCheatCode, "DONTMISS");
		Host.click(main, R.id.buttonDone);
		assertTrue(GameProgress.getCheats().unlockDontMissEnabled);
		assertEquals(View.VISIBLE, main.findViewById(R.id.EnableCheat_DontMiss).getVisibility());
		assertEquals("Cheat enabled: Don't miss", ShadowToast.getTextOfLatestToast());

		Host.click(main, R.id.ButtonAddCheat);
		Host.type(R.id.ctrlCheatCode, "dontmiss"); // codes are case-sensitive
		Host.click(main, R.id.buttonDone);
		assertEquals("That code is not valid.", ShadowToast.getTextOfLatestToast());
		// A wrong code leaves the earlier cheat on.
		assertTrue(GameProgress.getCheats().unlockDontMissEnabled);

		Host.click(main, R.id.ButtonAddCheat);
		Host.click(main, R.id.buttonDone); // empty: the dialog closes and nothing changes
		// Only the success and invalid-code toasts count, so an empty code shows none.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(Host.fragment(main, DialogUnlockCheatCode.AGENT_TAG));
		assertFalse(GameProgress.getCheats().unlockCampaignEnabled);
	}

	@Test
	public void resetWithTheConfirmWordRestartsWithFreshProgress() {
		Menu_EpisodeSelect main = mainMenu();
		GameProgress.depositBalance(500);
		Host.click(main, R.id.btnOptions);

		Host.click(main, R.id.DoSystemReset);
		// Any word but YES is refused and leaves the 500 points.
		Host.type(R.id.ConfirmNewGameEditBox, "NO");
		Host.click(main, R.id.buttonDone);
		assertEquals("Game progress was not reset. Type YES to confirm.", ShadowToast.getTextOfLatestToast());
		assertEquals(500, GameProgress.getAvailableBalance());

		Host.click(main, R.id.DoSystemReset);
		Host.type(R.id.ConfirmNewGameEditBox, "YES");
		Host.click(main, R.id.buttonDone);
		assertEquals("Your game progress has been reset.", ShadowToast.getTextOfLatestToast());
		// The restart is posted with a delay, and 20 ms of looper time lets it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent restart = nextStarted(main);
		// The default of true makes this fail when the extra is missing; false tells the new start
		// not to load the progress.
		assertFalse(restart.getBooleanExtra(Menu_EpisodeSelect.LOAD_GAME_PROGRESS, true));
		assertTrue(main.isFinishing());

		// The restart intent starts the new activity, which must reach the main menu with 0 points
		// and the first-run dialog again.
		Menu_EpisodeSelect fresh = Robolectric.buildActivity(Menu_EpisodeSelect.class, restart).setup().get();
		Host.idleUntil(() -> Host.fragment(fresh, MenuMain.AGENT_TAG) != null, "the main menu after the reset");
		assertEquals(0, GameProgress.getAvailableBalance());
		assertNotNull(Host.fragment(fresh, DialogFirstRunMessage.AGENT_TAG));
	}

	@Test
	public void mainMenuButtonsOpenAboutAndTheirIntentsAndBackLeaves() {
		Menu_EpisodeSelect main = mainMenu();

		Host.click(main, R.id.btnContact);
		Intent chooser = nextStarted(main);
		// The contact button wraps a send intent in a chooser, with no fixed component, so any
		// mail app can take it.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertNull(mail.getComponent());
		assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Host.click(main, R.id.btnRateApp);
		// Rate and more-games open market URIs, the first one for this package.
		assertEquals("market://details?id=ap.games.agentfull", nextStarted(main).getDataString());
		Host.click(main, R.id.btnMoreGames);
		assertTrue(nextStarted(main).getDataString().startsWith("market://search?q=pub:"));

		// The details-settings intent gets a resolving activity, because the options button starts
		// it only when one exists.
		ResolveInfo settingsApp = new ResolveInfo(); // a device has a settings app
		settingsApp.activityInfo = new ActivityInfo();
		settingsApp.activityInfo.packageName = "com.android.settings";
		settingsApp.activityInfo.name = "AppDetails";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS), settingsApp);
		Host.click(main, R.id.btnOptions);
		Host.click(main, R.id.AndroidAppSettings);
		Intent settings = nextStarted(main);
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The intent names this package in a package: URI.
		assertEquals("package:ap.games.agentfull", settings.getDataString());

		Host.click(main, R.id.ctrlAppLogoSmall);
		Host.click(main, R.id.btnAbout);
		assertTrue(((TextView) main.findViewById(R.id.textAboutLegal)).getText().length() > 0);
		// BACK from About returns to the main menu without finishing; a second BACK on the main
		// menu finishes.
		main.onBackPressed();
		Host.idle();
		assertFalse(main.isFinishing());
		main.onBackPressed(); // BACK on the main menu leaves the app
		Host.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void errorInAScreenOpensTheReportAndSendMailsIt() {
		Menu_EpisodeSelect main = mainMenu();
		((AgentMenu) Host.fragment(main, MenuMain.AGENT_TAG)).openAgentMenu(new BrokenMenu());
		Host.idle();

		// Opening the broken screen catches its exception and shows the report, not a crash.
		assertNotNull(Host.fragment(main, DialogErrorReport.AGENT_TAG));
		String report = dialogText(R.id.ErrorMessage);
		// The report text carries a begin marker and the exception's message.
		assertTrue(report.contains("[begin_error_report]"));
		assertTrue(report.contains("broken screen"));
		// Sending wraps a mail intent that carries the report; the activity then finishes.
		Host.click(main, R.id.buttonYes);

		Intent mail = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("broken screen"));
		assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(main.isFinishing());
	}

	@Test
	public void missingResourceAndOutOfMemoryGetTheirOwnDialogs() {
		Menu_EpisodeSelect main = mainMenu();
		((AgentMenu) Host.fragment(main, MenuMain.AGENT_TAG)).openAgentMenu(new BrokenMenu(new Resources.NotFoundException("gone")));
		Host.idle();
		// A Resources.NotFoundException gets its own dialog instead of the general report.
		assertNotNull(Host.fragment(main, DialogErrorResourceNotFound.AGENT_TAG));
		assertNull(Host.fragment(main, DialogErrorReport.AGENT_TAG));

		// The activity acts as the uncaught-exception handler, and an OutOfMemoryError handed to
		// it opens the out-of-memory dialog.
		main.uncaughtException(Thread.currentThread(), new OutOfMemoryError()); // as the JVM hands it over
		Host.idle();
		assertNotNull(Host.fragment(main, DialogErrorOutOfMemory.AGENT_TAG));
	}

	/** A screen whose view cannot be built, as a fault in any menu. */
	public static class BrokenMenu extends AgentShooterMenu {
		/**
		 * The exception that createView throws.
		 */
		private final RuntimeException mFault;

		public BrokenMenu() {
			// The default fault is an IllegalStateException whose message is the one the report
			// test looks for.
			this(new IllegalStateException("broken screen"));
		}

		BrokenMenu(RuntimeException fault) {
			mFault = fault;
		}

		@Override
		protected View createView() {
			// Throws while the menu builds its view, so each error path starts there.
			throw mFault;
		}

		@Override
		public String getAgentTag() {
			// A tag of its own keeps it apart from the real menus' fragments.
			return "menu_broken";
		}
	}

	/** Ids of xml_inventory.xml. */
	private static final class InventoryItemIds {
		/**
		 * The store's pistol category is clicked by this inventory id as a view id.
		 */
		static final int PISTOL = InventoryItem.INVENTORY_WEAPON_PISTOL;
		/**
		 * The Hair Trigger's item id, used to check ownership through hasItem.
		 */
		static final int PISTOL_TRIGGER = 89091;
	}
}
