package ap;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Runtime contains the information of the runtime environment of the device
 */
public final class Runtime {

    private Runtime() { }
    
    /** CPU file path */
    private static final String CPU_PATH = "/sys/devices/system/cpu/";
    
    /** CPU file pattern, used to extract the number of cores on the device */
    private static final String CPU_PATTERN = "cpu[0-9]";
    
    /**
     * Retrieves the number of cores on the device
     * @return the number of cores on the device, else the number of processors reported by the VM
     */
    public static final int getNumCores() {
        int cores = 1;
        try {
            File dir = new File(CPU_PATH);
            
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches(CPU_PATTERN, pathname.getName());
                }
            });
            
            // Throws a NullPointerException if listFiles returns null because the directory is
            // unreadable; the catch below falls back to the VM count.
            cores = files.length;
            // Just a saftey check, not sure because the directory may differ among devices.
            if(cores <= 1) throw new Exception();
        } catch(Exception e) {
            cores = java.lang.Runtime.getRuntime().availableProcessors();
        }
        
        return cores;
    }
    
    /** Build.VERSION_CODES.ECLAIR_MR1 */
    public static final int ANDROID_VER_ECLAIR_MR1 = 7;
    /** Build.VERSION_CODES.FROYO */
    public static final int ANDROID_VER_FROYO = 8;
    /** Build.VERSION_CODES.GINGERBREAD */
    public static final int ANDROID_VER_GINGERBREAD = 9;
    /** Build.VERSION_CODES.GINGERBREAD_MR1 */
    public static final int ANDROID_VER_GINGERBREAD_MR1 = 10;
    /** Build.VERSION_CODES.HONEYCOMB */
    public static final int ANDROID_VER_HONEYCOMB = 11;
    /** Build.VERSION_CODES.HONEYCOMB_MR1 */
    public static final int ANDROID_VER_HONEYCOMB_MR1 = 12;
    /** Build.VERSION_CODES.HONEYCOMB_MR2 */
    public static final int ANDROID_VER_HONEYCOMB_MR2 = 13;
    /** Build.VERSION_CODES.ICE_CREAM_SANDWICH */
    public static final int ANDROID_VER_ICECREAMSANDWICH = 14;
    /** Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 */
    public static final int ANDROID_VER_ICECREAMSANDWICH_MR1 = 15;
    
    /**
     * Returns the API level of the current Android device  
     * @return the current API level
     */
    public static final int getAPILevel() {
        return Build.VERSION.SDK_INT;
    }
    
    /**
     * Checks for a single API level or range of levels, plus at-least checks from a given level
     * upward.
     */
    public final static class Android {
        private Android() { }
        
        /**
         * Checks if the current Android API version is equal to this version
         * @return true (if API requested version is equal) false otherwise
         */
        public static final boolean isEclair() {
            return getAPILevel() == ANDROID_VER_ECLAIR_MR1;
        }
        
        /**
         * Checks if the current Android API version is equal to this version
         * @return true (if API requested version is equal) false otherwise
         */
        public static final boolean isFroyo() {
            return getAPILevel() == ANDROID_VER_FROYO;
        }
        
        /**
         * Checks if the current Android API version is equal to this version
         * @return true (if API requested version is equal) false otherwise
         */
        public static final boolean isGingerbread() {
            final int apiLevel = getAPILevel();
            return apiLevel == ANDROID_VER_GINGERBREAD || apiLevel == ANDROID_VER_GINGERBREAD_MR1;
        }
        
        /**
         * Checks if the current Android API version is equal to this version
         * @return true (if API requested version is equal) false otherwise
         */
        public static final boolean isHoneycomb() {
            final int apiLevel = getAPILevel();
            return apiLevel == ANDROID_VER_HONEYCOMB || apiLevel == ANDROID_VER_HONEYCOMB_MR1 || apiLevel == ANDROID_VER_HONEYCOMB_MR2;
        }
        
        /**
         * Checks if the current Android API version is equal to this version
         * @return true (if API requested version is equal) false otherwise
         */
        public final static boolean isIceCreamSandwich() {
            final int apiLevel = getAPILevel();
            return apiLevel == ANDROID_VER_ICECREAMSANDWICH || apiLevel == ANDROID_VER_ICECREAMSANDWICH_MR1;
        }

        /**
         * Checks if the current Android API version is equal to this version or later
         * @return true (if API requested version is equal) false otherwise
         */
        public static final boolean isEclairOrLater() {
            return getAPILevel() >= ANDROID_VER_ECLAIR_MR1;
        }
        
        /**
         * Checks if the current Android API version is equal to this version or later
         * @return true (if API requested version is equal) false otherwise
         */
        public static final boolean isFroyoOrLater() {
            return getAPILevel() >= ANDROID_VER_FROYO;
        }

        /**
         * Checks if the current Android API version is equal to this version or later
         * @return true (if API requested version is equal) false otherwise
         */
        public static final boolean isGingerbreadOrLater() {
            return getAPILevel() >= ANDROID_VER_GINGERBREAD;
        }

        /**
         * Checks if the current Android API version is equal to this version or later
         * @return true (if API requested version is equal) false otherwise
         */
        public static final boolean isHoneycombOrLater() {
            return getAPILevel() >= ANDROID_VER_HONEYCOMB;
        }

        /**
         * Checks if the current Android API version is equal to this version or later
         * @return true (if API requested version is equal) false otherwise
         */
        public static final boolean isIceCreamSandwichOrLater() {
            return getAPILevel() >= ANDROID_VER_ICECREAMSANDWICH;
        }
    }
}
