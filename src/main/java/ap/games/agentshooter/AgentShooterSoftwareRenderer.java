/*
 * Renders each game frame in software onto the view's surface. The scene is drawn into an
 * off-screen RGB_565 bitmap at the logical screen size, and postCanvas scales that bitmap onto the
 * locked surface canvas. mCanvas is the shared target for every draw call. It is swapped to
 * mMainCanvas for the single-screen HUD and the debug overlay, with ignorePixelMultipliers set, so
 * coordinates are scaled by getCalculatedDensity() instead of pixelMultiplier, and it is swapped
 * back afterwards. Split screen draws each player's scene rotated ±90° onto one half of the
 * surface.
 */
package ap.games.agentshooter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import ap.common.Util;
import ap.games.agentengine.AgentSoftwareRenderer;
import ap.games.agentengine.Constants;
import ap.games.engine.GameContext;
import ap.games.engine.GameOptions;
import ap.games.engine.IGamePlayScreen;
import ap.games.engine.IPlayer;
import ap.games.engine.OnscreenHUD;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.RendererOptions;
import ap.games.engine.video.TextureCache;

public class AgentShooterSoftwareRenderer extends AgentSoftwareRenderer {
	
	public static final int MAX_RENDER_BITMAPS = 3;
	
	/**
	 * Created on the first drawBitmapQuad call and reused by later calls, so a quad draw does not
	 * allocate a new rectangle.
	 */
	private Rect mQuadRect = null;
	/**
	 * Created lazily and reused like mQuadRect; setPolyToPoly overwrites it on every quad.
	 */
	private Matrix mMatrix = null;

	public AgentShooterSoftwareRenderer(IGamePlayScreen gameScreen) {
		super(gameScreen);
	}
	
	public AgentShooterGameContext getGameContext() {
		return (AgentShooterGameContext) super.getGameContext();
	}
	
	/**
	 * Trims the part of the destination that lies outside 0..screenWidth by 0..screenHeight, and
	 * trims the source by the same amount divided by the zoom factor so the visible pixels keep
	 * their texels. Example: dest.left = -20 and zoom 2 give leftShave 20, so src.left grows by 10
	 * and dest.left becomes 0. The int cast truncates, so a shave of 5 at zoom 2 moves the source
	 * by only 2.
	 */
	@Override
	protected void correctRectangles(Rect rectSrc, RectF rectDest, RendererOptions renderOptions) {
		float leftShave = 0;
		float rightShave = 0;
		float topShave = 0;
		float bottomShave = 0;
		
		if (rectDest.left < 0) {
			leftShave = Math.abs(rectDest.left);
		}
		
		if (rectDest.right > screenWidth) {
			rightShave = rectDest.right - screenWidth;
		}
		
		if (rectDest.top < 0) {
			topShave = Math.abs(rectDest.top);
		}
		
		if (rectDest.bottom > screenHeight) {
			bottomShave = rectDest.bottom - screenHeight;
		}
		
		rectSrc.left += (int)(leftShave / AgentConstants.currentZoomFactor);
		rectSrc.right -= (int)(rightShave / AgentConstants.currentZoomFactor);
		rectSrc.top += (int)(topShave / AgentConstants.currentZoomFactor);
		rectSrc.bottom -= (int)(bottomShave / AgentConstants.currentZoomFactor);
		
		rectDest.left += leftShave;
		rectDest.right -= rightShave;
		rectDest.top += topShave;
		rectDest.bottom -= bottomShave;

	}
	
	/**
	 * Scales in place and rounds each edge up. Example: 10.2 × 1.5 = 15.3 becomes 16. The screen
	 * density is used while drawing directly on the main canvas; otherwise pixelMultiplier is
	 * used.
	 */
	protected RectF getMultipliedRect(RectF rectDest) {
		float calculatedDensity = ignorePixelMultipliers ? getCalculatedDensity() : pixelMultiplier;
		
		rectDest.left = (float)Math.ceil(rectDest.left * calculatedDensity);
		rectDest.top = (float)Math.ceil(rectDest.top * calculatedDensity);
		rectDest.right = (float)Math.ceil(rectDest.right * calculatedDensity);
		rectDest.bottom = (float)Math.ceil(rectDest.bottom * calculatedDensity);
		return rectDest;
	}
	
