/*
 * Draws the player's accuracy as a whole percentage near the top of the screen, centred at three
 * quarters of its width, followed by a small slanted label. Both texts are drawn twice, in gray
 * offset by one pixel and then in the player's HUD colour, which gives a drop shadow. A two-colour
 * outline is then drawn down both sides and along the bottom of the block. Nothing is drawn when
 * the option is off, when getAccuracy returns −100, or when the game isn't running. The component
 * never claims touches.
 */
package ap.games.agentshooter.hud;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class HUDAccuracy extends AgentShooterHUDComponent {
	public static final String PERCENT_SIGN = "%";
	public static final String ACCURACY_TEXT = "ACC";
	private StringBuffer _hudText = new StringBuffer();

	@Override
	public void dispose() {

	}

	@Override
	public void draw(
			AgentShooterSoftwareRenderer renderer,
			AgentShooterGameContext gameContext,
			Player player)
			throws RendererException {
		if (!AgentConstants.showHudAccuracy ||
				player.getAccuracy() == -100 ||
				gameContext.gameState != GameContext.GAME_STATE_RUNNING) {
			return;
		}

		// The cast truncates, so 87.9 is shown as 87.
		int intAccuracy = (int) player.getAccuracy();

		int stringSize = Util.stringSize(intAccuracy);
		char[] tmpChars = AgentShooterHUDComponent.getHudChars(stringSize);

		Util.getChars(intAccuracy, stringSize, tmpChars);

		// One buffer is kept per instance and emptied before each use, so each frame reuses it for
		// both the number and the label.
		StringBuffer hudText = _hudText;
		hudText.
				delete(0, hudText.length());

		hudText.append(tmpChars).
				append(HUDAccuracy.PERCENT_SIGN);
		renderer.textSize = 25;
		// With screenWidth 480, pos is 360; a number 40 wide gives w 20, so it spans 340 to 380.
		float pos = Renderer.screenWidth * .75f;
		float w = renderer.getTextWidth(hudText) / 2;
		renderer.color = Constants.Colors.gray;
		renderer.drawText(hudText, pos - w + 1, 25);
		renderer.color = player.hudColor;
		renderer.drawText(hudText, pos - w, 24);

		hudText.delete(0, hudText.length());
		hudText.append(HUDAccuracy.ACCURACY_TEXT);
		renderer.textSize = 10;
		renderer.textSkewX = 0.4f;
		float nw = renderer.getTextWidth(hudText);
		// The label starts 2 pixels after the right edge of the number.
		float newpos = pos + w + 2;
		renderer.color = Constants.Colors.gray;
		renderer.drawText(hudText, newpos + 1, 25);
		renderer.color = player.hudColor;
		renderer.drawText(hudText, newpos, 24);
		// Skew is reset so that later text drawn by the shared renderer is not slanted.
		renderer.textSkewX = 0;

		renderer.color = Constants.Colors.gray;
		// The outline is open at the top: the gray lines run one pixel outside and below the
		// coloured ones, from y 0 down to 28.
		renderer.drawLine(pos - w - 2, 0, pos - w - 2, 28);
		renderer.drawLine(pos - w - 2, 28, newpos + nw + 1, 28);
		renderer.drawLine(newpos + nw + 1, 28, newpos + nw + 1, 0);

		renderer.color = player.hudColor;
		renderer.drawLine(pos - w - 3, 0, pos - w - 3, 27);
		renderer.drawLine(pos - w - 3, 27, newpos + nw, 27);
		renderer.drawLine(newpos + nw, 27, newpos + nw, 0);
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float x, float y) {
		return false;
	}

}
