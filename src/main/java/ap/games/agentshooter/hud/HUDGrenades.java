/*
 * Shows a grenade button in the bottom-left corner while the game runs and the player has
 * grenades, and turns a press on it into a single throw. Each draw records in _canPressButton
 * whether the button is showing, and lays out the rectangle that checkIfHudPressed tests. onTouch
 * throws and sets _avoidDoublePress, and only onTouchEnd clears it, so holding a finger on the
 * button cannot throw again.
 */
package ap.games.agentshooter.hud;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.common.Util;
import ap.games.agentengine.Constants;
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

public class HUDGrenades extends AgentShooterHUDComponent
{
    /**
     * Reused on every draw to build the grenade count text, so a steady count creates no new
     * buffers.
     */
    private char[] _hudChars = new char[5];
    private StringBuffer _hudText = new StringBuffer(5);

	private Rect _grenadeSource = new Rect(0, 0, 48, 48);
	private RectF _grenadeDest = new RectF();
	private RectF _grenadeBtnDest = new RectF();
    private boolean _canPressButton = true;
    private boolean _avoidDoublePress = false;

    private TextureCache.BitmapHolder mBitmapGrenade = null;
    private RendererOptions mRendererOptions = new RendererOptions();

	@Override
	public void dispose()
	{
        mBitmapGrenade = null;
	}

	@Override
	public void draw(AgentShooterSoftwareRenderer renderer, AgentShooterGameContext gc, Player player)
        throws RendererException
	{
        // Cleared first so that either early return below leaves the button unpressable until a
        // later draw reaches the layout.
        _canPressButton = false;

		if (gc.gameState != GameContext.GAME_STATE_RUNNING || player.grenades <= 0)
			return;

        if(mBitmapGrenade == null)
            mBitmapGrenade = gc.textures.get(AgentConstants.hud_grenades);

		mRendererOptions.clip = false;

        _canPressButton = true;

		// The icon is 48 px square and sits 8 px from the left and bottom edges; on a 480 px tall
		// screen it spans x 8 to 56 and y 424 to 472, and the button rectangle widens that to x 0
		// and the screen bottom.
		_grenadeDest.top = Renderer.screenHeight - 56;
		_grenadeDest.left = 8;
		_grenadeDest.bottom = _grenadeDest.top + 48;
		_grenadeDest.right = _grenadeDest.left + 48;

        // Draw the grenade button/image
        _grenadeBtnDest.set(0, _grenadeDest.top, _grenadeDest.right, Renderer.screenHeight);

		renderer.color = Constants.Colors.black;
		renderer.alpha = 0.4f;
		renderer.drawRect(_grenadeBtnDest);

		renderer.alpha = 1.0f;
		renderer.color = Constants.Colors.red;
		// Red edges are drawn only along the top and right, the two sides that face the rest of
		// the screen.
		renderer.drawLine(_grenadeBtnDest.left, _grenadeBtnDest.top, _grenadeBtnDest.right, _grenadeBtnDest.top);
        renderer.drawLine(_grenadeBtnDest.right, _grenadeBtnDest.top, _grenadeBtnDest.right, _grenadeBtnDest.bottom);

		renderer.drawBitmap(mBitmapGrenade, _grenadeSource, _grenadeDest, mRendererOptions);
		
		//
		// draw the number of grenades the player has
		//
		if(player.grenades > 1)
		{
			int grenades = player.grenades;
			
			int stringSize = Util.stringSize(grenades);
			if(_hudChars.length != stringSize)
				_hudChars = new char[stringSize];
			
			Util.getChars(grenades, stringSize, _hudChars);
			
            StringBuffer sb = _hudText;
            sb.delete(0, sb.length());
            sb.append(_hudChars);

            float textX = _grenadeDest.left + 24;
            float textY = _grenadeDest.bottom - 10;
            renderer.textSize = 20;
            renderer.color = Constants.Colors.gray;
            renderer.drawText(sb, textX, textY);
            // The gray copy goes first, then the HUD-coloured copy one pixel up and left of it,
            // which gives a drop shadow.
            renderer.color = player.hudColor;
            renderer.drawText(sb, textX - 1, textY - 1);
		}
	}

	@Override
	public boolean checkIfHudPressed(TouchEvent t, float x, float y)
	{
        if(!_canPressButton || _avoidDoublePress)
            return false;

        // x and y are tested against the rectangle laid out by the most recent draw.
        return _grenadeBtnDest.contains(x, y);
	}

	@Override
	public void onTouch(TouchEvent t, AgentShooterGameContext gc, Player player, float x, float y) throws Exception
	{
        if(_avoidDoublePress)
            return;

        player.throwGrenade();

        _avoidDoublePress = true;
	}

	@Override
	public void onTouchEnd(TouchEvent t, AgentShooterGameContext gc, Player player, float x, float y) throws Exception
	{
        _avoidDoublePress = false;
	}
}
