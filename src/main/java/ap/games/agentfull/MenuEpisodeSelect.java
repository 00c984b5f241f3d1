/*
 * Builds the episode selection screen: one clickable row per episode, with campaign rows in one
 * container and bonus rows in another, each showing a display number, level count, image, lock
 * text and medal strip. Each row's view id is VIEW_SEED plus its episode number, so setupEpisodes
 * can find and refresh rows already on screen instead of inflating duplicates, and onClickEvent
 * can recover the episode number from the clicked view. A tap on an unlocked or owned episode
 * stores it in GameProgress.currentEpisode and opens the level list, while a tap on an unowned
 * bonus episode runs the store checks and may open a purchase dialog. A confirmed purchase arrives
 * in onUpgrade, marks progress for saving on pause and rebuilds the rows. The static sScrollToId
 * is shared between row setup and focus handling to pick which row gets focus.
 */
package ap.games.agentfull;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.Application;
import ap.common.Util;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.InventoryItem;
import ap.games.engine.ExternalServices;
import ap.games.engine.GameOptions;
import ap.games.engine.audio.MusicPlayer;

public class MenuEpisodeSelect extends AgentShooterMenu implements View.OnClickListener, DialogStoreBuyUpgrade.OnUpgradeEventHandler
{
	public MenuEpisodeSelect()
	{
	}
	
	public static final String AGENT_TAG = "menu_episodeselect";
	private static final int VIEW_SEED = 787878; //some arbitrary number used to generate control ids
	/**
	 * Id of the row to focus once rows are set up; 0 means none has been chosen yet.
	 * configureEpisode only fills it while it is still 0, so it has to be reset before a fresh
	 * choice can happen.
	 */
	public static int sScrollToId = 0;
	
	/**
	 * Created on the first purchase sound and reused for later ones; released when the menu is
	 * destroyed.
	 */
	private MediaPlayer mMediaPlayer = null;
	
	/**
	 * Set by onUpgrade and consumed in onAgentMenuPause, so progress is written once per pause
	 * rather than once per purchase.
	 */
	private boolean mProgressModified = false;

	@Override
	protected View createView() throws Exception
	{
		final LinearLayout layout = (LinearLayout)inflate(R.layout.menu_episodeselect);
	
		configureToolBar((LinearLayout) layout.findViewById(R.id.ctrlToolbarWrapper));

		return layout;
	}
	
	private final void configureToolBar(final LinearLayout parent)
	{
		// Cleared first so configuring the toolbar again replaces it instead of stacking a second
		// one.
		parent.removeAllViews();
		parent.addView(Controls.getChallengeToolbar(this, null, null, getString(R.string.SCROLL_FOR_MORE), null));
	}
	
	@Override
	public String getAgentTag()
	{
		return AGENT_TAG;
	}

	@Override
	protected final void onAgentMenuStart() throws Exception
	{
		// Clears any chosen level so the level list starts without a selection.
		GameProgress.currentMap = null;
		// Reset so configureEpisode can pick the first unlocked episode that has no medal yet.
		sScrollToId = 0;
		// Must run before maybeScrollToEpisode, because this creates the rows and fills
		// sScrollToId.
		doStartupConfigs();
		maybeScrollToEpisode();
	}
	
	@Override
	protected final void onAgentMenuResume() throws Exception
	{
		GameProgress.currentMap = null;
		
		if (GameProgress.currentEpisode != null)
		{
			// The episode's row id, so coming back from a level list refocuses the episode just left
			// instead of the first unplayed one.
			sScrollToId = VIEW_SEED + GameProgress.currentEpisode.getEpisodeNumber();
		}
		
		// When an episode was chosen, sScrollToId is already nonzero here, so configureEpisode
		// leaves it alone; with no current episode, the previous static value is kept.
		doStartupConfigs();
		maybeScrollToEpisode();
	}
	
	@Override
	protected final void onAgentMenuPause()
	{
		if (mProgressModified)
		{
			// The flag is cleared after saving so a pause with no new purchase does not write
			// again.
			saveProgress();
			mProgressModified = false;
		}
	}
	
