/*
 * Lets the player pick a level for a split-screen match from the current episode's maps and then
 * start it. createView inflates the layout, puts in a toolbar titled with the win mode, binds the
 * text views and gallery, and fills the gallery from the episode's level list. Each gallery cell
 * carries its GameProgress.Map as a tag, so a selection can show either the level text or a locked
 * notice. The start button turns the selected position into a 1-based map number, stores it in the
 * shared GameProgress.currentMap and opens the game unless that map is locked.
 * GameProgress.currentEpisode must be set before the view is built.
 */
package ap.games.agentfull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.games.agentshooter.Achievement;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.GameProgress;
import ap.games.engine.ExternalServices;
import ap.games.engine.video.BitmapFactory;
import ap.games.engine.video.Renderer;
import ap.io.ResourceManager;

import java.util.ArrayList;

public class MenuMultiplayerLevelSelect extends AgentShooterMenu implements View.OnClickListener
{
	public static final String AGENT_TAG = "menu_splitscreenbattlesetup";

	private ImageAdapter mAdapter = null;
	
	protected TextView gameMode = null;
	protected TextView levelName = null;
	protected TextView levelDescription = null;
	protected Gallery gallery = null;
	
	// WIN_BY_HIGHSCORE, WIN_BY_RACE or WIN_BY_MOSTTARGETS
	private int mGameMode = GameLevelGoals.WIN_BY_HIGHSCORE;
	
	public MenuMultiplayerLevelSelect()
	{
	}
	
	/**
	 * goalType is WIN_BY_HIGHSCORE, WIN_BY_RACE or WIN_BY_MOSTTARGETS. Any other value
	 * shows the high-score title.
	 */
	public MenuMultiplayerLevelSelect(final int goalType)
	{
		mGameMode = goalType;
	}
	
	@Override
	protected View createView() throws Exception
	{
		final LinearLayout layout = (LinearLayout)inflate( R.layout.menu_battlesetup );
		
		configureToolBar((LinearLayout)layout.findViewById(R.id.ctrlToolbarWrapper));
		
		// configControls must run first because configGallery uses the gallery and text view
		// fields it binds.
		configControls( layout );
		configGallery( layout );
	
		return layout;
	}
	
	private final void configureToolBar(LinearLayout parent) 
	{
		// Clearing the wrapper first leaves the new toolbar as its only child.
		parent.removeAllViews();
		parent.addView(Controls.getChallengeToolbar(MenuMultiplayerLevelSelect.this, null, null, getMultiplayerTypeString(), null));
	}
	
	private final String getMultiplayerTypeString()
	{
		String ret = null;
		
		int res = R.string.BattleMenu_GameMode_HighScore;
		switch(mGameMode)
		{
		default:
		case GameLevelGoals.WIN_BY_HIGHSCORE: 	
			res = R.string.BattleMenu_GameMode_HighScore; break;
		case GameLevelGoals.WIN_BY_RACE: 	
			res = R.string.BattleMenu_GameMode_Race; break;
		case GameLevelGoals.WIN_BY_MOSTTARGETS: 	
			res = R.string.BattleMenu_GameMode_MostTargets; break;
		}
		
		ret = getString(res);
		// A null string becomes "XXXX", so the toolbar is never given null text.
		if(ret == null)
		{
			ret = "XXXX";
		}
		
		return ret;
	}
	
	@Override
	public String getAgentTag()
	{
		return AGENT_TAG;
	}

	/**
	 * Releases the adapter's list reference and drops all view references, so nothing set up in
	 * createView is used after this point.
	 */
	@Override
	protected final void onAgentMenuDestroy() throws Exception
	{
		if(mAdapter!=null)
		{
			mAdapter.dispose();
			mAdapter = null;
			
		}
		
		gallery = null;
		levelDescription = null;
		levelName = null;
		gameMode = null;
	}
	
	private final void configControls( final LinearLayout layout )
	{
		levelName = (TextView)layout.findViewById( R.id.LevelName );
		levelDescription = (TextView)layout.findViewById( R.id.LevelDescription );
		
		gallery = (Gallery)layout.findViewById( R.id.Levels );
		
		layout.findViewById( R.id.start_level ).setOnClickListener( this );
		layout.findViewById( R.id.back_button ).setOnClickListener( this );
	}
	
	private final void configGallery( final LinearLayout layout )
	{	
		// Adapter positions are 0-based and match the order of this list, while getMap takes a
		// 1-based map number.
		ArrayList<GameProgress.Map> maps = GameProgress.currentEpisode.getMaps().getLevelList();
		mAdapter = new ImageAdapter(getMain().getApplicationContext(), maps);
				
		int childCount = gallery.getChildCount();
		if( childCount > 0 )
		{
			for( int i=0; i<childCount; ++i )
			{
				// Child i gets map i + 1 as its tag, matching the 1-based numbering used by
				// getMap.
				gallery.getChildAt(i).setTag( GameProgress.currentEpisode.getMap(i + 1) );
			}
		}
		
		gallery.setAdapter(mAdapter);
		gallery.setSpacing(10);
		
		gallery.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// Only views tagged with a Map react, and the adapter tags every cell it builds.
				if (view != null && view.getTag() != null && view.getTag() instanceof GameProgress.Map) 
				{
					vibrate(20L);
					
					GameProgress.Map map = (GameProgress.Map)view.getTag();
					
					// A map is locked unless the cheat is on, reqAchievement is 0, or
					// reqAchievement is positive and already earned. For example, reqAchievement 5
					// that has not been earned is locked, and any negative value is locked
					// whenever the cheat is off.
					if (   ( ! GameProgress.getCheats().cheatUnlockMultiplayer() )
							&& (map.reqAchievement != 0)
							&& !( (map.reqAchievement > 0) && GameProgress.getAchievements().hasAchievement(map.reqAchievement)) ) 
					{
						levelName.setText(getString(R.string.BattleMenu_Level_Locked));
						
						Achievement ach = Achievement.getAchievement(map.reqAchievement);
						// If no achievement matches the id, the description keeps whatever text it
						// showed before.
						if(ach != null)
						{
							levelDescription.setText(getString(R.string.MULTIPLAYER_ACHIEVMENT_REQUIRED, ach.title, ach.episodeNum));	
						}
					} 
					else {
						levelName.setText(map.title);
						levelDescription.setText(map.description);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
		} );
		
		//start off at the correct level
		if(GameProgress.currentMap == null)
		{
			// With no level chosen yet, for example right after the mode menu clears it, the first
			// map is used.
			GameProgress.currentMap = GameProgress.currentEpisode.getFirstMap();
		}
		// mapNum is 1-based, so map 3 selects gallery position 2.
		gallery.setSelection(GameProgress.currentMap.mapNum-1);
		
		levelName.setText(GameProgress.currentMap.title);
		levelDescription.setText( GameProgress.currentMap.description );
	}
	
