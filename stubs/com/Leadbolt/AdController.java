// Stand-in for the Leadbolt SDK's AdController (not served by any registry): loads no ads and adds no views.
package com.Leadbolt;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdController
{
    public AdController(Activity activity, String sectionId, AdListener listener) { }

    public void loadAd() { }

    public void setLayout(RelativeLayout layout) { }

    public void destroyAd() { }
}
