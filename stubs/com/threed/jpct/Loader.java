// Stand-in for jPCT's Loader (3D renderer, not served by any registry): reads no models.
package com.threed.jpct;

import java.io.InputStream;

public final class Loader
{
    public static Object3D[] load3DS(InputStream stream, float scale)
    {
        // Always empty, unlike jPCT, which returns the models it reads.
        return new Object3D[0];
    }
}