	/**
	 * The Rect overload always uses pixelMultiplier and truncates toward zero, so 7 × 1.5 = 10.5
	 * becomes 10.
	 */
	private Rect getMultipliedRect(Rect r) {
		float multiplier = pixelMultiplier;
		r.left = (int)(r.left * multiplier);
		r.top = (int)(r.top * multiplier);
		r.right = (int)(r.right * multiplier);
		r.bottom = (int)(r.bottom * multiplier);
		return r;
	}
	
	/**
	 * Locks the surface, clears it, and on the first frame creates the off-screen RGB_565 bitmap
	 * at the logical screen size. All scene drawing goes there and postCanvas later scales it up.
	 * When the holder's lockCanvas returns null the frame is skipped and mCanvas is left untouched.
	 */
	protected final void mLockCanvas(IPlayer player) throws Exception {
		try {
			mMainCanvas = view.getHolder().lockCanvas();
			if (mMainCanvas != null) {
				mMainCanvas.drawColor(Constants.Colors.black);
				if (mCanvas == null) {
					// Created once, at the logical size in effect on the first locked frame, and
					// reused for every later frame.
					mRenderBitmap = Bitmap.createBitmap((int)screenWidth, (int)screenHeight, Bitmap.Config.RGB_565);
					mCanvas = new Canvas(mRenderBitmap);
					// Density 0 is Bitmap.DENSITY_NONE, so the canvas applies no density scaling
					// of its own.
					mCanvas.setDensity(0);
				}
				setAlpha(255);
			}
		} catch (IllegalArgumentException e) {
			// A lock failure is reported through onError and is not rethrown to the caller.
			getGameContext().onError(e);
		}
	}
	
	/**
	 * Stretches the whole render bitmap over the surface. In two-view mode the width is
	 * realScreenHeight, because renderSplitScreen calls this while the main canvas is rotated by
	 * 90°.
	 */
	protected void postCanvas() {
		if (mMainCanvas != null) {
			mScreenSrc.set (0, 0, mRenderBitmap.getWidth(), mRenderBitmap.getHeight());
			if(numberOfViews == 2){
				screenDst.set(0f, 0f, realScreenHeight, (realScreenHeight/screenWidth) * 320);
			}else{
				screenDst.set(0f, 0f, realScreenWidth, realScreenHeight);
			}
			mMainCanvas.drawBitmap(mRenderBitmap, mScreenSrc, screenDst, null);
		}
	}
	
	protected void mDraw() throws Exception {
    	AgentShooterGameContext gameContext = getGameContext();
		OnscreenHUD h = gameContext.HUD;
    	lockCanvas(null);
    	// Kept in a local so that mCanvas can be swapped to the main canvas and put back
    	// afterwards.
    	Canvas canvas = mCanvas;
    	if (canvas != null && mMainCanvas != null) {
    		try {
    		int numLevels = gameContext.scenes.size();
    		int numPlayers = gameContext.getPlayers().size();
    		// The view layout and the player count must match; a mismatched frame is dropped
    		// without drawing, and the canvas locked in lockCanvas is still posted.
    		if (numPlayers != numberOfViews) {
    			return;
    		}
    		canvas.drawColor(Constants.Colors.black);
    		if (numberOfViews == 1) {
    			renderSingleScreen(gameContext, h, canvas);
    		}else if(numberOfViews == 2 && numLevels == 2 && numPlayers == 2){    			
    			renderSplitScreen(gameContext, h);
    		}
    		// The debug overlay goes onto the main canvas after the scene has been posted, so it
    		// sits on top at screen resolution.
    		if (GameOptions.showDebug) {
    			mCanvas = mMainCanvas;
    			ignorePixelMultipliers = true;
    	    	getGameContext().drawDebug(this);
    			ignorePixelMultipliers = false;
    			mCanvas = canvas;
    		}
    		} finally {
    		unlockCanvasAndPost();
    		}
    	}
	}
	
