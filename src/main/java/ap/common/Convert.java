/*
 * Static helpers that turn strings, streams and arrays into numbers or text without throwing on
 * bad input. Each parse method trims its input and falls back to zero or false when the input is
 * null or does not parse, and the float array formatter reuses the truncating float formatter for
 * each element.
 */
package ap.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class Convert {
    private static final String arrayToStringOpener = "{ ", arrayToStringDivider = ", ", arrayToStringCloser = " }";

    public static final int toInteger(String inStr) {
        int ret = 0;
        
        // A null or empty string skips parsing, so the result stays 0; for example " 42 " gives 42
        // and "4x" gives 0.
        if(Util.StringUtil.isStringNullOrEmpty(inStr) == false && inStr != null) {
            try {
                ret = Integer.parseInt(inStr.trim());
            } catch(NumberFormatException e) { }        
        }
        
        return ret;
    }
    
    public static final float toFloat(String inStr) {
        float ret = 0.0f;
        
        if(inStr != null) {
            try {
                ret = Float.parseFloat(inStr.trim());
            } catch(NumberFormatException e) { }
        }
        
        return ret;
    }
    
    public static final double toDouble(String inStr) {
        double ret = 0.0;
        
        if(inStr != null) {
            try {
                ret = Double.parseDouble(inStr.trim());
            } catch(NumberFormatException e) { }
        }
        
        return ret;
    }
    
    public static final long toLong(String inStr) {
        long ret = 0;
        
        if(inStr != null) {
            try {
                ret = Long.parseLong(inStr.trim());
            } catch(NumberFormatException e) { }        
        }
        
        return ret;
    }
    
    public static final boolean toBoolean(String inStr) {
        if(inStr == null) {
            return false;
        }
        
        boolean ret = false;
        
        // Only the word true, in any case and with surrounding spaces, gives true: " True "
        // becomes "TRUE" and matches, while "1" or "yes" give false.
        inStr = inStr.trim();
        inStr = inStr.toUpperCase();
        
        if(inStr.equals("TRUE")) {
            ret = true;
        }
        
        return ret;
    }
    
    public static final String toString(InputStream inStream) {
        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];
        
        try {
            // Reads the stream as UTF-8 in 1024-char chunks; on any exception the exception's text
            // is returned in place of the content, and the finally block closes the stream on both
            // paths.
            final Reader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            int n;
            while((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }            
        } catch(Exception e) {
            return e.toString();
        }
        finally {
            try {
                inStream.close();
            }
            catch(IOException e) { }
        }
        
        return writer.toString();
    }
    
    public static final String toString(float[] inArray) {
        StringBuilder builder = new StringBuilder(inArray.length*2+3);
        builder.append(arrayToStringOpener);
        
        final int c = inArray.length;
        
        // Each element is cut to two decimals and elements are joined with a comma and space, so
        // {1.234f, 5f} gives "{ 1.23, 5.0 }" and an empty array gives "{  }".
        for(int n = 0; n < c; n++) {
            builder.append(toString(inArray[n], 2));
            if(n != c - 1) {
                builder.append(arrayToStringDivider);
            }
        }
        
        builder.append(arrayToStringCloser);
        return builder.toString();
    }
    
    public static final String toString(int[] inArray) {
        StringBuilder builder = new StringBuilder(inArray.length*2+3);
        builder.append(arrayToStringOpener);
        
        final int c = inArray.length;
        
        for(int n = 0; n < c; n++) {
            builder.append(inArray[n]);
            
            if(n != c - 1) {
                builder.append(arrayToStringDivider);
            }
        }
        
        builder.append(arrayToStringCloser);
        return builder.toString();
    }
    
    public static final String toString(float inNum, int mantessaDigits) {
        // Truncates toward zero rather than rounding: 3.14159 with 2 digits becomes 314.159, then
        // 314, then 3.14, and -1.239 becomes -1.23; a scaled value beyond the int range is clamped
        // by the cast.
        final float factor = (float)Math.pow(10, mantessaDigits);
        inNum *= factor;
        
        final int integerPartOfNum = (int)inNum;
        
        return Float.toString(integerPartOfNum/factor);
    }
    
    public static final int toHashcode(String str) {
        // Null maps to 0, otherwise the String hash, so a setting name gives the same key that
        // ConfigurationParser stores it under.
        return str != null ? str.hashCode() : 0;
    }
    
    private Convert() { }
}
