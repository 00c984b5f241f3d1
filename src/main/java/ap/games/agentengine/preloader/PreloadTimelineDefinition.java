/*
 * Adds one timeline to the game's timeline list: either parses it by name from the app context, or
 * adds a timeline that was parsed earlier and handed to the constructor.
 */
package ap.games.agentengine.preloader;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.parsers.TimelineParser;
import ap.games.agentengine.timeline.Timeline;

public final class PreloadTimelineDefinition extends PreloadDefinition {
	
	public static final String ERROR_TIMELINE_DEFINITION = "Timeline (";
	
	/**
	 * Set only by the inline constructor; doPreload branches on this field, not on timelineName.
	 */
	public Timeline inlinedTimeline = null;
	public final String timelineName;
	public PreloadTimelineDefinition(Timeline timeline){
		inlinedTimeline = timeline;
		timelineName = null;
	}
	
	public PreloadTimelineDefinition(String timelineName){
		this.timelineName = timelineName;
	}
	
	@Override
	public final void doPreload(AgentGameContext gameContext,
						  		ResourcePreloader sender) throws ResourcePreloader.ResourcePreloaderException {
		
		Timeline timeline = null;
		try{
			if(this.inlinedTimeline == null) {
				timeline = TimelineParser.parseTimeline(gameContext.context, this.timelineName);
				gameContext.timelines.add(timeline);				
			}
			else{
				gameContext.timelines.add(this.inlinedTimeline);
				// Dropped after it is added, so the definition does not keep the timeline alive
				// once it is queued for disposal.
				inlinedTimeline = null;
			}
		} catch (TimelineParser.ParserException e) {
			// Only parser failures are wrapped here; any other exception passes up unchanged to
			// the preloader's thread, which sends it to the context's onError.
			throw new ResourcePreloader.ResourcePreloaderException(ERROR_TIMELINE_DEFINITION + this.timelineName  + ResourcePreloader.ERROR_DEFINITION_NOT_OPENED, e);
		}
		
	}

}
