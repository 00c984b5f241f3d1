// Stand-in for the AdMob SDK's Ad (not served by any registry): the type handed to AdListener callbacks.
package com.google.ads;

public interface Ad
{
}
