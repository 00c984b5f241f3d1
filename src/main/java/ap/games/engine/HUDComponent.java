/*
 * Base for HUD elements held by OnscreenHUD: subclasses must supply hit testing, drawing,
 * initialization and disposal, while the touch handlers, resource hooks and id come with
 * do-nothing defaults. OnscreenHUD calls these methods on each item in list order. HUD stays null
 * until syncHUD assigns it.
 */
package ap.games.engine;

import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public abstract class HUDComponent {
	/**
	 * Preallocated buffers for lengths 1 to 10, shared by every component; whatever one caller
	 * writes is overwritten by the next caller that asks for the same length.
	 */
	private static final char[] _hudChars1 = new char[1];
	private static final char[] _hudChars2 = new char[2];
	private static final char[] _hudChars3 = new char[3];
	private static final char[] _hudChars4 = new char[4];
	private static final char[] _hudChars5 = new char[5];
	private static final char[] _hudChars6 = new char[6];
	private static final char[] _hudChars7 = new char[7];
	private static final char[] _hudChars8 = new char[8];
	private static final char[] _hudChars9 = new char[9];
	private static final char[] _hudChars10 = new char[10];

	/**
	 * Returns the shared buffer of exactly that length, so 4 gives the 4-char array; any length
	 * outside 1 to 10, including 0, gives null.
	 */
	public final static char[] getHudChars(int length) {
		char[] ret = null;
		if (length == 1) {
			ret = _hudChars1;
		} else if (length == 2) {
			ret = _hudChars2;
		} else if (length == 3) {
			ret = _hudChars3;
		} else if (length == 4) {
			ret = _hudChars4;
		} else if (length == 5) {
			ret = _hudChars5;
		} else if (length == 6) {
			ret = _hudChars6;
		} else if (length == 7) {
			ret = _hudChars7;
		} else if (length == 8) {
			ret = _hudChars8;
		} else if (length == 9) {
			ret = _hudChars9;
		} else if (length == 10) {
			ret = _hudChars10;
		}
		return ret;
	}

	public OnscreenHUD HUD = null;
	private boolean _isVisible = true;
	public final boolean bubbleOffEvent;

	protected HUDComponent() {
		this.bubbleOffEvent = false;
	}

	protected HUDComponent(boolean bubbleOffEvent) {
		this.bubbleOffEvent = bubbleOffEvent;
	}

	public abstract void dispose();

	protected abstract void initialize(GameContext gameContext);

	protected final void syncHUD(OnscreenHUD HUD) {
		this.HUD = HUD;
	}

	public final void setVisible(boolean visible) {
		_isVisible = visible;
	}

	public final boolean isVisible() {
		return _isVisible;
	}

	public abstract boolean checkIfHudPressed(TouchEvent touchEvent, float x, float y);

	/**
	 * OnscreenHUD.getComponent and getById match on this value, so subclasses that keep the
	 * default all share id 0 and the earliest one in the list wins.
	 */
	public int getId() {
		return 0;
	}

	public boolean blockInputControl() {
		return true;
	}

	public void onTouch(TouchEvent touchEvent, GameContext gameContext, IPlayer player, float x, float y)
			throws Exception {
	}

	public void onTouchEnd(TouchEvent touchEvent, GameContext gameContext, IPlayer player, float x, float y)
			throws Exception {
	}

	public void allocResources(GameContext gameContext) throws Exception {

	}

	public void deallocResources() {

	}

	public abstract void draw(Renderer renderer, GameContext gameContext, IPlayer player)
			throws RendererException;

}
