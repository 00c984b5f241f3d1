package ap.games.engine.input;

/**
 * Orientation manager class. This class handles accepting raw
 * orientation information and keeping an overall orientation object.
 * 
 * NOTE: This array currently only works for an array of size 3, but can
 * be adjusted to be more flexible if needed.
 * 
 */
public class OrientationManager {

	/**
	 * The getters hard-code index 2 as the last slot, so changing this size also requires changing
	 * them.
	 */
	public static final int BUFFER_SIZE = 3;
	
	private float[] mAzimuth = null;
	private float[] mPitch = null;
	private float[] mRoll = null;
	
	private int mPosition = 0;
	
	/**
	 * Constructor for the OrientationManager class.
	 */
	public OrientationManager(){
		mAzimuth = instantiateEmptyArray();
		mPitch = instantiateEmptyArray();
		mRoll = instantiateEmptyArray();
	}
	
	/**
	 * Create an empty array of buffer size for orientation events. All values
	 * are set to the float minimum value for comparison on access. 
	 * @return An initialized float array of BUFFER_SIZE.
	 */
	private final float[] instantiateEmptyArray(){
		float[] arr = new float[BUFFER_SIZE];
		final int c = arr.length;
		for(int i = 0; i < c; i++){
			// Float.MIN_VALUE, the smallest positive float, marks an empty slot; a real reading of
			// exactly that value would be ignored.
			arr[i] = Float.MIN_VALUE;
		}
		return arr; 
	}
	
	/**
	 * Used internally to set the azimuth, pitch, and roll arrays as
	 * values are read.
	 * @param azimuth Azimuth value reported.
	 * @param pitch Pitch value reported.
	 * @param roll Roll value reported.
	 */
	public final void set(float azimuth, float pitch, float roll){
		// This is a ring buffer: mPosition is the next slot to write, and it wraps to 0 after the
		// last slot.
		mAzimuth[mPosition] = azimuth;
		mPitch[mPosition] = pitch;
		mRoll[mPosition] = roll;
		mPosition++;
		if(mPosition >= BUFFER_SIZE){
			mPosition = 0;
		}
	}
	
	/**
	 * Reset all arrays and reset the position offset.
	 */
	public final void reset(){
		resetArray(mAzimuth);
		resetArray(mPitch);
		resetArray(mRoll);
		mPosition = 0;
	}
	
	/**
	 * Reset the array to its empty state.
	 */
	private final void resetArray(float[] arr){
		if(arr != null){
			final float minValue = Float.MIN_VALUE;
			final int c = arr.length;
			for(int i = 0; i < c; i++){
				arr[i] = minValue;
			}
		}
	}
	
	/**
	 * Get the current azimuth value.
	 * @return The azimuth value.
	 */
	public final float getAzimuth(){
		// The most recently written slot is the one just before mPosition, wrapping to 2.
		final int i = (mPosition == 0 ? 2 : mPosition - 1);
		return mAzimuth[i];
	}
	
	/**
	 * Get the current pitch value.
	 * @return The pitch value.
	 */
	public final float getPitch(){
		final int i = (mPosition == 0 ? 2 : mPosition - 1);
		return mPitch[i];
	}
	
	/**
	 * Get the current roll value.
	 * @return The roll value.
	 */
	public final float getRoll(){
		final int i = (mPosition == 0 ? 2 : mPosition - 1);
		return mRoll[i];
	}
	
	/**
	 * Calculate an averaged azimuth value by buffering three events together.
	 * @return The averaged azimuth value.
	 */
	public final float getAverageAzimuth(){
		return getAverage(mAzimuth);
	}
	
	/**
	 * Calculate an averaged pitch value by buffering three events together.
	 * @return The averaged pitch value.
	 */
	public final float getAveragePitch(){
		return getAverage(mPitch);
	}
	
	/**
	 * Calculate an averaged roll value by buffering three events together.
	 * @return The averaged roll value.
	 */
	public final float getAverageRoll(){
		return getAverage(mRoll);
	}
	
	/**
	 * Average the values in a buffer array, and ignoring any empty values.
	 * @param arr An float array to average.
	 * @return Return an averaged buffer value.
	 */
	private final float getAverage(float[] arr){
		float src = 0.0f;
		float result = 0.0f;
		float filledCount = 0.0f;
		final int c = arr.length;
		for(int i = 0; i < c; i++){
			src = arr[i];
			if(src != Float.MIN_VALUE){
				result += src;
				filledCount++;
			}
		}
		// Only filled slots are averaged, and all-empty buffers return 0; for example, if the
		// values are 4, 6 and empty, the result is 5.
		return (filledCount > 0.0f ? (result / filledCount) : 0.0f);
	}
}
