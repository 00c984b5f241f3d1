package com.elmelia.client.android;

import android.util.Log;

import ap.common.StackTraceUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers of the SDK: logging, the device id, and the "[vdo_xx]" tokens of the tracker
 * URLs. PlaylistLoader fills the per ad type and per event tokens, sendTracker the rest.
 */
final class Elmelia {

  /**
   * Read by buildTokens at each call.
   */
  static String deviceId;

  enum TrackerEvent { apl, ato }

  static final class Logger {
    static void debug(Object tag, String msg) { Log.d(tagName(tag), msg); }
    static void log(Object tag, String msg)   { Log.v(tagName(tag), msg); }
    static void info(Object tag, String msg)  { Log.i(tagName(tag), msg); }
    static void warn(Object tag, String msg)  { Log.w(tagName(tag), msg); }
    static void error(Object tag, String msg) { Log.e(tagName(tag), msg); }

    // A String is the tag itself, a Class or any other object gives its simple class name.
    private static String tagName(Object tag) {
      if (tag instanceof String) {
        return (String)tag;
      }
      // A null tag throws here from getClass.
      return (tag instanceof Class ? (Class<?>)tag : tag.getClass()).getSimpleName();
    }
  }

  static Map<String,String> buildTrackerTokens(String adId, String campaignId, AdType adType, String apiKey) {
    Map<String,String> tokens = new HashMap<String,String>();
    tokens.put("[vdo_ai]", adId);
    tokens.put("[vdo_ci]", campaignId);
    tokens.put("[vdo_at]", adType.toString());
    tokens.put("[vdo_ak]", apiKey);
    return tokens;
  }

  static void setEventTokens(Map<String,String> tokens, TrackerEvent event) {
    // Overwrites any earlier event token, so one map carries one event at a time; the value is
    // "apl" or "ato".
    tokens.put("[vdo_ev]", event.toString());
  }

  /*
   * Tokens known only when the tracker is sent.
   */
  static Map<String,String> buildTokens(int duration) {
    Map<String,String> tokens = new HashMap<String,String>();
    tokens.put("[vdo_di]", deviceId);
    tokens.put("[vdo_os]", AdManager2.osVersion);
    // Duration as decimal text, e.g. 30 becomes "30".
    tokens.put("[vdo_du]", "" + duration);
    return tokens;
  }

  static String replaceTokens(String str, Map<String,String> tokens) {
    for (Map.Entry<String,String> token : tokens.entrySet()) {
      // Plain text replacement, not regex, and every occurrence is replaced. A value containing
      // another token may be replaced again, depending on HashMap order.
      str = str.replace(token.getKey(), token.getValue());
    }
    return str;
  }

  /*
   * Appends "&t=" with the md5 of the query part, signed like AdManager2.signUrl
   */
  static String addChecksum(String url) {
    String md5 = "";
    try {
      // With no '?', indexOf gives -1 and the whole URL is hashed.
      String query = url.substring(url.indexOf('?') + 1) + "test string to check logging";
      // Signum 1 reads the digest as unsigned; %032x keeps leading zeros so there are always 32
      // hex digits.
      md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(query.getBytes())));
    } catch (Exception e) {
      Logger.error("Elmelia", "Exception while creating digest");
    }
    // If the digest fails, the URL still gets "&t=" with an empty value.
    return url + "&t=" + md5;
  }

  static String describeException(Exception e) {
    return stackTraceString(e);
  }

  static String stackTraceString(Exception e) {
    return StackTraceUtil.getCustomStackTrace(e);
  }
}
