// Stand-in for jPCT's SimpleVector (3D renderer, not served by any registry): a plain x/y/z value.
package com.threed.jpct;

public class SimpleVector
{
    public float x;
    public float y;
    public float z;

    public SimpleVector() { }

    public void set(SimpleVector other)
    {
        x = other.x;
        y = other.y;
        z = other.z;
    }
}
