/*
 * Draws a 32×42 crouching icon in the bottom-left area while the game runs and the player is
 * blocking. The icon is 8 pixels above the bottom edge. It moves to x 64 when the player holds
 * grenades and otherwise sits 8 pixels from the left. The texture is looked up on first draw and
 * kept; dispose drops it, so the next draw looks it up again. Touches are never claimed.
 */
package ap.games.agentshooter.hud;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.RendererOptions;
import ap.games.engine.video.TextureCache;

public class HUDCrouching extends AgentShooterHUDComponent {
	private Rect _crouchingSource = new Rect(0, 0, 32, 42);
	private RectF _crouchingDest = new RectF();
	private TextureCache.BitmapHolder mBitmapCrouching = null;
	private RendererOptions mRendererOptions = new RendererOptions();

	@Override
	public void dispose() {
		mBitmapCrouching = null;
	}

	@Override
	public void draw(AgentShooterSoftwareRenderer renderer,
			AgentShooterGameContext gameContext, Player player)
			throws RendererException {
		if (gameContext.gameState != GameContext.GAME_STATE_RUNNING || !player.blocking) 
				return;

		float leftMargin = 8;

		if (mBitmapCrouching == null) {
			mBitmapCrouching = gameContext.textures
					.get(AgentConstants.hud_crouching);
		}

		// With screenHeight 320 the icon occupies y 270 to 312, leaving an 8-pixel gap at the
		// bottom.
		_crouchingDest.top = Renderer.screenHeight
				- (_crouchingSource.height() + 8);

		_crouchingDest.left = (player.grenades > 0 ?
				64 :
				leftMargin);

		_crouchingDest.bottom = _crouchingDest.top + _crouchingSource.height();
		_crouchingDest.right = _crouchingDest.left + _crouchingSource.width();

		renderer.drawBitmap(
				mBitmapCrouching,
				_crouchingSource,
				_crouchingDest,
				mRendererOptions);
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float x, float y) {
		return false;
	}

}