	@Override
	protected final void onAgentMenuDestroy()
	{
		// The player is stopped only while playing. Errors from release and reset are swallowed,
		// and finally clears the field in every case, so a later purchase creates a new player.
		if(mMediaPlayer != null)
		{
			if (mMediaPlayer.isPlaying())
			{
				mMediaPlayer.stop();
			}
			try {mMediaPlayer.release();mMediaPlayer.reset();}
			catch(Exception ex){}
			finally {mMediaPlayer = null;}
		}
	}
	
	private final void maybeScrollToEpisode()
	{
		// If no row carries this id, the lookup finds nothing and no focus change happens.
		LinearLayout row = (LinearLayout)findViewById(sScrollToId);
		
		if (row != null)
		{
			// Touch-mode focusability is switched on only for the requestFocus call, because a
			// view that is not focusable in touch mode does not take focus while the device is in
			// touch mode. Afterwards it is switched off again and plain focusability is toggled
			// off and back on.
			row.setFocusableInTouchMode(true);
			row.requestFocus();
			row.setFocusableInTouchMode(false);
			row.setFocusable(false);
			row.setFocusable(true);		
		}
	}
	
	private final void doStartupConfigs()
	{
		try
		{
			//make sure the current map is null
			GameProgress.currentMap = null;
			// Any failure while building rows goes to the main activity's error reporting instead
			// of escaping from the lifecycle callback or from onUpgrade.
			setupEpisodes();
		}
		catch (Exception ex)
		{
			getMain().reportError(ex);
		}
	}
	
	private final LinearLayout inflateEpisodeInfoLayout(final int episodeNum)
	{
		final LinearLayout row = (LinearLayout)inflate(R.layout.row_episodeinfo);
		row.setOnClickListener(this);
		// For example, episode 31 gets id 787878 + 31 = 787909. setupEpisodes looks rows up by
		// this id and onClickEvent subtracts VIEW_SEED from it.
		row.setId(VIEW_SEED + episodeNum);
		return row;
	}
	
	@Override
	protected final void onClickEvent(View view)
	{
		// Cleared first so that a tap ending in the store path leaves no episode selected and the
		// level list is not opened.
		GameProgress.currentEpisode = null;
		
		// For example, id 787909 - 787878 = 31.
		final int episodeNum = view.getId() - VIEW_SEED;
		
		//Check if this is one of the bonus episodes.  If we don't have the episode, then offer the option to purchase it.
		switch(episodeNum)
		{
			// Bonus episodes 6, 31, 32 and 33 each need their own inventory item. Unless that item
			// is owned or the bonus cheat is on, the tap goes to the store checks and no episode
			// is selected.
			case 31:
				if (!GameProgress.getInventory().hasItem(79092) && !GameProgress.getCheats().cheatUnlockBonusCampaign())
				{
					processInventoryItemClick(InventoryItem.getInventoryById(79092));
				}
				else
				{
					GameProgress.currentEpisode = GameProgress.getEpisode(31);
				}
				break;
			case 32:
				if (!GameProgress.getInventory().hasItem(79093) && !GameProgress.getCheats().cheatUnlockBonusCampaign())
				{
					processInventoryItemClick(InventoryItem.getInventoryById(79093));
				}
				else
				{
					GameProgress.currentEpisode = GameProgress.getEpisode(32);
				}
				break;
			case 33:
				if (!GameProgress.getInventory().hasItem(79094) && !GameProgress.getCheats().cheatUnlockBonusCampaign())
				{
					processInventoryItemClick(InventoryItem.getInventoryById(79094));
				}
				else
				{
					GameProgress.currentEpisode = GameProgress.getEpisode(33);
				}
				break;
			case 6:
				if (!GameProgress.getInventory().hasItem(79091) && !GameProgress.getCheats().cheatUnlockBonusCampaign())
				{
					processInventoryItemClick(InventoryItem.getInventoryById(79091));
				}
				else
				{
					GameProgress.currentEpisode = GameProgress.getEpisode(6);
				}
				break;
			default:
				// Campaign episodes reach this branch only from enabled rows, since locked
				// campaign rows have their click listener removed in configureEpisode.
				GameProgress.currentEpisode = GameProgress.getEpisode(episodeNum);				
		}
		
		if (GameProgress.currentEpisode != null)
		{
			ExternalServices.vibrate(20);
			MusicPlayer.keepPlaying = true;
			openAgentMenu(new MenuLevelSelect());
		}
	}
	
