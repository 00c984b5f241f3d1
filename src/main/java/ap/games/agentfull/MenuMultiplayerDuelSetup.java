package ap.games.agentfull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ap.Application;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.engine.video.Renderer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Setup screen for a two-player duel. It lets the player pick an unlocked episode from a gallery
 * and a match count from a spinner.
 */
public class MenuMultiplayerDuelSetup extends AgentShooterMenu implements View.OnClickListener
	{
	/*******************************************************************************
	 * 
	 * Constants
	 * 
	 ******************************************************************************/

	public static final String AGENT_TAG = "menu_splitscreenbattleduel";

	/** The episodes the gallery can list, in order; map n of the duel episode is the arena of the n-th. */
	private static final int[] DUEL_EPISODES = { 1, 2, 3, 4, 5, 6, 8, 34 };

	/*******************************************************************************
	 * 
	 * Globals
	 * 
	 ******************************************************************************/

	protected Gallery gallery = null;
	private TextView levelName = null;
	private Spinner numberMatches = null;
	private ImageAdapter mAdapter = null;
	/**
	 * The spinner index from the last started game. -1 means none yet. It is kept on the instance,
	 * so a rebuilt view restores the last choice.
	 */
	private int mMatchesIndex = -1;

	/*******************************************************************************
	 * 
	 * Functions
	 * 
	 ******************************************************************************/

	@Override
	protected View createView() throws Exception
		{
		LinearLayout layout = (LinearLayout) inflate(R.layout.menu_battleduel);

		// CONFIGURE THE TOOLBAR WRAPPER
		configureToolBar((LinearLayout) layout.findViewById(R.id.ctrlToolbarWrapper));

		// MISC INFO
		configControls(layout);

		// GALLERY
		configGallery(layout);

		// RETURN
		return layout;
		}

	private final void configureToolBar(final LinearLayout wrapper)
		{
		wrapper.removeAllViews();
		// Replaces anything already in the wrapper, so rebuilding the view does not stack
		// toolbars.
		wrapper.addView(Controls.getChallengeToolbar(this, null, null, getString(R.string.BattleMenu_GameMode_Duel), null));
		}

	@Override
	public String getAgentTag()
		{
		return AGENT_TAG;
		}

	private final void configControls(LinearLayout layout)
		{
		gallery = (Gallery) layout.findViewById(R.id.Levels);
		levelName = (TextView) layout.findViewById(R.id.LevelName);

		numberMatches = (Spinner) layout.findViewById(R.id.NumberOfMatches);

		levelName.setText("");

		// FILL SPINNER
		fillNumberOfMatchesSpinner(numberMatches);

		layout.findViewById(R.id.start_level).setOnClickListener(this);
		layout.findViewById(R.id.help_button).setOnClickListener(this);
		}

	private final boolean checkIfEpisodeIsEnabled(int episodeNum)
		{
		boolean ISUNLOCKED = false;

		// An episode counts as unlocked once any medal (bronze or higher) has been earned in it, or
		// when the unlock-campaign cheat is active.
		boolean savegameBeatEpisode = (GameProgress.getEpisode(episodeNum).getHighestAchievedMedal() >= GameLevelGoals.MEDAL_BRONZE) ? true : false;
		boolean cheatUnlockCampaign = GameProgress.getCheats().cheatUnlockCampaign();

		if (savegameBeatEpisode || cheatUnlockCampaign)
			{
			ISUNLOCKED = true;
			}

		return ISUNLOCKED;
		}

	private final void configGallery(LinearLayout layout)
		{
		ArrayList<GameProgress.Episode> episodes = new ArrayList<GameProgress.Episode>();

		// Episode 1 is always listed, and the others only when unlocked. Gallery positions are
		// therefore indexes into this filtered list, not map numbers.
		episodes.add(GameProgress.getEpisode(1));
		if (checkIfEpisodeIsEnabled(2))
			episodes.add(GameProgress.getEpisode(2));
		if (checkIfEpisodeIsEnabled(3))
			episodes.add(GameProgress.getEpisode(3));
		if (checkIfEpisodeIsEnabled(4))
			episodes.add(GameProgress.getEpisode(4));
		if (checkIfEpisodeIsEnabled(5))
			episodes.add(GameProgress.getEpisode(5));
		if (checkIfEpisodeIsEnabled(6))
			episodes.add(GameProgress.getEpisode(6));

			if (checkIfEpisodeIsEnabled(8))
			episodes.add(GameProgress.getEpisode(8));
			
		if (checkIfEpisodeIsEnabled(34))
			episodes.add(GameProgress.getEpisode(34));

		// CREATE
		mAdapter = new ImageAdapter(getMain().getApplicationContext(), episodes);
		gallery.setAdapter(mAdapter);
		// 10 dp of spacing. For example, a density of 1.5 gives 15 px.
		gallery.setSpacing((int) (10 * Renderer.androidDensity));

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
					// The episode comes from the tag that ImageAdapter.getView sets on each image.
					if (view != null && view.getTag() != null && view.getTag() instanceof GameProgress.Episode)
						{
						GameProgress.Episode episode = (GameProgress.Episode) view.getTag();
						levelName.setText(episode.name);
						}
					}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
					{

					}
			});

		gallery.setSelection(0);
		if (GameProgress.currentMap != null)
			{
			levelName.setText(GameProgress.currentMap.title);
			// Map numbers start at 1 and DUEL_EPISODES indexes at 0, hence the minus one.
			gallery.setSelection(episodes.indexOf(GameProgress.getEpisode(DUEL_EPISODES[GameProgress.currentMap.getMapNumber() - 1])));
			}
		}

	private final void fillNumberOfMatchesSpinner(Spinner numberMatches)
		{
		// CREATE AN ADAPTER TO DESCRIBE THE DATA TO BE PLACED INTO THE SPINNER!
		ArrayAdapter<CharSequence> spinnerArrayAdapter = new ArrayAdapter<CharSequence>(getMain(), android.R.layout.simple_spinner_item,

		new CharSequence[] {
				getString(R.string.ACT_BATTLEDUEL_MATCHES_1),
				getString(R.string.ACT_BATTLEDUEL_MATCHES_3),
				getString(R.string.ACT_BATTLEDUEL_MATCHES_5)
		});

		// USE THE EXISTING ANDROID LAYOUT FOR THE LIST ITEM; CREATE A NEW ONE IF YOU WANT TO MODIFY!
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// APPLY THE ADAPTER TO THE SPINNER
		numberMatches.setAdapter(spinnerArrayAdapter);

		// Restores the last used match count. Otherwise it defaults to index 1, the 3-match entry.
		if (mMatchesIndex != -1)
			{
			numberMatches.setSelection(mMatchesIndex);
			}
		else
			{
			numberMatches.setSelection(1);
			}
		}

	@Override
	protected final void onClickEvent(View view)
		{
		switch (view.getId())
			{
			case R.id.start_level:
				startGame();
				break;
			}
		}

	private final void startGame()
		{
		// CHOOSE A MAP
		GameProgress.currentMap = GameProgress.currentEpisode.getMap(Arrays.binarySearch(DUEL_EPISODES, ((GameProgress.Episode) gallery.getSelectedItem()).getEpisodeNumber()) + 1);

		// CHOOSE THE DUEL MODE FROM THE NUMBER OF MATCHES
		int duelMode = GameLevelGoals.WIN_BY_DUEL1;
		int matchesIndex = numberMatches.getSelectedItemPosition();
		// Spinner entries 1, 3 and 5 matches map to WIN_BY_DUEL1, WIN_BY_DUEL3 and WIN_BY_DUEL5.
		// Any other index keeps the default of WIN_BY_DUEL1.
		switch (matchesIndex)
			{
			case 0:
				duelMode = GameLevelGoals.WIN_BY_DUEL1;
				break;
			case 1:
				duelMode = GameLevelGoals.WIN_BY_DUEL3;
				break;
			case 2:
				duelMode = GameLevelGoals.WIN_BY_DUEL5;
				break;
			}

		// REMEMBER THE NUMBER OF MATCHES
		mMatchesIndex = matchesIndex;

		// OPEN THE MENU!
		vibrate(20);
		openAgentMenu(new GamePlay(2, duelMode));
		}

	/**
	 * Drops the view references and empties the adapter's list when the menu is destroyed.
	 */
	@Override
	public final void onAgentMenuDestroy()
		{
		gallery = null;
		levelName = null;

		numberMatches = null;

		if (mAdapter != null)
			{
			mAdapter.dispose();
			mAdapter = null;
			}
		}

	/*******************************************************************************
	 * 
	 * INTERNAL CLASSES
	 * 
	 ******************************************************************************/

	public final class ImageAdapter extends BaseAdapter
		{
		private ArrayList<GameProgress.Episode> _episodes = null;

		public ImageAdapter(Context context, ArrayList<GameProgress.Episode> episodes)
			{
			_episodes = episodes;
			}

		public int getCount()
			{
			return _episodes.size();
			}

		public GameProgress.Episode getItem(int position)
			{
			return _episodes.get(position);
			}

		public long getItemId(int position)
			{
			return position;
			}

		public ImageView getView(int position, View convertView, ViewGroup parent)
			{
			ImageView i = null;

			// Reuses the recycled view only when it is an ImageView.
			if (convertView != null && convertView instanceof ImageView)
				i = (ImageView) convertView;
			else
				{
				i = new ImageView(getApplicationContext());
				}

			// GET THE EPISODE
			GameProgress.Episode episode = _episodes.get(position);

			// MUST UNLOCK AN EPISODE FIRST
			if (episode.getHighestAchievedMedal() < GameLevelGoals.MEDAL_BRONZE && !GameProgress.getCheats().cheatUnlockCampaign() && episode.getEpisodeNumber() != 1)
				{
				i.setImageResource(R.drawable.episode_locked);
				}
			else
				{
				// The drawable is looked up by name, "episode_" followed by the episode number, so
				// every listed episode needs a matching drawable.
				i.setImageResource(getResources().getIdentifier("episode_" + episode.getEpisodeNumber(), "drawable", Application.strPackageName));
				}
			i.setScaleType(ImageView.ScaleType.FIT_XY);

			// SET THE IMAGE SIZE
			if (Renderer.realScreenHeight == 240)
				i.setLayoutParams(new Gallery.LayoutParams(80, 60));
			else
				{
				if (isLargeScreen())
					i.setLayoutParams(new Gallery.LayoutParams(250, 185));
				else
					i.setLayoutParams(new Gallery.LayoutParams(150, 112));
				}
			// The tag carries the episode to the gallery's selection listener.
			i.setTag(episode);

			return i;
			}

		/**
		 * Clears the list it was given, which is the same list built in configGallery.
		 */
		public final void dispose()
			{
			if (_episodes != null)
				{
				_episodes.clear();
				_episodes = null;
				}
			}

		}
	}
