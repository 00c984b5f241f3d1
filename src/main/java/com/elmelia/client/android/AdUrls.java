package com.elmelia.client.android;

final class AdUrls {

  String impressionUrl;
  String clickTrackUrl;
	String videoUrl;

	String startUrl;
	String skipUrl;
	String endUrl;
	String midUrl;
	String errorUrl;
}
