/*
 * Draws the agent game's frames with Android's software Canvas, on top of the shared Renderer
 * base. Every drawing primitive writes into mCanvas through the base class's mPaint, after scaling
 * coordinates by either the device density or pixelMultiplier, and usually zoom as well.
 * Subclasses supply the canvas locking, the frame drawing and the posting steps, so a frame runs
 * lockCanvas, then the drawing calls, then unlockCanvasAndPost. Grayscale, resampling and alpha
 * all work by changing the shared mPaint, which doPaintSetup rebuilds from the per-iteration
 * fields. dispose releases the view, the cached Canvas objects and the render bitmap, then hands
 * over to the subclass's disposeInternal.
 */
package ap.games.agentengine;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Environment;
import android.util.FloatMath;

import ap.common.Util;
import ap.games.engine.GameContext;
import ap.games.engine.IGamePlayScreen;
import ap.games.engine.IPlayer;
import ap.games.engine.video.OnSurfaceReadyHandler;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.RendererOptions;
import ap.games.engine.video.SWGameView;
import ap.games.engine.video.TextureCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Subclasses fill in mDraw, mLockCanvas, postCanvas and disposeInternal; most primitives are final
 * so the paint and scaling rules stay the same for all of them.
 */
@SuppressWarnings("deprecation")
public abstract class AgentSoftwareRenderer extends Renderer {

	/**
	 * Supplies the Android context and the surface-ready handler when getView first builds the
	 * view; cleared in dispose.
	 */
	protected IGamePlayScreen gameScreen = null;
	/**
	 * Built lazily by getView; pauseView and resumeView use it directly, so getView must have run
	 * before them.
	 */
	protected SWGameView view = null;
	
	/**
	 * This class only reads it in saveScreenshot and recycles it in dispose.
	 */
	protected Bitmap mRenderBitmap = null;
	/**
	 * The canvas handed back to the surface holder; unlockCanvasAndPost clears it after posting.
	 */
	protected Canvas mMainCanvas = null;
	/**
	 * Every primitive below draws into this canvas, not into mMainCanvas directly.
	 */
	protected Canvas mCanvas = null;
	
	/**
	 * Scratch objects kept for reuse; mPath is reset at the start of each mDrawShape call.
	 */
	protected RectF mRectDest = new RectF();
	protected Rect mRectSrc = new Rect();	
	protected Rect mScreenSrc = new Rect();
	protected Path mPath = new Path();
	
	/**
	 * Cached by mDrawBitmapInShape and rebuilt only when a different bitmap object arrives.
	 */
	protected BitmapShader mViewPortShader = null;
	private Bitmap mViewPortShaderBitmap = null;
	protected ShapeDrawable mViewPortShapeDrawable = null;
	
	/**
	 * Built on the first call that turns grayscale on, then reused by later toggles and by
	 * combinePaintAndDrawable.
	 */
	private ColorMatrix mGrayScaleColorMatrix = null;
	private ColorMatrixColorFilter mGrayScaleColorMatrixColorFilter = null;
	
	private boolean mIsGrayscale = false;
	
	/**
	 * When true, enableResampleFilter does nothing, while disableResampleFilter still turns
	 * filtering off.
	 */
	protected boolean mDisableAllResampling = false;
	
	public static final String SCREENSHOT_FILENAME = "screenshot_";
	/**
	 * Suffix for screenshot names; it advances only after a compress that did not throw.
	 */
	public int fileCounter = 0;
	
	/**
	 * Fixes the base renderer to software graphics mode.
	 */
	public AgentSoftwareRenderer(IGamePlayScreen gameScreen) {
		super(GRAPHICS_MODE_SOFTWARE);
		this.gameScreen = gameScreen;		
	}	

	//Blur effects are not supported in canvas rendering
	@Override
	public final void setBlur(float blurRadius) {}

