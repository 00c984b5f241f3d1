/*
 * During the game's ending, once the player's outro is done, dims the whole screen with 75% black
 * and shows the double-tap-to-skip text in blue near the top-right. The condition below decides
 * visibility, and every other state draws nothing. The component has no setup, no resources and
 * never claims touches.
 */
package ap.games.agentshooter.hud;

import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public final class HUDDoubleTabToSkip extends AgentShooterHUDComponent {
	@Override
	protected void initialize(AgentShooterGameContext gameContext) {
		// NOP
	}

	@Override
	public void dispose() {
		// NOP
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float x, float y) {
		return false;
	}

	@Override
	public void draw(
			AgentShooterSoftwareRenderer renderer,
			AgentShooterGameContext gameContext,
			Player player) throws RendererException {
		// Shows only while the game is ending, during the outro. It is also hidden when the disable
		// reason is not finished or won-duel in a game with at most one player.
		if (gameContext.gameState != GameContext.GAME_STATE_ENDING
				|| (player.disableReason != Player.PLAYER_DISABLE_REASON_FINISHED
				&& player.disableReason != Player.PLAYER_DISABLE_REASON_WONDUEL && gameContext
						.getPlayers().size() <= 1) || !player.outrod) {
			return;
		}

		CharSequence text = AgentConstants.TEXT_DOUBLETAPTOSKIP;

		renderer.alpha = 0.75f;
		renderer.color = Constants.Colors.black;
		// The dimming uses the real screen size so it covers the whole physical display, while the
		// text is placed using screenWidth.
		renderer.drawRect(0, 0, Renderer.realScreenWidth,
				Renderer.realScreenHeight);
		// Alpha goes back to fully opaque so the text is not dimmed along with the overlay.
		renderer.alpha = 1.0f;

		// Text size scales with screen density, so it keeps the same physical size across devices.
		renderer.textSize = 16 * Renderer.androidDensity;
		// Right-aligns the text with a 50-pixel margin: with screenWidth 480 and text width 150,
		// it starts at x 280.
		float posx = Renderer.screenWidth
				- (renderer.getTextWidth(text) + 50);
		float posy = 20;
		renderer.color = Constants.Colors.blue;
		renderer.drawText(text,
				posx,
				posy);
	}

}
