/*
 * Keeps the game's Player objects in insertion order, without null entries or duplicates, and ties
 * each one to the game context. When a context is present, adding a player attaches it as an
 * uptime handler and registers it in the pipeline, and removing it undoes both. Each update moves
 * every player's uptime forward, and dispose empties the list while disposing each player.
 */
package ap.games.agentshooter;

import ap.games.agentengine.AgentEngineComponent;
import ap.games.engine.IPlayer;
import ap.games.engine.IPlayerList;

import java.util.ArrayList;

public class PlayerList extends AgentEngineComponent implements IPlayerList
{
	private final ArrayList<Player> _players = new ArrayList<Player>();
    
	@Override
	public int getMessageHandlerId() 
	{
		return COMPONENT_ID_PLAYER_LIST;
	}

	@Override
	public void clear()
	{
		_players.clear();
	}
	
	@Override
	protected void handleUpdate(long millisSinceLastTick)
			throws Exception 
	{
		int i,c = _players.size();
		for(i=0;i<c;i++)
		{
			_players.get(i).updateUptime(millisSinceLastTick);
		}	
	}
	
	@Override
	public boolean contains(IPlayer player)
	{
		int i,c = _players.size();

		for(i=0;i<c;i++)
		{
			// Compares by identity, not with equals.
			if(_players.get(i)==player){ return true; }
		}
		
		return false;
	}
	
	@Override
	public void add(IPlayer player)
	{
		add((Player)player);
	}
	
	public void add(Player player)
	{
		if(player!=null && !_players.contains(player))
		{
			_players.add(player);
			
			if(mGameContext!=null)
			{
				mGameContext.components.attachUptimeHandler(player);
				mGameContext.pipeline.registerPipelineComponent(player);
			}
		}
	}
	
	@Override
	public void remove(IPlayer player)
	{
		remove((Player)player);
	}
	
	public void remove(Player player)
	{
		if(player!=null && _players.contains(player))
		{
			_players.remove(player);
			
			if(mGameContext!=null)
			{
				mGameContext.components.detachUptimeHandler(player);
				mGameContext.pipeline.unregisterPipelineComponent(player);
			}
		}
	}
	
	@Override
	public void remove(int index)
	{
		// Removal by index goes through remove(Player) for the uptime and pipeline detachment.
		remove(_players.get(index));
	}
	
	@Override
	public Player get(int index)
	{
		return _players.get(index);
	}
	
	@Override
	public int size()
	{
		return _players.size();
	}
	
	@Override
	public void dispose()
	{
		Player p;
		if(_players!=null)
		{
			// Players are taken from the front one at a time, so the list is empty when the loop
			// ends.
			while(_players.size()>0)
			{
				p = _players.remove(0);
				p.dispose();
			}
		}
	}
}