	@Override
	public final boolean isGrayScale() {
		return mIsGrayscale;
	}
	/**
	 * A saturation of 0.1 keeps a tenth of the original colour rather than full gray. doPaintSetup
	 * clears mPaint's colour filter, so on mPaint the effect lasts only until the next setup;
	 * drawables get it again through combinePaintAndDrawable.
	 */
	@Override
	public final void setGrayScale(boolean isGrayScale) {
		if (mGrayScaleColorMatrix == null && isGrayScale) {
			mGrayScaleColorMatrix = new ColorMatrix();
			
			//TODO: UPGRADE THIS WITH A CUSTOM DESATURATE MATRIX
			mGrayScaleColorMatrix.setSaturation(0.1f);
			
			mGrayScaleColorMatrixColorFilter = new ColorMatrixColorFilter(mGrayScaleColorMatrix);
		}
		// Turning grayscale off before it was ever on clears the filter without building the
		// matrix.
		if (isGrayScale)
			mPaint.setColorFilter(mGrayScaleColorMatrixColorFilter);
		else
			mPaint.setColorFilter(null);
		mIsGrayscale = isGrayScale;
	}
	
	/**
	 * The cast assumes the base context is an AgentGameContext and throws ClassCastException
	 * otherwise.
	 */
	@Override
	public AgentGameContext getGameContext() {
		return (AgentGameContext) super.getGameContext();
	}
	
	/**
	 * The name is built by plain concatenation under external storage, so outputDir needs its own
	 * trailing separator; for example "shots/" with the counter at 3 gives
	 * "shots/screenshot_3.jpg". The bitmap is written with the PNG encoder at quality 100.
	 */
	@Override
	public final void saveScreenshot(String outputDir, boolean appendFileCounter) {
		OutputStream fOut = null;
		try
		{
		    File file = new File(Environment.getExternalStorageDirectory(), outputDir + SCREENSHOT_FILENAME + (( appendFileCounter ) ? fileCounter : "") + ".jpg");
		    fOut = new FileOutputStream(file);
				    
		    mRenderBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		    
		    // Any exception, including a missing render bitmap or an unwritable path, is printed
		    // and swallowed, so the counter stays put.
		    fileCounter ++;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// The stream is flushed and closed even on failure, and errors while closing are
			// ignored.
			if ( fOut != null ) {
			    try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {}	
			}		    			    
		}
	}	
	
	/**
	 * The game screen is cast to OnSurfaceReadyHandler, so it must implement that interface.
	 */
	@Override
	public final SWGameView getView() {
		if (view == null)
			view = new SWGameView(gameScreen.getContext(), (OnSurfaceReadyHandler)gameScreen);
		
		return view;
	}
	@Override
	public final void pauseView() {
		view.pause();		
	}
	@Override
	public final void resumeView() {
		view.resume();		
	}		
	@Override
	public final void setOnSurfaceReadyHandler(OnSurfaceReadyHandler handler) {
		getView().setOnSurfaceReadyHandler(handler);
	}	
	@Override
	public final void setViewGameContext(GameContext context) {
		getView().setGameContext(context);
	}

	/**
	 * A BitmapDrawable draws with its own paint, so the current mPaint settings and the grayscale
	 * filter are copied onto it before each draw.
	 */
	protected final void combinePaintAndDrawable(BitmapDrawable d) {
		d.setAntiAlias(mPaint.isAntiAlias());
		d.setDither(mPaint.isDither());
		d.setFilterBitmap(mPaint.isFilterBitmap());
		d.setAlpha(mPaint.getAlpha());
		d.setColorFilter(((isGrayScale()) ? mGrayScaleColorMatrixColorFilter : null));
		
		//gravity/mipmap/tiling isn't set here
		//they are set outside of the bitmapdrawable/paint
	}
	/**
	 * Same copy for shape drawables, except that anti-aliasing is not carried over.
	 */
	protected final void combinePaintAndDrawable(ShapeDrawable d) {
		d.setDither(mPaint.isDither());
		d.setFilterBitmap(mPaint.isFilterBitmap());
		d.setAlpha(mPaint.getAlpha());
		d.setColorFilter(((isGrayScale()) ? mGrayScaleColorMatrixColorFilter : null));
	}	
	
	/**
	 * Rebuilds mPaint from the iteration fields with anti-aliasing and dither off. Unless
	 * ignoreGlobalAlpha is set, alpha is scaled by the global alpha, e.g. 0.5 × 0.8 = 0.4. It also
	 * removes any colour filter, grayscale included.
	 */
	@Override
	protected final void doPaintSetup() {
		mPaint.setAntiAlias(false);
		mPaint.setDither(false);
		mPaint.setColor(color);
		mPaint.setTextSize(textSize);
		mPaint.setTextScaleX(textScaleX);
		mPaint.setTextSkewX(textSkewX);
		mPaint.setStrokeWidth(lineWidth);
		
		if ( ignoreGlobalAlpha )
			setAlpha(alpha);		
		else
			setAlpha(alpha * Renderer.globalAlpha);
		
		mPaint.setColorFilter(null);
	}
	
