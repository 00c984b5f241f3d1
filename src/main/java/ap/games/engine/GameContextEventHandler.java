/*
 * Base for GameContext loop callbacks: raiseEvent counts each firing, then hands off to the
 * subclass's onFire, and dispose hands off to disposeInternals.
 */
package ap.games.engine;

/**
 * Event handlers for GameContext events.
 */
public abstract class GameContextEventHandler {
	private int _numTimesCalled = 0;
	
	protected void raiseEvent (long uptime, GameContext gameContext) throws GameContextException {
		// Counted before onFire, so a firing that throws is still included.
		++_numTimesCalled;
		onFire(uptime, gameContext);
	}
	
	public int getTimesCalled () {
		return _numTimesCalled;
	}
	
	public void dispose () {
		disposeInternals();
	}
	
	public abstract void disposeInternals ();
	
	public abstract void onFire (long uptime, GameContext gameContext) throws GameContextException;
}
