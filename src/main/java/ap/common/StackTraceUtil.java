/*
 * Formats throwables and stack frames as plain text, one frame per line using the platform line
 * separator. The throwable form writes a header, the throwable's text and its frames, then
 * recurses into the cause under a "Caused By:" header, so a chain of causes yields one section per
 * level.
 */
package ap.common;

public final class StackTraceUtil {
    public static final String MESSAGE_EXCEPTION_AT = "Exception At:";
    public static final String MESSAGE_CAUSED_BY = "Caused By:";
    public static final String UNKNOWN_SOURCE = "Unknown Source";
    public static final String NATIVE_METHOD = "Native Method";
    
    public static String getCustomStackTrace(Throwable th) {
        return getCustomStackTrace(th, false);
    }
    
    public static String getCustomStackTrace(Throwable th, boolean isCaused) {
        final StringBuilder sb = new StringBuilder();
        final String NEW_LINE = System.getProperty("line.separator");
        
        sb.append(isCaused ? MESSAGE_CAUSED_BY : MESSAGE_EXCEPTION_AT).append(NEW_LINE).append(th.toString()).append(NEW_LINE);
        final StackTraceElement[] stackTrace = th.getStackTrace();
        final int c = stackTrace.length;
        for(int j = 0; j < c; j++) {
            sb.append(getStackTraceAsString(stackTrace[j])).append(NEW_LINE);
        }
        
        // Recursion ends at the first throwable whose cause is null.
        Throwable cause = th.getCause();
        if(cause != null) {
            sb.append(getCustomStackTrace(cause, true)).append(NEW_LINE);
        }
        
        return sb.toString();
    }
    
    public static String getStackTraceAsString(StackTraceElement st) {
        String location = "";
        
        // A native frame is labelled as such even if it has file info; a frame without a file name
        // reads like "com.x.Foo.bar(Unknown Source)", one with a file like
        // "com.x.Foo.bar(Foo.java:12)".
        if(st.isNativeMethod()) {
            location = NATIVE_METHOD;
        }
        else if(st.getFileName() != null) {
            location = st.getFileName()+":"+st.getLineNumber();
        }
        else {
            location = UNKNOWN_SOURCE;
        }
        
        return new StringBuilder(st.getClassName()).append(".").append(st.getMethodName()).append("(").append(location).append(")").toString();
    }
    
    public static String getCustomStackTrace(StackTraceElement[] stackTrace) {
        return getCustomStackTrace(stackTrace, false);
    }
    
    public static String getCustomStackTrace(StackTraceElement[] stackTrace, boolean isCaused) {
        final StringBuilder sb = new StringBuilder();
        final String NEW_LINE = System.getProperty("line.separator");
        
        // Only the frames are written, one per line, with no header.
        for(StackTraceElement ste : stackTrace) {
            sb.append(getStackTraceAsString(ste)).append(NEW_LINE);
        }
        
        return sb.toString();
    }
}