	/**
	 * Defaults restored each iteration: opaque, unscaled and unskewed text at size 15, with global
	 * alpha applied.
	 */
	@Override
	public final void configureIterationConstants() {
		alpha = 1;
		textScaleX = 1;
		textSize = 15;
		ignoreGlobalAlpha = false;
		
		textSkewX = 0;
	}	
	
	/**
	 * Posts the main canvas to the surface holder and then drops the reference, so a second
	 * call does nothing.
	 */
	protected final void unlockCanvasAndPost() {
		// Clearing the field after posting means a repeated call posts nothing.
		if (getView() != null && mMainCanvas != null) 
			getView().getHolder().unlockCanvasAndPost(mMainCanvas);
		mMainCanvas = null;
	}	
	
	/**
	 * Hands off to the subclass, which must set up mCanvas before any primitive runs.
	 */
	protected final void lockCanvas(IPlayer player) throws Exception {
		mLockCanvas(player);
	}
	
	protected abstract void mDraw() throws Exception;	
	protected abstract void mLockCanvas(IPlayer player) throws Exception;
	protected abstract void postCanvas();
	
	/**
	 * All per-frame work lives in the subclass's mDraw.
	 */
	@Override
	public void draw() throws Exception {
		mDraw();
	}	

	/**
	 * Trims the parts of dstRect that fall outside the canvas and removes a matching strip from
	 * srcRect, changing both objects in place. srcOversize is source pixels per unscaled
	 * destination unit times zoom, and the later division by zoom cancels that factor. Example:
	 * source width 32, destination 128, pixelMultiplier 2 gives 0.5 × zoom; clipping 20
	 * destination pixels on the left removes 10 source pixels, or 5 with clipOnlyPixelMultiplier.
	 */
	protected void correctRectangles(Rect srcRect, RectF dstRect, RendererOptions options) {
		float clipLeft = 0;
		float clipRight = 0;
		float clipTop = 0;
		float clipBottom = 0;
		
		//Assuming mDrawBitmap(bitmap,srcRect,dstRect)
		
		float dstRectWidth = dstRect.width();
		float srcRectWidth = srcRect.width();
		float srcOversizeXperUnit =  (srcRectWidth / (dstRectWidth / pixelMultiplier) ) * zoom;
		
		float dstRectHeight = dstRect.height();
		float srcRectHeight = srcRect.height();		
		float srcOversizeYperUnit =  (srcRectHeight / (dstRectHeight / pixelMultiplier) ) * zoom;
		
		// With ignorePixelMultipliers the clip bounds are the physical screen size; otherwise they
		// are the logical size scaled by pixelMultiplier.
		float canvasWidth;
		float canvasHeight;
				
		if (ignorePixelMultipliers) {
			canvasWidth = realScreenWidth;
			canvasHeight = realScreenHeight;
		}
		else {
			canvasWidth = screenWidth * pixelMultiplier;
			canvasHeight = screenHeight * pixelMultiplier;
		}
		
		//If the dest rectangle is off-screen we have to correct the src/dst
		//if it's to the left of the canvas
		if ( dstRect.left < 0 ) 		
			//get absolute value and add it to the source -- minimize it
			clipLeft = Math.abs(dstRect.left);
		//if it's to the right of the canvas
		if ( dstRect.right > canvasWidth )
			//I.e. if it's partially off screen
			//Get the X that's off screen and subtract it from the X of the dstRect
			//this means mininize dstRect w/h which has been spread by the pixel multiplier
			clipRight = dstRect.right - canvasWidth;
			
		//if it's above the top canvas
		if ( dstRect.top < 0 )
			//add the y that's off screen to the src's y/height and remove the same amt from the dstRect
			clipTop = Math.abs(dstRect.top);
		//if it's below the canvas
		if ( dstRect.bottom > canvasHeight )
			clipBottom = dstRect.bottom - canvasHeight;
			
		//figure out if we flipped x & correct accordingly		
		if (options.flipX) {
			// When mirrored in X, the columns hidden past the left edge come from the source's
			// right side, and the reverse for the right edge. The int casts drop fractions, so
			// 10.7 source pixels removes 10.
			if (options.clipOnlyPixelMultiplier) { 
				srcRect.right += (int)(clipLeft / zoom * srcOversizeXperUnit / pixelMultiplier);
				srcRect.left -= (int)(clipRight / zoom * srcOversizeXperUnit / pixelMultiplier);
			}
			else {
				srcRect.right += (int)(clipLeft / zoom * srcOversizeXperUnit);
				srcRect.left -= (int)(clipRight / zoom * srcOversizeXperUnit);
			}			
			// Destination edges move by the full float clip amount, without truncation.
			dstRect.right += clipLeft;
			dstRect.left -=  clipRight;
		}			
		else {
			if (options.clipOnlyPixelMultiplier) {
				srcRect.left += (int)(clipLeft / zoom * srcOversizeXperUnit / pixelMultiplier);
				srcRect.right -= (int)(clipRight / zoom * srcOversizeXperUnit / pixelMultiplier);				
			}
			else {				
				srcRect.left += (int)(clipLeft / zoom * srcOversizeXperUnit);
				srcRect.right -= (int)(clipRight / zoom * srcOversizeXperUnit);				
			}			
			dstRect.left += clipLeft;
			dstRect.right -=  clipRight;			
		}			
		//same for flipy
		if (options.flipY) {
			if (options.clipOnlyPixelMultiplier) {
				srcRect.bottom += (int)(clipTop / zoom * srcOversizeYperUnit / pixelMultiplier);
				srcRect.top -= (int)(clipBottom / zoom * srcOversizeYperUnit / pixelMultiplier);
			}
			else {
				srcRect.bottom += (int)(clipTop / zoom * srcOversizeYperUnit);
				srcRect.top -= (int)(clipBottom / zoom * srcOversizeYperUnit);
			}			
			dstRect.bottom += clipTop;
			dstRect.top -=  clipBottom;
		}
		else {
			if (options.clipOnlyPixelMultiplier) {
				srcRect.top += (int)(clipTop / zoom * srcOversizeYperUnit / pixelMultiplier);
				srcRect.bottom -= (int)(clipBottom / zoom * srcOversizeYperUnit / pixelMultiplier);				
			}
			else {				
				srcRect.top += (int)(clipTop / zoom * srcOversizeYperUnit);
				srcRect.bottom -= (int)(clipBottom / zoom * srcOversizeYperUnit);				
			}
			dstRect.top += clipTop;
			dstRect.bottom -=  clipBottom;
		}	
	}	
	
