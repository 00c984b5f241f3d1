/*
 * Builds the level-select menu for the current episode. It shows a challenges list with a bonus
 * section for episodes 1 to 4, an achievements list for those same episodes, and an about page
 * when the episode has a full image. Each start or resume follows the same order: pick a row to
 * scroll to, map a bonus episode back to its parent, build any missing tabs and rows, then focus
 * the chosen row. Row views get ids made from a seed plus a map or achievement number, so later
 * passes can find them again with findViewById. Clicking an unlocked map row stores that map and
 * episode in GameProgress and opens MenuLevelDetails.
 */
package ap.games.agentfull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.Achievement;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.engine.ExternalServices;
import ap.games.engine.video.BitmapFactory;
import ap.io.ResourceManager;

import java.util.ArrayList;

public class MenuLevelSelect extends AgentShooterMenu 
{
	public static final String AGENT_TAG = "menu_levelselect";
	
	/**
	 * Seeds for view ids: a row's id is the seed plus its number, so normal map 3 gets 606063,
	 * bonus map 3 gets 707073 and achievement 5 gets 909095.
	 */
	protected static final int VIEW_SEED = 606060;
	protected static final int VIEW_SEED_ACH = 909090;
	protected static final int VIEW_SEED_BONUS = 707070;

	public static final boolean unlockAllLevels = false;
	
	/**
	 * Ids for the tab headers and contents are string hash codes; onClickEvent tells the tabs
	 * apart by comparing them with the clicked view's id.
	 */
	protected static final int TAB_ID_CHALLENGES = "challenges".hashCode();
	protected static final int TAB_ID_ABOUT = "about".hashCode();
	protected static final int TAB_ID_ACHIEVEMENTS = "achievements".hashCode();
	
	protected static final int TAB_CONTENT_ID_CHALLENGES = "challenges_content".hashCode();
	protected static final int TAB_CONTENT_ID_ABOUT = "about_content".hashCode();
	protected static final int TAB_CONTENT_ID_ACHIEVEMENTS = "achievements_content".hashCode();
	
	/**
	 * Static, so it is shared by every instance of this menu; 0 means there is no row to scroll
	 * to, and maybeScrollToChallenge resets it to 0 after each use.
	 */
	protected static int sScrollToId = 0;
	
	/**
	 * Only the first onAgentMenuStart searches for an unfinished challenge; later starts clear the
	 * scroll target instead.
	 */
	private boolean mIsFirstRun = true;
	
	/**
	 * Tab content views
	 */
	private LinearLayout mTabContentChallenges = null;
	private LinearLayout mTabContentAchievement = null;
	private LinearLayout mTabContentAbout = null;
	
	/**
	 * Tab views
	 */
	private LinearLayout mTabChallenges = null;
	private LinearLayout mTabAchievement = null;
	private LinearLayout mTabAbout = null;
	
	public MenuLevelSelect() { }
	
	/**
	 * Passing false skips the automatic scroll to the first unfinished challenge on the first
	 * start.
	 */
	public MenuLevelSelect(boolean isFirstRun) 
	{
		mIsFirstRun = isFirstRun;
	}
	
	@Override
	protected View createView() throws Exception 
	{
		// The toolbar is built here from GameProgress.currentEpisode as it stands when the view is
		// created.
		LinearLayout v = (LinearLayout)inflate(R.layout.menu_levelselect);
		
		configureToolBar((LinearLayout)v.findViewById(R.id.ctrlToolbarWrapper));
		
		return v;
	}
	
	/**
	 * Replaces the content of the given container with a fresh challenge toolbar.
	 */
	private final void configureToolBar(LinearLayout container)
	{
		// The "scroll for more" hint is left out on small screens
		String textRight = (isSmallScreen()) ? null : getString(R.string.SCROLL_FOR_MORE);
		
		// Clearing first keeps the container to a single toolbar if this method runs again.
		container.removeAllViews();
		container.addView(Controls.getChallengeToolbar(this, GameProgress.currentEpisode, null, textRight, null));
	}
	
	@Override
	public String getAgentTag() 
	{
		return AGENT_TAG;
	}
	
