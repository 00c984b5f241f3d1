/*
 * Draws a growing, centred mummy face whose opacity tracks AgentConstants.mummyCurseStrength,
 * while the game is running or ending and the face is enabled. The same strength also dims
 * everything else by setting Renderer.globalAlpha.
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
import ap.games.engine.video.TextureCache;

public class HUDMummyFace extends AgentShooterHUDComponent {

	private Rect _faceSrc = new Rect(0, 0, 128, 128);
	private RectF _faceDest = new RectF();
	
	private TextureCache.BitmapHolder mBitmapMummy = null; 

	@Override
	public void dispose() {
		mBitmapMummy = null;
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent touch, float screenX, float screenY) {
		return false;
	}

	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext context, Player player) throws RendererException {
		if(AgentConstants.showMummyFace && (context.gameState == GameContext.GAME_STATE_RUNNING || context.gameState == GameContext.GAME_STATE_ENDING)) {
			if(mBitmapMummy == null) {
				mBitmapMummy = context.textures.get(AgentConstants.hud_mummyface);
			}
			
			// The strength is read as a percentage. At 50, the face alpha is 0.5 and the global
			// alpha is 0.5. At 0, the global alpha is 1 and no face is drawn.
			float alpha = (AgentConstants.mummyCurseStrength / 100f);
			Renderer.globalAlpha = 1f - alpha;
			
			if(AgentConstants.mummyCurseStrength > 0) {
				// The face grows from 128 px up by strength/100 × 256. At 50 the side is 256 px,
				// centred on the screen.
				float s = (AgentConstants.mummyCurseStrength / 100f) * 256;
				float wh = _faceSrc.width() + s; 
				_faceDest.left = (Renderer.screenWidth / 2f) - (wh / 2f);
				_faceDest.top = (Renderer.screenHeight / 2f) - (wh / 2f);
				_faceDest.right = _faceDest.left + wh;
				_faceDest.bottom = _faceDest.top + wh;
				
				renderer.alpha = alpha;
				// The face bypasses the global dimming so that it shows at its own alpha, and the
				// flag is turned off again right after.
				renderer.ignoreGlobalAlpha = true;
				renderer.drawBitmap(mBitmapMummy, _faceSrc, _faceDest);
				renderer.ignoreGlobalAlpha = false;
			}
		}
	}

}
