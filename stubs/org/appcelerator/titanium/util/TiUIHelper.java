// Stand-in for Titanium's TiUIHelper: tells a view proxy's scripts that its view was laid out.
package org.appcelerator.titanium.util;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;

public class TiUIHelper
{
    public static void firePostLayoutEvent(TiViewProxy proxy)
    {
        proxy.fireEvent("postlayout", new KrollDict());
    }
}
