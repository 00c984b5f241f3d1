/*
 * Abstract base for the engine's renderers, with static state shared by all of them.
 * calcScreenSize works out a virtual screen 320 units high whose width follows the real aspect
 * ratio, capped at 677. Each public draw method runs the doPaintSetup hook and then the matching
 * abstract m-prefixed method that a subclass implements. render resets the debug line counter and
 * then calls draw. bitmapOptions is also used by BitmapFactory when it decodes resources.
 */
package ap.games.engine.video;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.PathShape;
import android.view.SurfaceView;

import ap.games.engine.EngineComponent;
import ap.games.engine.GameContext;

import java.util.ArrayList;

public abstract class Renderer extends EngineComponent 
{
	/**
	 * Bounds of the virtual screen used by calcScreenSize.
	 */
    public static final float MAX_SCREEN_WIDTH = 677f;
	/**
	 * Fixed virtual height; calcScreenSize resets screenHeight to this every time it runs.
	 */
	public static final float REQUIRED_SCREEN_HEIGHT = 320f;
	
	// TEMPLATE CONSTANTS

	public static final int TILE_MODE_FILL = 	"fill".hashCode();
	/**
	 * Stored as hash codes of the mode names, so a mode string's hashCode can be compared directly
	 * with these constants.
	 */
	public static final int TILE_MODE_TILE = 	"tile".hashCode();
	public static final int TILE_MODE_STRETCH = "stretch".hashCode();
	
	/**
	 * Anchor names are hashed the same way as the tile modes.
	 */
	public static final int ANCHOR_MODE_TOPLEFT  		= "topleft".hashCode();
	public static final int ANCHOR_MODE_TOPRIGHT 		= "topright".hashCode();
	public static final int ANCHOR_MODE_CENTER 			= "center".hashCode();
	public static final int ANCHOR_MODE_BOTTOMLEFT 		= "bottomleft".hashCode();
	public static final int ANCHOR_MODE_BOTTOMRIGHT 	= "bottomright".hashCode();
	
	/**
	 * Values passed to the constructor as graphicsMode.
	 */
	public static final int GRAPHICS_MODE_SOFTWARE = 1;
	public static final int GRAPHICS_MODE_HARDWARE = 2;
	
	// Global settings
	public static float androidDensity = 1f;
	public static float screenWidth = 533f;
	public static float screenHeight = REQUIRED_SCREEN_HEIGHT;
	/**
	 * Real screen size in device pixels. Both start at zero, and float division by zero gives NaN
	 * or infinity rather than throwing, so they need values before the ratio methods or
	 * calcScreenSize run.
	 */
	public static float realScreenWidth = 0f;
	public static float realScreenHeight = 0f;
	public static float zoom = 1f;
	public static float pixelMultiplier = 1f;
	public static float pixelScale = 1f;
	/**
	 * 1 selects the single-page width rule and 2 the double-page rule; any other value leaves the
	 * width as it was, apart from the cap.
	 */
	public static int numberOfViews = 1;
	public static int canvasRotation = 0;
	public static float globalAlpha = 0f;
	
	public static float globalBlur = 1f;
	public static final RectF screenDst = new RectF();
	public static float globalGrayScale = 0f;
	/**
	 * The virtual screen rectangle, refreshed by calcScreenSize.
	 */
	public static final RectF screen = new RectF();
	/**
	 * Shared decode options; BitmapFactory.getBitmap(Resources, int) turns off inDither and
	 * inScaled on this object, and the change stays for every later user.
	 */
	public static android.graphics.BitmapFactory.Options bitmapOptions = new android.graphics.BitmapFactory.Options();
	
	/**
	 * Example: one view, realScreenHeight 720 and screenHeight 320 gives 2.25 device pixels per
	 * virtual unit. With more than one view, the real height is divided by the virtual width
	 * instead.
	 */
	public static final float getCalculatedDensity()
    {
		return ( numberOfViews==1? realScreenHeight/screenHeight : realScreenHeight/screenWidth);
    }
    
