/*
 * Lets the player switch between two equipped weapons by touch. Each draw copies player.blocking
 * into the global AgentConstants.canChangeWeapon, and checkIfHudPressed returns that flag, so
 * touches count only after a draw in which the player was blocking. draw lays out the button rects
 * that onTouch hit-tests, so onTouch always acts on the last layout drawn. A touch on a weapon
 * button changes both the saved equipment choice and the player's live weapon type.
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
import ap.games.agentshooter.PlayerWeapon;
import ap.games.engine.GameContext;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.TextureCache;

/**
 * The weapon picker shown while the player is blocking. It has two weapon buttons, plus an aim
 * area when the aim mode is on.
 */
public class HUDWeaponSelect extends AgentShooterHUDComponent
	{
		protected static final int OPTION_NONE = -1;
		protected static final int OPTION_WEAPON_1 = 1;
		protected static final int OPTION_WEAPON_2 = 2;
		protected static final int OPTION_ADS_MODE = 10;
		
		/**
		 * Source rects sized to the button bitmaps, 80x45 for weapons and 44x44 for aim; their
		 * sizes also set the on-screen button sizes.
		 */
		private Rect _buttonRect = new Rect(0, 0, 80, 45);
		private Rect _buttonADSRect = new Rect(0, 0, 44, 44);
		private RectF _bgRect = new RectF();
		private RectF _buttonWeapon1 = new RectF();
		private RectF _buttonWeapon2 = new RectF();
		private RectF _buttonAim = new RectF();
		/**
		 * Holds button indexes, 0 and 1 for the weapons and 2 for aim, not the OPTION_WEAPON
		 * values; -1 means no touch yet, and renderButton compares it with its weaponButton index.
		 */
		private int _hoverButton = OPTION_NONE;
		
		

		private TextureCache.BitmapHolder mBitmapWeaponBG = null;
		private TextureCache.BitmapHolder mBitmapWeaponBGSelected = null;
		
		public HUDWeaponSelect()
		{
			
		}
		
		@Override
		public boolean checkIfHudPressed(TouchEvent eventSingle, float pX, float pY)
		{
			return AgentConstants.canChangeWeapon;
		}
		
		@Override
		public void dispose()
		{
			
		}
		
		@Override
		public void draw(AgentShooterSoftwareRenderer gl, AgentShooterGameContext gameContext, Player player) throws RendererException
		{
			AgentConstants.canChangeWeapon = player.blocking;
			if (AgentConstants.canChangeWeapon && gameContext.gameState == GameContext.GAME_STATE_RUNNING)
			{
				//bg
				float left, right, bottom, top, width, height, halfWidth, halfHeight;
				halfWidth = Renderer.screenWidth / 2.0f;
				width = _buttonRect.width();
				height = _buttonRect.height();
				halfHeight = height / 2.0f;
				// The strip runs from 200 to 100 px above the bottom, with the buttons centred 150
				// above it and 30 px from the centre line: on an 800-wide screen, weapon 1 spans
				// 290 to 370 and weapon 2 spans 430 to 510.
				_bgRect.set(0, Renderer.screenHeight - 200, Renderer.screenWidth, Renderer.screenHeight - 100);
				
				//left weapon button
				_buttonWeapon1.set(halfWidth - (30 + width),
					Renderer.screenHeight - (150 + halfHeight),
					halfWidth - 30,
					Renderer.screenHeight - (150 - halfHeight));
					
				//right weapon button
				_buttonWeapon2.set(
					halfWidth + 30, 
					Renderer.screenHeight - (150 + halfHeight),
					halfWidth + 30 + width, 
					Renderer.screenHeight - (150 - halfHeight));
				
		        gl.alpha = 0.75f;
				gl.color = Constants.Colors.black;
				gl.drawRect(_bgRect);

				
				if (AgentConstants.aimMode == PlayerWeapon.AIM_MODE_ON)
				{
					// Saves the strip's edges, then reuses _bgRect for a 100x80 box above the
					// strip that holds the aim button, centred 240 above the bottom; the strip is
					// set again at the start of each draw.
					width = _buttonADSRect.width() / 2.0f;
					left = _bgRect.left;
					right = _bgRect.right;
					top = _bgRect.top;
					bottom = _bgRect.bottom;
					_bgRect.set(halfWidth - 50, Renderer.screenHeight - 280, halfWidth + 50, Renderer.screenHeight - 200);
					_buttonAim.set(halfWidth - width,
							Renderer.screenHeight - 240 - width,
						halfWidth + width, 
						Renderer.screenHeight - 240 + width);
		            
					gl.drawRect(_bgRect);
					gl.color = Constants.Colors.red;
					// These red lines trace the top of the strip and box together as one shape,
					// plus the strip's bottom edge.
					gl.drawLine(left, top, _bgRect.left + 1, top);
					gl.drawLine(_bgRect.left, _bgRect.top, _bgRect.left, top);
					gl.drawLine(_bgRect.left, _bgRect.top, _bgRect.right, _bgRect.top);
					gl.drawLine(_bgRect.right, _bgRect.top, _bgRect.right, top);
				
					gl.drawLine(_bgRect.right, _bgRect.bottom, right, top);
					gl.drawLine(left, bottom, right, bottom);
				}
				else
				{
					gl.color = Constants.Colors.red;
					gl.drawLine(_bgRect.left, _bgRect.top, _bgRect.right, _bgRect.top);
					gl.drawLine(_bgRect.left, _bgRect.bottom, _bgRect.right, _bgRect.bottom);
				}	
				gl.color = Constants.Colors.red;
				gl.alpha = 0.85f;
				gl.textSize = 14f;
				// width now holds the prompt's text width, used to centre it.
				width = gl.getTextWidth(AgentConstants.TEXT_WEAPONSELECT_PICKWEAPON);
				
				gl.color = Constants.Colors.gray;
				gl.drawText(AgentConstants.TEXT_WEAPONSELECT_PICKWEAPON,  halfWidth - (width / 2f), Renderer.screenHeight - 179);
				gl.color = Constants.Colors.red;
				gl.drawText(AgentConstants.TEXT_WEAPONSELECT_PICKWEAPON,  halfWidth - (width / 2f) - 1, Renderer.screenHeight - 180);
				
				gl.alpha = 1;
				renderButton(gameContext, gl, 0, _hoverButton, _buttonRect, _buttonWeapon1);
				renderButton(gameContext, gl, 1, _hoverButton, _buttonRect, _buttonWeapon2);
			}
		}
		private final void renderButton(AgentShooterGameContext gameContext, Renderer gl, int weaponButton, int hoverButton, Rect buttonRect, RectF buttonRectF) throws RendererException
		{
			// weaponButton is the equipment slot, 0 or 1. A weapon type not listed below,
			// WEAPON_SNIPERRIFLE among them, leaves uiBitmap null, and that null still reaches
			// textures.get.
			int weaponEquipped = GameProgress.getEquipment().weapons[weaponButton];
			String uiBitmap = null;
			switch (weaponEquipped)
			{
				case PlayerWeapon.WEAPON_PISTOL:	
					uiBitmap = AgentConstants.hud_weapon_pistol;
					break;
				case PlayerWeapon.WEAPON_SMG:
					uiBitmap = AgentConstants.hud_weapon_smg;
					break;
				case PlayerWeapon.WEAPON_M16:
					uiBitmap = AgentConstants.hud_weapon_m16;
					break;
				case PlayerWeapon.WEAPON_SHOTGUN:
					uiBitmap = AgentConstants.hud_weapon_shotgun;
					break;
				case PlayerWeapon.WEAPON_AK47:
					uiBitmap = AgentConstants.hud_weapon_ak47;
					break;
			}
			
			if (mBitmapWeaponBG == null)
				mBitmapWeaponBG = gameContext.textures.get(AgentConstants.hud_weapon_bg);
			if (mBitmapWeaponBGSelected == null)
				mBitmapWeaponBGSelected = gameContext.textures.get(AgentConstants.hud_weapon_bgselected);
			
			// The touched button gets the selected background at full alpha; before any touch, the
			// equipped slot gets it at 0.75; every other button gets the plain background at 0.75.
			// The icon drawn afterwards keeps whichever alpha was set.
			if (hoverButton == weaponButton)
			{
				gl.alpha = 1;
				gl.drawBitmap(mBitmapWeaponBGSelected, buttonRect, buttonRectF);
			}
			else if (hoverButton == OPTION_NONE && weaponButton == GameProgress.getEquipment().selectedWeapon)
			{
				gl.alpha = 0.75f;
				gl.drawBitmap(mBitmapWeaponBGSelected, buttonRect, buttonRectF);
			}
			else
			{
				gl.alpha = 0.75f;
				gl.drawBitmap(mBitmapWeaponBG, buttonRect, buttonRectF);
			}
			gl.drawBitmap(gameContext.textures.get(uiBitmap), buttonRect, buttonRectF);
		}
		
		@Override
		public void onTouch(TouchEvent eventSingle, AgentShooterGameContext gameContext, Player player, float pX, float pY) throws Exception
		{
			// Each touch first clears the selectedOption that HUDWeaponType shares. Hit tests run
			// weapon 1, weapon 2, then aim, so only the first match acts; _buttonAim is only set
			// while aim mode is on.
			HUDWeaponType.selectedOption = OPTION_NONE;
			if (_buttonWeapon1.contains(pX, pY))
			{
				_hoverButton = 0;
				GameProgress.getEquipment().selectedWeapon = 0;
				// Sets both the saved slot and the live weapon so the two match.
				player.weapon.setWeaponType(GameProgress.getEquipment().weapons[0]);
			}
			else if (_buttonWeapon2.contains(pX, pY))
			{
				_hoverButton = 1;
				GameProgress.getEquipment().selectedWeapon = 1;
				player.weapon.setWeaponType(GameProgress.getEquipment().weapons[1]);
			}
			else if (_buttonAim.contains(pX, pY))
			{
				_hoverButton = 2;
			}
		}
	}
