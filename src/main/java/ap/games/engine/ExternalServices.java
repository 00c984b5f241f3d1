/*
 * Static holders for Android platform services assigned from outside, with helpers that read the
 * music stream volume and vibrate only when a vibrator is set and GameOptions allows it.
 */
package ap.games.engine;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.os.Vibrator;

public class ExternalServices 
{
	public static BluetoothAdapter bluetoothAdapter = null;
	public static AudioManager audioManager = null;
	public static Vibrator _vibrator = null;
	
	/**
	 * audioManager must be assigned before this is called.
	 */
	public static int getVolume()
	{
		return audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
	}
	
	public static void vibrate( long millis )
	{
		if( _vibrator != null && GameOptions.enableVibration )
		{
			_vibrator.vibrate( millis );
		}
	}
}