	//Multiplies the rect by the screen density/pixelMultiplier + zoom
	protected RectF getMultipliedRect(RectF rect) {
		// Scales the rect in place and returns the same object, rounding each edge up. Example:
		// left 10.2 with pixelMultiplier 2, pixelScale 1 and zoom 1 becomes 20.4, then 21.
		float drawMultiplier = 1;		
		if (ignorePixelMultipliers) 
			drawMultiplier = getCalculatedDensity() * zoom;
		else
			drawMultiplier = (pixelMultiplier * pixelScale) * zoom;
		
		rect.left =  (FloatMath.ceil(rect.left * drawMultiplier));		
		rect.top = (FloatMath.ceil(rect.top * drawMultiplier));
		rect.right = (FloatMath.ceil(rect.right * drawMultiplier));
		rect.bottom = (FloatMath.ceil(rect.bottom * drawMultiplier));
		
		return rect;
}	
	//Used to rotate the canvas...
	public final void rotateCanvas(float ang, float px, float py) {
		mCanvas.rotate(ang, px, py);		
	}
	/**
	 * Turns on anti-aliasing, bitmap filtering and dither together, unless resampling is disabled
	 * globally.
	 */
	public final void enableResampleFilter() {
		if (!mDisableAllResampling) {
			mPaint.setAntiAlias(true);			
			mPaint.setFilterBitmap(true);
			mPaint.setDither(true);
		}
	}
	public final void disableResampleFilter() {
		mPaint.setAntiAlias(false);			
		mPaint.setFilterBitmap(false);
		mPaint.setDither(false);
	}		
	
