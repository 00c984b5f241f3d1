/*
 * Draws a player's static banner text near the top of the screen: a large main line and an
 * optional smaller sub line. Each line is drawn over a half-transparent black band, first in gray
 * one pixel lower, then in the player's HUD color. Nothing is drawn when the player or main text
 * is null or empty. While the game is starting, the main band and the edge lines are left out, but
 * the sub-text band is still drawn.
 */
package ap.games.agentengine.hud;

import android.graphics.RectF;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.AgentSoftwareRenderer;
import ap.games.agentengine.Constants;
import ap.games.engine.GameContext;
import ap.games.engine.IPlayer;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class HUDStaticScreenText extends AgentHUDComponent {

	/**
	 * Reused for each band so drawing allocates no rectangle per frame.
	 */
	private RectF bgRect = new RectF();
	private float posx = 0f;
	
	public HUDStaticScreenText() {
    }

    
    @Override
	public void draw(AgentSoftwareRenderer renderer, AgentGameContext agc, IPlayer player) throws RendererException {
    	
    	// Both texts are read once per frame; a null player means no text.
    	final String mainText = (player != null) ? player.getStaticMainText():null;
    	final String subText = (player != null) ? player.getStaticSubText():null;

    	if(player != null && mainText != null && !mainText.equals("")) {
    	
	    	boolean doSubText = subText != null && !subText.equals("");
	    	
	    	final boolean isStarting = (agc.gameState == GameContext.GAME_STATE_STARTING);
	    	
	    	// The main text draws fully visible regardless of global alpha; the flag is switched
	    	// off again before the sub text.
	    	renderer.ignoreGlobalAlpha = true;
	        renderer.textSize = 35;
	        // Center horizontally using the measured width at text size 35.
	        posx = Renderer.screenWidth/2f - renderer.getTextWidth(mainText)/2;
	        
	        // With sub text, the main band runs from y 40 to 97; without it, from y 40 to 87.
	        float height = (doSubText) ? 55 : 45;
	        bgRect.set(0, 40, Renderer.screenWidth, 40 + height + 2);
	        renderer.color = Constants.Colors.black;
	        renderer.alpha = 0.5f;
	        
	        if(!isStarting)
	        	renderer.drawRect(bgRect);
	        
	        renderer.alpha = 1.0f;
	        renderer.color = Constants.Colors.gray;
	        // The gray copy one pixel lower and to the right acts as a shadow under the colored
	        // text drawn next.
	        renderer.drawText(mainText, posx, 76);
	        renderer.color = player.getHudColor();
	        renderer.drawText(mainText, posx - 1, 75);
	        
	        renderer.ignoreGlobalAlpha = false;
	        
	        if(doSubText) {
		        
		        renderer.textSize = 20;
		        
		        posx = Renderer.screenWidth/2f - renderer.getTextWidth(subText)/2;
		        // The sub band, from y 97 to 124, starts where the taller main band ends, so the
		        // two meet without a gap.
		        bgRect.set(0, 97, Renderer.screenWidth, 124);
		        renderer.color = Constants.Colors.black;
		        renderer.alpha = 0.5f;
		        renderer.drawRect(bgRect);
		        renderer.alpha = 1.0f;
		        // Global alpha is ignored only for the sub-text drawing and not for its band,
		        // unlike the main section, where it covers both.
		        renderer.ignoreGlobalAlpha = true;
		        renderer.color = Constants.Colors.gray;
		        renderer.drawText(subText, posx, 116);
		        renderer.color = player.getHudColor();
		        renderer.drawText(subText, posx - 1, 115);
		        renderer.ignoreGlobalAlpha = false;
		        
		        // The edge lines enclose both bands, at y 40 and y 124.
		        if(!isStarting) {
			        renderer.color = Constants.Colors.grayDarker;
			        renderer.drawLine(0, 40, Renderer.screenWidth, 40);
			        renderer.color = Constants.Colors.grayDarker;
			        renderer.drawLine(0, 124, Renderer.screenWidth, 124);
		        }
		        
	        } else {
	        	
		        if(!isStarting) {
			        renderer.color = Constants.Colors.grayDarker;
			        renderer.drawLine(0, 40, Renderer.screenWidth, 40);
			        renderer.color = Constants.Colors.grayDarker;
			        // The lower line sits on the bottom of the main band, at y 87.
			        renderer.drawLine(0, 40 + height + 2, Renderer.screenWidth, 40 + height + 2);
			     }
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