	private final void findFirstUnfinishedChallenge()
	{
		// Tries to find the first non-locked challenge without a medal, and sets a value that will cause the UI
		// to automatically scroll to that challenge
		
		GameProgress.MapList maps = GameProgress.currentEpisode.getMaps();
		// Maps are scanned in list order, so the first match is the earliest playable map without
		// a medal.
		int c = maps.size();
		
		for(int i = 0; i < c; ++i)
		{
			GameProgress.Map map = maps.getAtIndex(i);
			
			if(map.isLocked() == false && map.medalStatus == GameLevelGoals.MEDAL_NONE)
			{
				// For example, if map 4 is the first unlocked map with MEDAL_NONE, the target id
				// is 606064; if no map matches, sScrollToId is left unchanged.
				sScrollToId = (VIEW_SEED + map.getMapNumber());
				
				break;
			}
		}
	}
	
	@Override
	protected final void onAgentMenuStart() throws Exception
	{
		// On later starts any leftover target is cleared, although ensureProperEpisode may still
		// set one from the current map.
		if(mIsFirstRun == true)
		{
			mIsFirstRun = false;
			
			findFirstUnfinishedChallenge();
		}
		else
		{
			sScrollToId = 0;
		}
		
		// The order matters: the episode must be corrected before the tabs are built from it, and
		// the rows must exist before maybeScrollToChallenge can find them by id.
		ensureProperEpisode();
		configureTabs();
		maybeScrollToChallenge();
	}
	
	@Override
	protected final void onAgentMenuResume() throws Exception
	{
		ensureProperEpisode();
		configureTabs();
		maybeScrollToChallenge();
	}
	
	@Override
	protected final void onAgentMenuDestroy() throws Exception
	{
		// The tab references are dropped on destroy; configureTabs fills them in again from view
		// lookups or fresh inflation.
		mTabAbout = null;
		mTabAchievement = null;
		mTabChallenges = null;
		
		mTabContentAbout = null;
		mTabContentAchievement = null;
		mTabContentChallenges = null;
	}
	
	private final void ensureProperEpisode()
	{
		// Episode numbers 11 to 14 are bonus episodes, each 10 above its parent; for example,
		// currentEpisode 12 becomes episode 2. A bonus episode is current after a bonus map has
		// been clicked, because onClickEvent sets the episode from the map.
		if(Util.MathUtil.isBetweenTwoNumbers(GameProgress.currentEpisode.getEpisodeNumber(), 11, 14))
		{
			// Bonus episode selected, switch back to its parent episode
			GameProgress.currentEpisode = GameProgress.getEpisode(GameProgress.currentEpisode.getEpisodeNumber() - 10);
			
			if(GameProgress.currentMap != null)
				sScrollToId = (VIEW_SEED_BONUS + GameProgress.currentMap.mapNum);
		}
		else
		{
			// Normal map selected
			
			if(GameProgress.currentMap != null)
				sScrollToId = (VIEW_SEED + GameProgress.currentMap.mapNum);
		}
		
	}
	
	private final void maybeScrollToChallenge()
	{
		// Moves focus to the row stored in sScrollToId, so the list scrolls to it, then clears the value
		
		if(sScrollToId != 0)
		{
			LinearLayout row = (LinearLayout)findViewById(sScrollToId);
			
			if(row != null)
			{
				// In touch mode requestFocus only succeeds on views that are focusable in touch
				// mode, so this is switched on just long enough to move focus, which scrolls the
				// row into view, and then switched off again.
				row.setFocusableInTouchMode(true);
				row.requestFocus();
				row.setFocusableInTouchMode(false);
				// Toggling focusable off and on leaves the row focusable for keys and trackball
				// while undoing the temporary touch-mode setting.
				row.setFocusable(false);
				row.setFocusable(true);
			}
		}
	
		// Cleared even when the row is not found, so a stale id is never reused on a later resume.
		sScrollToId = 0;
	}
	
	protected final View createTabView(String text)
	{
		// Tab header views share one layout; only the label text changes.
		LinearLayout tab = (LinearLayout)inflate(R.layout.tab);
		TextView tv = (TextView)tab.findViewById(R.id.TabText);
		
		tv.setText(text);
		
		return tab;
	}
	
