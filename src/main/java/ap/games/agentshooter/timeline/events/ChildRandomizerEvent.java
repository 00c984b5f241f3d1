/*
 * Shuffles its children into a random order once, on the first processing call. It then stays
 * unfinished until its child list is empty.
 */
package ap.games.agentshooter.timeline.events;

import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.io.GenericXmlResourceParser;

import java.util.Collections;

public class ChildRandomizerEvent extends AgentShooterEvent
{
	// ===================================================================
	// public constants
	public static final int EVENTID = "child-randomizer".hashCode();
	
	// ===================================================================
	// private data
	private boolean _isShuffled = false;
	
	
	// ===================================================================
	public ChildRandomizerEvent()
	{
		super(EVENTID);
	}

	@Override
	protected void disposeInternals()
	{
	}

	@Override
	protected boolean doProcessing(AgentShooterGameContext gameContext, Scene scene, Player player) throws Exception
	{
		maybeShuffleChildren();
		
		return (getChildren().size()==0);
	}
	
	private void maybeShuffleChildren()
	{
		if(_isShuffled==false)
		{
			// Lists of zero or one child skip the shuffle, but the flag is still set, so later
			// calls never reshuffle even if children are added afterwards.
			if(getChildren().size() > 1)
			{
				// This shuffles the backing _list in place, using the default random source of
				// Collections.shuffle.
				Collections.shuffle(getChildren()._list);
			}
			
			_isShuffled = true;
		}
	}

	@Override
	public void parseEvent(GenericXmlResourceParser parser)
	{
	}
}
