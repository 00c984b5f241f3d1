/*
 * Stores a polygon as an ordered list of points, plus a tree of child polygons, for hit testing
 * and debug drawing. pointInMap undoes any flip and then the scale on a screen point, and runs an
 * even-odd ray test against the points. render applies the same scale, flip, offset and zoom
 * forward to draw each edge, and visits the children when deep is set. A child's parent link is
 * set only when it is added through the children collection, and dispose tears the whole subtree
 * down.
 */
package ap.games.agentengine;

import android.graphics.PointF;

import ap.common.Convert;
import ap.games.engine.IPlayer;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;

import java.util.ArrayList;

public final class CollisionMap {
	public final float multiplier;
	public final String name;
	public final int id;
	public final int type;
	
	/**
	 * Each type is the hash code of a fixed word, so types compare as plain ints; the no-argument
	 * constructor and a type of 0 both give UNKNOWN.
	 */
	public final static int COLLISION_MAP_TYPE_UNKNOWN = "unknown".hashCode();
	public final static int COLLISION_MAP_TYPE_HEAD	= "head".hashCode();
	public final static int COLLISION_MAP_TYPE_BODY	= "body".hashCode();
	public final static int COLLISION_MAP_TYPE_LIMB	= "limb".hashCode();

	/**
	 * Stays null for a root map; syncParent sets it when this map is added to another map's
	 * children, and dispose clears it.
	 */
	private CollisionMap _parent = null;
	public final ArrayList<PointF> points = new ArrayList<PointF>();
	/**
	 * The collection is built with this map as its parent, so each map added to it gets its
	 * _parent pointed here.
	 */
	public final CollisionMapCollection children = new CollisionMapCollection(this);
	
	public class CollisionMapException extends Exception {
		private static final long	serialVersionUID	= 7977264276908511098L;
		
		private CollisionMapException(final String message) {
			super(message);
		}
	}
	
	public class CollisionMapCollection {
		private ArrayList<CollisionMap> _maps = new ArrayList<CollisionMap>();
		
		private CollisionMap _parent = null;
		public CollisionMapCollection(final CollisionMap parent) {
			_parent = parent;
		}
		
		/**
		 * map must be non-null, because syncParent is called on it after it is already in the
		 * list; adding one map to a second collection moves its parent link to the later owner.
		 */
		public void add(final CollisionMap map) {
			_maps.add(map);
			map.syncParent(_parent);
		}
		
		public CollisionMap getParent() {
			return _parent;
		}
		
		public int size() {
			return _maps.size();
		}
		
		/**
		 * An index at or past the end gives null, while a negative index still throws from
		 * ArrayList.
		 */
		public CollisionMap get(final int index) {
			return ((_maps.size()) > index) ? _maps.get(index) : null;
		}
		
		/**
		 * Disposes each child map recursively and then nulls the list, so the collection must not
		 * be used after this.
		 */
		private void dispose() {
			_parent = null;
			if (_maps != null){
				int c = _maps.size();
				for (int i=0;i<c;i++){
					_maps.get(i).dispose();
				}
				_maps.clear();
				_maps = null;
			}
		}
		
	}
	
	public CollisionMap() {
		multiplier = 1f;
		name = null;
		id = 0;
		type = CollisionMap.COLLISION_MAP_TYPE_UNKNOWN;
	}
	public CollisionMap(final float multiplier, final String name, final int type) {
		this.multiplier = multiplier;
		this.name = name;
		// The id is the name's hash, so a lookup by int id matches any map with an equal name, and
		// unnamed maps all share id 0.
		this.id = (this.name != null) ? this.name.hashCode() : 0;
		this.type = (type != 0) ? type : CollisionMap.COLLISION_MAP_TYPE_UNKNOWN;
	}
	
	public final void add(final float x, final float y) {
		add(new PointF(x,y));
	}
	
	public final void add(final PointF point) {
		this.points.add(point);
	}
	
	/**
	 * Out-of-range indexes at the top give null rather than throwing.
	 */
	public final PointF getPoint(final int index) {
		return (points.size() > index) ? points.get(index) : null;
	}
	
	public final int size() {
		return points.size();
	}
	
	public final CollisionMap getParent() {
		return _parent;
	}
	
