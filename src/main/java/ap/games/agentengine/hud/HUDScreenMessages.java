/*
 * Shows queued text messages near the top center of the screen, one at a time, each for a fixed
 * sequence of phases. draw picks the first message in the list meant for the current player or for
 * every player (player null). It drops that message if it waited too long without being shown.
 * Otherwise it plays the message's sound once, slides it in, jitters it with a shadow, slides it
 * out and finally removes it. The uptime cached on each draw is the start time that add gives new
 * messages. Removal always disposes the message, which clears its player reference.
 */
package ap.games.agentengine.hud;

import android.graphics.Color;

import ap.common.Util;
import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.AgentSoftwareRenderer;
import ap.games.agentengine.Constants;
import ap.games.engine.GameContext;
import ap.games.engine.GameOptions;
import ap.games.engine.IPlayer;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

import java.util.ArrayList;

/**
 * Class handling text messages to be shown in the center of the screen.
 */
public class HUDScreenMessages extends AgentHUDComponent {
	
	/**
	 * Base wait limit in milliseconds for a message that has not yet been displayed; scaled by the
	 * context's timeFactor.
	 */
	public static final long MAX_TIME_ALIVE = 2700;
	
	public ArrayList<HUDScreenMessage> messages = new ArrayList<HUDScreenMessage>();	
	public long uptime = 0;
	public boolean allowDuplicateMessageTypes = false;

	public HUDScreenMessages() {
	}
	
	/**
	 * Shorthand method for adding a message and syncing start values.
	 */
	public final void add(HUDScreenMessage s) {
		// The start time is the uptime cached by the last draw, not the current clock, so it is 0
		// before the first draw.
		messages.add(s);
		s.sync(uptime);
	}
	
	/**
	 * Remove a specific HUDScreenMessage.
	 */
	public final void remove(HUDScreenMessage s) {
		// Dispose only when the message was actually in the list, so an unknown message is left
		// untouched.
		if(messages.remove(s)) {
			s.dispose();
		}
	}
	
	public final boolean containsMessageType(final int messageType) {
		return getByMessageType(messageType) != null;
	}
	
	public final HUDScreenMessage getByMessageType(final int messageType) {
			
		int c = messages.size();
		HUDScreenMessage s = null;
		
		for(int i = 0; i < c; i++) {
			
			s = messages.get(i);
			
			// Type 0 means untyped: a message with type 0 never matches, so getByMessageType(0)
			// always returns null.
			if(s != null && s.messageType != 0 && s.messageType == messageType) {
				return s;
			}
			
		}
		
		return null;
	
	}

