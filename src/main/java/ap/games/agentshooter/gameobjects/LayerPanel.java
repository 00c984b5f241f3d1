/*
 * Draws one textured panel of a scene, scaled by the current zoom factor, with an optional timed
 * fade cycle. mAllocResources fetches the bitmap named in renderOptions from the texture cache and
 * mDeallocResources drops it. renderObject fades the texture in over 500 ms from the time held in
 * _textureAllocAlphaMillis. Each frame it fills the source and destination rectangles in
 * renderOptions, and when clipChildren is set it pushes the destination's horizontal span down to
 * nested LayerPanels. processNextInstruction drives the fade behavior, and renderObject applies
 * the alpha that behavior produces.
 */
package ap.games.agentshooter.gameobjects;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.common.Util;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.AgentShooterEngineObject;
import ap.games.agentshooter.AgentShooterGameContext;
import ap.games.agentshooter.AgentShooterSoftwareRenderer;
import ap.games.agentshooter.Player;
import ap.games.engine.GameContextException;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.RendererOptions;
import ap.games.engine.video.TextureCache;

public class LayerPanel extends AgentShooterEngineObject {
	public static final int TILEMODE_TILE = 0;
	public static final int TILEMODE_STRETCH = 1;
	
	public static final int MATERIAL_TYPE_NONE = 0;
	public static final int MATERIAL_TYPE_STONE = 1;
	public static final int MATERIAL_TYPE_METAL = 2;
	public static final int MATERIAL_TYPE_WOOD = 3;
	public static final int MATERIAL_TYPE_EARTH = 4;
	
	public static final int BEHAVIOR_NONE = 0;
	public static final int BEHAVIOR_FADE = 1;
	
	public static final int BEHAVIOR_STATE_OFF = 100;
	public static final int BEHAVIOR_STATE_ON = 101;
	public static final int BEHAVIOR_STATE_TRANSITION = 102;
	
	private boolean isConfigured = false;
	public boolean clipChildren = false;
	public float minPositionX = 0.0f;
	/**
	 * Defaults to the screen width at the time the panel is constructed; a clipping LayerPanel
	 * ancestor overwrites both bounds on each render.
	 */
	public float maxPositionX = Renderer.screenWidth;
	public RendererOptions renderOptions = new RendererOptions();
	public boolean isWater = false;
	public TextureCache.BitmapHolder bitmapHolder = null;
	public int materialType = MATERIAL_TYPE_NONE;
	public boolean isCounter = false;
	
	//Uptime at which the texture fade-in started; 0 when no fade-in is running.
	public long _textureAllocAlphaMillis = 0;
	
	public int behaviorType = BEHAVIOR_NONE;
	
	public long behaviorTimeOn = 0;
	public long behaviorTimeOff = 0;
	public long behaviorTransitionTime = 0;
	public int behaviorState = BEHAVIOR_STATE_OFF;
	/**
	 * The state the current transition is heading for, alongside the millis spent so far in the
	 * current state.
	 */
	private int _behaviorStateDesired = BEHAVIOR_STATE_OFF;
	private long _behaviorTicks = 0;
	private float myAlpha = 1f;
	
	/**
	 * Drawn once per instance and never copied, so a clone gets its own value.
	 */
	public final int uniqueid = Util.getRandom(Integer.MAX_VALUE);
	
	public LayerPanel() {
		super(true);
	}

	@Override
	protected void processNextInstruction(long millisSinceLastTick)
			throws GameContextException {
		switch (behaviorType) {
		case BEHAVIOR_FADE:
			doBehaviorFade(millisSinceLastTick);
			break;
		}
	}
	
