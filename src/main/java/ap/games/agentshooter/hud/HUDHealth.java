/*
 * Draws the player's health icon and bar at the bottom right, with a thin weapon-readiness bar
 * beneath it. draw lays out the shared static rectangles and fills the bar in proportion to
 * health. It then overlays either a fading white flash after damage or a pulsing yellow one at low
 * health, and finally calls drawWeaponAttackTime on the rectangle it sized for it. healthImgDest
 * is static and HUDInnocents reads it to align its icons.
 */
package ap.games.agentshooter.hud;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.TextureCache;

/**
 * Draws the player's health and the weapon attack timer
 */
public class HUDHealth extends AgentShooterHUDComponent
{
	public static final int HUD_TYPE = 389020;
	
	protected static final Rect healthImgSrc = new Rect(0, 0, 16, 16);
	protected static final RectF healthImgDest = new RectF();
	protected static final RectF healthDest = new RectF();
	protected static final RectF weaponAttackTimeDest = new RectF();
	
	// Health flash over the health indicator
	protected static long flashTimer = 0;

    /**
     * Read once when the component is built, so the layout does not follow later changes to this
     * setting.
     */
    private final boolean canPlayerSelectWeapon = GameProgress.canPlayerSelectWeapon();

    private TextureCache.BitmapHolder mBitmapHealth = null;

