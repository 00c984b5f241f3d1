/*
 * Shows a piece of text or a signed number that drifts along Y at a fixed rate, grows and fades
 * out, then takes itself out of play. A pooled instance is prepared by releaseFromPool, which
 * resets its motion state; the caller then sets its public fields. Each tick,
 * processNextInstruction derives the drift rate from gravity once, then advances alpha, scale and
 * position from uptime. renderObject draws from those values. Once uptime passes lifeSpan,
 * initDestruct detaches the effect from its parent and hands it back to its pool, and the
 * mIsDestructed flag makes a second call do nothing.
 */
package ap.games.agentshooter.gameobjects;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.TextEffectPool;
import ap.games.agentshooter.hud.AgentShooterHUDComponent;
import ap.games.engine.GameContext;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class TextEffect extends AgentShooterEngineObject {
	public TextEffectPool pool = null;
	public String text = null;
	public int numberToDisplay = 0;
	public int color = Constants.Colors.white;
	public int expandRate = 0;
	public long lifeSpan = 0;
	public float maxDistanceTravel = 0.0f;
	public float gravity = 0.0f;
	private StringBuffer mStringBuffer = new StringBuffer();

	private long _durationTraveled = 0;
	private long _lastTicks = 0;
	private float _distancePerMillis = 0;
	private float _distanceTraveled = 0;
	private float _expandMultipler = 1;
	private float _transparency = 0;
	private boolean _isConfigured = false;
	private boolean mIsReleasedFromPool = false;
	private boolean mIsDestructed = false;

	/**
	 * Creates a Text effect
	 */
	public TextEffect() {
		super(false);
	}

	/**
	 * Runs at most once per release cycle; pool must already be set, because returnToPool calls it
	 * directly.
	 */
	public void initDestruct() throws Exception {
		if (!mIsDestructed) {
			if (parent != null) {
				parent.children.remove(this);
			}
			returnToPool();
			mIsDestructed = true;
		}
	}

	@Override
	protected void processNextInstruction(long millisSinceLastTick)
			throws Exception {
		if (!mIsDestructed) {

			// A lifeSpan of 0 or less never expires, so such an effect stays until initDestruct is
			// called from outside.
			if (lifeSpan > 0 & uptime > lifeSpan) {
				initDestruct();
				return;
			}
			maybeDoConfigure();

			// Time since the last processed tick; on the first tick _lastTicks is 0, so the whole
			// uptime counts at once.
			long ticks = uptime - _lastTicks;
			float distance = _distancePerMillis * ticks;
			// Fades linearly from 1 toward 0; with lifeSpan 1000 and uptime 250 alpha is 0.75.
			// When lifeSpan is 0 or less the effect stays fully opaque.
			_transparency = lifeSpan > 0 ? 1 - ((float) uptime / (float) lifeSpan) : 1;
			// Scale grows by expandRate per 1000 uptime units: expandRate 2 over 50 ticks adds
			// 0.1, taking the multiplier from 1 to 1.1.
			_expandMultipler += ticks * (expandRate / 1000f);
			_distanceTraveled += distance;
			_durationTraveled += ticks;
			// Positive gravity increases Y and negative gravity decreases it; the drift is
			// constant, not accelerating.
			position.Y += distance;
			_lastTicks = uptime;
		}
	}

	@Override
	public void renderObject(AgentShooterSoftwareRenderer renderer,
			Player player) throws RendererException {
		// Only render this effect if it has been "enabled"
		if (text == null && numberToDisplay == 0)
			return;

		// Draws only while the game is running.
		if (getGameContext().gameState != GameContext.GAME_STATE_RUNNING)
			return;

		// The renderer is shared, so these settings stay in effect for whatever it draws next;
		// only textScaleX is put back at the end.
		renderer.alpha = _transparency;
		renderer.textScaleX = _expandMultipler
				* AgentConstants.currentZoomFactor;
		// With multiplier 1.5 and zoom 2 the text size is 4 × 1.5 × 2 = 12.
		renderer.textSize = 4 * _expandMultipler
				* AgentConstants.currentZoomFactor;
		renderer.color = color;

		// The number path writes the digits of the absolute value into the shared HUD char array
		// and adds a leading minus, reusing mStringBuffer so that no new String is built each
		// frame.
		if (text == null) {
			int stringSize = Util.stringSize(Math.abs(numberToDisplay));
			char[] tmpChars = AgentShooterHUDComponent.getHudChars(stringSize);

			if (mStringBuffer.length() > 0) {
				mStringBuffer.delete(0, mStringBuffer.length());
			}

			Util.getChars(Math.abs(numberToDisplay), stringSize, tmpChars);

			if (numberToDisplay < 0) {
				mStringBuffer.append("-");
			}

			mStringBuffer.append(tmpChars);

			float width = renderer.getTextWidth(mStringBuffer);
			// Centres the text on the zoomed X and clamps it to the screen: X 5, zoom 1, width 40
			// gives 5 − 20 = −15, which is raised to 0. Y is used without zoom.
			renderer.drawText(
					mStringBuffer,
					Math.min(
							Math.max(position.X
									* AgentConstants.currentZoomFactor - width
									/ 2, 0), Renderer.screenWidth - width),
					position.Y);

		} else {
			float width = renderer.getTextWidth(text);
			renderer.drawText(
					text,
					Math.min(
							Math.max(position.X
									* AgentConstants.currentZoomFactor - width
									/ 2, 0), Renderer.screenWidth - width),
					position.Y);
		}

		// Always set this value back to 1;
		renderer.textScaleX = 1;
	}

	public boolean isPooled() {
		return !mIsReleasedFromPool;
	}

	/**
	 * Resets timing, motion, lifeSpan and text; color, numberToDisplay and pool keep their earlier
	 * values, so the caller must set whichever of them it needs.
	 */
	public void releaseFromPool() {
		mIsReleasedFromPool = true;
		mIsDestructed = false;

		if (mStringBuffer.length() > 0) {
			mStringBuffer.delete(0, mStringBuffer.length());
		}

		// Reset the values with some default parameters
		uptime = 0;
		lifeSpan = 0;
		gravity = 0.0f;
		text = null;
		maxDistanceTravel = 0.0f;
		maxLifespan = 0;
		expandRate = 0;
		_transparency = 0;
		_distancePerMillis = 0;
		_distanceTraveled = 0;
		_durationTraveled = 0;
		_expandMultipler = 1;
		// Clearing this makes the next tick recompute the drift rate from the newly set gravity.
		_isConfigured = false;
		_lastTicks = 0;
	}

	private void returnToPool() {
		mIsReleasedFromPool = false;
		pool.returnToPool(this);
	}

	/**
	 * Runs on the first tick after release, so gravity must be set before that; later changes to
	 * gravity have no effect until the next release.
	 */
	private void maybeDoConfigure() {
		if (!_isConfigured) {
			_isConfigured = true;
			_distancePerMillis = gravity / 1000;
		}
	}

	@Override
	public TextEffect cloneObject() {
		TextEffect cloned = new TextEffect();
		copyObject(cloned);
		return cloned;
	}

	@Override
	protected void mCopyObject(AgentShooterEngineObject copyTo) {
		mCopyObject((TextEffect) copyTo);
	}

	/**
	 * Copies timing and scale state as well, so the clone continues from the same point in its
	 * animation; pool and numberToDisplay are not copied.
	 */
	protected void mCopyObject(TextEffect copyTo) {
		copyTo.text = text;
		copyTo.gravity = gravity;
		copyTo.color = color;
		copyTo.expandRate = expandRate;
		copyTo.lifeSpan = lifeSpan;
		copyTo.maxDistanceTravel = maxDistanceTravel;
		copyTo._distancePerMillis = _distancePerMillis;
		copyTo._distanceTraveled = _distanceTraveled;
		copyTo._expandMultipler = _expandMultipler;
		copyTo._durationTraveled = _durationTraveled;
		copyTo._lastTicks = _lastTicks;
		copyTo._isConfigured = _isConfigured;
		copyTo._transparency = _transparency;
	}

}
