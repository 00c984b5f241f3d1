/*
 * Records its child count on the first processing call and waits until that count drops or reaches
 * zero. Then each remaining child is torn down and the event reports done. CreateGeneratorEvent
 * children are torn down through initDestruct and the rest through dispose.
 */
package ap.games.agentshooter.timeline.events;

import ap.games.agentengine.timeline.Event;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.io.GenericXmlResourceParser;

/**
 * Finishes once one of its child events is gone, disposing the remaining children.
 */
public class ChildChooserEvent extends AgentShooterEvent
{
	public static final int EVENTID = "child-chooser".hashCode();
	
	private boolean _initialized = false;
	private int _origNumChildren = 0;
	
	public ChildChooserEvent()
	{
		super(EVENTID);
		
		// this event is processed before its children.
		processChildrenFirst=false;
	}

	@Override
	protected void disposeInternals()
	{
	}

	@Override
	protected boolean doProcessing(AgentShooterGameContext gameContext, Scene scene, Player player) throws Exception
	{
		boolean done = true;
		
		if(_initialized == false)
		{
			_initialized = true;
			// The count is taken lazily, so it reflects the children present when processing first
			// runs.
			_origNumChildren = getChildren().size();
		}
		
		// With three children, the wait ends as soon as any one has been removed, leaving two to
		// tear down; with none at all it finishes on the first call.
		if(getChildren().size()==0 || getChildren().size() < _origNumChildren)
		{
			//
			// dispose the non-chosen children
			//
			int i;
			int c=getChildren().size();
			for(i=0;i<c;i++)
			{
				Event e = getChildren().get(i);
				if(e instanceof CreateGeneratorEvent)
				{
					((CreateGeneratorEvent)e).initDestruct();
				}else
				{
					e.dispose();
				}
			}
		}else
		{
			done = false;
		}
		
		return done;
	}

	@Override
	public void parseEvent(GenericXmlResourceParser parser)
	{
	}
}
