// Stand-in for jPCT's MemoryHelper (3D renderer, not served by any registry): there is nothing to compact.
package com.threed.jpct.util;

public final class MemoryHelper
{
    public static void compact() { }
}
