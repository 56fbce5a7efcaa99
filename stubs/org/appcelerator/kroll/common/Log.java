// Stand-in for Titanium's Log: writes to android.util.Log.
package org.appcelerator.kroll.common;

public class Log
{
    public static int d(String tag, String message)
    {
        return android.util.Log.d(tag, message);
    }
}
