package ap.games.engine.input;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.WindowManager;

import ap.games.engine.Input;

/**
 * This class handles orientation sensor events to give us an orientation tilt x,y position that
 * can be used to control other objects. Currently, it is set to pitch and roll, but could be
 * set for any of three dimensions (x, y, z maps to yaw, pitch, roll).
 * 
 * Note: Sensor events tend to fluctuate a lot, so they will likely need to be smoothed using
 * a buffer or an interpolator.
 * 
 */
public class OnOrientationChangeEventHandler implements SensorEventListener {

	private int mNaturalOrientation;
	private int mCurrentOrientation;
	
	/**
	 * Constructor generated from a Context instance. This is used to
	 * determine display orientation.
	 * @param context Context instance. Usually the application Context.
	 */
	public OnOrientationChangeEventHandler(Context context){
		WindowManager windowMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
		Display d = windowMgr.getDefaultDisplay();
		// Display rotation 0 is taken as the device's natural orientation.
		mNaturalOrientation = d.getOrientation();
		mCurrentOrientation = context.getResources().getConfiguration().orientation;
	}
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) { }

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Extract the data from the values
		OrientationManager or = Input.orientation;
		// values[0] is azimuth, values[1] is pitch and values[2] is roll.
		float pitch = event.values[1];
		float roll = event.values[2];
		boolean swap = false;
		// Fold pitch back into the -90..90 range and adjust roll to match.
		if(pitch >= 90){
			// A pitch past vertical is mirrored; for example, 120 becomes 60, and -120 becomes
			// -60.
			pitch = 180 - pitch;
			swap = true;
		}else if(pitch <=-90){
			pitch = (pitch + 180) * -1;
			swap = true;
		}
		if(swap){
			// Roll is recomputed from the magnitude of the raw pitch; for example, raw 120 and
			// roll 10 give 90 + (30 - 10) = 110.
			roll = 90 + ((Math.abs(event.values[1]) - 90) - roll);
		}
		// In landscape with natural rotation 0, pitch and roll are swapped so that tilt axes match
		// the screen.
		if(mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE && mNaturalOrientation == 0){
			or.set(event.values[0], roll, pitch);	
		}else{
			or.set(event.values[0], pitch, roll);
		}
	}

	public final void dispose(){
		// Nothing to do here.
	}
}
