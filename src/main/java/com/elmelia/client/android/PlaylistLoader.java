package com.elmelia.client.android;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Single instance that fetches the playlist on its own thread and stores the tracker maps in
 * PlistParser.
 */
final class PlaylistLoader implements Runnable {

  private static final Object lock = new Object();
  private static PlaylistLoader instance = null;
  private String  apiKey;
  private Context context;
  private Thread  thread;

  /**
   * Each call updates the api key. A new thread starts only when none exists or the last one has
   * terminated, so the first call's constructor thread isn't doubled. notifyAll wakes any thread
   * waiting on lock.
   */
  static synchronized PlaylistLoader getInstance(Context context, String apiKey) {
    if (instance == null) {
      instance = new PlaylistLoader(context, apiKey);
    }
    instance.apiKey = apiKey;
    PlaylistLoader pll = instance;
    if (pll.thread == null || 
        pll.thread.getState() == Thread.State.TERMINATED) {
      pll.context = context;
      pll.thread = new Thread(pll);
      pll.thread.start();
    }
    synchronized (lock) {
      lock.notifyAll();
    }
    return instance;
  }

  private PlaylistLoader(Context context, String apiKey) {
    this.context = context;
    this.apiKey = apiKey;
    thread = new Thread(this);
    thread.start();
  }

  /**
   * Main method of the thread
   */
  @Override
  public final void run() {
    Elmelia.Logger.debug(this, "run method called on thread:" + thread.getId());
    try {
      fetchPlaylist();
    } catch (Exception e) {
      Elmelia.Logger.debug(this, "Exception in background thread: " + Elmelia.stackTraceString(e) + e); 
    }
  }

  /**
   * Returns true only when the URL, download, parse and tracker creation all succeed. A failure
   * building the URL returns false at once.
   */
  private boolean fetchPlaylist() throws Exception
  {
    boolean ploaded = false;
    boolean isException = false;
    try {

    // begin fetch playlist code.
    String plURL;
    try{
      Elmelia.Logger.debug(this, "Starting plist download");

      // resolves and constructs the ad call url.
      plURL = AdManager2.resolveAdUrl(apiKey, context);

      Elmelia.Logger.info(this, "PL url = " + plURL);

    }catch(Exception e){
    	Elmelia.Logger.debug(this, "Exception in background thread in function fetchPlayList: " +
    			" " + Elmelia.stackTraceString(e) + e); 
    	return ploaded;
    }

    // constructed a playList download url which fetches all ads and their respective tracking urls.
    URLConnection connection = new URL(plURL).openConnection();
    // A read that stalls for 3 s throws and counts as a failed load.
    connection.setReadTimeout(3000);

    // reads and downloads the playlist from the constructed download url.
    InputStream plStream = null;
    try{
      plStream = connection.getInputStream();
      PlistParser.parsePlist(plStream);

      // Create trackers and tracking urls.
      createTrackers(PlistParser.getString("basetracker"));
    }catch(Exception e){
      Elmelia.Logger.debug(this, "Exception in background thread in function fetchPlayList: " +
    		  " " +Elmelia.stackTraceString(e) + e); 
      isException = true;
    }
    }catch(Exception e){
    	Elmelia.Logger.debug(this, "Exception in background thread in function fetchPlayList: " +
    			" " + Elmelia.stackTraceString(e) + e); 
    	isException = true;
    }finally{
    	if(!isException){
    		ploaded = true;
    	}else{
    		ploaded= false;
    	}
    }
    return ploaded;
  }

  private void createTrackers(String baseTrackURL) {
    Map<String, String> tokens;
    String trackURL = null;

    // Builds one map per ad type with an entry for every event. Without a base tracker, each event
    // maps to null.
    for (AdType adType : AdType.values())
    {
      EnumMap<Elmelia.TrackerEvent, String> adEventCollection = new EnumMap<Elmelia.TrackerEvent, String>(Elmelia.TrackerEvent.class);

      // tokens to replace in baseTrackURL
      tokens = Elmelia.buildTrackerTokens("na","na",adType,apiKey);

      // get all possible events for this ad
      for (Elmelia.TrackerEvent event : Elmelia.TrackerEvent.values())
      {
        // sets the event specific tokens
        Elmelia.setEventTokens(tokens, event);

        trackURL = null; // in case it was set by a previous loop.

        // store string for trackURL in EnumMap object
        if(baseTrackURL != null)
        	trackURL = new String(Elmelia.replaceTokens(baseTrackURL, tokens));

        adEventCollection.put(event, trackURL);
        String typeKey = new String(adType.toString());
        typeKey = typeKey.concat("tracker");
        Elmelia.Logger.debug(this,"Created tracker :"+typeKey+"And value :"+adEventCollection);
        // The same map is stored again after each event, so the last store holds every event,
        // under "<type>tracker" as sendTracker expects.
        PlistParser.putValue(typeKey, adEventCollection);
      }
    }
  }
}