	private final void configureTabs()
	{
		// Each tab is built only when the lookups for both its content and header return null.
		// Because of the && short-circuit, the header lookup runs only if the content lookup
		// failed. Existing tabs are left as they are and are not repopulated here.
		LinearLayout tabContainer = (LinearLayout)findViewById(R.id.ctrlTabContainer);
		LinearLayout tabContentContainer = (LinearLayout)findViewById(R.id.ctrlTabContent);
		
		// Configure challenges tab
		if((mTabContentChallenges = (LinearLayout)findViewById(TAB_CONTENT_ID_CHALLENGES)) == null && 
				(mTabChallenges = (LinearLayout)findViewById(TAB_ID_CHALLENGES)) == null)
		{
			// Tab does not exist, create it
			
			// Create the challenges tab content
			mTabContentChallenges = (LinearLayout)inflate(R.layout.widget_levelselect_challenges);
			// The id must be set before the view is added, so the next findViewById check sees
			// that the tab already exists.
			mTabContentChallenges.setId(TAB_CONTENT_ID_CHALLENGES);
			
			// Create the tab header
			mTabChallenges = (LinearLayout)createTabView(getString(R.string.ACT_LEVELSELECT_CHALLENGES));
			mTabChallenges.setId(TAB_ID_CHALLENGES);
			mTabChallenges.setOnClickListener(this);
			mTabChallenges.setFocusable(true);
			
			tabContainer.addView(mTabChallenges);
			tabContentContainer.addView(mTabContentChallenges);
			
			// Populate the content
			configureContentTabChallenges();
		}
		
		// Configure achievement tab, only shown for episodes 1 - 4
		if((mTabContentAchievement = (LinearLayout)findViewById(TAB_CONTENT_ID_ACHIEVEMENTS)) == null &&
			(mTabAchievement = (LinearLayout)findViewById(TAB_ID_ACHIEVEMENTS)) == null && 
			Util.MathUtil.isBetweenTwoNumbers(GameProgress.currentEpisode.getEpisodeNumber(), 1, 4))
		{
			// Tab does not exist, create it
			
			// Create the achievements tab content
			mTabContentAchievement = (LinearLayout)inflate(R.layout.widget_levelselect_achievements);
			mTabContentAchievement.setId(TAB_CONTENT_ID_ACHIEVEMENTS);
			
			// Create the tab header
			mTabAchievement = (LinearLayout)createTabView(getString(R.string.ACT_LEVELSELECT_ACHIEVEMENTS));
			mTabAchievement.setId(TAB_ID_ACHIEVEMENTS);
			mTabAchievement.setOnClickListener(this);
			mTabAchievement.setFocusable(true);
			
			tabContainer.addView(mTabAchievement);
			tabContentContainer.addView(mTabContentAchievement);
			
			// Populate the content
			configureContentTabAchievements();
		}
		
		// Configure about tab
		if((mTabContentAbout = (LinearLayout)findViewById(TAB_CONTENT_ID_ABOUT)) == null && 
				(mTabAbout = (LinearLayout)findViewById(TAB_ID_ABOUT)) == null && GameProgress.currentEpisode.fullDrawableId != null)
		{
			// Tab does not exist, create it
			
			// Create the about tab content
			mTabContentAbout = (LinearLayout)inflate(R.layout.widget_levelselect_about);
			mTabContentAbout.setId(TAB_CONTENT_ID_ABOUT);
			
			// Create the tab header
			mTabAbout = (LinearLayout)createTabView(getString(R.string.ACT_LEVELSELECT_ABOUT));
			mTabAbout.setId(TAB_ID_ABOUT);
			mTabAbout.setOnClickListener(this);
			mTabAbout.setFocusable(true);
			
			tabContainer.addView(mTabAbout);
			tabContentContainer.addView(mTabContentAbout);
			
			// Populate the content
			configureContentTabAbout();
		}
		
		// Hide the tab headers
		tabContainer.setVisibility(View.GONE);
	}
	
	private final void selectTab(LinearLayout tab, LinearLayout tabContent)
	{
		// This method selects the particular tab and hides all others
		
		hideAllTabContent();
		
		// The selected header is made unclickable and unfocusable so it cannot be selected again;
		// hideAllTabContent restores both when another tab is chosen.
		tab.setSelected(true);
		tab.setClickable(false);
		tab.setFocusable(false);
		
		tabContent.setVisibility(View.VISIBLE);
	}
	
