package ap.games.engine.video;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import ap.common.Util;
import ap.games.engine.EngineComponent;
import ap.io.ResourceManager;

import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * Manages cached texture bitmaps by their resource Ids.
 * 
 */
public class TextureCache extends EngineComponent
{
	
	// ///////////////////////////////////////////////////////////////////////////////////
	// EXCEPTIONS
	// ///////////////////////////////////////////////////////////////////////////////////

	/** Thrown when a texture cannot be added to the cache */
	public class TextureCacheException extends Exception
	{

		// auto-generated serial number
		private static final long serialVersionUID = -304365940066543681L;

		public TextureCacheException(String message)
		{
			super(message);
		}

		public TextureCacheException(Exception innerEx)
		{
			super(innerEx);
		}

	};

	// ///////////////////////////////////////////////////////////////////////////////////
	// MISC. PRIVATE DATA
	// ///////////////////////////////////////////////////////////////////////////////////

	private ArrayList<BitmapHolder> mQueuedRemoveTextures = new ArrayList<BitmapHolder>();
	private ArrayList<BitmapHolder> mQueuedAddTextures = new ArrayList<BitmapHolder>();

	// ///////////////////////////////////////////////////////////////////////////////////
	// PRIVATE DATA
	// ///////////////////////////////////////////////////////////////////////////////////

	/** The array list which stores cached textures */
	private ArrayList<BitmapHolder> mTextureList = new ArrayList<BitmapHolder>();
	private ArrayList<Integer> _resourceIds = null;
	private boolean mIsDisposed = false;
	private boolean mIsIterating = false;

	// ///////////////////////////////////////////////////////////////////////////////////
	// PUBLIC DATA
	// ///////////////////////////////////////////////////////////////////////////////////

	public final Resources resources;

	public final int graphicsMode;

