/*
 * Component list of timelines: its add and remove hooks do nothing, and its dispose hook disposes
 * each timeline together with its event tree.
 */
package ap.games.agentengine.timeline;

import ap.games.agentengine.AgentGameContext;
import ap.games.engine.EngineComponentList;

public class TimelineList extends EngineComponentList<Timeline> {
	
	public TimelineList(){
		this.onAddEventHandler = new onAddEventHandler<Timeline>(){

			@Override
			protected final void onAdd(EngineComponentList<Timeline> cache,  Timeline addObj) {
				
			}
			
		};
		this.onRemoveEventHandler = new onRemoveEventHandler<Timeline>(){

			@Override
			protected final void onRemove(EngineComponentList<Timeline> cache, Timeline remObj) {
				
			}
			
		};
		
		this.onDisposeEventHandler = new onDisposeEventHandler<Timeline>(){

			@Override
			protected void onDispose(EngineComponentList<Timeline> cache, Timeline disposeObj) {
				disposeObj.dispose();
				
			}
			
		};
		
	}
	
	/**
	 * Deallocation does nothing here, while allocResources forwards to every timeline in index
	 * order.
	 */
	public final void deallocResources(){
	}
	
	public final void allocResources(AgentGameContext gameContext){
		final int count = this.size();
		for(int i = 0; i < count; i++){
			this.getAtIndex(i).allocResources(gameContext);
		}
	}

}
