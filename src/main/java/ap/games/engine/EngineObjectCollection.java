/*
 * Holds the child objects of one owner EngineObject and runs their per-tick update and render
 * passes. Adds and removes requested while a pass walks the list go into two queue lists. The
 * queues are applied after the pass, and also before each update pass, so the live list never
 * changes under a running loop. Applying an add or remove also attaches or detaches the child from
 * the game context's uptime handlers and pipeline when a context exists. Lifecycle callbacks first
 * flush both queues, then forward the same call to every current child.
 */
package ap.games.engine;

import ap.games.engine.video.Renderer;

import java.util.ArrayList;

public class EngineObjectCollection extends EngineComponent
{
	/**
	 * Starting capacity for each of the three lists; they grow past it as needed.
	 */
	public static final int INITIAL_CHILDREN_CAPCITY = 10;
	/**
	 * Object whose children these are; assigned as the parent of children added or inserted here.
	 */
	public final EngineObject owner;
	
	/**
	 * Objects added during a pass, waiting to be moved into mList.
	 */
	protected final ArrayList< EngineObject > mQueuedAddList;
	protected final ArrayList< EngineObject > mList;
	/**
	 * Objects removed during a pass, waiting to be taken out of mList.
	 */
	protected final ArrayList< EngineObject > mQueuedRemoveList;
	
	protected EngineObjectCollection( EngineObject owner ) 
	{
		this.owner = owner;
		mQueuedAddList = new ArrayList< EngineObject >( INITIAL_CHILDREN_CAPCITY );
		mList = new ArrayList< EngineObject >( INITIAL_CHILDREN_CAPCITY );
		mQueuedRemoveList = new ArrayList< EngineObject >( INITIAL_CHILDREN_CAPCITY );
	}

	/**
	 * True while an update or render loop walks mList; add and remove check it to queue their
	 * change instead of editing the list.
	 */
	private boolean _isIterating = false;
	
	/**
	 * Flushes pending removes then adds, updates each child once, then flushes again so changes
	 * the children made during their own updates take effect before the next pass. Example: with
	 * three children and reverseParse true, indexes 2, 1, 0 are updated in that order.
	 */
	public void processNextInstruction( long millisSinceLastTick, boolean reverseParse ) throws Exception
	{
		if( mList != null )
		{
			doQueuedRemoveOperation( true );
			doQueuedAddOperation( true );
			
			_isIterating = true;
			if( reverseParse )
			{
				// The size is read once; any add or remove a child makes during the loop is
				// queued, so this count stays valid.
				int c = mList.size();
				for( int i = c - 1; i >= 0; --i )
				{
					mList.get( i ).handleUpdate( millisSinceLastTick );
				}
			}
			else
			{
				int c = mList.size();
				for( int i = 0; i < c; ++i )
				{
					mList.get( i ).handleUpdate( millisSinceLastTick );
				}
			}
			_isIterating = false;
			
			doQueuedRemoveOperation( true );
			doQueuedAddOperation( true );
		}
	}
	
	/**
	 * Moves each queued object into mList unless it is already there, so an object queued twice is
	 * added once. Passing false skips the context attach; the lifecycle callbacks use this because
	 * they forward the call to every child themselves.
	 */
	private void doQueuedAddOperation( boolean registerChildren )
	{
		EngineObject tmp;
		int c = mQueuedAddList.size();
		for( int i = 0; i < c; ++i )
		{
			tmp = mQueuedAddList.get( i );
			if( !mList.contains( tmp ) )
			{
				if( registerChildren )
				{
					registerEngineObjectChildren( tmp );
				}
				mList.add( tmp );
			}
		}

		mQueuedAddList.clear();
	}
	
	/**
	 * Takes each queued object out of mList if present, unregistering it first when asked; queued
	 * objects no longer in mList are dropped without effect.
	 */
	private void doQueuedRemoveOperation( boolean unregisterChildren )
	{
		EngineObject tmp;
		int c = mQueuedRemoveList.size();
		for( int i = 0; i < c; ++i )
		{
			tmp = mQueuedRemoveList.get( i );
			if( mList.contains( tmp ) )
			{
				if( unregisterChildren )
				{
					unregisterEngineObjectChildren( tmp );
				}
				mList.remove( tmp );
			}
		}
		
		mQueuedRemoveList.clear();
	}
	
