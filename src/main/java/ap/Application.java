/*
 * Holds process-wide app and device details as mutable static fields, plus a check for Gingerbread
 * devices with more than one core.
 */
package ap;

public final class Application {

	private Application() {}
	
	public static String strDeviceName = null;
	public static String strAppName = null;
	public static String strPackageName = null;
	public static String strPackageVersion = null;
	public static boolean isDebugMode = false;
	public static int intPackageCode = 0;
	
	public static final boolean isLegacySoundPoolDevice() {
        return Runtime.getNumCores() > 1 && Runtime.Android.isGingerbread();
    }
}