	/**
	 * Cycles OFF, fade in, ON, fade out. Each steady state holds until its time is exceeded, then
	 * the transition interpolates alpha over behaviorTransitionTime. Ticks restart at zero on each
	 * state change, so the overshoot past a threshold is dropped.
	 */
	private final void doBehaviorFade(long millisSinceLastTick) {
		_behaviorTicks += millisSinceLastTick;
		switch (behaviorState) {
		case BEHAVIOR_STATE_OFF:
			myAlpha = 0;
			if (_behaviorTicks > behaviorTimeOff) {
				_behaviorStateDesired = BEHAVIOR_STATE_ON;
				_behaviorTicks = 0;
				behaviorState = BEHAVIOR_STATE_TRANSITION;
			}
			break;
		case BEHAVIOR_STATE_ON:
			myAlpha = 1;
			if (_behaviorTicks > behaviorTimeOn) {
				_behaviorStateDesired = BEHAVIOR_STATE_OFF;
				_behaviorTicks = 0;
				behaviorState = BEHAVIOR_STATE_TRANSITION;
			}
			break;
		case BEHAVIOR_STATE_TRANSITION:
			if (_behaviorStateDesired == BEHAVIOR_STATE_OFF) {
				// Linear in elapsed ticks: with behaviorTransitionTime 400 and 100 ticks elapsed,
				// fading out gives 1 - 100/400 = 0.75 and fading in gives 0.25.
				myAlpha = 1f - ((float) _behaviorTicks) / behaviorTransitionTime;
			} else {
				myAlpha = ((float) _behaviorTicks) / behaviorTransitionTime;
			}
			if (_behaviorTicks > behaviorTransitionTime) {
				// Snaps to the exact end value, because the last interpolated alpha can lie past 0
				// or 1.
				myAlpha = _behaviorStateDesired == BEHAVIOR_STATE_OFF ? 0 : 1;
				behaviorState = _behaviorStateDesired;
				_behaviorStateDesired = BEHAVIOR_STATE_OFF;
				_behaviorTicks = 0;
			}
			break;
		}
	}
	
	@Override
	public AgentShooterEngineObject cloneObject() {
		LayerPanel clone = new LayerPanel();
		copyObject(clone);
		return clone;
	}

	@Override
	protected void mCopyObject(AgentShooterEngineObject copyTo) {
		mCopyObject((LayerPanel) copyTo);
	}
	
	/**
	 * Configuration, behavior settings, material flags and the shared bitmap are copied. Behavior
	 * timers and state keep their defaults. renderOptions is deep-copied so clones do not share draw
	 * rectangles.
	 */
	protected void mCopyObject(LayerPanel copyTo) {
		copyTo.isConfigured = this.isConfigured;
		copyTo.clipChildren = this.clipChildren;
		copyTo.minPositionX = this.minPositionX;
		copyTo.maxPositionX = this.maxPositionX;
		copyTo.renderOptions = new RendererOptions(this.renderOptions);
		copyTo.isWater = this.isWater;
		copyTo.bitmapHolder = this.bitmapHolder;
		copyTo.materialType = this.materialType;
		copyTo.isCounter = this.isCounter;
		copyTo.behaviorType = this.behaviorType;
		copyTo.behaviorTimeOn = this.behaviorTimeOn;
		copyTo.behaviorTimeOff = this.behaviorTimeOff;
		copyTo.behaviorTransitionTime = this.behaviorTransitionTime;
	}
	
	@Override
	protected void renderObject(AgentShooterSoftwareRenderer renderer, Player player)
			throws RendererException {
		final float oX = position.getX();
		final float oY = position.getY();
		if (bitmapHolder != null) {
			renderOptions.flipX = renderOptions.flipX;
			
			if (renderOptions.tileMode == Renderer.TILE_MODE_TILE) {
				// Tiled bitmaps take the zoom factor as their scale; other tile modes keep
				// whatever scale they already had.
				renderOptions.scale = AgentConstants.currentZoomFactor;
			}
			
			if (_textureAllocAlphaMillis != 0) {
				// Fade-in over 500 ms, capped at the panel's own alpha. With myAlpha 1, 250 ms
				// after the start gives 0.5. Once it reaches myAlpha, the start time is cleared
				// and later frames use myAlpha directly.
				renderer.alpha = Math.max(0f, Math.min(myAlpha, (uptime - _textureAllocAlphaMillis) / 500f));
				if (renderer.alpha >= myAlpha)
					_textureAllocAlphaMillis = 0;
			} else {
				renderer.alpha = myAlpha;
			}
			
			renderer.drawBitmap(bitmapHolder, getSrcTempCoordinates((int) oX, (int) oY), 
					getDestTempCoordinates(oX, oY), renderOptions);
			
			// Restores full alpha so the renderer's next draw is not dimmed by this panel's fade.
			renderer.alpha = 1f;
		}
	}