	private final void hideAllTabContent()
	{
		// Each header field is set together with its content field in configureTabs, so a non-null
		// header means its content can be hidden.
		if(mTabAbout != null)
		{
			mTabContentAbout.setVisibility(View.GONE);
			mTabAbout.setClickable(true);
			mTabAbout.setSelected(false);
			mTabAbout.setFocusable(true);
		}
		
		if(mTabAchievement != null)
		{
			mTabContentAchievement.setVisibility(View.GONE);
			mTabAchievement.setClickable(true);
			mTabAchievement.setSelected(false);
			mTabAchievement.setFocusable(true);
		}
		
		if(mTabChallenges != null)
		{
			mTabContentChallenges.setVisibility(View.GONE);
			mTabChallenges.setClickable(true);
			mTabChallenges.setSelected(false);
			mTabChallenges.setFocusable(true);
		}
	}
	
	@Override
	public final void onClickEvent(View v) 
	{
		if(v.getId() == TAB_ID_CHALLENGES)
		{
			selectTab(mTabChallenges, mTabContentChallenges);
		}
		else if(v.getId() == TAB_ID_ACHIEVEMENTS)
		{
			selectTab(mTabAchievement, mTabContentAchievement);
		}
		else if(v.getId() == TAB_ID_ABOUT)
		{
			selectTab(mTabAbout, mTabContentAbout);
		}
		else if(v.getTag() != null && v.getTag() instanceof GameProgress.Map)
		{
			// A map was clicked
			
			ExternalServices.vibrate(20L);
			
			GameProgress.currentMap = (GameProgress.Map)v.getTag();
			// For a bonus map this makes the episode 11 to 14; ensureProperEpisode maps it back to
			// the parent when this menu resumes.
			GameProgress.currentEpisode = GameProgress.getEpisode(GameProgress.currentMap.episodeNum);
			
			openAgentMenu(new MenuLevelDetails());
		}
	}
	
	/**
	 * Configures the content of the challenges tab
	 */
	private final void configureContentTabChallenges()
	{
		// Both row containers are emptied first, so every row in the list is rebuilt from the
		// current progress.
		maybeClearContentTabChallenges();
		
		boolean addRow = false;
		if(mTabContentChallenges != null)
		{
			LinearLayout bonusChallengesContainer = (LinearLayout)mTabContentChallenges.findViewById(R.id.BonusChallenges);
			LinearLayout nonBonusChallengesContainer = (LinearLayout)mTabContentChallenges.findViewById(R.id.Challenges);
	
			// Get all the maps for this episode
			GameProgress.MapList maps = GameProgress.currentEpisode.getMaps();
			int episodeNum = GameProgress.currentEpisode.getEpisodeNumber();
			
			// Add each map to the level select
			for(int i = 0, c = maps.size(); i < c; ++i)
			{
				GameProgress.Map map = maps.getAtIndex(i);
				
				// Try to find the view for this row, if it was found, then we already laid this row out previously, so we just 
				// configure it (ie add a medal) and bail. Otherwise we have to inflate it
				LinearLayout level = (LinearLayout)findViewById(map.mapNum + VIEW_SEED);
				
				if(level == null)
				{
					level = inflateRowLayout(LayoutInflater.from(getActivity()), map.mapNum, VIEW_SEED);
					addRow = true;
				}
				
				configureChallengeRowLayout(level, maps, map);
				
				if(addRow)
					nonBonusChallengesContainer.addView(level);
				
				// The flag is reset on every pass so that a reused row on the next map is not
				// added a second time.
				addRow = false;
			}
			
			// Only show the bonus maps if this episode has any defined
			if(Util.MathUtil.isBetweenTwoNumbers(episodeNum, 1, 4))
			{
				// Each bonus episode number is the parent's plus 10, for example episode 3 and
				// bonus episode 13.
				int 
					bonusEpisodeNum = episodeNum + 10;
				GameProgress.Episode 
					bonusChallengeEpisode = GameProgress.getEpisode(bonusEpisodeNum);
				
				maps = bonusChallengeEpisode.getMaps();
				// Loop through the bonus challenges
				for(int i = 0, c = maps.size(); i < c; ++i)
				{
					// Bonus maps are fetched with get(i + 1) rather than getAtIndex(i) as in the
					// normal loop.
					GameProgress.Map bonusMap = maps.get(i + 1);
					LinearLayout layout = (LinearLayout)findViewById(bonusMap.mapNum + VIEW_SEED_BONUS);
					
					
					if(layout == null)
					{
						layout = inflateRowLayout(LayoutInflater.from(getActivity()), bonusMap.mapNum, VIEW_SEED_BONUS);
						addRow = true;
					}
					
					// Now configure it
					configureChallengeRowLayout(layout, maps, bonusMap);
					
					// Add it if it was just inflated
					if(addRow)
						bonusChallengesContainer.addView(layout);

					addRow = false;
				}
			}
			else
			{
				// No bonus challenges, remove bonus challenges text and container
				if(bonusChallengesContainer != null)
				{
					// The bonus heading and container are removed from their parents. After that
					// the container is no longer found under mTabContentChallenges, so the removal
					// happens at most once.
					LinearLayout bonusChallengesText = (LinearLayout)findViewById(R.id.BonusChallengesText);
					((LinearLayout)bonusChallengesText.getParent()).removeView(bonusChallengesText);
					((LinearLayout)bonusChallengesContainer.getParent()).removeView(bonusChallengesContainer);
				}
			}
		}
	}
	
