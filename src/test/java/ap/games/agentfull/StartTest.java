/*
 * Robolectric tests of the start: loading progress, applying served or bundled settings, and the
 * dialogs the first start opens. Each test calls Host.newProcess before a start, and a second
 * start in the same test checks what the first one saved. The dialog texts are read from each
 * DialogFragment's window. The last test writes a backup that cannot be parsed and runs the
 * loading task on a thread of its own until the error report opens.
 */
package ap.games.agentfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ap.Settings;
import ap.games.agentengine.app.AppSettingKeys;
import ap.games.agentshooter.GameProgress;
import ap.games.engine.GameOptions;

/** The start: loading, settings, progress, main menu and the dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

	/** Settings as the settings server serves them: a message and a package code above the manifest's versionCode (1). */
	static final String SERVED = "<config-settings><application>"
			+ "<setting name=\"display-message-en\" value=\"The range is closed on Tuesday.\"/>"
			+ "<setting name=\"latest-package-code\" value=\"7\"/>"
			+ "<setting name=\"upgrade-message-en\" value=\"Version 7 has new targets.\"/></application></config-settings>";

	@Test
	public void firstStartWelcomesAndSavesAndTheNextStartLoadsIt() throws Exception {
		// A first start shows the app's name and version from the package info, and the first-run
		// dialog.
		Host.newProcess();
		Menu_EpisodeSelect main = Host.start();
		PackageInfo app = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
		assertEquals(main.getString(R.string.app_name), Host.text(main, R.id.textAppName));
		assertEquals(app.versionName, Host.text(main, R.id.textAppVersionNum));
		assertNotNull(Host.fragment(main, DialogFirstRunMessage.AGENT_TAG));

		// The start's own save ends first, so the values set below go into the save that closing
		// the dialog starts.
		Host.waitForSave(main);
		GameProgress.depositBalance(500);
		GameProgress.numberOfGamesFinished = 3;
		GameOptions.musicVolume = 20;
		Host.click(main, R.id.buttonDone);
		Host.waitForSave(main);

		Host.newProcess();
		main = Host.start();
		// With saved progress found, no first-run dialog opens, and the balance, games finished
		// and music volume come back as set.
		assertNull(Host.fragment(main, DialogFirstRunMessage.AGENT_TAG));
		assertEquals(500, GameProgress.getAvailableBalance());
		assertEquals(3, GameProgress.numberOfGamesFinished);
		assertEquals(20, GameOptions.musicVolume);
	}

	@Test
	public void progressComesBackFromTheDiscBackupWhenThePreferencesAreGone() throws Exception {
		Host.newProcess();
		Menu_EpisodeSelect main = Host.start();
		Host.waitForSave(main);
		Host.click(main, R.id.buttonDone);
		Host.waitForSave(main);
		GameProgress.depositBalance(700);
		// An explicit save after the deposit puts the 700 points into what is written, and it ends
		// before the preferences are cleared.
		main.saveProgress(true);
		Host.waitForSave(main);
		// Clearing the "gameprogress" preferences leaves only the backup file, so a balance of 700
		// on the next start proves it was read.
		main.getSharedPreferences("gameprogress", Context.MODE_PRIVATE).edit().clear().commit();

		Host.newProcess();
		main = Host.start();
		assertNull(Host.fragment(main, DialogFirstRunMessage.AGENT_TAG));
		assertEquals(700, GameProgress.getAvailableBalance());
	}

	@Test
	public void theStartAppliesTheServedSettingsAndFallsBackToTheBundledOnesWhenTheServerDoesNotAnswer() throws Exception {
		Host.newProcess();
		Menu_EpisodeSelect main = Host.startServed(SERVED);
		Host.waitForSave(main);
		Host.click(main, R.id.buttonDone);
		// Closing the first-run dialog shows the served message first; closing that shows the
		// update notice, because the served package code 7 is above 1.
		DialogFragment message = (DialogFragment) Host.fragment(main, DialogMessage.AGENT_TAG);
		assertEquals("The range is closed on Tuesday.", Host.text(message.getDialog().getWindow().getDecorView(), R.id.textMessage));
		Host.click(main, R.id.buttonDone);
		DialogFragment update = (DialogFragment) Host.fragment(main, DialogUpdateAvailable.AGENT_TAG);
		assertEquals("Version 7 has new targets.", Host.text(update.getDialog().getWindow().getDecorView(), R.id.textUpdateMessage));

		// The start's own address (MenuLoading.ADVERTISEMENT_XML_HOST) does not answer from here.
		Host.newProcess();
		main = Host.start();
		// Without an answer, the bundled settings are in force, and they include the
		// gameplay-tracking key.
		assertTrue(Settings.applicationSettings.hasSetting(AppSettingKeys.APPLICATION_SETTING_TRACKGAMEPLAYDATA));
		Host.waitForSave(main);
		Host.click(main, R.id.buttonDone);
		// The bundled settings show no message after the first-run dialog.
		assertNull(Host.fragment(main, DialogMessage.AGENT_TAG));
	}

	@Test
	public void aBackupThatFailsToParseOpensTheErrorReport() throws Exception {
		Host.newProcess();
		// The loading task's thread stays in Looper.loop() after the report (Menu_EpisodeSelect.reportError):
		// it gets a thread of its own, so AsyncTask's shared executor stays free for the other tests.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor(task -> {
			Thread thread = new Thread(task);
			// A daemon thread, so its endless loop does not keep the test JVM alive.
			thread.setDaemon(true);
			return thread;
		}));
		// Writes text that is not XML where the start looks for the backup, so the reader fails
		// with a SAX parse error.
		try (FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), "agentshooter.progress.bak"))) {
			out.write("not a backup");
		}
		Menu_EpisodeSelect main = Robolectric.buildActivity(Menu_EpisodeSelect.class).setup().get();
		// Polls the loopers until the report opens, since the failure comes from the background
		// load.
		Host.idleUntil(() -> Host.fragment(main, DialogErrorReport.AGENT_TAG) != null, "the error report");
		DialogFragment report = (DialogFragment) Host.fragment(main, DialogErrorReport.AGENT_TAG);
		String text = ((TextView) report.getDialog().findViewById(R.id.ErrorMessage)).getText().toString();
		// The report text is the assertion message, so a failure prints what the report held.
		assertTrue(text, text.contains("SAXParseException") && text.contains("GameProgressReader.loadFromDiscBackup"));
	}
}
