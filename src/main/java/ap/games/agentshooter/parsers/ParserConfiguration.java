/*
 * Registers the game's XML handlers with two engine registries. ResourcePreloaderParser gets three
 * handlers, keyed by the sprite, prefab and scene element names, which forward resource names and
 * pool sizes to the game's preloader. EventFactory gets a single handler for "event" elements that
 * picks a concrete timeline event class from the element's "type" attribute. configureParsers
 * calls clear on each registry before adding to it, so the handlers below are available only after
 * it has run.
 */
package ap.games.agentshooter.parsers;

import ap.common.Convert;
import ap.games.agentengine.parsers.ResourcePreloaderParser;
import ap.games.agentengine.preloader.ResourcePreloader;
import ap.games.agentengine.timeline.Event;
import ap.games.agentengine.timeline.EventFactory;
import ap.games.agentshooter.AgentShooterResourcePreloader;
import ap.games.agentshooter.timeline.events.AllocateLevelEvent;
import ap.games.agentshooter.timeline.events.BroadcastMessageEvent;
import ap.games.agentshooter.timeline.events.ChildChooserEvent;
import ap.games.agentshooter.timeline.events.ChildRandomizerEvent;
import ap.games.agentshooter.timeline.events.ControlParticleEmitterEvent;
import ap.games.agentshooter.timeline.events.CreateGeneratorEvent;
import ap.games.agentshooter.timeline.events.CreateParticleEmitterEvent;
import ap.games.agentshooter.timeline.events.CreatePrefabEvent;
import ap.games.agentshooter.timeline.events.CreateSpriteEvent;
import ap.games.agentshooter.timeline.events.CreateTextEffectEvent;
import ap.games.agentshooter.timeline.events.DeallocateLevelEvent;
import ap.games.agentshooter.timeline.events.MoveEngineObjectEvent;
import ap.games.agentshooter.timeline.events.MoveLevelEvent;
import ap.games.agentshooter.timeline.events.PauseEvent;
import ap.games.agentshooter.timeline.events.PlaySoundEvent;
import ap.games.agentshooter.timeline.events.SequenceContainerEvent;
import ap.games.agentshooter.timeline.events.SetStaticTextEvent;
import ap.games.agentshooter.timeline.events.ShowScreenMessageEvent;
import ap.games.agentshooter.timeline.events.ToggleHudVisibilityEvent;
import ap.io.GenericXmlResourceParser;

public class ParserConfiguration {
	public static final String PRELOAD_SPRITE_ELEMENT = "sprite";
	public static final String PRELOAD_PREFAB_ELEMENT = "prefab";
	public static final String PRELOAD_SCENE_ELEMENT = "scene";
	
	public static final String ATTRIBUTE_RESOURCENAME = "resource-name";
	public static final String ATTRIBUTE_POOLSIZE = "pool-size";

	/**
	 * The event handler is keyed by an int, the String hash of "event", not by the string itself.
	 */
	public static final int EVENTFACTORY_EVENT = "event".hashCode();
	
	public static final String EVENTFACTORY_EVENTTYPE = "type";
	
	/**
	 * Private so the class is used only through its static members.
	 */
	private ParserConfiguration() {
		
	}
	
