// Stand-in for the JumpTap SDK's JtAdView (not served by any registry): a plain view that loads no ads.
package com.jumptap.adtag;

import android.content.Context;
import android.widget.FrameLayout;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends FrameLayout
{
    public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException
    {
        super(context);
    }

    public void setAdViewListener(JtAdViewListener listener) { }

    public void refreshAd() { }
}
