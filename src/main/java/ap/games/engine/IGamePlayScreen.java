/*
 * Gameplay screen callbacks for exceptions, the game-finished notice, the pause menu, and Android
 * Context and Resources.
 */
package ap.games.engine;

import android.content.Context;
import android.content.res.Resources;

public interface IGamePlayScreen {
	public void handleException(Throwable t);

	public void onGameContextFinished();

	public void openPauseMenu();
	
	public Context getContext();
	
	public Resources getResources();

}