	@Override
	public void draw(AgentSoftwareRenderer renderer, AgentGameContext gameContext, IPlayer player) throws RendererException {
		
		uptime = gameContext.getUptime();
		
		if(messages.size() > 0) {
			
			HUDScreenMessage s = null;
			
			int xc = messages.size();
			// Choose the first message addressed to this player or to everyone; messages for other
			// players are skipped, and if none match, nothing is drawn.
			for(int xi = 0; xi < xc; xi++) {
				s = messages.get(xi);
				if(s.player == player || s.player == null) {
					break;
				} else {
					s = null;
				}
			}
			
			if(s == null) {
				return;
			}
			
			// For example, timeFactor 1.0 gives 2700 ms and 0.5 gives 1350 ms.
			final long maxTimeAlive = (long) (MAX_TIME_ALIVE * gameContext.timeFactor);
			
			
			// Only a message not yet displayed can expire this way; while the game is ending,
			// waiting messages are kept instead.
			if(gameContext.gameState != GameContext.GAME_STATE_ENDING && 
					gameContext.getUptime() - s.startMillis >= maxTimeAlive && !s.isDisplayed) {
				
				messages.remove(s);
				
				s.dispose();
				
				return;
				
			}
			
			// The sound plays once, on the first frame the message is shown while the game is
			// running, and only if the volume is above zero.
			if(gameContext.gameState == GameContext.GAME_STATE_RUNNING && !s.isDisplayed) {
				if(GameOptions.soundVolume > 0 && s.soundResId != 0) {
					gameContext.soundManager.start(s.soundResId, 0);
				}
				
				s.isDisplayed = true;
			}
		
			renderer.textSize = 25;
			renderer.color = s.color;
			
			// While ending, the message ignores global alpha and stays fully visible. The flag is
			// not reset here.
			if(gameContext.gameState == GameContext.GAME_STATE_ENDING) {
				renderer.ignoreGlobalAlpha = true;
			}
			
			float textWidth = renderer.getTextWidth(s.message);
			float posx = Renderer.screenWidth/2f - textWidth/2;
			
			// On-screen time advances by each frame's tick interval, not by wall time, so the
			// phases follow the game clock.
			s.millisOnScreen += gameContext.millisBetweenTicks;
			
			// Slide in:	0ms to 300ms
			if(s.millisOnScreen <= 300) {
				
			
				// The message slides in from the left edge. For example, at 150 ms the text is at
				// 0.5 * posx, halfway to center.
				renderer.drawText(s.message, s.millisOnScreen / 300f * posx, s.screenPosY);
				
			
			// Stay there:	300ms to 2255ms
			} else if(s.millisOnScreen <= 2255) {
				
				// Per-frame random offsets: Util.getRandom(10) shifted down by 5 and
				// Util.getRandom(6) shifted down by 3. They are multiplied by 4, 3, 2 and 1 for
				// four gray shadow copies drawn darkest and farthest first.
				float xPertub = Util.getRandom(10) - 5f;
				float yPertub = Util.getRandom(6) - 3f;
				
				if(s.showVibratingShadow) {
				
					renderer.color = Constants.Colors.grayDarkest;
				    renderer.drawText(s.message, 4*xPertub+posx, s.screenPosY+4*yPertub);
					renderer.color = Constants.Colors.grayDarker;
					renderer.drawText(s.message, 3*xPertub + posx, s.screenPosY+3*yPertub);
					renderer.color = Constants.Colors.grayDark;
					renderer.drawText(s.message, 2*xPertub + posx, s.screenPosY+2*yPertub);
					renderer.color = Constants.Colors.gray;
					renderer.drawText(s.message, 1*xPertub + posx, s.screenPosY+1*yPertub);
					
				}
				
				// A white message takes on the player's HUD color, and the change is stored in the
				// message, so it lasts for later frames.
				if(s.color == Color.WHITE) {
					s.color = player.getHudColor();
				}
				
				renderer.color = s.color;
				renderer.drawText(s.message, posx, s.screenPosY);
				
				
			// Slide out:	2255ms to 2555ms
			} else if(s.millisOnScreen <= 2555) {
				
				// The message slides right. For example, at 2405 ms the text is at 1.5 * posx, and
				// at 2555 ms it is at 2 * posx.
				renderer.drawText(s.message, posx + ((s.millisOnScreen - 2255) / 300f) * posx, s.screenPosY);
				
			// Remove it
			} else {
				
				messages.remove(s);
				s.dispose();
				
			}
						
		}
		
	}
	

	@Override
	protected void initialize(AgentGameContext agc) {
		
	}
	
	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float tx, float ty) {
		return false;
	}

	/**
	 * Each message is disposed before the list is emptied, which clears its player reference.
	 */
	public void clear() {
		if(messages != null) {
			int c = messages.size();
			for(int i = 0; i < c; i++) {
				HUDScreenMessage sm = messages.get(i);
				sm.dispose();
	 		}
			messages.clear();
		}
	}
	
	@Override
	public int getId() {
		return HUD_COMPONENT_SCREENMESSAGES;
	}
	
	/**
	 * Clears all message resources.
	 */
	@Override
	public void dispose() {

		// After dispose the list is null, so a second dispose or clear does nothing.
		if(messages != null) {
			clear();
			messages = null;
		}

	}

	@Override
	public void onTouch(TouchEvent touchEvent, AgentGameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
	}

	@Override
	public void onTouchEnd(TouchEvent touchEvent, AgentGameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
	}
	

}
