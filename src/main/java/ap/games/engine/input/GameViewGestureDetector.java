package ap.games.engine.input;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ap.games.engine.video.IGameView;

/**
 * Gesture listener for a game view. A double tap goes to the view's OnDoubleTapEventHandler,
 * whose return value tells the GestureDetector whether the event was consumed; every other
 * gesture is left unconsumed.
 */
public class GameViewGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private IGameView mView;
	
	public GameViewGestureDetector(IGameView view) {
		mView = view;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Read once into a local, so a dispose between the check and the call cannot null the view
		// mid-call.
		final IGameView view = mView;
		final OnDoubleTapEventHandler handler = (view != null) ? view.getOnDoubleTapEventHandler() : null;
		
		return handler != null && handler.onDoubleTap(e);
	}
	
	public final void dispose() {
		// After dispose, every double tap returns false.
		mView = null;
	}
}