	/* ****************************************************************
	 * Renderer Native Methods
	 *****************************************************************/
	
	@Override
	protected final void mDrawShape(ArrayList<PointF> points, float offsetX, float offsetY, RendererOptions opts) throws RendererException {
		mPaint.setStrokeWidth(2f);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		mPaint.setAlpha((int)(alpha * 255));
				
		//TODO: Clipping options
				
		mPath.setFillType(Path.FillType.EVEN_ODD);
		
		mPath.reset();
		PointF point = points.get(0);
		mPath.moveTo(point.x + offsetX, point.y + offsetY);
		for (int i = 0, c = points.size(); i < c; i++) {
			point = points.get(i);
			mPath.lineTo(point.x + offsetX, point.y + offsetY);
		}
		mPath.close();
		
		mCanvas.drawPath(mPath, mPaint);
	}
	/**
	 * Draws an anti-aliased outline, then puts stroke width, fill style and anti-aliasing back as
	 * the other primitives expect; coordinates are not scaled by density.
	 */
	@Override
	protected final void mDrawCircle(float x, float y, float radius, float lineWidth) {
		doPaintSetup();
		
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(lineWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mCanvas.drawCircle(x, y, radius, mPaint);
		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAntiAlias(false);
	}	
	
	/**
	 * Fills the shape with the bitmap through a clamped shader, with the shape's origin moved to
	 * the offset. Afterwards the shader, the filter and the shape are detached, so the shared
	 * drawable does not hold the bitmap or the path between calls.
	 */
	@Override
	protected final void mDrawBitmapInShape(Bitmap bitmap, PathShape shape, float offsetX, float offsetY, RendererOptions options) throws RendererException {
		if (mViewPortShader == null || mViewPortShaderBitmap != bitmap) {
			mViewPortShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mViewPortShaderBitmap = bitmap;
		}
		
		if (mViewPortShapeDrawable == null) 
			mViewPortShapeDrawable = new ShapeDrawable(shape);
		
		mCanvas.save();	
		mCanvas.translate(offsetX, offsetY);
		
		combinePaintAndDrawable(mViewPortShapeDrawable);
		mViewPortShapeDrawable.setShape(shape);
		if (options.filter != null)
			mViewPortShapeDrawable.getPaint().setColorFilter(options.filter);
		
		mViewPortShapeDrawable.getPaint().setShader(mViewPortShader);
		mViewPortShapeDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		mViewPortShapeDrawable.draw(mCanvas);
		mCanvas.restore();
		if (options.filter != null)
			mViewPortShapeDrawable.getPaint().setColorFilter(null);
		mViewPortShapeDrawable.getPaint().setShader(null);
		mViewPortShapeDrawable.setShape(null);
	}
	/**
	 * Only the position is scaled by density; options are not used.
	 */
	@Override
	protected final void mDrawBitmap(TextureCache.BitmapHolder bHolder, float x, float y, RendererOptions options) throws RendererException {		
		float density = 1f;
		if (ignorePixelMultipliers) 
			density = getCalculatedDensity();
		else
			density = pixelMultiplier;
		
		mCanvas.drawBitmap(bHolder.getBitmap(), x * density, y * density, mPaint);		
	}
	/**
	 * Nothing is drawn for a null holder. dstRect is scaled and clipped in place, so the caller's
	 * object changes, and every canvas transform made here is undone by the restore at the end.
	 */
	@Override
	protected void mDrawBitmap(TextureCache.BitmapHolder bHolder, Rect srcRect, RectF dstRect, RendererOptions options) throws RendererException {
		//TODO: Optimize RectF allocations
		
		if (bHolder == null)
			return;		
		
		mCanvas.save();
		Shader.TileMode tileMode = Shader.TileMode.CLAMP;
		boolean clip = ((options != null && options.clip));
		
		dstRect = getMultipliedRect(dstRect);
		
		if (options != null) {
			float rotPointX = 0;
			float rotPointY = 0;
			
			// The anchor mode picks the pivot for rotation and flipping; an unmatched mode keeps
			// the pivot at (0,0).
			if (options.anchorMode == ANCHOR_MODE_TOPLEFT) {
				rotPointX = dstRect.left;
				rotPointY = dstRect.top;
			}
			else if (options.anchorMode == ANCHOR_MODE_TOPRIGHT) {
				rotPointX = dstRect.right;
				rotPointY = dstRect.top;
			}
			else if (options.anchorMode == ANCHOR_MODE_CENTER) {
				rotPointX = dstRect.centerX();
				rotPointY = dstRect.centerY();
			}
			else if (options.anchorMode == ANCHOR_MODE_BOTTOMRIGHT) {
				rotPointX = dstRect.right;
				rotPointY = dstRect.bottom;
			}
			else if (options.anchorMode == ANCHOR_MODE_BOTTOMLEFT) {
				rotPointX = dstRect.left;
				rotPointY = dstRect.bottom;
			}
			
			if (options.rotation != 0)
				rotateCanvas(options.rotation, rotPointX, rotPointY);
			
			
			// Mirroring is a negative scale about the same pivot, applied after the rotation.
			if (options.flipX || options.flipY) 
				mCanvas.scale((options.flipX ? -1 : 1), (options.flipY ? -1 : 1), rotPointX, rotPointY);
			
			tileMode = ((options.tileMode == TILE_MODE_TILE) ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP);
			
			// The per-call filter stays on mPaint after this method returns, until the next
			// doPaintSetup or grayscale change.
			if (options.filter != null) {
				//Bad ... this overrides any set colour filter for the renderer (such as grayscale)
				mPaint.setColorFilter(options.filter);				
			}
			
			clip = options.clip;
		}	
		
		//Used with shader or normal paint calls (below)
		float srcXScale = (dstRect.width() / srcRect.width());
		float srcYScale = (dstRect.height() / srcRect.height());						
		
		if (clip) 
			correctRectangles(srcRect, dstRect, options);
				
		//If our rect isn't visible anyway...
		if (Util.RectUtil.getArea(dstRect) > 0) {			
			// For tiling, the drawable's bounds are the source rect, and the translate lands
			// srcRect's corner, times options.zoom, on dstRect's corner. An explicit options.scale
			// takes priority; otherwise the drawable is stretched to fit only when pixelMultiplier
			// is not 1.
			if ( tileMode == Shader.TileMode.REPEAT ) {
				BitmapDrawable b = bHolder.drawable;
				b.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				
				combinePaintAndDrawable(b);	
				
				b.setBounds(srcRect);
				mCanvas.translate(dstRect.left - (srcRect.left * options.zoom), dstRect.top - (srcRect.top * options.zoom));
				if ( options != null && options.scale != 1 )
					mCanvas.scale(options.scale, options.scale);
				else if ( pixelMultiplier != 1 )
					mCanvas.scale(srcXScale,srcYScale);
				b.draw(mCanvas);
			}
			else {
				// Level of detail selects which cached bitmap size to sample; without options,
				// level 0 is used.
				int zoomLevel = ((options != null) ? options.levelofDetail : 0);
				Bitmap targetBitmap = bHolder.getBitmap(zoomLevel);
				
				mCanvas.drawBitmap(targetBitmap, srcRect, dstRect, mPaint);
			}
		}
				
		mCanvas.restore();
	}
	/**
	 * Looks the texture up by id in the game context and draws it through the holder overload.
	 */
	@Override
	protected final void mDrawBitmap(int bId, float x, float y, RendererOptions options) throws RendererException {
		mDrawBitmap(getGameContext().textures.getById(bId), x, y, options);
	}	
	@Override
	protected final void mDrawBitmap(int bId, Rect srcRect, RectF dstRect, RendererOptions options) throws RendererException {
		mDrawBitmap(getGameContext().textures.getById(bId), srcRect, dstRect, options);
	}	
	@Override
	protected final void mDrawBitmapQuad(int drawableId, float[] quads) throws RendererException {
		mDrawBitmapQuad(mGameContext.textures.getById(drawableId), quads);
	}	
	/**
	 * Multiplies the caller's quad array in place, so passing the same array twice scales it
	 * twice. A 1×1 mesh needs four vertices, which is eight floats.
	 */
	@Override
	protected final void mDrawBitmapQuad(TextureCache.BitmapHolder bHolder, float[] quads) throws RendererException {
		mCanvas.save();
		
		for (int i = 0, c = quads.length; i < c; i++)  
			quads[i] *= (pixelMultiplier * zoom);
		
		mCanvas.drawBitmapMesh(
				  bHolder.getBitmap()
				, 1,1, quads
				, 0, null, 0
				, mPaint
				);
 		
		mCanvas.restore();
	}
	/**
	 * Each debug line sits 15 units below the last. For debugCount 2 at density 1.5 the text lands
	 * at x 15, y (30 + 10) × 1.5 = 60.
	 */
	@Override
	protected final void mDrawDebugText(String str) throws RendererException {
		float density = 1;
		if (ignorePixelMultipliers) 
			density = getCalculatedDensity();
		else
			density = pixelMultiplier;
		
		mPaint.setTextSize(12);
		mPaint.setColor(Constants.Colors.white);
		mCanvas.drawText(str, 0, str.length(), 10 * density, (15f * (debugCount) +10) * density, mPaint);
	}
	/**
	 * Uses mPaint as it stands, so stroke width comes from the last paint setup.
	 */
	@Override
	protected final void mDrawLine(float x1, float y1, float x2, float y2) throws RendererException {
		float density = 1;
		if (ignorePixelMultipliers) 
			density = getCalculatedDensity();
		else
			density = pixelMultiplier;
		
		mCanvas.drawLine(x1 * density, y1 * density, x2 * density, y2 * density, mPaint);	
	}
	/**
	 * Swaps lineWidth in only for this call; doPaintSetup also resets colour, alpha and filters
	 * from the current fields.
	 */
	@Override
	protected final void mDrawLine(float lineWidth, float x1, float y1, float x2, float y2) throws RendererException {
		float saveLineWidth = this.lineWidth;
		this.lineWidth = lineWidth;
		doPaintSetup();
		mDrawLine(x1, y1, x2, y2);
		this.lineWidth = saveLineWidth;
	}
	@Override
	protected final void mDrawRect(float left, float top, float right, float bottom) throws RendererException {
		float density = 1;
		if (ignorePixelMultipliers) 
			density = getCalculatedDensity();
		else
			density = pixelMultiplier;
		
		mCanvas.drawRect(left * density, top * density, right * density, bottom * density, mPaint);	
	}	
	/**
	 * Density is fixed at 1 here, so text positions and size are not scaled. Anti-aliasing is
	 * turned on only for the duration of the draw.
	 */
	@Override
	protected void mDrawText(char[] chars, float x, float y) throws RendererException {		
		float density = 1;
		
		//TODO: Ideal: Make benchmarks comparing text rendering performance across devices
		
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize * density);
		
		mCanvas.drawText(chars, 0, chars.length, x * density, y * density, mPaint);	
		
		mPaint.setAntiAlias(false);
	}
	@Override
	protected void mDrawText(CharSequence charSeq, float x, float y) throws RendererException {		
		float density = 1;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize * density);
		
