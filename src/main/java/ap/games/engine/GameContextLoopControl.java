package ap.games.engine;

/**
 * Decides, on each loop iteration, whether its block of the game loop is active.
 */
public abstract class GameContextLoopControl {
	private int _numTimesCalled = 0;
	
	protected boolean processBlockControl (long uptime, GameContext gameContext) {
		// Counted on every loop iteration that asks this block, whether or not it is active.
		++_numTimesCalled;
		return blockControl(uptime, gameContext);
	}
	
	public int getTimesCalled () {
		return _numTimesCalled;
	}
	
	protected abstract boolean blockControl (long uptime, GameContext gameContext);
	
	protected abstract void disposeInternals ();
	
	public void dispose () {
		disposeInternals();
	}
}
