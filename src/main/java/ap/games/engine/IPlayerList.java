/*
 * Indexed collection of players: add, remove by player or index, lookup, clear and dispose.
 */
package ap.games.engine;

public interface IPlayerList {
	public void add(IPlayer player);
	
	public void remove(IPlayer player);
	
	public IPlayer get(int index);
	
	public void clear();
	
	public boolean contains(IPlayer player);
	
	public int size();
	
	public void dispose();

	public void remove(int index);
}