		mCanvas.drawText(charSeq, 0, charSeq.length(), x * density, y * density, mPaint);	
		
		mPaint.setAntiAlias(false);		
	}
	@Override
	protected void mDrawText(String str, float x, float y) throws RendererException {		
		float density = 1;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize * density);
		
		mCanvas.drawText(str, 0, str.length(), x * density, y * density, mPaint);	
		
		mPaint.setAntiAlias(false);			
	}

	/**
	 * Detaches the double-tap handler before disposing the view and recycles the render bitmap.
	 * disposeInternal runs last, after this class's fields have been cleared, so subclasses cannot
	 * use them there.
	 */
	@Override
	public final void dispose() {
		super.dispose();
		
		if (view != null) {
			view.setOnDoubleTapEventHandler(null);
			view.dispose();
			view = null;
		}
		
		gameScreen = null;
		
		mMainCanvas = null;
		mCanvas = null;
		mPath = null;
		
		mViewPortShader = null;
		mViewPortShaderBitmap = null;
		mViewPortShapeDrawable = null;
		
		mGrayScaleColorMatrix = null;
		mGrayScaleColorMatrixColorFilter = null;
		
		if (mRenderBitmap != null) {
			mRenderBitmap.recycle();
			mRenderBitmap = null;
		}
		
		disposeInternal();	
	}
	
	protected abstract void disposeInternal();
}
