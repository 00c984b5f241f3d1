// Stand-in for jPCT's TextureManager (3D renderer, not served by any registry): keeps no textures.
package com.threed.jpct;

public class TextureManager
{
    private static final TextureManager INSTANCE = new TextureManager();

    public static TextureManager getInstance()
    {
        return INSTANCE;
    }

    public void addTexture(String name, Texture texture) { }
}
