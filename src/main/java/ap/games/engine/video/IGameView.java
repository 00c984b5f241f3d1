/*
 * Contract for game views: surface state codes, a setter for the game context, and a getter and
 * setter for the double-tap handler.
 */
package ap.games.engine.video;

import ap.games.engine.GameContext;
import ap.games.engine.input.OnDoubleTapEventHandler;

public interface IGameView 
{
	public static final int SURFACE_UNAVAILABLE = 0;
	public static final int SURFACE_AVAILABLE = 1;
	public static final int SURFACE_DESTROYED = -1;
	
	public abstract void setOnDoubleTapEventHandler(OnDoubleTapEventHandler eventHandler);
	
	public abstract OnDoubleTapEventHandler getOnDoubleTapEventHandler();
	
	public void setGameContext(GameContext gameContext);
}