	/**
	 * Renders the children front to back, or back to front when the owner's reverseRender is set,
	 * then applies any changes queued during rendering.
	 */
	protected void render( Renderer renderer, IPlayer player ) throws Exception
	{
		_isIterating = true;
		if( owner.reverseRender )
		{
			int c = mList.size();
			for( int i = c - 1; i >= 0; --i )
			{
				mList.get( i ).render( renderer, player );
			}
		}
		else
		{
			int c = mList.size();
			for( int i = 0; i < c; ++i )
			{
				mList.get( i ).render( renderer, player );
			}
		}
		_isIterating = false;
		
		doQueuedRemoveOperation( true );
		doQueuedAddOperation( true );
	}

	/**
	 * Accepts only a non-null object that is not the owner and has no parent, and returns false
	 * otherwise. While iterating, the object is queued but its parent is set at once, so a second
	 * add of the same object before the flush is refused.
	 */
	public boolean add( EngineObject obj )
	{
		boolean ret = false;
		if( obj != null && obj != owner && obj.parent == null )
		{
			ret = true;
			if( _isIterating )
			{
				mQueuedAddList.add( obj );
			}
			else
			{
				registerEngineObjectChildren( obj );
				mList.add( obj );
			}
			
			if( owner != null )
			{
				obj.parent = owner;
			}
		}
		
		return ret;
	}
	
	/**
	 * Places obj at pos at once, with no queueing, parent check or context registration; pos must
	 * lie in 0..size or ArrayList throws.
	 */
	public void insert( EngineObject obj, int pos )
	{
		mList.add( pos, obj );
		obj.parent = owner;
	}
	
	/**
	 * Puts newObj at oldObj's index, which shifts oldObj right by one, then removes oldObj. If
	 * oldObj is absent, indexOf gives -1 and insert throws.
	 */
	public void swap( EngineObject oldObj, EngineObject newObj )
	{
		insert( newObj, mList.indexOf( oldObj ) );
		remove( oldObj );
	}

	public boolean contains( EngineObject obj )
	{
		return mList.contains( obj );
	}
	