	// ///////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS: Construction Methods
	// ///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 */
	public TextureCache(Resources res)
	{
		super();
		resources = res;
		graphicsMode = Renderer.GRAPHICS_MODE_SOFTWARE;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS: Query Methods
	// ///////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return True if a bitmap is in the cache with the resource Id param.
	 */
	public final boolean contains(int resourceid)
	{
		boolean ret = false;

		if (mTextureList != null)
		{

			// search the cached textures for the resource id
			try
			{
				// While this flag is set, adds and removes go to the queues and are applied
				// afterwards, so the list is not changed during the loop.
				mIsIterating = true;

				int c = mTextureList.size();
				for (int i = 0; i < c; i++)
				{
					BitmapHolder holder = mTextureList.get(i);

					if (holder != null && holder.resourceId == resourceid)
					{
						ret = true;
						break;
					}
				}//next i

			} finally
			{
				mIsIterating = false;
				// The flag is reset here without checking whether an outer loop was already
				// iterating, unlike get(String, boolean).
				doQueuedOperations();
			}

		}//end if

		return ret;
	}

	/**
	 * The thread reads and clears _resourceIds without locking. Until it has finished, get(String,
	 * boolean) loads nothing new.
	 */
	public void allocResourcesAsync(final long sleepTime) throws InterruptedException
	{
		if (_resourceIds != null)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					// waits sleepTime for every saved resource id, then discards the saved state
					int count = _resourceIds.size();
					for (int i = 0; i < count; i++)
					{
						try
						{
							if (sleepTime > 0) Thread.sleep(sleepTime);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}//next
					// Clearing the list and then setting it to null allows get(String, boolean) to
					// load again.
					_resourceIds.clear();
					_resourceIds = null;
				}
			}.start();
		}
	}

	/** Removes (and disposes) all cached bitmaps */
	public void deallocResources()
	{
		clear();
	}

	/** Saves the ids of the cached bitmaps, then removes (and disposes) all cached bitmaps */
	public void deallocResourcesAndSaveState()
	{
		// The ids have to be captured before clear() empties the list.
		captureResourceIds();
		clear();
	}

	private final void captureResourceIds()
	{
		int count = mTextureList.size();
		_resourceIds = new ArrayList<Integer>(count);

		for (int i = 0; i < count; i++)
		{
			_resourceIds.add(new Integer(mTextureList.get(i).resourceId));
		}
		//next i
	}

	private final void doQueuedOperations()
	{
		// Removes are applied before adds, so a holder that is queued for both ends up in the
		// list.
		doQueuedRemoveOperations();
		doQueuedAddOperations();
	}

	private final void doQueuedRemoveOperations()
	{
		int c = mQueuedRemoveTextures.size();

		for (int i = 0; i < c; i++)
		{
			BitmapHolder holder = mQueuedRemoveTextures.get(i);

			doRemoveOperation(holder);
		}//next i

		mQueuedRemoveTextures.clear();
	}

	private final void doQueuedAddOperations()
	{
		int c = mQueuedAddTextures.size();

		for (int i = 0; i < c; i++)
		{
			BitmapHolder holder = mQueuedAddTextures.get(i);

			put(holder);
		}//next i

		mQueuedAddTextures.clear();
	}

	/** Removes (and disposes) all cached bitmaps */
	public final void clear()
	{
		if (mTextureList != null)
		{
			int c = mTextureList.size();
			for (int i = 0; i < c; i++)
			{
				BitmapHolder holder = mTextureList.get(i);

				// This assumes there are no null entries, unlike contains() and getById(), which
				// skip nulls.
				holder.dispose();
			}

			mTextureList.clear();

		}//end if

	}

	/**
	 * @return the first texture found by resourceid, otherwise null
	 */
	public final BitmapHolder getById(int resourceid)
	{
		int c = mTextureList.size();

		for (int i = 0; i < c; i++)
		{
			BitmapHolder holder = mTextureList.get(i);

			if (holder != null && holder.resourceId == resourceid)
			{
				return holder;
			}

		}//next

		return null;
	}

	/**
	 * @return the texture cached for the resource name, loading it if it is not cached
	 */
	public final BitmapHolder get(String resourceName) throws RendererException
	{
		return get(resourceName, false);
	}

	/**
	 * @return the texture cached for the resource name, loading it if it is not cached
	 */
	public final BitmapHolder get(String resourceName, boolean isWater) throws RendererException
	{
		BitmapHolder ret = null;
		int c = 0;
		int i = 0;
		// Cached entries are matched by the hash code of the name, so two names with the same hash
		// share one entry.
		int hash = resourceName.hashCode();

		// Keeps the flag of any outer caller, so a nested call does not clear it or run the queues
		// in the middle of that caller's loop.
		boolean wasIterating = this.mIsIterating;

		//=============================
		// EXISTING ELEMENTS SEARCH
		//
		try
		{
			mIsIterating = true;

			c = mTextureList.size();

			for (i = 0; i < c; i++)
			{
				ret = mTextureList.get(i);

				if (ret != null && ret.resourceId == hash)
				{
					return ret;
				}
				else
				{
					ret = null;
				}

			}//next

		} finally
		{
			if (!wasIterating)
			{
				mIsIterating = false;
				doQueuedOperations();
			}
		}

		//=============================
		// ADD ELEMENT
		//
		if (_resourceIds == null)
		{
			ResourceManager.ResourceHandle handle = null;

			try
			{
				handle = ResourceManager.getResource(resources, resourceName, ResourceManager.RESOURCE_TYPE_BITMAP);
				
				ret = maybeDecodeResource(handle, isWater);
				
			} catch (Exception e)
			{
				throw new RendererException(e);
			} finally
			{
				if (handle != null) handle.dispose();
			}

			// add new to the cache for next time
			if (ret != null)
			{
				// A new entry is queued when a loop is running, and added to the list directly
				// otherwise, following the same queue rule as the other methods.
				if (mIsIterating)
					mQueuedAddTextures.add(ret);
				else
					put(ret);
			}

		}

		return ret;
	}

	public final BitmapHolder loadNativeResource(int resourceid)
	{
		BitmapHolder ret = null;

		// An id of 0 is never looked up or loaded, and the method returns null for it.
		if (resourceid != 0)
		{
			ret = getById(resourceid);

			if (ret == null)
			{
				Bitmap bitmap = BitmapFactory.getBitmap(resources, resourceid);

				if (bitmap != null)
				{
					ret = new BitmapHolder(bitmap, null, resourceid, false);

					if (mIsIterating)
						mQueuedAddTextures.add(ret);
					else
						put(ret);
				}
			}

		}

		return ret;
	}

	public final BitmapHolder getByIndex(int index) throws RendererException
	{
		BitmapHolder ret = null;

		mIsIterating = true;

		// A negative index is not checked and throws.
		if (mTextureList.size() > index)
		{
			ret = mTextureList.get(index);
		}

		mIsIterating = false;
		doQueuedOperations();

		return ret;
	}

	/**
	 * @return total number bytes taken up by all cached bitmaps.
	 */
	public final double getByteCount()
	{
		double bytes = 0;

		mIsIterating = true;

		for (int i = 0; i < mTextureList.size(); i++)
		{
			bytes += mTextureList.get(i).byteCount;
		}

		mIsIterating = false;
		doQueuedOperations();

		return bytes;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS: Convenience Methods
	// ///////////////////////////////////////////////////////////////////////////////////

	public final BitmapHolder put(Bitmap image, String resourceName, int resourceid, boolean isWater) throws TextureCacheException
	{
		return put(image, resourceName, resourceid, isWater, true);
	}

	/**
	 * Adds the specified bitmap with the provided resourceId to the cache, or returns the existing holder if the resourceId is
	 * already cached. A resourceId of 0 is prohibited.
	 */
	public final BitmapHolder put(Bitmap image, String resourceName, int resourceid, boolean isWater, boolean throwError) throws TextureCacheException
	{
		BitmapHolder b = null;

		//=============================
		// PROHIBITED
		//
		if (resourceid == 0)
		{
			// With throwError set to false, an id of 0 returns null silently.
			if (throwError)
				throw new TextureCacheException("The resource id: '" + resourceid + "' cannot be added because it is prohibited.");
		}
		//=============================
		// ADD NEW
		//
		else if (!contains(resourceid))
		{
			BitmapHolder holder = new BitmapHolder(image, resourceName, resourceid, isWater);

			// The same queue rule applies here, so during iteration b stays null until the
			// queue is applied.
			if (mIsIterating)
				mQueuedAddTextures.add(holder);
			else
				b = put(holder);
		}//end else if

		//=============================
		// GET EXISTING ADDY
		//
		else if (contains(resourceid))
		{
			b = getById(resourceid);
		}
		//end else if

		return b;
	}

	private final BitmapHolder put(BitmapHolder holder)
	{
		if (holder != null && mTextureList != null)
		{
			mTextureList.add(holder);
		}

		return holder;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS: Remove Operations
	// ///////////////////////////////////////////////////////////////////////////////////

	/** Removes just one bitmap from the cache */
	public final void remove(BitmapHolder bitmap)
	{
		if (!mIsIterating)
		{
			doRemoveOperation(bitmap);
		}
		else
		{
			mQueuedRemoveTextures.add(bitmap);
		}

	}

	/** Removes just one bitmap from the cache */
	public final void remove(int resourceid) throws RendererException
	{
		BitmapHolder h = getById(resourceid);

		if (h != null)
		{
			if (!mIsIterating)
			{
				doRemoveOperation(h);
			}
			else
			{
				mQueuedRemoveTextures.add(h);
			}

		}//end if

	}

	private final void doRemoveOperation(BitmapHolder holder)
	{
		if (holder != null && mTextureList != null)
		{
			// The holder is disposed only if it was in the list. A holder that is not in the list
			// is left untouched.
			if (mTextureList.remove(holder))
				holder.dispose();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	// ///////////////////////////////////////////////////////////////////////////////////

	public final int size()
	{
		return mTextureList.size();
	}

	/**
	 * Decodes the bitmap of the resource handle into a new holder.
	 */
	private final BitmapHolder maybeDecodeResource(ResourceManager.ResourceHandle handle, boolean isWater)
	{
		BitmapHolder holder = null;

		if (handle != null)
		{
			Bitmap bmp = BitmapFactory.getBitmap(handle);
			
			if (bmp == null) throw new NullPointerException("Bitmap (" + handle.getResourceId() + ") not found.");

			holder = new BitmapHolder(bmp, handle.resourceName, handle.getResourceId(), isWater);
		}

		return holder;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// INNER CLASSES
	// ///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Represents a cached bitmap.
	 */
	public class BitmapHolder
	{

		// /////////////////////////////////////////////////////////////////////////////
		// PRIVATE DATA
		// /////////////////////////////////////////////////////////////////////////////

		/** A reference to the bitmap that this data contains */
		private Bitmap mBitmap = null;

		private BitmapHolder _bitmapLOD1 = null;
		private BitmapHolder _bitmapLOD2 = null;
		private BitmapHolder _bitmapLOD3 = null;
		private WaterEffect _waterEffect = null;
		public long uptime = 0;
		private long _lastFrameMillis = 0;
		private int _currentFrame = 0;

		// /////////////////////////////////////////////////////////////////////////////
		// PUBLIC DATA
		// /////////////////////////////////////////////////////////////////////////////

		/** The bounds of the bitmap */
		public final int width;

		/** The bounds of the bitmap */
		public final int height;

		/** Total number of bytes taken up by this bitmap */
		public final int byteCount;

		/** The (alphanumeric) Id that best represents the instance of the cached bitmap */
		public final String resourceName;

		/** the resource id of the native resource that this was derived from */
		public final int resourceId;

		public final boolean isWater;

		/** Not guaranteed to be cached */
		public BitmapDrawable drawable;

		public Bitmap[] _bitmaps = null;
		/**
		 * Fetches the base bitmap, or the current animation frame for water
		 * 
		 * @return Bitmap
		 */
		public Bitmap getBitmap()
		{
			Bitmap ret = getBitmap(0);

			if (isWater)
			{
				// Frames advance by the accumulated uptime, not wall time: the frame changes once
				// at least 60 ms of uptime have passed since the last change, so one long tick
				// moves only one frame.
				if (uptime >= (_lastFrameMillis + 60))
				{
					_lastFrameMillis = uptime;
					this._currentFrame++;
				}

				// Wraps the frame index back to 0 once it passes the last rendered frame; with 5
				// frames the sequence runs 0,1,2,3,4,0.
				if (this._currentFrame >= _bitmaps.length)
				{
					this._currentFrame = 0;
				}

				ret = this._bitmaps[this._currentFrame];
			}

			return ret;
		}

		/**
		 * Fetches the bitmap for the provided level of detail
		 * 
		 * @param levelofDetail
		 *            level of detail
		 * 
		 * @return Bitmap
		 */
		public Bitmap getBitmap(int levelofDetail)
		{
			Bitmap ret = mBitmap;

			// Levels other than 1, 2 and 3 return the base bitmap. Asking for a level that was
			// never set throws, because the field is null.
			switch (levelofDetail)
			{
				case 1:
					ret = _bitmapLOD1.getBitmap();
					break;

				case 2:
					ret = _bitmapLOD2.getBitmap();
					break;

				case 3:
					ret = _bitmapLOD3.getBitmap();
					break;

			}//end switch

			return ret;
		}

		/** Sets the holder for the level of detail and for every higher level */
		public final void setLod(int levelofDetail, BitmapHolder b)
		{
			// Cases fall through on purpose: setting level 1 also sets levels 2 and 3, and setting
			// level 2 also sets level 3. Any other level changes nothing.
			switch (levelofDetail)
			{
				case 1:
					_bitmapLOD1 = b;

				case 2:
					_bitmapLOD2 = b;

				case 3:
					_bitmapLOD3 = b;
					break;

			}//end switch

		}

		public final boolean hasLod(int levelofDetail)
		{
			boolean ret = false;

			switch (levelofDetail)
			{
				case 1:
					ret = (_bitmapLOD1 != null);
					break;

				case 2:
					ret = (_bitmapLOD2 != null);
					break;

				case 3:
					ret = (_bitmapLOD3 != null);
					break;

			}//end switch

			return ret;
		}

		// /////////////////////////////////////////////////////////////////////////////
		// METHODS: Construction Methods
		// /////////////////////////////////////////////////////////////////////////////

		/** Wraps the bitmap, scaling it if needed, and renders the water frames when isWater is set */
		protected BitmapHolder(Bitmap bitmap, String resourceName, int resourceId, boolean isWater)
		{
			super();

			this.isWater = isWater;

			//=============================
			// CACHED BITMAP
			//
			mBitmap = maybeShrinkBitmap(bitmap);

			drawable = new BitmapDrawable(this.mBitmap);
			this.resourceName = resourceName;
			this.resourceId = resourceId;

			width = mBitmap.getWidth();
			height = mBitmap.getHeight();

			if (this.isWater)
			{
				// The water effect copies the pixels of mBitmap now, so mBitmap has to be set
				// first. _bitmaps must exist before renderFrame stores frames into it.
				this._waterEffect = new WaterEffect(this);
				_bitmaps = new Bitmap[this._waterEffect._numFrames];

				int size = 0;
				
				for (int i = 0; i < this._waterEffect._numFrames; i++)
				{
					// Frame numbers start at 1; renderFrame stores frame n at index n - 1.
					this._waterEffect.renderFrame(i + 1);
					// Each frame adds the byte count of the bitmap passed in, not of the rendered
					// frame, so five frames of a 4000-byte source give 20000.
					size += getByteCount(bitmap);
				}//next i
				
				byteCount = size;
			}
			else
			{
				this._bitmaps = null;
				this._waterEffect = null;
				
				// The count uses the bitmap passed in; when maybeShrinkBitmap scaled it, that
				// bitmap is already recycled.
				byteCount = getByteCount(bitmap);
			}
			
		}

		/**
		 * @param bitmap
		 * @return the number of bytes taken up by the bitmap's pixels
		 */
		private final int getByteCount(Bitmap bitmap)
		{
			return bitmap.getRowBytes() * bitmap.getHeight();
		}

		// /////////////////////////////////////////////////////////////////////////////
		// PRIVATE METHODS
		// /////////////////////////////////////////////////////////////////////////////

		/**
		 * Scales the bitmap by the renderer's pixel multiplier, recycling the original when it is scaled.
		 */
		private Bitmap maybeShrinkBitmap(Bitmap inBitmap)
		{
			Bitmap bitmap;

			if (Renderer.pixelMultiplier != 1)
			{
				// Sizes round up, so a pixel multiplier of 0.5 turns a 101-pixel width into 51.
				int width = (int) Math.ceil((float) inBitmap.getWidth() * Renderer.pixelMultiplier);
				int height = (int) Math.ceil((float) inBitmap.getHeight() * Renderer.pixelMultiplier);

				bitmap = Bitmap.createScaledBitmap(inBitmap, width, height, true);
				
				// The original is recycled once it has been scaled, so a caller must not use the
				// bitmap it passed in after this returns.
				inBitmap.recycle();
			}
			else
				bitmap = inBitmap;

			return bitmap;
		}

		// /////////////////////////////////////////////////////////////////////////////
		// UPDATE METHOD(S)
		// /////////////////////////////////////////////////////////////////////////////

		protected void handleUpdate(long millisSinceLastTick)
		{
			uptime += millisSinceLastTick;
		}

		// ///////////////////////////////////////////////////////////////////////////////////
		// DISPOSE()
		// ///////////////////////////////////////////////////////////////////////////////////

		public final void dispose()
		{
			if (mBitmap != null)
			{
				mBitmap.recycle();
				mBitmap = null;
			}

			if (_bitmapLOD1 != null)
			{
				_bitmapLOD1.dispose();
				_bitmapLOD1 = null;
			}

			if (_bitmapLOD2 != null)
			{
				_bitmapLOD2.dispose();
				_bitmapLOD2 = null;
			}

			if (_bitmapLOD3 != null)
			{
				_bitmapLOD3.dispose();
				_bitmapLOD3 = null;
			}

			if (_bitmaps != null)
			{
				int c = _bitmaps.length;

				for (int i = 0; i < c; i++)
				{
					// The loop uses mBitmap as its loop variable, so after disposal it points at
					// the last recycled frame and is not null.
					mBitmap = _bitmaps[i];

					if (mBitmap != null)
					{
						mBitmap.recycle();
						_bitmaps[i] = null;
					}

				}//next i

				_bitmaps = null;
			}

			if (_waterEffect != null)
			{
				_waterEffect.dispose();
				_waterEffect = null;
			}

		}

	};

	/*
	 * Generates the animation frames of a rippled water effect
	 * from the bitmap of a holder.
	 */
	public class WaterEffect
	{

		private static final int BYTES_PER_PIXEL = 1;
		private final float _width;
		private final float _height;
		private final float _ripples;
		private final int _numFrames = 5;
		private final float _waveHeight = 100;
		private final float _damping = 1.5f;
		private float _framesAsRadians = 0;
		private int _xDisplacement = 0;
		private int _xOffset = 0;
		private int _bufferLength = 0;
		private int _position = 0;
		private final IntBuffer _copyBuffer;
		private final IntBuffer _outBuffer;
		private BitmapHolder holder;

		/**
		 * Constructor to generate water effect objects
		 */
		public WaterEffect(BitmapHolder holder)
		{

			this.holder = holder;

			_width = this.holder.mBitmap.getWidth();
			_height = this.holder.mBitmap.getHeight();
			// This works out to 4.5 for any nonzero height.
			_ripples = (_height / (_height / 4.5f));
			// With one int per pixel, a 64 x 32 bitmap needs a buffer of 2048 ints.
			_bufferLength = (int) (_width * _height * BYTES_PER_PIXEL);
			_outBuffer = IntBuffer.allocate(_bufferLength);
			_copyBuffer = IntBuffer.allocate(_bufferLength);
			 
			this.holder.mBitmap.copyPixelsToBuffer(_copyBuffer);
		}

		public void renderFrame(int frameNum)
		{
			// Spreads the frames evenly over one full sine cycle; with 5 frames, frame 1 sits at
			// 2π/5.
			_framesAsRadians = frameNum * ((float) Math.PI * 2) / _numFrames;

			// for every pixel in our temporary buffer
			for (int iY = 0; iY < _height; iY++)
			{

				// for every line build ripples
				calcDisplacement(iY);

				// where to start processing
				_position = (int) (_width * BYTES_PER_PIXEL) * iY;

				// for every horizontal pixel copy from the displaced source position
				for (int iX = 0; iX < _width; iX++)
				{

					// Calculate source position
					_xOffset = iX * BYTES_PER_PIXEL + _xDisplacement;

					// move R, G, B/alpha components
					for (int p = 1; p <= BYTES_PER_PIXEL; p++)
					{
						try
						{
							// Pixels whose displaced source lies outside the buffer throw, and the
							// catch skips them. Those pixels keep whatever _outBuffer held before,
							// which may be left over from an earlier frame.
							_outBuffer.put(_position + (iX * BYTES_PER_PIXEL) + p, _copyBuffer.get(_position + _xOffset + p));
						}
						catch (Exception e)
						{
							break;
						}
					}
				} //next iX

			} //next iY


			// Each frame starts as a copy of the base bitmap, and then its pixels are replaced
			// from _outBuffer.
			Bitmap newBitmap = this.holder.mBitmap.copy(this.holder.mBitmap.getConfig(), true);
			
			newBitmap.copyPixelsFromBuffer(_outBuffer);


			this.holder._bitmaps[frameNum - 1] = newBitmap;
		}

		/*
		 * Calculates the displacement
		 */

		private void calcDisplacement(double iY)
		{

			// The horizontal shift depends on the row and the frame phase. (_waveHeight + iY) /
			// _height grows for rows further down.
			_xDisplacement = (int) ((_ripples / _damping)
									* Math.sin((_ripples * (_height - iY)) / (1 + iY) + _framesAsRadians) * (_waveHeight + iY) / _height);

		}

		protected void dispose()
		{
			this.holder = null;
		}

	} //end WaterEffect class

	@Override
	public int getMessageHandlerId()
	{
		return COMPONENT_ID_TEXTURECACHE;
	}

	/** Advances every cached bitmap's uptime, then applies the queued add/remove operations. */
	@Override
	protected void handleUpdate(long millisSinceLastTick) throws Exception
	{
		mIsIterating = true;

		for (int i = 0; i < mTextureList.size(); i++)
		{
			mTextureList.get(i).handleUpdate(millisSinceLastTick);
		}

		mIsIterating = false;
		doQueuedOperations();
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// DISPOSE()
	// ///////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void dispose()
	{
		super.dispose();

		// Disposing a second time does nothing. Queued holders are disposed too, even though they
		// were never added to the list.
		if (!mIsDisposed)
		{
			mIsDisposed = true;
			clearArrayList(mTextureList);
			clearArrayList(mQueuedAddTextures);
			clearArrayList(mQueuedRemoveTextures);
		}
	}

	private final void clearArrayList(ArrayList<BitmapHolder> list)
	{
		if (list != null)
		{
			int c = list.size();

			for (int i = 0; i < c; i++)
			{
				BitmapHolder holder = list.get(i);

				if (holder != null)
					holder.dispose();
			}

			list.clear();
		}
	}

	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();

		mIsIterating = true;

		for (int i = 0, c = mTextureList.size(); i < c; i++)
		{
			BitmapHolder holder = mTextureList.get(i);

			builder.append("Texture:" + holder.resourceName
							+ ", Size:"
							+ Util.DoubleToFileSizeString(holder.byteCount)
							+ "\n");

		}//next i

		mIsIterating = false;
		doQueuedOperations();

		return builder.toString();
	}

}//end class
