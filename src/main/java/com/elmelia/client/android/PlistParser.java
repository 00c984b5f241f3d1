/*
 * Builds nested HashMaps from a plist XML stream with a pull parser and keeps them in a static
 * cache. Dict elements become maps and array elements become lists; integer and string values are
 * stored under the last key read. tempDict is the map being filled, and dictStack holds its
 * parents. Only when the closing plist tag is seen is the result merged into the cache and
 * VDO.sessionFlag set; otherwise the cache is dropped and the flag cleared.
 */
package com.elmelia.client.android;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

/** Parses a plist XML document into nested maps and caches the result. **/

final class PlistParser {

    /**
     * Null until a plist is stored or a value is put; shared by all the static methods.
     */
    private static HashMap<String, Object> plistCache = null;

    public static void parsePlist(InputStream appPlistStream) {

    	if (appPlistStream != null) {
            XmlPullParser parser = Xml.newPullParser();

	        String key = null;
	        String input = null;
	
	        boolean inArray = false;
	        ArrayList<Object> localArray = null; //local array
	        // Depth of the open array element; only values exactly one level deeper count as array
	        // members.
	        int localArrayDepth = 0;
	
	        boolean done = false;
	        
	        HashMap<String, Object> dict = new HashMap<String, Object>(); //key/value/array
	        HashMap<String, Object> tempDict = null; //dict currently being filled
	        Stack<HashMap<String, Object>> dictStack = new Stack<HashMap<String, Object>>();
	
	        try {
	            parser.setInput(appPlistStream, null);
	
	            int eventType = parser.getEventType();
	            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
	                String xmlTag = null;
	                
	                switch (eventType) {
	                case XmlPullParser.START_DOCUMENT:
	                    break;
	
	                case XmlPullParser.START_TAG:
	                    xmlTag = parser.getName();
	                    if (xmlTag.equalsIgnoreCase("dict")) {
	                        // A dict with no key read yet is taken as the root, so it is cleared
	                        // and filled directly.
	                        if (key == null) {
	                            // very top-level dict
	                        	dict.clear();
	                        	tempDict = dict;
	                        } else if (inArray){
	                        	HashMap<String, Object> child = new HashMap<String, Object>();
	                            localArray.add(child);
	                            dictStack.push(tempDict);
	                            tempDict = child;
	                        } else {
	                            HashMap<String, Object> child = new HashMap<String, Object>();
	                            tempDict.put(key, child);
	                            dictStack.push(tempDict);
	                            tempDict = child;
	                        }
	                    } else if (xmlTag.equalsIgnoreCase("key")) {
	                    	// nextText reads the key's text and moves the parser to its end tag.
	                    	key = parser.nextText();
	                        if (key.equalsIgnoreCase("error")) {
	                            done = false;
	                        }
	                    } else if (xmlTag.equalsIgnoreCase("integer")) {
	                        input = parser.nextText();
	                        // For example, an array at depth 3 takes integers at depth 4. An
	                        // integer at depth 5, inside a dict in the array, goes into that dict
	                        // under the current key.
	                        if (inArray && parser.getDepth() == localArrayDepth+1) { //is in the array
	                            localArray.add(new Integer(input));
	                        } else {
	                            tempDict.put(key, new Integer(input));
	                        }
	                    } else if (xmlTag.equalsIgnoreCase("string")) {
	                    	if (inArray && parser.getDepth() == localArrayDepth+1) { //is in the array
                            	localArray.add(parser.nextText());
                            } else {
                            	tempDict.put(key, parser.nextText());
                            }
	                    } else if (xmlTag.equalsIgnoreCase("array")) {
                            // A new array replaces localArray and is stored under the key in the
                            // current map, even when it sits inside another array.
                            localArray = new ArrayList<Object>();
                            tempDict.put(key, localArray);
                            localArrayDepth = parser.getDepth();
                            inArray = true;
                        }
	                    break;
	
	                case XmlPullParser.END_TAG:
	                    xmlTag = parser.getName();
	                    if (xmlTag.equalsIgnoreCase("dict")) {
	                    	// The root dict is never pushed, so its end tag leaves tempDict
	                    	// unchanged.
	                    	if(!dictStack.empty())
	                    		tempDict = dictStack.pop();
	                    } else if (xmlTag.equalsIgnoreCase("array")) {
	                        // Closing any array ends array mode, including an inner array inside
	                        // an outer one.
	                        inArray = false;
	                        localArray = null;
	                    } else if (xmlTag.equalsIgnoreCase("plist")) {
	                        done = true;
	                    }
	                    break;
	                }
	                eventType = parser.next();
	            }
	           if(done) {
	        	   storePlist(dict);
	        	   VDO.sessionFlag.getAndSet(true);
	           } else {
	        	   dict.clear();
	        	   plistCache = null;
	        	   VDO.sessionFlag.getAndSet(false);
	           }
	        } catch (Exception e) {
	        	// On a parse error the stack trace is printed, and the cache and session flag are
	        	// left unchanged.
	        	e.printStackTrace();
	        }
    	}
    }
	/**
	 * The cast requires the stored value to be a String; any other type throws ClassCastException.
	 */
	static synchronized String getString(String key){
		return (String)lookup(key);
	}
	static synchronized HashMap<String, Object> getDict(String key){
		Object aVal = lookup(key);
		if(aVal instanceof HashMap){
			return (HashMap<String, Object>)aVal;
		}
		return null;
	}
    static private synchronized void storePlist(HashMap<String, Object> dictionary){
    	if(plistCache != null){
    		// When a cache already exists, the new root's entries are merged into it.
    		plistCache.putAll(dictionary);
    	} else {
    		plistCache = new HashMap<String, Object>(dictionary);
    	}
    }

    static Object lookup(String keyPath) 
    {
        // A dotted path walks nested maps: for "a.b", "a" must map to a HashMap, and "b" is read
        // from it. The first value that is not a map is returned at once, even if parts of the
        // path remain. A missing part returns null.
        String[] keyChain = keyPath.split("\\.");
        if(keyChain.length > 1){
        	HashMap source = plistCache;
        	int index = 0;
        	while (index < keyChain.length) {
        		Object value = source.get(keyChain[index]);
        		if (value instanceof HashMap) {
        			source = ( HashMap )value;
        		} else {
        			return value;
        		}
        		index++;
        	}
        }
        // Reached for single-part keys, or when every part of a dotted path named a map; in that
        // case the whole path is looked up as one key.
        return (plistCache != null)? plistCache.get(keyPath): null;
     }
    static synchronized void putString(String key, String value){
    	if(plistCache == null) plistCache = new HashMap<String, Object>();
    	plistCache.put(key, value);
    }

    static synchronized void putValue(String key, Object value){
    	if(plistCache == null) plistCache = new HashMap<String, Object>();
    	plistCache.put(key, value);
    }
}
