/*
 * Draws the current frame rate as red digits with a gray drop shadow in the top-left corner of the
 * screen. It draws only while the global showFrameRate option is on. The digits are written into a
 * char buffer and copied into a reused StringBuffer, which the renderer draws twice. The component
 * never reports being pressed, and its touch, initialize and dispose hooks are empty.
 */
package ap.games.agentengine.hud;

import ap.common.Util;
import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.AgentSoftwareRenderer;
import ap.games.agentengine.Constants;
import ap.games.engine.GameOptions;
import ap.games.engine.IPlayer;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.RendererException;

public class HUDFrameRate extends AgentHUDComponent {
	
	
	/**
	 * Reused for every frame so drawing builds no new string object.
	 */
	private StringBuffer _hudText = new StringBuffer();

	
	@Override
	public void draw(AgentSoftwareRenderer renderer, AgentGameContext agc, IPlayer player) throws RendererException {
		
		
		// Show frame rate
		if(GameOptions.showFrameRate) {
		
			// Pixel multipliers are applied to this text; other components may leave this flag set
			// differently.
			renderer.ignorePixelMultipliers = false;
	
			int fr = agc.frameRate;
	
			// The absolute value is used, so a negative rate would be drawn without a minus sign.
			int digitCount = Util.stringSize( Math.abs( fr ) );
		
			if(digitCount > 0) {
		
				// Char buffer of digitCount chars from getHudChars, then filled with the digits of
				// the rate.
				char [] frameRateChars = AgentHUDComponent.getHudChars( digitCount );
				Util.getChars( Math.abs(fr), digitCount, frameRateChars );
			
				// Set StringBuffer for text length and copy string
				StringBuffer sb = _hudText;
				// Empty the shared buffer first; otherwise digits from earlier frames would be
				// appended.
				sb.delete( 0, sb.length() );
				sb.append( frameRateChars ); 
				
				renderer.textSize = 12;
			    
			    // Frame rate drop shadow
				renderer.color = Constants.Colors.gray;
			    // The shadow is drawn at (3, 13), one pixel right and one down from the text at
			    // (2, 12), and before it, so the red text covers most of it.
			    renderer.drawText(sb, 1f + 2f, 12f + 1f);
			    
			    // Frame rate drawing
			    renderer.color = Constants.Colors.red;
		     	renderer.drawText(sb,	2, 12);
		     	
	     	}

		}
		
	}

	@Override
	public void dispose() {

	}




	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float tx, float ty) {
		return false;
	}

	@Override
	protected void initialize(AgentGameContext agc) {
	}

	@Override
	public void onTouch(TouchEvent touchEvent, AgentGameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
	}

	@Override
	public void onTouchEnd(TouchEvent touchEvent, AgentGameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
	}




}
