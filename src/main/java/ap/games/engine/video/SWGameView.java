/*
 * Bridges an Android SurfaceView to the game engine: it tells an OnSurfaceReadyHandler when the
 * surface is usable and turns raw MotionEvents into updates of the two shared touch slots,
 * Input.pointer1 and Input.pointer2. The ready notification needs three things in any order:
 * surfaceCreated, a GameContext and a handler, and it fires once, from whichever of them comes
 * last. Touch events go first to a GestureDetector, and only events it does not consume reach the
 * pointer logic. When Renderer.numberOfViews is 2, the screen is split at half of realScreenWidth,
 * each half feeds a different player, and coordinates are rotated into that half's frame before
 * they are stored.
 */
package ap.games.engine.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ap.games.engine.GameContext;
import ap.games.engine.IPlayer;
import ap.games.engine.Input;
import ap.games.engine.input.GameViewGestureDetector;
import ap.games.engine.input.OnDoubleTapEventHandler;
import ap.games.engine.input.TouchEvent;

/**
 * Implements the Surface for the SoftwareRender strategy with Canvas. Do not
 * make View updates inside this surface, only let the game loop operate. The
 * events are sent through the class ap.games.engine.Input.
 */
public class SWGameView extends SurfaceView implements IGameView,
		SurfaceHolder.Callback {

	// ////////////////////////////////////////////////////////////////////////////////

	static final int SURFACE_NOTHING = 0;
	/**
	 * Once set by surfaceCreated, this state stays set, because surfaceDestroyed leaves it
	 * unchanged.
	 */
	static final int SURFACE_CREATED = 1;

	// ////////////////////////////////////////////////////////////////////////////////

	private int _pointerIndex = TouchEvent.POINTER_INDEX_UNKNOWN;
	/**
	 * Scratch values shared by the ACTION_DOWN and ACTION_POINTER_DOWN branches; they keep their
	 * last values between events.
	 */
	private int _pointerId = TouchEvent.POINTER_ID_UNKNOWN;
	private int _surfaceState = SURFACE_NOTHING;

	/**
	 * Makes sure onSurfaceReady is called at most once for each instance of this view.
	 */
	private boolean _handlerNotifiedCreated = false;

	private GestureDetector mGestureDetector = null;

	private OnSurfaceReadyHandler mHandler = null;

	private OnDoubleTapEventHandler mDoubleTapEventHandler = null;

	private GameContext mGameContext = null;

	private GameViewGestureDetector mGameViewGestureDetector = null;

	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor for the Surface, it gets the handler to notify for status
	 * changes in the surface.
	 * 
	 * @param context
	 * @param handler
	 */
	public SWGameView(Context context, OnSurfaceReadyHandler handler) {
		super(context);

		setFocusable(true);

		// Registers this view for the surfaceCreated, surfaceChanged and surfaceDestroyed
		// callbacks that drive the notification logic.
		getHolder().addCallback(this);

		mHandler = handler;

		setKeepScreenOn(true);

		mGameViewGestureDetector = new GameViewGestureDetector(this);

		// This detector gets the first look at every touch in onTouchEvent; an event it consumes
		// never updates the pointer slots.
		mGestureDetector = new GestureDetector(mGameViewGestureDetector);

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Notify that the surface has changed.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// Unlike the created notification, this one can fire on every change, but only after the
		// surface exists and both a context and a handler are set.
		maybeNotifyActivityChanged();
	}

	/**
	 * Notify that the surface is created.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		_surfaceState = SURFACE_CREATED;

		maybeNotifyActivityCreated();
	}

	/**
	 * Surface destruction is not handled here.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Attaches the handler for this surface when it becomes ready.
	 * 
	 * @param handler
	 */
	public void setOnSurfaceReadyHandler(OnSurfaceReadyHandler handler) {

		// Only the first non-null handler is kept, and a handler passed to the constructor counts
		// as that first one, so later calls are ignored.
		if (mHandler == null) {
			mHandler = handler;

			// if we have setted the gamecontext and the surface already have
			// called it's
			// 'surfaceCreated' event, we have to notify we're ready.
			maybeNotifyActivityCreated();
		}
	}

	/**
	 * Notify surface creation
	 */
	private void maybeNotifyActivityCreated() {
		if (_surfaceState == SURFACE_CREATED && mGameContext != null && !_handlerNotifiedCreated && mHandler != null) {
			mHandler.onSurfaceReady();
			// The flag is set only after the call returns; if onSurfaceReady throws, a later
			// trigger will try again.
			_handlerNotifiedCreated = true;
		}
	}

	/**
	 * Notify surface changes
	 */
	private void maybeNotifyActivityChanged() {
		if (_surfaceState == SURFACE_CREATED && mGameContext != null && mHandler != null) {
			mHandler.onSurfaceChanged();
		}
	}

	/**
	 * Set the GameContext that receives the touch input of this view.
	 * 
	 * @param gameContext
	 *            GameContext to set.
	 */
	@Override
	public void setGameContext(GameContext gameContext) {
		// Setting null here makes onTouchEvent ignore all input.
		mGameContext = gameContext;

		// if we have attached the handler and the surface already have called
		// it's
		// 'surfaceCreated' event, we have to notify we're ready.
		maybeNotifyActivityCreated();
	}

	@Override
	public void setOnDoubleTapEventHandler(OnDoubleTapEventHandler doubleTapEventHandler) {
		mDoubleTapEventHandler = doubleTapEventHandler;
	}

	/**
	 * Gets the Double Tap Event Handler
	 * 
	 * @return The OnDoubleTapEventHandler
	 */
	@Override
	public OnDoubleTapEventHandler getOnDoubleTapEventHandler() {
		return mDoubleTapEventHandler;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// Events handlers
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * Handle the touch event
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Events are swallowed without touching the slots while there is no context or the game is
		// paused.
		if (mGameContext == null || mGameContext.paused())
			return true;

		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}

		IPlayer player = null;
		TouchEvent t = null;
		float x = 0, y = 0;

		float realX, realY;

		int action = event.getAction();

		// ACTION_MASK removes the pointer-index bits, so every ACTION_POINTER_UP variant reaches
		// the same case.
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_POINTER_UP: {

			try {

				// For example, an action of 0x0106 masks to 0x0100, and shifting by 8 gives
				// pointer index 1.
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				int pointerId = event.getPointerId(pointerIndex);

				// The slot is matched by pointer id, not index, because indices can change between
				// events while ids stay fixed.
				if (Input.pointer1.pointerId == pointerId)
					t = Input.pointer1;
				else if (Input.pointer2.pointerId == pointerId)
					t = Input.pointer2;
				else
					t = null;

				if (t != null) {

					t.isProcessed = false;

					// The player is chosen from the slot's stored coordinates, not the event's, so
					// the slot keeps the side it was last given.
					realX = t.x;
					realY = t.y;

					if (Renderer.numberOfViews == 2) {

						if (realX <= Renderer.realScreenWidth / 2.0f)

							player = mGameContext.players.get(0);

						else
							player = mGameContext.players.get(1);

					} else {

						player = mGameContext.players.get(0);
					}

					t.eventCode = TouchEvent.EVENT_POINTER_UP;
					t.player = player;

				}
				// no finger left on the display
				if (event.getPointerCount() == 0) {

					t = Input.pointer1;

					// When the event reports no pointers, each slot not already up or undefined is
					// released in the same way.
					if (t.eventCode != TouchEvent.EVENT_POINTER_UP && t.eventCode != TouchEvent.EVENT_POINTER_UNDEFINED) {

						t.eventCode = TouchEvent.EVENT_POINTER_UP;
						t.isProcessed = false;

						realX = t.x;
						realY = t.y;

						if (Renderer.numberOfViews == 2) {

							if (realX <= Renderer.realScreenWidth / 2.0f)
								player = mGameContext.players.get(0);

							else
								player = mGameContext.players.get(1);

						} else {

							player = mGameContext.players.get(0);
						}

						t.player = player;
					}

					t = Input.pointer2;

					if (t.eventCode != TouchEvent.EVENT_POINTER_UP && t.eventCode != TouchEvent.EVENT_POINTER_UNDEFINED) {

						t.eventCode = TouchEvent.EVENT_POINTER_UP;
						t.isProcessed = false;

						realX = t.x;
						realY = t.y;

						if (Renderer.numberOfViews == 2) {

							if (realX <= Renderer.realScreenWidth / 2.0f)
								player = mGameContext.players.get(0);

							else
								player = mGameContext.players.get(1);

						} else {

							player = mGameContext.players.get(0);
						}

						t.player = player;
					}

				}

			} catch (Exception e) {

				// Any exception is only printed, and onTouchEvent still returns true.
				e.printStackTrace();

			}
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN: {

			try {

				t = Input.getFirstUnavailablePointer();

				// With two slots, the new finger is assumed to have the id not held by the busy
				// slot: a held id 0 means the code looks for id 1.
				if (t != null && t.pointerId == 0)
					_pointerId = 1;
				else
					_pointerId = 0;

				// get pointer index
				for (int p = 0, dim = event.getPointerCount(); p < dim; p++) {

					// If no pointer has that id, _pointerIndex keeps its value from an earlier
					// event.
					if (event.getPointerId(p) == _pointerId) {

						_pointerIndex = p;
						break;
					}
				}

				// A null result means both slots are busy; coordinates are still computed, but
				// nothing is stored.
				t = Input.getNextAvailablePointer();

				x = event.getX(_pointerIndex);
				y = event.getY(_pointerIndex);

				if (Renderer.numberOfViews == 2) {

					// Left half is rotated: with width 1280 and height 720, a touch at (200,100)
					// becomes x=100, y=640-200=440. On the right half, (1000,100) becomes
					// x=720-100=620, y=1000-640=360.
					if (x <= Renderer.realScreenWidth / 2.0f) {

						player = mGameContext.players.get(0);

						x = event.getY(_pointerIndex);
						y = (Renderer.realScreenWidth / 2.0f) - event.getX(_pointerIndex);

					} else {

						player = mGameContext.players.get(1);

						x = (Renderer.realScreenHeight) - event.getY(_pointerIndex);
						y = event.getX(_pointerIndex) - (Renderer.realScreenWidth / 2.0f);

					}

				} else {

					player = mGameContext.players.get(0);
				}

				if (t != null) {

					t.set(_pointerIndex, _pointerId, x, y, TouchEvent.EVENT_POINTER_DOWN);
					t.player = player;

				}
			} catch (Exception e) {

				e.printStackTrace();

			}

			break;

		}

		case MotionEvent.ACTION_DOWN: {

			try {

				// A first finger wakes the game loop before any slot is updated.
				mGameContext.unfreezeLoop();

				t = Input.getFirstUnavailablePointer();

				if (t != null) {

					_pointerId = (t.pointerId != 0) ? 0 : 1;
					_pointerIndex = 0;

					// get pointer index
					for (int pointerIndex2 = 0; pointerIndex2 < event.getPointerCount(); pointerIndex2++) {
						// This picks the first pointer whose id differs from the guessed one; the
						// real id is then read back from the event below.
						if (event.getPointerId(pointerIndex2) != _pointerId) {

							_pointerIndex = pointerIndex2;
							break;
						}
					}

				} else {
					// With no busy slot, the first pointer of the gesture is used.
					_pointerId = 0;
					_pointerIndex = 0;
				}

				_pointerId = event.getPointerId(_pointerIndex);

				t = Input.getNextAvailablePointer();

				x = event.getX(_pointerIndex);
				y = event.getY(_pointerIndex);

				if (Renderer.numberOfViews == 2) {

					if (x <= Renderer.realScreenWidth / 2.0f) {

						player = mGameContext.players.get(0);

						x = event.getY(_pointerIndex);
						y = (Renderer.realScreenWidth / 2.0f) - event.getX(_pointerIndex);

					} else {

						player = mGameContext.players.get(1);

						x = (Renderer.realScreenHeight) - event.getY(_pointerIndex);
						y = event.getX(_pointerIndex) - (Renderer.realScreenWidth / 2.0f);

					}

				} else {

					player = mGameContext.players.get(0);
				}

				// No null check here: if no slot is free, the call throws and the catch below
				// prints the exception.
				t.set(_pointerIndex, _pointerId, x, y, TouchEvent.EVENT_POINTER_DOWN);
				t.player = player;

			} catch (Exception e) {

				e.printStackTrace();

			}

			break;
		}

		case MotionEvent.ACTION_UP: {

			try {

				// ACTION_UP releases every slot that has ever been set, including slots already
				// up, and clears isProcessed again so the release is handled.
				t = Input.pointer1;
				if (t != null && t.eventCode != TouchEvent.EVENT_POINTER_UNDEFINED) {

					t.eventCode = TouchEvent.EVENT_POINTER_UP;
					t.isProcessed = false;

					x = t.x;
					y = t.y;

					if (Renderer.numberOfViews == 2) {

						if (x <= Renderer.realScreenWidth / 2.0f)

							player = mGameContext.players.get(0);

						else
							player = mGameContext.players.get(1);

					} else {

						player = mGameContext.players.get(0);
					}

					t.player = player;
				}

				t = Input.pointer2;
				if (t != null && t.eventCode != TouchEvent.EVENT_POINTER_UNDEFINED) {

					t.eventCode = TouchEvent.EVENT_POINTER_UP;

					t.isProcessed = false;

					x = t.x;
					y = t.y;

					if (Renderer.numberOfViews == 2) {

						if (x <= Renderer.realScreenWidth / 2.0f)

							player = mGameContext.players.get(0);

						else
							player = mGameContext.players.get(1);

					} else {

						player = mGameContext.players.get(0);
					}

					t.player = player;
				}

			} catch (Exception e) {

				e.printStackTrace();

			}

			break;
		}

		case MotionEvent.ACTION_MOVE: {

			try {

				t = null;
				// Each move event carries all active pointers; pointers whose id matches neither
				// slot are skipped after their coordinates are computed.
				for (int ip = 0, dim = event.getPointerCount(); ip < dim; ip++) {

					if (Input.pointer1.pointerId == event.getPointerId(ip)) {

						t = Input.pointer1;

					} else if (Input.pointer2.pointerId == event.getPointerId(ip)) {

						t = Input.pointer2;

					}
					x = event.getX(ip);
					y = event.getY(ip);

					if (Renderer.numberOfViews == 2) {

						if (x <= Renderer.realScreenWidth / 2.0f) {

							player = mGameContext.players.get(0);

							x = event.getY(ip);
							y = (Renderer.realScreenWidth / 2.0f) - event.getX(ip);

						} else {

							player = mGameContext.players.get(1);

							x = (Renderer.realScreenHeight) - event.getY(ip);
							y = event.getX(ip) - (Renderer.realScreenWidth / 2.0f);

						}

					} else {

						player = mGameContext.players.get(0);
					}

					if (t != null) {
						t.set(ip, event.getPointerId(ip), x, y, TouchEvent.EVENT_POINTER_MOVE);
						t.player = player;

					}

					// Reset so that a later pointer that matches no slot cannot write into the
					// slot matched before it.
					t = null;
				}

			} catch (Exception e) {

				e.printStackTrace();

			}

			break;
		}

		default:
			break;
		}

		// Returning true keeps this view receiving the rest of the gesture stream.
		return true;
	}

	/**
	 * Set reference to null for the objets, to free the memory.
	 */
	public final void dispose() {

		// After this, the touch, surface and double-tap callbacks have no targets, and
		// onTouchEvent ignores input.
		mGameContext = null;
		mHandler = null;
		mDoubleTapEventHandler = null;

		if (mGestureDetector != null) {

			// Drops the double-tap listener before the detector reference is released.
			mGestureDetector.setOnDoubleTapListener(null);
			mGestureDetector = null;
		}

		if (mGameViewGestureDetector != null) {

			mGameViewGestureDetector.dispose();
			mGameViewGestureDetector = null;

		}

		// A bitmap background is recycled, so it cannot be drawn after dispose.
		Drawable background = this.getBackground();

		if (background != null && background instanceof BitmapDrawable) {

			BitmapDrawable backgroundBitmap = (BitmapDrawable) background;
			Bitmap bitmap = backgroundBitmap.getBitmap();

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		// Releases the Surface object taken from this view's holder.
		this.getHolder().getSurface().release();
	}

	/**
	 * Both lifecycle hooks do nothing here; surface state and touch slots stay as they are.
	 */
	public void pause() {
	}

	public void resume() {
	}
}
