/*
 * While the game is running, draws the player's current weapon icon as a 48x48 button in the
 * bottom-right corner; it reports no touches as presses.
 */
package ap.games.agentshooter.hud;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.PlayerWeapon;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

public class HUDWeaponType extends AgentShooterHUDComponent
{
	public static final int HUD_TYPE = 924230; 
	
	/**
	 * HUDWeaponSelect writes this, resetting it to -1 on every touch; buttonDst is static as well,
	 * so all instances share one destination rect that each draw overwrites.
	 */
	protected static int selectedOption = -1;
	protected static final Rect buttonSrc = new Rect(0, 0, 48, 48);
	protected static final RectF buttonDst = new RectF();
	
	@Override
	public boolean checkIfHudPressed(TouchEvent eventSingle, float pX, float pY)
	{
		return false;
	}
	
	@Override
	public void dispose()
	{
		
	}
	
	@Override
	public int getId()
	{
		return HUD_TYPE;
	}
	
	@Override
	public void draw(AgentShooterSoftwareRenderer gl, AgentShooterGameContext gameContext, Player player) throws RendererException
	{
		if (gameContext.gameState == GameContext.GAME_STATE_RUNNING)
		{
			String uiBitmap = null;
			float buttonX, buttonY, buttonWidth;
			buttonWidth = buttonSrc.width();
			buttonX = Renderer.screenWidth - (buttonWidth + 8);
			buttonY = Renderer.screenHeight - (buttonWidth + 8);
			// 8 px margin from the right and bottom: on an 800x480 screen the button spans 744 to
			// 792 across and 424 to 472 down.
			buttonDst.set(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonWidth);
			
			// The icon follows the live weapon type, so it reflects setWeaponType calls made by
			// the weapon picker.
			switch (player.weapon.getWeaponType())
			{
				case PlayerWeapon.WEAPON_PISTOL:	
					uiBitmap = AgentConstants.hud_button_pistol;
					break;
				case PlayerWeapon.WEAPON_SMG:
					uiBitmap = AgentConstants.hud_button_smg;
					break;
				case PlayerWeapon.WEAPON_M16:
					uiBitmap = AgentConstants.hud_button_auto;
					break;
				case PlayerWeapon.WEAPON_SHOTGUN:
					uiBitmap = AgentConstants.hud_button_shotgun;
					break;
				case PlayerWeapon.WEAPON_SNIPERRIFLE:
					uiBitmap = AgentConstants.hud_button_sniper;
					break;
				case PlayerWeapon.WEAPON_AK47:
					// The M16 and the AK-47 share the same button image. An unlisted type leaves
					// uiBitmap null, and that null is still passed to textures.get.
					uiBitmap = AgentConstants.hud_button_auto;
					break;
			}
			gl.drawBitmap(gameContext.textures.get(uiBitmap), buttonSrc, buttonDst);
		}
		
	}
}
