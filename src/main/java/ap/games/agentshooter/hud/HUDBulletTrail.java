/*
 * Shows shots as brief yellow streaks on the HUD. Two static sets of ten slots each hold pending
 * points, shared by every instance: callers add to set 1 or set 2, and a point goes into the first
 * slot whose X is −1. When all slots are taken, the point is dropped. Each draw turns every stored
 * point into a semi-transparent streak, toward a jittered spot near the bottom-right corner for
 * set 1 and near the bottom-left corner for set 2. It then frees the slot, so each point is drawn
 * at most once.
 */
package ap.games.agentshooter.hud;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class HUDBulletTrail extends AgentShooterHUDComponent {
	private static float[] _bulletholesX1 = {
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1
	};

	private static float[] _bulletholesY1 = {
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1
	};

	private static float[] _bulletholesX2 = {
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1
	};

	private static float[] _bulletholesY2 = {
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1
	};

	/**
	 * Scans for the first free slot; −1 marks free, so a point with X exactly −1 is
	 * indistinguishable from an empty slot.
	 */
	public static final void addBulletHole1(float x, float y) {
		int c = _bulletholesX1.length;
		for (int i = 0; i < c; i++) {
			if (_bulletholesX1[i] == -1) {
				_bulletholesX1[i] = x;
				_bulletholesY1[i] = y;
				return;
			}
		}
	}

	/**
	 * Frees slot pos directly; pos must lie from 0 to 9 or the array access throws.
	 */
	protected static final void remBulletHole1(int pos) {
		_bulletholesX1[pos] = -1;
		_bulletholesY1[pos] = -1;
	}

	public static final void addBulletHole2(float x, float y) {
		int c = _bulletholesX2.length;
		for (int i = 0; i < c; i++) {
			if (_bulletholesX2[i] == -1) {
				_bulletholesX2[i] = x;
				_bulletholesY2[i] = y;
				return;
			}
		}
	}

	protected static final void remBulletHole2(int pos) {
		_bulletholesX2[pos] = -1;
		_bulletholesY2[pos] = -1;
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float x, float y) {
		return false;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void draw(AgentShooterSoftwareRenderer renderer,
			AgentShooterGameContext gameContext, Player player)
			throws RendererException {
		if (gameContext.gameState != GameContext.GAME_STATE_RUNNING)
			return;

		for (int i = 0, c = _bulletholesX1.length; i < c; i++) {
			if (_bulletholesX1[i] == -1)
				continue;

			float nx1 = _bulletholesX1[i];
			float ny1 = _bulletholesY1[i];
			// The target spot is offset from the corner by −10 plus Util.getRandom(20) on each
			// axis.
			float nx2 = Renderer.screenWidth - 10 + Util.getRandom(20);
			float ny2 = Renderer.screenHeight - 10 + Util.getRandom(20);
			float x, y, m, x1, y1;
			x = nx2 - nx1;
			y = ny2 - ny1;
			// The streak covers only a middle part of the path: the end is pulled back from the
			// target by fraction m, and the start is pushed forward from the point by a second
			// fraction. For point (100,100), target (480,320), m 0.3 and then 0.25: the end is
			// (366,254) and the start is (195,155).
			m = (float) (40 - Util.getRandom(20)) / 100f;
			x1 = nx2 - m * x;
			y1 = ny2 - m * y;
			m = (float) (20 + Util.getRandom(20)) / 100f;
			nx1 = nx1 + m * x;
			ny1 = ny1 + m * y;
			renderer.alpha = 0.75f;
			renderer.color = Constants.Colors.yellow;
			// Only the start is shifted by the scene's level offset; the end point is used in
			// screen coordinates.
			renderer.drawLine(nx1 - player.scene.levelOffsetX, ny1
					- player.scene.levelOffsetY, x1, y1);
			// Clearing the slot right after drawing limits the streak to a single frame.
			_bulletholesX1[i] = -1;
			_bulletholesY1[i] = -1;
		}

		for (int i = 0, c = _bulletholesX2.length; i < c; i++) {
			if (_bulletholesX2[i] == -1)
				continue;

			float nx1 = _bulletholesX2[i];
			float ny1 = _bulletholesY2[i];
			// Set 2 aims at the bottom-left corner instead, with the same jitter.
			float nx2 = -10 + Util.getRandom(20);
			float ny2 = Renderer.screenHeight - 10 + Util.getRandom(20);
			float x, y, m, x1, y1;

			x = nx2 - nx1;
			y = ny2 - ny1;
			m = (float) (40 - Util.getRandom(20)) / 100f;
			x1 = nx2 - m * x;
			y1 = ny2 - m * y;
			m = (float) (20 + Util.getRandom(20)) / 100f;
			nx1 = nx1 + m * x;
			ny1 = ny1 + m * y;
			renderer.alpha = 0.75f;
			renderer.color = Constants.Colors.yellow;

			// Both ends of this streak are used as stored, with no level offset applied.
			renderer.drawLine(nx1, ny1, x1, y1);

			_bulletholesX2[i] = -1;
			_bulletholesY2[i] = -1;
		}
	}

}
