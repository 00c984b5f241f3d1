/*
 * Draws small status bars over enemy sprites: a time-remaining bar, an attack-timing bar and a
 * health bar. Game code puts sprites into a static queue that every instance shares. Each draw
 * takes sprites from the head for as long as the head sprite belongs to the player's scene, so a
 * sprite from another scene stops the drain and stays queued. Each sprite taken has its
 * _progressBarOffset reset to 0, then the three bar methods run in a fixed order. The first two
 * lower that offset by 10 whenever they draw, which lifts the later bars so they stack. On hard
 * and expert difficulty each fraction is snapped to coarse steps before it is drawn.
 */
package ap.games.agentshooter.hud;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.common.Util;
import ap.games.agentengine.Constants;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Sprite;
import ap.games.agentshooter.state.StateInformation;
import ap.games.engine.EngineComponentQueue;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.TextureCache;

public class HUDSpriteOverlay extends AgentShooterHUDComponent
    {
	/**
	 * Static, so all instances share this queue and it outlives any one of them; dispose on any
	 * instance empties it for every instance.
	 */
	private static final EngineComponentQueue<Sprite> _queue = new EngineComponentQueue<Sprite>(40);
	/**
	 * Snap points for interceptPercentForDifficulty, ascending from 0 to 1; the scan tests each
	 * neighbouring pair.
	 */
	private static final float [] acceptableValuesExpertMode = new float[] { 0.0F, 0.2F, 0.4F, 0.6F, 0.8F, 1.0F };
	private static final float [] acceptableValuesHardMode = new float[] { 0.0F, 0.125F, 0.250F, 0.375F, 0.5F, 0.625F, 0.75F, 0.87F, 1.0F };
	
	public static final void finishGameLevelSpriteQueue()
	{
		_queue.clear();
	}
	
	public static final void queueGameLevelSprite(Sprite sprite)
	{
		_queue.put(sprite);
	}
	
	/**
	 * Peeks first so remove is only called on a non-empty queue; returns null when the queue is
	 * empty.
	 */
	public static final Sprite getNextGameLevelSprite() 
	{
		Sprite entry = _queue.peek();
		if (entry != null)
			_queue.remove();
		return entry;
	}
	
	/**
	 * Source covers the 8x8 health icon; the destination is moved for each sprite by
	 * maybeRenderHealthBar and reused on every call rather than reallocated.
	 */
	private Rect _healthSrc = new Rect(0, 0, 8, 8);
	private RectF _healthDst = new RectF(0, 0, 8, 8);
	
	/**
	 * Fetched from the texture cache on the first health-bar draw and kept until dispose clears
	 * it.
	 */
	private TextureCache.BitmapHolder mBitmapHealthSmall = null;
	
	@Override
	public boolean checkIfHudPressed(TouchEvent eventSingle, float pX, float pY)
	{
		return false;
	}

	@Override
	public void dispose()
	{
		finishGameLevelSpriteQueue();
		mBitmapHealthSmall = null;
	}
	
	@Override
	public int getId()
	{
		return HUD_COMPONENT_SPRITEOVERLAY;
	}
	
	@Override
	public void draw(AgentShooterSoftwareRenderer gl, AgentShooterGameContext gameContext, Player player) throws RendererException
	{
		traverseAgentEngineObjectTree(gameContext, gl, player.scene, player);
	}
	
	private final void traverseAgentEngineObjectTree(AgentShooterGameContext gameContext, Renderer renderer, AgentShooterEngineObject unitLayer, Player player) throws RendererException
	{
		EngineComponentQueue<Sprite> list = _queue;
		Sprite sprite;

		// Stops at the first sprite whose scene differs from the player's; that sprite and
		// everything behind it stay queued.
		while (list.peek() != null && list.peek().scene == player.scene)
		{
			float offsetx, offsety, width, height;
			sprite = list.remove();
			// Reset before any bar is drawn, so stacking starts from the sprite's own baseline
			// each frame instead of drifting by 10 per frame.
			sprite._progressBarOffset = 0;
			// Position and size are scaled by the current zoom so the bars line up with the sprite
			// as drawn.
			offsetx = sprite.position.getX() * AgentConstants.currentZoomFactor;
			offsety = sprite.position.getY() * AgentConstants.currentZoomFactor;
			width = sprite.dimensions.getWidth() * AgentConstants.currentZoomFactor;
			height = sprite.dimensions.getHeight() * AgentConstants.currentZoomFactor;
			long uptime = sprite.uptime;
			// Order matters: the time bar ignores the offset and sits lowest, while the attack and
			// health bars read the offset that earlier bars lowered.
			maybeRenderTimeRemainingBar(renderer, sprite, uptime, offsetx, offsety, width, height);
			maybeRenderAttackProgress(renderer, sprite, uptime, offsetx, offsety, width, height);
			maybeRenderHealthBar(gameContext, renderer, sprite, uptime, offsetx, offsety, width, height);
		}
	}

	private final void maybeRenderAttackProgress(Renderer gl, Sprite sprite, long uptime, float offsetx, float offsety, float width, float height) throws RendererException
	{
		float timeComparer;
		float timeDif;
		int currentState = sprite.stateManager.getCurrentState();
		// These states hide every bar, matching the checks in the other two bar methods. Beyond
		// that, the attack bar needs auto-attack, at least one finished attack and a positive
		// interval.
		boolean showAttackProgress = 
				currentState != StateInformation.STATE_LEAVE &&
				currentState != StateInformation.STATE_DESTRUCT &&
				currentState != StateInformation.STATE_DESTRUCTED &&
				currentState != StateInformation.STATE_LEAVE_DAMAGED &&
				currentState != StateInformation.STATE_LEAVE_DESTRUCTED &&
				currentState != StateInformation.STATE_ARRIVE &&
				currentState != StateInformation.STATE_HIDE &&
				sprite.autoAttack &&
				sprite._timeLastAttackEnd > 0 &&
				sprite.getAttackInterval() > 0;
			if (showAttackProgress)
			{
				// Without an attack-wait state, timeDif is the time left until the next attack:
				// interval 2000, uptime 5000 and last attack end 4500 give 1500, so the green fill
				// covers 1500/2000 = 0.75 of the inner width and shrinks as the attack nears.
				timeComparer = sprite.getAttackInterval();
				// When the sprite has an attack-wait state in its state info, only attack-wait and
				// attack get a bar, each timed against its own reference. Any other current state
				// draws nothing.
				if (sprite.stateInfo.contains(StateInformation.STATE_ATTACK_WAIT))
				{	
					//Doesnt render progress bar while non firing state firing... only render
					//progress bar while waiting for firing time
					if (currentState == StateInformation.STATE_ATTACK_WAIT)
					{
						timeComparer = sprite.attackCoolDownTime;				
						// timeDif is the cooldown left since damage was last dealt: cooldown 1000,
						// uptime 5000 and last damage 4600 leave 600. The bar is skipped once
						// uptime plus that remainder reaches the end of the attack-wait window.
						timeDif = timeComparer - ((float) uptime - sprite._timeLastDealtDamage);
						float expectedTime = uptime + timeDif;
						if (expectedTime >= (sprite._timeAttackStarted + sprite.attackWaitTime))
							return;
					}
					else if (currentState == StateInformation.STATE_ATTACK)
					{
						timeComparer = sprite.attackTime;				
						// During an attack, timeDif is the attack time left since _timeLastAttack;
						// the yellow fill below recomputes it.
						timeDif = timeComparer - ((float) uptime - sprite._timeLastAttack);
					}
					else
						return;
				}
				else
					timeDif = (float) sprite.getAttackInterval() - ((float) uptime - sprite._timeLastAttackEnd);
					
				//only draw if it is in tolerance
				boolean withinAcceptableRange = sprite.attackAllowed() && ((float) uptime + timeDif) <= (sprite.maxLifespan <= 0 ? Long.MAX_VALUE : sprite.maxLifespan);
				// Drawn only if attackAllowed() holds and the projected next-attack time, uptime +
				// timeDif, does not pass maxLifespan; a maxLifespan of 0 or less counts as
				// Long.MAX_VALUE.
				if (withinAcceptableRange)	
				{
					float left, top, right;
					left = offsetx;
					top = offsety + sprite._progressBarOffset + sprite.progressBarYOffset;
					right = left + width;
					
					//**draw inner outline
					gl.color = Constants.Colors.white;
					// The frame is 6 px tall: a white outline, black inset by 1, then a 2 px fill
					// inset by 2; unlike the time bar, these heights do not scale with zoom.
					gl.drawRect(left, top, right, top + 6);
					
					//**draw outer solid color
					gl.color = Constants.Colors.black;
					gl.drawRect(left + 1, top + 1, right - 1, top + 5);
					
					//**draw water level
					float percent = 1f;
					if (currentState != StateInformation.STATE_ATTACK && currentState != StateInformation.STATE_ATTACK_BEGIN && currentState != StateInformation.STATE_ATTACK_END)
					{
						gl.color = Constants.Colors.green;
						// Green fill is the snapped remaining fraction times the inner width
						// (width minus 4): width 60 and fraction 0.75 give 42.
						percent = interceptPercentForDifficulty(timeDif / timeComparer) * ((right - 2) - (left + 2));
					}
					else if (currentState == StateInformation.STATE_ATTACK)
					{
						gl.color = Constants.Colors.yellow;
						// Yellow fill grows with elapsed attack time over attackTime and is scaled
						// by the full width, not the inner one.
						timeDif = Math.abs((float)uptime - sprite._timeLastAttack);
						percent = interceptPercentForDifficulty(timeDif / (float) sprite.attackTime) * (right - left);
					}
					
					// Math.max stops a negative remainder, from an overdue attack, from producing
					// a rect that ends left of its start.
					gl.drawRect(left + 2, top + 2, left + Math.max(percent, 0) + 2, top + 4);
					
					// Lowers the base for the health bar, which is drawn after this one.
					sprite._progressBarOffset -= 10;
				}
			}
	}
	
	private void maybeRenderHealthBar(AgentShooterGameContext gameContext, Renderer gl, Sprite sprite, long uptime, float offsetx, float offsety, float width, float height) throws RendererException
	{
		int currentState = sprite.stateManager.getCurrentState();
		boolean meetsCriteria = currentState != StateInformation.STATE_LEAVE &&
				currentState != StateInformation.STATE_DESTRUCT &&
				currentState != StateInformation.STATE_DESTRUCTED &&
				currentState != StateInformation.STATE_LEAVE_DAMAGED &&
				currentState != StateInformation.STATE_LEAVE_DESTRUCTED &&
				currentState != StateInformation.STATE_ARRIVE &&
				currentState != StateInformation.STATE_HIDE;
		if (meetsCriteria)
		{
			// Hidden in the same states as the other two bars.
			if (mBitmapHealthSmall == null)
				mBitmapHealthSmall = gameContext.textures.get(AgentConstants.hud_healthSmallImage);
			// Only sprites with at least 100 original health, or a positive hit limit, get a bar;
			// origHealth wins when both hold.
			if (sprite.origHealth >= 100 || sprite.maxDamage > 0)
			{
				float left, top, right; 
				// The bar starts 10 px right of the sprite's left edge, leaving room for the 8x8
				// icon drawn at that edge; the frame is 8 tall and the fill 4 tall.
				left = offsetx + 10;
				top = offsety + sprite._progressBarOffset + sprite.progressBarYOffset;
				right = left + (width - 10);
				_healthDst.set(left - 10, top, left - 10 + 8, top + 8);
				gl.drawBitmap(mBitmapHealthSmall, _healthSrc, _healthDst);
						
				gl.color = Constants.Colors.white;
				gl.drawRect(left, top, right, top + 8);
				
				gl.color = Constants.Colors.black;
				gl.drawRect(left + 1, top + 1, right - 1, top + 7);
				
				gl.color = Constants.Colors.red;
				// Fill is health over origHealth, or remaining hits over maxDamage, times the
				// inner width: width 60 leaves a bar 50 wide with an inner width of 46, and health
				// 50 of 200 fills 11.5.
				float percent = 0;
				if (sprite.origHealth >= 100)
					percent = ((float) sprite.health / (float) sprite.origHealth) * ((right - 2) - (left + 2));
				else  if (sprite.maxDamage > 0)
					percent = (((float)sprite.maxDamage - (float)sprite._attacksReceived) / (float) sprite.maxDamage) * ((right - 2) - (left + 2));
				
				gl.drawRect(left + 2, top + 2, left + Math.max(percent, 0) + 2, top + 6);	
			}
		}
	}
	
	private void maybeRenderTimeRemainingBar(Renderer gl, Sprite sprite, long uptime, float offsetx, float offsety, float width, float height) throws RendererException
	{
		int currentState = sprite.stateManager.getCurrentState();
		// Only sprites with a positive maxLifespan get this bar, and not while their state info
		// contains the attack state.
		boolean meetsCriteria = currentState != StateInformation.STATE_LEAVE &&
				currentState != StateInformation.STATE_DESTRUCT &&
				currentState != StateInformation.STATE_DESTRUCTED &&
				currentState != StateInformation.STATE_LEAVE_DAMAGED &&
				currentState != StateInformation.STATE_LEAVE_DESTRUCTED &&
				currentState != StateInformation.STATE_ARRIVE &&
				currentState != StateInformation.STATE_HIDE &&
				!sprite.stateInfo.contains(StateInformation.STATE_ATTACK) &&
				sprite.maxLifespan > 0;
		
		if (meetsCriteria)
		{
			float left, top, right, percent;
			left = offsetx;
			right = left + width;
			// Here percent is the width still left, not a fraction: maxLifespan 10000, uptime 2500
			// and width 80 with no snapping give 80 - 0.25*80 = 60, so the bar empties as the
			// sprite ages.
			percent = width - (interceptPercentForDifficulty((float) uptime / (float) sprite.maxLifespan) * width);
			// Top ignores _progressBarOffset, so this bar stays at the sprite's base and only
			// pushes the later bars up.
			top = offsety + sprite.progressBarYOffset;
			
			//**draw inner outline
			gl.color = Constants.Colors.white;
			// Heights here scale with zoom, while the 1 and 2 px side insets stay fixed.
			gl.drawRect(left, top, right, top + (5 * AgentConstants.currentZoomFactor));
			
			//**draw outer solid color
			gl.color = Constants.Colors.black;
			gl.drawRect(left + 1, top + 1, right - 1, top + (4 * AgentConstants.currentZoomFactor));
			
			//**draw water level
			gl.color = Constants.Colors.turqoiseLight;
			// Subtracting 2 before the clamp and adding it back afterwards keeps the fill's right
			// edge at left + percent.
			gl.drawRect(left + 2, top + 2, left + Math.max(percent - 2, 0) + 2, top + (3 * AgentConstants.currentZoomFactor));
			
			sprite._progressBarOffset -= 10;
		}
	}
	
    /**
     * On hard and expert difficulty, this rounds a fraction down to the nearest snap point
     * so bars move in coarse steps. Other difficulties return it unchanged.
     */
    private final float interceptPercentForDifficulty(float percent)
    {
    	// Difficulty is read on every call, so a change applies to the next bars drawn.
    	int difficulty = GameProgress.difficulty;
    	float ret = percent;
    	float [] checkArr = null;
    	if (difficulty == GameProgress.Difficulty.EXPERT)
    		checkArr = acceptableValuesExpertMode;
    	else if (difficulty == GameProgress.Difficulty.HARD)
    		checkArr = acceptableValuesHardMode;
    	
    	if (checkArr != null)
    	{
    		float currPercent, nextPercent;
    		int c = checkArr.length - 1;
    		// The scan starts at index 1 and ends at the last pair. A fraction below the second
    		// snap point (0.2 on expert, 0.125 on hard) or above 1 matches nothing and comes back
    		// unchanged, while 0.5 on expert lies between 0.4 and 0.6 and returns 0.4.
    		for (int i = 1; i < c; i++)
    		{
    			currPercent = checkArr[i];
    			nextPercent = checkArr[i + 1];
    			if (Util.MathUtil.isBetweenTwoNumbers(percent, currPercent, nextPercent))
    			{
    				ret = currPercent;
    				return ret;
    			}
    		}
    	}
    	
    	return ret;
    }	
}