	private final void renderSingleScreen(AgentShooterGameContext gameContext, OnscreenHUD h, Canvas canvas) throws Exception {
		
		//Rotate the canvas
		mCanvas.rotate(spinCanvas, screenWidth/2, screenHeight/2);
		
		//h can be null
		Player player = gameContext.getPlayers().get(0);
		// The scene is only rendered and posted while the game is running or ending. In other
		// states only the HUD is drawn, over the cleared main canvas.
		if (gameContext.gameState == GameContext.GAME_STATE_RUNNING || gameContext.gameState == GameContext.GAME_STATE_ENDING) {
			gameContext.scenes.render(this, player);
			postCanvas();
		}
		if (h != null) {
			// The HUD draws over the already posted scene at real resolution. save/restore keeps
			// HUD transforms from leaking, and mCanvas is reset so the next frame renders
			// off-screen again.
			mCanvas = mMainCanvas;
			mCanvas.save();
    		ignorePixelMultipliers = true;
			h.draw(this, getGameContext(), player);
    		ignorePixelMultipliers = false;
    		mCanvas.restore();
    		mCanvas = canvas;
		}
	}
	
	private final void renderSplitScreen(AgentShooterGameContext gameContext, OnscreenHUD h) throws Exception {
		// Trace: realScreenHeight 480, screenWidth 480 and screenHeight 320 give scaledHeight 640,
		// the width the two rotated views need. With realScreenWidth 800 the difference is 160,
		// which is over 12, so each view shifts 6 density units away from the centre line.
		float scaledHeight = ((realScreenHeight/screenWidth)*screenHeight)*2;
		float screenWidthDiff = realScreenWidth - scaledHeight;
		float offset = screenWidthDiff > 12 ? 6 : 0;
		
		//Render top view layout
		mMainCanvas.save();
		// A 90° rotation at the horizontal centre maps bitmap x downward and bitmap y leftward, so
		// the first player's view fills the left half.
		mMainCanvas.translate(((realScreenWidth/2) - offset*getCalculatedDensity()), 0);
		mMainCanvas.rotate(90f);
		
		Player player = gameContext.getPlayers().get(0);
		if (gameContext.gameState == GameContext.GAME_STATE_RUNNING || gameContext.gameState == GameContext.GAME_STATE_ENDING) {
			player.scene.render(this, player);
		}
		
		if (h != null) {
			// Unlike single screen, the HUD here draws into the off-screen bitmap, so it is
			// rotated and posted together with the scene.
			h.draw(this, getGameContext(), player);
		}
		

		//Draw top & bottom borders if screenWidthDiff is sufficient
		if(screenWidthDiff >= 12){
			// Each border is a dark outer row plus an inner row in the player's HUD colour, drawn
			// on the bitmap's first two and last two rows.
			color = Constants.Colors.grayDark;
			drawLine(0, 0, screenWidth, 0);
			color = player.hudColor;
			drawLine(0, 1, screenWidth, 1);
			color = player.hudColor;
			drawLine(0, screenHeight-2, screenWidth, screenHeight-2);
			color = Constants.Colors.grayDark;
			drawLine(0, screenHeight-1, screenWidth, screenHeight-1);
		}
		
		// Must run before restore so that the rotation applies to the posted bitmap.
		postCanvas();
		mMainCanvas.restore();

		//Render bottom view layout
		mMainCanvas.save();
		// Translating to the bottom edge and rotating -90° maps bitmap x upward and bitmap y
		// rightward, placing the second view in the right half.
		mMainCanvas.translate(((realScreenWidth/2) + offset*getCalculatedDensity()), realScreenHeight);
		mMainCanvas.rotate(-90f);
		
		
		player = gameContext.getPlayers().get(1);
		if (gameContext.gameState == GameContext.GAME_STATE_RUNNING || gameContext.gameState == GameContext.GAME_STATE_ENDING) {
			// The render bitmap still holds the first player's frame, so it is blacked out before
			// the second scene is drawn over it.
			color = Constants.Colors.black;
			drawRect(0,0,screenWidth, screenHeight);
			player.scene.render(this, player);
		}
		
		if (h != null) {
			h.draw(this, getGameContext(), player);
		}
		
		//Draw top & bottom borders if screenWidthDiff is sufficient
		if(screenWidthDiff >= 12){
			color = Constants.Colors.grayDark;
			drawLine(0, 0, screenWidth, 0);
			color = player.hudColor;
			drawLine(0, 1, screenWidth, 1);
			color = player.hudColor;
			drawLine(0, screenHeight-2, screenWidth, screenHeight-2);
			color = Constants.Colors.grayDark;
			drawLine(0, screenHeight-1, screenWidth, screenHeight-1);
		}

		postCanvas();
		mMainCanvas.restore();
	}
	
