/*
 * Builds and drives the options screen: it inflates a layout, fills each control from the static
 * GameOptions fields and the GameProgress cheats, and writes each user edit straight back to those
 * fields. Edits that differ from the stored value set mChangeMadeToOptions. onAgentMenuDestroy
 * calls and then drops the finish handler, and saves progress only when that flag is set. The
 * mInGame flag, set only by the constructor, hides the toolbar, cheat panels and out-of-game
 * settings, and shows a back-to-game button instead. Typed cheat codes come back through
 * onUnlockCheatCodeReceiveUserInput, which toggles a cheat's unlock flag and rebuilds the cheat
 * checkboxes. The reset dialog's callbacks either notify the user or wipe options and progress and
 * restart the episode-select activity.
 */
package ap.games.agentfull;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import ap.games.agentengine.Constants;
import ap.games.agentshooter.GameProgress;
import ap.games.engine.ExternalServices;
import ap.games.engine.GameOptions;
import ap.games.engine.audio.MusicPlayer;

/**
 * Game Options menu. Allows user to change game preferences such as audio and
 * controls.
 */
public class MenuGameOptions extends AgentShooterMenu implements
		View.OnClickListener, DialogUnlockCheatCode.OnCheatCodeReturnHandler,
		DialogResetGameProgress.OnResetGameEventListener {
	/**
	 * Tag returned by getAgentTag to identify this menu.
	 */
	public static final String AGENT_TAG = "menu_options";

	/**
	 * Codes are matched exactly, case included, by String.equals in
	 * onUnlockCheatCodeReceiveUserInput; each one except the money code toggles a matching Enabled
	 * flag in GameProgress.getCheats().
	 */
	public static final String CHEATCODE_UNLOCK_CAMPAIGN = "IWANNACHEAT";
	public static final String CHEATCODE_UNLOCK_BONUS_CAMPAIGN = "IMACHEATER";
	public static final String CHEATCODE_UNLOCK_GRENADES = "BLOWSTUFFUP";
	public static final String CHEATCODE_UNLOCK_STORE_ITEMS = "GIMMEMORE";
	public static final String CHEATCODE_UNLOCK_MULTIPLAYER = "PLAYWITHAFRIEND";
	public static final String CHEATCODE_UNLOCK_ALLOW_CHANGE_WEAPONS = "FASTSHOOTER";
	/**
	 * Unlike the other codes this one sets no flag: each entry deposits 100000 into the balance,
	 * so it can be repeated.
	 */
	public static final String CHEATCODE_UNLOCK_MOREMONEY = "GETTHEMONEY";
	public static final String CHEATCODE_UNLOCK_INVINCIBILITY = "IWILLNOTDIE";
	public static final String CHEATCODE_UNLOCK_DONTMISS = "DONTMISS";

	/**
	 * Dirty flag: set by registerChangeToOptions or a recognised cheat code, cleared only by
	 * onResetGameProgress, and read in onAgentMenuDestroy to decide whether to save.
	 */
	private boolean mChangeMadeToOptions = false;
	/**
	 * Only the one-argument constructor can set this; createView, configOptions, setCheatPanel and
	 * canPlayMenuMusic all branch on it.
	 */
	private boolean mInGame = false;
	/**
	 * Called in onAgentMenuDestroy and then set back to null there, so this menu keeps no
	 * reference to it afterwards.
	 */
	private onGameOptionsFinishedHandler mHandler = null;

	/**
	 * Delegate class to allow communication from {@link MenuGameOptions} to
	 * other classes whenever the game options menu gets finished and the class
	 * gets finished. Nothing will happen automatically from here.
	 */
	public static interface onGameOptionsFinishedHandler {
		/**
		 * Invoked whenever the {@link MenuGameOptions} menu gets closed.
		 */
		void onGameOptionsFinished();
	}

	/**
	 * Leaves mInGame false, giving the full out-of-game menu with toolbar, cheats and reset.
	 */
	public MenuGameOptions() {
		super();
	}

	/**
	 * Passing true gives the reduced in-game variant; the superclass no-argument constructor still
	 * runs implicitly here.
	 */
	public MenuGameOptions(boolean inGame) {
		this.mInGame = inGame;
	}

	/**
	 * Set the current class to invoke the callback whenever it finishes.
	 * 
	 * @param handler
	 *            Handler with the methods to invoke when this class finishes.
	 */
	public final void setOnGameOptionsFinishedHandler(
			onGameOptionsFinishedHandler handler) {
		this.mHandler = handler;
	}

	/**
	 * Get the current {@link onGameOptionsFinishedHandler} instance associated
	 * with this class.
	 * 
	 * @return The callback implementation associated with the current class.
	 */
	public final onGameOptionsFinishedHandler getOnGameOptionsFinishedHandler() {
		return mHandler;
	}

	/**
	 * Out of game the toolbar wrapper is rebuilt with the challenge toolbar; in game the wrapper
	 * is left as inflated and the back-to-game button is shown with this menu as its click
	 * listener, which onClickEvent handles by id.
	 */
	@Override
	protected View createView() throws Exception {
		// Inflate the view
		LinearLayout layout = (LinearLayout) inflate(
				R.layout.menu_gameoptions);
		
		if (!mInGame)
			configureToolBar((LinearLayout) layout
					.findViewById(R.id.ctrlToolbarWrapper));
		else {
			Button b = (Button) layout.findViewById(R.id.btnBackToGame);
			b.setVisibility(View.VISIBLE);
			
			b.setOnClickListener(this);
		}

		return layout;
	}

	/**
	 * Clears whatever the layout placed in the wrapper before adding, so the wrapper ends up
	 * holding just the one toolbar view.
	 */
	private final void configureToolBar(LinearLayout parent) {
		parent.removeAllViews();
		parent.addView(Controls.getChallengeToolbar(this, null, null,
				getString(R.string.ACT_MAINMENU_GAMEOPTIONS), null));
	}

	@Override
	public String getAgentTag() {
		return AGENT_TAG;
	}

	/**
	 * Menu music is suppressed when the menu is opened from within a game.
	 */
	@Override
	protected boolean canPlayMenuMusic() {
		return !mInGame;
	}

	/**
	 * Wires every control to its stored value through configOptions, then sets the reset dialog's
	 * static confirm text before any reset dialog can be opened from this menu.
	 */
	@Override
	protected final void onAgentMenuStart() throws Exception {
		configOptions();
		// The localised "yes" word that DialogResetGameProgress asks for.
		DialogResetGameProgress.CONFIRM_TEXT = getString(R.string.YES);
	}

	/**
	 * The handler is told first, then released; progress is saved with saveProgress(false) only if
	 * an edit, a ticked cheat box or a recognised code set the dirty flag.
	 */
	@Override
	protected final void onAgentMenuDestroy() throws Exception {
		if (mHandler != null) {
			// Some classes need to know we closed
			mHandler.onGameOptionsFinished();
		}

		mHandler = null;
		
		if (mChangeMadeToOptions)
			getMain().saveProgress(false);
	}

	/**
	 * Configure the current menu form. Show necessary UI dialogs and react to
	 * other Activities.
	 */
	private void configOptions() {

		// Sound Volume
		SeekBar tempControl = (SeekBar) findViewById(R.id.Sound);
		// Each control follows the same pattern: its shown value is set from GameOptions before
		// the listener is attached, so the initial set does not reach the listener; the listener
		// then marks options dirty only when the new value differs from the stored one, and stores
		// it either way.
		tempControl.setProgress(GameOptions.soundVolume);
		tempControl
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Sound volume is only stored here; unlike the music bar below, nothing is
					// applied to a player at this point.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Remember that the options changed
						if (GameOptions.soundVolume != progress)
							registerChangeToOptions();

						// Save all our settings
						GameOptions.soundVolume = progress;
					}

					// Touch start and end need no handling; onProgressChanged already receives
					// each change.
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		// Music Volume
		tempControl = (SeekBar) findViewById(R.id.Music);
		tempControl.setProgress(GameOptions.musicVolume);
		tempControl
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Music volume takes effect at once: after storing the raw bar value, the
					// offset value from GameOptions.getOffsetMusicVolume is passed to MusicPlayer,
					// so the change is heard while the bar moves.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Remember that the options changed
						if (GameOptions.musicVolume != progress)
							registerChangeToOptions();

						// Save all our settings
						GameOptions.musicVolume = progress;

						// Apply the music volume
						MusicPlayer.setVolume(GameOptions
								.getOffsetMusicVolume());
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		// Vibration
		CheckBox optionCheckBox = (CheckBox) findViewById(R.id.Vibration);
		optionCheckBox.setChecked(GameOptions.enableVibration);
		optionCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Remember that the options changed
						if (GameOptions.enableVibration != isChecked)
							registerChangeToOptions();

						// Save all our settings
						GameOptions.enableVibration = isChecked;

						// A 100 ms vibration gives feedback only when vibration has just been
						// switched on; switching it off stays silent.
						if (GameOptions.enableVibration)
							ExternalServices.vibrate(100);
					}
				});

		// Left Hand Mode
		optionCheckBox = (CheckBox) findViewById(R.id.LeftHandMode);
		optionCheckBox.setChecked(GameOptions.leftHandMode);
		optionCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Remember that the options changed
						if (GameOptions.leftHandMode != isChecked)
							registerChangeToOptions();

						GameOptions.leftHandMode = isChecked;
					}
				});
		// Enable joystick option
		optionCheckBox = (CheckBox) findViewById(R.id.EnableJoystick);
		optionCheckBox.setChecked(GameOptions.preferJoystickInsteadofDragging);

		optionCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Remember that the options changed
						if (GameOptions.preferJoystickInsteadofDragging != isChecked)
							registerChangeToOptions();

						// Store result
						GameOptions.preferJoystickInsteadofDragging = isChecked;
					}
				});

		// Invert X
		optionCheckBox = (CheckBox) findViewById(R.id.InvertJoystickXAxis);
		optionCheckBox.setChecked(GameOptions.invertJoystickAxisX);

		optionCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Remember that the options changed
						if (GameOptions.invertJoystickAxisX != isChecked)
							registerChangeToOptions();

						// Store result
						GameOptions.invertJoystickAxisX = isChecked;
					}
				});

		// Invert Y
		optionCheckBox = (CheckBox) findViewById(R.id.InvertJoystickYAxis);
		optionCheckBox.setChecked(GameOptions.invertJoystickAxisY);

		optionCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Remember that the options changed
						if (GameOptions.invertJoystickAxisY != isChecked)
							registerChangeToOptions();

						// Store result value
						GameOptions.invertJoystickAxisY = isChecked;
					}
				});

		// Invert X
		optionCheckBox = (CheckBox) findViewById(R.id.InvertTouchXAxis);
		// These two boxes act on the touch-drag axis flags, which are separate fields from the
		// joystick axis flags set just above.
		optionCheckBox.setChecked(GameOptions.invertTouchToDragAxisX);

		optionCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Remember that the options changed
						if (GameOptions.invertTouchToDragAxisX != isChecked)
							registerChangeToOptions();

						// Set X
						GameOptions.invertTouchToDragAxisX = isChecked;
					}
				});

		// Invert Y
		optionCheckBox = (CheckBox) findViewById(R.id.InvertTouchYAxis);
		optionCheckBox.setChecked(GameOptions.invertTouchToDragAxisY);

		optionCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Remember that the options changed
						if (GameOptions.invertTouchToDragAxisY != isChecked)
							registerChangeToOptions();

						// Set Y axis
						GameOptions.invertTouchToDragAxisY = isChecked;
					}
				});

		// Joystick Input Sensitivity X-Axis
		SeekBar xSeekBar = (SeekBar) findViewById(R.id.xAxisSensitivity);
		// Stored as the bar's raw progress integer, so the stored range is whatever range the
		// layout gives this SeekBar.
		xSeekBar.setProgress(GameOptions.joystickSensitivityX);
		xSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Remember that the options changed
				if (GameOptions.joystickSensitivityX != progress)
					registerChangeToOptions();
				// Save all our settings
				GameOptions.joystickSensitivityX = progress;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Joystick Input Sensitivity Y-Axis
		SeekBar ySeekBar = (SeekBar) findViewById(R.id.yAxisSensitivity);
		ySeekBar.setProgress(GameOptions.joystickSensitivityY);
		ySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Remember that the options changed
				if (GameOptions.joystickSensitivityY != progress)
					registerChangeToOptions();
				// Save all our settings
				GameOptions.joystickSensitivityY = progress;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Submit Anonymous usage Data
		optionCheckBox = (CheckBox) findViewById(R.id.SubmitAnonymousUsageData);

		// The anonymous data box appears only outside a game and when Constants.showAdvertisements
		// is true; otherwise it is hidden and no listener is attached, so submitAnonymousUsageData
		// cannot change here.
		if (!mInGame && Constants.showAdvertisements) {
			// Anonymous Data Submission
			optionCheckBox.setChecked(GameOptions.submitAnonymousUsageData);
			optionCheckBox
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Remember that the options changed
							if (GameOptions.submitAnonymousUsageData != isChecked)
								registerChangeToOptions();

							// Store result
							GameOptions.submitAnonymousUsageData = isChecked;
						}
					});
		} else
			optionCheckBox.setVisibility(View.GONE);

		// Show Frame Rate
		optionCheckBox = (CheckBox) findViewById(R.id.ShowFrameRate);
		optionCheckBox.setChecked(GameOptions.showFrameRate);
		optionCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Store result
						GameOptions.showFrameRate = isChecked;
					}
				});

		optionCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GameOptions.showWireframe = ((CheckBox) findViewById(R.id.ShowBounds))
						.isChecked();
			}

		});

		// Show Wireframe
		optionCheckBox = (CheckBox) findViewById(R.id.ShowBounds);
		// The wireframe and debug boxes use click listeners that look the box up again by id and
		// store its checked state after the click.
		optionCheckBox.setChecked(GameOptions.showWireframe);

		optionCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GameOptions.showWireframe = ((CheckBox) findViewById(R.id.ShowBounds))
						.isChecked();
			}

		});

		// Show debug info
		optionCheckBox = (CheckBox) findViewById(R.id.ShowDebug);
		optionCheckBox.setChecked(GameOptions.showDebug);

		optionCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GameOptions.showDebug = ((CheckBox) findViewById(R.id.ShowDebug))
						.isChecked();
			}

		});

		// Legacy sound mode and auto backup are shown only outside a game; in game they are hidden
		// and left without listeners.
		optionCheckBox = (CheckBox) findViewById(R.id.LegacySoundMode);
		if (mInGame)
			optionCheckBox.setVisibility(View.GONE);
		else {
			optionCheckBox.setChecked(GameOptions.forceLegacySoundMode);
			optionCheckBox
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Remember that the options changed
							if (GameOptions.forceLegacySoundMode != isChecked)
								registerChangeToOptions();

							// Store result
							GameOptions.forceLegacySoundMode = isChecked;
						}
					});
		}

		optionCheckBox = (CheckBox) findViewById(R.id.AutoBackup);
		if (mInGame)
			optionCheckBox.setVisibility(View.GONE);
		else {
			optionCheckBox.setChecked(GameOptions.autoBackup);
			optionCheckBox
					.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Remember that the options changed
							if (GameOptions.autoBackup != isChecked)
								registerChangeToOptions();

							// Store confirmation
							GameOptions.autoBackup = ((CheckBox) buttonView)
									.isChecked();
						}
					});
		}

		// Configure cheat codes
		configureCheatCodeControls();

		// Hide ctrlInGameHiddenPanel while in game
		if (mInGame)
			findViewById(R.id.ctrlInGameHiddenPanel).setVisibility(View.GONE);
		else {
			// Hook up Add Cheat button
			findViewById(R.id.ButtonAddCheat).setOnClickListener(this);

			// Hook up System Reset button
			findViewById(R.id.DoSystemReset).setOnClickListener(this);

			// Hook up Application Settings button
			if (getMain().hasApplicationSettings()) {
				// This menu is the click listener for all three buttons, and onClickEvent
				// dispatches on their ids; the settings button is wired and shown only when
				// getMain reports application settings.
				findViewById(R.id.AndroidAppSettings).setOnClickListener(this);
				findViewById(R.id.AndroidAppSettings)
						.setVisibility(View.VISIBLE);
			} else
				findViewById(R.id.AndroidAppSettings).setVisibility(View.GONE);
		}
	}

	/**
	 * Only sets the dirty flag; nothing is written until onAgentMenuDestroy runs.
	 */
	private final void registerChangeToOptions() {
		mChangeMadeToOptions = true;
	}

	/**
	 * A cheat box is shown only out of game and once its code has unlocked it, and its tick is set
	 * before the listener is attached. Example: unlockCampaignEnabled true and unlockCampaign
	 * false gives an unticked, clickable white box; with unlockCampaignEnabled false, or mInGame
	 * true, the box is hidden whatever its ticked value.
	 */
	private final void setCheatPanel(CheckBox control, boolean isCheatUnlocked,
			boolean isTicked, CheckBox.OnCheckedChangeListener listener) {
		if (!mInGame && isCheatUnlocked) {
			control.setClickable(true);
			control.setChecked(isTicked);
			control.setOnCheckedChangeListener(listener);
			control.setTextColor(Constants.Colors.white);
			control.setVisibility(View.VISIBLE);
		} else
			control.setVisibility(View.GONE);
	}

	/**
	 * Cancelling changes nothing and shows no message.
	 */
	@Override
	public void onUnlockCheatCodeCancel() {
		// Do nothing
	}

	/**
	 * Each recognised code flips its cheat's unlock flag and sets locked to the inverse of the new
	 * value, so one code both unlocks and relocks. Example: with unlockBonusCampaignEnabled false,
	 * entering IMACHEATER makes it true and locked false, so the enabled toast is shown; entering
	 * it again makes it false and shows the disabled toast.
	 */
	@Override
	public final void onUnlockCheatCodeReceiveUserInput(String receivedCode) {
		// Both flags start true; only the unmatched-code branch clears change, and only the money
		// branch sets locked without reading a flag.
		boolean locked = true;
		boolean change = true;
		int resId;

		// Configure cheat.
		if (CHEATCODE_UNLOCK_ALLOW_CHANGE_WEAPONS.equals(receivedCode)) {
			GameProgress.getCheats().allowWeaponSwitchingEnabled = !GameProgress
					.getCheats().allowWeaponSwitchingEnabled;

			locked = !GameProgress.getCheats().allowWeaponSwitchingEnabled;
			resId = R.string.GAMEOPTIONS_CHEATS_ALLOWCHANGEWEAPONS;
		} else if (CHEATCODE_UNLOCK_CAMPAIGN.equals(receivedCode)) {
			GameProgress.getCheats().unlockCampaignEnabled = !GameProgress
					.getCheats().unlockCampaignEnabled;

			locked = !GameProgress.getCheats().unlockCampaignEnabled;
			resId = R.string.GAMEOPTIONS_CHEATS_UNLOCKCAMPAIGN;
		} else if (CHEATCODE_UNLOCK_BONUS_CAMPAIGN.equals(receivedCode)) {
			GameProgress.getCheats().unlockBonusCampaignEnabled = !GameProgress
					.getCheats().unlockBonusCampaignEnabled;

			locked = !GameProgress.getCheats().unlockBonusCampaignEnabled;
			resId = R.string.GAMEOPTIONS_CHEATS_UNLOCKBONUSCAMPAIGN;
		} else if (CHEATCODE_UNLOCK_GRENADES.equals(receivedCode)) {
			GameProgress.getCheats().addTwoGrenadesEnabled = !GameProgress
					.getCheats().addTwoGrenadesEnabled;

			locked = !GameProgress.getCheats().addTwoGrenadesEnabled;
			resId = R.string.GAMEOPTIONS_CHEATS_ADDTWOGRENADES;
		} else if (CHEATCODE_UNLOCK_STORE_ITEMS.equals(receivedCode)) {
			GameProgress.getCheats().unlockAllStoreItemsEnabled = !GameProgress
					.getCheats().unlockAllStoreItemsEnabled;

			locked = !GameProgress.getCheats().unlockAllStoreItemsEnabled;
			resId = R.string.GAMEOPTIONS_CHEATS_UNLOCKALLSTOREITEMS;
		} else if (CHEATCODE_UNLOCK_MULTIPLAYER.equals(receivedCode)) {
			GameProgress.getCheats().unlockMultiplayerEnabled = !GameProgress
					.getCheats().unlockMultiplayerEnabled;

			locked = !GameProgress.getCheats().unlockMultiplayerEnabled;
			resId = R.string.GAMEOPTIONS_CHEATS_UNLOCKMULTIPLAYER;
		} else if (CHEATCODE_UNLOCK_INVINCIBILITY.equals(receivedCode)) {
			GameProgress.getCheats().unlockInvincibilityEnabled = !GameProgress
					.getCheats().unlockInvincibilityEnabled;

			locked = !GameProgress.getCheats().unlockInvincibilityEnabled;
			resId = R.string.GAMEOPTIONS_CHEATS_INVINCIBILITY;
		} else if (CHEATCODE_UNLOCK_DONTMISS.equals(receivedCode)) {
			GameProgress.getCheats().unlockDontMissEnabled = !GameProgress
					.getCheats().unlockDontMissEnabled;

			locked = !GameProgress.getCheats().unlockDontMissEnabled;
			resId = R.string.GAMEOPTIONS_CHEATS_DONTMISS;
		} else if (CHEATCODE_UNLOCK_MOREMONEY.equals(receivedCode)) {
			// Deposits on every entry and forces the enabled message, since there is no flag whose
			// state could be reported.
			GameProgress.depositBalance(100000);

			locked = false;
			resId = R.string.GAMEOPTIONS_CHEATS_MOREMONEY;
		} else {
			// Do not change anything
			resId = R.string.GAMEOPTIONS_CHEATS_BADCODE;
			// Any unmatched input ends here, null included, because the constants are the
			// receivers of equals; no cheat flag changes and the dirty flag is left as it was.
			change = false;
		}

		// Generate the message
		String str;
		// The bad-code string is shown as is; any other result formats the enabled or disabled
		// toast with the cheat's name string as its argument.
		if (resId == R.string.GAMEOPTIONS_CHEATS_BADCODE)
			str = getString(resId);
		else {
			str = getString(
					locked ? R.string.GAMEOPTIONS_CHEATS_DISABLED_TOAST
							: R.string.GAMEOPTIONS_CHEATS_ENABLED_TOAST,
					getString(resId));

			// Config change
			mChangeMadeToOptions = true;
		}

		// Send the notification
		getMain().showNotification(str);

		// Only a recognised code marks options dirty, so a mistyped code alone does not cause a
		// save; the cheat panels are then rebuilt so a newly unlocked box appears and a relocked
		// one disappears at once.
		if (change)
			registerChangeToOptions();

		// Update our controls
		configureCheatCodeControls();
	}

	/**
	 * Configure the cheat code controls.
	 */
	private final void configureCheatCodeControls() {
		// Cheat : Add 2 grenades
		setCheatPanel((CheckBox) findViewById(R.id.EnableCheat_AddTwoGrenades),
				GameProgress.getCheats().addTwoGrenadesEnabled,
				GameProgress.getCheats().addTwoGrenades,
				new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each panel uses the Enabled flag for visibility and the plain flag for
						// the tick; ticking or unticking sets the plain flag and always marks
						// options dirty, without comparing against the old value.
						GameProgress.getCheats().addTwoGrenades = isChecked;
						registerChangeToOptions();
					}
				});

		// Cheat : Allow Weapon Switching
		setCheatPanel(
				(CheckBox) findViewById(R.id.EnableCheat_AllowChangeWeapons),
				GameProgress.getCheats().allowWeaponSwitchingEnabled,
				GameProgress.getCheats().allowWeaponSwitching,
				new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GameProgress.getCheats().allowWeaponSwitching = isChecked;
						registerChangeToOptions();
					}
				});

		// Cheat : Unlock Campaign
		setCheatPanel((CheckBox) findViewById(R.id.EnableCheat_UnlockCampaign),
				GameProgress.getCheats().unlockCampaignEnabled,
				GameProgress.getCheats().unlockCampaign,
				new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GameProgress.getCheats().unlockCampaign = isChecked;
						registerChangeToOptions();
					}
				});

		// Cheat : Unlock Bonus Campaign
		setCheatPanel(
				(CheckBox) findViewById(R.id.EnableCheat_UnlockBonusCampaign),
				GameProgress.getCheats().unlockBonusCampaignEnabled,
				GameProgress.getCheats().unlockBonusCampaign,
				new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GameProgress.getCheats().unlockBonusCampaign = isChecked;
						registerChangeToOptions();
					}
				});

		// Cheat : Unlock All store items
		setCheatPanel(
				(CheckBox) findViewById(R.id.EnableCheat_UnlockAllStoreItems),
				GameProgress.getCheats().unlockAllStoreItemsEnabled,
				GameProgress.getCheats().unlockAllStoreItems,
				new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GameProgress.getCheats().unlockAllStoreItems = isChecked;
						registerChangeToOptions();
					}
				});
		// Cheat : Unlock Multiplayer mode
		setCheatPanel(
				(CheckBox) findViewById(R.id.EnableCheat_UnlockMultiplayerLevels),
				GameProgress.getCheats().unlockMultiplayerEnabled,
				GameProgress.getCheats().unlockMultiplayer,
				new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GameProgress.getCheats().unlockMultiplayer = isChecked;
						registerChangeToOptions();
					}
				});

		// Cheat : Unlock Invincibility
		setCheatPanel(
				(CheckBox) findViewById(R.id.EnableCheat_Invincibility),
				GameProgress.getCheats().unlockInvincibilityEnabled,
				GameProgress.getCheats().unlockInvincibility,
				new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GameProgress.getCheats().unlockInvincibility = isChecked;
						registerChangeToOptions();
					}
				});

		// Cheat : Unlock Don't miss
		setCheatPanel(
				(CheckBox) findViewById(R.id.EnableCheat_DontMiss),
				GameProgress.getCheats().unlockDontMissEnabled,
				GameProgress.getCheats().unlockDontMiss,
				new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GameProgress.getCheats().unlockDontMiss = isChecked;
						registerChangeToOptions();
					}
				});
	}

	/**
	 * Every handled button vibrates for 20 ms before acting; ids without a case are ignored.
	 */
	@Override
	protected final void onClickEvent(View v) {
		switch (v.getId()) {
		
		case R.id.btnBackToGame :
			vibrate(20);
			closeMenu();
			break;
		case R.id.ButtonAddCheat:
			vibrate(20);

			// When Constants.showAdvertisements is true the code dialog is replaced by
			// DialogAdFreeVersionOnly, so codes can be entered only when it is false.
			if (Constants.showAdvertisements)
				openAgentDialog(new DialogAdFreeVersionOnly());
			else
				showUnlockCheatCodeDialog();

			break;
		case R.id.DoSystemReset:
			vibrate(20);
			showSystemResetDialog();
			break;
		case R.id.AndroidAppSettings:
			vibrate(20);
			getMain().showApplicationsSettings();
			break;
		}
	}

	/**
	 * Show the dialog that asks for the unlock cheat code
	 */
	private final void showUnlockCheatCodeDialog() {
		// Registers this menu as the dialog's return handler, so its results reach the callbacks
		// this menu implements for that interface.
		DialogUnlockCheatCode dialog = new DialogUnlockCheatCode();
		dialog.setOnCheatCodeReturnHandler(this);
		openAgentDialog(dialog);
	}

	/**
	 * Show the dialog that asks for the new game confirmation key.
	 */
	private final void showSystemResetDialog() {
		// This menu receives the dialog's outcomes through its reset, cancel and failure
		// callbacks.
		DialogResetGameProgress dialog = new DialogResetGameProgress();
		dialog.setOnResetGameEventListener(this);
		openAgentDialog(dialog);
	}

	@Override
	public void onResetGameProgress() {
		// Cleared first so that onAgentMenuDestroy will not call saveProgress for edits made
		// before the reset.
		mChangeMadeToOptions = false;

		// Notify the user, then restart shortly after
		getMain().showNotification(
				getString(R.string.DIALOG_CONFIRMNEWGAME_CONFIRM_SUCCESS));

		// A Handler made with no arguments posts to the looper of the calling thread, so the
		// restart runs there about 20 ms later, after the notification has been requested.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Removes any other pending posts of this same runnable before the restart work
				// begins.
				handler.removeCallbacks(this);

				// Options are reset and progress is disposed before the new activity is built, and
				// the intent passes LOAD_GAME_PROGRESS as false.
				GameOptions.reset();

				// Reset game entirely as well
				GameProgress.dispose();

				Menu_EpisodeSelect main = getMain();

				// Restart from scratch
				Intent intent = new Intent(main, Menu_EpisodeSelect.class);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra(Menu_EpisodeSelect.LOAD_GAME_PROGRESS, false);

				// The new activity is started before the current one is finished.
				main.startActivity(intent);

				// Finish the current Activity
				main.finish();
			}

		}, 20);
	}

	@Override
	public void onCancelResetGameProgress() {
		// Cancelling only informs the user; options and progress are untouched.
		getMain().showNotification(
				getString(R.string.DIALOG_CONFIRMNEWGAME_CONFIRM_CANCELED));
	}

	@Override
	public void onFailedToResetGameProgress() {
		// The failure message is formatted with the same localised yes word that onAgentMenuStart
		// gives the dialog as CONFIRM_TEXT.
		getMain().showNotification(
				getString(R.string.DIALOG_CONFIRMNEWGAME_CONFIRM_FAILED,
						getString(R.string.YES)));
	}
}
