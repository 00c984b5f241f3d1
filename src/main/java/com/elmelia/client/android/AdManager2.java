/*
 * Builds the signed ad-request URL, reads display settings from the parsed "chsettings"
 * dictionary, and sends trackers and ad-closed callbacks. init should run first so deviceId holds
 * the Android ID; until then the URL carries "noinit". resolveAdUrl reloads the templates, fills
 * each [vdo_*] placeholder with a value from buildReplacements, and then signUrl puts an MD5 hex
 * of the query in place of [vdo_sign]. The settings getters fall back to a fixed default when the
 * dictionary or key is absent. The "kTempLinearAds" entry in PlistParser is a shared flag:
 * hasTempLinearAds sets it and InterstitialHelper.resetAd clears it.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class AdManager2 {
  /**
   * Template with [vdo_*] placeholders; it is set only by loadUrls, which resolveAdUrl calls on
   * every request.
   */
  private static String          adUrlTemplate      = null;
  /**
   * Base URL for HTML5 ad fetches; it stays null until loadUrls has run once.
   */
  static String 				 adFetchUrl		    = null;
  private static boolean         initialized        = false;
  /**
   * Value sent as the di parameter: "noinit" until init runs, then the Android ID or
   * "NO_ID_FROM_ANDROID".
   */
  private static String          deviceId           = "noinit";

  static String                  osVersion;

  /**
   * Only the first call reads the ID; synchronized so two first calls cannot both do it. The ID is
   * also copied into Elmelia.deviceId.
   */
  static synchronized void init(Context context) {
    if (!initialized) {
      osVersion = Build.VERSION.RELEASE;
      Elmelia.deviceId = deviceId = Settings.Secure.getString(
        context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (deviceId == null) {
       Elmelia.deviceId = deviceId = "NO_ID_FROM_ANDROID";
      }
      initialized = true;
    }
  }

  public static void loadUrls(){
	  /*
	   * Url template used to resolve the playlist
	   */
	  adUrlTemplate =  new String("http://serve.adnetwork.example/adserver/appResolver.php?ver=[vdo_ver]&" +
	  				"di=[vdo_di]&ak=[vdo_ak]&nt=[vdo_nt]&dt=[vdo_dt]&al=0.0&lo=0.0&lt=0.0&st=[vdo_st]&" +
	  				"du=[vdo_du]&rf=1&os=[vdo_os]&t=[vdo_sign]");

	  /*
	   * Get the base ad Url for the html5 ads
	   */
	  adFetchUrl = new String("http://serve.adnetwork.example/adserver/html5/adFetch/?output=xhtml");
  }

  static String resolveAdUrl(String apiKey, Context context) {
	loadUrls();
    String newUrl = adUrlTemplate;
    Map<String,String> replacements = buildReplacements(apiKey, context);
    // Each key is an escaped regex such as \[vdo_di\], so replaceAll swaps every occurrence of
    // that placeholder for its value.
    Iterator<String> it = replacements.keySet().iterator();
    String key;
    while (it.hasNext()) {
      key = it.next();
      newUrl = newUrl.replaceAll(key, replacements.get(key));
    }

    Elmelia.Logger.debug("VdOCommmons Replacing", adUrlTemplate + " converted to " + newUrl);
    // Signing must come after the replacements, because the digest is taken over the filled-in
    // query.
    newUrl = signUrl(newUrl);
    return newUrl;
  }

  /*
   * Replaces [vdo_sign] with the md5 of the query part before "&t=", or with "" if there is none
   */
  private static String signUrl(String str){
      // begin is one past '?', so it is 0 when there is no '?'. Example: for "a?x=1&t=[vdo_sign]",
      // begin is 2 and end is 5, so "x=1" plus the fixed suffix is hashed.
      int begin = str.indexOf('?') +1;
      int end = str.indexOf("&t=");

      String substr ="";
      String md5 = "";
      if((begin >=0 && begin < str.length()) && (end > begin  && end < str.length())) {
    	  substr = str.substring(begin, end) + "test string to check logging";
          try{
              MessageDigest md = MessageDigest.getInstance("MD5");
              // getBytes uses the platform's default charset.
              byte[] thedigest = md.digest(substr.getBytes());
              md5 = toHex(thedigest);
              Elmelia.Logger.debug("Elmelia:signTrk","substr:"+substr + ". md5:"+md5 + ". str:" + str);
          }
          catch (Exception e)	{
        	  Elmelia.Logger.error("Elmelia", "Exception while creating digest");
          }
      }

      // Only the first [vdo_sign] is replaced; the brackets are escaped because replaceFirst takes
      // a regex.
      return str.replaceFirst("\\[vdo_sign\\]", md5);
  }

  /**
   * Returns placeholder patterns mapped to their values for resolveAdUrl; the patterns escape
   * their brackets so they match literally.
   */
  private static Map<String,String> buildReplacements(String apiKey, Context context) {
    Map<String,String> replacements = new HashMap<String,String>();
    String networkType;
    // Wifi wins over mobile when both are available. Any exception, whether a missing
    // network-state permission or a null NetworkInfo on a device without that network type, gives
    // "unknown".
    try {  
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      if (wifi.isAvailable()) {
        networkType = "wifi";
      }else if (mobile.isAvailable()) {
        networkType = "carrier";
      }else {
        networkType = "unknown";
      }
    } catch (Exception e) {
      Elmelia.Logger.debug("ELMELIA", "No permission to access network state");
      networkType = "unknown";
    }
    
    Elmelia.Logger.debug("ELMELIA", android.os.Build.VERSION.RELEASE);
    Elmelia.Logger.debug("ELMELIA", "network type = " + networkType);
    Elmelia.Logger.debug("ELMELIA", "StartTime = " + VDO.getStartTimeSec(context));
    Elmelia.Logger.debug("ELMELIA", "Duration " + (((System.currentTimeMillis()/1000) - VDO.getStartTimeSec(context))) );
    
    replacements.put("\\[vdo_ver\\]", "2_8_A");
    try {
      // The model name is URL-encoded because it can contain spaces. UTF-8 always exists, but if
      // encoding did fail, no entry would be added and [vdo_dt] would stay in the URL.
      replacements.put("\\[vdo_dt\\]", URLEncoder.encode("A_" + android.os.Build.MODEL, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      // ignored
    }
    replacements.put("\\[vdo_di\\]", deviceId);
    replacements.put("\\[vdo_nt\\]", networkType);
    // st and du each call getStartTimeSec separately.
    replacements.put("\\[vdo_st\\]", ""+VDO.getStartTimeSec(context));
    // Duration is in seconds since the start time: now 1000 s and start 940 s give "60".
    replacements.put("\\[vdo_du\\]", ""+(((System.currentTimeMillis()/1000) - VDO.getStartTimeSec(context))));
    replacements.put("\\[vdo_os\\]", android.os.Build.VERSION.RELEASE);
    replacements.put("\\[vdo_ak\\]", apiKey);
    return replacements;
  }

  /*
   * Supporting function to convert byte-array of md5 to a single string
   */
  private static String toHex(byte[] buf) {
      // Masking with 0xff turns a negative byte into 0..255 before formatting, and values below
      // 0x10 get a leading zero: 0x0a gives "0a" and -1 gives "ff". A 16-byte MD5 therefore
      // becomes 32 characters.
      StringBuffer strBuf = new StringBuffer();
      for (int i = 0; i < buf.length; i++) {
          if (((int)buf[i] & 0xff) < 0x10)
        	  strBuf.append("0");
          strBuf.append(Integer.toHexString((int)buf[i] & 0xff));
      }
      return strBuf.toString();
  }

  
  /*
   * Following functions retrieve fields from the chsettings dictionary
   */
  static String getAdTitle() {
	    String AdTitle = "Advertisement";
	    String tempStr = null;
	    // The title falls back to "Advertisement" when the dictionary or its vdoTitle entry is
	    // absent.
	    HashMap<String, Object> tempDict = PlistParser.getDict("chsettings");
	    if (tempDict != null){
	    	tempStr = (String) tempDict.get("vdoTitle");
	    	if (tempStr!=null)
	    		AdTitle = tempStr;
	    }
	    return AdTitle;
	  }


	  /**
	   * Returns the top edge of the window's visible display frame, which is the height covered by
	   * the status bar above the window.
	   */
	  static int getVisibleTop(Activity currentActivity) {
	    DisplayMetrics dm = new DisplayMetrics();
	    ((WindowManager)currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	    // statusBarHeight
	    Rect rectgle = new Rect();
	    Window window= currentActivity.getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
	    int statusBarHeight = rectgle.top;

	    window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

	    return statusBarHeight;
	  }

	  static int getBtnLocation() {
	    /*
	     * Read from vdoskLoc of the chsettings dictionary, 0 by default.
	     */
	    int returnBtnLoc = 0;
	    String tempStr = null;
	    HashMap<String, Object> tempDict = PlistParser.getDict("chsettings");
	    if (tempDict != null) {
	      try {
	        // The entry must be a String; any other type, or text that is not an integer, is
	        // caught and leaves 0.
	        tempStr = (String)tempDict.get("vdoskLoc");
	        if (tempStr != null && tempStr.length() != 0)
	        	returnBtnLoc = Integer.parseInt(tempStr);
	      } catch (Exception e) {
	    	Elmelia.Logger.error("Elmelia","Exception while parsing Integer in returnBtnLoc");
	      }
	    }

	    return returnBtnLoc;
	  }

	  static int getBarLocation()
	  {
	    /*
	     * Read from vdoBarLoc of the chsettings dictionary, 0 by default.
	     */

	    int returnSkBarLoc = 0;
	    String tempStr = null;
	    HashMap<String, Object> tempDict = PlistParser.getDict("chsettings");
	    if (tempDict != null){
	      try {
	    	// As with the button location, a non-String value or bad number is caught and the
	    	// result stays 0.
	    	tempStr = (String)tempDict.get("vdoBarLoc");
	        if (tempStr!=null && tempStr.length()!=0)
	        	returnSkBarLoc = Integer.parseInt(tempStr);
	      } catch (Exception e) {
	        Elmelia.Logger.error("Elmelia","Exception while parsing Integer in returnSkBarLoc");
	      }
	    }

	    return returnSkBarLoc;
	  }

	  static int getAnimationId()
	  {
	    /*
	     * Read from vdoAnim of the chsettings dictionary, 1 by default.
	     */

	    int returnAnimID = 1;
	    String tempStr = null;
	    HashMap<String, Object> tempDict = PlistParser.getDict("chsettings");
	    if (tempDict != null){
	      try {
	        // Parse failures are logged and keep the default of 1.
	        tempStr = (String)tempDict.get("vdoAnim");
	        if (tempStr!=null && tempStr.length()!=0) 
	        	returnAnimID = Integer.parseInt(tempStr);
	      } catch (Exception e) {
	    	  Elmelia.Logger.error("Elmelia","Exception while parsing Integer in returnAnimationID");
	      }
	    }

	    return returnAnimID;
	  }

	  static double getAlpha()
	  {
	    /*
	     * Opacity of the skip button, read from alpha of the chsettings dictionary, 0.65 by default.
	     */

	    double returnAlpha = 0.65;
	    String tempStr = null;
	    HashMap<String, Object> tempDict = PlistParser.getDict("chsettings");
	    if (tempDict != null) {
	      try {
	        // A decimal string such as "0.5" gives 0.5; text such as "abc" is caught and leaves
	        // 0.65.
	        tempStr = (String)tempDict.get("alpha");
	        if (tempStr!=null && tempStr.length()!=0)
	        	returnAlpha = Double.parseDouble(tempStr);
	      } catch (Exception e) {
	    	  Elmelia.Logger.error("Elmelia","Exception while parsing Double in returnAlpha");
	      }
	    }

	    return returnAlpha;
	  }

	  static int getCloseButtonDelay() {
	    /*
	     * Read from skipas of the chsettings dictionary; 2 when missing, invalid or negative.
	     */
		  
	    int closeButtonDelay = 2;
	    Integer intTime = null;
	    HashMap<String,Object> tempDict = PlistParser.getDict("chsettings");
	    if (tempDict != null) {
	      try {
	        // Unlike the other getters, skipas must be stored as an Integer. A missing key unboxes
	        // null in the comparison and throws, and the catch keeps 2; a negative value such as
	        // -1 is replaced by 2.
	        intTime = (Integer) tempDict.get("skipas");
	        if (intTime < 0)
	          intTime = closeButtonDelay;
	        closeButtonDelay = intTime;
	      } catch (Exception e) {
	    	  Elmelia.Logger.error("Elmelia","Exception while parsing Integer in showCloseButtonAfter");
	      }
	    }

	    return closeButtonDelay;
	  }

	  static double getAdTimeout()
	  {
	    /*
	     * Ad timeout in seconds, read from vdoAdTO of the chsettings dictionary, 3.0 by default.
	     */

	    double AdTimeout = 3.0;
	    String tempStr = null;
	    HashMap<String, Object> tempDict = PlistParser.getDict("chsettings");
	    if (tempDict != null) {
	    	// Any value type is accepted through toString, so a stored 5.0 or "5" both parse. This
	    	// getter has no catch, so non-numeric text throws NumberFormatException to the caller.
	    	Object o= tempDict.get("vdoAdTO");
	    	if (o!=null) 
	    		tempStr = new String(o.toString());
	    	
	    	if (tempStr!=null && tempStr.length()!=0)
	    		AdTimeout = Double.parseDouble(tempStr);	      
	    }

	    return AdTimeout;
	  }


  /**
   * Reports whether kTempLinearAds is set. When it is absent and tracking is on, it sets the flag
   * to "true" so later calls see an active ad. When it is present and tracking is on, it sends the
   * apl tracker with type "na", which sendTracker maps to bannertracker. With dontTrack true it
   * only reads the flag.
   */
  static boolean hasTempLinearAds(boolean dontTrack) {
    boolean hasTempAds = false;
    // if no temp ads
    if (PlistParser.getString("kTempLinearAds") == null) {
      hasTempAds = false;
      if (! dontTrack) {
        PlistParser.putString("kTempLinearAds", "true");
      } 
    }else {
      hasTempAds = true;
      if (! dontTrack) {
        sendTracker("na", Elmelia.TrackerEvent.apl);
      } 
    }
    return hasTempAds;
  }

  /*
   * An ad is active while kTempLinearAds is set: from when it is shown until resetAd clears it.
   */
  static boolean isAdActive(boolean dontTrack) {
    // With dontTrack false this call also sets the flag or sends a tracker, so pass true to only
    // query.
    return hasTempLinearAds(dontTrack);
  }

  /**
   * Maps the ad type, ignoring case, to the key of its tracker map; any other type, such as "na",
   * uses bannertracker. PlaylistLoader.createTrackers stores these maps under an AdType name plus
   * "tracker".
   */
  static void sendTracker(String adType, Elmelia.TrackerEvent event) {
    String adTypeTrk;
    if (adType.equalsIgnoreCase("preappvideo")){
    	// preAppTracker
    	adTypeTrk = "preapptracker";
    }
    else if (adType.equalsIgnoreCase("inappvideo")){
    	// inAppTracker
    	adTypeTrk = "inapptracker";
    }
    else{ // bannerTracker
    	adTypeTrk = "bannertracker";
    }

    Elmelia.Logger.debug(AdManager2.class,"Sending tracker for adtype :"+adTypeTrk);
    // A stored value of another type would make this cast throw ClassCastException.
    EnumMap<Elmelia.TrackerEvent,String> trackers = (EnumMap<Elmelia.TrackerEvent,String>)PlistParser.lookup(adTypeTrk);
    // if there is no tracker for this event, do nothing.

    if (trackers != null) {
      String  trackUrl = trackers.get(event);

      if (trackUrl != null) {
        // Tokens are filled using buildTokens(-1), then a checksum is added before the URL is
        // handed to a new FollowUrlTask.
        trackUrl = Elmelia.replaceTokens(trackUrl,Elmelia.buildTokens(-1));
        Elmelia.Logger.debug(AdManager2.class,"Calling tracker :"+trackUrl);
        String chksumUrl = Elmelia.addChecksum(trackUrl); 
        new FollowUrlTask().execute(chksumUrl);	       	
      }
    }
  }

  /**
   * A non-null ad object replaces the adType argument with its own type; when it is null,
   * VDO.currentAd is used and the argument decides. userDismissed fires the dismiss callback and
   * clears the current ad or banner. For the two video types, playComplete chooses between the
   * played and no-ad callbacks, while banners get no play callback.
   */
  static void notifyAdClosed(VDOAdObject currentAd, int adType, boolean playComplete ,boolean userDismissed) {
    if (currentAd != null) {
      adType = currentAd.returnAdtypeForObject();
    } else {
      currentAd = VDO.currentAd;
    }

    if (adType == VDO.AD_TYPE_IN_APP_VIDEO) {
      if (userDismissed) {
    	  VDO.interstitialDidDismiss(currentAd);
    	  // Clearing the static field does not touch the local currentAd, so the callback below
    	  // still receives the ad.
    	  VDO.currentAd=null;
      }
      if (!playComplete) {
        VDO.noInApp(currentAd);
      }else {
    	VDO.playedInApp(currentAd);
      }
    }
    else if (adType == VDO.AD_TYPE_PRE_APP_VIDEO) {
      if (userDismissed) {
    	VDO.interstitialDidDismiss(currentAd);
    	VDO.currentAd = null;
      }
      if (!playComplete) {
    	VDO.noPreApp(currentAd);
      }else {
    	VDO.playedPreApp(currentAd);
      }
    }
    else if (adType == VDO.AD_TYPE_BANNER) {
      if (userDismissed) {
        // The banner path always uses VDO.currentBanner, ignoring currentAd.
        VDO.bannerTapEnded(VDO.currentBanner);
        VDO.currentBanner = null;
      }
    }
  }
}