	/**
	 * Only horizontal culling happens here. A bitmap is drawn when either edge falls in
	 * 0..screenWidth or when it spans the whole width; vertical overflow is left to clipping.
	 */
	protected void mDrawBitmap(TextureCache.BitmapHolder bHolder, Rect rectSrc, RectF rectDest, RendererOptions options) throws RendererException {
		if(bHolder == null){
			return;
		}
		float screenX = Renderer.screenWidth;
		if(Util.MathUtil.isBetweenTwoNumbers(rectDest.left, 0, screenX) || Util.MathUtil.isBetweenTwoNumbers(rectDest.right, 0, screenX) || (rectDest.left <= 0 && rectDest.right >= screenX)){

			BitmapDrawable drawable;
			boolean clip = true;
			float rX = 0;
			float rY = 0;

			/*
			 * The anchor mode picks the point of the destination rectangle
			 * around which rotation and flipping are applied.
			 */
			
			mCanvas.save();
			Shader.TileMode tileMode = Shader.TileMode.CLAMP;
			
			// With null options the anchor stays at 0,0, the tile mode stays CLAMP and clipping
			// stays on.
			if (options != null) {
				if (options.anchorMode == ANCHOR_MODE_TOPLEFT) {
					rX = rectDest.left;
					rY = rectDest.top;
				} else if (options.anchorMode == ANCHOR_MODE_TOPRIGHT) {
					rX = rectDest.right;
					rY = rectDest.top;
				} else if (options.anchorMode == ANCHOR_MODE_CENTER) {
					rX = rectDest.centerX();
					rY = rectDest.centerY();
				} else if (options.anchorMode == ANCHOR_MODE_BOTTOMRIGHT) {
					rX = rectDest.right;
					rY = rectDest.bottom;
				} else if (options.anchorMode == ANCHOR_MODE_BOTTOMLEFT) {
					rX = rectDest.left;
					rY = rectDest.bottom;
				}
				if (options.rotation != 0) {
					rotateCanvas(options.rotation, rX, rY);
				}
				if (options.flipX || options.flipY) {
					mCanvas.scale(options.flipX ? -1f : 1f, options.flipY ? -1f : 1f, rX, rY);
				}
				if(options.tileMode == TILE_MODE_TILE) {
					tileMode = Shader.TileMode.REPEAT;
				}
				else {
					tileMode = Shader.TileMode.CLAMP;
				} 
				if(options.filter != null)
					mPaint.setColorFilter(options.filter);
				clip = options.clip;
			}

			// The rectangles are copied into member fields so that clipping and scaling never
			// alter the caller's rectangles.
			mRectDest.left = rectDest.left;
			mRectDest.right = rectDest.right;
			mRectDest.top = rectDest.top;
			mRectDest.bottom = rectDest.bottom;
			
			mRectSrc.left = rectSrc.left;
			mRectSrc.right = rectSrc.right;
			mRectSrc.top = rectSrc.top;
			mRectSrc.bottom = rectSrc.bottom;
			
			if (clip) {
				correctRectangles(mRectSrc, mRectDest, options);
			}

			getMultipliedRect(mRectSrc);
			getMultipliedRect(mRectDest);
			
			if (tileMode == Shader.TileMode.REPEAT) {
				// In the tiled path the drawable's bounds are the source rectangle. The canvas is
				// translated so that the source origin, scaled by zoom, lands on the destination's
				// top-left corner.
				drawable = bHolder.drawable;
				drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				combinePaintAndDrawable(drawable);
				drawable.setBounds(mRectSrc);
				mCanvas.translate(mRectDest.left + mRectSrc.left * AgentConstants.currentZoomFactor * -1,
						mRectDest.top + mRectSrc.top * AgentConstants.currentZoomFactor * -1);
				if (options != null && options.scale != 1) {
					mCanvas.scale(options.scale, options.scale);
				}
				drawable.draw(mCanvas);
			} else {
				// In the clamped path the clipped source region is stretched into the destination.
				mCanvas.drawBitmap(bHolder.getBitmap(), mRectSrc, mRectDest, mPaint);
			}
			
			// Undoes the rotation, flip, translation and scale applied for this bitmap only.
			mCanvas.restore();
		}
	}
	