	private final void maybeClearContentTabChallenges()
	{
		// This assumes mTabContentChallenges is set; configureContentTabChallenges is called only
		// right after configureTabs has inflated it.
		LinearLayout nonBonusChal = (LinearLayout)mTabContentChallenges.findViewById(R.id.Challenges);	

		if(nonBonusChal != null)
			nonBonusChal.removeAllViews();
		
		LinearLayout bonusChal = (LinearLayout)mTabContentChallenges.findViewById(R.id.BonusChallenges);
		
		if(bonusChal != null)
			bonusChal.removeAllViews();
	}
	
	private final void configureChallengeRowLayout(LinearLayout row, GameProgress.MapList maps, GameProgress.Map map)
	{
		final boolean 
			isLocked = map.isLocked();
		
		// The map is stored in the tag so that onClickEvent can recover which map was tapped.
		row.setTag(map);
		
		ImageView 
			levelIcon = (ImageView)row.findViewById(R.id.levelicon);
		TextView 
			levelName = (TextView)row.findViewById(R.id.levelname);
	
		if(isLocked)
		{
			// If it's locked, indicate it's locked
			
			if(map.reqAchievement > 0)
			{
				// There is an achievement that is required to unlock this map, show it
				Achievement 
					requiredAchievement = Achievement.getAchievement(map.reqAchievement);
				
				levelName.setText(getString(R.string.ACT_LEVELSELECT_ACHIEVEMENT_UNOPENED, requiredAchievement.title));
			}
			else
			{
				levelName.setText(R.string.ACT_LEVELSELECT_LEVELLOCKED);
			}
			
			levelIcon.setImageResource(R.drawable.level_locked);
		}
		else
		{
			// Unlocked maps without a levelImageId keep the row layout's default icon, name and
			// medals.
			if(map.levelImageId != null)
			{
				ResourceManager.ResourceHandle bitmapHandle = null;
				
				try
				{
					bitmapHandle = ResourceManager.getResource(getResources(), map.levelImageId, ResourceManager.RESOURCE_TYPE_BITMAP);
					// The handle is disposed in finally whether decoding succeeds or fails. Errors
					// are reported rather than thrown, so one bad image does not stop the rest of
					// the list from being built.
					levelIcon.setImageBitmap(BitmapFactory.getBitmap(bitmapHandle));
				}
				catch(Exception e)
				{
					getMain().reportError(e);
				}
				finally
				{
					if(bitmapHandle != null)
					{
						bitmapHandle.dispose();
					}
				}
			
				// The label joins number and title, for example map 5 titled "Dock" shows "5.
				// Dock".
				levelName.setText(map.mapNum + ". " + map.title);
				
				configureMedalStatus(map, (LinearLayout)row.findViewById(R.id.levelmedalstatus));
			}
		}		
		
		// Only unlocked rows get a click listener and focus, which keeps locked maps out of
		// onClickEvent.
		if(isLocked == false)
		{
			// If it's not locked, clicking opens details about it
			
			row.setBackgroundResource(R.drawable.list_selector_background);
			row.setOnClickListener(this);
			row.setEnabled(true);
			row.setFocusable(true);
		}
		else
		{
			row.setBackgroundResource(R.drawable.list_selector_background_disabled);
			row.setOnClickListener(null);
			row.setEnabled(false);
			row.setFocusable(false);
		}
	}
	
