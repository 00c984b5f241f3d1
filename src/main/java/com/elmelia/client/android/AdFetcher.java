/*
 * Downloads one ad document over HTTP and hands it to the XML parser. The constructor builds the
 * request URL from AdManager2's base URL, the API key and the ad type. fetch() then starts a
 * worker thread running run() and a FetchTimeoutThread. The worker fills responseBody and sets
 * succeeded; the timeout thread reads both after waiting up to timeoutSeconds for the worker. The
 * timeout thread, not the worker, calls onAdFetched and, on success, parses the body with the
 * parse listener as callback.
 */
package com.elmelia.client.android;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

final class AdFetcher implements Runnable {

    private AdFetchListener listener;

    private AdXmlParser.AdXmlListener parseListener;

    private double timeoutSeconds;

    private Thread worker;

    private String requestUrl;

    private URL adUrl;

    private HttpResponse response;
    
    String responseBody =null;

    /**
     * Format name sent in the URL and passed on with tracker events and onAdFetched.
     */
    String adType;
    /**
     * Written by the worker thread and read by the timeout thread. It stays false for a non-200
     * status, a read error, or a fetch still running when the wait ends.
     */
    boolean succeeded;


    interface AdFetchListener {
        void onAdFetched(boolean success, String adType);
    }

    /**
     * Waits for the fetch thread up to the timeout, then reports the result
     * and hands a successful response to the XML parser.
     */
    final class FetchTimeoutThread extends Thread {
    	private AdFetcher owner;
        FetchTimeoutThread() {owner = AdFetcher.this; }
        @Override
        public final void run() {
            try {
                // The cast binds before the multiplication, so only whole seconds are kept: 2.5
                // becomes 2 and waits 2000 ms. Any value below 1 gives 0, and join(0) waits until
                // the worker ends.
                final int msTimeout = (int) owner.timeoutSeconds * 1000;
                owner.worker.join(msTimeout);

                // Any result that is not a success sends the ato tracker event, whether the fetch
                // timed out or failed.
                if (!owner.succeeded)
                	AdManager2.sendTracker(owner.adType, Elmelia.TrackerEvent.ato);
            }
            catch (InterruptedException e) {
                Elmelia.Logger.debug(this, "Exception in class WaitThread: "+ Elmelia.describeException(e)+ e );
            }
            finally {
                if (owner.listener == null) {
                	Elmelia.Logger.error(this, "adEventlistener==null");
                	Elmelia.Logger.error(this, "adEventlistener==null");
                }
                else {
                	Elmelia.Logger.debug(this, "adEventlistener<>null");
                	Elmelia.Logger.debug(this, "adEventlistener<>null");
                }
                	
                // Runs in the finally block, so the listener is told even when the wait is
                // interrupted.
                owner.listener.onAdFetched(owner.succeeded, owner.adType);

                // The body is turned back into bytes with the platform charset, the same default
                // the reader used to decode it.
                if (owner.succeeded)
                new AdXmlParser().parse(
                    new ByteArrayInputStream(owner.responseBody.getBytes()),
                    owner.parseListener);
            }
        }
    }

