package ap.games.agentengine.hud;

import android.graphics.Color;

import ap.games.engine.IPlayer;

/**
 * Simple message holding class used for in-game messages.
 * Free for use by other components.
 *
 */
public class HUDScreenMessage {
	public String message = null;		// The actual stuff
	
	public int color = Color.WHITE;		// Color of text displaye
	public int soundResId = 0;			// Resource to play when message is shown
	public int messageType = 0;			// ID to be used for identification
	public long startMillis = 0;
	public long millisOnScreen = 0;
	/**
	 * Vertical text position in screen pixels.
	 */
	public float screenPosY = 45;
	public boolean isDisplayed = false;
	public boolean showVibratingShadow = true;
	public IPlayer player = null;
	
	public HUDScreenMessage(String s) {
		message = s;
	}
	
	public HUDScreenMessage(String s, int color) {
		message = s;
		this.color = color;
	}
	
	/**
	 * Restarts the message's lifetime clock from the given uptime.
	 */
	public void sync(long uptime) {
		startMillis = uptime;
	}
	
	protected void dispose() {
		player = null;
	}

}