	// Even-odd ray casting test against the polygon in unscaled map coordinates
	public final boolean pointInMap(float x, float y, float scalefactor, final boolean flipX, final boolean flipY, final float width, final float height) {
		CollisionMap map = this;
		int polySides = map.size();
		
		boolean ret = false;
		// Flipping happens in screen space before the divide, mirroring render, which flips after
		// scaling: with width 100 and scale 2, point x 10 draws at 100-20=80, and a test at x 80
		// maps back to (100-80)/2=10.
		if (flipX) 
			x = width - x;
		
		if (flipY)
			y = height - y;
		
		x = x / scalefactor;
		y = y / scalefactor;
		
        // j trails i and starts at the last vertex, so every edge is visited, including the
        // closing one; with no points the loop is skipped and the result is false.
        for (int i = 0, j = polySides - 1 ; i < polySides ; j = i++) {
        	
			// The half-open test counts a vertex that lies exactly at height y only once, and it
			// rejects horizontal edges, so the next line never divides by zero.
			if (	(map.getPoint(i).y <= y && y < map.getPoint(j).y) ||
					(map.getPoint(j).y <= y && y < map.getPoint(i).y))
			{
				// Computes the x where the edge crosses the horizontal line through y, and flips
				// ret when the point lies left of it; for an edge from (0,0) to (10,10) and y 5
				// the crossing is at x 5.
				if (x < (map.getPoint(j).x - map.getPoint(i).x) * (y - map.getPoint(i).y) / (map.getPoint(j).y - map.getPoint(i).y) + map.getPoint(i).x) {
					if (ret) {
						ret = false;
					} else {
						ret = true;
					}
		
				}
			}
        }
        
		return ret;

	}
	
    
    /**
     * Draws in Constants.Colors.red.
     */
    public final void render(final Renderer renderer, final IPlayer player, final float offsetX, final float offsetY, final float scalefactor,
    		final boolean flipX, final boolean flipY, final float width, final float height,
    		final boolean deep) throws RendererException {
    	this.render(renderer, player, offsetX, offsetY, scalefactor, flipX, flipY, width, height, deep, Constants.Colors.red);
    	
    }
    
    public final void render(final Renderer renderer, final IPlayer player, final float offsetX, final float offsetY, final float scalefactor,
    		final boolean flipX, final boolean flipY, final float width, final float height,
    		final boolean deep, final int color) throws RendererException {
    	int polySides = this.size();
    	float xpos, ypos, xpos2, ypos2;
    	// The color is set once on the shared renderer for every edge; children drawn in deep mode
    	// go through the overload without a color, so they use Constants.Colors.red whatever color
    	// was passed here.
    	renderer.color = color;
        for (int i = 0; i < polySides; i++) {
        	// Wrapping next back to 0 draws the closing edge from the last point to the first.
        	int next = i+1;
        	if (next >= polySides)
        		next = 0;

        	// The order is scale, then flip within width or height, then offset, then the global
        	// Renderer.zoom; pointInMap undoes only the flip and the scale.
        	xpos = ((flipX ? (width-(getPoint(i).x * scalefactor)) : (getPoint(i).x * scalefactor)) + offsetX) * Renderer.zoom;
			ypos = ((flipY ? (height-(getPoint(i).y * scalefactor)) : (getPoint(i).y * scalefactor)) + offsetY) * Renderer.zoom;
			
			xpos2 = ((flipX ? (width-(getPoint(next).x * scalefactor)) : (getPoint(next).x * scalefactor)) + offsetX) * Renderer.zoom;
			ypos2 = ((flipY ? (height-(getPoint(next).y * scalefactor)) : (getPoint(next).y * scalefactor)) + offsetY) * Renderer.zoom;
			
	    	renderer.drawLine(xpos, ypos, xpos2, ypos2);
        }
        
        if (deep && children.size() > 0) {
        	for (int x=0;x<children.size();x++) {
        		children.get(x).render(renderer, player, offsetX, offsetY, scalefactor,
        				flipX, flipY, width, height, deep);
        	}
        }
    }
    
	/**
	 * CollisionMapCollection.add is the only caller, which lets the inner collection reach this
	 * private setter.
	 */
	private final void syncParent(final CollisionMap parent) {
		this._parent = parent;
	}
	
	@Override
	public final String toString() {
		final StringBuffer ret = new StringBuffer();
		// Produces text such as CollisionMap "name" {[x,y],[x,y]}, with the name part left out
		// when name is null.
		ret.append(this.getClass().getSimpleName());
		if (name != null)
			ret.append(" \""+this.name+"\"");
		ret.append(" {");
		PointF point = null;
		int c = points.size();
		for (int i=0;i<c;i++) {
			point = points.get(i);
			if (i > 0)
				ret.append(",");
			ret.append("["+Convert.toString(point.x,2)+","+Convert.toString(point.y,2)+"]");
		}
		ret.append("}"); 
		return ret.toString();
	}
	
	/**
	 * Only the points and the subtree are released; this map is not removed from its parent's
	 * collection, and its final fields keep their values.
	 */
	public final void dispose() {
		this._parent = null;
		
		if (points != null)
			points.clear();
		
		if (children != null)
			children.dispose();
	}
}
