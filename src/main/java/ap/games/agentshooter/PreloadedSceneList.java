/*
 * Holds the preloaded scenes in insertion order, with no duplicates or nulls, and looks them up by
 * scene id or by list index. dispose disposes every scene and leaves the list empty for good.
 */
package ap.games.agentshooter;

import ap.games.agentshooter.gameobjects.Scene;
import ap.games.engine.GameContextException;

import java.util.ArrayList;

public class PreloadedSceneList extends AgentShooterEngineComponent {
	public PreloadedSceneList(AgentShooterGameContext gameContext) {
		mGameContext = gameContext;
	}
	private ArrayList<Scene> _levels = new ArrayList<Scene>();
	/**
	 * Kept beside the list; add and remove change it only when the list itself changes.
	 */
	private int _numLevels = 0;
	
	@Override
	protected void handleUpdate(long millisSinceLastTick)
			throws GameContextException {
	}

	public final void add(Scene level) {
		if (level == null || _levels == null || _levels.contains(level))
			return;
		_levels.add(level);
		_numLevels++;
	}

	public final boolean contains(Scene level) {
		return _levels != null && _levels.contains(level);
	}

	public final void remove(Scene level) {
		if (level == null || _levels == null || !_levels.contains(level))
			return;
		_levels.remove(level);
		_numLevels--;
	}

	/**
	 * Linear scan that returns the first scene whose getId equals id, or null if none matches.
	 */
	public final Scene get(int id) {
		Scene ret = null;
		if (_levels != null) {
			final int c = _levels.size();
			for (int i = 0; i < c; i++) {
				ret = _levels.get(i);
				if (ret != null && ret.getId() == id)
					break;
				ret = null;
			}
		}
		return ret;
	}
	
	public Scene getAtIndex(int index) {
		return _levels != null ? _levels.get(index) : null;
	}
	
	public int size() {
		return _numLevels;
	}

	@Override
	public void dispose() {
		if (_levels != null) {
			int c = _levels.size();
			for (int i = 0; i < c; i++)
				_levels.get(i).dispose();
			_levels.clear();
			// From here on add and remove do nothing, contains returns false, and get and
			// getAtIndex return null.
			_levels = null;
		}
		_numLevels = 0;
		mGameContext = null;
	}

	@Override
	public int getMessageHandlerId() {
		return COMPONENT_ID_GAMELEVEL_LIST;
	}
	
}
