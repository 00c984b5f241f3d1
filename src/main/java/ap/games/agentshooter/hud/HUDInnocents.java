/*
 * Draws a row with one icon for each allowed innocent shooting, 34 px above the health icon. As
 * many slots as the player has shot innocents use the killed image, and the rest use the plain
 * one. The row is positioned from HUDHealth.healthImgDest.left, so it follows wherever the health
 * icon was last laid out.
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

public class HUDInnocents extends AgentShooterHUDComponent
{
	public static final int HUD_TYPE = 394030;
	
	protected static final Rect imageSrc = new Rect(0, 0, 16, 16);
	protected static final RectF imageDst = new RectF();

    private TextureCache.BitmapHolder mInoocentBitmap = null;
    private TextureCache.BitmapHolder mInoocentKilledBitmap = null;
    private RendererOptions mRendererOptions = new RendererOptions();
	
    @Override
    public void dispose()
    {
    }
    
	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext gc, Player player)
        throws RendererException
	{
		if(!AgentConstants.showHudInnocents)
			return;
			
		if (gc.gameState != GameContext.GAME_STATE_RUNNING)
			return;
        
		mRendererOptions.clip = false;
		
		if(mInoocentBitmap == null)
			mInoocentBitmap = gc.textures.get(AgentConstants.hud_innocentsImage);

		if(mInoocentKilledBitmap == null)
			mInoocentKilledBitmap = gc.textures.get(AgentConstants.hud_innocentsKilledImage);

		int innocentsKilled = player.innocentsShot;
		float left = HUDHealth.healthImgDest.left;
		float top = Renderer.screenHeight - 50;
		
		// i starts at 1, so the first icon sits 18 px right of the health icon's left edge; with
		// that edge at 636 and three slots, icons start at 654, 672 and 690, each 16 px wide.
		for(int i = 1; i <= AgentConstants.maxInnocentsShot; i++)
		{
			float iconLeft = left + (i + 0) * 18;
			float iconRight = iconLeft + 16;
			float iconBottom = top + 16;
			imageDst.set(iconLeft, top, iconRight, iconBottom);

			// Slots 1 to innocentsShot get the killed image, so a count above the maximum simply
			// marks every slot.
			if(i <= innocentsKilled)
				renderer.drawBitmap(mInoocentKilledBitmap, imageSrc, imageDst, mRendererOptions);
			else
				renderer.drawBitmap(mInoocentBitmap, imageSrc, imageDst, mRendererOptions);
		}
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent t, float x, float y)
	{
		return false;
	}

	@Override
	public int getId()
	{
		return HUD_TYPE;
	}
}