	/**
	 * All three overloads behave alike. Anti-aliasing is switched on only for the text, and the
	 * size and position scale by the same factor as bitmaps.
	 */
	protected void mDrawText(char[] text, float x, float y) throws RendererException {
		float calculatedDensity = ignorePixelMultipliers ? getCalculatedDensity() : pixelMultiplier;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize * calculatedDensity);
		mCanvas.drawText(text, 0, text.length, x *  calculatedDensity, y *  calculatedDensity, mPaint);
		mPaint.setAntiAlias(false);
	}
	
	protected void mDrawText(CharSequence text, float x, float y) throws RendererException {
		float calculatedDensity = ignorePixelMultipliers ? getCalculatedDensity() : pixelMultiplier;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize * calculatedDensity);
		mCanvas.drawText(text, 0, text.length(), x * calculatedDensity, y * calculatedDensity, mPaint);
		mPaint.setAntiAlias(false);
	}
	
	protected void mDrawText(String text, float x, float y) throws RendererException {
		float calculatedDensity = ignorePixelMultipliers ? getCalculatedDensity() : pixelMultiplier;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize * calculatedDensity);
		mCanvas.drawText(text, 0, text.length(), x *  calculatedDensity, y *  calculatedDensity, mPaint);
		mPaint.setAntiAlias(false);
	}
	
	/**
	 * src and dst hold x,y point pairs and are scaled in place by pixelMultiplier, so the same
	 * arrays passed twice are scaled twice. The point count, src.length >> 1, is passed to
	 * setPolyToPoly, which accepts 0 to 4 points. The drawable's bounds come from src[4] and
	 * src[5], the third point.
	 */
	public void drawBitmapQuad(TextureCache.BitmapHolder bHolder, float offsetx, float offsety, float[] src, float[] dst, int tileMode) throws RendererException {
		configureIterationConstants();
		doPaintSetup();
		
		if (mQuadRect == null) {
			mQuadRect = new Rect();
		}
		

		//Use matrix set POLY to POLY to do this
		if (mMatrix == null) {
			mMatrix = new Matrix();
		}
		
		mCanvas.save();
		
		mCanvas.translate(pixelMultiplier * offsetx, pixelMultiplier * offsety);

		for (int i = 0, c = dst.length; i < c; i++) {
			dst[i] *= pixelMultiplier;
		}
		for (int i = 0, c = src.length; i < c; i++) {
			src[i] *= pixelMultiplier;
		}
		
		mMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
		mCanvas.concat(mMatrix);
		
		BitmapDrawable drawable = bHolder.drawable;
		mQuadRect.set(0, 0, (int) src[4], (int) src[5]);

		Shader.TileMode mode;
		
		if (tileMode == TILE_MODE_TILE) {
			mode = Shader.TileMode.REPEAT;
		}
		else {
			mode = Shader.TileMode.CLAMP;
		}
		
		drawable.setTileModeXY(mode, mode);
		drawable.setBounds(mQuadRect);
		// The shared paint's alpha and anti-alias settings are copied to the drawable, and
		// dithering follows the anti-alias flag.
		drawable.setAlpha(mPaint.getAlpha());
		drawable.setAntiAlias(mPaint.isAntiAlias());
		drawable.setDither(mPaint.isAntiAlias());
		drawable.draw(mCanvas);

		
		mCanvas.restore();
	}
	
	@Override
	protected void disposeInternal() {
		
	}

}
