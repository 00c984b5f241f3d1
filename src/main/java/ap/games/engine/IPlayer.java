/*
 * Supplies a player's fixed HUD text and HUD colors.
 */
package ap.games.engine;

public interface IPlayer {

	public String getStaticMainText();
	
	public String getStaticSubText();
	
	public int getHudColor();
	
	public int getHudAlternateColor();
	
	public int getHudSubColor();

}
