/*
 * Describes one animation frame of a sprite state: a texture resource name, a duration, a loop
 * count and a render direction. allocResource fetches the bitmap from the game's texture cache by
 * name, only when none is held. deallocResources removes it again through the owning
 * StateInformation's game context.
 */
package ap.games.agentshooter.state;

import ap.games.agentshooter.AgentShooterEngineComponent;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.TextureCache;

public class StateInformationFrameSetting extends AgentShooterEngineComponent
{
	/**
	 * Render directions are signed unit values, +1 for left to right and -1 for right to left; new
	 * frames default to left to right.
	 */
	public static final int DIRECTION_LEFT_TO_RIGHT = 1;
	public static final int DIRECTION_RIGHT_TO_LEFT = -1;
	
	public TextureCache.BitmapHolder bitmapHolder;
	public final StateInformation stateInfo;
	public final String resourceName;
	public final int duration;
	/**
	 * New frames start with a loop count of one, and the field stays writable after construction.
	 */
	public int loopCount = 1;
	public int renderDirection = DIRECTION_LEFT_TO_RIGHT;
	
	public StateInformationFrameSetting(String resourceName, int duration, StateInformation stateInfo) throws Exception
	{ 
		super();
		this.resourceName = resourceName;
		this.duration = duration;
		this.stateInfo = stateInfo;
	}

	public void deallocResources()
	{
		if (bitmapHolder != null)
		{
			// The texture cache is reached through stateInfo.gameContext, which
			// StateInformation.dispose nulls.
			this.stateInfo.gameContext.textures.remove(bitmapHolder);
			bitmapHolder = null;
		}
	}
	
	public final void allocResource(AgentShooterGameContext gameContext)
	{
		if (bitmapHolder == null)
		{
			try
			{
				// On a RendererException the error is passed to gameContext.onError and
				// bitmapHolder stays null, so a later call retries the fetch.
				bitmapHolder = gameContext.textures.get(this.resourceName);
			}
			catch (RendererException e) { gameContext.onError(e); }
		}
	}
	
	@Override
	public int getMessageHandlerId() { return 0; }

	@Override
	protected void handleUpdate(long dt) throws Exception { }

	@Override
	public void dispose()
	{
		// Only the reference is dropped and the texture is not removed from the cache; call
		// deallocResources first to release it.
		this.bitmapHolder = null;
	}
}
