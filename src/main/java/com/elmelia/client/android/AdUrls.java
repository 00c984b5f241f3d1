/*
 * Plain holder for ad markup and display settings, all stored as strings.
 */
package com.elmelia.client.android;

final class AdUrls {

  String adMarkup;
  String transparentView;
	String title;

	String skipButtonLocation;
	String alpha;
	String animationId;
	String skipBarLocation;
	String skipAfterSeconds;
}
