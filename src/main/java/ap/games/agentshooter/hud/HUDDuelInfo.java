/*
 * Draws the duel score line near the bottom centre in the running state, for example "won 3/lost
 * 1" built from TEXT_WON and TEXT_LOST, each drawn as a gray shadow plus red text. When the player
 * has a last reaction time, a skewed TEXT_REACTIONTIME label and the formatted time follow to the
 * right of the score. The digit buffers and the time string are rebuilt only when their inputs
 * change, and the component never claims touches.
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

public class HUDDuelInfo extends AgentShooterHUDComponent {
	
	private static final String space = " ";
	private static final String sep   = "/";
	
	/**
	 * Digit buffers sized to the current count; they are reallocated only when the number of
	 * digits changes.
	 */
	private char[] _hudCharsWins    = new char[1];
	private char[] _hudCharsLosses = new char[1];
	
	private StringBuffer _hudText  = new StringBuffer(3);
	
	/**
	 * Cached formatted time. It stays null until the player's reaction time first differs from the
	 * initial 0, so a time of 0 is never drawn.
	 */
	private String _reactionTimeText   = null;
	private long  _reactionTimeMillis = 0;
	
	public HUDDuelInfo() {
		super(false);
	}
	
	@Override
	public void dispose() {}
	
	@Override
	public int getId() {
		return HUD_COMPONENT_DUEL;
	}
	
	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext gameContext,
			Player player) throws RendererException {
		
		if (!AgentConstants.showHudDuel) {
			return;
		}
		
		if (gameContext.gameState != GameContext.GAME_STATE_RUNNING) {
			return;
		}
		
		renderer.alpha = 1;
		
		int theValue       = player.duelWins;
		// Only the magnitude is formatted, so a negative count would show without its sign.
		int theValueLength = Util.stringSize(Math.abs(theValue));
		if (_hudCharsWins.length != theValueLength) {
			_hudCharsWins = new char[theValueLength];
		}
		Util.getChars(Math.abs(theValue), theValueLength, _hudCharsWins);
		
		theValue       = player.duelLoss;
		theValueLength = Util.stringSize(Math.abs(theValue));
		if (_hudCharsLosses.length != theValueLength) {
			_hudCharsLosses = new char[theValueLength];
		}
		Util.getChars(Math.abs(theValue), theValueLength, _hudCharsLosses);
		
		// Draw the score
		_hudText.delete(0, _hudText.length()).append(AgentConstants.TEXT_WON).append(space).append(_hudCharsWins).append(sep).append(AgentConstants.TEXT_LOST).append(space).append(_hudCharsLosses);
		
		float textX = Renderer.screenWidth / 2f - 100;
		float textY = Renderer.screenHeight-30;
		
		renderer.textSize = 22;
		renderer.textSkewX = 0;
		renderer.color = Constants.Colors.gray;
		// The gray copy sits one pixel right and up as a shadow under the red text.
		renderer.drawText(_hudText, textX + 1, textY - 1);
		renderer.color = Constants.Colors.red;
		renderer.drawText(_hudText, textX, textY);
		
		// Reformats only when the player's reaction time changes, not on every frame.
		if (_reactionTimeMillis != player.lastReactionTime) {
			_reactionTimeMillis = player.lastReactionTime;
			_reactionTimeText   = Util.LongToTimeString(_reactionTimeMillis, false, false);
		}
		
		if (_reactionTimeText != null) {
			
			// Measured while textSize is still 22, so the gap follows the score as drawn.
			textX += 20 + renderer.getTextWidth(_hudText);
			
			renderer.textSize = 15;
			renderer.color = Constants.Colors.gray;
			// The label is drawn smaller and skewed; textSize and skew are restored to 22 and 0
			// before the time value is drawn.
			renderer.textSkewX = 0.4f;
			renderer.drawText(AgentConstants.TEXT_REACTIONTIME, textX + 1, textY - 1);
			renderer.color = Constants.Colors.red;
			renderer.drawText(AgentConstants.TEXT_REACTIONTIME, textX, textY);
			
			// Width measured at the label's size 15, then a 10-pixel gap before the time value.
			textX = renderer.getTextWidth(AgentConstants.TEXT_REACTIONTIME) + textX + 10;
			renderer.textSize = 22;
			renderer.textSkewX = 0;
			renderer.color = Constants.Colors.gray;
			renderer.drawText(_reactionTimeText, textX+1, textY - 1);
			renderer.color = Constants.Colors.red;
			renderer.drawText(_reactionTimeText, textX, textY);
		}
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float x, float y) {
		return false;
	}
}