	private final void processInventoryItemClick(final InventoryItem item)
	{
		// Checks run in a fixed order: item already owned, required prerequisite item not owned,
		// balance below cost, and only then the purchase dialog.
		if (GameProgress.getInventory().hasItem(item.id))
		{
			showCantBuyMessage(getString(R.string.ACT_STORE_ALREADYOWN, ""));
		}
		else if (item.upgradeTo != 0 && !GameProgress.getInventory().hasItem(item.upgradeTo))
		{
			InventoryItem upgrade = InventoryItem.getInventoryById(item.upgradeTo);
			// The message names the prerequisite item and, when it has a parent, the parent's
			// title as well.
			showCantBuyMessage(getString(R.string.ACT_STORE_NEEDTOPURCHASE, upgrade.title, upgrade.parent != null ? upgrade.parent.title : ""));
		}
		else if (item.cost > GameProgress.getAvailableBalance())
		{
			showCantBuyMessage(getString(R.string.ACT_STORE_NOTENOUGHPOINTS));
		}
		else
		{
			showBuyUpgrade(item);
		}
		// Vibrates in every branch, whether the result is a refusal or the purchase dialog.
		vibrate(20);
	}
	
	private final void showCantBuyMessage(final String reasonMessage)
	{
		openAgentDialog(new DialogStoreCantBuy(reasonMessage));
	}
	
	private final void showBuyUpgrade(final InventoryItem inventoryItem)
	{
		DialogStoreBuyUpgrade dialog = new DialogStoreBuyUpgrade(inventoryItem);
		// Registers this menu so the dialog's result comes back through onUpgrade or
		// onUpgradeCancel.
		dialog.setOnUpgradeEventHandler(this);
		openAgentDialog(dialog);
	}
	
	private final void playCashRegisterSound()
	{
		if(mMediaPlayer == null)
		{
			mMediaPlayer = MediaPlayer.create(getMain(), R.raw.cashregister);
		}
		// If the sound is still playing from an earlier purchase, the new request is dropped
		// instead of restarting it. Errors while starting are printed and not rethrown.
		if (!mMediaPlayer.isPlaying())
		{
			try
			{
				mMediaPlayer.setLooping(false);
				mMediaPlayer.setVolume(GameOptions.getOffsetSoundVolume(), GameOptions.getOffsetSoundVolume());
				mMediaPlayer.start();
			}
			catch(Exception ex) 
			{
				ex.printStackTrace();
			}
		}
	}
	