	public static final void configureParsers() {
		// The registry is cleared before the three preload handlers are added to it.
		ResourcePreloaderParser.clear();
		
		// The preloader argument is cast to AgentShooterResourcePreloader, so any other preloader
		// type passed to these handlers raises ClassCastException. The pool size is converted with
		// Convert.toInteger from the "pool-size" attribute.
		ResourcePreloaderParser.addParser(new ResourcePreloaderParser.ResourcePreloaderParserInvocationHandler(PRELOAD_SPRITE_ELEMENT) {
			@Override
			public final void parsePreloadDefinition(GenericXmlResourceParser parser, ResourcePreloader preloader) {
				((AgentShooterResourcePreloader)preloader).preloadSprite(parser.getAttribute(ATTRIBUTE_RESOURCENAME), Convert.toInteger(parser.getAttribute(ATTRIBUTE_POOLSIZE)));
			}
		});
		
		// Prefabs use the same two attributes as sprites, resource name and pool size.
		ResourcePreloaderParser.addParser(new ResourcePreloaderParser.ResourcePreloaderParserInvocationHandler(PRELOAD_PREFAB_ELEMENT) {
			@Override
			public void parsePreloadDefinition(GenericXmlResourceParser parser, ResourcePreloader preloader) {
				((AgentShooterResourcePreloader)preloader).preloadPrefab(parser.getAttribute(ATTRIBUTE_RESOURCENAME), Convert.toInteger(parser.getAttribute(ATTRIBUTE_POOLSIZE)));
			}
		});
		
		// Scenes take only a resource name; any pool-size attribute on a scene element is not
		// read.
		ResourcePreloaderParser.addParser(new ResourcePreloaderParser.ResourcePreloaderParserInvocationHandler(PRELOAD_SCENE_ELEMENT) {
			@Override
			public void parsePreloadDefinition(GenericXmlResourceParser parser, ResourcePreloader preloader) {
				((AgentShooterResourcePreloader)preloader).preloadScene(parser.getAttribute(ATTRIBUTE_RESOURCENAME));
			}
		});
		
		EventFactory.clear();
		// This one handler serves every "event" element; the class to build is chosen from the
		// "type" attribute rather than from the element name.
		EventFactory.addEventType(new EventFactory.EventTypeInvocationHandler(EVENTFACTORY_EVENT) {
			@Override
			public Event invokeNewInstance(String pStrEventName, GenericXmlResourceParser pGenericXmlResourceParser)
			{
				Event event = null;
				String eventType = pGenericXmlResourceParser.getAttribute(EVENTFACTORY_EVENTTYPE);
				// The type text is hashed with Convert.toHashcode and compared against each event
				// class's EVENTID in the order below. The first equal EVENTID wins, so if two ids
				// were ever equal, the later branch would never be reached.
				int eventTypeHashCode = Convert.toHashcode(eventType);
				
				if (eventTypeHashCode == AllocateLevelEvent.EVENTID) {
					event = new AllocateLevelEvent();
				} else if (eventTypeHashCode == BroadcastMessageEvent.EVENTID) {
					event = new BroadcastMessageEvent();
				} else if (eventTypeHashCode == ChildChooserEvent.EVENTID) {
					event = new ChildChooserEvent();
				} else if (eventTypeHashCode == ChildRandomizerEvent.EVENTID) {
					event = new ChildRandomizerEvent();
				} else if (eventTypeHashCode == ControlParticleEmitterEvent.EVENTID) {
					event = new ControlParticleEmitterEvent();
				} else if (eventTypeHashCode == CreateGeneratorEvent.EVENTID) {
					event = new CreateGeneratorEvent();
				} else if (eventTypeHashCode == CreateParticleEmitterEvent.EVENTID) {
					event = new CreateParticleEmitterEvent();
				} else if (eventTypeHashCode == CreatePrefabEvent.EVENTID) {
					event = new CreatePrefabEvent();
				} else if (eventTypeHashCode == CreateSpriteEvent.EVENTID) {
					event = new CreateSpriteEvent();
				} else if (eventTypeHashCode == CreateTextEffectEvent.EVENTID) {
					event = new CreateTextEffectEvent();
				} else if (eventTypeHashCode == DeallocateLevelEvent.EVENTID) {
					event = new DeallocateLevelEvent();
				} else if (eventTypeHashCode == MoveEngineObjectEvent.EVENTID) {
					event = new MoveEngineObjectEvent();
				} else if (eventTypeHashCode == MoveLevelEvent.EVENTID) {
					event = new MoveLevelEvent();
				} else if (eventTypeHashCode == PauseEvent.EVENTID) {
					event = new PauseEvent();
				} else if (eventTypeHashCode == PlaySoundEvent.EVENTID) {
					event = new PlaySoundEvent();
				} else if (eventTypeHashCode == SequenceContainerEvent.EVENTID) {
					event = new SequenceContainerEvent();
				} else if (eventTypeHashCode == ShowScreenMessageEvent.EVENTID) {
					event = new ShowScreenMessageEvent();
				} else if (eventTypeHashCode == ToggleHudVisibilityEvent.EVENTID) {
					event = new ToggleHudVisibilityEvent();
				} else if (eventTypeHashCode == SetStaticTextEvent.EVENTID) {
					event = new SetStaticTextEvent();
				} else {
					// A type that matches no EVENTID, which includes a missing type attribute,
					// raises NullPointerException with the type text in the message. Because of
					// this throw, the handler never returns null.
					throw new NullPointerException("No Events defined for tag '" + eventType + "'." );
				}
				
				// The event is only constructed here; apart from reading "type", this handler
				// reads nothing else from the element.
				return event;
			}			
		});
	}
}
