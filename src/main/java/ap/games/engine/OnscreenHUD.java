/*
 * Engine component that owns an ordered list of HUDComponents and passes each lifecycle call on to
 * them: initialize, resource allocation and release, drawing, touch hit testing and disposal. List
 * order decides both draw order and which item wins a touch. handleUpdate does nothing, so items
 * get no per-tick update from here.
 */
package ap.games.engine;

import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

import java.util.ArrayList;

public class OnscreenHUD extends EngineComponent {
	public boolean enabled = true;

	public final ArrayList<HUDComponent> items = new ArrayList<HUDComponent>();

	public final HUDComponent getComponent(int id) {
		HUDComponent cmp;
		int c = items.size();

		for (int i = 0; i < c; i++) {
			cmp = items.get(i);
			if (cmp.getId() == id) {
				return cmp;
			}
		}

		return null;
	}

	public final void initialize(GameContext context) {
		int c = items.size();
		for (int i = 0; i < c; i++) {
			items.get(i).initialize(context);
		}
	}

	/**
	 * Works like getComponent but skips null entries in items.
	 */
	public final HUDComponent getById(int id) {
		int c = items.size();
		HUDComponent hud;

		for (int i = 0; i < c; i++) {
			hud = items.get(i);
			if (hud != null && hud.getId() == id) {
				return hud;
			}
		}

		return null;
	}

	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception {

	}

	public void draw(Renderer renderer, GameContext gameContext, IPlayer player) throws RendererException {

		HUDComponent tmp;
		int c = items.size();

		for (int i = 0; i < c; i++) {
			tmp = items.get(i);
			if (tmp.isVisible()) {
				renderer.configureIterationConstants();
				tmp.draw(renderer, gameContext, player);
			}
		}
	}

	@Override
	public void dispose() {
		int c = items.size();
		for (int i = 0; i < c; i++) {
			items.get(i).dispose();
		}
	}

	/**
	 * Returns the first item in list order whose own hit test accepts the point, or null; items
	 * after a hit are never asked.
	 */
	public HUDComponent checkIfHudPressed(TouchEvent touchEvent, float x, float y) {
		HUDComponent ret = null;
		int c = items.size();
		for (int i = 0; i < c; i++) {
			if (items.get(i).checkIfHudPressed(touchEvent, x, y)) {
				ret = items.get(i);
				break;
			}
		}
		return ret;
	}

	@Override
	public int getMessageHandlerId() {
		return COMPONENT_ID_ONSCREEN_HUD;
	}

	public void allocResources(GameContext context) throws Exception {
		int c = items.size();
		// Stops once the context is no longer running, leaving the remaining items unallocated.
		for (int i = 0; i < c && context.isRunning(); i++) {
			items.get(i).allocResources(context);
		}
	}

	public void deallocResources() {
		int c = items.size();
		for (int i = 0; i < c; i++) {
			items.get(i).deallocResources();
		}
	}

}
