// Stand-in for Titanium's TiConfig: debug logging, on with the system property ti.logd=true.
package org.appcelerator.kroll.common;

public class TiConfig
{
    public static final boolean LOGD = Boolean.getBoolean("ti.logd");
}
