// Stand-in for jPCT's World (3D renderer, not served by any registry): keeps no objects and renders nothing.
package com.threed.jpct;

public class World
{
    private final Camera camera = new Camera();

    public World() { }

    public void setAmbientLight(int red, int green, int blue) { }

    public void addObject(Object3D object) { }

    public Camera getCamera()
    {
        return camera;
    }

    public void renderScene(FrameBuffer buffer) { }

    public void draw(FrameBuffer buffer) { }
}
