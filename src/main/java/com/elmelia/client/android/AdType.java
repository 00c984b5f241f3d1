package com.elmelia.client.android;

import java.util.concurrent.atomic.AtomicInteger;

/*enum class to provide enum values for various adType of Ads */
public enum AdType {
	
	/*A pre-roll Video Ad played before app is launched */
	preapp (2),
	
	/*An in-roll video Ad played within the app */
	inapp (2),
	
	/*a banner ad displayed within your app */
	banner (10),
	
	/*a pre-roll Video Ad played before a specific event in the app. 
	 *For example Interstitial has to be played when one level of game is completed
	 * */
	preinter (20),
	
	/*an in-roll video Ad played within the app for a specific event */
	ininter (20);
	
	/**
	 * Each ad type carries a number, but the constructor builds an AtomicInteger and keeps no
	 * reference to it, so the value cannot be read back.
	 */
	AdType(int intVal)
	{
	    // The object is discarded at once; preapp and inapp both pass 2, and preinter and ininter
	    // both pass 20.
	    new AtomicInteger(intVal);
	}
	  
}
