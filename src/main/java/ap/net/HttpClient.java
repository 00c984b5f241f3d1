/*
 * Performs one HTTP request per execute call and hands the result to a registered listener instead
 * of returning it. Callers set the method, host name, timeout and listener, then call execute on
 * the calling thread or executeAsync on a new thread. Both end in execute(String), which opens the
 * connection, wraps it in an HttpResponse and calls onReceiveResponse, or passes any exception to
 * onReceiveError. The connection is kept in a field so that dispose can disconnect the one the
 * last response reads from.
 */
package ap.net;

import android.content.Context;

import ap.common.Util;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Client to request HTTP resource and get response
 * */
public class HttpClient {

	public static final String REQUEST_METHOD_GET = "GET";
	public static final String REQUEST_METHOD_POST = "POST";
	
	// ============================================================
	//         Member variables.
	// ============================================================

	private URL _url = null;
	/**
	 * Holds only the most recent connection; each execute call replaces it, so dispose disconnects
	 * just the last one.
	 */
	private HttpURLConnection _conn = null;
	private String _requestMethod = REQUEST_METHOD_GET;
	/**
	 * Default target for the no-argument execute and executeAsync; execute(String) overwrites it
	 * with the URL it was given.
	 */
	private String _hostName = null;
	private OnHttpClientReceiveResponse _eventhandler = null;
	/**
	 * Timeout in milliseconds for connect and read; 0 is the default, which URLConnection treats
	 * as no timeout.
	 */
	private int mTimeout = 0;
	
	
	// ============================================================
	//         Constructors.
	// ============================================================

	/**
	 * Factory method to generate "HttpClient" object.
	 * */
	public static final HttpClient newInstance() {
		return new HttpClient();
	}
	
	
	// ============================================================
	//         Properties.
	// ============================================================

	public final String getRequestMethod() {
		return _requestMethod;
	}
	public final void setRequestMethod(String method) {
		_requestMethod = method;
	}
	
	
	public final String getHostName() {
		return _hostName;
	}
	public final void setHostName(String str) {
		_hostName = str;
	}	
	
	
	// ============================================================
	//         Methods used for network communication.
	// ============================================================

	public final void execute() throws URISyntaxException, IOException {
		// Uses the stored host name; failures reach the caller only through onReceiveError or a
		// printed stack trace, because execute(String) catches them.
		execute(_hostName);
	}
	
	public final void execute(String url) {
		// Remembers the URL as the host name so that a later no-argument execute repeats this
		// request.
		if( Util.StringUtil.compareStrings(_hostName, url) == false )
		{
			_hostName = url;
		}
		
		try {
			// A malformed URL throws MalformedURLException here and, like any failure below, lands
			// in the catch block.
			_url = new URL(url);
			_conn = (HttpURLConnection) _url.openConnection();
			_conn.setRequestMethod(_requestMethod);
			// Output is enabled only for POST requests.
			_conn.setDoOutput(REQUEST_METHOD_POST.equals(_requestMethod)); 
			_conn.connect();
			_conn.setConnectTimeout(mTimeout);
			_conn.setReadTimeout(mTimeout);
			
			// The response only wraps the open connection; the body is read when the listener
			// calls getInputStream or toFile.
			HttpResponse response = HttpResponse.newInstance(_conn);
			
			if( _eventhandler != null ) {
				_eventhandler.onReceiveResponse(response);
			}
		}
		catch(Exception e){
			// With no listener the error is only printed, so a caller of execute has no other way
			// to learn of the failure.
			if( _eventhandler != null ) {
				_eventhandler.onReceiveError(e);
			}
			else {
				e.printStackTrace();
			}
		}
	}
	
	public final void executeAsync() {
		executeAsync(_hostName);
	}
	
	/**
	 * Each call starts a new thread, so listener callbacks run off the caller's thread, and
	 * concurrent calls share the same fields, such as the connection.
	 */
	public final void executeAsync(final String host) {
		// run the request on a separate thread
		Thread asyncProcess = new Thread(){
        	public void run() {
        		execute(host);
        	}
        };
        asyncProcess.start();
	}
	
	/**
	 * Takes effect for the next execute call, since execute reads mTimeout each time.
	 */
	public final void setTimeout(int timeout) {
		mTimeout = timeout;
	}
	
	public final int getTimeout() {
		return mTimeout;
	}
	
	
	// ============================================================
	//         Event handler related methods.
	// ============================================================

	public final void setOnHttpClientReceiveResponseHandler(OnHttpClientReceiveResponse handler) {
		_eventhandler = handler;
	}

	
	// ============================================================
	//         Methods for finalization.
	// ============================================================

	public final void dispose() {
		// Drops the URL, disconnects the last connection and removes the listener; later requests
		// still run but report to no one and print errors instead.
		_url = null;
		if( _conn != null ){
			_conn.disconnect();
			_conn = null;
		}
	
		_eventhandler = null;
	}
	
	

	// ============================================================
	//         Response class.
	// ============================================================

	/**
	 * Response from HTTP server.
	 * */
	public static final class HttpResponse{
		
		// ============================================================
		//         Member variables.
		// ============================================================

		private URLConnection _conn = null;
		
		
		// ============================================================
		//         Constructors.
		// ============================================================

		private HttpResponse(URLConnection conn) {
			_conn = conn;
		}

		/* package level method */
		protected static final HttpResponse newInstance(URLConnection conn) {
			return new HttpResponse(conn);
		}

		
		// ============================================================
		//         Properties.
		// ============================================================

		/**
		 * Get HTTP Response body.
		 * */
		public final InputStream getInputStream() throws IOException {
			// Each call asks the connection for its stream; for an error status such as 404,
			// HttpURLConnection throws IOException here rather than in execute.
			return _conn.getInputStream();
		}

		public final int getContentLength () 
		{
			// Returns -1 when the server sent no Content-Length header.
			return _conn.getContentLength();
		}
		
		/**
		 * Copies the whole body into memory, then writes it to a private app file named filePath
		 * via Context.openFileOutput, replacing any file of that name.
		 */
		public final void toFile(Context context, String filePath) throws Exception
		{
			FileOutputStream out = null;
			BufferedInputStream bi = null;
			
			try {
				out = context.openFileOutput(filePath, Context.MODE_PRIVATE);
				bi = new BufferedInputStream(getInputStream());
				
					
				// Content length is only the starting capacity; an unknown length of -1 becomes 0
				// and the buffer grows as bytes are appended, so a 2048-byte body with no header
				// still yields all 2048 bytes.
				ByteArrayBuffer baf = new ByteArrayBuffer(Math.max(getContentLength(), 0));
				int current = 0;
				// Reads one byte per call; the BufferedInputStream keeps these reads from reaching
				// the socket each time.
				while( (current = bi.read()) != -1 ){ 
					baf.append((byte)current); 
				}

				out.write(baf.toByteArray());
				out.close();
			}
			catch(Exception e){
				throw e;
			}
			finally {
				// Closing the buffered stream also closes the connection's input stream that it
				// wraps.
				if( bi != null ){
					bi.close();
				}
			}
		}
		
		
		// ============================================================
		//         Methods for finalization.
		// ============================================================

		public final void dispose(){
			// Only drops the reference; disconnecting the connection is left to
			// HttpClient.dispose.
			_conn = null;
		}
		
	}


	// ============================================================
	//         Event handler for asynchronous processing.
	// ============================================================

	public interface OnHttpClientReceiveResponse{
		/**
		 * Called on whichever thread ran execute, which for executeAsync is the background thread.
		 */
		void onReceiveResponse(HttpResponse response);
		void onReceiveError(Exception e);
	}
}
