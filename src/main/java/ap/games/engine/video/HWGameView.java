/*
 * Hosts a jPCT scene on a GLSurfaceView: one 3DS model, lit by ambient light and a single light,
 * is drawn on a white background and turned by finger drags. Surface callbacks and the setters for
 * the handler and game context all funnel into maybeNotifyActivityCreated, which calls
 * onSurfaceReady once, after the surface exists and a context and handler are both present. Touch
 * events on the UI thread store rotation amounts in fields that the renderer's onDrawFrame applies
 * and zeroes on the GL thread. The static textureID and model3DS must be set before the first
 * surface size change, because the scene is built then.
 */
package ap.games.engine.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import ap.games.engine.GameContext;
import ap.games.engine.input.GameViewGestureDetector;
import ap.games.engine.input.OnDoubleTapEventHandler;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.BitmapHelper;
import com.threed.jpct.util.MemoryHelper;

import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class HWGameView extends GLSurfaceView implements IGameView, SurfaceHolder.Callback 
{
	/**
	 * Drawable resource id that the renderer converts into the model's texture on the first
	 * surface size change.
	 */
	public static int textureID = 0;
	/**
	 * Stream that Loader.load3DS reads once, when the scene is first built; the first object it
	 * yields becomes the model.
	 */
	public static InputStream model3DS = null;
	
	private int _surfaceState = SURFACE_UNAVAILABLE;
	/**
	 * Keeps onSurfaceReady to a single call for the life of this view.
	 */
	private boolean _handlerNotifiedCreated = false;
	
	private OnSurfaceReadyHandler _handler = null;
	private OnDoubleTapEventHandler _doubleTapEventHandler = null;
	private GameContext _gameContext = null;
	private GestureDetector _gestureDetector = null;
	
	/**
	 * Rotation amounts written by onTouchEvent and consumed and reset by onDrawFrame.
	 */
	private float touchTurn = 0;
	private float touchTurnUp = 0;
	/**
	 * Last touch position; -1 marks that no finger is down.
	 */
	private float xpos = -1;
	private float ypos = -1;
	
	public HWGameView(
		Context context,
		OnSurfaceReadyHandler handler)
	{
		super(context);
		
		_handler = handler;
		
		setFocusable(true);
		
		getHolder().addCallback(this);
		setKeepScreenOn(true);
		
		// Receives every touch event from onTouchEvent before the drag handling runs.
		_gestureDetector = new GestureDetector(new GameViewGestureDetector(this));
		
		// Request a config with a 16 bit depth buffer
		setEGLConfigChooser(new EGLConfigChooser() 
		{
			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) 
			{
				// Attribute list asking for a depth buffer of at least 16 bits; EGL_NONE ends the
				// list.
				int[] configSpec = 
				{
                    EGL10.EGL_DEPTH_SIZE,      
				        16,
				    EGL10.EGL_NONE
				};
					
				EGLConfig[] eglConfigs = new EGLConfig[1];
				int[] eglConfigCount = new int[1];
				// Asks for at most one matching config and returns it.
				egl.eglChooseConfig(display, configSpec, eglConfigs, 1, eglConfigCount);
					
				return eglConfigs[0];
			}    
		});
		
		// GLSurfaceView requires the config chooser to be set before setRenderer, and the render
		// mode to be set after it.
		setRenderer(new OpenGLRenderer());
		
		// Render the view only when there is a change in the drawing data
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * Called after the surface is created and called when
	 * the size of the surface changes.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		// The super call resizes the GL side before the handler is told of the change.
		super.surfaceChanged(holder, format, width, height);
		maybeNotifyActivityChanged();
	}

	/**
	 * Called after the surface is created. 
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		super.surfaceCreated(holder);
		// The state is set before the check so that maybeNotifyActivityCreated can pass.
		_surfaceState = SURFACE_AVAILABLE;
		maybeNotifyActivityCreated();
	}

	/**
	 * Called immediately before the surface is to be destroyed. 
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	    super.surfaceDestroyed(holder);
	}

	public void setOnSurfaceReadyHandler(OnSurfaceReadyHandler handler)
	{
		// Only the first non-null handler is kept; later calls are ignored until dispose clears
		// it.
		if (_handler == null)
		{
			_handler = handler;
			maybeNotifyActivityCreated();
		}
	}
	
	/**
	 * Any of surfaceCreated, setGameContext or setOnSurfaceReadyHandler can complete the
	 * conditions, so those calls may come in any order.
	 */
	private void maybeNotifyActivityCreated()
	{
		if (_surfaceState == SURFACE_AVAILABLE 
				&& _gameContext != null
				&& _handlerNotifiedCreated == false
				&& _handler != null)
		{	
			_handler.onSurfaceReady();
			_handlerNotifiedCreated = true;
		}
	}

	/**
	 * Unlike the created notice, this one fires on every size change once the conditions hold.
	 */
	private void maybeNotifyActivityChanged()
	{
		if (_surfaceState == SURFACE_AVAILABLE 
				&& _gameContext != null
				&& _handler != null)
		{	
			_handler.onSurfaceChanged();
		}
	}

	@Override
	public void setGameContext(GameContext gameContext) 
	{
		_gameContext = gameContext;
		maybeNotifyActivityCreated();
	}
	
	@Override
	public void setOnDoubleTapEventHandler(
			OnDoubleTapEventHandler doubleTapEventHandler) 
	{
		_doubleTapEventHandler = doubleTapEventHandler;
	}
	
	@Override
	public final OnDoubleTapEventHandler getOnDoubleTapEventHandler()
	{
		return _doubleTapEventHandler;
	}
	
	/**
	 * Handle touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		if (_gestureDetector != null)
		{
			_gestureDetector.onTouchEvent(me);
		}
		
		if (me.getAction() == MotionEvent.ACTION_DOWN) 
		{
			xpos = me.getX();
			ypos = me.getY();
			// Returning true on ACTION_DOWN lets the view receive the move and up events that
			// follow.
			return true;
		}

		if (me.getAction() == MotionEvent.ACTION_UP) 
		{
			xpos = -1;
			ypos = -1;
			touchTurn = 0;
			touchTurnUp = 0;
			return true;
		}

		if (me.getAction() == MotionEvent.ACTION_MOVE) 
		{
			// Example: a drag from x=200 to x=250 gives xd=50 and touchTurn=-0.5. Each move
			// overwrites the turn rather than adding to it, so if several moves arrive between
			// frames only the latest one is applied.
			float xd = me.getX() - xpos;
			float yd = me.getY() - ypos;

			xpos = me.getX();
			ypos = me.getY();

			touchTurn = xd / -100f;
			touchTurnUp = yd / -100f;
			return true;
		}

		// Any other action sleeps 15 ms before falling through to the default handling.
		try 
		{
			Thread.sleep(15);
		} 
		catch (Exception e) 
		{ 
			
		}

		return super.onTouchEvent(me);
	}
	
	/**
	 * Release the references held by this view.
	 */
	public void dispose()
	{
		// Once the handler is cleared no further notices are sent, and onTouchEvent skips gesture
		// detection because of its null check.
		_gameContext = null;
		_handler = null;
		_doubleTapEventHandler = null;
		_gestureDetector = null;
	}
	
	private class OpenGLRenderer implements GLSurfaceView.Renderer 
	{
		private FrameBuffer _fb = null;
		private RGBColor _background = new RGBColor(255,255,255);
		private World world = null;
		private Object3D model = null;
		private Light sun = null;
		
		public OpenGLRenderer()
		{
			// no-op
		}
		
		/**
		 * Called whenever the view changes size.
		 */
		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) 
		{
			// Each size change disposes the old frame buffer before making one at the new size.
			if (_fb != null) {
				_fb.dispose();
			}
			
			_fb = new FrameBuffer(gl, w, h);
			
			// The scene is built only once; later size changes only replace the frame buffer.
			if(world == null)
			{
				world = new World();
				world.setAmbientLight(20, 20, 20);
				
				sun = new Light(world);
				sun.setIntensity(250, 250, 250);
				
				// The drawable becomes a 512x512 texture and is registered under two names before
				// the model is loaded.
				Texture texture = new Texture(BitmapHelper.rescale(BitmapHelper.convert(getResources().getDrawable(HWGameView.textureID)), 512, 512));
		        TextureManager.getInstance().addTexture("Mat", texture);
		        TextureManager.getInstance().addTexture("grid.bmp", texture);

		        // Load the model...
		        model = Loader.load3DS(HWGameView.model3DS, 1f)[0];
		        
		        // Strip the model to save memory
		        model.strip();
		        
		        // Build the model's internal data.
		        model.build();
		        
		        // Add a reference of the model to the world.
		        world.addObject(model);

		        // Moves the camera 500 units and aims it at the model's center.
		        Camera cam = world.getCamera();
		        cam.moveCamera(2, 500);
		        cam.lookAt(model.getTransformedCenter());

		        // Set a new position for the light...
		        SimpleVector sv = new SimpleVector();
		        // The light is placed 100 units below the model's center on y and on z.
		        sv.set(model.getTransformedCenter());
		        sv.y -= 100;
		        sv.z -= 100;
		        sun.setPosition(sv);
		        
		        // Compact the memory
		        MemoryHelper.compact();
			}
		}

		/**
		 * Left empty because the frame buffer and scene are built in onSurfaceChanged, which
		 * GLSurfaceView calls after creation.
		 */
		@Override
		public void	onSurfaceCreated(GL10 gl, EGLConfig config) 
		{	
		}

		@Override
		public void onDrawFrame(GL10 gl) 
		{
			// Each stored turn is applied and then zeroed, so a drag step rotates the model only
			// once.
			if(touchTurn != 0)
			{
				model.rotateY(touchTurn);
		        touchTurn = 0;
		    }

		    if(touchTurnUp != 0)
		    {
		        model.rotateX(touchTurnUp);
		        touchTurnUp = 0;
		    }
		    
			// Clear, render, draw, display: the buffer is wiped white before the scene is drawn
			// and only then shown.
			_fb.clear(_background);
			world.renderScene(_fb);
			world.draw(_fb);
			_fb.display();
		}
	}
}