	private final LinearLayout inflateRowLayout(LayoutInflater inflater, int mapNum, int seed)
	{
		LinearLayout row = (LinearLayout)inflater.inflate(R.layout.row_levelinformation, null);
		// The same id rule as the lookups: seed plus map number, so callers must pass the same
		// seed they search with.
		row.setId(seed + mapNum);
		return row;
	}
	
	private final void configureMedalStatus(GameProgress.Map map, LinearLayout medalStatusView)
	{
		// Medal constants are compared with >=, so they are ordered: a map at MEDAL_GOLD shows
		// bronze, silver and gold on, and platinum, diamond and lightning off.
		int medalStatus = map.medalStatus;
		
		// Configure each medal
		ImageView bronzeMedal = (ImageView)medalStatusView.findViewById(R.id.bronze_medal);
		// Each icon is reset to off first, so a row that had a higher medal before is shown
		// correctly.
		bronzeMedal.setImageResource(R.drawable.bronze_medal_off);
		
		if(bronzeMedal != null && medalStatus >= GameLevelGoals.MEDAL_BRONZE)
			bronzeMedal.setImageResource(R.drawable.bronze_medal_on);
		
		ImageView silverMedal = (ImageView)medalStatusView.findViewById(R.id.silver_medal);
		silverMedal.setImageResource(R.drawable.silver_medal_off);
		
		if(silverMedal != null && medalStatus >= GameLevelGoals.MEDAL_SILVER)
			silverMedal.setImageResource(R.drawable.silver_medal_on);
		
		ImageView goldMedal = (ImageView)medalStatusView.findViewById(R.id.gold_medal);
		goldMedal.setImageResource(R.drawable.gold_medal_off);
		
		if(goldMedal != null && medalStatus >= GameLevelGoals.MEDAL_GOLD)
			goldMedal.setImageResource(R.drawable.gold_medal_on);
		
		ImageView platinumMedal = (ImageView)medalStatusView.findViewById(R.id.platinum_medal);
		platinumMedal.setImageResource(R.drawable.platinum_medal_off);
		
		if(platinumMedal != null && medalStatus >= GameLevelGoals.MEDAL_PLATINUM)
			platinumMedal.setImageResource(R.drawable.platinum_medal_on);
		
		ImageView diamondAward = (ImageView)medalStatusView.findViewById(R.id.diamond_award);
		diamondAward.setImageResource(R.drawable.diamond_off);
		
		if(diamondAward != null && medalStatus >= GameLevelGoals.MEDAL_DIAMOND)
			diamondAward.setImageResource(R.drawable.diamond_on);
		
		ImageView lightningAward = (ImageView)medalStatusView.findViewById(R.id.lightning_award);
		lightningAward.setImageResource(R.drawable.lightning_award_off);
		
		if(lightningAward != null && medalStatus >= GameLevelGoals.MEDAL_LIGHTNING)
			lightningAward.setImageResource(R.drawable.lightning_award_on);
	}
	
	private final void configureContentTabAchievements()
	{
		// The list is emptied first, so each achievement row is inflated again from its current
		// state.
		maybeClearContentTabAchievements();
		
		ArrayList<Achievement> 
			all = Achievement.allAchievements;
		GameProgress.Episode 
			ep = GameProgress.currentEpisode;
		LinearLayout 
			group = (LinearLayout)mTabContentAchievement.findViewById(R.id.AchievementList);
		int 
			c = all.size();
		
		for(int i = 0; i < c; ++i)
		{
			Achievement a = all.get(i);

			// Only achievements whose episodeNum matches the current episode are listed.
			if(a.episodeNum != ep.getEpisodeNumber())
				continue;
			
			// The row id is VIEW_SEED_ACH plus the achievement id, the same rule that
			// inflateAchievementRowLayout uses.
			LinearLayout v = (LinearLayout)findViewById(a.id + VIEW_SEED_ACH);
			
			if(v != null)
			{
				// Found the view, it must've been laid out already
				
				configureRow(v, a);
			}
			else
			{
				// No view, have to lay it out
				
				v = inflateAchievementRowLayout(this, a);
				
				group.addView(v);
			}
		}
	}
	