    public static final float getRealAspectRatio()
    {
    	return realScreenWidth/realScreenHeight;
    }
    
    public static final float getCalcAspectRatio()
    {
    	return screenWidth/screenHeight;
    }

    /**
     * Example: a 1280x720 screen with one view gives 320 * 1.778 = 568.9, under the cap, so it is
     * kept. A 2520x1080 screen gives 746.7, which is capped to 677. Two views give 320 * 1.5 =
     * 480.
     */
    public static final void calcScreenSize()
    {	
		Renderer.screenHeight = REQUIRED_SCREEN_HEIGHT;
		
		if(Renderer.numberOfViews==1)
		{
			// single page model
			Renderer.screenWidth = (screenHeight * getRealAspectRatio());		
		}
		else if(numberOfViews==2)
		{
			// double page model
			Renderer.screenWidth = (screenHeight * 1.5f);
		}
		
		// Bound the width
		Renderer.screenWidth = Math.min(Renderer.screenWidth, MAX_SCREEN_WIDTH);
		
    	// The rectangle is set last so that it holds the capped width.
    	screen.set(0f,0f,screenWidth, screenHeight);
    }

	public int graphicsMode;
	/**
	 * Reset by render and incremented by drawDebugText before mDrawDebugText runs, so the first
	 * debug line of a frame sees 1.
	 */
	protected int debugCount = 0;
	/**
	 * Shared paint used for measuring and by setAlpha; dispose sets it to null, so those methods
	 * must not run after dispose.
	 */
	public Paint mPaint = new Paint();
	public int color = 0;
	public float lineWidth = 1f;
	public float saturation = 1f;
	public float alpha = 0f;
	public float contrast = 0f;
	public float textSize = 0f;
	public float textScaleX = 0f;
	public float textSkewX = 0f;
	
	public boolean ignoreGlobalAlpha = false;
	public boolean ignorePixelMultipliers = false;
	
	public abstract SurfaceView getView();
	
	public abstract void setOnSurfaceReadyHandler(OnSurfaceReadyHandler handler);
	
	public abstract void setViewGameContext(GameContext gameContext);
	
	public abstract void saveScreenshot(String filename, boolean includSoftKeys);
	
	protected abstract void draw() throws Exception;
	
	public abstract void setBlur(float blurRadius);
	
	public abstract void setGrayScale(boolean grayscale);
	
	public abstract boolean isGrayScale();
	
	public void pauseView(){}
	public void resumeView(){}
	
	public float spinCanvas = 0f;
	
	public Renderer(int mode)
	{
		this.graphicsMode = mode;
	}
	
	public void configureIterationConstants()
	{
	}
    
	/**
	 * Each frame starts with the debug counter at zero, then the subclass draws.
	 */
	public void render() throws Exception 
	{
		// Reset the debug line counter
		debugCount = 0;
		draw();
	}
	
	public void drawShape(ArrayList<PointF> points, float x, float y, RendererOptions rendererOptions) throws RendererException
	{
		doPaintSetup();
		mDrawShape(points, x, y, rendererOptions);
	}
	
	public void drawBitmapInShape(TextureCache.BitmapHolder resource, PathShape shape, float x, float y, RendererOptions rendererOptions) throws RendererException
	{
		// Unwraps the holder without a null check, so resource must not be null here, unlike the
		// drawBitmap overloads.
		drawBitmapInShape(resource.getBitmap(), shape, x, y, rendererOptions);
	}
	
	public void drawBitmapInShape(int resourceid, PathShape shape, float x, float y, RendererOptions rendererOptions) throws RendererException
	{
		// Resolves the id through the game context's textures and passes the result on to another
		// overload.
		drawBitmapInShape(mGameContext.textures.getById(resourceid), shape, x, y, rendererOptions);
	}
	
	public void drawBitmapInShape(Bitmap resource, PathShape shape, float x, float y, RendererOptions rendererOptions) throws RendererException
	{
		doPaintSetup();
		mDrawBitmapInShape(resource, shape, x, y, rendererOptions);
	}
	
