/*
 * Downloads a configuration document over HTTP and reports the result through a handler:
 * configureHttpClient signals the start and builds a client whose response callback wraps the body
 * in an XML parser. begin and beginAsync run only while no client exists, so one instance fetches
 * once, and dispose detaches the handler so later callbacks are dropped.
 */
package ap.configuration;

import ap.Disposable;
import ap.io.GenericXmlResourceParser;
import ap.net.HttpClient;

import java.io.IOException;
import java.net.URISyntaxException;

public final class ConfigurationHttpQueryService implements Disposable {
	public static interface ConfigurationQueryServiceEventHandler {
        public void onStartDownloadingConfiguration();
        public void onSucceededDownloadingConfiguration(GenericXmlResourceParser parser);
        public void onFailedDownloadingConfiguration(Exception ex);
    }

    public static final int TIMEOUT = 50;
    private ConfigurationQueryServiceEventHandler mEventHandler = null;
    
    public ConfigurationHttpQueryService(ConfigurationQueryServiceEventHandler eventHandler) {
        this.mEventHandler = eventHandler;
    }
    
    private HttpClient mHttpClient = null;
    
    public void configureHttpClient() {
        if(mEventHandler != null) {
            mEventHandler.onStartDownloadingConfiguration();
        }
        mHttpClient = new HttpClient();
        mHttpClient.setTimeout(TIMEOUT);
        mHttpClient.setOnHttpClientReceiveResponseHandler(new HttpClient.OnHttpClientReceiveResponse(){
            @Override
            public void onReceiveResponse(HttpClient.HttpResponse response) {
                // Any exception from building the parser or from the handler's success callback is
                // reported as a failure through the same handler.
                try {
                    if(mEventHandler != null) {
                        mEventHandler.onSucceededDownloadingConfiguration(new GenericXmlResourceParser(response.getInputStream()));
                    }
                }
                catch(Exception e) { //Some kind of error occurred when we were parsing the http response.
                    //Notify the handler that downloading the configuration failed
                    if(mEventHandler != null) {
                        mEventHandler.onFailedDownloadingConfiguration(e);
                    }
                }
            }
            @Override
            public void onReceiveError(Exception ex) {
                if(mEventHandler != null) {
                    mEventHandler.onFailedDownloadingConfiguration(ex);
                }
            }
        });
    }
    
    public void beginAsync(String url) {
        // A second call finds the client already set and does nothing, even if the first request
        // failed.
        if(mHttpClient == null) {
            configureHttpClient();
            
            mHttpClient.executeAsync(url);
        }
    }
    
    public void begin(String url) throws URISyntaxException, IOException {
        if(mHttpClient == null) {
            configureHttpClient();
            
            mHttpClient.execute(url);
        }
    }

    @Override
    public final void dispose() {
        // The client itself is not stopped here; the null checks in its callbacks just stop the
        // reporting.
        mEventHandler = null;
    }
}