	private final void setupEpisodes()
	{
		final LinearLayout campaignEpisodes = (LinearLayout)findViewById(R.id.CampaignEpisodes);
		final LinearLayout extraEpisodes = (LinearLayout)findViewById(R.id.ExtraEpisodes);
		LinearLayout episode;
		
		// The campaign cheat forces every campaign row to show as unlocked.
		boolean forceUnlock = GameProgress.getCheats().cheatUnlockCampaign();
		
		//CAMPAIGN EPISODES
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 1), 1, R.string.ACT_EPISODESELECT_EP1, forceUnlock);
		// configureEpisode returns the existing row, already attached, or a newly inflated row
		// with no parent. Only new rows are added, so repeated calls update rows in place, and
		// call order sets both screen order and which row claims sScrollToId first.
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 2), 2, R.string.ACT_EPISODESELECT_EP2, forceUnlock);
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 3), 3, R.string.ACT_EPISODESELECT_EP3, forceUnlock);
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 4), 4, R.string.ACT_EPISODESELECT_EP4, forceUnlock);
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 5), 5, R.string.ACT_EPISODESELECT_EP5, forceUnlock);
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
				
		// Episode 6 is skipped here and placed among the bonus rows.
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 7), 7, R.string.ACT_EPISODESELECT_EP7, forceUnlock);
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 8), 8, R.string.ACT_EPISODESELECT_EP8, forceUnlock);
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 9), 9, R.string.ACT_EPISODESELECT_EP9, forceUnlock);
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 10), 10, R.string.ACT_EPISODESELECT_EP10, forceUnlock);
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
		
		// Episode 34 comes last in the campaign list and is displayed as number 10.
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 34), 34, R.string.ACT_EPISODESELECT_EP34, forceUnlock);
		if (episode.getParent() == null)
		{
			campaignEpisodes.addView(episode);
		}
		
		
		//BONUS EPISODES
		forceUnlock = GameProgress.getCheats().cheatUnlockBonusCampaign();
		// Bonus rows use their own cheat flag, separate from the campaign one.
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 6), 6, R.string.ACT_EPISODESELECT_EP6, forceUnlock);
		if (episode.getParent() == null)
		{
			extraEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 31), 31, R.string.ACT_EPISODESELECT_EP31, forceUnlock);
		if (episode.getParent() == null)
		{
			extraEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 32), 32, R.string.ACT_EPISODESELECT_EP32, forceUnlock);
		if (episode.getParent() == null)
		{
			extraEpisodes.addView(episode);
		}
		
		episode = configureEpisode((LinearLayout)findViewById(VIEW_SEED + 33), 33, R.string.ACT_EPISODESELECT_EP33, forceUnlock);
		if (episode.getParent() == null)
		{
			extraEpisodes.addView(episode);
		}
	}
	
	private final LinearLayout configureEpisode(LinearLayout episodeRowInfo, final int episodeNum, final int episodeTextResId, boolean forceUnlock)
	{
		// The lock state comes from the episode and is overridden to unlocked when forceUnlock is
		// set.
		final GameProgress.Episode episode = GameProgress.getEpisode(episodeNum);
		boolean isLocked = episode.isLocked();
		if (forceUnlock)
		{
			isLocked = false;
		}

		//////////////////////////////
		// defaults
		//////////////////////////////
		if (episodeRowInfo == null)
		{
			// Only a row that is not already on screen gets inflated. Its tag holds the episode
			// object.
			episodeRowInfo = inflateEpisodeInfoLayout(episodeNum);
			episodeRowInfo.setTag(episode);
		}
		
		final TextView textEpisodeNum = (TextView)episodeRowInfo.findViewById(R.id.Episode_Number);
		final TextView textEpisodeNumLevels = (TextView)episodeRowInfo.findViewById(R.id.Episode_NumLevels);
		final TextView textEpisodeHeader = (TextView)episodeRowInfo.findViewById(R.id.Episode_Header);
		final TextView textEpisodeLocked = (TextView)episodeRowInfo.findViewById(R.id.Episode_Locked_Text);
		final ImageView episodeImage = (ImageView)episodeRowInfo.findViewById(R.id.Episode_Image);
		final LinearLayout episodeMedalStatus = (LinearLayout)episodeRowInfo.findViewById(R.id.Episode_Medal_Status);
		
		/////////////////////////////////////
		// determine episode type
		/////////////////////////////////////
		if (episode.isCampaignEpisode())
		{	
			int displayNum = episodeNum;
			
			// With the shift below, episodes 1–5, 7–10 and 34 read as 1–10 in order; for example,
			// 7 becomes 6 and 10 becomes 9.
			if (displayNum == 34)
			{
				displayNum = 10;
			}
			else if (displayNum > 6)
			{
				//episode 6 is an extra episode, so later campaign episodes shift down by one to keep the numbering continuous
				displayNum--;
			}
			
			textEpisodeNum.setText(getString(R.string.ACT_EPISODESELECT_CAMPAIGNEPISODE, displayNum));
			
			// Display numbers in the 1–4 range also show the map count of episode number + 10. For
			// example, episode 3 reports its own maps and those of episode 13.
			if (Util.MathUtil.isBetweenTwoNumbers(displayNum, 1, 4))
			{
				textEpisodeNumLevels.setText(getString(R.string.ACT_EPISODESELECT_CAMPAIGN_NUMLEVELS, episode.getMaps().size(), GameProgress.getEpisode(episode.getEpisodeNumber() + 10).getMaps().size()));
			}
			else
			{
				textEpisodeNumLevels.setText(getString(R.string.ACT_EPISODESELECT_NUMLEVELS, episode.getMaps().size()));
			}
		}
		else if (episode.isExtraEpisode())
		{
			int displayNum = 1;

			if (episodeNum == 6)
			{
				//episode 6, actually episode 1 in extra
				displayNum = 1;
			}
			else
			{
				//episode 31, 32, and 33, actually 2,3 and 4 in extra
				displayNum = (episodeNum - 30) + 1;
			}
			
			textEpisodeNum.setText(getString(R.string.ACT_EPISODESELECT_EXTRAEPISODE, displayNum));
			textEpisodeNumLevels.setText(getString(R.string.ACT_EPISODESELECT_NUMLEVELS, episode.getMaps().size()));
		}

		/////////////////////////////////
		//set title, image and lock status
		/////////////////////////////////
		if (isLocked)
		{
			// The locked image variant depends on the screen size.
			episodeImage.setImageResource(isLargeScreen() ? R.drawable.episode_large_locked : R.drawable.episode_locked);
			textEpisodeHeader.setText(R.string.ACT_EPISODESELECT_EP_LOCKED);
			
			// Locked bonus rows show the item's price, or 0 if no item matches inventoryId. Locked
			// campaign rows look up their text by name, for example "ACT_EPISODESELECT_EP7_LOCKED"
			// for episode 7.
			if (episode.isExtraEpisode())
			{
				final InventoryItem inv = InventoryItem.getInventoryById(episode.inventoryId);
				textEpisodeLocked.setText(getString(R.string.ACT_EPISODESELECT_EXTRA_LOCKED, Util.IntegerToNumberString(inv == null ? 0 : inv.cost)));
			}
			else
			{
				textEpisodeLocked.setText(getResources().getIdentifier("ACT_EPISODESELECT_EP" + episodeNum + "_LOCKED", "string", Application.strPackageName));
			}
			
			episodeMedalStatus.setVisibility(View.GONE);
		}
		else
		{
			// Drawables are looked up by name with a "large" suffix on large screens, for example
			// "episode_5large", or "episode_1large" for episode 7.
			if (episodeNum == 7) //episode 7 reuses the episode 1 image
			{
				episodeImage.setImageResource(this.getResources().getIdentifier("episode_1" + (isLargeScreen() ? "large" : ""), "drawable", Application.strPackageName));
			}
			else if (episodeNum == 31) //episode 31 reuses the episode 2 image
			{
				episodeImage.setImageResource(this.getResources().getIdentifier("episode_2" + (isLargeScreen() ? "large" : ""), "drawable", Application.strPackageName));
			}
			else if (episodeNum == 32) //episode 32 reuses the episode 3 image
			{
				episodeImage.setImageResource(this.getResources().getIdentifier("episode_3" + (isLargeScreen() ? "large" : ""), "drawable", Application.strPackageName));
			}
			else  //all other episodes use the image matching their own number
			{
				episodeImage.setImageResource(this.getResources().getIdentifier("episode_" + episodeNum + (isLargeScreen() ? "large" : ""), "drawable", Application.strPackageName));
			}
			
			textEpisodeHeader.setText(episodeTextResId);
			textEpisodeLocked.setVisibility(View.GONE);
			
			episodeMedalStatus.setVisibility(View.VISIBLE);
			configureMedalStatus(episode, episodeMedalStatus);
			
			// Because setupEpisodes configures rows in its fixed order, the first unlocked row
			// without a medal wins, and later rows do not override it.
			if (episode.getHighestAchievedMedal() == 0 && sScrollToId == 0)
			{
				//if never played, scroll to this episode at the time of screen rendering
				sScrollToId = episodeRowInfo.getId();
			}
		}

		/////////////////////////////////////
		//set clickability of the episode row
		/////////////////////////////////////
		if (isLocked && !episode.isExtraEpisode())
		{
			// Locked bonus rows stay clickable so a tap can start a purchase; only locked campaign
			// rows are disabled and lose their listener.
			episodeRowInfo.setBackgroundResource(R.drawable.list_selector_background_disabled);
			episodeRowInfo.setEnabled(false);
			episodeRowInfo.setFocusable(false);
			episodeRowInfo.setOnClickListener(null);
		}
		else
		{
			episodeRowInfo.setBackgroundResource(R.drawable.list_selector_background);
			episodeRowInfo.setEnabled(true);
			episodeRowInfo.setFocusable(true);
			episodeRowInfo.setOnClickListener(this);
		}
	
		return episodeRowInfo;
	}
	
	private final void configureMedalStatus(final GameProgress.Episode episode, final LinearLayout medalStatusView)
	{
		// Each icon is first reset to off, so a reused row does not keep an earlier state. It is
		// then turned on when the highest medal is at least that icon's GameLevelGoals constant.
		final int medalStatus = episode.getHighestAchievedMedal();

		/////////////////////////////////////////////////////////
		//reset our visual achievements
		/////////////////////////////////////////////////////////
		ImageView bronzeMedal = (ImageView)medalStatusView.findViewById(R.id.bronze_medal);	
		bronzeMedal.setImageResource(R.drawable.bronze_medal_off);
		if (bronzeMedal != null && medalStatus >= GameLevelGoals.MEDAL_BRONZE)
		{
			bronzeMedal.setImageResource(R.drawable.bronze_medal_on);
		}
		
		ImageView silverMedal = (ImageView)medalStatusView.findViewById(R.id.silver_medal);
		silverMedal.setImageResource(R.drawable.silver_medal_off);
		if (silverMedal != null && medalStatus >= GameLevelGoals.MEDAL_SILVER)
		{
			silverMedal.setImageResource(R.drawable.silver_medal_on);
		}
		
		ImageView goldMedal = (ImageView)medalStatusView.findViewById(R.id.gold_medal);
		goldMedal.setImageResource(R.drawable.gold_medal_off);
		if (goldMedal != null && medalStatus >= GameLevelGoals.MEDAL_GOLD)
		{
			goldMedal.setImageResource(R.drawable.gold_medal_on);
		}
		
		ImageView platinumMedal = (ImageView)medalStatusView.findViewById(R.id.platinum_medal);
		platinumMedal.setImageResource(R.drawable.platinum_medal_off);
		if (platinumMedal != null && medalStatus >= GameLevelGoals.MEDAL_PLATINUM)
		{
			platinumMedal.setImageResource(R.drawable.platinum_medal_on);
		}

		ImageView diamondAward = (ImageView)medalStatusView.findViewById(R.id.diamond_award);
		diamondAward.setImageResource(R.drawable.diamond_off);
		if (diamondAward != null && medalStatus >= GameLevelGoals.MEDAL_DIAMOND)
		{
			diamondAward.setImageResource(R.drawable.diamond_on);
		}
		
		ImageView lightningAward = (ImageView)medalStatusView.findViewById(R.id.lightning_award);
		lightningAward.setImageResource(R.drawable.lightning_award_off);	
		if (lightningAward != null && medalStatus >= GameLevelGoals.MEDAL_LIGHTNING)
		{
			lightningAward.setImageResource(R.drawable.lightning_award_on);
		}
	}

	/**
	 * Cancelling changes nothing, so there is nothing to save or refresh.
	 */
	@Override
	public void onUpgradeCancel()
	{
	}

	@Override
	public void onUpgrade(InventoryItem inventoryItem)
	{
		// Marks progress for saving at the next pause.
		mProgressModified = true;
		
		// The item is added and its cost withdrawn together, so inventory and balance change as
		// one step.
		GameProgress.getInventory().addItem(inventoryItem);
		GameProgress.withdrawlBalance(inventoryItem.cost);
		playCashRegisterSound();
		getMain().showNotification(getString(R.string.ACT_STORE_YOUPURCHASED, inventoryItem.title));
		
		// Rebuilds the rows so they reflect the new inventory and balance.
		doStartupConfigs();
	}
}
