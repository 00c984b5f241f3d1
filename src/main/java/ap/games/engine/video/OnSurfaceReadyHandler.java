/*
 * Callbacks a game view sends when its surface becomes ready or changes.
 */
package ap.games.engine.video;

public interface OnSurfaceReadyHandler 
{
	public abstract void onSurfaceReady();
	
	public abstract void onSurfaceChanged();
}
