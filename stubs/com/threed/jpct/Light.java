// Stand-in for jPCT's Light (3D renderer, not served by any registry): a light that lights nothing.
package com.threed.jpct;

public class Light
{
    public Light(World world) { }

    public void setIntensity(float red, float green, float blue) { }

    public void setPosition(SimpleVector position) { }
}
