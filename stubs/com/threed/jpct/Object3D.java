// Stand-in for jPCT's Object3D (3D renderer, not served by any registry): a model with no geometry.
package com.threed.jpct;

public class Object3D
{
    public void strip() { }

    public void build() { }

    public SimpleVector getTransformedCenter()
    {
        // Always zero here; jPCT returns the object's actual center.
        return new SimpleVector();
    }

    public void rotateX(float angle) { }

    public void rotateY(float angle) { }
}
