// Stand-in for Titanium's TiApplication: the UI thread and the host's current activity.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Looper;

public class TiApplication
{
    private static Activity currentActivity;

    public static boolean isUIThread()
    {
        return Looper.getMainLooper().isCurrentThread();
    }

    public static Activity getAppCurrentActivity()
    {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity)
    {
        currentActivity = activity;
    }
}