	/**
	 * A child in the live list is removed now, or queued while iterating; one still waiting in the
	 * add queue has its pending add cancelled. The parent is cleared at once in both cases, and
	 * the method returns false when obj is in neither list.
	 */
	public boolean remove( EngineObject obj )
	{
		boolean ret = false;
		if( mList.contains( obj ) )
		{
			if( _isIterating )
			{
				mQueuedRemoveList.add( obj );
			}
			else
			{
				unregisterEngineObjectChildren( obj );
				mList.remove( obj );
			}
			obj.parent = null;
			ret = true;
		}
		else if( mQueuedAddList.contains( obj ) )
		{
			mQueuedAddList.remove( obj );
			obj.parent = null;
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Drops the entry at index directly; the child's parent and context registration stay as they
	 * are.
	 */
	public void removeAt( int index )
	{
		mList.remove( index );
	}
	
	/**
	 * Unregisters and unparents every live child, unparents queued adds, then empties all three
	 * lists. Pending removes need no separate work because those objects are still in mList and
	 * were handled by the first loop.
	 */
	public void clear()
	{
		if( mList != null )
		{
			int c = mList.size();
			for( int i = 0; i < c; ++i )
			{
				unregisterEngineObjectChildren( mList.get( i ) );
				mList.get( i ).parent = null;
			}
			mList.clear();
			c = mQueuedAddList.size();
			for( int i = 0; i < c; ++i )
			{
				mQueuedAddList.get( i ).parent = null;
			}
			mQueuedAddList.clear();
			mQueuedRemoveList.clear();
		}
	}
	
	public int size()
	{
		return mList != null ? mList.size() : 0;
	}
	
	public EngineObject getLastChild()
	{
		int size = mList.size();
		return size > 0 ? mList.get( size - 1 ) : null;
	}
	
	public EngineObject getFirstChild()
	{
		return mList.size() > 0 ? mList.get( 0 ) : null;
	}
	
	/**
	 * Linear scan by reference identity; returns -1 when obj is absent.
	 */
	public int getIndex( EngineObject obj )
	{
		int i = 0, c = mList.size();
		for( ; i < c; ++i )
		{
			if( obj == mList.get( i ) )
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns null for an index at or past the end; a negative index still reaches ArrayList.get
	 * and throws.
	 */
	public EngineObject get( int index )
	{
		return mList != null && mList.size() > index ? mList.get( index ) : null;
	}
	
	/**
	 * Depth-first search that checks each child's id and, on a miss, searches that child's own
	 * descendants through its getById. It returns the first match or null. ret is reset to null
	 * after each miss so that a search ending without a match returns null rather than the last
	 * child seen.
	 */
	public final EngineObject getById( int id )
	{
		EngineObject ret = null;
		int i = 0, c = size();
		for( ; i < c; ++i )
		{
			ret = get( i );
			if( id == ret.getId() )
			{
				break;
			}
			else if( ret.children != null )
			{
				ret = ret.getById( id );
				if( ret != null )
				{
					break;
				}
			}
			ret = null;
		}
		return ret;
	}

	/**
	 * Calls dispose on every object in all three lists and then empties them.
	 */
	@Override
	public void dispose( ) 
	{ 
		if( mList != null )
		{
			int i = 0, count = mList.size();
			for( ; i < count; ++i )
			{
				mList.get( i ).dispose();
			}
			mList.clear();
		}
		
		if( mQueuedAddList != null )
		{
			int i = 0, count = mQueuedAddList.size();
			for( ; i < count; ++i )
			{
				mQueuedAddList.get( i ).dispose();
			}
			mQueuedAddList.clear();
		}

		if( mQueuedRemoveList != null )
		{
			int i = 0, count = mQueuedRemoveList.size();
			for( ; i < count; ++i )
			{
				mQueuedRemoveList.get( i ).dispose();
			}
			mQueuedRemoveList.clear();
		}
	}

	public class HierarchyCollectionException extends Exception
	{
		private static final long serialVersionUID = -8993783018869864741L; 
		
		public HierarchyCollectionException( String message )
		{
			super( "HierarchyCollectionException: " + message );
		}
	}

	@Override
	public int getMessageHandlerId() 
	{
		return COMPONENT_ID_ENGINEOBJECTCOLLECTION;
	}
	
	@Override
	protected void handleUpdate( long millisSinceLastTick ) throws Exception { }

	@Override
	public void onAttachUptimeHandler( EngineComponents list ) 
	{
		// Flushes without registering, since the loop below attaches each child to the given list
		// itself.
		doQueuedAddOperation( false );
		doQueuedRemoveOperation( false );
		
		int c = mList.size();
		for( int i = 0; i < c; ++i )
		{
			list.attachUptimeHandler( mList.get( i ) );
		}

	}

	@Override
	public void onDetachUptimeHandler( EngineComponents list ) 
	{
		doQueuedAddOperation( false );
		doQueuedRemoveOperation( false );
		
		int c = mList.size();
		for( int i = 0; i < c; ++i )
		{
			list.detachUptimeHandler( mList.get( i ) );
		}
		
	}

	@Override
	public void onUptimeHandlerPauseStateChange( boolean isPaused ) 
	{
		doQueuedAddOperation( false );
		doQueuedRemoveOperation( false );
		
		EngineObject tmp;
		int c = mList.size();
		for( int i = 0; i < c; ++i )
		{
			tmp = mList.get( i );
			if( isPaused )
			{
				tmp.pauseUptimeHandler();
			}
			else
			{
				tmp.unpauseUptimeHandler();
			}
		}
	}

	@Override
	public void onPipelineRegister( ContextPipeline pipeline ) 
	{
		doQueuedAddOperation( false );
		doQueuedRemoveOperation( false );
	
		int c = mList.size();
		for( int i = 0; i < c; ++i )
		{
			pipeline.registerPipelineComponent( mList.get( i ) );
		}
	}

	@Override
	public void onPipelineUnregister( ContextPipeline pipeline ) 
	{
		doQueuedAddOperation( false );
		doQueuedRemoveOperation( false );

		int c = mList.size();
		for( int i = 0; i < c; ++i )
		{
			pipeline.unregisterPipelineComponent( mList.get( i ) );
		}
	}

	@Override
	public void onContextPipelinePauseStateChange( boolean isPaused ) 
	{
		doQueuedAddOperation( false );
		doQueuedRemoveOperation( false );

		EngineObject tmp;
		int c = mList.size();
		for( int i = 0; i < c; ++i )
		{
			tmp = mList.get( i );
			if( isPaused )
			{
				tmp.pauseContextPipeline();
			}
			else
			{
				tmp.unpauseContextPipeline();
			}
		}
	}

	/**
	 * Attaches the object to the current game context's uptime handlers and pipeline; with no
	 * context set, only mList changes.
	 */
	private void registerEngineObjectChildren( EngineObject object )
	{
		GameContext gameContext = getGameContext();
		if( gameContext != null )
		{
			gameContext.components.attachUptimeHandler( object );
			gameContext.pipeline.registerPipelineComponent( object );
		}
	}
	
	private void unregisterEngineObjectChildren( EngineObject object )
	{
		GameContext gameContext = getGameContext();
		if( gameContext != null )
		{
			gameContext.components.detachUptimeHandler( object );
			gameContext.pipeline.unregisterPipelineComponent( object );
		}
	}
}