	@Override
	protected void mAllocResources(AgentShooterGameContext gameContext) throws Exception {
		// Loads only when no bitmap is held and a resource name is set; isWater is passed to the
		// texture cache lookup.
		if (bitmapHolder == null && renderOptions.bitmapResourceName != null) {
			setHolder(gameContext.textures.get(renderOptions.bitmapResourceName, isWater));
			renderOptions.bitmapResId = bitmapHolder.resourceId;
			isConfigured = true;
		}
	}
	
	private final void setHolder(TextureCache.BitmapHolder holder) {
		// Only unset sizes (zero or negative) take the bitmap's size, so sizes configured on the
		// panel keep priority.
		if (dimensions.width <= 0)
			dimensions.width = holder.width;
		if (dimensions.height <= 0)
			dimensions.height = holder.height;
		
		bitmapHolder = holder;
	}
	
	@Override
	protected void mDeallocResources() {
		// Keeps the resource name, so a later mAllocResources can reload this panel's
		// texture.
		if (bitmapHolder != null) {
			isConfigured = false;
			renderOptions.bitmapResId = 0;
			bitmapHolder = null;
		}
	}
	
	/**
	 * Covers the panel's size from the bitmap origin, truncated to int: a width of 64.7 gives a
	 * right edge of 64. The rectangle returned is the one held in renderOptions, and each call
	 * overwrites it.
	 */
	protected Rect getSrcTempCoordinates(final int oX, final int oY) {
		renderOptions.rectSrc.left = 0;
		renderOptions.rectSrc.top = 0;
		renderOptions.rectSrc.right = (int) (renderOptions.rectSrc.left + dimensions.width);
		renderOptions.rectSrc.bottom = (int) (renderOptions.rectSrc.top + dimensions.height);
		return renderOptions.rectSrc;
	}
	
	protected RectF getDestTempCoordinates(final float oX, final float oY) {
		// Position and size are both scaled by the zoom factor: with zoom 2, x 10 and width 50,
		// left is 20 and right is 20 + 100 = 120.
		renderOptions.rectDest.left = AgentConstants.currentZoomFactor * (oX);
		renderOptions.rectDest.top = AgentConstants.currentZoomFactor * (oY);
		renderOptions.rectDest.right = renderOptions.rectDest.left + (dimensions.getWidth() * AgentConstants.currentZoomFactor);
		renderOptions.rectDest.bottom = renderOptions.rectDest.top + (dimensions.getHeight() * AgentConstants.currentZoomFactor);
		if (clipChildren) {
			//Push the max clip to children
			pushMaxPositionToChildren(this, renderOptions.rectDest.left, renderOptions.rectDest.right);
		}
		return renderOptions.rectDest;
	}

	/**
	 * Recurses only through LayerPanel children; any other child, and everything beneath it, keeps
	 * its own bounds.
	 */
	private void pushMaxPositionToChildren(LayerPanel obj,
			float minPositionX, float maxPositionX) {
		final int c = obj.children.size();
		
		for (int i = 0; i < c; i++) {
			final AgentShooterEngineObject child = (AgentShooterEngineObject) obj.children.get(i);
			if (child instanceof LayerPanel) {
				final LayerPanel childConvert = (LayerPanel) child;
				childConvert.maxPositionX = maxPositionX;
				childConvert.minPositionX = minPositionX;
				pushMaxPositionToChildren(childConvert, minPositionX, maxPositionX);
			}
		}
	}

	@Override
	protected void disposeInternals() {
		// Drops the references to the shared bitmap and the render options.
		bitmapHolder = null;
		renderOptions = null;
	}
}
