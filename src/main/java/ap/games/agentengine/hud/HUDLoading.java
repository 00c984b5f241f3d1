/*
 * Draws a loading bar centered on screen while the preloader is below 100% or the game is
 * starting. The bar is a 480x60 white rectangle showing the inverted logo. On top of it, a black
 * rectangle with the normal logo is cut to the loaded fraction, so the normal logo is revealed
 * from left to right. Once loading has finished and the game is no longer starting, later draws
 * remove both logo textures from the texture cache and drop the references. initialize must run
 * before draw, because it creates the renderer options and loads both logos.
 */
package ap.games.agentengine.hud;

import android.graphics.Rect;
import android.graphics.RectF;

import ap.games.agentengine.AgentGameContext;
import ap.games.agentengine.AgentSoftwareRenderer;
import ap.games.agentengine.Constants;
import ap.games.engine.GameContext;
import ap.games.engine.IPlayer;
import ap.games.engine.input.TouchEvent;
import ap.games.engine.video.Renderer;
import ap.games.engine.video.RendererException;
import ap.games.engine.video.RendererOptions;
import ap.games.engine.video.TextureCache;

public class HUDLoading extends AgentHUDComponent {

	/**
	 * Highest progress shown so far, so the bar never moves backwards.
	 */
	private float mLastPercent = 0.0f;
	private int mInvertedLogoResId = 0;
	private int mNormalLogoResId = 0;
	private RendererOptions mRendererOptions;
	private TextureCache.BitmapHolder mInvertedLogo;
	private TextureCache.BitmapHolder mNormalLogo;
	
	/**
	 * 
	 * @param invertedId icon shown in background, like a ghost
	 * @param normalId icon shown on top from 0 to 100%
	 */
	public HUDLoading(int invertedId, int normalId) {
		mInvertedLogoResId = invertedId;
		mNormalLogoResId = normalId;
	}
	
	
	@Override
	public void draw(AgentSoftwareRenderer renderer, AgentGameContext agc, IPlayer player) throws RendererException {

		final boolean isStarting = (agc.gameState == GameContext.GAME_STATE_STARTING);
		
		// At 100% the bar stays on screen while the game state is still STARTING and is drawn
		// fully revealed.
		if(agc.preloader.getPercentComplete() < 1.0f || isStarting) {
			float t = agc.preloader.getPercentComplete(); 
			// Clamp to the last value: if the preloader reports 0.4 after 0.6, the bar stays at
			// 0.6.
			if(t < mLastPercent) {
				t = mLastPercent;
			}
			
			mLastPercent = t;
			
			// Fixed bar size; the logos are read from the 480x60 region at their top-left.
			float bgRectWidth = 480; 
			float bgRectHeight = 60;
			float x = Renderer.screenWidth / 2.0f - bgRectWidth / 2.0f;
			float y = Renderer.screenHeight / 2.0f - bgRectHeight / 2.0f;

			// The shared option rectangles are changed in place for each draw call instead of
			// being allocated per frame.
			Rect rectSrc = mRendererOptions.rectSrc;
			RectF rectDest = mRendererOptions.rectDest;
			
			rectSrc.set(0, 0, 480, 60);
			rectDest.set(x, y, x+bgRectWidth, y+bgRectHeight);
			
			renderer.enableResampleFilter();
			
			renderer.color = Constants.Colors.white;
			renderer.drawRect(rectDest);
			
			// The full inverted logo fills the whole bar as the background layer.
			renderer.drawBitmap(mInvertedLogo, rectSrc, rectDest, mRendererOptions);
				
			renderer.color = Constants.Colors.black;
			
			// Scale the width to the progress and round up. For example, t = 0.333 gives 159.84,
			// which becomes 160 pixels, and the same width is used for the source and the
			// destination, so the logo is cropped, not squeezed.
			bgRectWidth = bgRectWidth * t;
			
			bgRectWidth = (float)Math.ceil(bgRectWidth);
			
			rectSrc.set(0, 0, (int)bgRectWidth, 60);
			rectDest.set(x, y, x+bgRectWidth, y+bgRectHeight);
			
			renderer.drawRect(rectDest);		
			
			renderer.drawBitmap(mNormalLogo, rectSrc, rectDest, mRendererOptions);
			
			renderer.color = Constants.Colors.white;
			
			// Reset so later components draw without resampling.
			renderer.disableResampleFilter();
			
		} else {
			
			
			// The null checks make the texture removal happen once; later frames in this branch do
			// nothing.
			if(mInvertedLogo != null) {
				agc.textures.remove(mInvertedLogo);
				mInvertedLogo = null;
			}
			
			if(mNormalLogo != null) {
				agc.textures.remove(mNormalLogo);
				mNormalLogo = null;
			}
			
		}
		
	}



	@Override
	public void dispose() {
	}


	@Override
	public boolean checkIfHudPressed(TouchEvent touchEvent, float tx, float ty) {
		return false;
	}


	@Override
	protected void initialize(AgentGameContext agc) {
		
		// Created here rather than in the constructor, so draw depends on initialize having run.
		mRendererOptions = new RendererOptions();
		
		mInvertedLogo =  agc.textures.loadNativeResource(mInvertedLogoResId);
		mNormalLogo =  agc.textures.loadNativeResource(mNormalLogoResId);
		mRendererOptions.rectSrc.set(0, 0, 480, 60);
		
	}


	@Override
	public void onTouch(TouchEvent touchEvent, AgentGameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
	}


	@Override
	public void onTouchEnd(TouchEvent touchEvent, AgentGameContext gameContext, IPlayer player, float tx, float ty) throws Exception {
	}

}
