// Stand-in for Titanium's TiViewProxyPrototype: the base prototype of view objects.
package org.appcelerator.titanium.proxy;

import org.appcelerator.kroll.runtime.rhino.Proxy;

/**
 * Unlike Titanium's, it defines no view methods or properties itself.
 */
public class TiViewProxyPrototype extends Proxy
{
    private static TiViewProxyPrototype tiViewProxyPrototype;

    public static TiViewProxyPrototype getProxyPrototype()
    {
        if (tiViewProxyPrototype == null) {
            tiViewProxyPrototype = share(new TiViewProxyPrototype());
        }
        return tiViewProxyPrototype;
    }

    public static void dispose()
    {
        tiViewProxyPrototype = null;
    }
}
