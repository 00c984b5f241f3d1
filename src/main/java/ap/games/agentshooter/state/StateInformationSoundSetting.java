/*
 * Rate-limits one sound. allocResources looks up the named sound, pools it with the game's sound
 * manager and keeps its id. requestPlay then starts the sound only when at least
 * millisBetweenRequests of uptime has passed since the last start. requestPlay returns false until
 * allocResources has stored a non-zero id.
 */
package ap.games.agentshooter.state;

import ap.games.agentshooter.AgentShooterEngineComponent;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.io.ResourceManager;

public class StateInformationSoundSetting extends AgentShooterEngineComponent
{
	// ============================================
	// public
	public final String resourceName;
	public final long millisBetweenRequests;
	public final StateInformation stateInfo;

	// ============================================
	// private
	private long _lastPlayMillis = 0;
	private int mResourceId = 0;

	public boolean requestPlay()
	{
		boolean ret = false;
		if(mResourceId != 0)
		{
			if(uptime >= _lastPlayMillis+millisBetweenRequests)
			{
				_lastPlayMillis = uptime;
				stateInfo.gameContext.soundManager.start(mResourceId, 0);
				ret = true;
			}
		}
		return ret;
	}
	
	
	// ============================================
	public StateInformationSoundSetting(String resourceName, long millisBetweenRequests, StateInformation stateInfo)
	{
		this.resourceName=resourceName;
		// Math.abs makes a negative interval act as its positive value, so -500 behaves like 500.
		this.millisBetweenRequests=Math.abs(millisBetweenRequests);
		this.stateInfo=stateInfo;
		
		// allows the first request to play immediately
		_lastPlayMillis = -1*this.millisBetweenRequests;
	}


	@Override
	public int getMessageHandlerId()
	{
		return 0;
	}

	@Override
	public void dispose()
	{
	}

	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception
	{
	}

	public final void allocResources(AgentShooterGameContext gameContext)
	{
		ResourceManager.ResourceHandle handle = null;
		// The handle is disposed in finally whether or not pooling succeeds, and only the integer
		// id outlives this call; a failure goes to gameContext.onError and leaves the id at 0.
		try
		{
			handle = ResourceManager.getResource(gameContext.resources, resourceName, ResourceManager.RESOURCE_TYPE_SOUND);
			gameContext.soundManager.poolResource(handle, 1);
			mResourceId = handle.getResourceId();
		}catch(Exception ex){ gameContext.onError(ex);}finally{if(handle != null) handle.dispose();}
	}
	
	public final void deallocResources()
	{
	}

	public long getMillisRemaining()
	{
		// This is clamped at 0, so a request that is already allowed reports no wait. For example,
		// a last play at 1000 with a 500 interval and uptime 1200 gives 300.
		return Math.max(0, _lastPlayMillis+millisBetweenRequests-uptime);
	}
}