	@Override
	protected final void onClickEvent( final View view )
	{
		switch(view.getId())
		{
			case R.id.back_button:
			{
				ExternalServices.vibrate(20L);
				closeMenu();
			}
				break;
				
			case R.id.start_level:
			{
				ExternalServices.vibrate(20L);
				// Position 0 becomes map 1. currentMap is updated even when the lock check below
				// then rejects the map.
				GameProgress.currentMap = GameProgress.currentEpisode.getMap(gallery.getSelectedItemPosition()+1);
				// This uses the same lock rule as the gallery's selection display. A locked map
				// shows a notification and returns before anything opens.
				if(   ( ! GameProgress.getCheats().unlockMultiplayer )
						&& (GameProgress.currentMap.reqAchievement != 0)
						&& !( (GameProgress.currentMap.reqAchievement > 0) && GameProgress.getAchievements().hasAchievement(GameProgress.currentMap.reqAchievement)) ) 
				{
					getMain().showNotification(getString(R.string.MULTIPLAYER_LEVEL_LOCKED));
					return;
				}
				openAgentMenu(new GamePlay(2));
			}
				break;
		}
	}
	
	/**
	 * Supplies one ImageView per map. It shows the level image for an unlocked map and the locked
	 * image otherwise.
	 */
	private final class ImageAdapter extends BaseAdapter 
    {
		private ArrayList<GameProgress.Map> _maps = null;
		
        public ImageAdapter(Context c, ArrayList<GameProgress.Map> maps) 
        {
        	_maps = maps;
        }

        public int getCount() 
        {
            return _maps.size();
        }

        public GameProgress.Map getItem(int position) 
        {
            return _maps.get(position);
        }

        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	ImageView imageView;
        	// A recycled view is reused only if it is an ImageView, so a cell is never rebuilt
        	// from a view of another type.
        	if(convertView != null && convertView instanceof ImageView)
        	{
        		imageView = (ImageView)convertView;
        	}
        	else
        	{
        		imageView = new ImageView( getApplicationContext() );
        	}
        	
        	final GameProgress.Map map = _maps.get(position);
        	
            // This is the inverse of the lock test in onItemSelected: it passes when the cheat is
            // on, no achievement is needed, or the needed positive achievement is held.
            if (  ( GameProgress.getCheats().cheatUnlockMultiplayer() )
            		|| (map.reqAchievement == 0)
            		|| (map.reqAchievement > 0) && GameProgress.getAchievements().hasAchievement(map.reqAchievement) ) 
            {
            	if(map.levelImageId != null)
            	{
            		ResourceManager.ResourceHandle handle = null;
            		try
            		{
            			// If loading fails, the cell falls back to the locked image and the
            			// exception is reported. The finally block disposes any handle it got,
            			// whether or not the load succeeded.
            			handle = ResourceManager.getResource(getResources(), map.levelImageId, ResourceManager.RESOURCE_TYPE_BITMAP);
            			imageView.setImageBitmap( BitmapFactory.getBitmap(handle) );
            		}
            		catch(Exception e)
            		{
            			imageView.setImageResource(AgentConstants.imageLevelLocked);
            			reportException( e );
            		}
            		finally
            		{
            			if(handle!=null)
            			{
            				handle.dispose();
            			}
            		}
            	}
            	else
            	{
            		imageView.setImageResource(AgentConstants.imageLevelLocked);
            	}
            } 
            else 
            {
            	imageView.setImageResource(AgentConstants.imageLevelLocked);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
           
            // The checks run in order, so a 240-pixel-high screen gets 80x80 even if it also
            // counts as large. If none of the three cases matches, no layout params are set here.
            if( Renderer.realScreenHeight == 240 )
            {
            	imageView.setLayoutParams(new Gallery.LayoutParams(80, 80));
            }
            else if( isLargeScreen() )
            {
            	imageView.setLayoutParams(new Gallery.LayoutParams(120, 120));
            }
            else if( isExtraLargeScreen() )
            {
            	imageView.setLayoutParams(new Gallery.LayoutParams(160, 160));
            }
            
            // onItemSelected reads this tag to find the map behind the selected cell.
            imageView.setTag( map );
            
            return imageView;
        }
        
        /**
         * After dispose the list is null, so the gallery must not call getCount or getView again.
         */
        public void dispose()
        {
        	_maps = null;
        }
    }
}
