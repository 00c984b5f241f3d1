package ap.games.agentengine.gameobjects.templates;

import ap.games.agentengine.SpritePoolCache;

public interface Sprite {
	
	/**
	 * Copies the state of another sprite into this one, so pooled sprites can be reused.
	 */
	public void copySprite(Sprite s);
	
	public void setPool(SpritePoolCache.SpritePool pool);

	/**
	 * Produces a new sprite from this one; see copySprite for state transfer.
	 */
	public Sprite cloneSprite();

	public void dispose();

	/**
	 * Clears all fields.
	 */
	public void resetAllFields();

	/**
	 * Any resources created by the Sprite during its lifetime should be
	 * deallocated.
	 */
	public void deallocResources();

	/**
	 * Returns the Sprite back to its pool
	 */
	public void returnToPool();

	/**
	 * Returns the Sprite's pool
	 */
	public SpritePoolCache.SpritePool getPool();
	
	public String getSpriteName();
	
	public int getSpriteHashcode();
	
}