	@Override
	public void dispose()
	{
        mBitmapHealth = null;
	}

	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext gc, Player player)
			throws RendererException
	{
		if(!AgentConstants.showHudPlayerHealth)
			return;
		
		if (gc.gameState != GameContext.GAME_STATE_RUNNING)
			return;

        if(mBitmapHealth == null)
            mBitmapHealth = gc.textures.get(AgentConstants.hud_healthImage);

		float health = player.health;

		// Draw the player's HEALTH
		float canvasHeight = Renderer.screenHeight;
		float canvasWidth = Renderer.screenWidth;

		// By default the bar is 128 px wide and starts 164 px from the right edge; on an 800 px
		// wide screen that is x 636 to 764.
		float left = canvasWidth - 164;
		float right = left + 128;

		/* If this game allows the player to select a weapon type make room
		 * for the weapon buttons 
		 */
		if(canPlayerSelectWeapon)
		{
			// The bar moves left by the width of the weapon button column and ends 2 px before the
			// buttons.
			float leftPosition = canvasWidth - HUDWeaponType.buttonDst.left;
			left = left - leftPosition;
			right = HUDWeaponType.buttonDst.left - 2;
		}
		
		if(Constants.showAdvertisements)
		{
			left = Math.max(380, left);
		}

		healthImgDest.set(left, canvasHeight - 32, left + 16, canvasHeight - 16);
		
		renderer.ignoreGlobalAlpha  = false;
		
		renderer.drawBitmap(mBitmapHealth, healthImgSrc, healthImgDest);

		renderer.alpha = 1.0f;

		healthDest.set(left + 18, canvasHeight - 32, right, canvasHeight - 16);
		weaponAttackTimeDest.set(healthDest.left, healthDest.bottom + 2, healthDest.right, healthDest.bottom + 7);
		
		renderer.color = Constants.Colors.white;
		renderer.drawRect(healthDest);
		
		// Insetting by 1 px leaves the white rectangle showing as a frame around the black
		// interior.
		healthDest.set(healthDest.left + 1, healthDest.top + 1, healthDest.right - 1, healthDest.bottom - 1);
		renderer.color = Constants.Colors.black;
		renderer.drawRect(healthDest);

		//
		// draw the player's health - a red rectangle over a black rectangle
		//
		healthDest.set(healthDest.left + 1, healthDest.top + 1, healthDest.left
				+ ((health > 0 ? health / 100 : 0) * (healthDest.right - healthDest.left - 1)), healthDest.bottom - 1);
		// The red fill starts another pixel in and spans health/100 of the inner width less one;
		// at health 50 in the 800 px layout that is 53.5 of 107 px. The overlays below reuse this
		// rectangle, so they cover only the filled part.
		renderer.color = Constants.Colors.red;
		renderer.drawRect(healthDest);
		
		// The player was recently hit
		long timeSinceRecieveGunfire = player.uptime - player.lastMillisReceiveDamage;
		// The damage flash fades from full to clear over 250 ms, for example 0.6 at 100 ms, and
		// while it runs the low-health pulse is skipped.
		if(player.lastMillisReceiveDamage > 0 && timeSinceRecieveGunfire < 250)
		{
			float alpha = (float) (250 - timeSinceRecieveGunfire) / 250.0f;
			
			renderer.alpha = alpha;
			renderer.color = Constants.Colors.white;
			renderer.drawRect(healthDest);
		}
		// flash the health meter when health is low
		else if(player.health <= 45)
		{
			float alpha = 0;
			// flashTimer is static and advances only while this branch runs, on a 1500 ms cycle.
			// Alpha rises to 1 by 750 ms, drops to 0.5 at 875, climbs again, then falls from 1000
			// ms to 0 at 1500 ms, where the timer resets; at 900 ms alpha is 0.7.
			flashTimer += gc.millisBetweenTicks;

			if(flashTimer >= 1500)
			{
				flashTimer = 0;
				alpha = 0;
			}
			else if(flashTimer > 1000)
			{
				alpha = (500.0f - (flashTimer - 1000.0f)) / 500.0f;
			}
			else if(flashTimer > 875)
			{
				alpha = (flashTimer - 875.0f) / 125.0f + 0.5f;
			}
			else if(flashTimer > 750)
			{
				alpha = (125.0f - (flashTimer - 750.0f)) / 250.0f + 0.5f;
			}
			else
			{
				alpha = flashTimer / 750.0f;
			}
			
			renderer.alpha = alpha;
			renderer.color = Constants.Colors.yellow;
			renderer.drawRect(healthDest);
		}
		
		drawWeaponAttackTime(renderer, player);
	}
	
	/**
	 * Expects draw to have just set weaponAttackTimeDest from the outer health bar, because this
	 * method shrinks that rectangle in place.
	 */
	private final void drawWeaponAttackTime(Renderer renderer, Player player) throws RendererException
	{
		float weaponAttackTime1 = player.weapon.percentTimeRemainingUntilNextTriggerPull1();
		float weaponAttackTime2 = player.weapon.percentTimeRemainingUntilNextTriggerPull2();
		
		// Shows whichever trigger has the larger fraction of its wait remaining.
		float weaponAttackTime = weaponAttackTime2 > weaponAttackTime1 ? weaponAttackTime2 : weaponAttackTime1;
		
		renderer.alpha = 1.0f;
		renderer.color = Constants.Colors.white;
		renderer.drawRect(weaponAttackTimeDest);
		
		weaponAttackTimeDest.set(weaponAttackTimeDest.left + 1, weaponAttackTimeDest.top + 1, weaponAttackTimeDest.right - 1, weaponAttackTimeDest.bottom - 1);
		
		renderer.color = Constants.Colors.black;
		renderer.drawRect(weaponAttackTimeDest);
		
		// Fill in the internals of weaponAttackTimeDest
		float weaponAttackTimeWidth = weaponAttackTimeDest.right - 1 - (weaponAttackTimeDest.left + 1);
		weaponAttackTimeDest.set(weaponAttackTimeDest.left + 1, weaponAttackTimeDest.top + 1,
				weaponAttackTimeDest.left + 1 + (weaponAttackTimeWidth * weaponAttackTime), weaponAttackTimeDest.bottom - 1);
		
		// The bar is green whenever the first trigger's fraction is anything other than exactly
		// 1.0, and yellow when it is 1.0.
		renderer.color =  weaponAttackTime1 != 1.0f ? Constants.Colors.green: Constants.Colors.yellow;
		renderer.drawRect(weaponAttackTimeDest);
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
