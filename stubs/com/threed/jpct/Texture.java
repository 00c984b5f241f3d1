// Stand-in for jPCT's Texture (3D renderer, not served by any registry): uploads nothing.
package com.threed.jpct;

import android.graphics.Bitmap;

public class Texture
{
    public Texture(Bitmap image) { }
}