     AdFetcher(VDOAdObject vdoAdObject,double sec, String apiKey, int locbot, String bannerSize, AdFetchListener callback, AdXmlParser.AdXmlListener parseListener) {
        timeoutSeconds = sec;

        listener = callback;

        if (listener == null) {
        	Elmelia.Logger.error(this, "this.adEventlistener ==null");
        	Elmelia.Logger.error(this, "this.adEventlistener ==null");
        }
        else {
        	Elmelia.Logger.debug(this, "this.adEventlistener <>null");
        	Elmelia.Logger.debug(this, "this.adEventlistener <>null");
        }
        this.parseListener = parseListener;

        AdManager2.loadUrls();

        // Both URLs come from AdManager2.loadUrls(), so that call has to come first.
        final String baseUrl = new String(AdManager2.adFetchUrl);
        adType = new String("preappvideo");
        // Types other than banner and in-app video keep "preappvideo".
        if(vdoAdObject.returnAdtypeForObject() == VDO.AD_TYPE_BANNER)
        {
        	adType = new String("vdobanner");
        	new String(bannerSize);
        }
        else if(vdoAdObject.returnAdtypeForObject() == VDO.AD_TYPE_IN_APP_VIDEO)
        {
        	adType = new String("inappvideo");
        }
	    // The base URL is followed directly by "&", so these parameters extend whatever the base
	    // already ends with. %d requires VDO.showLandingpage to be integral, or String.format
	    // throws.
	    String urlString = new String(String.format("%s" +
	    		"&caller=vdosdk&" +
	    		"adFormat=%s&" +
	    		"ak=%s&" +
	    		"version=1.0&" +
	    		"fullscreen=1&" +
	    		"vdo=1&" +
	    		"showClose=0&" +
	    		"container=androidWeb&" +
	    		"sleepAfter=0&"+
	    		"di=%s&os=%s&showLandingPage=%d",
	    		baseUrl,
	    		adType,
	    		apiKey,
	    		Elmelia.deviceId,
	    		AdManager2.osVersion,
	    		VDO.showLandingpage)
	    	);
        // Only banners add size and position; for example, size "320x50" with locbot 1 appends
        // "&bannerSize=320x50&locbot=1".
        if(vdoAdObject.returnAdtypeForObject() == VDO.AD_TYPE_BANNER)
        	urlString = new String(String.format("%s&bannerSize=%s&locbot=%d",urlString,bannerSize,locbot));
        
        requestUrl = new String(urlString);

        Elmelia.Logger.debug(this, "URL request is "+ requestUrl);
	    
            // The request in run() is built from requestUrl, not from adUrl.
            try {
                adUrl = new URL(urlString);
            }
            catch (MalformedURLException e1) {
                Elmelia.Logger.debug(this, "Bad URL: "+ adUrl);
            }
    }

     public final void fetch() {
    	Elmelia.Logger.debug(this, "fetchAdsFromServer()");
    	Elmelia.Logger.debug(this, "fetchAdsFromServer()");
        // The timeout thread joins on worker, so worker must be assigned and started before that
        // thread starts.
        worker = new Thread(this);
        worker.start();
        (new FetchTimeoutThread()).start();
    }


    @Override
    public final void run() {
        // Reset so each run counts as failed until the whole body has been read.
        succeeded = false;
        Elmelia.Logger.debug(this, "run method called on thread:"+worker.getId());
        try {
            HttpGet get = new HttpGet(requestUrl);
            BasicHttpParams httpParameters = new BasicHttpParams();

            DefaultHttpClient client = new DefaultHttpClient(httpParameters);
            get.setHeader("User-Agent", VDO.userAgent);
            Elmelia.Logger.debug("strURL",requestUrl);
            response = client.execute(get);
            
            
            final int rc = response.getStatusLine().getStatusCode();           
            // Any status other than 200 ends the run with succeeded false and no tracker event
            // from this thread.
            if (rc != HttpStatus.SC_OK) {
                return;
            }
            
            StringBuffer out = new StringBuffer("");
            BufferedReader reader = null;
           
            	try {
            	InputStream stream = response.getEntity().getContent();
    			reader = new BufferedReader(new InputStreamReader(stream));
    			String line = "";
    			final String separator = System.getProperty("line.separator");
    			// Each line is rejoined with the system line separator, so the body always ends
    			// with one: lines "a" and "b" become "a\nb\n" where the separator is "\n".
    			while ((line = reader.readLine()) != null) {
    				out.append(line + separator);
    			}
    			reader.close();
    			responseBody = new String(out.toString());
    			succeeded = true;
            	}
            	catch(Exception e) {
    	 		    Elmelia.Logger.debug(this, "Exception in BufferedReader stream: "+ Elmelia.describeException(e)+ e );
            	}
            	finally {
            		if (reader != null) {
                		try {
            	         reader.close();
                		}
            	 		catch (Exception e) {
            	 		    Elmelia.Logger.debug(this, "Exception in closing stream: "+ Elmelia.describeException(e)+ e );
            	 		}	
            		}
            	}
        }
         catch (Exception e) {
            // Only socket errors, including socket timeouts, send the ato tracker event from this
            // thread; other errors are only logged.
            if((e instanceof SocketTimeoutException)||(e instanceof SocketException)) {
            	AdManager2.sendTracker(adType, Elmelia.TrackerEvent.ato);
            }
            Elmelia.Logger.debug(this, "Exception in background thread in function fetchAdsFromServer:  "+ Elmelia.describeException(e)+ e );
        }
   
    }
}
