/*
 * Keeps a flat list of engine objects and all their descendants, with no duplicates, in step with
 * the component's uptime handlers and pipeline. Adding an object also adds each of its children
 * recursively and attaches and registers each one; removing does the reverse down the tree.
 * Lifecycle callbacks forward the same call to every indexed object. Lookups by id scan the list
 * linearly.
 */
package ap.games.engine;

import java.util.ArrayList;

public class EngineObjectItemIndex extends EngineComponent
{
	private ArrayList< EngineObject > _list = new ArrayList< EngineObject >();
	
	/**
	 * Uses the component's own game context.
	 */
	public final void add( EngineObject obj )
	{
		add( obj, mGameContext );
	}
	
	public final void add( EngineObject obj, GameContext gameContext )
	{
		// Skips null and objects already indexed, and does nothing once dispose has nulled the
		// list; the contains check also stops repeated work when the same child is reached twice.
		if( obj != null && _list != null && !_list.contains( obj ) )
		{
			_list.add( obj );
			
			if( obj.children != null )
			{
				int c = obj.children.size();
				for( int i = 0; i < c; ++i )
				{
					add( obj.children.get( i ) );
				}
			}

			// Attach and register only when these context references are set.
			if( components != null )
				components.attachUptimeHandler( obj );
			
			if( pipeline != null )
				pipeline.registerPipelineComponent( obj );
		}
	}

	/**
	 * Removes obj and its descendants, detaching and unregistering each one; objects not indexed
	 * are ignored.
	 */
	public final void remove( EngineObject obj )
	{
		if( _list != null && _list.contains( obj ) )
		{
			_list.remove( obj );
			
			if( obj.children != null )
			{
				int c = obj.children.size();
				for( int i = 0; i < c; ++i )
				{
					remove( obj.children.get( i ) );
				}
			}
			
			if( components != null )
				components.detachUptimeHandler( obj );
			
			if( pipeline != null )
				pipeline.unregisterPipelineComponent( obj );
		}
	}
	
	public final boolean contains( int id )
	{
		boolean returnResult = false;
		int c = _list.size();
		for( int i = 0; i < c; ++i )
		{
			if( _list.get( i ).getId() == id )
			{
				returnResult = true;
				break;
			}
		}
		return returnResult;
	}
	
	public final boolean contains( EngineObject obj )
	{
		return _list.contains( obj );
	}
	
	public final int size( )
	{
		return _list.size();
	}
	
	/**
	 * Returns the first object whose id matches, or null; with duplicate ids only the earliest in
	 * the list is found.
	 */
	public final EngineObject findById( int id )
	{
		EngineObject returnObject = null;
		int c = _list.size();
		for( int i = 0; i < c; ++i )
		{
			returnObject = _list.get( i );
			if( returnObject.getId() == id )
			{
				break;
			}
			returnObject = null;
		}
		return returnObject;
	}
	
	/**
	 * Unlike findById, this does not return null for a bad index; it throws when index is outside
	 * 0..size-1.
	 */
	public final EngineObject getByIndex( int index )
	{
		return _list.get( index );
	}
	
	/**
	 * Sets the list to null, so afterwards add and remove do nothing.
	 */
	@Override
	public final void dispose( ) 
	{
		if( _list != null )
		{
			_list.clear();
			_list = null;
		}
		
	}

	@Override
	public void onAttachUptimeHandler( EngineComponents list ) 
	{
		int c = _list.size();
		for( int i = 0; i < c; ++i )
		{
			list.attachUptimeHandler( _list.get( i ) );
		}
	}

	@Override
	public void onDetachUptimeHandler( EngineComponents list ) 
	{
		int c = _list.size();
		for( int i = 0; i < c; ++i )
		{
			list.detachUptimeHandler( _list.get( i ) );
		}
	}

	@Override
	public void onUptimeHandlerPauseStateChange( boolean isPaused ) 
	{
		int c = _list.size();
		for( int i = 0; i < c; ++i )
		{
			if( isPaused )
			{
				_list.get( i ).pauseUptimeHandler();
			}
			else
			{
				_list.get( i ).unpauseUptimeHandler();
			}
		}
	}

	@Override
	public void onPipelineRegister( ContextPipeline pipeline ) 
	{
		int c = _list.size();
		for( int i = 0; i < c; ++i )
		{
			pipeline.registerPipelineComponent( _list.get( i ) );
		}
	}

	@Override
	public void onPipelineUnregister( ContextPipeline pipeline ) 
	{
		int c = _list.size();
		for( int i = 0; i < c; ++i )
		{
			pipeline.unregisterPipelineComponent( _list.get( i ) );
		}
	}

	@Override
	public void onContextPipelinePauseStateChange( boolean isPaused ) 
	{
		int c = _list.size();
		for( int i = 0; i < c; ++i )
		{
			if( isPaused )
			{
				_list.get( i ).pauseContextPipeline();
			}
			else
			{
				_list.get( i ).unpauseContextPipeline();
			}
		}
	}

	@Override
	public int getMessageHandlerId( ) 
	{
		return COMPONENT_ID_ENGINEOBJECT_ITEM_INDEX;
	}
	
	@Override
	protected void handleUpdate( long millisSinceLastTick ) throws Exception { }
}