    protected abstract void mDrawBitmapInShape(Bitmap resource, PathShape shape, float x, float y, RendererOptions options) throws RendererException;
	
    public void drawBitmap(int resourceid, float x, float y)  throws RendererException
    {
    	drawBitmap(resourceid, x, y, null);
    }
    
    public void drawBitmap(int resourceid, float x, float y, RendererOptions rendererOptions)  throws RendererException
    {
    	doPaintSetup();
    	mDrawBitmap(resourceid, x, y, rendererOptions);
    }
    
    public void drawBitmap(int resourceid, Rect rectSrc, RectF rectDst) throws RendererException
    {
    	drawBitmap(resourceid, rectSrc, rectDst, null);
    }
    
    public void drawBitmap(int resourceid, Rect rectSrc, RectF rectDst, RendererOptions rendererOptions) throws RendererException
    {
    	doPaintSetup();
    	mDrawBitmap(resourceid, rectSrc, rectDst, rendererOptions);
    }
    
    /**
     * Setup runs here and again in the four-argument overload; a null resource still runs setup
     * once but draws nothing.
     */
    public void drawBitmap(TextureCache.BitmapHolder resource, float x, float y) throws RendererException
    {
    	doPaintSetup();
    	
    	if(resource!= null)
    	{
    		drawBitmap(resource, x, y, null);
    	}
    }
    
    public void drawBitmap(TextureCache.BitmapHolder resource, float x, float y, RendererOptions rendererOptions) throws RendererException
    {
    	doPaintSetup();
    	
    	if(resource!= null)
    	{
    		mDrawBitmap(resource, x, y, rendererOptions);
    	}
    }
    
    /**
     * Checks for null before delegating, so a null resource skips paint setup as well.
     */
    public void drawBitmap(TextureCache.BitmapHolder resource, Rect rectSrc, RectF rectDst) throws RendererException
    {
    	if(resource != null)
    	{
    		drawBitmap(resource, rectSrc, rectDst, null);
    	}
    }
    
    public void drawBitmap(TextureCache.BitmapHolder resource, Rect rectSrc, RectF rectDst, RendererOptions rendererOptions) throws RendererException
    {
    	doPaintSetup();
    	
    	if(resource != null)
    	{
    		mDrawBitmap(resource, rectSrc, rectDst, rendererOptions);
    	}
    }
    
    public void drawBitmapQuad(TextureCache.BitmapHolder texture, float[] verts) throws RendererException
    {
    	doPaintSetup();
    	mDrawBitmapQuad(texture, verts);
    }
    
    public void drawBitmapQuad(int resourceId, float[] verts) throws RendererException
    {
    	doPaintSetup();
    	mDrawBitmapQuad(resourceId, verts);
    }
    
    public final void drawCircle(float x, float y, float radius, float strokeWidth) throws RendererException
    {
    	doPaintSetup();
    	mDrawCircle(x, y, radius, strokeWidth);
    }
    
    /**
	 * Draws debug text; each call advances the debug line counter.
	 * 
	 * @param debugText Concatenated debug output
	 */
    public void drawDebugText(String debugText) throws RendererException
    {
    	doPaintSetup();
    	debugCount++;
    	mDrawDebugText(debugText);
    }
    
    public void drawLine(float x1, float y1, float x2, float y2) throws RendererException
    {
    	doPaintSetup();
    	mDrawLine(x1, y1, x2, y2);
    }
    
    public void drawLine(float lineWidth, float x1, float y1, float x2, float y2) throws RendererException
    {
    	doPaintSetup();
    	mDrawLine(lineWidth, x1, y1, x2, y2);
    }
    
    public void drawRect(float left, float top, float right, float bottom) throws RendererException
    {
    	doPaintSetup();
    	mDrawRect(left, top, right, bottom);
    }
    
    public void drawRect(RectF rect) throws RendererException
    {
    	drawRect(rect.left, rect.top, rect.right, rect.bottom);
    }
    
