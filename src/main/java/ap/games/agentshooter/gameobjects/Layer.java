/*
 * Background layer that stretches itself to the screen height on its first update. It frees its
 * resources once it has scrolled fully past the left edge of the screen.
 */
package ap.games.agentshooter.gameobjects;

import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContextException;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class Layer extends AgentShooterEngineObject {

	private boolean _updated = false;
	
	public Layer() {
		super(true);
	}
	
	@Override
	public void handleUpdate(long millisSinceLastTick) throws Exception {
		// A layer whose left edge is beyond the right screen edge skips the whole update,
		// including the parent's.
		if (position.getX() > Renderer.screenWidth) {
			return;
		}
		if (!_updated) {
			dimensions.set(dimensions.getWidth(), Renderer.screenHeight, 0f);
			_updated = true;
		}
		// Set on every tick before the parent update runs, which overrides any other value these
		// fields were given.
		bubbleEvents = true;
		solid = false;
		super.handleUpdate(millisSinceLastTick);
	}
	
	@Override
	protected void processNextInstruction(long millisSinceLastTick)
			throws GameContextException {

	}

	@Override
	public AgentShooterEngineObject cloneObject() {
		AgentShooterEngineObject clone = new Layer();
		copyObject(clone);
		return clone;
	}

	@Override
	protected void mCopyObject(AgentShooterEngineObject copyTo) {
		mCopyObject((Layer) copyTo);
	}
	
	private void mCopyObject(Layer copyTo) {
		
	}

	@Override
	protected void renderObject(AgentShooterSoftwareRenderer renderer, Player player)
			throws RendererException {
				final float pos = position.getX();
		final float frameWidth = Renderer.screenWidth;
		if (pos > frameWidth && pos <= frameWidth * 1.25) {
			
		} else if (pos > frameWidth || (dimensions.getWidth() + pos) >= 0) {
			
		} else {
			// Reached only when pos is at most the screen width and pos plus width is below zero.
			// With a screen width of 800, a pos of -1000 and a width of 900, the right edge sits
			// at -100, so the layer is fully off-screen to the left.
			deallocResources();
		}
	}
}
