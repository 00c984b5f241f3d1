/*
 * Sends a one-shot message through the game's components when processed. Every component whose
 * groupKey equals this event's groupKey runs the parsed action ids. The recipient type, actions
 * and group key are read from XML attributes in parseEvent.
 */
package ap.games.agentshooter.timeline.events;

import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.Player;
import ap.games.agentshooter.gameobjects.Scene;
import ap.games.agentshooter.parsers.AgentEngineObjectParser_Common;
import ap.games.engine.EngineComponent;
import ap.games.engine.Message;
import ap.io.GenericXmlResourceParser;

public class BroadcastMessageEvent extends AgentShooterEvent
{
	// ===================================================================
	// public constants
	public static final int EVENTID = "broadcast-message".hashCode();
	public static final String ATTRIBUTE_OBJECTTYPE = "object-type";
	public static final String ATTRIBUTE_ACTIONS = "actions";
	public static final String ATTRIBUTE_GROUPKEY = "group-key";
	
	// ===================================================================
	// public data
	public Class recipientType = null;
	public int[] actions = null;
	public int groupKey = -1;
	
	// ===================================================================
	public BroadcastMessageEvent()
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
		gameContext.components.broadcastMessage
		(
			new Message()
			{
				private final boolean compareGroupKey(EngineComponent recipient)
				{
					return (recipient.groupKey == BroadcastMessageEvent.this.groupKey);
				}

				@Override
				public boolean checkRecipient(EngineComponent recipient)
				{
					return compareGroupKey(recipient);
				}

				@Override
				public void configureMessage()
				{
					
				}

				@Override
				protected void destroyMessage()
				{
					
				}

				// Each matching recipient runs the whole actions array.
				@Override
				protected boolean doExecuteMessage(EngineComponent recipient)
				{
					recipient.executeActions(actions);
					return false;
				}

				@Override
				protected boolean isSticky()
				{
					return false;
				}
				
			}
		);
		
		// This returns true on the first call, so the event finishes in the same tick that it
		// broadcasts.
		return true;
	}

	@Override
	public void parseEvent(GenericXmlResourceParser parser)
	{
		recipientType=AgentEngineObjectParser_Common.getObjectType(parser.getAttribute(ATTRIBUTE_OBJECTTYPE));
		String buffer=null;
		buffer=parser.getAttribute(ATTRIBUTE_GROUPKEY);
		// groupKey is only overwritten when the attribute has text, so an absent or empty
		// group-key keeps -1 and the message then reaches only components whose groupKey is also
		// -1.
		if(!Util.StringUtil.isStringNullOrEmpty(buffer)){groupKey=Convert.toInteger(buffer);}
		// getActions receives the recipient type along with the action string, so object-type must
		// be parsed before this line.
		actions = AgentEngineObjectParser_Common.getActions(parser.getAttribute(ATTRIBUTE_ACTIONS),recipientType);
	}

}
