// Stand-in for Titanium's util TiConfig: the same debug setting as the kroll one.
package org.appcelerator.titanium.util;

public class TiConfig
{
    public static final boolean LOGD = org.appcelerator.kroll.common.TiConfig.LOGD;
}