	private final void maybeClearContentTabAchievements()
	{
		LinearLayout achievementList = (LinearLayout)mTabContentAchievement.findViewById(R.id.AchievementList);	

		if(achievementList != null)
			achievementList.removeAllViews();
	}
	
	/**
	 * This method is public and static so other menus can build the same achievement row; it sets
	 * the id and tag and styles the row in the same way as here.
	 */
	public static final LinearLayout inflateAchievementRowLayout(AgentShooterMenu menuContext, Achievement a)
	{
		LinearLayout 
			v = (LinearLayout)menuContext.inflate(R.layout.row_achievement);
		
		v.setId(VIEW_SEED_ACH + a.id);
		v.setTag(a);
		
		MenuLevelSelect.configureRow(v, a);
		
		return v;
	}
	
	private final static void configureRow(LinearLayout row, Achievement a)
	{
		final boolean
			isLocked = !(GameProgress.getAchievements().hasAchievement(a.id));
		
		ImageView
			iconLocked = (ImageView)row.findViewById(R.id.achievement_locked),
			iconUnlocked = (ImageView)row.findViewById(R.id.achievement_unlocked);
		TextView
			who = (TextView)row.findViewById(R.id.achievement_title),
			how = (TextView)row.findViewById(R.id.achievement_howtounlock),
			what = (TextView)row.findViewById(R.id.achievement_unlocks);
		int 
			color;
		
		if(!isLocked)
		{
			iconLocked.setVisibility(View.GONE);
			iconUnlocked.setVisibility(View.VISIBLE);
			
			// Unlocked achievements show their title and unlock hint in green, locked ones in red;
			// the text describing what they unlock stays white in both cases.
			color = Constants.Colors.green;
			
			row.setBackgroundResource(R.drawable.list_selector_background);
		}
		else
		{
			iconLocked.setVisibility(View.VISIBLE);
			iconUnlocked.setVisibility(View.GONE);
			
			color = Constants.Colors.red;
			
			row.setBackgroundResource(R.drawable.list_selector_background_disabled);
		}
		
		who.setText(a.title);
		who.setTextColor(color);
		
		how.setText(a.howToUnlock);
		how.setTextColor(color);
		
		what.setText(a.unlocks);
		what.setTextColor(Constants.Colors.white);
	}
	
	/**
	 * This is called only when the episode has fullDrawableId, because of the check in
	 * configureTabs.
	 */
	private final void configureContentTabAbout()
	{
		// Configure the header, image and description
		TextView
			header = (TextView)mTabContentAbout.findViewById(R.id.EpisodeName);
		ImageView
			image = (ImageView)mTabContentAbout.findViewById(R.id.EpisodeImage);
		TextView
			desc = (TextView)mTabContentAbout.findViewById(R.id.EpisodeDescrption);
		
		// Set the header to the text
		header.setText(GameProgress.currentEpisode.name);
		
		// Set the image
		if(GameProgress.currentEpisode.fullDrawableId != null)
		{
			ResourceManager.ResourceHandle bitmapHandle = null;
			
			try
			{
				// As with the level icons, the handle is disposed in finally and load errors are
				// reported, so the name and description are still filled in when the image fails.
				bitmapHandle = ResourceManager.getResource(getResources(), GameProgress.currentEpisode.fullDrawableId, ResourceManager.RESOURCE_TYPE_BITMAP);
				image.setImageBitmap(BitmapFactory.getBitmap(bitmapHandle));
			}
			catch(Exception e)
			{
				getMain().reportError(e);
			}
			finally
			{
				if(bitmapHandle != null)
				{
					bitmapHandle.dispose();
				}
			}
		}
		
		// Set the desc
		desc.setText(GameProgress.currentEpisode.description);
	}
}
