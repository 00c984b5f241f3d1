/*
 * Requests each given URL in turn and reads one byte of each response; a URL that fails is logged
 * and the remaining ones are still requested.
 */
package com.elmelia.client.android;

import java.net.URL;

final class FollowUrlTask extends BackgroundTask {
	@Override
	public final Object doInBackground2(Object... urlStrings) {
		return followUrls((String[])urlStrings);
	}
		
	private Void followUrls(String... urlStrings) {
      	for (final String urlString: urlStrings) {
   			try {
   				Elmelia.Logger.debug(this, "FOLLOWING URL = "+ urlString);
   				new URL(urlString).openConnection().getInputStream().read();
   			}	
  		catch (Exception e) {
   			Elmelia.Logger.warn(this, "Exception while following URL connection "+e+" - "+urlString);
  		}
}
return null;

	}
}
