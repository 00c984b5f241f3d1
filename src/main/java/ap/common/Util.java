package ap.common;

import java.text.NumberFormat;
import java.util.Random;

import android.graphics.PointF;
import android.graphics.RectF;

public final class Util {
    /**
     * One generator shared by all getRandom overloads; java.util.Random is thread-safe, so callers
     * on any thread may use it.
     */
    private static final Random random = new Random();
    /**
     * Indexed by how many times DoubleToFileSizeString divided by 1024. The leading space
     * separates number and unit. TB is the last unit, so larger sizes stay in TB.
     */
    private static final String[] fileSizeUnits = { " B", " KB", " MB", " GB", " TB" };

    /**
     * Returns 0 to max-1; throws IllegalArgumentException when max is 0 or less, like
     * Random.nextInt.
     */
    public static final int getRandom(int max) {
        return random.nextInt(max);
    }
    
    /**
     * Truncates max to an int first, so 400.7f gives 0 to 399; throws like getRandom(int).
     */
    public static final float getRandom(float max) {
        return getRandom((int)max);
    }
    
    /**
     * Returns 0 to max-1; throws IllegalArgumentException when max is 0 or less.
     */
    public static final long getRandom(long max) {
        if(max <= 0) {
            throw new IllegalArgumentException("max must be positive");
        }
        
        // nextDouble is below 1, so the cast truncates to 0 to max-1; e.g. max 10 and a draw of
        // 0.95 give 9.
        return (long)(random.nextDouble() * max);
    }
    
    /**
     * Number of decimal digits of a non-negative value, e.g. 0 gives 1 and 1234 gives 4.
     */
    public static final int stringSize(int value) {
        int size = 1;
        
        // Any value below 10 skips the loop and gives 1, negatives included.
        while(value >= 10) {
            value /= 10;
            size++;
        }
        
        return size;
    }
    
    /**
     * Writes the digits of a non-negative value into buf so that the last digit is at len-1,
     * e.g. 42 with len 2 fills buf[0]='4' and buf[1]='2'.
     */
    public static final void getChars(int value, int len, char[] buf) {
        // Fills backwards from len-1, so buf needs at least len chars. len must be at least the
        // digit count (stringSize gives it), or the index drops below 0 and throws.
        int pos = len;
        
        // do-while so that a value of 0 still writes one '0'.
        do {
            buf[--pos] = (char)('0' + (value % 10));
            value /= 10;
        } while(value != 0);
    }
    
    /**
     * Same as LongToTimeString(millis, showHours, true).
     */
    public static final String LongToTimeString(long millis, boolean showHours) {
        return LongToTimeString(millis, showHours, true);
    }
    
    /**
     * Formats milliseconds like the in-game timer, "MM:SS.t" with tenths of a second. With
     * showHours the hours are split off as "H:MM:SS.t"; without showMinutes the minutes are
     * folded into the seconds, e.g. 754 ms gives "0.7" and 125370 ms gives "125.3".
     */
    public static final String LongToTimeString(long millis, boolean showHours, boolean showMinutes) {
        // 12 is only the starting capacity; the builder grows for long times.
        final StringBuilder builder = new StringBuilder(12);
        long seconds = millis / 1000;
        // Tenths are truncated, not rounded: 1999 ms ends in "01.9".
        final long tenths = (millis % 1000) / 100;
        
        if(showMinutes) {
            long minutes = seconds / 60;
            seconds %= 60;
            
            if(showHours) {
                // Hours are neither padded nor capped at 24; e.g. 3723400 ms gives "1:02:03.4".
                builder.append(minutes / 60).append(':');
                minutes %= 60;
            }
            
            // Minutes are padded to two digits. Without showHours they keep counting past 59; e.g.
            // 3723400 ms gives "62:03.4".
            if(minutes < 10) {
                builder.append('0');
            }
            builder.append(minutes).append(':');
            
            if(seconds < 10) {
                builder.append('0');
            }
        }
        
        builder.append(seconds).append('.').append(tenths);
        return builder.toString();
    }
    
    /**
     * Groups the digits with the default locale's separator, e.g. 1234567 gives "1,234,567".
     */
    public static final String IntegerToNumberString(int value) {
        // The formatter is fetched per call, so it follows the default locale in force at that
        // moment.
        return NumberFormat.getIntegerInstance().format(value);
    }
    
    /**
     * Divides by 1024 up to the largest unit that keeps the value at 1 or more, truncated to two
     * decimals, e.g. 1536 gives "1.5 KB" and 500 gives "500.0 B".
     */
    public static final String DoubleToFileSizeString(double bytes) {
        int unit = 0;
        
        // The unit cap keeps the index inside fileSizeUnits; 1024 TB and more stay in TB.
        while(bytes >= 1024 && unit < fileSizeUnits.length - 1) {
            bytes /= 1024;
            unit++;
        }
        
        return Convert.toString((float)bytes, 2) + fileSizeUnits[unit];
    }
    
    public static final class StringUtil {
        
        public static final boolean isStringNullOrEmpty(String str) {
            return str == null || str.length() == 0;
        }
        
        /**
         * Case-sensitive; two nulls are equal, a null and a non-null are not.
         */
        public static final boolean compareStrings(String str1, String str2) {
            return compareStrings(str1, str2, false);
        }
        