    public final void drawText(String value, float left, float top) throws RendererException
    {
    	doPaintSetup();
    	mDrawText(value, left, top);
    }
    
    public final void drawText(char[] chars, float left, float top) throws RendererException
    {
    	doPaintSetup();
    	mDrawText(chars, left, top);
    }
    
    public final void drawText(CharSequence chars, float left, float top) throws RendererException
    {
    	doPaintSetup();
    	mDrawText(chars, left, top);
    }
    
    /**
     * Writes textSize and textScaleX into the shared paint before measuring, and they stay set
     * there afterwards.
     */
    public float getTextWidth(String value)
    {
    	mPaint.setTextSize(textSize);
    	mPaint.setTextScaleX(textScaleX);
    	return mPaint.measureText(value);
    }
    
    public float getTextWidth(char[] value)
    {
    	mPaint.setTextSize(textSize);
    	mPaint.setTextScaleX(textScaleX);
    	return mPaint.measureText(value, 0, value.length);
    }
    
    public float getTextWidth(CharSequence value)
    {
    	mPaint.setTextSize(textSize);
    	mPaint.setTextScaleX(textScaleX);
    	return mPaint.measureText(value, 0, value.length());
    }
    
    protected abstract void mDrawShape(
    		ArrayList<PointF> points,
    		float x,
    		float y,
    		RendererOptions options
    		) throws RendererException;
    
    protected abstract void mDrawBitmap(
    		TextureCache.BitmapHolder resource, 
    		float x, 
    		float y,
    		RendererOptions rendererOptions
    ) throws RendererException;
    
    protected abstract void mDrawBitmap(
    		int resourceid, 
    		float x, 
    		float y,
    		RendererOptions rendererOptions
    ) throws RendererException;
    
    protected abstract void mDrawBitmapQuad(TextureCache.BitmapHolder resource, float[] vertices) throws RendererException;
    
    protected abstract void mDrawBitmapQuad(int resourceid, float[] vertices) throws RendererException;
    
    protected abstract void mDrawBitmap(
    		TextureCache.BitmapHolder resource, 
    		Rect rectSrc, 
    		RectF rectDst,
    		RendererOptions rendererOptions
    ) throws RendererException;
    
    protected abstract void mDrawBitmap(
    		int resourceid, 
    		Rect rectSrc, 
    		RectF rectDst, 
    		RendererOptions rendererOptions
    ) throws RendererException;
    
    protected abstract void mDrawCircle(
    		float x, 
    		float y,
    		float radius,
    		float lineWidth
    ) throws RendererException;
   
    protected abstract void mDrawLine(float x1, float y1, float x2, float y2) throws RendererException;
    
    protected abstract void mDrawLine(float lineWidth, float x1, float y1, float x2, float y2) throws RendererException;
    
    protected abstract void mDrawRect(float left, float top, float right, float bottom) throws RendererException;
    
    protected abstract void mDrawDebugText(String debugText) throws RendererException;
    
    protected abstract void mDrawText(String value, float left, float top) throws RendererException;
    
    protected abstract void mDrawText(char[] chars, float left, float top) throws RendererException;
    
    protected abstract void mDrawText(CharSequence chars, float left, float top) throws RendererException;
    
	@Override
	public void dispose()
	{
		super.dispose();
		mPaint = null;
	}
	
	// Hook for subclasses to prepare paint state before each draw call.
	protected void doPaintSetup()
	{
		// no-op
	}
	
	@Override
    public int getMessageHandlerId()
    {
    	return COMPONENT_ID_RENDERER;
    }
	
	/**
	 * The renderer does no work per update; drawing happens only through render.
	 */
	@Override
	protected void handleUpdate(long dt) throws Exception
	{
		
	}
	
	/**
	 * Values above 1 are capped, then scaled to the 0-255 range: 0.5 gives 127.5, truncated to
	 * 127.
	 */
	protected final void setAlpha(float value)
	{
		int alpha = (int) (255 * Math.min(value, 1f));
		mPaint.setAlpha(alpha);
	}
}
