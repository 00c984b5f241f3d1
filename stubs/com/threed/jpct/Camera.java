// Stand-in for jPCT's Camera (3D renderer, not served by any registry): a camera that is never used for drawing.
package com.threed.jpct;

public class Camera
{
    public void moveCamera(int mode, float distance) { }

    public void lookAt(SimpleVector target) { }
}