        public static final boolean compareStrings(String str1, String str2, boolean ignoreCase) {
            // Covers both null cases in one test: the result is true only when both are null.
            if(str1 == null || str2 == null) {
                return str1 == str2;
            }
            
            return ignoreCase ? str1.equalsIgnoreCase(str2) : str1.equals(str2);
        }
        
        private StringUtil() { }
    }
    
    public static final class MathUtil {
        
        /**
         * Inclusive at both ends; the two bounds may be given in either order.
         */
        public static final boolean isBetweenTwoNumbers(int value, int bound1, int bound2) {
            return value >= Math.min(bound1, bound2) && value <= Math.max(bound1, bound2);
        }
        
        public static final boolean isBetweenTwoNumbers(float value, float bound1, float bound2) {
            // Comparisons with NaN are false, so a NaN value or bound gives false.
            return value >= Math.min(bound1, bound2) && value <= Math.max(bound1, bound2);
        }
        
        /**
         * Clamps value into the range of the two bounds, which may be given in either order.
         */
        public static final int keepBetweenTwoNumbers(int value, int bound1, int bound2) {
            // The inner min caps at the upper bound and the outer max lifts to the lower one; e.g.
            // 15 with bounds (10, 0) gives 10, and -3 gives 0.
            return Math.max(Math.min(bound1, bound2), Math.min(Math.max(bound1, bound2), value));
        }
        
        public static final float keepBetweenTwoNumbers(float value, float bound1, float bound2) {
            // A NaN value or bound passes through Math.min/max and gives NaN.
            return Math.max(Math.min(bound1, bound2), Math.min(Math.max(bound1, bound2), value));
        }
        
        public static final boolean isNumberEven(int value) {
            // -3 % 2 is -1 in Java, not 0, so odd negatives are still reported as not even.
            return (value % 2) == 0;
        }
        
        private MathUtil() { }
    }
    
    public static final class Geometry {
        
        public static final float getDistance3D(float x1, float y1, float z1, float x2, float y2, float z2) {
            final float dx = x2 - x1;
            final float dy = y2 - y1;
            final float dz = z2 - z1;
            
            return (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        
        /**
         * Intersection of the segments (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4), or null when they do
         * not cross or are parallel.
         */
        public static final PointF doesLineIntersect(float x1, float y1, float x2, float y2,
                float x3, float y3, float x4, float y4) {
            // Cross product of the two direction vectors. Zero means parallel or collinear, so
            // overlapping collinear segments also give null.
            final float denom = (y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1);
            
            if(denom == 0) {
                return null;
            }
            
            // ua and ub are the fractions along the first and second segment where the lines meet;
            // 0 and 1 are the end points.
            final float ua = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)) / denom;
            final float ub = ((x2 - x1) * (y1 - y3) - (y2 - y1) * (x1 - x3)) / denom;
            
            // Bounds are inclusive, so segments touching at an end point still give a point.
            if(ua < 0 || ua > 1 || ub < 0 || ub > 1) {
                return null;
            }
            
            // The point is computed along the first segment; each hit returns a new PointF.
            return new PointF(x1 + ua * (x2 - x1), y1 + ua * (y2 - y1));
        }
        
        /**
         * Writes into out the point at the given radius and angle in degrees around (cx,cy);
         * angle 0 is to the right of the centre.
         */
        public static final void getPointOnCircle(PointF out, float radius, float angle, float cx, float cy) {
            // e.g. angle 90 gives (cx, cy + radius).
            final double radians = Math.toRadians(angle);
            
            out.x = cx + (float)(radius * Math.cos(radians));
            out.y = cy + (float)(radius * Math.sin(radians));
        }
        
        private Geometry() { }
    }
    
    public static final class RectUtil {
        
        public static final float getArea(RectF rect) {
            // width() is right-left and height() is bottom-top, so a rectangle inverted on one
            // axis gives a negative area.
            return rect.width() * rect.height();
        }
        
        private RectUtil() { }
    }
    
    public static final class ArrayUtils {
        private static final String separator = ",";
        
        /**
         * Splits a comma-separated list, trimming each entry, e.g. "a, b" gives { "a", "b" }.
         */
        public static final String[] convertStringToArray(String str) {
            // String.split drops trailing empty entries: "a,b," gives two entries, while ",a"
            // keeps an empty first one. An empty string gives one empty entry, and a null str
            // throws.
            final String[] ret = str.split(separator);
            
            for(int n = 0; n < ret.length; n++) {
                // Trimming comes after splitting, so an entry of only spaces becomes an empty
                // string rather than being removed.
                ret[n] = ret[n].trim();
            }
            
            return ret;
        }
        
        /**
         * Each entry of convertStringToArray mapped through Convert.toHashcode.
         */
        public static final int[] convertStringToHashcodeArray(String str) {
            final String[] strs = convertStringToArray(str);
            final int[] ret = new int[strs.length];
            
            for(int n = 0; n < strs.length; n++) {
                ret[n] = Convert.toHashcode(strs[n]);
            }
            
            return ret;
        }
        
        private ArrayUtils() { }
    }
    
    private Util() { }
}
